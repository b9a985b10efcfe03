/*
 * Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode), which no
 * package registry serves. It asks no geocoding service: reverseGeoCode answers from its input,
 * later on the main thread (a Handler post, as the asynchronous SDK does), with a result of
 * error NO_ERROR, the location given and an address made from its coordinates. After destroy
 * nothing more is delivered.
 */
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The SDK's reverseGeoCode returns whether the request went out; this one returns nothing.
	 */
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng location = option.location;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(location,
				String.format(Locale.US, "纬度%.5f，经度%.5f附近",
						location.latitude, location.longitude));
		result.error = SearchResult.ERRORNO.NO_ERROR;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
