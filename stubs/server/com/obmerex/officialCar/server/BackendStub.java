/*
 * Stand-in for the app's HTTP backend (the official-car dispatch server), which can't be had.
 * Implemented from the app's DAOs (UserDaoImpl, OfficialCarDaoImpl), HttpUtil, HttpParam and
 * Upgrade:
 *   POST /officialCar/<path>.do  body: GBK bytes of a JSON object whose string values are
 *                                URL-encoded UTF-8; reply: one line of UTF-8 JSON {"RET","MSG","DATA"}
 *   GET  /officialCar/upgrade?xmldata=<GBK-URL-encoded XML>  the upgrade service
 *   GET  /download/<file>        the upgrade package (a few KB, with Content-Length)
 * State lives in memory and starts afresh from seed.json (beside this class) on each start/reset.
 */
package com.obmerex.officialCar.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStub {

	public static final int DEFAULT_PORT = 18089;
	private static final String BASE = "/officialCar";
	/** The running HttpServer, kept JVM-wide so a second class loader (another sandbox) can stop it. */
	private static final String SERVER_KEY = "officialCar.backendStub.server";
	private static final String[] FORM = {"NUM", "REASON", "STARTPLACE", "ENDPLACE", "STARTTIME",
			"ENDTIME", "USERNAME", "USERTEL", "MSGALERT"};
	private static final String[] CAR = {"CARNO", "SIMNO", "DRIVERID", "DRIVERPHONE", "DRIVERNAME", "CARTYPE"};
	private static BackendStub running;

	private int port;
	private HttpServer server;
	private JSONArray staff, drivers, cars, business, upgrade;
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> smsTexts = new HashMap<String, String>();
	private final Map<String, Handler> paths = new HashMap<String, Handler>();
	private final Random random = new Random();
	private int orderSeq, flowSeq;

	private interface Handler {
		JSONObject handle(JSONObject in) throws Exception;
	}

	/** A refusal: the reply is RET "1" with this message. */
	private static class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String msg) {
			super(msg);
		}
	}

	private BackendStub() {
		paths.put("/Login.do", this::login);
		paths.put("/DriverLogin.do", this::driverLogin);
		paths.put("/GetVerifyCode.do", this::verifyCode);
		paths.put("/FindPwd.do", this::findPwd);
		paths.put("/AlterPwd.do", this::alterPwd);
		paths.put("/businesstype.do", this::businessType);
		paths.put("/assignapply.do", this::assignApply);
		paths.put("/assignstatussearch.do", this::assignStatusSearch);
		paths.put("/saveassignalter.do", in -> editOrder(in, "1"));
		paths.put("/assignalter.do", in -> editOrder(in, "4"));
		paths.put("/assigndelete.do", this::assignDelete);
		paths.put("/assignRecovery.do", this::assignRecovery);
		paths.put("/unapprovalsearch.do", this::unapprovalSearch);
		paths.put("/approval.do", this::approval);
		paths.put("/CarSenderSearch.do", this::carSenderSearch);
		paths.put("/CarSenderSearchCar.do", this::carSenderSearchCar);
		paths.put("/SearchDriver.do", this::searchDriver);
		paths.put("/CarSenderAddDelete.do", this::carSenderAddDelete);
		paths.put("/SearchCropAssign.do", this::searchCropAssign);
		paths.put("/SearchAssignProcess.do", this::searchAssignProcess);
		paths.put("/searchCarLocation.do", this::searchCarLocation);
		paths.put("/DriverSearchNoComment.do", this::driverSearchNoComment);
		paths.put("/DriverComment.do", this::driverComment);
		paths.put("/UserComment.do", this::userComment);
	}

	// ---------------------------------------------------------------- public API

	/** Starts the stub on port 18089; if it already runs, resets it to the seed and returns it. */
	public static BackendStub start() {
		return start(DEFAULT_PORT);
	}

	public static synchronized BackendStub start(int port) {
		if (running != null && System.getProperties().get(SERVER_KEY) != running.server) {
			running = null; // stopped from another class loader
		}
		if (running != null && running.port == port) {
			running.reset();
			return running;
		}
		if (running != null) {
			running.stop();
		}
		Object old = System.getProperties().get(SERVER_KEY);
		if (old instanceof HttpServer) {
			((HttpServer) old).stop(0);
		}
		BackendStub stub = new BackendStub();
		try {
			stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("BackendStub: cannot listen on port " + port, e);
		}
		stub.port = stub.server.getAddress().getPort();
		stub.reset();
		stub.server.createContext(BASE, stub::serve);
		stub.server.createContext("/download/", stub::download);
		stub.server.start();
		System.getProperties().put(SERVER_KEY, stub.server);
		running = stub;
		return stub;
	}

	public void stop() {
		synchronized (BackendStub.class) {
			server.stop(0);
			System.getProperties().remove(SERVER_KEY, server);
			if (running == this) {
				running = null;
			}
		}
	}

	/** Drops every order, code and change, and reloads seed.json. */
	public synchronized void reset() {
		try (InputStream is = BackendStub.class.getResourceAsStream("seed.json")) {
			String text = new String(is.readAllBytes(), StandardCharsets.UTF_8);
			JSONObject seed = new JSONObject(text.replace("{port}", String.valueOf(port)));
			staff = seed.getJSONArray("staff");
			drivers = seed.getJSONArray("drivers");
			cars = seed.getJSONArray("cars");
			business = seed.getJSONArray("business");
			upgrade = seed.getJSONArray("upgrade");
		} catch (Exception e) {
			throw new IllegalStateException("BackendStub: cannot read seed.json", e);
		}
		orders.clear();
		codes.clear();
		smsTexts.clear();
		orderSeq = 0;
		flowSeq = 0;
	}

	/** Sets the main_version the upgrade service reports for product "officialCar". */
	public synchronized void setLatestVersion(String version) throws JSONException {
		find(upgrade, "product_id", "officialCar").put("main_version", version);
	}

	public int getPort() {
		return port;
	}

	/** The text of the last SMS "sent" to this phone, or null. */
	public synchronized String getLastSms(String phone) {
		return smsTexts.get(phone);
	}

	/** The verification code last sent to this phone and not yet used, or null. */
	public synchronized String getLastCode(String phone) {
		return codes.get(phone);
	}

	public static void main(String[] args) {
		BackendStub stub = start();
		System.out.println("BackendStub listening on http://127.0.0.1:" + stub.port + BASE
				+ " (upgrade: " + BASE + "/upgrade, download: /download/)");
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		JSONObject reply;
		try {
			String path = ex.getRequestURI().getPath().substring(BASE.length());
			if (path.equals("/upgrade")) {
				synchronized (this) {
					reply = upgradeInfo(ex.getRequestURI().getRawQuery());
				}
			} else {
				Handler h = paths.get(path);
				if (h == null) {
					throw new Refused("未知的接口：" + path);
				}
				JSONObject in = decode(ex.getRequestBody().readAllBytes());
				synchronized (this) {
					reply = h.handle(in);
				}
			}
		} catch (Refused r) {
			reply = reply("1", r.getMessage(), null);
		} catch (Exception e) {
			reply = reply("1", "服务器处理出错：" + e, null);
		}
		send(ex, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The package served is 8 KB of random bytes, new on each request, with only the first two set
	 * to PK, so unlike a real upgrade package it is no archive an installer can open; only its
	 * size and Content-Length stay the same.
	 */
	private void download(HttpExchange ex) throws IOException {
		byte[] apk = new byte[8 * 1024];
		random.nextBytes(apk);
		apk[0] = 'P';
		apk[1] = 'K';
		send(ex, "application/vnd.android.package-archive", apk);
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** GBK JSON body; top-level string values are URL-decoded as UTF-8 (HttpParam.mapToJsonParam). */
	private static JSONObject decode(byte[] body) throws Exception {
		String text = new String(body, "GBK").trim();
		JSONObject raw = new JSONObject(text.isEmpty() ? "{}" : text);
		JSONObject in = new JSONObject();
		for (Iterator<String> it = raw.keys(); it.hasNext();) {
			String key = it.next();
			Object value = raw.get(key);
			in.put(key, value instanceof String ? URLDecoder.decode((String) value, "UTF-8") : value);
		}
		return in;
	}

	private static JSONObject reply(String ret, String msg, Object data) {
		try {
			return new JSONObject().put("RET", ret).put("MSG", msg).putOpt("DATA", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok(String msg, Object data) {
		return reply("0", msg, data);
	}

	// ---------------------------------------------------------------- upgrade service

	private JSONObject upgradeInfo(String rawQuery) throws Exception {
		String xml = rawQuery != null && rawQuery.startsWith("xmldata=")
				? URLDecoder.decode(rawQuery.substring("xmldata=".length()), "GBK") : "";
		JSONArray rows = new JSONArray();
		Matcher c = Pattern.compile("<c>(.*?)</c>").matcher(xml);
		if (xml.contains("<service_name>CAF_COMMON_GET_UPGRADE_INFO</service_name>") && c.find()) {
			JSONObject row = find(upgrade, "product_id", c.group(1));
			if (row != null) {
				rows.put(pick(row, "description", "main_version", "root_path"));
			}
		}
		JSONObject table = new JSONObject().put("rows", rows);
		return new JSONObject().put("result_code", 0)
				.put("params", new JSONObject().put("tables", new JSONArray().put(table)));
	}

	// ---------------------------------------------------------------- accounts

	private JSONObject login(JSONObject in) throws Exception {
		JSONObject u = find(staff, "LOGINNAME", s(in, "LOGINNAME"));
		if (u == null || !u.getString("PASSWORD").equals(s(in, "PASSWORD"))) {
			throw new Refused("用户名或密码错误");
		}
		return ok("登录成功", pick(u, "USERID", "USERNAME", "CORPID", "CORPNAME", "DEPTID", "DEPTNAME",
				"ISCARSENDER", "ISAUDIT"));
	}

	private JSONObject driverLogin(JSONObject in) throws Exception {
		JSONObject d = find(drivers, "LOGINNAME", s(in, "LOGINNAME"));
		if (d == null || !d.getString("PASSWORD").equals(s(in, "PASSWORD"))) {
			throw new Refused("用户名或密码错误");
		}
		return ok("登录成功", pick(d, "DRIVERID", "DRIVERNAME"));
	}

	private JSONObject verifyCode(JSONObject in) throws Exception {
		String phone = s(in, "PHONE");
		if (find(staff, "PHONE", phone) == null && find(drivers, "PHONE", phone) == null) {
			throw new Refused("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		String text = "【公车管理】您的动态密码为" + code + "，请勿泄露给他人。";
		// No SMS leaves the stub: the code and text are only kept per phone, for findPwd,
		// getLastCode and getLastSms, and printed to standard output.
		codes.put(phone, code);
		smsTexts.put(phone, text);
		System.out.println("BackendStub SMS to " + phone + ": " + text);
		return ok("验证码已发送", null);
	}

	private JSONObject findPwd(JSONObject in) throws Exception {
		String phone = s(in, "PHONE");
		if (s(in, "CODE").isEmpty() || !s(in, "CODE").equals(codes.get(phone))) {
			throw new Refused("验证码错误");
		}
		codes.remove(phone);
		for (JSONArray accounts : new JSONArray[] {staff, drivers}) {
			for (int i = 0; i < accounts.length(); i++) {
				if (phone.equals(accounts.getJSONObject(i).getString("PHONE"))) {
					accounts.getJSONObject(i).put("PASSWORD", s(in, "NEWPASSWORD"));
				}
			}
		}
		return ok("密码重置成功", null);
	}

	private JSONObject alterPwd(JSONObject in) throws Exception {
		JSONObject u = find(staff, "LOGINNAME", s(in, "LOGINNAME"));
		if (u == null || !u.getString("PASSWORD").equals(s(in, "OLDPASSWORD"))) {
			throw new Refused("原密码错误");
		}
		u.put("PASSWORD", s(in, "NEWPASSWORD"));
		return ok("密码修改成功", null);
	}

	// ---------------------------------------------------------------- applying

	private JSONObject businessType(JSONObject in) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < business.length(); i++) {
			JSONObject b = business.getJSONObject(i);
			JSONArray users = new JSONArray();
			JSONArray chain = b.getJSONArray("CHAIN");
			for (int j = 0; j < chain.length(); j++) {
				users.put(pick(user(chain.getString(j)), "USERID", "USERNAME"));
			}
			out.put(pick(b, "BUSINESSID", "BUSINESSNAME").put("USERINFO", users));
		}
		return ok("查询成功", out);
	}

	private JSONObject assignApply(JSONObject in) throws Exception {
		JSONObject applicant = user(s(in, "USERID"));
		if (applicant == null) {
			throw new Refused("用户不存在");
		}
		if (user(s(in, "CHECKUSERID")) == null) {
			throw new Refused("请选择审批人");
		}
		JSONObject o = new JSONObject();
		for (String k : FORM) {
			o.put(k, s(in, k));
		}
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		o.put("ASSIGNID", day + String.format("%04d", ++orderSeq)).put("ASSIGNTIME", now())
				.put("APPLYUSERID", applicant.getString("USERID")).put("APPLYDEPTID", applicant.getString("DEPTID"))
				.put("APPLYDEPTNAME", applicant.getString("DEPTNAME")).put("SETTYPE", s(in, "SETTYPE"))
				.put("APPLYTYPE", s(in, "APPLYTYPE")).put("CHECKUSERID", s(in, "CHECKUSERID"))
				.put("FAILUREREASON", "").put("ISOVER", "0").put("ISOPERATION", "0").put("COMMAND", "")
				.put("SATISFACTION", "").put("SENTATAPPROVAL", "0")
				.put("CARS", new JSONArray()).put("FLOWS", new JSONArray());
		toReview(o);
		orders.add(o);
		return ok("派车申请提交成功", null);
	}

	/** (Back) into review at step 1 with the approver the applicant chose. */
	private void toReview(JSONObject o) throws Exception {
		String checker = o.getString("CHECKUSERID");
		o.put("STATUS", "2").put("STEP", "1").put("HANDLER", checker).put("POS", indexOf(chain(o), checker));
		openFlow(o, checker);
	}

	private JSONObject assignStatusSearch(JSONObject in) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject o = orders.get(i);
			String status = s(in, "STATUS");
			if (o.getString("APPLYUSERID").equals(s(in, "USERID")) && within(o, in)
					&& (status.isEmpty() || status.equals(o.getString("STATUS")))) {
				out.put(pick(o, "ASSIGNID", "NUM", "REASON", "STARTPLACE", "ENDPLACE", "STARTTIME", "ENDTIME",
						"ASSIGNTIME", "USERNAME", "USERTEL", "STATUS", "FAILUREREASON", "ISOVER", "ISOPERATION",
						"COMMAND", "SATISFACTION", "STEP").put("CARINFO", carsOf(o)));
			}
		}
		return ok("查询成功", out);
	}

	/** saveassignalter (status 1) and assignalter (status 4): save the form, back to review. */
	private JSONObject editOrder(JSONObject in, String status) throws Exception {
		JSONObject o = ownOrder(in);
		if (!status.equals(o.getString("STATUS"))) {
			throw new Refused("1".equals(status) ? "只有待派的派车单才能保存修改" : "只有审核不通过的派车单才能重新提交");
		}
		for (String k : FORM) {
			o.put(k, s(in, k));
		}
		o.put("FAILUREREASON", "");
		toReview(o);
		return ok("派车单修改成功", null);
	}

	private JSONObject assignDelete(JSONObject in) throws Exception {
		JSONObject o = ownOrder(in);
		if (!o.getString("STATUS").equals("1") && !o.getString("STATUS").equals("4")) {
			throw new Refused("该派车单不能删除");
		}
		orders.remove(o);
		return ok("派车单删除成功", null);
	}

	private JSONObject assignRecovery(JSONObject in) throws Exception {
		JSONObject o = ownOrder(in);
		if (!o.getString("STATUS").equals("2") || !o.getString("STEP").equals("1")) {
			throw new Refused("该派车单已进入审批，不能收回");
		}
		closeFlow(o, "1", "", "");
		o.put("STATUS", "1").put("HANDLER", "");
		return ok("派车单收回成功", null);
	}

	// ---------------------------------------------------------------- approving

	private JSONObject unapprovalSearch(JSONObject in) throws Exception {
		String uid = s(in, "USERID");
		JSONObject me = user(uid);
		JSONArray out = new JSONArray();
		for (JSONObject o : orders) {
			if (!o.getString("STATUS").equals("2") || !o.getString("HANDLER").equals(uid)) {
				continue;
			}
			JSONArray chain = chain(o);
			JSONArray next = new JSONArray();
			for (int j = o.getInt("POS") + 1; j < chain.length(); j++) {
				JSONObject u = user(chain.getString(j));
				next.put(new JSONObject().put("NEXTUSERID", u.getString("USERID")).put("NEXTUSERNAME", u.getString("USERNAME")));
			}
			JSONArray move = new JSONArray();
			for (int j = 0; j < staff.length(); j++) {
				JSONObject u = staff.getJSONObject(j);
				if (u.getString("ISAUDIT").equals("1") && !u.getString("USERID").equals(uid)) {
					move.put(new JSONObject().put("MOVEUSERID", u.getString("USERID")).put("MOVEUSERNAME", u.getString("USERNAME")));
				}
			}
			boolean sends = next.length() == 0 && me != null && me.getString("ISCARSENDER").equals("1");
			out.put(pick(o, "ASSIGNID", "APPLYUSERID", "APPLYDEPTID", "APPLYDEPTNAME", "NUM", "REASON", "STARTPLACE",
					"ENDPLACE", "STARTTIME", "ENDTIME", "ASSIGNTIME", "USERNAME", "USERTEL")
					.put("ISSENDCAR", sends ? "1" : "0").put("SENDCARINFO", carsOf(o))
					.put("NEXTUSERINFO", next).put("MOVEUSERINFO", move));
		}
		return ok("查询成功", out);
	}

	/** ACTION 3 approve (to NEXTUSERID, or final), 2 reject, 4 hand over to NEXTUSERID. */
	private JSONObject approval(JSONObject in) throws Exception {
		JSONObject o = order(s(in, "ASSIGNID"));
		if (o == null || !o.getString("STATUS").equals("2") || !o.getString("HANDLER").equals(s(in, "USERID"))) {
			throw new Refused("该派车单不在您的待审批列表中");
		}
		JSONObject next = user(s(in, "NEXTUSERID"));
		String reason = s(in, "REASON");
		switch (s(in, "ACTION")) {
		case "3":
			if (next != null) {
				closeFlow(o, "4", next.getString("USERNAME"), reason);
				int pos = indexOf(chain(o), next.getString("USERID"));
				o.put("HANDLER", next.getString("USERID")).put("STEP", String.valueOf(o.getInt("STEP") + 1))
						.put("POS", pos >= 0 ? pos : o.getInt("POS") + 1);
				openFlow(o, next.getString("USERID"));
				return ok("已提交下一审批人审批", null);
			}
			closeFlow(o, "4", "", reason);
			JSONArray sent = carsIn(in);
			o.put("STATUS", "3").put("HANDLER", "").put("CARS", sent).put("SENTATAPPROVAL", sent.length() > 0 ? "1" : "0");
			return ok("审核通过", null);
		case "2":
			closeFlow(o, "3", "", reason);
			o.put("STATUS", "4").put("HANDLER", "").put("FAILUREREASON", reason);
			return ok("审核不通过", null);
		case "4":
			if (next == null) {
				throw new Refused("请选择移交审批人");
			}
			closeFlow(o, "5", next.getString("USERNAME"), reason);
			o.put("HANDLER", next.getString("USERID"));
			openFlow(o, next.getString("USERID"));
			return ok("已移交审批", null);
		default:
			throw new Refused("请选择审批操作");
		}
	}

	private JSONObject searchAssignProcess(JSONObject in) throws Exception {
		JSONObject o = order(s(in, "ASSIGNID"));
		JSONArray flows = o == null ? new JSONArray() : o.getJSONArray("FLOWS");
		JSONArray out = new JSONArray();
		for (int i = 0; i < flows.length(); i++) {
			out.put(pick(flows.getJSONObject(i), "ID", "USERNAME", "RECVTIME", "DEALTIME", "NEXTUSERNAME", "REMARK", "STATUS"));
		}
		return ok("查询成功", out);
	}

	private void openFlow(JSONObject o, String userId) throws Exception {
		JSONObject u = user(userId);
		o.getJSONArray("FLOWS").put(new JSONObject().put("ID", String.valueOf(++flowSeq)).put("USERID", userId)
				.put("USERNAME", u == null ? "" : u.getString("USERNAME")).put("RECVTIME", now()).put("DEALTIME", "")
				.put("NEXTUSERNAME", "").put("REMARK", "").put("STATUS", "2"));
	}

	/** Closes the order's open flow record (status 2) with the given status. */
	private void closeFlow(JSONObject o, String status, String nextName, String remark) throws Exception {
		JSONArray flows = o.getJSONArray("FLOWS");
		for (int i = flows.length() - 1; i >= 0; i--) {
			JSONObject f = flows.getJSONObject(i);
			if (f.getString("STATUS").equals("2")) {
				f.put("STATUS", status).put("DEALTIME", now()).put("NEXTUSERNAME", nextName).put("REMARK", remark);
				return;
			}
		}
	}

	// ---------------------------------------------------------------- dispatching

	private JSONObject carSenderSearch(JSONObject in) throws Exception {
		String sent = s(in, "ISSENDCAR").isEmpty() ? "0" : s(in, "ISSENDCAR");
		JSONArray out = new JSONArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject o = orders.get(i);
			if (o.getString("STATUS").equals("3") && o.getString("SENTATAPPROVAL").equals(sent) && within(o, in)) {
				JSONArray list = carsOf(o);
				out.put(pick(o, "ASSIGNID", "STARTPLACE", "ENDPLACE", "STARTTIME", "ENDTIME", "USERNAME", "USERTEL",
						"ASSIGNTIME", "ISOVER", "NUM").put("DEPTNAME", o.getString("APPLYDEPTNAME"))
						.put("CARNUMBER", String.valueOf(list.length())).put("SENDCARINFO", list));
			}
		}
		return ok("查询成功", out);
	}

	/** Cars not on another order's unfinished trip, each with its default driver (top-level SENDCARINFO). */
	private JSONObject carSenderSearchCar(JSONObject in) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < cars.length(); i++) {
			JSONObject car = cars.getJSONObject(i);
			if (!busy("CARNO", car.getString("CARNO"), s(in, "ASSIGNID"))) {
				JSONObject d = find(drivers, "DRIVERID", car.getString("DRIVERID"));
				out.put(pick(car, "CARNO", "SIMNO", "DRIVERID", "CARTYPE").put("DRIVERPHONE", d.getString("PHONE"))
						.put("DRIVERNAME", d.getString("DRIVERNAME")));
			}
		}
		return ok("查询成功", null).put("SENDCARINFO", out);
	}

	/** Drivers not on another order's unfinished trip (top-level DRIVERINFO). */
	private JSONObject searchDriver(JSONObject in) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < drivers.length(); i++) {
			JSONObject d = drivers.getJSONObject(i);
			if (!busy("DRIVERID", d.getString("DRIVERID"), s(in, "ASSIGNID"))) {
				out.put(pick(d, "DRIVERID", "DRIVERNAME").put("DRIVERPHONE", d.getString("PHONE")));
			}
		}
		return ok("查询成功", null).put("DRIVERINFO", out);
	}

	private JSONObject carSenderAddDelete(JSONObject in) throws Exception {
		JSONObject o = order(s(in, "ASSIGNID"));
		if (o == null || !o.getString("STATUS").equals("3")) {
			throw new Refused("该派车单不能派车");
		}
		JSONArray sent = carsIn(in);
		if (sent.length() == 0) {
			throw new Refused("请选择拟派车");
		}
		o.put("CARS", sent).put("ISOVER", "0");
		return ok("派车成功", null);
	}

	private JSONObject searchCropAssign(JSONObject in) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject o = orders.get(i);
			if (o.getString("APPLYUSERID").equals(s(in, "USERID")) && o.getJSONArray("CARS").length() > 0) {
				out.put(pick(o, "NUM", "REASON", "STARTPLACE", "ENDPLACE", "STARTTIME", "ENDTIME", "ASSIGNTIME",
						"USERNAME", "USERTEL").put("CARINFO", carsOf(o)));
			}
		}
		return ok("查询成功", out);
	}

	private JSONObject searchCarLocation(JSONObject in) throws Exception {
		JSONObject car = find(cars, "SIMNO", s(in, "SIMNO"));
		if (car == null) {
			throw new Refused("未查到该车辆的位置");
		}
		return ok("查询成功", pick(car, "CARID", "LNG", "LAT", "SPEED", "DIRECTION", "HEIGHT", "STATUS", "ADDRESS", "REPORTTIME"));
	}

	// ---------------------------------------------------------------- trips and rating

	private JSONObject driverSearchNoComment(JSONObject in) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : orders) {
			JSONArray list = o.getJSONArray("CARS");
			for (int j = 0; j < list.length(); j++) {
				JSONObject car = list.getJSONObject(j);
				if (car.getString("DRIVERID").equals(s(in, "DRIVERID")) && !car.has("RECORD")) {
					out.put(pick(o, "STARTPLACE", "ENDPLACE", "STARTTIME", "ENDTIME", "ASSIGNTIME", "USERNAME", "USERTEL")
							.put("REGISTER_ID", o.getString("ASSIGNID")).put("CARNO", car.getString("CARNO"))
							.put("DEPTNAME", o.getString("APPLYDEPTNAME")));
				}
			}
		}
		return ok("查询成功", out);
	}

	private JSONObject driverComment(JSONObject in) throws Exception {
		JSONObject o = order(s(in, "REGISTER_ID"));
		JSONArray list = o == null ? new JSONArray() : o.getJSONArray("CARS");
		JSONObject car = null;
		boolean over = true;
		for (int j = 0; j < list.length(); j++) {
			JSONObject c = list.getJSONObject(j);
			if (car == null && c.getString("DRIVERID").equals(s(in, "DRIVERID")) && !c.has("RECORD")) {
				car = c;
			} else if (!c.has("RECORD")) {
				over = false;
			}
		}
		if (car == null) {
			throw new Refused("未找到您待填写的派车单");
		}
		car.put("RECORD", pick(in, "MILE", "PARKFEE", "ROADBRIFEE", "OTHERFEE").put("RECORDTIME", now()));
		if (over) {
			o.put("ISOVER", "1");
		}
		return ok("派车单运行情况提交成功", null);
	}

	private JSONObject userComment(JSONObject in) throws Exception {
		JSONObject o = ownOrder(in);
		if (!o.getString("ISOVER").equals("1")) {
			throw new Refused("行程尚未结束，不能评价");
		}
		if (o.getString("ISOPERATION").equals("1")) {
			throw new Refused("该派车单已评价");
		}
		o.put("COMMAND", s(in, "COMMAND")).put("SATISFACTION", s(in, "SATISFACTION")).put("ISOPERATION", "1");
		return ok("评价成功", null);
	}

	// ---------------------------------------------------------------- helpers

	private static String s(JSONObject in, String key) {
		return in.optString(key, "");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : keys) {
			r.put(k, from.optString(k, ""));
		}
		return r;
	}

	private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).optString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static int indexOf(JSONArray list, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private JSONObject user(String userId) throws JSONException {
		return userId.isEmpty() ? null : find(staff, "USERID", userId);
	}

	private JSONObject order(String assignId) throws JSONException {
		for (JSONObject o : orders) {
			if (o.getString("ASSIGNID").equals(assignId)) {
				return o;
			}
		}
		return null;
	}

	private JSONObject ownOrder(JSONObject in) throws Exception {
		JSONObject o = order(s(in, "ASSIGNID"));
		if (o == null || !o.getString("APPLYUSERID").equals(s(in, "USERID"))) {
			throw new Refused("派车单不存在");
		}
		return o;
	}

	/** The ordered approver chain of the order's business type. */
	private JSONArray chain(JSONObject o) throws JSONException {
		JSONObject b = find(business, "BUSINESSID", o.getString("SETTYPE"));
		return b == null ? new JSONArray() : b.getJSONArray("CHAIN");
	}

	/** ASSIGNTIME within the STARTTIME/ENDTIME given (inclusive, to the minute; empty = open). */
	private static boolean within(JSONObject o, JSONObject in) throws JSONException {
		String t = o.getString("ASSIGNTIME");
		return (s(in, "STARTTIME").isEmpty() || t.compareTo(s(in, "STARTTIME")) >= 0)
				&& (s(in, "ENDTIME").isEmpty() || t.compareTo(s(in, "ENDTIME")) <= 0);
	}

	/** Whether a car (CARNO) or driver (DRIVERID) is on another order's trip not yet recorded. */
	private boolean busy(String key, String value, String exceptAssignId) throws JSONException {
		for (JSONObject o : orders) {
			JSONArray list = o.getJSONArray("CARS");
			for (int j = 0; j < list.length() && !o.getString("ASSIGNID").equals(exceptAssignId); j++) {
				if (list.getJSONObject(j).getString(key).equals(value) && !list.getJSONObject(j).has("RECORD")) {
					return true;
				}
			}
		}
		return false;
	}

	/** The order's cars as replies show them (without the drivers' trip records). */
	private static JSONArray carsOf(JSONObject o) throws JSONException {
		JSONArray list = o.getJSONArray("CARS");
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			out.put(pick(list.getJSONObject(i), CAR));
		}
		return out;
	}

	/** SENDCARINFO: a JSON array (or a string holding one) whose DRIVERNAME is URL-encoded UTF-8. */
	private JSONArray carsIn(JSONObject in) throws Exception {
		Object value = in.opt("SENDCARINFO");
		JSONArray list = value instanceof JSONArray ? (JSONArray) value
				: new JSONArray(value == null || value.toString().trim().isEmpty() ? "[]" : value.toString());
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = pick(list.getJSONObject(i), CAR);
			c.put("DRIVERNAME", URLDecoder.decode(c.getString("DRIVERNAME"), "UTF-8"));
			JSONObject car = find(cars, "CARNO", c.getString("CARNO"));
			if (c.getString("CARTYPE").isEmpty() && car != null) {
				c.put("CARTYPE", car.getString("CARTYPE"));
			}
			out.put(c);
		}
		return out;
	}
}
