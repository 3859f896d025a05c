/*
 * Hosts the app's five bottom tabs and coordinates work that spans them: session checks, a badge
 * on the first tab, and app update prompts. On creation it registers one broadcast receiver for
 * several actions, sends a session request, builds the tabs, and starts a version check half a
 * second later. Both server replies come back through one Handler, which routes them by message
 * code to the two parsers. Broadcasts from elsewhere in the app can rebuild the tabs, switch tabs,
 * refresh the badge or force a return to login.
 */
package wh.joseph.wlbs;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.viewbadger.BadgeView;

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
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.VersionVO;

/**
 *  主页面
 */
public class MainActivity extends TabActivity {

	/**
	 * 存储版本信息
	 */
	private SharedPreferences sp;
	/**
	 * Created once from sp in initialComponent; the version parser writes through it, so sp must
	 * be set up before any reply arrives.
	 */
	private SharedPreferences.Editor editor;
	
	/**
	 * 网络连接所用的参数
	 */
	private List<NameValuePair> plist;
	/**
	 * Replaced with a fresh object by each parser, so it only holds the result of the most recent
	 * reply.
	 */
	private CommonVO cvo;
	private VersionVO vvo;
	/**
	 * Reassigned from getTabHost() on every addTab call, so it is null until the first tab is
	 * added.
	 */
	TabHost tabHost;
	
	/**
	 * 广播接收器
	 */
	private ReceiverHandler rh;
	
	/**
	 * 通知图标
	 */
	private BadgeView badgeview;

