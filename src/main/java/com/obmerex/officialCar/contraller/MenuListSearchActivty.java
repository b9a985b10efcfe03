/*
 * Lets the user pick a start time, an end time and an order status, then hands them back to the
 * screen that opened it. onCreate fills the spinner and both time fields from the STATUS,
 * STARTTIME and ENDTIME extras, and tapping either time field opens a date-time picker. businessId
 * tracks the status id of the current spinner choice: initData sets it first, then the selection
 * listener updates it. The apply button returns the three values under lower-case keys with
 * RESULT_OK and closes the screen.
 */
package com.obmerex.officialCar.contraller;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.Business;
import com.obmerex.officialCar.util.StringUtil;
import com.obmerex.officialCar.widget.DateTimePickerDialog;
import com.obmerex.officialCar.widget.SpinnerBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 * 公车列表高级刷选
 */
public class MenuListSearchActivty extends AbstractActivity {
	// 公共组件
	private Button backButton;

	// 刷选组件
	private EditText startTimeView = null;
	private EditText endTimeView = null;
	private SpinnerBusiness businessSpinner = null;
	private Button applyButton = null;

	// 日期选择器
	private DateTimePickerDialog dateTimeDialog = new DateTimePickerDialog(this);

	// 业务类型
	private List<Business> businessList = new ArrayList<Business>();
	private String businessId = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局文件
		setContentView(R.layout.menu_list_search);

		initView();
		setEvents();

		// 加载业务类型
		String typeId = getIntent().getStringExtra("STATUS");
		// initView must run first because initData calls init on businessSpinner, which is null
		// until then.
		initData(typeId);

		// 加载时间
		startTimeView.setText(getIntent().getStringExtra("STARTTIME"));
		endTimeView.setText(getIntent().getStringExtra("ENDTIME"));
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText("高级刷选");
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);

		startTimeView = (EditText) findViewById(R.id.startTime);
		endTimeView = (EditText) findViewById(R.id.endTime);
		businessSpinner = (SpinnerBusiness) findViewById(R.id.business_type);
		applyButton = (Button) findViewById(R.id.apply);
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

		// 开始时间
		startTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateTimeDialog.dateTimePicKDialog(startTimeView, 3);
			}
		});

		// 结束时间
		endTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateTimeDialog.dateTimePicKDialog(endTimeView, 3);
			}
		});

		// 应用
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MenuListSearchActivty.this,
						MenuListActivity.class);
				// The result carries startTime, endTime and status, all as strings; status is the
				// empty string when 全部 is chosen.
				Bundle bundle = new Bundle();
				bundle.putString("startTime", startTimeView.getText()
						.toString());
				bundle.putString("endTime", endTimeView.getText().toString());
				bundle.putString("status", businessId);
				intent.putExtras(bundle);
				// The values reach the caller through setResult; the class set on the intent does
				// not start MenuListActivity.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData(String sId) {
		businessList.clear();
		Business business;
		business = new Business();
		business.setId("");
		business.setName("全部");
		businessList.add(business);
		business = new Business();
		business.setId("1");
		business.setName("待派");
		businessList.add(business);
		business = new Business();
		business.setId("2");
		business.setName("审核中");
		businessList.add(business);
		business = new Business();
		business.setId("3");
		business.setName("审核通过");
		businessList.add(business);
		business = new Business();
		business.setId("4");
		business.setName("审核不通过");
		businessList.add(business);

		// Each status id equals its position in businessList, so the id maps straight to a spinner
		// index, and an empty or unknown id such as "7" keeps order at 0, which selects 全部. For
		// sId "3", order is 3, the spinner shows 审核通过 and businessId becomes "3".
		int order = 0;
		if (StringUtil.isEmpty(sId)) {
			order = 0;
		} else if (sId.equals("1")) {
			order = 1;
		} else if (sId.equals("2")) {
			order = 2;
		} else if (sId.equals("3")) {
			order = 3;
		} else if (sId.equals("4")) {
			order = 4;
		}
		businessSpinner.init(this, businessList);
		// Passing false selects the item without animation; the listener is attached only
		// afterwards.
		businessSpinner.setSelection(order, false);
		businessSpinner.setOnItemSelectedListener(new businessSpinnerListener());
		// businessId is set here directly, so apply returns the shown status even if no selection
		// callback arrives.
		businessId = businessList.get(order).getId();
	}

	class businessSpinnerListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The cast relies on the spinner items being the Business objects passed to init; a
			// null item leaves businessId unchanged.
			Business selectedBusiness = (Business) businessSpinner
					.getItemAtPosition(position);
			if (selectedBusiness != null) {
				businessId = selectedBusiness.getId();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * 监听用户对Android设备的物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_BACK 返回键的键值为4
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// The back key closes the screen without calling setResult, so the caller gets no
			// RESULT_OK, and the key is not passed on.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
