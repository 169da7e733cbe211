/*
 * A Serializable holder for one member's account, display data and three int status values.
 */
package com.dalvobex.business.entity.entity_imoment;

import java.io.Serializable;

public class Member implements Serializable {
    public String accId;
    public String icon;
    public String nick;
    public String alias;
    public int mute;
    public int state;
    public int position;
}
