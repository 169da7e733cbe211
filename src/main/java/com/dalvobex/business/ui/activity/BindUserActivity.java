/*
 * Completes a third-party sign-in by reusing the registration screen to bind a phone number.
 * checkPhone asks the server whether the number is already registered or bound, stores
 * isRegistered, and adjusts the form. check validates input according to that flag, and register
 * builds the request parameters by the same flag. registerEvent sends them and, on success, saves
 * the returned login and calls YunxinLoginUtil.login. The login type, uid, token, avatar and
 * gender arrive through the intent from start.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientLogin;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.YunxinLoginUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUserActivity extends RegisterActivity {
    private String loginType;
    private String uid;
    private String token;
    private String avatar;
    private String gender;
    private String isRegistered;

    /**
     * Takes an Activity, so no new-task flag is needed; onCreate reads nick once to prefill the
     * name field instead of storing it.
     */
    public static void start(Activity context, String loginType, String uid, String token, String avatar, String nick, String gender) {
        Intent intent = new Intent();
        intent.setClass(context, BindUserActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("uid", uid);
        intent.putExtra("token", token);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nick", nick);
        intent.putExtra("gender", gender);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides key_ll and relabels the inherited button, turning the registration layout into the
        // bind form.
        findViewById(R.id.key_ll).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.header_back_title)).setText("完善信息");
        registerBtn.setText("完成");
        Intent intent = getIntent();

        loginType = intent.getStringExtra("loginType");
        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");
        avatar = intent.getStringExtra("avatar");
        String nick = intent.getStringExtra("nick");
        gender = intent.getStringExtra("gender");

        // A null or empty nick leaves the name field empty.
        name.setText(Tool.isEmptyStr(nick) ? "" : nick);
    }

    @Override
    public void checkPhone() {
        String mobile = phone.getText().toString().trim();
        ClientLogin.thirdLoginCheckPhone(this, mobile, loginType, uid, new Client.RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                DLog.log("第三方登录检查手机号成功" + result.toString());
                // getString throws JSONException when a key is missing, and onSuccess passes that
                // exception on.
                JSONObject data = result.getJSONObject("data");
                // isRegistered stays null until this call succeeds; check() and register() read
                // null as not registered.
                isRegistered = data.getString("isRegistered");
                String isBinded = data.getString("isBinded");

                // A registered number hides bindHideLl, which matches register() sending no
                // profile fields for such a number.
                if (isRegistered.equals("1")) {
                    //手机号已经注册过，隐藏页面
                    DLog.log("手机号已经注册过");
                    bindHideLl.setVisibility(View.GONE);
                } else {
                    bindHideLl.setVisibility(View.VISIBLE);
                }
                // A bound number only gets a toast; otherwise the code button is re-enabled and
                // any running Tool.countDown is cancelled before the label is reset.
                if (isBinded.equals("1")) {
                    ToastUtil.show("该手机号已绑定，请更换手机号");
                } else {
                    codeTv.setEnabled(true);
                    codeTv.setBackgroundResource(R.drawable.button_wb_select);
                    if (Tool.countDown != null) {
                        Tool.countDown.cancel(false);
                    }
                    codeTv.setText("获取验证码");
                }
            }

            @Override
            public void onStateError(int stateCode, String msg) {
                // Falls back to fixed text so the toast is never given null.
                if (msg == null) {
                    msg = "server error ";
                }
                ToastUtil.show(msg);
            }

            @Override
            public void onNetError(int httpCode) {
                DLog.log("第三方登录登录onNetError" + httpCode);
                String e = "第三方登录服务异常：" + httpCode;
                ToastUtil.show(e);
            }
        });
    }

    @Override
    protected void checkText() {
        // The button starts disabled and gray, so the early return below leaves it unusable until
        // both the code and the phone fields are filled in.
        registerBtn.setClickable(false);
        registerBtn.setBackgroundResource(R.drawable.shape_solid_gray_yj);
        if (Tool.isEmptyStr(code.getText().toString()) || Tool.isEmptyStr(phone.getText().toString())) {
            return ;
        }else if (!Tool.isEmptyStr(name.getText().toString().trim()) || name.getText().toString().trim().length() <= 1) {
            registerBtn.setClickable(true);
            registerBtn.setBackgroundResource(R.drawable.shape_solid_blue_yj);
        }
    }

    @Override
    public void check() {
        // Registered numbers skip the nickname check, e.g. isRegistered "1" with an empty name, an
        // 11-digit phone and a 6-digit code still calls register(). A null flag takes the else
        // branch.
        if ("1".equals(isRegistered)) {
            if (phone.getText().length() != 11) {
                ToastUtil.show("手机号输入不正确");
                return;
            } else if (code.getText().length() < 6) {
                ToastUtil.show("请输入6位验证码");
                return;
            } else {
                register();
            }
        } else {
            if (Tool.isEmptyStr(name.getText().toString().trim())) {
                ToastUtil.show("请填写昵称");
                return;
            }
            if (phone.getText().length() != 11) {
                ToastUtil.show("手机号输入不正确");
                return;
            } else if (code.getText().length() < 6) {
                ToastUtil.show("请输入6位验证码");
                return;
            } else {
                register();
            }
        }
    }

    private void register() {
        RequestParam param = new RequestParam();
        // Registered numbers send only the login fields; new ones also send type, avatar, screen
        // name, gender, city and cityId.
        if ("1".equals(isRegistered)) {
            param.add("mobile", phone.getText().toString().trim());
            param.add("vc", code.getText().toString());
            param.add("login_type", loginType);
            param.add("access_token", token);
            param.add("uid", uid);
            param.add("userAgent", "android");
        } else {
            param.add("mobile", phone.getText().toString().trim());
            param.add("vc", code.getText().toString());
            param.add("login_type", loginType);
            param.add("uid", uid);
            param.add("type", type);
            param.add("access_token", token);
            param.add("profile_image_url", avatar);
            param.add("screen_name", name.getText().toString());
            param.add("gender", gender);
            param.add("city", city);
            param.add("cityId", cityId);
            param.add("userAgent", "android");
        }
        registerEvent(param);
    }

    private void registerEvent(final RequestParam param) {
        // Repeated taps while a request is pending are ignored; each callback clears isLoad.
        if (!isLoad) {
            isLoad = true;
            showWaitDialog();
            ClientLogin.thirdLoginBindUser(this, param, new Client.RequestCallback<Login>() {
                @Override
                public void onSuccess(Login loginRes) {
                    // Saves the login and the user info locally, with verify and type stored as
                    // separate strings, before YunxinLoginUtil.login is called with the phone that
                    // was entered.
                    LocalValue.saveSingleString("new_user", "y");
                    UserInfoValue.save(loginRes);
                    LocalValue.saveSingleObject("userInfo", loginRes.userInfo);
                    LocalValue.saveSingleString("verify", loginRes.userInfo.getVerify());
                    LocalValue.saveSingleString("type", loginRes.userInfo.getType());
                    CommonClient.ShowInfo(BindUserActivity.this);
                    YunxinLoginUtil.login(BindUserActivity.this, loginRes, BindUserActivity.this.phone.getText().toString());
                    // isLoad is cleared only after the login call has been made.
                    isLoad = false;
                }

                @Override
                public void onStateError(int stateCode, String msg) {
                    isLoad = false;
                    dismissWaitDialog();
                    ToastUtil.show(msg);
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    dismissWaitDialog();
                    ToastUtil.show("哎呀，网络出了点小问题");
                    DLog.log("注册-网络故障");
                }
            });
        }
    }
}
