/*
 * Builds every server address used for requests as a static string, joined once when the class is
 * first initialized. HOME2 is the base, read from the api.home system property with a built-in
 * default. HOME adds the v1/ version segment, and nearly every field below appends a relative path
 * to HOME. Where several fields resolve to one path, the inline notes show the HTTP method as what
 * separates the uses.
 */
package com.dalvobex.business.net;

/**
 * All fields are public static and most are not final, so other code can reassign one; doing so
 * changes only that field, never the strings already built from it.
 */
public class Const {
    /**
     * Read once during class initialization; System.getProperty returns the default only when
     * api.home is unset. The value must end with a slash because paths are appended directly, so a
     * base ending in "/" plus "v1/" gives the versioned root.
     */
    public static String HOME2 = System.getProperty("api.home", "http://bapi.appserver.example/");

    /**
     * Must stay below HOME2: static fields initialize in textual order, so moving this line above
     * would join a null HOME2 and produce "nullv1/". Every field built from HOME depends in the
     * same way on sitting below this line.
     */
    public static String HOME = HOME2 + "v1/";

    /**
     * Built from HOME2, not HOME, so this image path sits outside the v1/ segment.
     */
    public static String Share = HOME2 + "images/log512x512.png";

    /**
     * A fixed absolute address that ignores api.home, so overriding the base leaves this page on
     * its default host.
     */
    public static String PURCHASE_AGREEMENT = "http://www.appserver.example/pay/index.html";
    //用户登录
    public static String LOGIN = HOME + "tokens";

    // 找回密码FIND_PWD
    public static String FIND_PWD = HOME + "users/pwd";

    // 注册
    public static String REGISTER = HOME + "users";

    /**
     * 发送验证码
     */
    public static String SEND_CODE = HOME + "verifycode";

    //获取用户信息
    public static String USER_INFO = HOME + "users";

    //更新用户信息
    public static String EDIT_USER_INFO = HOME + "users/info";

    //添加朋友
    public static String ADD_FRIEND = HOME + "applications";

    //搜索手机号码的用户
    public static String SEARCH_PHONE = HOME + "users/mobile";

    /**************************群组开始***************************/

    //转让群
    public static String TRANSFER_GROUP = HOME + "group/updateOwner";

    //编辑群
    public static String EDIT_GROUP = HOME + "group/update";

    //解散群
    public static String DISS_GROUP = HOME + "group";

    //踢出群
    public static String OUT_GROUP = HOME + "group/kick";

    //退出群1. 自动托管2，主动退出
    public static String QUIT_GROUP_AUTO = HOME + "group/quit";

    //接受邀请
    public static String ACCEPT_INVITATION = HOME + "group/agree";

    //拉人进群
    public static String PULL_GROUP = HOME + "group/adduser";

    /**
     * Differs from PULL_GROUP only by the trailing 2 in the path, so the two must not be swapped
     * when editing callers.
     */
    public static String NORMAL_PULL_GROUP = HOME + "group/adduser2";
    //创建群
    public static String CREATE_GROUP = HOME + "group";
    /**************************群组结束***************************/


    //修改好友昵称
    public static String UPDATE_FRIEND = HOME + "friends/alias";

    //删除好友
    public static String DELETE_FRIEND_APPLY = HOME + "applications";

    //删除好友
    public static String DELETE_FRIEND = HOME + "friends";

    //拉黑好友
    public static String AC_BLACK_LIST = HOME + "blacklist";

    //拉黑好友
    public static String BLACK_LIST = HOME + "blacklist";

    //好友列表
    public static String FriendList = HOME + "applications";

    //好友审核
    public static String VERIFY_FRIEND = HOME + "applications";

    /**
     * Same path as DELETE_FRIEND; the two fields are separate strings, so editing one does not
     * update the other.
     */
    public static String CONTACT = HOME + "friends";

    //获取我的所有群
    public static String MY_GROUP = HOME + "group/mine";

    //申请进群
    public static String APPLY_JOIN_GROUP = HOME + "group/apply";

    //通过群ID获取群信息
    public static String GROUP_INFO_USER = HOME + "group/info";

    //获取群成员
    public static String USER_OF_GROUP = HOME + "group/users";

    //修改群内昵称 POST
    public static String EDIT_NICK_NAME = HOME + "group/changeNick";

