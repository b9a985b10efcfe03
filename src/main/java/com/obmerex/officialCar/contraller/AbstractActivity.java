/*
 * Base for the app's screens. On create it hides the title bar, loads default shared preferences,
 * registers an exit broadcast receiver and records the display size and density. On destroy it
 * unregisters that receiver. Each screen registers its own receiver for the package-specific exit
 * action, so systemExit can close every live screen with one broadcast. On old releases it
 * restarts the package instead.
 */
package com.obmerex.officialCar.contraller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

public abstract class AbstractActivity extends Activity {
	private ExitListenerReceiver exitre = null;

	public SharedPreferences prefs = null;
	public int screenWidth = 0;
	/**
	 * These are placeholder defaults; onCreate overwrites every screen field from the display
	 * metrics.
	 */
	public int screenHeight = 320;
	public int screenDensity = 160;
	public float screenDenty = 1;
	public String myUserId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which is why the subclasses call super.onCreate
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		RegListener();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.densityDpi;
		screenDenty = dm.density;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegListener();
	}

	/**
	 * 系统退出：旧版本系统（2.2以下）通过restartPackage结束程序，其余发送退出广播
	 */
	void systemExit() {
		Log.d("android_version", "Product Model: " + Build.MODEL + ","
				+ Build.VERSION.SDK + "," + Build.VERSION.RELEASE);
		Intent intent = new Intent(getPackageName() + ".ExitListenerReceiver");
		String s = Build.VERSION.RELEASE;
		try {
			// The release string is split on dots. For example, "2.1" gives 2 and 1 and takes the
			// restartPackage branch, while "4.4.2" or a single-part value such as "9" sends the
			// broadcast. A non-numeric part makes parseInt throw, and the catch then sends the
			// broadcast.
			String[] rele = s.split("\\.");
			if (rele == null) {
				sendBroadcast(intent);
			} else if (rele.length > 1 && Integer.parseInt(rele[0]) <= 2
					&& Integer.parseInt(rele[1]) < 2)
			{
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
			} else {
				sendBroadcast(intent);
			}
		} catch (Exception e) {
			Log.e("ecc_android", "判断Android版本失败："+e);
			sendBroadcast(intent);
		}
	}

	/**
	 * 注册广播
	 */
	public void RegListener() {
		exitre = new ExitListenerReceiver();
		IntentFilter intentfilter = new IntentFilter();
		// The action is the package name plus a fixed suffix, which matches the Intent that
		// systemExit builds.
		intentfilter.addAction(getPackageName() + ".ExitListenerReceiver");
		registerReceiver(exitre, intentfilter);
	}

	/**
	 * 注销广播
	 */
	public void unRegListener() {
		if (exitre != null)
			unregisterReceiver(exitre);
	}

	/**
	 * 广播接收器
	 */
	class ExitListenerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			((Activity) context).finish();
		}
	}

	/**
	 * It returns false without passing the key to Activity's default handling, so any subclass
	 * that falls through to super.onKeyDown reports that key as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
