/*
 * Stand-in for android-viewbadger's BadgeView (com.readystatesoftware.viewbadger), which no registry serves:
 * a TextView that badges a target view. The target is wrapped in a FrameLayout put where it stood in its parent,
 * and the badge sits over it at the top right. toggle() shows or hides it; isShown() tells which, attached or not.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
	public static final int POSITION_TOP_RIGHT = 2;

	private boolean shown;

	public BadgeView(Context context, View target) {
		super(context);
		setVisibility(GONE);
		if (target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout box = new FrameLayout(context);
			parent.addView(box, index, lp);
			box.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			box.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
	}

	public void setBadgePosition(int position) {
		// In this stub every position other than POSITION_TOP_RIGHT lands at the top left. The
		// library places its bottom positions at the bottom of the target.
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) getLayoutParams()).gravity = Gravity.TOP | (position == POSITION_TOP_RIGHT ? Gravity.RIGHT : Gravity.LEFT);
			requestLayout();
		}
	}

	public void toggle() {
		shown = !shown;
		setVisibility(shown ? VISIBLE : GONE);
	}

	@Override
	public boolean isShown() {
		return shown;
	}
}
