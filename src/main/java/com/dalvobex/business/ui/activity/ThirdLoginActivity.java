/*
 * Shows the login choice screen, where four options start a login and one calls support. The
 * WeChat, QQ and Weibo options show a wait dialog and start a third-party login through
 * UMLoginUtil, and the phone option opens LoginActivity. onActivityResult passes every result to
 * UMShareAPI so the social SDK can finish authorization. onResume dismisses the wait dialog once
 * control comes back to this screen. Creation also starts an UpdateApp check with the current
 * version code and mode 1.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.UpdateApp;
import com.dalvobex.business.util.SysInfoUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.UMLoginUtil;
import com.dalvobex.business.util.Um;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ThirdLoginActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context from){
        Intent in = new Intent(from, ThirdLoginActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context.
        if (!(from instanceof Activity)) {
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_login);
        findViewById(R.id.qq_ll).setOnClickListener(this);
        findViewById(R.id.wx_ll).setOnClickListener(this);
        findViewById(R.id.phone_ll).setOnClickListener(this);
        findViewById(R.id.wb_ll).setOnClickListener(this);
        findViewById(R.id.kefu_tv).setOnClickListener(this);
        // The version code is sent as a string, so version code 15 is passed as "15".
        int versionCode = SysInfoUtil.getVersionCode(this);
        new UpdateApp().updateApp(this, 1, "" + versionCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.phone_ll:
                Um.get().eve_pwdLogin(this);
                LoginActivity.start(this);
                break;
            case R.id.wx_ll:
                // The dialog stays up until onResume dismisses it when the user returns from the
                // platform's login flow.
                UITool.showWaitDialog(this, "加载中...");
                thirdLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.qq_ll:
                UITool.showWaitDialog(this, "加载中...");
                thirdLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.wb_ll:
                UITool.showWaitDialog(this, "加载中...");
                thirdLogin(SHARE_MEDIA.SINA);
                break;
            case R.id.kefu_tv:
                Tool.callPhone(this, "4000000000");
                break;
        }
    }

    /**
     * 第三方登录
     */
    private void thirdLogin(SHARE_MEDIA share_media) {
        // A new UMLoginUtil bound to this activity is created on each click, so no login state is
        // kept between attempts.
        UMLoginUtil loginUtil = new UMLoginUtil(this);
        loginUtil.setPlatform(share_media)
                .login();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform app returns its authorization result here, and the social SDK does not
        // receive it unless it is forwarded.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first display, when no dialog has been shown yet.
        UITool.dismissWaitDialog();
    }
}
