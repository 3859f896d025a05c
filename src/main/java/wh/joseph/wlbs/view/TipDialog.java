/*
 * Thin wrapper around one AlertDialog built in the constructor: the setters forward title,
 * message, icon, custom view and positive or negative button text with listener to it, and show or
 * diss displays or dismisses it.
 */
package wh.joseph.wlbs.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

public class TipDialog {
	private Context mContext;
	private AlertDialog mDialog = null;

	public TipDialog(Context ctx) {
		mContext = ctx;
		// Created once here, so every call made through this wrapper reaches the same dialog.
		mDialog = new AlertDialog.Builder(mContext).create();
	}

	public void setMessage(String str) {
		mDialog.setMessage(str);
	}

	public void setTitle(int id) {
		mDialog.setTitle(id);
	}

	/**
	 * The view goes into the alert's own layout, which the dialog installs when it is first shown.
	 */
	public void setView(View v) {
		mDialog.setView(v);
	}

	public void setTitle(String str) {
		mDialog.setTitle(str);
	}

	public void setIcon(int id) {
		mDialog.setIcon(id);
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void diss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public void setPositiveButton(String str, DialogInterface.OnClickListener l) {
		// Setting the positive button again replaces its text and listener, since the same button
		// slot is used.
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, str, l);
	}

	public void setNegativeButton(String str, DialogInterface.OnClickListener l) {
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, str, l);
	}

	public Window getWindow() {
		return mDialog.getWindow();
	}
}
