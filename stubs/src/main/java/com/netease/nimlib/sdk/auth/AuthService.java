// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.auth): sign-in to the in-memory IM service.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    /** Succeeds for any non-empty account and token; fails with code 302 otherwise. */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
