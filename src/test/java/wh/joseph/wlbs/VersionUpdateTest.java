/*
 * Drives the app's version check against the stub server, with a fresh server and MyService for
 * each test. server.setVersion sets the offered version and a flag (0 or 1) for whether the update
 * is forced. The tests then check the dialogs and toasts of MainActivity and MoreActivity, the
 * download that ends in ShowDownloadActivity, and the install intent. dialog() and downloaded()
 * poll the main looper, because the replies arrive on other threads.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wh.joseph.wlbs.TestSupport.waitFor;
import static wh.joseph.wlbs.TestSupport.waitForToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import stubserver.StubServer;
import wh.joseph.wlbs.service.MyService;
import wh.joseph.wlbs.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

	private StubServer server;
	private ServiceController<MyService> service;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		service = TestSupport.startService();
	}

	@After
	public void tearDown() {
		TestSupport.stopService(service);
		server.stop();
	}

	@Test
	public void theSameVersionGivesNothingAtStartAndLatestInMore() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// This condition only becomes true by the clock. The looper is pumped for 1.5 s, so that a
		// reply to the start-up check has time to open a dialog if it would.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.layout1).performClick();
		assertTrue(waitForToast("当前就是最新版本"));
		assertEquals(View.GONE, more.findViewById(R.id.newiv).getVisibility());
	}

	@Test
	public void aNewerVersionIsOfferedResumedAndInstalled() throws Exception {
		server.setVersion("1.0.0.4", 0);
		// A 1000-byte file of zeros stands in place as a partial download. The check below expects
		// the download to continue after those bytes rather than start over.
		File apk = new File(Environment.getExternalStorageDirectory(), "wlbs.apk");
		apk.getParentFile().mkdirs();
		byte[] part = new byte[1000];
		Files.write(apk.toPath(), part);
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog dialog = dialog("有新的版本啦，是否更新？");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitForToast("正在下载新的版本，请稍后"));
		Intent show = downloaded();
		byte[] whole;
		try (InputStream in = new URL(server.base() + "stub/wlbs.apk").openStream()) {
			whole = in.readAllBytes();
		}
		// The expected content is the server's package with its first 1000 bytes replaced by the
		// zeros already on disk. For example, for a 5000-byte package, bytes 0 to 999 stay zero
		// and bytes 1000 to 4999 must match the server's.
		System.arraycopy(part, 0, whole, 0, part.length);
		assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
		// The downloaded version is recorded in the "info" preferences.
		assertEquals("1.0.0.4", prefs().getString("version", ""));
		// Opens ShowDownloadActivity with the very intent the app started, as the system would.
		Robolectric.buildActivity(ShowDownloadActivity.class, show).setup();
		AlertDialog offer = dialog("物流巴士有新的版本可供安装");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = TestSupport.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void aForcedUpdateIsTakenOrTheAppLeft() {
		server.setVersion("1.0.0.4", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = dialog("有新的版本啦，请及时更新！");
		// A forced update offers no negative button.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// The back key on this dialog finishes MainActivity. The same dialog still accepts the
		// positive click afterwards, which starts the download.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(downloaded().getStringExtra("softwareDir").endsWith("/wlbs.apk"));
	}

	@Test
	public void moreOffersANewerVersionAndMarksIt() {
		server.setVersion("1.0.0.4", 0);
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// The newiv mark is hidden before any newer version has been seen.
		assertEquals(View.GONE, more.findViewById(R.id.newiv).getVisibility());
		more.findViewById(R.id.layout1).performClick();
		dialog("有新的版本啦，是否更新？");
		// A new MoreActivity is built, so the visible mark must come from state that the earlier
		// check stored.
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals(View.VISIBLE, more.findViewById(R.id.newiv).getVisibility());
	}

	@Test
	public void aFailedVersionRequestInMoreSaysSo() {
		// Points the app's URL head at a path under the stub server that the version request
		// cannot use, so the app reports a failure.
		Utils.URLHead1 = server.base() + "unknown/";
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.layout1).performClick();
		assertTrue(waitForToast("网络请求失败"));
	}

	private static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	/**
	 * Waits up to 10 s for a showing dialog that is not a ProgressDialog, then asserts its
	 * message; a timeout or a different message fails the test.
	 */
	private static AlertDialog dialog(String message) {
		// The busy dialog (a ProgressDialog) may still be the latest one until the reply arrives.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog
				.getLatestAlertDialog().isShowing() && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	/** Waits until MyService has the package and opens ShowDownloadActivity; returns that intent. */
	private static Intent downloaded() {
		// A one-element array lets the lambda keep the intent it polled, because each call to
		// getNextStartedActivity removes the intent it returns.
		Intent[] show = new Intent[1];
		assertTrue(waitFor(() -> (show[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null));
		// The first started activity must be ShowDownloadActivity; any other fails here rather
		// than being skipped.
		assertEquals(ShowDownloadActivity.class.getName(), show[0].getComponent().getClassName());
		return show[0];
	}
}
