// Stand-in for the Baidu map SDK's PolylineOptions: a line through points (width, colour); the stand-in draws no
// overlays, so the options are not kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        return new Overlay(map);
    }
}
