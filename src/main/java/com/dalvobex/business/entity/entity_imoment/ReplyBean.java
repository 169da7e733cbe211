/*
 * Holds the account id, nick and icon for one reply target.
 */
package com.dalvobex.business.entity.entity_imoment;

public class ReplyBean {
    public String accId;
    public String nick;
    public String icon;
}