    //消息提醒
    public static String MSG_NOTICE = HOME + "group/changeMute";

    //公开群/私密群
    public static String ENABLE_PUBLIC = HOME + "group/enablePublic";

    //拉人进群验证
    public static String ENABLE_AUDIT = HOME + "group/enableAudit";
    //上传服务端 图片验证
    public static String VERIFY_IMG = HOME + "verify/imgs";

    /**
     * 修改密码
     */
    public static String Update_MdfPwd = HOME + "users/modifyPwd";

    /**
     * Person and group complaints use separate paths under complain/, and the group one ends in
     * term rather than group.
     */
    public static String COMPLAINT_PERSON = HOME + "complain/person";  //投诉人

    public static String COMPLAINT_GROUP = HOME + "complain/term";      // 投诉群
    //搜索群
    public static String SEARCH_GROUP = HOME + "group/search";
    //申请加群
    public static String APPLY_GROUP = HOME + "group/apply";

    /**
     * Lives under group/ while CONTACT and the other friend paths live under friends/, so the
     * prefix alone does not tell which area a field belongs to.
     */
    public static String GROUP_FRIEND = HOME + "group/friends";

    public static String EDIT_HEAD = HOME + "users/icon";

    /**
     * Under friends/ despite its name; the path, not the field name, decides which route is
     * called.
     */
    public static String STATISTICS = HOME + "friends/group";

    public static String IGNORE_ALL = HOME + "group/ignoreall";

    //应用市场
    public static String UPDATE_APP = HOME + "version";
    //客服小秘
    public static String CUMMUNE = HOME + "customcare";

    /**
     * Uses the mobile/ prefix, unlike SEARCH_PHONE, which is under users/.
     */
    public static String CHECK_PHONE = HOME + "mobile/check";

    /**
     * INVITE_URL and INVITE_URL_ZING point at different paths, h5/downurl and invite, and are not
     * interchangeable.
     */
    public static String INVITE_URL = HOME + "h5/downurl";

    public static String INVITE_URL_ZING = HOME + "invite";

    //获取地区信息
    public static String CITY = HOME + "city";

    //群活动
    public static String GROUP_ACT = HOME + "group/act";

    //群名片
    public static String GROUP_CARD = HOME + "group/card";

    //学校匹配等
    public static String SHOW_INFO = HOME + "verify/check";

    //找圈子
    public static String VERIFY = HOME + "verify";

    //推荐群
    public static String TUIJIAN_GROUP = HOME + "group/recommend";

    public static String FRIEND_DYNAMIC = HOME + "friends/log";

    /**
     * FRIEND_CONTACTS, SEARCH_FRIEND_CONTACTS and CONNECTION_PERSON share the friends/ prefix but
     * are three separate routes.
     */
    public static String FRIEND_CONTACTS = HOME + "friends/contacts";

    public static String SEARCH_FRIEND_CONTACTS = HOME + "friends/search";

    //手机联系人
    public static String CONNECTION_PERSON = HOME + "friends/more";

    //标签
    public static String LABEL_UDP = HOME + "friends/tag";

    //附近的人,群
    public static String NEARBY_PERSON = HOME + "loc/users";

    //上传位置
    public static String UPLOAD_LOC = HOME + "loc";

    //上传
    public static String UPLOAD_CONTACT = HOME + "user/contact";

    //推荐
    public static String Recommends = HOME + "friends/recommend";
    //修改密码
    public static String Update_OldPwd = HOME + "users/oldPwd";

    /**
     * 房源.
     */
    public static String House_Type = HOME + "house/type";// 新建发布售房和新建发布租房获取配置值
    /**
     * House_xzl is the bare house path, so the other house/ entries in this block are sub-paths of
     * it.
     */
    public static String House_xzl = HOME + "house";// 获取新增租客信息表、新增租客报备表配置值
    public static String House_cityarea = HOME + "house/business";// 获取商圈完整数据配置项
    /**
     * Carries its own version segment inside the path, on top of the v1/ already in HOME.
     */
    public static String House_ProType2 = HOME + "house/publish/v107";// 获取发布的房源类型
    /**
     * Differs from House_cityarea only in letter case and points at a different path, so the two
     * names are easy to confuse.
     */
    public static String House_CityArea = HOME + "house/cityArea";
    public static String House_Business = HOME + "house/businessSort";
    public static String House_Manage = HOME + "house/manage";
    public static String House_Delete = HOME + "house/delete";
    public static String House_Refresh = HOME + "house/refresh";
    public static String House_State = HOME + "house/state";
    public static String House_CheckCount = HOME + "house/check";
    public static String House_search = HOME + "house/search";
    public static String House_ProName = HOME + "house/searchcom";// 搜索楼盘名称
    public static String House_ProHint = HOME + "house/hint";
    public static String House_Release = HOME + "house/write";//发布二手房租房
    public static String House_ProInfo = HOME + "house/info";// 楼盘点评信息
    public static String House_Person = HOME + "house/user";
    public static String House_PARKING = HOME + "house/parking";

