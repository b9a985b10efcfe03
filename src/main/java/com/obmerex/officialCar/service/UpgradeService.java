/*
 * Started service that opens UpgradeActivity with the updateUrl it was given, from a new thread. A
 * system restart with a null intent makes it stop itself. Binding is not supported, because onBind
 * returns null.
 */
package com.obmerex.officialCar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obmerex.officialCar.contraller.UpgradeActivity;

public class UpgradeService extends Service{
	private static String TAG="UpdateService";
	private String updateUrl;
	
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.v(TAG, "updateService onStart");
		if (intent == null) {// 被系统重启时没有升级地址
			stopSelf();
			return;
		}
		// Callers must put updateUrl in the intent extras when starting the service.
		updateUrl = intent.getExtras().getString("updateUrl");
		new Thread(){
			@Override
			public void run() {
				Intent intentTemp = new Intent(UpgradeService.this, UpgradeActivity.class);
				intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //如果是服务里调用，必须加入new task标识
				intentTemp.putExtra("updateUrl", updateUrl);
				UpgradeService.this.startActivity(intentTemp);
			}
		}.start();
	}

}
