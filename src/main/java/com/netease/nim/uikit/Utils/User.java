package com.netease.nim.uikit.Utils;

/**
 * 群成员 (group/users): account id and the nickname inside the group.
 */
public class User {
    private String accId;
    public String nickInGroup;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }
}
