// Stand-in for the Baidu map SDK's Marker: an icon at a point on the map (made from MarkerOptions); the stand-in
// draws no icons and has no drag or tilt, so only the point is kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;

    Marker(BaiduMap map, LatLng position) {
        super(map);
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setDraggable(boolean draggable) {
    }

    public void setPerspective(boolean perspective) {
    }
}
