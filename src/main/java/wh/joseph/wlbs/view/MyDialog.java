/*
 * Shows one indeterminate, cancelable progress dialog at a time through a static field;
 * closeWaittingDialog dismisses whichever dialog was shown last.
 */
package wh.joseph.wlbs.view;

import android.app.Activity;
import android.app.ProgressDialog;

public class MyDialog {

	public static ProgressDialog mDialog = null;

	public static void showWaittingDailog(Activity context, String str) {
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(str);
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		mDialog.show();
	}

	public static void closeWaittingDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
