// Stand-in for the app's API server (the form-encoded POST endpoints of ApiHttpService), used by runs
// and tests: a plain JDK HTTP server on 127.0.0.1 that works on the data in
// apistub/data.json (test users and passwords are listed there) and serves the pages and pictures it points at.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiStubServer {
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final String[] FLAGS = {"canresolve", "cansubmit", "cansend", "candisabled", "cansendhdb"};
	private static final String[] STEP_TEXT = {"reason", "answerContent", "answerName", "chargeName", "chargePhone", "handleDay",
			"updateTimestr", "operationOrganizationId", "targetOrganizationId", "operationArea", "operationUserId", "entityId"};
	private static final String[] PROBLEM_TEXT = {"reporter", "reporterJob", "reporterTel", "reporterPhone", "creater", "createrid", "streetCode"};

	private final HttpServer server;
	private final JsonObject db;
	private final Map<String, JsonObject> nodes = new HashMap<>();
	private final Map<String, String> orgNames = new HashMap<>();
	private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>(); // token -> user
	private final Map<String, Map<String, String>> forms = new ConcurrentHashMap<>();

	/** An answer with a header code other than "1". */
	private static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private ApiStubServer(int port) throws IOException {
		try (Reader r = new InputStreamReader(ApiStubServer.class.getResourceAsStream("data.json"), UTF_8)) {
			db = JsonParser.parseReader(r).getAsJsonObject();
		}
		for (JsonElement n : db.getAsJsonArray("nodes")) {
			nodes.put(s(n, "id"), n.getAsJsonObject());
			for (JsonElement o : n.getAsJsonObject().getAsJsonArray("organizationList")) orgNames.put(s(o, "id"), s(o, "name"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server with fresh data on 127.0.0.1; port 0 picks a free port. */
	public static ApiStubServer start(int port) {
		try {
			return new ApiStubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The last form received on an API path such as "altavex_gmp/api/problem/dealproblem", or null. */
	public Map<String, String> lastForm(String path) {
		return forms.get(path.startsWith("/") ? path.substring(1) : path);
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
		JsonObject info = path.startsWith("page/info/") && path.endsWith(".html") ? find("information", "id", name(path, ".html")) : null;
		try {
			if (path.startsWith("altavex_ids/api/") || path.startsWith("altavex_gmp/api/")) {
				api(ex, path);
			} else if (path.startsWith("img/") && path.endsWith(".png") && db.getAsJsonObject("pictures").has(name(path, ".png"))) {
				send(ex, 200, "image/png", png(s(db.getAsJsonObject("pictures"), name(path, ".png"))));
			} else if (path.equals("page/statis.html")) {
				send(ex, 200, "text/html; charset=utf-8", statisPage(query.getOrDefault("district", "-1")).getBytes(UTF_8));
			} else if (info != null && info.has("page")) {
				JsonObject n = info;
				send(ex, 200, "text/html; charset=utf-8", html(s(n, "mainTitle"), "<p>" + s(n, "sourceName") + " " + s(n, "releaseTime") + "</p>" + s(n, "page")).getBytes(UTF_8));
			} else if (path.equals(s(db.getAsJsonObject("version"), "file"))) {
				send(ex, 200, "application/vnd.android.package-archive", ("stand-in update package " + s(db.getAsJsonObject("version"), "version") + "\n").getBytes(UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String path) throws IOException {
		Map<String, String> f = parse(new String(ex.getRequestBody().readAllBytes(), UTF_8));
		forms.put(path, f);
		String endpoint = path.substring(path.indexOf("/api/") + 5);
		JsonObject header = new JsonObject();
		JsonElement data;
		try {
			data = path.equals("altavex_ids/api/user/login") ? login(f) : answer(endpoint, f);
			if (data == null) {
				send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
				return;
			}
			header.addProperty("code", "1");
			header.addProperty("message", "成功");
		} catch (Fail e) {
			header.addProperty("code", e.code);
			header.addProperty("message", e.getMessage());
			data = JsonNull.INSTANCE;
		}
		JsonObject body = new JsonObject();
		body.add("header", header);
		body.add("data", data);
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
	}

	private JsonElement login(Map<String, String> f) {
		for (JsonElement e : db.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (s(u, "username").equals(f.get("username")) && sha1(s(u, "password")).equals(f.get("password"))) {
				JsonObject d = new JsonObject();
				d.addProperty("userid", s(u, "id"));
				d.addProperty("orgDistrict", s(u, "orgDistrict"));
				d.addProperty("hasPermission", u.get("hasPermission").getAsBoolean());
				if (u.get("hasPermission").getAsBoolean()) {
					String token = UUID.randomUUID().toString().replace("-", "");
					sessions.put(token, u);
					d.addProperty("token", token);
				}
				return d;
			}
		}
		throw new Fail("0", "用户名或密码错误");
	}

	/** Every endpoint but login; null for an unknown one. */
	private JsonElement answer(String endpoint, Map<String, String> f) {
		JsonObject user = sessions.get(String.valueOf(f.get("token")));
		if (user == null || !s(user, "id").equals(f.get("userid"))) throw new Fail("99", "登录已过期，请重新登录");
		JsonObject d = new JsonObject();
		switch (endpoint) {
			case "enterprise/list": {
				String like = f.getOrDefault("nameLike", ""), district = f.getOrDefault("districtEqual", "-1");
				List<JsonObject> hits = filter("enterprises", e -> s(e, "enterpriseName").contains(like) && ("-1".equals(district) || s(e, "district").equals(district)));
				d.addProperty("recordsTotal", hits.size());
				d.addProperty("recordsFiltered", hits.size());
				d.addProperty("draw", num(f, "pageIndex", 1));
				d.add("data", page(hits, num(f, "pageIndex", 1), num(f, "pageSize", 10), this::enterprise));
				return d;
			}
			case "enterprise/info":
				return enterprise(need(find("enterprises", "infoId", f.get("infoId")), "企业信息不存在"));
			case "information/list": {
				String type = f.get("type");
				List<JsonObject> hits = filter("information", n -> type == null || type.equals(s(n, "type")));
				d.addProperty("totalcount", hits.size());
				d.add("data", page(hits, num(f, "pagenum", 1), num(f, "pagesize", 10), this::information));
				return d;
			}
			case "problem/list": {
				String status = f.get("status");
				List<JsonObject> hits = filter("problems", p -> status == null || status.isEmpty() || status.equals(s(p, "status")));
				d.addProperty("recordsTotal", hits.size());
				d.add("data", page(hits, num(f, "pagenum", 1), num(f, "pagesize", 10), this::problem));
				return d;
			}
			case "problem/detail": {
				JsonObject p = need(find("problems", "id", f.get("id")), "问题不存在");
				JsonObject pending = pending(p);
				d.add("problem", problem(p));
				d.add("enterprise", enterprise(find("enterprises", "enterpriseId", s(p, "enterpriseId"))));
				for (String flag : FLAGS) d.addProperty(flag, pending != null && nodes.get(s(pending, "nodeId")).getAsJsonArray("can").contains(new JsonPrimitive(flag)));
				JsonArray flow = new JsonArray();
				JsonArray steps = p.getAsJsonArray("flow");
				for (int i = 0; i < steps.size(); i++) {
					JsonObject st = steps.get(i).getAsJsonObject().deepCopy();
					for (String k : STEP_TEXT) if (!st.has(k)) st.addProperty(k, "");
					if (!st.has("targetDirection")) st.addProperty("targetDirection", 1);
					st.addProperty("sort", i + 1);
					st.addProperty("operationOrganizationName", orgNames.getOrDefault(s(st, "operationOrganizationId"), ""));
					st.addProperty("targetOrganizationName", orgNames.getOrDefault(s(st, "targetOrganizationId"), ""));
					flow.add(st);
				}
				d.add("flow", flow);
				return d;
			}
			case "problem/targetnodesup":
				return groups(f, "up");
			case "problem/targetnodes":
				return groups(f, "send");
			case "problem/targetnodeshdb":
				return groups(f, "hdb");
			case "problem/dealproblem":
				deal(f, user);
				return JsonNull.INSTANCE;
			case "statis/show":
				d.addProperty("url", baseUrl() + "page/statis.html?district=" + f.getOrDefault("orgDistrict", s(user, "orgDistrict")));
				return d;
			case "user/findInfo":
				d.addProperty("id", s(user, "id"));
				d.addProperty("realname", s(user, "realname"));
				d.addProperty("orgId", s(user, "orgId"));
				d.addProperty("orgName", orgNames.get(s(user, "orgId")));
				d.addProperty("imagelink", baseUrl() + s(user, "imagelink"));
				return d;
			case "app/checkVersion": {
				JsonObject v = db.getAsJsonObject("version");
				if (f.get("version_code") == null) throw new Fail("2", "缺少版本号");
				d.addProperty("needUpdate", Integer.parseInt(s(v, "versionCode")) > num(f, "version_code", 0));
				d.addProperty("version", s(v, "version"));
				d.addProperty("versionCode", s(v, "versionCode"));
				d.addProperty("updateUrl", baseUrl() + s(v, "file"));
				return d;
			}
			default:
				return null;
		}
	}

	/** The step groups a picker offers for the pending step's node. */
	private JsonArray groups(Map<String, String> f, String kind) {
		JsonObject node = need(nodes.get(f.get("nodeId")), "节点不存在");
		JsonArray out = new JsonArray();
		for (JsonElement id : node.getAsJsonArray(kind)) {
			JsonObject g = nodes.get(id.getAsString()).deepCopy();
			for (String k : new String[]{"can", "up", "send", "hdb"}) g.remove(k);
			out.add(g);
		}
		return out;
	}

	/** Handles the pending step of a problem as QuestionReplcyActivity submits it. */
	private void deal(Map<String, String> f, JsonObject user) {
		JsonObject p = need(find("problems", "id", f.get("problemId")), "问题不存在");
		JsonObject step = pending(p);
		if (step == null || !s(step, "id").equals(f.get("id"))) throw new Fail("2", "该办理步骤不存在或已办理");
		int type = num(f, "answertype", -1);
		String flag = type == 0 ? "canresolve" : type == 1 ? "cansubmit" : type == 2 ? "cansend" : type == -3 ? "candisabled" : null;
		if (flag == null) throw new Fail("2", "处理类型不正确");
		JsonArray can = nodes.get(s(step, "nodeId")).getAsJsonArray("can");
		if (!can.contains(new JsonPrimitive(flag)) && !(type == 2 && can.contains(new JsonPrimitive("cansendhdb"))))
			throw new Fail("2", "当前步骤不能这样处理");
		String text = f.getOrDefault(type == 0 ? "answerContent" : "reason", "");
		if (text.isEmpty()) throw new Fail("2", "描述不能为空");
		JsonObject next = null;
		if (type == 0) {
			String name = f.getOrDefault("chargeName", ""), phone = f.getOrDefault("chargePhone", "");
			int days = num(f, "handleDay", 0);
			if (name.isEmpty() || name.length() > 6) throw new Fail("2", "承办人必须为1~6个字");
			if (phone.length() < 7) throw new Fail("2", "手机号码格式不正确");
			if (days < 1 || days > 1000) throw new Fail("2", "时效必须为1~1000");
			step.addProperty("chargeName", name);
			step.addProperty("chargePhone", phone);
			step.addProperty("handleDay", String.valueOf(days));
		} else if (type == -3) {
			if (!"1".equals(f.get("disabletype")) && !"2".equals(f.get("disabletype"))) throw new Fail("2", "不合理问题类型不能为空");
		} else {
			JsonObject node = nodes.get(String.valueOf(f.get("nodeId")));
			JsonArray allowed = new JsonArray();
			allowed.addAll(nodes.get(s(step, "nodeId")).getAsJsonArray(type == 1 ? "up" : "send"));
			if (type == 2) allowed.addAll(nodes.get(s(step, "nodeId")).getAsJsonArray("hdb"));
			if (node == null || !allowed.contains(new JsonPrimitive(s(node, "id")))) throw new Fail("2", "办理节点不正确");
			String org = f.getOrDefault("organizationId", "");
			boolean inNode = false;
			for (JsonElement o : node.getAsJsonArray("organizationList")) inNode |= s(o, "id").equals(org);
			if (!inNode) throw new Fail("2", type == 1 ? "上级不能为空" : "机构不能为空");
			step.addProperty("targetOrganizationId", org);
			next = new JsonObject();
			next.addProperty("id", s(p, "id") + "-" + (p.getAsJsonArray("flow").size() + 1));
			next.addProperty("state", "0");
			next.addProperty("nodeId", s(node, "id"));
			next.addProperty("operationOrganizationId", org);
		}
		step.addProperty("state", "1");
		step.addProperty(type == 0 ? "answerContent" : "reason", text);
		step.addProperty("answerName", f.getOrDefault("answerName", ""));
		step.addProperty("targetDirection", type == 1 ? 1 : type == 2 ? 2 : 0);
		step.addProperty("operationUserId", s(user, "id"));
		step.addProperty("updateTimestr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		if (next != null) p.getAsJsonArray("flow").add(next);
		p.addProperty("status", type == 0 ? 2 : type == -3 ? -3 : 1);
	}

	private JsonObject enterprise(JsonObject e) {
		JsonObject o = db.getAsJsonObject("enterpriseDefaults").deepCopy();
		for (Map.Entry<String, JsonElement> x : e.entrySet()) o.add(x.getKey(), x.getValue());
		String usc = s(e, "socialCreditNumber");
		o.addProperty("enterpriseOrgCode", usc.substring(8, 16) + "-" + usc.charAt(16));
		o.addProperty("districtCN", s(db.getAsJsonObject("districts"), s(e, "district")));
		o.addProperty("colorTypeCn", s(db.getAsJsonObject("colors"), s(e, "colorType")));
		o.addProperty("imgPath", baseUrl() + "img/ent" + s(e, "colorType") + ".png");
		return o;
	}

	private JsonObject information(JsonObject n) {
		JsonObject o = n.deepCopy();
		o.remove("page");
		o.addProperty("htmlUrl", n.has("page") ? baseUrl() + "page/info/" + s(n, "id") + ".html" : "");
		o.addProperty("content", n.has("content") ? s(n, "content") : "");
		o.addProperty("picUrl", n.has("picUrl") ? baseUrl() + s(n, "picUrl") : "");
		return o;
	}

	private JsonObject problem(JsonObject p) {
		JsonObject o = p.deepCopy();
		o.remove("flow");
		JsonObject e = find("enterprises", "enterpriseId", s(p, "enterpriseId"));
		o.addProperty("enterpriseName", s(e, "enterpriseName"));
		o.addProperty("districtCode", s(e, "district"));
		o.addProperty("cityCode", s(e, "district").substring(0, 4));
		o.addProperty("statusstr", s(db.getAsJsonObject("statusNames"), s(p, "status")));
		o.addProperty("typename", s(db.getAsJsonObject("problemTypes"), s(p, "type")));
		o.addProperty("candeal", pending(p) != null);
		if (!o.has("appraise")) o.addProperty("appraise", 0);
		o.addProperty("responsibleKnow", false);
		for (String k : PROBLEM_TEXT) if (!o.has(k)) o.addProperty(k, "");
		return o;
	}

	private static JsonObject pending(JsonObject p) {
		JsonObject found = null;
		for (JsonElement st : p.getAsJsonArray("flow")) if ("0".equals(s(st, "state"))) found = st.getAsJsonObject();
		return found;
	}

	/** Figures for one district ("-1" = all), counted from the data when the page is loaded. */
	private String statisPage(String district) {
		Map<String, Integer> colors = new LinkedHashMap<>(), statuses = new LinkedHashMap<>();
		List<String> ids = new ArrayList<>();
		for (JsonObject e : filter("enterprises", e -> "-1".equals(district) || s(e, "district").equals(district))) {
			colors.merge(s(db.getAsJsonObject("colors"), s(e, "colorType")), 1, Integer::sum);
			ids.add(s(e, "enterpriseId"));
		}
		for (JsonObject p : filter("problems", p -> ids.contains(s(p, "enterpriseId"))))
			statuses.merge(s(db.getAsJsonObject("statusNames"), s(p, "status")), 1, Integer::sum);
		String area = db.getAsJsonObject("districts").has(district) ? s(db.getAsJsonObject("districts"), district) : "全部区域";
		StringBuilder b = new StringBuilder("<p>企业总数：" + ids.size() + "</p><table border=\"1\"><tr><th>风险评估</th><th>企业数</th></tr>");
		colors.forEach((k, v) -> b.append("<tr><td>").append(k).append("</td><td>").append(v).append("</td></tr>"));
		b.append("</table><p>困难问题：").append(statuses.values().stream().mapToInt(Integer::intValue).sum()).append("</p><table border=\"1\"><tr><th>状态</th><th>问题数</th></tr>");
		statuses.forEach((k, v) -> b.append("<tr><td>").append(k).append("</td><td>").append(v).append("</td></tr>"));
		return html(area + "统计", b + "</table>");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	/** A 96x96 PNG holding one solid circle of the given colour on a transparent background. */
	private static byte[] png(String color) throws IOException {
		int rgb = 0xff000000 | Integer.parseInt(color.substring(1), 16);
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) if ((x - 47.5) * (x - 47.5) + (y - 47.5) * (y - 47.5) <= 46 * 46) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private List<JsonObject> filter(String table, Predicate<JsonObject> keep) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray(table)) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
		return out;
	}

	private JsonObject find(String table, String key, String value) {
		List<JsonObject> hits = filter(table, o -> s(o, key).equals(value));
		return hits.isEmpty() ? null : hits.get(0);
	}

	private static JsonArray page(List<JsonObject> rows, int index, int size, Function<JsonObject, JsonObject> view) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(0, (index - 1) * size); i < Math.min(rows.size(), index * size); i++) out.add(view.apply(rows.get(i)));
		return out;
	}

	private static <T> T need(T found, String message) {
		if (found == null) throw new Fail("2", message);
		return found;
	}

	private static int num(Map<String, String> f, String key, int fallback) {
		String v = f.get(key);
		try {
			return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Fail("2", "参数" + key + "不正确");
		}
	}

	/** A member as a string, "" when absent or null. */
	private static String s(JsonElement o, String key) {
		JsonElement v = o.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static String name(String path, String suffix) {
		return path.substring(path.lastIndexOf('/') + 1, path.length() - suffix.length());
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> out = new LinkedHashMap<>();
		if (form == null || form.isEmpty()) return out;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		return out;
	}

	private static String sha1(String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes(UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}
}
