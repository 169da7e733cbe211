// Stand-in for the Baidu search SDK's PoiIndoorResult (only named by the app's listener; never delivered).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
