/*
 * Wraps the house-listing, brokerage, collection and password endpoints as static methods that
 * send requests and deliver their results asynchronously. Most methods build a fresh RequestParam,
 * send it through the shared OKClient as a GET, POST, PUT or DELETE, and pass an anonymous
 * SimpleNetCallback built around the caller's RequestCallback. That subclass overrides onSuccess
 * to read one field of the response JSON, usually "data", and convert it with fastjson into entity
 * objects before forwarding them. Credentials come either from arguments or from
 * UserInfoValue.get(), so a user's token must be stored there before the methods that read it are
 * called.
 */
package com.dalvobex.business.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.entity.RecommendVo;
import com.dalvobex.business.entity.entity_house.BrokerBean;
import com.dalvobex.business.entity.entity_house.BrokerHouse;
import com.dalvobex.business.entity.entity_house.BusinessBean;
import com.dalvobex.business.entity.entity_house.BuzSpcListBean;
import com.dalvobex.business.entity.entity_house.CityAreaBean;
import com.dalvobex.business.entity.entity_house.ExpressBean;
import com.dalvobex.business.entity.entity_house.HouseDetailEntity;
import com.dalvobex.business.entity.entity_house.HouseName;
import com.dalvobex.business.entity.entity_house.HouseProHint;
import com.dalvobex.business.entity.entity_house.HouseProInfo;
import com.dalvobex.business.entity.entity_house.Manage;
import com.dalvobex.business.entity.entity_house.ProType;
import com.dalvobex.business.entity.entity_house.Release;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.base_net.Client.RequestCallback;
import com.dalvobex.business.net.base_net.Client.SimpleNetCallback;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.util.DLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class ClientHouse {
    /**
     * One OKClient over one OkHttpClient, created when the class loads and shared by every request
     * below, so all calls go through the same client instance.
     */
    private static OKClient client = new OKClient(new OkHttpClient());

    /**
     * 发布&新增房源1
     *
     * @param context
     * @param p
     * @param callback
     */
    public static void House_Release(Context context, RequestParam p, final RequestCallback<List<Release.DataEntity>> callback) {
        // Writes the token into the caller's own RequestParam, so the same object carries
        // access_token after this call; any other keys the caller set are sent unchanged.
        p.add("access_token", UserInfoValue.get().access_token);
        // Goes to Const.House_Type, not a release endpoint; the reply is read as a list of
        // Release.DataEntity.
        client.get(Const.House_Type, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // jo.getString throws if the response has no "data" key, and the exception
                    // leaves onSuccess before callback.onSuccess runs.
                    List<Release.DataEntity> info = JSON.parseArray(jo.getString("data"), Release.DataEntity.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 项目类型d
     *
     * @param context
     * @param houseType
     * @param callback
     */
    public static void House_ProType(final Context context, String houseType, RequestCallback<List<ProType.DataEntity>> callback) {
        RequestParam p = new RequestParam();
        p.add("houseType", houseType);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accId", UserInfoValue.get().accid);
        // Sends houseType together with the stored user's token and accid, so this lookup depends
        // on UserInfoValue being filled and not on arguments alone.
        client.get(Const.House_ProType2, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<ProType.DataEntity> info = JSON.parseArray(jo.getString("data"), ProType.DataEntity.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 城市区域Id
     *
     * @param context
     * @param access_token
     * @param cityId
     * @param callback
     */
    public static void House_CityArea(final Context context, String access_token, String cityId, RequestCallback<List<CityAreaBean.DataEntity>> callback) {
        // Unlike House_ProType, the token here is passed in by the caller rather than read from
        // UserInfoValue.
        RequestParam p = new RequestParam();
        p.add("access_token", access_token);
        p.add("cityId", cityId);
        client.get(Const.House_CityArea, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<CityAreaBean.DataEntity> info = JSON.parseArray(jo.getString("data"), CityAreaBean.DataEntity.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 获取商圈Id
     *
     * @param context
     * @param access_token
     * @param areaId
     * @param callback
     */
    public static void House_Business(final Context context, String access_token, String areaId, RequestCallback<List<BusinessBean.DataEntity>> callback) {
        // Takes an areaId, such as one returned by House_CityArea, and lists the business entries
        // for that area.
        RequestParam p = new RequestParam();
        p.add("access_token", access_token);
        p.add("areaId", areaId);
        client.get(Const.House_Business, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<BusinessBean.DataEntity> info = JSON.parseArray(jo.getString("data"), BusinessBean.DataEntity.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 房源管理
     */
    public static void House_Manage(Context context, String accId, String access_token, int pg, RequestCallback<List<Manage.DataEntity>> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", accId);
        p.add("access_token", access_token);
        // The page number is sent as text, so pg 3 becomes "3"; no page size is sent, so the
        // server's default applies.
        p.add("pg", pg + "");
        client.get(Const.House_Manage, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<Manage.DataEntity> info = JSON.parseArray(jo.getString("data"), Manage.DataEntity.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 房源删除
     */
    public static void House_Delete(Context context, String id, String access_token, RequestCallback<JSONObject> callback) {
        RequestParam p = new RequestParam();
        p.add("id", id);
        p.add("access_token", access_token);
        // Sent as a DELETE; the raw response JSON is forwarded unparsed, so the caller reads any
        // fields it needs.
        client.delete(Const.House_Delete, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(jo);
                }
            }
        });
    }

    /**
     * 房源刷新
     */
    public static void House_Refresh(Context context, String id, String access_token, RequestCallback<String> callback) {
        RequestParam p = new RequestParam();
        p.add("id", id);
        p.add("access_token", access_token);
        // A PUT to the refresh endpoint; only the "count" field of the reply reaches the caller.
        client.put(Const.House_Refresh, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // getString returns the value as text, so a numeric count of 4 arrives as "4";
                    // a missing "count" key throws instead.
                    String count = jo.getString("count");
                    callback.onSuccess(count);
                }
            }
        });
    }

    /**
     * 房源下架/上架
     */
    public static void House_State(Context context, String id, String access_token, String ulstate, RequestCallback<JSONObject> callback) {
        RequestParam p = new RequestParam();
        p.add("id", id);
        p.add("access_token", access_token);
        // ulstate carries the listing/delisting state as given by the caller; this method passes
        // it through without checking its value.
        p.add("ulstate", ulstate);
        client.put(Const.House_State, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(jo);
                }
            }
        });
    }

    /**
     * 房源项目名称＆找盘
     */
    public static void House_ProName(final Context context, String keyword, String access_token, String accId, RequestCallback<List<HouseName.DataEntity>> callback) {
        RequestParam p = new RequestParam();
        p.add("keyword", keyword);
        p.add("access_token", access_token);
        p.add("accId", accId);
        // Searches by keyword for the given account; the matches arrive as HouseName.DataEntity
        // items.
        client.get(Const.House_ProName, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<HouseName.DataEntity> info = JSON.parseArray(jo.getString("data"), HouseName.DataEntity.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 新增／修改 房源－自动获取（得到对应地址，配套设置等）
     */
    public static void House_ProHint(final Context context, String communityId, String access_token, RequestCallback<HouseProHint.DataEntity> callback) {
        RequestParam p = new RequestParam();
        p.add("communityId", communityId);
        p.add("access_token", access_token);
        client.get(Const.House_ProHint, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // parseObject, not parseArray: "data" here is one object, the auto-filled
                    // details for the chosen communityId.
                    HouseProHint.DataEntity info = JSON.parseObject(jo.getString("data"), HouseProHint.DataEntity.class);
                    callback.onSuccess(info);
                }
            }
        });

    }

    /**
     * 项目信息
     */
    public static void House_ProInfo(final Context context, String id, String access_token, RequestCallback<HouseProInfo.DataEntity> callback) {
        // Looks up one project by id and returns it as a single HouseProInfo.DataEntity.
        RequestParam p = new RequestParam();
        p.add("id", id);
        p.add("access_token", access_token);
        client.get(Const.House_ProInfo, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    HouseProInfo.DataEntity info = JSON.parseObject(jo.getString("data"), HouseProInfo.DataEntity.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /*
    用户输入被推荐人手机号，判断电话号码是否为商房邦用户
     */
    public static void Recommend(final Context context, String accid, String access_token, String mobile, RequestCallback<List<RecommendVo.DataEntity>> callback) {
        // Sends the recommended person's mobile number with the caller's accid and token under the
        // lowercase key "accid".
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);
        p.add("mobile", mobile);

        // The reply's "data" is read as a list; an empty list is how the caller can tell no
        // matching user was returned.
        client.get(Const.Recommends, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<RecommendVo.DataEntity> info = JSON.parseArray(jo.getString("data"), RecommendVo.DataEntity.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 判断用户输入的原密码是否正确
     *
     * @param context
     * @param pwd
     * @param accid
     * @param access_token
     * @param callback
     */
    public static void Update_OldPwd(final Context context, String pwd, String accid, String access_token, RequestCallback<String> callback) {
        RequestParam p = new RequestParam();
        p.add("pwd", pwd);
        p.add("accid", accid);
        p.add("access_token", access_token);

        // Sent as a PUT with the entered old password; the result passed on is the server's "msg"
        // text, not a boolean.
        client.put(Const.Update_OldPwd, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // Only "msg" is forwarded; any status code in the reply is left to
                    // SimpleNetCallback and does not reach this override.
                    String count = jo.getString("msg");
                    callback.onSuccess(count);
                }
            }
        });
    }

    /**
     * 修改密码
     *
     * @param context
     * @param pwd
     * @param pwd1
     * @param pwd2
     * @param accid
     * @param access_token
     * @param callback
     */
    public static void Update_MdfPwd(final Context context, String pwd, String pwd1, String pwd2, String accid, String access_token, RequestCallback<String> callback) {
        RequestParam p = new RequestParam();
        p.add("pwd", pwd);
        p.add("pwd1", pwd1);
        p.add("pwd2", pwd2);
        p.add("accid", accid);
        p.add("access_token", access_token);
        // Both new-password fields pwd1 and pwd2 are sent as given; this method does not compare
        // them, so any match check happens before the call or on the server.
        client.put(Const.Update_MdfPwd, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    String count = jo.getString("msg");
                    callback.onSuccess(count);
                }
            }
        });
    }

    /**
     * Page size for the broker and entrust lists below; it is public, static and not final, and
     * each of those methods reads it when called, so changing it alters the page size of later
     * requests.
     */
    public static int BROKER_PS = 12;

    /**
     * 获取活跃委托经纪人
     *
     * @param context
     * @param accid
     * @param access_token
     * @param pg
     * @param active       参数活跃度 1(超级活跃) 2(活跃) 3（新晋委托）
     * @param callback
     */
    public static void getActiveBroker(final Context context, String accid, String access_token, int pg, int active, RequestCallback<List<BrokerBean>> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);
        p.add("pg", pg + "");
        // With BROKER_PS at 12, page 2 asks for the 13th to 24th entries, sent as pg "2" and ps
        // "12".
        p.add("ps", BROKER_PS + "");
        p.add("active", active + "");
        // Logs the full request URL with the token masked as "***"; the other parameters appear in
        // clear text.
        DLog.log("3.21.2@@loadData:" + Const.House_Broker_Active + "?accid=" + accid + "&access_token=***" + "&pg=" + pg + "&ps=" + BROKER_PS + "&active=" + active);
        client.get(Const.House_Broker_Active, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // The success log line is written after callback.onSuccess returns, so an
                    // exception thrown by the caller's handler skips it.
                    List<BrokerBean> info = JSON.parseArray(jo.getString("data"), BrokerBean.class);
                    callback.onSuccess(info);
                    DLog.log("3.21.2获取委托人成功，返回数据");
                }
            }
        });
    }

    /**
     * 获取自己的委托房源
     *
     * @param context
     * @param accId
     * @param access_token
     * @param pg
     * @param callback
     */
    public static void getBrokerHouse(final Context context, String accId, String access_token, int pg, RequestCallback<Map<String, String>> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", accId);
        p.add("access_token", access_token);
        p.add("pg", pg + "");
        p.add("ps", BROKER_PS + "");
        DLog.log("12.1@@获取委托房源loadData:" + Const.House_Get + "?accId=" + accId + "&access_token=***" + "&pg=" + pg + "&ps=" + BROKER_PS);
        client.get(Const.House_Get, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // remainder and entrustCount are read with getInt, so a missing or non-numeric
                    // field throws before any part of the map is built.
                    int remainder = jo.getInt("remainder");//剩余可委托次数
                    int entrustCount = jo.getInt("entrustCount");//现有委托数
                    List<BrokerHouse> info = JSON.parseArray(jo.getString("data"), BrokerHouse.class);
                    // The three results are packed into a string map so they fit the single
                    // RequestCallback type; for remainder 5 and entrustCount 2 the map holds "5",
                    // "2" and the list under "info".
                    Map<String,String> map = new HashMap<>();
                    map.put("remainder",remainder+"");
                    map.put("entrustCount",entrustCount+"");
                    // The parsed BrokerHouse list is serialized back to JSON text, so the caller
                    // has to parse "info" again to get objects.
                    map.put("info",JSON.toJSONString(info));
                    callback.onSuccess(map);
                }
            }
        });
    }

    /**
     * 获取自己的委托房源的历史
     *
     * @param context
     * @param accId
     * @param access_token
     * @param pg
     * @param callback
     */
    public static void getBrokerHouseHistory(final Context context, String accId, String access_token, int pg, RequestCallback<List<BrokerHouse>> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", accId);
        p.add("access_token", access_token);
        p.add("pg", pg + "");
        p.add("ps", BROKER_PS + "");
        DLog.log("12.3@@获取委托历史记录loadData:" + Const.House_Releases_History + "?accId=" + accId + "&access_token=***" + "&pg=" + pg + "&ps=" + BROKER_PS);
        client.get(Const.House_Releases_History, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<BrokerHouse> info = JSON.parseArray(jo.getString("data"), BrokerHouse.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 发布委托房源给 经纪人
     *
     * @param context
     * @param accId
     * @param access_token
     * @param aAccId
     * @param houseId
     * @param callback
     */
    public static void releaseEntrustBroker(final Context context, String accId, String access_token, String aAccId, String houseId, RequestCallback<JSONObject> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", accId);
        p.add("aAccId", aAccId);
        p.add("houseId", houseId);
        p.add("access_token", access_token);
        DLog.log("12.2-doPost@@发布委托loadData:" + Const.House_Release_New + "?accId=" + accId + "&access_token=***" + "&houseId=" + houseId + "&aAccId=" + aAccId);
        // A POST that sends the house id and the receiving broker's account id aAccId alongside
        // the sender's accId.
        client.post(Const.House_Release_New, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // The callback fires only when the body's "code" equals 200; for any other
                    // code this override returns without calling the callback, and getInt throws
                    // if "code" is absent.
                    if (jo.getInt("code") == 200) {
                        callback.onSuccess(jo);
                    }
                }
            }
        });
    }

    /**
     * "发布委托" 状态
     *
     * @param context
     * @param accId
     * @param access_token
     * @param pg
     * @param type         类型  0.全部 1.发布记录 2.委托流程
     * @param ps
     * @param callback
     */
    public static void getNewBrokerHouse(final Context context, String accId, String access_token, int pg, int type, int ps, RequestCallback<List<ExpressBean>> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", accId);
        p.add("access_token", access_token);
        p.add("pg", pg + "");
        // type selects the record set: 0 all, 1 release records, 2 entrust process; the page size
        // comes from the ps argument instead of BROKER_PS.
        p.add("type", type + "");
        p.add("ps", ps + "");
        DLog.log("12.4@@获取委托历史记录loadData:" + Const.House_Releases_NEW_History + "?accId=" + accId + "&access_token=***" + "&pg=" + pg + "&ps=4");
        client.get(Const.House_Releases_NEW_History, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<ExpressBean> info = JSON.parseArray(jo.getString("data"), ExpressBean.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 获取商圈
     *
     * @param context
     * @param cityId
     * @param page
     * @param houseType2
     * @param callback
     */
    public static void getBuzSpcList(final Context context, String cityId, int page, int houseType2, RequestCallback<List<BuzSpcListBean>> callback) {
        RequestParam p = new RequestParam();
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("pg", page + "");
        p.add("cityId", cityId);
        // Fixed page size of 20; houseType2 narrows the listing for the given city.
        p.add("ps", 20 + "");
        p.add("houseType2", houseType2 + "");
        // Each element of "data" becomes a BuzSpcListBean, and the list is delivered in server
        // order.
        client.get(Const.BUZ_SPC_LIST, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<BuzSpcListBean> info = JSON.parseArray(jo.getString("data"), BuzSpcListBean.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 发布/修改车位出租
     */
    public static void releaseParking(String id, String contacts, String phone, String address, int type, String communityId, String title,
                                      String trade, String cityId
            , String areaId, String businessId, String summary, String headline, String position,
                                      String price, String priceUnit, RequestCallback<?> callback) {
        RequestParam p = new RequestParam();
        p.add("id", id);
        // Token and account come from the stored user, so only the listing fields are taken from
        // the arguments.
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accId", UserInfoValue.get().accid);

        // houseType2 is always "41" for parking, while houseType1 below tells the two sub-types
        // apart.
        p.add("houseType2", "41");
        // type 1 sends houseType1 "4.1"; any other value, for example 0 or 2, sends "4.2".
        if (type == 1) {
            p.add("houseType1", "4.1");
        } else {
            p.add("houseType1", "4.2");
        }
        p.add("communityId", communityId);
        p.add("address", address);
        p.add("title", title);
        p.add("trade", trade);
        p.add("cityId", cityId);
        p.add("areaId", areaId);
        p.add("businessId", businessId);
        p.add("summary", summary);
        p.add("headline", headline);
        p.add("position", position);

        p.add("price", price);
        p.add("priceUnit", priceUnit);
        p.add("contacts", contacts);
        p.add("phone", phone);
        // Release and edit share this POST; the id parameter is what the request carries to tell
        // an edit of an existing listing from a new one.
        client.post(Const.House_Release, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // The response body is not passed on, and null is given to the callback, so
                    // success is the only information it receives.
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * 支持的服务
     *
     * @param context
     * @param callback
     */
    public static void supportService(Context context, RequestCallback<List<String>> callback) {
        RequestParam p = new RequestParam();
        p.add("access_token", UserInfoValue.get().access_token);
        client.get(Const.SUPPORT_SERVICE, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // "data" is read as a list of plain strings, one per supported service.
                    List<String> info = JSON.parseArray(jo.getString("data"), String.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 服务项
     */
    public static void serviceItem(Context context, RequestCallback<List<String>> callback) {
        RequestParam p = new RequestParam();
        p.add("access_token", UserInfoValue.get().access_token);
        client.get(Const.SERVICE_ITEM, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // Same decoding as supportService but against the service-item endpoint.
                    List<String> info = JSON.parseArray(jo.getString("data"), String.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 收藏房源列表
     */
    public static void houseCollection(Context context, int pg, RequestCallback<List<Manage.DataEntity>> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        // accId and fAccId both take the stored user's accid, so the list returned is that user's
        // own collection.
        p.add("fAccId", UserInfoValue.get().accid);
        // Fixed page size of 20; pg picks the page, so pg 2 covers items 21 to 40.
        p.add("ps", "20");
        p.add("pg", pg + "");
        p.add("access_token", UserInfoValue.get().access_token);
        client.get(Const.HOUSE_COLLECTION, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<Manage.DataEntity> info = JSON.parseArray(jo.getString("data"), Manage.DataEntity.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * 收藏房源
     *
     * @param houseId
     * @param callback
     */
    public static void houseCollect(Context context, String houseId, RequestCallback<?> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("houseId", houseId + "");
        // Adding a favourite is a POST to HOUSE_COLLECTION, the same URL that houseCollection
        // reads with GET and delCollect removes from with DELETE; only the verb tells the three
        // apart.
        client.post(Const.HOUSE_COLLECTION, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * 取消收藏
     *
     * @param houseId,callback
     */
    public static void delCollect(Context context, String houseId, RequestCallback<?> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("houseId", houseId + "");
        // Removal uses DELETE on the collection URL with the same accId, token and houseId keys as
        // houseCollect.
        client.delete(Const.HOUSE_COLLECTION, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });

    }

    /**
     * 房源举报
     *
     * @param houseId,callback
     */
    public static void houseJuBao(Context context, String houseId, String type, RequestCallback<?> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("houseId", houseId + "");
        // type is sent as given to classify the report; the callback receives null on success.
        p.add("type", type);
        client.post(Const.HOUSE_JUBAO, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * 房源详情
     *
     * @param houseId,callback
     */
    public static void houseDetail(Context context, String houseId, RequestCallback<HouseDetailEntity> callback) {
        RequestParam p = new RequestParam();
        p.add("accId", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("houseId", houseId + "");
        client.get(Const.HOUSE_DETAIL, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // "data" is one object parsed into HouseDetailEntity; a missing "data" key
                    // throws before the callback is reached.
                    HouseDetailEntity info = JSON.parseObject(jo.getString("data"), HouseDetailEntity.class);
                    callback.onSuccess(info);
                }
            }
        });
    }

}
