/*
 * Compresses image files concurrently through ThreadPoolManager and returns them to a listener in
 * the order given. Workers write into an index-keyed map while holding the app context's lock and
 * then post to a handler, which checks the map size and, when it equals the input size, copies
 * entries 0 to n-1 into the result list.
 */
package com.dalvobex.business.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompressImg {
    public static void compressImages2(final List<File> list, final CompressOverListener onResult){
        // Unlike CompressHouseImg, an empty input goes to onError rather than onSuccess(null), so
        // callers must treat empty as a failure here.
        if(Tool.isEmptyList(list)){
            onResult.onError();
            return;
        }
        final ArrayList<File> resultList = new ArrayList<File>();
        final Map<Integer,File> map = new HashMap<Integer, File>();
        ThreadPoolManager threadPoolManager = ThreadPoolManager.newInstance();
        threadPoolManager.perpare();

        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                boolean hadAdd = false;
                int doneCount;
                synchronized (UtilContext.getContext()) {
                    doneCount = map.size();
                }
                // The result list starts empty and is filled inside this block, so once it holds
                // entries, later messages that also see a full map skip it.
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
            final int j = i;
            threadPoolManager.addExecuteTask(new Runnable() {

                @Override
                public void run() {
                    File tFile = new File(Tool.getUsefulExternalDir("cache"), "p"+Thread.currentThread().getName() + System.currentTimeMillis() + ".jpg");
                    File resultTFile = BitmapCompress.compressImage(file, tFile,false);
                    // The put and the post happen under the same lock the handler takes to read
                    // the map size, so the size is never read mid-put.
                    synchronized (UtilContext.getContext()) {
                        map.put(j, resultTFile);
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
            });
        }
    }
	
	
	public interface CompressOverListener {
		public void onSuccess(List<File> list);

		public void onError();
	}

}
