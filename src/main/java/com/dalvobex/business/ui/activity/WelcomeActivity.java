/*
 * Splash screen that decides where the app goes at launch. The static firstEnter flag marks the
 * first entry in this process. On that entry, onResume fetches user info when a token is cached
 * and routes after two seconds; on later entries, onCreate routes at once. onIntent sends users
 * who lack a cached token or account id to ThirdLoginActivity. Logged-in users go to MainActivity
 * with a notification message, a link id or the launching intent. Every path through onIntent
 * finishes this activity.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.SysInfoUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {

    /**
     * Being static, the flag outlives this activity and stays false for the rest of the process
     * once onResume clears it.
     */
    private static boolean firstEnter = true; // 是否首次进入

    private Login login;

    /**
     * ***************************************** 生命周期 ****************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // login is null when no login record is cached, and onIntent handles that case as not
        // logged in.
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);

        // 从保存状态恢复时丢弃原有启动参数
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }

        // After the first entry, routing happens here at once, without the two-second delay.
        if (!firstEnter) {
            onIntent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstEnter) {
            firstEnter = false;
            // User info is fetched only when a cached login with a non-empty token exists.
            if (login != null && !Tool.isEmptyStr(login.access_token)) {
                CommonClient.getUserInfo(this, login.accid,
                        login.access_token);
                CommonClient.ShowInfo(this);
            }

            // Routing waits 2000 ms and is skipped if AppActivities reports that a
            // ThirdLoginActivity exists by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean exist = AppActivities.isActivityExist(ThirdLoginActivity.class);
                    if (!exist) {
                        onIntent();
                    }
                }
            }, 2000);
        }
    }

    /**
     * ***************************************** 跳转 ****************************************
     */

    private void onIntent() {
        if (login == null || Tool.isEmptyStr(login.access_token) || Tool.isEmptyStr(login.accid)) {
            // 未登录
            if (!SysInfoUtil.stackResumed(this)){
                ThirdLoginActivity.start(this);
                AppActivities.finishExcept(ThirdLoginActivity.class);
            }
            finish();
        }else{
            // 已登录
            Intent intent = getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    // A URI with scheme "app" and host "kongfou.start" is treated as an open link
                    // and routed by its id parameter.
                    if (scheme.equals("app") && host.equals("kongfou.start")) {
                        parseOpenIntent(intent);
                        return;
                    }
                }
                // Notification taps carry a list of messages under this extra, and only the first
                // one is passed on to MainActivity.
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                    parseNotifyIntent(intent);
                    return;
                }
                parseNormalIntent(intent);
                return;
            }
            if (!firstEnter && intent == null) {
                finish();
            } else {
                showMainActivity();
            }
        }
    }

    private void parseNotifyIntent(Intent intent) {
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // A missing or empty message list opens MainActivity with no extras.
        if (messages == null || messages.size() < 1) {
            showMainActivity(null);
        } else {
            showMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages.get(0)));
        }
    }

    private void parseOpenIntent(Intent intent) {
        String id = intent.getData().getQueryParameter("id");
        // A missing or empty id parameter falls back to opening MainActivity with no extras.
        if (Tool.isEmptyStr(id)) {
            showMainActivity(null);
        } else {
            showMainActivity(new Intent().putExtra("imomentId", id));
        }
    }

    private void showMainActivity() {
        showMainActivity(null);
    }

    private void showMainActivity(Intent intent) {
        // A null intent means MainActivity opens with no extras; otherwise the given intent
        // carries them.
        MainActivity.start(WelcomeActivity.this, intent);
        finish();
    }

    private void parseNormalIntent(Intent intent) {
        // The launching intent is passed on unchanged, so its extras reach MainActivity.
        showMainActivity(intent);
    }
}
