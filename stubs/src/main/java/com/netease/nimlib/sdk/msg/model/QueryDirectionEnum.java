// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.model): history query direction from an anchor message.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_NEW, QUERY_OLD
}
