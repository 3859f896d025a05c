/*
 * Tests the carrier detail screen and the order form it leads to, running under Robolectric
 * against the stub server as a logged-in shipper. Each test opens an activity with an intent and
 * drives its views through the shared helpers. It then checks what the app produced: the intents
 * it started, the toasts it showed, the broadcasts it sent, and the orders the server stored, read
 * back through listed. The order tests rely on the server holding no orders at start, because
 * listed demands a total of exactly one.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.*;
import static wh.joseph.wlbs.BusSearchTest.id;
import static wh.joseph.wlbs.TestSupport.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import wh.joseph.wlbs.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class BusOrderTest extends LoggedInTestBase {
	/**
	 * The form's edit texts in the order the tests pass values: goods, weight, volume, start, end,
	 * departure time, consignee, phone, remark.
	 */
	private static final int[] FORM = { R.id.edittext1, R.id.edittext2, R.id.edittext3, R.id.edittext4,
			R.id.edittext5, R.id.edittext6, R.id.edittext7, R.id.edittext8, R.id.edittext9 };

	/** Fills the order form's fields in order; null leaves one as it is. */
	private static void fill(Activity a, String... v) {
		// Fewer values fill only the leading fields, and more than nine would run past FORM and
		// throw ArrayIndexOutOfBoundsException.
		for (int k = 0; k < v.length; k++)
			if (v[k] != null)
				type(a, FORM[k], v[k]);
	}

	/** The one order that the order tab (ThreeRightActivity) lists. */
	private JSONObject listed() throws Exception {
		// Asks for page 1 with 20 rows. The total must be 1, so rows[0] is surely the order the
		// test just committed.
		JSONObject d = data("order/shipper/list/1", "rows", 20, "page", 1);
		assertEquals(1, d.getInt("total"));
		return d.getJSONArray("rows").getJSONObject(0);
	}

	@Test
	public void detailShowsTheCarrierAndAddsItToFavourites() {
		// id builds a long "id" extra, which is the form BusContentActivity reads.
		// GoodsContentActivity instead takes an int extra.
		BusContentActivity a = open(BusContentActivity.class, id(900));
		assertTrue(shows(a, R.id.tv1, "李四"));
		assertEquals("金杯 鄂A12345 2.5米 装卸 发票 今日八折 4.7分", text(a, R.id.tv3, R.id.tv4, R.id.tv9, R.id.tv10));
		// A delta of 0 means the rating must match exactly, not merely round to it.
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.ratingbar)).getRating(), 0);
		click(a, R.id.button);
		assertTrue(waitForToast("收藏成功"));
		assertEquals("已收藏", text(a, R.id.button));
		// Reopening the screen proves the favourite state comes back from the server and not only
		// from the button's earlier text.
		assertNotNull(sent(Utils.collectTag));
		assertTrue(shows(open(BusContentActivity.class, id(900)), R.id.button, "已收藏"));
	}

	@Test
	public void detailAsksLoginBeforeFavouriteAndOrderButNotForEvaluationsAndPosition() {
		// An empty session string in the "info" preferences counts as logged out. Only favourite
		// and order then send the user to LoginActivity; evaluations and position still open with
		// the carrier id.
		RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("session", "").commit();
		BusContentActivity a = open(BusContentActivity.class, id(901));
		assertTrue(shows(a, R.id.tv1, "王五"));
		click(a, R.id.button);
		started(LoginActivity.class);
		click(a, R.id.button1);
		started(LoginActivity.class);
		click(a, R.id.layout1);
		assertEquals(901L, started(EvaluateActivity.class).getLongExtra("id", 0));
		click(a, R.id.layout2);
		assertEquals(901L, started(CheckLocationActivity.class).getLongExtra("id", 0));
	}

	@Test
	public void orderIsCommittedAndTheDepositIsHandedToThePayPage() throws Exception {
		click(open(BusContentActivity.class, id(900)), R.id.button1);
		Intent i = started(OrderPublishActivity.class);
		// A direct order carries no "hid", which is why the commit below sends no goods broadcast.
		assertFalse(i.hasExtra("hid"));
		OrderPublishActivity a = open(OrderPublishActivity.class, i);
		assertTrue(shows(a, R.id.tv3, "13800000001"));
		assertEquals("李四 金杯 鄂A12345", text(a, R.id.tv1));
		fill(a, "瓷砖", "1.5", "3", "汉口北", "光谷", "2099-01-05 09:00:00", "王五", "13900000009", "轻放");
		click(a, R.id.button);
		// The form finishes itself after a successful commit. waitFor polls because the commit
		// answers asynchronously.
		assertTrue(waitFor(() -> a.isFinishing()));
		Intent pay = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		JSONObject o = listed();
		// The pay page URL carries the record id the stub server issued for this order. It can
		// only be built after listed has returned the orderId.
		assertEquals(server.base() + "stub/pay?recordId=" + server.payRecord(o.getLong("orderId")), pay.getDataString());
		assertNotNull(sent(Utils.orderTag));
		// A direct order touches no goods source, so only the order broadcast goes out. The quote
		// test below expects the goods one as well.
		assertNull(sent(Utils.goodsTag));
		assertEquals("00 900 2099-01-05 09:00:00", o.get("currStatus") + " " + o.get("carrierId") + " " + o.get("beginDate"));
	}

	@Test
	public void orderFromAGoodsSourceQuoteIsPrefilledAndTakesTheQuote() throws Exception {
		// Publishes a goods source and has carrier 903 quote 120 on it, so the goods detail lists
		// one grabber with a price.
		call("shipper/user/goodsadd", "goodsName", "瓷砖", "goodsWeight", 1.5, "goodsVolume", 3, "departureTime",
				"2099-01-05 09:00:00", "startAddr", "汉口", "startDetailAddr", "北路1号", "endAddr", "武昌", "endDetailAddr", "光谷");
		long gid = server.lastGoodsId();
		server.grab(903, gid, 120);
		ListView lv = open(GoodsContentActivity.class, new Intent().putExtra("id", (int) gid)).findViewById(R.id.listview);
		assertTrue(rows(lv, 1));
		// getView builds that row's view on its own, and clicking its button starts
		// BusContentActivity carrying the quote.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.button).performClick();
		BusContentActivity b = open(BusContentActivity.class, started(BusContentActivity.class));
		assertEquals("120.0元", text(b, R.id.tv11));
		click(b, R.id.button1);
		Intent i = started(OrderPublishActivity.class);
		// "hid" carries the goods id, which links the coming order to that goods source.
		assertEquals(gid, i.getLongExtra("hid", 0));
		OrderPublishActivity a = open(OrderPublishActivity.class, i);
		assertTrue(shows(a, R.id.tv3, "13800000001"));
		// Prefilled from the goods source: name, the start address joined from startAddr and
		// startDetailAddr, and the departure time.
		assertEquals("瓷砖 汉口北路1号 2099-01-05 09:00:00", text(a, R.id.edittext1, R.id.edittext4, R.id.edittext6));
		click(a, R.id.button);
		// The consignee is still empty, so validation refuses the commit before any request is
		// made.
		assertTrue(waitForToast("请输入收货人"));
		// Nulls keep the prefilled fields; only the consignee and phone are typed.
		fill(a, null, null, null, null, null, null, "王五", "13900000009");
		click(a, R.id.button);
		assertTrue(waitFor(() -> a.isFinishing()));
		assertNotNull(sent(Utils.goodsTag));
		JSONObject o = listed();
		assertEquals(gid, o.getLong("goodsSourceId"));
		// The order's delivery fee is the carrier's quote, not an amount typed on the form.
		assertEquals(120, o.getDouble("deliverFee"), 0);
	}

	@Test
	public void orderFormChecksItsFieldsAndReportsARefusedCommit() {
		// No carrier 999 exists, so loading the order info fails. The form still validates and
		// submits.
		OrderPublishActivity a = open(OrderPublishActivity.class, id(999));
		assertTrue(waitForToast("获取下单信息失败"));
		click(a, R.id.button);
		assertTrue(waitForToast("请输入货物名称"));
		// Each click reports only the first failing check, in form order. A weight of "0" counts
		// as missing, and "明天" fails the time format, so the later clicks fix one field at a time.
		fill(a, "瓷砖", "0", "3", "汉口北", "光谷", "明天", "王五", "13900000009");
		click(a, R.id.button);
		assertTrue(waitForToast("请输入货物重量"));
		fill(a, null, "1.5");
		click(a, R.id.button);
		assertTrue(waitForToast("发车时间格式应为2015-01-01 08:00:00"));
		fill(a, null, null, null, null, null, "2099-01-05 09:00:00");
		click(a, R.id.button);
		// The commit itself is refused by the server. The form stays open and no order is stored,
		// which is why lastOrderId is still 0.
		assertTrue(waitForToast("下单失败"));
		assertFalse(a.isFinishing());
		assertEquals(0, server.lastOrderId());
	}
}
