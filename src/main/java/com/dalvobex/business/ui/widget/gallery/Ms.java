/*
 * Helper methods for a local image gallery: they query the MediaStore for image paths and folders,
 * build Universal Image Loader display options, and open a dialog or the camera. The methods share
 * no state and can be called in any order. A folder view calls getAllImageDir for the bucket list,
 * then passes a chosen dirId to getImageByFolderId.
 */
package com.dalvobex.business.ui.widget.gallery;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

class Ms {

    /**
     * Returns absolute paths of external images over 50 pixels in height and width, newest first
     * by date_added, skipping rows whose file is gone. The Intent only supplies
     * Media.EXTERNAL_CONTENT_URI, and a null cursor gives an empty list.
     */
    ArrayList<String> getAllImagePath(Context context) {
        Intent intent = new Intent("android.intent.action.PICK", Media.EXTERNAL_CONTENT_URI);

        Uri uri = intent.getData();
        ArrayList<String> list = new ArrayList<String>();
        String[] proj = {Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, "height > 50 and width >50", null, "date_added desc");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (new File(path).exists()) list.add(new File(path).getAbsolutePath());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * load is shown while loading and other on an empty URI or a failure. Decoding uses
     * power-of-two subsampling and EXIF orientation, and the view is cleared first so a recycled
     * view never shows a stale bitmap.
     */
    DisplayImageOptions getImageOption(int load, int other, Bitmap.Config config, boolean cacheOnDisk, boolean cacheInMemery, int fadeTime) {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(config)
                .cacheInMemory(cacheInMemery)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(other)
                .showImageOnFail(other)
                .showImageOnLoading(load)
                .displayer(new FadeInBitmapDisplayer(fadeTime))
                .build();
    }

    /**
     * Returns one ImageDirInfo per bucket of JPEG/PNG images, ordered by bucket name, or null (not
     * an empty list) when the query fails or finds no rows.
     */
    ArrayList<ImageDirInfo> getAllImageDir(Context context) {
        ArrayList<ImageDirInfo> result = null;
        ContentResolver mResolver = context.getContentResolver();
        // Columns are read by position: index 2 is a path from the bucket and index 3 is the
        // per-bucket COUNT, aliased with the data column name.
        String IMAGE_PROJECTION[] = new String[]{Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA, "COUNT(*) AS "
                + Media.DATA + ""};

        // the selection closes the WHERE clause early to append GROUP BY / ORDER BY
        String selection = " 1=1 AND " + Media.MIME_TYPE + " IN (?,?,?)) GROUP BY (" + Media.BUCKET_ID + ") ORDER BY ("
                + Media.BUCKET_DISPLAY_NAME;

        String[] selectionArgs = new String[]{"image/jpg", "image/jpeg", "image/png"};

        Cursor cursor = mResolver.query(Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, selection, selectionArgs, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ImageDirInfo dirInfo = new ImageDirInfo();
                    dirInfo.setDirId(cursor.getString(0));
                    dirInfo.setDirName(cursor.getString(1));
                    dirInfo.setFirstPicPath(cursor.getString(2));
                    dirInfo.setPicCount(cursor.getInt(3));

                    result.add(dirInfo);
                }
            }

            cursor.close();
        }
        return result;
    }


    /**
     * Unlike getAllImageDir this never returns null, and it keeps paths without checking that the
     * files exist.
     */
    ArrayList<String> getImageByFolderId(Context mContext, String folderId) {
        ArrayList<String> tmpList = new ArrayList<>();
        ContentResolver mResolver = mContext.getContentResolver();
        String IMAGE_PROJECTION[] = new String[]{Media.DATA};
        String selection = Media.BUCKET_ID + "= ?  AND " + Media.MIME_TYPE + " IN (?,?,?)";
        // The first ? binds folderId and the next three the MIME types, so this order must match
        // the selection.
        String[] selectionArgs = new String[]{folderId, "image/jpg", "image/jpeg", "image/png"};
        Cursor cursor = mResolver.query(Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, selection,
                selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    tmpList.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        return tmpList;
    }

    int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * show() runs before setContentView and setLayout because AlertDialog installs its own layout
     * when first shown, and setting the view and size afterwards replaces it. Clearing
     * FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for inputs in the view.
     */
    AlertDialog showDialog(Context context, View view, int x, int y, int dialog_width, int dialog_height, boolean cancelable, int gravity, int style) {
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.setCancelable(cancelable);
        ad.setCanceledOnTouchOutside(cancelable);
        LayoutParams lp = ad.getWindow().getAttributes();
        lp.x = x;
        lp.y = y;
        lp.gravity = gravity;
        ad.getWindow().setWindowAnimations(style);
        ad.show();
        ad.setContentView(view);
        ad.getWindow().setLayout(dialog_width, dialog_height);
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return ad;
    }

    /**
     * EXTRA_OUTPUT makes the camera write the full photo to file, and the result returns to the
     * fragment's onActivityResult with reqCode.
     */
    void goCamera(File file, Fragment f, int reqCode) {
        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(file);
        in.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        f.startActivityForResult(in, reqCode);
    }

}
