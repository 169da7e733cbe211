// Stand-in for the Baidu map SDK's MapStatusUpdate: a change to the map status (new status, zoom step or box to show).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final float zoomBy;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, float zoomBy, LatLngBounds bounds) {
        this.status = status;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
    }

    MapStatus apply(MapStatus current, int width, int height) {
        LatLng target = current.target;
        float zoom = current.zoom + zoomBy;
        if (status != null) {
            // a status without a target keeps the current centre
            if (status.target != null) {
                target = status.target;
            }
            zoom = status.zoom;
        } else if (bounds != null) {
            target = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
            // the largest zoom at which the box fits the screen
            double lonZoom = Math.log(360.0 * width / (256 * (bounds.northeast.longitude - bounds.southwest.longitude))) / Math.log(2);
            double latZoom = Math.log(360.0 * height / (256 * (bounds.northeast.latitude - bounds.southwest.latitude))) / Math.log(2);
            zoom = (float) Math.min(lonZoom, latZoom);
        }
        zoom = Math.max(3, Math.min(21, zoom));
        return new MapStatus(target, zoom, width, height);
    }
}
