/*
 * Shows one dispatch order passed in by the caller and lets the user rate a finished trip.
 * onCreate takes the order and its car list from the intent extras, initSearch seeds the submit
 * parameters with the user and order ids, initView fills the fields and picks which optional
 * sections to show, and initData fills the rating spinner and records its default. Submitting runs
 * summintComment in the background with the shared searchParam; on success the form is replaced by
 * the read-only rating and isSummit is set. When isSummit is true, leaving by the back button or
 * back key returns RESULT_OK so the caller can reload its list.
 */
package com.obmerex.officialCar.contraller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.Business;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.ResultInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.util.StringUtil;
import com.obmerex.officialCar.widget.SpinnerBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 * 派车详情
 * 
 */
public class MenuListDetailActivty extends AbstractActivity {

	private TextView assignIdView = null;
	private TextView assignTimeView = null;
	private TextView statusView = null;
	private TextView userNameView = null;
	private TextView userTelView = null;
	private TextView startPlaceView = null;
	private TextView endPlaceView = null;
	private TextView startTimeView = null;
	private TextView endTimeView = null;
	private TextView numView = null;
	private TextView reasonView = null;
	private LinearLayout faileReasonLayout = null;
	private TextView faileResonView = null;
	private LinearLayout carNoLayout = null;
	private TextView carNoView = null;
	private LinearLayout carSimNoLayout = null;
	private TextView carSimNoView = null;
	private LinearLayout locationLayout = null;
	private TextView locationView = null;
	private TextView isOver = null;
	private LinearLayout satisactionLayout = null;
	private TextView satisactionView = null;
	private LinearLayout commandLayout = null;
	private TextView commandView = null;
	private LinearLayout flowLayout = null;
	private LinearLayout summitLayout = null;
	private SpinnerBusiness summintSatisSpinner = null;
	private EditText summintCommentEdit = null;
	private Button summintBtn = null;
	private Button backButton;
	private ProgressDialog pDialog = null;

