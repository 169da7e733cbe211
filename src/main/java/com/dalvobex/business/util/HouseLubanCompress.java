/*
 * Compresses a list of images one at a time with the Luban library, starting the next file only
 * from the success callback of the previous one. The field i indexes files and fList collects the
 * compressed outputs in input order; both live on the instance and carry across the recursive
 * calls. The listener receives the full list once the last index succeeds, or onError on the first
 * failure.
 */
package com.dalvobex.business.util;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 针对多张图片依次压缩
 */
public class HouseLubanCompress {
    private int i=0;
    private List<File> fList=new ArrayList<>();

    public void lubanCompress(final Activity activity, final List<File> files, final CompressImg.CompressOverListener run) {
        // When Tool.isEmptyList reports the list empty, the listener is told of success at once
        // with fList, which is empty unless this instance ran before.
        if (Tool.isEmptyList(files)) {
            DLog.log("没有需要压缩的图片");
            run.onSuccess(fList);
        } else {
            Luban.get(activity).load(files.get(i))
                    .putGear(Luban.THIRD_GEAR)//压缩等级
                    .setFilename(System.currentTimeMillis() + "")//压缩后的名称
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                            DLog.log("开始压缩……");
                        }

                        @Override
                        public void onSuccess(File file) {
                            fList.add(file);//压缩过的文件集合
                            DLog.log(i+"压缩后营业执照照片" + file.getAbsolutePath() + "");
                            // Reaching the last index ends the run: for three files, success at i
                            // = 2 hands fList with three entries to the listener.
                            if (i >= files.size() - 1) {
                                //压缩完多张图片，放开监听
                                DLog.log("多张图片压缩完成");
                                DLog.log(fList.size() + "_____________");
                                run.onSuccess(fList);
                            } else {
                                // Advance before recursing, since the recursive call loads
                                // files.get(i).
                                i++;
                                lubanCompress(activity, files, run);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            DLog.log("多张图片压缩出错");
                            // A failure stops the chain; files after the failing one are never
                            // compressed.
                            run.onError();
                        }
                    }).launch();
        }

    }
}
