/*
 * Handles a callee acknowledgement for the current chat and ignores acks with any other chat id.
 * It calls observeCalleeAckNotification with C and false and drops the pending G callback. It
 * calls b() on a rejection, or when a() reports the device not ready, and then hands the event to
 * access$8300 with s.
 */
package com.netease.nimlib.b;

import com.netease.nimlib.k.a_2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;

final class w implements Observer {
    final f_2 a;

    w(f_2 manager) {
        this.a = manager;
    }

    @Override
    public final void onEvent(Object response) {
        AVChatCalleeAckEvent event = (AVChatCalleeAckEvent) response;
        if (this.a.a.getChatId() == event.getChatId()) {
            NIMClient.getService(y.class).observeCalleeAckNotification(this.a.C, false);
            // Both steps come before the agree/reject branch, so G is left pending on neither
            // path.
            this.a.k.removeCallbacks(this.a.G);
            boolean agree = event.getEvent() == AVChatEventType.CALLEE_ACK_AGREE;
            if (agree) {
                // The result of a() is stored on the event, so whatever access$8300 passes it to
                // can see whether the device was ready.
                event.setDeviceIsReady(this.a.a());
                a_2.a("AVChatManager", "startEngine " + event.isDeviceReady() + ", closeSession...");
                if (!event.isDeviceReady()) {
                    this.a.b();
                    a_2.a("AVChatManager", "device not ready");
                }
            } else {
                this.a.b();
                a_2.a("AVChatManager", "callee not agree");
            }
            f_2.access$8300(this.a.s, event);
            a_2.a("AVChatManager", "received callee ack " + (agree ? "agree" : "reject"));
        }
    }
}
