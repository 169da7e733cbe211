/*
 * Wraps the moment, comment, like, collect, member and region endpoints as static methods that
 * each fill a RequestParam, send it through one shared OKClient, and pass the outcome to a
 * RequestCallback. Most methods read the current account id or access token from UserInfoValue
 * when they are called, so that user state must be set before use. On success, the "data" field of
 * the response is parsed with fastjson into entity objects or lists, or the whole JSONObject is
 * passed on unchanged. Every success handler does nothing when the callback is null, and paged
 * requests share the fixed page size from getPs.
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

public class ImomClient {
    /**
     * One OKClient over a single OkHttpClient, created when the class loads and shared by every
     * static method here.
     */
    private static OKClient client = new OKClient(new OkHttpClient());

    /**
     * Key of the response field that holds the payload; getProSort, choiceCity and getCityWithPro
     * use the same literal "data" directly instead of this field.
     */
    private static String DATA = "data";

    /**
     * Page size sent as "ps" by the paged requests, kept as text like every other RequestParam
     * value (page numbers are also turned into text with pg + "").
     */
    private static String getPs() {
        return "20";
    }

    /**
     * 说说
     * 获取自己/它人的说说
     * filterMode 过滤模式（1：我的说说，2：它人说说，3:同城说说，4：附近说说，5：热门说说）
     */
    public static void mineImoment(String fuid, int pg, RequestCallback<List<Imoment>> callback) {
        // Filter mode "1" sends fuid as fAccId and leaves every other filter empty, including the
        // map box, so only the page number narrows the result.
        imomentCiKe(fuid, "1", "", "", "", pg, "", "", "", "", callback);
    }

    public static void cityImoment(String city, int pg, RequestCallback<List<Imoment>> callback) {
        // Filter mode "3" with only the city name set; cityId and the box corners go out empty.
        imomentCiKe("", "3", "", city, "", pg, "", "", "", "", callback);
    }

    /**
     * Sends a PUT to COMMON_MOMENTS, the same path putCommomMoments uses, with the location fields
     * of moment mid and parentType fixed to "moment". On success the callback receives null rather
     * than the response body.
     */
    public static void setImomLocation(String mid, String cityName, String lat, String lon, String address, final RequestCallback<Object> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("mid", mid);
        p.add("city", cityName);
        p.add("lat", lat);
        p.add("lon", lon);
        p.add("address", address);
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
     * 说说(详细)
     * 获取自己/它人的说说
     *
     * @param fAccId        粉丝账号（可空；fAccId仅filterMode=1时有效）
     * @param filterMode    过滤模式
     * @param mapLevel      地图级别（用于计算以自己所在城市的行政级别）
     * @param cityId        城市Id（用于计算以指定城市为中心，默认的数据搜索范围(local、city、province、country)）
     * @param tr_lat        搜索框右上角纬度（可空）
     * @param callback
     */
    public static void imomentCiKe(String fAccId, String filterMode, String mapLevel, String city, String cityId, int pg, String tr_lon, String tr_lat, String bl_lon, String bl_lat, final RequestCallback<List<Imoment>> callback) {
        // Every key is added even when its value is empty, so callers pass "" for unused filters,
        // as mineImoment and cityImoment do, and the request always carries the full set of keys.
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("fAccId", fAccId);
        p.add("filterMode", filterMode);
        p.add("mapLevel", mapLevel);
        p.add("city", city);
        p.add("cityId", cityId);
        p.add("top_right_lon", tr_lon);
        p.add("top_right_lat", tr_lat);
        p.add("bottom_left_lon", bl_lon);
        p.add("bottom_left_lat", bl_lat);
        p.add("pg", pg + "");
        p.add("ps", getPs());
        client.get(Const.IMOMENT_CIKE, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // The "data" array becomes a list of Imoment; parsing runs only when a
                    // callback exists to receive it.
                    List<Imoment> info = JSON.parseArray(jo.getString(DATA), Imoment.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 说说(简要)
     * 获取自己/它人的说说
     *
     * @param zoom          地图级别（用于计算以自己所在城市的行政级别）
     * @param cityId        城市Id
     * @param filterMode    过滤模式
     * @param tr_lat        右上角纬度（可空）
     * @param tr_lon        搜索框右上角经度（可空，小于0时不限范围）
     * @param bl_lat        搜索框左下角纬度（可空）
     * @param bl_lon        搜索框左下角经度（可空）
     * @param callback
     */
    public static void iMomentCiDi(String faccid, float zoom, String cityName, String cityId, int filterMode, double tr_lon, double tr_lat, double bl_lon, double bl_lat, final RequestCallback<IMomentMap> callback) {
        // Unlike imomentCiKe, this takes typed values and decides from filterMode which keys to
        // send, building a single IMomentMap instead of a list.
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("filterMode", filterMode + "");
        // fAccId is only sent for filter mode 1; in any other mode faccid is ignored.
        if (filterMode == 1) {
            p.add("fAccId", faccid);
        }
        // A zoom of 0 or less sends an empty mapLevel; a positive zoom such as 12.5f goes out as
        // "12.5".
        p.add("mapLevel", zoom > 0 ? zoom + "" : "");
        // City name and id are only sent for filter mode 3; other modes drop them entirely.
        if (filterMode == 3) {
            p.add("city", cityName);
            p.add("cityId", cityId);
        }
        // Only tr_lon is tested: when it is 0 or more all four corners are sent as numbers,
        // otherwise all four keys are sent empty. For example tr_lon = -1 clears the box even if
        // the other three corners hold real values. Either way the four keys are always present.
        if (tr_lon >= 0) {
            p.add("top_right_lon", tr_lon + "");
            p.add("top_right_lat", tr_lat + "");
            p.add("bottom_left_lon", bl_lon + "");
            p.add("bottom_left_lat", bl_lat + "");
        } else {
            p.add("top_right_lon", "");
            p.add("top_right_lat", "");
            p.add("bottom_left_lon", "");
            p.add("bottom_left_lat", "");
        }
        client.get(Const.IMOMENT_CIDI, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // Here "data" holds one object, parsed as IMomentMap, not an array.
                    IMomentMap info = JSON.parseObject(jo.getString(DATA), IMomentMap.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 获取说说/活动(详细)
     *
     * @param accId
     * @param mid
     * @param parentType
     * @param callback
     */
    public static void getCommonMoments(String accId, String mid, String parentType, final RequestCallback<CommonMoments> callback) {
        // The account id comes from the caller while the access token always comes from the
        // current UserInfoValue.
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("mid", mid);
        param.add("parentType", parentType);
        client.get(Const.COMMON_MOMENTS, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    CommonMoments commonMoments = JSON.parseObject(jo.getString(DATA), CommonMoments.class);
                    callback.onSuccess(commonMoments);
                }
            }
        });
    }
    /**
     * 取消收藏
     *
     * @param accId
     * @param collectId
     * @param parentType
     * @param callback
     */
    public static void deleteCommonMomentsCollect(String accId, String collectId, String parentType, RequestCallback<JSONObject> callback) {
        // Removes a collect with a DELETE on COMMON_MOMENTS_COLLECT; the raw response object is
        // handed to the callback.
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("collectId", collectId);
        param.add("parentType", parentType);
        client.delete(Const.COMMON_MOMENTS_COLLECT, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(jo);
                }
            }
        });
    }

    /**
     * 收藏
     *
     * @param accId
     * @param collectId
     * @param parentId
     * @param parentType
     * @param callback
     */
    public static void postCommonMomentsCollect(String accId, String collectId, String parentId, String parentType, RequestCallback<JSONObject> callback) {
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("collectId", collectId);
        param.add("parentId", parentId);
        param.add("parentType", parentType);
        // Same path as deleteCommonMomentsCollect; only the HTTP method, POST here against DELETE
        // there, separates adding a collect from removing it.
        client.post(Const.COMMON_MOMENTS_COLLECT, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(jo);
                }
            }
        });
    }

