/*
 * Reports which transports are connected by asking the system ConnectivityManager for the Wi-Fi
 * and mobile NetworkInfo, and checkNetwork folds the two answers into one code. Both queries use
 * getApplication(), reached through Tool, so it must return a usable context before any call.
 */
package com.dalvobex.business.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 工具类，检查网络情况
 */
public class NetworkUtil extends Tool {

    /**
     * @return 0无网络，1仅wifi，2仅数据网络，3两者都有
     */
    public static int checkNetwork() {
        // Both states are read fresh on each call; Wi-Fi only gives 1, and both connected falls
        // through all three tests to 3.
        boolean WIFIisConnected = NetworkUtil.isWIFICon();
        boolean MoveisConnected = NetworkUtil.isMOBILECon();
        if (!WIFIisConnected && !MoveisConnected) {
            return 0;
        } else if (WIFIisConnected && !MoveisConnected) {
            return 1;
        } else if (!WIFIisConnected && MoveisConnected) {
            return 2;
        }
        return 3;
    }

    /**
     * 检查有无数据网络连接
     *
     * @return　true有联网状态，false未联网状态
     */
    public static boolean isMOBILECon() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device with no mobile network support gets null here, which counts as not connected.
        return mMobileNetworkInfo != null ? mMobileNetworkInfo.isConnected() : false;
    }

    /**
     * 检查有无wifi连接
     *
     * @return true有联网状态，false未联网状态
     */
    public static boolean isWIFICon() {
        // 判断WiFi
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifiNetworkInfo != null ? mWifiNetworkInfo.isConnected() : false;
    }

}
