/*
 * Stand-in for the Baidu Map SDK 2.x ItemizedOverlay (com.baidu.mapapi.map), which no registry serves.
 * On refresh each item shows as a marker view in the MapView (tagged with its OverlayItem); a click on it calls
 * onTap(index).
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}

	void show(MapView map) {
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			Item item = items.get(i);
			ImageView v = new ImageView(map.getContext());
			v.setImageDrawable(item.marker != null ? item.marker : marker);
			v.setTag(item);
			map.pin(v, item.getPoint(), 0, new View.OnClickListener() {
				public void onClick(View view) {
					onTap(index);
				}
			});
		}
	}
}
