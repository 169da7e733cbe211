package com.dalvobex.business.net;

import android.support.annotation.NonNull;

import com.dalvobex.business.entity.User;
import com.dalvobex.business.net.base_net.Client.RequestCallback;
import com.dalvobex.business.net.base_net.Client.SimpleNetCallback;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.OkClientVerify;
import com.dalvobex.business.net.base_net.RequestParam;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Certification calls of the verify screens. Reading the verify record is the request of
 * base_net.OkClientVerify, so both readers go through it.
 */
public class ClientVerify {
    private static OKClient client = new OKClient(new OkHttpClient());

    /**
     * 获取认证信息 (GET VERIFY, data as User).
     */
    public static void getVerifyInfoOk(RequestCallback<User> callback) {
        OkClientVerify.getVerifyInfoOk(callback);
    }

    /**
     * 获取认证信息, the same request as getVerifyInfoOk.
     */
    public static void getVerifyInfo(RequestCallback<User> callback) {
        OkClientVerify.getVerifyInfoOk(callback);
    }

    /**
     * 上传业主认证方式: the caller's rp holds type ("11" company / "12" personal), accId and
     * access_token.
     */
    public static void postCertificationType(RequestParam rp, final RequestCallback<Object> callback) {
        client.post(Const.VERIFY, rp, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }
}
