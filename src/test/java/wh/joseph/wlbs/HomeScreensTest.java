/*
 * Tests the home screens without a logged-in base: each test starts its own stub server and logs
 * in only when the case needs it. It checks the five main tabs, back-to-exit and the home
 * carousel. It also checks the place and category searches, the login gates on the home buttons,
 * and the new-order badge. The account, settings and help screens are covered too. All state the
 * app keeps goes through the "info" shared preferences, which prefs reads and edits directly.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wh.joseph.wlbs.TestSupport.nextStartedActivity;
import static wh.joseph.wlbs.TestSupport.waitFor;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;
import stubserver.StubServer;
import wh.joseph.wlbs.utils.Switch;
import wh.joseph.wlbs.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	private StubServer server;

	@Before
	public void setUp() {
		// A fresh server per test, stopped afterwards, so no test sees another's data.
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void mainShowsTheFiveTabsAndAsksForLoginOnTabC() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = main.getTabHost();
		// Icons and screens in tab order: the carpool tab comes first, the home screen second.
		int[] icons = { R.drawable.tab_bot4, R.drawable.tab_bot1, R.drawable.tab_bot2, R.drawable.tab_bot3,
				R.drawable.tab_bot5 };
		Class<?>[] tabs = { FourActivity.class, OneActivity.class, TwoMapActivity.class, ThreeActivity.class,
				FiveActivity.class };
		assertEquals(5, host.getTabWidget().getTabCount());
		for (int i = 0; i < 5; i++) {
			View tab = host.getTabWidget().getChildTabViewAt(i);
			assertEquals(icons[i], shadowOf(((ImageView) tab.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
			tab.performClick();
			assertEquals(tabs[i], main.getCurrentActivity().getClass());
			// Only tab 3 sends a logged-out user to login; the other tabs start nothing.
			Intent next = nextStartedActivity();
			assertEquals(i == 3 ? LoginActivity.class.getName() : null,
					next == null ? null : next.getComponent().getClassName());
		}
	}

	@Test
	public void theStartRequestClearsAnExpiredSession() {
		// The request the main screen makes at start replaces an expired session with "".
		prefs().edit().putString("session", "expired").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(waitFor(() -> "".equals(prefs().getString("session", null))));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
		// The first back press only shows the toast. After 2.1 s that window has passed, so the
		// second press counts as a first press again. The third, 1.5 s later, falls inside its
		// window and finishes the activity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100);
		back(main);
		assertFalse(main.isFinishing());
		Thread.sleep(1500);
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void carouselTurnsByTimerAndSwipeAndOpensThePageOnATap() {
		OneActivity one = Robolectric.buildActivity(OneActivity.class).setup().get();
		ViewFlipper flipper = one.findViewById(R.id.flipper);
		// The carousel timer alone moves it to page 1, and the second dot lights up.
		assertTrue(waitFor(() -> flipper.getDisplayedChild() == 1 && dot(one, R.id.iv12) == R.drawable.dian1));
		// A drag from 200 to 20 moves to page 0, the reverse drag goes back to page 1, and the lit
		// dot follows each move.
		swipe(flipper, 200, 20);
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(R.drawable.dian1, dot(one, R.id.iv11));
		swipe(flipper, 20, 200);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(R.drawable.dian1, dot(one, R.id.iv12));
		// Equal start and end make a tap, which opens the bus guide page.
		swipe(flipper, 100, 100);
		assertXieyi("1分钟玩转物流巴士", Utils.busGuide);
	}

	@Test
	public void searchPlacesAndCategoriesOpenTheBusSearch() {
		OneActivity one = Robolectric.buildActivity(OneActivity.class).setup().get();
		one.findViewById(R.id.cxbutton).performClick();
		// With both places empty, the search shows a toast and starts nothing.
		assertEquals("请先填写出发地或者目的地", ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedActivity());
		((EditText) one.findViewById(R.id.edittext1)).setText(" 汉口北 ");
		((EditText) one.findViewById(R.id.edittext2)).setText("武昌");
		one.findViewById(R.id.cxbutton).performClick();
		// Both places are trimmed and passed together as the "list" extra.
		assertEquals(Arrays.asList("汉口北", "武昌"), busQuery().getSerializableExtra("list"));
		int[] places = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
				R.id.button7, R.id.button8 };
		for (int id : places) {
			TextView b = one.findViewById(id);
			b.performClick();
			// Each place button passes its own label as the "address" extra.
			assertEquals(b.getText().toString(), busQuery().getStringExtra("address"));
		}
		int[] kinds = { R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7 };
		String[] names = { "建材", "粮油", "果蔬", "服装", "设备", "家具", "图书" };
		for (int i = 0; i < kinds.length; i++) {
			one.findViewById(kinds[i]).performClick();
			// Each category button passes its category name as the "business" extra.
			assertEquals(names[i], busQuery().getStringExtra("business"));
		}
	}

	@Test
	public void publishingGoodsNeedsALogin() {
		OneActivity one = Robolectric.buildActivity(OneActivity.class).setup().get();
		one.findViewById(R.id.button).performClick();
		// The same button first leads to login, and after logging in opens the publish form.
		opened(LoginActivity.class);
		TestSupport.loggedIn(server, "zhang", "13800000001", "pwd123");
		one.findViewById(R.id.button).performClick();
		opened(GoodsPublishActivity.class);
	}

	@Test
	public void carpoolDirectionsNeedALoginAndPassTheirArea() {
		FourActivity four = Robolectric.buildActivity(FourActivity.class).setup().get();
		// Logged out, the right button reads as a login button.
		assertEquals("登录", ((TextView) four.findViewById(R.id.right)).getText().toString());
		four.findViewById(R.id.button1).performClick();
		opened(LoginActivity.class);
		TestSupport.loggedIn(server, "zhang", "13800000001", "pwd123");
		int[] ids = { R.id.button1, R.id.button2, R.id.button3 };
		String[] areas = { "汉口", "汉阳", "武昌" };
		for (int i = 0; i < 3; i++) {
			four.findViewById(ids[i]).performClick();
			assertEquals(areas[i], opened(CarpoolPublishActivity.class).getStringExtra("address"));
		}
	}

	@Test
	public void ordersButtonClearsTheNewOrderBadge() {
		TestSupport.loggedIn(server, "zhang", "13800000001", "pwd123");
		// The newicon flag shows badges both on the right button and on tab 0's icon.
		prefs().edit().putBoolean("newicon", true).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView right = main.getCurrentActivity().findViewById(R.id.right);
		assertEquals("订单", right.getText().toString());
		View badge = badge(right), tabBadge = badge(main.getTabWidget().getChildTabViewAt(0).findViewById(R.id.iv));
		assertTrue(badge.isShown() && tabBadge.isShown());
		right.performClick();
		// Idling lets the cleared flag reach both badges before they are checked.
		ShadowLooper.idleMainLooper();
		assertFalse(prefs().getBoolean("newicon", true));
		assertFalse(badge.isShown() || tabBadge.isShown());
		opened(CarpoolOrderActivity.class);
	}

	@Test
	public void fourOpensItsHelpPagesAndAsksBeforeCalling() {
		FourActivity four = Robolectric.buildActivity(FourActivity.class).setup().get();
		four.findViewById(R.id.iv).performClick();
		assertXieyi("1分钟玩转特价拼车", Utils.carpoolGuide);
		four.findViewById(R.id.tv).performClick();
		assertXieyi("价格", Utils.prices);
		four.findViewById(R.id.button4).performClick();
		assertCallAsked();
	}

	@Test
	public void fiveShowsTheAccountAndItsCounts() {
		TestSupport.loggedIn(server, "zhang", "13800000001", "pwd123");
		// The "count" preference is shown as is, and opening the news screen clears it.
		prefs().edit().putInt("count", 2).commit();
		FiveActivity five = Robolectric.buildActivity(FiveActivity.class).setup().get();
		assertEquals(View.GONE, five.findViewById(R.id.button).getVisibility());
		assertEquals("zhang", text(five, R.id.name));
		assertEquals("2", text(five, R.id.tv1));
		Robolectric.buildActivity(NewsActivity.class).setup();
		assertEquals("", text(five, R.id.tv1));
		// Favouriting a carrier raises the count shown in tv2 to 1.
		Robolectric.buildActivity(BusContentActivity.class, new Intent().putExtra("id", 900L)).setup().get()
				.findViewById(R.id.button).performClick();
		assertTrue(waitFor(() -> "1".equals(text(five, R.id.tv2))));
		// Logging out through an empty session and loginTag shows the login button and blanks the
		// counts. A new session from the server and another loginTag bring them back.
		prefs().edit().putString("session", "").commit();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Utils.loginTag));
		assertTrue(waitFor(() -> five.findViewById(R.id.button).isShown() && "".equals(text(five, R.id.tv2))));
		prefs().edit().putString("session", server.login("zhang", "pwd123", "")).commit();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Utils.loginTag));
		assertTrue(waitFor(() -> "1".equals(text(five, R.id.tv2)) && five.findViewById(R.id.name).isShown()));
	}

	@Test
	public void fiveLogsOutAnExpiredSession() {
		// An expired session found by the account screen is cleared and the login button is shown.
		prefs().edit().putString("session", "expired").commit();
		FiveActivity five = Robolectric.buildActivity(FiveActivity.class).setup().get();
		assertTrue(TestSupport.waitForToast("您的账户已超时，请重新登录"));
		assertEquals("", prefs().getString("session", null));
		assertEquals(View.VISIBLE, five.findViewById(R.id.button).getVisibility());
	}

	@Test
	public void fiveEntriesOpenTheirScreensOrTheLogin() {
		FiveActivity five = Robolectric.buildActivity(FiveActivity.class).setup().get();
		five.findViewById(R.id.layout2).performClick();
		opened(LoginActivity.class);
		TestSupport.loggedIn(server, "zhang", "13800000001", "pwd123");
		// layout8 comes before layout7 on purpose, so that each id lines up with its screen.
		int[] ids = { R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6, R.id.layout8,
				R.id.layout7 };
		Class<?>[] screens = { PhoneModifyActivity.class, PasswordManagerActivity.class, AccountDetailsActivity.class,
				NewsActivity.class, CollectActivity.class, AddressManagerActivity.class, MoreActivity.class };
		for (int i = 0; i < ids.length; i++) {
			five.findViewById(ids[i]).performClick();
			opened(screens[i]);
		}
	}

	@Test
	public void moreKeepsTheSwitchesAndAsksBeforeCalling() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Switch sound = more.findViewById(R.id.switch1);
		assertTrue(sound.isChecked());
		// The sound switch writes false to "sound", and a new MoreActivity reads it back. The
		// second switch stays on by default.
		sound.performClick();
		assertFalse(prefs().getBoolean("sound", true));
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertFalse(((Switch) more.findViewById(R.id.switch1)).isChecked());
		assertTrue(((Switch) more.findViewById(R.id.switch2)).isChecked());
		more.findViewById(R.id.layout3).performClick();
		assertCallAsked();
		more.findViewById(R.id.layout2).performClick();
		opened(HelpActivity.class);
	}

	@Test
	public void helpEntriesOpenTheirTexts() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		int[] ids = { R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4 };
		String[][] pages = { { "1分钟玩转物流巴士", Utils.busGuide }, { "1分钟玩转特价拼车", Utils.carpoolGuide }, { "价格", Utils.prices },
				{ "货主协议", Utils.shipperAgreement } };
		for (int i = 0; i < 4; i++) {
			help.findViewById(ids[i]).performClick();
			assertXieyi(pages[i][0], pages[i][1]);
		}
		help.findViewById(R.id.layout5).performClick();
		opened(ShuoMingActivity.class);
	}

	private static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View badge(View target) {
		// The badge is the second child of the target's parent.
		return ((ViewGroup) target.getParent()).getChildAt(1);
	}

	private static int dot(Activity a, int id) {
		// Returns the resource id the dot's drawable was created from, which tells the lit dot
		// from the others.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void back(Activity a) {
		// Both the down and the up event are sent, so the back press is a complete key press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A finger on the shown page from x0 to x1 within 100 ms (a tap when x0 == x1). */
	private static void swipe(ViewFlipper flipper, float x0, float x1) {
		// Touches go to the page on show, where the carousel's gesture handling receives them.
		View page = flipper.getCurrentView();
		// An hour ahead: Robolectric's pooled VelocityTracker keeps the later times of other tests' drags.
		long t = SystemClock.uptimeMillis() + DateUtils.HOUR_IN_MILLIS;
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, 50, 0));
		// Draining the looper runs the flip or the tap handler before the caller checks the
		// result.
		ShadowLooper.idleMainLooper();
	}

	private static Intent opened(Class<?> screen) {
		// Consumes the next started intent, so successive calls check the launches in order.
		Intent next = nextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static Intent busQuery() {
		return opened(BusQueryActivity.class);
	}

	private static void assertXieyi(String title, String text) {
		Intent next = opened(XieyiActivity.class);
		assertEquals(title, next.getStringExtra("title"));
		// The page receives a title and a "url" extra that must equal the Utils constant.
		assertEquals(text, next.getStringExtra("url"));
	}

	private static void assertCallAsked() {
		// Nothing is started before the dialog is confirmed. After the positive button, an
		// ACTION_CALL to the service number follows.
		assertNull(nextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打客服电话-" + Utils.TEL, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = nextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Utils.TEL, call.getDataString());
	}
}
