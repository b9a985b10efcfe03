/*
 * Home screen: shows menu entries read locally through prefs in a grid, and tapping one starts the
 * activity whose class name that entry carries, passing its id and name. It starts push messaging
 * on each create and stops it again when the stored notification setting is off. Back needs two
 * presses within 2 seconds to exit. The first press sets isExit and schedules a message on
 * mHandler that clears the flag; a second press before then calls systemExit.
 */
package com.obmerex.officialCar.contraller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.obmerex.officialCar.R;
import com.obmerex.officialCar.contraller.adapter.MainMenuAdapter;
import com.obmerex.officialCar.domain.ColumnNavigation;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.util.GetData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能列表
 */
public class MainActivity extends AbstractActivity {
	private BaseAdapter adapter;
	private List<ColumnNavigation> menuList = new ArrayList<ColumnNavigation>();
	private boolean isExit;
	private TextView topTitleView;
	private GridView gridView;
	private static final String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// initView must run first, because it assigns gridView, which setEvent uses.
		initView();
		setEvent();
		menuList.addAll(GetData.getLocalMenu(this, prefs));
		// 连接百度消息推送服务器
		PushManager.startWork(getApplicationContext(),
				0, "YOUR_BAIDU_PUSH_API_KEY");
		// A missing is_notification_open key counts as true, so push stays on unless the setting
		// was explicitly stored as false.
		if (!prefs.getBoolean("is_notification_open", true)) {
			PushManager.stopWork(getApplicationContext());
		}
	}

	private void initView() {
		topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText("登录人员:" + prefs.getString(Constant.STAFF_NAME, ""));
		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new MainMenuAdapter(this, menuList);
		gridView.setAdapter(adapter);
	}

	private void setEvent() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ColumnNavigation column = (ColumnNavigation) gridView
						.getItemAtPosition(position);
				if (column != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("tab_id", column.getlId());
					bundle.putString("tab_name", column.getsZhName());
					intent.putExtras(bundle);
					// The class is looked up inside this app's package from the string the menu
					// entry supplies; the started screen reads tab_id and tab_name from the
					// extras.
					intent.setClassName(getPackageName(),
							column.getsAcivity());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// Back is routed to exit() and always reported as not consumed.
			return bRet;
		} else {
			bRet = super.onKeyDown(keyCode, event);
			return bRet;
		}
	}

	private void exit() {
		Log.i(TAG, "isExit=" + isExit);
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.exit_disc),
					Toast.LENGTH_SHORT).show();
			// handleMessage ignores the message and only clears isExit, so after 2000 ms the next
			// Back counts as a first press again.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			systemExit();
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
}
