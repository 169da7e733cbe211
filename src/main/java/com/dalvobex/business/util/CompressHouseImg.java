/*
 * Compresses a list of image files in parallel on a thread pool and hands the results, in input
 * order, to a listener. Each task stores its output in a map keyed by input index, under a lock on
 * the app context, and posts a message; the handler rebuilds the ordered list once the map holds
 * as many entries as the input.
 */
package com.dalvobex.business.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompressHouseImg {

    public static void compressImages2(final List<File> list, final CompressOverListener onResult){
        if(Tool.isEmptyList(list)){
            // An empty input is reported as success with a null list, not as an error.
            onResult.onSuccess(null);
            return;
        }

        final ArrayList<File> resultList = new ArrayList<>();
        final Map<Integer,File> map = new HashMap<>();
        ThreadPoolManager threadPoolManager = ThreadPoolManager.newInstance();
        threadPoolManager.perpare();

        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, and the listener then runs on that thread.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                boolean hadAdd = false;
                int doneCount;
                synchronized (UtilContext.getContext()) {
                    doneCount = map.size();
                }
                if(doneCount == list.size() && !hadAdd && Tool.isEmptyList(resultList)){

                    for (int i = 0; i < list.size(); i++) {
                        File file = map.get(i);
                        resultList.add(file);
                    }

                    if(resultList.isEmpty()){
                        onResult.onError();
                    }else{
                        onResult.onSuccess(resultList);
                    }
                }
            }
        };

        for (int i = 0; i < list.size(); i++) {
            File file = list.get(i);
            // The captured index places each result at its input position, so output order matches
            // input order whatever order the tasks finish in.
            final int j = i;
            threadPoolManager.addExecuteTask(new Runnable() {

                @Override
                public void run() {
                    // The thread name plus the current time keeps file names apart when two tasks
                    // start in the same millisecond.
                    File tFile = new File(Tool.getUsefulExternalDir("cache"), "p"+Thread.currentThread().getName() + System.currentTimeMillis() + ".jpg");
                    File resultTFile = BitmapCompress.compressImage(file, tFile,false);
                    synchronized (UtilContext.getContext()) {
                        map.put(j, resultTFile);
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
            });
        }
    }

    public interface CompressOverListener {
        void onSuccess(List<File> list);

        void onError();
    }

}
