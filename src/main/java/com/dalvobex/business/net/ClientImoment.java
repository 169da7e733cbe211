/*
 * Wraps the moment, comment, like, member and region endpoints as static calls that return nothing
 * and report through a RequestCallback. Each method builds a RequestParam and sends it through the
 * one shared OKClient with the HTTP verb that endpoint expects. On success most of them parse the
 * response's "data" entry with fastjson into the entity type handed to the callback. The signed-in
 * account id and access token are read from UserInfoValue.get() at call time, so they reflect
 * whatever account is stored when the method runs. Several endpoints take more than one verb:
 * COMMON_MOMENTS takes PUT, GET and DELETE, COMMON_COMMENT takes DELETE, GET and POST, and
 * COMMON_UP takes POST, DELETE and GET.
 */
package com.dalvobex.business.net;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.entity.entity_imoment.CityData;
import com.dalvobex.business.entity.entity_imoment.CommentCid;
import com.dalvobex.business.entity.entity_imoment.CommonMoments;
import com.dalvobex.business.entity.entity_imoment.IMomentMap;
import com.dalvobex.business.entity.entity_imoment.Imoment;
import com.dalvobex.business.entity.entity_imoment.Member;
import com.dalvobex.business.entity.entity_imoment.MyComment;
import com.dalvobex.business.entity.entity_imoment.ProCityArea;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.base_net.Client.RequestCallback;
import com.dalvobex.business.net.base_net.Client.SimpleNetCallback;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.util.Tool;

