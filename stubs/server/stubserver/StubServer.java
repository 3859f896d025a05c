// Local replacement of the shipper app's backend, not a product part: HTTP on 127.0.0.1 (the app's four base URLs,
// DES/sign envelope), the push socket, and the control under stub/ that plays the carrier app, SMS gateway and billing.
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import wh.joseph.wlbs.utils.Utils;

/**
 * start must run before any other method, because it opens HTTP on a free loopback port, builds
 * Api and Push and binds the socket. handle merges the query and body parameters, then sends stub/
 * paths to control and all other paths through the envelope in api to Api.call. The test methods
 * lock on api, and run rethrows checked exceptions wrapped in IllegalStateException.
 */
public class StubServer {
	final String desKey, appKey;
	final byte[] apk = new byte[48 * 1024];
	byte[] png;
	HttpServer http;
	ExecutorService pool;
	Api api;
	Push push;
	String base;
	int socketPort;

	public StubServer(String desKey, String appKey) {
		this.desKey = desKey;
		this.appKey = appKey;
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 31 + 7);
	}

	/** Starts a fresh server on free loopback ports and points Utils' server settings at it. */
	public static StubServer startAndPointApp() throws Exception {
		StubServer s = new StubServer(Utils.deskey, Utils.appKey).start();
		Utils.URLHead = Utils.URLHead1 = Utils.OrderHead = Utils.PayHead = s.base;
		Utils.socketIP = "127.0.0.1";
		Utils.PORT = s.socketPort;
		return s;
	}

	public StubServer start() throws Exception {
		png = StubServer.class.getResourceAsStream("stub.png").readAllBytes();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		api = new Api(base);
		api.push = push = new Push(api);
		socketPort = push.start(0);
		http.createContext("/", this::handle);
		http.setExecutor(pool = Executors.newCachedThreadPool());
		http.start();
		System.out.println("[stub server] " + base + " socket 127.0.0.1:" + socketPort);
		return this;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		push.stop();
	}

	/** http://127.0.0.1:PORT/ */
	public String base() {
		return base;
	}

	public int socketPort() {
		return socketPort;
	}

	// Control from Java tests; the same as the stub/ paths.

	public String lastSmsCode(String phone) {
		synchronized (api) {
			return api.lastCode.getOrDefault(phone, "");
		}
	}

	public void addUser(String userName, String phone, String pwd) {
		run(() -> api.addUser(userName, phone, pwd));
	}

	/** Logs in as another device would (imei); returns the new session, "" on a wrong name or password. */
	public String login(String nameOrPhone, String pwd, String imei) {
		return run(() -> api.call("shipper/dec/loginck", Api.o("userName", nameOrPhone, "userPwd", pwd, "imei", imei), "")
				.getJSONObject("data").optString("session"));
	}

	public boolean socketBound(String session) {
		synchronized (api) {
			Long uid = api.sessions.get(session);
			return uid != null && push.bound(uid);
		}
	}

	/** The last message that the connection bound to this session sent, null if none. */
	public String lastSocketMessage(String session) {
		synchronized (api) {
			Long uid = api.sessions.get(session);
			IoSession s = uid == null ? null : push.conns.get(uid);
			return s == null ? null : (String) s.getAttribute("last");
		}
	}

	/** Stops the socket side (its connections drop) or starts it again on the same port. */
	public void socketUp(boolean up) {
		if (up)
			run(() -> push.start(socketPort));
		else
			push.stop();
	}

	/** Calls an endpoint as the app would, without the envelope: e.g. to place an order. */
	public JSONObject call(String path, JSONObject in, String session) {
		return run(() -> api.call(path, in, session));
	}

	public long grab(long carrierId, long goodsSourceId, double price) {
		return run(() -> api.grab(carrierId, goodsSourceId, price));
	}

	public void reportPosition(long carrierId, double latitude, double longitude, boolean online) {
		run(() -> {
			api.position(carrierId, latitude, longitude, online);
			return null;
		});
	}

	/** status 0-9 = currStatus "00"-"09" (Api.STATUS); true if the event reached the shipper's socket. */
	public boolean pushOrderEvent(long orderId, int status) {
		return pushOrderEvent(orderId, status, 0, 0);
	}

	/** types 0 = 412 for an order of kind 1, 552 for a carpool order; carrierId 0 keeps the order's carrier. */
	public boolean pushOrderEvent(long orderId, int status, int types, long carrierId) {
		return run(() -> api.orderEvent(orderId, status, types, carrierId));
	}

	public long lastOrderId() {
		return last(api.orders, "orderId");
	}

	public long lastGoodsId() {
		return last(api.goods, "goodsSourceId");
	}

	/** The newest pay record of an order, 0 if none. */
	public long payRecord(long orderId) {
		return api.payRecord(orderId);
	}

	public boolean markPaid(long recordId) {
		return run(() -> api.markPaid(recordId));
	}

	public void setVersion(String version, int isForce) {
		api.setVersion(version, isForce);
	}

	long last(java.util.List<JSONObject> l, String k) {
		synchronized (api) {
			return l.isEmpty() ? 0 : l.get(l.size() - 1).optLong(k);
		}
	}

	static <T> T run(Callable<T> f) {
		try {
			return f.call();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// HTTP.

	void handle(HttpExchange x) {
		try (x) {
			String p = x.getRequestURI().getPath().replaceFirst("^/+", "");
			Map<String, String> q = form(x.getRequestURI().getRawQuery());
			q.putAll(form(new String(x.getRequestBody().readAllBytes(), UTF_8)));
			if (p.startsWith("stub/"))
				control(x, p.substring(5), q);
			else
				api(x, p, q);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String kv : s.split("&"))
				if (!kv.isEmpty())
					m.put(URLDecoder.decode(kv.replaceFirst("=.*", ""), UTF_8),
							URLDecoder.decode(kv.contains("=") ? kv.replaceFirst("^[^=]*=", "") : "", UTF_8));
		return m;
	}

	/** Mode P (carrier/...): plain envelope, reply URL-encoded JSON. Mode E: DES envelope with sign, reply URL-encoded DES. */
	void api(HttpExchange x, String p, Map<String, String> q) throws Exception {
		boolean plain = p.startsWith("carrier/");
		JSONObject r;
		try {
			String m = q.getOrDefault("MSG", "");
			JSONObject e = new JSONObject(plain ? m : des(false, m));
			String d = e.optString("data"), s = q.getOrDefault("session", "");
			if (!plain && !md5(d + appKey + e.optString("version") + e.optString("format") + e.optString("timestamp")
					+ e.optString("session")).equals(e.optString("sign")))
				r = Api.res("1x0001", Api.o("msg", "fail", "message", "签名错误"));
			else {
				JSONObject in = new JSONObject(d.isEmpty() ? "{}" : d);
				r = api.call(p, in, !s.isEmpty() ? s : !e.optString("session").isEmpty() ? e.optString("session")
						: in.optString("session"));
			}
		} catch (Exception ex) {
			System.out.println("[stub server] " + p + ": " + ex);
			r = Api.res("1x0002", Api.o("msg", "fail", "message", "请求数据有误"));
		}
		if (r == null)
			send(x, 404, "text/plain", new byte[0]);
		else
			send(x, 200, "text/plain; charset=utf-8", URLEncoder.encode(plain ? r.toString() : des(true, r.toString()),
					UTF_8).getBytes(UTF_8));
	}

	String des(boolean encrypt, String s) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey.getBytes(UTF_8))));
		return encrypt ? Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(UTF_8)))
				: new String(c.doFinal(Base64.getMimeDecoder().decode(s)), UTF_8);
	}

	static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws Exception {
		x.getResponseHeaders().set("Content-Type", type);
		if (x.getRequestMethod().equals("HEAD")) {
			x.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
			x.sendResponseHeaders(code, -1);
		} else {
			x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			x.getResponseBody().write(b);
		}
	}

	static long num(Map<String, String> q, String k) {
		String v = q.get(k);
		return v == null || v.isEmpty() ? 0 : Long.parseLong(v.trim());
	}

	static double dbl(Map<String, String> q, String k) {
		String v = q.get(k);
		return v == null || v.isEmpty() ? 0 : Double.parseDouble(v.trim());
	}

	/** stub/...: plain query or form parameters, plain JSON replies. */
	void control(HttpExchange x, String c, Map<String, String> q) throws Exception {
		if (c.equals("wlbs.apk")) {
			apk(x);
			return;
		}
		if (c.startsWith("img/")) {
			send(x, 200, "image/png", png);
			return;
		}
		JSONObject r;
		try {
			switch (c) {
			case "sms":
				r = Api.o("phone", q.get("phone"), "code", lastSmsCode(q.getOrDefault("phone", "")));
				break;
			case "grab":
				r = Api.o("grabId", grab(num(q, "carrierId"), num(q, "goodsSourceId"), dbl(q, "price")));
				break;
			case "position":
				reportPosition(num(q, "carrierId"), dbl(q, "latitude"), dbl(q, "longitude"), !"0".equals(q.get("online")));
				r = Api.o("carrierId", num(q, "carrierId"));
				break;
			case "order":
				r = Api.o("pushed", pushOrderEvent(num(q, "orderId"), (int) num(q, "status"), (int) num(q, "types"),
						num(q, "carrierId")));
				break;
			case "paid":
				r = Api.o("paid", markPaid(num(q, "recordId")));
				break;
			case "version":
				setVersion(q.getOrDefault("version", Api.APP_VERSION), (int) num(q, "isForce"));
				r = Api.o("version", api.version, "isForce", api.isForce);
				break;
			case "pay":
				JSONObject rec;
				synchronized (api) {
					rec = Api.by(api.records, "recordId", num(q, "recordId"));
				}
				send(x, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body><h3>"
						+ "交易押金支付（本地替身，不收款）</h3><p>" + (rec == null ? "无此支付记录"
								: "押金 " + rec.opt("amount") + " 元：" + (rec.optInt("paid") == 1 ? "已支付" : "未支付"))
						+ "</p></body></html>").getBytes(UTF_8));
				return;
			default:
				send(x, 404, "text/plain", new byte[0]);
				return;
			}
		} catch (IllegalArgumentException e) {
			send(x, 400, "application/json; charset=utf-8", Api.o("error", e.getMessage()).toString().getBytes(UTF_8));
			return;
		}
		send(x, 200, "application/json; charset=utf-8", r.toString().getBytes(UTF_8));
	}

	/** The update package stand-in, with Content-Length and single byte ranges (206). */
	void apk(HttpExchange x) throws Exception {
		int n = apk.length, a = 0, b = n - 1, code = 200;
		String r = x.getRequestHeaders().getFirst("Range");
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (r != null && r.startsWith("bytes=")) {
			String[] p = r.substring(6).split(",")[0].trim().split("-", -1);
			try {
				if (p[0].isEmpty())
					a = Math.max(0, n - Integer.parseInt(p[1]));
				else {
					a = Integer.parseInt(p[0]);
					if (!p[1].isEmpty())
						b = Math.min(b, Integer.parseInt(p[1]));
				}
			} catch (RuntimeException e) {
				a = n;
			}
			if (a >= n || a > b) {
				x.getResponseHeaders().set("Content-Range", "bytes */" + n);
				send(x, 416, "text/plain", new byte[0]);
				return;
			}
			code = 206;
			x.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + n);
		}
		send(x, code, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, a, b + 1));
	}
}
