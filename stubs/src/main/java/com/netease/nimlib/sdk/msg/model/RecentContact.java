// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.model): a session in the recent contacts list.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {
    String getContactId();

    SessionTypeEnum getSessionType();

    int getUnreadCount();

    /** Text of the session's last message, or null. */
    String getContent();
}
