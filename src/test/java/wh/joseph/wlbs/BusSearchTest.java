/*
 * Tests how a shipper finds carriers: markers and popups on the map tab, the list tab with
 * distances, paging, pull-to-refresh and its filter popup, and searches started from the home
 * screen. The device position comes from the static LocationClient.latitude and longitude fields,
 * which here resets around every test. Several checks reach into the stub server or the map's
 * child views by reflection and scanning rather than through the app. The static helpers are
 * shared: BusOrderTest imports id, for one.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static wh.joseph.wlbs.TestSupport.waitFor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

import stubserver.StubServer;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.SideVO;

@RunWith(RobolectricTestRunner.class)
public class BusSearchTest extends LoggedInTestBase {

	/** Before each test, and after it for the other classes: the device is in Wuhan again. */
	@Before
	@After
	public void here() {
		// Utils.latitude is zeroed as well, so a position stored by an earlier test does not carry
		// over into the next one.
		LocationClient.latitude = 30.5928;
		LocationClient.longitude = 114.3055;
		Utils.latitude = 0;
	}

	/** n more online carriers on the server: copies of 901 with ids from 1000. */
	static void moreCarriers(StubServer server, int n) throws Exception {
		// Reaches the server's private api field and its carriers map, keyed by carrier id. Each
		// copy is re-parsed from 901's JSON, so changing carrierId leaves 901 untouched. For
		// example, n = 20 adds ids 1000 to 1019.
		Map<Long, JSONObject> m = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "api"), "carriers");
		for (long i = 0; i < n; i++)
			m.put(1000 + i, new JSONObject(m.get(901L).toString()).put("carrierId", 1000 + i));
	}

	/**
	 * Marker views are the map children tagged with an OverlayItem. Popups and the location
	 * overlay are told apart by their own content or tag.
	 */
	static List<View> markers(MapView map) {
		List<View> l = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i).getTag() instanceof OverlayItem)
				l.add(map.getChildAt(i));
		return l;
	}

	/** The popups on the map (the views holding R.id.name), oldest first. */
	static List<View> popups(MapView map) {
		List<View> l = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++)
			if (map.getChildAt(i).findViewById(R.id.name) != null)
				l.add(map.getChildAt(i));
		return l;
	}

	/** The newest popup on the map, or null. */
	static View popup(MapView map) {
		List<View> l = popups(map);
		// Children are appended in order, so the last popup found is the newest.
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** Shows the last row; MyListView then asks for the next page. */
	static void scrollToEnd(ListView lv) {
		// Selecting the last row makes MyListView ask for the next page. Idling the main looper
		// for 100 ms lets the posted load run.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Row pos's carrier as one comes with no car photo, plate, name, car type, places or business. */
	static void bare(ListView lv, int pos) {
		// Changes the adapter's own SideVO in place. A later redraw of row pos then shows those
		// empty fields instead of the values the server gave.
		SideVO vo = (SideVO) lv.getAdapter().getItem(pos);
		vo.setCarImg(null);
		vo.setCarNo(null);
		vo.setUserName(null);
		vo.setCarType(null);
		vo.setAddress(new ArrayList<String>());
		vo.setBusiness(null);
	}

	static Intent id(long id) {
		return new Intent().putExtra("id", id);
	}

	private static void check(View filter, boolean on, int... ids) {
		for (int id : ids)
			((CheckBox) filter.findViewById(id)).setChecked(on);
	}

	private static View filter(Activity a) {
		// R.id.right opens the filter as a PopupWindow. Its content view is fetched from the
		// application shadow's latest popup.
		click(a, R.id.right);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void mapShowsOnlineCarriersAndPopupOpensDetail() {
		MapView mv = Robolectric.setupActivity(TwoMapActivity.class).findViewById(R.id.mapview);
		// Markers arrive asynchronously. Four carriers are online, so exactly four are drawn.
		assertTrue(waitFor(() -> markers(mv).size() == 4));
		// Clicking a marker adds a popup for that carrier, and clicking the popup opens its detail
		// with the carrier id as a long extra.
		markers(mv).get(0).performClick();
		assertEquals("王师傅 小面", texts(popup(mv), R.id.name, R.id.address));
		popup(mv).performClick();
		assertEquals(901L, started(BusContentActivity.class).getLongExtra("id", 0));
	}

	@Test
	public void mapZoomStaysInRangeAndLocateAsksAgainAfterAnEmptyList() {
		for (long id : new long[] { 900, 901, 903, 905 })
			server.reportPosition(id, 30.6, 114.3, false);
		Activity map = Robolectric.setupActivity(TwoMapActivity.class);
		MapView mv = map.findViewById(R.id.mapview);
		// Waits until the loading dialog has closed, so the zoom clicks are not made while it is
		// up.
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		// Five zoom-ins stop at 20 and twelve zoom-outs stop at 2, so both ends of the range are
		// clamped. The zoom is read from the controller's private field.
		for (int i = 0; i < 5; i++)
			click(map, R.id.addButton);
		assertEquals(20f, (Float) ReflectionHelpers.getField(mv.getController(), "zoom"), 0);
		for (int i = 0; i < 12; i++)
			click(map, R.id.subButton);
		assertEquals(2f, (Float) ReflectionHelpers.getField(mv.getController(), "zoom"), 0);
		assertTrue(markers(mv).isEmpty());
		server.reportPosition(903, 30.55, 114.26, true);
		// Moves the device so the new fix can be recognised. The LocationData overlay at 30.5 then
		// proves that tapping locate asked for a fresh position.
		LocationClient.latitude = 30.5;
		click(map, R.id.locButton);
		assertTrue(waitFor(() -> markers(mv).size() == 1));
		for (int i = 0; i < mv.getChildCount(); i++)
			if (mv.getChildAt(i).getTag() instanceof LocationData)
				assertEquals(30.5, ((LocationData) mv.getChildAt(i).getTag()).latitude, 0);
	}

	@Test
	public void mapAndListSwitchTheTabInMain() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Tab 2 holds the carrier search. The map/list toggle swaps the activity inside that tab
		// without changing the tab itself.
		main.getTabHost().setCurrentTab(2);
		click(main.getCurrentActivity(), R.id.right);
		assertTrue(waitFor(() -> main.getCurrentActivity() instanceof TwoListActivity));
		click(main.getCurrentActivity(), R.id.right1);
		assertTrue(waitFor(() -> main.getCurrentActivity() instanceof TwoMapActivity));
		assertEquals(2, main.getTabHost().getCurrentTab());
	}

	@Test
	public void listShowsDistancesAndOpensDetail() {
		ListView lv = Robolectric.setupActivity(TwoListActivity.class).findViewById(R.id.listview);
		assertTrue(rows(lv, 5));
		assertEquals("王师傅 0.5km", row(lv, 1, R.id.tv1, R.id.tv3));
		assertEquals("13km", row(lv, 4, R.id.tv3));
		lv.performItemClick(null, 1, 1);
		assertEquals(901L, started(BusContentActivity.class).getLongExtra("id", 0));
		// Row 2, now stripped of its fields, is drawn into a view that held row 1. The adapter
		// must reset the default photo and every text rather than keep row 1's values.
		bare(lv, 2);
		noPhotoKept(lv, 1, 2, R.drawable.moren_cl);
		assertEquals("", texts(reused(lv, 1, 2), R.id.tv, R.id.tv1, R.id.tv2, R.id.tv5, R.id.tv6));
	}

	@Test
	public void listSaysSoWhenTheFixFails() {
		// Double.MIN_VALUE in both coordinates is what this test gives the list; with it the list
		// reports a failed fix.
		LocationClient.latitude = LocationClient.longitude = 4.9E-324;
		Robolectric.setupActivity(TwoListActivity.class);
		assertTrue(TestSupport.waitForToast("定位失败"));
	}

	@Test
	public void listRefreshesAndPagesByTwenty() throws Exception {
		moreCarriers(server, 20);
		ListView lv = Robolectric.setupActivity(TwoListActivity.class).findViewById(R.id.listview);
		assertTrue(rows(lv, 21));
		// Pulling shows the refreshing tip until the reload returns, then the pull tip again. The
		// row count stays the same after the reload.
		pull(lv);
		assertEquals("正在刷新...", texts(lv, R.id.head_tipsTextView));
		assertTrue(waitFor(() -> "下拉刷新".equals(texts(lv, R.id.head_tipsTextView))));
		assertTrue(rows(lv, 21));
		// The first page is capped at 20 carriers, so the four remaining ones only appear after
		// scrolling requests page two.
		scrollToEnd(lv);
		assertTrue(rows(lv, 25));
	}

	@Test
	public void listFilterNeedsACarTypeAndChangesTheCarriers() {
		TwoListActivity a = Robolectric.setupActivity(TwoListActivity.class);
		ListView lv = a.findViewById(R.id.listview);
		assertTrue(rows(lv, 5));
		View f = filter(a);
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Confirming with no car type checked keeps the popup open and shows the tv hint.
		click(f, R.id.button1);
		assertEquals(View.VISIBLE, f.findViewById(R.id.tv).getVisibility());
		assertTrue(pw.isShowing());
		// With car types checked the popup closes and the list reloads with the filtered carriers.
		check(f, true, R.id.checkbox1, R.id.checkbox2, R.id.checkbox4, R.id.checkbox6);
		click(f, R.id.button1);
		assertFalse(pw.isShowing());
		assertTrue(first(lv, 2, "李师傅"));
		filter(a);
		// The same content view f is edited again: one type is dropped and two others are added,
		// and the reload then yields three rows.
		check(f, false, R.id.checkbox6);
		check(f, true, R.id.checkbox3, R.id.checkbox8);
		click(f, R.id.button1);
		assertTrue(rows(lv, 3));
		// With the server offline, confirming the filter must end in a reported failure.
		offline();
		filter(a);
		click(f, R.id.button1);
		told(lv);
	}

	/**
	 * An overload for clicking inside a view such as the filter popup, where the Activity version
	 * cannot be used.
	 */
	private static void click(View v, int id) {
		v.findViewById(id).performClick();
	}

	@Test
	public void searchFromHomeByPlacesListsAllCarriersAndOpensDetail() {
		OneActivity one = Robolectric.setupActivity(OneActivity.class);
		type(one, R.id.edittext1, "武昌");
		click(one, R.id.cxbutton);
		BusQueryActivity q = open(BusQueryActivity.class, started(BusQueryActivity.class));
		ListView lv = q.findViewById(R.id.listview);
		// The title echoes the place query.
		assertEquals("查询条件-地点- \"武昌\"", text(q, R.id.tv));
		assertTrue(rows(lv, 5));
		lv.performItemClick(null, 1, 1);
		assertEquals(904L, started(BusContentActivity.class).getLongExtra("id", 0));
		bare(lv, 2);
		noPhotoKept(lv, 1, 2, R.drawable.moren_cl);
		assertEquals("", texts(reused(lv, 1, 2), R.id.tv, R.id.tv1, R.id.tv2));
		// A stray bracket in the typed place must not break the search: the rows match those of
		// the plain query.
		type(one, R.id.edittext1, "武昌(");
		click(one, R.id.cxbutton);
		ListView typed = open(BusQueryActivity.class, started(BusQueryActivity.class)).findViewById(R.id.listview);
		assertTrue(rows(typed, 5));
		assertEquals(row(lv, 1, R.id.tv5), row(typed, 1, R.id.tv5));
	}

	@Test
	public void searchByCategoryWithOnlineFilterKeepsItOnNextPages() throws Exception {
		// 25 extra carriers give the category search more than one page.
		moreCarriers(server, 25);
		click(Robolectric.setupActivity(OneActivity.class), R.id.b4);
		BusQueryActivity q = open(BusQueryActivity.class, started(BusQueryActivity.class));
		ListView lv = q.findViewById(R.id.listview);
		assertTrue(rows(lv, 21));
		View f = filter(q);
		// The online filter must still apply when page two is fetched, not only to the first page.
		check(f, true, R.id.checkbox1, R.id.checkbox9);
		click(f, R.id.button1);
		assertTrue(rows(lv, 21));
		scrollToEnd(lv);
		assertTrue(rows(lv, 27));
		offline();
		filter(q);
		click(f, R.id.button1);
		told(lv);
	}
}
