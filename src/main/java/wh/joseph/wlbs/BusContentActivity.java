/*
 * Shows one carrier's profile and lets the shipper collect the carrier or go on to place an order
 * with it. onCreate must build the handler and read the extras before the views, because every
 * request carries the handler and initialView already reads aPrice. Two requests share plist and
 * the handler, and the handler tells them apart by what. 0 is the detail load, whose reply is
 * URL-decoded as UTF-8. 1 is the collect, whose request is encrypted and whose reply is decrypted.
 * A carrier that is already collected, or is collected here, gets its button disabled so the
 * collect cannot be sent twice.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.CarrierVO;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.GoodsVO;

/**
 * 描述：巴士详情。"id" is the carrier; "hid", "aPrice" and "vo" come only from a goods source's
 * quote (GoodsBjAdapter) and are handed on to the order form.
 */
public class BusContentActivity extends Activity implements View.OnClickListener {
	private Button left, button, button1;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11;
	private RatingBar ratingbar;
	private LinearLayout layout1, layout2;
	private Handler handler;
	private List<NameValuePair> plist;
	private CommonVO cvo;
	private CarrierVO vo;
	/**
	 * Every request and every screen opened from here sends this id; with no extras it stays 0.
	 */
	private long id; // 承运方ID
	/**
	 * Above 0 only when a goods source id came with the intent; onClick uses it to decide whether
	 * the quote data is passed on.
	 */
	private long hid; // 货源ID
	private double aPrice; // 一口价
	private GoodsVO gvo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buscontent);
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		requestDatas();
	}

	private void initialComponents() {
		cvo = new CommonVO();
		vo = new CarrierVO();
		plist = new ArrayList<NameValuePair>();
		// Without extras all four fields keep their defaults: 0, 0, 0.0 and null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getLong("id");
			hid = bundle.getLong("hid");
			aPrice = bundle.getDouble("aPrice");
			gvo = (GoodsVO) bundle.getSerializable("vo");
		}
	}

	private void initialView() {
		left = (Button) findViewById(R.id.left);
		button = (Button) findViewById(R.id.button);
		button1 = (Button) findViewById(R.id.button1);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);
		tv8 = (TextView) findViewById(R.id.tv8);
		tv9 = (TextView) findViewById(R.id.tv9);
		tv10 = (TextView) findViewById(R.id.tv10);
		tv11 = (TextView) findViewById(R.id.tv11);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		// 0 means no fixed price came with the intent, so tv11 keeps the layout's own text.
		if (aPrice > 0) {
			tv11.setText(aPrice + "元");
		}
	}

	private void initialListener() {
		left.setOnClickListener(this);
		button.setOnClickListener(this);
		button1.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
	}

	/**
	 * 描述：请求司机详情
	 */
	private void requestDatas() {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			data1.put("carrierId", id);
			// The detail request uses the unsigned envelope, and below it sends MSG as plain JSON,
			// unlike the collect request.
			Utils.getCommonUnSign(data, Utils.getSession(this), "JSON", System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// plist is shared by both requests, so it is emptied before each one is built.
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", data.toString()));
		Params param = new Params();
		param.setUrl(Utils.URLHead1 + "carrier/show/detail");
		param.setRequestType("post");
		param.setList(plist);
		// what 0 routes the reply to parserJson through the handler.
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	/**
	 * 描述：收藏司机
	 */
	private void addCollect() {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			data1.put("carrierId", id);
			Utils.getCommonSign(data, Utils.getSession(this), "JSON", System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		// The collect body is encrypted, and parserCollect decrypts its reply to match.
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));
		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/user/collect/add");
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(1);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Replies without a payload are dropped, so a failed request leaves the screen as
				// it was.
				if (msg != null && msg.obj != null) {
					String json = msg.obj.toString();
					switch (msg.what) {
					case 0:
						parserJson(json);
						break;
					case 1:
						parserCollect(json);
						break;
					default:
						break;
					}
				}
			}
		};
	}

	private void parserJson(String json) {
		// A fresh CommonVO per reply keeps an earlier result from counting as this one's; vo
		// itself is reused and overwritten by the parser.
		cvo = new CommonVO();
		try {
			ParserJSON.parserBusContentJson(URLDecoder.decode(json, "utf-8"), cvo, vo);
		} catch (Exception e) {
		}
		// Nothing on screen changes unless the result code is "0x0000".
		if (cvo.getResult() != null && cvo.getResult().equals("0x0000")) {
			tv1.setText(Utils.hasValue(vo.getName()) ? vo.getName() : vo.getUserName());
			tv2.setText(vo.getUserPhone());
			// A car length of 4.2 adds " 4.2米"; a length of 0 adds nothing.
			tv3.setText(vo.getCarType() + " " + vo.getCarNo() + (vo.getCarLen() > 0 ? " " + vo.getCarLen() + "米" : ""));
			// Each enabled service adds its word, so waybill and invoice give "运单 发票"; with none
			// enabled the string is empty and the next line shows "无".
			String service = (vo.getIsWaybill() == 1 ? "运单 " : "") + (vo.getIsStevedore() == 1 ? "装卸 " : "") + (vo.getIsInvoice() == 1 ? "发票" : "");
			tv4.setText("".equals(service) ? "无" : service);
			tv5.setText(join(vo.getBusiness()));
			tv6.setText(join(vo.getAddress()));
			// Without a starting price tv7 keeps the layout's text.
			if (vo.getStartMoney() > 0) {
				tv7.setText("起步价" + vo.getStartMoney() + "元（" + vo.getStartKm() + "公里内），超出后每" + vo.getStartOverKm() + "公里" + vo.getStartOverMoney() + "元");
			}
			// Hours are printed whole, so a start of 8 and an end of 18 give "8:00-18:00" after
			// the work days.
			tv8.setText(vo.getWorkDay() + " " + vo.getWorkStartTime() + ":00-" + vo.getWorkEndTime() + ":00");
			tv9.setText(Utils.hasValue(vo.getSaleMsg()) ? vo.getSaleMsg() : "无");
			// A score of 4.5 shows "4.5分" and 4.5 stars; 0 or less shows "暂无评价" and leaves the
			// stars as they were.
			if (vo.getEvalScore() > 0) {
				tv10.setText(vo.getEvalScore() + "分");
				ratingbar.setRating((float) vo.getEvalScore());
			} else {
				tv10.setText("暂无评价");
			}
			// A carrier already collected gets the same disabled button as after a successful
			// collect.
			if (vo.getIsCollect() == 1) {
				showCollected();
			}
		}
	}

	private void parserCollect(String json) {
		cvo = new CommonVO();
		ParserJSON.parserRegisterJson(Utils.getDecrypt(json), cvo);
		// The reply's message is shown for any "0x0000" result, but the button change and the
		// broadcast wait for msg "success".
		if (cvo.getResult() != null && cvo.getResult().equals("0x0000")) {
			Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
			if (cvo.getMsg() != null && cvo.getMsg().equals("success")) {
				showCollected();
				// FiveActivity re-reads its favourite count on this broadcast.
				sendBroadcast(new Intent(Utils.collectTag));
			}
		}
	}

	private void showCollected() {
		button.setText("已收藏");
		button.setEnabled(false);
	}

	/**
	 * Joins with " - " and no separator at the ends: ["a", "b", "c"] gives "a - b - c", and null
	 * or an empty list gives "".
	 */
	private String join(ArrayList<String> l) {
		String s = "";
		if (l != null) {
			for (String a : l) {
				s = "".equals(s) ? a : s + " - " + a;
			}
		}
		return s;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.layout1 || v.getId() == R.id.layout2) {
			Intent i = new Intent(this, v.getId() == R.id.layout1 ? EvaluateActivity.class : CheckLocationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("id", id);
			i.putExtras(bundle);
			startActivity(i);
		} else if ("".equals(Utils.getSession(this))) {
			Utils.toLoginActivity(this);
		} else if (v.getId() == R.id.button) {
			addCollect();
		} else if (v.getId() == R.id.button1) {
			Intent i = new Intent(this, OrderPublishActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("id", id);
			// Quote data goes on only when a goods source id came in; otherwise the order form
			// gets just the carrier id.
			if (hid > 0) {
				bundle.putLong("hid", hid);
				bundle.putDouble("aPrice", aPrice);
				bundle.putSerializable("vo", gvo);
			}
			i.putExtras(bundle);
			startActivity(i);
		}
	}
}
