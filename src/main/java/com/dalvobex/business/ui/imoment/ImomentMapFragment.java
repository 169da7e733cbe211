/*
 * Shows moments as markers on a Baidu map and reloads them for the visible region whenever the map
 * settles. doMain binds the views and listeners, then calls refreshView. refreshView clears the
 * map and either fetches with the saved bounds or with -1 sentinels, or, in mode 4 (nearby
 * people), centers on a point and posts a delayed fetch. All fetches go through getData, which one
 * isLoading flag keeps to a single request at a time. setData removes the old moment markers in
 * view, adds the new ones and, in mode 4, fills up to five avatar slots in the top bar.
 */
package com.dalvobex.business.ui.imoment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_imoment.IMomentMap;
import com.dalvobex.business.entity.entity_imoment.Imoment;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientImoment;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.NearbyPersonActivity;
import com.dalvobex.business.ui.base.BaseFragment;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 此刻  地图的 fragment
 */

public class ImomentMapFragment extends BaseFragment {


    private BaiduMap baiduMap;
    private MapView mapView;
    private Activity activity;
    private View topView;
    private BaiduMapController mapController;
    public LatLng latLngSelf;//自己所在是得经纬度
    /**
     * Last known visible region. Null means no region is known yet, so the next fetch sends -1
     * corners and setData moves the map to the center and zoom level returned by the server.
     */
    public LatLngBounds latLngBounds;
    public String faccid;
    private Handler handler;
    /**
     * True while a request is in flight. Each callback clears it, and any getData call made in the
     * meantime is dropped rather than queued.
     */
    private boolean isLoading;
    /**
     * Set when mode 4 is requested before any location fix. The location listener clears it and
     * reruns refreshView once the position arrives.
     */
    private boolean isNeedLoad;
    private TextView tvEmpty;
    /**
     * Avatar slots for mode 4, taken from the first five children of the top container in doMain.
     */
    private List<RoundedImageView> topIvs=new ArrayList<>();
    /**
     * Center used in mode 4: the point passed to setMode, or the user's own position when none is
     * passed.
     */
    private LatLng latlngNear;

    /**
     * A value of 101 hides the top bar in refreshView, and setData then shows or hides it
     * depending on whether data came back.
     */
    public void setTypInto(int into) {
        this.into = into;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_imoment_map;
    }

    //4 附近人
    private int currentMode = -1;
    /**
     * Sent to the server as the zoom level. It stays -1 until a map status or a server response
     * supplies a real value.
     */
    private float currentZoom = -1;
    /**
     * Starts true and becomes false after the first successful response. From then on the delayed
     * mode-4 runnable no longer fetches.
     */
    private boolean canNet = true;
    /**
     * Posted 300 ms after refreshView moves the map in mode 4. It reads the map status when it
     * runs, not when it was posted.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (canNet) {
                getData(baiduMap.getMapStatus());
            }
        }
    };
    private int into=-1;
    /**
     * Does nothing if the mode is unchanged, so calling setMode(4, x) twice only refreshes once.
     * Clearing the bounds and zoom makes the next non-mode-4 fetch unbounded. Example: setMode(4,
     * null) before a location fix leaves latlngNear null, and refreshView then defers the load.
     */
    public void setMode(int currentMode, LatLng latlng) {
        if (currentMode != this.currentMode) {
            this.currentMode = currentMode;
            latLngBounds = null;
            currentZoom=-1;
            if(latlng!=null){
                this.latlngNear=latlng;
            }else {
                this.latlngNear =latLngSelf;
            }
            refreshView();
        }
    }

    /**
     * Does nothing until doMain has set mapView. clear() removes every overlay, so the user's own
     * marker is added back first.
     */
    public void refreshView() {
        if (mapView != null) {
            baiduMap.clear();
            if (latLngSelf != null) {
                mapController.addSelfMarker(latLngSelf.longitude, latLngSelf.latitude);
            }
            if(currentMode==4){//附近人
                topView.setVisibility(into!=101?View.VISIBLE:View.GONE);
            }else {
                topView.setVisibility(View.GONE);
            }


            // Mode 4 with no center yet waits for the location callback. Mode 4 with a center
            // zooms to 18 and fetches after the delay. Other modes fetch at once, either with
            // saved bounds or with -1 corners.
            if(currentMode==4&&latlngNear==null){//第一次进入 定位点未获取到
                isNeedLoad=true;
            }else if(currentMode==4){
                mapController.moveMap(latlngNear, 18.0F);
                mapController.addMark(latlngNear.longitude,latlngNear.latitude,"",R.mipmap.map_icon);
                handler.postDelayed(runnable,300);
            } else if(latLngBounds == null) {
                getData(-1, -1,  -1, -1);
            }else {
                getData(latLngBounds.northeast.longitude, latLngBounds.northeast.latitude, latLngBounds.southwest.longitude, latLngBounds.southwest.latitude);
            }
        }
    }

