package com.dalvobex.business.entity.entity_house;

/**
 * 经纪人 (agent 列表和附近的人, loc/users). type: 21, 22, 23 是三种经纪人.
 */
public class BrokerBean {

    public String accId;
    public String nick;
    private String icon;
    private int type;

    public String getAccId() {
        return accId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
