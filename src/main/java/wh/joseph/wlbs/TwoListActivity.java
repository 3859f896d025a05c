/*
 * Shows a paged list of nearby carriers, ordered around the device position, with a filter popup
 * that narrows the results. The position comes from the coordinates cached in Utils or, failing
 * that, from one Baidu location fix; either path ends in requestDatas. requestDatas posts the
 * filter fields and the current page to the server, and the reply comes back on handler as what 0.
 * parserJson fills cvo and list from the reply. updateListView then prepares the next page's
 * parameters and hands them to MyListView, which takes over further paging. Pull-to-refresh and
 * applying a filter both reset pageNumber to 1 and clear list before a new first request.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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

import wh.joseph.wlbs.adapter.SideAdapter;
import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.view.MyListView;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.SideVO;

public class TwoListActivity extends Activity implements View.OnClickListener {
	private Handler handler;
	private Button right;// 筛选
	private Button right1;
	private ImageView iv;
	private PopupWindow mPopupWindow;
	private LinearLayout layout;
	private CheckBox checkbox1, checkbox2, checkbox3, checkbox4, checkbox5,
			checkbox6, checkbox7,checkbox8;
	private Button button1, button2;
	private TextView tv;
	/**
	 * Car type ids to filter on; null or empty means the key is left out of the request.
	 */
	private long carTypeId[];
	private long businessType[];
	/**
	 * isInvoice, isPromotion, isWaybill and isStevedore are 0 or 1 flags, and each is sent only
	 * when it is 1.
	 */
	private int isInvoice;
	private int isPromotion;
	private int isWaybill;
	private int isStevedore;
	private String address[];
	/**
	 * One-based page index. With pageCount it decides whether more rows remain on the server.
	 */
	private int pageNumber;
	private int pageCount;
	private MyListView listview;
	private LinearLayout backgroundlayout;
	private boolean loadTag;// 表示是否是下拉刷新的（控制进度条）
	private SideAdapter adapter;
	private CommonVO cvo;
	private ArrayList<SideVO> list;
	private List<NameValuePair> plist;
	private double latitude;
	private double longitude;
	private LinearLayout onlinelayout;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	 /**
	  * Starts a location client that reports coordinates in bd09ll. MyLocationListenner stops it
	  * after the first non-null result.
	  */
	 private void location() {
	 mLocClient = new LocationClient(getApplicationContext());
	 mLocClient.registerLocationListener(myListener);
	 LocationClientOption option = new LocationClientOption();
	 option.setPriority(2);
	 option.setOpenGps(false);
	 option.setCoorType("bd09ll");
	 option.setScanSpan(30000);
	 mLocClient.setLocOption(option);
	
	 if (!mLocClient.isStarted()) {
	 mLocClient.start();
	 }
	 }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twolist);
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		// Cached coordinates are used only when both are positive and the latitude does not print
		// in exponent form. Otherwise a fresh fix is requested and the first request waits for it.
		if (Utils.latitude > 0&&Utils.longitude>0) {
			if(String.valueOf(Utils.latitude).contains("E")||String.valueOf(Utils.latitude).contains("e")){
				location();
			}else{
				 latitude = Utils.latitude;
				 longitude = Utils.longitude;
				 requestDatas(true);
			}
		} else {
			location();
		}
	}

	private void initialComponents() {
		pageNumber = 1;
		pageCount = 20;
		isInvoice = 0;
		isWaybill = 0;
		isStevedore = 0;
		isPromotion = 0;
		loadTag = false;
		cvo = new CommonVO();
		plist = new ArrayList<NameValuePair>();
		list = new ArrayList<SideVO>();
	}

	private void initialView() {
		right = (Button) findViewById(R.id.right);
		right1 = (Button) findViewById(R.id.right1);
		iv = (ImageView) findViewById(R.id.iv);
		backgroundlayout = (LinearLayout) findViewById(R.id.backgroundlayout);
		listview = (MyListView) findViewById(R.id.listview);
		listview.setContext(this, handler);
	}

	private void initialListener() {
		right.setOnClickListener(this);
		right1.setOnClickListener(this);
		iv.setOnClickListener(this);

		// Pull-to-refresh passes false to requestDatas, so no busy dialog or error tip appears.
		// The list view shows its own progress, and handler ends that once loadTag is set.
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadTag = true;
				pageNumber = 1;
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestDatas(false);
			}
		});
		// 跳转到详情界面
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list index is the click position minus one, so the first data row arrives as
				// position 1.
				SideVO svo = list.get(position - 1);
				if (svo != null) {
					Intent i = new Intent(TwoListActivity.this,
							BusContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("id", svo.getCarrierId());
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * tag controls whether the busy indicator and the exception tip are shown for this request.
	 * The reply arrives on handler with what 0.
	 */
	private void requestDatas(boolean tag) {
		JSONObject data = new JSONObject();
		JSONObject data1;
		try {
			data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			data1.put("rows", pageCount);
			data1.put("page", pageNumber);
			data1.put("latitude", latitude);
			data1.put("longitude", longitude);
			JSONArray array;
			// Optional filters are added only when set, so the server receives no key at all for
			// an unused filter.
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
			// The outer object is filled by Utils.getCommonUnSign from the session, the "JSON"
			// tag, the current time and the inner JSON text. Whatever it holds afterwards is sent
			// as the MSG parameter.
			Utils.getCommonUnSign(data, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// plist is a shared field. It is cleared and refilled for every request, and
		// updateListView refills it in the same way.
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", data.toString()));
		Params param = new Params();
		param.setUrl(Utils.URLHead1 + "carrier/show/near/1");
		param.setRequestType("post");
		param.setList(plist);
		// what 0 matches the only case handled in handleMessage.
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(tag);
		param.setShowExceptionTip(tag);
		CommonHTTPCommunication http = new CommonHTTPCommunication(param);
		http.startCommonHttpConnect();

	}

	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The refresh indicator is ended on every reply, before the payload is checked, so
				// an empty or failed reply still stops it.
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

					default:
						break;
					}
				}
			}
		};
	}

	private void parserJson(String json) {
		try {
			// A fresh CommonVO is made for each reply so that the result code and total come only
			// from this response.
			cvo = new CommonVO();
			// The reply is URL-decoded as UTF-8 before it is parsed.
			String str = URLDecoder.decode(json, "utf-8");
			ParserJSON.parserSideListJson(str, cvo, list);
			// Only the result string "0x0000" is taken as success and refreshes the list. Any
			// other result, or an exception, shows the no-network background, and only if nothing
			// is listed yet, so rows already shown stay visible.
			if (cvo != null && cvo.getResult() != null
					&& cvo.getResult().equals("0x0000")) {
				updateListView();
			} else {
				if (list.size() == 0) {
					backgroundlayout.setBackgroundResource(R.drawable.nonet);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (list.size() == 0) {
				backgroundlayout.setBackgroundResource(R.drawable.nonet);
			}
		}
	}

	private void updateListView() {
		if (list.size() == 0) {
			backgroundlayout.setBackgroundResource(R.drawable.nodata);
		} else {
			backgroundlayout
					.setBackgroundColor(getResources().getColor(
							R.color.background));
		}
		// The adapter is made once and keeps a reference to list; later replies only notify it.
		if (adapter == null) {
			adapter = new SideAdapter(this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The next page is prepared only while fewer rows have been requested than the total. For
		// example, with 20 rows and a total of 45, page 1 gives 20 < 45, so page 2 is prepared
		// with "1". Page 2 gives 40 < 45, so page 3 is prepared. Page 3 gives 60, so "-1" is
		// passed and paging stops. A total of 0 also passes "-1".
		if (cvo != null && cvo.getTotal() != 0) {
			if (pageNumber * pageCount < cvo.getTotal()) {
				pageNumber++;
				// These are the same request fields as in requestDatas, but with the page number
				// already advanced. They are handed to the list view here instead of being sent.
				JSONObject data = new JSONObject();
				JSONObject data1;
				try {
					data1 = new JSONObject();
					data1.put("session", Utils.getSession(this));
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
					Utils.getCommonUnSign(data, Utils.getSession(this), "JSON",
							System.currentTimeMillis(), data1.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				plist.clear();
				plist.add(new BasicNameValuePair("session", Utils
						.getSession(this)));
				plist.add(new BasicNameValuePair("MSG", data.toString()));
				listview.updateListView(list, Utils.URLHead1
						+ "carrier/show/near/1", "1", plist);
			} else {
				listview.updateListView(list, Utils.URLHead1
						+ "carrier/show/near/1", "-1", plist);
			}
		} else {
			listview.updateListView(list, Utils.URLHead1
					+ "carrier/show/near/1", "-1", plist);
		}
	}

	/**
	 * Inflates the filter popup and looks up its controls. onClick calls this only while layout is
	 * still null, so the checkbox fields keep their state between openings.
	 */
	private void addSXView() {
		if (layout != null) {
			layout.removeAllViews();
		}
		layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.che_filter, null);
		mPopupWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		// A background drawable is set alongside focusable so that an outside touch or the back
		// key can dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		checkbox1 = (CheckBox) layout.findViewById(R.id.checkbox1);
		checkbox2 = (CheckBox) layout.findViewById(R.id.checkbox2);
		checkbox3 = (CheckBox) layout.findViewById(R.id.checkbox3);
		checkbox4 = (CheckBox) layout.findViewById(R.id.checkbox4);
		checkbox5 = (CheckBox) layout.findViewById(R.id.checkbox5);
		checkbox6 = (CheckBox) layout.findViewById(R.id.checkbox6);
		checkbox7 = (CheckBox) layout.findViewById(R.id.checkbox7);
		checkbox8 = (CheckBox) layout.findViewById(R.id.checkbox8);
		onlinelayout = (LinearLayout) layout.findViewById(R.id.onlinelayout);
		onlinelayout.setVisibility(View.GONE);

		tv = (TextView) layout.findViewById(R.id.tv);
		button1 = (Button) layout.findViewById(R.id.button1);
		button2 = (Button) layout.findViewById(R.id.button2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);

	}

	private void showSX() {
		mPopupWindow.update();
		mPopupWindow.showAsDropDown(right, 0, 0);
	}

	private void hiddenSX() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * At least one of the first four checkboxes must be ticked. If none is, the hint in tv is
	 * shown and the popup stays open without a new request.
	 */
	private void checkChose() {
		if (!(checkbox1.isChecked() || checkbox2.isChecked()
				|| checkbox3.isChecked() || checkbox4.isChecked())) {
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
			if (mPopupWindow.isShowing()) {
				hiddenSX();
			}
			sxDatas();
		}
	}

	/**
	 * Rebuilds the car type ids and the four flags from the checkboxes, then starts over at page 1
	 * with the busy indicator shown. address and businessType are left as they are.
	 */
	private void sxDatas() {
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
		// Ticked boxes 1 to 4 become car type ids 1 to 4 in box order. For example, boxes 2 and 4
		// give {2, 4}.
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
		pageNumber = 1;
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		requestDatas(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right) {// 筛选
			// The first tap builds the popup and shows it. Later taps toggle it.
			if (layout != null) {
				if (mPopupWindow.isShowing()) {
					hiddenSX();
				} else {// 显示
					showSX();
				}
			} else {
				addSXView();
				showSX();
			}
		} else if (v.getId() == R.id.right1) {// 地图
			// While the filter popup is open, this button only closes it, and the map broadcast is
			// sent on a later tap.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				Intent i = new Intent(Utils.twomapTag);
				this.sendBroadcast(i);
			}
		} else if (v.getId() == R.id.iv) {
			Intent i = new Intent(Utils.fourTag);
			this.sendBroadcast(i);
		} else if (v.getId() == R.id.button1) {
			checkChose();
		} else if (v.getId() == R.id.button2) {
			if (mPopupWindow.isShowing()) {
				hiddenSX();
			}
		}
	}

	// 百度地图定位回调监听函数
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// Only the first non-null fix is used. The listener is removed and the client is
				// stopped, so later scans cause no further requests.
				mLocClient.unRegisterLocationListener(myListener);
				// A failed fix comes as 4.9E-324, which prints in exponent form.
				if(String.valueOf(latitude).contains("E")||String.valueOf(latitude).contains("e")){
					Toast.makeText(TwoListActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
				}else{
				    requestDatas(true);
				}
				
				 if (mLocClient.isStarted()) {
				 mLocClient.stop();
				 }
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the shared Utils.mExitTime value each time this screen is paused.
		Utils.mExitTime = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed before the first fix, the client would go on scanning for this screen.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super. This activity's default back handling does not
		// run, and the key is reported as not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
