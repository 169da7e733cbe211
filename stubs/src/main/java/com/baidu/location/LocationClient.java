// Stand-in for the Baidu location SDK's LocationClient (a device): each start() reports one fix, asynchronously on
// the main looper, to the listeners registered at that moment. The fix comes from the system properties
// location.lat, location.lon and location.city (defaults: Beijing 39.915,116.404, "北京市"), type 161.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation(
                        Double.parseDouble(System.getProperty("location.lat", "39.915")),
                        Double.parseDouble(System.getProperty("location.lon", "116.404")),
                        System.getProperty("location.city", "北京市"), 161);
                // a copy, since listeners unregister themselves inside the callback
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
