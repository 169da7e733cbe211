// Stand-in for the Baidu search SDK's GeoCoder (a map server that can't be had). Answers come asynchronously on the
// main looper to the listener set at that time (callers set it after sending), unless destroyed first.
// geocode answers the point of the location setting (system properties location.lat/location.lon, default
// Beijing 39.915,116.404); reverseGeoCode answers the city of the setting (location.city, default "北京市") and
// five places "位置 1".."位置 5" spaced about 110 m apart from the given point.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult(new LatLng(Double.parseDouble(System.getProperty("location.lat", "39.915")),
                Double.parseDouble(System.getProperty("location.lon", "116.404"))));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng p = option.location;
        ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
        address.city = System.getProperty("location.city", "北京市");
        List<PoiInfo> pois = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            PoiInfo poi = new PoiInfo();
            poi.name = "位置 " + i;
            poi.location = new LatLng(p.latitude + i * 0.001, p.longitude + i * 0.001);
            poi.address = address.city + " " + String.format(Locale.US, "%.5f,%.5f", poi.location.latitude, poi.location.longitude);
            pois.add(poi);
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(p, address, pois);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
