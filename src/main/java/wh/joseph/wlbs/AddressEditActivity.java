/*
 * Lets the user type one address and save it to the server, either as a new record or as an update
 * to an existing one. The launching intent decides the mode: a positive "id" extra means update,
 * anything else means insert. The right button, and the "save" choice in the unsaved-changes
 * dialog, run the same length and character checks before sending. Requests go through
 * CommonHTTPCommunication and come back to the handler tagged 0 for insert or 1 for update. On a
 * success reply the screen broadcasts Utils.addressTag and closes.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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

public class AddressEditActivity extends Activity implements View.OnClickListener {
	private Button left, right;
	private EditText edittext;
	private CommonVO cvo;
	/**
	 * Reused for every request and cleared before it is filled, so each request carries exactly
	 * the session and MSG pairs.
	 */
	private List<NameValuePair> plist;
	/**
	 * Receives the replies from CommonHTTPCommunication; msg.what carries the tag set with
	 * param.setWhat.
	 */
	private Handler handler;
	private String address; // 如果是添加操作，那么这里应该为空；如果是编辑操作，这里一定不为空
	private long id; // 编辑操作，值大于0；添加操作，值为0
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressedit);
		initialHandler();
		initialComponents();
		// Must run after initialComponents, because it copies address into the field and address
		// is only set there.
		initialView();
		initialListener();
	}
	
	private void initialComponents() {
		cvo = new CommonVO();
		plist = new ArrayList<NameValuePair>();
		Bundle bundle =  this.getIntent().getExtras();
		// A missing bundle or a missing "address" key both give "", so later equals() calls on
		// address never see null.
		if(bundle != null && bundle.getString("address") != null) {
			address = bundle.getString("address");
		}else {
			address = "";
		}
		// Bundle.getLong returns 0 for a missing key, so a missing id and any id of zero or below
		// both select add mode.
		if(bundle != null && bundle.getLong("id") > 0) {
			id = bundle.getLong("id");
		}else {
			id = 0;
		}
	}
	
	private void initialView() {
		left = (Button)findViewById(R.id.left);
		right = (Button)findViewById(R.id.right);
		edittext = (EditText)findViewById(R.id.edittext);
		edittext.setText(address);
	}
	
	private void initialListener() {
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}
	
	private void addDatas() {
		// 组装数据
		JSONObject data = new JSONObject();
		try {

			JSONObject jo = new JSONObject();
			jo.put("session", Utils.getSession(this));
			jo.put("address", edittext.getText().toString().trim());

			// data starts empty and is handed to Utils.getCommonSign with the session, "JSON", the
			// current time and the payload. Whatever data holds afterwards is what
			// Utils.getEncrypt turns into MSG. On a JSONException the trace is printed and the
			// request is still sent.
			Utils.getCommonSign(data, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(AddressEditActivity.this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));

		// 本地参数
		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/user/addr/insert");
		param.setRequestType("post");
		param.setList(plist);
		// Tag 0 sends the reply to parserAddJson in the handler.
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);

		// 发送请求
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	private void editDatas() {
		// 组装数据
		JSONObject data = new JSONObject();
		try {

			JSONObject jo = new JSONObject();
			jo.put("session", Utils.getSession(this));
			jo.put("id", id);
			jo.put("address", edittext.getText().toString().trim());

			Utils.getCommonSign(data, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(AddressEditActivity.this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));

		// 本地参数
		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/user/addr/update");
		param.setRequestType("post");
		param.setList(plist);
		// Tag 1 sends the reply to parserEditJson; the id in the payload is the one passed in
		// through the intent.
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
				// Replies with no obj are dropped, so no parser runs and the screen stays open.
				if (msg != null && msg.obj != null) {
					int what = msg.what;
					final String json = msg.obj.toString();
					switch (what) {
					case 0:
						parserAddJson(json);
						break;
					case 1:
						parserEditJson(json);
						break;
					default:
						break;
					}
				}

			}
		};
	}
	
	private void parserAddJson(String json) {
		cvo = new CommonVO();
		// The reply is decrypted before parsing, and a fresh CommonVO is filled each time, so
		// nothing is left over from an earlier reply.
		String str = Utils.getDecrypt(json);
		ParserJSON.parserRegisterJson(str, cvo);
		// Only result "0x0000" is acted on. Any other result code shows nothing. With "0x0000" but
		// a msg other than "success", only the server message is toasted and the screen stays
		// open.
		if(cvo != null && cvo.getResult() != null) {
			if(cvo.getResult().equals("0x0000")) {
				if(cvo.getMsg() != null && cvo.getMsg().equals("success")) {
					Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
					// AddressManagerActivity listens for this action and reloads its list when it
					// arrives.
					Intent i = new Intent(Utils.addressTag);
					sendBroadcast(i);
					finish();
				}else {
					Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void parserEditJson(String json) {
		cvo = new CommonVO();
		String str = Utils.getDecrypt(json);
		ParserJSON.parserRegisterJson(str, cvo);
		if(cvo != null && cvo.getResult() != null) {
			if(cvo.getResult().equals("0x0000")) {
				if(cvo.getMsg() != null && cvo.getMsg().equals("success")) {
					Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
					Intent i = new Intent(Utils.addressTag);
					sendBroadcast(i);
					finish();
				}else {
					Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Compares the trimmed text with the starting address. In add mode the start is "", so
			// any non-blank input raises the dialog. If nothing changed, the screen closes without
			// asking.
			if(!address.equals(edittext.getText().toString().trim())){
				new AlertDialog.Builder(AddressEditActivity.this)
				.setTitle("友情提示").setMessage("地址尚未保存")
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The trimmed text must be at least 4 characters. If Utils.checkHanZi
						// returns true the text is sent at once. Otherwise Utils.checkShuZiAndZiMu
						// must return true, or a toast is shown and the field takes focus.
						if(edittext.getText().toString().trim().length() > 3) {
							if(!Utils.checkHanZi(edittext.getText().toString().trim())) {
								if(Utils.checkShuZiAndZiMu(edittext.getText().toString().trim())) {
									if(id > 0) {
										editDatas();
									}else {
										addDatas();
									}
								}else {
									Toast.makeText(AddressEditActivity.this, "地址填写不正确，不能是纯数字或字母", Toast.LENGTH_SHORT).show();
									edittext.requestFocus();
								}
							}else {
								if(id > 0) {
									editDatas();
								}else {
									addDatas();
								}
							}
						}else {
							Toast.makeText(AddressEditActivity.this, "地址填写不正确，4-50个字", Toast.LENGTH_SHORT).show();
						}
					} 
				}).setNegativeButton("不保存",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
			}else {
				finish();
			}
			// The back key is always consumed here. It ends either in the dialog or in finish(),
			// never in the default back handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			if(!address.equals(edittext.getText().toString().trim())){
				new AlertDialog.Builder(AddressEditActivity.this)
				.setTitle("友情提示").setMessage("地址尚未保存")
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(edittext.getText().toString().trim().length() > 3) {
							if(!Utils.checkHanZi(edittext.getText().toString().trim())) {
								if(Utils.checkShuZiAndZiMu(edittext.getText().toString().trim())) {
									if(id > 0) {
										editDatas();
									}else {
										addDatas();
									}
								}else {
									Toast.makeText(AddressEditActivity.this, "地址填写不正确，不能是纯数字或字母", Toast.LENGTH_SHORT).show();
									edittext.requestFocus();
								}
							}else {
								if(id > 0) {
									editDatas();
								}else {
									addDatas();
								}
							}
						}else {
							Toast.makeText(AddressEditActivity.this, "地址填写不正确，4-50个字", Toast.LENGTH_SHORT).show();
						}
					} 
				}).setNegativeButton("不保存",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
			}else {
				finish();
			}
		} else if (v.getId() == R.id.right) {
			// Uses the same checks as the dialog's save button. For example, "ab1" (3 characters)
			// fails the length test before any other check runs.
			if(edittext.getText().toString().trim().length() > 3) {
				if(!Utils.checkHanZi(edittext.getText().toString().trim())) {
					if(Utils.checkShuZiAndZiMu(edittext.getText().toString().trim())) {
						if(id > 0) {
							editDatas();
						}else {
							addDatas();
						}
					}else {
						Toast.makeText(AddressEditActivity.this, "地址填写不正确，不能是纯数字或字母", Toast.LENGTH_SHORT).show();
						edittext.requestFocus();
					}
				}else {
					if(id > 0) {
						editDatas();
					}else {
						addDatas();
					}
				}
			}else {
				Toast.makeText(AddressEditActivity.this, "地址填写不正确，4-50个字", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
