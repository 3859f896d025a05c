/*
 * Shows the account screen: a login button or the user's name, a count read from Utils.getCount in
 * tv1, and a number fetched from the server in tv2. The screen state follows Utils.getSession,
 * where an empty string means logged out. The number is requested on creation and again when a
 * broadcast reports a login or a collection change. Menu rows open other screens, and most of them
 * first send a logged-out user to login. One BroadcastReceiver, registered for three actions,
 * keeps the screen in step with those changes.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class FiveActivity extends Activity implements View.OnClickListener {
	private Handler handler;
	private Button button;
	private TextView tv1, tv2, name;
	private List<NameValuePair> plist;
	private CommonVO cvo;
	private LinearLayout layout1, layout2, layout3, layout4, layout5, layout6,
			layout7, layout8;
	/**
	 * Registered once per action in initialComponents and unregistered once in onDestroy.
	 * unregisterReceiver removes every filter registered for the receiver.
	 */
	private ReceiverHandler rh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_five);
		initialHandler();
		initialComponents();
		initialView();
		initialListener();

		// Without a session, no request is made and tv2 keeps its layout text.
		if (!"".equals(Utils.getSession(this))) {
			requestDatas(false);
		}
	}

	private void initialComponents() {
		// Broadcasts are delivered on the main thread, so none can reach onReceive before onCreate
		// has finished and the views below are bound.
		rh = new ReceiverHandler(this);
		rh.registerAction(Utils.loginTag);
		rh.registerAction(Utils.countTag);
		rh.registerAction(Utils.collectTag);
		plist = new ArrayList<NameValuePair>();
		cvo = new CommonVO();
	}

	private void initialView() {
		button = (Button) findViewById(R.id.button);
		name = (TextView) findViewById(R.id.name);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout5 = (LinearLayout) findViewById(R.id.layout5);
		layout6 = (LinearLayout) findViewById(R.id.layout6);
		layout7 = (LinearLayout) findViewById(R.id.layout7);
		layout8 = (LinearLayout) findViewById(R.id.layout8);

		if (!"".equals(Utils.getSession(this))) {
			button.setVisibility(View.GONE);
			name.setVisibility(View.VISIBLE);
			name.setText(Utils.getUsername(this));
			// A count of 0 or less leaves tv1 at its layout text rather than showing 0.
			if (Utils.getCount(this) > 0) {
				tv1.setText(String.valueOf(Utils.getCount(this)));
			}
		} else {
			button.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);
		}
	}

	private void initialListener() {
		button.setOnClickListener(this);
		// layout1 gets no listener, so tapping it does nothing.
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		layout7.setOnClickListener(this);
		layout8.setOnClickListener(this);
	}

	private void requestDatas(boolean tag){
		JSONObject json = new JSONObject();
		try {
			JSONObject object = new JSONObject();
			object.put("session", Utils.getSession(this));
			// Only the session goes in the payload. As in the other requests, a JSONException is
			// printed and the request is still sent.
			Utils.getCommonSign(json, Utils.getSession(this), "JSON",
					System.currentTimeMillis(), object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(json.toString())));
		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/user/collect/num");
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		// tag switches the busy indicator and error tip together. Every call in this file passes
		// false, so these refreshes run silently.
		param.setShowBusy(tag);
		param.setShowExceptionTip(tag);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	private void initialHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && msg.obj != null) {
					int what = msg.what;
					String result = msg.obj.toString();
					switch (what) {
					case 0:
						parserJson(result);
						break;
					}
				}
			}
		};
	}

	private void parserJson(String json) {
		cvo = new CommonVO();
		String result = Utils.getDecrypt(json);
		ParserJSON.parserInfoJson(result,cvo);
		if (cvo != null && cvo.getResult() != null
				&& cvo.getResult().equals("0x0000")) {
			// A number of 0 or less blanks tv2 instead of showing it.
			if (cvo.getNumber() > 0) {
				tv2.setText(String.valueOf(cvo.getNumber()));
			} else {
				tv2.setText("");
			}
		}else if(cvo != null && cvo.getResult() != null
				&& cvo.getResult().equals("5x0001")){
			// For this result the stored session is cleared and the logged-out view restored. tv1
			// keeps its text, and any other result changes nothing.
			Utils.setSession(this, "");
			button.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);
			Toast.makeText(this, "您的账户已超时，请重新登录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button) {
			Utils.toLoginActivity(this);
		} else if (v.getId() == R.id.layout2) {
			// The rows for layout2 to layout6 and layout8 open their screen only with a non-empty
			// session, otherwise the login screen.
			if (!Utils.getSession(this).equals("")) {
				Intent i = new Intent(this, PhoneModifyActivity.class);
				startActivity(i);
			} else {
				Utils.toLoginActivity(this);
			}
		} else if (v.getId() == R.id.layout3) {
			if (!Utils.getSession(this).equals("")) {
				Intent i = new Intent(this, PasswordManagerActivity.class);
				startActivity(i);
			} else {
				Utils.toLoginActivity(this);
			}
		} else if (v.getId() == R.id.layout4) {
			if (!Utils.getSession(this).equals("")) {
				Intent i = new Intent(this, AccountDetailsActivity.class);
				startActivity(i);
			} else {
				Utils.toLoginActivity(this);
			}
		} else if (v.getId() == R.id.layout5) {
			if (!Utils.getSession(this).equals("")) {
				Intent i = new Intent(this, NewsActivity.class);
				startActivity(i);
			} else {
				Utils.toLoginActivity(this);
			}
		} else if (v.getId() == R.id.layout6) {
			if (!Utils.getSession(this).equals("")) {
				Intent i = new Intent(this, CollectActivity.class);
				startActivity(i);
			} else {
				Utils.toLoginActivity(this);
			}
		} else if (v.getId() == R.id.layout7) {
			// The one row that opens without a session check.
			Intent i = new Intent(this, MoreActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.layout8) {
			if (!Utils.getSession(this).equals("")) {
				Intent i = new Intent(this, AddressManagerActivity.class);
				startActivity(i);
			} else {
				Utils.toLoginActivity(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the activity would stay registered for all three actions after being
		// destroyed.
		unregisterReceiver(rh);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resets the shared Utils.mExitTime to 0 each time this screen leaves the foreground.
		Utils.mExitTime = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false skips super.onKeyDown, so this activity runs no default back
			// handling and reports the key as unhandled.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class ReceiverHandler extends BroadcastReceiver {
		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		/**
		 * Each call makes a new single-action filter and registers this same receiver again,
		 * giving one registration per action.
		 */
		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// On a login broadcast the session is read again rather than trusted from the intent.
			// The same broadcast can therefore switch the screen to either the logged-in or the
			// logged-out view.
			if (intent.getAction().equals(Utils.loginTag)) {
				if (!"".equals(Utils.getSession(FiveActivity.this))) {
					button.setVisibility(View.GONE);
					name.setVisibility(View.VISIBLE);
					name.setText(Utils.getUsername(FiveActivity.this));
					if(Utils.getCount(FiveActivity.this)>0){
						tv1.setText(String.valueOf(Utils.getCount(FiveActivity.this)));
					}else{
						tv1.setText("");
					}
					// Refetches tv2's number for the newly logged-in session.
					requestDatas(false);
				} else {
					button.setVisibility(View.VISIBLE);
					name.setVisibility(View.GONE);
					tv1.setText("");
					tv2.setText("");
				}
			}else if(intent.getAction().equals(Utils.countTag)){
				// Only tv1 is refreshed; tv2 and the login state are left as they are.
				if(Utils.getCount(FiveActivity.this)>0){
					tv1.setText(String.valueOf(Utils.getCount(FiveActivity.this)));
				}else{
					tv1.setText("");
				}
			}else if(intent.getAction().equals(Utils.collectTag)){
				// A collection change only triggers a silent refetch, and the new number arrives
				// through handler and parserJson.
				requestDatas(false);
			}
		}
	}
}
