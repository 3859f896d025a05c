/*
 * Helpers that scale, decode, encode and store bitmaps. zoomImage and the two file-fitting
 * methods, getImage and resizeBitmap, build scaled copies with a Matrix. The fitting methods first
 * read the image size, then decode with a power-of-two sample size and stretch the result to a
 * target that depends on the display width. savaImage writes a PNG under /sdcard/images/ and
 * records a date through the given editor. getImageDrawable and getImageBitmap read from that same
 * folder, and the byte helpers move data between streams, arrays and bitmaps.
 */
package wh.joseph.wlbs.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import wh.joseph.wlbs.view.MyLayerDrawable;

/**
 * 图片操作工具
 */
public class ImageUtils {

	// Bitmap缩放
	public static Bitmap zoomImage(Bitmap bgimage, int myWidth) {
		Bitmap bitmap = null;
		// 获取图片的宽度
		int width = bgimage.getWidth();
		// 获取图片的高度
		int height = bgimage.getHeight();

		// Keeps the aspect ratio with integer division, e.g. 400x300 at myWidth 200 gives 150; a
		// zero width throws ArithmeticException.
		int newHeight = height * myWidth / width;

		// 创建操作图片的用的matrix对象
		Matrix matrix = new Matrix();

		// 计算宽高缩放率
		float scaleWidth = ((float) myWidth) / width;
		// Equals scaleWidth apart from the truncation in newHeight, so the scale is close to
		// uniform.
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);

