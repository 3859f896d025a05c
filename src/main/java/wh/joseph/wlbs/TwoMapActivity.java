/*
 * Shows a Baidu map that locates the device once, posts that position to the server to fetch
 * nearby carriers, and draws one tappable marker per carrier. Tapping a marker opens a bubble, and
 * tapping the bubble opens the carrier's detail screen. The location listener drives the flow: its
 * first fix stops location updates, stores lat/lng and, unless carriers are already drawn, calls
 * requestSideDatas. The reply arrives through the handler with what 0 and goes to parserListJson.
 * The list field is shared between the parser and marker taps, which find their carrier by the
 * index stored in each marker's title.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ExampleApplication;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.utils.VolleyTool;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.SideVO;

public class TwoMapActivity extends Activity implements View.OnClickListener{
	private Button button,right,addButton,subButton,locButton;
	private MapView mapView;
	private MapController mapController;
	/**
	 * Zoom level; it starts at 14 and onClick changes it only in steps of 2, so it stays even.
	 */
	private int level;
	private Drawable mark;
	/**
	 * Carriers filled by ParserJSON; marker titles hold indexes into this list, so it must not be
	 * reordered while markers are shown.
	 */
	private ArrayList<SideVO>list;
	private Handler handler;
	private CommonVO cvo;
	private SideVO mvo;
	private ImageLoader imageLoader;
	//文字气泡组件
	private View mPopView;
	private PopupOverlay pop;
	/**
	 * Becomes true once a non-empty carrier list has been drawn, and stops later fixes from
	 * requesting the list again.
	 */
	boolean locationTag;
	private double lat,lng;
	private String _latlng;
	//键值列表
	private List<NameValuePair>plist;
	MKMapViewListener mMapListener = null;
	LocationClient mLocClient;
	LocationData locData = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    locationOverlay  myLocationOverlay = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the shared BMapManager exists and is initialised when the
		// layout's MapView is inflated.
		initialMapKey();
		setContentView(R.layout.activity_twomap);
		// The handler comes first, then fields and views; initialMap comes last because it needs
		// mapView from initialView and level from initialComponents.
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		initialMap();
		
		
		
	}
	
	private void initialMapKey(){
		// Only the first activity to run, while Utils.app is still unset, caches the application
		// and creates and initialises the manager; later ones reuse it.
		if(Utils.app==null){
			Utils.app=(ExampleApplication) this.getApplication();
			if (Utils.app.mBMapManager == null) {
				Utils.app.mBMapManager= new BMapManager(getApplicationContext());
				/**
				 * 如果BMapManager没有初始化则初始化BMapManager
				 */
				Utils.app.mBMapManager.init(new ExampleApplication.MyGeneralListener());
			}
		}
	}
	
	private void initialMap(){
		
		
		mapController = mapView.getController();
		//关闭交通图
		mapView.setTraffic(false);
		mapController.setZoom(level);
		//关闭内置缩放控件
		mapView.setBuiltInZoomControls(false);

		//定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		// The overlay reads this shared object; the listener changes its fields in place, so the
		// map needs refresh() before changes show.
		locData = new LocationData();
		//注册定位事件
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll");     //设置坐标类型
		// Asks for a fix every 1000 ms, but the listener stops the client after the first fix, so
		// in practice only one fix is taken.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 定位图层初始化
		myLocationOverlay = new locationOverlay(mapView);
		//设置定位数据
	    myLocationOverlay.setData(locData);
	    myLocationOverlay.enableCompass();
	    myLocationOverlay.setMarker(getResources().getDrawable(R.drawable.ic_driver_wo));
	    //添加定位图层
		mapView.getOverlays().add(myLocationOverlay);
	    //修改定位数据后刷新图层生效
		mapView.refresh();
		
	}
	
	private void initialComponents(){
		level=14;
	    list=new ArrayList<SideVO>();
	    cvo=new CommonVO();
	    mvo=new SideVO();
	    locationTag=false;
	    lat=0.0;
	    lng=0.0;
	    imageLoader=VolleyTool.getInstance(this).getmImageLoader();
	    plist = new ArrayList<NameValuePair>();
	}
	
	private void initialView(){
		right=(Button) findViewById(R.id.right);
		mapView = (MapView) findViewById(R.id.mapview);
		button=(Button) findViewById(R.id.button);
		addButton=(Button) findViewById(R.id.addButton);
		subButton=(Button) findViewById(R.id.subButton);
		locButton=(Button) findViewById(R.id.locButton);
	}
	
	private void initialListener(){
		right.setOnClickListener(this);
		button.setOnClickListener(this);
		addButton.setOnClickListener(this);
		subButton.setOnClickListener(this);
		locButton.setOnClickListener(this);
	}
	
	/**
	 * 获取附近车源信息
	 */
	private void requestSideDatas(){
		//构建结构,添加post键值
		JSONObject data = new JSONObject();
		try {
			
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			// Requesting 65535 rows on page 1 fetches the whole result in a single page.
			data1.put("rows", 65535);
			data1.put("page", 1);
			data1.put("latitude", lat);
			data1.put("longitude", lng);
			// Fills data with the request envelope around data1. If JSON building fails, the
			// exception is only printed and the request is still sent with data as it stands.
			Utils.getCommonUnSign(data, Utils.getSession(this),
					"JSON", System.currentTimeMillis(), data1.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// plist is a field reused for every request, so old pairs are removed first.
		plist.clear();
		plist.add(new BasicNameValuePair("session",
				Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", data.toString()));
		Params param = new Params();
		param.setUrl(Utils.URLHead1+"carrier/show/near/1");
		param.setRequestType("post");
		param.setList(plist);
		// what 0 sends the reply to case 0 in the handler, which calls parserListJson.
		param.setWhat(0);
		param.setActivity(TwoMapActivity.this);
		param.setHandler(handler);
		param.setShowBusy(true);
		param.setShowExceptionTip(true);

		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}
	
	private void initialHandler(){
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A null message or payload is dropped without any toast.
				if (msg != null&&msg.obj!=null) {
					int what = msg.what;
					String json = msg.obj.toString();
					switch (what) {
						case 0:
							parserListJson(json);
							break;
					default:
						break;
					}
				}
			}
			
		};
	}
	
	private void parserListJson(String json){
		try {
			// A fresh CommonVO each time keeps an old result code from being read as the new one.
			cvo=new CommonVO();
			// URL解码
			String str = URLDecoder.decode(json, "utf-8");
			ParserJSON.parserSideListJson(str, cvo,list);
			// Only the code "0x0000" counts as success. A successful empty list draws nothing and
			// leaves locationTag false, so the next fix requests the list again.
			if(cvo!=null&&cvo.getResult()!=null&&cvo.getResult().equals("0x0000")){
				if(list!=null&&list.size()>0){
					locationTag=true;
					// The loop index becomes the marker title, which is how OverlayTest.onTap
					// later finds the carrier.
					for (int i=0;i<list.size();i++){
						addView(list.get(i),i);
					}
					//重绘地图
					mapView.refresh();
				}
			}else {
				Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.right){
			Intent i=new Intent(Utils.twolistTag);
			sendBroadcast(i);
		}else if(v.getId()==R.id.addButton){
			// From 14 the zoom goes 16, 18, 20 and then stays at 20; subButton below goes down to
			// 2 and stays there.
			if(level<20)
				level+=2;
			mapController.setZoom(level);
		}else if(v.getId()==R.id.subButton){
			if(level>2)
				level-=2;
			mapController.setZoom(level);
		}else if(v.getId()==R.id.locButton){
			// The listener is registered again because onReceiveLocation unregisters itself after
			// each fix; the client is started only if it is not already running.
			mLocClient.registerLocationListener(myListener);
			if(!mLocClient.isStarted()){
				mLocClient.start(); 
			}
			
		}else if(v.getId()==R.id.button){
			// An empty session means the user is not logged in, so the user is sent to login
			// instead of publishing.
			if(!"".equals(Utils.getSession(this))){
				Intent i=new Intent(this,GoodsPublishActivity.class);
				startActivity(i);
			}else{
				Utils.toLoginActivity(this);
			}
		}
	}
	
	/**
	 * 添加图层
	 * @param vo
	 * @param i
	 */
	private void addView(SideVO vo,int i){
		// Degrees become integer microdegrees; for example 30.5 × 1e6 gives 30500000, and the cast
		// drops any fraction of a microdegree.
		GeoPoint p1=new GeoPoint( (int)(vo.getLatitude() * 1e6), (int)(vo.getLongitude() * 1e6));//用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6) 
		mark = getResources().getDrawable(R.drawable.ic_driver_green);//得到需要标在地图上的资源
		OverlayItem item = new OverlayItem(p1, "", "");//创建item项
		item.setTitle(i+"");
		item.setMarker(mark);//设置item对应的marker
		// Each carrier gets its own overlay holding one item, so the tap index inside an overlay
		// is always 0. The real list position therefore has to come from the title.
		OverlayTest itemOverlay = new OverlayTest(mark,mapView);//创建一个itemOverlay
		itemOverlay.addItem(item);//在存放标注的图层中增加一个item
		//在mapView中增加内容（overlay） 
        mapView.getOverlays().add(itemOverlay);
		 
	}
	
	/**
	 * 显示车源信息气泡，点击后打开车源详情
	 * @param vo
	 * @param p
	 */
	private void createPop(final SideVO vo,GeoPoint p){
		// 消息响应
		PopupClickListener popListener = new PopupClickListener() {
			
			@Override
			public void onClickedPopup(int index) {
				Intent i=new Intent(TwoMapActivity.this,BusContentActivity.class);
				Bundle bundle=new Bundle();
				bundle.putLong("id", vo.getCarrierId());
				i.putExtras(bundle);
				startActivity(i);
			}
		};
		
		//把xml转换成View
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		TextView name=(TextView) mPopView.findViewById(R.id.name);
		ImageView iv=(ImageView) mPopView.findViewById(R.id.iv);
		TextView address=(TextView) mPopView.findViewById(R.id.address);
		TextView view=(TextView) mPopView.findViewById(R.id.type);
		//标题
		if(vo.getUserName()!=null&&!"null".equals(vo.getUserName())){
			name.setText(vo.getUserName());
		}
		//车辆类型
		if(vo.getCarType()!=null&&!"null".equals(vo.getCarType())){
			address.setText(vo.getCarType());
		}
		//车辆照片
		if(Utils.hasValue(vo.getCarImg())){
			try{
				// The default car drawable is shown while loading and on error, and any exception
				// is swallowed, so the bubble still appears without a photo.
				ImageLoader.ImageListener listener=ImageLoader.getImageListener(iv, R.drawable.moren_cl, R.drawable.moren_cl);
				imageLoader.get(vo.getCarImg(), listener);
			}catch(Exception e){}
		}
		
		// Clicking this bubble calls popListener, which opens BusContentActivity with the carrier
		// id captured in vo.
		pop = new PopupOverlay(mapView,popListener);
		pop.showPopup(mPopView, p, 30);
		
	}
	
	// 定位图层自定义
    public class locationOverlay extends MyLocationOverlay{

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		/**
		 * Reports a tap on the user's own location marker as handled, without any further action.
		 */
		@Override
		protected boolean dispatchTap() {
			return true;
		}
    	
    }
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, and the client keeps running until a real one arrives.
			if (location == null)
				return;
			
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			//保存纬度、经度
			Utils.latitude=location.getLatitude();
			Utils.longitude=location.getLongitude();
			lat=location.getLatitude();
			lng=location.getLongitude();
			//定位一次后停止定位
			mLocClient.unRegisterLocationListener(myListener);
			if(mLocClient.isStarted()){
				mLocClient.stop();
			}
			mapController.animateTo(
					new GeoPoint( (int)(locData.latitude * 1e6), (int)(locData.longitude * 1e6)));
			// Holds the fix as "latitude,longitude" text.
			_latlng=locData.latitude+","+locData.longitude;
            MyLocationOverlay.LocationMode lm=MyLocationOverlay.LocationMode.FOLLOWING;
            myLocationOverlay.setLocationMode(lm);
			//更新图层数据执行刷新后生效
			mapView.refresh();
			// The carrier list is requested only until one non-empty list has been drawn.
			if(!locationTag){
				requestSideDatas();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	public class OverlayTest extends ItemizedOverlay<OverlayItem>{

		public OverlayTest(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}
		/**
		* 在此处理item点击事件
		*/
		@Override
		protected boolean onTap(int i) {
			OverlayItem item = getItem(i);
			// The title string is turned back into a list index; for example, title "3" selects
			// list.get(3).
			mvo=list.get(Integer.parseInt(item.getTitle()));
			//初始化一个pop
			if(pop!=null){
				pop.hidePop();
				pop=null;
			}
			createPop(mvo,item.getPoint());
			return true;
		}
		/**
		* 重写ItemizedOverlay类中的onTap（）方法
		*/
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView){
			// The superclass does the hit test and calls onTap(int) for a marker. Its result is
			// discarded and false is returned, so the tap is reported as not consumed.
			super.onTap(pt,mapView);//点击pop或者marker会自动进行判断
			return false;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the location client if a fix is still pending when the screen is destroyed.
		if (mLocClient.isStarted()){
			mLocClient.stop();
        }
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Hides and pauses the map while the activity is not visible, and resets the shared
		// Utils.mExitTime to 0.
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		Utils.mExitTime=0;
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves map state along with the activity state; onRestoreInstanceState below restores it
		// the same way.
		mapView.onSaveInstanceState(outState);
	}
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mapView.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back returns false without the default handling, so pressing Back does not finish this
    	// activity here.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    	    return false;
    	}else {
    	    return super.onKeyDown(keyCode, event);
    	}
    }
}
