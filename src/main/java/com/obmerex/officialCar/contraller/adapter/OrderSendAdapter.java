/*
 * Lists OrderInfo orders in sender_list_item rows. Each row shows the plates of the order's cars,
 * the apply time, the use period, the start and end places, and the contact with the passenger
 * count. On every bind the row gets a new click listener, which starts MenuSendCarDetailActivty
 * with the order as a Parcelable and its car list as a Serializable extra. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.obmerex.officialCar.contraller.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.contraller.MenuSendCarDetailActivty;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.domain.OrderInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the user's orders that have cars; a row tap opens MenuSendCarDetailActivty with the
 * order and its car list.
 */
public class OrderSendAdapter extends BaseAdapter {

	/**
	 * The layout ids don't match the holder field names. carNoView is bound to R.id.assignId and
	 * useTimeView to R.id.status, so in this adapter those layout fields show the plates and the
	 * use period.
	 */
	public static class ViewHolder {

		TextView carNoView;
		TextView assignTimeView;
		TextView useTimeView;
		TextView palceView;
		TextView personView;
	};

	private List<OrderInfo> mData = new ArrayList<OrderInfo>();
	private LayoutInflater inflater;
	/**
	 * Kept to build the detail Intent and to start it when a row is tapped.
	 */
	private Context mContext;

	public OrderSendAdapter(Context context, List<OrderInfo> data) {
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
		final OrderInfo item = (OrderInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sender_list_item, null,
					false);
			viewHolder.carNoView = (TextView) convertView
					.findViewById(R.id.assignId);
			viewHolder.assignTimeView = (TextView) convertView
					.findViewById(R.id.assign_time);
			// Here the layout's status view carries the use-time text.
			viewHolder.useTimeView = (TextView) convertView
					.findViewById(R.id.status);
			viewHolder.palceView = (TextView) convertView
					.findViewById(R.id.place);
			viewHolder.personView = (TextView) convertView
					.findViewById(R.id.person);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// SearchCropAssign.do sends no order number, so the row shows the plates instead.
		String carNo = "";
		// For example, cars with plates A and B give "车牌号码：A，B", because the "，" separator goes
		// only before the second and later plates. A null or empty car list leaves "车牌号码：" with
		// nothing after it.
		if (item.getCarInfoList() != null) {
			for (CarInfo carInfo : item.getCarInfoList()) {
				carNo += (carNo.length() > 0 ? "，" : "") + carInfo.getCarNo();
			}
		}
		viewHolder.carNoView.setText("车牌号码：" + carNo);
		viewHolder.assignTimeView.setText("申请时间：" + item.getAssignTime());
		viewHolder.useTimeView.setText("用车时间：" + item.getStartTime() + "至"
				+ item.getEndTime());
		viewHolder.palceView.setText("起止地点：" + item.getStartPlace() + "-"
				+ item.getEndPlace());
		viewHolder.personView.setText("用  车  人：" + item.getUserName() + "("
				+ item.getNum() + ")");
		// Both lines are made visible on every bind, so a recycled row shows them whatever
		// visibility it had before.
		viewHolder.palceView.setVisibility(View.VISIBLE);
		viewHolder.personView.setVisibility(View.VISIBLE);

		// The listener is replaced on each bind, so a recycled row opens the order now at its
		// position. item is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						MenuSendCarDetailActivty.class);
				Bundle bundle = new Bundle();
				// The detail casts car_info_list to ArrayList; the DAO builds an ArrayList.
				bundle.putParcelable("order_info", item);
				// A null car list passes the cast and is stored as a null extra.
				bundle.putSerializable("car_info_list",
						(Serializable) item.getCarInfoList());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
}
