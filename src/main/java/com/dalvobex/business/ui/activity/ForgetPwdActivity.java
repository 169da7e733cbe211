/*
 * Resets a forgotten password using a phone number, an SMS code and the new password typed twice.
 * Typing the phone number enables the code button only once the number has 11 characters and the
 * server confirms it is registered. Edits to the other fields toggle the submit button. Tapping
 * the code button starts a 60-second countdown and requests a code. Submitting validates the
 * fields and sends the MD5 of the password. On success it saves the login, loads contacts and user
 * info, and logs in through YunxinLoginUtil.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientLogin;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.CountDown;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.StringUtils;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.YunxinLoginUtil;

import org.json.JSONException;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    EditText phone, code, pwd1, pwd2, name;
    Button btnReg;
    private TextView codeTv;
    private CountDown countDown;

    public static void start(Context from) {
        Intent intent = new Intent(from, ForgetPwdActivity.class);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ((TextView) findViewById(R.id.header_back_title)).setText("忘记密码");

        initUI();
    }

    private void initUI() {
        btnReg = (Button) findViewById(R.id.register_btn1);
        codeTv = (TextView) findViewById(R.id.code_tv);
        codeTv.setOnClickListener(this);

        phone = (EditText) findViewById(R.id.customer_phone1);
        code = (EditText) findViewById(R.id.customer_code);
        pwd1 = (EditText) findViewById(R.id.customer_pwd1);
        pwd2 = (EditText) findViewById(R.id.customer_pwd2);

        phone.addTextChangedListener(new PhoneTextChanged());
        code.addTextChangedListener(new TextChanged());
        pwd1.addTextChangedListener(new TextChanged());
        pwd2.addTextChangedListener(new TextChanged());

        btnReg.setOnClickListener(this);
        // The code button starts disabled and gray; only a successful checkPhone enables it.
        codeTv.setEnabled(false);
        codeTv.setBackgroundResource(R.drawable.shape_solid_gray_yj);
    }

    private void checkCode() {
        // Only a length of exactly 11 triggers the server check. Any other length disables the
        // code button again, even after a passed check.
        if (phone.getText().toString().length() == 11) {
            checkPhone();
        } else {
            codeTv.setEnabled(false);
            codeTv.setBackgroundResource(R.drawable.shape_solid_gray_yj);
        }
    }

    protected void checkText() {
        // The button is first reset to unclickable and gray, then re-enabled only when the phone
        // has 11 characters and the code and both passwords are non-empty. Clickability is toggled
        // with setClickable, not setEnabled.
        btnReg.setClickable(false);
        btnReg.setBackgroundResource(R.drawable.shape_solid_gray_yj);
        if (phone.getText().length() == 11 && pwd2.getText().length() > 0
                && pwd1.getText().length() > 0 && code.getText().length() > 0) {
            btnReg.setClickable(true);
            btnReg.setBackgroundResource(R.drawable.shape_solid_blue_yj);
        }
    }

    private class TextChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            checkText();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    private class PhoneTextChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            checkCode();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    private void check() {
        // Checks run in order, and only the first failure is shown: the code must be exactly 6
        // characters, each password at least 6, and both passwords equal.
        if (code.getText().length() != 6) {
            ToastUtil.show("请输入6位验证码");
        } else if (pwd1.getText().length() < 6) {
            ToastUtil.show("请填写6-12位密码");
        } else if (pwd2.getText().length() < 6) {
            ToastUtil.show("请填写6-12位确认密码");
        } else if (!pwd1.getText().toString().equals(pwd2.getText().toString())) {
            ToastUtil.show("确认密码与密码不匹配");
        } else {
            // The password is hashed with StringUtils.md5 before the request; the plain text is
            // not passed on.
            findPwd(phone.getText().toString(), StringUtils.md5(pwd1.getText().toString()), code.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_tv:
                // The countdown starts before the code request, so it runs whether or not the
                // request succeeds.
                doCountDown(codeTv, "重新获取");
                sendCodeNumber(phone.getText().toString().trim());
                break;
            case R.id.register_btn1:
                check();
                break;

        }
    }

    private void doCountDown(final TextView view, final String defaultText) {
        view.setEnabled(false);
        view.setBackgroundResource(R.drawable.shape_solid_gray_yj);
        // The timer is kept both in the view tag and in countDown: the tag lets onTick cancel it
        // when the activity finishes, and the field lets checkPhone cancel it. The label shows 60
        // minus count; for example, count 15 shows "45 S". At count 60 the button is re-enabled
        // and given its default text again.
        view.setTag(countDown = new CountDown(60, 1000) {
            public void onTick(int count) {
                view.setText((60 - count) + " S");
                if (count >= 60) {
                    view.setEnabled(true);
                            view.setText(defaultText);
                    view.setBackgroundResource(R.drawable.button_wb_select);
                    view.setTag(null);
                }
                // Once the activity is finishing, the tagged timer is cancelled so it stops
                // updating this view.
                if (ForgetPwdActivity.this.isFinishing()) {
                    CountDown timer = (CountDown) view.getTag();
                    if (timer != null)
                        timer.cancel(false);
                    view.setTag(null);
                }
            }
        }.start(0));
    }

    private void sendCodeNumber(String mobile) {
        ClientLogin.sendCodeNumber(ForgetPwdActivity.this, mobile, new Client.RequestCallback<Object>() {
            @Override
            public void onSuccess(Object data) throws JSONException {
            }

            @Override
            public void onStateError(int code, String msg) {
                ToastUtil.show("验证码获取失败");
            }

            @Override
            public void onNetError(int httpCode) {
                ToastUtil.show("验证码获取失败");
            }
        });
    }

    private boolean isLoadCheck;

    private void checkPhone() {
        // isLoadCheck drops a new check while one is pending; every callback clears it.
        if (!isLoadCheck) {
            isLoadCheck = true;
            ClientLogin.checkPhone(ForgetPwdActivity.this, phone.getText().toString(), new Client.RequestCallback<String>() {
                @Override
                public void onSuccess(String check) {
                    isLoadCheck = false;
                    // The server answers "1" for a registered number. The code button is then
                    // enabled, any running countdown is cancelled, and the label is reset. Any
                    // other answer shows a "not registered" toast.
                    if (check.equals("1")) {
                        codeTv.setEnabled(true);
                        codeTv.setBackgroundResource(R.drawable.button_wb_select);
                        if (countDown != null) {
                            countDown.cancel(false);
                        }
                        codeTv.setText("获取验证码");
                    } else {
                        ToastUtil.show("该手机号未注册");
                    }
                }

                @Override
                public void onStateError(int code, String msg) {
                    // A state error only clears the flag, with no message to the user.
                    isLoadCheck = false;
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadCheck = false;
                    DLog.log("验证手机号-网络故障");
                }
            });
        }
    }

    private boolean isLoad;

    private void findPwd(final String mobile, String pwd, String vc) {
        // isLoad prevents a second reset request while one is pending. Both error callbacks clear
        // it and dismiss the wait dialog shown here.
        if (!isLoad) {
            isLoad = true;
            showWaitDialog();
            ClientLogin.findPwd(ForgetPwdActivity.this, mobile, pwd, vc, new Client.RequestCallback<Login>() {
                @Override
                public void onSuccess(Login loginRes) {
                    isLoad = false;
                    // On success the login is saved first, because the contact, user-info and IM
                    // login calls that follow all use its accid and access_token.
                    UserInfoValue.save(loginRes);
                    CommonClient.contact(ForgetPwdActivity.this, loginRes.accid, loginRes.access_token);
                    CommonClient.getUserInfo(ForgetPwdActivity.this, loginRes.accid, loginRes.access_token);
                    CommonClient.ShowInfo(ForgetPwdActivity.this);
                    YunxinLoginUtil.login(ForgetPwdActivity.this, loginRes, mobile);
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
                    DLog.log("忘记密码-网络故障");
                }
            });
        }
    }
}
