/*
 * Stand-in for the Baidu Map SDK 2.x PopupOverlay (com.baidu.mapapi.map), which no registry serves.
 * showPopup puts the given view on the MapView above the point; a click on it calls onClickedPopup(0).
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView map;
	private final PopupClickListener listener;
	private View view;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.map = mapView;
		this.listener = listener;
	}

	public void showPopup(View view, GeoPoint point, int yOffset) {
		this.view = view;
		this.point = point;
		this.yOffset = yOffset;
		if (!map.getOverlays().contains(this)) {
			map.getOverlays().add(this);
		}
		map.refresh();
	}

	public void hidePop() {
		map.getOverlays().remove(this);
		map.refresh();
	}

	void show(MapView m) {
		m.pin(view, point, yOffset, new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickedPopup(0);
				}
			}
		});
	}
}
