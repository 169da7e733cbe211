// Stand-in for the Baidu map SDK's BaiduMap (a renderer that can't be had): keeps the map status, the overlays
// and markers, and the listeners (map type, own-location layer and info windows are not drawn, so not kept). Status changes are taken at once and reported to the status listener
// (start, change, finish) asynchronously on the main looper; MapView passes drags and taps on markers here.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MARKER_HIT_RADIUS = 60;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setMapType(int mapType) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, width(), height());
    }

    public void setMapStatus(MapStatusUpdate update) {
        change(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        change(update);
    }

    private void change(MapStatusUpdate update) {
        final MapStatus status = update.apply(getMapStatus(), width(), height());
        target = status.target;
        zoom = status.zoom;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(status);
                    statusListener.onMapStatusChange(status);
                    statusListener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void clear() {
        overlays.clear();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
    }

    /** The markers inside the box; null stands for the visible box. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        if (bounds == null) {
            bounds = getMapStatus().bound;
        }
        List<Marker> list = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                LatLng p = ((Marker) overlay).getPosition();
                if (p.latitude <= bounds.northeast.latitude && p.latitude >= bounds.southwest.latitude
                        && p.longitude <= bounds.northeast.longitude && p.longitude >= bounds.southwest.longitude) {
                    list.add((Marker) overlay);
                }
            }
        }
        return list;
    }

    // ---- gestures from MapView ----

    void panStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(getMapStatus());
        }
    }

    void panBy(float dx, float dy) {
        double d = MapStatus.degreesPerPixel(zoom);
        target = new LatLng(target.latitude + dy * d, target.longitude - dx * d);
        if (statusListener != null) {
            statusListener.onMapStatusChange(getMapStatus());
        }
    }

    void panFinish() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    /** Gives a tap to the topmost marker drawn near it. */
    void tap(float x, float y) {
        double d = MapStatus.degreesPerPixel(zoom);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) overlays.get(i);
                double mx = width() / 2.0 + (marker.getPosition().longitude - target.longitude) / d;
                double my = height() / 2.0 - (marker.getPosition().latitude - target.latitude) / d;
                if (Math.hypot(mx - x, my - y) <= MARKER_HIT_RADIUS) {
                    if (markerListener != null) {
                        markerListener.onMarkerClick(marker);
                    }
                    return;
                }
            }
        }
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : MapStatus.DEFAULT_WIDTH;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : MapStatus.DEFAULT_HEIGHT;
    }
}
