/*
 * Dispatches call-related packets by their f() code. Some codes are passed to the inherited
 * a(message, result), and others are published through i.a_2.a under observe keys built from y's
 * simple name. Most branches also create or update a z call record and store it with d_2.a(record,
 * false). New records start as Missed; records returned by c_2.a for later acks and hang-ups are
 * moved to Success or Rejected, or given a duration.
 */
package com.netease.nimlib.c.b.a;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.avchat.b_2;
import com.netease.nimlib.avchat.c_2;
import com.netease.nimlib.avchat.d_2;
import com.netease.nimlib.avchat.e;
import com.netease.nimlib.avchat.y;
import com.netease.nimlib.avchat.z;
import com.netease.nimlib.c.b.f_2;
import com.netease.nimlib.c.d.a.h;
import com.netease.nimlib.c.e.a.f;
import com.netease.nimlib.c.e.a.g;
import com.netease.nimlib.c.e.a.i;
import com.netease.nimlib.c.e.a.j;
import com.netease.nimlib.c.e.a.m;
import com.netease.nimlib.sdk.avchat.constant.AVChatControlCommand;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class c extends f_2 {
    @Override
    public final void a(com.netease.nimlib.c.e.a_2 message) {
        switch (message.f()) {
            // Case 1: the record lists b_2.b() first, then the request's ids, with the current
            // time; it takes the response time and channel only on the callInfo path below.
            case 1: {
                m response = (m) message;
                h request = (h) b(response);
                z record = new z();
                record.c = AVChatType.typeOfValue(request.c);
                List<String> memberIds = new ArrayList<>();
                memberIds.add(com.netease.nimlib.b_2.b());
                memberIds.addAll(request.a);
                record.d_3 = memberIds;
                record.b = System.currentTimeMillis();
                record.e = AVChatRecordState.Missed;
                b_2 callInfo = null;
                if (response.c()) {
                    // When the request's d_3 flag is set, a d request is sent with response.c
                    // instead of building callInfo, so a() gets null and the record keeps the
                    // local time and a zero channel.
                    if (request.d_3) {
                        com.netease.nimlib.c.b_2.a().a(new com.netease.nimlib.c.d.a.d(response.c));
                    } else {
                        callInfo = new b_2();
                        callInfo.f = response.a;
                        callInfo.d = response.b;
                        callInfo.e = response.c;
                        callInfo.j = response.g;
                        callInfo.g = response.d_3;
                        callInfo.h = response.e;
                        callInfo.i = response.f;
                        record.b = response.a;
                        record.g = response.c;
                    }
                }
                // a() runs on failure too, then with a null result, and the Missed record is
                // stored either way.
                a(response, callInfo);
                d_2.a(record, false);
                break;
            }
            // Case 2: the record lists incoming.d_3 first and b_2.b() second, so z.a() later picks
            // incoming.d_3 for field 1.
            case 2: {
                com.netease.nimlib.c.e.a.b incoming = (com.netease.nimlib.c.e.a.b) message;
                b_2 callInfo = new b_2();
                callInfo.f = incoming.a;
                callInfo.c = AVChatType.typeOfValue(incoming.b);
                callInfo.e = incoming.c;
                callInfo.b = incoming.d_3;
                callInfo.d = incoming.e;
                callInfo.j = incoming.h;
                callInfo.h = incoming.f;
                callInfo.i = incoming.g;
                callInfo.k = incoming.a();
                // Only when incoming.d() is false is callInfo handed to d on the main looper; the
                // record below is stored in both cases.
                if (!incoming.d()) {
                    new Handler(Looper.getMainLooper()).post(new d(this, callInfo));
                    com.netease.nimlib.k.a_2.a("AVChatResponseHandler", "receive an online incoming call");
                }
                z record = new z();
                record.e = AVChatRecordState.Missed;
                record.c = AVChatType.typeOfValue(incoming.b);
                record.g = incoming.c;
                record.b = incoming.a;
                List<String> memberIds = new ArrayList<>();
                memberIds.add(incoming.d_3);
                memberIds.add(com.netease.nimlib.b_2.b());
                record.d_3 = memberIds;
                d_2.a(record, false);
                break;
            }
            case 3: {
                i response = (i) message;
                // Case 3 wraps response.a in e only on success; failures pass null.
                a(response, response.c() ? new e(response.a) : null);
                break;
            }
            // These codes only call a() with no result.
            case 4:
            case 6:
            case 8:
            case 10:
                a((com.netease.nimlib.c.e.a.d) message, null);
                break;
            case 5: {
                com.netease.nimlib.c.e.a.c ack = (com.netease.nimlib.c.e.a.c) message;
                // The event is published first, then the record returned for ack.c, if any,
                // becomes Success or Rejected.
                AVChatCalleeAckEvent event = new AVChatCalleeAckEvent(ack.d ? AVChatEventType.CALLEE_ACK_AGREE
                        : AVChatEventType.CALLEE_ACK_REJECT, new b_2(ack.c, ack.a, AVChatType.typeOfValue(ack.b)));
                com.netease.nimlib.i.a_2.a(y.class.getSimpleName() + "/observeCalleeAckNotification", event);
                z record = c_2.a(ack.c);
                if (record != null) {
                    record.e = ack.d ? AVChatRecordState.Success : AVChatRecordState.Rejected;
                    d_2.a(record, false);
                }
                break;
            }
            case 7: {
                g hangUp = (g) message;
                AVChatCommonEvent event = new AVChatCommonEvent(AVChatEventType.PEER_HANG_UP,
                        new b_2(hangUp.b, hangUp.a, AVChatType.UNKNOWN, hangUp.c));
                com.netease.nimlib.i.a_2.a(y.class.getSimpleName() + "/observeHangUpNotification", event);
                z record = c_2.a(hangUp.b);
                // Duration is set only while it is still zero, so a later hang-up does not
                // overwrite it. Example: a gap of 65,500 between hangUp.c and record.b divided by
                // 1000 gives 65, with integer division dropping the remainder.
                if (record != null && record.getDuration() == 0) {
                    record.f = (int) ((hangUp.c - record.b) / 1000L);
                    d_2.a(record, false);
                }
                break;
            }
            case 9: {
                // Control packets only publish an event and change no record.
                com.netease.nimlib.c.e.a.e control = (com.netease.nimlib.c.e.a.e) message;
                AVChatControlEvent controlEvent = new AVChatControlEvent(AVChatEventType.CONTROL_NOTIFICATION,
                        new b_2(control.c, control.a, AVChatType.UNKNOWN), AVChatControlCommand.typeOfValue(control.b));
                com.netease.nimlib.i.a_2.a(y.class.getSimpleName() + "/observeControlNotification", controlEvent);
                break;
            }
            case 12: {
                j onlineAck = (j) message;
                AVChatOnlineAckEvent onlineAckEvent = new AVChatOnlineAckEvent(onlineAck.d
                        ? AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE
                        : AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT,
                        new b_2(onlineAck.b, null, AVChatType.typeOfValue(onlineAck.c), onlineAck.a), onlineAck.e);
                com.netease.nimlib.i.a_2.a(y.class.getSimpleName() + "/observeOnlineAckNotification", onlineAckEvent);
                // Same record rule as case 5: agree gives Success, and anything else gives
                // Rejected.
                z record = c_2.a(onlineAck.b);
                if (record != null) {
                    record.e = onlineAck.d ? AVChatRecordState.Success : AVChatRecordState.Rejected;
                    d_2.a(record, false);
                }
                break;
            }
            case 13: {
                // Case 13 always passes a result holding response.a, even when the response
                // failed.
                f response = (f) message;
                com.netease.nimlib.b.a_2 result = new com.netease.nimlib.b.a_2();
                result.a = response.a;
                a(response, result);
                break;
            }
            case 14: {
                com.netease.nimlib.c.e.a.h response = (com.netease.nimlib.c.e.a.h) message;
                com.netease.nimlib.c.d.a.e request = (com.netease.nimlib.c.d.a.e) b(response);
                b_2 callInfo = null;
                // callInfo is built only on success and when the request's a flag is clear;
                // response.c must then hold an entry for b_2.b(), because its value is unboxed
                // directly.
                if (response.c() && !request.a) {
                    callInfo = new b_2();
                    callInfo.f = response.a;
                    callInfo.d = response.c.get(com.netease.nimlib.b_2.b()).longValue();
                    callInfo.e = response.b;
                    callInfo.j = response.d;
                    callInfo.h = response.c;
                    callInfo.i = response.e;
                    callInfo.j = response.d;
                }
                a(response, callInfo);
                break;
            }
            case 15: {
                // Case 15 publishes the packet's map unchanged under the uid mapping key.
                Map uidMapping = ((com.netease.nimlib.c.e.a.a_2) message).a;
                com.netease.nimlib.i.a_2.a(y.class.getSimpleName() + "/observeUserAccountUidMappingNotification", uidMapping);
                break;
            }
            // Other codes are ignored.
            default:
                break;
        }
    }
}
