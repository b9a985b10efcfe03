/*
 * Lists the orders the data service returns for the staff id in prefs, with ISSENDCAR "0" and
 * empty time bounds, and opens MenuSenderDetailActivty for a tapped row. onCreate fills
 * searchParam, finds the views, attaches the listeners and starts a LoadTask, and each
 * pull-to-refresh starts another. Each task shows the loading bar, queries on a worker thread and
 * refills orderInfoList, which the adapter shares. The detail screen is started for a result under
 * SEND_REQUEST, and a RESULT_OK reply from it reloads the list.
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
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.contraller.adapter.SenderListAdapter;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 派单
 */
public class MenuSenderActivity extends AbstractActivity {
	// 公共组件
	private String tabName = "";
	private Button backButton;

	// 列表组件
	private PullDownListView listView = null;
	private LinearLayout loadingBar = null;
	private BaseAdapter adapter;
	private List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();

	// 数据服务
	private IOfficalCarDao dao = new OfficialCarDaoImpl();

	// 查询参数
	private SearchParam searchParam = new SearchParam();

	// 请求类型
	private static final int SEND_REQUEST = 2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取菜单名称
		tabName = getIntent().getStringExtra("tab_name");

		// 加载布局文件
		setContentView(R.layout.menu_sender);

		initSearch();
		initView();
		setEvents();

		// 执行异步查询
		LoadTask task = new LoadTask();
		task.execute();
	}

	/**
	 * 初始化搜索参数
	 */
	private void initSearch() {
		searchParam.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
		// These parameters are set once and never changed in this class, so every reload sends the
		// same query.
		searchParam.setParam("ISSENDCAR", "0");
		searchParam.setParam("STARTTIME", "");
		searchParam.setParam("ENDTIME", "");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText(tabName);
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);

		loadingBar = (LinearLayout) findViewById(R.id.loadingbar);
		listView = (PullDownListView) findViewById(R.id.listview);
		adapter = new SenderListAdapter(this, orderInfoList);
		listView.setAdapter(adapter);

		// 设置点击事件
		listView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * 设置事件
	 */
	private void setEvents() {

		// 刷新
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 重新加载数据
				LoadTask task = new LoadTask();
				// A new task is needed per refresh because an AsyncTask instance runs only once.
				task.execute();
			}
		});

		// 加载更多
		listView.setonLoadMoreListener(new PullDownListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more only closes its own state; no extra page is requested.
				listView.onLoadMoreComplete();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 定义异步加载处理类
	 */
	class LoadTask extends AsyncTask<String, Integer, List<OrderInfo>> {
		/**
		 * 异步加载数据
		 */
		@Override
		protected List<OrderInfo> doInBackground(String... params) {
			List<OrderInfo> data = dao.querySenderOrderInfoList(
					MenuSenderActivity.this, searchParam.toListMap());
			return data;
		}

		/**
		 * 预执行，显示等待提示
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
		}

		/**
		 * 执行结束后页面UI控制
		 */
		@Override
		protected void onPostExecute(List<OrderInfo> data) {
			super.onPostExecute(data);

			// 显示列表数据
			orderInfoList.clear();
			// The list is refilled in place because the adapter holds this object; data must not
			// be null for addAll.
			orderInfoList.addAll(data);
			adapter.notifyDataSetChanged();

			// 设置列表初始参数
			listView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			// Both states are ended so that whichever gesture is pending is released.
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The item is looked up on the list view by position; the null check skips rows that
			// hold no order.
			OrderInfo selectedOrderInfo = (OrderInfo) listView
					.getItemAtPosition(position);
			if (selectedOrderInfo != null) {
				Intent intent = new Intent(MenuSenderActivity.this,
						MenuSenderDetailActivty.class);
				Bundle bundle = new Bundle();
				// The detail screen receives the whole order object under order_info, not just an
				// id.
				bundle.putParcelable("order_info", selectedOrderInfo);
				intent.putExtras(bundle);
				// SEND_REQUEST is the request code matched in onActivityResult below.
				startActivityForResult(intent, SEND_REQUEST);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to SEND_REQUEST reloads; any other result code or request code
		// leaves the list as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEND_REQUEST:
				// 详情界面返回后重新加载数据
				LoadTask task = new LoadTask();
				task.execute();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 监听用户对Android设备的物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_BACK 返回键的键值为4
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// The back key just closes the screen; super is not called for it.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
