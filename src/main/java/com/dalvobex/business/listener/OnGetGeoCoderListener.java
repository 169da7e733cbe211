/*
 * Receives Baidu map SDK geocoding results, with one method for forward lookups and one for
 * reverse lookups.
 */
package com.dalvobex.business.listener;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public interface OnGetGeoCoderListener {
	void onGetGeoCodeResult(GeoCodeResult result);
	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
