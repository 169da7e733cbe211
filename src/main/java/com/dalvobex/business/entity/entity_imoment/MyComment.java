/*
 * Plain public fields for one comment, its reply targets and the accounts that upped it; the lists
 * stay null until assigned.
 */
package com.dalvobex.business.entity.entity_imoment;

import java.util.List;

public class MyComment {

    public String cid;
    public String accId;
    public String nick;
    public String icon;
    public String timeUpdate;
    public String content;
    public String upCount;
    public int isUped;
    public List<ReplyBean> replyAccId;

    public List<MyCommentUpBean> ups;
}
