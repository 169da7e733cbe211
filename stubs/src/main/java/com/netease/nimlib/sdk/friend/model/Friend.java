// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.friend.model): a friend added or updated.
package com.netease.nimlib.sdk.friend.model;

public class Friend {
    private final String account;

    public Friend(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
