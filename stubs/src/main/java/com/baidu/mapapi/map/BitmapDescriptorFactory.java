// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: marker images from a bitmap, a resource or a view.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
