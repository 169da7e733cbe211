/*
 * Lets the logged-in user change the password. start puts the old password hash into the "pwd"
 * extra, and onCreate loads the cached user and keeps the launching intent for the button handler.
 * The button compares the MD5 of the first entry with that hash and the two entries with each
 * other. Only then does it send ClientHouse.Update_MdfPwd with the cached token and account id. A
 * success hands off to LoginOutHelper.loginOut2Login, and the isPwd flag stops a second request
 * while one is pending.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.LoginOutHelper;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.StringUtils;
import com.dalvobex.business.util.ToastUtil;

import org.json.JSONException;

/**
 * 修改密码
 */
public class UpdatePWDActivity extends BaseActivity {

    /**
     * The two new password fields; the second is the confirmation entry.
     */
    private EditText et_pwd1;
    private EditText et_pwd2;
    private Intent intent;
    private User u;
    private boolean isPwd;

    /** pwd is the old password, already hashed, as MineSettingActivity passes it once checked. */
    public static void start(Context from, String pwd) {
        Intent in = new Intent(from, UpdatePWDActivity.class);
        in.putExtra("pwd", pwd);
        if (!(from instanceof Activity)) {
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_uppwd);
        TextView title = (TextView) findViewById(R.id.header_back_title);
        title.setText("修改密码");
        // initUi reads u with no null check, so this screen needs a cached "userInfo" entry before
        // it opens.
        u = (User) LocalValue.getSingleObject("userInfo", User.class);
        intent = getIntent();
        initUi();
    }

    private void initUi() {
        ((TextView) findViewById(R.id.tv_phone)).setText(u.getMobile());
        et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);

        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = intent.getStringExtra("pwd");
                String pwd1 = et_pwd1.getText().toString();
                String pwd2 = et_pwd2.getText().toString();
                // If the new password's hash equals the old hash, the new password is the same as
                // the old one, so both fields are cleared and the user must type a different one.
                if (StringUtils.md5(pwd1).equals(pwd)) {
                    ToastUtil.show("新密码与原密码一致，请重新输入新密码");
                    et_pwd1.setText("");
                    et_pwd2.setText("");

                } else if (pwd1.equals(pwd2)) {
                    initUpdate(pwd,StringUtils.md5(pwd1),StringUtils.md5(pwd2));
                } else {
                    et_pwd1.setText("");
                    et_pwd2.setText("");
                    ToastUtil.show("两次密码不一致，请重新输入");
                }
            }
        });
    }

    private void initUpdate(String pwd, String pwd1, String pwd2){
        // isPwd blocks double taps from sending overlapping requests, and each callback resets it
        // so the button works again after any reply.
        if(!isPwd){
            isPwd = true;
            // The account id and token come from the cached "loginRes" login record, so that
            // record must exist.
            Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
            final String access_token = login.access_token;
            final String accid = login.accid;

            ClientHouse.Update_MdfPwd(this, pwd, pwd1, pwd2, accid, access_token, new Client.RequestCallback<String>() {
                @Override
                public void onSuccess(String data) throws JSONException {
                    isPwd = false;
                    // After the password changes, the flow moves to LoginOutHelper.loginOut2Login
                    // and this screen shows no message of its own.
                    LoginOutHelper.loginOut2Login();
                }

                @Override
                public void onStateError(int code, String msg) {
                    // A state error only releases the flag, and no message is shown from this
                    // callback.
                    isPwd = false;
                }

                @Override
                public void onNetError(int httpCode) {
                    isPwd= false;
                    DLog.log("原密码数据-网络故障");
                }
            });
        }
    }
}
