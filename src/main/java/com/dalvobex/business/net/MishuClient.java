/*
 * Opens a one-to-one chat with the account that Client.commune returns for the current user. The
 * chat title is that account's nickname, or a fixed fallback title when the nickname is empty. A
 * static flag drops repeat calls while a request is pending, and all three callbacks clear it so a
 * later tap can try again.
 */
package com.dalvobex.business.net;

import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

public class MishuClient {
    //防止多次点击
    private static boolean isLoadMi = false;
    public static void commune(final BaseActivity activity){
        if(!isLoadMi){
            isLoadMi = true;
            // The id and access_token are read from UserInfoValue on each call and passed straight
            // through.
            Client.commune(activity, UserInfoValue.get().accid, UserInfoValue.get().access_token, new com.dalvobex.business.net.base_net.Client.RequestCallback<User>() {
                @Override
                public void onSuccess(User u) {
                    isLoadMi = false;
                    SFChatKit.startP2PChat(activity,u.getAccId(),
                            Tool.isEmptyStr(u.getNick())?"空否秘书":u.getNick(),
                            "",0);
                }

                @Override
                public void onStateError(int stateCode, String returnMsg) {
                    isLoadMi = false;
                    // State errors show the server's message to the user, while network errors
                    // below are only logged, so the user sees nothing.
                    ToastUtil.show(returnMsg);
                }

                @Override
                public void onNetError(int netErrorCode) {
                    isLoadMi = false;
                    DLog.log("网络故障");
                }
            });
        }
    }
}
