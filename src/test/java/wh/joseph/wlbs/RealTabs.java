/*
 * Each nested class is a Robolectric shadow that takes the place of a built-in one. Child, Group
 * and Tabs share one getParent() override through inheritance, and the others add no methods, so
 * the framework's own code runs for them.
 */
package wh.joseph.wlbs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

/**
 * Robolectric fakes the tabs (a TabHost that starts no content, a detached host in TabActivity, getParent() null in
 * a child); these shadows let Android's own TabHost, LocalActivityManager and Activity.getParent() run.
 * Set for every test in robolectric.properties.
 */
public final class RealTabs {

	private RealTabs() {
	}

	/**
	 * This extends only ShadowViewGroup, so no TabHost method is faked and the real tab setup,
	 * switching and content creation run.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			// Activity.attach stores the parent in this field, so a child started through
			// LocalActivityManager gets its ActivityGroup here, and a top-level activity gets
			// null.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	/**
	 * Subclassing Child lets ActivityGroup and TabActivity keep the real getParent() as well as
	 * the rest of ShadowActivity.
	 */
	@Implements(ActivityGroup.class)
	public static class Group extends Child {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	/** The SDK sandbox check of ActivityThread needs a system context that Robolectric does not set. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority")
	public static class Sandbox {
		@Implementation
		public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// This always returns false, so every intent is handled as an ordinary activity
			// launch.
			return false;
		}
	}
}
