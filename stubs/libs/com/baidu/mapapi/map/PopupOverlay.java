/*
 * Stand-in for the Baidu Map SDK 2.x PopupOverlay (com.baidu.mapapi.map), which no registry serves.
 * showPopup puts the given view on the MapView above the point; a click on it calls onClickedPopup(0). As in the SDK,
 * a map shows one popup at a time: showing one hides the popup shown before it.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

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
		for (Overlay o : new ArrayList<Overlay>(map.getOverlays())) {
			if (o instanceof PopupOverlay) {
				map.getOverlays().remove(o);
			}
		}
		map.getOverlays().add(this);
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
