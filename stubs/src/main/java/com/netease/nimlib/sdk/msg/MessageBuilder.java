// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg): builds messages to send or to anchor history queries.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new IMMessage(UUID.randomUUID().toString(), sessionId, sessionType, null, text, System.currentTimeMillis());
    }

    /** A message that is never sent, with the given time: an anchor for queryMessageListEx. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new IMMessage(UUID.randomUUID().toString(), sessionId, sessionType, null, null, time);
    }
}
