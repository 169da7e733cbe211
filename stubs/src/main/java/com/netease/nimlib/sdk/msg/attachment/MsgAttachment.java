// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.attachment): message attachment (the stand-in sends text only).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
}
