/*
 * Shows a carrier's average score and its evaluations, loading the next page when scrolling stops
 * at the last row. The carrier comes from the intent's id extra. Each request posts the page
 * number and size in a wrapper from Utils.getCommonUnSign, and the handler passes the reply to
 * parserEvaluationJSON. That parser sets the score text and the rating bar, decides through isNext
 * whether another page may be requested, and refreshes the adapter.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.adapter.EvaluationAdapter;
import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.EvaluationVO;

public class EvaluateActivity extends Activity implements View.OnClickListener {
	/** 返回按钮 */
	private Button left;
	/** 显示星级评分情况 */
	private RatingBar ratingbar;
	/** 显示星级评分文字 */
	private TextView tv;
	/** 显示评论信息的ListView */
	private ListView listview;

	/**
	 * Created on the first successful reply and reused after that.
	 */
	private EvaluationAdapter adapter;
	private Handler handler;
	private CommonVO cvo;
	/** 承运方ID */
	private long carrierid;
	/** 默认分页记录条数为20条 */
	private int pageCount;
	/** 默认页码第一页 */
	private int pageNumber;
	/** 是否可加载下一页 */
	private boolean isNext;
	/** 最后一条数据位置 */
	private int lastItem;
	private ArrayList<EvaluationVO> list;
	private List<NameValuePair> plist;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);

		// The handler must exist before requestDatas, because the reply is delivered to it.
		initialHandler();
		initialComponents();
		initialView();
		initialListener();

		requestDatas(true);
	}

	/**
	 * 初始化成员变量
	 */
	private void initialComponents() {
		cvo = new CommonVO();
		pageNumber = 1;
		pageCount = 20;
		isNext = false;
		plist = new ArrayList<NameValuePair>();
		list = new ArrayList<EvaluationVO>();

		Bundle bundle = getIntent().getExtras();
		// A missing bundle and an id of 0 both leave carrierid at 0, which is still sent in the
		// request.
		if (null != bundle && bundle.getLong("id") != 0) {
			carrierid = bundle.getLong("id");
		} else {
			carrierid = 0;
		}
	}

	/**
	 * 控件初始化
	 */
	private void initialView() {
		left = (Button) findViewById(R.id.left);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		tv = (TextView) findViewById(R.id.tv);
		listview = (ListView) findViewById(R.id.listview);
	}

	/**
	 * 事件监听
	 */
	private void initialListener() {
		left.setOnClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Requires rows on screen, the last visible row being the last entry, the scroll
				// at rest, and isNext left set by the previous reply.
				if (list != null && list.size() > 0 && lastItem == (list.size() - 1) && scrollState == SCROLL_STATE_IDLE && isNext) {
					// isNext is cleared while the page loads, so a second stop cannot ask for it again.
					isNext = false;
					requestDatas(true);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index of the last visible row: first 15 with 6 visible gives 20. It is compared
				// with list.size() - 1 when scrolling stops.
				lastItem = firstVisibleItem + visibleItemCount - 1;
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
			data1.put("carrierId", carrierid);
			data1.put("rows", pageCount);
			data1.put("page", pageNumber);
			Utils.getCommonUnSign(data, Utils.getSession(this), "JSON", System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		// MSG carries the wrapper's JSON text directly, without passing it through
		// Utils.getEncrypt.
		plist.add(new BasicNameValuePair("MSG", data.toString()));

		Params param = new Params();
		// Uses URLHead1 rather than URLHead.
		param.setUrl(Utils.URLHead1 + "carrier/show/evallist");
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(tag);
		param.setShowExceptionTip(tag);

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
				// The reply ends the page's load. Until parsing says otherwise, isNext is back as it was
				// before the request (rows shown means more were expected), so a failed page is asked again.
				isNext = list.size() > 0;
				if (msg != null && msg.obj != null) {
					int what = msg.what;
					String json = msg.obj.toString();
					switch (what) {
					case 0:
						parserEvaluationJSON(json);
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
	private void parserEvaluationJSON(String json) {
		cvo = new CommonVO();
		try {
			// The reply is URL-decoded as UTF-8. Any failure in decoding or parsing is swallowed,
			// leaving cvo without a result, so the block below is skipped.
			String str = URLDecoder.decode(json, "utf-8");
			ParserJSON.parserEvaluationJson(str, cvo, list);
		} catch (Exception io) {
		}
		if (cvo != null && cvo.getResult() != null && cvo.getResult().equals("0x0000")) {
			// 显示各评论评分
			if (cvo.getEvalscore() != 0) {
				double rating = cvo.getEvalscore();
				if (rating <= 1) {
					if(list.size()>0){						
						tv.setText("很差");
					}
				} else if (rating > 1 && rating <= 2) {
					tv.setText("凑合");
				} else if (rating > 2 && rating <= 3) {
					tv.setText("一般");
				} else if (rating > 3 && rating <= 4) {
					tv.setText("给力");
				} else if (rating > 4 && rating <= 5) {
					tv.setText("很好");
				}
				// The bar gets twice the score, truncated: 3.7 gives 7.
				ratingbar.setProgress((int) (rating * 2));
			}
			if (cvo != null && cvo.getTotal() != 0) {
				// With 45 total and pageCount 20, page 1 gives 20 < 45, so pageNumber becomes 2
				// and isNext allows the next scroll load. Page 3 gives 60 >= 45 and stops further
				// loads.
				if (pageNumber * pageCount < cvo.getTotal()) {
					pageNumber++;
					isNext = true;
				} else {
					isNext = false;
				}
			} else {
				isNext = false;
			}
			// Only a successful reply reaches the adapter update; a failed one leaves the rows as
			// they were.
			updateListView();
		}
	}

	/**
	 * 更新列表
	 */
	private void updateListView() {
		if (adapter == null) {
			adapter = new EvaluationAdapter(this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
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
