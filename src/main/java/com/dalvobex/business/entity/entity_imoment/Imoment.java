/*
 * Plain public fields for one post as a list item, mostly strings, with counts and coordinates
 * kept as text. Only pics has a default, an empty list; every other reference field stays null
 * until assigned.
 */
package com.dalvobex.business.entity.entity_imoment;

import java.util.ArrayList;
import java.util.List;

public class Imoment {

    public String parentId;// imoments parent id
    public String parentType;
    public String icon;// creator head icon
    public String nick;// creator name
    public String title;// imoments title
    public String mid;// imoments id
    public String content;// imoments content
    public String tags;// imoments tags
    public String commentsCount; // atcomment count
    public String timeCreate;
    public String timeUpdate;
    public String upsCount;
    public String isEssence;
    public String isTop;
    public String files;
    public String thumbnail;
    public String upCount;

    public String moment;
    public String accId;
    public String cCount;
    /**
     * count is the only int counter; the other counts in this class are strings, and nothing here
     * parses them.
     */
    public int count;
    public String guid;
    public String cover;
    public String http;
    public String isApproved;
    public String isUped;
    public String picsCount;
    public String sort;
    public String address;
    public String city;

    /**
     * lon and lat are strings here, while the Location objects below hold coordinates as doubles,
     * and nothing converts between them.
     */
    public String lon;
    public String lat;
    public String cityId;
    //是否有定位
   public String hasLocation;

   public String viewCount;
    //分享链接
   public String shareUrl;

    public List<String> pics = new ArrayList<>();

    public Location location;
    public Location bottom_left;
    public Location top_right;

    public String collectCount;
    public String commentCount;
    public int isCollected;
    public String uid;
    public String uCount;

    /**
     * This is a non-static inner class, so each Location is bound to an enclosing Imoment
     * instance.
     */
    public class Location {
        public double lat;
        public double lon;
    }

}
