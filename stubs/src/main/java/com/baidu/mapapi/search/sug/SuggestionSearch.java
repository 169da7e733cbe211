// Stand-in for the Baidu search SDK's SuggestionSearch (a map server that can't be had): it holds no completions,
// so it answers RESULT_NOT_FOUND, asynchronously on the main looper, to the listener set at that time, unless
// destroyed first.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
