/*
 * Collects a nickname, phone number, SMS code, password, account type and city to create an
 * account. Text watchers on the four inputs update the register button's state on each change. The
 * phone watcher enables the code button only after an 11-character number passes a server check
 * for an existing account. Pressing register validates the fields in check, builds the request in
 * toRegister with an MD5 of the password, and registerEvent sends it. On success, registerEvent
 * stores the returned login data and calls YunxinLoginUtil.login. The type, city and cityId fields
 * start at defaults and change with the selection buttons, while isLoadCheck and isLoad drop
 * overlapping check and register requests.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.StringUtils;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.YunxinLoginUtil;

import org.json.JSONException;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    Button registerBtn;
    TextView codeTv;
    EditText name, phone, pwd, code;
    TextView jingjirenTv, yezhuTv;
    /**
     * Default "20" equals what the jingjiren_tv button sets; yezhu_tv sets "10", and the value is
     * sent as the "type" parameter.
     */
    public String type = "20";
    /**
     * Replaced by the selected city view's trimmed text whenever selectCity runs.
     */
    public String city = "北京";
    /**
     * The default equals the value selectCity(0) assigns.
     */
    public String cityId = "1";
    private ImageView keyVisibleIv;
    /**
     * Tracks the password toggle: the first tap sets the hidden password input type and flips this
     * to true, and the next tap shows the text again.
     */
    private boolean isVisible = false;
    protected LinearLayout bindHideLl;
    /**
     * Index order is significant: selectCity uses positions 0 to 3 both to highlight a view and to
     * choose cityId.
     */
    private TextView[] citys;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because a non-Activity
     * context can only start an activity in a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initUI();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.header_back_title)).setText("注册");
        registerBtn = (Button) findViewById(R.id.register_btn);
        codeTv = (TextView) findViewById(R.id.code_tv);
        name = (EditText) findViewById(R.id.customer_name);
        phone = (EditText) findViewById(R.id.customer_phone);
        pwd = (EditText) findViewById(R.id.customer_pwd);
        code = (EditText) findViewById(R.id.customer_code);
        keyVisibleIv = (ImageView) findViewById(R.id.key_visible_iv);
        jingjirenTv = (TextView) findViewById(R.id.jingjiren_tv);
        yezhuTv = (TextView) findViewById(R.id.yezhu_tv);
        bindHideLl = (LinearLayout) findViewById(R.id.bind_hide_ll);
        citys = new TextView[]{
                (TextView) findViewById(R.id.beijing_tv),
                (TextView) findViewById(R.id.shanghai_tv),
                (TextView) findViewById(R.id.guangzhou_tv),
                (TextView) findViewById(R.id.shenzhen_tv)
        };

        // Name, code and password use TextChanged, which updates the register button, while phone
        // uses PhoneTextChanged, which only drives the code button; edits to the phone alone do
        // not update the register button.
        name.addTextChangedListener(new TextChanged());
        phone.addTextChangedListener(new PhoneTextChanged());
        code.addTextChangedListener(new TextChanged());
        pwd.addTextChangedListener(new TextChanged());
        registerBtn.setOnClickListener(this);
        codeTv.setOnClickListener(this);
        keyVisibleIv.setOnClickListener(this);
        for (TextView temp : citys
             ) {
            temp.setOnClickListener(this);
        }

        jingjirenTv.setOnClickListener(this);
        yezhuTv.setOnClickListener(this);
    }

    /**
     * Runs checkCode on every phone edit so the code button follows the current number.
     */
    private class PhoneTextChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkCode();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Only a length of exactly 11 starts the server check; any other length, such as a twelfth
     * character typed, disables and greys the code button again.
     */
    private void checkCode() {
        if (phone.getText().toString().length() == 11) {
            checkPhone();
        } else {
            codeTv.setEnabled(false);
            codeTv.setBackgroundResource(R.drawable.shape_solid_gray_yj);
        }
    }

    /**
     * 检查注册
     */
    protected void checkText() {
        // The button is disabled and greyed first, and the else branch re-enables it only when all
        // four fields are non-empty and the trimmed name has at least one character.
        registerBtn.setClickable(false);
        registerBtn.setBackgroundResource(R.drawable.shape_solid_gray_yj);

        if (Tool.isEmptyStr(pwd.getText().toString()) || Tool.isEmptyStr(code.getText().toString())
                || Tool.isEmptyStr(phone.getText().toString()) ||
                (Tool.isEmptyStr(name.getText().toString().trim()) || name.getText().toString().trim().length() < 1)) {
        } else {
            registerBtn.setClickable(true);
            registerBtn.setBackgroundResource(R.drawable.shape_solid_blue_yj);
        }
    }

    /**
     * Checks run in order and the first failure shows its toast and stops: non-blank name, phone
     * of exactly 11 characters, then at least 6 characters each for the code and password.
     */
    public void check() {
        if (Tool.isEmptyStr(name.getText().toString().trim())) {
            ToastUtil.show("请填写昵称");
        } else if (phone.getText().length() != 11) {
            ToastUtil.show("手机号输入不正确");
        } else if (code.getText().length() < 6) {
            ToastUtil.show("请输入6位验证码");
        } else if (pwd.getText().length() < 6) {
            ToastUtil.show("请填写6-12位确认密码");
        } else {
            toRegister();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_tv:
                if (Tool.isEmptyStr(phone.getText().toString())) {
                    ToastUtil.show("请输入手机号");
                } else {
                    // The countdown on the code button starts before the request is sent, and a
                    // failed send does not stop it.
                    if (phone.getText().length() != 11) {
                        ToastUtil.show("请输入正确的手机号");
                    } else {
                        Tool.doCountDown(this, codeTv, "重新获取");
                        sendCodeNumber(phone.getText().toString());
                    }
                }
                break;
            case R.id.jingjiren_tv:
                jingjirenTv.setBackgroundResource(R.drawable.shape_solid_blue_yj);
                jingjirenTv.setTextColor(getResources().getColor(R.color.white));
                yezhuTv.setBackgroundResource(R.drawable.shape_stro_gray_sol_gray_yj);
                yezhuTv.setTextColor(getResources().getColor(R.color.text_fubiao));
                type = "20";
                break;
            case R.id.yezhu_tv:
                yezhuTv.setBackgroundResource(R.drawable.shape_solid_blue_yj);
                yezhuTv.setTextColor(getResources().getColor(R.color.white));
                jingjirenTv.setBackgroundResource(R.drawable.shape_stro_gray_sol_gray_yj);
                jingjirenTv.setTextColor(getResources().getColor(R.color.text_fubiao));
                type = "10";
                break;

            case R.id.key_visible_iv:
                // The toggle does nothing while the trimmed password is empty.
                if (!Tool.isEmptyStr(pwd.getText().toString().trim())) {
                    if (isVisible) {
                        pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        isVisible = false;
                        keyVisibleIv.setImageResource(R.mipmap.icon_visible);
                    } else {
                        pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        isVisible = true;
                        keyVisibleIv.setImageResource(R.mipmap.icon_invisible);
                    }
                }
                break;
            case R.id.beijing_tv:
                selectCity(0);
                break;
            case R.id.shanghai_tv:
                selectCity(1);
                break;
            case R.id.guangzhou_tv:
                selectCity(2);
                break;
            case R.id.shenzhen_tv:
                selectCity(3);
                break;

            case R.id.register_btn:
                check();
                break;
        }
    }

    /**
     * Resets all four city views to the unselected style, highlights the chosen index, takes city
     * from that view's text and maps the index to cityId; for example, which = 1 gives cityId
     * "332".
     */
    private void selectCity(int which) {
        for (TextView temp : citys
             ) {
            temp.setBackgroundResource(R.drawable.shape_stro_gray_sol_gray_yj);
            temp.setTextColor(getResources().getColor(R.color.text_fubiao));
        }

        citys[which].setBackgroundResource(R.drawable.shape_solid_blue_yj);
        citys[which].setTextColor(getResources().getColor(R.color.white));
        city = citys[which].getText().toString().trim();
        switch (which) {
            case 0:
                cityId = "1";
                break;
            case 1:
                cityId = "332";
                break;
            case 2:
                cityId = "116";
                break;
            case 3:
                cityId = "118";
                break;
        }
    }

    /**
     * Mobile and nickname are trimmed, the code is sent as typed, and the password is sent only as
     * the MD5 digest from StringUtils.md5.
     */
    public void toRegister() {
        RequestParam params = new RequestParam();
        params.add("mobile", phone.getText().toString().trim());//传的是电话号 pwd ，手机验证码，name，type，city，
        params.add("pwd", StringUtils.md5(pwd.getText().toString()));
        params.add("vc", code.getText().toString());//手机验证码
        params.add("nick", name.getText().toString().trim());
        params.add("type", type);//账号type
        params.add("city", city);
        params.add("cityId", cityId);

        registerEvent(params);
    }


    /**
     * 发送手机验证码
     *
     * @param mobile
     */
    private void sendCodeNumber(String mobile) {
        // A successful send does nothing more, and both failure paths show the same toast.
        ClientLogin.sendCodeNumber(this, mobile, new Client.RequestCallback<Object>() {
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

    /**
     * isLoadCheck drops a new check while one is pending, so a number that reaches 11 characters
     * during a pending check is not checked separately.
     */
    public void checkPhone() {
        if (!isLoadCheck) {
            isLoadCheck = true;
            ClientLogin.checkPhone(this, phone.getText().toString(), new Client.RequestCallback<String>() {
                @Override
                public void onSuccess(String check) {
                    isLoadCheck = false;
                    // "1" is treated as already registered and only shows a toast. Any other
                    // answer enables the code button, cancels a running Tool.countDown and resets
                    // the label so a code can be requested at once.
                    if (check.equals("1")) {
                        ToastUtil.show("该手机号已注册");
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
                public void onStateError(int code, String msg) {
                    // On failure the code button keeps the state it had before the check.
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



    public boolean isLoad;

    private void registerEvent(RequestParam params) {
        // isLoad drops repeat register taps while a request is pending; the wait dialog opens
        // here, and only the two failure callbacks dismiss it in this method.
        if (!isLoad) {
            isLoad = true;
            showWaitDialog();
            ClientLogin.register(this, params, new Client.RequestCallback<Login>() {
                @Override
                public void onSuccess(Login loginRes) {
                    isLoad = false;
                    // Marks the account as new and stores the login result, the user info object
                    // and its verify and type strings locally before ShowInfo and the login
                    // hand-off run with the raw phone text.
                    LocalValue.saveSingleString("new_user", "y");//是否是新用户
                    UserInfoValue.save(loginRes);
                    LocalValue.saveSingleObject("userInfo", loginRes.userInfo);
                    LocalValue.saveSingleString("verify", loginRes.userInfo.getVerify());
                    LocalValue.saveSingleString("type", loginRes.userInfo.getType());
                    CommonClient.ShowInfo(RegisterActivity.this);
                    YunxinLoginUtil.login(RegisterActivity.this, loginRes, phone.getText().toString());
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
                    DLog.log("注册-网络故障");
                }

            });

        }
    }

    /**
     * Shared watcher for name, code and password that re-runs checkText on every edit.
     */
    private class TextChanged implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkText();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
