package wh.joseph.wlbs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static wh.joseph.wlbs.BusSearchTest.*;
import static wh.joseph.wlbs.TestSupport.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import stubserver.StubServer;
import wh.joseph.wlbs.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class BusOrderTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static boolean sent(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return true;
		return false;
	}

	private static final int[] FORM = { R.id.edittext1, R.id.edittext2, R.id.edittext3, R.id.edittext4,
			R.id.edittext5, R.id.edittext6, R.id.edittext7, R.id.edittext8, R.id.edittext9 };

	/** Fills the order form's fields in order; null leaves one as it is. */
	private static void fill(Activity a, String... v) {
		for (int k = 0; k < v.length; k++)
			if (v[k] != null)
				((TextView) a.findViewById(FORM[k])).setText(v[k]);
	}

	/** The one order that the order tab (ThreeRightActivity) lists. */
	private JSONObject listed(String session) throws Exception {
		JSONObject d = call(server, "order/shipper/list/1", new JSONObject().put("rows", 20).put("page", 1),
				session).getJSONObject("data");
		assertEquals(1, d.getInt("total"));
		return d.getJSONArray("rows").getJSONObject(0);
	}

	@Test
	public void detailShowsTheCarrierAndAddsItToFavourites() {
		loggedIn(server, "zhang", "13800000001", "pw1234");
		BusContentActivity a = open(BusContentActivity.class, id(900));
		assertTrue(waitFor(() -> "李四".equals(text(a, R.id.tv1))));
		assertEquals("金杯 鄂A12345 2.5米", text(a, R.id.tv3));
		assertEquals("今日八折", text(a, R.id.tv9));
		assertEquals("4.7分", text(a, R.id.tv10));
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.ratingbar)).getRating(), 0);
		a.findViewById(R.id.button).performClick();
		assertTrue(waitForToast("收藏成功"));
		assertEquals("已收藏", text(a, R.id.button));
		assertTrue(sent(Utils.collectTag));
		BusContentActivity b = open(BusContentActivity.class, id(900));
		assertTrue(waitFor(() -> "已收藏".equals(text(b, R.id.button))));
	}

	@Test
	public void detailAsksLoginBeforeFavouriteAndOrderButNotForEvaluationsAndPosition() {
		BusContentActivity a = open(BusContentActivity.class, id(901));
		assertTrue(waitFor(() -> "王五".equals(text(a, R.id.tv1))));
		a.findViewById(R.id.button).performClick();
		started(LoginActivity.class);
		a.findViewById(R.id.button1).performClick();
		started(LoginActivity.class);
		a.findViewById(R.id.layout1).performClick();
		assertEquals(901L, started(EvaluateActivity.class).getLongExtra("id", 0));
		a.findViewById(R.id.layout2).performClick();
		assertEquals(901L, started(CheckLocationActivity.class).getLongExtra("id", 0));
	}

	@Test
	public void orderIsCommittedAndTheDepositIsHandedToThePayPage() throws Exception {
		String s = loggedIn(server, "zhang", "13800000001", "pw1234");
		BusContentActivity b = open(BusContentActivity.class, id(900));
		b.findViewById(R.id.button1).performClick();
		Intent i = started(OrderPublishActivity.class);
		assertFalse(i.hasExtra("hid"));
		OrderPublishActivity a = open(OrderPublishActivity.class, i);
		assertTrue(waitFor(() -> "13800000001".equals(text(a, R.id.tv3))));
		assertEquals("李四 金杯 鄂A12345", text(a, R.id.tv1));
		fill(a, "瓷砖", "1.5", "3", "汉口北", "光谷", "2030-01-05 09:00:00", "王五", "13900000009", "轻放");
		a.findViewById(R.id.button).performClick();
		assertTrue(waitFor(() -> a.isFinishing()));
		Intent pay = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		JSONObject o = listed(s);
		assertEquals(server.base() + "stub/pay?recordId=" + server.payRecord(o.getLong("orderId")), pay.getDataString());
		assertTrue(sent(Utils.orderTag));
		assertFalse(sent(Utils.goodsTag));
		assertEquals("00", o.optString("currStatus"));
		assertEquals(900, o.optLong("carrierId"));
		assertEquals("2030-01-05 09:00:00", o.optString("beginDate"));
	}

	@Test
	public void orderFromAGoodsSourceQuoteIsPrefilledAndTakesTheQuote() throws Exception {
		String s = loggedIn(server, "zhang", "13800000001", "pw1234");
		JSONObject g = new JSONObject().put("goodsName", "瓷砖").put("goodsWeight", 1.5).put("goodsVolume", 3)
				.put("departureTime", "2030-01-05 09:00:00").put("startAddr", "汉口").put("startDetailAddr", "北路1号")
				.put("endAddr", "武昌").put("endDetailAddr", "光谷").put("noteInfo", "轻放");
		call(server, "shipper/user/goodsadd", g, s);
		long gid = server.lastGoodsId();
		server.grab(903, gid, 120);
		GoodsContentActivity gc = open(GoodsContentActivity.class, new Intent().putExtra("id", (int) gid));
		ListView lv = (ListView) gc.findViewById(R.id.listview);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.button).performClick();
		BusContentActivity b = open(BusContentActivity.class, started(BusContentActivity.class));
		assertEquals("120.0元", text(b, R.id.tv11));
		b.findViewById(R.id.button1).performClick();
		Intent i = started(OrderPublishActivity.class);
		assertEquals(gid, i.getLongExtra("hid", 0));
		OrderPublishActivity a = open(OrderPublishActivity.class, i);
		assertTrue(waitFor(() -> "13800000001".equals(text(a, R.id.tv3))));
		assertEquals("汉口北路1号", text(a, R.id.edittext4));
		assertEquals("2030-01-05 09:00:00", text(a, R.id.edittext6));
		a.findViewById(R.id.button).performClick();
		assertTrue(waitForToast("请输入收货人"));
		fill(a, null, null, null, null, null, null, "王五", "13900000009");
		a.findViewById(R.id.button).performClick();
		assertTrue(waitFor(() -> a.isFinishing()));
		assertTrue(sent(Utils.goodsTag));
		JSONObject o = listed(s);
		assertEquals(gid, o.optLong("goodsSourceId"));
		assertEquals(120, o.optDouble("deliverFee"), 0);
	}

	@Test
	public void orderFormChecksItsFieldsAndReportsARefusedCommit() {
		loggedIn(server, "zhang", "13800000001", "pw1234");
		OrderPublishActivity a = open(OrderPublishActivity.class, id(999));
		assertTrue(waitForToast("获取下单信息失败"));
		a.findViewById(R.id.button).performClick();
		assertTrue(waitForToast("请输入货物名称"));
		fill(a, "瓷砖", "0", "3", "汉口北", "光谷", "明天", "王五", "13900000009");
		a.findViewById(R.id.button).performClick();
		assertTrue(waitForToast("请输入货物重量"));
		fill(a, null, "1.5");
		a.findViewById(R.id.button).performClick();
		assertTrue(waitForToast("发车时间格式应为2015-01-01 08:00:00"));
		fill(a, null, null, null, null, null, "2030-01-05 09:00:00");
		a.findViewById(R.id.button).performClick();
		assertTrue(waitForToast("下单失败"));
		assertFalse(a.isFinishing());
		assertEquals(0, server.lastOrderId());
	}
}
