// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): online status reported by AuthServiceObserver.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED;

    /** The stand-in has no other device to kick this one out, so every status may log in again. */
    public boolean wontAutoLogin() {
        return false;
    }
}
