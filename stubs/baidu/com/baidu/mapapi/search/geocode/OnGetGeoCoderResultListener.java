/*
 * Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener
 * (com.baidu.mapapi.search.geocode), which no package registry serves: receives GeoCoder results.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
