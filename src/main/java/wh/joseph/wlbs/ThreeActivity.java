/*
 * Hosts two tabs, each running its own activity: tab "first" shows ThreeLeftActivity and tab
 * "second" shows ThreeRightActivity. Each tab's indicator is an inflated view whose background
 * drawable is swapped on every tab change, so the selected tab shows its "1" variant. Two header
 * buttons open the goods publish screen, or the login screen when there is no session, and
 * ShuoMingActivity. onCreate runs handler, component, view and listener setup in that order, so
 * the buttons exist before listeners are attached.
 */
package wh.joseph.wlbs;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import wh.joseph.wlbs.utils.Utils;

public class ThreeActivity extends TabActivity implements View.OnClickListener{
	
	private Button right,right1;
	private Handler handler;
	
	private TabHost tabhost;
	private TabWidget tabwidget;
	/**
	 * Scratch reference to an indicator's inner layout. createTabView and the tab-change loop both
	 * overwrite it, so it carries no meaning between calls.
	 */
	private LinearLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_three);
		
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
	}

	private void initialComponents() {
		
	}

	private void initialView() {
		right = (Button) findViewById(R.id.right);
		right1 = (Button) findViewById(R.id.right1);
		
		tabhost = getTabHost();
		createTab();
		// Assigned only after createTab has added both tabs. The change listener reads this field,
		// and it runs only on later tab switches.
		tabwidget = tabhost.getTabWidget();
	}
	
	
	private void createTab(){
		tabhost.addTab(tabhost.newTabSpec("first").setIndicator(createTabView("货源")).setContent(new Intent(this, ThreeLeftActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("second").setIndicator(createTabView("订单")).setContent(new Intent(this, ThreeRightActivity.class)));
		
		// Attached after both addTab calls, so it does not run for the selection made while the
		// tabs are added. The starting backgrounds come from createTabView instead.
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Walks every indicator: the selected one gets tableft1 or tabright1 by tabId, and
				// the other gets the plain drawable of its side. Example: switching to "second"
				// gives index 1 tabright1 and index 0 tableft.
				for (int i = 0; i < tabwidget.getChildCount(); i++) {
			           View v = tabwidget.getChildAt(i);
			           layout = (LinearLayout) v.findViewById(R.id.layout);
			           if (tabhost.getCurrentTab() == i) {
			        	   if(tabId.equals("first")){
			        		   layout.setBackgroundResource(R.drawable.tableft1);
			        	   }else if(tabId.equals("second")){
			        		   layout.setBackgroundResource(R.drawable.tabright1);
			        	   }
			           } else {
			        	   if(tabId.equals("first")){
			        		   if(i==0){
			        			   layout.setBackgroundResource(R.drawable.tableft1);
			        		   }else if(i==1){
			        			   layout.setBackgroundResource(R.drawable.tabright);
			        		   }
			        	   }else if(tabId.equals("second")){
			        		   if(i==0){
			        			   layout.setBackgroundResource(R.drawable.tableft);
			        		   }else if(i==1){
			        			   layout.setBackgroundResource(R.drawable.tabright1);
			        		   }
			        	   }
			           }
			       }
			}
		});
	}
	
	/**
	 * Inflates tab_indicator1 and sets the label as its text. The label picks a starting look that
	 * shows tab 0 as selected: "货源" gets tableft1 and "订单" gets plain tabright. Any other label
	 * keeps the layout's own background.
	 */
	private View createTabView(String name){
		View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator1,null);
		layout = (LinearLayout) view.findViewById(R.id.layout);
		
		if(name.equals("货源")){
			layout.setBackgroundResource(R.drawable.tableft1);
		}else if(name.equals("订单")){
			layout.setBackgroundResource(R.drawable.tabright);
		}
		
		TextView tv = (TextView) view.findViewById(R.id.tv_tab);
		tv.setText(name);
		return view;
	}
	
	private void initialListener() {
		right.setOnClickListener(this);
		right1.setOnClickListener(this);
	}
	
	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && msg.obj != null) {
					switch (msg.what) {
					default:
						break;
					}
				}
				
			}
		};
	}
	
	public void onClick(View v){
		if(v.getId()==R.id.right){
			String session = Utils.getSession(ThreeActivity.this);
			// An empty session string means the user is not logged in, so the user is sent to
			// login instead of the publish screen.
			if(!"".equals(session)){
				Intent i = new Intent(ThreeActivity.this, GoodsPublishActivity.class);
				startActivity(i);
			}else{
				Utils.toLoginActivity(ThreeActivity.this);
			}
		}else if(v.getId()==R.id.right1){
			Intent i = new Intent(ThreeActivity.this, ShuoMingActivity.class);
			startActivity(i);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clears the shared Utils.mExitTime each time this screen pauses. Both tab children do the
		// same.
		Utils.mExitTime = 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super, so this activity skips its default back
		// handling and reports the key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
