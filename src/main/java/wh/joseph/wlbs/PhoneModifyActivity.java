/*
 * Lets the user replace the phone number shown in the header with a new one, confirmed by an SMS
 * code. Tapping the code button with an 11-character number starts a 90-second countdown on
 * mHandler and posts a signed, encrypted request. Its reply comes back to handler with what 0. The
 * submit button checks both fields, then posts the change request, whose reply comes back with
 * what 1. A successful change stores the new number through Utils and closes the screen.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
 * description：变更手机号 =========================
 */
public class PhoneModifyActivity extends Activity implements View.OnClickListener {

	private TextView tv;
	private Button left, codeButton, button;
	private EditText edittext1, edittext2;
	/**
	 * Form parameters for whichever request was sent last; each request clears and refills this
	 * shared list before passing it to Params.
	 */
	private List<NameValuePair> plist;
	private CommonVO cvo;
	private Handler handler, mHandler;
	/**
	 * Starting value of the countdown in seconds; validateEnable resets it to 90 before each run.
	 */
	private int count = 90;
	/**
	 * Seconds left on the code button; only this value changes while the timer runs, dropping by
	 * one on each mHandler tick.
	 */
	private int mPositiveCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonemodify);
		initialHandler();
		initialComponents();
		initialView();
		// initialListener must follow initialView, because it attaches listeners to the views that
		// initialView looks up; run earlier, those fields would still be null.
		initialListener();
	}

	// 初始化对象
	private void initialComponents() {
		plist = new ArrayList<NameValuePair>();
		cvo = new CommonVO();
	}

	// 初始化视图
	private void initialView() {
		left = (Button) findViewById(R.id.left);
		codeButton = (Button) findViewById(R.id.codeButton);
		button = (Button) findViewById(R.id.button);
		tv = (TextView) findViewById(R.id.tv);
		// The current number comes from Utils, and commitDatas later reads this label to send it
		// as userPhone, the old number.
		tv.setText(Utils.getPhone(PhoneModifyActivity.this));
		edittext1 = (EditText) findViewById(R.id.edittext1);
		edittext2 = (EditText) findViewById(R.id.edittext2);
	}

	// 初始化监听器
	private void initialListener() {
		left.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		button.setOnClickListener(this);
		// Clears the field when the text does not start with "1": typing "5" into an empty field
		// or deleting the leading "1" empties it, while "1" is kept.
		edittext1.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the full text after each edit so that afterTextChanged can check its first
				// character.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = edittext1.getSelectionStart();
				selectionEnd = edittext1.getSelectionEnd();
				System.out.println(selectionStart + "======" + selectionEnd
						+ "====" + s);
				// 首位输入不是"1"时清空输入
				if (!temp.toString().startsWith("1") && temp.length() > 0) {
					// The nested change this triggers leaves the field empty, so the check does
					// not fire again.
					edittext1.setText("");
				}
			}
		});
	}

	/**
	 * description: 请求验证码
	 */
	private void requestValiCode() {

		JSONObject value = new JSONObject();
		try {
			JSONObject jo = new JSONObject();
			jo.put("userPhone", edittext1.getText().toString());
			jo.put("smsType", 3);
			jo.put("userType", Utils.userType);
			// getCommonSign builds the signed envelope in value from the inner JSON, the session
			// and the current time; that envelope is then encrypted into the MSG field.
			Utils.getCommonSign(value,
					Utils.getSession(PhoneModifyActivity.this),
					"JSON", System.currentTimeMillis(),
					jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils
				.getSession(PhoneModifyActivity.this)));
		plist.add(new BasicNameValuePair("MSG", Utils
				.getEncrypt(value.toString())));
		Params p = new Params();
		p.setUrl(Utils.URLHead + "shipper/dec/sms/validcode");
		p.setRequestType("post");
		p.setList(plist);
		// what 0 makes handler pass the reply to parserValiCodeJSON.
		p.setWhat(0);
		p.setActivity(PhoneModifyActivity.this);
		p.setHandler(handler);
		p.setShowBusy(true);
		p.setShowExceptionTip(true);
		CommonHTTPCommunication ch = new CommonHTTPCommunication(p);
		ch.startCommonHttpConnect();
	}

	// 验证码的获取和计时
	private void validateEnable() {
		// The button is disabled at once, so repeated taps cannot start a second countdown. Trace:
		// it shows 90, each tick lowers the count through 89 down to 1, and the tick after showing
		// 1 re-enables it, about 90 seconds in all.
		count = 90;
		codeButton.setText(count + "秒");
		codeButton.setEnabled(false);
		mPositiveCount = count;
		mHandler.sendEmptyMessageDelayed(1, 1000);
	}

	// 获取验证码
	private void parserValiCodeJSON(String json) {
		// Only a result of 0x0000 produces a toast; any other result, or a reply the parser leaves
		// without one, shows nothing.
		cvo = new CommonVO();
		json = Utils.getDecrypt(json);
		ParserJSON.parserValicodeJson(json, cvo);
		if (cvo != null && cvo.getResult() != null
				&& cvo.getResult().equals("0x0000")) {
			if (cvo.getMsg() != null && cvo.getMsg().equals("success")) {
				Toast.makeText(PhoneModifyActivity.this, "验证码已发入您手机，请查收",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PhoneModifyActivity.this, "获取验证码失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void commitDatas() {
		if (checkIsFull()) {
			JSONObject values = new JSONObject();
			try {
				JSONObject jo = new JSONObject();
				// The old number is taken from the header label and the new one from edittext1;
				// session is sent both inside the JSON and as a form field.
				jo.put("userPhone", tv.getText().toString());
				jo.put("userNewPhone", edittext1.getText().toString());
				jo.put("vCode", edittext2.getText().toString());
				jo.put("session",
						Utils.getSession(PhoneModifyActivity.this));
				jo.put("userType", Utils.userType);
				jo.put("smsType", 3);
				Utils.getCommonSign(values,
						Utils.getSession(PhoneModifyActivity.this),
						"JSON", System.currentTimeMillis(),
						jo.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			plist.clear();
			plist.add(new BasicNameValuePair("session", Utils
					.getSession(PhoneModifyActivity.this)));
			plist.add(new BasicNameValuePair("MSG", Utils
					.getEncrypt(values.toString())));
			Params p = new Params();
			p.setUrl(Utils.URLHead + "shipper/user/mphone");
			p.setRequestType("post");
			p.setList(plist);
			// what 1 makes handler pass the reply to parserJson.
			p.setWhat(1);
			p.setActivity(PhoneModifyActivity.this);
			p.setHandler(handler);
			p.setShowBusy(true);
			p.setShowExceptionTip(true);
			CommonHTTPCommunication ch = new CommonHTTPCommunication(p);
			ch.startCommonHttpConnect();
		}

	}

	// 判断信息是否完整
	private boolean checkIsFull() {

		// Each failing case shows one toast and moves focus to the field that needs fixing; when
		// both fields are empty, the phone field is reported first.
		boolean isFull = false;

		if (!edittext1.getText().toString().trim().equals("")
				&& !edittext2.getText().toString().trim().equals("")) {
			// Length is checked on trimmed text only when both fields are filled; the text watcher
			// already keeps the first character a 1.
			if (edittext1.getText().toString().trim().length() != 11) {
				Toast.makeText(PhoneModifyActivity.this, "手机号码填写不正确",
						Toast.LENGTH_SHORT).show();
				edittext1.requestFocus();
			} else {
				isFull = true;
			}

		} else if (edittext1.getText().toString().trim().equals("")) {
			Toast.makeText(PhoneModifyActivity.this, "请先输入手机号",
					Toast.LENGTH_SHORT).show();
			edittext1.requestFocus();
		} else if (edittext2.getText().toString().trim().equals("")) {
			Toast.makeText(PhoneModifyActivity.this, "请先输入验证码",
					Toast.LENGTH_SHORT).show();
			edittext2.requestFocus();
		}
		return isFull;
	}

	private void initialHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// A reply with no body is ignored, so neither parser runs for it.
				if (msg != null && msg.obj != null) {
					int what = msg.what;
					String json = msg.obj.toString();
					switch (what) {
					case 0:// 请求验证码
						parserValiCodeJSON(json);
						break;
					case 1:// 变更手机号
						parserJson(json);
						break;
					}
				}
			}
		};

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 发送短消息，通知当前还需要等待的时间
				case 1:
					// 将计数变量自减
					if (mPositiveCount >= 2) {
						mPositiveCount--;
						if (codeButton != null) {
							codeButton.setText(mPositiveCount + "秒");
						}
						mHandler.sendEmptyMessageDelayed(1, 1000);

					} else {
						if (codeButton != null) {
							// The button is restored only if it is still disabled, setting its
							// colour and label back so a new code can be requested.
							if (!codeButton.isEnabled()) {
								codeButton.setEnabled(true);
								codeButton.setTextColor(getResources()
										.getColor(R.color.blue));
								codeButton.setText("点击获取");
							}
						}
					}
					break;
				}
			}
		};
	}

	private void parserJson(String json) {
		cvo = new CommonVO();
		json = Utils.getDecrypt(json);
		// Success on both result and msg shows the server's message, saves the new number locally
		// and closes the screen; any other msg under 0x0000 shows the message and keeps the screen
		// open.
		ParserJSON.parserRegisterJson(json, cvo);
		if (cvo != null && cvo.getResult() != null
				&& cvo.getResult().equals("0x0000")) {
			if (cvo.getMsg() != null && cvo.getMsg().equals("success")) {
				Toast.makeText(PhoneModifyActivity.this, cvo.getMessage(),
						Toast.LENGTH_SHORT).show();
				// The number saved is whatever edittext1 holds when the reply arrives.
				Utils.setPhone(PhoneModifyActivity.this, edittext1.getText()
						.toString());
				finish();
			} else {
				Toast.makeText(PhoneModifyActivity.this, cvo.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes any pending countdown tick so that mHandler does not update the button after the
		// screen is destroyed.
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.codeButton) {
			// A code is requested only for an 11-character trimmed number, and the countdown
			// starts before the request is sent, whatever its outcome.
			if (edittext1.getText().toString().trim().length() == 11) {
				validateEnable();
				requestValiCode();
			} else {
				Toast.makeText(PhoneModifyActivity.this, "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.button) {
			commitDatas();
		}
	}
}
