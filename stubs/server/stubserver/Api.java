// Local replacement of the shipper app's backend, not a product part: the endpoints' work on in-memory state
// (accounts, sessions, favourites, addresses, goods sources, orders, deposits, messages) and the carriers of carriers.json.
package stubserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONObject;

class Api {
	static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String APP_VERSION = "1.0.0.3";
	// currStatus "00".."09" is the index here.
	static final String[] STATUS = { "待支付押金", "待接单", "已接单", "运输中", "已送达", "已完成", "已取消", "已拒单", "争议中", "已评价" };
	static final List<String> WAYS = Arrays.asList("汉口", "汉阳", "武昌");
	static final int[] WAY_PRICE = { 30, 40, 50 };
	static final String[] FLAGS = { "isWaybill", "isStevedore", "isInvoice" };
	final String base;
	Push push;
	long seq;
	final Random rnd = new Random();
	final List<JSONObject> users = new ArrayList<>(), collects = new ArrayList<>(), addrs = new ArrayList<>(),
			goods = new ArrayList<>(), grabs = new ArrayList<>(), orders = new ArrayList<>(), records = new ArrayList<>(),
			accounts = new ArrayList<>(), msgs = new ArrayList<>(), evals = new ArrayList<>();
	final Map<Long, JSONObject> carriers = new LinkedHashMap<>();
	final Map<String, Long> sessions = new HashMap<>();
	final Map<String, String> codes = new HashMap<>(), lastCode = new HashMap<>(), tokens = new HashMap<>();
	final JSONObject carTypes, business;
	String version = APP_VERSION, versionTime = now();
	int isForce, versionId = 3;

	Api(String base) throws Exception {
		this.base = base;
		JSONObject d = new JSONObject(new String(Api.class.getResourceAsStream("carriers.json").readAllBytes(),
				StandardCharsets.UTF_8));
		carTypes = d.getJSONObject("carTypes");
		business = d.getJSONObject("business");
		JSONArray a = d.getJSONArray("carriers");
		for (int i = 0; i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			JSONArray e = (JSONArray) c.remove("evaluations");
			carriers.put(c.getLong("carrierId"), c);
			for (int j = 0; j < e.length(); j++)
				evals.add(e.getJSONObject(j).put("carrierId", c.getLong("carrierId")).put("shipperId", j + 1)
						.put("shipperHeadPhoto", base + "stub/img/shipper.png"));
		}
	}

	static String now() {
		return LocalDateTime.now().format(F);
	}

	static boolean date(String s) {
		try {
			return s.isEmpty() || LocalDateTime.parse(s, F) != null;
		} catch (Exception e) {
			return false;
		}
	}

