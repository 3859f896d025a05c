/*
 * Checks two ImageUtils round trips. Bytes from bitmapToBytes decode back to a bitmap of the same
 * size. MyBitmapDrawable keeps its bitmap through Java serialization, both alone and inside the
 * LayerDrawable that ImageUtils.Layer builds. copy writes an object to a byte array and reads it
 * back, so each assert sees only what serialization carried.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.LayerDrawable;
import wh.joseph.wlbs.utils.ImageUtils;
import wh.joseph.wlbs.utils.MyBitmapDrawable;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

	@Test
	public void bitmapToBytesGivesTheCompressedPicture() {
		byte[] png = ImageUtils.bitmapToBytes(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "png");
		// Decoding proves the bytes are a readable PNG; width is checked because the 40x30 input
		// gives 40 only if the axes were kept.
		assertEquals(40, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
	}

	@Test
	public void serializedDrawablesKeepTheirPicturesAndLayers() throws Exception {
		MyBitmapDrawable in = new MyBitmapDrawable(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		MyBitmapDrawable read = (MyBitmapDrawable) copy(in);
		assertEquals(30, read.getBitmap().getHeight());
		// The layer holds the 40x30 drawable and then the 20x10 one; after the copy, index 1 must
		// still be the 20x10 one, so both count and order survive.
		LayerDrawable layers = (LayerDrawable) copy(ImageUtils.Layer(in, new MyBitmapDrawable(
				Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888))));
		assertEquals(2, layers.getNumberOfLayers());
		assertEquals(10, ((MyBitmapDrawable) layers.getDrawable(1)).getBitmap().getHeight());
	}

	private static Object copy(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream before taking the bytes flushes its buffered block data, so the array
		// holds the whole object.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
