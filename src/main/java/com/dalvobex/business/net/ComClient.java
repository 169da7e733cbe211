package com.dalvobex.business.net;

import android.support.annotation.NonNull;

import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.base_net.Client.RequestCallback;
import com.dalvobex.business.net.base_net.Client.SimpleNetCallback;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.RequestParam;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Collect, delete and report calls shared by the moment list, the share dialog and the report
 * dialog. They act as the logged-in user (UserInfoValue) and send the same fields as the
 * matching ClientImoment / ImomClient requests.
 */
public class ComClient {
    private static OKClient client = new OKClient(new OkHttpClient());

    /**
     * 收藏: mid is the collected item, type its parentType ("moment").
     */
    public static void addCollect(String mid, String parentId, String type, final RequestCallback<String> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("collectId", mid);
        p.add("parentId", parentId);
        p.add("parentType", type);
        client.post(Const.COMMON_MOMENTS_COLLECT, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(jo.getString("msg"));
            }
        });
    }

    /**
     * 取消收藏
     */
    public static void delCollect(String mid, String type, final RequestCallback<String> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("collectId", mid);
        p.add("parentType", type);
        client.delete(Const.COMMON_MOMENTS_COLLECT, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(jo.getString("msg"));
            }
        });
    }

    /**
     * 删除说说 of the logged-in user.
     */
    public static void delMoment(String mid, String type, final RequestCallback<Object> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("mid", mid);
        p.add("parentId", "");
        p.add("parentType", type);
        client.delete(Const.COMMON_MOMENTS, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 系统投诉 (report). The whole response goes back: the dialog reads "code" and the JSON text
     * in "data" holding "msg".
     */
    public static void sysComplain(String guid, String msg, String type, String cityId, String parentId, String parentType, String parentName, final RequestCallback<JSONObject> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("guid", guid);
        p.add("msg", msg);
        p.add("type", type);
        p.add("cityId", cityId);
        p.add("parentId", parentId);
        p.add("parentType", parentType);
        p.add("parentName", parentName);
        client.post(Const.SYS_COMPLAIN, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(jo);
            }
        });
    }
}
