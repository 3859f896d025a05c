/*
 * A View with no drawing or handling of its own. Its listener interface adds nothing to
 * View.OnClickListener.
 */
package wh.joseph.wlbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * SpecailView里的按钮
 */
public class SpecailButton extends View {

	public interface OnClickListener extends View.OnClickListener {
	}

	public SpecailButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
