/*
 * Places up to seven children in two rows, three across the horizontal middle and four in a lower
 * row offset between them. onMeasure sizes every child to the dbx1 bitmap and fills centers with
 * the seven points. onLayout then places child i around centers.get(i), so measuring must run
 * before layout. setOnItemClick attaches one listener to every child.
 */
package wh.joseph.wlbs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import wh.joseph.wlbs.R;

public class SpecailView extends ViewGroup {

	private static final String TAG = "SpecailView";

	private int childWidth;// 子控件的宽

	private int childHeight;// 高

	private int mChildCount;

	private int centerX;// 父控件的中心的x坐标

	private int centerY;// 父控件的中心的y坐标

	/**
	 * Decoded once per instance in the field initializer; its width and height fix every child's
	 * size and the top row's vertical center.
	 */
	Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
			R.drawable.dbx1);// 用来确定子控件大小的图片

	private ArrayList<CircleCenteter> centers = new ArrayList<CircleCenteter>(
			7);// 7个子控件的中心点

	public SpecailView(Context context) {
		super(context);
		Log.i(TAG, "SpecailView()");
	}

	public SpecailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i(TAG, "SpecailView( , )");
	}

	public SpecailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.i(TAG, "SpecailView( , , )");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int myWidth = MeasureSpec.getSize(widthMeasureSpec);// 控件的宽
		centerX = myWidth / 2;// 中心坐标是控件的宽度一半
		// Half the bitmap height puts the top row's top edge at y = 0.
		centerY = bitmap.getHeight() / 2;// 图片高度的一半
		childWidth = bitmap.getWidth();// 子控件的宽
		childHeight = bitmap.getHeight();// 子控件的高

		int childCount = this.getChildCount();
		for (int index = 0; index < childCount; index++) {
			View view = getChildAt(index);
			// EXACTLY specs force each child to the bitmap's size whatever the child asks for.
			view.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		}

		if (mChildCount != childCount) {
			mChildCount = childCount;
		}

		// 计算七个点
		computerPoint(centerX, centerY, childHeight, childWidth);

		// The view's own size comes from the superclass's default handling of the incoming specs,
		// not from the children.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean change, int l, int t, int r, int b) {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			// Left and top are the center minus half the bitmap size, truncated to int; center
			// (255, 40) with a 100x80 bitmap gives bounds 205, 0, 305, 80.
			int childLeft = (int) (centers.get(i).x - bitmap.getWidth() / 2);// 子控件的左边
			int childTop = (int) (centers.get(i).y - bitmap.getHeight() / 2);// 子控件的上边
			view.layout(childLeft, childTop, childWidth + childLeft, childHeight
					+ childTop);
		}
	}

	/**
	 * 计算7个点
	 * 
	 * @param centerX
	 *            父控件的X坐标
	 * @param centerY
	 *            父控件的Y坐标
	 * @param childHeight
	 *            子控件的高
	 * @param childWidth
	 *            子控件宽
	 */
	private void computerPoint(double centerX, double centerY, double childHeight, int childWidth) {
		// With a 720-pixel width and a 100x80 bitmap, centerX = 360 and centerY = 40, so the top
		// row has x = 255, 360, 465 and the bottom row has y = 40 + 40 + 20 + 5 = 105 with x =
		// 200, 305, 415, 520; childWidth is an int, so childWidth / 2 truncates, while childHeight
		// / 2 does not.
		CircleCenteter circleCenteter0 = new CircleCenteter(centerX, centerY);// 中心
		CircleCenteter circleCenteter1 = new CircleCenteter(centerX
				- childWidth - 5, centerY);// 中心左边
		CircleCenteter circleCenteter2 = new CircleCenteter(centerX + childWidth
				+ 5, centerY);// 中心右边
		CircleCenteter circleCenteter3 = new CircleCenteter(centerX
				- childWidth - childWidth / 2 - 10, centerY + childHeight / 2
				+ childHeight / 4 + 5);// 左下角的左
		CircleCenteter circleCenteter4 = new CircleCenteter(centerX - childWidth
				/ 2 - 5, centerY + childHeight / 2 + childHeight / 4 + 5);// 左下角的右
		CircleCenteter circleCenteter5 = new CircleCenteter(centerX + childWidth
				/ 2 + 5, centerY + childHeight / 2 + childHeight / 4 + 5);// 右下角的左
		CircleCenteter circleCenteter6 = new CircleCenteter(centerX + childWidth
				+ childWidth / 2 + 10, centerY + childHeight / 2 + childHeight
				/ 4 + 5);// 右下角的右

		// Clearing first keeps exactly seven entries when onMeasure runs more than once.
		centers.clear();// 数组的点清零
		centers.add(circleCenteter0);
		centers.add(circleCenteter1);
		centers.add(circleCenteter2);
		centers.add(circleCenteter3);
		centers.add(circleCenteter4);
		centers.add(circleCenteter5);
		centers.add(circleCenteter6);
	}

	class CircleCenteter {
		public CircleCenteter(double x, double y) {
			this.x = x;
			this.y = y;
		}

		double x;
		double y;
	}

	public void setOnItemClick(SpecailButton.OnClickListener l) {
		int count = getChildCount();
		for (int index = 0; index < count; index++) {
			View v = getChildAt(index);
			// Every child must be a SpecailButton, since each is cast before the listener is set.
			SpecailButton specailbutton = (SpecailButton) v;
			specailbutton.setOnClickListener(l);
		}
	}

}
