/*
 * Prepares images for upload in two stages: getBitmapWithTargetLength picks a sample size from the
 * file's pixel bounds, decodes at that size and turns the result by its EXIF angle. The
 * Bitmap-based compressImageToNew then re-encodes that bitmap as JPEG at falling quality until it
 * fits the size limit, and writes it out. The File-based compressImageToNew chains the two stages
 * and recycles the decoded bitmap, and compressImage adds fixed upload limits on top. The class
 * keeps no state between calls apart from the constant size limit.
 */
package com.dalvobex.business.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCompress {
    /**
     * Size limit in kilobytes used by compressImage; compressImageToNew multiplies it by 1024, so
     * 200 becomes 204800 bytes.
     */
    private static final int TARGET_KB = 200;

    /**
     * For uploads: scales src down to at most 720x1280, turns it by its EXIF angle and writes it
     * to dst as a JPEG of at most 200 KB (or at quality 0 if still larger).
     *
     * @param deleteSrc delete src once dst is written
     * @return dst, or null when src can't be decoded or dst can't be written
     */
    public static File compressImage(File src, File dst, boolean deleteSrc) {
        // RGB_565 stores 2 bytes per pixel, half of ARGB_8888, and drops alpha, which JPEG output
        // cannot keep anyway.
        File result = new BitmapCompress().compressImageToNew(src, TARGET_KB, 720, 1280, Bitmap.Config.RGB_565, dst);
        // The source is removed only when a result file exists, so a failed decode or write leaves
        // the original in place.
        if (result != null && deleteSrc) {
            src.delete();
        }
        return result;
    }

    /**
     * 压缩图片（达到目标大小后）
     *
     * @param srcFile     文件地址
     * @param targetLength      目标大小，单位kb
     * @param targetWidth       一个初始大小，如(480)，但是如果图片小于(480,800)，那么图片大小不会被放大
     * @param targetHeight      一个初始大小，如(800)，但是如果图片小于(480,800)，那么图片大小不会被放大
     * @param config      一般RGB565或ARGB8888，优先RGB565，因为内存占用小
     * @param newFile     压缩后写入的文件
     * @return 压缩后的文件，失败时为null
     */
    public File compressImageToNew(File srcFile, int targetLength,
                                   int targetWidth, int targetHeight, Bitmap.Config config, File newFile) {
        Bitmap bitmap = getBitmapWithTargetLength(targetWidth, targetHeight,
                config, srcFile);
        if (bitmap == null)
            return null;
        // The decoded bitmap is recycled right after encoding, whether or not the write succeeded;
        // it is never handed back to the caller.
        File f = compressImageToNew(bitmap, targetLength, newFile);
        bitmap.recycle();
        return f;
    }

    /**
     * 执行压缩
     *
     * @param targetLength 单位kb
     * @return 压缩后的文件，写入失败时为null
     */
    public File compressImageToNew(Bitmap bitmap, int targetLength, File newFile) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int maxSize = targetLength * 1024;
        // Starts at full quality; each pass below lowers it by a step sized to how far the last
        // encode went over the limit.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                baos);
        while (baos.size() > maxSize && quality > 0) {
            int bitmaplen = baos.size();
            baos.reset(); // 重置baos即让下一个字节从0开始写
            // dis is the whole number of times the output exceeds the limit: with 204800 bytes,
            // 300 KB gives 1 and a 4-point drop, 500 KB gives 2 and a 7-point drop, 900 KB gives 4
            // and a 10-point drop.
            int dis = bitmaplen / maxSize;
            if (dis < 2)
                quality -= 4;
            else if (dis < 4)
                quality -= 7;
            else
                quality -= 10;
            // Clamping lets the last attempt run at exactly 0; stepping by 7 from 100 reaches 2,
            // then 0, after which the loop stops even if the data is still too large.
            quality = Math.max(quality, 0);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(
                    newFile));
            // Only the final encoding is written, because each earlier pass was discarded by
            // reset.
            bos.write(baos.toByteArray());
            bos.flush();
            bos.close();
            return newFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            baos.reset();
            // The finally block closes bos again so the file handle is released when write or
            // flush throws before the close above.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 按目标宽高解码图片，并按EXIF方向旋转
     */
    public Bitmap getBitmapWithTargetLength(int targetWidth, int targetHeight,
                                            Bitmap.Config inPreferredConfig, File file) {
        BitmapFactory.Options em = new BitmapFactory.Options();
        // The sample size comes from a bounds-only read of the file, so the decoder produces the
        // reduced image without first loading it at full size.
        em.inSampleSize = getInSampleSize(targetWidth, targetHeight, file);
        em.inPreferredConfig = inPreferredConfig;
        Bitmap bitmap = BitmapFactory
                .decodeFile(file.getAbsolutePath(), em);
        // The angle is read from the file itself because the decoded bitmap carries no
        // orientation; rotateBitmap is told to recycle the unrotated bitmap.
        int degree = readPictureDegree(file.getAbsolutePath());
        bitmap = rotateBitmap(bitmap, degree, true);
        return bitmap;
    }

    /**
     * 预先获取Bitmap占用内存大小的
     */
    public int getBitmapSizeWithTargetLength(int targetWidth, int targetHeight,
                                             Bitmap.Config inPreferredConfig, File file) {
        BitmapFactory.Options em = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled, and they already reflect inSampleSize, so
        // 1000x2000 sampled by 2 in ARGB_8888 gives 500*1000*4 = 2,000,000 bytes.
        em.inJustDecodeBounds = true; // 先获取原大小
        em.inSampleSize = getInSampleSize(targetWidth, targetHeight, file);
        BitmapFactory.decodeFile(file.getAbsolutePath(), em);
        // Any config other than ARGB_8888 is counted at 2 bytes per pixel.
        int bytesPerPixel = inPreferredConfig == Bitmap.Config.ARGB_8888 ? 4
                : 2;
        return em.outHeight * em.outWidth * bytesPerPixel;
    }

    /**
     * 获取bitmap缩放的比例inSampleSize
     */
    public int getInSampleSize(final int targetWidth, final int targetHeight,
                               File file) {
        int[] wh = getImageFileWidthHeight(file);
        int width = wh[0];
        int height = wh[1];
        int inSampleSize = 1;
        // Images smaller than the target on both sides keep a sample size of 1 and are never
        // enlarged.
        if (width >= targetWidth || height >= targetHeight) {
            // The division is on ints, so a width of 3000 over 720 gives 4 and 1300 over 1280
            // gives 1; the larger of the two ratios is used, giving the stronger reduction.
            int widthRatio = (int) (width / targetWidth + 0.5);
            int heightRatio = (int) (height / targetHeight + 0.5);
            inSampleSize = Math.max(heightRatio, widthRatio);
        }
        return inSampleSize;
    }

    /**
     * 获取图片的w,h
     *
     * @return int[width,height]
     */
    private int[] getImageFileWidthHeight(File file) {
        int[] wh = new int[2];
        BitmapFactory.Options em = new BitmapFactory.Options();
        // Bounds-only decode: no pixel memory is allocated, only the two dimensions are set.
        em.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), em);
        wh[0] = em.outWidth;
        wh[1] = em.outHeight;
        return wh;
    }

    /**
     * 旋转图片，得到新的bitmap
     *
     * @param orientationDegree 图片旋转角度
     * @param recycle           是否回收旧的bitmap
     * @return 如果旋转了，将返回新的bitmap，否则返回原bitmap
     */
    private Bitmap rotateBitmap(Bitmap origin, int orientationDegree,
                                boolean recycle) {
        // A zero angle returns origin unchanged, so the recycle flag has no effect and the caller
        // keeps the same bitmap.
        if (orientationDegree == 0) {
            return origin;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientationDegree);
        // A 90 or 270 degree matrix swaps width and height in the result; filtering smooths the
        // resampled pixels.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(),
                origin.getHeight(), matrix, true);
        // origin is recycled only after the copy exists, since createBitmap reads its pixels.
        if (recycle) {
            origin.recycle();
        }
        return newBM;
    }

    /**
     * 读取图片的旋转的角度
     *
     * @param file 图片绝对路径
     * @return 图片的角度
     */
    public static int readPictureDegree(String file) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(file);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation tags map to angles; mirrored or transposed
            // orientations, a missing tag (read as NORMAL) and a read failure all give 0, so such
            // images are not turned.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
