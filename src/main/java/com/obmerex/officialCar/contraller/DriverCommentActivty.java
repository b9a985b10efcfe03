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

	private SearchParam searchParam = new SearchParam();
	private OrderInfo orderInfo = new OrderInfo();

	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.orderInfo = bundle.getParcelable("order_info");
			this.position = bundle.getInt("position");
		}

		setContentView(R.layout.driver_comment);

		this.initSearch();
		this.initView();
		this.setEvents();

	}

	private void initSearch() {
		this.searchParam.setParam("DRIVERID",
				this.prefs.getString(Constant.DRIVER_ID, ""));
		this.searchParam.setParam("REGISTER_ID", this.orderInfo.getAssignId());
		this.searchParam.setParam("MILE", "");
		this.searchParam.setParam("PARKFEE", "");
		this.searchParam.setParam("ROADBRIFEE", "");
		this.searchParam.setParam("OTHERFEE", "");
	}

	private void initView() {
		this.pDialog = new ProgressDialog(this);
		this.pDialog.setMessage("正在提交派车单运行情况，请稍后...");
		this.pDialog.setCancelable(false);
		this.pDialog.setCanceledOnTouchOutside(false);

		TextView topTitleView = (TextView) this.findViewById(R.id.top_title);
		topTitleView.setText("登记号:"
				+ this.orderInfo.getAssignId());
		this.backButton = (Button) this.findViewById(R.id.top_back);
		this.backButton.setVisibility(View.VISIBLE);

		this.mileView = (EditText) this.findViewById(R.id.mile);
		this.parkFeeView = (EditText) this.findViewById(R.id.parkFee);
		this.roadbriFeeView = (EditText) this.findViewById(R.id.roadbrifee);
		this.otherFeeView = (EditText) this.findViewById(R.id.otherFee);

		this.applyButton = (Button) this.findViewById(R.id.apply);
	}

	private void setEvents() {
		this.backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DriverCommentActivty.this.finish();
			}
		});

		this.applyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String mile = DriverCommentActivty.this.mileView.getText()
						.toString();
				String parkFee = DriverCommentActivty.this.parkFeeView
						.getText().toString();
				String roadbriFee = DriverCommentActivty.this.roadbriFeeView
						.getText().toString();
				String other = DriverCommentActivty.this.otherFeeView.getText()
						.toString();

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

				DriverCommentActivty.this.searchParam.setParam("MILE", mile);
				DriverCommentActivty.this.searchParam
						.setParam("PARKFEE", parkFee);
				DriverCommentActivty.this.searchParam.setParam("ROADBRIFEE",
						roadbriFee);
				DriverCommentActivty.this.searchParam.setParam("OTHERFEE",
						other);

				new assignApply().execute();

			}
		});

	}

	// 监听物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	class assignApply extends AsyncTask<String, Integer, ResultInfo> {
		@Override
		protected ResultInfo doInBackground(String... params) {

			ResultInfo result = DriverCommentActivty.this.dao.driverComment(
					DriverCommentActivty.this,
					DriverCommentActivty.this.searchParam.toListMap());
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!DriverCommentActivty.this.pDialog.isShowing()) {
				DriverCommentActivty.this.pDialog.show();
			}
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			super.onPostExecute(result);

			if (DriverCommentActivty.this.pDialog.isShowing()) {
				DriverCommentActivty.this.pDialog.dismiss();
			}

			if (result.isSucess()) {
				Toast.makeText(DriverCommentActivty.this, "派车单运行情况提交成功",
						Toast.LENGTH_SHORT).show();

				Intent intent = new Intent();
				intent.setClass(DriverCommentActivty.this,
						DriverListActivity.class);

				Bundle bundle = new Bundle();
				bundle.putInt("position", DriverCommentActivty.this.position);
				intent.putExtras(bundle);

				DriverCommentActivty.this.setResult(RESULT_OK, intent);

				DriverCommentActivty.this.finish();

			} else {
				Toast.makeText(DriverCommentActivty.this,
						result.getResultMsg(), Toast.LENGTH_SHORT).show();
			}

		}

	}
}
