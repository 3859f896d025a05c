package wh.joseph.wlbs;

import static wh.joseph.wlbs.GoodsJobsTest.call;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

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
}
