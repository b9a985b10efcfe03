/*
 * Runs the forgot-password screen: the code button starts SmsTask, which requests a code for the
 * entered phone in the background while a 60-step countdown on the button runs through
 * timerHandler and runnable. On success the returned message is kept in autoCode, and an
 * SmsObserver is registered on the SMS provider so smsHandler can paste a received code and end
 * the countdown. Submitting checks the fields and runs SummitTask, which sends the phone, code and
 * new password and closes the screen on success. finish() cancels the code request, stops the
 * countdown and unregisters the observer.
 */
package com.obmerex.officialCar.contraller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.ResultInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IUserDao;
import com.obmerex.officialCar.domain.dao.impl.UserDaoImpl;
import com.obmerex.officialCar.observer.SmsObserver;

public class UserForgetPwdActivity extends AbstractActivity {
	private Button backButton;
	private Button authBtn;
	private Button summitBtn;
	private EditText phoneTxt;
	private EditText authTxt;
	private EditText newPwdTxt;
	private SmsTask smsTask;
	private IUserDao userDao = new UserDaoImpl();
	/**
	 * Seconds left on the code button; set back to 60 each time SmsTask starts and lowered by one
	 * on each tick of runnable.
	 */
	private int count = 60;
	/**
	 * Set from the result message of a successful code request; the submit button only checks that
	 * it is non-empty, so a submit needs an earlier successful request.
	 */
	private String autoCode = "";
	private SmsObserver smsObserver;
	private ProgressDialog pDialog = null;

	private Handler timerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 is a tick: the next run is scheduled a second later and the remaining seconds
			// are shown; what 0 means the count ran out, so the request is cancelled and the
			// button restored. smsTask is non-null here because only SmsTask.onPreExecute starts
			// the countdown.
			if (msg.what == 1) {
				this.postDelayed(runnable, 1000);
				authBtn.setText(count + "秒");
			} else {
				if (!smsTask.isCancelled()) {
					smsTask.cancel(true);
				}
				reset();
			}
		}

	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Example: from 60, each run lowers count and sends 1, giving 59, 58 and so on down to
			// 0; the run after count reaches 0 sends 0, and no further run is posted.
			if (count >= 1) {
				count--;
				timerHandler.sendEmptyMessage(1);

			} else {
				timerHandler.sendEmptyMessage(0);
			}

		}
	};

	// 接收短信中读取到的验证码
	private Handler smsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A non-empty message object is taken as the code: the countdown stops, the code field
			// is filled and the button is enabled again. The observer is unregistered after any
			// message, even an empty one.
			if (!TextUtils.isEmpty((String) msg.obj)) {
				timerHandler.removeCallbacks(runnable);
				authTxt.setText((String) msg.obj);
				reset();
			}
			if (smsObserver != null) {
				getContentResolver().unregisterContentObserver(smsObserver);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forget_pwd);
		initView();
		setEvents();
	}

	private void initView() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("密码提交中...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		TextView topTilte = (TextView) findViewById(R.id.top_title);
		topTilte.setText("忘记密码");
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);
		phoneTxt = (EditText) findViewById(R.id.phone);
		authTxt = (EditText) findViewById(R.id.authCode);
		newPwdTxt = (EditText) findViewById(R.id.new_pwd);
		authBtn = (Button) findViewById(R.id.authBtn);
		summitBtn = (Button) findViewById(R.id.summit);
		phoneTxt.requestFocus();
	}

	private void setEvents() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		authBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneTxt.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(UserForgetPwdActivity.this, "请输入您的手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					// A new task is made per click because an AsyncTask can only be executed once;
					// the button stays disabled during the countdown, so no second request starts
					// while one is counting.
					smsTask = new SmsTask();
					smsTask.execute(phone);
				}

			}
		});

		summitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneTxt.getText().toString();
				String code = authTxt.getText().toString();
				String newPwd = newPwdTxt.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(UserForgetPwdActivity.this, "请输入您的手机号",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(code)) {
					Toast.makeText(UserForgetPwdActivity.this, "请输入验证码",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(autoCode)) {
					Toast.makeText(UserForgetPwdActivity.this, "请获取动态密码",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(newPwd)) {
					Toast.makeText(UserForgetPwdActivity.this, "请输入新密码",
							Toast.LENGTH_SHORT).show();
				} else {
					new SummitTask().execute(phone, code, newPwd);
				}

			}
		});
	}

	// 获取短信验证码任务线程
	class SmsTask extends AsyncTask<String, Intent, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... params) {
			SearchParam searchParam = new SearchParam();
			// The phone number is the only parameter sent for a code request.
			searchParam.setParam("PHONE", params[0]);
			return userDao.authCode(UserForgetPwdActivity.this,
					searchParam.toListMap());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request: restarts the count, greys out and disables
			// the button, and starts the first tick after 100 ms.
			count = 60;
			authBtn.setEnabled(false);
			authBtn.setTextColor(getResources().getColor(R.color.gray));
			timerHandler.postDelayed(runnable, 100);
		}

		@Override
		protected void onPostExecute(ResultInfo resultInfo) {
			super.onPostExecute(resultInfo);
			// A task cancelled by the countdown running out or by finish() ignores its result.
			if (!isCancelled()) {
				if (resultInfo.isSucess()) {
					autoCode = resultInfo.getResultMsg();
					if (smsObserver != null) {
						getContentResolver().unregisterContentObserver(smsObserver);
					}
					smsObserver = new SmsObserver(UserForgetPwdActivity.this,
							smsHandler);
					getContentResolver().registerContentObserver(
							Uri.parse("content://sms/"), true, smsObserver);
					authTxt.requestFocus();
					Toast.makeText(UserForgetPwdActivity.this, "请注意查收短信",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UserForgetPwdActivity.this,
							resultInfo.getResultMsg(), Toast.LENGTH_SHORT)
							.show();
					// On failure the countdown stops at once and the button is restored so the
					// user can ask again.
					timerHandler.removeCallbacks(runnable);
					reset();
				}
			}

		}

	}

	// 恢复获取验证码按钮
	private void reset() {
		authBtn.setEnabled(true);
		authBtn.setTextColor(getResources().getColor(R.color.blue));
		authBtn.setText("获取动态密码");
	}

	// 提交忘记密码任务线程
	class SummitTask extends AsyncTask<String, Intent, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... params) {
			SearchParam searchParam = new SearchParam();
			searchParam.setParam("PHONE", params[0]);
			searchParam.setParam("CODE", params[1]);
			searchParam.setParam("NEWPASSWORD", params[2]);
			return userDao.userForgetPwd(UserForgetPwdActivity.this,
					searchParam.toListMap());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled by the user, so it stays up until onPostExecute
			// dismisses it.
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
			// On success the screen closes, and finish() also clears the countdown and the
			// observer.
			if (resultInfo.isSucess()) {
				Toast.makeText(UserForgetPwdActivity.this, "密码提交成功",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(UserForgetPwdActivity.this,
						resultInfo.getResultMsg(), Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void finish() {
		super.finish();
		// Cleanup is done here, so it runs both for the back key and for the title back button,
		// since both call finish().
		if (smsTask != null) {
			if (!smsTask.isCancelled()) {
				smsTask.cancel(true);
			}
		}
		if (timerHandler != null) {
			timerHandler.removeCallbacks(runnable);
		}
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// The back key is handled by finish() and reported as not consumed.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
