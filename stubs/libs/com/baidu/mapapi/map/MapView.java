/*
 * Stand-in for the Baidu Map SDK 2.x MapView (com.baidu.mapapi.map), which no registry serves. The map renderer is
 * not rebuilt: a plain ViewGroup that keeps its overlays and, on refresh(), shows their views (item markers, the
 * own-location marker, popups) as children, placed around the controller's centre at a scale of 256 * 2^zoom
 * pixels per 360 degrees.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE6E2D6);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Ignored in this stub, where the SDK map turns its traffic layer on or off.
	 */
	public void setTraffic(boolean traffic) {
	}

	/**
	 * Ignored here, where the SDK map shows or hides its zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void refresh() {
		removeAllViews();
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			o.show(this);
		}
	}

	void pin(View v, GeoPoint point, int yOffset, View.OnClickListener l) {
		v.setOnClickListener(l);
		addView(v, new Pin(point, yOffset));
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	/**
	 * Does nothing here, where the SDK view resumes map rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		double scale = 256 * Math.pow(2, controller.zoom) / 360 / 1E6;
		GeoPoint c = controller.center;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			Pin p = (Pin) v.getLayoutParams();
			int x = (r - l) / 2 + (int) ((p.point.getLongitudeE6() - c.getLongitudeE6()) * scale) - v.getMeasuredWidth() / 2;
			int y = (b - t) / 2 - (int) ((p.point.getLatitudeE6() - c.getLatitudeE6()) * scale) - p.yOffset - v.getMeasuredHeight();
			v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
		}
	}

	static class Pin extends ViewGroup.LayoutParams {
		final GeoPoint point;
		final int yOffset;

		Pin(GeoPoint point, int yOffset) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.point = point;
			this.yOffset = yOffset;
		}
	}
}
