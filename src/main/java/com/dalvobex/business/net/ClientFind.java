/*
 * Sends the contact and friend queries of the server API as static methods. Each one builds a
 * RequestParam, issues it through one shared OKClient and wraps the caller's RequestCallback in a
 * SimpleNetCallback. Only success is handled here: every method parses the response's data array
 * with fastjson into a List of User and hands it to the callback. searchPhoneState and getAgent
 * read accid and access_token from the cached login in UserInfoValue; the others take them as
 * arguments.
 */
package com.dalvobex.business.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.base_net.Client.RequestCallback;
import com.dalvobex.business.net.base_net.Client.SimpleNetCallback;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.util.DLog;

import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class ClientFind {

    /**
     * One OkHttp-backed client shared by every request method in this class.
     */
    private static OKClient client = new OKClient(new OkHttpClient());
    /**
     * 动态信息
     */

    public static void friendDynamic(Context mContext, int pg, String accid, String access_token, final RequestCallback<List<User>> callback) {
        // The page size is fixed at 20, and pg is sent as the caller's page number converted to
        // text.
        RequestParam p = new RequestParam();
        p.add("ps", "20");
        p.add("pg", pg + "");
        p.add("accid", accid);
        p.add("access_token", access_token);
        // The override covers only the success path, parsing data into User objects; everything
        // else is left to SimpleNetCallback built around the caller's callback.
        client.get(Const.FRIEND_DYNAMIC, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                // With a null callback the response body is not parsed at all.
                if (callback != null) {
                    List<User> info = JSON.parseArray(jo.getString("data"), User.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 好友验证信息
     * ps和pg为0时获取全部
     */

    public static void regState(Context mContext, String accid, String access_token, int pg, int ps, final RequestCallback<List<User>> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);
        // Both values being zero means fetch everything, which is sent as empty ps and pg values.
        if (ps == 0 && pg == 0) {
            p.add("ps", "");
            p.add("pg", "");
        } else {
            // Only ps falls back to 20 when it is zero. For example, pg=3, ps=0 sends ps=20 and
            // pg=3, while pg=0, ps=10 sends ps=10 and pg=0.
            p.add("ps", (ps == 0 ? 20 : ps) + "");
            p.add("pg", pg + "");
        }
        client.get(Const.FRIEND_CONTACTS, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<User> info = JSON.parseArray(jo.getString("data"), User.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 搜索手机联系人状态
     */

    public static void searchPhoneState(Context mContext, String mobile, String name, final RequestCallback<List<User>> callback) {
        RequestParam p = new RequestParam();
        // Requires a logged-in user, because both credentials are read from the Login returned by
        // UserInfoValue.get().
        p.add("accid", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("memo", name);
        p.add("mobile", mobile);
        // Unlike the other lookups in this class, this request is sent as a POST.
        client.post(Const.SEARCH_FRIEND_CONTACTS, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<User> info = JSON.parseArray(jo.getString("data"), User.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 更新搜房通人脉
     */

    public static void connectionPerson(Context mContext, String accid, String access_token, String mobile, final RequestCallback<List<User>> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);
        p.add("mobile", mobile);
        client.get(Const.CONNECTION_PERSON, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<User> info = JSON.parseArray(jo.getString("data"), User.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 3.21.2委托人列表
     * 获取经纪人列表
     */

    public static void getAgent(int pg, final RequestCallback<List<User>> callback) {
        RequestParam p = new RequestParam();
        // Like searchPhoneState, this depends on a cached login for accid and access_token.
        p.add("accid", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("pg", pg + "");
        p.add("ps", 20 + "");
        // The page size is fixed at 20 and active is always sent as 0.
        p.add("active", 0 + "");
        client.get(Const.House_Broker_Active, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<User> info = JSON.parseArray(jo.getString("data"), User.class);
                    callback.onSuccess(info);
                    // This log line is written only after the caller's callback has returned.
                    DLog.log("3.21.2获取委托人成功，返回数据");
                }
            }
        });
    }


}
