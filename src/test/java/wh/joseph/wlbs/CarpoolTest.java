/*
 * Tests the carpool flow: publishing an order toward a chosen direction, validating the form, and
 * the paged order list with its reload broadcasts and badge. It also covers the order detail's
 * cancel path and a status pushed by the carrier. Orders are created on the stub server through
 * carpool, and edited there through stored, before the screens read them back.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import wh.joseph.wlbs.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class CarpoolTest extends LoggedInTestBase {

	/** Types the form's fields from the goods name on: name, weight, volume, time, consignee, phone, remark. */
	private static void fill(Activity f, String... texts) {
		// The start address is edittext1 and is picked or typed separately, so these values begin
		// at edittext2.
		int[] ids = { R.id.edittext2, R.id.edittext3, R.id.edittext4, R.id.edittext5, R.id.edittext6, R.id.edittext7, R.id.edittext8 };
		for (int i = 0; i < texts.length; i++)
			type(f, ids[i], texts[i]);
	}

	@Test
	public void carpoolOrderIsPublishedAndListed() throws Exception {
		carpool("瓷砖");
		// Blanks the oldest order's name, start time and status name on the server. Row 2 must
		// then render as empty text instead of keeping row 1's values.
		stored("orders").get(0).put("goodsName", JSONObject.NULL).put("startTime", JSONObject.NULL).put("currStatusName", JSONObject.NULL);
		click(Robolectric.setupActivity(FourActivity.class), R.id.button2);
		Activity f = open(CarpoolPublishActivity.class, started(CarpoolPublishActivity.class));
		// button2 on the carpool screen passes its area, and the form shows it as the destination.
		assertEquals("汉阳", text(f, R.id.tv1));
		pickAddress(f, R.id.edittext1, "start", "汉口北市场A区12号");
		assertTrue(shows(f, R.id.edittext1, "汉口北市场A区12号"));
		fill(f, "家具", "1.5", "2", "2099-01-02 09:00:00", "王五", "13900000001", "轻放");
		click(f, R.id.button);
		assertTrue(TestSupport.waitForToast("提交成功，请等待确认"));
		assertTrue(f.isFinishing());
		assertNotNull(sent(Utils.orderTag));
		ListView lv = Robolectric.setupActivity(CarpoolOrderActivity.class).findViewById(R.id.listview);
		assertTrue(rows(lv, 3));
		assertEquals("家具 2099-01-02 待接单", row(lv, 1, R.id.tv1, R.id.tv2, R.id.tv3));
		assertEquals("", texts(reused(lv, 1, 2), R.id.tv1, R.id.tv2, R.id.tv3));
		JSONObject o = data("order/shipper/content", "orderId", server.lastOrderId());
		// The server stores the chosen direction as the end address, the picked address as the
		// start, and a fee of 40.
		assertEquals("汉阳 汉口北市场A区12号 40", o.getString("endAddress") + " " + o.getString("startAddress") + " " + o.getInt("deliverFee"));
	}

	@Test
	public void carpoolFormChecksFieldsAndShowsARefusal() {
		Activity f = Robolectric.setupActivity(CarpoolPublishActivity.class);
		click(f, R.id.button);
		// Validation toasts appear as soon as the button is clicked, so they are read directly.
		// The server's refusal further down needs waitForToast.
		assertEquals("请选择起始地址", ShadowToast.getTextOfLatestToast());
		type(f, R.id.edittext1, "汉口北市场A区12号");
		// A weight of "0" is rejected in the same way as an empty one.
		fill(f, "家具", "0");
		click(f, R.id.button);
		assertEquals("请输入货物重量", ShadowToast.getTextOfLatestToast());
		fill(f, "家具", "1", "2", "明天上午", "王五", "13900000001");
		click(f, R.id.button);
		assertEquals("发车时间格式应为2015-01-01 08:00:00", ShadowToast.getTextOfLatestToast());
		fill(f, "家具", "1", "2", "2099-01-02 09:00:00");
		click(f, R.id.button);
		// The server's refusal gets its own toast. The form stays open and no order is stored.
		assertTrue(TestSupport.waitForToast("提交失败"));
		assertFalse(f.isFinishing());
		assertEquals(0, server.lastOrderId());
	}

	@Test
	public void carpoolOrderListPagesReloadsClearsTheBadgeAndOpensTheDetail() throws Exception {
		for (int i = 0; i < 21; i++)
			carpool("货" + i);
		Activity a = Robolectric.setupActivity(CarpoolOrderActivity.class);
		ListView lv = a.findViewById(R.id.listview);
		assertTrue(rows(lv, 21));
		// Showing the last of 21 rows loads page two, which adds the oldest order.
		lv.setSelection(20);
		assertTrue(rows(lv, 22));
		lv.setSelection(0);
		// An order broadcast reloads from page one, so the newest order comes first and the count
		// drops back to 21.
		long id = carpool("新货");
		broadcast(Utils.orderTag);
		assertTrue(first(lv, 21, "新货"));
		// The newicon broadcast clears the stored badge flag and passes the news on as
		// newiconTag2.
		Utils.setNewIcon(a, true);
		broadcast(Utils.newiconTag);
		assertTrue(TestSupport.waitFor(() -> !Utils.getNewIcon(a)));
		assertNotNull(sent(Utils.newiconTag2));
		// Position 1 is the first order row, which is the newest order just created.
		lv.performItemClick(null, 1, 0);
		assertEquals(id, started(CarpoolOrderContentActivity.class).getExtras().get("id"));
		offline();
		broadcast(Utils.orderTag);
		told(lv);
	}

	@Test
	public void carpoolDetailShowsTheOrderAndCancelsIt() throws Exception {
		Activity a = OrderTest.detail(CarpoolOrderContentActivity.class, carpool("家具"));
		assertEquals("订单状态：待接单 目的方向：汉阳 起点：汉口北A区", text(a, R.id.tv2, R.id.tv3, R.id.tv4));
		assertEquals("货物：家具  1吨  2方 收货人：王五  13900000001", text(a, R.id.tv5, R.id.tv7));
		click(a, R.id.button);
		// Cancelling needs the confirmation dialog; its positive button sends the request.
		answer(OrderTest.ASK, DialogInterface.BUTTON_POSITIVE);
		assertTrue(TestSupport.waitForToast("订单已取消"));
		assertNotNull(sent(Utils.orderTag));
		assertTrue(shows(a, R.id.tv2, "订单状态：已取消"));
		// Once the order is cancelled, the cancel button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.button).getVisibility());
	}

	@Test
	public void carpoolDetailShowsTheCarrierSidesStatusWithoutCancel() throws Exception {
		long id = carpool("家具");
		// The event the server pushes here puts the order in the carrier-side status shown below.
		// That status leaves no way to cancel.
		server.pushOrderEvent(id, 7);
		Activity a = OrderTest.detail(CarpoolOrderContentActivity.class, id);
		assertEquals("订单状态：已拒单", text(a, R.id.tv2));
		assertEquals(View.GONE, a.findViewById(R.id.button).getVisibility());
	}
}
