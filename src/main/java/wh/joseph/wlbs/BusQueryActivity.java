/*
 * Shows a paged list of nearby carriers by posting a JSON query with the current position and the
 * chosen filters, and lets the user pull to refresh, narrow the results in a filter popup, or open
 * one carrier. onCreate reads the intent extras and then takes the position either from the
 * coordinates cached in Utils or from one Baidu location fix. requestDatas posts the query, the
 * Handler passes the reply to parserJson, and parserJson fills the shared list. updateListView
 * then builds the request for the next page and hands it to MyListView. Pull-to-refresh and the
 * filter popup both clear the list and start again from page 1.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.adapter.QueryAdapter;
import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.view.MyListView;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.SideVO;

public class BusQueryActivity extends Activity implements View.OnClickListener {

	private Button right, left;
	private TextView tv, tv1;
	private ImageView iv;
	private LinearLayout backgroundlayout;
	private MyListView listview;
	private Handler handler;
	/**
	 * pageNumber is the 1-based page that the next query asks for, and pageCount is the fixed page
	 * size of 20 rows. Each is* flag holds 0 or 1 and goes into the query only when it is 1.
	 */
	private int pageNumber, pageCount, isInvoice, isWaybill, isStevedore,
			isPromotion;
	/**
	 * Null means no car-type filter; the filter popup fills it with the ids 1 to 4 from the first
	 * four checkboxes.
	 */
	private long[] carTypeId;
	private long[] businessType;
	private List<NameValuePair> plist;
	private CommonVO cvo;
	/**
	 * One list is shared by parserJson, which adds rows to it, the adapter, and MyListView; a
	 * refresh or a new filter clears it.
	 */
	private ArrayList<SideVO> list;
	private QueryAdapter adapter;
	private PopupWindow mPopupWindow;
	private LinearLayout layout;
	/**
	 * Pull-to-refresh sets this, so that the next reply of any kind ends the refresh state of the
	 * list view.
	 */
	private boolean loadTag;
	private boolean onlineTag;// 是否只显示在线车辆
	private CheckBox checkbox1, checkbox2, checkbox3, checkbox4, checkbox5,
			checkbox6, checkbox7, checkbox8, checkbox9;
	private Button button1, button2;
	/**
	 * Sent as the JSON array "address"; it stays null unless the intent supplied an address or a
	 * list.
	 */
	private String[] address;
	private String keyword, addressKeyword, businessKeyword, title;
	private double latitude;// 纬度
	private double longitude;// 经度
	// 获取定位的client
	private LocationClient mLocClient;
	// 定位监听器
	public MyLocationListenner myListener = new MyLocationListenner();

	// 此方法中获取定位的客户端及属性
	private void location() {
		// The listener is registered before start so that the first fix is not lost; with GPS off
		// it scans every 30000 ms (30 s) and reports bd09ll coordinates.
		mLocClient = new LocationClient(getApplicationContext());
		// 注册监听函数 
		mLocClient.registerLocationListener(myListener);
		// 设置相关属性
		LocationClientOption option = new LocationClientOption();
		// 优先级
		option.setPriority(2);
		// 不打开GPS
		option.setOpenGps(false);
		// 返回的定位结果是百度经纬度
		option.setCoorType("bd09ll");
		// 设置扫描间隔，单位是毫秒
		option.setScanSpan(30000);
		// 设置相关属性
		mLocClient.setLocOption(option);
		// 开启定位功能
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busquery);
		// The handler must exist before initialView, which passes it to the list view, and
		// initialComponents must run before initialView, which shows the title it sets.
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		// Cached coordinates are used only when both are positive and the latitude's string form
		// has no exponent. A tiny value such as 1.0E-5 prints with an "E", so a live fix is
		// requested instead.
		if (Utils.latitude > 0 && Utils.longitude > 0) {
			if (String.valueOf(Utils.latitude).contains("E")
					|| String.valueOf(Utils.latitude).contains("e")) {
				location();
			} else {
				latitude = Utils.latitude;
				longitude = Utils.longitude;
				requestDatas(true);
			}
		} else {
			location();
		}
	}

	/**
	 * The extras are checked in order and each match overwrites title. A "list" extra wins over
	 * "business", which wins over "address". With no extras, title stays null.
	 */
	private void initialComponents() {
		pageNumber = 1;
		pageCount = 20;
		isInvoice = 0;
		isWaybill = 0;
		isStevedore = 0;
		isPromotion = 0;
		keyword = "";
		addressKeyword = "";
		businessKeyword = "";
		loadTag = false;
		onlineTag = false;
		cvo = new CommonVO();
		plist = new ArrayList<NameValuePair>();
		list = new ArrayList<SideVO>();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.getString("address") != null) {
			keyword = bundle.getString("address");
			title = "查询条件-地点- \"" + keyword + "\"";
			address = new String[] { keyword };
		}
		if (bundle != null && bundle.getString("business") != null) {
			businessKeyword = bundle.getString("business");
			title = "查询条件-业务- \"" + businessKeyword + "\"";

			// The seven business names map to ids 1 to 7. Any other name leaves businessType null,
			// so no business filter is sent.
			if (businessKeyword.equals("家具")) {
				businessType = new long[] { 1 };
			} else if (businessKeyword.equals("设备")) {
				businessType = new long[] { 2 };
			} else if (businessKeyword.equals("果蔬")) {
				businessType = new long[] { 3 };
			} else if (businessKeyword.equals("粮油")) {
				businessType = new long[] { 4 };
			} else if (businessKeyword.equals("建材")) {
				businessType = new long[] { 5 };
			} else if (businessKeyword.equals("图书")) {
				businessType = new long[] { 6 };
			} else if (businessKeyword.equals("服装")) {
				businessType = new long[] { 7 };
			}
		}
		if (bundle != null && bundle.getSerializable("list") != null) {
			@SuppressWarnings("unchecked")
			ArrayList<String> array = (ArrayList<String>) bundle
					.getSerializable("list");
			// array.get(0) needs a non-empty list. With two or more entries the first two become
			// keyword and addressKeyword, but every entry goes into address.
			if (array.size() > 1) {
				title = "查询条件-地点- \"" + array.get(0) + "\" \"" + array.get(1)
						+ "\"";
				keyword = array.get(0);
				addressKeyword = array.get(1);
			} else {
				title = "查询条件-地点- \"" + array.get(0) + "\"";
				keyword = array.get(0);
			}
			address = new String[array.size()];
			for (int i = 0; i < array.size(); i++) {
				address[i] = array.get(i);
			}
		}
	}

	private void initialView() {
		right = (Button) findViewById(R.id.right);
		left = (Button) findViewById(R.id.left);
		tv = (TextView) findViewById(R.id.tv);
		iv = (ImageView) findViewById(R.id.iv);
		backgroundlayout = (LinearLayout) findViewById(R.id.backgroundlayout);
		listview = (MyListView) findViewById(R.id.listview);
		// The handler is given to the list view so that the requests it sends itself also report
		// back to this handler.
		listview.setContext(BusQueryActivity.this, handler);
		tv.setText(title);
	}

	private void initialListener() {
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		iv.setOnClickListener(this);
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh starts again at page 1 with an empty list, and passes false so that no
				// busy indicator or error tip is shown.
				loadTag = true;
				pageNumber = 1;
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestDatas(false);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is shifted down by one before indexing list, so the first
				// entry of list sits at row 1 of the view.
				SideVO svo = list.get(arg2 - 1);
				if (svo != null) {
					Intent i = new Intent(BusQueryActivity.this,
							BusContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("id", svo.getCarrierId());
					i.putExtras(bundle);
					BusQueryActivity.this.startActivity(i);
				}
			}
		});
	}

	/**
	 * Builds the inner object data1 with page, size, coordinates and any filters, then has
	 * Utils.getCommonUnSign wrap it into data. The wrapped data is posted as the form fields
	 * "session" and "MSG". Empty filters are left out, not sent empty. On a JSONException the
	 * trace is printed and whatever data holds is still sent. tag switches the busy indicator and
	 * the error tip.
	 */
	private void requestDatas(boolean tag) {

		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(BusQueryActivity.this));
			data1.put("rows", pageCount);
			data1.put("page", pageNumber);
			data1.put("latitude", latitude);
			data1.put("longitude", longitude);
			JSONArray array;
			if (carTypeId != null && carTypeId.length > 0) {
				array = new JSONArray();
				for (long c : carTypeId) {
					array.put(c);
				}
				data1.put("carTypeId", array);
			}
			if (businessType != null && businessType.length > 0) {
				array = new JSONArray();
				for (long c : businessType) {
					array.put(c);
				}
				data1.put("businessType", array);
			}
			if (isInvoice == 1) {
				data1.put("isInvoice", isInvoice);
			}
			if (isPromotion == 1) {
				data1.put("isPromotion", isPromotion);
			}
			if (isWaybill == 1) {
				data1.put("isWaybill", isWaybill);
			}
			if (isStevedore == 1) {
				data1.put("isStevedore", isStevedore);
			}
			if (address != null && address.length > 0) {
				array = new JSONArray();
				for (String c : address) {
					array.put(c);
				}
				data1.put("address", array);
			}
			Utils.getCommonUnSign(data, Utils.getSession(BusQueryActivity.this),
					"JSON", System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils
				.getSession(BusQueryActivity.this)));
		plist.add(new BasicNameValuePair("MSG", data.toString()));

		Params param = new Params();
		// The path ends in 1 when only online vehicles are wanted and in 0 otherwise;
		// updateListView picks the same path for later pages.
		if (onlineTag) {
			param.setUrl(Utils.URLHead1 + "carrier/show/near/1");
		} else {
			param.setUrl(Utils.URLHead1 + "carrier/show/near/0");
		}
		param.setRequestType("post");
		param.setList(plist);
		// what 0 makes the handler pass the reply to parserJson.
		param.setWhat(0);
		param.setActivity(BusQueryActivity.this);
		param.setHandler(handler);
		param.setShowBusy(tag);
		param.setShowExceptionTip(tag);

		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	private void initialHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The refresh ends before the message is checked, so a reply with no body still
				// ends it.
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
					// what 1 is accepted but does nothing.
					case 1:
						break;
					}
				}
			}
		};
	}

	private void parserJson(String json) {
		try {
			// A fresh CommonVO per reply keeps the previous page's result and total from being
			// read again.
			cvo = new CommonVO();
			// The reply is URL-decoded as UTF-8 before parsing. A reply that cannot be read is a
			// failure like any other: an empty list gets the no-network background.
			String str = URLDecoder.decode(json, "utf-8");
			ParserJSON.parserSideListJson(str, cvo, list);
			if (cvo != null && cvo.getResult() != null
					&& cvo.getResult().equals("0x0000")) {
				updateListView();
			} else {
				// The no-network background is shown only when nothing is listed, so a failed
				// later page keeps the rows already shown.
				if (list.size() == 0) {
					backgroundlayout.setBackgroundResource(R.drawable.nonet);
				}
			}
		} catch (Exception e) {
			if (list.size() == 0) {
				backgroundlayout.setBackgroundResource(R.drawable.nonet);
			}
		}

	}

	/**
	 * Chooses the background (nodata when empty), creates the adapter once with the search
	 * keywords and only notifies it after that, then works out paging.
	 */
	private void updateListView() {
		if (list.size() == 0) {
			backgroundlayout.setBackgroundResource(R.drawable.nodata);
		} else {
			backgroundlayout.setBackgroundColor(getResources().getColor(
					R.color.background));
		}
		if (adapter == null) {
			adapter = new QueryAdapter(BusQueryActivity.this, list, keyword, addressKeyword,
					businessKeyword);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// More pages remain while pageNumber*pageCount < total. With a total of 45: after page 1,
		// 20<45 and page 2 is prepared; after page 2, 40<45 and page 3 is prepared; after page 3,
		// 60≥45 and "-1" is passed.
		if (cvo != null && cvo.getTotal() != 0) {
			if (pageNumber * pageCount < cvo.getTotal()) {
				// The page is increased before the query is built, so the prepared request asks
				// for the following page. The request is not sent here; it goes to the list view
				// together with the marker "1".
				pageNumber++;
				JSONObject data = new JSONObject();
				try {
					JSONObject data1 = new JSONObject();
					data1.put("session", Utils.getSession(BusQueryActivity.this));
					data1.put("rows", pageCount);
					data1.put("page", pageNumber);
					data1.put("latitude", latitude);
					data1.put("longitude", longitude);
					JSONArray array;
					if (carTypeId != null && carTypeId.length > 0) {
						array = new JSONArray();
						for (long c : carTypeId) {
							array.put(c);
						}
						data1.put("carTypeId", array);
					}
					if (businessType != null && businessType.length > 0) {
						array = new JSONArray();
						for (long c : businessType) {
							array.put(c);
						}
						data1.put("businessType", array);
					}
					if (isInvoice == 1) {
						data1.put("isInvoice", isInvoice);
					}
					if (isPromotion == 1) {
						data1.put("isPromotion", isPromotion);
					}
					if (isWaybill == 1) {
						data1.put("isWaybill", isWaybill);
					}
					if (isStevedore == 1) {
						data1.put("isStevedore", isStevedore);
					}
					if (address != null && address.length > 0) {
						array = new JSONArray();
						for (String c : address) {
							array.put(c);
						}
						data1.put("address", array);
					}
					Utils.getCommonUnSign(data,
							Utils.getSession(BusQueryActivity.this), "JSON",
							System.currentTimeMillis(), data1.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// plist is reused for every request, so it is cleared before the new fields are
				// added.
				plist.clear();
				plist.add(new BasicNameValuePair("session", Utils
						.getSession(BusQueryActivity.this)));
				plist.add(new BasicNameValuePair("MSG", data.toString()));
				if (onlineTag) {
					listview.updateListView(
							list,
							Utils.URLHead1 + "carrier/show/near/1",
							"1", plist);
				} else {
					listview.updateListView(
							list,
							Utils.URLHead1 + "carrier/show/near/0",
							"1", plist);
				}
			} else {
				if (onlineTag) {
					listview.updateListView(
							list,
							Utils.URLHead1 + "carrier/show/near/1",
							"-1", plist);
				} else {
					listview.updateListView(
							list,
							Utils.URLHead1 + "carrier/show/near/0",
							"-1", plist);
				}
			}
		} else {
			// A missing total or a total of 0 is treated the same as the last page, so "-1" is
			// passed.
			if (onlineTag) {
				listview.updateListView(
						list,
						Utils.URLHead1 + "carrier/show/near/1", "-1",
						plist);
			} else {
				listview.updateListView(
						list,
						Utils.URLHead1 + "carrier/show/near/0", "-1",
						plist);
			}
		}

	}

	/**
	 * 添加车辆筛选页面
	 * */
	private void addSXView() {
		// Runs only on the first click of the right button, because layout is null until then. It
		// inflates the filter layout into a full-screen, focusable popup and binds its checkboxes
		// and buttons.
		if (layout != null) {
			layout.removeAllViews();
		}
		layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.che_filter, null);
		mPopupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		checkbox1 = (CheckBox) layout.findViewById(R.id.checkbox1);
		checkbox2 = (CheckBox) layout.findViewById(R.id.checkbox2);
		checkbox3 = (CheckBox) layout.findViewById(R.id.checkbox3);
		checkbox4 = (CheckBox) layout.findViewById(R.id.checkbox4);
		checkbox5 = (CheckBox) layout.findViewById(R.id.checkbox5);
		checkbox6 = (CheckBox) layout.findViewById(R.id.checkbox6);
		checkbox7 = (CheckBox) layout.findViewById(R.id.checkbox7);
		checkbox8 = (CheckBox) layout.findViewById(R.id.checkbox8);
		checkbox9 = (CheckBox) layout.findViewById(R.id.checkbox9);
		tv1 = (TextView) layout.findViewById(R.id.tv);
		button1 = (Button) layout.findViewById(R.id.button1);
		button2 = (Button) layout.findViewById(R.id.button2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	private void showSX() {
		mPopupWindow.update();
		// The popup opens as a drop-down anchored under the right button.
		mPopupWindow.showAsDropDown(right, 0, 0);
	}

	private void hiddenSX() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 检查是否勾选了车辆类型
	 * */
	private void checkChose() {
		// At least one car type (checkboxes 1 to 4) must be ticked. Otherwise tv1 is shown as a
		// prompt and the popup stays open.
		if (checkbox1.isChecked() || checkbox2.isChecked()
				|| checkbox3.isChecked() || checkbox4.isChecked()) {
			tv1.setVisibility(View.GONE);
			if (mPopupWindow.isShowing()) {
				hiddenSX();
			}
			sxDatas();
		} else {
			tv1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 按筛选条件重新获取数据
	 * */
	private void sxDatas() {
		// Each flag is reset to 0 and then set again from its checkbox, so unticking a box clears
		// the earlier choice. Box 5 sets waybill, 6 stevedore, 7 invoice, 8 promotion and 9
		// online-only.
		isInvoice = 0;
		isWaybill = 0;
		isStevedore = 0;
		isPromotion = 0;
		ArrayList<String> typelist = new ArrayList<String>();
		if (checkbox1.isChecked()) {
			typelist.add("1");
		}
		if (checkbox2.isChecked()) {
			typelist.add("2");
		}
		if (checkbox3.isChecked()) {
			typelist.add("3");
		}
		if (checkbox4.isChecked()) {
			typelist.add("4");
		}
		// typelist is never null here. An empty list gives a null carTypeId, which means no
		// car-type filter.
		if (typelist != null && typelist.size() > 0) {
			carTypeId = new long[typelist.size()];
			for (int i = 0; i < typelist.size(); i++) {
				carTypeId[i] = Long.parseLong(typelist.get(i));
			}
		} else {
			carTypeId = null;
		}
		if (checkbox5.isChecked()) {
			isWaybill = 1;
		}
		if (checkbox6.isChecked()) {
			isStevedore = 1;
		}
		if (checkbox7.isChecked()) {
			isInvoice = 1;
		}
		if (checkbox8.isChecked()) {
			isPromotion = 1;
		}
		if (checkbox9.isChecked()) {
			onlineTag = true;
		} else {
			onlineTag = false;
		}
		// Starts again from page 1 with an empty list, so the filtered results replace the old
		// rows instead of being added to them.
		pageNumber = 1;
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		requestDatas(true);
	}

	@Override
	public void onClick(View v) {
		// The right button toggles the popup, building it on the first click.
		if (v.getId() == R.id.right) {
			if (layout != null) {
				if (mPopupWindow.isShowing()) {
					hiddenSX();
				} else {
					showSX();
				}
			} else {
				addSXView();
				showSX();
			}
		} else if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.iv) {
			// Sends a broadcast with the action Utils.fourTag before closing this screen.
			Intent i = new Intent(Utils.fourTag);
			sendBroadcast(i);
			finish();
		} else if (v.getId() == R.id.button1) {
			checkChose();
		} else if (v.getId() == R.id.button2) {
			if (mPopupWindow.isShowing()) {
				hiddenSX();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed before the first fix, the client would go on scanning for this screen.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	/**
	 * 监听函数，收到位置后记录经纬度，停止定位并请求数据
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, and scanning goes on every 30 s until a non-null one
			// arrives.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// Only the first fix triggers a query: the listener is removed and the client
				// stopped right after requestDatas.
				mLocClient.unRegisterLocationListener(myListener);
				requestDatas(true);
				if (mLocClient.isStarted()) {
					mLocClient.stop();
				}
			}
		}

		/**
		 * POI callbacks are accepted and ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

}
