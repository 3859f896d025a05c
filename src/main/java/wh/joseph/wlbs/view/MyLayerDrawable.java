package wh.joseph.wlbs.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.io.Serializable;

/**
 * Behaves exactly like LayerDrawable; the only addition is the Serializable marker.
 */
public class MyLayerDrawable extends LayerDrawable implements Serializable {
	private static final long serialVersionUID = -6017745097184186358L;

	public MyLayerDrawable(Drawable[] layers) {
		super(layers);
	}
}
