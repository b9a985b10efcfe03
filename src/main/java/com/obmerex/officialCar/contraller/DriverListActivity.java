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

	private static final int DRIVER_COMMENT_REQUEST = 0x02;

	private ListView listView = null;
	private BaseAdapter adapter;
	private LinearLayout loadingBar = null;
	private Button rightButton;

	private List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();

	private IOfficalCarDao dao = new OfficialCarDaoImpl();
	private SearchParam searchParam = new SearchParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.driver_list);

		this.initSearch();
		this.initView();
		this.setEvents();

		new LoadTask().execute();
	}

	private void initSearch() {
		this.searchParam.setParam("DRIVERID",
				this.prefs.getString(Constant.DRIVER_ID, ""));
	}

	private void initView() {
		TextView topTitleView = (TextView) this.findViewById(R.id.top_title);
		topTitleView.setText("司机:"
				+ this.prefs.getString(Constant.DRIVER_NAME, ""));
		this.rightButton = (Button) this.findViewById(R.id.top_search);
		this.rightButton.setVisibility(View.VISIBLE);
		this.rightButton.setBackgroundResource(R.drawable.btn_commit);
		this.rightButton.setText("退出");
		this.rightButton.setPadding((int) (5 * this.screenDenty),
				(int) (5 * this.screenDenty), (int) (5 * this.screenDenty),
				(int) (5 * this.screenDenty));
		this.rightButton.setTextColor(this.getResources().getColor(
				R.color.blue));

		this.loadingBar = (LinearLayout) this.findViewById(R.id.loadingbar);
		this.listView = (ListView) this.findViewById(R.id.listview);
		this.adapter = new DriverListAdapter(this, this.orderInfoList);
		this.listView.setAdapter(this.adapter);

		this.listView.setOnItemClickListener(new ItemClickListener());
	}

	private void setEvents() {
		this.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DriverListActivity.this.finish();
			}
		});

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			OrderInfo orderInfo = (OrderInfo) DriverListActivity.this.listView
					.getItemAtPosition(position);
			if (orderInfo != null) {
				Intent intent = new Intent(DriverListActivity.this,
						DriverCommentActivty.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("order_info", orderInfo);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				DriverListActivity.this.startActivityForResult(intent,
						DRIVER_COMMENT_REQUEST);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK == resultCode){
			switch (requestCode){
			case DRIVER_COMMENT_REQUEST:
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					int position = bundle.getInt("position");
					this.orderInfoList.remove(position);
					this.adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
    // 监听物理返回键
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		boolean flag;
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			this.finish();
  			flag = false;
  		} else {
  			flag = super.onKeyDown(keyCode, event);
  		}

  		return flag;
  	}
	
	class LoadTask extends AsyncTask<String, Integer, List<OrderInfo>> {

		@Override
		protected List<OrderInfo> doInBackground(String... params) {

			List<OrderInfo> list = DriverListActivity.this.dao
					.queryDriverOrderList(DriverListActivity.this,
							DriverListActivity.this.searchParam.toListMap());

			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DriverListActivity.this.listView.setVisibility(View.GONE);
			DriverListActivity.this.loadingBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(List<OrderInfo> list) {
			super.onPostExecute(list);

			DriverListActivity.this.orderInfoList.clear();
			DriverListActivity.this.orderInfoList.addAll(list	);
			DriverListActivity.this.adapter.notifyDataSetChanged();

			DriverListActivity.this.listView.setVisibility(View.VISIBLE);
			DriverListActivity.this.loadingBar.setVisibility(View.GONE);
		}

	}

}
