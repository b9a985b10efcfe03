/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice), which no package
 * registry serves. It connects to no push server: startWork and stopWork only keep whether push
 * is on, which isPushEnabled reads back.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static volatile boolean pushEnabled;

	public static void startWork(Context context, int loginType, String apiKey) {
		pushEnabled = true;
	}

	public static void stopWork(Context context) {
		pushEnabled = false;
	}

	public static boolean isPushEnabled(Context context) {
		return pushEnabled;
	}
}
