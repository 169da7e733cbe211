package com.dalvobex.business.entity;

/**
 * 群列表的一项: 我的群、群搜索结果或入群申请 (group/mine, group/search, group/apply).
 */
public class MyGroups {

    /**
     * 本地标记, 不来自服务器: 1 我的群, 2 入群申请.
     */
    public int type;

    private String tid;
    private String name;
    private String icons;
    private String isIn;
    private String owner;
    private String nick;
    private String tname;
    private String msg;
    private String accId;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getIsIn() {
        return isIn;
    }

    public void setIsIn(String isIn) {
        this.isIn = isIn;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }
}