		// Filtering is on for smoother scaling; the source bitmap is left untouched and not
		// recycled.
		bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
		return bitmap;
	}

	/**
	 * 把两个图片组合成一个
	 * 
	 * @param inDrawable
	 * @param outDrawable
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Drawable Layer(Drawable inDrawable, Drawable outDrawable) {
		Drawable[] array = new Drawable[2];
		// Array order is fixed here: inDrawable at index 0, outDrawable at index 1.
		array[0] = inDrawable;
		array[1] = outDrawable;
		MyLayerDrawable ld = new MyLayerDrawable(array);
		return ld;
	}

	/***
	 * 得到自适应图片对象
	 * 
	 * @param path
	 *            图片路径
	 */
	@SuppressWarnings("unused")
	public static Bitmap getImage(String path, Activity context) {
		Bitmap resizeBitmap = null;
		int maxSize = 800;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Bounds-only decode: decodeFile returns null and only fills outWidth/outHeight, so
			// the real decode happens later with opts2.
			opts.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			int mWidth = opts.outWidth;
			int mHeight = opts.outHeight;
			int scrWidth = Utils.getDisplayWidth(context) - 80;
			int sWidth = (opts.outWidth > scrWidth) ? scrWidth : opts.outWidth;
			// Height follows the aspect ratio but is then capped at 800, and the later separate
			// x/y scales stretch the image when the cap applies. Example: a 2000x3000 file on a
			// 720-wide display gives sWidth 640, sHeight 960 capped to 800.
			int sHeight = (sWidth * opts.outHeight) / opts.outWidth;
			if (sHeight > maxSize) {
				sHeight = maxSize;
			}
			// 计算采样率，使解码后的图片不超过目标尺寸的两倍
			int scale = 1;
			// Doubles until the decode is within twice the target. Continuing the example, scale 1
			// fails (2000 > 1280) and scale 2 passes (1000 ≤ 1280, 1500 ≤ 1600), so the decode is
			// about 1000x1500 and is scaled by 0.64 x 0.533.
			while (mWidth / scale > sWidth * 2 || mHeight / scale > sHeight * 2) {
				scale *= 2;
			}
			BitmapFactory.Options opts2 = new BitmapFactory.Options();
			opts2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(path, opts2);
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			float scaleWidth = ((float) sWidth) / bmpWidth;
			float scaleHeight = ((float) sHeight) / bmpHeight;
			Matrix mat = new Matrix();
			mat.postScale(scaleWidth, scaleHeight);
			resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
					bmpHeight, mat, false);
			// With both scales at 1, createBitmap can hand back the source itself, so the source
			// is recycled only when a real resize happened.
			if ((scaleWidth != 1) || (scaleHeight != 1)) {
				int _w = bmpWidth == scaleWidth ? bmpWidth : bmpWidth - 1;
				int _h = bmpHeight == scaleHeight ? bmpHeight : bmpHeight - 1;
				bitmap.recycle();
				bitmap = null;
			}
		} catch (Exception e) {

		}
		// Null when anything in the try throws, for example when the file can't be decoded and
		// bitmap is null.
		return resizeBitmap;
	}

	/**
	 * 得到文件byte[]
	 * 
	 * @param file
	 * @return
	 */
	public static byte[] readByteFile(File file) {
		try {
			FileInputStream fis = new FileInputStream(file);
			// Buffer size is taken from the file length at open time, and the file is read one
			// byte at a time into it.
			byte[] aByte = new byte[(int) file.length()];
			int content;
			int j = 0;
			while ((content = fis.read()) != -1) {
				aByte[j] = (byte) content;
				j++;
			}
			System.out.println(file.length() + "&&&" + aByte.length);
			fis.close();
			return aByte;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached on IOException, including a missing file.
		return null;
	}

	/**
	 * Static synchronized, so all saves run one at a time on the class lock.
	 */
	public static synchronized boolean savaImage(Activity context,
			Bitmap bitmap, String fileName, SharedPreferences.Editor editor,
			String date) {
		boolean downTag = false;

		File sdDir = null;
		sdDir = new File("/sdcard/");
		if (!sdDir.exists() || !sdDir.canWrite())
			return false;

		File uadDir = new File(sdDir.getAbsolutePath() + "/images/");
		// The result of mkdir is ignored; the checks below decide whether writing can go on.
		uadDir.mkdir();
		if (!uadDir.exists() || !uadDir.canWrite())
			return false;

		// Saved as "image" + fileName, while getImageDrawable/getImageBitmap add no prefix, so
		// readers must pass the prefixed name.
		File file = new File(uadDir.getAbsolutePath() + "/image" + fileName);
		if (file.exists()) {
			try {
				// Removes any earlier file so createNewFile starts from an empty one.
				file.delete();
			} catch (Exception e) {
			}
		}
		try {
			file.createNewFile();
		} catch (IOException ioexception) {
		}
		if (!file.exists() || !file.canWrite()) {
			Log.e("ImageUtil", "error writing to file");
			return false;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// PNG is lossless and Android ignores the quality value for it. A false return is
			// turned into an exception so the catch below removes the partial file.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos)) {
				throw new IOException("compress failed");
			}
			downTag = true;
			// The date is committed only after compress succeeds.
			editor.putString("updatedate", date);
			editor.commit();
		} catch (Exception ex) {
			// On any failure the file is deleted, false is returned and no date is stored.
			downTag = false;
			try {
				file.delete();
			} catch (Exception e) {
			}
		} finally {
			// Runs on both paths so the stream is always closed.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return downTag;
	}

	/**
	 * 读取BitmapDrawable
	 * 
	 * @param fileName
	 * @param context
	 * @return
	 */
	public static MyBitmapDrawable getImageDrawable(String fileName,
			Activity context) {
		FileInputStream fis = null;
		// Reads the name as given, with no "image" prefix added.
		File file = new File("/sdcard/images/" + fileName);
		if (file.exists()) {
			if (file.canRead()) {
				try {
					fis = new FileInputStream(file);
					// BitmapDrawable decodes the stream in its constructor, so closing it in
					// finally after the return is fine.
					MyBitmapDrawable d = new MyBitmapDrawable(fis);
					return d;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 读取Bitmap
	 * 
	 * @param fileName
	 * @param context
	 * @return
	 */
	public static Bitmap getImageBitmap(String fileName, Activity context) {
		FileInputStream fis = null;
		File file = new File("/sdcard/images/" + fileName);
		if (file.exists()) {
			if (file.canRead()) {
				try {
					fis = new FileInputStream(file);
					// decodeStream returns null for data it can't decode.
					Bitmap d = BitmapFactory.decodeStream(fis);
					return d;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * The caller keeps ownership of the stream; it is read in 128-byte chunks and never closed
	 * here.
	 */
	public static byte[] streamToBytes(InputStream is) {
		if (is != null) {

			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
			} catch (Exception e) {
				// Null is returned both for a null stream and when reading fails.
				return null;
			}

			try {
				byte[] buf = new byte[128];
				int ch = -1;
				int count = 0;
				while ((ch = is.read(buf)) != -1) {
					baos.write(buf, 0, ch);
					count += ch;
				}
				return baos.toByteArray();
			} catch (Exception e) {
			}

		}
		return null;
	}

	public static byte[] inputStreamToBytes(InputStream is) {
		// Unlike streamToBytes, a null stream or failed read returns this 2048-byte zero-filled
		// array instead of null.
		byte[] data = new byte[2048];
		if (is != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[128];
				int ch = -1;
				int count = 0;
				while ((ch = is.read(buf)) != -1) {
					baos.write(buf, 0, ch);
					count += ch;
				}
				data = baos.toByteArray();
			} catch (Exception e) {
			}
		}
		return data;

	}

	/**
	 * byte[] --> Bitmap
	 * 
	 * @param b
	 * @return
	 */
	public static Bitmap bytesToBitmap(byte[] b) {
		// b must be non-null; an empty array gives null, as does data decodeByteArray can't parse.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param bitmap
	 *            需要压缩的图片
	 * @param format
	 *            图片格式(png/jpg/jpeg)
	 * @return
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap, String format) {
		// 取得图片尺寸
		int size = bitmap.getWidth() * bitmap.getHeight() * 4;
		// 定义阵列空间
		ByteArrayOutputStream out = new ByteArrayOutputStream(size);
		byte[] images = null;
		try {
			// A null, empty or unknown format leaves out empty, so an empty array comes back.
			if (format != null && !"".equals(format)) {
				format = format.toLowerCase();
				int quality = 100;
				// 输出质量：先压缩一次，大于50K时降低质量再压
				do {
					// Quality starts at 100 and drops by 10 while the output is over 50 KB, so
					// there are at most 11 passes, ending at quality 0. PNG ignores quality, so a
					// large PNG repeats at the same size.
					if ("png".equals(format)) {
						// 重置ByteArrayOutputStream
						out.reset();
						// 输出图片成指定的格式(png)，再读入out
						bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
						System.out.println(quality + "======"
								+ out.toByteArray().length / 1024 + "======");
						quality -= 10;
					} else if ("jpg".equals(format) || "jpeg".equals(format)) {
						// Reset so each pass replaces the previous output rather than appending to
						// it.
						out.reset();
						// 输出图片成指定的格式(jpg)，再读入out
						bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
						System.out.println(quality + "======"
								+ out.toByteArray().length / 1024 + "======");
						quality -= 10;
					}
				} while (out.toByteArray().length / 1024 > 50 && quality >= 0);
			}
			out.flush();
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still works
			// afterwards.
			out.close();

		} catch (IOException e) {
			// On IOException null is returned.
			return images;
		}
		images = out.toByteArray();
		return images;
	}

	/**
	 * 根据屏幕大小自适应调整大小
	 * 
	 * @param path
	 *            图片路径
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unused")
	public static Bitmap resizeBitmap(String path, Activity context) {
		// Same sizing steps as getImage, but with no catch, so any failure is passed to the
		// caller.
		int maxSize = 800;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		int mWidth = opts.outWidth;
		int mHeight = opts.outHeight;
		int scrWidth = Utils.getDisplayWidth(context) - 80;
		int sWidth = (opts.outWidth > scrWidth) ? scrWidth : opts.outWidth;
		int sHeight = (sWidth * opts.outHeight) / opts.outWidth;
		if (sHeight > maxSize) {
			sHeight = maxSize;
		}
		// 计算采样率，使解码后的图片不超过目标尺寸的两倍
		int scale = 1;
		while (mWidth / scale > sWidth * 2 || mHeight / scale > sHeight * 2) {
			scale *= 2;
		}
		BitmapFactory.Options opts2 = new BitmapFactory.Options();
		opts2.inSampleSize = scale;
		bitmap = BitmapFactory.decodeFile(path, opts2);
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		float scaleWidth = ((float) sWidth) / bmpWidth;
		float scaleHeight = ((float) sHeight) / bmpHeight;
		Matrix mat = new Matrix();
		mat.postScale(scaleWidth, scaleHeight);
		Bitmap resize = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight,
				mat, false);
		if ((scaleWidth != 1) || (scaleHeight != 1)) {
			int _w = bmpWidth == scaleWidth ? bmpWidth : bmpWidth - 1;
			int _h = bmpHeight == scaleHeight ? bmpHeight : bmpHeight - 1;
			bitmap.recycle();
			bitmap = null;
		}
		return resize;
	}

}
