/*
 * Shows dispatch orders with the actions allowed on each. getView binds the order's fields and a
 * colour-coded status, then picks buttons by status and step. Row taps open MenuListDetailActivty
 * and Edit opens MenuApplyEditActivty, both through startActivityForResult on the hosting
 * Activity. Delete and Recovery run AsyncTasks that send the stored staff id and the order's
 * assign id to OfficialCarDaoImpl, each behind its own non-cancelable progress dialog built once
 * in the constructor. A successful delete removes the row locally, and a successful recovery only
 * notifies the registered OnRecoveryClickListener.
 */
package com.obmerex.officialCar.contraller.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.contraller.MenuApplyEditActivty;
import com.obmerex.officialCar.contraller.MenuListDetailActivty;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.ResultInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	/**
	 * Per-row view cache kept in the row tag; getView shows or hides editLayout as a whole and
	 * each of the three buttons on its own.
	 */
	public static class ViewHolder {

		TextView assignIdView;
		TextView assignTimeView;
		TextView statusView;
		TextView palceView;
		TextView personView;
		LinearLayout editLayout;
		Button editBtn;
		Button deleteBtn;
		Button recoveryBtn;
	};

	/**
	 * Request codes handed to startActivityForResult, which come back to the hosting Activity's
	 * onActivityResult and tell a return from the detail screen apart from a return from the edit
	 * screen.
	 */
	private static final int DETAIL_REQUEST = 2;
	private static final int EDIT_REQUEST = 3;
	private List<OrderInfo> mData = new ArrayList<OrderInfo>();
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Each dialog is created once per adapter and reused by every task of its kind; neither can be
	 * closed by back or an outside touch, so it stays up until onPostExecute dismisses it.
	 */
	private ProgressDialog pDialog = null;
	private ProgressDialog pRecoveryDialog = null;
	/**
	 * Position of the row whose delete or recovery button was last tapped; deleteApply's
	 * onPostExecute removes mData at this index.
	 */
	private int deletePositon = 0;

	private OnRecoveryClickListener onRecoveryClickListener;

	/**
	 * Fired after a successful recovery; it carries no data, so the host learns only that a
	 * recovery succeeded.
	 */
	public interface OnRecoveryClickListener {
		public void onRecoveryClickListener();
	}

	/**
	 * Optional; while it is unset, a successful recovery shows only the toast.
	 */
	public void setOnRecoveryClickListener(
			OnRecoveryClickListener onRecoveryClickListener) {
		this.onRecoveryClickListener = onRecoveryClickListener;
	}

	public OrderListAdapter(Context context, List<OrderInfo> data) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		// Kept by reference, so the removal after a successful delete also changes the caller's
		// list.
		mData = data;
		// The dialogs here and the Activity casts in the click handlers rely on mContext being an
		// Activity.
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在删除派单，请稍后...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pRecoveryDialog = new ProgressDialog(mContext);
		pRecoveryDialog.setMessage("正在回收派单，请稍后...");
		pRecoveryDialog.setCancelable(false);
		pRecoveryDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderInfo item = (OrderInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_list_item, null,
					false);
			viewHolder.assignIdView = (TextView) convertView
					.findViewById(R.id.assignId);
			viewHolder.assignTimeView = (TextView) convertView
					.findViewById(R.id.assign_time);
			viewHolder.statusView = (TextView) convertView
					.findViewById(R.id.status);
			viewHolder.palceView = (TextView) convertView
					.findViewById(R.id.place);
			viewHolder.personView = (TextView) convertView
					.findViewById(R.id.person);

			viewHolder.editLayout = (LinearLayout) convertView
					.findViewById(R.id.edit_layout);
			viewHolder.editBtn = (Button) convertView.findViewById(R.id.edit);
			viewHolder.deleteBtn = (Button) convertView
					.findViewById(R.id.delete);
			viewHolder.recoveryBtn = (Button) convertView
					.findViewById(R.id.recovery);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String status = item.getStatus();
		String statusStr = item.getStatusStr();
		// Status "3" wraps the status text in a green font tag and "4" in a red one; other codes
		// show unstyled. getStatus must not return null, because equals is called on it.
		if (status.equals("3")) {
			statusStr = "<font color=\"#41C869\">" + statusStr + "</font>";
		} else if (status.equals("4")) {
			statusStr = "<font color=\"red\">" + statusStr + "</font>";
		}

		viewHolder.assignIdView.setText("派车单号：" + item.getAssignId());
		viewHolder.assignTimeView.setText("申请时间：" + item.getAssignTime());
		// Html.fromHtml turns the font tag into a coloured span: for status "4" with text X, the
		// label is plain and X is drawn red.
		viewHolder.statusView.setText(Html.fromHtml("审核状态："+statusStr,null,null));
		viewHolder.palceView.setText("起止地点："+item.getStartPlace() + "-"
				+ item.getEndPlace());
		viewHolder.personView.setText("用  车  人："+item.getUserName() + "(" + item.getNum()
				+ ")");

		// Status 1 or 4: edit and delete; status 2 at step 1: recovery only
		if (status.equals("1") || status.equals("4")
				|| (status.equals("2") && item.getStep().equals("1"))) {
			// Place and person are made visible in both branches, so a recycled row never keeps an
			// old visibility; only the action area differs between the branches.
			viewHolder.palceView.setVisibility(View.VISIBLE);
			viewHolder.personView.setVisibility(View.VISIBLE);
			viewHolder.editLayout.setVisibility(View.VISIBLE);

			if (status.equals("1") || status.equals("4")) {
				viewHolder.editBtn.setVisibility(View.VISIBLE);
				viewHolder.deleteBtn.setVisibility(View.VISIBLE);
				viewHolder.recoveryBtn.setVisibility(View.GONE);
			} else if (status.equals("2") && item.getStep().equals("1")) {
				viewHolder.editBtn.setVisibility(View.GONE);
				viewHolder.deleteBtn.setVisibility(View.GONE);
				viewHolder.recoveryBtn.setVisibility(View.VISIBLE);
			}

		} else {
			// Every other status, for example "3", hides the whole action area.
			viewHolder.palceView.setVisibility(View.VISIBLE);
			viewHolder.personView.setVisibility(View.VISIBLE);
			viewHolder.editLayout.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (item != null) {

					// The detail screen gets the order as a Parcelable and its car list as a
					// Serializable; the cast needs getCarInfoList to return a Serializable list
					// such as ArrayList, or null.
					Intent intent = new Intent(mContext,
							MenuListDetailActivty.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("order_info", item);
					bundle.putSerializable("car_info_list",
							(Serializable) item.getCarInfoList());
					intent.putExtras(bundle);
					((Activity) mContext).startActivityForResult(intent,
							DETAIL_REQUEST);
				}

			}

		});

		viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (item != null) {

					Intent intent = new Intent(mContext,
							MenuApplyEditActivty.class);
					Bundle bundle = new Bundle();
					// The edit screen gets a tab title and the order, but not the car list.
					bundle.putString("tab_name", "修改派单");
					bundle.putParcelable("order_info", item);
					intent.putExtras(bundle);
					((Activity) mContext).startActivityForResult(intent,
							EDIT_REQUEST);
				}

			}

		});

		viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (item != null) {
					// Recorded before execute, so the task's onPostExecute knows which row to
					// drop.
					deletePositon = position;
					new deleteApply().execute(item.getAssignId());
				}
			}
		});

		viewHolder.recoveryBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (item != null) {
					deletePositon = position;
					new recoveryApply().execute(item.getAssignId());
				}
			}
		});

		return convertView;
	}

	/**
	 * Runs the delete off the UI thread: doInBackground calls the DAO, while onPreExecute and
	 * onPostExecute run on the UI thread to show the dialog, the toast and the list change.
	 */
	class deleteApply extends AsyncTask<String, Integer, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... params) {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);

			SearchParam searchParam = new SearchParam();
			// USERID comes from the default SharedPreferences under Constant.STAFF_ID, with an
			// empty string when it is absent; ASSIGNID is the single argument given to execute.
			searchParam.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
			searchParam.setParam("ASSIGNID", params[0]);

			ResultInfo result = new OfficialCarDaoImpl().deleteApply(mContext,
					searchParam.toListMap());
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The isShowing check avoids calling show on the shared dialog when it is already on
			// screen.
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

			// On success the row at deletePositon is removed and notifyDataSetChanged redraws the
			// list; on failure the message from getResultMsg is shown and the list is left as it
			// is.
			if (result.isSucess()) {

				Toast.makeText(mContext, "派单删除成功", Toast.LENGTH_SHORT).show();
				mData.remove(deletePositon);
				notifyDataSetChanged();

			} else {
				Toast.makeText(mContext, result.getResultMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Same flow as deleteApply, with the DAO's recoveryApply and its own dialog, but success
	 * leaves mData unchanged and passes the refresh to the listener.
	 */
	class recoveryApply extends AsyncTask<String, Integer, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... params) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);

			SearchParam searchParam = new SearchParam();
			// Builds the same two parameters as the delete request: the stored staff id and the
			// assign id passed to execute.
			searchParam.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
			searchParam.setParam("ASSIGNID", params[0]);

			ResultInfo result = new OfficialCarDaoImpl().recoveryApply(
					mContext, searchParam.toListMap());
			return result;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!pRecoveryDialog.isShowing()) {
				pRecoveryDialog.show();
			}

		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			super.onPostExecute(result);

			if (pRecoveryDialog.isShowing()) {
				pRecoveryDialog.dismiss();
			}

			// The toast comes first and the listener second, so the listener is called only after
			// a successful result.
			if (result.isSucess()) {

				Toast.makeText(mContext, "派单回收成功", Toast.LENGTH_SHORT).show();
				if (onRecoveryClickListener != null) {
					onRecoveryClickListener.onRecoveryClickListener();
				}

			} else {
				Toast.makeText(mContext, result.getResultMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