	static JSONObject o(Object... kv) throws Exception {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	static JSONObject res(String code, Object data) throws Exception {
		return o("result", code, "data", data);
	}

	static JSONObject ok(String message, Object... kv) throws Exception {
		return res("0x0000", o(kv).put("msg", "success").put("message", message));
	}

	static JSONObject fail(String message) throws Exception {
		return res("0x0000", o("msg", "fail", "message", message));
	}

	static JSONObject missing(String message) throws Exception {
		return res("1x0004", o("msg", "fail", "message", message));
	}

	static JSONObject by(List<JSONObject> l, String k, Object v) {
		for (JSONObject j : l)
			if (String.valueOf(j.opt(k)).equals(String.valueOf(v)))
				return j;
		return null;
	}

	static JSONObject own(List<JSONObject> l, String k, JSONObject in, long uid) {
		JSONObject j = by(l, k, in.optLong(k));
		return j != null && j.optLong("userId") == uid ? j : null;
	}

	/** The user's records, newest first. */
	static List<JSONObject> mine(List<JSONObject> l, long uid) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject j : l)
			if (j.optLong("userId") == uid)
				r.add(0, j);
		return r;
	}

	static JSONObject page(List<JSONObject> l, JSONObject in) throws Exception {
		long rows = in.optInt("rows", 20), page = Math.max(1, in.optInt("page", 1));
		if (rows <= 0)
			rows = 20;
		JSONArray a = new JSONArray();
		for (long i = (page - 1) * rows; i < l.size() && i < page * rows; i++)
			a.put(l.get((int) i));
		return o("total", l.size(), "rows", a);
	}

	JSONObject user(String s) {
		Long id = s == null ? null : sessions.get(s);
		return id == null ? null : by(users, "id", id);
	}

	synchronized JSONObject addUser(String name, String phone, String pwd) throws Exception {
		JSONObject u = o("id", ++seq, "userName", name, "userPhone", phone, "userPwd", pwd, "createTime", now());
		users.add(u);
		return u;
	}

	synchronized JSONObject call(String p, JSONObject in, String s) throws Exception {
		switch (p) {
		case "shipper/dec/sms/validcode":
			return sms(in);
		case "shipper/dec/register":
			return register(in);
		case "shipper/dec/loginck":
			return login(in);
		case "shipper/dec/findpwd":
			return findpwd(in);
		case "carrier/set/shipperupdatesoft":
			boolean up = !APP_VERSION.equals(version);
			return res("0x0000", o("version", version, "url", up ? base + "stub/wlbs.apk" : "", "isForce", isForce,
					"isUpdate", up ? 1 : 0, "versionId", versionId, "name", "物流巴士", "createTime", versionTime))
					.put("session", "");
		case "carrier/show/near/0":
		case "carrier/show/near/1":
			return near(in, p.endsWith("1"));
		case "carrier/show/evallist":
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject e : evals)
				if (e.optLong("carrierId") == in.optLong("carrierId"))
					l.add(e);
			l.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
			return res("0x0000", page(l, in).put("evalScore", score(in.optLong("carrierId"))));
		case "carrier/show/detail":
			return detail(in, user(s));
		}
		if (!p.matches("(shipper/(user|self)|order/shipper|payment/(order|account))/.+"))
			return null;
		ended();
		JSONObject u = user(s);
		if (u == null)
			return res("5x0001", o("msg", "fail", "message", "您的账户已超时，请重新登录"));
		long uid = u.getLong("id");
		switch (p) {
		case "shipper/user/mphone":
			return mphone(in, u);
		case "shipper/user/mpd":
			if (!u.optString("userPwd").equals(in.optString("oldPwd")))
				return fail("原密码错误");
			if (in.optString("newPwd").isEmpty())
				return fail("新密码不能为空");
			u.put("userPwd", in.optString("newPwd"));
			return ok("密码修改成功");
		case "shipper/user/collect/num":
			return res("0x0000", o("number", mine(collects, uid).size(), "count", unread(uid)));
		case "shipper/user/collect/listc":
			return res("0x0000", page(mine(collects, uid), in));
		case "shipper/user/collect/add":
			return collect(in, uid);
		case "shipper/user/collect/cancel":
			return remove(collects, "collectId", in, uid, "已取消收藏", "收藏记录不存在");
		case "shipper/user/addr/list":
			return res("0x0000", new JSONArray(mine(addrs, uid)));
		case "shipper/user/addr/delete":
			return remove(addrs, "id", in, uid, "删除成功", "地址不存在");
		case "shipper/user/addr/insert":
		case "shipper/user/addr/update":
			String a = in.optString("address").trim();
			if (a.isEmpty())
				return fail("地址不能为空");
			if (p.endsWith("insert")) {
				addrs.add(o("id", ++seq, "userId", uid, "address", a, "createTime", now()));
				return ok("添加成功");
			}
			JSONObject r = own(addrs, "id", in, uid);
			if (r == null)
				return fail("地址不存在");
			r.put("address", a);
			return ok("修改成功");
		case "shipper/self/msglist":
			List<JSONObject> m = new ArrayList<>();
			for (JSONObject j : mine(msgs, uid))
				if (in.optInt("type") == 0 || j.optInt("msg_type") == in.optInt("type"))
					m.add(j);
			JSONObject pg = page(m, in);
			for (int i = 0; i < pg.getJSONArray("rows").length(); i++)
				pg.getJSONArray("rows").getJSONObject(i).put("isRead", 1);
			return res("0x0000", pg);
		case "shipper/user/goodslist":
			return res("0x0000", page(mine(goods, uid), in));
		case "shipper/user/goodsadd":
			return goodsadd(in, uid);
		case "shipper/user/goodscontent":
			JSONObject g = own(goods, "goodsSourceId", in, uid);
			if (g == null)
				return missing("货源不存在");
			JSONArray gl = new JSONArray();
			for (JSONObject j : grabs)
				if (j.optLong("goodsSourceId") == g.optLong("goodsSourceId"))
					gl.put(j);
			return res("0x0000", o("data", g, "list", gl));
		case "order/shipper/list/1":
		case "order/shipper/list/3":
			List<JSONObject> ol = new ArrayList<>();
			for (JSONObject j : mine(orders, uid))
				if (p.endsWith("/" + j.optInt("kind")))
					ol.add(j);
			return res("0x0000", page(ol, in));
		case "order/shipper/pre":
			return pre(in, u);
		case "order/shipper/commit":
		case "order/shipper/carpool":
			return commit(in, uid, p.endsWith("carpool"));
		case "order/shipper/content":
			return content(in, u);
		case "order/shipper/cancel":
			return cancel(in, uid);
		case "payment/order/pay":
			return pay(in, uid);
		case "payment/account/lista":
			return res("0x0000", page(mine(accounts, uid), in));
		}
		return null;
	}

	JSONObject sms(JSONObject in) throws Exception {
		String phone = in.optString("userPhone").trim();
		int t = in.optInt("smsType");
		if (!phone.matches("1\\d{10}"))
			return fail("手机号码格式不正确");
		if (t < 1 || t > 3)
			return fail("短信类型错误");
		boolean known = by(users, "userPhone", phone) != null;
		if (t == 2 ? !known : known)
			return fail(known ? "该手机号已被注册" : "该手机号尚未注册");
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(phone + "/" + t, code);
		lastCode.put(phone, code);
		// In this stub the code only goes to standard output, where the real backend sends it by
		// SMS. A new request for the same phone and type replaces the earlier code.
		System.out.println("[stub sms] " + phone + " 验证码 " + code);
		return ok("验证码已发送");
	}

	boolean code(String phone, int t, String v) {
		if (!v.trim().equals(codes.get(phone + "/" + t)))
			return false;
		codes.remove(phone + "/" + t);
		return true;
	}

	JSONObject register(JSONObject in) throws Exception {
		String phone = in.optString("userPhone").trim(), name = in.optString("userName").trim();
		if (name.isEmpty() || in.optString("userPwd").isEmpty())
			return fail("用户名和密码不能为空");
		if (by(users, "userName", name) != null)
			return fail("用户名已存在");
		if (by(users, "userPhone", phone) != null)
			return fail("该手机号已被注册");
		if (!code(phone, 1, in.optString("vCode")))
			return fail("验证码错误");
		addUser(name, phone, in.optString("userPwd")).put("referee", in.optString("referee").trim());
		return ok("注册成功");
	}

	JSONObject login(JSONObject in) throws Exception {
		String n = in.optString("userName").trim();
		JSONObject u = by(users, "userName", n);
		if (u == null)
			u = by(users, "userPhone", n);
		if (u == null)
			return fail("用户不存在");
		if (!u.optString("userPwd").equals(in.optString("userPwd")))
			return fail("密码错误");
		long id = u.getLong("id");
		sessions.values().removeIf(v -> v == id);
		String s = UUID.randomUUID().toString().replace("-", "");
		sessions.put(s, id);
		push.kick(id, in.optString("imei"));
		return ok("登录成功", "session", s, "userName", u.optString("userName"), "userPhone", u.optString("userPhone"),
				"userType", 1);
	}

	JSONObject findpwd(JSONObject in) throws Exception {
		String phone = in.optString("userPhone").trim();
		JSONObject u = by(users, "userPhone", phone);
		if (u == null)
			return fail("该手机号尚未注册");
		if (in.optString("userPwd").isEmpty())
			return fail("新密码不能为空");
		if (!code(phone, 2, in.optString("vCode")))
			return fail("验证码错误");
		u.put("userPwd", in.optString("userPwd"));
		return ok("密码已重置，请重新登录");
	}

	JSONObject mphone(JSONObject in, JSONObject u) throws Exception {
		String np = in.optString("userNewPhone").trim();
		if (!u.optString("userPhone").equals(in.optString("userPhone").trim()))
			return fail("原手机号不正确");
		if (!np.matches("1\\d{10}"))
			return fail("新手机号码格式不正确");
		if (by(users, "userPhone", np) != null)
			return fail("该手机号已被注册");
		if (!code(np, 3, in.optString("vCode")))
			return fail("验证码错误");
		u.put("userPhone", np);
		return ok("手机号修改成功");
	}

	JSONObject remove(List<JSONObject> l, String k, JSONObject in, long uid, String done, String none)
			throws Exception {
		JSONObject r = own(l, k, in, uid);
		if (r == null)
			return fail(none);
		l.remove(r);
		return ok(done);
	}

	int unread(long uid) {
		int n = 0;
		for (JSONObject m : mine(msgs, uid))
			n += 1 - m.optInt("isRead");
		return n;
	}

	void message(long uid, int type, long orderId, long goodsId, String text) throws Exception {
		msgs.add(o("messageId", ++seq, "userId", uid, "msg_type", type, "orderId", String.valueOf(orderId),
				"goodsSourceId", goodsId, "receiveId", String.valueOf(uid), "contents", text, "createTime", now(),
				"isRead", 0));
	}

	String typeName(JSONObject c) {
		return carTypes.optString(c.optString("carType"));
	}

	static long dist(double a1, double o1, double a2, double o2) {
		double h = Math.pow(Math.sin(Math.toRadians(a2 - a1) / 2), 2) + Math.cos(Math.toRadians(a1))
				* Math.cos(Math.toRadians(a2)) * Math.pow(Math.sin(Math.toRadians(o2 - o1) / 2), 2);
		return Math.max(1, Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
	}

	/** A carrier as the lists and the detail show it; distance in metres from (la, lo), 0 when unknown. */
	JSONObject row(JSONObject c, double la, double lo) throws Exception {
		JSONObject r = new JSONObject(c.toString());
		JSONArray b = new JSONArray(), im = new JSONArray(), ids = c.getJSONArray("business"),
				ci = c.getJSONArray("carImgs");
		for (int i = 0; i < ids.length(); i++)
			b.put(business.optString(ids.optString(i)));
		for (int i = 0; i < ci.length(); i++)
			im.put(base + ci.optString(i));
		return r.put("carType", typeName(c)).put("business", b).put("carImgs", im)
				.put("headPhoto", base + c.optString("headPhoto")).put("carImg", base + c.optString("carImg"))
				.put("distance", la == 0 && lo == 0 ? 0
						: dist(la, lo, c.optDouble("latitude"), c.optDouble("longitude")));
	}

	static boolean any(JSONArray want, JSONArray have) {
		if (want == null || want.length() == 0)
			return true;
		for (int i = 0; i < want.length(); i++)
			for (int j = 0; j < have.length(); j++)
				if (want.optString(i).equals(have.optString(j)))
					return true;
		return false;
	}

	boolean match(JSONObject c, JSONObject in, boolean online) throws Exception {
		if (online && c.optInt("online") != 1 || !any(in.optJSONArray("carTypeId"), new JSONArray().put(c.opt("carType")))
				|| !any(in.optJSONArray("businessType"), c.getJSONArray("business"))
				|| in.optInt("isPromotion") == 1 && c.optString("saleMsg").isEmpty())
			return false;
		for (String f : FLAGS)
			if (in.optInt(f) == 1 && c.optInt(f) != 1)
				return false;
		JSONArray want = in.optJSONArray("address"), have = c.getJSONArray("address");
		if (want == null || want.length() == 0)
			return true;
		for (int i = 0; i < want.length(); i++)
			for (int j = 0; j < have.length(); j++) {
				String w = want.optString(i).trim(), h = have.optString(j);
				if (!w.isEmpty() && (h.contains(w) || w.contains(h)))
					return true;
			}
		return false;
	}

	JSONObject near(JSONObject in, boolean online) throws Exception {
		double la = in.optDouble("latitude", 0), lo = in.optDouble("longitude", 0);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : carriers.values())
			if (match(c, in, online))
				l.add(row(c, la, lo));
		l.sort(Comparator.comparingDouble(r -> r.optDouble("distance")));
		return res("0x0000", page(l, in));
	}

	double score(long carrierId) {
		double s = 0;
		int n = 0;
		for (JSONObject e : evals)
			if (e.optLong("carrierId") == carrierId) {
				s += e.optDouble("score", 0);
				n++;
			}
		return n == 0 ? 0 : Math.round(s * 10 / n) / 10.0;
	}

	JSONObject detail(JSONObject in, JSONObject u) throws Exception {
		long id = in.optLong("carrierId");
		JSONObject c = carriers.get(id);
		if (c == null)
			return missing("车主不存在");
		double la = in.optDouble("latitude", 0), lo = in.optDouble("longitude", 0);
		if (la == 0 && lo == 0 && u != null) {
			la = u.optDouble("latitude", 0);
			lo = u.optDouble("longitude", 0);
		}
		boolean collected = false;
		for (JSONObject j : collects)
			collected |= u != null && j.optLong("userId") == u.getLong("id") && j.optLong("carrierId") == id;
		return res("0x0000", row(c, la, lo).put("evalScore", score(id)).put("isCollect", collected ? 1 : 0));
	}

	JSONObject collect(JSONObject in, long uid) throws Exception {
		long id = in.optLong("carrierId");
		JSONObject c = carriers.get(id);
		if (c == null)
			return fail("车主不存在");
		for (JSONObject j : collects)
			if (j.optLong("userId") == uid && j.optLong("carrierId") == id)
				return res("0x0000", o("msg", "fail", "message", "您已收藏过该车主", "collectId", j.get("collectId")));
		JSONObject j = o("collectId", ++seq, "userId", uid, "carrierId", id, "headPhoto", base + c.optString("headPhoto"),
				"typeName", typeName(c), "name", c.optString("userName"), "carNo", c.optString("carNo"), "createTime", now());
		collects.add(j);
		return ok("收藏成功", "collectId", j.get("collectId"));
	}

	JSONObject goodsadd(JSONObject in, long uid) throws Exception {
		String name = in.optString("goodsName").trim(), t = in.optString("departureTime").trim();
		if (name.isEmpty())
			return fail("请填写货物名称");
		if (in.optString("startAddr").trim().isEmpty() || in.optString("endAddr").trim().isEmpty())
			return fail("请填写出发地和目的地");
		if (!date(t))
			return fail("发货时间格式不正确");
		JSONObject g = o("goodsSourceId", ++seq, "userId", uid, "orderId", 0, "goodsName", name, "goodsImage", "",
				"goodsWeight", in.optDouble("goodsWeight", 0), "goodsVolume", in.optDouble("goodsVolume", 0),
				"departureTime", t, "createTime", now(), "infoType", in.optInt("infoType"), "status", 1, "grabNumber", 0);
		for (String k : new String[] { "departureDate", "startAddr", "startDetailAddr", "endAddr", "endDetailAddr",
				"noteInfo" })
			g.put(k, in.optString(k).trim());
		goods.add(g);
		return ok("货源发布成功");
	}

	JSONObject pre(JSONObject in, JSONObject u) throws Exception {
		JSONObject c = carriers.get(in.optLong("carrierId"));
		if (c == null)
			return missing("车主不存在");
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u.get("id") + "/" + c.get("carrierId"));
		return res("0x0000", o("msg", "success", "token", t, "carrierId", c.get("carrierId"), "shipper",
				o("phone", u.optString("userPhone"), "name", u.optString("userName")), "carrier",
				o("name", c.optString("name"), "phone", c.optString("userPhone"), "idcard", c.optString("idcard"),
						"gender", c.optInt("gender"), "driverLicense", c.optString("driverLicense"), "carNo",
						c.optString("carNo"), "carType", typeName(c), "startkm", c.optDouble("startKm"), "startmoney",
						c.optDouble("startMoney"), "startoverkm", c.optDouble("startOverKm"), "startovermoney",
						c.optDouble("startOverMoney"))));
	}

	void status(JSONObject ord, int n) throws Exception {
		ord.put("orderStatus", n).put("currStatus", String.format("%02d", n)).put("currStatusName", STATUS[n])
				.put("currStatusTag", STATUS[n]);
	}

	/** Kind 1: an order with the carrier of the token from order/shipper/pre; kind 3: a carpool order. */
	JSONObject commit(JSONObject in, long uid, boolean carpool) throws Exception {
		String t = in.optString("token"), name = in.optString("goodsName").trim(), b = in.optString("beginDate").trim();
		long cid = carpool ? 0 : in.optLong("carrierId"), gid = carpool ? 0 : in.optLong("goodsSourceId");
		int way = WAYS.indexOf(in.optString("endAddress").trim());
		JSONObject g = gid > 0 ? own(goods, "goodsSourceId", in, uid) : null;
		if (!carpool && !(uid + "/" + cid).equals(tokens.get(t)))
			return fail("下单信息已失效，请重新下单");
		if (gid > 0 && (g == null || g.optInt("status") != 1))
			return fail("货源不存在或已下单");
		if (name.isEmpty() && g != null)
			name = g.optString("goodsName");
		if (name.isEmpty())
			return fail("请填写货物名称");
		if (carpool && way < 0)
			return fail("请选择拼车方向（汉口/汉阳/武昌）");
		if (in.optString("startAddress").trim().isEmpty() || in.optString("endAddress").trim().isEmpty())
			return fail("请填写出发地和目的地");
		if (!date(b))
			return fail("发货时间格式不正确");
		tokens.remove(t);
		long id = ++seq;
		JSONObject ord = o("orderId", id, "orderCode", "WL" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
				+ String.format("%04d", id), "kind", carpool ? 3 : 1, "userId", uid, "carrierId", cid, "goodsSourceId", gid,
				"goodsName", name, "goodsNum", "", "goodsSum", "", "goodsWeight", in.optDouble("goodsWeight", 0),
				"goodsVolume", in.optDouble("goodsVolume", 0), "beginDate", b, "startTime", b, "createTime", now(),
				"deliverFee", carpool ? WAY_PRICE[way] : in.optDouble("price", 0), "shipperDeposit", carpool ? 0 : 50,
				"shipperPayMoney", 0, "carrierPayMoney", 0, "carrierDeposit", 0, "insuranceFee", 0, "period", 0);
		for (String k : new String[] { "startAddress", "endAddress", "consignee", "consigneePhone", "remark" })
			ord.put(k, in.optString(k).trim());
		status(ord, carpool ? 1 : 0);
		orders.add(ord);
		if (g != null)
			g.put("status", 2).put("orderId", id);
		return ok(carpool ? "拼车订单已提交，请等待确认" : "下单成功，请支付交易押金", "orderId", id);
	}

	JSONObject content(JSONObject in, JSONObject u) throws Exception {
		JSONObject ord = own(orders, "orderId", in, u.getLong("id"));
		if (ord == null)
			return missing("订单不存在");
		JSONObject r = new JSONObject(ord.toString()).put("shipperName", u.optString("userName"))
				.put("shipperPhone", u.optString("userPhone"));
		JSONObject c = carriers.get(ord.optLong("carrierId"));
		if (c != null)
			r.put("carrierName", c.optString("name")).put("carrierPhone", c.optString("userPhone"))
					.put("carrierIdcard", c.optString("idcard")).put("carrierGender", c.optString("gender"))
					.put("carNo", c.optString("carNo")).put("carType", typeName(c)).put("carLen", c.optDouble("carLen"))
					.put("driverLicense", c.optString("driverLicense")).put("pilotType", c.optString("pilotType"));
		return res("0x0000", r);
	}

	/** Gives a paid deposit back (shipperPayStatus 2). */
	void refund(JSONObject ord) throws Exception {
		if (ord.optInt("shipperPayStatus") == 1) {
			ord.put("shipperPayStatus", 2);
			account(ord, 2, "交易押金退还");
		}
	}

	void account(JSONObject ord, int flow, String note) throws Exception {
		accounts.add(o("id", ++seq, "userId", ord.get("userId"), "orderId", ord.get("orderId"), "orderCode",
				ord.get("orderCode"), "chgFlows", flow, "amount", 50.0, "noteInfo", note, "createTime", now()));
	}

	JSONObject cancel(JSONObject in, long uid) throws Exception {
		JSONObject ord = own(orders, "orderId", in, uid);
		int s = ord == null ? -1 : ord.optInt("orderStatus");
		String t = ord == null ? "订单不存在" : s == 6 ? "订单已取消" : s > 1 ? "订单" + STATUS[s] + "，不能取消" : null;
		if (t != null)
			return res("0x0000", o("msg", "fail", "result", t, "message", t));
		status(ord, 6);
		ord.put("isCancel", 1);
		refund(ord);
		JSONObject g = by(goods, "orderId", ord.get("orderId"));
		if (g != null)
			g.put("status", 1).put("orderId", 0);
		return res("0x0000", o("msg", "success", "result", "订单已取消", "message", "订单已取消"));
	}

	JSONObject pay(JSONObject in, long uid) throws Exception {
		JSONObject ord = own(orders, "orderId", in, uid);
		if (ord == null || ord.optInt("kind") != 1)
			return fail("订单不存在");
		if (ord.optInt("shipperPayStatus") != 0 || ord.optInt("orderStatus") != 0)
			return fail("该订单无需支付押金");
		JSONObject r = null;
		for (JSONObject j : records)
			if (j.optLong("orderId") == ord.optLong("orderId") && j.optInt("paid") == 0)
				r = j;
		if (r == null)
			records.add(r = o("recordId", ++seq, "orderId", ord.get("orderId"), "userId", uid, "amount", 50.0, "paid", 0,
					"createTime", now()));
		return ok("请支付50元交易押金", "recordId", r.get("recordId"), "payurl",
				base + "stub/pay?recordId=" + r.get("recordId"), "payType", 1);
	}

	// The control's part (the carrier app, the billing side).

	synchronized boolean markPaid(long recordId) throws Exception {
		JSONObject r = by(records, "recordId", recordId), ord = r == null ? null : by(orders, "orderId", r.get("orderId"));
		if (ord == null || r.optInt("paid") == 1 || ord.optInt("orderStatus") != 0)
			return false;
		r.put("paid", 1);
		ord.put("shipperPayStatus", 1).put("shipperPayMoney", 50.0);
		status(ord, 1);
		account(ord, 1, "交易押金冻结");
		return true;
	}

	synchronized long payRecord(long orderId) {
		JSONObject r = null;
		for (JSONObject j : records)
			if (j.optLong("orderId") == orderId)
				r = j;
		return r == null ? 0 : r.optLong("recordId");
	}

	/** An open goods source whose departure time has passed has ended (status 0). */
	void ended() throws Exception {
		for (JSONObject g : goods)
			if (g.optInt("status") == 1 && !g.optString("departureTime").isEmpty()
					&& g.optString("departureTime").compareTo(now()) < 0)
				g.put("status", 0);
	}

	synchronized long grab(long cid, long gid, double price) throws Exception {
		ended();
		JSONObject c = carriers.get(cid), g = by(goods, "goodsSourceId", gid), r = null;
		if (c == null || g == null || g.optInt("status") != 1)
			throw new IllegalArgumentException("no carrier " + cid + " or no open goods source " + gid);
		for (JSONObject j : grabs)
			if (j.optLong("carrierId") == cid && j.optLong("goodsSourceId") == gid)
				r = j;
		if (r == null) {
			grabs.add(r = o("grabId", ++seq, "goodsSourceId", gid, "carrierId", cid, "name", c.optString("userName"),
					"headPhoto", base + c.optString("headPhoto"), "typeName", typeName(c)));
			g.put("grabNumber", g.optInt("grabNumber") + 1);
		}
		r.put("aPrice", price);
		message(g.optLong("userId"), 3, 0, gid, c.optString("userName") + "抢了您的货源" + g.optString("goodsName")
				+ (price > 0 ? "，报价" + BigDecimal.valueOf(price).stripTrailingZeros().toPlainString() + "元" : ""));
		return r.getLong("grabId");
	}

	synchronized void position(long cid, double la, double lo, boolean online) throws Exception {
		JSONObject c = carriers.get(cid);
		if (c == null)
			throw new IllegalArgumentException("no carrier " + cid);
		c.put("latitude", la).put("longitude", lo).put("online", online ? 1 : 0).put("actionTime", now());
	}

	/** Order state change by the carrier side: status 0-9 (currStatus "00"-"09"), types 0 = 412 (kind 1) or 552 (kind 3). */
	synchronized boolean orderEvent(long orderId, int st, int types, long cid) throws Exception {
		JSONObject ord = by(orders, "orderId", orderId);
		if (ord == null || st < 0 || st > 9 || cid > 0 && !carriers.containsKey(cid))
			throw new IllegalArgumentException("no order " + orderId + ", status " + st + " or carrier " + cid);
		if (cid > 0)
			ord.put("carrierId", cid);
		status(ord, st);
		String[] flag = { null, null, null, null, "isDeliver", "isReceive", "isCancel", null, "isDisputed", "isEval" };
		if (flag[st] != null)
			ord.put(flag[st], 1);
		if (st == 6 || st == 7)
			refund(ord);
		int kind = ord.optInt("kind");
		long uid = ord.optLong("userId");
		String text = "您的" + (kind == 3 ? "拼车订单" : "订单") + ord.optString("orderCode") + STATUS[st];
		message(uid, kind == 3 ? 2 : 1, orderId, 0, text);
		return push.send(uid, o("types", types > 0 ? types : kind == 3 ? 552 : 412, "msg", text, "orderId", orderId,
				"carrierId", ord.optLong("carrierId"), "number", unread(uid)));
	}

	synchronized void setVersion(String v, int force) {
		version = v;
		isForce = force;
		versionId++;
		versionTime = now();
	}

	// The socket's part.

	synchronized String socket(IoSession io, String text) throws Exception {
		JSONObject in;
		try {
			in = new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
		if (in.optInt("types") == 2) {
			JSONObject c = carriers.get(in.optLong("carrierId"));
			boolean live = c != null && c.optInt("online") == 1 && user(in.optString("session")) != null;
			JSONObject r = o("types", 2, "msg", live ? "success" : "fail", "carrierId", in.optLong("carrierId"));
			if (c != null)
				r.put("name", c.optString("name")).put("latitude", c.optDouble("latitude"))
						.put("longitude", c.optDouble("longitude"));
			return r.toString();
		}
		JSONObject u = user(in.optString("session"));
		if (u != null) {
			if (in.has("latitude"))
				u.put("latitude", in.optDouble("latitude", 0)).put("longitude", in.optDouble("longitude", 0));
			push.bind(u.getLong("id"), io, in.optString("imei"));
		}
		return "{\"types\":6}";
	}
}
