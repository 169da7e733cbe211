// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.auth): another signed-in device (the stand-in never reports one).
package com.netease.nimlib.sdk.auth;

public interface OnlineClient {
    int getClientType();
}
