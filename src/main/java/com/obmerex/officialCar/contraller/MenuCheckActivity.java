/*
 * Shows the orders waiting for approval by the logged-in staff member and opens a detail screen
 * for a tapped order. LoadTask queries the DAO in the background using the USERID parameter, then
 * refills orderInfoList, which the adapter shares, and refreshes the view. A load runs on create,
 * on pull-to-refresh, and when the detail screen returns RESULT_OK for CHECK_REQUEST. Load-more
 * fetches nothing and only ends the footer state.
 */
package com.obmerex.officialCar.contraller;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.contraller.adapter.OrderCheckListAdapter;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.Constant;
import com.obmerex.officialCar.widget.PullDownListView;
import com.obmerex.officialCar.widget.PullDownListView.OnLoadMoreListener;
import com.obmerex.officialCar.widget.PullDownListView.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待审批页面Activity
 */
public class MenuCheckActivity extends AbstractActivity {

    /**
     * Request code for the detail screen; onActivityResult reloads the list only for this code.
     */
    private static final int CHECK_REQUEST = 2;// 审批接口requestCode

    private String tabName = "";// tab名称
    private Button backButton;
    private PullDownListView listView = null;// listView
    private LinearLayout loadingBar = null;// 滚轮加载条
    private BaseAdapter adapter;// listViewAdapter

    /**
     * This same instance is handed to the adapter, so it must be changed in place rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();// 订单列表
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
        // 订单查询
        new LoadTask().execute();
    }

    /**
     *
     *<p>参数初始化</p>
     *@return void
     */
    private void initSearch(){
        // The only request parameter; an empty string is used when no staff id is stored.
        searchParam.setParam("USERID", prefs.getString(Constant.STAFF_ID, ""));
    }

    /**
     *
     *<p>页面初始化</p>
     *@return void
     */
    private void initView() {
        TextView topTitleView = (TextView) findViewById(R.id.top_title);
        topTitleView.setText(tabName);
        backButton = (Button) findViewById(R.id.top_back);
        backButton.setVisibility(View.VISIBLE);
        loadingBar = (LinearLayout) findViewById(R.id.loadingbar);
        listView = (PullDownListView) findViewById(R.id.listview);
        adapter = new OrderCheckListAdapter(this, orderInfoList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     *
     *<p>页面事件</p>
     *@return void
     */
    private void setEvents(){
        listView.setonRefreshListener(new OnRefreshListener(){

            public void onRefresh() {
                new LoadTask().execute();
            }
        });

        listView.setonLoadMoreListener(new OnLoadMoreListener(){

            public void onLoadMore() {
                // There is no paging, so load-more completes at once without loading anything.
                listView.onLoadMoreComplete();
            }
        });
        backButton.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置详情页面返回事件
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK triggers a reload; a cancelled or other result keeps the current list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHECK_REQUEST:
                    new LoadTask().execute();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 按返回键执行操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 列表项点击事件
     *
     */
    class ItemClickListener implements OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The item is looked up through the list view; the null check skips rows that have no
            // order behind them.
            OrderInfo orderInfo = (OrderInfo) listView.getItemAtPosition(position);
            if (orderInfo != null) {
                // 跳转详情页面
                 Intent intent = new Intent(MenuCheckActivity.this, MenuCheckDetailActivty.class);
                 Bundle bundle = new Bundle();
                 bundle.putParcelable("order_info", orderInfo);
                 // 改派下一节点申请人列表
                 bundle.putSerializable("next_person_list", (Serializable)orderInfo.getNextUserInfoList());
                 bundle.putSerializable("move_person_list", (Serializable)orderInfo.getMoveUserInfoList());
                 intent.putExtras(bundle);
                 // Started for a result with CHECK_REQUEST so that a successful action in the
                 // detail screen makes this list reload.
                 startActivityForResult(intent, CHECK_REQUEST);
            }
        }
    }

    /**
     * 查询待审批列表
     *
     */
    class LoadTask extends AsyncTask<String, Integer, List<OrderInfo>> {
        // doInBackground方法内部执行后台任务,不可在此方法内修改UI
        // 通过参数可以接受到doInBackground方法的输入参数
        @Override
        protected List<OrderInfo> doInBackground(String... params) {

            // Runs off the UI thread; the returned list is passed straight to onPostExecute.
            List<OrderInfo> list = dao.queryCheckOrderInfoList(MenuCheckActivity.this, searchParam.toListMap());
            return list;
        }

        // onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the list and shows the loading bar while the query runs.
            listView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }

        // onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(List<OrderInfo> list) {

            super.onPostExecute(list);
            // Clears and refills the shared list in place so the adapter sees the new orders after
            // notifyDataSetChanged.
            orderInfoList.clear();
            orderInfoList.addAll(list);
            adapter.notifyDataSetChanged();

            listView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            // Both completion calls are made because this task can be started by a refresh, by
            // create or by a returning detail screen, and either pull state may be active.
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
        }
    }
}
