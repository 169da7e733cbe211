// Stand-in for the Baidu map SDK's MapView: a plain View (usable from layouts) holding one BaiduMap; drags move the
// map, taps reach the markers. It draws no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private float downX, downY, lastX, lastY;
    private boolean panning;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                panning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    panning = true;
                    map.panStart();
                }
                if (panning) {
                    map.panBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (panning) {
                    map.panFinish();
                } else {
                    map.tap(event.getX(), event.getY());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
