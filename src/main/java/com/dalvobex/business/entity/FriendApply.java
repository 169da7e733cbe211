package com.dalvobex.business.entity;

/**
 * 好友申请 (applications). state: 20 待验证, 30 已通过.
 */
public class FriendApply {

    private String accId;
    private String nick;
    private String name;
    private String icon;
    private String inviteMsg;
    private String state;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getInviteMsg() {
        return inviteMsg;
    }

    public void setInviteMsg(String inviteMsg) {
        this.inviteMsg = inviteMsg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
