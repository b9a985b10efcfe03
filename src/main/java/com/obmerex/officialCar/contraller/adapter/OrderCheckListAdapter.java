package com.obmerex.officialCar.contraller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmerex.officialCar.domain.OrderInfo;

import java.util.List;

/**
 * Read-only rows of the orders waiting for this approver: the dispatcher's order rows with their
 * status text set to 待审批; row taps are handled by the list's item click listener in
 * MenuCheckActivity.
 */
public class OrderCheckListAdapter extends SenderListAdapter {

	public OrderCheckListAdapter(Context context, List<OrderInfo> data) {
		super(context, data);
	}

	/**
	 * This reuses the parent's row and holder. It relies on SenderListAdapter tagging each row
	 * with its ViewHolder; only the status line is overwritten, after the parent has filled it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Every order in this list waits for this approver.
		((ViewHolder) view.getTag()).statusView.setText("审核状态：待审批");
		return view;
	}
}
