/*
 * Tests call these helpers around their steps: startServer and startService in setup, and
 * stopService before the server stops in teardown. Between them, waitFor keeps pumping the main
 * looper, because replies come from other threads. loggedIn writes the "info" preferences that the
 * app reads for its session.
 */
package wh.joseph.wlbs;

import static org.robolectric.Shadows.shadowOf;

import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.android.volley.RequestQueue;
import stubserver.StubServer;
import wh.joseph.wlbs.service.MyService;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.utils.VolleyTool;

/** Shared by the tests: the backend replacement, the main looper and a logged-in account. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts a fresh backend replacement and points the app's settings at it. The app's image loader starts afresh
	 * too: the photo deliveries that it holds back on the main looper end with the test that left them.
	 */
	public static StubServer startServer() {
		// VolleyTool keeps a singleton in mInstance. Stopping that instance's request queue drops
		// the deliveries it still holds, and clearing the field makes the next use build a new
		// instance.
		VolleyTool images = ReflectionHelpers.getStaticField(VolleyTool.class, "mInstance");
		if (images != null)
			((RequestQueue) ReflectionHelpers.getField(images.getmImageLoader(), "mRequestQueue")).stop();
		ReflectionHelpers.setStaticField(VolleyTool.class, "mInstance", null);
		try {
			return StubServer.startAndPointApp();
		} catch (Exception e) {
			// Wrapping the exception as unchecked lets callers such as @Before methods do without
			// a throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads); false after 10 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, not looper time, because the replies come from real
		// threads. Each pass idles the looper and then sleeps 20 ms, so there are at most about
		// 500 polls before it returns false.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller and gives up as if the time had run
				// out.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Waits until a toast with this text shows. */
	public static boolean waitForToast(String text) {
		// Only the latest toast is compared, so a matching toast that another toast has since
		// followed does not count.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next activity that the app started, or null. */
	public static Intent nextStartedActivity() {
		// Posted work runs first, so an activity start queued on the looper is recorded before the
		// list is read. Reading takes the intent off the list.
		ShadowLooper.idleMainLooper();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Registers an account on the server, logs it in and stores it as LoginActivity does; returns the session. */
	public static String loggedIn(StubServer server, String name, String phone, String pwd) {
		server.addUser(name, phone, pwd);
		String session = server.login(name, pwd, "");
		// commit() writes synchronously, so the app sees the session as soon as this returns.
		RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit()
				.putString("session", session).putString("phone", phone).putString("name", name)
				.putInt("online", 1).commit();
		return session;
	}

	/** Plays the system's part: creates the service that the app starts and sends the sticky connectivity broadcast. */
	public static ServiceController<MyService> startService() {
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		// Robolectric has no system to send this broadcast. Because it is sticky, receivers
		// registered later still get it. The wait that follows lasts until Utils.netTag is true,
		// or up to 10 s.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> Utils.netTag);
		return service;
	}

	/** Ends a service that a test created, so that none of its timers or threads reconnects in a later test. */
	public static void stopService(ServiceController<MyService> service) {
		// Utils.netTag and MyService.connector are static and outlive the service object, so they
		// are reset by hand; otherwise they would carry into the next test.
		Utils.netTag = false;
		Utils.setSession(service.get(), "");
		MyService.closeConnect();
		MyService.connector = null;
		if (service.get().connectionThread != null) {
			service.get().connectionThread.isrunning = false;
		}
		((Timer) ReflectionHelpers.getField(service.get(), "socketReconnectTimer")).cancel();
		service.destroy();
	}
}
