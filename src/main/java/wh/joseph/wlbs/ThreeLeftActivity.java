/*
 * Shows a paged, pull-to-refresh list of goods inside the parent tab host, and tapping a row opens
 * its detail screen. requestDatas signs and encrypts a page request and posts it to
 * shipper/user/goodslist. The reply arrives on handler as what 0, and parserJson fills list and
 * checks the result code. On success, updateListView refreshes the adapter and hands MyListView
 * the next page's request parameters. A broadcast on Utils.goodsTag, pull-to-refresh and the first
 * load all start from page 1. The parent activity serves as context for requests, toasts and
 * detail screens.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.adapter.GoodsAdapter;
import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.view.MyListView;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.GoodsVO;

public class ThreeLeftActivity extends Activity implements View.OnClickListener{
	
	private MyListView listview;
	private LinearLayout backgroundlayout;
	
	private CommonVO cvo;
	/**
	 * Shared request parameters: requestDatas fills them for the current page, and updateListView
	 * refills them for the next page before passing them to the list view.
	 */
	private List<NameValuePair> plist;
	private ArrayList<GoodsVO> list;
	private GoodsAdapter adapter;
	
	private Handler handler;
	
	/**
	 * pageCount is the fixed page size of 20 rows. pageNumber starts at 1 and is advanced by
	 * updateListView once a page has been shown.
	 */
	private int pageNumber,pageCount;
	/**
	 * Set only by pull-to-refresh, so the handler knows it must end the refresh animation on the
	 * next message.
	 */
	private boolean loadTag;
	private ReceiverHandler rh;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xllistview);
		
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		// true shows the busy indicator and error tips for the first load. Refresh and broadcast
		// reloads pass false.
		requestDatas(true);
	}

	private void initialComponents() {
		pageNumber = 1;
		pageCount = 20;
		loadTag = false;
		cvo = new CommonVO();
		plist = new ArrayList<NameValuePair>();
		list = new ArrayList<GoodsVO>();
		
		rh = new ReceiverHandler(this);
		// Registered on this activity for Utils.goodsTag and unregistered in onDestroy.
		rh.registerAction(Utils.goodsTag);
	}

	private void initialView() {
		listview = (MyListView) findViewById(R.id.listview);
		backgroundlayout = (LinearLayout) findViewById(R.id.backgroundlayout);
		
		listview.setContext(getParent(), handler);
	}
	
	private void initialListener() {
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			// Starts again from page 1 with an emptied list. The adapter is notified before the
			// request so the old rows disappear at once.
			public void onRefresh() {
				loadTag = true;
				pageNumber = 1;
				list.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				requestDatas(false);
			}
        });
		
		//获取listview指定条目的id值到货源详情页面
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// List positions run one ahead of list indexes: position 1 is list.get(0).
				GoodsVO gvo = list.get(arg2-1);
				if(gvo != null){
					Intent i = new Intent(getParent(), GoodsContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", gvo.getGoodsSourceId());
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * Puts session, rows and page into an inner JSON, signs it into data with the current time,
	 * then sends the encrypted data as MSG alongside the plain session. If building the JSON
	 * throws, the error is only printed and the request still goes out with whatever data holds.
	 */
	private void requestDatas(boolean tag){
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(getParent()));
			data1.put("rows", pageCount);
			data1.put("page", pageNumber);
			Utils.getCommonSign(data, Utils.getSession(getParent()), "JSON", System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(getParent())));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));
		
		Params param = new Params();
		param.setUrl(Utils.URLHead+"shipper/user/goodslist");
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(0);
		param.setActivity(getParent());
		param.setHandler(handler);
		param.setShowBusy(tag);
		param.setShowExceptionTip(tag);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs before the null check, so a refresh animation ends even when the reply
				// carries no body.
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
					}
				}
				
			}
		};
	}
	
	
	private void parserJson(String json) {
		// A fresh CommonVO per reply keeps an old result code or total from leaking into this one.
		// list itself is not cleared here; only refresh and the broadcast empty it before a page-1
		// request.
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		ParserJSON.parserGoodsListJson(str, cvo, list);
		// "0x0000" shows the data. "5x0001" clears the stored session, broadcasts Utils.loginTag
		// and shows a toast. Any other outcome with nothing listed shows the nonet background.
		if (cvo != null && cvo.getResult() != null && cvo.getResult().equals("0x0000")) {
			updateListView();
		}else if (cvo != null && cvo.getResult() != null && cvo.getResult().equals("5x0001")) {
        	Utils.setSession(getParent(), "");
        	Intent i = new Intent(Utils.loginTag);
			sendBroadcast(i);
        	Toast.makeText(getParent(), "您的账户已超时，请重新登录", Toast.LENGTH_SHORT).show();
        }else if(list.size()==0){
			backgroundlayout.setBackgroundResource(R.drawable.nonet);
		}
	}
	
	private void updateListView(){
		// An empty list on success shows the nodata background. Otherwise the plain background
		// colour is restored.
		if(list.size()==0){
			backgroundlayout.setBackgroundResource(R.drawable.nodata);
		}else{
			backgroundlayout.setBackgroundColor(getResources().getColor(R.color.background));
		}
		
		// The adapter is created once over the shared list and is only notified afterwards.
		if(adapter==null){
			adapter = new GoodsAdapter(getParent(), list
					);
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
		if (cvo != null && cvo.getTotal()!=0) {
			// Passes "1" with next-page parameters while more rows remain, and "-1" otherwise.
			// Example with total 45: 1*20<45 gives page 2 and "1"; 2*20<45 gives page 3 and "1";
			// 3*20<45 is false, so "-1". A total of 0 always gives "-1".
			if (pageNumber*pageCount < cvo.getTotal()) {
				pageNumber++;
				JSONObject data = new JSONObject();
				try {
					JSONObject data1 = new JSONObject();
					data1.put("session", Utils.getSession(getParent()));
					data1.put("rows", pageCount);
					data1.put("page", pageNumber);
					Utils.getCommonSign(data, Utils.getSession(getParent()), "JSON", System.currentTimeMillis(), data1.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				plist.clear();
				plist.add(new BasicNameValuePair("session", Utils.getSession(getParent())));
				plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));
				listview.updateListView(list, Utils.URLHead+"shipper/user/goodslist", "1", plist);
			} else {
				listview.updateListView(list, Utils.URLHead+"shipper/user/goodslist", "-1", plist);
			}
		}else{
			listview.updateListView(list, Utils.URLHead+"shipper/user/goodslist", "-1", plist);
		}
	}
	
	
	public void onClick(View v){
		
	}
	
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(rh);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Utils.mExitTime = 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class ReceiverHandler extends BroadcastReceiver{
		Context context = null;
		public ReceiverHandler(Context context){
			this.context = context;
		}
		public void registerAction(String action){
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reload broadcast resets to page 1, empties the list and refetches without the busy
			// indicator.
			if(intent.getAction().equals(Utils.goodsTag)){
				pageNumber = 1;
		    	list.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
		    	requestDatas(false);
			}
		}
		
	}
}
