// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds the status changes the app asks for.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, 0, null);
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(null, 1, null);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(null, -1, null);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(null, 0, bounds);
    }
}
