/*
 * Walks a list of files one index at a time, passing each real file to Luban and chaining the next
 * step from its success callback, while non-files are skipped at once in the same recursion. Index
 * i and result list fList are instance state shared across the recursive calls. In a run that
 * reaches the end, fList gets one entry per input position, so the listener can match results to
 * inputs by index.
 */
package com.dalvobex.business.util;

import com.dalvobex.business.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 针对多张图片依次压缩
 */
public class LubanCompress {
    private int i = 0;
    private List<File> fList = new ArrayList<>();

    public void compressFiles(final BaseActivity activity, final List<File> files, final CompressImg.CompressOverListener run) {
        // files must hold at least one element; an empty list throws IndexOutOfBoundsException
        // here.
        if (files.get(i).isFile()) {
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
                            DLog.log(i + "压缩后照片" + file.getAbsolutePath() + "");
                            if (i >= files.size() - 1) {
                                //压缩完多张图片，放开监听
                                DLog.log("LubanCompress多张图片压缩完成");
                                DLog.log(fList.size() + "_____________");
                                run.onSuccess(fList);
                            } else {
                                i++;
                                compressFiles(activity, files, run);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            DLog.log("LubanCompress多张图片压缩出错");
                            // Resetting i lets a later call on this instance begin from index 0.
                            i = 0;
                            run.onError();
                        }
                    }).launch();
        } else {
            // The entry for a non-file keeps fList aligned with files: for [a, dir, b], fList
            // holds a's output, the entry for dir, then b's output.
            fList.add(new File(""));
            // A non-file at the last index ends the run here.
            if (i >= files.size() - 1) {
                DLog.log("LubanCompress多张图片压缩完成");
                i = 0;
                DLog.log(fList.size() + "++++++++++++");
                run.onSuccess(fList);
            } else {
                // Non-files recurse straight away on this thread, so a long run of them deepens
                // the stack instead of waiting on a callback.
                i++;
                compressFiles(activity, files, run);
            }
        }
    }
}
