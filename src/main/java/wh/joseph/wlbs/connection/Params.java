/*
 * Holds everything CommonHTTPCommunication needs for one request. The caller builds a new instance
 * per request and sets fields before startCommonHttpConnect.
 */
package wh.joseph.wlbs.connection;

import java.util.List;

import org.apache.http.NameValuePair;

import android.app.Activity;
import android.os.Handler;

/**
 * 网络请求的参数，未设置的值为0/false/null
 */
public class Params {

	private String url;
	private String requestType;
	private List<NameValuePair> list;
	/**
	 * Copied into msg.what so one handler can tell several requests apart.
	 */
	private int what;
	/**
	 * Used only for the dialog and the toast, which are skipped when it is null or finishing.
	 */
	private Activity activity;
	/**
	 * When null, the reply is dropped after the dialog closes.
	 */
	private Handler handler;
	private boolean showBusy;
	private boolean showExceptionTip;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public List<NameValuePair> getList() {
		return list;
	}

	public void setList(List<NameValuePair> list) {
		this.list = list;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isShowBusy() {
		return showBusy;
	}

	public void setShowBusy(boolean showBusy) {
		this.showBusy = showBusy;
	}

	public boolean isShowExceptionTip() {
		return showExceptionTip;
	}

	public void setShowExceptionTip(boolean showExceptionTip) {
		this.showExceptionTip = showExceptionTip;
	}
}
