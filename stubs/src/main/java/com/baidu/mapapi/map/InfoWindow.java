// Stand-in for the Baidu map SDK's InfoWindow: a view shown above a point (y offset in px); not drawn by the stand-in.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public InfoWindow(View view, LatLng position, int yOffset) {
    }
}
