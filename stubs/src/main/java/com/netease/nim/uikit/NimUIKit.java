// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, the app's fork): account holder, chat screen launcher and
// the name shown for an account.
package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.Utils.LocalValue;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.ImStandIn;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public class NimUIKit {
    private static String account;

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static String getAccount() {
        return account;
    }

    /** The app's remark for the account ("friend_alias" entries "accid,remark"), else his IM profile nick, else the account. */
    public static String getUserTitleName(Context context, String account) {
        String name = ImStandIn.nick(account) == null ? account : ImStandIn.nick(account);
        List<?> aliases = (List<?>) LocalValue.getSingleObject(context, "friend_alias", String.class);
        if (aliases != null) {
            for (Object alias : aliases) {
                if (String.valueOf(alias).startsWith(account + ",")) {
                    name = String.valueOf(alias).substring(account.length() + 1);
                }
            }
        }
        return name;
    }

    /** Opens P2PMessageActivity or TeamMessageActivity for the session; title may be empty. */
    public static void startChatting(Context context, String account, SessionTypeEnum sessionType,
                                     SessionCustomization customization, String title) {
        Intent intent = new Intent(context, sessionType == SessionTypeEnum.Team ? TeamMessageActivity.class : P2PMessageActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("customization", customization);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