	/**
	 * Routes replies by msg.what: 0 is the collect/num reply set in requestDatas, and 1 is the
	 * version reply set in checkVersion1. Messages with no payload are dropped before dispatch.
	 */
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if(msg==null||msg.obj==null) return;
    		int what = msg.what;
    		String json = msg.obj.toString();
    		switch (what) {
			case 0:
				parserJson(json);
				break;
			case 1:
				parserVersionJson(json);
				break;
			default:
				break;
			}
    		
    	}
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Must run first: it creates plist and the receiver that requestDatas and setTabs rely on.
		initialComponent();
		requestDatas(false);
		setTabs();
		// Returns at once; the version request is sent from a background thread.
		checkVersion();
		
		
	}
	
	
	private void checkVersion() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Delays the version request by 500 ms. Both requests clear and refill the
					// same plist field.
					Thread.sleep(500);
					checkVersion1();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	/**
	 * 初始化界面组件
	 */
	private void initialComponent() {
		sp = getSharedPreferences("info",MODE_PRIVATE);
		editor = sp.edit();
        
        rh = new ReceiverHandler(MainActivity.this);
        // Registers the same receiver instance once per action, each time with its own
        // single-action filter.
        rh.registerAction(Utils.twolistTag);
        rh.registerAction(Utils.twomapTag);
        rh.registerAction(Utils.fourTag);
        rh.registerAction(Utils.loginTag);
        rh.registerAction(Utils.newiconTag);
        rh.registerAction(Utils.newiconTag1);
        rh.registerAction(Utils.newiconTag2);
        rh.registerAction(Utils.exitLoginTag);
        
        plist = new ArrayList<NameValuePair>();
        cvo = new CommonVO();
	}
	

	/**
	 * 请求首页获取数据
	 */
	private void requestDatas(boolean tag) {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			// Fills data with the signed request envelope. The session is sent twice: once inside
			// the envelope and once as a plain form field.
			Utils.getCommonSign(data, Utils.getSession(this), "JSON",System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		// The envelope is encrypted here, and parserJson decrypts the matching reply. The version
		// request sends its envelope unencrypted.
		plist.add(new BasicNameValuePair("MSG",Utils.getEncrypt(data.toString())));

		Params param = new Params();
		param.setUrl(Utils.URLHead+"shipper/user/collect/num");
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(tag);
		// A true tag shows the busy indicator and error tips; onCreate passes false, so the
		// startup request runs silently.
		param.setShowExceptionTip(tag);

		CommonHTTPCommunication chc = new CommonHTTPCommunication(param);
		chc.startCommonHttpConnect();
	}
	
	/**
	 * 检测版本
	 */
	private void checkVersion1() {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			data1.put("phoneModel", "ANDROID");
			data1.put("phoneVersion", Build.VERSION.RELEASE);
			// Uses the unsigned envelope, unlike requestDatas.
			Utils.getCommonUnSign(data, Utils.getSession(this), "JSON",System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", data.toString()));

		Params param = new Params();
		param.setUrl(Utils.URLHead1+"carrier/set/shipperupdatesoft");
		param.setRequestType("post");
		param.setWhat(1);
		param.setList(plist);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(false);
		param.setShowExceptionTip(false);

		CommonHTTPCommunication chc = new CommonHTTPCommunication(param);
		chc.startCommonHttpConnect();
	}
	
	/**
	 * 检测版本
	 * @param json
	 */
	private void parserVersionJson(String json) {
		cvo = new CommonVO();
		vvo = new VersionVO();
		try {
			// The version reply is URL-decoded, not decrypted. If decoding throws, cvo and vvo
			// stay empty and no dialog is shown.
			String str = URLDecoder.decode(json,"utf-8");
			ParserJSON.parserVersionJson(str,cvo,vvo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if(cvo!=null&&cvo.getResult()!=null&&cvo.getResult().equals("0x0000")){
			// Prompts whenever the server version string differs from Utils.VERSION. This is plain
			// string inequality, so an older server version also triggers a prompt.
			if(vvo!=null&&vvo.getVersion()!=null&&!vvo.getVersion().equals(Utils.VERSION)){
				// An isforce of 1 shows a dialog with only a confirm button, and the back key
				// closes the activity. Any other value shows an optional yes/no dialog.
				if(vvo.getIsforce()==1){
					AlertDialog builder = new AlertDialog.Builder(this).create();
					builder.setTitle("执行操作");
					builder.setMessage( "有新的版本啦，请及时更新！");
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							// Returning false lets the key continue after finish() is called, so
							// the dialog is not kept open by this listener.
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
								finish();
							}	
							return false;
						}
					});
					builder.setButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(MainActivity.this, "正在下载新的版本，请稍后", Toast.LENGTH_SHORT).show();
							Message msg = Message.obtain();
							msg.obj = vvo.getUrl();
							// The download starts only if the service has published its handler.
							// If not, the tap only shows the toast.
							if(MyService.softwareUpdateHandler!=null){
								MyService.softwareUpdateHandler.sendMessage(msg);
							}
						}
					});
					builder.show();
					builder.setCanceledOnTouchOutside(false);
					// The latest version, its URL and its force flag are stored in the "info"
					// preferences once the dialog is shown, whatever the user chooses.
					editor.putString("version", vvo.getVersion());
					editor.putString("versionurl", vvo.getUrl());
					editor.putInt("isforce", vvo.getIsforce());
					editor.commit();
				}else{
					new AlertDialog.Builder(MainActivity.this)
					.setTitle("执行操作")
					.setMessage("有新的版本啦，是否更新？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Toast.makeText(MainActivity.this, "正在下载新的版本，请稍后", Toast.LENGTH_SHORT).show();
									Message msg = Message.obtain();
									msg.obj = vvo.getUrl();
									if(MyService.softwareUpdateHandler!=null){
										MyService.softwareUpdateHandler.sendMessage(msg);
									}
								}
							})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {

										}

									}).show();
					editor.putString("version", vvo.getVersion());
					editor.putString("versionurl", vvo.getUrl());
					editor.putInt("isforce", vvo.getIsforce());
					editor.commit();
				}
				
			}
		}
		
		
	}
	
	/**
	 * 解析获取到的数据
	 * @param json
	 */
	private void parserJson(String json) {		
		cvo = new CommonVO();
		// The reply is decrypted, matching the encryption used in requestDatas.
		String str = Utils.getDecrypt(json);
		ParserJSON.parserInfoJson(str,cvo);
		
		// The result code 5x0001 clears the stored session. Other code here treats an empty
		// session as logged out.
		if(cvo!=null&&cvo.getResult()!=null&&cvo.getResult().equals("5x0001")){
			Utils.setSession(this, "");
		}

	}
	
	/**
	 * 组合tab
	 */
	private void setTabs() {
		addTab("D_TAB", "特价拼车", R.drawable.tab_bot4, FourActivity.class);
		addTab("A_TAB", "物流巴士", R.drawable.tab_bot1, OneActivity.class);
		addTab("B_TAB", "附近车源", R.drawable.tab_bot2, TwoMapActivity.class);
		addTab("C_TAB", "货源与订单", R.drawable.tab_bot3, ThreeActivity.class);
		addTab("E_TAB", "我的", R.drawable.tab_bot5, FiveActivity.class);
		
		// Tab tags are "tab" plus the label id, so C_TAB is matched as "tabC_TAB". Opening that
		// tab without a session sends the user to login.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if(tabId.equals("tabC_TAB")){
					if("".equals(Utils.getSession(MainActivity.this))){
						Utils.toLoginActivity(MainActivity.this);
					}
				}

			}
		});
		
	}
	
	private void addTab(String labelId, String name, int drawableId, Class<?> c) {
		// Tab positions follow call order: D=0, A=1, B=2, C=3, E=4.
		tabHost = getTabHost();
		Intent intent = new Intent(this, c);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);

		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator,getTabWidget(), false);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.iv);
		icon.setImageResource(drawableId);
		TextView tv = (TextView) tabIndicator.findViewById(R.id.tv_tab);
		tv.setText(name);
		
		// Only the D_TAB icon gets a badge, so badgeview is null until that tab has been added.
		if(labelId.equals("D_TAB")){
			badgeview =new BadgeView(this, icon);
			badgeview.setBackgroundResource(R.drawable.prompt);
			badgeview.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			
			// toggle() flips visibility, so the isShown checks keep this step idempotent. The
			// badge shows only when the new-icon flag is set and the session is non-empty.
			if(Utils.getNewIcon(this)&&!Utils.getSession(this).equals("")){
				if(!badgeview.isShown()) badgeview.toggle();
			}else{
				if(badgeview.isShown())  badgeview.toggle();
			}
		}
		
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);

		tabHost.addTab(spec);

	}
	
	/**
	 * Clears and re-adds every tab so the B slot can switch between the list and map activities.
	 * It is called only with those two tags, so B_TAB always exists and index 2 points to it.
	 */
	private void changeTab(String tag) {
		tabHost.clearAllTabs();
		addTab("D_TAB", "特价拼车", R.drawable.tab_bot4, FourActivity.class);
		addTab("A_TAB", "物流巴士", R.drawable.tab_bot1, OneActivity.class);
		if(tag.equals(Utils.twolistTag)){
			addTab("B_TAB", "附近车源", R.drawable.tab_bot2, TwoListActivity.class);
		}else if(tag.equals(Utils.twomapTag)){
			addTab("B_TAB", "附近车源", R.drawable.tab_bot2, TwoMapActivity.class);
		}
		addTab("C_TAB", "货源与订单", R.drawable.tab_bot3, ThreeActivity.class);
		addTab("E_TAB", "我的", R.drawable.tab_bot5, FiveActivity.class);
		tabHost.setCurrentTab(2);
		
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// A single unregister removes every registration made for this receiver instance.
    	unregisterReceiver(rh);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// A first back press stores the time and shows a toast. For example, presses at 10000
			// ms and 11500 ms differ by 1500 ≤ 2000, so the second press finishes the activity.
			if ((System.currentTimeMillis() - Utils.mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				Utils.mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
    
    
    /**
     * Handles the actions registered in initialComponent. Each one rebuilds the tabs, selects a
     * tab, refreshes the D_TAB badge, or handles a forced logout.
     */
    private class ReceiverHandler extends BroadcastReceiver {
		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		public void registerAction(String action) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(action);
			context.registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// getAction() is called on every branch; an intent with no action would throw here.
			if(intent.getAction().equals(Utils.twolistTag)){
				changeTab(Utils.twolistTag);
			}else if(intent.getAction().equals(Utils.twomapTag)){
				changeTab(Utils.twomapTag);
			}else if(intent.getAction().equals(Utils.fourTag)){
				// Index 3 is C_TAB (ThreeActivity) in the order built by setTabs and changeTab.
				tabHost.setCurrentTab(3);
			}else if(intent.getAction().equals(Utils.loginTag)){
				// After a login event, the badge follows the new-icon flag; with no session it is
				// always hidden.
				if(!Utils.getSession(MainActivity.this).equals("")){
					if(Utils.getNewIcon(MainActivity.this)){
						if(!badgeview.isShown()) badgeview.toggle();
					}else{
						if(badgeview.isShown()) badgeview.toggle();
					}
				}else{
					if(badgeview.isShown()) badgeview.toggle();
				}
			}else if(intent.getAction().equals(Utils.newiconTag)){
				if(Utils.getNewIcon(MainActivity.this)&&!Utils.getSession(MainActivity.this).equals("")){
					if(!badgeview.isShown()) badgeview.toggle();
				}else{
					if(badgeview.isShown()) badgeview.toggle();
				}
			}else if(intent.getAction().equals(Utils.newiconTag1)){
				if(Utils.getNewIcon(MainActivity.this)&&!Utils.getSession(MainActivity.this).equals("")){
					if(!badgeview.isShown()) badgeview.toggle();
				}else{
					if(badgeview.isShown()) badgeview.toggle();
				}
			}else if(intent.getAction().equals(Utils.newiconTag2)){
				if(Utils.getNewIcon(MainActivity.this)&&!Utils.getSession(MainActivity.this).equals("")){
					if(!badgeview.isShown()) badgeview.toggle();
				}else{
					if(badgeview.isShown()) badgeview.toggle();
				}
			}else if(intent.getAction().equals(Utils.exitLoginTag)){
				// The "times" extra holds the time of the other login. Without it the user goes
				// straight to login, with no dialog.
				String time = intent.getStringExtra("times");
				if(Utils.hasValue(time)){
					AlertDialog builder = new AlertDialog.Builder(MainActivity.this).create();
					builder.setTitle("下线通知");
					builder.setMessage("您的账号于"+time+"在另一台手机登录，如非本人操作，则可能密码泄露，建议您先修改密码");
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							// Returning true consumes every key, so only the back key (dismiss and
							// go to login) or a button can leave this dialog.
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
								dialog.dismiss();
								Utils.toLoginActivity(MainActivity.this);
							}
							return true;
						}
					});
					builder.setButton("修改密码", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(MainActivity.this,FindPasswordActivity.class);
							startActivity(i);
						}
					});
					builder.setButton2("重新登录",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Utils.toLoginActivity(MainActivity.this);
						}
					});
					builder.show();
					builder.setCanceledOnTouchOutside(false);
				}else{
					Utils.toLoginActivity(MainActivity.this);
				}
			}
		}
	}

}
