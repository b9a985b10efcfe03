/*
 * Settings screen with a notification switch, links to the password and about screens, a version
 * check and an exit action. The title comes from the "tab_name" extra, and the installed version
 * name is shown on the version row. The notification switch saves its state under
 * "is_notification_open" and starts or stops push work to match. CheckVersion asks Upgrade in the
 * background whether a newer release exists, then either offers to start UpgradeService or shows
 * an up-to-date toast.
 */
package com.obmerex.officialCar.contraller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.obmerex.officialCar.R;
import com.obmerex.officialCar.http.Upgrade;
import com.obmerex.officialCar.service.UpgradeService;

public class MenuSetupActivity extends AbstractActivity {
	
	private String  tabName = "";
	/**
	 * Set by CheckVersion in the background and read later on the UI thread by the dialog and its
	 * update button, so it holds the result of the latest check.
	 */
	private Upgrade upgrade = null;
	
	private CheckBox notificationCheckBox;
	private RelativeLayout pwdLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout versionLayout;
	private RelativeLayout quitLayout;
	private TextView versionText;
	
	private Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used as the title text; getStringExtra gives null when the extra is absent.
		tabName = getIntent().getStringExtra("tab_name");
		setContentView(R.layout.menu_setup);
		
		initView();
		setEvents();
	}
	
	private void initView() {
		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText(tabName);
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);
		notificationCheckBox = (CheckBox) findViewById(R.id.notification_checkbox);
		pwdLayout = (RelativeLayout) findViewById(R.id.pwd_layout);
		aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
		versionLayout = (RelativeLayout) findViewById(R.id.version_layout);
		quitLayout = (RelativeLayout) findViewById(R.id.quit_layout);
		versionText = (TextView) findViewById(R.id.version);
		
		PackageInfo packageInfo;
		try {
			// If the package lookup fails, the stack trace is printed and the version text keeps
			// its value from the layout.
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionText.setText("V" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Notifications count as on when the preference has never been written.
		if(prefs.getBoolean("is_notification_open", true)) {
			notificationCheckBox.setChecked(true);
			notificationCheckBox.setBackgroundResource(R.drawable.check_on);
		} else {
			notificationCheckBox.setChecked(false);
			notificationCheckBox.setBackgroundResource(R.drawable.check_off);
		}
		
	}
	
	private void setEvents() {
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenuSetupActivity.this.finish();
			}
		});
		
		notificationCheckBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The CheckBox toggles itself before this listener runs, so isChecked already
				// holds the new state. The background, the stored preference and push registration
				// are then brought in line with that state.
				if(notificationCheckBox.isChecked()) {
					notificationCheckBox.setBackgroundResource(R.drawable.check_on);
					prefs.edit().putBoolean("is_notification_open", true).commit();
					// Restarts push work with the API key string so that notifications resume.
					PushManager.startWork(getApplicationContext(), 0, "YOUR_PUSH_API_KEY");
				} else {
					notificationCheckBox.setBackgroundResource(R.drawable.check_off);
					prefs.edit().putBoolean("is_notification_open", false).commit();
					PushManager.stopWork(getApplicationContext());
				}
				
			}
		});
		
		pwdLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuSetupActivity.this, UserEditPwdActivity.class);
				startActivity(intent);
			}
		});
		
		aboutLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuSetupActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		
		versionLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new CheckVersion().execute();
			}
		});
		
		quitLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				systemExit();
			}
		});
				
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly and reports the event as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class CheckVersion extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			upgrade = new Upgrade();
			// Passes the product_id string resource to the check; true means a newer version is
			// available.
			boolean isUpg = upgrade.checkVersion(MenuSetupActivity.this, getResources().getString(R.string.product_id));
			return isUpg;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean isUpg) {
			super.onPostExecute(isUpg);
			if(isUpg) {
				
				// The dialog cannot be cancelled, so the user must choose either update or cancel.
				new AlertDialog.Builder(MenuSetupActivity.this).setTitle("发现新版本").setCancelable(false).setMessage(upgrade.getUpdateContent()).setPositiveButton("更新", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The update text and download URL go to UpgradeService as extras; a
						// started service keeps running after this screen finishes.
						Intent update = new Intent(MenuSetupActivity.this, UpgradeService.class);
						update.putExtra("content", upgrade.getUpdateContent());
						update.putExtra("updateUrl",upgrade.getUpdateUrl());
						startService(update);
						MenuSetupActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				}).show();
			} else {
				// Shown whenever the check returns false.
				Toast.makeText(MenuSetupActivity.this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
