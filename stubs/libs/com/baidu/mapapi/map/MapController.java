/*
 * Stand-in for the Baidu Map SDK 2.x MapController (com.baidu.mapapi.map), which no registry serves:
 * it keeps the centre and the zoom level of its MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView map;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;

	MapController(MapView map) {
		this.map = map;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		map.requestLayout();
	}

	public void animateTo(GeoPoint point) {
		// This stub jumps to the point at once, where the SDK animates the move.
		center = point;
		map.requestLayout();
	}
}
