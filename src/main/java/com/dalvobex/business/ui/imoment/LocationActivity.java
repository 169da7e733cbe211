/*
 * Lets the user pick a place from points of interest near the map center, or from a keyword search
 * around it. The first location fix centers the map, every map movement reverse-geocodes the new
 * center, and the search button runs a keyword search. Both kinds of lookup share one isLoading
 * gate and fill the same list. Tapping a row builds a JSON place. With type 1 that JSON is
 * returned as the activity result; with type 2 the place is sent to the server for the given mid
 * and reported through the static listener.
 */
package com.dalvobex.business.ui.imoment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.listener.OnGetGeoCoderListener;
import com.dalvobex.business.net.ClientImoment;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图定位
 */

public class LocationActivity extends BaseActivity implements View.OnClickListener {
    public BaiduMap baiduMap;
    public MapView mapView;
    private LatLng curLatLng;
    public BaseAdapter mAdapter;
    public ListView mListView;
    /**
     * Backing list shared with the adapter. setData replaces its contents in place, so the adapter
     * keeps the same reference.
     */
    public List<PoiInfo> mDatas = new ArrayList<>();
    //多种方法调到地图，通过不同方式获取数据
    private int type;
    public String curCity;
    public BaiduMapController mapController;
    public EditText etContent;
    /**
     * Shared by both getNear overloads, so a keyword search is dropped while a reverse geocode is
     * pending, and the other way round.
     */
    private boolean isLoading;
    /**
     * Makes only the first location fix move the map and load places; later fixes are ignored.
     */
    private boolean isLoc;
    /**
     * Static so that start2 can hand it over before the activity exists. It is cleared in
     * onDestroy.
     */
    private static OnImomLocationListener locationListener;

    //1 创建 2 设置
    public static void start1(Activity from, int code) {
        Intent intent = new Intent(from, LocationActivity.class);
        intent.putExtra("data", 1);
        from.startActivityForResult(intent, code);
    }

