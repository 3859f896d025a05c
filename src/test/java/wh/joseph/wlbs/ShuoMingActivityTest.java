/*
 * Checks under Robolectric that a click on the left view of ShuoMingActivity finishes the
 * activity.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class ShuoMingActivityTest {

	@Test
	public void leftButtonClosesTheExplanation() {
		// setupActivity runs create, start and resume, so the views exist.
		Activity activity = Robolectric.setupActivity(ShuoMingActivity.class);
		activity.findViewById(R.id.left).performClick();
		assertTrue(activity.isFinishing());
	}
}
