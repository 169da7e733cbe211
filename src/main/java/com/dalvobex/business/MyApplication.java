package com.dalvobex.business;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dalvobex.business.ui.helper.service.LocationService;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UtilContext;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The process's start: every init that the rest of the code takes for granted.
 */
public class MyApplication extends Application {

    private static Context context;
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        UtilContext.init(this);
        com.netease.nim.uikit.Utils.UtilContext.init(this);
        Tool.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        locationService = new LocationService(context);
    }

    public static Context getContext() {
        return context;
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
