/*
 * Logs a user in. It takes a username and password, wraps them with device details into a signed
 * and encrypted request, and posts it through CommonHTTPCommunication. The reply reaches the
 * handler as message what 0, and parserJson decrypts it and parses it into a CommonVO. On success
 * it stores phone, session, username, online state and the remember choice in Utils, broadcasts
 * loginTag and socketStop, and closes. A receiver for registerTag fills in the username field when
 * such a broadcast carries a name extra.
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
import android.widget.CheckBox;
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

public class LoginActivity extends Activity implements View.OnClickListener {
    private Handler handler;
    /**
     * Replaced by a new instance for each reply, so parsed fields never carry over from an earlier
     * attempt.
     */
    private CommonVO cvo;
    /**
     * Form fields for the request, reused and cleared before each send so repeated taps do not
     * pile up entries.
     */
    private List<NameValuePair> plist;

    private Button left, right, button;
    private EditText edittext1, edittext2;
    private CheckBox checkbox;
    private TextView tv;

    private ReceiverHandler rh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialHandler();
        initialComponents();
        initialView();
        initialListener();
    }

    private void initialComponents() {
        plist = new ArrayList<>();
        cvo = new CommonVO();

        rh = new ReceiverHandler(this);
        rh.registerAction(Utils.registerTag);
    }

    private void initialView() {
        left = (Button) findViewById(R.id.left);
        right = (Button) findViewById(R.id.right);
        button = (Button) findViewById(R.id.button);
        edittext1 = (EditText) findViewById(R.id.edittext1);
        edittext2 = (EditText) findViewById(R.id.edittext2);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        tv = (TextView) findViewById(R.id.tv);
        // With remember on, only the saved username is filled back in; the password field stays
        // empty.
        if (Utils.getRemeber(this)) {
            edittext1.setText(Utils.getUsername(this));
            checkbox.setChecked(true);
        }
    }

    private void initialListener() {
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        button.setOnClickListener(this);
        tv.setOnClickListener(this);
    }

    /**
     * Nothing is sent unless checkIsFull passes. The login fields go into the inner object data1.
     * Its string form is handed to Utils.getCommonSign together with the outer object, the current
     * session, the format "JSON" and the time in milliseconds. The outer object is then encrypted
     * and sent.
     */
    private void commitDatas() {
        if (checkIsFull()) {
            JSONObject data = new JSONObject();
            try {
                JSONObject data1 = new JSONObject();
                data1.put("userName", edittext1.getText().toString());
                data1.put("userPwd", edittext2.getText().toString());
                data1.put("imei", Utils.getImei(this));
                data1.put("phoneName", Utils.getModel());
                data1.put("userType", Utils.userType);
                Utils.getCommonSign(data, Utils.getSession(this), "JSON",
                        System.currentTimeMillis(), data1.toString());
            } catch (JSONException e) {
                // On a JSON error only the stack trace is printed, and the request below is still
                // sent with whatever data holds.
                e.printStackTrace();
            }
            plist.clear();
            // Two form fields: session, and MSG, the encrypted string form of the outer object.
            plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
            plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data
                    .toString())));
            Params param = new Params();
            param.setUrl(Utils.URLHead + "shipper/dec/loginck");
            param.setRequestType("post");
            param.setList(plist);
            // The handler's case 0 calls parserJson, so this value ties the reply to it.
            param.setWhat(0);
            param.setActivity(this);
            param.setHandler(handler);
            param.setShowBusy(true);
            param.setShowExceptionTip(true);
            new CommonHTTPCommunication(param).startCommonHttpConnect();
        }
    }

    /**
     * Trims before checking, so spaces alone count as empty. Only one toast is shown: with both
     * fields empty, the username toast appears and focus goes to edittext1.
     */
    private boolean checkIsFull() {
        boolean isFull = false;
        if (edittext1.getText().toString().trim().length() > 0
                && edittext2.getText().toString().trim().length() > 0) {
            isFull = true;
        } else {
            if (edittext1.getText().toString().trim().length() == 0) {
                Toast.makeText(this, "请先输入用户名/手机号", Toast.LENGTH_SHORT)
                        .show();
                edittext1.requestFocus();
            } else if (edittext2.getText().toString().trim().length() == 0) {
                Toast.makeText(this, "请先输入密码", Toast.LENGTH_SHORT).show();
                edittext2.requestFocus();
            }
        }
        return isFull;
    }

    private void initialHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    // Messages without obj are dropped; obj is turned into a string and routed by
                    // what.
                    if (msg.obj != null) {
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
            }
        };
    }

    /**
     * Two checks must pass: result equal to "0x0000", then msg equal to "success". A different
     * result gives a fixed connection-failure toast; the right result with another msg shows the
     * server's message text.
     */
    private void parserJson(String json) {
        cvo = new CommonVO();
        String str = Utils.getDecrypt(json);
        ParserJSON.parserLoginJson(str, cvo);
        if (cvo != null && cvo.getResult() != null
                && cvo.getResult().equals("0x0000")) {
            if (cvo.getMsg() != null && cvo.getMsg().equals("success")) {
                // These values are written before loginTag is broadcast; FourActivity's receiver
                // reads Utils.getSession when that action arrives to relabel its button.
                Utils.setPhone(this, cvo.getUserPhone());
                Utils.setSession(this, cvo.getSession());
                Utils.setUsername(this, cvo.getUserName());
                Utils.setOnline(this, 1);
                // The stored remember flag decides whether initialView prefills the username next
                // time.
                if (checkbox.isChecked()) {
                    Utils.setRemeber(this, true);
                } else {
                    Utils.setRemeber(this, false);
                }
                Intent i = new Intent(Utils.loginTag);
                sendBroadcast(i);
                // A second broadcast, socketStop, follows loginTag before the screen closes.
                Intent ii = new Intent(Utils.socketStop);
                sendBroadcast(ii);
                finish();
            } else {
                Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(this, "服务器故障或网络尚未连接，请稍候尝试登录",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The screens started here leave the login screen open underneath, so its registerTag
        // receiver stays registered while they are shown.
        if (v.getId() == R.id.left) {
            finish();
        } else if (v.getId() == R.id.right) {
            Intent i = new Intent(this, RegisterActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.tv) {
            Intent i = new Intent(this, FindPasswordActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.button) {

            commitDatas();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registerTag receiver; its onReceive writes to edittext1, so it is dropped
        // together with the activity.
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

        /**
         * Only registerTag is handled; a broadcast without a name extra leaves the field
         * untouched.
         */
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Utils.registerTag)) {
                if (intent.getStringExtra("name") != null) {
                    String name = intent.getStringExtra("name");
                    edittext1.setText(name);
                }
            }
        }
    }
}
