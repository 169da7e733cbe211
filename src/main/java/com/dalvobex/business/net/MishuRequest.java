/*
 * Opens a one-to-one chat with the support secretary account. commune asks Client.commune for that
 * account using the current user's accid and token; on success it saves the account's accid
 * locally under the gongshemishu key and starts a P2P chat. The static isLoadMi flag blocks repeat
 * taps: it is set before the request and cleared in each of the three callbacks, so a new request
 * starts only after a reply or failure arrives.
 */
package com.dalvobex.business.net;

import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

public class MishuRequest {

    /**
     * Static, so the guard is shared across all activities; if no callback ever runs, it stays
     * true and later taps do nothing.
     */
    private static boolean isLoadMi; // 防重复点击

    /**
     * 联系公社公共秘书
     */
    public static void commune(final BaseActivity activity) {
        // While a request is in flight, extra calls return silently, with no feedback to the user.
        if(!isLoadMi) {
            isLoadMi = true;
            Client.commune(activity, UserInfoValue.get().accid, UserInfoValue.get().access_token,
                    new com.dalvobex.business.net.base_net.Client.RequestCallback<User>() {
                        @Override
                        public void onSuccess(User u) {
                            isLoadMi = false;
                            LocalValue.saveSingleString("gongshemishu", u.getAccId());
                            // Falls back to a fixed label when the nick is empty, so an empty nick
                            // does not leave the chat title blank.
                            SFChatKit.startP2PChat(activity, u.getAccId(), Tool.isEmptyStr(u.getNick())?"客服秘书":u.getNick(),"",0);
                        }

                        @Override
                        public void onStateError(int state, String message) {
                            isLoadMi = false;
                            // State errors show the server's message, unlike network errors below,
                            // which are only logged.
                            ToastUtil.show(message);
                        }

                        @Override
                        public void onNetError(int httpStatus) {
                            isLoadMi = false;
                            DLog.log("网络故障");
                        }
                    });
        }
    }
}
