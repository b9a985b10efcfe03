/*
 * Binds ColumnNavigation entries to main_menu_item grid cells. Each cell's icon is resolved while
 * it is bound, by looking up a drawable resource by its string name in the app's own package.
 * Cells are recycled through a ViewHolder kept as the view's tag, and both the icon and the label
 * are set on every bind, so a reused cell never keeps its old content.
 */
package com.obmerex.officialCar.contraller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.ColumnNavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Main menu grid cells: the icon is looked up by the drawable name in sIcon, the text is sZhName.
 */
public class MainMenuAdapter extends BaseAdapter {

	/**
	 * Holds the icon and label views of one inflated cell. It is attached once through setTag and
	 * read back when ListView recycles the cell.
	 */
	public static class ViewHolder {

		ImageView iconView;
		TextView nameView;
	};

	private List<ColumnNavigation> mData = new ArrayList<ColumnNavigation>();
	private LayoutInflater inflater;
	/**
	 * Kept for resource lookup by name and for the package name in getView.
	 */
	private Context mContext;

	public MainMenuAdapter(Context context, List<ColumnNavigation> data) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		// The caller's list is kept by reference, so entries added to it later are shown.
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
		ColumnNavigation item = (ColumnNavigation) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_menu_item, null,
					false);
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.item_imageview);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getIdentifier returns 0 when no drawable has that exact name in this package, and
		// setImageResource(0) then clears the image. The lookup happens on every bind, so a rename
		// in res/drawable must be matched by the data.
		viewHolder.iconView.setImageResource(mContext.getResources()
				.getIdentifier(item.getsIcon(), "drawable",
						mContext.getPackageName()));
		viewHolder.nameView.setText(item.getsZhName());

		return convertView;
	}
}
