/*
 * One lazily built instance per process owns a started Volley queue, with its disk cache in the
 * app cache directory, and an ImageLoader backed by an in-memory bitmap cache.
 */
package wh.joseph.wlbs.utils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

/**
 * 全应用共用的Volley请求队列与图片加载器
 */
public class VolleyTool {

	private static VolleyTool mInstance;
	private ImageLoader mImageLoader;

	private VolleyTool(Context context) {
		RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(
				context.getCacheDir(), "volley")), new BasicNetwork(
				new HurlStack()));
		queue.start();
		mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			// With access order true, reads refresh an entry; after a put, more than 40 entries
			// drops the least recently used, so the 41st URL evicts the stalest.
			private Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(
					16, 0.75f, true) {
				private static final long serialVersionUID = 1L;

				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> e) {
					return size() > 40;
				}
			};

			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * Synchronized, so concurrent first calls still build one queue; only the application context
	 * is kept, so an Activity passed in is not held.
	 */
	public static synchronized VolleyTool getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleyTool(context.getApplicationContext());
		}
		return mInstance;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}
}
