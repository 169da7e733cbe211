// Stand-in for the Baidu search SDK's BusLineSearch (a map server that can't be had): it holds no bus lines, so it
// answers RESULT_NOT_FOUND, asynchronously on the main looper, to the listener set at that time, unless destroyed
// first.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class BusLineSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetBusLineSearchResultListener listener;
    private boolean destroyed;

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchBusLine(BusLineSearchOption option) {
        final BusLineResult result = new BusLineResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetBusLineResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
