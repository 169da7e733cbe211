// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): observer of the in-memory IM service's events (called on the main looper).
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
