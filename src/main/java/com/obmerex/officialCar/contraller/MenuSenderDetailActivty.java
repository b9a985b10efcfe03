/*
 * Shows one dispatch order's details, lets the user pick cars for it and submits the dispatch.
 * onCreate reads the order from the intent extras, fills the commit parameters and the views, then
 * LoadCarTask fetches candidate cars into carInfoList in the background. Tapping the car row hands
 * that list to CarListActivity. The car numbers it returns mark each CarInfo checked or unchecked,
 * and the apply button turns the checked cars into a JSON array that commitSenderCarAdd sends. On
 * success the activity returns RESULT_OK and closes.
 */
package com.obmerex.officialCar.contraller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.ResultInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.util.StringUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuSenderDetailActivty extends AbstractActivity{
	
	/**
	 * Request code that onActivityResult uses to recognise the car picker's reply.
	 */
	private static final int CAR_CHECK_REQUEST = 4;
	private TextView assignIdView = null;
	private TextView assignTimeView = null;
	private TextView userNameView = null;
	private TextView userTelView = null;
	private TextView startPlaceView = null;
	private TextView endPlaceView = null;
	private TextView startTimeView = null;
	private TextView endTimeView = null;
	private TextView numView = null;
	private TextView isOver = null;
	private LinearLayout carLayout = null;
	private TextView carView = null;
	private Button applyButton = null;
	private Button backButton;
	private ProgressDialog pDialog = null;
	
	/**
	 * One DAO shared by both background tasks, for the car query and for the dispatch commit.
	 */
	private IOfficalCarDao dao = new OfficialCarDaoImpl();
	
	/**
	 * Parameters for the dispatch commit; SENDCARINFO starts empty and is replaced with the
	 * selected-car array when apply is pressed.
	 */
	private SearchParam searchParam = new SearchParam();
	/**
	 * Replaced by the "order_info" parcelable when the intent has extras; otherwise it stays an
	 * empty OrderInfo.
	 */
	private OrderInfo orderInfo = new OrderInfo();
	/**
	 * Candidate cars. LoadCarTask clears and refills this same list object, the picker receives
	 * it, and its isCheck flags are edited in place, so the field is never reassigned.
	 */
	private List<CarInfo> carInfoList = new ArrayList<CarInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			orderInfo = bundle.getParcelable("order_info");
		}
		
		setContentView(R.layout.menu_sender_detail);
		// Must run after the extras are read, because it copies the order's assign id.
		initSearch();
		initView();
		setEvents();
		// The car list loads asynchronously; until it finishes, carInfoList is empty and the
		// picker receives no cars.
		new LoadCarTask().execute();
	}
	
	private void initSearch(){
		searchParam.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
		searchParam.setParam("ASSIGNID", orderInfo.getAssignId());
		searchParam.setParam("OPERATION", "1");
		searchParam.setParam("SENDCARINFO", "");
		
	}
	private void initView() {
			// The dialog cannot be cancelled by the user; it is shown only between
			// commitSenderCarAdd's onPreExecute and onPostExecute.
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("派车提交中，请稍后...");
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText("派车详情");
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);
		
		assignIdView = (TextView) findViewById(R.id.assignId);
		assignTimeView =(TextView) findViewById(R.id.assignTime);
		userNameView  = (TextView) findViewById(R.id.userName);
		userTelView = (TextView) findViewById(R.id.userTel);
		startPlaceView = (TextView) findViewById(R.id.startPlace);
		endPlaceView = (TextView) findViewById(R.id.endPlace);
		startTimeView = (TextView) findViewById(R.id.startTime);
		endTimeView = (TextView) findViewById(R.id.endTime);
		numView = (TextView) findViewById(R.id.num);
		isOver = (TextView) findViewById(R.id.isOver);
		carLayout = (LinearLayout) findViewById(R.id.car_layout);
		carView = (TextView) findViewById(R.id.car);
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
		// Only an isRover value of exactly "1" shows the yes text; null, empty or any other value
		// shows no.
		if(!StringUtil.isEmpty(orderInfo.getIsRover())) {
			if(orderInfo.getIsRover().equals("1")) {
				isOver.setText("是");
			} else {
				isOver.setText("否");
			}
		} else {
			isOver.setText("否");
		}
		
		
		
	}
	
	private void setEvents() {
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenuSenderDetailActivty.this.finish();
			}
		});
		
		carLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuSenderDetailActivty.this, CarListActivity.class);
				Bundle bundle = new Bundle();
				
				// The ArrayList is passed as Serializable. The picker replies with car numbers
				// rather than objects, and onActivityResult maps those numbers back onto this
				// list.
				bundle.putSerializable("car_list", (Serializable)carInfoList);
				intent.putExtras(bundle);
				startActivityForResult(intent, CAR_CHECK_REQUEST);
			}
		});
		
		applyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JSONArray jsonArray = new JSONArray();
				int num = 0;
				try {
					// Only cars whose isCheck is "1" are added. num counts them and decides
					// between the warning toast and the commit.
					for(int i=0; carInfoList!=null && i<carInfoList.size(); i++) {
						CarInfo item = carInfoList.get(i);
						if(!StringUtil.isEmpty(item.getIsCheck()) && item.getIsCheck().equals("1")) {
							num++;
							JSONObject jsonObj = new JSONObject();
							jsonObj.put("CARNO", item.getCarNo());
							jsonObj.put("SIMNO", item.getSimNo());
							jsonObj.put("DRIVERID", item.getDriverId());
							jsonObj.put("DRIVERPHONE", item.getDriverPhone());
							try {
								// The driver name is URL-encoded as UTF-8; if encoding throws,
								// this car's object has no DRIVERNAME.
								jsonObj.put("DRIVERNAME",URLEncoder.encode(item.getDriverName(), "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
							jsonArray.put(jsonObj);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(num <= 0) {
					Toast.makeText(MenuSenderDetailActivty.this, "请选择拟派车", Toast.LENGTH_SHORT).show();
				}else {
					// Overwrites the empty SENDCARINFO set in initSearch, so the commit carries
					// the JSON array.
					searchParam.setParam("SENDCARINFO", jsonArray);
					new commitSenderCarAdd().execute();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled picker result leaves the current selection unchanged.
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAR_CHECK_REQUEST:
				
				Bundle bundle = intent.getExtras();
				if(bundle != null) {
					List<String> carNoList = bundle.getStringArrayList("carNO_list");
					String carNos = "";
					int i;
					// Every car is unmarked first so that cars dropped in the picker lose their
					// mark; an empty or missing carNO_list therefore clears the selection and
					// blanks carView.
					for(i=0; carInfoList!=null&&i<carInfoList.size(); i++) {
						CarInfo item = carInfoList.get(i);
						item.setIsCheck("0");
					}
					
					if (carNoList != null &&carNoList.size() > 0) {
						// Builds the text in carInfoList order, not the picker's order. With cars
						// A1, C3, B2 and returned numbers [B2, A1], A1 and B2 are checked and
						// carView shows "A1,B2".
						for (i = 0; carInfoList != null && i < carInfoList.size(); i++) {
							CarInfo item = carInfoList.get(i);
							if (carNoList.contains(item.getCarNo())) {
								item.setIsCheck("1");

								if (carNos.length() > 0) {
									carNos = carNos + "," + item.getCarNo();
								} else {
									carNos = carNos + item.getCarNo();
								}
							}
						}
					} 
					carView.setText(carNos);
				}
				
				break;
			}
		}
	}
	
	class commitSenderCarAdd extends AsyncTask<String, Integer, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... params) {
			// Runs off the UI thread and sends every entry in searchParam: user id, assign id,
			// operation and the selected-car array.
			ResultInfo result = dao.commitSenderCarAdd(MenuSenderDetailActivty.this, searchParam.toListMap());
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(!pDialog.isShowing()) {
				pDialog.show();
			}

		}

		@Override
		protected void onPostExecute(ResultInfo result){
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// On success the caller receives RESULT_OK and this screen closes; on failure the
			// server message is shown and the screen stays open for another try.
			if(result.isSucess()) {
				Toast.makeText(MenuSenderDetailActivty.this, "派车成功", Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent();
				intent.setClass(MenuSenderDetailActivty.this, MenuSenderActivity.class);
				MenuSenderDetailActivty.this.setResult(Activity.RESULT_OK, intent);
				MenuSenderDetailActivty.this.finish();
			} else {
				Toast.makeText(MenuSenderDetailActivty.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
			}

		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly and reports the event as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class LoadCarTask extends AsyncTask<String, Integer, List<CarInfo>> {

		@Override
		protected List<CarInfo> doInBackground(String... params) {
			SearchParam param = new SearchParam();
			// Builds its own parameter set with only the user id and the assign id, leaving
			// searchParam untouched.
			param.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
			param.setParam("ASSIGNID", orderInfo.getAssignId());
			List<CarInfo> list = dao.queryCarInfoList(MenuSenderDetailActivty.this, param.toListMap());
			
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<CarInfo> list){
			super.onPostExecute(list);
			// The list is cleared before adding so that a reload never duplicates cars; a null or
			// empty result leaves it empty. carView is not updated here.
			carInfoList.clear();
			
			if(list != null && list.size() > 0) {
				carInfoList.addAll(list);
				
				}
			}

		}
}
