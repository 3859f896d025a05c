/*
 * Base for Robolectric tests that run as one logged-in shipper account. setUp starts a StubServer
 * and logs in, and tearDown stops the server. call sends signed, encrypted requests as the app
 * does, and data, goods, order and carpool build on it to seed the server. The static helpers open
 * activities, read rows and texts, fake touches and broadcasts, and wait through
 * TestSupport.waitFor, because the screens fill from the server off the main thread. The session
 * set in setUp is shared by every request the test makes.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import stubserver.StubServer;
import wh.joseph.wlbs.utils.Utils;

/** Shared by the tests that run as a logged-in account: the account and the screens' steps. */
abstract class LoggedInTestBase {
	/**
	 * Made fresh in each setUp and stopped in tearDown, so no server state carries from one test
	 * to the next.
	 */
	StubServer server;
	/**
	 * The token login returned; call puts it both in the payload and in the form body.
	 */
	String session;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		session = TestSupport.loggedIn(server, "zhang01", "13800000001", "abc123");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Calls the backend replacement as the app does (signed, DES); returns the decrypted reply. */
	JSONObject call(String path, Object... kv) throws Exception {
		// Every payload carries session; kv is read as name/value pairs, so it must have an even
		// length and each name must be a String.
		JSONObject in = new JSONObject().put("session", session), env = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			in.put((String) kv[i], kv[i + 1]);
		// getCommonSign fills env with the signed envelope around the payload text, stamped with
		// the current time.
		Utils.getCommonSign(env, session, "JSON", System.currentTimeMillis(), in.toString());
		HttpURLConnection c = (HttpURLConnection) new URL(Utils.URLHead + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			// The envelope is encrypted and then URL-encoded, so the cipher text travels intact as
			// one form value.
			o.write(("session=" + session + "&MSG=" + URLEncoder.encode(Utils.getEncrypt(env.toString()), "UTF-8")).getBytes());
		}
		// The whole reply body is decrypted before parsing; an error status makes getInputStream
		// throw and the test fails.
		return new JSONObject(Utils.getDecrypt(new String(c.getInputStream().readAllBytes(), "UTF-8")));
	}

	/** A list of the backend replacement's state ("grabs", "collects", "accounts" ...), to store a row as no request makes it. */
	List<JSONObject> stored(String name) {
		// Reflection reaches the server's private api object and then its list by name; the list
		// is returned by reference, so adding to it changes what later requests see.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(server, "api"), name);
	}

	JSONObject data(String path, Object... kv) throws Exception {
		// Throws JSONException when the reply has no data object.
		return call(path, kv).getJSONObject("data");
	}

	long goods(String name, String departure) throws Exception {
		// departure must start with a yyyy-MM-dd date: "2099-01-01 09:00:00" gives departureDate
		// "2099-01-01". The reply is ignored and the id comes from the server's record of the last
		// goods added.
		call("shipper/user/goodsadd", "goodsName", name, "goodsWeight", 1.5, "goodsVolume", 3, "startAddr", "汉口北", "endAddr",
				"武昌", "departureDate", departure.substring(0, 10), "departureTime", departure, "infoType", 1);
		return server.lastGoodsId();
	}

	/** An order of kind 1 with carrier 900 (for goods source gid, or 0). */
	long order(long gid) throws Exception {
		// commit needs the token that pre returned for the same carrier 900, so the two calls must
		// run in this order.
		String token = data("order/shipper/pre", "carrierId", 900).getString("token");
		return data("order/shipper/commit", "token", token, "carrierId", 900, "goodsSourceId", gid, "price", 120, "goodsName",
				"瓷砖", "goodsWeight", 2, "goodsVolume", 3, "beginDate", "2099-01-02 09:00:00", "startAddress", "汉口北A区",
				"endAddress", "武昌中北路", "consignee", "李四", "consigneePhone", "13900000000").getLong("orderId");
	}

