/*
 * Runs a blocking download on the calling thread. It chooses between resuming and restarting from
 * the status the server returns, and records both sizes in public fields for the caller to read
 * afterwards.
 */
package wh.joseph.wlbs.utils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Environment;

/**
 * 断点续传：把url下载到SD卡根目录下同名文件，已有部分时用Range请求接着下载
 */
public class BreakPointResume {

	/**
	 * Bytes on disk, measured again after every call.
	 */
	public long localFileSize;
	/**
	 * The total size the server reports; it keeps its previous value when the request fails.
	 */
	public long remoteFileSize;

	public void executeDownload(String url) {
		File file = new File(Environment.getExternalStorageDirectory(),
				url.substring(url.lastIndexOf("/") + 1));
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			localFileSize = file.length();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (localFileSize > 0) {
				conn.setRequestProperty("Range", "bytes=" + localFileSize + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_PARTIAL || code == 416) {
				// 416：本地文件已完整；总大小在Content-Range的"/"之后
				String range = conn.getHeaderField("Content-Range");
				// "bytes 1000-4999/5000" gives a total of 5000.
				remoteFileSize = Long.parseLong(range.substring(
						range.lastIndexOf("/") + 1).trim());
				if (code == 416) {
					return;
				}
			} else if (code == HttpURLConnection.HTTP_OK) {
				// A 200 means the whole file is coming, so writing restarts at byte 0.
				localFileSize = 0;
				remoteFileSize = conn.getContentLength();
			} else {
				return;
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// setLength truncates old bytes in the 200 case before the stream is written from the
			// seek point.
			raf.setLength(localFileSize);
			raf.seek(localFileSize);
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				raf.write(buf, 0, n);
			}
			in.close();
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Measured in finally so the field reflects what was written even after an exception.
			localFileSize = file.length();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
