/*
 * Each call runs one request: the form is encoded on the caller's thread, the busy dialog is
 * posted to the main thread, and a new thread does the POST. The result is then posted back to the
 * main thread, where the dialog is closed, a failure toast may be shown, and the message reaches
 * the caller's handler. Every step is driven by one Params object.
 */
package wh.joseph.wlbs.connection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

import wh.joseph.wlbs.R;
import wh.joseph.wlbs.view.MyDialog;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在后台线程以UTF-8表单POST参数列表，回复原样作为msg.obj、Params的what作为msg.what发给Params的handler；
 * 失败时obj为null。对话框与提示都在主线程显示，可从任何线程调用。
 */
public class CommonHTTPCommunication {

	private Params param;
	/**
	 * Bound to the main looper, so the dialog, toast and handler delivery run on the UI thread
	 * whichever thread called startCommonHttpConnect.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	public CommonHTTPCommunication(Params param) {
		this.param = param;
	}

	public void startCommonHttpConnect() {
		final Activity activity = param.getActivity();
		// 调用方会复用并清空参数列表，所以在这里就编码表单
		final String form = encodeForm();
		if (param.isShowBusy()) {
			uiHandler.post(new Runnable() {
				public void run() {
					// The dialog is skipped for a null or finishing activity.
					if (activity != null && !activity.isFinishing()) {
						MyDialog.showWaittingDailog(activity,
								activity.getString(R.string.processing));
					}
				}
			});
		}
		new Thread() {
			public void run() {
				final String body = connect(form);
				uiHandler.post(new Runnable() {
					public void run() {
						if (param.isShowBusy()) {
							// The dialog is closed whenever it was requested, whether or not the
							// activity still exists.
							MyDialog.closeWaittingDialog();
						}
						if (body == null && param.isShowExceptionTip()
								&& activity != null && !activity.isFinishing()) {
							Toast.makeText(activity, "网络连接失败，请检查网络后重试",
									Toast.LENGTH_SHORT).show();
						}
						Handler handler = param.getHandler();
						if (handler != null) {
							// The message is sent on failure too, with obj null, so the receiver
							// always hears back once per request.
							handler.sendMessage(handler.obtainMessage(
									param.getWhat(), body));
						}
					}
				});
			}
		}.start();
	}

	private String encodeForm() {
		StringBuilder sb = new StringBuilder();
		try {
			if (param.getList() != null) {
				for (NameValuePair p : param.getList()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// A null value is sent as empty; URLEncoder turns "a b" into "a+b".
					sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * @return 回复的原文；异常、非2xx或空回复时为null
	 */
	private String connect(String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(param.getUrl()).openConnection();
			// The timeouts are 15 s to connect and 30 s to read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			byte[] data = form.getBytes("UTF-8");
			// A fixed length sends Content-Length and streams the bytes without buffering the
			// whole body again.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// The status code divided by 100 selects 2xx; for example 404 gives 4 and returns
			// null, and 204 passes but then yields an empty body and null.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			String body = bos.toString("UTF-8");
			return body.length() == 0 ? null : body;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
