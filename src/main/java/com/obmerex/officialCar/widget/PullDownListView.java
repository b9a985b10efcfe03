/*
 * Extends ListView with a hidden header and a click-to-load footer. onTouchEvent tracks a drag
 * that starts at the top of the list through the state constants and moves the header by changing
 * its top padding. changeHeadView maps each state to the header's text, spinner and padding.
 * Callers must call onRefreshComplete after onRefresh and onLoadMoreComplete after onLoadMore,
 * because until then new refresh drags and footer clicks are ignored. Pulling does nothing while
 * no refresh listener is set.
 */
package com.obmerex.officialCar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmerex.officialCar.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、点击底部加载更多的ListView。列表在顶部时向下拉头部超过其高度后松开即刷新；
 * 空闲时头部用负的上边距藏起来。
 */
public class PullDownListView extends ListView {

	private static final int DONE = 0;// 空闲
	private static final int PULL_TO_REFRESH = 1;// 下拉中，未超过头部高度
	private static final int RELEASE_TO_REFRESH = 2;// 已超过头部高度，松开即刷新
	private static final int REFRESHING = 3;// 正在刷新
	/**
	 * For example, a 200 px finger move pulls the header out by 100 px.
	 */
	private static final int RATIO = 2;// 手指移动距离与头部拉出距离之比

	private LinearLayout headView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ProgressBar headProgressBar;
	/**
	 * Measured once in the constructor and used both for hiding the header and as the release
	 * threshold.
	 */
	private int headContentHeight;

	private TextView loadMoreText;
	private ProgressBar loadMoreProgress;

	private int state = DONE;
	/**
	 * Cleared on every up or cancel, so each gesture records its own start.
	 */
	private boolean isRecored = false;// 本次触摸是否已记下起点
	private int startY;
	/**
	 * Blocks repeated footer clicks until onLoadMoreComplete resets it.
	 */
	private boolean isLoadingMore = false;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/**
	 * This is the only constructor, so the view must be created from an XML layout.
	 */
	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部：量出高度后用负的上边距藏起来
		headView = (LinearLayout) inflater.inflate(R.layout.pulldown_head, null);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);
		headProgressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		// The view has no size before layout, so an UNSPECIFIED measure gives the header's natural
		// height.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Passing false makes the header unselectable, so taps on it are not delivered as item
		// clicks.
		addHeaderView(headView, null, false);

		// 底部：点击加载更多
		View footView = inflater.inflate(R.layout.pulldown_foot, null);
		loadMoreText = (TextView) footView.findViewById(R.id.loadmore_text);
		loadMoreProgress = (ProgressBar) footView
				.findViewById(R.id.loadmore_progress);
		// The click target is loadmore_layout inside the footer, not the footer root.
		footView.findViewById(R.id.loadmore_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (!isLoadingMore && loadMoreListener != null) {
							isLoadingMore = true;
							loadMoreText.setText("正在加载...");
							loadMoreProgress.setVisibility(View.VISIBLE);
							loadMoreListener.onLoadMore();
						}
					}
				});
		// Passing false here makes the footer unselectable too.
		addFooterView(footView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setonLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * 刷新结束，头部收起
	 */
	public void onRefreshComplete() {
		// Resetting to DONE re-enables pull handling in onTouchEvent, and changeHeadView hides the
		// header again.
		state = DONE;
		lastUpdatedTextView.setText("最近更新："
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeadView();
	}

	/**
	 * 加载更多结束，底部恢复
	 */
	public void onLoadMoreComplete() {
		isLoadingMore = false;
		loadMoreText.setText("加载更多");
		loadMoreProgress.setVisibility(View.GONE);
	}

	/**
	 * 列表是否停在顶部
	 */
	private boolean isAtTop() {
		// The header counts as position 0, so this holds when the header row is first and its top
		// is not above the list's top. An empty child list counts as being at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a refresh runs, every touch goes straight to ListView, so the list scrolls
		// normally and a second refresh cannot start.
		if (refreshListener == null || state == REFRESHING) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isAtTop()) {
				isRecored = true;
				// A press away from the top records no start, so that drag stays a plain scroll
				// unless the list reaches the top during the move.
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// 按下时落在行上（行自己处理了按下），就在第一次移动时记下起点
			if (!isRecored && isAtTop()) {
				isRecored = true;
				startY = tempY;
			}
			if (isRecored) {
				// For example, with headContentHeight 60, a 150 px move gives offset 75, which is
				// RELEASE_TO_REFRESH with padding 15, a full header plus a 15 px gap. An 80 px
				// move gives offset 40, which is PULL_TO_REFRESH with padding -20.
				int offset = (tempY - startY) / RATIO;
				if (offset > 0) {
					state = offset >= headContentHeight ? RELEASE_TO_REFRESH
							: PULL_TO_REFRESH;
					changeHeadView();
					headView.setPadding(0, offset - headContentHeight, 0, 0);
					// Consuming the move keeps the list from scrolling while the header is being
					// pulled.
					return true;
				} else if (state != DONE) {
					state = DONE;
					changeHeadView();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecored = false;
			if (state != DONE) {
				// Only a real ACTION_UP in the release state starts a refresh. A cancel, or a
				// release short of the threshold, just hides the header.
				if (state == RELEASE_TO_REFRESH
						&& event.getAction() == MotionEvent.ACTION_UP) {
					state = REFRESHING;
					changeHeadView();
					refreshListener.onRefresh();
				} else {
					state = DONE;
					changeHeadView();
				}
				// 下拉的这次触摸不能再当作点击行
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				// The copy made by obtain is recycled here, since the event is not used after
				// this.
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 按状态改变头部的提示和位置
	 */
	private void changeHeadView() {
		switch (state) {
		case PULL_TO_REFRESH:
			tipsTextView.setText("下拉刷新");
			headProgressBar.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			tipsTextView.setText("松开刷新");
			headProgressBar.setVisibility(View.GONE);
			break;
		case REFRESHING:
			tipsTextView.setText("正在刷新...");
			headProgressBar.setVisibility(View.VISIBLE);
			// Zero padding shows the whole header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			break;
		case DONE:
			tipsTextView.setText("下拉刷新");
			headProgressBar.setVisibility(View.GONE);
			// Negative padding equal to the measured height pushes the header fully out of view.
			headView.setPadding(0, -headContentHeight, 0, 0);
			break;
		}
	}
}
