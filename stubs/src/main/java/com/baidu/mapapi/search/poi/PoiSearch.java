// Stand-in for the Baidu search SDK's PoiSearch (a map server that can't be had). Answers come asynchronously on the
// main looper to the listener set at that time (callers set it after sending), unless destroyed first.
// A search answers up to five places named "<keyword> n", spaced about 110 m apart, nearest first, from the given
// point (nearby search) or from the location setting (city search: system properties location.lat/location.lon,
// default Beijing 39.915,116.404). No keyword, or a nearby search without a point, gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        LatLng center = new LatLng(Double.parseDouble(System.getProperty("location.lat", "39.915")),
                Double.parseDouble(System.getProperty("location.lon", "116.404")));
        answer(search(option.keyword, option.city, center));
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        answer(search(option.keyword, System.getProperty("location.city", "北京市"), option.location));
        return true;
    }

    private PoiResult search(String keyword, String city, LatLng center) {
        List<PoiInfo> pois = new ArrayList<>();
        if (keyword != null && !keyword.isEmpty() && center != null) {
            for (int i = 1; i <= 5; i++) {
                PoiInfo poi = new PoiInfo();
                poi.name = keyword + " " + i;
                poi.location = new LatLng(center.latitude + i * 0.001, center.longitude);
                poi.address = city + " " + String.format(Locale.US, "%.5f,%.5f", poi.location.latitude, poi.location.longitude);
                pois.add(poi);
            }
        }
        PoiResult result = new PoiResult(pois);
        if (pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return result;
    }

    private void answer(final PoiResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
