/*
 * Shows a list of candidate drivers passed in as CarInfo objects and returns the names of the
 * selected ones. onCreate takes the list from the "driver_list" extra and hands it to the adapter.
 * Both the top back button and the hardware back key go through reback. reback gathers the driver
 * names of entries whose isCheck is "1" and returns them under "driverName_list" with RESULT_OK.
 */
package com.obmerex.officialCar.contraller;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.contraller.adapter.DriverSearchListAdapter;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DriverSearchListActivity extends AbstractActivity {

	private ListView listView = null;
	private BaseAdapter adapter;
	private Button backButton;
	/**
	 * Holds the names sent back by reback, filled only from entries marked "1".
	 */
	private ArrayList<String> driverNoList = new ArrayList<String>();
	/**
	 * The adapter gets this same list, so isCheck values set on its objects are the ones reback
	 * reads.
	 */
	private List<CarInfo> driverInfoList = new ArrayList<CarInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getSerializable returns null when the key is absent, so the list can be null
			// here; reback's loop condition allows for that.
			driverInfoList = (ArrayList) bundle.getSerializable("driver_list");
		}

		setContentView(R.layout.driver_search_list);

		initView();
		setEvents();
	}

	private void initView() {
		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText("拟派车司机");
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.listview);
		adapter = new DriverSearchListAdapter(this, driverInfoList);
		listView.setAdapter(adapter);
	}

	private void setEvents() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reback();
			}
		});
	}

	private void reback() {
		for (int i = 0; driverInfoList != null
				&& i < driverInfoList.size(); i++) {

			CarInfo carInfo = driverInfoList.get(i);
			// Only an isCheck of exactly "1" counts as selected; empty or other values are
			// skipped.
			if (!StringUtil.isEmpty(carInfo.getIsCheck())
					&& carInfo.getIsCheck().equals("1")) {
				driverNoList.add(carInfo.getDriverName());
			}
		}
		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putStringArrayList("driverName_list", driverNoList);

		intent.putExtras(bundle);

		// RESULT_OK is returned even when no driver is selected, with an empty name list.
		setResult(RESULT_OK, intent);
		finish();
	}

	// 监听物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through reback, so leaving by either route still returns the
			// selection.
			reback();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
