/*
 * Shows the user's saved addresses fetched from the server, and lets the user refresh, add, edit
 * or delete them. Adding and editing open AddressEditActivity. This screen learns of a save from
 * the Utils.addressTag broadcast, which clears the list and fetches it again silently. The list
 * field is the single backing store that the parser fills and the adapter displays. One handler
 * takes replies tagged 0 for the list request and 1 for a delete. The row chosen on long-press is
 * remembered in delPosition, so the delete reply can remove that row locally.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import wh.joseph.wlbs.adapter.AddressAdapter;
import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.view.MyListView;
import wh.joseph.wlbs.vo.AddressVO;
import wh.joseph.wlbs.vo.CommonVO;

public class AddressManagerActivity extends Activity implements View.OnClickListener {
	private Button left,right;
	private LinearLayout backgroundlayout;
	private MyListView listview;
	private CommonVO cvo;
	private List<NameValuePair> plist;
	private Handler handler;
	private AddressAdapter adapter;
	/**
	 * The same object is passed to ParserJSON.parserAddressListJson and to AddressAdapter. Callers
	 * clear it before a reload, so a fetch replaces the rows instead of adding to them.
	 */
	private ArrayList<AddressVO> list;
	/**
	 * Set only by pull-to-refresh. The next handler message of either tag clears it and ends the
	 * refresh animation.
	 */
	private boolean loadTag;
	/**
	 * Index into list, taken from the long-pressed row; parserCancel removes this index when the
	 * delete succeeds.
	 */
	private int delPosition;
	private ReceiverHandler rh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressmanager);
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		requestDatas(true);
	}
	
	private void initialComponents() {
		cvo = new CommonVO();
		plist = new ArrayList<NameValuePair>();
		list = new ArrayList<AddressVO>();
		
		// Registered here and unregistered in onDestroy, so it lives exactly as long as the
		// activity.
		rh = new ReceiverHandler(this);
		rh.registerAction(Utils.addressTag);
	}
	
	private void initialView() {
		left = (Button)findViewById(R.id.left);
		right = (Button)findViewById(R.id.right);
		backgroundlayout = (LinearLayout)findViewById(R.id.backgroundlayout);
		listview = (MyListView)findViewById(R.id.listview);
		listview.setContext(this, handler);
	}
	
	private void initialListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clears the rows and redraws the empty list before fetching again. The fetch
				// passes false, so the pull animation is the only progress shown.
				loadTag = true;
				list.clear();
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestDatas(false);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The click position is one more than the index into list, so position 1 maps to
				// list.get(0).
				final AddressVO vo = list.get(arg2-1);
				
				Intent i = new Intent(AddressManagerActivity.this, AddressEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("address", vo.getContent());
				bundle.putLong("id", vo.getAid());
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Recorded before the dialog opens, because the delete reply only arrives later in
				// parserCancel.
				delPosition = arg2-1;
				final AddressVO vo = list.get(arg2-1);
				String[] lv = new String[] {"编辑","删除"};
				new AlertDialog.Builder(AddressManagerActivity.this)
				.setTitle("执行操作")
				.setItems(lv, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choice 0 opens the editor with the row's content and id, which puts the
						// editor in update mode. Choice 1 asks for confirmation before the delete
						// request is sent.
						if(vo != null) {
							if(which == 0) {
								dialog.dismiss();
								Intent i = new Intent(AddressManagerActivity.this, AddressEditActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("address", vo.getContent());
								bundle.putLong("id", vo.getAid());
								i.putExtras(bundle);
								startActivity(i);
							}else if(which == 1) {
								dialog.dismiss();
								new AlertDialog.Builder(AddressManagerActivity.this)
								.setTitle("执行操作").setMessage("您要删除该条地址吗")
								.setPositiveButton("删除", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										delRecord(vo.getAid());
									} 
								}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
									}
								}).show();
							}
						}
					}
				}).show();
				
				return true;
			}
		});
	}
	
	/**
	 * isTip is true only for the first load in onCreate; it switches on both the busy indicator
	 * and the error tips.
	 */
	private void requestDatas(boolean isTip) {
		// 组装数据
		JSONObject data = new JSONObject();
		try {

			JSONObject jo = new JSONObject();
			jo.put("session", Utils.getSession(this));

			Utils.getCommonSign(data, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(AddressManagerActivity.this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));

		// 本地参数
		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/user/addr/list");
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(isTip);
		param.setShowExceptionTip(isTip);

		// 发送请求
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	/**
	 * Sends the delete for one id. The local row is removed only after a success reply, not here.
	 */
	private void delRecord(long aId) {
		// 组装数据
		JSONObject data = new JSONObject();
		try {

			JSONObject jo = new JSONObject();
			jo.put("session", Utils.getSession(this));
			jo.put("id", aId);

			Utils.getCommonSign(data, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(AddressManagerActivity.this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));

		// 本地参数
		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/user/addr/delete");
		param.setRequestType("post");
		param.setList(plist);
		// Tag 1 sends the reply to parserCancel.
		param.setWhat(1);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);

		// 发送请求
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	private void initialHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs before the obj check, so even an empty reply stops the refresh animation.
				if (loadTag) {
					loadTag = false;
					listview.onRefreshComplete();
				}
				if (msg != null && msg.obj != null) {
					int what = msg.what;
					final String json = msg.obj.toString();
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
	
	private void parserCancel(String json) {
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		ParserJSON.parserRegisterJson(str, cvo);
		if(cvo != null && cvo.getResult() != null) {
			if(cvo.getResult().equals("0x0000")) {
				if(cvo.getMsg() != null && cvo.getMsg().equals("success")) {
					// delPosition must still point at the deleted row. This removal assumes no
					// reload changed the list between the long-press and this reply.
					list.remove(delPosition);
					Toast.makeText(AddressManagerActivity.this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
					if(list.size() == 0) {
						backgroundlayout.setBackgroundResource(R.drawable.nodata);
					}else {
						backgroundlayout.setBackgroundColor(getResources().getColor(R.color.background));
					}
				}else {
					Toast.makeText(AddressManagerActivity.this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void parserJson(String json) {
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		ParserJSON.parserAddressListJson(str, cvo, list);
		// On success the view is redrawn from list. On failure with no rows the "nonet" image is
		// shown. On failure with rows already present, those rows stay as they are.
		if(cvo != null && cvo.getResult() != null && cvo.getResult().equals("0x0000")) {
			updateListView();
		}else if(list.size() == 0) {
			backgroundlayout.setBackgroundResource(R.drawable.nonet);
		}
	}
	
	private void updateListView() {
		if(list.size() == 0) {
			backgroundlayout.setBackgroundResource(R.drawable.nodata);
		}else {
			backgroundlayout.setBackgroundColor(getResources().getColor(R.color.background));
		}
		
		// The adapter is created on the first successful load. After that, only a notify is
		// needed, because list is the same object the adapter holds.
		if(adapter == null) {
			adapter = new AddressAdapter(this, list);
			listview.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.right) {
			// Eight or more rows show the limit dialog. For example, 7 rows open the editor with
			// no extras, so its id is 0 and it inserts.
			if(list.size() > 7) {
				new AlertDialog.Builder(AddressManagerActivity.this)
				.setTitle("友情提示").setMessage("最多可管理8条地址记录")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					} 
				}).show();
			}else {
				Intent i = new Intent(AddressManagerActivity.this, AddressEditActivity.class);
				startActivity(i);
			}
		}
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
			// Clears the rows and fetches them again quietly, with no busy indicator or error
			// tips, as the refresh does.
			if (intent.getAction().equals(Utils.addressTag)) {
				list.clear();
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestDatas(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initialComponents.
		unregisterReceiver(rh);
	}
}
