/*
 * Stand-in for the Baidu Map SDK 2.x MyLocationOverlay (com.baidu.mapapi.map), which no registry serves.
 * On refresh it shows its marker (if one is set) at its LocationData; a click on it calls dispatchTap().
 * In FOLLOWING mode the refresh centres the map on that location.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	public enum LocationMode {
		NORMAL, FOLLOWING
	}

	private LocationData data;
	private Drawable marker;
	private LocationMode mode = LocationMode.NORMAL;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	/**
	 * Does nothing in this stub, where the SDK overlay shows a compass on the map.
	 */
	public void enableCompass() {
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	protected boolean dispatchTap() {
		return false;
	}

	void show(MapView map) {
		if (data == null) {
			return;
		}
		GeoPoint p = new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6));
		if (mode == LocationMode.FOLLOWING) {
			map.getController().animateTo(p);
		}
		if (marker != null) {
			ImageView v = new ImageView(map.getContext());
			v.setImageDrawable(marker);
			v.setTag(data);
			map.pin(v, p, 0, new View.OnClickListener() {
				public void onClick(View view) {
					dispatchTap();
				}
			});
		}
	}
}
