/*
 * Shows the about screen: it sets the top bar title, makes the top back button visible, and fills
 * the version line with the app name and the installed package's versionName. The top back button
 * and the hardware back key both close the screen with finish().
 */
package com.obmerex.officialCar.contraller;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmerex.officialCar.R;

/**
 * 关于
 */
public class AboutActivity extends AbstractActivity {

	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// initView must run before setEvents, because setEvents sets a listener on backButton,
		// which initView assigns.
		initView();
		setEvents();
	}

	private void initView() {
		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText("关于");
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);

		TextView versionText = (TextView) findViewById(R.id.version);
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// For example, a versionName of 1.2 gives "<app name> V1.2". If the package lookup
			// fails, the version line keeps its layout text and the exception is only printed.
			versionText.setText(getResources().getString(R.string.app_name)
					+ " V" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setEvents() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish() is called before returning, so the back key closes the screen without going
			// through the base class.
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
