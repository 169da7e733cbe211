// Stand-in for the Umeng socialize SDK's UMImage: an image to share (resource id, URL or bitmap).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    final int resourceId;
    final String url;
    final Bitmap bitmap;

    public UMImage(Context context, int resourceId) {
        this(resourceId, null, null);
    }

    public UMImage(Context context, String url) {
        this(0, url, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(0, null, bitmap);
    }

    private UMImage(int resourceId, String url, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.url = url;
        this.bitmap = bitmap;
    }
}
