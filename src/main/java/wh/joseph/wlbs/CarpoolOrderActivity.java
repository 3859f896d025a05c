/*
 * Shows the signed-in shipper's carpool orders as a paged, pull-to-refresh list and opens an
 * order's detail screen on tap. Every page request goes through requestDatas or updateListView,
 * which build a signed, encrypted body and send it to the order list endpoint. Replies come back
 * through the shared handler as message 0, are decrypted and appended to one shared list, and the
 * list, adapter, page counter and background are updated from there. A broadcast receiver reloads
 * from page 1 when an order broadcast arrives and forwards a new-icon broadcast.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.adapter.CarpoolOrderAdapter;
import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.view.MyListView;
import wh.joseph.wlbs.view.MyListView.OnRefreshListener;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.OrderVO;

public class CarpoolOrderActivity extends Activity implements OnClickListener {

	private Button left;
	private LinearLayout backgroundlayout; 
	private MyListView listview;
	
	/**
	 * Request parameters shared by the first request and by the next-page parameters handed to the
	 * list view; each build clears it first.
	 */
	private List<NameValuePair> plist;
	private int pageNumber;
	private int pageCount;
	
	/**
	 * Set only by pull-to-refresh, so the next reply knows to end the list's refresh animation.
	 */
	private boolean loadTag;
	private ArrayList<OrderVO> list;
	private CarpoolOrderAdapter adapter;
	
	private CommonVO cvo;
	
	private Handler handler;
	
	private ReceiverHandler rh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carpoolorder);
		// The handler must exist before initialView, because the list view is given it in
		// setContext, and before requestDatas, which sends replies to it.
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		requestDatas(true);
	}
	
	@SuppressWarnings("deprecation")
	private void initialComponents(){
		rh = new ReceiverHandler(this);
		rh.registerAction(Utils.orderTag);
		rh.registerAction(Utils.newiconTag);
		
		pageNumber = 1;
		pageCount = 20;
		loadTag = false;
		cvo = new CommonVO();
		plist = new ArrayList<NameValuePair>();
		list = new ArrayList<OrderVO>();
	}
	
	private void initialView(){
		left = (Button)findViewById(R.id.left);
		backgroundlayout = (LinearLayout)findViewById(R.id.backgroundlayout);
		listview = (MyListView)findViewById(R.id.listview);
		listview.setContext(this, handler);
	}
	
	private void initialListener(){
		left.setOnClickListener(this);
		listview.setonRefreshListener(new OnRefreshListener(){

			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts paging: page 1, empty list, adapter told at once so
				// stale rows vanish before the reply.
				loadTag = true;
				pageNumber = 1;
				list.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				requestDatas(false);
			}
			
		});
		listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The item position is one past the list index, so the row at position 1 reads
				// list index 0.
				OrderVO vo = list.get(arg2 - 1);
				Intent i = new Intent(CarpoolOrderActivity.this,CarpoolOrderContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("id", vo.getOrderId());
				i.putExtras(bundle);
				CarpoolOrderActivity.this.startActivity(i);
			}
			
		});
	}
	
	/**
	 * tag turns the busy indicator and the error tip on or off; only the first load from onCreate
	 * passes true.
	 */
	private void requestDatas(boolean tag){
		JSONObject head = new JSONObject();
		try {
			JSONObject datas = new JSONObject();
			datas.put("session", Utils.getSession(this));
			datas.put("rows", pageCount);
			datas.put("page", pageNumber);
			// Fills head with the signature over the session and the page request; a JSONException
			// is only logged, and the request is still sent with whatever head holds.
			Utils.getCommonSign(head, Utils.getSession(this), "JSON", System.currentTimeMillis(), datas.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(head.toString())));
		Params param = new Params();
		param.setUrl(Utils.OrderHead + "order/shipper/list/3");
		param.setRequestType("post");
		param.setList(plist);
		// what 0 is the case the handler sends to parserJson.
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(tag);
		param.setShowExceptionTip(tag);
		CommonHTTPCommunication chc = new CommonHTTPCommunication(param);
		chc.startCommonHttpConnect();
	}
	
	private void initialHandler(){
		handler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				// Any reply, even one without a body, ends a pending refresh animation.
				if(loadTag){
					loadTag = false;
					listview.onRefreshComplete();
				}
				if(msg != null && msg.obj != null){
					int what = msg.what;
					String json = msg.obj.toString();
					switch(what){
					case 0:
						parserJson(json);
						break;
					}
				}
			}
		};
	}
	
	/**
	 * The list is not cleared here; a pull-to-refresh or an orderTag reload clears it. Parsed
	 * rows land in the existing list.
	 */
	private void parserJson(String json){
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		ParserJSON.parserOrderListJson(str, cvo, list);
		// Only result "0x0000" refreshes the list; otherwise the no-network background shows only
		// when no rows are held, so rows loaded earlier stay visible.
		if(cvo != null && cvo.getResult() != null && cvo.getResult().equals("0x0000")){
			updateListView();
		}else{
			if(list.size() == 0){
				backgroundlayout.setBackgroundResource(R.drawable.nonet);
			}
		}
	}
	
	private void updateListView(){
		if(list.size() == 0){
			backgroundlayout.setBackgroundResource(R.drawable.nodata);
		}else{
			backgroundlayout.setBackgroundColor(getResources().getColor(R.color.background));
		}
		if(adapter == null){
			adapter = new CarpoolOrderAdapter(this,list);
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		// Pages ahead only while the rows fetched so far are fewer than the total: with 20 rows a
		// page and a total of 45, page 1 gives 20 < 45 so page 2 is prepared, page 2 gives 40 < 45
		// so page 3, and page 3 gives 60, which sends "-1".
		if(cvo != null && cvo.getTotal() != 0){
			if(pageNumber * pageCount < cvo.getTotal()){
				pageNumber = pageNumber + 1;
				JSONObject head = new JSONObject();
				try {
					JSONObject datas = new JSONObject();
					datas.put("session", Utils.getSession(this));
					datas.put("rows", pageCount);
					datas.put("page", pageNumber);
					Utils.getCommonSign(head, Utils.getSession(this), "JSON", System.currentTimeMillis(), datas.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				plist.clear();
				plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
				plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(head.toString())));
				// "1" goes with the next page's parameters; "-1" is passed when there is no
				// further page or the total is zero.
				listview.updateListView(list, Utils.OrderHead + "order/shipper/list/3", "1", plist);
			}else{
				listview.updateListView(list, Utils.OrderHead + "order/shipper/list/3", "-1", plist);
			}
		}else{
			listview.updateListView(list, Utils.OrderHead + "order/shipper/list/3", "-1", plist);
		}
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
	
	protected void onDestroy(){
		super.onDestroy();
		// Unregisters the one receiver that initialComponents registered for both actions.
		unregisterReceiver(rh);
	}
	
	private class ReceiverHandler extends BroadcastReceiver{

		Context context = null;
		public ReceiverHandler(Context context){
			this.context = context;
		}
		/**
		 * Registers this receiver once per call with a filter for just that action.
		 */
		public void registerAction(String action){
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Utils.orderTag)){
				// Reloads from page 1 into an emptied list, so no row shows twice.
				pageNumber = 1;
				list.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				requestDatas(false);
			}else if(intent.getAction().equals(Utils.newiconTag)){
				// Clears the stored new-icon flag and relays the change as a newiconTag2
				// broadcast.
				Utils.setNewIcon(CarpoolOrderActivity.this, false);
				Intent i = new Intent(Utils.newiconTag2);
				CarpoolOrderActivity.this.sendBroadcast(i);
			}
		}
		
	}

}
