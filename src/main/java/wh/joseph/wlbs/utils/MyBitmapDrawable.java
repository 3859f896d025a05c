package wh.joseph.wlbs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Fixed serialVersionUID keeps the serialized form stable between builds.
 * The bitmap, held by the parent that is not serializable, is written as PNG bytes and read back into a new drawable.
 */
public class MyBitmapDrawable extends BitmapDrawable implements Serializable {
	private static final long serialVersionUID = -6017745097184186358L;
	private byte[] png;

	public MyBitmapDrawable(FileInputStream fis) {
		super(fis);
	}

	public MyBitmapDrawable(Bitmap b) {
		super(b);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bytes);
		png = bytes.toByteArray();
		out.defaultWriteObject();
	}

	private Object readResolve() {
		return new MyBitmapDrawable(BitmapFactory.decodeByteArray(png, 0, png.length));
	}
}
