/*
 * Car-dispatch request form: fields are prefilled from preferences and the clock, business types
 * load in the background, and a submit sends the form to the DAO. searchParam holds the whole
 * request. initSearch seeds every key; initTask and the two spinner listeners fill SETTYPE and
 * CHECKUSERID; the apply button writes the remaining fields just before starting assignApply.
 * Choosing a business rebuilds the approver spinner from that business's approvers. A
 * non-cancellable progress dialog covers the submit; success closes the screen and failure shows
 * the server message.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.Business;
import com.obmerex.officialCar.domain.CheckPerson;
import com.obmerex.officialCar.domain.ResultInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.util.DateUtil;
import com.obmerex.officialCar.util.StringUtil;
import com.obmerex.officialCar.widget.DateTimePickerDialog;
import com.obmerex.officialCar.widget.SpinnerBusiness;
import com.obmerex.officialCar.widget.SpinnerCheckPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * 派车申请
 */
public class MenuApplyActivty extends AbstractActivity {

	private String tabName = "";
	private EditText userNameView = null;
	private EditText userTelView = null;
	private EditText startPlaceView = null;
	private EditText endPlaceView = null;
	private EditText startTimeView = null;
	private EditText endTimeView = null;
	private SpinnerBusiness businessSpinner = null;
	private SpinnerCheckPerson checkPersonSpinner = null;
	private TextView numView = null;
	private ImageView addImageView = null;
	private ImageView desImageView = null;
	private EditText reasonView = null;
	private CheckBox mesAlertCheckBox = null;
	private Button backButton;
	private Button applyButton = null;
	private ProgressDialog pDialog = null;
	private DateTimePickerDialog dateTimeDialog = new DateTimePickerDialog(this);
	private IOfficalCarDao dao = new OfficialCarDaoImpl();
	private SearchParam searchParam = new SearchParam();
	/**
	 * Holds the items the business spinner was built from, so a spinner position can index this
	 * list directly.
	 */
	private List<Business> businessList = new ArrayList<Business>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// tab_name is put into the intent by the menu screen's click handler and becomes the
		// title.
		tabName = intent.getStringExtra("tab_name");
		setContentView(R.layout.menu_apply);
		// Seeding must come before initTask starts, so the background results overwrite the empty
		// SETTYPE and CHECKUSERID placeholders instead of being reset by them.
		initSearch();
		initView();
		setEvents();
		new initTask().execute();
	}

	private void initSearch() {
		// Every key the request uses is seeded, so toListMap carries it even if never filled;
		// USERID and DEPTID come from the stored staff login and APPLYTYPE is fixed at "2".
		searchParam.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
		searchParam.setParam("DEPTID", prefs.getString(Constant.DEPT_ID, ""));
		searchParam.setParam("NUM", "");
		searchParam.setParam("REASON", "");
		searchParam.setParam("STARTPLACE", "");
		searchParam.setParam("ENDPLACE", "");
		searchParam.setParam("STARTTIME", "");
		searchParam.setParam("ENDTIME", "");
		searchParam.setParam("USERNAME", "");
		searchParam.setParam("USERTEL", "");
		searchParam.setParam("SETTYPE", "");
		searchParam.setParam("CHECKUSERID", "");
		searchParam.setParam("MSGALERT", "");
		searchParam.setParam("APPLYTYPE", "2");
	}

	private void initView() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在申请派车，请稍后...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText(tabName);
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);
		userNameView = (EditText) findViewById(R.id.userName);
		userTelView = (EditText) findViewById(R.id.userTel);
		startPlaceView = (EditText) findViewById(R.id.startPlace);
		endPlaceView = (EditText) findViewById(R.id.endPlace);
		startTimeView = (EditText) findViewById(R.id.startTime);
		endTimeView = (EditText) findViewById(R.id.endTime);
		businessSpinner = (SpinnerBusiness) findViewById(R.id.business_type);
		checkPersonSpinner = (SpinnerCheckPerson) findViewById(R.id.checkUserId);
		numView = (TextView) findViewById(R.id.num);
		addImageView = (ImageView) findViewById(R.id.add_image);
		desImageView = (ImageView) findViewById(R.id.des_image);
		reasonView = (EditText) findViewById(R.id.reason);
		mesAlertCheckBox = (CheckBox) findViewById(R.id.mesAlert_checkbox);
		applyButton = (Button) findViewById(R.id.apply);

		userNameView.setText(prefs.getString(Constant.STAFF_NAME, ""));
		startTimeView.setText(DateUtil.getNowTime());
		endTimeView.setText(DateUtil.getTomorrowTime());
		// The plus and minus buttons parse this text, so it must stay an integer string; the count
		// starts at 1.
		numView.setText("1");
	}

	private void setEvents() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		addImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count rises with no upper bound.
				int num = Integer.valueOf(numView.getText().toString());
				numView.setText(String.valueOf(num+1));
			}
		});
		
		desImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(numView.getText().toString());
				// The lower bound is 1: at 2 a press gives 1, while at 1 the value stays and only
				// the toast appears.
				if(num>1)
					numView.setText(String.valueOf(num-1));
				else{
					Toast.makeText(MenuApplyActivty.this, "出行人数不能少于1人",Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mesAlertCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The background drawable is swapped by hand to mirror the checked state.
				if (mesAlertCheckBox.isChecked()) {
					mesAlertCheckBox
							.setBackgroundResource(R.drawable.check_on);
				} else {
					mesAlertCheckBox
							.setBackgroundResource(R.drawable.check_off);
				}
			}
		});

		startTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both time fields share one picker instance, which is handed the EditText to
				// fill.
				dateTimeDialog.dateTimePicKDialog(startTimeView, 3);
			}
		});

		endTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateTimeDialog.dateTimePicKDialog(endTimeView, 3);
			}
		});

		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = userNameView.getText().toString();
				String userTel = userTelView.getText().toString();
				String startPlace = startPlaceView.getText().toString();
				String endPlace = endPlaceView.getText().toString();
				// Checks run in order and stop at the first failure, so each click shows at most
				// one toast.
				if (StringUtil.isEmpty(userName)){
					Toast.makeText(MenuApplyActivty.this, "用车联系人不能为空",Toast.LENGTH_SHORT).show();
				} else if(StringUtil.isEmpty(userTel)){
					Toast.makeText(MenuApplyActivty.this, "联系电话不能为空",Toast.LENGTH_SHORT).show();
				} else if(userTel.length()<11){
					Toast.makeText(MenuApplyActivty.this, "输入11位手机号",Toast.LENGTH_SHORT).show();
				} else if(StringUtil.isEmpty(startPlace)){
					Toast.makeText(MenuApplyActivty.this, "出发地不能为空",Toast.LENGTH_SHORT).show();
				} else if(StringUtil.isEmpty(endPlace)){
					Toast.makeText(MenuApplyActivty.this, "目的地不能为空",Toast.LENGTH_SHORT).show();
				} else{
					String startTime = startTimeView.getText().toString();
					String endTime = endTimeView.getText().toString();
					long lStartTime = DateUtil.getMillTime(startTime);
					long lEndTime = DateUtil.getMillTime(endTime);
					// Times are compared in milliseconds and equal values are rejected too, so the
					// end must be strictly later than the start.
					if (lStartTime >= lEndTime) {
						Toast.makeText(MenuApplyActivty.this, "开始时间不得迟于结束时间",
								Toast.LENGTH_SHORT).show();
					} else {
						searchParam.setParam("NUM", numView.getText()
								.toString());
						searchParam.setParam("REASON", reasonView.getText()
								.toString());
						searchParam.setParam("STARTPLACE", startPlace);
						searchParam.setParam("ENDPLACE", endPlace);
						searchParam.setParam("STARTTIME", startTime);
						searchParam.setParam("ENDTIME", endTime);
						searchParam.setParam("USERNAME", userName);
						searchParam.setParam("USERTEL", userTel);
						// MSGALERT is "0" when the box is checked and "1" when it is not.
						searchParam.setParam("MSGALERT",mesAlertCheckBox.isChecked() ? "0" : "1");
						// SETTYPE and CHECKUSERID are not set here; they hold whatever initTask or
						// the spinner listeners last wrote, which may still be empty.
						new assignApply()
								.execute();
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return bRet;
		} else {
			bRet = super.onKeyDown(keyCode, event);
			return bRet;
		}
	}

	class initTask extends AsyncTask<String, Integer, List<Business>> {
		@Override
		protected List<Business> doInBackground(String... params) {
			List<Business> list = null;
			SearchParam initSearch = new SearchParam();
			initSearch.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
			// A separate SearchParam with only USERID is built for this query, so the shared
			// searchParam is not written off the UI thread.
			list = dao.getBusinessType(MenuApplyActivty.this, initSearch.toListMap());
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<Business> list) {
			super.onPostExecute(list);
			// A null or empty list leaves both spinners unset and SETTYPE and CHECKUSERID empty.
			if (list != null && list.size() > 0) {
				businessList.clear();
				businessList.addAll(list);
				businessSpinner.init(MenuApplyActivty.this,
						businessList);
				// The first item is selected before the listener is attached, and its ids are
				// written directly below.
				businessSpinner.setSelection(0, false);
				businessSpinner.setOnItemSelectedListener(new businessSpinnerListener());
				searchParam.setParam("SETTYPE", businessList.get(0).getId());
				// The approver spinner is set up only when the first business has at least one
				// approver; otherwise CHECKUSERID stays empty.
				if (businessList.get(0).getCheckPersonList() != null
						&& businessList.get(0).getCheckPersonList().size() > 0) {
					checkPersonSpinner.init(MenuApplyActivty.this, businessList
							.get(0).getCheckPersonList());
					checkPersonSpinner.setSelection(0, false);
					checkPersonSpinner
							.setOnItemSelectedListener(new personSpinnerListener());
					searchParam.setParam("CHECKUSERID", businessList.get(0)
							.getCheckPersonList().get(0).getId());
				}
			}
		}
	}

	class businessSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The spinner item and businessList.get(position) refer to the same business, because
			// the spinner was initialized from businessList.
			Business business = (Business) businessSpinner
					.getItemAtPosition(position);
			if (business != null) {
				searchParam.setParam("CHECKUSERID", "");
				checkPersonSpinner.init(MenuApplyActivty.this, businessList
						.get(position).getCheckPersonList());
				// Switching business clears the approver, then resets it to the new list's first
				// entry. The reset listener writes CHECKUSERID when the spinner reports that
				// selection; a business without approvers leaves it empty.
				checkPersonSpinner.setSelection(0, false);
				checkPersonSpinner
						.setOnItemSelectedListener(new personSpinnerListener());
				searchParam.setParam("SETTYPE", business.getId());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class personSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// CHECKUSERID changes only for a non-null item; onNothingSelected leaves the previous
			// value.
			CheckPerson checkPerson = (CheckPerson) checkPersonSpinner
					.getItemAtPosition(position);
			if (checkPerson != null) {
				searchParam.setParam("CHECKUSERID", checkPerson.getId());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	class assignApply extends AsyncTask<String, Integer, ResultInfo> {
		@Override
		protected ResultInfo doInBackground(String... params) {
			// Sends searchParam as it stands when the task runs, including values the apply button
			// just wrote.
			ResultInfo result = dao.assignApply(MenuApplyActivty.this, searchParam.toListMap());
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only if it is not already up, and initView made it
			// non-cancellable, so it stays until onPostExecute.
			if (!pDialog.isShowing())
				pDialog.show();
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			// On success the screen closes; on failure the form stays filled and the server's
			// message is shown, so the user can edit and submit again.
			if (result.isSucess()) {
				Toast.makeText(MenuApplyActivty.this, "派车申请成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(MenuApplyActivty.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
