/*
 * Adds nothing to ViewFlipper; it only supplies the plain constructor and the attribute
 * constructor that layout inflation calls.
 */
package wh.joseph.wlbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 首页轮播图
 */
public class MyViewFlipper extends ViewFlipper {

	public MyViewFlipper(Context context) {
		super(context);
	}

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
