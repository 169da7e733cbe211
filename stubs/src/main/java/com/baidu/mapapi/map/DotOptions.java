// Stand-in for the Baidu map SDK's DotOptions: a dot (centre, radius in px, colour); the stand-in draws no
// overlays, so the options are not kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class DotOptions extends OverlayOptions {
    public DotOptions center(LatLng center) {
        return this;
    }

    public DotOptions radius(int radius) {
        return this;
    }

    public DotOptions color(int color) {
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        return new Overlay(map);
    }
}