import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class ClientImoment {

    /**
     * Single OKClient shared by every method of this class; it is built once, when the class
     * loads.
     */
    private static OKClient client = new OKClient(new OkHttpClient());

    /**
     * Key of the response entry holding the payload; several methods below spell the same key as
     * the literal "data".
     */
    private static String DATA = "data";

    /**
     * Page size sent as "ps" with paged list requests. getCommonMoment sends the same value 20
     * written inline, and getCommonUp3 sends no page size at all.
     */
    private static String getPs() {
        return "20";
    }

    //个人Imoment数据
    public static void mineImoment(String fuid, int pg, RequestCallback<List<Imoment>> callback) {
        // Delegates with filterMode "1" and the target account as fAccId. Map level, city, city id
        // and all four bounding-box coordinates are left empty, so only the person and the page
        // narrow the query.
        imomentCiKe(fuid, "1", "", "", "", pg, "", "", "", "", callback);
    }

    //某城市圈的Imoment数据
    public static void cityImoment(String city, int pg, RequestCallback<List<Imoment>> callback) {
        // Same delegation with filterMode "3" and the city name; fAccId and cityId are left empty.
        imomentCiKe("", "3", "", city, "", pg, "", "", "", "", callback);
    }

    //设置小黄点的经纬度
    public static void setImomLocation(String mid, String cityName, String lat, String lon, String address, RequestCallback<Object> callback) {
        // Writes a location onto an existing moment. The response body is ignored and success is
        // reported as null.
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("mid", mid);
        p.add("city", cityName);
        p.add("lat", lat);
        p.add("lon", lon);
        p.add("address", address);
        // The fixed parentType "moment" goes with this PUT to COMMON_MOMENTS, the same endpoint
        // getCommonMoments and deleteCommonMoments reach with GET and DELETE.
        p.add("parentType", "moment");
        client.put(Const.COMMON_MOMENTS, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * 获取蛙刻数据
     *
     * @param fAccId     查询某人蛙刻
     * @param filterMode 1 个人  3 城市
     * @param mapLevel   用来区分地图 缩放级别
     * @param city       城市 方便后台查询数据
     */
    public static void imomentCiKe(String fAccId,
                                   String filterMode,
                                   String mapLevel,
                                   String city,
                                   String cityId,
                                   int pg,
                                   String top_right_lon,
                                   String top_right_lat,
                                   String bottom_left_lon,
                                   String bottom_left_lat,
                                   RequestCallback<List<Imoment>> callback) {
        // Every parameter is added even when empty, so all twelve keys go out on each request. pg
        // is turned into text, so page 2 becomes "2", and ps is fixed at "20".
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("fAccId", fAccId);
        p.add("filterMode", filterMode);
        p.add("mapLevel", mapLevel);
        p.add("city", city);
        p.add("cityId", cityId);
        p.add("top_right_lon", top_right_lon);
        p.add("top_right_lat", top_right_lat);
        p.add("bottom_left_lon", bottom_left_lon);
        p.add("bottom_left_lat", bottom_left_lat);
        p.add("pg", "" + pg);
        p.add("ps", getPs());
        client.get(Const.IMOMENT_CIKE, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // If the "data" key is absent, getString throws, which leaves onSuccess
                    // through its throws clause. Nothing is parsed when callback is null.
                    List<Imoment> info = JSON.parseArray(jo.getString(DATA), Imoment.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 地图
     */
    public static void iMomentCiDi(String accId, float mapLevel, String city, String cityId, int filterMode, double top_right_lon, double top_right_lat, double bottom_left_lon, double bottom_left_lat, RequestCallback<IMomentMap> callback) {
        // Unlike imomentCiKe, this map query sends only the keys that fit the filter mode. The
        // accId parameter becomes fAccId, while the accId key always carries the stored account.
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("filterMode", "" + filterMode);
        // Mode 1 carries fAccId and mode 3 carries city and cityId; any other mode sends neither.
        if (filterMode == 1) p.add("fAccId", accId);
        // A zero or negative level is sent as an empty string. A positive float is formatted by
        // string concatenation, so 12.5f becomes "12.5" and 15f becomes "15.0".
        p.add("mapLevel", mapLevel > 0 ? "" + mapLevel : "");
        if (filterMode == 3) {
            p.add("city", city);
            p.add("cityId", cityId);
        }
        // Only top_right_lon decides whether a box is sent. With 116.4, all four corners go as
        // text such as "116.4". Any negative value, such as -1, sends all four keys empty,
        // whatever the other three coordinates hold.
        if (top_right_lon >= 0) {
            p.add("top_right_lon", "" + top_right_lon);
            p.add("top_right_lat", "" + top_right_lat);


            p.add("bottom_left_lon", "" + bottom_left_lon);
            p.add("bottom_left_lat", "" + bottom_left_lat);
        } else {
            p.add("top_right_lon", "");
            p.add("top_right_lat", "");


            p.add("bottom_left_lon", "");
            p.add("bottom_left_lat", "");
        }
        // The map payload is a single object, so parseObject is used here instead of parseArray.
        client.get(Const.IMOMENT_CIDI, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    IMomentMap info = JSON.parseObject(jo.getString(DATA), IMomentMap.class);
                    callback.onSuccess(info);
                }
            }
        });

    }

    public static void getCommonMoments(String accId,
                                        String mid,
                                        String parentType,
                                        RequestCallback<CommonMoments> callback) {
        RequestParam param = new RequestParam();
        // The account id here comes from the caller, while the token still comes from the stored
        // user.
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("mid", mid);
        param.add("parentType", parentType);
        client.get(Const.COMMON_MOMENTS, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // Parses the "data" entry into one CommonMoments object.
                    CommonMoments commonMoments = JSON.parseObject(jo.getString(DATA), CommonMoments.class);
                    callback.onSuccess(commonMoments);
                }
            }
        });
    }

    /**
     * 取消点赞
     *
     * @param accid 发起点赞的人的accid
     * @param mid   帖子id
     */
    public static void deleteCommomUp(String accid, String mid, String cid, String parentId, String parentType, RequestCallback<JSONObject> callback) {
        // A null mid, cid or parentId is left out, so only the ids the caller supplies are sent.
        // parentType is added unconditionally.
        RequestParam param = new RequestParam();
        param.add("accId", accid);
        if (mid != null) param.add("mid", mid);
        if (cid != null) param.add("cid", cid);
        if (parentId != null) param.add("parentId", parentId);
        param.add("parentType", parentType);
        // DELETE on COMMON_UP is the counterpart of postCommonUp's POST to the same endpoint. The
        // raw response is passed on.
        client.delete(Const.COMMON_UP, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(jo);
                }
            }
        });
    }

    /**
     * Uses the same optional-id rule as deleteCommomUp, plus authorAccId, which is added
     * unconditionally.
     */
    public static void postCommonUp(String accid, String mid, String cid, String parentId, String authorAccId, String parentType, RequestCallback<JSONObject> callback) {
        RequestParam param = new RequestParam();
        param.add("accId", accid);
        if (mid != null) param.add("mid", mid);
        if (cid != null) param.add("cid", cid);
        if (parentId != null) param.add("parentId", parentId);
        param.add("authorAccId", authorAccId);
        param.add("parentType", parentType);
        client.post(Const.COMMON_UP, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(jo);
                }
            }
        });
    }

    /**
     * Unlike the like calls, every id here, including dcId, is added unconditionally, whether null
     * or not.
     */
    public static void deleteCommonComment(String accId, String dcId, String mid, String parentId, String parentType, RequestCallback<JSONObject> callback) {
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("dcId", dcId);
        param.add("mid", mid);
        param.add("parentId", parentId);
        param.add("parentType", parentType);
        client.delete(Const.COMMON_COMMENT, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(jo);
                }
            }
        });
    }

    //评论列表
    public static void getCommonMoment(String accId,
                                       int pg,
                                       String mid,
                                       String parentType,
                                       RequestCallback<List<MyComment>> callback) {
        // Comment list request, paged with pg and a page size of 20.
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("mid", mid);
        param.add("pg", "" + pg);
        param.add("ps", "" + 20);
        param.add("parentType", parentType);
        client.get(Const.COMMON_COMMENT, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<MyComment> myCommentList = JSON.parseArray(jo.getString(DATA), MyComment.class);
                    callback.onSuccess(myCommentList);
                }
            }
        });
    }

    public static void postCommonComment(String accId, String mid, String content,
                                         String replyAccId, String authorAccId, RequestCallback<String> callback) {
        RequestParam param = new RequestParam();
        // Each field is added only when Tool.isEmptyStr says it has content, so empty values are
        // omitted rather than sent blank.
        if (!Tool.isEmptyStr(accId)) {
            param.add("accId", accId);
        }
        if (!Tool.isEmptyStr(mid)) {
            param.add("mid", mid);
        }
        if (!Tool.isEmptyStr(content)) {
            param.add("content", content);
        }
        // replyAccId is the exception: it is always sent, as an empty string when none is given.
        if (!Tool.isEmptyStr(replyAccId)) {
            param.add("replyAccId", replyAccId);
        } else {
            param.add("replyAccId", "");
        }

        if (!Tool.isEmptyStr(authorAccId)) {
            param.add("authorAccId", authorAccId);
        }
        client.post(Const.COMMON_COMMENT, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // Only the new comment's cid reaches the caller; the rest of the parsed
                    // CommentCid is dropped.
                    CommentCid cidBean = JSON.parseObject(jo.getString(DATA), CommentCid.class);
                    callback.onSuccess(cidBean.cid);
                }
            }
        });
    }

    public static void deleteCommonMoments(String mid, String parentId, String parentType, RequestCallback<JSONObject> callback) {
        RequestParam param = new RequestParam();
        // Deletes with the stored account and token rather than a caller-supplied account id.
        param.add("accId", UserInfoValue.get().accid);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("mid", mid);
        param.add("parentId", parentId);
        param.add("parentType", parentType);
        client.delete(Const.COMMON_MOMENTS, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(jo);
                }
            }
        });
    }


    /**
     * 省份排行
     */
    public static void getProSort(RequestCallback<List<ProCityArea>> callback) {
        RequestParam p = new RequestParam();
        // Takes no input; the stored token and account id are the only parameters.
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accId", UserInfoValue.get().accid);
        client.get(Const.GET_PROVINCE_SORT, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<ProCityArea> data = JSON.parseArray(jo.getString("data"), ProCityArea.class);
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * 推荐城市
     */
    public static void choiceCity(RequestCallback<List<CityData>> callback) {
        RequestParam p = new RequestParam();
        // Sends only the token, with no account id.
        p.add("access_token", UserInfoValue.get().access_token);
        client.get(Const.CHOICE_CITY, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<CityData> data = JSON.parseArray(jo.getString("data"), CityData.class);
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * 根据省份的id获取城市及城市ID
     */
    public static void getCityWithPro(String proId, RequestCallback<List<ProCityArea.City>> callback) {
        RequestParam p = new RequestParam();
        p.add("access_token", UserInfoValue.get().access_token);
        // The province id picks which cities come back. The list parses into the nested
        // ProCityArea.City type.
        p.add("provinceId", proId);
        client.get(Const.GET_CITY_WITH_PRO, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<ProCityArea.City> data = JSON.parseArray(jo.getString("data"), ProCityArea.City.class);
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * 成员列表，值为-1的参数不传
     */
    public static void getCommonMember(String accId,
                                       String parentId,
                                       int state,
                                       int mute,
                                       int position,
                                       int pg,
                                       int muteType,
                                       String parentType,
                                       RequestCallback<List<Member>> callback) {
        // Each int filter uses -1 to mean "not set" and is then omitted; other values go as text.
        // For example, state 0, mute -1 and position 2 send state "0" and position "2", with no
        // mute key.
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);

        param.add("parentId", parentId);
        if (state != -1) {
            param.add("state", "" + state);
        }
        if (muteType != -1) {
            param.add("muteType", "" + muteType);
        }
        if (mute != -1) {
            param.add("mute", "" + mute);
        }
        if (position != -1) {
            param.add("position", "" + position);
        }
        // A pg of -1 drops paging entirely, so neither pg nor ps is sent. Otherwise ps is "20".
        if (pg != -1) {
            param.add("ps", getPs());
            param.add("pg", "" + pg);
        }
        param.add("parentType", parentType);
        client.get(Const.COMMON_MEMBER, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<Member> data = JSON.parseArray(jo.getString(DATA), Member.class);
                    callback.onSuccess(data);
                }
            }
        });
    }

    public static void getCommonUp(String accId,
                                   String mid,
                                   int pg,
                                   String parentType,
                                   RequestCallback<List<Member>> callback) {
        // Reads the COMMON_UP list for mid as Member entries, with the page size from getPs().
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("mid", mid);
        param.add("pg", "" + pg);
        param.add("ps", getPs());
        param.add("parentType", parentType);
        client.get(Const.COMMON_UP, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<Member> data = JSON.parseArray(jo.getString(DATA), Member.class);
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Reads the same COMMON_UP list keyed by cid and the stored account. No token and no page size
     * are sent.
     */
    public static void getCommonUp3(String cid, int pg, String parentType, RequestCallback<List<Member>> callback) {
        RequestParam param = new RequestParam();
        param.add("accId", UserInfoValue.get().accid);
        param.add("cid", cid);
        param.add("pg", "" + pg);
        param.add("parentType", parentType);
        client.get(Const.COMMON_UP, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<Member> data = JSON.parseArray(jo.getString(DATA), Member.class);
                    callback.onSuccess(data);
                }
            }
        });
    }
}
