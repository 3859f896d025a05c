/*
 * Tests the shipper's order screens against StubServer: the order list in ThreeRightActivity,
 * OrderContentActivity's detail and cancel, the account ledger and the message list. Each test
 * seeds data through LoggedInTestBase's requests, moves orders with pushOrderEvent, then opens a
 * screen and reads its rows and texts. Several tests end by going offline and refreshing, to show
 * that a failed load leaves the list in step with its adapter.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.OrderVO;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends LoggedInTestBase {
	/**
	 * The question that every cancel asks first; answer checks it word for word.
	 */
	static final String ASK = "确定要取消该订单吗？";

	/** An order of kind 1 whose deposit is paid (待接单). */
	private long paidOrder() throws Exception {
		long id = order(0);
		// pay creates the record that payRecord finds; markPaid settling it is what makes the
		// order count as paid.
		call("payment/order/pay", "orderId", id);
		assertTrue(server.markPaid(server.payRecord(id)));
		return id;
	}

	static Activity detail(Class<? extends Activity> c, long id) {
		Activity a = open(c, new Intent().putExtra("id", id));
		// The order code line appears only after the detail has loaded, so it marks the screen as
		// ready.
		assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv1).startsWith("订单编号：WL")));
		return a;
	}

	private String status(long id) throws Exception {
		return data("order/shipper/content", "orderId", id).getString("currStatus");
	}

	private static int bg(ListView lv, int pos) {
		// The resource the row's background was made from, so the status colours can be compared.
		return shadowOf(lv.getAdapter().getView(pos, null, lv).findViewById(R.id.layout).getBackground()).getCreatedFromResId();
	}

	@Test
	public void orderListShowsKindOneOrdersWithStatusColoursPagesAndOpensTheDetail() throws Exception {
		// 19 orders here and 2 more below make 21 of kind 1; position 0 holds no order, so the
		// newest is at 1, one page shows 21 rows and the 21st order adds the 22nd.
		for (int i = 0; i < 19; i++)
			order(0);
		long taken = order(0), cancelled = order(0);
		// taken moves to status 2 and cancelled to 6; newest first, row 1 is cancelled, row 2
		// taken and row 3 the last untouched order.
		server.pushOrderEvent(taken, 2);
		server.pushOrderEvent(cancelled, 6);
		// A carpool order, which the row counts show the list leaves out.
		carpool("家具");
		ListView lv = child(ThreeRightActivity.class).findViewById(R.id.listview);
		assertTrue(rows(lv, 21));
		lv.setSelection(20);
		assertTrue(rows(lv, 22));
		lv.setSelection(0);
		assertEquals("瓷砖 2099-01-02 已取消", row(lv, 1, R.id.tv1, R.id.tv2, R.id.tv3));
		assertEquals("已接单 待支付押金", row(lv, 2, R.id.tv3) + " " + row(lv, 3, R.id.tv3));
		assertEquals(R.drawable.cszt, bg(lv, 1));
		assertEquals(R.drawable.lszt, bg(lv, 2));
		assertEquals(R.drawable.hszt, bg(lv, 3));
		// Blanking item 3 and binding it into row 1's view shows that null fields come out empty,
		// with nothing of row 1 left behind.
		OrderVO bare = (OrderVO) lv.getAdapter().getItem(3);
		bare.setGoodsName(null);
		bare.setStartTime(null);
		bare.setCurrStatusName(null);
		assertEquals("", texts(reused(lv, 1, 3), R.id.tv1, R.id.tv2, R.id.tv3));
		// Position 2 opens taken, so click positions count the row at 0.
		lv.performItemClick(null, 2, 0);
		assertEquals(taken, started(OrderContentActivity.class).getExtras().get("id"));
		long newest = order(0);
		broadcast(Utils.orderTag);
		// After the refresh broadcast the list reloads from its first page: 21 rows again, with
		// the newest order at 1.
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() == 21 && ((OrderVO) lv.getAdapter().getItem(1)).getOrderId() == newest));
		// With every request failing, the refresh must still leave the list consistent.
		offline();
		broadcast(Utils.orderTag);
		told(lv);
	}

	@Test
	public void orderDetailShowsTheOrderAndCancelsIt() throws Exception {
		long id = paidOrder();
		Activity a = detail(OrderContentActivity.class, id);
		// The goods line joins name, weight 2 and volume 3 from order().
		assertEquals("订单状态：待接单 货物：瓷砖  2吨  3方 发货时间：2099-01-02 09:00", text(a, R.id.tv2, R.id.tv3, R.id.tv4));
		assertTrue(text(a, R.id.tv5).startsWith("车主：李四  1"));
		assertTrue(text(a, R.id.tv6).endsWith("金杯"));
		assertEquals("起点：汉口北A区 终点：武昌中北路 收货人：李四  13900000000", text(a, R.id.tv7, R.id.tv8, R.id.tv9));
		assertTrue(text(a, R.id.tv10).startsWith("运费：120元"));
		assertEquals("交易押金：50元（已支付）", text(a, R.id.tv11));
		click(a, R.id.button);
		answer(ASK, DialogInterface.BUTTON_POSITIVE);
		assertTrue(TestSupport.waitForToast("订单已取消"));
		// orderTag is broadcast after a successful cancel.
		assertNotNull(sent(Utils.orderTag));
		assertTrue(shows(a, R.id.tv2, "订单状态：已取消"));
		assertEquals("交易押金：50元（已退还）", text(a, R.id.tv11));
		assertEquals(View.GONE, a.findViewById(R.id.button).getVisibility());
		// The server now reports status "06".
		assertEquals("06", status(id));
	}

	@Test
	public void cancelIsOfferedOnlyBeforeTheOrderIsUnderWay() throws Exception {
		Activity unpaid = detail(OrderContentActivity.class, order(0));
		// An unpaid order still offers cancel.
		assertEquals("交易押金：50元（未支付）", text(unpaid, R.id.tv11));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.button).getVisibility());
		long taken = paidOrder();
		server.pushOrderEvent(taken, 2);
		Activity a = detail(OrderContentActivity.class, taken);
		assertEquals("订单状态：已接单", text(a, R.id.tv2));
		assertEquals(View.GONE, a.findViewById(R.id.button).getVisibility());
	}

	@Test
	public void cancelAsksFirstAndShowsTheServersRefusal() throws Exception {
		long id = paidOrder();
		Activity a = detail(OrderContentActivity.class, id);
		click(a, R.id.button);
		// The negative answer cancels nothing; the server then moves the order to 2, so the next
		// cancel is refused.
		answer(ASK, DialogInterface.BUTTON_NEGATIVE);
		server.pushOrderEvent(id, 2);
		assertEquals("02", status(id));
		click(a, R.id.button);
		answer(ASK, DialogInterface.BUTTON_POSITIVE);
		assertTrue(TestSupport.waitForToast("订单已接单，不能取消"));
		// A refused cancel broadcasts nothing and leaves the status at "02".
		assertNull(sent(Utils.orderTag));
		assertEquals("02", status(id));
	}

	@Test
	public void accountDetailsPageRecordsAndOpenTheirOrders() throws Exception {
		long first = paidOrder();
		// first's freeze plus a freeze and a refund for each of the 10 cancelled orders make 21
		// records; with the one added below and the heading row, the list reaches 23 rows, the
		// first page showing 21.
		for (int i = 0; i < 10; i++)
			call("order/shipper/cancel", "orderId", paidOrder());
		// A record with no order code or note, written straight into the server's list because no
		// request makes one.
		stored("accounts").add(0, new JSONObject().put("userId", stored("users").get(0).get("id")).put("orderCode", JSONObject.NULL)
				.put("noteInfo", JSONObject.NULL).put("amount", 5.0));
		Activity a = Robolectric.setupActivity(AccountDetailsActivity.class);
		ListView lv = a.findViewById(R.id.listview);
		assertTrue(rows(lv, 21));
		assertEquals("时间 订单号 金额 备注", row(lv, 0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4));
		assertEquals("+50 交易押金退还", row(lv, 1, R.id.tv3, R.id.tv4));
		drag(lv);
		assertTrue(rows(lv, 23));
		assertEquals("-50 交易押金冻结", row(lv, 21, R.id.tv3, R.id.tv4));
		assertEquals("", texts(reused(lv, 21, 22), R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4));
		// Row 0 is the heading; bound into row 21's view, which holds an underlined order code,
		// its tv2 must lose the underline.
		assertFalse(((TextView) reused(lv, 21, 0).findViewById(R.id.tv2)).getPaint().isUnderlineText());
		// Row 21 is the oldest record, the freeze of first, so its order code opens first.
		lv.getAdapter().getView(21, null, lv).findViewById(R.id.tv2).performClick();
		assertEquals(first, started(OrderContentActivity.class).getExtras().get("id"));
		click(a, R.id.right1);
		started(AccountShuoMingActivity.class);
		offline();
		click(a, R.id.right);
		told(lv);
	}

	@Test
	public void newsClearsTheUnreadCountAndOpensEachKindOfMessage() throws Exception {
		// A count of 3 gives NewsActivity something to clear.
		Utils.setCount(Robolectric.setupActivity(ShuoMingActivity.class), 3);
		long o = order(0), c = carpool("家具"), g = goods("木材", "2099-01-01 09:00:00");
		server.pushOrderEvent(o, 2);
		server.pushOrderEvent(c, 2);
		server.grab(900, g, 0);
		Activity a = Robolectric.setupActivity(NewsActivity.class);
		assertEquals(0, Utils.getCount(a));
		assertNotNull(sent(Utils.countTag));
		ListView lv = a.findViewById(R.id.listview);
		assertTrue(rows(lv, 3));
		assertEquals("李师傅抢了您的货源木材", row(lv, 0, R.id.tv1));
		// Newest message first: the grab, the carpool, the order. The goods id is cast to int
		// because the extras compare as boxed objects and GoodsContentActivity's id is an int.
		Object[][] want = { { GoodsContentActivity.class, (int) g }, { CarpoolOrderContentActivity.class, c }, { OrderContentActivity.class, o } };
		for (int p = 0; p < 3; p++) {
			lv.performItemClick(null, p, 0);
			assertEquals(want[p][1], started((Class<?>) want[p][0]).getExtras().get("id"));
		}
		offline();
		click(a, R.id.right);
		told(lv);
	}

	@Test
	public void newsPagesTwentyAtATime() throws Exception {
		long g = goods("木材", "2099-01-01 09:00:00");
		// 21 grabs give 21 messages, one more than the first page holds.
		for (int i = 0; i < 21; i++)
			server.grab(900, g, i);
		ListView lv = Robolectric.setupActivity(NewsActivity.class).findViewById(R.id.listview);
		assertTrue(rows(lv, 20));
		drag(lv);
		assertTrue(rows(lv, 21));
		assertEquals("李师傅抢了您的货源木材", row(lv, 20, R.id.tv1));
	}
}
