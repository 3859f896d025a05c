/*
 * Runs the forgot-password screen: the user enters a phone number, asks for an SMS code, and
 * submits the code with a new password typed twice. Both requests go through
 * CommonHTTPCommunication with an encrypted MSG field. Their replies come back on handler, keyed
 * by the what value, 0 for the code and 1 for the reset. mHandler runs a once-per-second countdown
 * that keeps the code button disabled between code requests. A successful reset broadcasts the
 * phone number and closes the screen.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class FindPasswordActivity extends Activity implements View.OnClickListener {
	/**
	 * handler receives the replies to both requests; mHandler receives only the countdown ticks
	 * that validateEnable starts.
	 */
	private Handler handler,mHandler;
	/**
	 * Shared by both requests and cleared before each one is filled, so a reset never carries the
	 * code request's pairs.
	 */
	private List<NameValuePair> plist;
	/**
	 * Replaced by a fresh instance in each reply parser, so no result carries over between
	 * responses.
	 */
	private CommonVO cvo;
	private Button left, button, codeButton;
	private EditText edittext1, edittext2, edittext3, edittext4;
	/**
	 * Set by onTextChanged to the whole new text, and read in afterTextChanged, which runs after
	 * it for the same edit.
	 */
	private CharSequence temp;
	private int selectionStart, selectionEnd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
	}

	private void initialComponents() {
		plist = new ArrayList<NameValuePair>();
		cvo = new CommonVO();
	}

	private void initialView() {
		left = (Button)findViewById(R.id.left);
		codeButton = (Button)findViewById(R.id.codeButton);
		button = (Button)findViewById(R.id.button);
		edittext1 = (EditText) findViewById(R.id.edittext1);
		edittext2 = (EditText) findViewById(R.id.edittext2);
		edittext3 = (EditText) findViewById(R.id.edittext3);
		edittext4 = (EditText) findViewById(R.id.edittext4);
	}

	private void initialListener() {
		left.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		button.setOnClickListener(this);
		edittext1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = edittext1.getSelectionStart();
				selectionEnd = edittext1.getSelectionEnd();
				System.out.println(selectionStart+"======"+selectionEnd+"===="+s);
				// the phone number has to begin with a 1
				if(!temp.toString().contains("1") && selectionStart==1){
					edittext1.setText("");
				}
			}
		});
	}

	/**
	 * Only the starting value of the countdown; the ticking value lives in mPositiveCount.
	 */
	private int count = 90;
	
	private void requestValiCode() {
		JSONObject json = new JSONObject();
		try {
			JSONObject object = new JSONObject();
			object.put("userPhone", edittext1.getText().toString());
			object.put("smsType", 2);
			object.put("userType", Utils.userType);
			// The inner object goes in as a string, and Utils.getCommonSign fills json, which is
			// then encrypted into MSG. On a JSONException the stack trace is printed and the
			// request is still sent with whatever json holds.
			Utils.getCommonSign(json, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(json
				.toString())));
		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/dec/sms/validcode");
		param.setRequestType("post");
		param.setList(plist);
		// What 0 matches case 0 in handler, which routes the reply to parserValiCodeJSON.
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	private void validateEnable(){
		// Reset to 90 on every call, so a new countdown always starts from the full value.
		count = 90;
		codeButton.setText(count+"秒");
		codeButton.setEnabled(false);
		mPositiveCount = count;
		// Trace: ticks at 90 down to 2 each decrement and redraw, 89 ticks ending at "1秒". The
		// next tick, one second later, re-enables the button, about 90 seconds in all.
		mHandler.sendEmptyMessageDelayed(1, 1000);
	}
	
	private void parserValiCodeJSON(String json) {
		cvo = new CommonVO();
		String result = Utils.getDecrypt(json);
		ParserJSON.parserValicodeJson(result, cvo);
		// A result other than 0x0000 shows no toast at all. The countdown already started in
		// onClick keeps running either way.
		if (cvo != null && cvo.getResult() != null
				&& cvo.getResult().equals("0x0000")) {
			if (cvo.getMsg() != null && cvo.getMsg().equals("success")) {
				Toast.makeText(this, "验证码已发入您手机，请查收", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this, "获取验证码失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void commitDatas() {
		// Nothing is sent unless checkIsFull passes; it has already shown the reason and moved
		// focus.
		if (!checkIsFull()) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			JSONObject object = new JSONObject();
			object.put("userPhone", edittext1.getText().toString());
			object.put("vCode", edittext2.getText().toString());
			object.put("userPwd", edittext3.getText().toString());
			object.put("userType", Utils.userType);
			object.put("type", 2);
			Utils.getCommonSign(json, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(json.toString())));
		Params param = new Params();
		param.setUrl(Utils.URLHead+"shipper/dec/findpwd");
		param.setRequestType("post");
		param.setList(plist);
		// What 1 routes the reply to parserJson through handler.
		param.setWhat(1);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	private boolean checkIsFull() {
		boolean flag = false;
		if (edittext1.getText().toString().trim().length() <= 0
				|| edittext2.getText().toString().trim().length() <= 0
				|| edittext3.getText().toString().trim().length() <= 0
				|| edittext4.getText().toString().trim().length() <= 0) {
			// Only the first empty field in on-screen order is reported and focused, even when
			// several are empty.
			if (edittext1.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请先输入手机号", Toast.LENGTH_SHORT).show();
				edittext1.requestFocus();
			} else if (edittext2.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请先输入验证码", Toast.LENGTH_SHORT).show();
				edittext2.requestFocus();
			} else if (edittext3.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请先输入新密码", Toast.LENGTH_SHORT).show();
				edittext3.requestFocus();
			} else if (edittext4.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请先输入新密码", Toast.LENGTH_SHORT).show();
				edittext4.requestFocus();
			}
		} else {
			// Only reached when all four fields are non-empty. A 10-digit phone such as 1380000000
			// fails here before the passwords are compared, and equal trimmed passwords are
			// required to return true.
			if (edittext1.getText().toString().trim().length() != 11) {
				Toast.makeText(this, "手机号码填写不正确", Toast.LENGTH_SHORT).show();
				edittext1.requestFocus();
			} else if (!edittext3.getText().toString().trim()
					.equals(edittext4.getText().toString().trim())) {
				Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				edittext4.requestFocus();
			} else {
				flag = true;
			}
		}
		return flag;
	}
	
	private void initialHandler(){
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && msg.obj != null) {
					int what = msg.what;
					String result = msg.obj.toString();
					switch (what) {
					case 0:
						parserValiCodeJSON(result);
						break;
					case 1:
						parserJson(result);
						break;
					}
				}
			}
		};
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// At 2 or more the handler counts down and reschedules itself. At 1 or less it
					// stops rescheduling and restores the button, so each validateEnable call
					// yields one chain of messages.
					if (mPositiveCount >= 2) {
						int nWhat = 1;
						mPositiveCount--;
						if(codeButton!=null){
							codeButton.setText(mPositiveCount+"秒");
						}
						mHandler.sendEmptyMessageDelayed(nWhat, 1000);
					} else {
						if(codeButton!=null && !codeButton.isEnabled()){
							codeButton.setEnabled(true);
							// The text colour is only set when re-enabling; disabling in
							// validateEnable leaves the colour unchanged.
							codeButton.setTextColor(getResources().getColor(R.color.blue));
							codeButton.setText("点击获取");
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void parserJson(String json){
		cvo = new CommonVO();
		String result = Utils.getDecrypt(json);
		ParserJSON.parserRegisterJson(result, cvo);
		if (cvo != null && cvo.getResult() != null
				&& cvo.getResult().equals("0x0000")) {
			if(cvo.getMsg()!=null && cvo.getMsg().equals("success")){
				// The trimmed phone number goes out as the "name" extra before finish(), so
				// listeners for Utils.registerTag get it even though this screen closes.
				Intent i = new Intent(Utils.registerTag);
				i.putExtra("name", edittext1.getText().toString().trim());
				sendBroadcast(i);
				Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}else{
			// Any result other than 0x0000, including a missing one, shows this generic
			// network-failure toast, while a 0x0000 result always shows the server's message.
			Toast.makeText(this, "由于网络原因，操作失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		}else if(v.getId() == R.id.codeButton){
			// Exactly 11 trimmed characters are needed. The countdown starts before the request is
			// sent, so the button is locked even if the request later fails.
			if (edittext1.getText().toString().trim().length() == 11) {
				validateEnable();
				requestValiCode();
			} else {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (v.getId() == R.id.button) {
			commitDatas();
		}
	}

	/**
	 * Seconds left in the current countdown, set by validateEnable and lowered by mHandler.
	 */
	private int mPositiveCount;
}
