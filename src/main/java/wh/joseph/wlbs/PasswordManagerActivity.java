/*
 * Lets a logged-in user change the password: three fields are checked locally, then the session
 * with old and new passwords is packed into JSON, passed through Utils.getCommonSign and
 * Utils.getEncrypt, and posted to shipper/user/mpd via CommonHTTPCommunication. The reply comes
 * back on the handler with what 0, is decrypted and parsed into a fresh CommonVO, and the screen
 * closes only on a success result.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class PasswordManagerActivity extends Activity implements View.OnClickListener {

	/***
	 * 修改密码相关变量
	 */
	private Handler handler;
	/**
	 * Request parameters, reused for each submit.
	 */
	private List<NameValuePair> plist;
	private EditText edittext1, edittext2, edittext3;
	private Button button, left; // 确定按钮
	/**
	 * Replaced with a new instance for each reply, so no state from an earlier reply carries over.
	 */
	private CommonVO cvo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwordmanager);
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
		left = (Button) findViewById(R.id.left);
		button = (Button) findViewById(R.id.button);
		edittext1 = (EditText) findViewById(R.id.edittext1);
		edittext2 = (EditText) findViewById(R.id.edittext2);
		edittext3 = (EditText) findViewById(R.id.edittext3);

	}

	private void initialListener() {
		left.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	/**
	 * 提交数据
	 */
	private void commitDatas() {

		// Nothing is sent unless checkIsFull passes; it has already shown the toast and moved
		// focus otherwise.
		if (checkIsFull()) {
			JSONObject data = new JSONObject();
			JSONObject sub = new JSONObject();
			try {
				sub.put("session", Utils.getSession(this));
				sub.put("oldPwd", edittext1.getText().toString());
				sub.put("newPwd", edittext2.getText().toString());
				// The timestamp and the serialized sub object go to Utils.getCommonSign together
				// with data, and data is what is encrypted into MSG below.
				Utils.getCommonSign(data, Utils.getSession(this), "JSON", System.currentTimeMillis(), sub.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Cleared first so a second tap does not send the pairs from the first request twice.
			plist.clear();
			plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
			plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data
					.toString())));
			Params param = new Params();
			param.setUrl(Utils.URLHead + "shipper/user/mpd");

			param.setRequestType("post");
			param.setList(plist);
			// What 0 tags the reply so the handler's case 0 routes it to parserJson.
			param.setWhat(0);
			param.setActivity(this);
			param.setHandler(handler);
			param.setShowBusy(true);
			param.setShowExceptionTip(true);
			CommonHTTPCommunication hc = new CommonHTTPCommunication(param);
			hc.startCommonHttpConnect();
		}
	}

	/**
	 * 检查是否填写完整
	 */
	private boolean checkIsFull() {
		boolean isFull = false;
		// Blankness is judged on trimmed text, so a field of only spaces counts as empty.
		if (edittext1.getText().toString().trim().length() > 0
				&& edittext2.getText().toString().trim().length() > 0
				&& edittext3.getText().toString().trim().length() > 0) {
			// The match uses untrimmed text: "abc " and "abc" pass the blank check but fail here,
			// and the user is returned to the confirm field.
			if (edittext2.getText().toString()
					.equals(edittext3.getText().toString())) {
				isFull = true;
			} else {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				edittext3.requestFocus();
			}
		} else {
			// Only the first blank field in order old, new, confirm is reported and focused.
			if (edittext1.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请先输入原密码", Toast.LENGTH_SHORT).show();
				edittext1.requestFocus();
			} else if (edittext2.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请先输入新密码", Toast.LENGTH_SHORT).show();
				edittext2.requestFocus();
			} else if (edittext3.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请先确认密码", Toast.LENGTH_SHORT).show();
				edittext3.requestFocus();
			}
		}
		return isFull;
	}

	private void initialHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages without an obj are ignored; obj's text is the raw reply passed to
				// parserJson.
				if (msg != null && msg.obj != null) {
					int what = msg.what;
					String s = msg.obj.toString();
					switch (what) {
					case 0:
						parserJson(s);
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
		// The reply is decrypted before parsing into the new CommonVO.
		json = Utils.getDecrypt(json);
		ParserJSON.parserRegisterJson(json, cvo);
		if (cvo != null) {
			// A result other than "0x0000" shows nothing and leaves the screen open.
			if (cvo.getResult() != null
					&& cvo.getResult().equals("0x0000")) {
				// With result "0x0000", only a msg of "success" closes the screen; any other msg
				// shows the server message and stays, so the user can retry.
				if (cvo.getMsg() != null && cvo.getMsg().equals("success")) {
					Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		// The left button closes the screen without sending anything.
		if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.button) {

			commitDatas(); // 提交数据

		}

	}

}
