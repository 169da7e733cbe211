package com.dalvobex.business.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.entity.ShowInfo;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.base_net.Client.RequestCallback;
import com.dalvobex.business.net.base_net.Client.SimpleNetCallback;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.helper.ContactReader;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Calls shared by many screens. Most of them keep their result in LocalValue: "userInfo",
 * "verify", "type", "show_info", "CONTACT_LIST", "tousu", "phone_contact". Failures are dropped,
 * except for upContact, whose callback runs however the upload ends.
 */
public class CommonClient {
    private static OKClient client = new OKClient(new OkHttpClient());

    public interface UserInfoInterface {
        void getUserInfo(User user);
    }

    public interface ContactInter {
        void callback(List<User> list);
    }

    public interface PhoneContactInter {
        void callback();
    }

    /**
     * 刷新个人信息: stores the user as "userInfo" and its "verify" and "type".
     */
    public static void getUserInfo(Context context, String accid, String access_token) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);
        client.get(Const.USER_INFO, p, new SimpleNetCallback(null) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                User u = JSON.parseObject(jo.getString("data"), User.class);
                LocalValue.saveSingleObject("userInfo", u);
                LocalValue.saveSingleString("verify", u.getVerify());
                LocalValue.saveSingleString("type", u.getType());
            }
        });
    }

    /**
     * The logged-in user, handed to the caller without storing it.
     */
    public static void getCustomUserInfo(Context context, String accid, final UserInfoInterface inter) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", UserInfoValue.get().access_token);
        client.get(Const.USER_INFO, p, new SimpleNetCallback(null) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                User u = JSON.parseObject(jo.getString("data"), User.class);
                inter.getUserInfo(u);
            }
        });
    }

    /**
     * 是否展示经纪人或店铺的信息: stored as "show_info".
     */
    public static void ShowInfo(Context context) {
        RequestParam p = new RequestParam();
        p.add("accid", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        client.get(Const.SHOW_INFO, p, new SimpleNetCallback(null) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                ShowInfo info = JSON.parseObject(jo.getString("data"), ShowInfo.class);
                LocalValue.saveSingleObject("show_info", info);
            }
        });
    }

    /**
     * 获取圈子联系人 into the "CONTACT_LIST" cache.
     */
    public static void contact(Context context, String accid, String access_token) {
        getContactFromNet(context, accid, access_token, null);
    }

    /**
     * Contacts from the "CONTACT_LIST" cache; fetched from the server when the cache is empty.
     */
    public static void getContactFromPf(Context context, String accid, String access_token, ContactInter inter) {
        List<User> list = LocalValue.getSingleObject("CONTACT_LIST", User.class);
        if (list != null && !list.isEmpty()) {
            inter.callback(list);
        } else {
            getContactFromNet(context, accid, access_token, inter);
        }
    }

    /**
     * Contacts from the server; the cache "CONTACT_LIST" is renewed with them.
     */
    public static void getContactFromNet(Context context, String accid, String access_token, final ContactInter inter) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);
        client.get(Const.CONTACT, p, new SimpleNetCallback(null) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                List<User> list = JSON.parseArray(jo.getString("data"), User.class);
                LocalValue.saveSingleObject("CONTACT_LIST", list);
                if (inter != null) inter.callback(list);
            }
        });
    }

    /**
     * 上传通讯录. On success the list is kept as "phone_contact", so an unchanged phone book is
     * not sent again. The callback runs however the upload ends.
     */
    public static void upContact(String mobile, final List<ContactReader.Contact> contacts, final PhoneContactInter inter) {
        RequestParam p = new RequestParam();
        p.add("mobile", mobile);
        p.add("contacts", JSON.toJSONString(contacts));
        p.add("accid", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        final RequestCallback<Object> callback = new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                LocalValue.saveSingleObject("phone_contact", contacts);
                inter.callback();
            }

            @Override
            public void onStateError(int tag, String msg) {
                inter.callback();
            }

            @Override
            public void onNetError(int tag) {
                inter.callback();
            }
        };
        client.post(Const.UPLOAD_CONTACT, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * 上传位置
     */
    public static void uploadLoc(Context context, String accid, String lng, String lat, String access_token) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("lng", lng);
        p.add("lat", lat);
        p.add("access_token", access_token);
        client.post(Const.UPLOAD_LOC, p, new SimpleNetCallback(null) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                DLog.log("上传位置成功");
            }
        });
    }

    /**
     * 投诉人: ct is the reason code ("1".."5"). On success the dialog closes and "tousu" gains
     * "faccid+time", which the profile screen reads to refuse a second complaint within 24 hours.
     */
    public static void complaintPerson(Activity activity, final AlertDialog dialog, String accid, final String faccid, String ct, String msg, String access_token) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("faccid", faccid);
        p.add("ct", ct);
        p.add("msg", msg);
        p.add("access_token", access_token);
        client.post(Const.COMPLAINT_PERSON, p, new SimpleNetCallback(null) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                ToastUtil.show("投诉成功");
                List<String> stored = LocalValue.getSingleObject("tousu", String.class);
                List<String> list = stored == null ? new ArrayList<String>() : new ArrayList<>(stored);
                list.add(faccid + "+" + System.currentTimeMillis());
                LocalValue.saveSingleObject("tousu", list);
                dialog.dismiss();
            }
        });
    }
}