    public static String House_Release_Image = HOME + "house/img";//上传房源发布图片

    public static String House_Broker_Active = HOME + "agent";//认证中介 GET POST

    /**
     * House_Get and House_Release_New resolve to the identical entrust path; per the inline notes
     * the HTTP method selects listing, adding, editing or publishing.
     */
    public static String House_Get = HOME + "entrust";//获取全部委托列表    POST 新增出租委托列表
    // PUT  修改待办委托列表
    public static String House_Release_New = HOME + "entrust";//新发布非定向，定向租房委托 POST
    //作废历史委托列表接口
    public static String House_Releases_History = HOME + "entrust/history"; //PUT
    //统一获取委托列表
    public static String House_Releases_NEW_History = HOME + "entrust/list";  // GET

    public static String  BUZ_SPC_LIST = HOME + "house/service";// 获取特色服务标签

    /**
     * Each payment step has its own path, so creating, cancelling and resuming an order go through
     * separate routes.
     */
    public static String Account_getInfo = HOME + "product"; // 获取付费产品信息
    public static String Account_putInfo = HOME + "order";// 获取下单信息
    public static String Account_cancelOrder = HOME + "order/cancel"; //订单主动取消
    public static String Account_payAgain = HOME + "orderpay"; // 继续支付

    public static String SUPPORT_SERVICE = HOME + "house/service/support";

    public static String SERVICE_ITEM = HOME + "house/service/item";

    public static String HOUSE_COLLECTION = HOME + "house/collect";  //点击收藏的接口

    public static String HOUSE_JUBAO = HOME + "house/report"; // 房源公盘出租/出售新发布房源举报

    public static String HOUSE_DETAIL = HOME + "house/detail"; // 房源详情

    /**
     * The three third-party login fields share user/oauth/, with user singular, not the users/
     * used by REGISTER and USER_INFO.
     */
    public static String THIRD_LOGIN = HOME + "user/oauth/login";// 三方第三方登录接口

    public static String THIRD_LOGIN_CHECK_PHONE = HOME + "user/oauth/check";// 三方第三方登录接口

    public static String THIRD_LOGIN_BINE_USER = HOME + "user/oauth/bind";// 绑定用户

    public static String COMMON_MOMENTS_COLLECT = HOME + "common/moments/collect";//我发布/收藏的车客/系统动态

    public static String IMOMENT_CIDI = HOME + "moments/map";//车客、车帝

    /**
     * One of the few final fields, so unlike its neighbours it cannot be reassigned at run time.
     */
    public static final String IMOMENT_CIKE = HOME + "moments/list";//车客中更多动态

    /**
     * COMMON_MOMENTS and RELEASE_IMOM resolve to the same common/moments path.
     */
    public static String COMMON_MOMENTS = HOME + "common/moments";// 仅仅获取动态

    public static String SYS_COMPLAIN = HOME + "sys/complain";//系统动态投诉

    public static String RELEASE_IMOM = HOME + "common/moments";  // 发布车客

    public static String COMMON_UP = HOME + "common/up";//点赞	PUT

    public static String COMMON_COMMENT = HOME + "common/comment";//评论	POST

    public static String COMMON_COLLECT = HOME + "common/collect";//收藏动态	POST

    public static String COMMON_MEMBER = HOME + "common/member";//认证车主

    /**
     * Final like IMOMENT_CIKE; the province and city-list paths are single segments directly under
     * the v1 root.
     */
    public final static String GET_PROVINCE_SORT = HOME+ "allprovince";

    public final static String GET_CITY_WITH_PRO = HOME + "citylist";

    //获取城市（房源车源）
    public static String CHOICE_CITY = HOME + "allCitys";
}
