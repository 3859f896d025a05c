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
import wh.joseph.wlbs.utils.ImageUtils;
import wh.joseph.wlbs.utils.MyBitmapDrawable;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

	@Test
	public void bitmapToBytesGivesTheCompressedPicture() {
		byte[] png = ImageUtils.bitmapToBytes(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "png");
		assertEquals(40, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
	}

	@Test
	public void aSerializedDrawableKeepsItsPicture() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new MyBitmapDrawable(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		}
		MyBitmapDrawable read = (MyBitmapDrawable) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
				.readObject();
		assertEquals(30, read.getBitmap().getHeight());
	}
}
