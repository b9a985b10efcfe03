/*
 * Renders read-only rows for a list of OrderInfo, one inflated driver_list_item per row, with
 * eight labelled fields: assign id, car number, start and end place, start and end times, the
 * user's name and phone, and department name. Views are recycled through a ViewHolder kept in each
 * row's tag. The adapter handles no clicks and never changes the list.
 */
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

public class DriverListAdapter extends BaseAdapter {

	/**
	 * Holds the eight TextViews of one row, so rebinding a recycled row needs no view lookups.
	 */
	public static class ViewHolder {

		TextView assignIdView;
		TextView carNoView;
		TextView palceView;
		TextView startTimeView;
		TextView ensTimeView;
		TextView personView;
		TextView telView;
		TextView deptNameView;
	};

	private List<OrderInfo> mData = new ArrayList<OrderInfo>();
	private LayoutInflater inflater;
	private Context mContext;

	public DriverListAdapter(Context context, List<OrderInfo> data) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		// Kept by reference; getCount and getItem read the caller's list as it is at call time.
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderInfo item = (OrderInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null root and attachToRoot false returns the row detached; the
			// ListView adds it itself.
			convertView = inflater.inflate(R.layout.driver_list_item, null,
					false);
			viewHolder.assignIdView = (TextView) convertView
					.findViewById(R.id.assignId);
			viewHolder.carNoView = (TextView) convertView
					.findViewById(R.id.carNo);
			viewHolder.palceView = (TextView) convertView
					.findViewById(R.id.place);
			viewHolder.startTimeView = (TextView) convertView
					.findViewById(R.id.startTime);
			viewHolder.ensTimeView = (TextView) convertView
					.findViewById(R.id.endTime);
			viewHolder.personView = (TextView) convertView
					.findViewById(R.id.person);
			viewHolder.telView = (TextView) convertView.findViewById(R.id.tel);
			viewHolder.deptNameView = (TextView) convertView
					.findViewById(R.id.deptName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each field is a fixed label prefix joined to the raw value, so a null getter result
		// shows as the text "null".
		viewHolder.assignIdView.setText("登  记  号："+item.getAssignId());
		viewHolder.carNoView.setText("车  牌  号："+item.getCarNo());
		// The start and end places share one view, joined by a hyphen: places A and B show as the
		// label followed by "A-B".
		viewHolder.palceView.setText("起止地点："+item.getStartPlace()+"-"+item.getEndPlace());
		viewHolder.startTimeView.setText("出发时间："+item.getStartTime());
		viewHolder.ensTimeView.setText("结束时间："+item.getEndTime());
		viewHolder.personView.setText("用  车  人："+item.getUserName());
		viewHolder.telView.setText("联系电话："+item.getUserTel());
		viewHolder.deptNameView.setText("部门名称："+item.getDeptName());
		return convertView;
	}

}
