// Stand-in for the Baidu search SDK's SuggestionSearchOption: keyword and city to complete (SuggestionSearch
// holds no completions, so they are not kept).
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    public SuggestionSearchOption city(String city) {
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        return this;
    }
}
