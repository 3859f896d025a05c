/*
 * Shows a carrier's details and an order form, prefilled from a goods source when one is passed
 * in, and drives three chained server calls through one Handler. On start it posts the pre request
 * for the carrier id, and the reply fills the header texts and stores the token in pvo. The submit
 * button validates the form and sends it with that token. A successful commit broadcasts refresh
 * tags and at once posts the deposit request for the returned order id. Every reply comes back
 * tagged by what, is decrypted and dispatched to its parser, and the screen closes after the pay
 * reply.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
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
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.GoodsVO;
import wh.joseph.wlbs.vo.OrderPreVO;

/**
 * 描述：立即下单。Asks the order token and the carrier's prices, commits the order and then hands
 * the 50 元 deposit's pay address to the system; the deposit is paid outside the app.
 */
public class OrderPublishActivity extends Activity implements View.OnClickListener {
	private Button left, button;
	private TextView tv1, tv2, tv3, tv4;
	/**
	 * From commitDatas: 1 goods name, 2 weight, 3 volume, 4 start address, 5 end address, 6
	 * departure time, 7 consignee, 8 consignee phone, 9 remark.
	 */
	private EditText edittext1, edittext2, edittext3, edittext4, edittext5, edittext6, edittext7, edittext8, edittext9;
	private Handler handler;
	/**
	 * The same list serves all three requests and is cleared and refilled with session and MSG
	 * each time.
	 */
	private List<NameValuePair> plist;
	/**
	 * Replaced by each parser, so it only ever holds the latest reply's result.
	 */
	private CommonVO cvo;
	/**
	 * Replaced by parserPre; commitDatas sends its token, so a submit before the pre reply arrives
	 * sends whatever token a fresh OrderPreVO holds.
	 */
	private OrderPreVO pvo;
	private long id; // 承运方ID
	private long hid; // 货源ID，0为无
	private double aPrice; // 一口价，0为无
	/**
	 * Passed as extra "vo"; null when the screen is opened for a carrier alone.
	 */
	private GoodsVO gvo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderpublish);
		// The handler must exist before requestDatas passes it on, the extras must be read before
		// initialView uses aPrice and gvo, and the request needs id.
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		requestDatas();
	}

	private void initialComponents() {
		cvo = new CommonVO();
		pvo = new OrderPreVO();
		plist = new ArrayList<NameValuePair>();
		Bundle bundle = getIntent().getExtras();
		// With no extras, id, hid and aPrice stay 0 and gvo null, and the pre request still goes
		// out with carrierId 0.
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
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		edittext1 = (EditText) findViewById(R.id.edittext1);
		edittext2 = (EditText) findViewById(R.id.edittext2);
		edittext3 = (EditText) findViewById(R.id.edittext3);
		edittext4 = (EditText) findViewById(R.id.edittext4);
		edittext5 = (EditText) findViewById(R.id.edittext5);
		edittext6 = (EditText) findViewById(R.id.edittext6);
		edittext7 = (EditText) findViewById(R.id.edittext7);
		edittext8 = (EditText) findViewById(R.id.edittext8);
		edittext9 = (EditText) findViewById(R.id.edittext9);
		// A fixed price is shown only when positive; being a double, 300 appears as "300.0元".
		if (aPrice > 0) {
			tv4.setText(aPrice + "元");
		}
		// A goods source's own data fills the form; the user only checks it.
		if (gvo != null) {
			edittext1.setText(gvo.getGoodsName());
			// A zero weight or volume is left blank, so validation makes the user enter a positive
			// value.
			if (gvo.getGoodsWeight() > 0) {
				edittext2.setText(String.valueOf(gvo.getGoodsWeight()));
			}
			if (gvo.getGoodsVolume() > 0) {
				edittext3.setText(String.valueOf(gvo.getGoodsVolume()));
			}
			// Region and detail address are joined with no separator.
			edittext4.setText(gvo.getStartAddr() + gvo.getStartDetailAddr());
			edittext5.setText(gvo.getEndAddr() + gvo.getEndDetailAddr());
			if (gvo.getDepartureTime() != null) {
				// Uses the same pattern checkIsFull parses, so a prefilled time passes validation
				// unchanged.
				edittext6.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(gvo.getDepartureTime()));
			}
			edittext9.setText(gvo.getNoteInfo());
		}
	}

	private void initialListener() {
		left.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	/**
	 * 描述：发送请求，what 0 下单准备，1 提交订单，2 支付定金
	 */
	private void request(String url, JSONObject data1, int what) {
		JSONObject data = new JSONObject();
		try {
			// The session is put into data1 before data1's text is handed to Utils.getCommonSign,
			// so that text already includes it; JSON errors are only printed and the request is
			// still sent.
			data1.put("session", Utils.getSession(this));
			Utils.getCommonSign(data, Utils.getSession(this), "JSON", System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This can be cleared each time because CommonHTTPCommunication encodes the list before
		// startCommonHttpConnect returns.
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));
		Params param = new Params();
		param.setUrl(url);
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(what);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	private void requestDatas() {
		JSONObject data1 = new JSONObject();
		try {
			data1.put("carrierId", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(Utils.OrderHead + "order/shipper/pre", data1, 0);
	}

	private void commitDatas() {
		// Null means a toast has already named the first bad field, and nothing is sent.
		String beginDate = checkIsFull();
		if (beginDate != null) {
			JSONObject data1 = new JSONObject();
			try {
				data1.put("token", pvo.getToken());
				data1.put("carrierId", id);
				data1.put("goodsSourceId", hid);
				data1.put("price", aPrice);
				data1.put("goodsName", edittext1.getText().toString().trim());
				// These numbers are already known to be positive, because checkIsFull rejected
				// zero or unparsable text.
				data1.put("goodsWeight", num(edittext2));
				data1.put("goodsVolume", num(edittext3));
				// This is the normalized time string from checkIsFull, not the raw field text.
				data1.put("beginDate", beginDate);
				data1.put("startAddress", edittext4.getText().toString().trim());
				data1.put("endAddress", edittext5.getText().toString().trim());
				data1.put("consignee", edittext7.getText().toString().trim());
				data1.put("consigneePhone", edittext8.getText().toString().trim());
				data1.put("remark", edittext9.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			request(Utils.OrderHead + "order/shipper/commit", data1, 1);
		}
	}

	private void payDatas(long orderId) {
		JSONObject data1 = new JSONObject();
		try {
			data1.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(Utils.PayHead + "payment/order/pay", data1, 2);
	}

	/**
	 * 描述：检查是否填写完整，返回发车时间（yyyy-MM-dd HH:mm:ss），未通过返回null
	 */
	private String checkIsFull() {
		// The || chain stops at the first failing field, so only one toast shows and that field
		// gets focus; weight and volume must also parse to a value above 0.
		if (isEmpty(edittext1, "请输入货物名称", false) || isEmpty(edittext2, "请输入货物重量", true)
				|| isEmpty(edittext3, "请输入货物体积", true) || isEmpty(edittext4, "请输入起始地址", false)
				|| isEmpty(edittext5, "请输入目的地址", false) || isEmpty(edittext6, "请输入发车时间", false)
				|| isEmpty(edittext7, "请输入收货人", false) || isEmpty(edittext8, "请输入收货人电话", false)) {
			return null;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Parsing and then formatting normalizes the text, so "2015-1-1 8:00:00" is sent as
			// "2015-01-01 08:00:00"; text that does not parse falls into the catch.
			return formatter.format(formatter.parse(edittext6.getText().toString().trim()));
		} catch (Exception e) {
			Toast.makeText(this, "发车时间格式应为2015-01-01 08:00:00", Toast.LENGTH_SHORT).show();
			edittext6.requestFocus();
			return null;
		}
	}

	private boolean isEmpty(EditText et, String tip, boolean number) {
		// && binds tighter than ||, so the numeric test applies only when number is true; "abc"
		// gives num 0 and is rejected, while "0.5" passes.
		if (et.getText().toString().trim().length() == 0 || number && num(et) <= 0) {
			Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
			et.requestFocus();
			return true;
		}
		return false;
	}

	private double num(EditText et) {
		try {
			// Unparsable text yields 0, which every caller treats as absent.
			return Double.parseDouble(et.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void initialHandler() {
		// Built during onCreate on the main thread, so replies are handled there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A null obj is a failed or empty network reply; no parser runs, and
				// CommonHTTPCommunication has already shown its toast.
				if (msg != null && msg.obj != null) {
					String json = Utils.getDecrypt(msg.obj.toString());
					switch (msg.what) {
					case 0:
						parserPre(json);
						break;
					case 1:
						parserCommit(json);
						break;
					case 2:
						parserPay(json);
						break;
					default:
						break;
					}
				}
			}
		};
	}

	private void parserPre(String json) {
		// Fresh objects per reply mean a failed parse never leaves the previous reply's values
		// behind.
		cvo = new CommonVO();
		pvo = new OrderPreVO();
		ParserJSON.parserOrderPreJson(json, cvo, pvo);
		// "0x0000" is the result code every parser here treats as success.
		if (cvo.getResult() != null && cvo.getResult().equals("0x0000")) {
			tv1.setText(pvo.getName() + " " + pvo.getCarType() + " " + pvo.getCarNo());
			// The tariff line is written only when the start money is above 0; otherwise tv2 keeps
			// its layout text.
			if (pvo.getStartmoney() > 0) {
				tv2.setText("起步价" + pvo.getStartmoney() + "元（" + pvo.getStartkm() + "公里内），超出后每" + pvo.getStartoverkm() + "公里" + pvo.getStartovermoney() + "元");
			}
			tv3.setText(pvo.getShipperPhone());
		} else {
			Toast.makeText(this, "获取下单信息失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void parserCommit(String json) {
		cvo = new CommonVO();
		ParserJSON.parserOrderCommitJson(json, cvo);
		// Success needs both the result code and msg "success".
		if (cvo.getResult() != null && cvo.getResult().equals("0x0000") && "success".equals(cvo.getMsg())) {
			sendBroadcast(new Intent(Utils.orderTag));
			// The goods broadcast is sent only when the order came from a goods source.
			if (hid > 0) {
				sendBroadcast(new Intent(Utils.goodsTag));
			}
			Toast.makeText(this, "下单成功，请支付50元定金", Toast.LENGTH_SHORT).show();
			// The deposit request is chained straight after the commit, without a click from the
			// user.
			payDatas(cvo.getOrderId());
		} else {
			Toast.makeText(this, "下单失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void parserPay(String json) {
		cvo = new CommonVO();
		ParserJSON.parserOrderPayCommitJson(json, cvo);
		if (cvo.getResult() != null && cvo.getResult().equals("0x0000") && "success".equals(cvo.getMsg())) {
			try {
				// The pay URL goes to whatever app can view it; if none can, or the URL cannot be
				// used, a toast is shown instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cvo.getPayurl())));
			} catch (Exception e) {
				Toast.makeText(this, "无法打开支付页面", Toast.LENGTH_SHORT).show();
			}
		} else {
			// The server's own message is preferred when it has a value.
			Toast.makeText(this, Utils.hasValue(cvo.getMessage()) ? cvo.getMessage() : "定金支付请求失败", Toast.LENGTH_SHORT).show();
		}
		// Reached in every branch, so the screen closes after any decoded pay reply, paid or not.
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.button) {
			commitDatas();
		}
	}
}
