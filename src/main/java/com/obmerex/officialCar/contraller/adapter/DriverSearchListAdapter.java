/*
 * Lists drivers from CarInfo items, with each driver's name beside a check button, and lets the
 * user select several by tapping rows. Selection is stored in each CarInfo's isCheck field, "1"
 * for selected and anything else for not, so the caller reads the choices straight off the list it
 * passed in.
 */
package com.obmerex.officialCar.contraller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DriverSearchListAdapter extends BaseAdapter {
	
	/**
	 * Tag-stored holder for the name label and check button of one row.
	 */
	public static class ViewHolder {   
		 TextView driverNameView; 
		 Button driverCheckBtn;
	};  
	private List<CarInfo> mData = new ArrayList<CarInfo>();
	private LayoutInflater inflater;
	private Context mContext;
	public DriverSearchListAdapter(Context context,List<CarInfo> data) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        // Stored by reference, so toggles made in getView land in the caller's list.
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
		// The row id equals the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarInfo item = (CarInfo) getItem(position);
		final ViewHolder holder;
		if (convertView == null) {				
			holder = new ViewHolder(); 
			convertView = inflater.inflate(R.layout.driver_search_list_item, null, false);		
			holder.driverNameView = (TextView)convertView.findViewById(R.id.driverName);
			holder.driverCheckBtn = (Button)convertView.findViewById(R.id.driverCheck);
			convertView.setTag(holder);	
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both the name text and the button background are reset here, because a recycled row
		// still shows its previous item's values.
		holder.driverNameView.setText(item.getDriverName());
		if(!StringUtil.isEmpty(item.getIsCheck())&&item.getIsCheck().equals("1")){
			holder.driverCheckBtn.setBackgroundResource(R.drawable.btn_check_on);
		}else{
			holder.driverCheckBtn.setBackgroundResource(R.drawable.btn_check_off);
		}

		// Replaced on every bind so the closure captures the current item and holder; a click
		// writes the new flag to the model and repaints only this button, with no
		// notifyDataSetChanged.
		convertView.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				if(!StringUtil.isEmpty(item.getIsCheck())&&item.getIsCheck().equals("1")){
					item.setIsCheck("0");
					holder.driverCheckBtn.setBackgroundResource(R.drawable.btn_check_off);
				}else{
					item.setIsCheck("1");
					holder.driverCheckBtn.setBackgroundResource(R.drawable.btn_check_on);
				}
			}
				
		});
		return convertView;
	}


}
