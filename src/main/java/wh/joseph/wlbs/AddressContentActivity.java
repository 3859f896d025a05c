/*
 * Lets the user pick a saved sender address or type one in, then broadcasts the choice under
 * Utils.addressShowTag together with the incoming type and closes. The saved list comes from
 * shipper/user/addr/list (what=0); the handler sends the reply to parserJson, which rebuilds the
 * adapter and stretches the ListView to the full height of its rows. A receiver registered for
 * Utils.addressTag empties the list and reloads it without a busy indicator, and onDestroy
 * unregisters it. delRecord posts a delete with what=1, and the reply is handled by parserCancel.
 * Tapping the text field clears every row's check so that the typed text is used instead.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.adapter.AddressContentAdapter;
import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.AddressVO;
import wh.joseph.wlbs.vo.CommonVO;

/**
 * 描述：个人发件地址
 */
public class AddressContentActivity extends Activity implements View.OnClickListener{
	/**
	 * Registered in initialComponents and unregistered in onDestroy; these two calls must stay
	 * paired.
	 */
	private ReceiverHandler rh;
	
	private Button left;
	private Button right;
	private EditText edittext;
	private ListView listview;
	private TextView tv1;
	private TextView tv2;
	private CommonVO cvo;
	private AddressContentAdapter adapter;
	private Handler handler;
	private List<NameValuePair> plist;
	private ArrayList<AddressVO> list;
	private LinearLayout layout;
	