    /**
     * The listener is stored before launch and called only after the server accepts the new
     * location.
     */
    public static void start2(Activity from, String mid, OnImomLocationListener listener) {
        locationListener = listener;
        Intent intent = new Intent(from, LocationActivity.class);
        intent.putExtra("data", 2);
        intent.putExtra("mid", mid);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_map_location);
        init();
        addListener();
    }

    private void init() {
        // Defaults to -1 when the extra is missing. In that case a row tap builds the JSON but
        // neither returns nor saves it.
        type = getIntent().getIntExtra("data", -1);
        mapView = (MapView) findViewById(R.id.mapview_map_test);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        mapController = new BaiduMapController(this, baiduMap);
        mListView = (ListView) findViewById(R.id.lv_map_location);
        mAdapter = new BaseCommonAdapter<PoiInfo>(this, mDatas, R.layout.item_map_location) {
            @Override
            public void convert(ViewHolder helper, PoiInfo item) {
                ImageView ivIcon = helper.getView(R.id.iv_test_map_icon);
                TextView tvTitle = helper.getView(R.id.tv_test_map_title);
                TextView tvContent = helper.getView(R.id.tv_test_map_content);
                tvTitle.setText(item.name);
                tvContent.setText(item.address);
                // The first row is highlighted with an icon and accent colors; every other row
                // uses muted colors.
                if (helper.getPosition() == 0) {
                    ivIcon.setVisibility(View.VISIBLE);
                    tvTitle.setTextColor(Color.parseColor("#e97e59"));
                    tvContent.setTextColor(Color.parseColor("#666666"));
                } else {
                    ivIcon.setVisibility(View.GONE);
                    tvTitle.setTextColor(Color.parseColor("#666666"));
                    tvContent.setTextColor(Color.parseColor("#999999"));
                }
            }
        };
        mListView.setAdapter(mAdapter);
        etContent = (EditText) findViewById(R.id.et_location_content);

        findViewById(R.id.iv_location_back).setOnClickListener(this);
        findViewById(R.id.tv_location_serach).setOnClickListener(this);
    }

    public void addListener() {
        mapController.mapLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation == null || mapView == null)
                    return;
                if (!isLoc) {
                    isLoc = true;
                    LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    curLatLng = latLng;
                    mapController.moveMap(latLng, 18.0F);
                    mapController.addSelfMarker(bdLocation.getLongitude(), bdLocation.getLatitude());
                    getNear(curLatLng);
                }
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }


            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // Runs repeatedly while the map moves. curLatLng always follows the center;
                // calls made while a reverse geocode is pending are dropped, and the latest
                // center is requested once it returns.
                curLatLng = mapStatus.target;
                getNear(curLatLng);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }
        });
        // Builds {name, address, latitude, longitude, cityName} from the tapped place and the last
        // geocoded city. Any exception, such as a place with no location, is logged and the page
        // stays open.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    PoiInfo info = mDatas.get(position);
                    DLog.log("curCity:" + curCity);
                    JSONObject json = new JSONObject();
                    json.accumulate("name", info.name);
                    json.accumulate("address", info.address);
                    json.accumulate("latitude", info.location.latitude);
                    json.accumulate("longitude", info.location.longitude);
                    json.accumulate("cityName", curCity);
                    switch (type) {
                        case 1:
                            Intent intent = new Intent();
                            intent.putExtra("data", json.toString());
                            setResult(RESULT_OK, intent);
                            LocationActivity.this.finish();
                            break;
                        case 2:
                            setImomAddr(curCity, info.location.latitude, info.location.longitude, info.name);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.log("定位页返回数据异常");
                }
            }
        });
    }

    /**
     * Keyword search around the current center. onClick has already filtered out empty input.
     */
    public void getNear(String content) {
        if (!isLoading) {
            isLoading = true;
            mapController.searchNearBy(curLatLng, content, new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    isLoading = false;
                    // Shows the results only when the search returned no error and at least one
                    // place; otherwise a toast appears and the old list stays.
                    if (poiResult != null && !Tool.isEmptyList(poiResult.getAllPoi()) && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        setData(poiResult.getAllPoi());
                    } else {
                        toast("没有检索到结果");
                    }
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

                }
            });
        }
    }

    /**
     * Reverse-geocodes a point and shows the nearby places that come back with it.
     */
    public void getNear(final LatLng latLng) {
        if (!isLoading) {
            isLoading = true;
            mapController.code2addr(latLng, new OnGetGeoCoderListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    isLoading = false;
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    isLoading = false;
                    if (reverseGeoCodeResult != null && reverseGeoCodeResult.getLocation() != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        // curCity is updated only here, so keyword results are tagged with the
                        // city of the last reverse geocode.
                        curCity = reverseGeoCodeResult.getAddressDetail().city;
                        setData(reverseGeoCodeResult.getPoiList());
                    } else {
                        toast("没有检索到结果");
                    }
                    // This compares references. onMapStatusChange stores a new target object on
                    // every move, so a move during the request triggers one follow-up for the
                    // newest center. When there was no move, curLatLng is still the same object
                    // and the chain stops.
                    if (curLatLng != null && curLatLng != latLng) {
                        getNear(curLatLng);
                    }
                }
            });
        }
    }

    /**
     * Null keeps the current list, while an empty list clears it.
     */
    public void setData(List<PoiInfo> data) {
        if (data == null)
            return;
        mDatas.clear();
        mDatas.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    //设置定位
    private void setImomAddr(String cityName, final double addrLat, final double addrLon, final String addrName) {
        // Only activities opened by start2 carry "mid", so a type-2 tap without it does nothing.
        if (getIntent().hasExtra("mid")) {
            // The coordinates are sent as decimal strings.
            ClientImoment.setImomLocation(getIntent().getStringExtra("mid"), cityName, addrLat + "", addrLon + "", addrName, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) throws JSONException {
                    // The caller is notified before the page closes, and only on success. On error
                    // the page stays open so the user can pick again.
                    if (locationListener != null) {
                        locationListener.onLocation(addrLat, addrLon, addrName);
                    }
                    toast("设置成功");
                    finish();
                }

                @Override
                public void onStateError(int code, String msg) {
                    toast(msg == null ? "server error " : msg);
                }

                @Override
                public void onNetError(int httpCode) {
                    DLog.log("修改此刻地址网络故障");
                    toast("修改此刻地址网络故障");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the static listener so no caller is kept after this page is gone.
        locationListener = null;
        mapView.onDestroy();
        if (mapController != null) {
            mapController.destroey();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location_back:
                back();
                break;
            case R.id.tv_location_serach:
                String addr = etContent.getText().toString();
                if (!Tool.isEmptyStr(addr)) {
                    getNear(addr);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * back
     */
    public void back() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through back(), so both exits finish the same way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnImomLocationListener{
        void onLocation(double lat,double lon,String addr);
    }
}
