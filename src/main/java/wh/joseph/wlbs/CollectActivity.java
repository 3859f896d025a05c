/*
 * Shows the user's collected carriers as a paged list loaded from the server. A row can open its
 * details or be removed from the collection, and the list view can ask for a refresh. Each request
 * builds a JSON body, passes it through Utils for signing and encryption, and posts it with a what
 * code. The shared handler routes each reply by that code to the list parser or the cancel parser.
 * The list, the page counters and plist are shared by the refresh listener, the parsers and the
 * next-page parameters handed to the list view.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.adapter.CollectAdapter;
import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.view.MyListView;
import wh.joseph.wlbs.vo.CollectVO;
import wh.joseph.wlbs.vo.CommonVO;

public class CollectActivity extends Activity implements View.OnClickListener {
	/** 返回按钮 */
	private Button left;
	/** 内容显示区域 */
	private LinearLayout backgroundlayout;
	/** 收藏列表 */
	private MyListView listview;
	/** 默认分页记录条数为20条 */
	private int pageCount;
	/** 默认页码第一页 */
	private int pageNumber;
	/** 重读列表标签 */
	private boolean loadTag;
	private Handler handler;
	/**
	 * Replaced by a fresh object on each parsed reply; updateListView reads its total to decide
	 * whether another page exists.
	 */
	private CommonVO cvo;
	private CollectAdapter adapter;
	/**
	 * Entry picked for cancelling; parserCancel removes this same object from list once the server
	 * confirms.
	 */
	private CollectVO colvo;
	private ArrayList<CollectVO> list;
	/**
	 * Request form fields, cleared and refilled by every request; after a list reply,
	 * updateListView leaves it holding the parameters for the next page.
	 */
	private List<NameValuePair> plist;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);

		// The handler must exist before initialView, which hands it to the list view, and list
		// must exist before any reply is parsed into it.
		initialHandler();
		initialComponents();
		initialView();
		initialListener();

		// true shows the busy indicator and error tips for this first load; refreshes pass false.
		requestDatas(true);
	}

	/**
	 * 初始化成员变量
	 */
	private void initialComponents() {
		pageNumber = 1;
		pageCount = 20;
		loadTag = false;
		cvo = new CommonVO();
		colvo = new CollectVO();
		plist = new ArrayList<NameValuePair>();
		list = new ArrayList<CollectVO>();
	}

	/**
	 * 控件初始化
	 */
	private void initialView() {
		left = (Button) findViewById(R.id.left);
		backgroundlayout = (LinearLayout) findViewById(R.id.backgroundlayout);
		listview = (MyListView) findViewById(R.id.listview);
		listview.setContext(this, handler);
	}

	/**
	 * 事件监听
	 */
	private void initialListener() {
		left.setOnClickListener(this);
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// Marks the request as a refresh, so the handler ends the list view's refresh
				// state when the reply comes.
				loadTag = true;
				pageNumber = 1;
				// Clearing and notifying before the request stops the adapter from showing rows
				// that are about to be replaced, and paging restarts from page 1.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestDatas(false);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are read at position - 1, so list view position 1 maps to the first entry
				// of list.
				CollectVO vo = list.get(position - 1);
				Intent i = new Intent(CollectActivity.this, BusContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("id", vo.getCarrierId());
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final CollectVO vo = list.get(position - 1);
				new AlertDialog.Builder(CollectActivity.this).setTitle("执行操作").setItems(new String[] { "查看", "取消收藏" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (vo != null) {
							if (which == 0) {
								dialog.dismiss();
								Intent i = new Intent(CollectActivity.this, BusContentActivity.class);
								Bundle bundle = new Bundle();
								bundle.putLong("id", vo.getCarrierId());
								i.putExtras(bundle);
								startActivity(i);
							} else if (which == 1) {
								dialog.dismiss();
								// Kept in colvo because the cancel reply arrives later through the
								// handler, which removes this entry; a second cancel before that
								// reply replaces it.
								colvo = vo;
								cancelCollect(vo.getCollectId());
							}
						}
					}
				}).show();
				// Returning true consumes the long click, so the item click listener does not also
				// open the details.
				return true;
			}
		});
	}

	/**
	 * 发送获取数据的网络请求
	 */
	private void requestDatas(boolean tag) {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			data1.put("rows", pageCount);
			data1.put("page", pageNumber);
			// data1 holds the page request; getCommonSign writes the wrapper into data, which is
			// then encrypted and posted as MSG next to the session.
			Utils.getCommonSign(data, Utils.getSession(this), "JSON", System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));

		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/user/collect/listc");
		param.setRequestType("post");
		param.setList(plist);
		// what 0 makes the handler pass the reply to parserJson.
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(tag);
		param.setShowExceptionTip(tag);

		CommonHTTPCommunication http = new CommonHTTPCommunication(param);
		http.startCommonHttpConnect();
	}

	/**
	 * 取消收藏
	 * 
	 * @param collectId
	 */
	private void cancelCollect(long collectId) {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			data1.put("collectId", collectId);
			Utils.getCommonSign(data, Utils.getSession(this), "JSON", System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));

		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/user/collect/cancel");
		param.setRequestType("post");
		param.setList(plist);
		// what 1 routes the reply to parserCancel.
		param.setWhat(1);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);

		CommonHTTPCommunication http = new CommonHTTPCommunication(param);
		http.startCommonHttpConnect();
	}

	/**
	 * 初始化handler
	 */
	private void initialHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every message, even one without a body, so a failed refresh still ends
				// the refresh state.
				if (loadTag) {
					loadTag = false;
					listview.onRefreshComplete();
				}
				if (msg != null && msg.obj != null) {
					int what = msg.what;
					String json = msg.obj.toString();
					switch (what) {
					case 0:
						parserJson(json);
						break;
					case 1:
						parserCancel(json);
						break;
					default:
						break;
					}
				}
			}
		};
	}

	/**
	 * 解析数据
	 * 
	 * @param json
	 */
	private void parserCancel(String json) {
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		ParserJSON.parserRegisterJson(str, cvo);
		// Removal needs both result 0x0000 and msg success; any other result shows nothing at all.
		if (cvo != null && cvo.getResult() != null && cvo.getResult().equals("0x0000")) {
			if (null != cvo.getMsg() && cvo.getMsg().equals("success")) {
				Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();

				// remove finds the entry kept in colvo. If that was the last entry, the background
				// switches to the no-data image, and a broadcast with Utils.collectTag announces
				// the change.
				list.remove(colvo);
				adapter.notifyDataSetChanged();
				if (list.size() == 0) {
					backgroundlayout.setBackgroundResource(R.drawable.nodata);
				} else {
					backgroundlayout.setBackgroundColor(getResources().getColor(R.color.background));
				}

				Intent i = new Intent(Utils.collectTag);
				sendBroadcast(i);
			} else {
				Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param json
	 */
	private void parserJson(String json) {
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		// The parser is handed list together with cvo, which carries the result code and the total
		// used for paging.
		ParserJSON.parserCollectListJson(str, cvo, list);
		if (cvo != null && cvo.getResult() != null && cvo.getResult().equals("0x0000")) {
			updateListView();
		} else {
			// On failure the no-network background shows only when nothing is listed, so rows
			// already loaded stay visible.
			if (list.size() == 0) {
				backgroundlayout.setBackgroundResource(R.drawable.nonet);
			}
		}
	}

	/**
	 * 更新列表
	 */
	private void updateListView() {
		if (list.size() == 0) {
			backgroundlayout.setBackgroundResource(R.drawable.nodata);
		} else {
			backgroundlayout.setBackgroundColor(getResources().getColor(R.color.background));
		}
		if (adapter == null) {
			adapter = new CollectAdapter(this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Example with 45 total and pageCount 20: after page 1, 20 < 45, so pageNumber becomes 2
		// and the list view gets the page 2 parameters with flag 1. After page 3, 60 >= 45, so it
		// gets -1.
		if (cvo != null && cvo.getTotal() != 0) {
			if (pageNumber * pageCount < cvo.getTotal()) {
				pageNumber++;
				JSONObject data = new JSONObject();
				try {
					JSONObject data1 = new JSONObject();
					data1.put("session", Utils.getSession(this));
					data1.put("rows", pageCount);
					data1.put("page", pageNumber);
					Utils.getCommonSign(data, Utils.getSession(this), "JSON", System.currentTimeMillis(), data1.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				plist.clear();
				plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
				plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));
				listview.updateListView(list, Utils.URLHead + "shipper/user/collect/listc", "1", plist);
			} else {
				listview.updateListView(list, Utils.URLHead + "shipper/user/collect/listc", "-1", plist);
			}
		} else {
			listview.updateListView(list, Utils.URLHead + "shipper/user/collect/listc", "-1", plist);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// The back button only closes this screen.
			finish();
			break;
		}
	}
}
