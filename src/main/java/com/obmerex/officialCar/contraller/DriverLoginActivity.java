/*
 * Handles driver login. onCreate reads a remembered name and password from preferences and
 * prefills the form with them. The login button checks both fields, writes them into the
 * SearchParam and runs LoginTask, which calls UserDaoImpl.driverLogin off the UI thread. A result
 * id of "0" counts as success: the remember-me values are saved or cleared according to the
 * checkbox, and the driver id and name are stored for the later screens. DriverListActivity then
 * replaces this screen; any other result shows the returned message.
 */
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

		// These keys are the ones loginTaskAfter writes; an empty string means nothing is
		// remembered.
		rememberDriverName = prefs.getString("remember_driverName", "");
		rememberDriverPwd = prefs.getString("remember_driverpwd", "");

		setContentView(R.layout.driver_login);
		initSearch();
		initView();
		setEvent();
	}

	private void initSearch() {
		searchParam.setParam("LOGINNAME", "");
		searchParam.setParam("PASSWORD", "");
	}

	private void initView() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在登录...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);

		topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText("司机登录");
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);
		staffNameView = (EditText) findViewById(R.id.user_staffname);
		staffPwdView = (EditText) findViewById(R.id.user_staffpwd);
		loginButton = (Button) findViewById(R.id.user_login);
		autoLoginCheckbox = (CheckBox) findViewById(R.id.auto_login);
		forgetPwdView = (TextView) findViewById(R.id.forget_pwd);

		// The checkbox is ticked only when a name is remembered; the password is prefilled
		// independently of it.
		if (!StringUtil.isEmpty(rememberDriverName)) {
			autoLoginCheckbox.setChecked(true);
			staffNameView.setText(rememberDriverName);
		}
		if (!StringUtil.isEmpty(rememberDriverPwd)) {
			staffPwdView.setText(rememberDriverPwd);
		}

	}

	private void setEvent() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				sSaffName = staffNameView.getText().toString();
				sStaffPwd = staffPwdView.getText().toString();

				// The name is checked before the password; the first empty field shows a toast and
				// stops the click.
				if (StringUtil.isEmpty(sSaffName)) {
					Toast.makeText(DriverLoginActivity.this, "请输入您的工号",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (StringUtil.isEmpty(sStaffPwd)) {
					Toast.makeText(DriverLoginActivity.this, "请输入您的密码",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// These values overwrite the blanks set by initSearch before the task reads the
				// map.
				searchParam.setParam("LOGINNAME", sSaffName);
				searchParam.setParam("PASSWORD", sStaffPwd);

				new LoginTask().execute();
			}
		});

		forgetPwdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DriverLoginActivity.this,
						UserForgetPwdActivity.class);
				startActivity(intent);

			}
		});
	}

	private void loginTaskAfter(User user) {
		// Success requires a non-empty result id equal to "0"; any other id, including an empty
		// one, takes the else branch.
		if (!StringUtil.isEmpty(user.getResultId())
				&& user.getResultId().equals("0")) {

			// A ticked box saves both name and password; an unticked one resets both to "", which
			// the isEmpty checks in initView treat as nothing remembered.
			if (autoLoginCheckbox.isChecked()) {
				prefs.edit().putString("remember_driverName", sSaffName)
						.commit();
				prefs.edit().putString("remember_driverpwd",
						sStaffPwd).commit();
			} else {
				prefs.edit().putString("remember_driverName", "").commit();
				prefs.edit().putString("remember_driverpwd", "").commit();
			}

			// DriverListActivity and DriverCommentActivty read these two keys to identify the
			// driver.
			prefs.edit().putString(Constant.DRIVER_ID, user.getUserId())
					.commit();
			prefs.edit().putString(Constant.DRIVER_NAME, user.getUserName())
					.commit();

			gotoNextActivity();

		} else {
			Toast.makeText(this, user.getResultMsg(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void gotoNextActivity() {
		Intent intent = new Intent(this, DriverListActivity.class);
		startActivity(intent);
		// Finishing the login screen means the back key on the order list does not lead back here.
		finish();
	}

	// 监听物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	class LoginTask extends AsyncTask<String, Integer, User> {
		@Override
		protected User doInBackground(String... params) {

			User user = new UserDaoImpl().driverLogin(
					DriverLoginActivity.this, searchParam.toListMap());

			return user;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!pDialog.isShowing()) {
				pDialog.show();
			}
		}

		@Override
		protected void onPostExecute(User user) {
			super.onPostExecute(user);

			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// A null user from the DAO gets a generic failure toast instead of reaching
			// loginTaskAfter.
			if (user == null) {
				Toast.makeText(DriverLoginActivity.this, "登陆失败",
						Toast.LENGTH_SHORT).show();
			} else {
				loginTaskAfter(user);
			}

		}

	}

}
