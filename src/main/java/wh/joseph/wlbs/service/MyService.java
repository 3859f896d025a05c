/*
 * Keeps a background TCP session to the server alive and turns what arrives on it into
 * notifications and broadcasts. onCreate loads the saved session and online flag and starts
 * several things: location updates, a connectivity receiver, a reconnect timer and a repeating
 * alarm. Each of these, plus the reconnect and stop broadcasts, leads to connectServer or to the
 * timer's own connect code, but only when a user is logged in (non-empty session and online > 0)
 * and the network is up. The connector, session, preferences and coordinates are static and shared
 * across threads, and heartMessage builds the payload from them. Incoming messages reach handler,
 * which sends each one by type to a notification, to the handler given to publishDatas, or to a
 * forced logout.
 */
package wh.joseph.wlbs.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.apache.http.NameValuePair;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.executor.OrderedThreadPoolExecutor;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.NewsActivity;
import wh.joseph.wlbs.R;
import wh.joseph.wlbs.ShowDownloadActivity;
import wh.joseph.wlbs.database.DBLogic;
import wh.joseph.wlbs.mina.AlarmReceiver;
import wh.joseph.wlbs.mina.CheckConnectionThread;
import wh.joseph.wlbs.mina.ReceiveHandler;
import wh.joseph.wlbs.mina.SocketServiceConnect;
import wh.joseph.wlbs.utils.BreakPointResume;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.SocketVO;

public class MyService extends Service {

	/**
	 * Shared MINA connector. Null means none is built or one was closed on purpose; the reconnect
	 * paths test it and isActive to decide whether to connect again.
	 */
	public static NioSocketConnector connector;
	
	/** TCP session */
	public static IoSession session = null;

	private NotificationManager mNM;

	public static Notification notification;
	
	/**
	 * Shared by every connector the reconnect task builds; the ordered pool keeps one session's
	 * events in sequence while using up to 10 threads.
	 */
	public static ExecutorService filterExecutor = new OrderedThreadPoolExecutor(
			10);
	
	SocketServiceConnect ssc;
	/**
	 * Used as the notification id for every message, so each new notification replaces the
	 * previous one instead of stacking.
	 */
	public static int MessageId = 10000;

	ConnectivityManager manager;
	Timer socketReconnectTimer = new Timer();
	public CheckConnectionThread connectionThread = null;
	private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private CommonVO cvo;
	private SocketVO svo;

	/**
	 * Device id read once in onCreate and sent in every heartbeat.
	 */
	private static String imei;
	/**
	 * Cached copy of the saved session string; most paths reread it from preferences before
	 * checking it, because login and logout change it outside this service.
	 */
	static String userid;
	private static int online;
	public static long userId;
	private List<NameValuePair> plist;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Restarts location updates from scratch: any running client is stopped before a new one is
	 * made, so the repeated calls from onStart do not leave two clients running.
	 */
	private void location(){
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this.getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setPriority(2);//网络优先
        option.setOpenGps(false);//不使用GPS
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(30*1000);//每30秒定位一次
        mLocClient.setLocOption(option);
        if (!mLocClient.isStarted()) {
        	mLocClient.start();
        }
	}
	/**
	 * 初始化
	 */

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first so softwareUpdateHandler exists before anything can post to it.
		initialHandler();
		location();
		plist = new ArrayList<NameValuePair>();
		cvo = new CommonVO();
		// The service counts as offline until the connectivity receiver reports a connection; the
		// reconnect timer will not connect while this is false.
		Utils.netTag=false;

		dblogic = new DBLogic(this);
		// spf is static and is read by heartMessage and the timer task, so it must be set here
		// before either of them runs.
		spf = this.getSharedPreferences("info", Context.MODE_PRIVATE);
		editor = spf.edit();
		userid=spf.getString("session", "");
		online=spf.getInt("online", 0);
		imei = Utils.getImei(this);
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		registerReceiver(mNetworkStateIntentReceiver,
				mNetworkStateChangedFilter);

		receiverHandler = new ReceiverHandler(this);
		
		// The same receiver is registered once per action; the single unregisterReceiver in
		// onDestroy removes both registrations.
		receiverHandler.registerAction(Utils.socketReconnect);
		receiverHandler.registerAction(Utils.socketStop);

