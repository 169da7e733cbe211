/*
 * Plain holder for one group's data, with a getter and setter per field and no logic. Every field,
 * even counts and flags, is a String, so callers parse or compare text. members alone is a list,
 * and because it has no initializer it stays null until setMembers is called.
 */
package com.dalvobex.business.entity;

import java.util.List;

/**
 * 群信息
 */
public class GroupInfo {
    /**
     * 群主账号
     */
    private String owner;
    /**
     * 群主昵称
     */
    private String ownerNick;
    /**
     * 群主头像
     */
    private String ownerIcon;
    /**
     * 我的群名片
     */
    private String nick;

    /**
     * 静音通知 0-否，1-是
     */
    private String mute;

    /**
     * 群名称
     */
    private String name;

    /**
     * 群组ID
     */
    private String tid;

    /**
     * 群成员数量
     */
    private String count;

    /**
     * 申请加入方式。0：不允许任何人申请 1:需要身份验证 2:允许所有人申请
     */
    private String join;

    /**
     * 群组是否在列表中显示. 0:不展示 1:展示
     */
    private String visible;

    /**
     * 群公告
     */
    private String ann;

    /**
     * 群公告
     */
    private String announcement;

    /**
     * 群入群方式
     */
    private String joinMode;

    /**
     * 群头像
     */
    private String icons;

    /**
     * 群人数
     */
    private String c;

    /**
     * true表示已经加入该群，false表示未加入
     */
    private String isIn;

    /**
     * 群成员，仅仅要获取群成员的时候需要
     */
    private List<User> members;

    /**
     * isIn holds text, so a check must compare strings, such as against "true", rather than read a
     * boolean.
     */
    public String getIsIn() {
        return isIn;
    }

    public void setIsIn(String isIn) {
        this.isIn = isIn;
    }

    /**
     * count and c both hold a member count; nothing here keeps the two in step, so a reader must
     * use whichever one the data filled.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOwnerNick() {
        return ownerNick;
    }

    public void setOwnerNick(String ownerNick) {
        this.ownerNick = ownerNick;
    }

    public String getOwnerIcon() {
        return ownerIcon;
    }

    public void setOwnerIcon(String ownerIcon) {
        this.ownerIcon = ownerIcon;
    }

    /**
     * announcement and ann are separate fields for the group notice, and setting one leaves the
     * other unchanged.
     */
    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    /**
     * joinMode is a separate field from join, whose comment lists the 0, 1 and 2 modes; neither
     * setter touches the other.
     */
    public String getJoinMode() {
        return joinMode;
    }

    public void setJoinMode(String joinMode) {
        this.joinMode = joinMode;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getAnn() {
        return ann;
    }

    public void setAnn(String ann) {
        this.ann = ann;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Per its field comment, mute is "0" or "1"; since it is text, the check is
     * "1".equals(getMute()).
     */
    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    /**
     * Returns the stored list itself, or null when no members were set.
     */
    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }
}
