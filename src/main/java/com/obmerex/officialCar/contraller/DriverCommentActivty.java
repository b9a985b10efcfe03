/*
 * Collects the mileage and three fee amounts for one dispatch order handed over by the order list,
 * and submits them through the DAO on a background task. onCreate first reads the parcelable order
 * and its list position from the extras. initSearch then seeds the shared SearchParam with the
 * stored driver id, the order's assign id and four blank amount keys. The apply button checks the
 * fields, writes them into that same SearchParam and starts driverComment. On success the screen
 * returns RESULT_OK carrying the unchanged position, so the caller can drop that row.
 */
package com.obmerex.officialCar.contraller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.ResultInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.util.StringUtil;

public class DriverCommentActivty extends AbstractActivity {

	private Button backButton;
	private EditText mileView = null;
	private EditText parkFeeView = null;
	private EditText roadbriFeeView = null;
	private EditText otherFeeView = null;
	private Button applyButton = null;

	private ProgressDialog pDialog = null;
	private IOfficalCarDao dao = new OfficialCarDaoImpl();

	/**
	 * Shared by initSearch, the apply click and the background task, which reads it through
	 * toListMap.
	 */
	private SearchParam searchParam = new SearchParam();
	/**
	 * Replaced by the parcelable from the extras; the default instance is used only when the
	 * intent has no extras.
	 */
	private OrderInfo orderInfo = new OrderInfo();

	/**
	 * Index of this order in the caller's list, passed back unchanged on success.
	 */
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keys "order_info" and "position" must match the ones DriverListActivity puts in its
		// intent.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderInfo = bundle.getParcelable("order_info");
			position = bundle.getInt("position");
		}

		setContentView(R.layout.driver_comment);

		// Extras are read before these calls because initSearch and initView both read orderInfo;
		// initView runs before setEvents because the listeners attach to views found there.
		initSearch();
		initView();
		setEvents();

	}

	private void initSearch() {
		// Falls back to an empty string if no driver id has been stored in preferences.
		searchParam.setParam("DRIVERID",
				prefs.getString(Constant.DRIVER_ID, ""));
		searchParam.setParam("REGISTER_ID", orderInfo.getAssignId());
		// The amount keys stay blank until all four fields pass the checks in the apply click.
		searchParam.setParam("MILE", "");
		searchParam.setParam("PARKFEE", "");
		searchParam.setParam("ROADBRIFEE", "");
		searchParam.setParam("OTHERFEE", "");
	}

	private void initView() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在提交派车单运行情况，请稍后...");
		// The dialog cannot be dismissed by the user, so the screen stays blocked until
		// onPostExecute dismisses it.
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);

		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText("登记号:" + orderInfo.getAssignId());
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);

		mileView = (EditText) findViewById(R.id.mile);
		parkFeeView = (EditText) findViewById(R.id.parkFee);
		roadbriFeeView = (EditText) findViewById(R.id.roadbrifee);
		otherFeeView = (EditText) findViewById(R.id.otherFee);

		applyButton = (Button) findViewById(R.id.apply);
	}

	private void setEvents() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		applyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String mile = mileView.getText().toString();
				String parkFee = parkFeeView.getText().toString();
				String roadbriFee = roadbriFeeView.getText().toString();
				String other = otherFeeView.getText().toString();

				// Fields are checked in order (mileage, parking, road and bridge, other); the
				// first empty one shows its toast and stops the click, so only one message appears
				// per tap. Only emptiness is tested, not the number format.
				if (StringUtil.isEmpty(mile)) {
					Toast.makeText(DriverCommentActivty.this, "行驶里程不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (StringUtil.isEmpty(parkFee)) {
					Toast.makeText(DriverCommentActivty.this, "停车费不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (StringUtil.isEmpty(roadbriFee)) {
					Toast.makeText(DriverCommentActivty.this, "过路过桥费不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (StringUtil.isEmpty(other)) {
					Toast.makeText(DriverCommentActivty.this, "其他费用不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The typed values are written only after all four checks pass.
				searchParam.setParam("MILE", mile);
				searchParam.setParam("PARKFEE", parkFee);
				searchParam.setParam("ROADBRIFEE", roadbriFee);
				searchParam.setParam("OTHERFEE", other);

				// A new task instance is created on each click, since an AsyncTask instance can be
				// executed only once.
				new driverComment().execute();

			}
		});

	}

	// 监听物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here without setResult gives the caller RESULT_CANCELED, so the list keeps
		// this order.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * doInBackground runs the DAO call off the UI thread; onPreExecute and onPostExecute run on
	 * the UI thread and manage the progress dialog.
	 */
	class driverComment extends AsyncTask<String, Integer, ResultInfo> {
		@Override
		protected ResultInfo doInBackground(String... params) {

			ResultInfo result = dao.driverComment(DriverCommentActivty.this,
					searchParam.toListMap());
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The isShowing guard keeps an already visible dialog from being shown again.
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

			if (result.isSucess()) {
				Toast.makeText(DriverCommentActivty.this, "派车单运行情况提交成功",
						Toast.LENGTH_SHORT).show();

				Intent intent = new Intent();
				intent.setClass(DriverCommentActivty.this,
						DriverListActivity.class);

				Bundle bundle = new Bundle();
				// DriverListActivity.onActivityResult reads this "position" extra to remove the
				// submitted order from its list.
				bundle.putInt("position", position);
				intent.putExtras(bundle);

				setResult(RESULT_OK, intent);

				finish();

			} else {
				// On failure the screen stays open with the returned message, so the driver can
				// correct the values and submit again.
				Toast.makeText(DriverCommentActivty.this,
						result.getResultMsg(), Toast.LENGTH_SHORT).show();
			}

		}

	}
}
