/*
 * Validates a new goods source and posts it, with an encrypted body, to shipper/user/goodsadd.
 * Date and time come from picker dialogs and are joined into departureTime. Start and end
 * addresses come from AddressContentActivity through a receiver that lives from initialComponents
 * to onDestroy and routes each answer by its "type" extra. checkIsFull walks a parallel pair of
 * field and tip arrays, so the two must stay in the same order. A "success" reply broadcasts
 * goodsTag and closes the form.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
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
 * 发布货源: the goods form. The start and end addresses are picked in AddressContentActivity, which
 * answers with addressShowTag ("type" start/end, "address"). A saved goods source sends goodsTag so
 * ThreeLeftActivity reloads, then the screen closes.
 */
public class GoodsPublishActivity extends Activity implements View.OnClickListener {
	private Button left, button;
	private EditText edittext1, edittext2, edittext3, edittext4, edittext5, edittext6, edittext7, edittext8;
	private TextView tv1, tv2; // 出发日期 yyyy-MM-dd, 出发时间 HH:mm
	private RadioButton radio1; // 整车 infoType 1, otherwise 零担 2
	private CommonVO cvo;
	private List<NameValuePair> plist;
	private Handler handler;
	private ReceiverHandler rh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodspublish);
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
	}

	private void initialView() {
		left = (Button) findViewById(R.id.left);
		button = (Button) findViewById(R.id.button);
		edittext1 = (EditText) findViewById(R.id.edittext1);
		edittext2 = (EditText) findViewById(R.id.edittext2);
		edittext3 = (EditText) findViewById(R.id.edittext3);
		edittext4 = (EditText) findViewById(R.id.edittext4);
		edittext5 = (EditText) findViewById(R.id.edittext5);
		edittext6 = (EditText) findViewById(R.id.edittext6);
		edittext7 = (EditText) findViewById(R.id.edittext7);
		edittext8 = (EditText) findViewById(R.id.edittext8);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		radio1 = (RadioButton) findViewById(R.id.radio1);
	}

	private void initialListener() {
		left.setOnClickListener(this);
		button.setOnClickListener(this);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		edittext4.setOnClickListener(this);
		edittext6.setOnClickListener(this);
	}

	/**
	 * Trims, so text made only of spaces counts as empty in checkIsFull.
	 */
	private static String text(TextView t) {
		return t.getText().toString().trim();
	}

	/**
	 * Returning -1 for text that is not a number keeps bad input below the checkIsFull limit of 0,
	 * so it is rejected and never sent.
	 */
	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 检查是否填写完整: only the first missing field gets a toast and the focus. Weight and volume must
	 * be numbers above 0; details, note and type are optional.
	 */
	private boolean checkIsFull() {
		// Each field's position must match its tip in ts; indices 1 and 2, weight and volume, are
		// the only number checks.
		TextView[] fs = { edittext1, edittext2, edittext3, tv1, tv2, edittext4, edittext6 };
		String[] ts = { "请输入货物名称", "请输入正确的货物重量", "请输入正确的货物体积", "请选择出发日期", "请选择出发时间", "请选择起点地址", "请选择终点地址" };
		for (int i = 0; i < fs.length; i++) {
			// A weight of "0.5" passes; "0", "abc" (parsed as -1) and an empty field all stop here
			// with "请输入正确的货物重量".
			if (text(fs[i]).length() == 0 || (i == 1 || i == 2) && number(text(fs[i])) <= 0) {
				Toast.makeText(this, ts[i], Toast.LENGTH_SHORT).show();
				fs[i].requestFocus();
				return false;
			}
		}
		return true;
	}

	private void commitDatas() {
		if (checkIsFull()) {
			JSONObject data = new JSONObject();
			JSONObject sub = new JSONObject();
			try {
				sub.put("session", Utils.getSession(this));
				sub.put("goodsName", text(edittext1));
				sub.put("goodsWeight", number(text(edittext2)));
				sub.put("goodsVolume", number(text(edittext3)));
				// departureDate is the picked date alone. departureTime joins it with the picked
				// time and adds seconds, so "2015-05-03" and "08:05" give "2015-05-03 08:05:00".
				sub.put("departureDate", text(tv1));
				sub.put("departureTime", text(tv1) + " " + text(tv2) + ":00");
				sub.put("startAddr", text(edittext4));
				sub.put("startDetailAddr", text(edittext5));
				sub.put("endAddr", text(edittext6));
				sub.put("endDetailAddr", text(edittext7));
				sub.put("noteInfo", text(edittext8));
				// Whenever radio1 is unchecked the form sends 2.
				sub.put("infoType", radio1.isChecked() ? 1 : 2);
				Utils.getCommonSign(data, Utils.getSession(this), "JSON", System.currentTimeMillis(), sub.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			plist.clear();
			plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
			// Only MSG is encrypted; the session also goes in clear as its own parameter.
			plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));
			Params param = new Params();
			param.setUrl(Utils.URLHead + "shipper/user/goodsadd");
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

	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && msg.obj != null) {
					switch (msg.what) {
					case 0:
						parserJson(msg.obj.toString());
						break;
					default:
						break;
					}
				}
			}
		};
	}

	private void parserJson(String json) {
		cvo = new CommonVO();
		ParserJSON.parserRegisterJson(Utils.getDecrypt(json), cvo);
		// The server message is shown for any "0x0000" result, but the form closes only when msg
		// is "success"; otherwise it stays open for another try.
		if (cvo.getResult() != null && cvo.getResult().equals("0x0000")) {
			Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
			if (cvo.getMsg() != null && cvo.getMsg().equals("success")) {
				sendBroadcast(new Intent(Utils.goodsTag));
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.button) {
			commitDatas();
		} else if (v.getId() == R.id.tv1) {
			// The dialog opens on today's date, not on a date already in tv1.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months count from 0, hence the +1: 3 May 2015 arrives as month 4
					// and is written "2015-05-03".
					tv1.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v.getId() == R.id.tv2) {
			Calendar c = Calendar.getInstance();
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hour, int minute) {
					// The true below selects the 24-hour picker, so hour runs from 0 to 23 and
					// 2:05 pm is written "14:05".
					tv2.setText(String.format("%02d:%02d", hour, minute));
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
		} else if (v.getId() == R.id.edittext4 || v.getId() == R.id.edittext6) {
			// The picker echoes "type" back with addressShowTag, so the answer lands in this field.
			Intent i = new Intent(this, AddressContentActivity.class);
			i.putExtra("type", v.getId() == R.id.edittext4 ? "start" : "end");
			i.putExtra("address", text((EditText) v));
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
			if (intent.getAction().equals(Utils.addressShowTag)) {
				// A broadcast with any other type, or with none, changes nothing.
				if ("start".equals(intent.getStringExtra("type"))) {
					edittext4.setText(intent.getStringExtra("address"));
				} else if ("end".equals(intent.getStringExtra("type"))) {
					edittext6.setText(intent.getStringExtra("address"));
				}
			}
		}
	}
}