/**
 * 修改说说/精华/置顶/审核状态
 *
 * @param accId
 * @param mid
 * @param isEssence   是否精华（-1 时不传）
 * @param parentId
 * @param isTop       是否置顶
 * @param isApproved  是否审核（-1 时不传）
 * @param parentType
 * @param callback
 */
    public static void putCommomMoments(String accId, String mid, int isEssence, int isTop, int isApproved, String parentType, String parentId, RequestCallback<JSONObject> callback) {
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("mid", mid);
        // A value of -1 means the key is left out. isTop has no such check and is always sent. For
        // example isEssence -1, isTop 1, isApproved 0 sends isTop=1 and isApproved=0 with no
        // isEssence key.
        if (isEssence != -1) {
            param.add("isEssence", isEssence + "");
        }
        param.add("isTop", isTop + "");
        if (isApproved != -1) {
            param.add("isApproved", isApproved + "");
        }
        param.add("parentType", parentType);
        param.add("parentId", parentId);
        // PUT on the same COMMON_MOMENTS path as setImomLocation; the fields present in the
        // request are what differ between the two calls.
        client.put(Const.COMMON_MOMENTS, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(jo);
                }
            }
        });
    }

    /**
     * 取消点赞(说说/评论/回复)
     *
     * @param mid        说说Id（回复时可空null
     * @param cid        评论Id，说说评论的Id可空null（回复赞时不可空；说说/评论赞时指被赞的说说Id或评论Id）
     * @param parentId    说说Id或者评论Id或回复Id
     * @param parentType
     * @param callback
     */
    public static void deleteCommomUp(String accId, String mid, String cid, String parentId, String parentType, RequestCallback<JSONObject> callback) {
        // Null ids are left out of the request rather than sent empty, while parentType is always
        // added; no access token is attached on this path.
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        if (mid != null) {
            param.add("mid", mid);
        }
        if (cid != null) {
            param.add("cid", cid);
        }
        if (parentId != null) {
            param.add("parentId", parentId);
        }
        param.add("parentType", parentType);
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
     * 点赞(说说/评论/回复)
     *
     * @param mid       说说Id（回复时可空
     * @param cid       评论Id，说说评论的Id可空null（回复赞时不可空；说说/评论赞时指被赞的说说Id或评论Id）
     * @param parentId   说说Id或者评论Id或回复Id
     * @param parentType
     * @param callback
     */
    public static void postCommonUp(String accId, String mid, String cid, String parentId, String authorAccId, String parentType, RequestCallback<JSONObject> callback) {
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        if (mid != null) {
            param.add("mid", mid);
        }
        if (cid != null) {
            param.add("cid", cid);
        }
        if (parentId != null) {
            param.add("parentId", parentId);
        }
        // authorAccId is always added, even when null, unlike the three optional ids above.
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
     * 删除回复
     *
     * @param accId
     * @param dcId
     * @param mid
     * @param parentId
     * @param parentType
     * @param callback
     */
    public static void deleteCommonComment(String accId, String dcId, String mid, String parentId, String parentType, RequestCallback<JSONObject> callback) {
        // Every field is added as given, with no null or empty checks, together with the current
        // user's token.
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

    /**
     * 获取评论
     *
     * @param accId
     * @param pg
     * @param mid
     * @param parentType
     * @param callback
     */
    public static void getCommonMoment(String accId, int pg, String mid, String parentType, final RequestCallback<List<MyComment>> callback) {
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("mid", mid);
        param.add("pg", pg + "");
        param.add("ps", getPs());
        param.add("parentType", parentType);
        // The comment list is paged with the caller's page number and the fixed ps of 20.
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


    /**
     * @param accId            评论 账号
     * @param mid
     * @param content
     * @param replyAccId       空null或者被回复账号
     * @param authorAccId
     * @param callback
     */
    public static void postCommonComment(String accId, String mid, String content, String replyAccId, String authorAccId, final RequestCallback<String> callback) {
        // Values that Tool.isEmptyStr reports as empty are left out, except replyAccId, which is
        // always present and sent as "" when missing. Neither an access token nor a parentType is
        // sent on this path.
        RequestParam param = new RequestParam();
        if (!Tool.isEmptyStr(accId))
            param.add("accId", accId);
        if (!Tool.isEmptyStr(mid))
            param.add("mid", mid);
        if (!Tool.isEmptyStr(content))
            param.add("content", content);
        if (Tool.isEmptyStr(replyAccId) == false) {
            param.add("replyAccId", replyAccId);
        } else {
            param.add("replyAccId", "");
        }
        if (!Tool.isEmptyStr(authorAccId))
            param.add("authorAccId", authorAccId);
        client.post(Const.COMMON_COMMENT, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // Only the cid field of the CommentCid parsed from "data" reaches the
                    // callback, not the whole response.
                    CommentCid cidBean = JSON.parseObject(jo.getString(DATA), CommentCid.class);
                    callback.onSuccess(cidBean.cid);
                }
            }
        });
    }


    /**
     * 取消订阅好友
     *
     * @param collectId
     * @param callback
     */
    public static void delAttent(String collectId,String parentType, RequestCallback<?> callback) {
        // The account is always the current user's. Because the callback type is a wildcard, null
        // is the only argument onSuccess can take, so the caller learns only that the delete
        // succeeded.
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("collectId", collectId);
        p.add("parentType",parentType);
        client.delete(Const.COMMON_COLLECT, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * 删除说说
     *
     * @param mid
     * @param parentId
     * @param parentType
     * @param callback
     */
    public static void deleteCommonMoments(String mid, String parentId, String parentType, RequestCallback<JSONObject> callback) {
        // Both account id and token come from UserInfoValue, so this always acts as the signed-in
        // user.
        RequestParam param = new RequestParam();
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
     * 订阅好友
     *
     * @param accId      申请账号
     * @param collectId
     * @param callback
     */
    public static void postFriendApply(String accId, String collectId, RequestCallback<JSONObject> callback) {
        // POST on COMMON_COLLECT with parentType fixed to "user"; delAttent removes entries on the
        // same path with DELETE and a caller-chosen parentType.
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("collectId", collectId);
        param.add("parentType", "user");
        client.post(Const.COMMON_COLLECT, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(jo);
                }
            }
        });
    }

    /**
     * 修改群组/个人user
     *
     * @param accId
     * @param parentId   用户或者群成员
     * @param fAccIds    逗号分隔
     * @param alias      群别名
     * @param state      状态（1.删除，2.屏蔽，0.正常）
     * @param callback
     */
    public static void putCommonMember(String accId, String parentId, String fAccIds, String alias,
                                       int position, int mute, int muteType, int state, String parentType, RequestCallback<JSONObject> callback) {
        // Each int option uses -1 to mean the key is not sent. For example position -1, mute -1,
        // muteType -1 and state 2 sends only state=2 of the four. alias is skipped only when null,
        // so an empty string is still sent, and fAccIds is always added.
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("parentId", parentId);
        if (position != -1) {
            param.add("position", position + "");
        }
        if (state != -1) {
            param.add("state", state + "");
        }
        if (mute != -1) {
            param.add("mute", mute + "");
        }
        if (muteType != -1) {
            param.add("muteType", muteType + "");
        }
        param.add("fAccIds", fAccIds);
        if (alias != null)
            param.add("alias", alias);
        param.add("parentType", parentType);
        client.put(Const.COMMON_MEMBER, param, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(jo);
                }
            }
        });
    }


    /**
     * 获取省市列表
     *
     * @param callback
     */
    public static void getProSort(RequestCallback<List<ProCityArea>> callback) {
        // Sends both the token and the current account id; choiceCity and getCityWithPro send only
        // the token.
        RequestParam p = new RequestParam();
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
     * 获取精选城市
     */
    public static void choiceCity(RequestCallback<List<CityData>> callback) {
        RequestParam p = new RequestParam();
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
     * 根据省份获取城市列表
     */
    public static void getCityWithPro(String proId, RequestCallback<List<ProCityArea.City>> callback) {
        RequestParam p = new RequestParam();
        p.add("access_token", UserInfoValue.get().access_token);
        // The province id chosen by the caller, presumably taken from a ProCityArea returned by
        // getProSort.
        p.add("provinceId", proId);
        client.get(Const.GET_CITY_WITH_PRO, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // Entries are parsed as the nested ProCityArea.City type, not as ProCityArea.
                    List<ProCityArea.City> data = JSON.parseArray(jo.getString("data"), ProCityArea.City.class);
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * 获取群组/个人好友select
     *
     * @param accId
     * @param parentId
     * @param state    状态（0.正常,1.删除,2.屏蔽）
     * @param position
     * @param pg       页码，-1 时不分页
     * @param callback
     */
    public static void getCommonMember(String accId, String parentId, int state, int mute,
                                       int position, int pg, int muteType, String parentType, final RequestCallback<List<Member>> callback) {
        // The same -1 convention as putCommonMember applies to state, muteType, mute and position.
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("parentId", parentId);
        if (state != -1) {
            param.add("state", state + "");
        }
        if (muteType != -1) {
            param.add("muteType", muteType + "");
        }
        if (mute != -1) {
            param.add("mute", mute + "");
        }
        if (position != -1) {
            param.add("position", position + "");
        }
        // pg and ps are added together, so pg = -1 drops both keys and turns paging off; any other
        // value, including 0, sends pg with ps of 20.
        if (pg != -1) {
            param.add("ps", getPs());
            param.add("pg", pg + "");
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


    /**
     * 获取点赞人账户列表
     *
     * @param accId
     * @param mid
     * @param pg
     * @param parentType
     * @param callback
     */
    public static void getCommonUp(String accId, String mid, int pg, String parentType, final RequestCallback<List<Member>> callback) {
        // Lists the accounts that liked moment mid, paged with the fixed ps of 20.
        RequestParam param = new RequestParam();
        param.add("accId", accId);
        param.add("access_token", UserInfoValue.get().access_token);
        param.add("mid", mid);
        param.add("pg", pg + "");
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
     * 获取点赞人账户列表
     */
    public static void getCommonUp3(String cid, int pg,String parentType, final RequestCallback<List<Member>> callback) {
        // Same COMMON_UP path as getCommonUp but keyed by comment id cid, with the current user's
        // account id, no token and no ps.
        RequestParam param = new RequestParam();
        param.add("accId", UserInfoValue.get().accid);
        param.add("cid", cid);
        param.add("pg", pg + "");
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
