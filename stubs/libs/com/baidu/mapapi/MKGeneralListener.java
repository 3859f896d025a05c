/*
 * Stand-in for the Baidu Map SDK 2.x (com.baidu.mapapi.MKGeneralListener), which no registry serves.
 * It holds only the members that the app calls.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
