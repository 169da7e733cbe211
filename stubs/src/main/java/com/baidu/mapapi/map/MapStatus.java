// Stand-in for the Baidu map SDK's MapStatus: centre (target), zoom level and the visible box (bound), which is
// worked out from target and zoom for the map view's size (1080x1920 px when there is no laid-out view).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    static final int DEFAULT_WIDTH = 1080;
    static final int DEFAULT_HEIGHT = 1920;

    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        if (target == null) {
            bound = null;
        } else {
            double d = degreesPerPixel(zoom);
            bound = new LatLngBounds.Builder()
                    .include(new LatLng(target.latitude + height / 2.0 * d, target.longitude + width / 2.0 * d))
                    .include(new LatLng(target.latitude - height / 2.0 * d, target.longitude - width / 2.0 * d))
                    .build();
        }
    }

    /** A flat projection: at zoom z the world is 256 * 2^z pixels wide. */
    static double degreesPerPixel(float zoom) {
        return 360.0 / (256 * Math.pow(2, zoom));
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = 12;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }
    }
}
