/*
 * Settings screen that wires the notification switch and the update, clear-chat, about,
 * change-password and logout rows to their handlers. The notification switch is restored in initUI
 * from the local string under key "1" and written back by OnChanged, so both must keep using "1"
 * for on and "0" for off. Changing the password is a chain that shares fields: showAlertDialog
 * builds the dialog and sets mEt, the confirm button hashes mEt's text and calls initPwd, and
 * initPwd's callbacks dismiss the dialog held in ad and, on success, open UpdatePWDActivity with
 * the hash.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.Utils.UtilContext;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.LoginOutHelper;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.StringUtils;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import org.json.JSONException;

/**
 * 设置
 */

public class MineSettingActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnChangedListener {

    LinearLayout update_pwd;

    SwitchButton infoImg;

    LinearLayout checkUpdapte;

    LinearLayout clearNotes;

    LinearLayout aboutAs;

    /**
     * ad holds the old-password dialog so its cancel button and every initPwd callback can dismiss
     * it; alertDialog holds the wrong-password notice so that notice's own button can close it.
     */
    private AlertDialog ad, alertDialog;

    /**
     * Password field of the most recent dialog built by showAlertDialog; the confirm listener
     * reads it, so it is only valid after showAlertDialog has run.
     */
    private EditText mEt;
    /**
     * True while an old-password check is in flight; initPwd ignores calls while it is set and
     * each callback clears it, so repeated taps on confirm send a single request.
     */
    private boolean isPwd;
    /**
     * Read in onCreate from the "loginRes" entry; initPwd takes accid and access_token from it, so
     * it must be loaded before a password check starts.
     */
    private Login login;

    public static void start(Context from) {
        Intent intent = new Intent(from, MineSettingActivity.class);
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there; an Activity caller keeps the new screen in its own task.
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);

