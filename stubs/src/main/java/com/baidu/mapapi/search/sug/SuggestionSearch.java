// Stand-in for the Baidu search SDK's SuggestionSearch (a map server that can't be had): answers asynchronously on
// the main looper, to the listener set at that time, three completions "<city> <keyword> n"; no keyword gives
// RESULT_NOT_FOUND.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<String> keys = new ArrayList<>();
        if (option.keyword != null && !option.keyword.isEmpty()) {
            for (int i = 1; i <= 3; i++) {
                keys.add((option.city == null ? "" : option.city + " ") + option.keyword + " " + i);
            }
        }
        final SuggestionResult result = new SuggestionResult(keys);
        if (keys.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }
}