	long carpool(String name) throws Exception {
		return data("order/shipper/carpool", "endAddress", "汉阳", "startAddress", "汉口北A区", "goodsName", name, "goodsWeight",
				1, "goodsVolume", 2, "beginDate", "2099-01-02 09:00:00", "consignee", "王五", "consigneePhone", "13900000001")
				.getLong("orderId");
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup runs the activity through create, start and resume, so its views are ready to
		// click.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** A tab's activity as ThreeActivity hosts it. */
	static <T extends Activity> T child(Class<T> c) {
		ThreeActivity three = Robolectric.setupActivity(ThreeActivity.class);
		// Tab 0 holds ThreeLeftActivity; any other class selects tab 1, and the cast fails unless
		// c is that tab's activity.
		three.getTabHost().setCurrentTab(c == ThreeLeftActivity.class ? 0 : 1);
		return c.cast(three.getLocalActivityManager().getCurrentActivity());
	}

	/** The activity the app started next, which must be of class c. */
	static Intent started(Class<?> c) {
		Intent i = TestSupport.nextStartedActivity();
		// Only the component class is compared; the caller checks the extras.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** What a list's row (adapter position) shows in these views, joined by spaces. */
	static String row(ListView lv, int pos, int... ids) {
		// A null convertView makes the adapter inflate a new row, so nothing left over from
		// another row shows.
		return texts(lv.getAdapter().getView(pos, null, lv), ids);
	}

	/** Row pos bound into the view of row from, as a list reuses a row scrolled out of sight. */
	static View reused(ListView lv, int from, int pos) {
		// The view of row from is passed as convertView, so the result shows whether binding pos
		// overwrites everything that from set.
		return lv.getAdapter().getView(pos, lv.getAdapter().getView(from, null, lv), lv);
	}

	/** The drawable resource that a row's R.id.iv shows; -1 for a loaded photo. */
	static int photo(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The list's own view of row shown, whose photo is still on its way, bound to row none, which has no photo, and
	 * then a view that shows that photo bound to row none: both show the default picture def.
	 */
	static void noPhotoKept(ListView lv, int shown, int none, int def) {
		// loading is the child on screen for row shown, found by subtracting the first visible
		// position; other is a separately inflated view of the same row.
		View loading = lv.getChildAt(shown - lv.getFirstVisiblePosition()), other = lv.getAdapter().getView(shown, null, lv);
		assertEquals(def, photo(loading));
		// Rebinds loading to row none while its photo for row shown is still loading.
		lv.getAdapter().getView(none, loading, lv);
		// Idles the main looper 100 ms at a time so that posted image results are delivered, until
		// other shows the loaded photo.
		assertTrue(TestSupport.waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return photo(other) == -1;
		}));
		// The late photo for row shown must not land on loading, which now shows row none.
		assertEquals(def, photo(loading));
		// other held the photo; rebound to none, it must go back to the default picture.
		assertEquals(def, photo(lv.getAdapter().getView(none, other, lv)));
	}

	static String text(Activity a, int... ids) {
		return texts(a.getWindow().getDecorView(), ids);
	}

	static String texts(View v, int... ids) {
		StringBuilder b = new StringBuilder();
		// A space goes before a text only when something is already written, so texts "a" and ""
		// give "a ", "" and "b" give "b", and all empty give "".
		for (int id : ids)
			b.append(b.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		return b.toString();
	}

	static boolean shows(Activity a, int id, String t) {
		// Polled, because the text is set after a background load.
		return TestSupport.waitFor(() -> text(a, id).equals(t));
	}

	static boolean rows(ListView lv, int n) {
		// A null adapter counts as not ready, because a list may get its adapter only after its
		// first load.
		return TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
	}

	/** Waits until the list holds n rows and row 1 shows name. */
	static boolean first(ListView lv, int n, String name) {
		return TestSupport.waitFor(() -> lv.getAdapter().getCount() == n && name.equals(row(lv, 1, R.id.tv1)));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
	}

	static Intent sent(String action) {
		// Idling first runs pending main-thread work, so a broadcast posted there is recorded;
		// null means none was sent, which tests assert.
		ShadowLooper.idleMainLooper();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return i;
		return null;
	}

	/** Answers the latest alert dialog with this button, after checking its message. */
	static void answer(String message, int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(which).performClick();
		// Idles so the click's handlers have run before the caller checks their effects.
		ShadowLooper.idleMainLooper();
	}

	/** Pull to refresh: down at the top, 600px lower, up. */
	static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// All three events share down time t, stay at x 10, and move y from 10 to 610.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 610 }, { MotionEvent.ACTION_UP, 610 } })
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
	}

	/** Points the app's four heads at a closed port, so that every later request fails. */
	static void offline() {
		Utils.URLHead = Utils.URLHead1 = Utils.OrderHead = Utils.PayHead = "http://127.0.0.1:1/";
	}

	/** The list view was told that its rows changed: it counts what its adapter holds, and scrolling it does not throw. */
	static void told(ListView lv) {
		// Idling delivers the adapter's change notice before the counts are compared.
		ShadowLooper.idleMainLooper();
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		// Dragging lays the rows out again; the list throws during layout if its count and its
		// adapter disagree.
		drag(lv);
	}

	/** Drags a list up to its end as a finger would, then lets it rest. */
	static void drag(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// y falls from 250 to -2950 in 50 px steps, 65 moves, each 1000 ms after the last, so the
		// gesture is a slow drag.
		for (int y = 250; y > -3000; y -= 50)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t += 1000, MotionEvent.ACTION_MOVE, 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, -3000, 0));
	}

	/** Answers an address field of a form through AddressContentActivity (the first saved row, or the typed text). */
	static void pickAddress(Activity form, int field, String type, String typed) {
		click(form, field);
		Intent i = started(AddressContentActivity.class);
		// The form tells the picker which address it asks for through the "type" extra.
		assertEquals(type, i.getStringExtra("type"));
		Activity pick = open(AddressContentActivity.class, i);
		ListView lv = pick.findViewById(R.id.listview);
		if (typed == null) {
			assertTrue(TestSupport.waitFor(() -> lv.getChildCount() > 0));
			// In a row, the child that picks the address has id 0.
			lv.getChildAt(0).findViewById(0).performClick();
		} else
			type(pick, R.id.edittext, typed);
		// R.id.right confirms; the picker finishing shows that it returned the answer.
		click(pick, R.id.right);
		assertTrue(pick.isFinishing());
	}
}
