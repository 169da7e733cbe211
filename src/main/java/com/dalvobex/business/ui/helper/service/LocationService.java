package com.dalvobex.business.ui.helper.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One shared Baidu LocationClient for the app (MyApplication.locationService). Screens register a
 * listener, set an option, start, and stop again when they are done.
 */
public class LocationService {
    private final LocationClient client;
    private final Object lock = new Object();
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        synchronized (lock) {
            client = new LocationClient(context);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    /** Options can only change while the client is stopped. */
    public void setLocationOption(LocationClientOption option) {
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
    }

    /** High accuracy, Baidu lat/lng (bd09ll), with the address (city) of the fix. */
    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType(Utils.CoorType_BD09LL);
            defaultOption.setScanSpan(3000);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setLocationNotify(false);
            defaultOption.setIgnoreKillProcess(true);
            defaultOption.setIsNeedLocationPoiList(true);
            defaultOption.SetIgnoreCacheException(false);
        }
        return defaultOption;
    }

    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