    @Override
    public void doMain() {
        activity = getActivity();
        mapView = findView(R.id.mapview_imom_cidi);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mapController = new BaiduMapController(activity, baiduMap);
        topView = findView(R.id.container_map_top);
        tvEmpty = findView(R.id.tv_map_top_empty);
        ViewGroup vg = (ViewGroup)topView;
        // Each of the first five children must be a RoundedImageView, otherwise the cast throws.
        for (int i = 0; i <5 ; i++) {
            topIvs.add((RoundedImageView)vg.getChildAt(i));
        }

        // Created before refreshView, because refreshView may post the runnable to it.
        handler = new Handler();
        addListener();
        refreshView();
    }
    private void addListener() {
        mapController.mapLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation == null || mapView == null)
                    return;
                latLngSelf = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // In mode 4 the own marker is not drawn here; refreshView draws it when a deferred
                // load runs.
                if(currentMode!=4) {
                    mapController.addSelfMarker(bdLocation.getLongitude(), bdLocation.getLatitude());
                }
                // Consumes a deferred mode-4 load. It records the current bounds and zoom, centers
                // on the fix and redraws.
                if(isNeedLoad) {
                    isNeedLoad=false;
                    latlngNear =latLngSelf;
                    latLngBounds = baiduMap.getMapStatus().bound;
                    currentZoom = baiduMap.getMapStatus().zoom;
                    mapController.moveMap(latlngNear, 18.0F);
                    refreshView();
                }
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }


            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // Keeps the bounds current during a drag, so refreshView and setData use the
                // latest region.
                latLngBounds = mapStatus.bound;
            }


            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                DLog.i("aaaaa","地图移动完成 + getData()");
                // Every finished move or zoom triggers a fetch, but it is dropped if another
                // request is still pending.
                getData(mapStatus);
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers that carry extra info respond. A count of 1 opens that moment's
                // detail; a count above 1 opens the grouped view with the marker's corner strings;
                // a count of 0 or a missing count does nothing. Returning false leaves the map's
                // default click handling in place.
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null) {
                    if (bundle.getInt("count", 0) == 1) {
                        IMomentDetailActivity.start(activity, UserInfoValue.get().accid, bundle.getString("mid"), "moment", 0, "", "此刻", Tool.getCityId());
                    }
                    else if(bundle.getInt("count",0)>1){
                        ImomentConvergeActivity.start(getActivity(),bundle.getString("mode"),Tool.getCityName(),bundle.getString("trLat"),bundle.getString("trLon"),bundle.getString("blLat"),bundle.getString("blLon"),faccid);
                    }

                }
                return false;
            }
        });

        findView(R.id.iv_cidi_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapController.moveMap(latLngSelf, 18.0F);
            }
        });
        findView(R.id.iv_cidi_zoom_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        findView(R.id.iv_cidi_zoom_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearbyPersonActivity.start(getActivity());
            }
        });
    }

    private void getData(MapStatus mapStatus) {
        // Stores the region and zoom first, so the request and the later setData use the same
        // bounds.
        latLngBounds = mapStatus.bound;
        currentZoom = baiduMap.getMapStatus().zoom;
        getData(latLngBounds.northeast.longitude, latLngBounds.northeast.latitude, latLngBounds.southwest.longitude, latLngBounds.southwest.latitude);
    }

    private void getData(double topRightLon, double topRightLat, double bottemLeftLon, double bottemLeftLat) {
        if (!isLoading) {
            isLoading = true;
            ClientImoment.iMomentCiDi(faccid, currentZoom, Tool.getCityName(), Tool.getCityId(), currentMode, topRightLon, topRightLat, bottemLeftLon, bottemLeftLat, new Client.RequestCallback<IMomentMap>() {
                @Override
                public void onSuccess(IMomentMap data) {
                    // Any success turns off the delayed mode-4 fetch for the rest of the
                    // fragment's life.
                    canNet = false;
                    isLoading = false;
                    setData(data);
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoading = false;
                    DLog.log("code:" + code + "--msg:" + msg);
                    toast(msg == null ? "server error " : msg);
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoading = false;
                    DLog.log("网络故障");
                    toast("网络故障");
                }
            });
        }
    }

    private void setData(IMomentMap data) {
        // With into == 101 the top bar mirrors whether data came back: it is hidden on null and
        // shown again on the next response.
        if (data == null) {
            if(into==101){
                topView.setVisibility(View.GONE);
            }
            return;
        } else if(topView.getVisibility()==View.GONE&&into==101){
            topView.setVisibility(View.VISIBLE);
        }

        List<Imoment> list;
        // An empty or missing moment list still runs the marker cleanup below, so old markers in
        // view are removed.
        if (Tool.isEmptyList(data.moments)) {
            list = new ArrayList<>();
        }else{
            list = data.moments;
        }
        // On a first load with no known region, the map follows the server's center and level, and
        // that level becomes the zoom sent next time.
        if (latLngBounds == null) {
            currentZoom = data.mapLevel;
            LatLng latLng = new LatLng(data.centerLocation.lat, data.centerLocation.lon);
            mapController.moveMap(latLng, data.mapLevel);
        }

        if(currentMode==4){
            List<IMomentMap.ImomMapUser> userList = data.userList;
            if(userList!=null&&userList.size()>0){
                tvEmpty.setVisibility(View.GONE);
                // Fills the slots in order and clears the ones left over. Example: with 3 users,
                // slots 0–2 get icons and slots 3–4 are cleared. Users past the fifth are ignored.
                for (int i = 0; i <topIvs.size() ; i++) {
                    if(userList.size()>i){
                        ImageDisplayer.displayImage(userList.get(i).icon,topIvs.get(i),R.mipmap.default_icon);
                    }else{
                        topIvs.get(i).setImageBitmap(null);
                    }
                }
            }else{
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
        // Only markers with extra info are removed, so markers without it, such as the mode-4
        // center pin, stay on the map.
        List<Marker> markerList = baiduMap.getMarkersInBounds(latLngBounds);
        if (markerList != null) {
            for (int i = 0; i < markerList.size(); i++) {
                Marker marker = markerList.get(i);
                if (marker.getExtraInfo() != null) {
                    marker.remove();
                }
            }
        }
        int size=list.size();
        for (int i = 0; i <size ; i++) {
            Imoment imoment = list.get(i);
            mapController.addMark(currentMode+"",imoment);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed fetch before the map it reads is destroyed.
        handler.removeCallbacks(runnable);
        mapView.onDestroy();
        mapController.destroey();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

}
