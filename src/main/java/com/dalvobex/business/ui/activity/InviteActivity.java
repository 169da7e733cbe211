/*
 * Invite screen for sharing an invitation link to QQ or WeChat, opening a QR code screen, opening
 * phone contacts, or texting the link to a typed mobile number. The share and SMS options all go
 * through inviteQRcode, which fetches the link from the server with a flag. It then picks either
 * share, which builds a UMShareUtil share, or an SMS intent, depending on a tag string. The cached
 * user read in onCreate supplies the nickname or name used in the message texts. A global layout
 * listener and a focus listener both raise the keyboard and scroll to the bottom so the mobile
 * field stays visible. onActivityResult forwards results to UMShareAPI so share callbacks are
 * delivered.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.Const;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UMShareUtil;
import com.dalvobex.business.util.Um;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 邀请页面
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private EditText txtMobile;
    private LinearLayout rootLl;
    private ScrollView sv;
    /**
     * Loaded once in onCreate; it supplies the nickname for the SMS body and the nickname or name
     * for the share title.
     */
    private User user;

    /**
     * A context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is
     * added in that case.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InviteActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        user = (User) LocalValue.getSingleObject("userInfo", User.class);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.header_back_title)).setText("邀请");
        findViewById(R.id.header_back).setOnClickListener(this);
        LinearLayout inviteContacts = (LinearLayout) findViewById(R.id.invite_contacts);
        txtMobile = (EditText) findViewById(R.id.invite_input_mobile);
        Button inviteMobile = (Button) findViewById(R.id.invite_mobile_button);
        findViewById(R.id.wxfg_rl).setOnClickListener(this);
        findViewById(R.id.wxfriend_rl).setOnClickListener(this);
        findViewById(R.id.qq_rl).setOnClickListener(this);
        findViewById(R.id.invite_url_rl).setOnClickListener(this);
        rootLl = (LinearLayout) findViewById(R.id.root_ll);
        sv = (ScrollView) findViewById(R.id.sv);
        inviteContacts.setOnClickListener(this);
        txtMobile.addTextChangedListener(new TextChanged());
        inviteMobile.setOnClickListener(this);
        // This must follow setOnClickListener, which makes a view clickable; the button then stays
        // disabled until TextChanged sees exactly 11 characters.
        inviteMobile.setClickable(false);
        rootLl.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Treats a gap of more than 100 pixels between the window root and this
                        // layout as the keyboard being shown: a 1920 root with a 1100 layout gives
                        // 820, so it counts as shown.
                        int x = rootLl.getRootView().getHeight() - rootLl.getHeight();
                        if (x > 100) {//软键盘已经弹出
                            // Posting defers the work until the current layout pass ends; the
                            // later scrollTo to the full screen height is clamped by ScrollView,
                            // so it lands at the bottom.
                            txtMobile.post(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(txtMobile, 0);
                                    txtMobile.setSelection(
                                            txtMobile.getText().toString().length());
                                    if (imm.isActive()) {// 若返回true，则表示输入法打开
                                        sv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Tool.showSoftInput(txtMobile);
                                                sv.scrollTo(0, ScreenUtil.screenHeight);
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // When the keyboard is hidden, focus is taken off the field, so the
                            // next tap is a real focus change and the focus listener fires again.
                            // The title is made focusable so focus has somewhere to go.
                            boolean focus = txtMobile.hasFocus();
                            if (focus) {
                                txtMobile.clearFocus();
                                findViewById(R.id.header_back_title).setFocusable(true);
                                findViewById(R.id.header_back_title).setFocusableInTouchMode(true);
                            }
                        }
                    }
                });
        txtMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //延迟200毫秒后弹出软键盘并滚动到底部
                    new Thread() {
                        @Override
                        public void run() {
                            // The 200 ms wait runs on a background thread so the UI thread is not
                            // blocked; the view work is then posted back, because views must be
                            // touched on the UI thread.
                            SystemClock.sleep(200);
                            txtMobile.post(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(txtMobile, 0);
                                    txtMobile.setSelection(
                                            txtMobile.getText().toString().length());
                                    if (imm.isActive()) {// 若返回true，则表示输入法打开
                                        sv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Tool.showSoftInput(txtMobile);
                                                sv.scrollTo(0, ScreenUtil.screenHeight);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }.start();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the title focusable again each time the screen returns, as the layout listener
        // does when the keyboard hides.
        findViewById(R.id.header_back_title).setFocusable(true);
        findViewById(R.id.header_back_title).setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {
        // The tag picks what happens with the fetched link and the flag is sent to the server: the
        // two WeChat rows use flag 2, and QQ and SMS use flag 1.
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.wxfriend_rl:
                inviteQRcode("wx", 2);
                break;
            case R.id.invite_contacts:
                // Records an analytics event before opening the contacts screen.
                Um.get().eve_phone_contact(this);
                PhoneContactActivity.start(this);
                break;
            case R.id.qq_rl:
                inviteQRcode("qq", 1);
                break;
            case R.id.wxfg_rl:
                inviteQRcode("wxgroup", 2);
                break;
            case R.id.invite_url_rl:
                startActivity(new Intent(this, QRcodeActivity.class));
                break;
            case R.id.invite_mobile_button:
                inviteQRcode("invite", 1);
                break;
        }
    }
    /**
     * Blocks a second link request while one is pending; all three callbacks reset it, so a
     * failure allows a retry.
     */
    private boolean isLoad;

    /**
     * After the link arrives, the tag is matched against "qq", "wx", "wxgroup" and "invite"; any
     * other tag fetches the link and then does nothing.
     */
    private void inviteQRcode(final String which, int flag) {
        if (!isLoad) {
            isLoad = true;
            com.dalvobex.business.net.Client.inviteUrl(this, flag,
                    new Client.RequestCallback<String>() {

                        @Override
                        public void onSuccess(final String url) {
                            isLoad = false;
                            if (which.equals("qq")) {
                                share(SHARE_MEDIA.QQ, url);
                            } else if (which.equals("wx")) {
                                share(SHARE_MEDIA.WEIXIN, url);
                            } else if (which.equals("wxgroup")) {
                                share(SHARE_MEDIA.WEIXIN_CIRCLE, url);
                            }else if (which.equals("invite")){
                                // Opens the messaging app addressed to the typed number, with
                                // sms_body prefilled with the nickname and the link.
                                Uri uri = Uri.parse("smsto:" + txtMobile.getText().toString());
                                Intent smsIntent = new Intent(Intent.ACTION_VIEW, uri);
                                smsIntent.putExtra("sms_body", user.getNick() + "邀请您加入空否"+url+" 空否是商业地产社交人脉圈。");
                                startActivity(smsIntent);
                            }
                        }

                        @Override
                        public void onStateError(int code, String message) {
                            isLoad = false;
                            DLog.log("获取邀请URL失败");
                        }

                        @Override
                        public void onNetError(int what) {
                            isLoad = false;
                            DLog.log("获取邀请URL-网络故障");
                        }
                    });
        }
    }

    private void share(SHARE_MEDIA platform, String url) {
        // The title uses the nickname, falling back to the account name when the nickname is
        // empty.
        new UMShareUtil(this)//
                .setPlatform(platform)//
                .setUrl(url)//
                .setTitle((Tool.isEmptyStr(user.getNick())?user.getName():user.getNick()) + "邀请您加入“空否”商业地产社交人脉圈")//
                .setText("“空否”是搜房网推出的、汇聚了写字楼、商铺等商业地产业主、房源和商业地产经纪人的以房会友的社交圈。所有业主和房源信息透明、真实向所有经纪人开放，地产经纪人一键联系商业地产业主，商业地产业主一键联系所有商业地产经纪人。")//
                .setImage(Const.Share)//
                .setCallBack(new UMShareListener() {

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        DLog.log("分享成功" + share_media.toString());
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        DLog.log("分享失败" + share_media.toString() + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        DLog.log("分享取消" + share_media.toString());
                    }
                })//
                .share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share flow returns through this activity's result, so it must reach UMShareAPI for
        // the share listener to get its result, error or cancel call.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Enables the SMS button only at exactly 11 characters: 10 keeps it grey, the 11th turns it
     * blue and clickable, and a 12th disables it again. Only the length is checked, not whether
     * the text is digits.
     */
    private class TextChanged implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is looked up on each change because initView kept it only in a local
            // variable.
            Button inviteMobile = (Button) findViewById(R.id.invite_mobile_button);
            if (s.length() == 11) {
                inviteMobile.setBackgroundResource(R.drawable.shape_solid_blue_yj);
                inviteMobile.setClickable(true);
            } else {
                inviteMobile.setBackgroundResource(R.drawable.shape_solid_gray_yj);
                inviteMobile.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