	private OrderInfo orderInfo = new OrderInfo();
	private List<CarInfo> carInfoList = new ArrayList<CarInfo>();
	private SearchParam searchParam = new SearchParam();
	private IOfficalCarDao dao = new OfficialCarDaoImpl();
	/**
	 * Set only after a successful submit; decides whether leaving this screen reports RESULT_OK.
	 */
	private boolean isSummit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, the default empty OrderInfo and empty car list stay in place.
			orderInfo = (OrderInfo) bundle.getParcelable("order_info");
			carInfoList = (ArrayList<CarInfo>) bundle
					.getSerializable("car_info_list");
		}
		setContentView(R.layout.menu_list_detail);
		// initSearch must run after the extras are read, because it copies the order's assign id
		// into the parameters.
		initSearch();
		initView();
		setEvents();
		initData();
	}

	/**
	 * 查询条件初始化
	 */
	private void initSearch() {
		searchParam.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
		searchParam.setParam("ASSIGNID", orderInfo.getAssignId());
		// COMMAND and SATISFACTION start empty; initData, the spinner and the submit button fill
		// them before a request is sent.
		searchParam.setParam("COMMAND", "");
		searchParam.setParam("SATISFACTION", "");
	}

	private void initView() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("评价提交中，请稍后...");
		// 点击返回键和空白处不消失
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);

		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText("派车详情");

		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);

		assignIdView = (TextView) findViewById(R.id.assignId);
		assignTimeView = (TextView) findViewById(R.id.assignTime);
		statusView = (TextView) findViewById(R.id.status);
		userNameView = (TextView) findViewById(R.id.userName);
		userTelView = (TextView) findViewById(R.id.userTel);
		startPlaceView = (TextView) findViewById(R.id.startPlace);
		endPlaceView = (TextView) findViewById(R.id.endPlace);
		startTimeView = (TextView) findViewById(R.id.startTime);
		endTimeView = (TextView) findViewById(R.id.endTime);
		numView = (TextView) findViewById(R.id.num);
		reasonView = (TextView) findViewById(R.id.reason);
		faileReasonLayout = (LinearLayout) findViewById(R.id.failuReason_layout);
		faileResonView = (TextView) findViewById(R.id.failuReason);
		carNoLayout = (LinearLayout) findViewById(R.id.carNo_layout);
		carNoView = (TextView) findViewById(R.id.carNo);
		carSimNoLayout = (LinearLayout) findViewById(R.id.car_simNo_layout);
		carSimNoView = (TextView) findViewById(R.id.car_simNo);
		locationLayout = (LinearLayout) findViewById(R.id.location_layout);
		locationView = (TextView) findViewById(R.id.location);

		isOver = (TextView) findViewById(R.id.isOver);
		satisactionLayout = (LinearLayout) findViewById(R.id.satisaction_layout);
		satisactionView = (TextView) findViewById(R.id.satisaction);
		commandLayout = (LinearLayout) findViewById(R.id.command_layout);
		commandView = (TextView) findViewById(R.id.command);
		flowLayout = (LinearLayout) findViewById(R.id.flow_layout);
		summitLayout = (LinearLayout) findViewById(R.id.summitLayout);
		summintSatisSpinner = (SpinnerBusiness) findViewById(R.id.summitSatisfaction);
		summintCommentEdit = (EditText) findViewById(R.id.summitCommand);
		summintBtn = (Button) findViewById(R.id.summit);

		// Status "3" is drawn green and "4" red; any other code keeps the layout's default color.
		if (orderInfo.getStatus().equals("3")) {
			statusView.setTextColor(getResources().getColor(R.color.green));
		} else if (orderInfo.getStatus().equals("4")) {
			statusView.setTextColor(getResources().getColor(R.color.red));
		}

		assignIdView.setText(orderInfo.getAssignId());
		assignTimeView.setText(orderInfo.getAssignTime());
		statusView.setText(orderInfo.getStatusStr());
		userNameView.setText(orderInfo.getUserName());
		userTelView.setText(orderInfo.getUserTel());
		startPlaceView.setText(orderInfo.getStartPlace());
		endPlaceView.setText(orderInfo.getEndPlace());
		startTimeView.setText(orderInfo.getStartTime());
		endTimeView.setText(orderInfo.getEndTime());
		numView.setText(orderInfo.getNum());

		// The reason field is always set, falling back to an empty string when the order has none.
		String reason = "";
		if (!StringUtil.isEmpty(orderInfo.getReason())) {
			reason = orderInfo.getReason();
		}
		reasonView.setText(reason);

		// The failure-reason row is shown only when the order carries a failure reason; otherwise
		// it keeps the layout's visibility.
		if (!StringUtil.isEmpty(orderInfo.getFailuReason())) {
			faileReasonLayout.setVisibility(View.VISIBLE);
			faileResonView.setText(orderInfo.getFailuReason());
		}

		// Car rows appear only for status "3" with at least one car, and only the first car in the
		// list is shown.
		if ("3".equals(orderInfo.getStatus()) && null != carInfoList
				&& carInfoList.size() > 0) {
			CarInfo carInfo = carInfoList.get(0);
			carNoLayout.setVisibility(View.VISIBLE);
			carNoView.setText(carInfo.getCarNo());

			carSimNoLayout.setVisibility(View.VISIBLE);
			// This row shows the driver's phone, while the location row holds the SIM number; the
			// location click handler reads that text and passes it to the map screen as simNo.
			carSimNoView.setText(carInfo.getDriverPhone());

			locationLayout.setVisibility(View.VISIBLE);
			locationView.setText(carInfo.getSimNo());
		}

		// Three cases: trip not over shows 否; over and already rated (isOperation "1") shows the
		// stored rating read-only; over but not rated shows the submit form.
		if (!StringUtil.isEmpty(orderInfo.getIsRover())
				&& orderInfo.getIsRover().equals("1")) {
			isOver.setText("是");

			if (!StringUtil.isEmpty(orderInfo.getIsOperation())
					&& orderInfo.getIsOperation().equals("1")) {
				satisactionLayout.setVisibility(View.VISIBLE);
				commandLayout.setVisibility(View.VISIBLE);
				String satis = "";
				// Rating codes 1, 2 and 3 map to the same labels as the spinner items built in
				// initData and the success branch of summintComment, so all three must change
				// together; an unknown code leaves the label empty.
				String satisIndex = orderInfo.getSatisfacion();
				if (satisIndex.equals("1")) {
					satis = "满意";
				} else if (satisIndex.equals("2")) {
					satis = "一般";
				} else if (satisIndex.equals("3")) {
					satis = "不满意";
				}
				satisactionView.setText(satis);
				commandView.setText(orderInfo.getCommand());
			}else{
				summitLayout.setVisibility(View.VISIBLE);
			}
		} else {
			isOver.setText("否");
		}
	}

	private void setEvents() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a successful rating the caller gets RESULT_OK so it can reload; otherwise
				// finish() leaves the default cancelled result.
				if (isSummit) {
					Intent intent = new Intent();
					intent.setClass(MenuListDetailActivty.this,MenuListActivity.class);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});

		locationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String simNo = locationView.getText().toString();
				// An empty location text means no car row was filled, so a toast replaces opening
				// the map screen.
				if (!StringUtil.isEmpty(simNo)) {
					Intent intent = new Intent(MenuListDetailActivty.this,
							AddressMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("simNo", simNo);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(MenuListDetailActivty.this, "车辆天翼号不存在",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		flowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuListDetailActivty.this,
						MenuListFlowActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("assign_id", orderInfo.getAssignId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		summintBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = summintCommentEdit.getText().toString();
				// An empty comment stops the submit with a prompt; otherwise the comment is stored
				// under COMMAND before the task reads searchParam.
				if(StringUtil.isEmpty(comment)){
					Toast.makeText(MenuListDetailActivty.this, "请输入您的评语",
							Toast.LENGTH_SHORT).show();
				}else{
					searchParam.setParam("COMMAND", comment);
					new summintComment().execute();
				}
			}
		});
	}

	private void initData() {
		List<Business> itemList = new ArrayList<Business>();
		Business bus1 = new Business();
		bus1.setId("1");
		bus1.setName("满意");
		itemList.add(bus1);
		Business bus2 = new Business();
		bus2.setId("2");
		bus2.setName("一般");
		itemList.add(bus2);
		Business bus3 = new Business();
		bus3.setId("3");
		bus3.setName("不满意");
		itemList.add(bus3);
		summintSatisSpinner.init(this, itemList);
		// Selecting index 0 before the listener is attached, plus the explicit SATISFACTION set
		// below, makes the first item (id "1") the value sent if the user never touches the
		// spinner.
		summintSatisSpinner.setSelection(0, false);
		summintSatisSpinner
				.setOnItemSelectedListener(new businessSpinnerListener());
		searchParam.setParam("SATISFACTION", itemList.get(0).getId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button: RESULT_OK is reported only after a rating was submitted.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSummit) {
				Intent intent = new Intent();
				intent.setClass(this,MenuListActivity.class);
				setResult(RESULT_OK, intent);
			}

			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	class summintComment extends AsyncTask<String, Integer, ResultInfo> {
		@Override
		protected ResultInfo doInBackground(String... params) {
			// Sends the whole parameter map (USERID, ASSIGNID, COMMAND and SATISFACTION) as filled
			// by initSearch, initData, the spinner and the submit button.
			ResultInfo resultInfo = dao.summitComment(
					MenuListDetailActivty.this, searchParam.toListMap());
			return resultInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays up until onPostExecute dismisses it, blocking the screen while the
			// request runs.
			if (!pDialog.isShowing()) {
				pDialog.show();
			}
		}

		@Override
		protected void onPostExecute(ResultInfo resultInfo) {
			super.onPostExecute(resultInfo);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (resultInfo.isSucess()) {
				Toast.makeText(MenuListDetailActivty.this, "评价成功",
						Toast.LENGTH_SHORT).show();
				// On success the form gives way to the read-only rating rows, filled from the
				// values just sent rather than from a reload.
				summitLayout.setVisibility(View.GONE);
				satisactionLayout.setVisibility(View.VISIBLE);
				commandLayout.setVisibility(View.VISIBLE);
				String satis = "";
				String satisIndex = searchParam.getParam("SATISFACTION", "");
				if (satisIndex.equals("1")) {
					satis = "满意";
				} else if (satisIndex.equals("2")) {
					satis = "一般";
				} else if (satisIndex.equals("3")) {
					satis = "不满意";
				}
				satisactionView.setText(satis);
				commandView.setText(summintCommentEdit.getText().toString());
				// From here on, leaving the screen returns RESULT_OK.
				isSummit = true;
			} else {
				// On failure the form stays visible with its input so the user can retry, and the
				// server message is shown.
				Toast.makeText(MenuListDetailActivty.this,
						resultInfo.getResultMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	class businessSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Each selection overwrites SATISFACTION with the chosen item's id; a null item leaves
			// the previous value.
			Business business = (Business) summintSatisSpinner
					.getItemAtPosition(position);
			if (business != null) {
				searchParam.setParam("SATISFACTION", business.getId());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

}
