/*
 * Tracks one carrier on a Baidu map by asking for its position every five seconds and drawing a
 * marker with a popup at each reply. A Timer thread calls requestSideDatas, which publishes a JSON
 * request through MyService with the activity's handler; the handler receives a SocketVO on the
 * main thread and hands it to parserJson, which centres the map on the first reply and redraws the
 * marker on each one. The device's own location is read once by a Baidu LocationClient listener
 * and then the listener is removed. Lifecycle callbacks are forwarded to the MapView, and
 * onDestroy stops the location client and cancels the timer.
 */
package wh.joseph.wlbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.service.MyService;
import wh.joseph.wlbs.utils.ExampleApplication;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.utils.VolleyTool;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.SocketVO;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class CheckLocationActivity extends Activity implements OnClickListener{
	
	private Button left;

	private MapView mapView;
	
	private double lng,lat;
	
	private Handler handler;
	
	private CommonVO cvo;
	// Latest reply; a marker tap rebuilds its popup from this value, not from the reply that
	// placed the marker.
	private SocketVO svo;
	
	private long carrierId;
	private String name;
	
	private List<NameValuePair> plist;
	private ImageLoader imageLoader;
	
	boolean locationTag;
	
	private MapController mapController;
	MKMapViewListener mMapListener = null;
	
	LocationData locData = null;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	locationOverlay myLocationOverlay = null;
	private PopupOverlay pop = null;
	private View mPopView;
	private String _latlng;
	
	// Counts only up to one, marking that the camera has already been centred.
	private int replyCount = 0;
	
	private Drawable mark;
	private OverlayTest itemOverlay;
	private Timer timer;
	private TimerTask timerTask = new TimerTask(){

		@Override
		public void run() {
			requestSideDatas();
		}
		
	};
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the map manager is set up before the layout's MapView is
		// created; it is skipped when Utils.app is already set.
		initialMapKey();
		setContentView(R.layout.activity_checklocation);
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		initialMap();
	}
	
	private void initialMapKey(){
		if(Utils.app == null){
			Utils.app = (ExampleApplication) this.getApplication();
			if (Utils.app.mBMapManager == null) {
			Utils.app.mBMapManager = new BMapManager(getApplicationContext());
			Utils.app.mBMapManager.init(new ExampleApplication.MyGeneralListener());
			}
		}
	}
	
	private void initialMap(){
		mapController = mapView.getController();
		mapView.setTraffic(false);
		mapController.setZoom(15);
		mapView.setBuiltInZoomControls(false);
		
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is the Baidu latitude/longitude system, matching the GeoPoints built from
		// replies.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		myLocationOverlay = new locationOverlay(mapView);
		myLocationOverlay.setData(locData);
		myLocationOverlay.enableCompass();
		
		// poll the carrier's position every 5 seconds
		timer = new Timer();
		timer.schedule(timerTask, 1000, 5000);
	}
	
	private void initialComponents(){
		cvo = new CommonVO();
		svo = new SocketVO();
		locationTag = false;
		lng = 0;
		lat = 0;
		imageLoader = VolleyTool.getInstance(this).getmImageLoader();
		plist = new ArrayList<NameValuePair>();
		Bundle bundle = this.getIntent().getExtras();
		// Leaves carrierId at 0 when no positive id was passed.
		if(bundle != null && bundle.getLong("id") > 0){
			this.carrierId = bundle.getLong("id");
		}
	}
	
	private void initialView(){
		left = (Button)findViewById(R.id.left);
		mapView = (MapView)findViewById(R.id.mapview);  
	}
	
	private void initialListener(){
		left.setOnClickListener(this);
	}
	
	// Runs on the Timer thread, not the main thread; the reply comes back through handler, so map
	// updates happen on the main thread.
	private void requestSideDatas(){
		JSONObject json = new JSONObject();
		try{
			json.put("carrierId",carrierId);
			json.put("name", name);
			json.put("session", Utils.getSession(this));
			// types 2 marks this as a position query in the published request.
			json.put("types", 2);
		}catch(JSONException e){
			e.printStackTrace();
		}
		MyService.publishDatas(json.toString(),handler);
	}
	
	private void initialHandler(){
		handler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg != null && msg.obj != null){
					// Keeps the reply in svo so later marker taps can rebuild its popup.
					svo = (SocketVO)msg.obj;
					parserJson(svo);
				}
			}
		};
	}
	
	private void parserJson(SocketVO socketvo){
		// Only the first reply moves the camera; later replies move the marker without recentring.
		if(replyCount == 0){
			replyCount = replyCount + 1;
			// GeoPoint takes microdegrees, so a latitude of 30.5 becomes 30500000.
			mapController.animateTo(new GeoPoint(
					(int)(socketvo.getLatitude()* 1E6), 
					(int)(socketvo.getLongitude()* 1E6)));
			myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
			mapView.refresh();
		}
		locationTag = true;
		// Every reply replaces the marker overlay and popup of the one before.
		addView(socketvo);
		mapView.refresh();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			lat = location.getLatitude();
			lng = location.getLongitude();
			// Handles only the first fix: stores it, removes this listener and stops the client if
			// it is running.
			mLocClient.unRegisterLocationListener(myListener);
			if(mLocClient.isStarted()){
				mLocClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}
	
	public class OverlayTest extends ItemizedOverlay<OverlayItem> {

		public OverlayTest(Drawable mark,MapView mapView) {
			super(mark, mapView);
		}

		/**
		 * Tapping the marker replaces any open popup with one built from the latest reply.
		 */
		protected boolean onTap(int index)  {
			OverlayItem item = getItem(index);
			if (pop != null) {
				pop.hidePop();
				pop = null;
			}
			createPop(svo,item.getPoint());
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			super.onTap(pt,mapView);
			// Returns false so taps on empty map space are not consumed by this overlay.
			return false;
		}
	}
	
	private void addView(SocketVO socketvo){
		GeoPoint point = new GeoPoint(
				(int)(socketvo.getLatitude() * 1E6), 
				(int) (socketvo.getLongitude() * 1E6));
		mark = getResources().getDrawable(R.drawable.ic_driver_green);
		OverlayItem item = new OverlayItem(point,"","");
		item.setMarker(mark);
		// Removes the previous marker overlay before adding a new one, so the map shows one
		// marker; on the first call itemOverlay is still null.
		mapView.getOverlays().remove(itemOverlay);
		itemOverlay = new OverlayTest(mark, mapView);
		itemOverlay.addItem(item);
		mapView.getOverlays().add(itemOverlay);
		if (pop != null) {
			pop.hidePop();
			pop = null;
		}
		createPop(socketvo,point);
	}
	
	private void createPop(SocketVO socketvo,GeoPoint point){
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		// "success" shows the name popup, "fail" shows the second layout without text, and a null
		// or other message shows no popup, leaving pop null.
		if(socketvo.getMsg() != null){
			if(socketvo.getMsg().equals("success")){
				mPopView = super.getLayoutInflater().inflate(R.layout.popview1, null);
				TextView name = (TextView)mPopView.findViewById(R.id.name);
				name.setText(socketvo.getName() + ":我在这里！");
				pop = new PopupOverlay(mapView,popListener);
				pop.showPopup(mPopView,point,80);
			}else if(socketvo.getMsg().equals("fail")){
				mPopView = super.getLayoutInflater().inflate(R.layout.popview2, null);
				TextView name = (TextView)mPopView.findViewById(R.id.name);
				pop = new PopupOverlay(mapView,popListener);
				pop.showPopup(mPopView,point,80);
			}
		}
	}
	
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}
		@Override
		protected boolean dispatchTap() {
			// Returning true consumes taps on the own-location overlay.
			return true;
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
		mapView.destroy();
		// Cancelling the task and the timer stops further polling after the activity is gone;
		// purge drops the cancelled task from the timer's queue.
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// The map is hidden and paused while the activity is not in front and shown again on
		// resume.
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns false without reaching the superclass; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
