/*
 * Holds the account id, nick and icon for one up on a comment.
 */
package com.dalvobex.business.entity.entity_imoment;

public class MyCommentUpBean {

    public String icon;
    public String accId;
    public String nick;

   public MyCommentUpBean() {

    }

    /**
     * Sets all three fields, while the no-argument constructor leaves them null.
     */
    public MyCommentUpBean(String accId, String nick, String icon) {
        this.accId = accId;
        this.nick = nick;
        this.icon = icon;
    }

}
