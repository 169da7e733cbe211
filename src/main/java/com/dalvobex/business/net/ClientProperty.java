package com.dalvobex.business.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.entity.entity_house.CityArea;
import com.dalvobex.business.entity.entity_house.CountCheck;
import com.dalvobex.business.entity.entity_house.Manage;
import com.dalvobex.business.entity.entity_house.ParkSpace;
import com.dalvobex.business.entity.entity_house.Property;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.base_net.Client.RequestCallback;
import com.dalvobex.business.net.base_net.Client.SimpleNetCallback;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.house_activity.HouseParkSelectInterface;
import com.dalvobex.business.ui.house_activity.HouseSelectInterface;

import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Property (listing) lists, search and the detail check. The callers build the filters; every call
 * adds access_token and accId of the logged-in user to the caller's RequestParam.
 */
public class ClientProperty {
    private static OKClient client = new OKClient(new OkHttpClient());

    /**
     * 房源列表. With a non-null select interface the top-level "sortData" (the filter menus) is
     * handed to it before the list goes to the callback.
     */
    public static void getCityList(Context context, RequestParam p, final HouseSelectInterface select, final RequestCallback<List<Property.DataEntity>> callback) throws JSONException {
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accId", UserInfoValue.get().accid);
        client.get(Const.House_xzl, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (select != null) {
                    select.selectData(JSON.parseObject(jo.getString("sortData"), Property.SortDataEntity.class));
                }
                if (callback != null) {
                    List<Property.DataEntity> list = JSON.parseArray(jo.getString("data"), Property.DataEntity.class);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * 商圈 of an area; row 0 stands for the whole area.
     */
    public static void getCityArea(Context context, String areaId, final RequestCallback<List<CityArea>> callback) {
        RequestParam p = new RequestParam();
        p.add("areaId", areaId);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accId", UserInfoValue.get().accid);
        client.get(Const.House_cityarea, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<CityArea> list = JSON.parseArray(jo.getString("data"), CityArea.class);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * 查看房源详情前的检查 (p: id). A refusal comes back as a state error with its msg.
     */
    public static void getCount(Context context, RequestParam p, final RequestCallback<CountCheck.DataEntity> callback) {
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accId", UserInfoValue.get().accid);
        client.get(Const.House_CheckCount, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    CountCheck.DataEntity data = JSON.parseObject(jo.getString("data"), CountCheck.DataEntity.class);
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * 搜索房源 (p: cityId, title, houseType1, page)
     */
    public static void searchHouse(Context context, RequestParam p, final RequestCallback<List<Property.DataEntity>> callback) {
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accId", UserInfoValue.get().accid);
        client.get(Const.House_search, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<Property.DataEntity> list = JSON.parseArray(jo.getString("data"), Property.DataEntity.class);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * 某用户的房源 (p: page, faccId)
     */
    public static void personHouse(Context context, RequestParam p, final RequestCallback<List<Manage.DataEntity>> callback) {
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accId", UserInfoValue.get().accid);
        client.get(Const.House_Person, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<Manage.DataEntity> list = JSON.parseArray(jo.getString("data"), Manage.DataEntity.class);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * 车位列表 and search. Like getCityList, a non-null select interface gets the top-level
     * "sortData" first.
     */
    public static void getParkingList(RequestParam p, final HouseParkSelectInterface select, final RequestCallback<List<ParkSpace.DataBean>> callback) throws JSONException {
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accId", UserInfoValue.get().accid);
        client.get(Const.House_PARKING, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (select != null) {
                    select.selectData(JSON.parseObject(jo.getString("sortData"), ParkSpace.SortDataBean.class));
                }
                if (callback != null) {
                    List<ParkSpace.DataBean> list = JSON.parseArray(jo.getString("data"), ParkSpace.DataBean.class);
                    callback.onSuccess(list);
                }
            }
        });
    }
}
