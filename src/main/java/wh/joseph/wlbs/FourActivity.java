/*
 * Shows a home-style screen whose top-right button is labeled and badged from two values kept in
 * Utils, the session string and a new-icon flag. Its other views open guide pages, the carpool
 * publish screen or a dial prompt. onCreate builds the handler, then registers one receiver for
 * three broadcast actions, then looks up views and sets the label and badge, then makes this
 * activity the click listener for every view. The receiver touches badgeview and right, which are
 * set later in onCreate. That works because a receiver registered without its own handler runs on
 * the main thread, after onCreate returns. Login state is read from Utils on each click rather
 * than cached here.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import wh.joseph.wlbs.utils.Utils;

public class FourActivity extends Activity implements View.OnClickListener {
    private Handler handler;

    private Button button1, button2, button3, button4, right;
    /**
     * Badge attached to the right button. BadgeView.toggle flips visibility, so every caller
     * checks isShown first to make toggle act as a plain show or hide.
     */
    private BadgeView badgeview;
    private ReceiverHandler rh;
    private ImageView iv;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four);
        initialHandler();
        initialComponents();
        initialView();
        initialListener();
    }

    private void initialComponents() {
        // The same receiver object is registered three times, once per action, each time with its
        // own one-action filter.
        rh = new ReceiverHandler(this);
        rh.registerAction(Utils.newiconTag);
        rh.registerAction(Utils.newiconTag2);
        rh.registerAction(Utils.loginTag);
    }

    private void initialView() {
        right = (Button) findViewById(R.id.right);
        iv = (ImageView) findViewById(R.id.iv);
        tv = (TextView) findViewById(R.id.tv);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);
        // An empty session string means logged out; any other value is treated as a logged-in
        // session.
        if (!Utils.getSession(this).equals("")) {
            right.setText("订单");
        } else {
            right.setText("登录");
        }
        badgeview = new BadgeView(this, right);
        badgeview.setBackgroundResource(R.drawable.prompt);
        badgeview.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        // Brings the badge in line with the stored flag: flag true and badge hidden toggles it on,
        // flag true and badge already shown does nothing, and the false case mirrors this.
        if (Utils.getNewIcon(this)) {
            if (!badgeview.isShown())
                badgeview.toggle();
        } else {
            if (badgeview.isShown())
                badgeview.toggle();
        }
    }

    private void initialListener() {
        right.setOnClickListener(this);
        iv.setOnClickListener(this);
        tv.setOnClickListener(this);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
    }

    private void initialHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    if (msg.obj != null) {
                        int what = msg.what;

                        switch (what) {

                            default:
                                break;
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The iv and tv views both open XieyiActivity, differing only in
        // the title extra and the url extra taken from Utils.
        if (v.getId() == R.id.iv) {
            Intent i = new Intent(this, XieyiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "1分钟玩转特价拼车");
            bundle.putString("url", Utils.carpoolGuide);
            i.putExtras(bundle);
            startActivity(i);
        } else if (v.getId() == R.id.tv) {
            Intent i = new Intent(this, XieyiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "价格");
            bundle.putString("url", Utils.prices);
            i.putExtras(bundle);
            startActivity(i);
        } else if (v.getId() == R.id.button1) {
            // Publishing needs a session; without one the user is sent to login instead. button1
            // to button3 differ only in the fixed address string passed as the address extra.
            if (!"".equals(Utils.getSession(this))) {
                Intent i = new Intent(this, CarpoolPublishActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("address", "汉口");
                i.putExtras(bundle);
                startActivity(i);
            } else {
                Utils.toLoginActivity(this);
            }

        } else if (v.getId() == R.id.button2) {
            if (!"".equals(Utils.getSession(this))) {
                Intent i = new Intent(this, CarpoolPublishActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("address", "汉阳");
                i.putExtras(bundle);
                startActivity(i);
            } else {
                Utils.toLoginActivity(this);
            }

        } else if (v.getId() == R.id.button3) {
            if (!"".equals(Utils.getSession(this))) {
                Intent i = new Intent(this, CarpoolPublishActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("address", "武昌");
                i.putExtras(bundle);
                startActivity(i);
            } else {
                Utils.toLoginActivity(this);
            }

        } else if (v.getId() == R.id.right) {
            if (!"".equals(Utils.getSession(this))) {
                // Clear the new-order badge before opening the order list
                Utils.setNewIcon(FourActivity.this, false);
                // Only hide if shown, since toggle on a hidden badge would show it.
                if (badgeview.isShown())
                    badgeview.toggle();
                // Tell other listeners the badge was cleared. Of the badge actions, this screen listens
                // only for newiconTag and newiconTag2, so it does not receive its own newiconTag1.
                Intent ii = new Intent(Utils.newiconTag1);
                sendBroadcast(ii);
                Intent i = new Intent(this, CarpoolOrderActivity.class);
                startActivity(i);
            } else {
                Utils.toLoginActivity(this);
            }
        } else if (v.getId() == R.id.button4) {
            // Asks before dialing. ACTION_CALL starts the call straight away instead of opening
            // the dialer, and Android only allows it when the app holds the CALL_PHONE permission.
            new AlertDialog.Builder(FourActivity.this)
                    .setTitle("执行操作")
                    .setMessage("拨打客服电话-" + Utils.TEL)
                    .setPositiveButton("拨打",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    Uri uri = Uri.parse("tel:" + Utils.TEL);
                                    Intent it = new Intent(Intent.ACTION_CALL,
                                            uri);
                                    startActivity(it);
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                // Cancel needs no code, because AlertDialog buttons dismiss the
                                // dialog by default.
                                @Override
                                public void onClick(DialogInterface arg0,
                                        int arg1) {

                                }
                            }).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the exit timestamp shared through Utils each time this screen leaves the
        // foreground.
        Utils.mExitTime = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed on this screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Every key other than back keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One call is enough: unregisterReceiver removes the receiver from all filters it was
        // registered with, here the three from initialComponents.
        unregisterReceiver(rh);
    }

    /**
     * Inner, not static, so onReceive can reach the activity's badgeview and right fields.
     */
    private class ReceiverHandler extends BroadcastReceiver {
        /**
         * The activity that registers this receiver; onReceive itself uses FourActivity.this
         * instead.
         */
        Context context = null;

        public ReceiverHandler(Context context) {
            this.context = context;
        }

        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            context.registerReceiver(this, filter);
        }

        public void onReceive(Context context, Intent intent) {
            // newiconTag and newiconTag2 get the same handling: re-read the stored new-icon flag
            // and show or hide the badge to match, the same rule initialView applies.
            if (intent.getAction().equals(Utils.newiconTag)) {
                if (Utils.getNewIcon(FourActivity.this)) {
                    if (!badgeview.isShown())
                        badgeview.toggle();
                } else {
                    if (badgeview.isShown())
                        badgeview.toggle();
                }
            } else if (intent.getAction().equals(Utils.newiconTag2)) {
                if (Utils.getNewIcon(FourActivity.this)) {
                    if (!badgeview.isShown())
                        badgeview.toggle();
                } else {
                    if (badgeview.isShown())
                        badgeview.toggle();
                }
            } else if (intent.getAction().equals(Utils.loginTag)) {
                // A login broadcast relabels the right button from the session now stored in
                // Utils; the badge is left as it is.
                if (!"".equals(Utils.getSession(FourActivity.this))) {
                    right.setText("订单");
                } else {
                    right.setText("注册登录");
                }
            }
        }
    }
}
