/*
 * Combines pull-to-refresh on the header with paging at the bottom. A touch gesture moves the
 * header through PULL, RELEASE and REFRESHING and calls the listener, and the owner calls
 * onRefreshComplete when data is back. Paging needs setContext and then updateListView after every
 * page; scrolling past the last data row posts the stored request with what 0 to that handler, and
 * loading blocks repeats until the next updateListView.
 */
package wh.joseph.wlbs.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

import wh.joseph.wlbs.R;
import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;

/**
 * 下拉刷新、滚动到底部加载下一页的列表。位置0是下拉刷新的头部，数据行从位置1开始。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	// 手指移动距离与头部拉出距离之比
	private static final int RATIO = 3;
	private View headView, arrowImageView, progressBar;
	private TextView tipsTextView, lastUpdatedTextView;
	/**
	 * headHeight is measured once in the constructor; startY is the y where the current pull
	 * started.
	 */
	private int headHeight, startY, state = DONE;
	/**
	 * True while the current gesture started at, or has reached, the top.
	 */
	private boolean recording;
	private OnRefreshListener refreshListener;
	private Activity activity;
	private Handler handler;
	// 下一页的请求
	private List<?> list;
	private String url;
	private List<NameValuePair> plist;
	/**
	 * more comes from the server tag; loading is set when a request is posted and cleared only by
	 * updateListView.
	 */
	private boolean more, loading;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, this, false);
		arrowImageView = headView.findViewById(R.id.head_arrowImageView);
		progressBar = headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring with 0, 0 (UNSPECIFIED) gives the header's natural height, used for hiding and
		// the release threshold.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		setState(DONE);
		// Passing false makes the header non-selectable.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	/**
	 * Must be called before paging can work: the activity hosts the busy dialog, and the handler
	 * receives each page as what 0.
	 */
	public void setContext(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void onRefreshComplete() {
		// The owner must call this when refreshing ends, or the header stays open and further
		// pulls are ignored.
		setState(DONE);
		lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/**
	 * 每页数据到达后由界面调用：tag为"1"时滚动到最后一行就用url和plist的副本请求下一页，"-1"时不再加载
	 */
	public void updateListView(ArrayList<?> list, String url, String tag, List<NameValuePair> plist) {
		this.list = list;
		this.url = url;
		// Copied so the caller may clear or refill its own list afterwards.
		this.plist = new ArrayList<NameValuePair>(plist);
		more = "1".equals(tag);
		// Clearing loading lets the next scroll to the bottom request another page.
		loading = false;
	}

	private void setState(int s) {
		state = s;
		arrowImageView.setVisibility(s == PULL || s == RELEASE ? View.VISIBLE : View.GONE);
		arrowImageView.setRotation(s == RELEASE ? 180 : 0);
		progressBar.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		tipsTextView.setText(s == RELEASE ? "松开刷新" : s == REFRESHING ? "正在刷新..." : "下拉刷新");
		if (s == DONE) {
			// Top padding of minus the header height hides it; during a pull the touch code sets
			// the padding instead.
			headView.setPadding(0, -headHeight, 0, 0);
		} else if (s == REFRESHING) {
			headView.setPadding(0, 0, 0, 0);
		}
	}

	// 头部收起时高度为0，滚到顶时第一个可见的可能是第1行
	private boolean atTop() {
		// The header is position 0 and the first data row position 1; either one, with its top at
		// or below the list's top, counts as the top.
		return getFirstVisiblePosition() <= 1 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a listener, or while refreshing, touches go straight to ListView.
		if (refreshListener != null && state != REFRESHING) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recording = atTop();
				startY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!recording && atTop()) {
					recording = true;
					startY = y;
				}
				int d = (y - startY) / RATIO;
				if (recording && d > 0) {
					// With headHeight 60: d 40 gives PULL and padding -20, while d 60 or more
					// gives RELEASE and padding 0 or above.
					setState(d >= headHeight ? RELEASE : PULL);
					headView.setPadding(0, d - headHeight, 0, 0);
					// setSelection(0) keeps the growing header in view.
					setSelection(0);
				} else if (state != DONE) {
					// Moving back up, or not being at the top, collapses the header.
					setState(DONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				if (state == RELEASE) {
					// 刷新期间不加载下一页，刷新后第1页的数据会重新给出下一页
					more = false;
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else {
					setState(DONE);
				}
				break;
			}
		}
		// The event always reaches ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Since the header takes position 0, data row i sits at position i + 1; with 20 rows,
		// first 12 and 9 visible, 21 > 20 shows the last row and triggers a request.
		if (more && !loading && list != null && !list.isEmpty() && firstVisibleItem + visibleItemCount > list.size()) {
			loading = true;
			Params param = new Params();
			param.setUrl(url);
			param.setRequestType("post");
			param.setList(plist);
			// The page arrives as what 0, so the owner's handler must treat what 0 as a next page.
			param.setWhat(0);
			param.setActivity(activity);
			param.setHandler(handler);
			param.setShowBusy(true);
			param.setShowExceptionTip(true);
			new CommonHTTPCommunication(param).startCommonHttpConnect();
		}
	}
}
