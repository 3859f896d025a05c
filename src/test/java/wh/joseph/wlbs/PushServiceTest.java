/*
 * Tests MyService's push socket against StubServer. Covered are the connect with the position
 * after login, heartbeats, logout, network loss and return, order notifications and badges, logout
 * by a second login, reconnecting by alarm and by timer, and teardown. setUp starts the server and
 * the service, and tearDown stops the service unless a test has already destroyed it and cleared
 * the field. Helpers reach the service's private timer, retry thread and task by reflection, read
 * the "info" preferences, and wait for each pushed notification after clearing the old ones.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.baidu.location.LocationClient;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import stubserver.StubServer;
import wh.joseph.wlbs.mina.SocketServiceConnect;
import wh.joseph.wlbs.service.MyService;
import wh.joseph.wlbs.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	/**
	 * The Robolectric application; its preferences, broadcasts and system services are shared by
	 * the service and the screens.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	StubServer server;
	ServiceController<MyService> service;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		service = TestSupport.startService();
		// The service must start with the network marked up; the network test then watches it turn
		// false.
		assertTrue(Utils.netTag);
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			TestSupport.stopService(service);
		}
		server.stop();
	}

	@Test
	public void loginConnectsWithThePositionKeepsHeartbeatsAndLogoutCloses() throws Exception {
		server.addUser("zhang01", "13800000001", "abc123");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.edittext1)).setText("zhang01");
		((EditText) login.findViewById(R.id.edittext2)).setText("abc123");
		login.findViewById(R.id.button).performClick();
		// session() is read on every poll, because login stores it only after its request returns.
		assertTrue(TestSupport.waitFor(() -> server.socketBound(session())));
		String session = session();
		JSONObject first = new JSONObject(server.lastSocketMessage(session));
		// The first message, marked first 1, carries the position from LocationClient.
		assertEquals(1, first.getInt("first"));
		assertEquals(LocationClient.latitude, first.getDouble("latitude"), 1e-9);
		assertEquals(LocationClient.longitude, first.getDouble("longitude"), 1e-9);
		// A later message marked first 2 is the heartbeat; waitLong allows twice the usual wait
		// for it.
		assertTrue(waitLong(() -> server.lastSocketMessage(session).contains("\"first\":2")));

		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		more.findViewById(R.id.button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> !server.socketBound(session)));
		// Logout must also clear the static connector.
		assertNull(MyService.connector);
	}

	@Test
	public void networkLossClosesTheSocketAndItsReturnConnectsAgain() {
		String session = connect();
		Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Sent sticky, so receivers registered later also see it; EXTRA_NO_CONNECTIVITY true marks
		// the network lost.
		app.sendStickyBroadcast(lost.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		assertTrue(TestSupport.waitFor(() -> !server.socketBound(session)));
		assertFalse(Utils.netTag);
		// Without that extra the same action means the network is back.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(TestSupport.waitFor(() -> server.socketBound(session)));
	}

	@Test
	public void orderEventShowsANotificationThatOpensTheMessages() throws Exception {
		long orderId = order(connect());
		Notification n = pushed(orderId, 3, 412);
		// Both sound and vibration are on until a switch turns them off.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		assertTrue(shadowOf(n).getContentText().toString().endsWith("运输中"));
		// Firing the tap intent must open NewsActivity for this order and clear the newicon flag.
		n.contentIntent.send();
		Intent news = TestSupport.nextStartedActivity();
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(orderId, news.getLongExtra("orderId", 0));
		assertFalse(prefs().getBoolean("newicon", false));
	}

	@Test
	public void soundAndVibrationFollowTheSettingsSwitches() throws Exception {
		long orderId = order(connect());
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		more.findViewById(R.id.switch1).performClick();
		// After switch1 only vibration is left.
		assertEquals(Notification.DEFAULT_VIBRATE, pushed(orderId, 3, 5052).defaults);
		more.findViewById(R.id.switch2).performClick();
		Notification n = pushed(orderId, 4, 5052);
		assertEquals(0, n.defaults);
		// With switch2 off as well, no sound or vibration is set and no pattern is left.
		assertEquals(null, n.vibrate);
	}

	@Test
	public void carpoolEventBadgesTheOrdersButtonsUntilTheOrderListOpens() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		FourActivity four = Robolectric.setupActivity(FourActivity.class);
		// A status 2 event on the carpool order is what sets the badges.
		pushed(order(connect()), 2, 0);
		View tab = tab(main);
		assertTrue(TestSupport.waitFor(() -> badged(tab) && badged(four.findViewById(R.id.right))));
		assertTrue(prefs().getBoolean("newicon", false));

		// Opening the carpool order list clears both badges and the stored flag.
		four.findViewById(R.id.right).performClick();
		assertEquals(CarpoolOrderActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
		assertTrue(TestSupport.waitFor(() -> !badged(tab) && !badged(four.findViewById(R.id.right))));
		assertFalse(prefs().getBoolean("newicon", false));
	}

	@Test
	public void carpoolEventWhileTheOrderListIsOpenLeavesNoBadge() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		long orderId = order(connect());
		// With CarpoolOrderActivity open, the same event leaves no badge and broadcasts
		// newiconTag2 instead.
		Robolectric.setupActivity(CarpoolOrderActivity.class);
		pushed(orderId, 2, 0);
		View tab = tab(main);
		assertTrue(TestSupport.waitFor(() -> !prefs().getBoolean("newicon", true) && !badged(tab)));
		assertTrue(sent(Utils.newiconTag2));
	}

	@Test
	public void loginFromAnotherPhoneLogsOutWithANotice() {
		Robolectric.setupActivity(MainActivity.class);
		connect();
		// Logs the same account in again on the server, which reaches the service through the
		// socket.
		server.login("zhang01", "abc123", "other");
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
				&& "下线通知".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(notice).getMessage().toString().matches("您的账号于\\d\\d:\\d\\d在另一台手机登录.*"));
		// The stored session is cleared and loginTag is broadcast.
		assertEquals("", session());
		assertTrue(sent(Utils.loginTag));
		// The positive button opens FindPasswordActivity and the negative one LoginActivity.
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(FindPasswordActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmReconnectsAfterTheServerRestarts() throws Exception {
		String session = connect();
		// With the reconnect timer cancelled, only the alarm can reconnect.
		timer().cancel();
		dropUntilRetryFails();
		server.socketUp(true);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm repeats every 180000 ms, three minutes.
		assertEquals(180000, shadowOf(am).peekNextScheduledAlarm().interval);
		// Fires the alarm at once rather than waiting for it.
		shadowOf(am).peekNextScheduledAlarm().operation.send();
		assertTrue(TestSupport.waitFor(() -> server.socketBound(session)));
	}

	@Test
	public void reconnectTimerConnectsAfterTheServerRestarts() throws Exception {
		String session = connect();
		dropUntilRetryFails();
		server.socketUp(true);
		assertTrue(waitLong(() -> server.socketBound(session)));
	}

	@Test
	public void aConnectorLeftByAFailedConnectIsDisposedByTheNextTry() throws Exception {
		TestSupport.loggedIn(server, "zhang01", "13800000001", "abc123");
		// The socket side is down, so every connect fails.
		server.socketUp(false);
		timer().cancel();
		// A null session makes the retry try a new connection.
		MyService.session = null;
		TimerTask retry = ReflectionHelpers.getField(service.get(), "socketReconnectTask");
		retry.run();
		// The connector that the failed try left behind; each later try must dispose it before
		// making its own.
		NioSocketConnector failed = MyService.connector;
		new SocketServiceConnect(service.get()).run();
		assertTrue(failed.isDisposed());
		failed = MyService.connector;
		retry.run();
		assertTrue(failed.isDisposed());
	}

	@Test
	public void theOldSessionsLateCloseLeavesTheNewConnectionUp() throws Exception {
		connect();
		timer().cancel();
		IoSession old = MyService.session;
		// With the connector cleared, SocketServiceConnect makes a fresh one while the old session
		// is still open.
		MyService.connector = null;
		new SocketServiceConnect(service.get()).run();
		NioSocketConnector fresh = MyService.connector;
		// The old session's close disposes its own connector and must leave the fresh one running;
		// the sleep gives any late close handler time to act.
		old.closeNow();
		assertTrue(TestSupport.waitFor(() -> old.getService().isDisposed()));
		Thread.sleep(300);
		assertFalse(fresh.isDisposed());
		assertTrue(fresh == MyService.connector && fresh.isActive());
	}

	@Test
	public void destroyStopsTheTimerTheLocationTheAlarmAndTheSocket() throws Exception {
		String session = connect();
		LocationClient location = ReflectionHelpers.getField(service.get(), "mLocClient");
		Timer timer = timer();
		service.destroy();
		// Cleared so that tearDown does not stop the service twice.
		service = null;
		assertTrue(TestSupport.waitFor(() -> !server.socketBound(session)));
		assertFalse(location.isStarted());
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
		try {
			// Timer.schedule throws IllegalStateException once the timer is cancelled, so reaching
			// fail means destroy left it running.
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			fail("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	String session() {
		return prefs().getString("session", "");
	}

	Timer timer() throws Exception {
		// The timer is a private field, read by reflection from the running service.
		Field f = MyService.class.getDeclaredField("socketReconnectTimer");
		f.setAccessible(true);
		return (Timer) f.get(service.get());
	}

	/** Logged in as LoginActivity leaves it, then its socketStop: the socket binds the session. */
	String connect() {
		String session = TestSupport.loggedIn(server, "zhang01", "13800000001", "abc123");
		// Sending this broadcast is what makes the service open the socket here.
		app.sendBroadcast(new Intent(Utils.socketStop));
		assertTrue(TestSupport.waitFor(() -> server.socketBound(session)));
		return session;
	}

	long order(String session) throws Exception {
		// The carpool order is made through the server's own call with this session rather than
		// over HTTP.
		server.call("order/shipper/carpool", new JSONObject().put("goodsName", "家具").put("startAddress", "光谷")
				.put("endAddress", "汉口").put("beginDate", ""), session);
		return server.lastOrderId();
	}

	Notification pushed(long orderId, int status, int types) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing all first makes the wait below see only this event's notification.
		nm.cancelAll();
		assertTrue(server.pushOrderEvent(orderId, status, types, 0));
		assertTrue(TestSupport.waitFor(() -> shadowOf(nm).size() > 0));
		// Every push uses the one MessageId, so each notification replaces the last.
		return shadowOf(nm).getNotification(MyService.MessageId);
	}

	/** The server's socket side stops; the retry that the close starts has failed (and sleeps) or seen none to do. */
	void dropUntilRetryFails() throws Exception {
		server.socketUp(false);
		// The retry thread has either ended or is sleeping in a timed wait between tries.
		assertTrue(TestSupport.waitFor(() -> retry() != null
				&& (!retry().isAlive() || retry().getState() == Thread.State.TIMED_WAITING)));
		// The pause lets the close's handlers settle before the test goes on.
		Thread.sleep(300);
	}

	Thread retry() {
		return service.get().connectionThread;
	}

	boolean sent(String action) {
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
	}

	static boolean waitLong(BooleanSupplier c) {
		// Runs waitFor a second time when the first gives up, doubling the time allowed.
		return TestSupport.waitFor(c) || TestSupport.waitFor(c);
	}

	static View tab(MainActivity main) {
		// The first tab's icon, whose sibling is the badge.
		return main.getTabWidget().getChildTabViewAt(0).findViewById(R.id.iv);
	}

	static boolean badged(View target) {
		// The badge is the second child of the target's parent; isShown is true only when it and
		// all its ancestors are visible.
		return ((ViewGroup) target.getParent()).getChildAt(1).isShown();
	}
}
