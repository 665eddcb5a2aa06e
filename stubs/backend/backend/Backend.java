/*
 * Stand-in for the app's backend service (www.service-backend.example, which can't be had): a small HTTP
 * server on the JDK's com.sun.net.httpserver that does the backend's work in memory, seeded from seed.json
 * next to this class. The start and the tests run it in their own JVM and point the JVM's http proxy at it,
 * so the app's absolute URLs arrive here unchanged (absolute-URI request lines).
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Backend implements HttpHandler {
	public static final String HOST = "http://www.service-backend.example/";

	private static final Set<String> NEED_TOKEN = new HashSet<String>(Arrays.asList("client_get", "client_save",
			"client_loginout", "password_save", "file_upload", "client_saveoperate", "device_save", "call_add",
			"box_order_add", "box_order_list", "box_order_get", "box_order_saveoperate", "favorites_add",
			"favorites_list"));

	private HttpServer server;
	private ExecutorService executor;
	private final Random random = new Random();

	// state, seeded from seed.json
	private JSONObject init;
	private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();// mobile -> account
	private final Map<String, String> liveTokens = new HashMap<String, String>();// token -> mobile
	private final Map<String, String> oldTokens = new HashMap<String, String>();// superseded token -> mobile
	private final Map<String, String> codes = new HashMap<String, String>();// mobile -> code
	private final Map<String, String> tempTokens = new HashMap<String, String>();// temp_token -> mobile
	private final Map<String, JSONArray> lists = new HashMap<String, JSONArray>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private int nextOrderId;
	private final Map<String, JSONObject> queues = new HashMap<String, JSONObject>();
	private JSONObject queueDefault;
	private int queueStep;
	private final Map<String, JSONObject> callInfos = new HashMap<String, JSONObject>();
	private final Set<String> booked = new HashSet<String>();// mobile#keytype
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final List<String> advice = new ArrayList<String>();

	public Backend() {
		try {
			InputStream in = Backend.class.getResourceAsStream("seed.json");
			load(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("backend seed not loaded", e);
		}
	}

	private void load(JSONObject seed) throws JSONException {
		init = seed.getJSONObject("init");
		JSONArray a = seed.getJSONArray("accounts");
		for (int i = 0; i < a.length(); i++) {
			JSONObject account = a.getJSONObject(i);
			account.put("token", "");
			account.put("favorites", new JSONArray());
			accounts.put(account.getString("mobile"), account);
		}
		String[] names = { "notices", "cst_blogs", "market_blogs", "guide_blogs", "law_types", "law_blogs",
				"service_addresses", "service_days", "service_calls", "outline_queues", "box_order_types",
				"video_types", "videos", "links" };
		for (String name : names) {
			lists.put(name, seed.getJSONArray(name));
		}
		JSONArray o = seed.getJSONArray("box_orders");
		for (int i = 0; i < o.length(); i++) {
			orders.add(0, o.getJSONObject(i));
			nextOrderId = Math.max(nextOrderId, Integer.parseInt(o.getJSONObject(i).getString("id")));
		}
		JSONArray q = seed.getJSONArray("queues");
		for (int i = 0; i < q.length(); i++) {
			JSONObject queue = q.getJSONObject(i);
			queue.put("hits", 0);
			queues.put(queue.getString("keytype") + "#" + queue.getString("keyid"), queue);
		}
		queueDefault = seed.getJSONObject("queue_default");
		queueStep = seed.getInt("queue_step");
		JSONArray c = seed.getJSONArray("call_infos");
		for (int i = 0; i < c.length(); i++) {
			callInfos.put(c.getJSONObject(i).getString("keytype"), c.getJSONObject(i));
		}
	}

	// ------------------------------------------------------------------ API for the start and the tests

	/** Binds 127.0.0.1 on a free port, starts, and points the JVM's http proxy at it. */
	public static Backend start() {
		final Backend backend = new Backend();
		try {
			backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		backend.executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}
		});
		backend.server.setExecutor(backend.executor);
		backend.server.createContext("/", backend);
		// started from a daemon thread, so the server's dispatcher thread is a daemon too and does not keep
		// the JVM alive
		Thread starter = new Thread(new Runnable() {
			@Override
			public void run() {
				backend.server.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.clearProperty("http.nonProxyHosts");
		System.out.println("[backend] listening on 127.0.0.1:" + backend.port());
		return backend;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The last verification code sent to this mobile (null if none is pending). */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** The feedback texts received, in order. */
	public synchronized List<String> advice() {
		return new ArrayList<String>(advice);
	}

	public synchronized void setLastVersion(String version) {
		try {
			init.put("android_last_version", version);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a box order as placed: booked successfully (status "1"), putflag "1", with its open code. */
	public synchronized void placeOrder(String id, String openCode) {
		JSONObject order = order(id);
		try {
			order.put("status", "1");
			order.put("putflag", "1");
			order.put("open_code", openCode);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a box order's status ("0" booking, "1" booked, "2" failed). */
	public synchronized void setOrderStatus(String id, String status) {
		try {
			order(id).put("status", status);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The account kept for this mobile (live object): mobile, password, profile, token, device, favorites; null
	 * if there is none.
	 */
	public synchronized JSONObject account(String mobile) {
		return accounts.get(mobile);
	}

	/** The box order with this id (live object; key "owner" is the account's mobile), null if none. */
	public synchronized JSONObject order(String id) {
		for (JSONObject o : orders) {
			if (o.optString("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** The queue for keytype/keyid (live object: totalCount, nowNumber, hits), null before its first request. */
	public synchronized JSONObject queue(String keytype, String keyid) {
		return queues.get(keytype + "#" + keyid);
	}

	public static void main(String[] args) throws Exception {
		Backend backend = start();
		System.out.println("[backend] try: curl -x 127.0.0.1:" + backend.port()
				+ " -d 'username=13800000000&password=123456' " + HOST + "index.php/webservice/index/client_login");
		Thread.sleep(Long.MAX_VALUE);
	}

	// ------------------------------------------------------------------ HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] body = readAll(ex.getRequestBody());
			if (path.contains("/index.php/") && !path.contains("/webview/") && name.length() > 0) {
				Map<String, String> params = new HashMap<String, String>();
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				parseForm(ex.getRequestURI().getRawQuery(), params);
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
					parseMultipart(body, type, params, files);
				} else {
					parseForm(new String(body, StandardCharsets.UTF_8), params);
				}
				JSONObject reply;
				synchronized (this) {
					reply = api(name, params, files);
				}
				System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + params.keySet()
						+ " -> " + reply.optBoolean("success") + " " + reply.optString("msg"));
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI());
				get(ex, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> params) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!bm.find()) {
			return;
		}
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern namePattern = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
		Pattern filePattern = Pattern.compile("filename=\"([^\"]*)\"");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int from = headEnd + 4;
			int to = Math.max(from, next - 2);
			Matcher nm = namePattern.matcher(head);
			if (nm.find()) {
				if (filePattern.matcher(head).find()) {
					files.put(nm.group(1), Arrays.copyOfRange(body, from, to));
				} else {
					params.put(nm.group(1), new String(body, from, to - from, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------ GET: pages, images, files

	private void get(HttpExchange ex, String path) throws Exception {
		if (path.contains("/webview/")) {
			String page = path.substring(path.indexOf("/webview/") + "/webview/".length());
			Map<String, String> params = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			String[] shown = webview(page, params);
			send(ex, 200, "text/html; charset=utf-8", html(shown[0], shown[1]));
		} else if (path.startsWith("/uploads/")) {
			byte[] data;
			synchronized (this) {
				data = uploads.get(path.substring("/uploads/".length()));
			}
			if (data == null) {
				send(ex, 404, "text/html; charset=utf-8", html("404", "文件不存在"));
			} else {
				send(ex, 200, "image/jpeg", data);
			}
		} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
			send(ex, 200, "image/png", image(path));
		} else if (path.startsWith("/site/")) {
			String title = path;
			synchronized (this) {
				JSONArray links = lists.get("links");
				for (int i = 0; i < links.length(); i++) {
					if (links.getJSONObject(i).getString("linkurl").endsWith(path)) {
						title = links.getJSONObject(i).getString("title");
					}
				}
			}
			send(ex, 200, "text/html; charset=utf-8", html(title, "网址导航：" + title));
		} else if (path.startsWith("/download/")) {
			send(ex, 200, "application/vnd.android.package-archive",
					("掌上财税安装包 " + init.optString("android_last_version")).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/videos/")) {
			send(ex, 200, "video/mp4", new byte[1024]);
		} else {
			send(ex, 404, "text/html; charset=utf-8", html("404", "页面不存在：" + path));
		}
	}

	/** The title and text of the webview page at this path (after "webview/"), given its query's fields. */
	private synchronized String[] webview(String page, Map<String, String> params) throws JSONException {
		Matcher m = Pattern.compile("parm/(\\w+)_get/id/(\\w+)").matcher(page);
		if (m.find()) {
			String kind = m.group(1);
			String list = "notice".equals(kind) ? "notices" : kind + "s";
			JSONObject row = find(lists.get(list), "id", m.group(2));
			if (row != null) {
				return new String[] { row.getString("name"), row.optString("content") };
			}
			return new String[] { "404", "内容不存在" };
		}
		if (page.startsWith("parm/late_fee")) {
			return new String[] { "滞纳金计算", lateFee(params) };
		}
		return new String[] { page, "页面：" + page };
	}

	/** The late-fee form (a GET back to this page), after the fee worked out from the fields it sent. */
	private static String lateFee(Map<String, String> params) {
		String form = "<form method=\"get\">滞纳税款（元）<input name=\"amount\"> 滞纳天数<input name=\"days\">"
				+ " <input type=\"submit\" value=\"计算\"></form>";
		if (params.isEmpty()) {
			return "滞纳金＝滞纳税款×滞纳天数×万分之五" + form;
		}
		try {
			BigDecimal fee = new BigDecimal(params.get("amount")).multiply(new BigDecimal(params.get("days")))
					.multiply(new BigDecimal("0.0005"));
			return "滞纳金：" + fee.setScale(2, RoundingMode.HALF_UP) + " 元" + form;
		} catch (RuntimeException e) {
			return "请输入数字形式的滞纳税款和滞纳天数" + form;
		}
	}

	private static byte[] html(String title, String text) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private synchronized byte[] image(String path) throws IOException {
		byte[] data = images.get(path);
		if (data == null) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			Color color = new Color(0x406080 | (path.hashCode() & 0x3f3f3f));
			g.setColor(color);
			g.fillRect(0, 0, 160, 120);
			g.setColor(color.brighter());
			g.fillRect(20, 20, 120, 80);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			data = out.toByteArray();
			images.put(path, data);
		}
		return data;
	}

	// ------------------------------------------------------------------ the service

	private static JSONObject reply(boolean success, int code, String msg, JSONArray infor) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("success", success);
		o.put("msg", msg);
		o.put("error_code", code);
		o.put("infor", infor == null ? new JSONArray() : infor);
		return o;
	}

	private static JSONObject ok(String msg, JSONArray infor) throws JSONException {
		return reply(true, 0, msg, infor);
	}

	private static JSONObject ok(String msg, JSONObject one) throws JSONException {
		return reply(true, 0, msg, new JSONArray().put(one));
	}

	private static JSONObject fail(int code, String msg) throws JSONException {
		return reply(false, code, msg, null);
	}

	private static String p(Map<String, String> params, String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	private JSONObject api(String name, Map<String, String> params, Map<String, byte[]> files) throws Exception {
		String token = p(params, "token");
		if (token.length() > 0 && oldTokens.containsKey(token)) {
			return fail(102, "您的账号已在其他设备登录");
		}
		JSONObject me = liveTokens.containsKey(token) ? accounts.get(liveTokens.get(token)) : null;
		if (me == null && NEED_TOKEN.contains(name)) {
			return fail(101, "请先登录");
		}
		if ("init".equals(name)) {
			return ok("获取成功", new JSONObject(init.toString()));
		} else if ("client_login".equals(name)) {
			return clientLogin(p(params, "username"), p(params, "password"));
		} else if ("client_verify".equals(name)) {
			return accounts.containsKey(p(params, "username")) ? fail(1, "该手机号已注册") : ok("该手机号可以注册", (JSONArray) null);
		} else if ("code_get".equals(name)) {
			return codeGet(p(params, "username"));
		} else if ("code_verify".equals(name)) {
			return codeVerify(p(params, "username"), p(params, "code"));
		} else if ("client_add".equals(name)) {
			return clientAdd(p(params, "username"), p(params, "password"), p(params, "temp_token"));
		} else if ("password_reset".equals(name)) {
			return passwordReset(p(params, "username"), p(params, "new_password"), p(params, "temp_token"));
		} else if ("client_get".equals(name)) {
			return clientGet(me, token, p(params, "id"));
		} else if ("client_save".equals(name)) {
			return clientSave(me, token, params);
		} else if ("client_loginout".equals(name)) {
			liveTokens.remove(token);
			me.put("token", "");
			return ok("退出成功", (JSONArray) null);
		} else if ("password_save".equals(name)) {
			if (!me.getString("password").equals(p(params, "old_password"))) {
				return fail(1, "原密码错误");
			}
			me.put("password", p(params, "new_password"));
			return ok("密码修改成功", (JSONArray) null);
		} else if ("client_saveoperate".equals(name)) {
			if ("1".equals(p(params, "keytype"))) {
				me.getJSONObject("profile").put("pushflag", p(params, "keyid"));
			}
			return ok("操作成功", (JSONArray) null);
		} else if ("device_save".equals(name)) {
			JSONObject device = new JSONObject();
			device.put("deviceid", p(params, "deviceid"));
			device.put("devicetype", p(params, "devicetype"));
			device.put("channelid", p(params, "channelid"));
			me.put("device", device);
			return ok("保存成功", (JSONArray) null);
		} else if ("file_upload".equals(name)) {
			return fileUpload(me, params, files.get("temp_file"));
		} else if ("advice_add".equals(name)) {
			if (p(params, "content").trim().length() == 0) {
				return fail(1, "请输入反馈内容");
			}
			advice.add(p(params, "content"));
			return ok("提交成功，感谢您的反馈", (JSONArray) null);
		} else if ("notice_list".equals(name)) {
			return ok("获取成功", page(filter("notices", "keytype", p(params, "keytype")), params));
		} else if ("cst_blog_list".equals(name)) {
			return ok("获取成功", page(blogs(filter("cst_blogs", "keytype", p(params, "keytype"))), params));
		} else if ("market_blog_list".equals(name)) {
			return ok("获取成功", page(blogs(filter("market_blogs", "keytype", p(params, "keytype"))), params));
		} else if ("guide_blog_list".equals(name)) {
			return ok("获取成功", page(blogs(filter("guide_blogs", null, null)), params));
		} else if ("law_blog_list".equals(name)) {
			return ok("获取成功", page(blogs(filter("law_blogs", "keyid", p(params, "keyid"))), params));
		} else if ("law_type_list".equals(name)) {
			List<JSONObject> rows = filter("law_types", null, null);
			for (JSONObject row : rows) {
				row.put("sonItemCount", String.valueOf(row.getJSONArray("sonItem").length()));
			}
			return ok("获取成功", new JSONArray(rows));
		} else if ("service_address_list".equals(name)) {
			return ok("获取成功", page(filter("service_addresses", null, null), params));
		} else if ("service_call_list".equals(name)) {
			return ok("获取成功", page(blogs(filter("service_calls", null, null)), params));
		} else if ("service_day_list".equals(name)) {
			return serviceDayList();
		} else if ("outline_queue_list".equals(name)) {
			return ok("获取成功", new JSONArray(blogs(filter("outline_queues", null, null))));
		} else if ("box_order_type_list".equals(name)) {
			return ok("获取成功", new JSONArray(blogs(filter("box_order_types", null, null))));
		} else if ("queue_get".equals(name)) {
			return queueGet(p(params, "keytype"), p(params, "keyid"));
		} else if ("call_infor_get".equals(name)) {
			return callInfoGet(me, p(params, "keytype"));
		} else if ("call_add".equals(name)) {
			return callAdd(me, p(params, "keytype"));
		} else if ("box_order_add".equals(name)) {
			return boxOrderAdd(me, params);
		} else if ("box_order_list".equals(name)) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : orders) {
				if (o.getString("owner").equals(me.getString("mobile"))) {
					rows.add(out(o, "owner"));
				}
			}
			return ok("获取成功", page(rows, params));
		} else if ("box_order_get".equals(name)) {
			JSONObject order = myOrder(me, p(params, "id"));
			return order == null ? fail(404, "订单不存在") : ok("获取成功", out(order, "owner"));
		} else if ("box_order_saveoperate".equals(name)) {
			return boxOrderSaveoperate(me, p(params, "keytype"), p(params, "keyid"));
		} else if ("vedio_type_list".equals(name)) {
			return ok("获取成功", new JSONArray(filter("video_types", null, null)));
		} else if ("vedio_index_list".equals(name)) {
			List<JSONObject> types = filter("video_types", null, null);
			for (JSONObject type : types) {
				JSONArray info = new JSONArray();
				for (JSONObject v : filter("videos", "typeid", type.getString("typeid"))) {
					info.put(pick(v, "id", "typeid", "title", "imgurl", "hit", "videourl"));
				}
				type.put("list_info", info);
			}
			return ok("获取成功", new JSONArray(types));
		} else if ("vedio_list".equals(name)) {
			String typeid = p(params, "typeid");
			JSONArray rows = new JSONArray();
			for (JSONObject v : filter("videos", typeid.length() == 0 ? null : "typeid", typeid)) {
				rows.put(pick(v, "id", "title", "imgurl", "abstract"));
			}
			return ok("获取成功", rows);
		} else if ("vedio_get".equals(name)) {
			JSONObject v = find(lists.get("videos"), "id", p(params, "vid"));
			if (v == null) {
				return fail(1, "视频不存在");
			}
			v.put("hit", String.valueOf(Integer.parseInt(v.getString("hit")) + 1));
			JSONObject info = pick(v, "title", "videourl", "content", "hit", "favorite", "regdate");
			info.put("vid", v.getString("id"));
			return ok("获取成功", info);
		} else if ("favorites_add".equals(name)) {
			JSONObject v = find(lists.get("videos"), "id", p(params, "vid"));
			if (v == null) {
				return fail(1, "视频不存在");
			}
			JSONArray favorites = me.getJSONArray("favorites");
			for (int i = 0; i < favorites.length(); i++) {
				if (favorites.getString(i).equals(v.getString("id"))) {
					return fail(1, "您已经收藏过了");
				}
			}
			favorites.put(v.getString("id"));
			v.put("favorite", String.valueOf(Integer.parseInt(v.getString("favorite")) + 1));
			return ok("收藏成功", (JSONArray) null);
		} else if ("favorites_list".equals(name)) {
			JSONArray favorites = me.getJSONArray("favorites");
			JSONArray rows = new JSONArray();
			for (int i = favorites.length() - 1; i >= 0; i--) {
				rows.put(pick(find(lists.get("videos"), "id", favorites.getString(i)), "id", "title", "imgurl", "abstract"));
			}
			return ok("获取成功", rows);
		} else if ("link_list".equals(name)) {
			return ok("获取成功", new JSONArray(filter("links", null, null)));
		}
		return fail(1, "接口不存在：" + name);
	}

	private JSONObject profile(JSONObject account, String token) throws JSONException {
		JSONObject o = new JSONObject(account.getJSONObject("profile").toString());
		if (token != null) {
			o.put("token", token);
		}
		return o;
	}

	private JSONObject clientLogin(String username, String password) throws JSONException {
		JSONObject account = accounts.get(username);
		if (account == null || !account.getString("password").equals(password)) {
			return fail(1, "用户名或密码错误");
		}
		String old = account.getString("token");
		if (old.length() > 0) {
			liveTokens.remove(old);
			oldTokens.put(old, username);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		account.put("token", token);
		liveTokens.put(token, username);
		return ok("登录成功", profile(account, token));
	}

	private JSONObject codeGet(String mobile) throws JSONException {
		if (mobile.length() == 0) {
			return fail(1, "请输入手机号");
		}
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("code for " + mobile + ": " + code);
		return ok("验证码已发送", (JSONArray) null);
	}

	private JSONObject codeVerify(String mobile, String code) throws JSONException {
		if (code.length() == 0 || !code.equals(codes.get(mobile))) {
			return fail(1, "验证码错误");
		}
		codes.remove(mobile);
		String temp = UUID.randomUUID().toString().replace("-", "");
		tempTokens.put(temp, mobile);
		return ok("验证成功", new JSONObject().put("temp_token", temp));
	}

	private JSONObject clientAdd(String mobile, String password, String temp) throws JSONException {
		if (!mobile.equals(tempTokens.get(temp))) {
			return fail(1, "验证信息已失效，请重新获取验证码");
		}
		if (accounts.containsKey(mobile)) {
			return fail(1, "该手机号已注册");
		}
		tempTokens.remove(temp);
		int id = 0;
		for (JSONObject a : accounts.values()) {
			id = Math.max(id, Integer.parseInt(a.getJSONObject("profile").getString("id")));
		}
		JSONObject profile = new JSONObject();
		profile.put("id", String.valueOf(id + 1));
		profile.put("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
		profile.put("sex", "男");
		profile.put("avatar", "");
		profile.put("district_name", "无");
		profile.put("unique_number", "无");
		profile.put("mobile", mobile);
		profile.put("pushflag", "1");
		JSONObject account = new JSONObject();
		account.put("mobile", mobile);
		account.put("password", password);
		account.put("profile", profile);
		account.put("token", "");
		account.put("favorites", new JSONArray());
		accounts.put(mobile, account);
		return ok("注册成功", profile(account, null));
	}

	private JSONObject passwordReset(String mobile, String password, String temp) throws JSONException {
		if (!mobile.equals(tempTokens.get(temp))) {
			return fail(1, "验证信息已失效，请重新获取验证码");
		}
		JSONObject account = accounts.get(mobile);
		if (account == null) {
			return fail(1, "该手机号未注册");
		}
		tempTokens.remove(temp);
		account.put("password", password);
		return ok("密码重置成功", (JSONArray) null);
	}

	private JSONObject clientGet(JSONObject me, String token, String id) throws JSONException {
		for (JSONObject a : accounts.values()) {
			if (a.getJSONObject("profile").getString("id").equals(id)) {
				return ok("获取成功", profile(a, a == me ? token : null));
			}
		}
		return fail(1, "用户不存在");
	}

	private JSONObject clientSave(JSONObject me, String token, Map<String, String> params) throws JSONException {
		JSONObject profile = me.getJSONObject("profile");
		String[] keys = { "nickname", "sex", "district_name", "unique_number", "mobile" };
		for (String key : keys) {
			if (params.containsKey(key)) {
				profile.put(key, params.get(key));
			}
		}
		return ok("保存成功", profile(me, token));
	}

	private JSONObject fileUpload(JSONObject me, Map<String, String> params, byte[] file) throws JSONException {
		if (file == null || file.length == 0) {
			return fail(1, "请选择文件");
		}
		String keytype = p(params, "keytype");
		JSONObject order = null;
		if ("11".equals(keytype)) {
			order = myOrder(me, p(params, "keyid"));
			if (order == null) {
				return fail(404, "订单不存在");
			}
		}
		String name = "u" + (uploads.size() + 1) + ".jpg";
		uploads.put(name, file);
		String url = HOST + "uploads/" + name;
		if ("1".equals(keytype)) {
			me.getJSONObject("profile").put("avatar", url);
		} else if (order != null) {
			order.put("imgurl", url);
			order.put("imgurlbig", url);
		}
		return ok("上传成功", new JSONObject().put("imgurl", url));
	}

	private JSONObject serviceDayList() throws JSONException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		String now = day.format(new Date());
		JSONArray rows = new JSONArray();
		for (JSONObject d : filter("service_days", null, null)) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, d.getInt("month_offset"));
			c.set(Calendar.DAY_OF_MONTH, Math.min(d.getInt("day"), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			JSONObject row = new JSONObject();
			row.put("id", d.getString("id"));
			row.put("date", day.format(c.getTime()));
			row.put("now_date", now);
			row.put("content", d.getString("content"));
			rows.put(row);
		}
		return ok("获取成功", rows);
	}

	private JSONObject queueGet(String keytype, String keyid) throws JSONException {
		String key = keytype + "#" + keyid;
		JSONObject q = queues.get(key);
		if (q == null) {
			q = new JSONObject(queueDefault.toString());
			q.put("keytype", keytype);
			q.put("keyid", keyid);
			q.put("hits", 0);
			queues.put(key, q);
		}
		// the queue moves on by one number every queue_step requests, until it reaches the total
		int hits = q.getInt("hits") + 1;
		q.put("hits", hits);
		int total = Integer.parseInt(q.getString("totalCount"));
		int now = Integer.parseInt(q.getString("nowNumber"));
		if (hits % queueStep == 0 && now < total) {
			now++;
			q.put("nowNumber", String.valueOf(now));
		}
		JSONObject row = new JSONObject();
		row.put("totalCount", String.valueOf(total));
		row.put("untreatedCount", String.valueOf(total - now));
		row.put("nowNumber", String.valueOf(now));
		return ok("获取成功", row);
	}

	private JSONObject callInfo(String keytype) throws JSONException {
		JSONObject c = callInfos.get(keytype);
		if (c == null) {
			c = new JSONObject().put("keytype", keytype).put("explode_time", "16:00").put("surplus_count", "10");
			callInfos.put(keytype, c);
		}
		return c;
	}

	private JSONObject callInfoGet(JSONObject me, String keytype) throws JSONException {
		JSONObject c = callInfo(keytype);
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		String today = day.format(cal.getTime());
		String time = new SimpleDateFormat("HH:mm", Locale.ROOT).format(cal.getTime());
		cal.add(Calendar.DAY_OF_MONTH, 1);
		String tomorrow = day.format(cal.getTime());
		boolean beforeCutoff = time.compareTo(c.getString("explode_time")) < 0;
		JSONObject row = new JSONObject();
		row.put("today_date", today);
		row.put("tomorrow_date", tomorrow);
		row.put("now_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
		row.put("showtype", beforeCutoff ? "1" : "2");
		row.put("explode_time", (beforeCutoff ? today : tomorrow) + " " + c.getString("explode_time"));
		row.put("surplus_count", c.getString("surplus_count"));
		row.put("yyflag", me != null && booked.contains(me.getString("mobile") + "#" + keytype) ? "1" : "0");
		return ok("获取成功", row);
	}

	private JSONObject callAdd(JSONObject me, String keytype) throws JSONException {
		JSONObject c = callInfo(keytype);
		String key = me.getString("mobile") + "#" + keytype;
		if (booked.contains(key)) {
			return fail(1, "您已经预约过了");
		}
		int surplus = Integer.parseInt(c.getString("surplus_count"));
		if (surplus <= 0) {
			return fail(1, "预约名额已满");
		}
		c.put("surplus_count", String.valueOf(surplus - 1));
		booked.add(key);
		return ok("预约成功", (JSONArray) null);
	}

	private JSONObject boxOrderAdd(JSONObject me, Map<String, String> params) throws JSONException {
		JSONObject type = find(lists.get("box_order_types"), "id", p(params, "type_id"));
		if (type == null) {
			return fail(1, "请选择税务类型");
		}
		nextOrderId++;
		Date now = new Date();
		JSONObject o = new JSONObject();
		o.put("id", String.valueOf(nextOrderId));
		o.put("owner", me.getString("mobile"));
		o.put("num", "SSD" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now)
				+ String.format(Locale.ROOT, "%05d", nextOrderId));
		o.put("type_id", type.getString("id"));
		o.put("type_name", type.getString("name"));
		String[] keys = { "name", "idnumber", "company", "unique_number", "count", "mobile" };
		for (String key : keys) {
			o.put(key, p(params, key));
		}
		o.put("imgurl", "");
		o.put("imgurlbig", "");
		o.put("status", "0");
		o.put("putflag", "0");
		o.put("getflag", "0");
		o.put("depositflag", "0");
		o.put("regdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(now));
		o.put("open_code", "");
		orders.add(0, o);
		return ok("预约成功", new JSONArray().put(o.getString("id")));
	}

	private JSONObject myOrder(JSONObject me, String id) throws JSONException {
		JSONObject o = order(id);
		return o != null && o.getString("owner").equals(me.getString("mobile")) ? o : null;
	}

	private JSONObject boxOrderSaveoperate(JSONObject me, String keytype, String id) throws JSONException {
		JSONObject o = myOrder(me, id);
		if (o == null) {
			return fail(404, "订单不存在");
		}
		if ("1".equals(keytype)) {
			o.put("depositflag", "1");
			return ok("已开启智能托管", (JSONArray) null);
		} else if ("2".equals(keytype)) {
			o.put("depositflag", "0");
			return ok("已取消托管", (JSONArray) null);
		} else if ("3".equals(keytype)) {
			orders.remove(o);
			return ok("已取消预约", (JSONArray) null);
		} else if ("4".equals(keytype)) {
			o.put("status", "0");
			o.put("putflag", "0");
			o.put("open_code", "");
			return ok("已重新预约", (JSONArray) null);
		}
		return fail(1, "操作类型错误");
	}

	// ------------------------------------------------------------------ list helpers

	/** Copies of the rows of a seeded list, those whose key equals value (all when key is null). */
	private List<JSONObject> filter(String list, String key, String value) throws JSONException {
		JSONArray all = lists.get(list);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (key == null || row.optString(key).equals(value)) {
				rows.add(new JSONObject(row.toString()));
			}
		}
		return rows;
	}

	/** A blog list's rows with every column of the blog table (empty text where a row has none). */
	private static List<JSONObject> blogs(List<JSONObject> rows) throws JSONException {
		for (JSONObject row : rows) {
			for (String key : new String[] { "id", "name", "regdate", "nickname", "imgurl", "mobile" }) {
				if (!row.has(key)) {
					row.put(key, "");
				}
			}
		}
		return rows;
	}

	/** One page (0-based "page") of sys_pagesize rows. */
	private JSONArray page(List<JSONObject> rows, Map<String, String> params) {
		int size = Integer.parseInt(init.optString("sys_pagesize", "10"));
		int page = 0;
		try {
			page = Integer.parseInt(p(params, "page"));
		} catch (NumberFormatException e) {
			page = 0;
		}
		JSONArray out = new JSONArray();
		for (int i = page * size; i >= 0 && i < rows.size() && i < (page + 1) * size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	private static JSONObject find(JSONArray all, String key, String value) throws JSONException {
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(key).equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			out.put(key, o.opt(key));
		}
		return out;
	}

	private static JSONObject out(JSONObject o, String... drop) throws JSONException {
		JSONObject copy = new JSONObject(o.toString());
		for (String key : drop) {
			copy.remove(key);
		}
		return copy;
	}
}
