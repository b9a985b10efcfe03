/*
 * Collects a user name, the old password and the new one entered twice, checks them locally, and
 * submits the change in the background. The submit listener stops with a toast at the first empty
 * field or when the two new entries differ. Otherwise SummitTask shows the shared progress dialog
 * and calls userDao off the main thread. When the call returns, it either closes the screen or
 * toasts the returned message.
 */
package com.obmerex.officialCar.contraller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class UserEditPwdActivity extends AbstractActivity {
	/**
	 * Created with the activity and used from SummitTask's background thread.
	 */
	private IUserDao userDao = new UserDaoImpl();

	private Button backButton;
	
	/**
	 * Built once in initView and reused by every submit; it cannot be cancelled, so the user waits
	 * for the result.
	 */
	private ProgressDialog pDialog = null;
	private EditText staffNameTxt;
	private EditText oldPwdTxt;
	
	private EditText newPwdTxt;
	private EditText newPwdATxt;
	private Button summitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run after setContentView, because it looks up views in this layout, and
		// before setEvents, which uses the buttons it stores.
		this.setContentView(R.layout.user_edit_pwd);
		initView();
		setEvents();
	}
	
	private void initView() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("密码修改中...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);

		TextView topTitile = (TextView) findViewById(R.id.top_title);
		topTitile.setText("修改密码");
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);
		staffNameTxt = (EditText) this.findViewById(R.id.staffName);
		oldPwdTxt = (EditText) this.findViewById(R.id.oldPwd);
		newPwdTxt = (EditText) this.findViewById(R.id.newPwd);
		newPwdATxt = (EditText) this.findViewById(R.id.newPwdA);
		summitBtn = (Button) this.findViewById(R.id.summit);
	}

	private void setEvents() {
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				finish();
			}
		});
		summitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				String staffName=staffNameTxt.getText().toString();
				String oldPwd=oldPwdTxt.getText().toString();
				String newPwd=newPwdTxt.getText().toString();
				String newPwdA=newPwdATxt.getText().toString();
				// Checks run in field order and stop at the first failure, so with every field
				// empty only the user name prompt shows.
				if(TextUtils.isEmpty(staffName)){
					Toast.makeText(UserEditPwdActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(oldPwd)){
					Toast.makeText(UserEditPwdActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(newPwd)){
					Toast.makeText(UserEditPwdActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(newPwdA)){
					Toast.makeText(UserEditPwdActivity.this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// Exact, case-sensitive comparison; abc and ABC count as different.
				if(!newPwd.equals(newPwdA)){
					Toast.makeText(UserEditPwdActivity.this, "两次输入的新密码不同，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Argument order must match the indices doInBackground reads: name, then old, then
				// new password.
				new SummitTask().execute(staffName,oldPwd,newPwd);
				
			}
		});

	}

	/**
	 * A new task is created on each submit, since an AsyncTask instance can run only once.
	 */
	class SummitTask extends AsyncTask<String, Intent, ResultInfo> {
		@Override
		protected ResultInfo doInBackground(String... params) {
			SearchParam searchParam = new SearchParam();
			searchParam.setParam("LOGINNAME", params[0]);
			searchParam.setParam("OLDPASSWORD", params[1]);
			searchParam.setParam("NEWPASSWORD", params[2]);

			return userDao.userEditPwd(
					UserEditPwdActivity.this, searchParam.toListMap());
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The guard avoids showing the dialog a second time if it is already up.
			if(!pDialog.isShowing()){
				pDialog.show();	
			}
			
		}

		@Override
		protected void onPostExecute(ResultInfo resultInfo) {
			super.onPostExecute(resultInfo);
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
			// Success closes the screen; failure keeps the fields as typed so the user can correct
			// them and submit again.
			if (resultInfo.isSucess()) {
				Toast.makeText(UserEditPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(UserEditPwdActivity.this, resultInfo.getResultMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and returns false instead of passing the key on to the
		// superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
