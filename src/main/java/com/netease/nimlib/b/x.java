/*
 * Handles an online-client acknowledgement: for the current chat id it calls b() whatever the
 * answer, then passes the event to access$8300 with t, and logs the client type and whether it
 * agreed.
 */
package com.netease.nimlib.b;

import com.netease.nimlib.k.a_2;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

final class x implements Observer {
    final f_2 a;

    x(f_2 manager) {
        this.a = manager;
    }

    @Override
    public final void onEvent(Object response) {
        AVChatOnlineAckEvent onlineAckEvent = (AVChatOnlineAckEvent) response;
        // An ack for any other chat id is ignored.
        if (this.a.a.getChatId() == onlineAckEvent.getChatId()) {
            this.a.b();
            f_2.access$8300(this.a.t, onlineAckEvent);
            a_2.a("AVChatManager", "received online client " + onlineAckEvent.getClientType() + " ack " + (onlineAckEvent.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "agree" : "reject"));
        }
    }
}
