/*
 * Holds constants shared across the app as static members of a class with no methods: string keys,
 * small integer values, a map search radius and a default map position. Most are final; the last
 * group is not, so any code can reassign those at run time and every reader then sees the new
 * value.
 */
package com.dalvobex.business.util;

public class CommenStaticData {

    public static final int CIRCLE_ITEM = 10;
    public static final int FAV_ITEM = 12;
    /**
     * The CITY_ and GPS_CITY_ keys all have distinct values, so anything stored under one pair
     * never overwrites the other.
     */
    public final static String CITY_ID = "city_id";
    public final static String CITY_NAME = "city_name";
    public final static String GPS_CITY_ID = "gps_city_id";
    public final static String GPS_CITY_NAME = "gps_city_name";
    public final static String SYS_NOTICE = "1";



    /**
     * A key's value need not match its constant's name, as LOGIN_INFO holds "loginRes" and
     * USER_TYPE holds "type", so code should refer to the constant rather than retype the text.
     */
    public final static String LOGIN_INFO = "loginRes";
    public final static String USER_INFO = "userInfo";
    public final static String USER_VERIFY = "verify";

    public final static String NEW_USER = "new_user";

    public final static String UNREAD_MYGROUP = "unread_mygroup";
    public final static String UNREAD_MYGROUP_CONTENT = "unread_mygroup_content";
    public final static String UNREAD_MYFRIEND = "unread_myfriend";
    public final static String UNREAD_MYFRIEND_CONTENT = "unread_myfriend_content";
    public final static String PHONE_CONTACT = "phone_contact";    //通讯录状态
    public final static String USER_TYPE = "type";
    public final static String CANCEL_TOP_LIST = "cancel_top";
    public final static String TOP_LIST = "top";

    public final static String CLOSE = "close_chat";
    public final static String DEL_CHAT = "delete_chat";
    public final static String TOUSU = "tousu";
    public final static String FRIEND_ALIAS = "friend_alias";
    public final static String CONTACT_LIST = "CONTACT_LIST";
    public final static String SUPPORT_SERVICE = "support_service";    //支持的服务
    public final static String SERVICE_MONEY = "support_money";        //服务对应的价格
    public final static String SERVICE_ITEM = "support_item";       //服务对应的项目
    public final static String SHOW_INFO = "show_info";      //是否展示经纪人或店铺的信息

    //**********************************************************************************************************
    public static final String PARTNERID = "YOUR_WECHAT_PARTNER_ID";        //微信支付商户号
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";		   	    //微信appid
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";				//QQ分享的APPID
    public static final String LATITUDE="Latitude";		   					//纬度
    public static final String LONGITUDE="Longitude";						//经度
    public static final int COUNT_ITEM=20;
    public static final int MAP_POI_RADIO=3000;				  				//地图找房半径  单位:米

    //地图默认加载位置
    public static final String LAT="39.960107";
    /**
     * Like LAT above, kept as a decimal string, so a caller that needs a number has to parse it
     * first.
     */
    public static final String LOG="116.468304";
    public static final String MOBILE = "MOBILE";
    public static final String MSG = "HELLO WORLD";


    /**
     * UPDATE starts at 0 and, like the keys below it, is not final.
     */
    public static int UPDATE = 0;
    public static String HOUSE_READED = "house_readed";        //已经读取过的房源id集合
    public static String HOUSE_ITEM_READED = "house_item_readed";        //已经读取过房源item的id集合
    public static String HOUSE_RELEASE_DRAFT = "house_release_draft";    //房源草稿箱
    public static String LICENSE_PHONE = "license_phone";		        //执照联系电话
}
