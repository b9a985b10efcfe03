/*
 * Shows the logged-in driver's dispatch orders and opens one to submit its run details. onCreate
 * puts the stored driver id into the SearchParam and binds an adapter to orderInfoList. LoadTask
 * then fetches the orders through the DAO and refills that list. Tapping a row starts
 * DriverCommentActivty for a result; on RESULT_OK the returned position removes that row. The
 * adapter holds the same list object, so in-place changes followed by notifyDataSetChanged refresh
 * the display.
 */
package com.obmerex.officialCar.contraller;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.contraller.adapter.DriverListAdapter;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class DriverListActivity extends AbstractActivity {

	/**
	 * Request code that onActivityResult uses to recognise results from DriverCommentActivty.
	 */
	private static final int DRIVER_COMMENT_REQUEST = 0x02;

	private ListView listView = null;
	private BaseAdapter adapter;
	private LinearLayout loadingBar = null;
	private Button rightButton;

	/**
	 * Created once and never reassigned, only cleared, filled or trimmed, so the adapter built in
	 * initView keeps seeing the current contents.
	 */
	private List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();

	private IOfficalCarDao dao = new OfficialCarDaoImpl();
	private SearchParam searchParam = new SearchParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_list);

		initSearch();
		initView();
		setEvents();

		// Loading starts after initView because the task's onPreExecute uses listView and
		// loadingBar.
		new LoadTask().execute();
	}

	private void initSearch() {
		searchParam.setParam("DRIVERID",
				prefs.getString(Constant.DRIVER_ID, ""));
	}

	private void initView() {
		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		// The driver name is the value saved under Constant.DRIVER_NAME by the login screen.
		topTitleView.setText("司机:" + prefs.getString(Constant.DRIVER_NAME, ""));
		rightButton = (Button) findViewById(R.id.top_search);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.btn_commit);
		rightButton.setText("退出");
		// Padding is 5 scaled by screenDenty on each side; at a density of 2.0 that is (int) 10.0
		// = 10 pixels.
		rightButton.setPadding((int) (5 * screenDenty),
				(int) (5 * screenDenty), (int) (5 * screenDenty),
				(int) (5 * screenDenty));
		rightButton.setTextColor(getResources().getColor(R.color.blue));

		loadingBar = (LinearLayout) findViewById(R.id.loadingbar);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new DriverListAdapter(this, orderInfoList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ItemClickListener());
	}

	private void setEvents() {
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The order comes from the adapter at the tapped index; if it is null, no screen is
			// opened.
			OrderInfo orderInfo = (OrderInfo) listView.getItemAtPosition(position);
			if (orderInfo != null) {
				Intent intent = new Intent(DriverListActivity.this,
						DriverCommentActivty.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("order_info", orderInfo);
				// The tapped index travels to the comment screen and comes back in its result.
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, DRIVER_COMMENT_REQUEST);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so an order closed with back or the top button
		// leaves the list as it was.
		if(RESULT_OK == resultCode){
			switch (requestCode){
			case DRIVER_COMMENT_REQUEST:
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					int position = bundle.getInt("position");
					// Removes by the index recorded at tap time, so it relies on the list not
					// having been reloaded between the tap and the return.
					orderInfoList.remove(position);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
    // 监听物理返回键
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		// The hardware back key closes the list the same way the exit button does.
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			finish();
  			return false;
  		}
  		return super.onKeyDown(keyCode, event);
  	}
	
	class LoadTask extends AsyncTask<String, Integer, List<OrderInfo>> {

		@Override
		protected List<OrderInfo> doInBackground(String... params) {

			List<OrderInfo> list = dao.queryDriverOrderList(
					DriverListActivity.this, searchParam.toListMap());

			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is hidden and the loading bar shown until onPostExecute swaps them back.
			listView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(List<OrderInfo> list) {
			super.onPostExecute(list);

			// Clearing and refilling the existing list, rather than assigning a new one, keeps the
			// adapter bound to the same object.
			orderInfoList.clear();
			orderInfoList.addAll(list);
			adapter.notifyDataSetChanged();

			listView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		}

	}

}
