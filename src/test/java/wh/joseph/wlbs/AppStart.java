/*
 * Starts the app in Robolectric much as Android would. The sticky connectivity broadcast and the
 * service that startup asked for are fed in by hand, and the launcher activity is resolved from
 * the package manager instead of being named. The main looper is pumped so the server's replies
 * get delivered. The visible text of the first screen is then printed depth-first and the screen
 * is drawn into a PNG, after which the service and the server are stopped.
 */
package wh.joseph.wlbs;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import stubserver.StubServer;
import wh.joseph.wlbs.service.MyService;
import wh.joseph.wlbs.utils.Utils;

/**
 * The start (README): the app in Robolectric as Android starts it, against the backend replacement. Prints what the
 * first screen shows and saves it as target/first-screen.png. Run by name only (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.startAndPointApp();
		Application app = RuntimeEnvironment.getApplication();
		// The system's part: the network is up, and the service that the app asked for is created.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Uses the intent the app passed to startService, so MyService gets the same extras it
		// would get on a device.
		Intent service = shadowOf(app).getNextStartedService();
		ServiceController<MyService> sc = Robolectric.buildService(MyService.class, service).create()
				.startCommand(0, 1);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Resolving ACTION_MAIN with the launcher category through the package manager starts
		// whichever activity the manifest declares.
		ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
		main.setClassName(info.packageName, info.name);
		Activity activity = Robolectric
				.buildActivity(Class.forName(info.name).asSubclass(Activity.class), main).setup().get();
		// The collect/num request and the version check 500 ms later answer.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20))
			ShadowLooper.idleMainLooper();
		System.out.println("[start] " + info.name + " (network " + (Utils.netTag ? "up" : "down")
				+ ", update service " + (MyService.softwareUpdateHandler != null ? "ready" : "missing") + ")");
		View decor = activity.getWindow().getDecorView();
		print(decor);
		// The size comes from the decor's layout after setup; a zero width or height would make
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File png = new File("target/first-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect here.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] first screen saved to " + png.getAbsolutePath());
		// The service is destroyed before the server stops, so its connection does not outlive the
		// server.
		sc.destroy();
		server.stop();
	}

	private static void print(View v) {
		// A view that is not shown hides its whole subtree, so nothing beneath a hidden parent is
		// printed.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("[screen] " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
