/*
 * Groups shared constants: string keys, action-like strings and int codes. Interface fields are
 * implicitly public static final. All of them are compile-time constants, so their values are
 * copied into the classes that use them, and changing one requires recompiling those classes.
 */
package com.dalvobex.business.entity.entity_imoment;

public interface CommentKey {
    String BROAD_CAST_SET_OWER = "com.sofang.imoment.buz.adapter.circletransferadapter";
    String STOR_FABU_POST = "stor_fabu_post";

    /**
     * Every int code in this interface is different (0x65, and 0x69 through 0x79), so a value
     * compared against them matches at most one. A new code has to avoid all of these values to
     * keep that true.
     */
    int REQUESTCODE_BG_CUT = 0x71;
    int REQUESTCODE_HEAD_CUT = 0x72;

    String FIRST_INTO_FINDO = "first_into_findo";
    String FIRST_INTO_TOPIC = "first_into_topic";
    int INTENT_PASS_NICK_CODE = 0x70;//设置社区昵称

    String STOR_GUANLI_CIRCLE = "stor_guanli_circle";
    String INTENT_LIST = "intent_list";
    /**
     * Joining two literals still gives a compile-time constant, so this split string behaves like
     * a single literal.
     */
    String BROAD_COMMUNITY_DATA = "com.sofang.imoment.buz.fragment" +
            ".fragment_community.CommunityFragment";

    String INTENT_TYPE = "type";

    int INTENT_SET_MEMBER_REQUCODE = 0x76;

    String BROAD_CCHANGE_DATA = "com.sofang.imoment.buz.activity." +
            "activity_imom.IMomentDetailActivity";
    int INTO_COMMUNITY__REQUESTCODE = 0x78;

    int FIND_TO_MANAGE = 0x79;

    int COMMUNITY_TO_SONLOACTION_REQUESTCODE = 0x77;

    String ADD_DEFALUE_INTEREST = "add_defalue_interest";

    int FINDO_TO_RELEAS_REQUEST = 0x75;

    int INTENT_PASS_CREATE_2_CHOICECITY_REQUEST = 0x6c;//选择省、市、区
    int INTENT_PASS_CREATE_CIRCLE_REQUEST = 0x74;
    int INTENT_PASS_CREATE_2_MAP_REQUEST = 0x6d;//从编辑页到选择位置界面
    int INTENT_PASS_FINDO_2_CHOICECITR_REQUESTCODE = 0x6e;
    int INTENT_PASS_CITYNAME_CODE = 0x65;//普通需求城市
    int INTENT_PASS_COMMUNITY_REQUESTCODE = 0x6b;//小区查询
    String INTENT_PASS_COMMUNITY_NICK_KEY = "intent_pass_community_nick_key";
    String SAVE_COMMUNITY_TEXT_KEY = "save_community_text_key";
    int INTENT_PASS_TABLE_CODE = 0x6a;//交易分类码
    int INTENT_PASS_ADD_SCHOOL_REQUEST_CODE = 0x69;//学校选择
    int INTENT_PASS_NAME_SET_CODE = 0x73;
    int INTENT_PASS_NAME_CODE = 0x6f;
    String INTENT_PASS_TABLE_NAME = "intent_pass_table_name";

    String FIND_CIRCLE_SORT = "find_circle_sort";//某圈的排序方式
    String FIND_TOP_POST_NUM = "find_top_post_num";
}
