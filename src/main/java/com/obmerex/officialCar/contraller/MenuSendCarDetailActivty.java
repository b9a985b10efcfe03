/*
 * Shows one dispatch order and, when present, its first assigned car. onCreate reads an OrderInfo
 * parcel and a CarInfo list from the extras before the layout is built, and initView copies their
 * fields into the text views. The car rows are made visible only when the list has at least one
 * car. Tapping the location row opens AddressMapActivity with the number shown in that row, or
 * shows a short toast when it is empty.
 */
package com.obmerex.officialCar.contraller;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 派车详情
 */
public class MenuSendCarDetailActivty extends AbstractActivity {
	// 公共组件
	private Button backButton;

	// 明细组件
	private TextView userNameView = null;
	private TextView userTelView = null;
	private TextView assignTimeView = null;
	private TextView startPlaceView = null;
	private TextView endPlaceView = null;
	private TextView startTimeView = null;
	private TextView endTimeView = null;
	private TextView numView = null;
	private TextView reasonView = null;
	private LinearLayout carNoLayout = null;
	private TextView carNoView = null;
	private LinearLayout carSimNoLayout = null;
	private TextView carSimNoView = null;
	private LinearLayout locationLayout = null;
	private TextView locationView = null;

	/**
	 * These defaults stay only when the intent has no extras at all; with extras, both fields take
	 * whatever the keys hold, which can be null.
	 */
	private OrderInfo orderInfo = new OrderInfo();
	private List<CarInfo> carInfoList = new ArrayList<CarInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取参数
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderInfo = bundle.getParcelable("order_info");
			// The cast to ArrayList needs the caller to have put an ArrayList under car_info_list.
			carInfoList = (ArrayList<CarInfo>) bundle
					.getSerializable("car_info_list");
		}

		// 加载布局文件
		setContentView(R.layout.menu_sendcar_detail);

		// initView reads orderInfo straight away, so the caller must supply order_info whenever it
		// supplies any extras.
		initView();
		setEvents();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText("派车详情");
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);

		userNameView = (TextView) findViewById(R.id.userName);
		userTelView = (TextView) findViewById(R.id.userTel);
		assignTimeView = (TextView) findViewById(R.id.assignTime);
		startPlaceView = (TextView) findViewById(R.id.startPlace);
		endPlaceView = (TextView) findViewById(R.id.endPlace);
		startTimeView = (TextView) findViewById(R.id.startTime);
		endTimeView = (TextView) findViewById(R.id.endTime);
		numView = (TextView) findViewById(R.id.num);
		reasonView = (TextView) findViewById(R.id.reason);
		carNoLayout = (LinearLayout) findViewById(R.id.carNo_layout);
		carNoView = (TextView) findViewById(R.id.carNo);
		carSimNoLayout = (LinearLayout) findViewById(R.id.car_simNo_layout);
		carSimNoView = (TextView) findViewById(R.id.car_simNo);
		locationLayout = (LinearLayout) findViewById(R.id.location_layout);
		locationView = (TextView) findViewById(R.id.location);

		// 显示顶部
		userNameView.setText(orderInfo.getUserName());
		userTelView.setText(orderInfo.getUserTel());
		assignTimeView.setText(orderInfo.getAssignTime());

		// 显示明细
		startPlaceView.setText(orderInfo.getStartPlace());
		endPlaceView.setText(orderInfo.getEndPlace());
		startTimeView.setText(orderInfo.getStartTime());
		endTimeView.setText(orderInfo.getEndTime());
		numView.setText(orderInfo.getNum());
		// A reason that StringUtil.isEmpty reports as empty is shown as the empty string.
		reasonView
				.setText(StringUtil.isEmpty(orderInfo.getReason()) ? ""
						: orderInfo.getReason());

		// 显示底部
		if (carInfoList != null && carInfoList.size() > 0) {
			// 获取车辆信息
			CarInfo carInfo = carInfoList.get(0);
			// 车牌号码
			carNoLayout.setVisibility(View.VISIBLE);
			// Only the first car of the list is shown and any further cars are ignored; when the
			// list is null or empty the three rows keep the visibility the layout gives them.
			carNoView.setText(carInfo.getCarNo());
			// 车辆司机电话
			carSimNoLayout.setVisibility(View.VISIBLE);
			carSimNoView.setText(carInfo.getDriverPhone());
			// 定位信息
			locationLayout.setVisibility(View.VISIBLE);
			// The location row displays the car's SIM number, not a place; the click handler below
			// reads this text back as the simNo for the map.
			locationView.setText(carInfo.getSimNo());
		}
	}

	/**
	 * 设置事件
	 */
	private void setEvents() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 定位信息
		locationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read back from the view, so it is whatever initView set there.
				String simNo = locationView.getText().toString();
				if (!StringUtil.isEmpty(simNo)) {
					Intent intent = new Intent(
							MenuSendCarDetailActivty.this,
							AddressMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("simNo", simNo);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// The toast text says the car's phone number does not exist.
					Toast.makeText(MenuSendCarDetailActivty.this, "车辆天翼号不存在",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 监听用户对Android设备的物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_BACK 返回键的键值为4
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// The back key just closes the screen; super is not called for it.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
