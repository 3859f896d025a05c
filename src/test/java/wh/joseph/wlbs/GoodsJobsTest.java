package wh.joseph.wlbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import stubserver.StubServer;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.GoodsVO;

@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {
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

	/** Calls the backend replacement as the app does (signed, DES); returns the decrypted reply. */
	static JSONObject call(String path, String session, Object... kv) throws Exception {
		JSONObject in = new JSONObject().put("session", session), env = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			in.put((String) kv[i], kv[i + 1]);
		Utils.getCommonSign(env, session, "JSON", System.currentTimeMillis(), in.toString());
		HttpURLConnection c = (HttpURLConnection) new URL(Utils.URLHead + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("session=" + session + "&MSG=" + URLEncoder.encode(Utils.getEncrypt(env.toString()), "UTF-8"))
					.getBytes("UTF-8"));
		}
		return new JSONObject(Utils.getDecrypt(new String(c.getInputStream().readAllBytes(), "UTF-8")));
	}

	static long goods(String session, String name, String departure) throws Exception {
		call("shipper/user/goodsadd", session, "goodsName", name, "goodsWeight", 1.5, "goodsVolume", 3, "startAddr",
				"汉口北", "endAddr", "武昌", "departureDate", departure.substring(0, 10), "departureTime", departure,
				"infoType", 1);
		return call("shipper/user/goodslist", session, "rows", 1, "page", 1).getJSONObject("data").getJSONArray("rows")
				.getJSONObject(0).getLong("goodsSourceId");
	}

	/** An order of kind 1 with carrier 900 (for goods source gid, or 0); returns its id. */
	static long order(String session, long gid) throws Exception {
		String token = call("order/shipper/pre", session, "carrierId", 900).getJSONObject("data").getString("token");
		return call("order/shipper/commit", session, "token", token, "carrierId", 900, "goodsSourceId", gid, "price", 120,
				"goodsName", "瓷砖", "goodsWeight", 2, "goodsVolume", 3, "beginDate", "2030-01-02 09:00:00", "startAddress",
				"汉口北A区", "endAddress", "武昌中北路", "consignee", "李四", "consigneePhone", "13900000000", "remark", "轻放")
				.getJSONObject("data").getLong("orderId");
	}

	/** A tab's activity as its TabActivity hosts it (Robolectric's TabHost starts none). */
	static <T extends Activity> T child(Class<T> c, Activity parent) {
		ActivityController<T> ac = Robolectric.buildActivity(c);
		shadowOf(ac.get()).setParent(parent);
		return ac.setup().get();
	}

	/** What row pos of a list (its adapter's position) shows in view id. */
	static String row(ListView lv, int pos, int id) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 610 }, { MotionEvent.ACTION_UP, 610 } })
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
	}

	static boolean rows(ListView lv, int n) {
		return TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean sent(String action) {
		ShadowLooper.idleMainLooper();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return true;
		return false;
	}

	/** Answers an address field of a form through AddressContentActivity (the saved row, or the typed text). */
	static void pickAddress(Activity form, int field, String type, String typed) {
		click(form, field);
		Intent i = TestSupport.nextStartedActivity();
		assertEquals(AddressContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(type, i.getStringExtra("type"));
		Activity pick = Robolectric.buildActivity(AddressContentActivity.class, i).setup().get();
		ListView lv = pick.findViewById(R.id.listview);
		assertTrue(TestSupport.waitFor(() -> lv.getChildCount() > 0 || typed != null));
		if (typed == null)
			lv.getChildAt(0).findViewById(0).performClick();
		else
			type(pick, R.id.edittext, typed);
		click(pick, R.id.right);
		assertTrue(pick.isFinishing());
	}

	@Test
	public void publishGoodsWithPickedAddresses() throws Exception {
		call("shipper/user/addr/insert", session, "address", "汉口北市场A区12号");
		Activity pub = Robolectric.setupActivity(GoodsPublishActivity.class);
		type(pub, R.id.edittext1, "瓷砖");
		type(pub, R.id.edittext2, "1.5");
		type(pub, R.id.edittext3, "3");
		click(pub, R.id.tv1);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(2030, 4, 6);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(pub, R.id.tv2);
		TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
		t.updateTime(8, 30);
		t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pickAddress(pub, R.id.edittext4, "start", null);
		pickAddress(pub, R.id.edittext6, "end", "武昌中北路88号");
		assertTrue(TestSupport.waitFor(() -> text(pub, R.id.edittext6).equals("武昌中北路88号")));
		assertEquals("汉口北市场A区12号", text(pub, R.id.edittext4));
		((RadioButton) pub.findViewById(R.id.radio2)).setChecked(true);
		click(pub, R.id.button);
		assertTrue(TestSupport.waitForToast("货源发布成功"));
		assertTrue(pub.isFinishing());
		assertTrue(sent(Utils.goodsTag));
		JSONObject g = call("shipper/user/goodslist", session).getJSONObject("data").getJSONArray("rows").getJSONObject(0);
		assertEquals("2030-05-06", g.getString("departureDate"));
		assertEquals("2030-05-06 08:30:00", g.getString("departureTime"));
		assertEquals("汉口北市场A区12号/武昌中北路88号/2", g.getString("startAddr") + "/" + g.getString("endAddr") + "/" + g.getInt("infoType"));
	}

	@Test
	public void goodsFormToastsTheFirstMissingField() {
		Activity pub = Robolectric.setupActivity(GoodsPublishActivity.class);
		click(pub, R.id.button);
		assertEquals("请输入货物名称", ShadowToast.getTextOfLatestToast());
		type(pub, R.id.edittext1, "瓷砖");
		type(pub, R.id.edittext2, "重");
		click(pub, R.id.button);
		assertEquals("请输入正确的货物重量", ShadowToast.getTextOfLatestToast());
		type(pub, R.id.edittext2, "2");
		type(pub, R.id.edittext3, "3");
		click(pub, R.id.button);
		assertEquals("请选择出发日期", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.lastGoodsId());
	}

	@Test
	public void threeActivityHasTwoTabsAndItsButtons() {
		ThreeActivity three = Robolectric.setupActivity(ThreeActivity.class);
		for (String[] t : new String[][] { { "first", "货源", "ThreeLeftActivity" }, { "second", "订单", "ThreeRightActivity" } }) {
			TabHost.TabSpec spec = shadowOf(three.getTabHost()).getSpecByTag(t[0]);
			assertEquals(t[1], ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tv_tab)).getText());
			assertTrue(shadowOf(spec).getContentAsIntent().getComponent().getClassName().endsWith(t[2]));
		}
		click(three, R.id.right);
		assertEquals(GoodsPublishActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
		click(three, R.id.right1);
		assertEquals(ShuoMingActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
		Utils.setSession(three, "");
		click(three, R.id.right);
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void goodsListShowsStatusesAndOpensTheDetail() throws Exception {
		goods(session, "旧货", "2020-01-01 09:00:00");
		order(session, goods(session, "瓷砖", "2030-01-01 09:00:00"));
		long open = goods(session, "木材", "2030-01-01 09:00:00");
		server.grab(900, open, 120);
		server.grab(901, open, 0);
		ListView lv = child(ThreeLeftActivity.class, Robolectric.setupActivity(ThreeActivity.class)).findViewById(R.id.listview);
		assertTrue(rows(lv, 4));
		assertEquals("木材 2030-01-01 2人抢单", row(lv, 1, R.id.tv1) + " " + row(lv, 1, R.id.tv2) + " " + row(lv, 1, R.id.tv3));
		assertEquals("已下单", row(lv, 2, R.id.tv3));
		assertEquals("已结束", row(lv, 3, R.id.tv3));
		lv.performItemClick(null, 1, 0);
		Intent i = TestSupport.nextStartedActivity();
		assertEquals(GoodsContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals((int) open, i.getExtras().get("id"));
	}

	@Test
	public void goodsListPagesRefreshesAndReloadsOnGoodsTag() throws Exception {
		for (int i = 0; i < 21; i++)
			goods(session, "货" + i, "2030-01-01 09:00:00");
		ListView lv = child(ThreeLeftActivity.class, Robolectric.setupActivity(ThreeActivity.class)).findViewById(R.id.listview);
		assertTrue(rows(lv, 21));
		lv.setSelection(20);
		assertTrue(rows(lv, 22));
		assertEquals("货0", row(lv, 21, R.id.tv1));
		lv.setSelection(0);
		goods(session, "新货", "2030-01-01 09:00:00");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Utils.goodsTag));
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() == 21 && "新货".equals(row(lv, 1, R.id.tv1))));
		goods(session, "更新货", "2030-01-01 09:00:00");
		pull(lv);
		TextView tips = lv.findViewById(R.id.head_tipsTextView);
		assertEquals("正在刷新...", tips.getText().toString());
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() == 21 && "更新货".equals(row(lv, 1, R.id.tv1))
				&& tips.getText().toString().equals("下拉刷新")));
	}

	@Test
	public void expiredSessionLogsOutOfTheGoodsList() {
		Utils.setSession(Robolectric.setupActivity(ShuoMingActivity.class), "gone");
		child(ThreeLeftActivity.class, Robolectric.setupActivity(ThreeActivity.class));
		assertTrue(TestSupport.waitForToast("您的账户已超时，请重新登录"));
		assertEquals("", Utils.getSession(Robolectric.setupActivity(ShuoMingActivity.class)));
		assertTrue(sent(Utils.loginTag));
	}

	@Test
	public void goodsDetailShowsGrabbersAndOpensTheCarrierWithThePrice() throws Exception {
		long g = goods(session, "木材", "2030-01-01 09:00:00");
		server.grab(900, g, 120);
		server.grab(901, g, 0);
		Intent in = new Intent().putExtra("id", (int) g);
		Activity a = Robolectric.buildActivity(GoodsContentActivity.class, in).setup().get();
		assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv1).equals("货物名称：木材")));
		assertEquals("起点：汉口北 ", text(a, R.id.tv4));
		assertEquals("2人抢单", text(a, R.id.tv7));
		ListView lv = a.findViewById(R.id.listview);
		assertEquals(2, lv.getAdapter().getCount());
		View r = lv.getAdapter().getView(0, null, lv);
		assertEquals("李师傅 金杯 一口价：120.0元", ((TextView) r.findViewById(R.id.tv1)).getText() + " "
				+ ((TextView) r.findViewById(R.id.tv2)).getText() + " " + ((TextView) r.findViewById(R.id.tv3)).getText());
		assertEquals("", row(lv, 1, R.id.tv3));
		r.findViewById(R.id.button).performClick();
		Intent i = TestSupport.nextStartedActivity();
		assertEquals(BusContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(900L, i.getLongExtra("id", 0));
		assertEquals(g, i.getLongExtra("hid", 0));
		assertEquals(120.0, i.getDoubleExtra("aPrice", 0), 0);
		assertEquals("木材", ((GoodsVO) i.getSerializableExtra("vo")).getGoodsName());
	}
}
