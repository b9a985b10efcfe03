package com.obmerex.officialCar.contraller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.User;
import com.obmerex.officialCar.domain.dao.impl.UserDaoImpl;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.util.StringUtil;

public class DriverLoginActivity extends AbstractActivity {

	private TextView topTitleView;
	private Button backButton;
	private Button loginButton;
	private TextView forgetPwdView;
	private EditText staffNameView;
	private EditText staffPwdView;
	private CheckBox autoLoginCheckbox = null;

	private SearchParam searchParam = new SearchParam();
	private ProgressDialog pDialog = null;

	private String rememberDriverName = "";
	private String rememberDriverPwd = "";
	private String sSaffName = "";
	private String sStaffPwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.rememberDriverName = this.prefs.getString("remember_driverName",
				"");
		this.rememberDriverPwd = this.prefs.getString("remember_driverpwd", "");

		this.setContentView(R.layout.driver_login);
		this.initSearch();
		this.initView();
		this.setEvent();
	}

	private void initSearch() {
		this.searchParam.setParam("LOGINNAME", "");
		this.searchParam.setParam("PASSWORD", "");
	}

	private void initView() {
		this.pDialog = new ProgressDialog(this);
		this.pDialog.setMessage("正在登录...");
		this.pDialog.setCancelable(false);
		this.pDialog.setCanceledOnTouchOutside(false);

		this.topTitleView = (TextView) this.findViewById(R.id.top_title);
		this.topTitleView.setText("司机登录");
		this.backButton = (Button) this.findViewById(R.id.top_back);
		this.backButton.setVisibility(View.VISIBLE);
		this.staffNameView = (EditText) this.findViewById(R.id.user_staffname);
		this.staffPwdView = (EditText) this.findViewById(R.id.user_staffpwd);
		this.loginButton = (Button) this.findViewById(R.id.user_login);
		this.autoLoginCheckbox = (CheckBox) this.findViewById(R.id.auto_login);
		this.forgetPwdView = (TextView) this.findViewById(R.id.forget_pwd);

		if (!StringUtil.isEmpty(this.rememberDriverName)) {
			this.autoLoginCheckbox.setChecked(true);
			this.staffNameView.setText(this.rememberDriverName);
		}
		if (!StringUtil.isEmpty(this.rememberDriverPwd)) {
			this.staffPwdView.setText(this.rememberDriverPwd);
		}

	}

	private void setEvent() {
		this.backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DriverLoginActivity.this.finish();
			}
		});

		this.loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				DriverLoginActivity.this.sSaffName = DriverLoginActivity.this.staffNameView
						.getText().toString();
				DriverLoginActivity.this.sStaffPwd = DriverLoginActivity.this.staffPwdView
						.getText().toString();

				if (StringUtil.isEmpty(DriverLoginActivity.this.sSaffName)) {
					Toast.makeText(DriverLoginActivity.this, "请输入您的工号",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (StringUtil.isEmpty(DriverLoginActivity.this.sStaffPwd)) {
					Toast.makeText(DriverLoginActivity.this, "请输入您的密码",
							Toast.LENGTH_SHORT).show();
					return;
				}

				DriverLoginActivity.this.searchParam.setParam("LOGINNAME",
						DriverLoginActivity.this.sSaffName);
				DriverLoginActivity.this.searchParam.setParam("PASSWORD",
						DriverLoginActivity.this.sStaffPwd);

				new LoginTask().execute();
			}
		});

		this.forgetPwdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DriverLoginActivity.this,
						UserForgetPwdActivity.class);
				DriverLoginActivity.this.startActivity(intent);

			}
		});
	}

	private void loginTaskAfter(User user) {
		if (!StringUtil.isEmpty(user.getResultId())
				&& user.getResultId().equals("0")) {

			if (this.autoLoginCheckbox.isChecked()) {
				this.prefs.edit()
						.putString("remember_driverName", this.sSaffName)
						.commit();
				this.prefs.edit().putString("remember_driverpwd",
						this.sStaffPwd).commit();
			} else {
				this.prefs.edit().putString("remember_driverName", "")
						.commit();
				this.prefs.edit().putString("remember_driverpwd", "").commit();
			}

			this.prefs.edit().putString(Constant.DRIVER_ID, user.getUserId())
					.commit();
			this.prefs.edit().putString(Constant.DRIVER_NAME, user.getUserName())
					.commit();

			this.gotoNextActivity();

		} else {
			Toast.makeText(this, user.getResultMsg(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void gotoNextActivity() {
		Intent intent = new Intent(this, DriverListActivity.class);
		this.startActivity(intent);
		this.finish();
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

	class LoginTask extends AsyncTask<String, Integer, User> {
		@Override
		protected User doInBackground(String... params) {

			User user = new UserDaoImpl().driverLogin(
					DriverLoginActivity.this,
					DriverLoginActivity.this.searchParam.toListMap());

			return user;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!DriverLoginActivity.this.pDialog.isShowing()) {
				DriverLoginActivity.this.pDialog.show();
			}
		}

		@Override
		protected void onPostExecute(User user) {
			super.onPostExecute(user);

			if (DriverLoginActivity.this.pDialog.isShowing()) {
				DriverLoginActivity.this.pDialog.dismiss();
			}

			if (user == null) {
				Toast.makeText(DriverLoginActivity.this, "登陆失败",
						Toast.LENGTH_SHORT).show();
			} else {
				DriverLoginActivity.this.loginTaskAfter(user);
			}

		}

	}

}
