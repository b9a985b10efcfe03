/*
 * Lists the orders that the data service returns from querySendCarOrderInfoList for the staff id
 * stored in prefs, under a title taken from the tab_name extra. onCreate puts that id into
 * searchParam, finds the views, attaches the listeners and starts a LoadTask, and each
 * pull-to-refresh starts another. Each task shows the loading bar, queries on a worker thread,
 * then refills orderInfoList, which the adapter shares.
 */
package com.obmerex.officialCar.contraller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.contraller.adapter.OrderSendAdapter;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * No item click listener is set on this list, so tapping a row starts nothing from this class.
 */
public class MenuSendCarActivity extends AbstractActivity {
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

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取菜单名称
		tabName = getIntent().getStringExtra("tab_name");

		// 加载布局文件
		setContentView(R.layout.menu_sendcar);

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
		// An empty string is used when prefs holds no staff id; prefs comes from AbstractActivity.
		searchParam.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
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
		adapter = new OrderSendAdapter(this, orderInfoList);
		listView.setAdapter(adapter);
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
			List<OrderInfo> data = dao.querySendCarOrderInfoList(
					MenuSendCarActivity.this, searchParam.toListMap());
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
