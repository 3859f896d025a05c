package wh.joseph.wlbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wh.joseph.wlbs.GoodsJobsTest.call;
import static wh.joseph.wlbs.GoodsJobsTest.child;
import static wh.joseph.wlbs.GoodsJobsTest.click;
import static wh.joseph.wlbs.GoodsJobsTest.order;
import static wh.joseph.wlbs.GoodsJobsTest.row;
import static wh.joseph.wlbs.GoodsJobsTest.rows;
import static wh.joseph.wlbs.GoodsJobsTest.sent;
import static wh.joseph.wlbs.GoodsJobsTest.text;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import stubserver.StubServer;
import wh.joseph.wlbs.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	private StubServer server;
	private String session;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		session = TestSupport.loggedIn(server, "zhang01", "13800000001", "abc123");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** An order of kind 1 whose deposit is paid (待接单). */
	private long paidOrder() throws Exception {
		long id = order(session, 0);
		call("payment/order/pay", session, "orderId", id);
		assertTrue(server.markPaid(server.payRecord(id)));
		return id;
	}

	private Activity detail(long id) {
		Activity a = Robolectric.buildActivity(OrderContentActivity.class, new Intent().putExtra("id", id)).setup().get();
		assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv1).startsWith("订单编号：WL")));
		return a;
	}

	private static void confirm(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要取消该订单吗？", shadowOf(d).getMessage().toString());
		d.getButton(which).performClick();
	}

	private static String status(long id, String session) throws Exception {
		return call("order/shipper/content", session, "orderId", id).getJSONObject("data").getString("currStatus");
	}

	private static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Drags a list up to its end as a finger would, then lets it rest. */
	static void drag(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		for (int y = 250; y > -3000; y -= 50)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t += 1000, MotionEvent.ACTION_MOVE, 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, -3000, 0));
	}

	@Test
	public void orderListShowsKindOneOrdersWithStatusColoursAndOpensTheDetail() throws Exception {
		order(session, 0);
		long b = order(session, 0), c = order(session, 0);
		server.pushOrderEvent(b, 2);
		server.pushOrderEvent(c, 6);
		CarpoolJobsTest.carpool(session, "家具");
		ListView lv = child(ThreeRightActivity.class, Robolectric.setupActivity(ThreeActivity.class)).findViewById(R.id.listview);
		assertTrue(rows(lv, 4));
		assertEquals("瓷砖 2030-01-02 已取消", row(lv, 1, R.id.tv1) + " " + row(lv, 1, R.id.tv2) + " " + row(lv, 1, R.id.tv3));
		assertEquals("已接单", row(lv, 2, R.id.tv3));
		assertEquals("待支付押金", row(lv, 3, R.id.tv3));
		assertEquals(R.drawable.cszt, bg(lv.getAdapter().getView(1, null, lv).findViewById(R.id.layout)));
		assertEquals(R.drawable.lszt, bg(lv.getAdapter().getView(2, null, lv).findViewById(R.id.layout)));
		assertEquals(R.drawable.hszt, bg(lv.getAdapter().getView(3, null, lv).findViewById(R.id.layout)));
		lv.performItemClick(null, 2, 0);
		Intent i = TestSupport.nextStartedActivity();
		assertEquals(OrderContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(b, i.getExtras().get("id"));
		order(session, 0);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Utils.orderTag));
		assertTrue(rows(lv, 5));
	}

	@Test
	public void orderDetailShowsTheOrderAndCancelsIt() throws Exception {
		long id = paidOrder();
		Activity a = detail(id);
		assertEquals("订单状态：待接单", text(a, R.id.tv2));
		assertEquals("货物：瓷砖  2吨  3方", text(a, R.id.tv3));
		assertEquals("发货时间：2030-01-02 09:00", text(a, R.id.tv4));
		assertTrue(text(a, R.id.tv5).startsWith("车主：李四  1"));
		assertTrue(text(a, R.id.tv6).endsWith("金杯"));
		assertEquals("起点：汉口北A区 终点：武昌中北路", text(a, R.id.tv7) + " " + text(a, R.id.tv8));
		assertEquals("收货人：李四  13900000000", text(a, R.id.tv9));
		assertTrue(text(a, R.id.tv10).startsWith("运费：120元"));
		assertEquals("交易押金：50元（已支付）", text(a, R.id.tv11));
		click(a, R.id.button);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(TestSupport.waitForToast("订单已取消"));
		assertTrue(sent(Utils.orderTag));
		assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv2).equals("订单状态：已取消")));
		assertEquals(View.GONE, a.findViewById(R.id.button).getVisibility());
		assertEquals("06", status(id, session));
	}

	@Test
	public void cancelIsOfferedOnlyBeforeTheOrderIsUnderWay() throws Exception {
		Activity unpaid = detail(order(session, 0));
		assertEquals("交易押金：50元（未支付）", text(unpaid, R.id.tv11));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.button).getVisibility());
		long taken = paidOrder();
		server.pushOrderEvent(taken, 2);
		Activity a = detail(taken);
		assertEquals("订单状态：已接单", text(a, R.id.tv2));
		assertEquals(View.GONE, a.findViewById(R.id.button).getVisibility());
	}

	@Test
	public void cancelAsksFirstAndShowsTheServersRefusal() throws Exception {
		long id = paidOrder();
		Activity a = detail(id);
		click(a, R.id.button);
		confirm(DialogInterface.BUTTON_NEGATIVE);
		server.pushOrderEvent(id, 2);
		assertEquals("02", status(id, session));
		click(a, R.id.button);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(TestSupport.waitForToast("订单已接单，不能取消"));
		assertFalse(sent(Utils.orderTag));
		assertEquals("02", status(id, session));
	}

	@Test
	public void accountDetailsPageRecordsAndOpenTheirOrders() throws Exception {
		long first = paidOrder();
		for (int i = 0; i < 10; i++)
			call("order/shipper/cancel", session, "orderId", paidOrder());
		Activity a = Robolectric.setupActivity(AccountDetailsActivity.class);
		ListView lv = a.findViewById(R.id.listview);
		assertTrue(rows(lv, 21));
		assertEquals("时间 订单号 金额 备注", row(lv, 0, R.id.tv1) + " " + row(lv, 0, R.id.tv2) + " " + row(lv, 0, R.id.tv3)
				+ " " + row(lv, 0, R.id.tv4));
		assertEquals("+50 交易押金退还", row(lv, 1, R.id.tv3) + " " + row(lv, 1, R.id.tv4));
		drag(lv);
		assertTrue(rows(lv, 22));
		assertEquals("-50 交易押金冻结", row(lv, 21, R.id.tv3) + " " + row(lv, 21, R.id.tv4));
		lv.getAdapter().getView(21, null, lv).findViewById(R.id.tv2).performClick();
		Intent i = TestSupport.nextStartedActivity();
		assertEquals(OrderContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(first, i.getExtras().get("id"));
		click(a, R.id.right1);
		assertEquals(AccountShuoMingActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newsClearsTheUnreadCountAndOpensEachKindOfMessage() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("count", 3).commit();
		long o = order(session, 0), c = CarpoolJobsTest.carpool(session, "家具"), g = GoodsJobsTest.goods(session, "木材", "2030-01-01 09:00:00");
		server.pushOrderEvent(o, 2);
		server.pushOrderEvent(c, 2);
		server.grab(900, g, 0);
		Activity a = Robolectric.setupActivity(NewsActivity.class);
		assertEquals(0, Utils.getCount(a));
		assertTrue(sent(Utils.countTag));
		ListView lv = a.findViewById(R.id.listview);
		assertTrue(rows(lv, 3));
		assertEquals("李师傅抢了您的货源木材", row(lv, 0, R.id.tv1));
		Object[][] want = { { GoodsContentActivity.class, (int) g }, { CarpoolOrderContentActivity.class, c }, { OrderContentActivity.class, o } };
		for (int p = 0; p < 3; p++) {
			lv.performItemClick(null, p, 0);
			Intent i = TestSupport.nextStartedActivity();
			assertEquals(((Class<?>) want[p][0]).getName(), i.getComponent().getClassName());
			assertEquals(want[p][1], i.getExtras().get("id"));
		}
	}

	@Test
	public void newsPagesTwentyAtATime() throws Exception {
		long g = GoodsJobsTest.goods(session, "木材", "2030-01-01 09:00:00");
		for (int i = 0; i < 21; i++)
			server.grab(900, g, i);
		ListView lv = Robolectric.setupActivity(NewsActivity.class).findViewById(R.id.listview);
		assertTrue(rows(lv, 20));
		drag(lv);
		assertTrue(rows(lv, 21));
		assertEquals("李师傅抢了您的货源木材", row(lv, 20, R.id.tv1));
	}
}
