/*
 * Shows a help menu. A back button closes the screen, four rows open XieyiActivity with a fixed
 * title and a URL from Utils, and a fifth row opens ShuoMingActivity. onCreate looks up the views
 * and then makes this activity the single click listener, and onClick picks the target by view id.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import wh.joseph.wlbs.utils.Utils;

public class HelpActivity extends Activity implements View.OnClickListener {
    private Handler handler;

    private Button left;
    /**
     * The five rows are clickable layouts rather than buttons.
     */
    private LinearLayout layout1, layout2, layout3, layout4, layout5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initialHandler();
        initialComponents();
        initialView();
        initialListener();
    }

    private void initialComponents() {

    }

    /**
     * All six views must exist in activity_help, since initialListener calls setOnClickListener on
     * each right after.
     */
    private void initialView() {
        left = (Button) findViewById(R.id.left);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        layout4 = (LinearLayout) findViewById(R.id.layout4);
        layout5 = (LinearLayout) findViewById(R.id.layout5);
    }

    private void initialListener() {
        left.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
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

    /**
     * Each branch except left starts a new screen and leaves this one on the back stack; left
     * finishes it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            finish();
        } else if (v.getId() == R.id.layout1) {
            // Rows 1 to 4 share one pattern: a Bundle with title and url extras for XieyiActivity.
            // Rows 2 and 3 open the same pages as the iv and tv views of FourActivity.
            Intent i = new Intent(this, XieyiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "1分钟玩转物流巴士");
            bundle.putString("url", Utils.busGuide);
            i.putExtras(bundle);
            startActivity(i);
        } else if (v.getId() == R.id.layout2) {
            Intent i = new Intent(this, XieyiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "1分钟玩转特价拼车");
            bundle.putString("url", Utils.carpoolGuide);
            i.putExtras(bundle);
            startActivity(i);
        } else if (v.getId() == R.id.layout3) {
            Intent i = new Intent(this, XieyiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "价格");
            bundle.putString("url", Utils.prices);
            i.putExtras(bundle);
            startActivity(i);
        } else if (v.getId() == R.id.layout4) {
            Intent i = new Intent(this, XieyiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "货主协议");
            bundle.putString("url", Utils.shipperAgreement);
            i.putExtras(bundle);
            startActivity(i);
        } else if (v.getId() == R.id.layout5) {
            // ShuoMingActivity is started with no extras.
            Intent i = new Intent(this, ShuoMingActivity.class);
            startActivity(i);
        }
    }
}
