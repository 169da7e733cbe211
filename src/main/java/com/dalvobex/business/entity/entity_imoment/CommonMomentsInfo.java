/*
 * Plain public fields for a single post: author data, content, int status flags, reply and picture
 * lists, and a location.
 */
package com.dalvobex.business.entity.entity_imoment;

import java.util.List;

public class CommonMomentsInfo {
    //accId
    public String accId;
    public String parentId;
    public String parentType;
    //是否加精
    public int isEssence;
    public int isCollected;

    //是否已赞
    public int isUped;
    public int isCollectedAuthor;

    public int isMute;
    //是否已加好友
    public int isFriend;
    public String nick;
    public String icon;

    public int isManager;
    //位置
    public String address;
    // 发布的内容，帖子
    public String content;
    public String relation;
    public String tags;
    public int isTop;

    /**
     * The list fields have no initializer and stay null unless filled.
     */
    public List<ReplyBean> replyAccId;
    //图片信息
    public List<PicBean> pics;

    public LocationEntity location;
    public String timeUpdate;
    public String thumbnail;

}
