// Stand-in for the Baidu location SDK's BDLocationListener (the device can't be had): receives the fixes of LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
