package com.dalvobex.business.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images through universal-image-loader (initialised by MyApplication). Urls may be http(s),
 * "file://" or "drawable://".
 */
public class ImageDisplayer {

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options(0, 0, Bitmap.Config.RGB_565, true, true));
    }

    /** defRes is shown while loading, for an empty url and on failure. */
    public static void displayImage(String url, ImageView imageView, int defRes) {
        ImageLoader.getInstance().displayImage(url, imageView, options(defRes, defRes, Bitmap.Config.RGB_565, true, true));
    }

    public static void displayImage(String url, ImageView imageView, int loadingRes, int errorRes) {
        ImageLoader.getInstance().displayImage(url, imageView, options(loadingRes, errorRes, Bitmap.Config.RGB_565, true, true));
    }

    public static void displayImage(String url, ImageView imageView, Bitmap.Config config, int defRes, boolean cacheOnDisk, boolean cacheInMemory) {
        ImageLoader.getInstance().displayImage(url, imageView, options(defRes, defRes, config, cacheOnDisk, cacheInMemory));
    }

    /** Resumes loading after ImageLoader was paused (e.g. while a list flings). */
    public static void resumeDisplay() {
        ImageLoader.getInstance().resume();
    }

    private static DisplayImageOptions options(int loadingRes, int errorRes, Bitmap.Config config, boolean cacheOnDisk, boolean cacheInMemory) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(errorRes)
                .showImageOnFail(errorRes)
                .bitmapConfig(config)
                .cacheOnDisk(cacheOnDisk)
                .cacheInMemory(cacheInMemory)
                .considerExifParams(true)
                .build();
    }
}
