/*
 * Starts MyService when the application process is created, before any activity runs. mBMapManager
 * starts null and is not set here, and MyGeneralListener ignores the error codes it receives.
 */
package wh.joseph.wlbs.utils;

import android.app.Application;
import android.content.Intent;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import wh.joseph.wlbs.service.MyService;

public class ExampleApplication extends Application {

	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		startService(new Intent(this, MyService.class));
	}

	/**
	 * 地图引擎的网络与授权状态回调
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
		}
	}
}
