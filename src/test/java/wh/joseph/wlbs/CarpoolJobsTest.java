package wh.joseph.wlbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static wh.joseph.wlbs.GoodsJobsTest.call;
import static wh.joseph.wlbs.GoodsJobsTest.click;
import static wh.joseph.wlbs.GoodsJobsTest.pickAddress;
import static wh.joseph.wlbs.GoodsJobsTest.row;
import static wh.joseph.wlbs.GoodsJobsTest.rows;
import static wh.joseph.wlbs.GoodsJobsTest.sent;
import static wh.joseph.wlbs.GoodsJobsTest.text;
import static wh.joseph.wlbs.GoodsJobsTest.type;

import org.junit.After;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import stubserver.StubServer;
import wh.joseph.wlbs.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class CarpoolJobsTest {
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

	static long carpool(String session, String name) throws Exception {
		return call("order/shipper/carpool", session, "endAddress", "汉阳", "startAddress", "汉口北A区", "goodsName", name,
				"goodsWeight", 1, "goodsVolume", 2, "beginDate", "2030-01-02 09:00:00", "consignee", "王五", "consigneePhone",
				"13900000001", "remark", "").getJSONObject("data").getLong("orderId");
	}

	private static Activity form(Intent i) {
		assertEquals(CarpoolPublishActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(CarpoolPublishActivity.class, i).setup().get();
	}

	private static void fill(Activity f, String... texts) {
		int[] ids = { R.id.edittext2, R.id.edittext3, R.id.edittext4, R.id.edittext5, R.id.edittext6, R.id.edittext7, R.id.edittext8 };
		for (int i = 0; i < texts.length; i++)
			type(f, ids[i], texts[i]);
	}

	private Activity detail(long id) {
		Activity a = Robolectric.buildActivity(CarpoolOrderContentActivity.class, new Intent().putExtra("id", id)).setup().get();
		assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv1).startsWith("订单编号：WL")));
		return a;
	}

	@Test
	public void carpoolOrderIsPublishedAndListed() throws Exception {
		Activity four = Robolectric.setupActivity(FourActivity.class);
		click(four, R.id.button2);
		Activity f = form(TestSupport.nextStartedActivity());
		assertEquals("汉阳", text(f, R.id.tv1));
		pickAddress(f, R.id.edittext1, "start", "汉口北市场A区12号");
		assertTrue(TestSupport.waitFor(() -> text(f, R.id.edittext1).equals("汉口北市场A区12号")));
		fill(f, "家具", "1.5", "2", "2030-01-02 09:00:00", "王五", "13900000001", "轻放");
		click(f, R.id.button);
		assertTrue(TestSupport.waitForToast("提交成功，请等待确认"));
		assertTrue(f.isFinishing());
		assertTrue(sent(Utils.orderTag));
		ListView lv = Robolectric.setupActivity(CarpoolOrderActivity.class).findViewById(R.id.listview);
		assertTrue(rows(lv, 2));
		assertEquals("家具 2030-01-02 待接单", row(lv, 1, R.id.tv1) + " " + row(lv, 1, R.id.tv2) + " " + row(lv, 1, R.id.tv3));
		JSONObject o = call("order/shipper/content", session, "orderId", server.lastOrderId()).getJSONObject("data");
		assertEquals("汉阳 汉口北市场A区12号 40", o.getString("endAddress") + " " + o.getString("startAddress") + " " + o.getInt("deliverFee"));
	}

	@Test
	public void carpoolFormChecksFieldsAndShowsARefusal() {
		Activity f = form(new Intent(RuntimeEnvironment.getApplication(), CarpoolPublishActivity.class));
		click(f, R.id.button);
		assertEquals("请选择起始地址", ShadowToast.getTextOfLatestToast());
		type(f, R.id.edittext1, "汉口北市场A区12号");
		fill(f, "家具", "0");
		click(f, R.id.button);
		assertEquals("请输入货物重量", ShadowToast.getTextOfLatestToast());
		fill(f, "家具", "1", "2", "明天上午", "王五", "13900000001");
		click(f, R.id.button);
		assertEquals("发车时间格式应为2015-01-01 08:00:00", ShadowToast.getTextOfLatestToast());
		fill(f, "家具", "1", "2", "2030-01-02 09:00:00");
		click(f, R.id.button);
		assertTrue(TestSupport.waitForToast("提交失败"));
		assertFalse(f.isFinishing());
		assertEquals(0, server.lastOrderId());
	}

	@Test
	public void carpoolOrderListPagesReloadsClearsTheBadgeAndOpensTheDetail() throws Exception {
		for (int i = 0; i < 21; i++)
			carpool(session, "货" + i);
		Activity a = Robolectric.setupActivity(CarpoolOrderActivity.class);
		ListView lv = a.findViewById(R.id.listview);
		assertTrue(rows(lv, 21));
		lv.setSelection(20);
		assertTrue(rows(lv, 22));
		lv.setSelection(0);
		long id = carpool(session, "新货");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Utils.orderTag));
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() == 21 && "新货".equals(row(lv, 1, R.id.tv1))));
		Utils.setNewIcon(a, true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Utils.newiconTag));
		assertTrue(TestSupport.waitFor(() -> !Utils.getNewIcon(a)));
		assertTrue(sent(Utils.newiconTag2));
		lv.performItemClick(null, 1, 0);
		Intent i = TestSupport.nextStartedActivity();
		assertEquals(CarpoolOrderContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getExtras().get("id"));
	}

	@Test
	public void carpoolDetailShowsTheOrderAndCancelsIt() throws Exception {
		long id = carpool(session, "家具");
		Activity a = detail(id);
		assertEquals("订单状态：待接单 目的方向：汉阳 起点：汉口北A区", text(a, R.id.tv2) + " " + text(a, R.id.tv3) + " " + text(a, R.id.tv4));
		assertEquals("货物：家具  1吨  2方 收货人：王五  13900000001", text(a, R.id.tv5) + " " + text(a, R.id.tv7));
		click(a, R.id.button);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitForToast("订单已取消"));
		assertTrue(sent(Utils.orderTag));
		assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv2).equals("订单状态：已取消")));
		assertEquals(View.GONE, a.findViewById(R.id.button).getVisibility());
	}

	@Test
	public void carpoolDetailShowsTheCarrierSidesStatusWithoutCancel() throws Exception {
		long id = carpool(session, "家具");
		server.pushOrderEvent(id, 7);
		Activity a = detail(id);
		assertEquals("订单状态：已拒单", text(a, R.id.tv2));
		assertEquals(View.GONE, a.findViewById(R.id.button).getVisibility());
	}
}
