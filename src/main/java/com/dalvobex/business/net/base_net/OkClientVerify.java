/*
 * Fetches the current user's verification record with a GET to Const.VERIFY, sending the stored
 * account id and access token, and hands the parsed User to the caller. Every other outcome goes
 * through Client.SimpleNetCallback, which is built around the same requestCallback.
 */
package com.dalvobex.business.net.base_net;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.Const;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class OkClientVerify {

    private static OKClient client = new OKClient(new OkHttpClient());


    public static void getVerifyInfoOk(final Client.RequestCallback<User> requestCallback) {
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        client.get(Const.VERIFY, p, new Client.SimpleNetCallback(requestCallback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                // With a null callback the reply is dropped without parsing.
                if (requestCallback != null) {
                    // The reply's "data" field holds the User as a JSON string, which fastjson
                    // maps onto User.
                    User user = JSON.parseObject(jo.getString("data"), User.class);
                    requestCallback.onSuccess(user);
                }
            }
        });
    }
}
