package wh.joseph.wlbs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static wh.joseph.wlbs.TestSupport.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.*;

import stubserver.StubServer;
import wh.joseph.wlbs.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class BusSearchTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = startServer();
		LocationClient.latitude = 30.5928;
		LocationClient.longitude = 114.3055;
		Utils.latitude = 0;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** n more online carriers on the server: copies of 901 with ids from 1000. */
	static void moreCarriers(StubServer server, int n) throws Exception {
		Map<Long, JSONObject> m = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "api"), "carriers");
		for (long i = 0; i < n; i++)
			m.put(1000 + i, new JSONObject(m.get(901L).toString()).put("carrierId", 1000 + i));
	}

	/** An endpoint of the server called directly with its inner data. */
	static JSONObject call(StubServer server, String path, JSONObject in, String session) {
		return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(server, "api"), "call",
				ClassParameter.from(String.class, path), ClassParameter.from(JSONObject.class, in),
				ClassParameter.from(String.class, session));
	}

	static List<View> markers(MapView map) {
		List<View> l = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i).getTag() instanceof OverlayItem)
				l.add(map.getChildAt(i));
		return l;
	}

	/** The newest popup on the map (its view holding R.id.name), or null. */
	static View popup(MapView map) {
		View p = null;
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i).findViewById(R.id.name) != null)
				p = map.getChildAt(i);
		return p;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int rows(ListView lv) {
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - 1;
	}

	static String text(ListView lv, int row, int id) {
		return text(lv.getAdapter().getView(row + 1, null, lv), id);
	}

	static void scroll(ListView lv, int position) {
		lv.setSelection(position);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	static void scrollToEnd(ListView lv) {
		scroll(lv, lv.getAdapter().getCount() - 1);
	}

	/** A finger moving from y to y + dy in a second. */
	static void drag(ListView lv, int y, int dy) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y + dy, 0));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent id(long id) {
		return new Intent().putExtra("id", id);
	}

	static Intent started(Class<?> c) {
		Intent i = nextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void mapShowsOnlineCarriersAndPopupOpensDetail() {
		MapView mv = (MapView) Robolectric.setupActivity(TwoMapActivity.class).findViewById(R.id.mapview);
		assertTrue(waitFor(() -> markers(mv).size() == 4));
		markers(mv).get(0).performClick();
		assertEquals("王师傅", text(popup(mv), R.id.name));
		assertEquals("小面", text(popup(mv), R.id.address));
		popup(mv).performClick();
		assertEquals(901L, started(BusContentActivity.class).getLongExtra("id", 0));
	}

	@Test
	public void mapZoomStaysInRangeAndLocateAsksAgainAfterAnEmptyList() {
		for (long id : new long[] { 900, 901, 903, 905 })
			server.reportPosition(id, 30.6, 114.3, false);
		Activity map = Robolectric.setupActivity(TwoMapActivity.class);
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		for (int i = 0; i < 5; i++)
			map.findViewById(R.id.addButton).performClick();
		assertEquals(20f, (Float) ReflectionHelpers.getField(mv.getController(), "zoom"), 0);
		for (int i = 0; i < 12; i++)
			map.findViewById(R.id.subButton).performClick();
		assertEquals(2f, (Float) ReflectionHelpers.getField(mv.getController(), "zoom"), 0);
		assertTrue(markers(mv).isEmpty());
		server.reportPosition(903, 30.55, 114.26, true);
		LocationClient.latitude = 30.5;
		map.findViewById(R.id.locButton).performClick();
		assertTrue(waitFor(() -> markers(mv).size() == 1));
		for (int i = 0; i < mv.getChildCount(); i++)
			if (mv.getChildAt(i).getTag() instanceof LocationData)
				assertEquals(30.5, ((LocationData) mv.getChildAt(i).getTag()).latitude, 0);
	}

	@Test
	public void mapAndListSwitchTheTabInMain() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Robolectric's TabActivity hands out a detached TabHost; clearAllTabs needs the layout's one.
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		ReflectionHelpers.setField(Shadow.extract(main), "tabhost", host);
		ReflectionHelpers.setField(main, "tabHost", host);
		Robolectric.setupActivity(TwoMapActivity.class).findViewById(R.id.right).performClick();
		assertEquals(TwoListActivity.class.getName(), tab(main));
		Robolectric.setupActivity(TwoListActivity.class).findViewById(R.id.right1).performClick();
		assertEquals(TwoMapActivity.class.getName(), tab(main));
	}

	/** The activity behind MainActivity's current tab. */
	private static String tab(MainActivity main) {
		waitFor(() -> true);
		assertEquals(2, main.getTabHost().getCurrentTab());
		// the shadow keeps the cleared tabs too: the middle one of the last five
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(Shadow.extract(main.getTabHost()), "tabSpecs");
		return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(specs.get(specs.size() - 3))).getContentAsIntent()
				.getComponent().getClassName();
	}

	@Test
	public void listShowsDistancesAndOpensDetail() {
		ListView lv = (ListView) Robolectric.setupActivity(TwoListActivity.class).findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(lv) == 4));
		assertEquals("王师傅", text(lv, 0, R.id.tv1));
		assertEquals("0.5km", text(lv, 0, R.id.tv3));
		assertEquals("13km", text(lv, 3, R.id.tv3));
		lv.performItemClick(null, 1, 1);
		assertEquals(901L, started(BusContentActivity.class).getLongExtra("id", 0));
	}

	@Test
	public void listPagesByTwentyAndRefreshStartsAgain() throws Exception {
		moreCarriers(server, 20);
		ListView lv = (ListView) Robolectric.setupActivity(TwoListActivity.class).findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(lv) == 20));
		scrollToEnd(lv);
		assertTrue(waitFor(() -> rows(lv) == 24));
		scroll(lv, 0);
		drag(lv, 10, 600);
		assertEquals("正在刷新...", text(lv, R.id.head_tipsTextView));
		assertTrue(waitFor(() -> rows(lv) == 20));
		assertEquals("下拉刷新", text(lv, R.id.head_tipsTextView));
	}

	private static void check(View filter, boolean on, int... ids) {
		for (int id : ids)
			((CheckBox) filter.findViewById(id)).setChecked(on);
	}

	@Test
	public void listFilterNeedsACarTypeAndChangesTheCarriers() {
		TwoListActivity a = Robolectric.setupActivity(TwoListActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(lv) == 4));
		a.findViewById(R.id.right).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View f = pw.getContentView();
		f.findViewById(R.id.button1).performClick();
		assertEquals(View.VISIBLE, f.findViewById(R.id.tv).getVisibility());
		assertTrue(pw.isShowing());
		check(f, true, R.id.checkbox1, R.id.checkbox2, R.id.checkbox4, R.id.checkbox6);
		f.findViewById(R.id.button1).performClick();
		assertFalse(pw.isShowing());
		assertTrue(waitFor(() -> rows(lv) == 1));
		assertEquals("李师傅", text(lv, 0, R.id.tv1));
		a.findViewById(R.id.right).performClick();
		check(f, false, R.id.checkbox6);
		check(f, true, R.id.checkbox3, R.id.checkbox8);
		f.findViewById(R.id.button1).performClick();
		assertTrue(waitFor(() -> rows(lv) == 2));
	}

	@Test
	public void searchFromHomeByPlacesListsAllCarriersAndOpensDetail() {
		OneActivity one = Robolectric.setupActivity(OneActivity.class);
		((TextView) one.findViewById(R.id.edittext1)).setText("武昌");
		one.findViewById(R.id.cxbutton).performClick();
		BusQueryActivity q = open(BusQueryActivity.class, started(BusQueryActivity.class));
		ListView lv = (ListView) q.findViewById(R.id.listview);
		assertEquals("查询条件-地点- \"武昌\"", text(q, R.id.tv));
		assertTrue(waitFor(() -> rows(lv) == 4));
		lv.performItemClick(null, 1, 1);
		assertEquals(904L, started(BusContentActivity.class).getLongExtra("id", 0));
	}

	@Test
	public void searchByCategoryWithOnlineFilterKeepsItOnNextPages() throws Exception {
		moreCarriers(server, 25);
		Robolectric.setupActivity(OneActivity.class).findViewById(R.id.b4).performClick();
		BusQueryActivity q = open(BusQueryActivity.class, started(BusQueryActivity.class));
		ListView lv = (ListView) q.findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(lv) == 20));
		q.findViewById(R.id.right).performClick();
		View f = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		check(f, true, R.id.checkbox1, R.id.checkbox9);
		f.findViewById(R.id.button1).performClick();
		assertTrue(waitFor(() -> rows(lv) == 20));
		scrollToEnd(lv);
		assertTrue(waitFor(() -> rows(lv) == 26));
	}
}
