/*
 * Shows a paged list of account entries fetched from the payment server. requestDatas puts the
 * session, page size (pageCount) and page number (pageNumber) into a signed, encrypted request and
 * sends it with what=0. The handler routes the reply to parserJson, which decrypts it, passes the
 * shared list to the parser and moves pageNumber forward while the server total is not yet
 * reached. The scroll listener keeps lastItem current and asks for the next page only when isNext
 * allows it; the refresh button resets to page 1 with an empty list. onCreate builds the handler
 * before the first request because each request carries it.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.adapter.AccountDetailsAdapter;
import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.AccountVO;
import wh.joseph.wlbs.vo.CommonVO;

/**
 * 描述：账户明细
 */
public class AccountDetailsActivity extends Activity implements View.OnClickListener {
	private ListView listview;
	private List<NameValuePair> plist;
	private ArrayList<AccountVO> list;
	private CommonVO cvo;
	private boolean isNext;
	private Handler handler;
	private int pageNumber;
	private int pageCount;
	private AccountDetailsAdapter adapter;
	
	private Button left;
	private Button right;
	private Button right1;
	private TextView tv;

	private LinearLayout backgroundlayout;

	private int lastItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountdetails);
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		requestDatas(true);
	}
	
	/**
	 * 描述：初始化组件
	 */
	private void initialComponents() {
		list = new ArrayList<AccountVO>();
		plist = new ArrayList<NameValuePair>();
		
		pageNumber = 1;
		pageCount = 20;
		isNext = false;
		cvo = new CommonVO();
	}

	/**
	 * 描述：初始化视图
	 */
	private void initialView() {
		backgroundlayout = (LinearLayout) findViewById(R.id.backgroundlayout);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right1 = (Button) findViewById(R.id.right1);
		tv = (TextView) findViewById(R.id.tv);
		// setFlags replaces every paint flag, anti-aliasing included, so the next line turns it
		// back on after the underline is set.
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		tv.getPaint().setAntiAlias(true);
		listview = (ListView) findViewById(R.id.listview);
	}

	
	/**
	 * 描述：初始化监听器
	 */
	private void initialListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		right1.setOnClickListener(this);
		tv.setOnClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(list != null && list.size() > 0){
					// Fetches the next page only when scrolling has stopped on the last row and the
					// last response reported more rows.
					if ((lastItem == list.size() - 1)
							&& scrollState == SCROLL_STATE_IDLE && isNext) {
						// isNext is cleared while the page loads, so a second stop cannot ask for it again.
						isNext = false;
						requestDatas(true);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, e.g. first 10 with 8 visible gives 17; it is
				// compared against list.size() - 1 to detect the bottom.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/**
	 * 描述：请求数据
	 */
	private void requestDatas(boolean tag) {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			data1.put("rows", pageCount);
			data1.put("page", pageNumber);
			// getCommonSign is given the outer object to fill from the session, the "JSON" format,
			// the current time and the inner payload; only that outer object is encrypted and
			// sent.
			Utils.getCommonSign(data, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// plist is reused by every request, so it is emptied first to keep the previous request's
		// pairs from piling up.
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data
				.toString())));
		Params param = new Params();
		param.setUrl(Utils.PayHead + "payment/account/lista");
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		// tag switches both the busy indicator and the error tip; every call in this screen passes
		// true.
		param.setShowBusy(tag);
		param.setShowExceptionTip(tag);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	/**
	 * 描述：初始化handler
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
	 * 描述：解析数据
	 * @param json
	 */
	private void parserJson(String json) {
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		// The parser receives the shared list, which is emptied only by the refresh button, so
		// successive pages build up in it.
		ParserJSON.parserAccountListJson(str, cvo, list);
		if (cvo != null && cvo.getResult() != null
				&& cvo.getResult().equals("0x0000")) {
			// With 20 rows per page and a total of 45: page 1 gives 20 < 45, so the page becomes
			// 2; page 2 gives 40 < 45, so it becomes 3; page 3 gives 60, so isNext ends false.
			if(cvo.getTotal() != 0 && pageNumber*pageCount < cvo.getTotal()){
				pageNumber++;
				isNext = true;
			}else{
				isNext = false;
			}
			updateListView();
		}else{
			// On a failed result, the no-network background appears only when nothing has loaded;
			// rows already shown are left in place.
			if(list.size() == 0){
				backgroundlayout.setBackgroundResource(R.drawable.nonet);
			}
		}
	}

	/**
	 * 描述：更新listview
	 */
	private void updateListView() {
		if(list.size() == 0){
			backgroundlayout.setBackgroundResource(R.drawable.nodata);
		}else{
			backgroundlayout.setBackgroundColor(getResources().getColor(R.color.background));
		}
		// The adapter is built once around the same list object, so later pages only need a change
		// notification.
		if(adapter == null){
			adapter = new AccountDetailsAdapter(this, list);
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.left){
			finish();
		}else if(v.getId() == R.id.right){
			// Refresh starts from page 1 with an empty list and blocks scroll loading until the
			// reply resets isNext.
			pageNumber = 1;
			list.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			isNext = false;
			requestDatas(true);
		}else if(v.getId() == R.id.tv){
			//创建拨出电话的意图
			Uri uri = Uri.parse("tel:"+Utils.TEL);
			// ACTION_CALL dials straight away instead of opening the dialer, which needs the
			// CALL_PHONE permission.
			Intent it = new Intent(Intent.ACTION_CALL, uri);
			startActivity(it);
		}else if(v.getId() == R.id.right1){
			Intent i = new Intent(this, AccountShuoMingActivity.class);
			startActivity(i);
		}
	}
}
