/*
 * Tests the goods sources a shipper publishes: the publish form with its date, time and address
 * pickers and its validation, and the ThreeActivity tabs and buttons. It also covers the goods
 * list's statuses, paging, refresh and session expiry, and the goods detail with its grabbing
 * carriers. Goods, orders and grabs are created on the stub server first, and the screens are then
 * checked against them.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.GoodsVO;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends LoggedInTestBase {

	@Test
	public void publishGoodsWithPickedAddresses() throws Exception {
		// With a saved address on the server, picking the start with null takes that saved
		// address, as the assertion below shows.
		call("shipper/user/addr/insert", "address", "汉口北市场A区12号");
		Activity pub = Robolectric.setupActivity(GoodsPublishActivity.class);
		type(pub, R.id.edittext1, "瓷砖");
		type(pub, R.id.edittext2, "1.5");
		type(pub, R.id.edittext3, "3");
		click(pub, R.id.tv1);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 is stored as 2099-05-06.
		d.updateDate(2099, 4, 6);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(pub, R.id.tv2);
		TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
		t.updateTime(8, 30);
		t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pickAddress(pub, R.id.edittext4, "start", null);
		pickAddress(pub, R.id.edittext6, "end", "武昌中北路88号");
		// The picked addresses arrive asynchronously, so the test waits for both fields to be
		// filled.
		assertTrue(TestSupport.waitFor(() -> text(pub, R.id.edittext4, R.id.edittext6).equals("汉口北市场A区12号 武昌中北路88号")));
		((RadioButton) pub.findViewById(R.id.radio2)).setChecked(true);
		click(pub, R.id.button);
		assertTrue(TestSupport.waitForToast("货源发布成功"));
		assertTrue(pub.isFinishing());
		assertNotNull(sent(Utils.goodsTag));
		JSONObject g = data("shipper/user/goodslist").getJSONArray("rows").getJSONObject(0);
		assertEquals("2099-05-06/2099-05-06 08:30:00/汉口北市场A区12号/武昌中北路88号/2", g.getString("departureDate") + "/"
				+ g.getString("departureTime") + "/" + g.getString("startAddr") + "/" + g.getString("endAddr") + "/" + g.getInt("infoType"));
	}

	@Test
	public void goodsFormToastsTheFirstMissingField() {
		Activity pub = Robolectric.setupActivity(GoodsPublishActivity.class);
		click(pub, R.id.button);
		assertEquals("请输入货物名称", ShadowToast.getTextOfLatestToast());
		type(pub, R.id.edittext1, "瓷砖");
		// A weight that is not a number gets a different toast from an empty weight.
		type(pub, R.id.edittext2, "重");
		click(pub, R.id.button);
		assertEquals("请输入正确的货物重量", ShadowToast.getTextOfLatestToast());
		type(pub, R.id.edittext2, "2");
		type(pub, R.id.edittext3, "3");
		click(pub, R.id.button);
		assertEquals("请选择出发日期", ShadowToast.getTextOfLatestToast());
		// Failed validation never reaches the server.
		assertEquals(0, server.lastGoodsId());
	}

	@Test
	public void threeActivityHasTwoTabsAndItsButtons() {
		ThreeActivity three = Robolectric.setupActivity(ThreeActivity.class);
		String[][] tabs = { { "货源", "ThreeLeftActivity" }, { "订单", "ThreeRightActivity" } };
		for (int i = 0; i < tabs.length; i++) {
			three.getTabHost().setCurrentTab(i);
			assertEquals(tabs[i][0], ((TextView) three.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tv_tab)).getText());
			assertEquals(tabs[i][1], three.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		}
		click(three, R.id.right);
		started(GoodsPublishActivity.class);
		click(three, R.id.right1);
		started(ShuoMingActivity.class);
		// With an empty session, the publish button goes to the login screen instead.
		Utils.setSession(three, "");
		click(three, R.id.right);
		started(LoginActivity.class);
	}

	@Test
	public void goodsListShowsStatusesAndOpensTheDetail() throws Exception {
		// Rows show their state by case: a past departure reads as ended, an ordered source as
		// ordered, and an open one with two grabs as a grab count.
		goods("旧货", "2020-01-01 09:00:00");
		order(goods("瓷砖", "2099-01-01 09:00:00"));
		long open = goods("木材", "2099-01-01 09:00:00");
		server.grab(900, open, 120);
		server.grab(901, open, 0);
		ListView lv = child(ThreeLeftActivity.class).findViewById(R.id.listview);
		assertTrue(rows(lv, 4));
		// The list is newest first, so the open goods source is row 1.
		assertEquals("木材 2099-01-01 2人抢单", row(lv, 1, R.id.tv1, R.id.tv2, R.id.tv3));
		assertEquals("已下单 已结束", row(lv, 2, R.id.tv3) + " " + row(lv, 3, R.id.tv3));
		// Item 3's own GoodsVO is blanked and then drawn into row 1's view, so the texts must be
		// cleared.
		GoodsVO bare = (GoodsVO) lv.getAdapter().getItem(3);
		bare.setGoodsName(null);
		bare.setDepartureDate(null);
		assertEquals("", texts(reused(lv, 1, 3), R.id.tv1, R.id.tv2));
		lv.performItemClick(null, 1, 0);
		// The detail receives the goods id as an int extra.
		assertEquals((int) open, started(GoodsContentActivity.class).getExtras().get("id"));
	}

	@Test
	public void goodsListPagesRefreshesAndReloadsOnGoodsTag() throws Exception {
		for (int i = 0; i < 21; i++)
			goods("货" + i, "2099-01-01 09:00:00");
		ListView lv = child(ThreeLeftActivity.class).findViewById(R.id.listview);
		assertTrue(rows(lv, 21));
		// Showing the last row loads page two, which holds the oldest goods source.
		lv.setSelection(20);
		assertTrue(rows(lv, 22));
		assertEquals("货0", row(lv, 21, R.id.tv1));
		lv.setSelection(0);
		goods("新货", "2099-01-01 09:00:00");
		broadcast(Utils.goodsTag);
		// A goods broadcast reloads page one only: the newest row comes first and the count is
		// back to 21.
		assertTrue(first(lv, 21, "新货"));
		goods("更新货", "2099-01-01 09:00:00");
		pull(lv);
		TextView tips = lv.findViewById(R.id.head_tipsTextView);
		assertEquals("正在刷新...", tips.getText().toString());
		assertTrue(first(lv, 21, "更新货"));
		assertEquals("下拉刷新", tips.getText().toString());
	}

	@Test
	public void goodsListLoadsNothingAfterItsLastPageAndClosesItsHeaderWhenTheRequestFails() throws Exception {
		for (int i = 0; i < 21; i++)
			goods("货" + i, "2099-01-01 09:00:00");
		ListView lv = child(ThreeLeftActivity.class).findViewById(R.id.listview);
		assertTrue(rows(lv, 21));
		lv.setSelection(20);
		assertTrue(rows(lv, 22));
		goods("迟到的货", "2099-01-01 09:00:00");
		// After the last page, showing its end fetches nothing more, even though the server now
		// holds one more source. The sleep gives any stray request time to come back before the
		// looper is drained.
		lv.setSelection(21);
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(22, lv.getAdapter().getCount());
		lv.setSelection(0);
		ShadowLooper.idleMainLooper();
		// With the server offline, both the broadcast reload and a pull must end properly: the
		// failure is reported and the header returns to its pull tip.
		offline();
		broadcast(Utils.goodsTag);
		told(lv);
		pull(lv);
		TextView tips = lv.findViewById(R.id.head_tipsTextView);
		assertEquals("正在刷新...", tips.getText().toString());
		assertTrue(TestSupport.waitFor(() -> "下拉刷新".equals(tips.getText().toString())));
	}

	@Test
	public void expiredSessionLogsOutOfTheGoodsList() {
		Activity left = child(ThreeLeftActivity.class);
		// A session the server does not know counts as expired. The session is cleared and
		// loginTag is broadcast.
		Utils.setSession(left, "gone");
		broadcast(Utils.goodsTag);
		assertTrue(TestSupport.waitForToast("您的账户已超时，请重新登录"));
		assertEquals("", Utils.getSession(left));
		assertNotNull(sent(Utils.loginTag));
	}

	@Test
	public void goodsDetailShowsGrabbersAndOpensTheCarrierWithThePrice() throws Exception {
		long g = goods("木材", "2099-01-01 09:00:00");
		server.grab(900, g, 120);
		server.grab(901, g, 0);
		// An empty head photo on the second grab must show the default head image.
		stored("grabs").get(1).put("headPhoto", "");
		Activity a = open(GoodsContentActivity.class, new Intent().putExtra("id", (int) g));
		assertTrue(shows(a, R.id.tv1, "货物名称：木材"));
		assertEquals("起点：汉口北  2人抢单", text(a, R.id.tv4, R.id.tv7));
		ListView lv = a.findViewById(R.id.listview);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("李师傅 金杯 一口价：120.0元", row(lv, 0, R.id.tv1, R.id.tv2, R.id.tv3));
		// A quote of 0 leaves the price text empty.
		assertEquals("", row(lv, 1, R.id.tv3));
		noPhotoKept(lv, 0, 1, R.drawable.moren_tx);
		View r = lv.getAdapter().getView(0, null, lv);
		r.findViewById(R.id.button).performClick();
		Intent i = started(BusContentActivity.class);
		assertEquals(900L, i.getLongExtra("id", 0));
		assertEquals(g, i.getLongExtra("hid", 0));
		// The carrier detail receives the carrier id, the goods id as "hid", the quote as
		// "aPrice", and the goods itself as "vo".
		assertEquals(120.0, i.getDoubleExtra("aPrice", 0), 0);
		assertEquals("木材", ((GoodsVO) i.getSerializableExtra("vo")).getGoodsName());
	}
}
