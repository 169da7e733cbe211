// Stand-in for the Baidu map SDK's DotOptions: a dot (centre, radius in px, colour).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class DotOptions extends OverlayOptions {
    LatLng center;
    int radius;
    int color;

    public DotOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public DotOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public DotOptions color(int color) {
        this.color = color;
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        return new Overlay(map);
    }
}
