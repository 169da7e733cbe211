// Stand-in for the Baidu search SDK's BusLineResult: the answer to a bus line search (only its error code).
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;

public class BusLineResult extends SearchResult {
}
