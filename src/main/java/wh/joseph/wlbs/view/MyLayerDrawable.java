package wh.joseph.wlbs.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.io.Serializable;

/**
 * Behaves exactly like LayerDrawable, and can be serialized: LayerDrawable itself holds the layers and is not
 * serializable, so the layers (each of them serializable, such as MyBitmapDrawable) are written in their order
 * and read back into a new MyLayerDrawable.
 */
public class MyLayerDrawable extends LayerDrawable implements Serializable {
	private static final long serialVersionUID = -6017745097184186358L;

	public MyLayerDrawable(Drawable[] layers) {
		super(layers);
	}

	private Object writeReplace() {
		Drawable[] layers = new Drawable[getNumberOfLayers()];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = getDrawable(i);
		}
		return new Layers(layers);
	}

	private static class Layers implements Serializable {
		private static final long serialVersionUID = 1L;
		private final Drawable[] layers;

		Layers(Drawable[] layers) {
			this.layers = layers;
		}

		private Object readResolve() {
			return new MyLayerDrawable(layers);
		}
	}
}
