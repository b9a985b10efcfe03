package com.obmerex.officialCar.contraller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only rows of the orders waiting for this approver; row taps are handled by the list's
 * item click listener in MenuCheckActivity.
 */
public class OrderCheckListAdapter extends BaseAdapter {

	public static class ViewHolder {

		TextView assignIdView;
		TextView assignTimeView;
		TextView statusView;
		TextView palceView;
		TextView personView;
	};

	private List<OrderInfo> mData = new ArrayList<OrderInfo>();
	private LayoutInflater inflater;
	private Context mContext;

	public OrderCheckListAdapter(Context context, List<OrderInfo> data) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		// The caller's list is kept by reference; the activity refills it in place.
		mData = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderInfo item = (OrderInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sender_list_item, null,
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
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.assignIdView.setText("派车单号：" + item.getAssignId());
		viewHolder.assignTimeView.setText("申请时间：" + item.getAssignTime());
		// Every order in this list waits for this approver.
		viewHolder.statusView.setText("审核状态：待审批");
		viewHolder.palceView.setText("起止地点：" + item.getStartPlace() + "-"
				+ item.getEndPlace());
		viewHolder.personView.setText("用  车  人：" + item.getUserName() + "("
				+ item.getNum() + ")");
		viewHolder.palceView.setVisibility(View.VISIBLE);
		viewHolder.personView.setVisibility(View.VISIBLE);

		return convertView;
	}
}
