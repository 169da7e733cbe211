// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a call's pending answer; the callback runs on the main looper.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
