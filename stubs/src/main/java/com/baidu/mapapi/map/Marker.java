// Stand-in for the Baidu map SDK's Marker: an icon at a point on the map (made from MarkerOptions).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    final String title;
    final BitmapDescriptor icon;
    boolean draggable;
    boolean perspective = true;

    Marker(BaiduMap map, LatLng position, String title, BitmapDescriptor icon) {
        super(map);
        this.position = position;
        this.title = title;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }
}
