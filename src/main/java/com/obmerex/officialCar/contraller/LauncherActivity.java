/*
 * Entry screen: when a network connection exists it runs a background version check, then either
 * offers an upgrade or moves on to the login screen. CheckVersion stores the server's update URL
 * in shared preferences. If there is no upgrade, or the user declines it, CheckVersion posts the
 * runnable. The runnable re-posts itself every 100 ms until count reaches 10 and then opens
 * UserLoginActivity. The upgrade field is written by the background task and later read on the UI
 * thread by onPostExecute and the dialog buttons.
 */
package com.obmerex.officialCar.contraller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.http.Upgrade;
import com.obmerex.officialCar.service.UpgradeService;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.util.NetworkCheckUtil;
import com.obmerex.officialCar.util.StringUtil;

/**
 * 系统入口
 */
public class LauncherActivity extends AbstractActivity {

	private Handler handler = new Handler();
	private Upgrade upgrade = null;
	private CheckVersion checkVersion = new CheckVersion();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		// Without a connection the version check never starts, so this screen cannot reach the
		// login screen; the dialog's only button finishes the activity.
		if (NetworkCheckUtil.isNetworkConnected(this)) {
			checkVersion.execute();
		} else {
			new AlertDialog.Builder(LauncherActivity.this).setTitle("提示")
					.setMessage("网络连接失败，请检查你的网络设置").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
		}
	}

	/**
	 * count starts at 1 and each tick below 10 adds one and re-posts in 100 ms, so nine re-posts
	 * (about 900 ms) pass before gotoNextActivity runs.
	 */
	int count = 1;
	Runnable runnable = new Runnable() {
		public void run() {
			if (count < 10) {
				count++;
				handler.postDelayed(this, 100);
			} else {
				gotoNextActivity();
				handler.removeCallbacks(runnable);
			}
		}
	};

	/**
	 * 启动用户登录界面
	 */
	private void gotoNextActivity() {
		Intent intent = new Intent(this, UserLoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) keeps a late onPostExecute from running, and removing the runnable stops a
		// pending tick from opening the login screen after this activity is destroyed.
		checkVersion.cancel(true);
		handler.removeCallbacks(runnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back finishes the screen, but every key, Back included, returns false and so is reported
		// as not consumed.
		return false;
	}

	class CheckVersion extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			upgrade = new Upgrade();
			boolean isUpg = upgrade.checkVersion(LauncherActivity.this,
					getResources().getString(R.string.product_id));
			return isUpg;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean isUpg) {
			super.onPostExecute(isUpg);
			// Only a non-empty update URL overwrites SHARE_URL, so a value stored by an earlier
			// check survives a check that returns none.
			if (!StringUtil.isEmpty(upgrade.getUpdateUrl()))
				prefs.edit().putString(Constant.SHARE_URL, upgrade.getUpdateUrl())
						.commit();

			// "Update" hands the content and URL to UpgradeService and closes without visiting
			// login, "cancel" starts the ticks after 200 ms, and no upgrade starts them after 1000
			// ms.
			if (isUpg) {
				new AlertDialog.Builder(LauncherActivity.this)
						.setTitle("发现新版本")
						.setCancelable(false)
						.setMessage(upgrade.getUpdateContent())
						.setPositiveButton("更新",
								new AlertDialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent update = new Intent(
												LauncherActivity.this,
												UpgradeService.class);
										update.putExtra("content",
												upgrade.getUpdateContent());
										update.putExtra("updateUrl",
												upgrade.getUpdateUrl());
										startService(update);
										finish();
									}
								})
						.setNegativeButton("取消",
								new AlertDialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										handler.postDelayed(runnable, 200);
									}
								}).show();
			} else {
				handler.postDelayed(runnable, 1000);
			}
		}
	}
}
