/*
 * Robolectric tests for the carrier screens, run as a logged-in user. They cover the evaluation
 * list with its average score and 20-per-page loading, and the vehicle position that
 * CheckLocationActivity asks for over MyService's socket and draws on the map. They also cover the
 * favourites list: opening a carrier, cancelling a favourite and the count this changes on the
 * account page. Seed data comes from direct API calls, from reflection into the server's evals
 * list, and from moreCarriers.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static wh.joseph.wlbs.BusSearchTest.*;
import static wh.joseph.wlbs.TestSupport.*;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.RatingBar;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

import wh.joseph.wlbs.service.MyService;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.EvaluationVO;

@RunWith(RobolectricTestRunner.class)
public class BusCarrierTest extends LoggedInTestBase {
	/**
	 * Set only by the position test; tearDown stops it when it is non-null, so the other tests
	 * start no service.
	 */
	private ServiceController<MyService> service;

	@After
	public void stopService() {
		if (service != null)
			TestSupport.stopService(service);
	}

	@Test
	public void evaluationsShowTheAverageScore() {
		Activity a = open(EvaluateActivity.class, id(900));
		ListView lv = a.findViewById(R.id.listview);
		assertTrue(rows(lv, 3));
		assertEquals("很好", text(a, R.id.tv));
		// Carrier 900's three evaluations average 4.5, which the screen labels 很好.
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.ratingbar)).getRating(), 0);
		assertEquals("刘先生 未点评更多", row(lv, 0, R.id.name, R.id.content));
		EvaluationVO bare = (EvaluationVO) lv.getAdapter().getItem(1);
		bare.setShippername(null);
		bare.setCreateTime(null);
		// After the name and time are set to null, binding position 1 into row 0's reused view
		// shows empty text instead of the previous row's values.
		assertEquals("", texts(reused(lv, 0, 1), R.id.name, R.id.time));
	}

	@Test
	public void evaluationsLoadTwentyAPage() throws Exception {
		List<JSONObject> evals = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "api"), "evals");
		// All 23 evaluations score 2, which gives the label 凑合. The first page shows 20 of them,
		// and the drag loads the other 3.
		for (int i = 0; i < 23; i++)
			evals.add(new JSONObject().put("carrierId", 906).put("score", 2).put("shipperName", "张" + i)
					.put("msg", "好").put("createTime", "2024-02-01 10:00:00"));
		Activity a = open(EvaluateActivity.class, id(906));
		ListView lv = a.findViewById(R.id.listview);
		assertTrue(rows(lv, 20));
		assertEquals("凑合", text(a, R.id.tv));
		drag(lv);
		assertTrue(rows(lv, 23));
	}

	@Test
	public void positionIsAskedOverTheSocketEveryFiveSecondsAndShown() {
		service = TestSupport.startService();
		// The position request is made only after the service's socket has a session.
		assertTrue(waitFor(() -> MyService.session != null));
		server.reportPosition(900, 30.60, 114.30, true);
		ActivityController<CheckLocationActivity> c = Robolectric.buildActivity(CheckLocationActivity.class, id(900));
		MapView mv = c.setup().get().findViewById(R.id.mapview);
		assertTrue(waitFor(() -> popup(mv) != null));
		assertEquals("李四:我在这里！", texts(popup(mv), R.id.name));
		// A latitude of 30.60 is stored as 30600000 microdegrees, that is 30.60 × 1,000,000.
		assertEquals(30600000, ((OverlayItem) markers(mv).get(0).getTag()).getPoint().getLatitudeE6());
		server.reportPosition(900, 30.61, 114.31, false);
		// Given false, the popup reads 未能获取车辆位置, yet the next asserts show the marker still moves
		// to 30.61.
		assertTrue(waitFor(() -> "未能获取车辆位置".equals(texts(popup(mv), R.id.name))));
		assertEquals(1, markers(mv).size());
		assertEquals(30610000, ((OverlayItem) markers(mv).get(0).getTag()).getPoint().getLatitudeE6());
		// Repeated reports keep exactly one marker and one popup and never add new ones.
		assertEquals(1, popups(mv).size());
		c.destroy();
	}

	@Test
	public void favouritesOpenDetailAndCancellingUpdatesTheCount() throws Exception {
		call("shipper/user/collect/add", "carrierId", 900);
		call("shipper/user/collect/add", "carrierId", 901);
		// The first stored favourite gets an empty headPhoto, which noPhotoKept then checks
		// against the default avatar.
		stored("collects").get(0).put("headPhoto", "");
		Activity five = Robolectric.setupActivity(FiveActivity.class);
		assertTrue(shows(five, R.id.tv2, "2"));
		click(five, R.id.layout6);
		ListView lv = open(CollectActivity.class, started(CollectActivity.class)).findViewById(R.id.listview);
		// Two favourites give three rows. Carrier 901, added last, sits at position 1.
		assertTrue(rows(lv, 3));
		assertEquals("王师傅", row(lv, 1, R.id.tv1));
		noPhotoKept(lv, 1, 2, R.drawable.moren_tx);
		lv.performItemClick(null, 1, 1);
		assertEquals(901L, started(BusContentActivity.class).getLongExtra("id", 0));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消收藏", shadowOf(d).getItems()[1]);
		// Menu item 0 opens the carrier's detail page; item 1 cancels the favourite.
		shadowOf(d).clickOnItem(0);
		assertEquals(900L, started(BusContentActivity.class).getLongExtra("id", 0));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(waitForToast("已取消收藏"));
		assertTrue(first(lv, 2, "李师傅"));
		assertNotNull(sent(Utils.collectTag));
		// Cancelling sends collectTag, which the open account page picks up to update its count
		// from 2 to 1.
		assertTrue(shows(five, R.id.tv2, "1"));
	}

	@Test
	public void favouritesLoadTwentyAPage() throws Exception {
		moreCarriers(server, 22);
		for (long id = 1000; id < 1022; id++)
			call("shipper/user/collect/add", "carrierId", id);
		ListView lv = Robolectric.setupActivity(CollectActivity.class).findViewById(R.id.listview);
		// Twenty-two favourites show 20 on the first page, plus the extra row, for 21 rows;
		// scrolling to the end brings in the last 2, for 23 rows.
		assertTrue(rows(lv, 21));
		scrollToEnd(lv);
		assertTrue(rows(lv, 23));
	}
}
