/*
 * Collects a carpool order form and posts it, encrypted, to order/shipper/carpool. The destination
 * direction is fixed by the intent. The start address is filled in by a broadcast receiver after
 * the picker opened from edittext1 answers; the receiver is registered in initialComponents and
 * unregistered in onDestroy. checkIsFull both validates the fields and returns the normalized
 * departure time, so commitDatas sends nothing when it returns null. A successful reply tells the
 * order lists to reload and closes the screen.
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

/**
 * 描述：特价拼车下单。"address" is the destination direction (汉口, 汉阳 or 武昌); the start address
 * comes back from AddressContentActivity through addressShowTag. The fee is paid offline.
 */
public class CarpoolPublishActivity extends Activity implements View.OnClickListener {
	/**
	 * Registered for addressShowTag during onCreate and unregistered in onDestroy, so it lives
	 * exactly as long as the screen.
	 */
	private ReceiverHandler rh;
	private Button left, button;
	private TextView tv1;
	private EditText edittext1, edittext2, edittext3, edittext4, edittext5, edittext6, edittext7, edittext8;
	private Handler handler;
	private List<NameValuePair> plist;
	private CommonVO cvo;
	private String address; // 目的地方向

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carpoolpublish);
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
	}

	private void initialComponents() {
		cvo = new CommonVO();
		plist = new ArrayList<NameValuePair>();
		rh = new ReceiverHandler(this);
		rh.registerAction(Utils.addressShowTag);
		Bundle bundle = getIntent().getExtras();
		// A missing bundle and a missing "address" extra both leave an empty string, which is then
		// sent as endAddress.
		address = bundle != null && bundle.getString("address") != null ? bundle.getString("address") : "";
	}

	private void initialView() {
		left = (Button) findViewById(R.id.left);
		button = (Button) findViewById(R.id.button);
		tv1 = (TextView) findViewById(R.id.tv1);
		edittext1 = (EditText) findViewById(R.id.edittext1);
		edittext2 = (EditText) findViewById(R.id.edittext2);
		edittext3 = (EditText) findViewById(R.id.edittext3);
		edittext4 = (EditText) findViewById(R.id.edittext4);
		edittext5 = (EditText) findViewById(R.id.edittext5);
		edittext6 = (EditText) findViewById(R.id.edittext6);
		edittext7 = (EditText) findViewById(R.id.edittext7);
		edittext8 = (EditText) findViewById(R.id.edittext8);
		tv1.setText(address);
	}

	private void initialListener() {
		left.setOnClickListener(this);
		button.setOnClickListener(this);
		// edittext1 acts as a button that opens the address picker; its text normally comes back
		// through the receiver.
		edittext1.setOnClickListener(this);
	}

	private void commitDatas() {
		String beginDate = checkIsFull();
		if (beginDate != null) {
			JSONObject data = new JSONObject();
			try {
				JSONObject data1 = new JSONObject();
				data1.put("session", Utils.getSession(this));
				data1.put("endAddress", address);
				data1.put("startAddress", edittext1.getText().toString().trim());
				data1.put("goodsName", edittext2.getText().toString().trim());
				// Weight and volume are sent as numbers; checkIsFull has already rejected values
				// that are not above 0.
				data1.put("goodsWeight", num(edittext3));
				data1.put("goodsVolume", num(edittext4));
				data1.put("beginDate", beginDate);
				data1.put("consignee", edittext6.getText().toString().trim());
				data1.put("consigneePhone", edittext7.getText().toString().trim());
				data1.put("remark", edittext8.getText().toString().trim());
				Utils.getCommonSign(data, Utils.getSession(this), "JSON", System.currentTimeMillis(), data1.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			plist.clear();
			plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
			// Only MSG is encrypted; the session also travels in clear as its own parameter.
			plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));
			Params param = new Params();
			param.setUrl(Utils.OrderHead + "order/shipper/carpool");
			param.setRequestType("post");
			param.setList(plist);
			param.setWhat(0);
			param.setActivity(this);
			param.setHandler(handler);
			param.setShowBusy(true);
			param.setShowExceptionTip(true);
			new CommonHTTPCommunication(param).startCommonHttpConnect();
		}
	}

	/**
	 * 描述：检查是否填写完整，返回发车时间（yyyy-MM-dd HH:mm:ss），未通过返回null
	 */
	private String checkIsFull() {
		// The checks run in screen order and stop at the first failure, so there is at most one
		// toast and one focus change; edittext8, the remark, is optional.
		if (isEmpty(edittext1, "请选择起始地址", false) || isEmpty(edittext2, "请输入货物名称", false)
				|| isEmpty(edittext3, "请输入货物重量", true) || isEmpty(edittext4, "请输入货物体积", true)
				|| isEmpty(edittext5, "请输入发车时间", false) || isEmpty(edittext6, "请输入收货人", false)
				|| isEmpty(edittext7, "请输入收货人电话", false)) {
			return null;
		}
		// Parsing and formatting again normalizes the input, so "2015-1-1 8:00:00" is sent as
		// "2015-01-01 08:00:00". Input without seconds, such as "2015-01-01 08:00", fails the
		// parse and gets the format toast.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return formatter.format(formatter.parse(edittext5.getText().toString().trim()));
		} catch (Exception e) {
			Toast.makeText(this, "发车时间格式应为2015-01-01 08:00:00", Toast.LENGTH_SHORT).show();
			edittext5.requestFocus();
			return null;
		}
	}

	private boolean isEmpty(EditText et, String tip, boolean number) {
		// For number fields, text that does not parse counts as 0, so "abc", "0" and "-1" all fail
		// the check.
		if (et.getText().toString().trim().length() == 0 || number && num(et) <= 0) {
			Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
			et.requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * Returns 0 for anything Double.parseDouble rejects, which isEmpty then treats as missing.
	 */
	private double num(EditText et) {
		try {
			return Double.parseDouble(et.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what 0 is used here; other messages and empty replies are ignored.
				if (msg != null && msg.obj != null && msg.what == 0) {
					parserJson(msg.obj.toString());
				}
			}
		};
	}

	private void parserJson(String json) {
		cvo = new CommonVO();
		ParserJSON.parserOrderCommitJson(Utils.getDecrypt(json), cvo);
		// Success needs both the "0x0000" result and msg "success". Any other reply, including one
		// the parser cannot read, shows the failure toast and keeps the form open for another try.
		if (cvo.getResult() != null && cvo.getResult().equals("0x0000") && "success".equals(cvo.getMsg())) {
			Toast.makeText(this, "提交成功，请等待确认", Toast.LENGTH_SHORT).show();
			// CarpoolOrderActivity and ThreeRightActivity reload their lists on this broadcast.
			sendBroadcast(new Intent(Utils.orderTag));
			finish();
		} else {
			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.button) {
			commitDatas();
		} else if (v.getId() == R.id.edittext1) {
			Intent i = new Intent(this, AddressContentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "start");
			// The current text goes along so the picker can start from it, and "start" marks which
			// field the answer belongs to.
			bundle.putString("address", edittext1.getText().toString());
			i.putExtras(bundle);
			startActivity(i);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initialComponents and ends the receiver together with the
		// screen.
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
			// Broadcasts for an end address, or with no type, are ignored, since the destination
			// is fixed by the intent.
			if (intent.getAction().equals(Utils.addressShowTag) && "start".equals(intent.getStringExtra("type"))) {
				edittext1.setText(intent.getStringExtra("address"));
			}
		}
	}
}
