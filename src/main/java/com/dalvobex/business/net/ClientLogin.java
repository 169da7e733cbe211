/*
 * Sends login, registration, third-party sign-in, phone-check and verification-code requests
 * through one shared OKClient. Calls that sign in, register, bind or reset a password turn the
 * response's "data" entry into a Login. None of these requests reads or sends the stored access
 * token. login, register and thirdLoginBindUser send a RequestParam built by the caller unchanged,
 * while the other methods build their own.
 */
package com.dalvobex.business.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.net.base_net.Client.RequestCallback;
import com.dalvobex.business.net.base_net.Client.SimpleNetCallback;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.RequestParam;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class ClientLogin {
    /**
     * This class has its own OKClient, separate from the ones the other Client classes build.
     */
    private static OKClient client = new OKClient(new OkHttpClient());

    /**
     * 第三方登陆
     *
     * @param login_type 登陆的第三方类型
     * @param uid        第三方的标示ID
     */
    public static void thirdLogin(Context context,
                                  String login_type,
                                  String uid,
                                  String access_token,
                                  RequestCallback<Login> callback) {
        // access_token here is the caller's argument, not the stored user token. userAgent is
        // fixed to "android".
        RequestParam p = new RequestParam();
        p.add("login_type", login_type);
        p.add("uid", uid);
        p.add("access_token", access_token);
        p.add("userAgent", "android");
        client.post(Const.THIRD_LOGIN, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // Parses "data" into a Login. If the key is absent, getString throws before
                    // the callback runs.
                    Login login = JSON.parseObject(jo.getString("data"), Login.class);
                    callback.onSuccess(login);
                }
            }
        });
    }

    /**
     * 第三方登陆检查手机号码
     */
    public static void thirdLoginCheckPhone(Context context,
                                            String mobile,
                                            String login_type,
                                            String uid,
                                            RequestCallback<JSONObject> callback) {
        RequestParam p = new RequestParam();
        p.add("mobile", mobile);
        // Concatenating with "" makes a null login_type go out as the text "null".
        p.add("login_type", "" + login_type);
        p.add("uid", uid);
        client.post(Const.THIRD_LOGIN_CHECK_PHONE, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // The raw response goes to the caller, which must read the result itself.
                    callback.onSuccess(jo);
                }
            }
        });
    }

    /**
     * 第三方绑定用户
     */
    public static void thirdLoginBindUser(Context context,
                                          RequestParam rp,
                                          RequestCallback<Login> callback) {
        // The caller's RequestParam is sent as-is, so it must already hold every bind field.
        client.post(Const.THIRD_LOGIN_BINE_USER, rp, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    Login login = JSON.parseObject(jo.getString("data"), Login.class);
                    callback.onSuccess(login);
                }
            }
        });
    }

    /**
     * 登陆
     */
    public static void login(Context context,
                             RequestParam params,
                             RequestCallback<Login> callback) {
        // Posts caller-built credentials and parses "data" into a Login.
        client.post(Const.LOGIN, params, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    Login fu = JSON.parseObject(jo.getString("data"), Login.class);
                    callback.onSuccess(fu);
                }
            }
        });

    }

    /**
     * 注册
     */
    public static void register(Context context,
                                RequestParam params,
                                RequestCallback<Login> callback) {
        client.post(Const.REGISTER, params, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    Login fu = JSON.parseObject(jo.getString("data"), Login.class);
                    callback.onSuccess(fu);
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    public static void sendCodeNumber(Context context,
                                      String mobile,
                                      RequestCallback<?> callback) {
        RequestParam p = new RequestParam();
        p.add("mobile", mobile);
        client.post(Const.SEND_CODE, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // Success carries no value; the response body is ignored.
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * 验证手机号码
     */
    public static void checkPhone(Context context,
                                  String mobile,
                                  RequestCallback<String> callback) {
        RequestParam p = new RequestParam();
        p.add("mobile", mobile);
        client.get(Const.CHECK_PHONE, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // Reads the top-level "exists" entry, not "data", and passes it on as a
                    // string.
                    String exists = jo.getString("exists");
                    callback.onSuccess(exists);
                }
            }
        });
    }

    public static void findPwd(Context context,
                               String mobile,
                               String pwd,
                               String vc,
                               RequestCallback<Login> callback) {
        RequestParam rp = new RequestParam();
        rp.add("mobile", mobile);
        rp.add("pwd", pwd);
        rp.add("vc", vc);

        // The password reset uses PUT with mobile, the new pwd and the code vc. The reply's "data"
        // parses into a Login, just as login's does.
        client.put(Const.FIND_PWD, rp, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    Login fu = JSON.parseObject(jo.getString("data"), Login.class);
                    callback.onSuccess(fu);
                }
            }
        });
    }


}