		// First run after 10 s, then every 30 s on the timer's own thread, not the main thread.
		socketReconnectTimer.schedule(socketReconnectTask, 10000, 30000);

		Intent intent1 = new Intent(this, AlarmReceiver.class);
		// Request code 0 and the same explicit intent are rebuilt in onDestroy, so the cancel
		// there matches this alarm.
		PendingIntent p_intent = PendingIntent.getBroadcast(this, 0, intent1, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 一分钟后开始，每三分钟广播一次
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 1000 * 60, 1000 * 60 * 3, p_intent);
		
		 mNM = (NotificationManager) this
                 .getSystemService(NOTIFICATION_SERVICE);


			// One Notification object is reused for every message. showNotification overwrites its
			// fields, and messageNotificationAdd raises number after each post, so the count shown
			// goes 1, 2, 3 across messages.
			notification = new Notification(R.drawable.logo,
					"您有新的消息了", System.currentTimeMillis());

			notification.number = 1;

	}
	/**
	 * Stores each fix in the static Utils coordinates. A null fix keeps the previous values; while
	 * both values are 0, heartMessage sends an empty object.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			else {
				Utils.latitude = location.getLatitude();
				Utils.longitude = location.getLongitude();
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	/**
	 * Builds the heartbeat JSON only when both coordinates are non-zero and a saved session
	 * exists; otherwise it returns "{}", which the reconnect task detects and does not send. It
	 * needs onCreate to have set spf. Example: session "abc" at latitude 30.5, longitude 114.3
	 * gives those values plus imei, first 1 and types 1.
	 */
	public static String heartMessage() {
		JSONObject map = new JSONObject();
		try {
			if (Utils.latitude != 0&&Utils.longitude!=0&&!"".equals(spf.getString("session", ""))) {
				userid=spf.getString("session", "");
				map.put("session", userid);
				map.put("longitude", Utils.longitude);
				map.put("latitude", Utils.latitude);
				map.put("imei", imei);
				map.put("first", 1);
				map.put("types", 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = map.toString();
		return json;
	}
	/**
	 * Same payload as heartMessage, except that first is 2.
	 */
	public static String heartMessage1() {
		JSONObject map = new JSONObject();
		try {
			if (Utils.latitude != 0&&Utils.longitude!=0&&!"".equals(spf.getString("session", ""))) {
				userid=spf.getString("session", "");
				map.put("session", userid);
				map.put("longitude", Utils.longitude);
				map.put("latitude", Utils.latitude);
				map.put("imei", imei);
				map.put("first", 2);
				map.put("types", 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = map.toString();
		return json;
	}
	/**
	 * on start
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// Android's default onStartCommand calls onStart, so this runs on every startService. It
		// restarts location updates and connects if there is no active connector and a user is
		// online.
		super.onStart(intent, startId);
		/**
		 * judge TCP connect
		 */
		location();
		online=spf.getInt("online", 0);
		if (connector == null || (connector != null && !connector.isActive())) {
			if(!userid.equals("")&&online>0){
				connectServer();
			}
		}

	}

	/**
	 * on start command
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Asks the system to recreate the service after it is killed; onCreate then rebuilds the
		// timer, receivers and connection.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Tears down what onCreate started. closeConnect runs last and nulls the connector first,
		// so callbacks see an intended disconnect.
		super.onDestroy();
		unregisterReceiver(receiverHandler);
		unregisterReceiver(mNetworkStateIntentReceiver);
		socketReconnectTimer.cancel();
		mLocClient.stop();
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this, 0,
				new Intent(this, AlarmReceiver.class), 0));
		if (connectionThread != null) {
			// Stops the check thread by clearing its loop flag; the thread is not joined.
			connectionThread.isrunning = false;
		}
		closeConnect();
	}

	/**
	 * socket disconnect
	 */
	public static void closeConnect() {
		// A null connector means there is nothing to close.
		NioSocketConnector closing = connector;
		if (closing != null) {
			// 先置空，关闭回调看到连接是有意断开的，就不再重连
			connector = null;
			if (session != null) {
				session.close(true);
				// Blocks until the session has finished closing, and only then disposes the
				// connector's I/O resources.
				session.getCloseFuture().awaitUninterruptibly();
			}
			closing.dispose();
		}
	}
	DBLogic dblogic;
	ReceiverHandler receiverHandler;
	IntentFilter mNetworkStateChangedFilter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);
	Thread downloadSoftwareThread;
	public String softwareurl;
	public String softwareDir;
	BreakPointResume bpr;
	/**
	 * Every 30 s, reconnects when a user is logged in, netTag is set and there is either no
	 * connector or an inactive one; both halves of the condition come down to that.
	 */
	TimerTask socketReconnectTask = new TimerTask() {
		@Override
		public void run() {
			userid=spf.getString("session", "");
			online=spf.getInt("online", 0);
			// 网络广播可能在主线程同时把connector置空，只读一次
			NioSocketConnector current = connector;
			if ((!userid.equals("")&&online>0 && current == null && Utils.netTag)||(!userid.equals("")&&online>0&&current!=null && !current.isActive()
					&& Utils.netTag)) {
				try {
					// A leftover inactive connector and its session are closed and disposed before
					// a fresh one is built.
					if (connector != null) {
						if (session != null) {
							session.close(true);
							session.getCloseFuture().awaitUninterruptibly();
						}
						connector.dispose();
						connector = null;
					}

					connector = new NioSocketConnector();
					connector.setDefaultRemoteAddress(new InetSocketAddress(Utils.socketIP,Utils.PORT));
					connector.getFilterChain().addLast("log", new LoggingFilter());
					connector.getFilterChain().addLast("threadPool",new ExecutorFilter(filterExecutor));
					// addFirst puts the codec ahead of log and threadPool, so the chain runs
					// codec, log, threadPool, and ReceiveHandler gets deserialized objects on pool
					// threads.
					connector.getFilterChain().addFirst(
							"codec",
							new ProtocolCodecFilter(
									new ObjectSerializationCodecFactory()));
					connector.setHandler(new ReceiveHandler(MyService.this));
					ConnectFuture future = null;
					try {
						// Waits up to 30 s for the connect. Timer runs never overlap, so a slow
						// connect delays the next run instead of starting a second connect.
						connector.setConnectTimeoutMillis(30000);
						future = connector.connect(new InetSocketAddress(Utils.socketIP,Utils.PORT));
						future.awaitUninterruptibly();
						// getSession throws if the connect failed; the inner catch logs it, and
						// session keeps its earlier value.
						session = future.getSession();
						if (session != null&&heartMessage()!=null) {
							// Sends the heartbeat only if it has content; "{}" means there are no
							// coordinates or no session yet.
							if (!"".equals(heartMessage())&&!"null".equals(heartMessage())&&!"{}".equals(heartMessage().trim())) {
								session.write(heartMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};


	/**
	 * Runs on the main thread for each connectivity change; EXTRA_NO_CONNECTIVITY false means some
	 * network is up.
	 */
	BroadcastReceiver mNetworkStateIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				boolean noconnection = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				System.out.println("Connect the net  111111~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ noconnection);
				if (noconnection == false) {
					Utils.netTag=true;
					// Connects at once instead of waiting up to 30 s for the timer.
					if ((connector == null)||(connector != null && !connector.isActive())) {
						userid=spf.getString("session", "");
						online=spf.getInt("online", 0);
						if(!userid.equals("")&&online>0){
							connectServer();
						}
					}
				} else {
					Utils.netTag=false;
					// Losing the network closes the socket; a reconnect can only follow once
					// netTag is true again.
					if (connector != null && session != null) {
						closeConnect();
					}
				}
			}
		}
	};
	/**
	 * Created on the service's main thread, so sendEmptyMessage from the download thread makes
	 * startActivity run there. NEW_TASK is required because a Service has no task of its own.
	 */
	public Handler showDownloadDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("softwareDir", softwareDir);
			intent.putExtras(bundle);
			intent.setClass(MyService.this, ShowDownloadActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}
	};

	public static Handler publishHandler;

	/**
	 * Writes the payload to the current session and remembers handler, so replies of types 2 and 5
	 * go to the handler from the most recent call. With no session, nothing is sent and the
	 * previous handler is kept.
	 */
	public static void publishDatas(String contents, Handler handler) {
		System.out.println("==============发送" + contents);
		if (session != null) {
			publishHandler = handler;
			session.write(contents);
		}

	}

	/**
	 * message receive handler
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Ignores null or empty payloads. Otherwise it parses into a fresh CommonVO and
			// SocketVO, so no field carries over from an earlier message.
			if (msg.obj != null && !"".equals(msg.obj.toString())) {
				String message = msg.obj.toString();
				cvo = new CommonVO();
				svo = new SocketVO();
				ParserJSON.parserSocketJson(message,  cvo,  svo);
				try {
					// Types 2 and 5 are passed whole to publishHandler for whoever last called
					// publishDatas.
					if (svo.getTypes() ==2) {

						Message mess = new Message();
						mess.obj = svo;
						publishHandler.sendMessage(mess);

					} else if (svo.getTypes() ==5) {

						Message mess = new Message();
						mess.obj = svo;
						publishHandler.sendMessage(mess);

					} else if (svo.getTypes() == 6) {


					} else if (svo.getTypes() == 412) {
						// Each listed type posts a notification titled Utils.apkName with the
						// message text; any type not listed is ignored.
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());
					} else if (svo.getTypes() == 422) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());
					} else if (svo.getTypes() == 432) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());
					} else if (svo.getTypes() == 512) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());
					} else if (svo.getTypes() == 522) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());
					} else if (svo.getTypes() == 532) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());

					} else if (svo.getTypes() == 542) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());
					} else if (svo.getTypes() == 552) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());
					} else if (svo.getTypes() == 562) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());
					} else if (svo.getTypes() == 572) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());
					} else if (svo.getTypes() == 582) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());
					} else if (svo.getTypes() == 592) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());
					} else if (svo.getTypes() == 5112) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());

					} else if (svo.getTypes() == 5122) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());

					} else if (svo.getTypes() == 5132) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());

					} else if (svo.getTypes() == 5052) {
						showNotification(Utils.apkName, svo.getMsg(),
								svo.getTypes(), svo.getOrderId());
					} else if (svo.getTypes() == 1000) {
						// Clears the saved session so every connect check fails. It then
						// broadcasts loginTag and exitLoginTag, the latter carrying the time
						// formatted as HH:mm, e.g. 14:05.
						Utils.setSession(MyService.this, "");
						Intent i = new Intent(Utils.loginTag);
						sendBroadcast(i);
						Intent ii = new Intent(Utils.exitLoginTag);
						if (svo.getTimes() != null) {
							ii.putExtra("times",
									formatter.format(svo.getTimes()));
						}
						sendBroadcast(ii);
					}
				} 
				catch(Exception e){}
			}
		}

	};
	static SharedPreferences spf;
	private SharedPreferences.Editor editor;

	/**
	 * Rereads the session and online flag and checks for an available active network. It then
	 * hands the heartbeat to a new SocketServiceConnect; exceptions are swallowed so callers on
	 * the main thread keep running.
	 */
	public void connectServer() {
		try {
			userid=spf.getString("session", "");
			online=spf.getInt("online", 0);
			if(!userid.equals("")&&online>0){
				NetworkInfo networkinfo = manager.getActiveNetworkInfo();
				if (networkinfo != null && networkinfo.isAvailable()) {
					ssc = new SocketServiceConnect(MyService.this);
					ssc.commonConnect(heartMessage());
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Static formatter, used here only from handler on the main thread.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

	public static Handler softwareUpdateHandler;
	private void initialHandler() {
		softwareUpdateHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null) {
					String info = (String) msg.obj;
					if (info != null && !info.equals("")
							&& info.indexOf("http://") != -1) {
						if (downloadSoftwareThread == null
								|| !downloadSoftwareThread.isAlive()) {
							softwareurl = info;
							downloadSoftwareThread = new Thread() {
								public void run() {
									File sdDir = new File("/sdcard/");
									// The path handed to the dialog is /sdcard/ plus the URL's
									// last segment, e.g. a URL ending in /app.apk gives
									// /sdcard/app.apk.
									softwareDir = sdDir.getAbsolutePath()
											+ "/"
											+ softwareurl.substring(softwareurl
													.lastIndexOf("/") + 1);
									BreakPointResume bpr = new BreakPointResume();
									bpr.executeDownload(softwareurl);
									// Shows the dialog only when some bytes were downloaded and
									// the local size equals the remote size; a partial or failed
									// download shows nothing.
									if (bpr.localFileSize != 0
											&& (bpr.localFileSize == bpr.remoteFileSize)) {
										showDownloadDialog.sendEmptyMessage(0);
									}
								}
							};
							downloadSoftwareThread.start();
						}

					}
				}
			}
		};
	}

	/**
	 * Does nothing unless a user is online. Every branch puts MessageId as order and orderId into
	 * the extras; type 552 also sets the new-icon flag and broadcasts newiconTag.
	 */
	private void showNotification(String statusInfo, String messageContent,int types,long orderId) {
		userid=spf.getString("session", "");
		online=spf.getInt("online", 0);
		if(!userid.equals("")&&online>0){
			Intent toIntent = new Intent(this, NewsActivity.class);
			
			Bundle bundle=new Bundle();		
			if(types==6){
				
			}else{
				if(types==412){
					bundle.putString("order", MessageId+"");
					bundle.putLong("orderId", orderId);
				}else if(types==422){
					bundle.putString("order", MessageId+"");
					bundle.putLong("orderId", orderId);
				}else if(types==432){
					bundle.putString("order", MessageId+"");
					bundle.putLong("orderId", orderId);
				}else{
					bundle.putString("order", MessageId+"");
					bundle.putLong("orderId", orderId);
					if(types==552){
						Utils.setNewIcon1(MyService.this,true);
						Intent i=new Intent(Utils.newiconTag);
						sendBroadcast(i);
					}
				}
			}
			toIntent.putExtras(bundle);
			toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Fixed request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
			// its extras, so tapping opens NewsActivity with the latest message's orderId.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
					toIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			

				notification.when = System.currentTimeMillis();
				notification.tickerText = statusInfo;
				notification.defaults = 0;
				// Both sound and zd default to true when unset. Both true gives sound and
				// vibration; only one true gives just that one; both false leaves defaults at 0
				// and clears the sound and vibrate fields.
				if (spf.getBoolean("sound", true) && spf.getBoolean("zd", true)) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				if (!spf.getBoolean("sound", true) && !spf.getBoolean("zd", true)) {
					notification.sound = null;
					notification.vibrate = null;
				}

				if (spf.getBoolean("sound", true) && !spf.getBoolean("zd", true)) {

					notification.defaults |= Notification.DEFAULT_SOUND;

				}
				if (!spf.getBoolean("sound", true) && spf.getBoolean("zd", true)) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}

				
				notification.setLatestEventInfo(this, Utils.apkName,
						messageContent, contentIntent);
				notification.contentIntent = contentIntent;
				messageNotificationAdd(MessageId, notification);
			

		}
	}

	public void messageNotificationAdd(int notificationNo, Notification notification) {
		// Posts first and increments afterwards, so number is already one higher for the next
		// post.
		mNM.notify(notificationNo, notification);
		notification.number++;
	}
	/**
	 * Handles the socketReconnect and socketStop broadcasts. Reconnect connects only when no
	 * active connector exists; stop closes any open connection, then connects again if a user is
	 * still online.
	 */
	public class ReceiverHandler extends BroadcastReceiver {
		Context context = null;

		public ReceiverHandler(Context context) {
			this.context = context;
		}

		/**
		 * Each call registers this receiver for one more action through the context given at
		 * construction.
		 */
		public void registerAction(String action) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Utils.socketReconnect)) {
					if (connector == null || !connector.isActive()) {
					userid=spf.getString("session", "");
					online=spf.getInt("online", 0);
					if(!userid.equals("")&&online>0){
						connectServer();
					}
					}
			} else if (intent.getAction().equals(Utils.socketStop)) {
					if (connector != null && session != null) {
						closeConnect();
					}
					userid=spf.getString("session", "");
					online=spf.getInt("online", 0);
					if(!userid.equals("")&&online>0){
						connectServer();
					}
				
			} 
		}
	}
}
