// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.recent, the app's fork): host callbacks of RecentContactsFragment.
package com.netease.nim.uikit.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    String getDigestOfAttachment(MsgAttachment attachment);

    String getDigestOfTipMsg(RecentContact recent);

    /** true when the secretary's chat is among the recent contacts. */
    void getHasMishu(boolean hasMishu);
}
