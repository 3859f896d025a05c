package wh.joseph.wlbs.utils;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class ExampleApplication extends Application {

	public BMapManager mBMapManager = null;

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
