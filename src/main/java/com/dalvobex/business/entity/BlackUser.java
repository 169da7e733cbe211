package com.dalvobex.business.entity;

/**
 * 黑名单里的用户 (blacklist).
 */
public class BlackUser {

    private String accId;
    private String nick;
    private String icon;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
