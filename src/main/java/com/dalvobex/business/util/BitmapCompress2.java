package com.dalvobex.business.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Static front of BitmapCompress for uploads: scales src down to at most 720x1280, turns it by its
 * EXIF angle and writes it to dst as a JPEG of at most 200 KB (or at quality 0 if still larger).
 */
public class BitmapCompress2 {
    private static final int TARGET_KB = 200;

    /**
     * @param deleteSrc delete src once dst is written
     * @return dst, or null when src can't be decoded or dst can't be written
     */
    public static File compressImage(File src, File dst, boolean deleteSrc) {
        File result = new BitmapCompress().compressImageToNew(src, TARGET_KB, 720, 1280, Bitmap.Config.RGB_565, dst);
        if (result != null && deleteSrc) {
            src.delete();
        }
        return result;
    }
}
