/*
 * Initializes the Baidu map SDK once at process start, before any activity creates a MapView.
 */
package com.obmerex.officialCar;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class OcApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化百度地图SDK
		SDKInitializer.initialize(this);
	}
}
