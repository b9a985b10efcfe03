/*
 * Shows a list of CarInfo rows, each with the car number and a toggle button whose background
 * reflects the item's isCheck flag. Tapping anywhere on a row flips that flag between "1" and "0"
 * on the CarInfo object itself, so the caller's list holds the selection state and can read it
 * back later.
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

public class CarListAdapter extends BaseAdapter {
	
	/**
	 * Caches the two child views of an inflated row in the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public static class ViewHolder {   
		 TextView carNoView; 
		 Button carCheckBtn;
	};  
	private List<CarInfo> mData = new ArrayList<CarInfo>();
	private LayoutInflater inflater;
	private Context mContext;
	public CarListAdapter(Context context,List<CarInfo> data) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        // The list is stored by reference, not copied; getCount and getView read the caller's list
        // directly.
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
		// The position doubles as the id, so ids shift when items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarInfo item = (CarInfo) getItem(position);
		final ViewHolder holder;
		if (convertView == null) {				
			holder = new ViewHolder(); 
			convertView = inflater.inflate(R.layout.car_list_item, null, false);		
			holder.carNoView = (TextView)convertView.findViewById(R.id.carNo);
			holder.carCheckBtn = (Button)convertView.findViewById(R.id.carCheck);
			convertView.setTag(holder);	
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.carNoView.setText(item.getCarNo());
		// Any isCheck value other than exactly "1", including null or empty, is drawn as
		// unchecked.
		if(!StringUtil.isEmpty(item.getIsCheck())&&item.getIsCheck().equals("1")){
			holder.carCheckBtn.setBackgroundResource(R.drawable.btn_check_on);
		}else{
			holder.carCheckBtn.setBackgroundResource(R.drawable.btn_check_off);
		}

		// A new listener is set on every bind and replaces the one from the row's previous item,
		// so a recycled row always toggles the item it now shows; the click updates the model and
		// the button directly, without a rebind.
		convertView.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				if(!StringUtil.isEmpty(item.getIsCheck())&&item.getIsCheck().equals("1")){
					item.setIsCheck("0");
					holder.carCheckBtn.setBackgroundResource(R.drawable.btn_check_off);
				}else{
					item.setIsCheck("1");
					holder.carCheckBtn.setBackgroundResource(R.drawable.btn_check_on);
				}
			}
				
		});
		return convertView;
	}


}
