/*
 * Binds FlowInfo review records to flow_list_item rows. Each row shows the reviewer, receive time,
 * handling time, status and opinion, each behind a fixed Chinese label. Rows are recycled through
 * the convertView that ListView hands back, and a ViewHolder stored as the view's tag saves
 * repeated findViewById lookups.
 */
package com.obmerex.officialCar.contraller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.FlowInfo;
import com.obmerex.officialCar.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only rows of an order's review flow, one per flow record.
 */
public class FlowListAdapter extends BaseAdapter {

	/**
	 * Caches the five TextViews of one inflated row. It is created once per inflated view and
	 * found again later through the view's tag.
	 */
	public static class ViewHolder {

		TextView userNameView;
		TextView recvTimeView;
		TextView dealTimeView;
		TextView statusView;
		TextView reasonView;
	};

	private List<FlowInfo> mData = new ArrayList<FlowInfo>();
	private LayoutInflater inflater;

	public FlowListAdapter(Context context, List<FlowInfo> data) {
		inflater = LayoutInflater.from(context);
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
		// The id is only the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlowInfo item = (FlowInfo) getItem(position);
		ViewHolder viewHolder;
		// A null convertView means ListView has no row to recycle, so a new row is inflated and
		// its holder is attached. Otherwise the holder on the recycled view is reused, and every
		// field is overwritten below so no earlier text remains.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null parent, the layout_* attributes on the row's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.flow_list_item, null,
					false);
			viewHolder.userNameView = (TextView) convertView
					.findViewById(R.id.user_name);
			viewHolder.recvTimeView = (TextView) convertView
					.findViewById(R.id.recv_time);
			viewHolder.dealTimeView = (TextView) convertView
					.findViewById(R.id.deal_time);
			viewHolder.statusView = (TextView) convertView
					.findViewById(R.id.status);
			viewHolder.reasonView = (TextView) convertView
					.findViewById(R.id.reason);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.userNameView.setText("审  核  人：" + item.getUserName());
		viewHolder.recvTimeView.setText("接收时间：" + item.getRecvTime());
		viewHolder.dealTimeView.setText("处理时间：" + item.getDealTime());
		// A handed-over or approved step names the person it went on to.
		String status = item.getStatusStr();
		// For example, status text X with next reviewer Y shows "审核状态：X（Y）". A null or empty next
		// reviewer leaves just "审核状态：X".
		if (!StringUtil.isEmpty(item.getNextUserName())) {
			status = status + "（" + item.getNextUserName() + "）";
		}
		viewHolder.statusView.setText("审核状态：" + status);
		viewHolder.reasonView.setText("审核意见：" + item.getReason());

		return convertView;
	}
}
