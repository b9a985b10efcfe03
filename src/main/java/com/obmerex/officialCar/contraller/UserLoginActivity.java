/*
 * Signs a staff member in: remembered credentials from prefs fill the form, and the login button
 * copies the name and password into the shared searchParam and starts LoginTask. loginTaskAfter
 * then stores the returned user's details in prefs and opens MainActivity. Other controls open the
 * driver login and forgot-password screens. The back key uses isExit and mHandler so that only a
 * second press within two seconds calls systemExit.
 */
package com.obmerex.officialCar.contraller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class UserLoginActivity extends AbstractActivity {
	private Button loginButton;
	private Button rightButton;
	private TextView forgetPwdView;
	private EditText staffNameView, staffPwdView;
	private TextView versionView;
	private TextView topTitleView;
	private CheckBox autoLoginCheckbox = null;// 自动登陆
	/**
	 * Request parameters shared between the click handler, which fills in the name and password,
	 * and LoginTask, which reads them on its background thread.
	 */
	private SearchParam searchParam = new SearchParam();
	private static final String TAG = "UserLoginActivity";
	private ProgressDialog pDialog = null;
	/**
	 * True for two seconds after a first back press; cleared by mHandler.
	 */
	private boolean isExit;
	/**
	 * Values saved under the remember keys by an earlier successful login; empty when remembering
	 * was off.
	 */
	private String rememberStaffName = "", rememberStaffPwd = "";
	/**
	 * Last submitted name and password, kept so loginTaskAfter can save them after a successful
	 * login.
	 */
	private String sSaffName = "", sStaffPwd = "";

	/**
	 * Any message clears the exit flag; exit() sends one 2000 ms after the first back press.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rememberStaffName = prefs.getString("remember_staffName", "");
		rememberStaffPwd = prefs.getString("remember_staffpwd", "");
		setContentView(R.layout.user_login);
		initSearch();
		initView();
		setEvent();
	}

	private void initSearch() {
		// Every key the login request sends is set once here; the name and password are replaced
		// on each login click, and the others keep these defaults.
		searchParam.setParam("LOGINNAME", "");
		searchParam.setParam("PASSWORD", "");
		searchParam.setParam("BDTOKENID", "");// 百度推送Token
		searchParam.setParam("BDCHANNELID", "");// 百度推送ChannelId
		searchParam.setParam("MOBILEOS", "0");// 移动操作系统(0-Android;1-IOS)
	}

	private void initView() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在登录...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText("登录");
		rightButton = (Button) findViewById(R.id.top_search);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.btn_commit);
		rightButton.setText("司机");
		// Padding of 5 scaled by screenDenty, applied on all four sides.
		rightButton.setPadding((int) (5 * screenDenty),
				(int) (5 * screenDenty), (int) (5 * screenDenty),
				(int) (5 * screenDenty));
		rightButton.setTextColor(getResources().getColor(R.color.blue));
		staffNameView = (EditText) findViewById(R.id.user_staffname);
		staffPwdView = (EditText) findViewById(R.id.user_staffpwd);
		loginButton = (Button) findViewById(R.id.user_login);
		versionView = (TextView) findViewById(R.id.version);
		autoLoginCheckbox = (CheckBox) findViewById(R.id.auto_login);
		forgetPwdView = (TextView) findViewById(R.id.forget_pwd);
		// A remembered name also ticks the remember box, so the next login keeps saving
		// credentials unless the user unticks it.
		if (!StringUtil.isEmpty(rememberStaffName)) {
			autoLoginCheckbox.setChecked(true);
			staffNameView.setText(rememberStaffName);
		}
		if (!StringUtil.isEmpty(rememberStaffPwd)) {
			staffPwdView.setText(rememberStaffPwd);
		}
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionView.setText("V" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setEvent() {
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLoginActivity.this,
						DriverLoginActivity.class);
				startActivity(intent);
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sSaffName = staffNameView.getText().toString();
				sStaffPwd = staffPwdView.getText().toString();
				if (StringUtil.isEmpty(sSaffName)) {
					Toast.makeText(UserLoginActivity.this, "请输入您的工号",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(sStaffPwd)) {
					Toast.makeText(UserLoginActivity.this, "请输入您的密码",
							Toast.LENGTH_SHORT).show();
				} else {
					searchParam.setParam("LOGINNAME", sSaffName);
					searchParam.setParam("PASSWORD", sStaffPwd);
					new LoginTask().execute();
				}
			}
		});

		forgetPwdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLoginActivity.this,
						UserForgetPwdActivity.class);
				startActivity(intent);
			}
		});

	}

	private void loginTaskAfter(User user) {
		// A result id of "0" is success; an empty or any other id shows the server's message
		// instead.
		if (!StringUtil.isEmpty(user.getResultId())
				&& user.getResultId().equals("0")) {
			// With the box ticked the entered credentials are saved for filling the form next
			// time; unticked, both are overwritten with empty strings.
			if (autoLoginCheckbox.isChecked()) {
				prefs.edit().putString("remember_staffName", sSaffName)
						.commit();
				prefs.edit().putString("remember_staffpwd", sStaffPwd).commit();
			} else {
				prefs.edit().putString("remember_staffName", "").commit();
				prefs.edit().putString("remember_staffpwd", "").commit();
			}
			// The user's id, name, department and two role flags are stored under Constant keys.
			prefs.edit().putString(Constant.STAFF_ID, user.getUserId()).commit();// 人员ID
			prefs.edit().putString(Constant.STAFF_NAME, user.getUserName()).commit();// 人员名称
			prefs.edit().putString(Constant.DEPT_ID, user.getDeptId()).commit();// 部门ID
			prefs.edit().putString(Constant.ISCARSENDER, user.getIsCarSender())
					.commit();// 是否是派车员（0-否,1-是)
			prefs.edit().putString(Constant.ISAUDIT, user.getIsAudit()).commit();// 是否需要审批(0-否,1-是)
			gotoNextActivity();
		} else {
			Toast.makeText(this, user.getResultMsg(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 跳转下一界面
	private void gotoNextActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the login screen, so back from MainActivity does not return to it.
		finish();
	}

	// 登陆线程
	class LoginTask extends AsyncTask<String, Integer, User> {

		@Override
		protected User doInBackground(String... params) {
			UserDaoImpl userDao = new UserDaoImpl();
			User bean = userDao.login(UserLoginActivity.this,
					searchParam.toListMap());
			return bean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!pDialog.isShowing()) {
				pDialog.show();
			}
		}

		@Override
		protected void onPostExecute(User bean) {
			super.onPostExecute(bean);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// A null user from the DAO gets a generic failure message rather than a result id
			// check.
			if (bean == null) {
				Toast.makeText(UserLoginActivity.this, "登陆失败",
						Toast.LENGTH_SHORT).show();
			} else {
				loginTaskAfter(bean);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 退出程序
	private void exit() {
		Log.i(TAG, "isExit=" + isExit);
		// Example: a press at 0 s shows the hint and sets isExit; another press before 2 s finds
		// it true and exits, while a press after 2 s starts over.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.exit_disc),
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			systemExit();
		}

	}
}
