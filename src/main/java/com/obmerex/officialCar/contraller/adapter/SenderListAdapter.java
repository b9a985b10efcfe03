/*
 * Displays orders as read-only rows with assign id, apply time, a dispatch state, places and the
 * user with a count in brackets. The shown state ignores the order's own status text and comes
 * only from whether cars are attached: a non-empty car list gives one fixed label, and a null or
 * empty list gives the other. No clicks are handled and the list is never modified.
 */
package com.obmerex.officialCar.contraller.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class SenderListAdapter extends BaseAdapter {
	
	/**
	 * Tag-stored cache of one row's five TextViews.
	 */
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
	public SenderListAdapter(Context context,List<OrderInfo> data) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        // Stored by reference; the adapter reads the caller's list directly.
        mData  = data;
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
		// The row id is the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderInfo item = (OrderInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder(); 
			convertView = inflater.inflate(R.layout.sender_list_item, null, false);
			viewHolder.assignIdView = (TextView)convertView.findViewById(R.id.assignId);
			viewHolder.assignTimeView = (TextView)convertView.findViewById(R.id.assign_time);
			viewHolder.statusView = (TextView)convertView.findViewById(R.id.status);
			viewHolder.palceView = (TextView)convertView.findViewById(R.id.place);
			viewHolder.personView = (TextView)convertView.findViewById(R.id.person);
			convertView.setTag(viewHolder);	
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The value from getStatusStr is overwritten in both branches, so only the car list
		// decides the shown state: an order with two CarInfo entries gets the first label, and one
		// with a null list gets the second.
		String status = item.getStatusStr();
		if(item.getCarInfoList() != null && item.getCarInfoList().size() > 0){
			status = "已派车";
		}else{
			status = "待派车";
		}	
		viewHolder.assignIdView.setText("派车单号："+item.getAssignId());
		viewHolder.assignTimeView.setText("申请时间："+item.getAssignTime());
		// Parsed with Html.fromHtml like the order list's status line, so any markup in the text
		// would be rendered as well.
		viewHolder.statusView.setText(Html.fromHtml("审核状态："+status,null,null));
		viewHolder.palceView.setText("起止地点："+item.getStartPlace()+"-"+item.getEndPlace());
		viewHolder.personView.setText("用  车  人："+item.getUserName()+"("+item.getNum()+")");
		// Both views are set visible on every bind; nothing in this adapter hides them.
		viewHolder.palceView.setVisibility(View.VISIBLE);
		viewHolder.personView.setVisibility(View.VISIBLE);

		return convertView;
	}


}
