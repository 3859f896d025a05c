/*
 * A click toggles the button through CompoundButton, which calls setChecked, so the label and
 * colour follow every state change.
 */
package wh.joseph.wlbs.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * 开关，显示“开”或“关”
 */
public class Switch extends CompoundButton {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setText(checked ? "开" : "关");
		// Green when on, gray when off.
		setBackgroundColor(checked ? 0xFF2E8B57 : Color.GRAY);
	}
}
