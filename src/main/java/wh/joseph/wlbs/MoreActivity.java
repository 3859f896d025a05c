/*
 * A settings screen that shows the app version, saves sound and "zd" switches to the "info"
 * preferences, checks the server for a newer version, logs out, opens help and offers to call
 * customer service. onCreate builds the Handler first, so the version request can hand it to
 * CommonHTTPCommunication. The request is posted from checkVersion, and replies come back through
 * that Handler into parserJson. parserJson updates the new-version marker and saves the reply in
 * preferences. initialView reads those same preferences on the next start.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.service.MyService;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Switch;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.VersionVO;

public class MoreActivity extends Activity implements View.OnClickListener {

	private Button left, button;
	private TextView tv;
	private ImageView newiv;
	private LinearLayout layout1, layout2, layout3;
	private Switch switch1, switch2;
	/**
	 * Preferences file "info" holds the keys version, versionurl, isforce, sound and zd, and all
	 * of them are read or written in this class.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Reused for every request and cleared before it is filled, so parameters from an earlier
	 * check are never sent again.
	 */
	private List<NameValuePair> plist;
	private CommonVO cvo;
	private VersionVO vvo;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initialHandler();
		// initialComponents must run before initialView, because initialView reads sp.
		initialComponents();
		initialView();
		initialListener();
	}
	
	/**
	 * 初始化成员变量
	 */
	private void initialComponents() {
		sp = getSharedPreferences("info", MODE_PRIVATE);
		editor = sp.edit();
		plist = new ArrayList<NameValuePair>();
		cvo = new CommonVO();
		vvo = new VersionVO();
	}

	/**
	 * 初始化界面
	 */
	private void initialView() {
		left = (Button) findViewById(R.id.left);
		button = (Button) findViewById(R.id.button);
		tv = (TextView) findViewById(R.id.tv);
		newiv = (ImageView) findViewById(R.id.newiv);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		switch1 = (Switch) findViewById(R.id.switch1);
		switch2 = (Switch) findViewById(R.id.switch2);
		// The stored version defaults to Utils.VERSION, so the marker appears only after a check
		// has saved a version string that differs from it.
		if (!sp.getString("version", Utils.VERSION).equals(Utils.VERSION)) {
			newiv.setVisibility(View.VISIBLE);
		} else {
			newiv.setVisibility(View.GONE);
		}
		// The logout button is offered only when a non-empty session is stored.
		if (!"".equals(Utils.getSession(this))) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
		tv.setText(Utils.VERSION1);
		// Both switches are on when nothing has been stored yet.
		switch1.setChecked(sp.getBoolean("sound", true));
		switch2.setChecked(sp.getBoolean("zd", true));
	}

	/**
	 * 初始化监听器
	 */
	private void initialListener() {
		left.setOnClickListener(this);
		button.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		// Listeners are attached after initialView has called setChecked, so restoring the saved
		// state does not call Utils.setSound or Utils.setZD again.
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Utils.setSound(MoreActivity.this, true);
				} else {
					Utils.setSound(MoreActivity.this, false);
				}
			}
		});
		switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Utils.setZD(MoreActivity.this, true);
				} else {
					Utils.setZD(MoreActivity.this, false);
				}
			}
		});
	}

	/**
	 * 检查新版本
	 */
	private void checkVersion() {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			data1.put("phoneModel", "ANDROID");
			data1.put("phoneVersion", android.os.Build.VERSION.RELEASE);
			// Utils.getCommonUnSign fills the outer object from the inner JSON string. A
			// JSONException is only printed, and the request below is still sent with whatever
			// data holds.
			Utils.getCommonUnSign(data, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		// MSG goes as plain JSON text here, and the reply is URL-decoded in parserJson.
		plist.add(new BasicNameValuePair("MSG", data.toString()));
		Params param = new Params();
		param.setUrl(Utils.URLHead1 + "carrier/set/shipperupdatesoft");
		param.setRequestType("post");
		param.setList(plist);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	/**
	 * 初始化Handler
	 */
	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages without an obj are dropped, and only what 0 reaches parserJson.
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

	/**
	 * 解析Json数据
	 * 
	 * @param json
	 */
	private void parserJson(String json) {
		// Fresh value objects for each reply, so fields from an earlier check cannot carry over.
		cvo = new CommonVO();
		vvo = new VersionVO();
		try {
			String str = URLDecoder.decode(json, "utf-8");
			ParserJSON.parserVersionJson(str, cvo, vvo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the result code "0x0000" counts as success. A success reply with no version does
		// nothing at all.
		if (cvo != null && cvo.getResult() != null
				&& cvo.getResult().equals("0x0000")) {
			if (vvo != null && vvo.getVersion() != null) {
				// The check is an exact string match, so any difference, older or newer, is
				// treated as a new version.
				if (vvo.getVersion().equals(Utils.VERSION)) {
					newiv.setVisibility(View.GONE);
					Toast.makeText(this, "当前就是最新版本", Toast.LENGTH_SHORT).show();
				} else {
					new AlertDialog.Builder(this)
							.setTitle("执行操作")
							.setMessage("有新的版本啦，是否更新？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Toast.makeText(
													MoreActivity.this,
													"正在下载新的版本，请稍后",
													Toast.LENGTH_SHORT).show();
											// The download URL goes to MyService's static handler.
											// If that handler is null, the user sees the toast but
											// nothing is sent.
											Message msg = Message.obtain();
											msg.obj = vvo.getUrl();
											if (MyService.softwareUpdateHandler != null) {
												MyService.softwareUpdateHandler
														.sendMessage(msg);
											}
										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
					// These lines run right after show() returns, without waiting for a choice, so
					// the marker and the stored version, URL and isforce are saved whether the
					// user picks yes or no.
					newiv.setVisibility(View.VISIBLE);
					editor.putString("version", vvo.getVersion());
					editor.putString("versionurl", vvo.getUrl());
					editor.putInt("isforce", vvo.getIsforce());
					editor.commit();
				}
			}
		} else {
			Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提示退出
	 */
	private void exit() {
		new AlertDialog.Builder(this).setTitle("执行操作").setMessage("确定退出吗")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitOk();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	private void exitOk() {
		// Clearing the session and phone and then sending the login and socket-stop broadcasts
		// logs out the rest of the app before the login screen opens.
		Utils.setSession(this, "");
		Utils.setPhone(this, "");
		Intent i = new Intent(Utils.loginTag);
		sendBroadcast(i);
		Intent ii = new Intent(Utils.socketStop);
		sendBroadcast(ii);
		Utils.toLoginActivity(this);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.button) {
			exit();
		} else if (v.getId() == R.id.layout1) {
			checkVersion();
		} else if (v.getId() == R.id.layout2) {
			Intent i = new Intent(this, HelpActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.layout3) {
			new AlertDialog.Builder(this).setTitle("执行操作")
					.setMessage("拨打客服电话-" + Utils.TEL)
					.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL dials at once instead of opening the dialer, which needs
							// the CALL_PHONE permission.
							Uri uri = Uri.parse("tel:" + Utils.TEL);
							Intent it = new Intent(Intent.ACTION_CALL,
									uri);
							startActivity(it);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		}
	}

}
