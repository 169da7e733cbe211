/*
 * Opens chat screens through NimUIKit for one-to-one and team sessions, each with a light gray
 * background and a single options button that starts a settings activity for result. Both entry
 * points first write the "close_chat" flag to LocalValue, except a one-to-one chat opened with
 * which equal to 1. The team entry point then calls groupAct, which sends a group activity update
 * using the access token of the saved Login. The static isLoad flag stops a new update from being
 * sent while one is still pending.
 */
package com.dalvobex.business.chatConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.ChatSettingActivity;
import com.dalvobex.business.ui.activity.GroupSettingActivity;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.UtilContext;

import java.util.ArrayList;

/**
 * 启动聊天的类
 * 单聊、群聊
 */

public class SFChatKit {
    /**
     * True while a groupAct request is pending; it is set before the request is sent and cleared
     * only in the three callbacks, so calls made in between send nothing.
     */
    private static boolean isLoad;

    /**
     * 启动单聊页面
     *
     * @param context       上下文对象
     * @param targetAccount 接收者账号
     * @param name          接收者昵称或备注
     * @param icon          接收者头像
     * @param which         不为1时保存close_chat标记
     */
    public static void startP2PChat(BaseActivity context,
                                    String targetAccount, final String name, final String icon, final int which) {
        // Only which == 1 skips the flag; every other value, including 0, writes it.
        if (which != 1) {
            LocalValue.saveSingleString("close_chat", "close");

        }
        // The override is empty, so any result this customization receives is dropped.
        SessionCustomization sc = new SessionCustomization() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            }
        };
        sc.backgroundColor = Color.parseColor("#eeeeee");
        // The click is acted on only when the context given to onClick is an Activity; name and
        // icon are captured from this call and sent with sessionId as extras.
        SessionCustomization.OptionsButton button = new SessionCustomization.OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                if (context instanceof Activity) {
                    Intent intent = new Intent((Activity) context, ChatSettingActivity.class);
                    intent.putExtra("accid", sessionId);
                    intent.putExtra("name", name);
                    intent.putExtra("icon", icon);
                    ((Activity) context).startActivityForResult(intent, 123);
                }
            }
        };
        button.text = "聊天设置";
        ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>(1);
        buttons.add(button);
        sc.buttons = buttons;
        // The kit receives name alongside the account, plus the customization that holds the
        // settings button.
        NimUIKit.startChatting(context, targetAccount, SessionTypeEnum.P2P, sc, name);

    }


    /**
     * 启动群聊页面
     *
     * @param context       Context 一般为当前的Activity对象
     * @param targetAccount 群聊tid
     */
    public static void startTeamChat(BaseActivity context, String targetAccount) {
        LocalValue.saveSingleString("close_chat", "close");
        SessionCustomization sc = new SessionCustomization() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            }
        };
        sc.backgroundColor = Color.parseColor("#eeeeee");
        SessionCustomization.OptionsButton button = new SessionCustomization.OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                // The settings screen opens only when the cached team exists and isMyTeam is true;
                // a missing team and a team the user has left both show the toast instead.
                Team team = TeamDataCache.getInstance().getTeamById(sessionId);
                if (team != null && team.isMyTeam()) {
                    if (context instanceof Activity) {
                        Intent intent = new Intent((Activity) context, GroupSettingActivity.class);
                        DLog.log(targetAccount + "___" + sessionId);
                        // The tid extra carries the targetAccount this chat was started with, not
                        // sessionId; the log line prints both side by side.
                        intent.putExtra("tid", targetAccount);
                        ((Activity) context).startActivityForResult(intent, 321);
                    }
                } else {
                    ToastUtil.show("您已退出该群");
                }
            }
        };
        button.text = "群设置";
        ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>(1);
        buttons.add(button);
        sc.buttons = buttons;
        NimUIKit.startChatting(context, targetAccount, SessionTypeEnum.Team, sc, "");
        // Runs after startChatting, so the chat screen is requested before the activity update is
        // sent.
        groupAct(targetAccount);
    }

    // 更新活跃时间
    private static void groupAct(String tid) {
        if (!isLoad) {
            isLoad = true;
            Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
            // The request goes through the Client in the net package, while its callback type is
            // the one imported from base_net; UtilContext supplies the Context instead of the
            // caller's activity.
            com.dalvobex.business.net.Client.groupAct(UtilContext.getContext(), tid, login.access_token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    isLoad = false;
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    DLog.log("更新群活跃时间-网络故障");
                }
            });
        }
    }
}
