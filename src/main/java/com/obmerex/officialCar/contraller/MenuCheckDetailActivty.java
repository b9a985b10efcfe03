/*
 * Screen for reviewing one car order: it shows the order passed in the launching intent, lets the
 * reviewer pick an action, the next or transfer reviewer, a comment and the message-alert flag,
 * and submits them through the DAO. When the order's isSendCar flag is "1", the reviewer must also
 * choose cars and drivers. Cars and drivers are loaded in the background at start-up and are
 * picked in separate list screens. Every input goes into the shared searchParam, so a change made
 * anywhere on the screen is carried in the next submit. A successful submit returns RESULT_OK and
 * closes the screen.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.Business;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.domain.CheckPerson;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.ResultInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.util.StringUtil;
import com.obmerex.officialCar.widget.SpinnerBusiness;
import com.obmerex.officialCar.widget.SpinnerCheckPerson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuCheckDetailActivty extends AbstractActivity {
	
	/**
	 * Request codes for the car and driver picker screens, matched in onActivityResult to tell the
	 * two results apart.
	 */
	private static final int CAR_CHECK_REQUEST = 4;
	private static final int DRIVER_CHECK_REQUEST=5;
	
	private Button backButton;

	private TextView assignIdView = null;
	private TextView assignTimeView = null;
	private TextView userNameView = null;
	private TextView userTelView = null;
	private TextView startPlaceView = null;
	private TextView endPlaceView = null;
	private TextView startTimeView = null;
	private TextView endTimeView = null;
	private TextView numView = null;
	private TextView reasonView = null;
	private SpinnerBusiness actionSpinner = null;
	private EditText suggestView = null;
	private TextView nextCeckPersonLabelView = null;
	private SpinnerCheckPerson checkPersonSpinner = null;
	private CheckBox mesAlertCheckBox = null;

	private LinearLayout carLayout = null;
	private LinearLayout driverLayout = null;
	private TextView carView = null;
	private TextView driverView = null;
	private Button applyButton = null;

	private ProgressDialog pDialog = null;

	/**
	 * The DAO serves the three background tasks (car list, driver list, submit) and is shared by
	 * them.
	 */
	private IOfficalCarDao dao = new OfficialCarDaoImpl();
	/**
	 * Request built up in stages: initSearch seeds every key, initData and the spinner listeners
	 * set ACTION and NEXTUSERID, and the apply click fills MSGALERT, REASON and SENDCARINFO just
	 * before submitting.
	 */
	private SearchParam searchParam = new SearchParam();
	private OrderInfo orderInfo = new OrderInfo();
	private List<Business> businessList = new ArrayList<Business>();
	/**
	 * Both lists are filled only by the load tasks, which refill them in place with clear and
	 * addAll. A CarInfo counts as selected when its isCheck is "1".
	 */
	private List<CarInfo> carInfoList = new ArrayList<CarInfo>();
	/**
	 * Drivers are held as CarInfo objects too; only the driver getters are read from them.
	 */
	private List<CarInfo> driverInfoList = new ArrayList<CarInfo>();
	/**
	 * Reviewer lists come from the intent extras and may be null if the extra is missing, so every
	 * use checks for null.
	 */
	private List<CheckPerson> nextPersonInfoList = new ArrayList<CheckPerson>();
	private List<CheckPerson> movePersonInfoList = new ArrayList<CheckPerson>();

	/** Called when the activity is first created. */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order must be read before initSearch and initView, because both read from it. With
		// no extras, the blank OrderInfo from the field stays in use.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderInfo = (OrderInfo) bundle.getParcelable("order_info");
			nextPersonInfoList = (ArrayList<CheckPerson>) bundle.getSerializable("next_person_list");
			movePersonInfoList = (ArrayList<CheckPerson>) bundle.getSerializable("move_person_list");
		}
		setContentView(R.layout.menu_check_detail);

		// The order matters: views must exist before setEvents attaches listeners, and initData
		// overwrites the blank ACTION and NEXTUSERID left by initSearch.
		initSearch();
		initView();
		setEvents();
		initData();
		
		// The two loads run at the same time. Until each one finishes, its list is empty, so
		// clicking the car or driver row only shows the "nothing found" toast.
		new LoadCarTask().execute();
		new LoadDriverTask().execute();
		
	}

	/**
	 * Seeds every request key, so the map sent on submit always holds all eight keys even where a
	 * value is still blank.
	 */
	private void initSearch() {
		searchParam.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
		searchParam.setParam("ASSIGNID", orderInfo.getAssignId());
		searchParam.setParam("NEXTUSERID", "");
		searchParam.setParam("MSGALERT", "");
		searchParam.setParam("ACTION", "");
		searchParam.setParam("REASON", "");
		searchParam.setParam("ISSENDCAR", orderInfo.getIsSendCar());
		searchParam.setParam("SENDCARINFO", "");
	}

	private void initView() {
		// The dialog cannot be cancelled by the back key or by a tap outside, which keeps it up
		// for the whole submit. checkApply dismisses it when the result arrives.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("审批提交中，请稍后...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);

		((TextView) findViewById(R.id.top_title)).setText("审核详情");
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);

		assignIdView = (TextView) findViewById(R.id.assignId);
		assignTimeView = (TextView) findViewById(R.id.assignTime);
		userNameView = (TextView) findViewById(R.id.userName);
		userTelView = (TextView) findViewById(R.id.userTel);
		startPlaceView = (TextView) findViewById(R.id.startPlace);
		endPlaceView = (TextView) findViewById(R.id.endPlace);
		startTimeView = (TextView) findViewById(R.id.startTime);
		endTimeView = (TextView) findViewById(R.id.endTime);
		numView = (TextView) findViewById(R.id.num);
		reasonView = (TextView) findViewById(R.id.reason);
		actionSpinner = (SpinnerBusiness) findViewById(R.id.action);
		suggestView = (EditText) findViewById(R.id.suggest);
		// The comment box starts out holding the approval text, and that text is sent as REASON
		// unless the reviewer edits it.
		suggestView.setText("同意");
		checkPersonSpinner = (SpinnerCheckPerson) findViewById(R.id.next_checkPerson);
		nextCeckPersonLabelView = (TextView) findViewById(R.id.next_checkPerson_label);
		mesAlertCheckBox = (CheckBox) findViewById(R.id.mesAlert_checkbox);

		carLayout = (LinearLayout) findViewById(R.id.car_layout);
		carView = (TextView) findViewById(R.id.car);
		driverLayout = (LinearLayout) findViewById(R.id.driver_layout);
		driverView = (TextView) findViewById(R.id.driver);
		applyButton = (Button) findViewById(R.id.apply);

		assignIdView.setText(orderInfo.getAssignId());
		assignTimeView.setText(orderInfo.getAssignTime());
		userNameView.setText(orderInfo.getUserName());
		userTelView.setText(orderInfo.getUserTel());
		startPlaceView.setText(orderInfo.getStartPlace());
		endPlaceView.setText(orderInfo.getEndPlace());
		startTimeView.setText(orderInfo.getStartTime());
		endTimeView.setText(orderInfo.getEndTime());
		numView.setText(orderInfo.getNum());
		reasonView.setText(StringUtil.isEmpty(orderInfo.getReason())? "" : orderInfo.getReason());
		
		// The car and driver rows are made visible only when isSendCar is exactly "1". The apply
		// handler uses the same test to decide whether cars and drivers are required.
		if(!StringUtil.isEmpty(orderInfo.getIsSendCar()) && orderInfo.getIsSendCar().equals("1")) {
			carLayout.setVisibility(View.VISIBLE);
			driverLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setEvents() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Swaps the box's background image to match its checked state. The state itself is read
		// again only at submit time.
		mesAlertCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mesAlertCheckBox.isChecked()) {
					mesAlertCheckBox.setBackgroundResource(R.drawable.check_on);
				} else {
					mesAlertCheckBox.setBackgroundResource(R.drawable.check_off);
				}
			}
		});
		
		carLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picker only when cars have loaded. The whole list is passed, and the
				// result comes back as car numbers in onActivityResult.
				if(carInfoList == null || carInfoList.size() <= 0){
					Toast.makeText(MenuCheckDetailActivty.this,"未查到车辆，无法选择拟派车辆", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(MenuCheckDetailActivty.this,CarListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("car_list", (Serializable)carInfoList);
					intent.putExtras(bundle);
					startActivityForResult(intent, CAR_CHECK_REQUEST);
				}
			}
		});
		
		driverLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(driverInfoList == null || driverInfoList.size() <= 0) {
					Toast.makeText(MenuCheckDetailActivty.this,"未查到司机，无法选择拟派车司机", Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent(MenuCheckDetailActivty.this, DriverSearchListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("driver_list", (Serializable)driverInfoList);
					intent.putExtras(bundle);
					startActivityForResult(intent, DRIVER_CHECK_REQUEST);
				}
			}
		});

		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A checked box is sent as "0" and an unchecked box as "1".
				searchParam.setParam("MSGALERT", mesAlertCheckBox.isChecked()? "0" : "1");
				searchParam.setParam("REASON",suggestView.getText().toString());
				
				String isSendCar = orderInfo.getIsSendCar();
				JSONArray jsonArray = new JSONArray();
				
				// Car checks run only for send-car orders. For other orders, an empty JSON array
				// is sent as SENDCARINFO.
				if(!StringUtil.isEmpty(isSendCar) && isSendCar.equals("1")) {
					int num = 0;
					for(int i = 0; carInfoList != null && i < carInfoList.size(); i++){
						CarInfo car = carInfoList.get(i);
						if(StringUtil.isEmpty(car.getIsCheck()))
							continue;
						if(car.getIsCheck().equals("1"))
							num = num + 1;
					}
					if(num <= 0){
						Toast.makeText(MenuCheckDetailActivty.this, "请选择拟派车", Toast.LENGTH_SHORT).show();
						return;
					}
					
					int numD = 0;
					for(int i = 0; driverInfoList != null && i < driverInfoList.size(); i++){
						CarInfo driver = driverInfoList.get(i);
						if(StringUtil.isEmpty(driver.getIsCheck()))
							continue;
						if(driver.getIsCheck().equals("1"))
							numD = numD + 1;
					}
					if(numD <= 0){
						Toast.makeText(MenuCheckDetailActivty.this, "请选择拟派车司机", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// There must be at least one checked driver for each checked car. This is what
					// lets the pairing loop below always find a driver for every car.
					if(num > numD){
						Toast.makeText(MenuCheckDetailActivty.this, "拟派车司机不够", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// index of the next unassigned checked driver
					int driverNum = 0;
					
					// Pairs checked cars with checked drivers in list order, each driver used
					// once. Example: with cars 0 and 2 checked and drivers 1, 3 and 4 checked, car
					// 0 gets driver 1 (driverNum becomes 2) and car 2 gets driver 3 (driverNum
					// becomes 4). Driver 4 is left out.
					try{
						for(int i = 0; carInfoList != null && i < carInfoList.size(); i++){
							CarInfo car = carInfoList.get(i);
							if(StringUtil.isEmpty(car.getIsCheck()))
								continue;
							if(car.getIsCheck().equals("1")){
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("CARNO", car.getCarNo());
								jsonObj.put("SIMNO", car.getSimNo());
								// The scan resumes at driverNum, so drivers already paired are
								// skipped. When a checked driver is taken, driverNum passes j, and
								// the test below stops the scan.
								for(int j = driverNum; driverInfoList != null && j < driverInfoList.size(); j++){
									CarInfo driver = driverInfoList.get(j);
									if(StringUtil.isEmpty(driver.getIsCheck()))
										continue;
									if(driver.getIsCheck().equals("1")){
										jsonObj.put("DRIVERID", driver.getDriverId());
										jsonObj.put("DRIVERPHONE", driver.getDriverPhone());
										try {
											// The driver name is URL-encoded as UTF-8 inside the
											// JSON. If encoding throws, the entry is sent without
											// DRIVERNAME.
											jsonObj.put("DRIVERNAME", URLEncoder.encode(driver.getDriverName(), "UTF-8"));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										driverNum = j + 1;
									}
									if(driverNum > j)
										break;
								}
								jsonObj.put("CARTYPE", car.getCarType());
								jsonArray.put(jsonObj);
							}
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				
				searchParam.setParam("SENDCARINFO", jsonArray);
				new checkApply().execute();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker changes nothing. Only RESULT_OK results reset and reapply the
		// selection.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case CAR_CHECK_REQUEST:
				Bundle bundle = data.getExtras();
				if(bundle != null){
					List<String> carNoList = bundle.getStringArrayList("carNO_list");
					String carNos = "";
					// Every car is cleared first, so the returned list fully replaces the earlier
					// selection. Then cars whose number is in it are marked and joined for
					// display. Example: returning ["A","C"] over cars A, B and C shows "A,C".
					for(int i = 0; carInfoList != null && i < carInfoList.size(); i++){
						carInfoList.get(i).setIsCheck("0");
					}
					if(carNoList != null && carNoList.size() > 0){
						for(int i = 0; carInfoList != null && i < carInfoList.size(); i++){
							CarInfo car = carInfoList.get(i);
							if(carNoList.contains(car.getCarNo())){
								car.setIsCheck("1");
								if(carNos.length() > 0)
									carNos += ("," + car.getCarNo());
								else
									carNos += car.getCarNo();
							}
						}
					}
					carView.setText(carNos);
				}
				break;
				
			case DRIVER_CHECK_REQUEST:
				Bundle bundl = data.getExtras();
				if(bundl != null){
					List<String> driverNameList = bundl.getStringArrayList("driverName_list");
					String driverName = "";
					// Drivers are matched by name, not by id, so every driver whose name was
					// returned is marked, including several drivers who share the same name.
					for(int i = 0; driverInfoList != null && i < driverInfoList.size(); i++){
						driverInfoList.get(i).setIsCheck("0");
					}
					if(driverNameList != null && driverNameList.size() > 0){
						for(int i = 0; driverInfoList != null && i < driverInfoList.size(); i++){
							CarInfo driver = driverInfoList.get(i);
							if(driverNameList.contains(driver.getDriverName())){
								driver.setIsCheck("1");
								if(driverName.length() > 0)
									driverName += ("," + driver.getDriverName());
								else
									driverName += driver.getDriverName();
							}
						}
					}
					driverView.setText(driverName);
				}
				break;
			}
		}
	}

	/**
	 * Builds the three fixed actions, with ids "2", "3" and "4", in that order. Only id "4"
	 * switches the reviewer spinner to the transfer list.
	 */
	private void initData() {
		
		businessList.clear();
		Business business = new Business();
		business.setId("2");
		business.setName("审核不通过");
		businessList.add(business);

		Business business1 = new Business();
		business1.setId("3");
		business1.setName("审核通过");
		businessList.add(business1);

		Business business2 = new Business();
		business2.setId("4");
		business2.setName("移交审核");
		businessList.add(business2);

		actionSpinner.init(this, businessList);
		actionSpinner.setSelection(0, false);
		actionSpinner.setOnItemSelectedListener(new businessSpinnerListener());
		// The spinner listener is attached only after the first selection has been set, so ACTION
		// and NEXTUSERID are seeded here by hand from item 0.
		searchParam.setParam("ACTION", businessList.get(0).getId());
		
		if (!businessList.get(0).getId().equals("4")) {
			nextCeckPersonLabelView.setText("下一个审批人");
			checkPersonSpinner.init(this, nextPersonInfoList);
			if (nextPersonInfoList != null && nextPersonInfoList.size() > 0) {
				checkPersonSpinner.setSelection(0, false);
				searchParam.setParam("NEXTUSERID", nextPersonInfoList.get(0).getId());
			} else {
				searchParam.setParam("NEXTUSERID", "");
			}
			checkPersonSpinner.setOnItemSelectedListener(new personSpinnerListener());
		} else {
			nextCeckPersonLabelView.setText("移交审批人");
			checkPersonSpinner.init(this, movePersonInfoList);
			if (movePersonInfoList != null && movePersonInfoList.size() > 0) {
				checkPersonSpinner.setSelection(0, false);
				searchParam.setParam("NEXTUSERID", movePersonInfoList.get(0).getId());
			} else {
				searchParam.setParam("NEXTUSERID", "");
			}
			checkPersonSpinner.setOnItemSelectedListener(new personSpinnerListener());
		}
	}
	
	/**
	 * When the action changes, refills the reviewer spinner from the list that matches the action.
	 * NEXTUSERID is reset to that list's first entry, or to "" if the list is empty, so an id
	 * picked from the other list is never kept.
	 */
	class businessSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Business business = (Business) actionSpinner.getItemAtPosition(position);
			if (business != null) {

				searchParam.setParam("ACTION", business.getId());
				if (!business.getId().equals("4")) {
					nextCeckPersonLabelView.setText("下一个审批人");
					checkPersonSpinner.init(MenuCheckDetailActivty.this, nextPersonInfoList);
					if (nextPersonInfoList != null && nextPersonInfoList.size() > 0) {
						checkPersonSpinner.setSelection(0, false);
						searchParam.setParam("NEXTUSERID", nextPersonInfoList.get(0).getId());
					} else {
						searchParam.setParam("NEXTUSERID", "");
					}
					checkPersonSpinner.setOnItemSelectedListener(new personSpinnerListener());
				} else {
					nextCeckPersonLabelView.setText("移交审批人");
					checkPersonSpinner.init(MenuCheckDetailActivty.this, movePersonInfoList);
					if (movePersonInfoList != null && movePersonInfoList.size() > 0) {
						checkPersonSpinner.setSelection(0, false);
						searchParam.setParam("NEXTUSERID", movePersonInfoList.get(0).getId());
					} else {
						searchParam.setParam("NEXTUSERID", "");
					}
					checkPersonSpinner.setOnItemSelectedListener(new personSpinnerListener());
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Keeps NEXTUSERID in line with the reviewer chosen in the spinner. A null item leaves the
	 * earlier id unchanged.
	 */
	class personSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			CheckPerson checkPerson = (CheckPerson) checkPersonSpinner.getItemAtPosition(position);
			if (checkPerson != null) {
				searchParam.setParam("NEXTUSERID", checkPerson.getId());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	/**
	 * Sends the whole searchParam in one call on a background thread. The progress dialog blocks
	 * input until the result returns.
	 */
	class checkApply extends AsyncTask<String, Integer, ResultInfo> {
		@Override
		protected ResultInfo doInBackground(String... params) {
			ResultInfo result = dao.chekctApply(MenuCheckDetailActivty.this, searchParam.toListMap());
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!pDialog.isShowing()) {
				pDialog.show();
			}
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// On success, the screen sets RESULT_OK for its caller and finishes. On failure, it
			// stays open and shows the server's message, so the reviewer can change the inputs and
			// submit again.
			if (result.isSucess()) {
				Toast.makeText(MenuCheckDetailActivty.this,"派车审核成功", Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent();
				intent.setClass(MenuCheckDetailActivty.this, MenuCheckActivity.class);
				MenuCheckDetailActivty.this.setResult(RESULT_OK, intent);
				MenuCheckDetailActivty.this.finish();
				
			} else {
				Toast.makeText(MenuCheckDetailActivty.this, result.getResultMsg(),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Fetches the drivers that can be assigned to this order, using the staff id from preferences
	 * and the order id.
	 */
	class LoadDriverTask extends AsyncTask<String, Integer, List<CarInfo>> {
		@Override
		protected List<CarInfo> doInBackground(String... params) {
			SearchParam param = new SearchParam();
			param.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
			param.setParam("ASSIGNID", orderInfo.getAssignId());
			List<CarInfo> list = dao.querySearchDriverInfoList(MenuCheckDetailActivty.this, param.toListMap());
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<CarInfo> list) {
			super.onPostExecute(list);
			// The list is cleared even when the fetch returns null or nothing, so the driver row
			// then reports that no drivers were found.
			driverInfoList.clear();
			if(list != null && list.size() > 0){
				driverInfoList.addAll(list);
			}
		}
	}
	
	/**
	 * Fetches the cars for this order using the same two parameters as the driver load. The result
	 * replaces carInfoList on the UI thread.
	 */
	class LoadCarTask extends AsyncTask<String, Integer, List<CarInfo>> {
		@Override
		protected List<CarInfo> doInBackground(String... params) {
			SearchParam param = new SearchParam();
			param.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
			param.setParam("ASSIGNID", orderInfo.getAssignId());
			List<CarInfo> list = dao.queryCarInfoList(MenuCheckDetailActivty.this, param.toListMap());			
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<CarInfo> list) {
			super.onPostExecute(list);
			carInfoList.clear();
			if(list != null && list.size() > 0){
				carInfoList.addAll(list);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen without setting a result, just like the top back button.
		// Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
