package com.dalvobex.business.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientLogin;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.StringUtils;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Um;
import com.dalvobex.business.util.YunxinLoginUtil;

/**
 * 手机号密码登录; leads to registration and to the forgotten-password screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phone, pwd;
    private boolean isLoad;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.header_back_title)).setText("登录");
        phone = (EditText) findViewById(R.id.customer_phone);
        pwd = (EditText) findViewById(R.id.customer_pwd);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.forget_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.register_tv:
                Um.get().eve_register(this);
                RegisterActivity.start(this);
                break;
            case R.id.forget_tv:
                ForgetPwdActivity.start(this);
                break;
        }
    }

    private void login() {
        final String mobile = phone.getText().toString().trim();
        String password = pwd.getText().toString();
        if (mobile.length() != 11) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
            return;
        }
        if (isLoad) {
            return;
        }
        isLoad = true;
        showWaitDialog();
        RequestParam p = new RequestParam();
        p.add("mobile", mobile);
        p.add("pwd", StringUtils.md5(password));
        ClientLogin.login(this, p, new Client.RequestCallback<Login>() {
            @Override
            public void onSuccess(Login loginRes) {
                isLoad = false;
                UserInfoValue.save(loginRes);
                LocalValue.saveSingleObject("userInfo", loginRes.userInfo);
                LocalValue.saveSingleString("verify", loginRes.userInfo.getVerify());
                LocalValue.saveSingleString("type", loginRes.userInfo.getType());
                CommonClient.contact(LoginActivity.this, loginRes.accid, loginRes.access_token);
                CommonClient.ShowInfo(LoginActivity.this);
                YunxinLoginUtil.login(LoginActivity.this, loginRes, mobile);
            }

            @Override
            public void onStateError(int code, String msg) {
                isLoad = false;
                dismissWaitDialog();
                ToastUtil.show(msg);
            }

            @Override
            public void onNetError(int httpCode) {
                isLoad = false;
                dismissWaitDialog();
            }
        });
    }
}
