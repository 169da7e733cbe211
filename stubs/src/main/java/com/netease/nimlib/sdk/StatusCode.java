// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): online status reported by AuthServiceObserver.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, KICKOUT;

    /** Of these, as in the SDK, only KICKOUT won't log in again; the stand-in has no other device, so never reports it. */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
