/*
 * Stand-in for the Baidu Map SDK 2.x engine manager (com.baidu.mapapi.BMapManager), which no registry serves.
 * The map engine is not rebuilt: init only keeps the listener and reports success.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(MKGeneralListener listener) {
		this.listener = listener;
		// Reports success without starting the map engine that the SDK starts.
		return context != null;
	}
}
