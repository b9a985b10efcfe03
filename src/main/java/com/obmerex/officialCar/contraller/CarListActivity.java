/*
 * Shows cars passed in under "car_list" and returns the numbers of the checked ones to the caller.
 * CarListAdapter gets the same CarInfo list that reback later scans, so any isCheck flag set on
 * those objects is seen there. Both the title-bar back button and the back key end the screen
 * through reback, which always sets RESULT_OK.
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
import com.obmerex.officialCar.contraller.adapter.CarListAdapter;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 待选车辆列表界面
 */
public class CarListActivity extends AbstractActivity {
	private Button backButton;
	private ListView listView = null;
	private BaseAdapter adapter;
	/**
	 * The intent's list replaces this one when extras exist; getSerializable gives null if the key
	 * is absent, and reback's loop guards against that null.
	 */
	private List<CarInfo> carInfoList = new ArrayList<CarInfo>();
	/**
	 * This list collects the checked car numbers and is filled only in reback.
	 */
	private ArrayList<String> carNoList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			carInfoList = (ArrayList<CarInfo>) bundle.getSerializable("car_list");
		}
		setContentView(R.layout.car_list);
		initView();
		setEvents();	
	}
	
	private void initView() {
		TextView titletext = (TextView) findViewById(R.id.top_title);
		titletext.setText("拟派车");
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new CarListAdapter(this, carInfoList);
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

	/**
	 * 返回值
	 */
	private void reback() {
		// Only cars whose isCheck is exactly "1" are collected. For example, flags "1", "0" and
		// null return just the first car's number, and no selection returns an empty list.
		for (int i = 0; carInfoList != null && i < carInfoList.size(); i++) {
			CarInfo valueMap = carInfoList.get(i);
			if (!StringUtil.isEmpty(valueMap.getIsCheck())
					&& valueMap.getIsCheck().equals("1")) {
				carNoList.add(valueMap.getCarNo());
			}
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The caller reads the selected numbers under carNO_list.
		bundle.putStringArrayList("carNO_list", carNoList);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the selection just as the title-bar button does, then reports the key as
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			reback();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
