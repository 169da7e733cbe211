// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg): messages of the signed-in account in the in-memory IM service.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

public interface MsgService {
    /** Stores the message for the sender and delivers it to the peer or the team's other members. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    void clearUnreadCount(String sessionId, SessionTypeEnum sessionType);

    /** Up to limit messages of the anchor's session newer (QUERY_NEW) or older (QUERY_OLD) than the anchor. */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    void deleteChattingHistory(IMMessage message);

    /** Deletes every message of the signed-in account, and its recent contacts when clearRecent is true. */
    void clearMsgDatabase(boolean clearRecent);
}
