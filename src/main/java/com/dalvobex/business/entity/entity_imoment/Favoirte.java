/*
 * Plain public fields for one up entry and its account.
 */
package com.dalvobex.business.entity.entity_imoment;

public class Favoirte {
    public String upId;
    public String accId;
    public String nick;
    public String icon;
}
