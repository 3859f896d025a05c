package wh.joseph.wlbs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static wh.joseph.wlbs.BusSearchTest.*;
import static wh.joseph.wlbs.TestSupport.*;

import java.util.List;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.RatingBar;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

import stubserver.StubServer;
import wh.joseph.wlbs.service.MyService;
import wh.joseph.wlbs.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class BusCarrierTest {
	private StubServer server;
	private ServiceController<MyService> service;

	@Before
	public void setUp() {
		server = startServer();
	}

	@After
	public void tearDown() {
		if (service != null) {
			// no reconnection from this test's service once the server is gone
			Utils.netTag = false;
			Utils.setSession(service.get(), "");
			MyService.closeConnect();
			MyService.connector = null;
			if (service.get().connectionThread != null)
				service.get().connectionThread.isrunning = false;
			((Timer) ReflectionHelpers.getField(service.get(), "socketReconnectTimer")).cancel();
			service.destroy();
		}
		server.stop();
	}

	@Test
	public void evaluationsShowTheAverageScore() {
		Activity a = open(EvaluateActivity.class, id(900));
		ListView lv = (ListView) a.findViewById(R.id.listview);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3));
		assertEquals("很好", text(a, R.id.tv));
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.ratingbar)).getRating(), 0);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("刘先生", text(row, R.id.name));
		assertEquals("未点评更多", text(row, R.id.content));
	}

	@Test
	public void evaluationsLoadTwentyAPage() throws Exception {
		List<JSONObject> evals = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "api"), "evals");
		for (int i = 0; i < 23; i++)
			evals.add(new JSONObject().put("carrierId", 906).put("score", 2).put("shipperName", "张" + i)
					.put("msg", "好").put("createTime", "2024-02-01 10:00:00"));
		Activity a = open(EvaluateActivity.class, id(906));
		ListView lv = (ListView) a.findViewById(R.id.listview);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 20));
		assertEquals("凑合", text(a, R.id.tv));
		scrollToEnd(lv);
		drag(lv, 300, -200);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 23));
	}

	@Test
	public void positionIsAskedOverTheSocketEveryFiveSecondsAndShown() {
		loggedIn(server, "zhang", "13800000001", "pw1234");
		service = Robolectric.buildService(MyService.class).create();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitFor(() -> MyService.session != null));
		server.reportPosition(900, 30.60, 114.30, true);
		ActivityController<CheckLocationActivity> c = Robolectric.buildActivity(CheckLocationActivity.class, id(900));
		MapView mv = (MapView) c.setup().get().findViewById(R.id.mapview);
		assertTrue(waitFor(() -> popup(mv) != null));
		assertEquals("李四:我在这里！", text(popup(mv), R.id.name));
		assertEquals(30600000, ((OverlayItem) markers(mv).get(0).getTag()).getPoint().getLatitudeE6());
		server.reportPosition(900, 30.61, 114.31, false);
		assertTrue(waitFor(() -> markers(mv).size() == 2));
		assertEquals(30610000, ((OverlayItem) markers(mv).get(1).getTag()).getPoint().getLatitudeE6());
		assertEquals("未能获取车辆位置", text(popup(mv), R.id.name));
		c.destroy();
	}

	@Test
	public void favouritesOpenDetailAndCancellingUpdatesTheCount() throws Exception {
		String s = loggedIn(server, "zhang", "13800000001", "pw1234");
		for (long id = 900; id < 902; id++)
			call(server, "shipper/user/collect/add", new JSONObject().put("carrierId", id), s);
		Activity five = Robolectric.setupActivity(FiveActivity.class);
		assertTrue(waitFor(() -> "2".equals(text(five, R.id.tv2))));
		five.findViewById(R.id.layout6).performClick();
		Activity a = open(CollectActivity.class, nextStartedActivity());
		ListView lv = (ListView) a.findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(lv) == 2));
		assertEquals("王师傅", text(lv, 0, R.id.tv1));
		lv.performItemClick(null, 1, 1);
		assertEquals(901L, started(BusContentActivity.class).getLongExtra("id", 0));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消收藏", shadowOf(d).getItems()[1]);
		shadowOf(d).clickOnItem(0);
		assertEquals(900L, started(BusContentActivity.class).getLongExtra("id", 0));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(waitForToast("已取消收藏"));
		assertEquals(1, rows(lv));
		assertEquals("李师傅", text(lv, 0, R.id.tv1));
		assertTrue(waitFor(() -> "1".equals(text(five, R.id.tv2))));
	}

	@Test
	public void favouritesLoadTwentyAPage() throws Exception {
		moreCarriers(server, 22);
		String s = loggedIn(server, "zhang", "13800000001", "pw1234");
		for (long id = 1000; id < 1022; id++)
			call(server, "shipper/user/collect/add", new JSONObject().put("carrierId", id), s);
		Activity a = Robolectric.setupActivity(CollectActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.listview);
		assertTrue(waitFor(() -> rows(lv) == 20));
		scrollToEnd(lv);
		assertTrue(waitFor(() -> rows(lv) == 22));
	}
}
