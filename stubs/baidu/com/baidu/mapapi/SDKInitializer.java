/*
 * Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), which no package registry
 * serves. The real one loads the SDK's native libraries; this stand-in has nothing to load, so
 * initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
