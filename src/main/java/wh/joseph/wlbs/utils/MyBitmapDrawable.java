package wh.joseph.wlbs.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;
import java.io.Serializable;

/**
 * Fixed serialVersionUID keeps the serialized form stable between builds.
 */
public class MyBitmapDrawable extends BitmapDrawable implements Serializable {
	private static final long serialVersionUID = -6017745097184186358L;

	public MyBitmapDrawable(FileInputStream fis) {
		super(fis);
	}

	public MyBitmapDrawable(Bitmap b) {
		super(b);
	}
}
