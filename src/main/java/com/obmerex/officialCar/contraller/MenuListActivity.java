/*
 * Shows the current user's car-dispatch orders in a pull-down list and reloads them from the DAO
 * whenever the user pulls to refresh, changes the search filter, or a child screen reports a
 * change. A shared SearchParam holds the query (user id, time range, status): initSearch fills it
 * before the first load, the search screen's result overwrites it, and each LoadTask reads it in
 * the background. Every reload goes through LoadTask, which hides the list behind the loading bar,
 * refills orderInfoList in place and notifies the adapter. onCreate must build the views before
 * setEvents and the first load, since both use the widgets.
 */
package com.obmerex.officialCar.contraller;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.contraller.adapter.OrderListAdapter;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.util.DateUtil;
import com.obmerex.officialCar.util.StringUtil;
import com.obmerex.officialCar.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 派车管理列表
 * 
 */
public class MenuListActivity extends AbstractActivity {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * whether to rewrite the filter or only reload.
	 */
	private final static int SEARCH_REQUEST = 1;
	private final static int DETAIL_REQUEST = 2;
	private final static int EDIT_REQUEST = 3;
	private String tabName = "";
	private Button backButton;
	private Button searchButton;
	private PullDownListView listView = null;
	private LinearLayout loadingBar = null;
	/**
	 * The adapter holds this same list instance, so LoadTask must clear and refill it rather than
	 * assign a new list, or the adapter would keep showing the old rows.
	 */
	private List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
	private OrderListAdapter adapter;
	private IOfficalCarDao dao = new OfficialCarDaoImpl();
	private SearchParam searchParam = new SearchParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabName = getIntent().getStringExtra("tab_name");
		setContentView(R.layout.menu_list);
		initSearch();
		initView();
		setEvents();
		new LoadTask().execute();
	}

	/**
	 * 查询条件初始化
	 */
	private void initSearch() {
		// The staff id comes from the inherited prefs; if it is absent, an empty string is sent as
		// USERID.
		searchParam.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
		// The default window runs from DateUtil.get15DayBefore() to the current time; the search
		// screen can replace both ends.
		searchParam.setParam("STARTTIME", DateUtil.get15DayBefore());
		searchParam.setParam("ENDTIME", DateUtil.getNowTime());
		searchParam.setParam("STATUS", "");
	}

	private void initView() {
		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText(tabName);

		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);

		searchButton = (Button) findViewById(R.id.top_search);
		searchButton.setVisibility(View.VISIBLE);

		loadingBar = (LinearLayout) this.findViewById(R.id.loadingbar);
		listView = (PullDownListView) this.findViewById(R.id.listview);
		adapter = new OrderListAdapter(this, orderInfoList);
		listView.setAdapter(adapter);

	}

	private void setEvents() {
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new LoadTask().execute();
			}
		});
		listView.setonLoadMoreListener(new PullDownListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				listView.onLoadMoreComplete();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current filter is handed to the search screen under upper-case keys so it
				// can prefill its fields.
				Intent intent = new Intent(MenuListActivity.this,
						MenuListSearchActivty.class);
				Bundle bundle = new Bundle();
				bundle.putString("STARTTIME", searchParam.getParam("STARTTIME", ""));
				bundle.putString("ENDTIME", searchParam.getParam("ENDTIME", ""));
				bundle.putString("STATUS", searchParam.getParam("STATUS", ""));
				intent.putExtras(bundle);
				startActivityForResult(intent, SEARCH_REQUEST);
			}
		});

		// Recovery clicks reported by the adapter trigger a full reload so the rows match the
		// server state.
		adapter.setOnRecoveryClickListener(new OrderListAdapter.OnRecoveryClickListener() {
			@Override
			public void onRecoveryClickListener() {
				new LoadTask().execute();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, leaving the filter and list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEARCH_REQUEST:
				Bundle bundle = data.getExtras();
				if (null != bundle) {
					// The search screen's answer is read under lower-case keys, unlike the keys
					// sent to it; a missing key yields an empty string, which is stored and sent
					// as an empty filter value.
					String startTime = bundle.getString("startTime", "");
					String endTime = bundle.getString("endTime", "");
					String status = bundle.getString("status", "");
					if (StringUtil.isEmpty(startTime)) {
						startTime = "";
					}
					searchParam.setParam("STARTTIME", startTime);
					if (StringUtil.isEmpty(endTime)) {
						endTime = "";
					}
					searchParam.setParam("ENDTIME", endTime);
					searchParam.setParam("STATUS", status);
					new LoadTask().execute();
				}
				break;
			case DETAIL_REQUEST:
				new LoadTask().execute();
			case EDIT_REQUEST:
				new LoadTask().execute();
				break;
			default:
				break;
			}
		}
	}

	class LoadTask extends AsyncTask<String, Integer, List<OrderInfo>> {

		@Override
		protected List<OrderInfo> doInBackground(String... params) {
			// Runs off the UI thread and reads searchParam at that moment, so a filter change made
			// before execute() is part of this query.
			List<OrderInfo> list = dao.queryOrderInfoList(
					MenuListActivity.this, searchParam.toListMap());
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(List<OrderInfo> list) {
			super.onPostExecute(list);
			orderInfoList.clear();
			orderInfoList.addAll(list);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
