/*
 * Shows the approval steps of one application form in a pull-down list. onCreate reads the form id
 * from the intent, stores it in searchParam, finds the views, attaches the listeners, then starts
 * a LoadTask, and each pull-to-refresh starts another. Each LoadTask hides the list behind the
 * loading bar and queries the data service on a worker thread with the shared searchParam. It then
 * refills flowInfoList, the same list object the adapter was built on.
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
import com.obmerex.officialCar.contraller.adapter.FlowListAdapter;
import com.obmerex.officialCar.domain.FlowInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核流程
 */
public class MenuListFlowActivity extends AbstractActivity {
	// 公共组件
	private Button backButton;

	// 列表组件
	private PullDownListView listView = null;
	private LinearLayout loadingBar = null;
	private BaseAdapter adapter;
	private List<FlowInfo> flowInfoList = new ArrayList<FlowInfo>();

	// 数据服务
	private IOfficalCarDao dao = new OfficialCarDaoImpl();

	// 查询参数
	private SearchParam searchParam = new SearchParam();

	// 审批单号
	private String assignId = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取参数
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the extras exist but carry no assign_id, Bundle.getString returns null, so
			// assignId is the empty string only when there are no extras at all.
			assignId = bundle.getString("assign_id");
		}

		// 加载布局文件
		setContentView(R.layout.menu_list_flow);

		// The order matters: searchParam must hold the id before the task below reads it, and
		// initView must fill listView and backButton before setEvents attaches listeners to them.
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
		searchParam.setParam("ASSIGNID", assignId);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		TextView topTitleView = (TextView) findViewById(R.id.top_title);
		topTitleView.setText("审核流程");
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);

		loadingBar = (LinearLayout) findViewById(R.id.loadingbar);
		listView = (PullDownListView) findViewById(R.id.listview);
		adapter = new FlowListAdapter(this, flowInfoList);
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
				// An AsyncTask instance can run only once, so every refresh builds a new task.
				task.execute();
			}
		});

		// 加载更多
		listView.setonLoadMoreListener(new PullDownListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// No further page is requested here; the load-more state is closed at once, and
				// the list is filled only by LoadTask.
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
	class LoadTask extends AsyncTask<String, Integer, List<FlowInfo>> {
		/**
		 * 异步加载数据
		 */
		@Override
		protected List<FlowInfo> doInBackground(String... params) {
			List<FlowInfo> data = dao.queryFlowInfoList(
					MenuListFlowActivity.this, searchParam.toListMap());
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
		protected void onPostExecute(List<FlowInfo> data) {
			super.onPostExecute(data);

			// 显示列表数据
			flowInfoList.clear();
			// The list is refilled in place rather than replaced because the adapter holds this
			// same object; data must be non-null for addAll.
			flowInfoList.addAll(data);
			adapter.notifyDataSetChanged();

			// 设置列表初始参数
			listView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			// Ending both the refresh and the load-more state releases whichever of them is
			// pending when the task finishes.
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
			// The back key closes the screen here and is not passed to the superclass.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