        ((TextView) findViewById(R.id.header_back_title)).setText("设置");

        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        initUI();

    }

    private void initUI() {
        infoImg = (SwitchButton) findViewById(R.id.message_notification);
        checkUpdapte = (LinearLayout) findViewById(R.id.check_update);
        clearNotes = (LinearLayout) findViewById(R.id.clear_notes);
        aboutAs = (LinearLayout) findViewById(R.id.about_us);
        findViewById(R.id.exit_btn).setOnClickListener(this);

        //设置响应的事件
        infoImg.setOnChangedListener(this);
        checkUpdapte.setOnClickListener(this);
        clearNotes.setOnClickListener(this);
        aboutAs.setOnClickListener(this);

        //是否开启消息提醒
        String notice = LocalValue.getCommonString("1");

        // An empty stored value turns the switch on; a value other than "1" or "0" leaves the
        // switch in whatever state the layout gave it.
        if (Tool.isEmptyStr(notice)) {
            infoImg.setCheck(true);
        } else {
            if (notice.equals("1")) {
                infoImg.setCheck(true);
            } else if (notice.equals("0")) {
                infoImg.setCheck(false);
            }
        }
        update_pwd = (LinearLayout) findViewById(R.id.update_pwd);
        update_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_update://检查更新
                startActivity(new Intent(this,UpdateAppActivity.class));
                break;
            case R.id.clear_notes://清空聊天消息
                UITool.showNoticeDialog(this, new Runnable() {
                    @Override
                    public void run() {
                        // The Runnable handed to the notice dialog removes the uikit's locally
                        // stored common strings and its DRAFT entries before clearing the NIM
                        // message database.
                        com.netease.nim.uikit.Utils.LocalValue.deleteCommonString(MineSettingActivity.this);
                        com.netease.nim.uikit.Utils.LocalValue.deleteSingleStringAll2(MineSettingActivity.this, UtilContext.DRAFT);
                        NIMClient.getService(MsgService.class).clearMsgDatabase(true);
                        ToastUtil.show("清空聊天记录");
                    }
                }, "", "是否清空聊天记录");
                break;

            case R.id.update_pwd: //修改密码
                // ad is assigned only after showAlertDialog returns, but the button listeners that
                // use it run later on a click, so it is set by then.
                ad = showAlertDialog("为保障您数据的安全，修改密码前请填写原密码。", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pwd = mEt.getText().toString();
                        // Only the MD5 hash of the typed text leaves this method; an empty entry
                        // is hashed too and checked like any other.
                        initPwd(StringUtils.md5(pwd));
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
                break;
            case R.id.about_us://关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.exit_btn://退出
                // This local dialog shadows the alertDialog field; only the positive button acts,
                // handing logout to LoginOutHelper, while the negative button just lets the dialog
                // close.
                AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提醒").setMessage("是否退出程序").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginOutHelper.loginOut2Login();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
                alertDialog.show();
                break;
        }
    }

    private void initPwd(final String pwd) {
        if (!isPwd) {
            isPwd = true;
            String access_token = login.access_token;
            String accid = login.accid;
            // The hashed old password is checked remotely with the stored account id and token;
            // every outcome resets isPwd and closes the input dialog.
            ClientHouse.Update_OldPwd(this, pwd, accid, access_token, new Client.RequestCallback<String>() {

                @Override
                public void onSuccess(String data) throws JSONException {
                    isPwd = false;
                    ad.dismiss();
                    Intent intent = new Intent(MineSettingActivity.this, UpdatePWDActivity.class);
                    // The verified hash, not the plain text, is passed on as the "pwd" extra for
                    // the next step of the change.
                    intent.putExtra("pwd", pwd);
                    startActivity(intent);
                }

                @Override
                public void onStateError(int state, String errorMsg) {
                    isPwd = false;
                    ad.dismiss();
                    // A state error from the server is shown to the user as a wrong password,
                    // whatever the actual errorMsg is.
                    alertDialog = new AlertDialog.Builder(MineSettingActivity.this).setMessage("密码输入错误。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    }).create();
                    alertDialog.show();
                }

                @Override
                public void onNetError(int errorType) {
                    isPwd = false;
                    ad.dismiss();
                    // A network failure only closes the dialog and logs, so the user gets no
                    // on-screen message.
                    DLog.log("原密码数据-网络故障");
                }
            });
        }
    }

    @Override
    public void OnChanged(View v, boolean checkState) {
        switch (v.getId()) {
            case R.id.message_notification:
                // The NIM notification toggle and status-bar config are updated at once, then the
                // choice is stored under key "1" so initUI restores it next time.
                NIMClient.toggleNotification(checkState);
                NIMClient.updateStatusBarNotificationConfig(null);
                if (checkState) {
                    LocalValue.saveCommonString("1", "1");
                } else {
                    LocalValue.saveCommonString("1", "0");
                }
                break;
        }
    }

    /**
     * Inflates the shared dialog layout, shows its password field, and binds the message, button
     * labels and listeners passed in; it also replaces mEt, which the confirm listener depends on.
     */
    protected AlertDialog showAlertDialog(String msg, String pt, View.OnClickListener pl, String nt, View.OnClickListener nl) {
        View dv = LayoutInflater.from(this).inflate(R.layout.com_dialog, null);
        Button pbut = (Button) dv.findViewById(R.id.dialog_text_pbutId);
        Button nbut = (Button) dv.findViewById(R.id.dialog_text_nbutId);
        TextView mTv = (TextView) dv.findViewById(R.id.dialog_text_msgId);
        mEt = (EditText) dv.findViewById(R.id.dialog_edit_pwdId);
        mEt.setVisibility(View.VISIBLE);
        mTv.setText(msg);
        pbut.setText(pt);
        nbut.setText(nt);
        pbut.setOnClickListener(pl);
        nbut.setOnClickListener(nl);
        // show() creates and displays the dialog in one step; the caller keeps the returned
        // instance to dismiss it later.
        AlertDialog ad = new AlertDialog.Builder(this).setView(dv).show();
        return ad;
    }
}
