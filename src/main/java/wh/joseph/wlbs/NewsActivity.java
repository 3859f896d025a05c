/*
 * A paged list of server messages, which also clears the unread count and notification when
 * opened. onCreate asks for page 1. The scroll listener records the last visible row and asks for
 * the next page when scrolling stops at the bottom and isNext allows it. Each reply goes through
 * the Handler into parserJson. That fills the list shared with NewsAdapter, advances pageNumber
 * and sets isNext. The right button resets paging and loads page 1 again.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.adapter.NewsAdapter;
import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.service.MyService;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.NewsVO;

public class NewsActivity extends Activity implements View.OnClickListener {

	private Button left, right;
	private LinearLayout backgroundlayout;
	private ListView listview;
	private NewsAdapter adapter;
	private ArrayList<NewsVO> list;
	/**
	 * pageCount is rows per page, pageNumber is the next page to ask for, and lastItem is the
	 * index of the last visible row.
	 */
	private int pageCount, pageNumber, lastItem;
	private boolean isNext;
	private List<NameValuePair> plist;
	private CommonVO cvo;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		requestDatas(true);
		// The unread count is zeroed and announced by broadcast so other screens can refresh it.
		Utils.setCount(this, 0);
		Intent i = new Intent(Utils.countTag);
		sendBroadcast(i);
	}

	/**
	 * 初始化成员变量
	 */
	private void initialComponents() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the posted message notification and sets its counter back to 1.
		notificationManager.cancel(MyService.MessageId);
		if (MyService.notification != null) {
			MyService.notification.number = 1;
		}
		list = new ArrayList<NewsVO>();
		plist = new ArrayList<NameValuePair>();
		pageNumber = 1;
		pageCount = 20;
		isNext = false;
		cvo = new CommonVO();
	}

	/**
	 * 初始化界面
	 */
	private void initialView() {
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		backgroundlayout = (LinearLayout) findViewById(R.id.backgroundlayout);
		listview = (ListView) findViewById(R.id.listview);
	}

	/**
	 * 初始化监听器
	 */
	private void initialListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes list directly, because the adapter is built on this same list.
				NewsVO vo = list.get(position);
				if (vo != null) {
					if (vo.getType() == 1) {
						Intent i = new Intent(NewsActivity.this,
								OrderContentActivity.class);
						Bundle bundle = new Bundle();
						// Types 1 and 2 pass orderId as a long, so it must be a decimal string for
						// Long.parseLong. Type 3 passes an int goods source id, and any other type
						// is ignored.
						bundle.putLong("id", Long.parseLong(vo.getOrderId()));
						i.putExtras(bundle);
						startActivity(i);
					} else if (vo.getType() == 2) {
						Intent i = new Intent(NewsActivity.this,
								CarpoolOrderContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putLong("id", Long.parseLong(vo.getOrderId()));
						i.putExtras(bundle);
						startActivity(i);
					} else if (vo.getType() == 3) {
						Intent i = new Intent(NewsActivity.this,
								GoodsContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", vo.getGoodsSourceId());
						i.putExtras(bundle);
						startActivity(i);
					}
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with 20 rows, scrolling to first visible 12 with 8 visible gives
				// lastItem 19, which equals size-1, so stopping here can load more.
				if (list != null && list.size() > 0 && lastItem == list.size() - 1) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (isNext) {
							// isNext is cleared while the page loads, so a second stop cannot ask for it again.
							isNext = false;
							requestDatas(true);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/**
	 * 请求接口获取数据
	 */
	private void requestDatas(boolean tag) {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			// Asks for message type 0, pageCount rows of page pageNumber.
			data1.put("type", 0);
			data1.put("rows", pageCount);
			data1.put("page", pageNumber);
			Utils.getCommonSign(data, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		// Unlike the version check, the payload is signed with getCommonSign and MSG is encrypted,
		// so replies must go through Utils.getDecrypt.
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));
		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/self/msglist");
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		// tag switches both the busy indicator and the error tip, and every caller here passes
		// true.
		param.setShowBusy(tag);
		param.setShowExceptionTip(tag);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	/**
	 * 初始化Handler
	 */
	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The reply ends the page's load. Until parsing says otherwise, isNext is back as it was
				// before the request (rows shown means more were expected), so a failed page is asked again.
				isNext = list.size() > 0;
				if (msg != null && msg.obj != null) {
					int what = msg.what;
					String json = msg.obj.toString();
					switch (what) {
					case 0:
						parserJson(json);
						break;

					default:
						break;
					}
				}
			}
		};
	}

	/**
	 * 解析Json数据
	 * 
	 * @param json
	 */
	private void parserJson(String json) {
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		// The shared list is handed over without being cleared; only the refresh in onClick
		// empties it.
		ParserJSON.parserNewsListJson(str, cvo, list);
		if (cvo != null && cvo.getResult() != null
				&& cvo.getResult().equals("0x0000")) {
			// Example with total 45 and 20 rows: page 1 gives 20<45, so page 2; page 2 gives
			// 40<45, so page 3; page 3 gives 60≥45, so isNext becomes false. A total of 0 never
			// pages on.
			if (cvo.getTotal() != 0 && pageNumber * pageCount < cvo.getTotal()) {
				pageNumber = pageNumber + 1;
				isNext = true;
			} else {
				isNext = false;
			}
			updateListView();
		} else {
			// On failure the rows already loaded stay visible, and the no-network background is
			// shown only when there are none.
			if (list.size() == 0) {
				backgroundlayout.setBackgroundResource(R.drawable.nonet);
			}
		}
	}

	/**
	 * 更新ListView
	 */
	private void updateListView() {
		if (list.size() == 0) {
			backgroundlayout.setBackgroundResource(R.drawable.nodata);
		} else {
			backgroundlayout.setBackgroundColor(getResources().getColor(
					R.color.background));
		}
		// The adapter is created on the first successful reply and only notified after that.
		if (adapter == null) {
			adapter = new NewsAdapter(this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.right) {
			pageNumber = 1;
			// The adapter is notified right after clearing, so the ListView does not keep showing
			// rows that are gone. isNext false stops scroll loads until the reply arrives.
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			isNext = false;
			requestDatas(true);
		}
	}
}
