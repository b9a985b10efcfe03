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
	private ArrayList<String> driverNoList = new ArrayList<String>();
	private List<CarInfo> driverInfoList = new ArrayList<CarInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.driverInfoList = (ArrayList) bundle
					.getSerializable("driver_list");
		}

		this.setContentView(R.layout.driver_search_list);

		this.initView();
		this.setEvents();
	}

	private void initView() {
		TextView topTitleView = (TextView) this.findViewById(R.id.top_title);
		topTitleView.setText("拟派车司机");
		this.backButton = (Button) this.findViewById(R.id.top_back);
		this.backButton.setVisibility(View.VISIBLE);

		this.listView = (ListView) this.findViewById(R.id.listview);
		this.adapter = new DriverSearchListAdapter(this, this.driverInfoList);
		this.listView.setAdapter(this.adapter);
	}

	private void setEvents() {
		this.backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DriverSearchListActivity.this.reback();
			}
		});
	}

	private void reback() {
		for (int i = 0; this.driverInfoList != null
				&& i < this.driverInfoList.size(); i++) {

			CarInfo carInfo = this.driverInfoList.get(i);
			if (!StringUtil.isEmpty(carInfo.getIsCheck())
					&& carInfo.getIsCheck().equals("1")) {
				this.driverNoList.add(carInfo.getDriverName());
			}
		}
		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putStringArrayList("driverName_list", this.driverNoList);

		intent.putExtras(bundle);

		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	// 监听物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.reback();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

}