	/**
	 * Read from the intent extras and used here only to be echoed back in each result broadcast.
	 */
	private String type; // 取派类型
	private String address; // 地址内容
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresscontent);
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
		cvo = new CommonVO();
		plist = new ArrayList<NameValuePair>();
		list = new ArrayList<AddressVO>();
		
		// Registration comes after plist is created and after initialHandler, because a broadcast
		// triggers requestDatas, which needs both.
		rh = new ReceiverHandler(this);
		rh.registerAction(Utils.addressTag);

		// A missing bundle or key falls back to "", which initialView treats as nothing to
		// prefill.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("type") != null) {
			type = bundle.getString("type");
		} else {
			type = "";
		}
		if (bundle != null && bundle.getString("address") != null) {
			address = bundle.getString("address");
		} else {
			address = "";
		}
	}


	/**
	 * 描述：初始化视图
	 */
	private void initialView() {
		layout = (LinearLayout) findViewById(R.id.layout);
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		edittext = (EditText) findViewById(R.id.edittext);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		listview = (ListView) findViewById(R.id.listview);
		
		if(!"".equals(address)){
			edittext.setText(address);
		}
	}

	/**
	 * 描述：初始化监听器
	 */
	private void initialListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		tv2.setOnClickListener(this);
		edittext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Manual entry mode: the cursor and black text return, and every saved row is
				// unchecked so check() falls through to the typed address.
				edittext.setCursorVisible(true);
				edittext.setTextColor(getResources().getColor(R.color.black));
				for(AddressVO avo : list){
					avo.setCheck(false);
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * 描述：请求地址列表
	 */
	private void requestDatas(boolean tag) {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			Utils.getCommonSign(data, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data
				.toString())));
		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/user/addr/list");
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		// The receiver passes false, so a background reload shows neither a busy indicator nor an
		// error tip.
		param.setShowBusy(tag);
		param.setShowExceptionTip(tag);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	/**
	 * 描述：删除地址列表记录
	 */
	private void delRecord(long aId) {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			data1.put("id", aId);
			Utils.getCommonSign(data, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data
				.toString())));
		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/user/addr/delete");
		param.setRequestType("post");
		param.setList(plist);
		// what=1 sends the reply to parserCancel rather than to the list parser.
		param.setWhat(1);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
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
				if(msg != null && msg.obj != null){
					int what = msg.what;
					String json = msg.obj.toString();
					switch(what){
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
	 * 描述：解析删除结果
	 * @param json
	 */
	private void parserCancel(String json) {
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		ParserJSON.parserRegisterJson(str, cvo);
		if (cvo != null && cvo.getResult() != null
				&& cvo.getResult().equals("0x0000")) {
			// Even on a 0x0000 result, the server message is shown only when msg is not "success";
			// any other result shows nothing, and the list is not reloaded here.
			if(cvo.getMsg() == null || !cvo.getMsg().equals("success")){
				Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 描述：解析地址内容
	 * @param json
	 */
	private void parserJson(String json) {
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		// The list is not emptied here; the first load starts empty and the receiver clears the
		// list before each reload.
		ParserJSON.parserAddressListJson(str, cvo, list);
		if (cvo != null && cvo.getResult() != null
				&& cvo.getResult().equals("0x0000")) {
			updateListView();
		}
	}

	/**
	 * 描述：更新发件地址列表
	 */
	private void updateListView() {
		tv1.setText(list.size()+"");
		// A new adapter is built on every load. The height is computed before setAdapter, and
		// setListViewHeightBasedOnChildren reads this field, so the assignment must come first.
		adapter = new AddressContentAdapter(this, list, listview, edittext, layout);
		setListViewHeightBasedOnChildren(listview);
		listview.setAdapter(adapter);
	}

	/**
	 * 描述：按所有子项的高度设置ListView的高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {   
		int totalHeight = 0;
		// Each row is inflated and measured with spec 0, which is MeasureSpec.UNSPECIFIED, and 20
		// is added per row. For example, 3 rows of 60 with divider 1 give 240 + 2 + 5 = 247.
		for (int i = 0, len = adapter.getCount(); i < len; i++) { // getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight()+20; // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+(listView.getDividerHeight() * (adapter.getCount() - 1));
		params.height += 5;
		listView.setLayoutParams(params);
	} 
	
	/**
	 * 描述：检查地址，通过后广播所选地址并关闭页面
	 */
	private void check(){
		// If several rows are checked, the last one in list order wins. With no checked row, the
		// trimmed text must be at least 4 characters and pass checkHanZi or, failing that,
		// checkShuZiAndZiMu before it is broadcast.
		boolean tag = false;
		String address = "";
		for(AddressVO avo : list){
			if(avo.isCheck()){
				tag = true;
				address = avo.getContent();
			}
		}
		if(tag){
			Intent i = new Intent(Utils.addressShowTag);
			i.putExtra("type", type);
			i.putExtra("address", address);
			sendBroadcast(i);
			finish();
		}else{ // 手动输入地址
			// More than 3 characters after trimming, so "abc" fails and shows the length toast
			// while "abcd" goes on to the character checks.
			if(edittext.getText().toString().trim().length()>3){ // 地址大于3个字
				if(Utils.checkHanZi(edittext.getText().toString().trim())){
					Intent i = new Intent(Utils.addressShowTag);
					i.putExtra("type", type);
					i.putExtra("address",edittext.getText().toString().trim());
					sendBroadcast(i);
					finish();
				}else{
					if(Utils.checkShuZiAndZiMu(edittext.getText().toString().trim())){
						Intent i = new Intent(Utils.addressShowTag);
						i.putExtra("type", type);
						i.putExtra("address",edittext.getText().toString().trim());
						sendBroadcast(i);
						finish();
					}else{
						Toast.makeText(AddressContentActivity.this, "地址填写不正确，不能是纯数字或字母", Toast.LENGTH_SHORT).show();
						edittext.requestFocus();
					}
				}
			}else{
				Toast.makeText(AddressContentActivity.this, "地址填写不正确，4-50个字", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.left){
			finish();
		}else if(v.getId() == R.id.right){
			check();
		}else if(v.getId() == R.id.tv2){
			Intent i = new Intent(this, AddressManagerActivity.class);
			startActivity(i);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the registerReceiver call the helper made through this same activity.
		unregisterReceiver(rh);
	}
	
	private class ReceiverHandler extends BroadcastReceiver {
		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is emptied before the silent reload so it starts from no rows.
			if(intent.getAction().equals(Utils.addressTag)){
				list.clear();
				requestDatas(false);
			}
		}
	}
}
