// Stand-in for the Umeng socialize SDK's UMImage: an image to share (resource id, URL or bitmap); the stand-in
// shares nothing, so it is not kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, int resourceId) {
    }

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
