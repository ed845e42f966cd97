// Stand-in for the app's backend server (app.example and service.example), run on this machine for tests and the start command.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's backend: Config.host http://app.example/ and DataService's
 * http://service.example/; and for the chat service's group list (http://im.example/chat/groups), which the
 * chat stand-in in stubs/java/com/hyphenate reads. The JVM reaches it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=18080), so requests arrive in absolute form and are routed on their path.
 * Data lives in memory, loaded from seed.json; replies are {status (0 = ok), message, data, token}.
 * Test hooks: GET /_stub/sms?phone= (last SMS code, plain text), /_stub/reset (reload the seed),
 * /_stub/set?col=&id=&field=value... (change a stored row), /_stub/fail?path= (the next request to that path gets HTTP 500),
 * /_stub/refuse?path= (the next request to that path gets status 1 and no data).
 */
public class StubServer {

	static final int PORT = Integer.getInteger("stub.port", 18080);
	static final String SEED = "seed.json";
	static HttpServer server;

	static JSONObject db;
	static Map<String, Integer> tokens;
	static Map<String, String> smsCodes;
	static Map<String, byte[]> uploads;
	static Map<String, Integer> clicks;
	static int nextId;
	static List<String> failing;

	/** category numbers the app sends (collections, praise, share) and the collection they name */
	static final Map<Integer, String> CATEGORY = new HashMap<>();
	/** news/delete?category= numbers (NoticeAdapter) */
	static final Map<Integer, String> DELETE_CATEGORY = new HashMap<>();
	/** MyDiscuss.newsType labels (MyPostActivity) */
	static final Map<String, String> NEWS_TYPE = new LinkedHashMap<>();

	static {
		Object[] c = {0, "officialNews", 3, "dayNews", 5, "hotNews", 7, "news/authority", 8, "dayNews", 15, "panicBuying",
				20, "excellentCourse", 21, "themeActivity", 22, "campusFeature", 30, "yellowPage", 62, "bookRecommend",
				101, "cityNews", 102, "areaNews", 103, "schoolNews"};
		for (int i = 0; i < c.length; i += 2) CATEGORY.put((Integer) c[i], (String) c[i + 1]);
		Object[] d = {1, "cityNews", 2, "areaNews", 3, "schoolNews", 4, "classNews", 5, "hotNews"};
		for (int i = 0; i < d.length; i += 2) DELETE_CATEGORY.put((Integer) d[i], (String) d[i + 1]);
		String[] n = {"campusFeature", "校园特色", "yellowPage", "黄页", "themeActivity", "主题活动", "excellentCourse", "优秀课件",
				"officialNews", "官方通栏", "dayNews", "每日一读", "forum", "讨论区"};
		for (int i = 0; i < n.length; i += 2) NEWS_TYPE.put(n[i], n[i + 1]);
	}

	public static synchronized void ensureStarted() {
		if (server != null) return;
		try {
			load();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext("/", StubServer::handle);
			s.start();
			server = s;
			log("listening on 127.0.0.1:" + PORT);
		} catch (BindException e) {
			log("port " + PORT + " already bound; assuming the stub server runs there");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		if (server != null) Thread.currentThread().join();
	}

	static String clip(String s) {
		return s.length() > 300 ? s.substring(0, 300) + "..." : s;
	}

	static void log(String s) {
		System.out.println("[stubserver] " + s);
	}

	static synchronized void load() throws IOException {
		String text;
		Path file = Paths.get("stubs/server/data/" + SEED);
		try (InputStream in = StubServer.class.getResourceAsStream("/" + SEED)) {
			if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			else text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		}
		db = JSON.parseObject(text);
		// the app's download url is this server's own address: the app downloads with a client that takes no proxy
		for (JSONObject a : rows("app")) a.put("url", a.getString("url").replace("http://app.example/", "http://127.0.0.1:" + PORT + "/"));
		tokens = new HashMap<>();
		smsCodes = new HashMap<>();
		uploads = new HashMap<>();
		clicks = new HashMap<>();
		nextId = Math.max(nextId, 1000);
		failing = new ArrayList<>();
	}

	// ---------------------------------------------------------------- HTTP

	static class Http extends RuntimeException {
		final int code;

		Http(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static class Raw {
		final String type;
		final byte[] body;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	static class Req {
		String method, host, path, token;
		final Map<String, List<String>> params = new LinkedHashMap<>();
		JSONObject user;

		void add(String k, String v) {
			params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}

		List<String> all(String name) {
			List<String> out = new ArrayList<>();
			for (Map.Entry<String, List<String>> e : params.entrySet())
				if (e.getKey().equalsIgnoreCase(name)) out.addAll(e.getValue());
			return out;
		}

		String p(String name) {
			for (String v : all(name)) if (v != null && !v.isEmpty() && !"null".equals(v)) return v;
			return null;
		}

		int i(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (Exception e) {
				return def;
			}
		}

		/** the signed-in user: by token, else by a userid parameter */
		int uid() {
			if (user != null) return user.getIntValue("id");
			return i("userid", 0);
		}
	}

	static void handle(HttpExchange ex) {
		int code;
		String type;
		byte[] body;
		try {
			Req r = parse(ex);
			Object out;
			synchronized (StubServer.class) {
				out = route(r);
			}
			code = 200;
			if (out instanceof Raw) {
				type = ((Raw) out).type;
				body = ((Raw) out).body;
			} else {
				JSONObject env = (JSONObject) out;
				if (!env.containsKey("token") && r.user != null) env.put("token", r.token);
				type = "application/json; charset=utf-8";
				body = JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
			}
			log(r.method + " " + r.host + "/" + r.path + " " + r.params + " -> " + (out instanceof Raw ? type : clip(new String(body, StandardCharsets.UTF_8))));
		} catch (Http h) {
			code = h.code;
			type = "text/plain; charset=utf-8";
			body = h.getMessage().getBytes(StandardCharsets.UTF_8);
			log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + " " + h.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		} catch (IOException ignored) {
		} finally {
			ex.close();
		}
	}

	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		URI uri = ex.getRequestURI();
		r.method = ex.getRequestMethod();
		r.host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
		String path = uri.getRawPath() == null ? "" : URLDecoder.decode(utf8(uri.getRawPath()), "UTF-8");
		r.path = path.replaceAll("^/+", "").replaceAll("/+$", "");
		form(r, utf8(uri.getRawQuery()));
		byte[] raw = readAll(ex.getRequestBody());
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/form-data")) multipart(r, raw, ct);
		else if (raw.length > 0 && !ct.contains("json")) form(r, new String(raw, StandardCharsets.UTF_8));
		else if (raw.length > 0) JSON.parseObject(new String(raw, StandardCharsets.UTF_8)).forEach((k, v) -> r.add(k, String.valueOf(v)));
		List<String> ts = r.params.get("token");
		if (ts != null) for (String t : ts) if (tokens.containsKey(t)) r.token = t;
		if (r.token == null && ts != null && !ts.isEmpty()) r.token = ts.get(0);
		if (r.token != null && tokens.containsKey(r.token)) r.user = find("user", tokens.get(r.token));
		return r;
	}

	/** clients put unencoded UTF-8 (Chinese keywords) into the request line, which arrives read as Latin-1 */
	static String utf8(String s) {
		if (s == null || s.chars().allMatch(ch -> ch < 0x80) || s.chars().anyMatch(ch -> ch > 0xff)) return s;
		return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		in.transferTo(bo);
		return bo.toByteArray();
	}

	static void form(Req r, String q) throws IOException {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int eq = kv.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
			r.add(k, v);
		}
	}

	/** multipart/form-data: text parts become parameters, file parts are kept as uploads */
	static void multipart(Req r, byte[] raw, String ct) {
		String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String s = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h);
			String val = part.substring(h + 4);
			if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
			String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				String fn = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				String key = (nextId++) + "_" + fn.replaceAll("[^A-Za-z0-9._-]", "");
				uploads.put(key, val.getBytes(StandardCharsets.ISO_8859_1));
				r.add("__file", key);
			} else {
				r.add(name, new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	// ---------------------------------------------------------------- replies

	static JSONObject env(int status, String message, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		if (message != null) o.put("message", message);
		if (data != null) o.put("data", data);
		return o;
	}

	static JSONObject ok(Object data) {
		return env(0, null, data);
	}

	static JSONObject msg(String message) {
		return env(0, message, null);
	}

	static JSONObject fail(String message) {
		return env(1, message, null);
	}

	static Raw text(String s) {
		return new Raw("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Raw html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
		return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- store

	static JSONArray coll(String name) {
		JSONArray a = db.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			db.put(name, a);
		}
		return a;
	}

	static List<JSONObject> rows(String name) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : coll(name)) out.add((JSONObject) o);
		return out;
	}

	static JSONObject find(String col, Object id) {
		if (id == null) return null;
		for (JSONObject o : rows(col)) if (String.valueOf(o.get("id")).equals(String.valueOf(id).trim())) return o;
		return null;
	}

	static JSONObject need(String col, Object id) {
		JSONObject o = find(col, id);
		if (o == null) throw new Http(404, col + " " + id + " not found");
		return o;
	}

	static JSONObject insert(String col, JSONObject row) {
		row.put("id", nextId++);
		if (!row.containsKey("createTime")) row.put("createTime", System.currentTimeMillis());
		coll(col).add(0, row);
		return row;
	}

	static boolean remove(String col, Object id) {
		JSONObject o = find(col, id);
		return o != null && coll(col).remove(o);
	}

	static void bump(JSONObject row, String field, int by) {
		if (row != null) row.put(field, Math.max(0, row.getIntValue(field) + by));
	}

	static final List<String> RESERVED = Arrays.asList("token", "pageindex", "pagesize", "__file");

	/** rows whose fields equal every sent parameter naming a field of the collection (title/name: contains) */
	static List<JSONObject> filter(String col, Req r, String... skip) {
		List<JSONObject> all = rows(col);
		Map<String, String> fields = new HashMap<>();
		for (JSONObject o : all) for (String k : o.keySet()) fields.put(k.toLowerCase(), k);
		List<JSONObject> out = new ArrayList<>();
		outer:
		for (JSONObject o : all) {
			for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
				String k = e.getKey().toLowerCase();
				if (RESERVED.contains(k) || Arrays.asList(skip).contains(k)) continue;
				List<String> vals = new ArrayList<>();
				for (String v : r.all(k)) if (v != null && !v.trim().isEmpty()) vals.add(v.trim());
				if (vals.isEmpty()) continue;
				if (k.equals("title") || k.equals("name") || k.equals("keyword")) {
					String hay = o.getString("title") + " " + o.getString("name");
					if (!hay.contains(vals.get(0))) continue outer;
					continue;
				}
				String f = fields.get(k);
				if (f == null) continue;
				Object v = o.get(f);
				if (v == null || !vals.contains(String.valueOf(v))) continue outer;
			}
			out.add(o);
		}
		return out;
	}

	static <T> List<T> page(List<T> l, Req r) {
		int size = r.i("pagesize", 0);
		if (size <= 0) return l;
		int index = Math.max(1, r.i("pageindex", 1));
		int from = (index - 1) * size;
		if (from >= l.size()) return new ArrayList<>();
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	/** the id of the item a praise/count/discuss call is about: <col>id, newsid, id or any other *id */
	static String itemId(Req r, String col) {
		String base = col.replaceAll(".*/", "");
		for (String k : new String[]{base + "id", "newsid", "id"}) if (r.p(k) != null) return r.p(k);
		for (String k : r.params.keySet()) {
			String l = k.toLowerCase();
			if (l.endsWith("id") && !l.equals("userid") && !l.equals("parentid") && r.p(k) != null) return r.p(k);
		}
		return null;
	}

	// ---------------------------------------------------------------- users

	static JSONObject renderUser(JSONObject u) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[]{"id", "phone", "trueName", "identityType", "identityNo", "sex", "description", "birthDate", "headImg", "parentId"})
			if (u.get(k) != null) o.put(k, u.get(k));
		o.put("province", loc(u.get("provinceId")));
		o.put("city", loc(u.get("cityId")));
		o.put("area", loc(u.get("areaId")));
		o.put("school", named("school", u.get("schoolId")));
		JSONObject grade = named("grade", u.get("gradeId"));
		o.put("grade", grade);
		if (grade != null) o.put("grades", Collections.singletonList(grade));
		JSONArray classes = new JSONArray();
		List<String> names = new ArrayList<>();
		for (Object cid : classIds(u)) {
			JSONObject c = find("class", cid);
			if (c == null) continue;
			classes.add(named("class", cid));
			names.add(className(c));
		}
		o.put("classes", classes);
		o.put("gradeandclassname", names);
		o.put("clazz", named("class", u.get("classid")));
		List<Integer> types = new ArrayList<>();
		for (JSONObject x : rows("user"))
			if (u.getString("phone").equals(x.getString("phone")) && x.get("parentId") == null) types.add(x.getIntValue("identityType"));
		o.put("identityTypes", types);
		return o;
	}

	/** a class's name as the app shows it: grade and class, e.g. 一年级一班 */
	static String className(JSONObject c) {
		JSONObject g = find("grade", c.get("gradeId"));
		return (g == null ? "" : g.getString("name")) + c.getString("name");
	}

	static JSONArray classIds(JSONObject u) {
		JSONArray a = u.getJSONArray("classIds");
		return a == null ? new JSONArray() : a;
	}

	static JSONObject loc(Object id) {
		JSONObject l = find("location", id);
		if (l == null) return null;
		JSONObject o = new JSONObject(true);
		o.put("id", l.get("id"));
		o.put("name", l.get("name"));
		o.put("shortName", l.get("shortName"));
		return o;
	}

	static JSONObject named(String col, Object id) {
		JSONObject l = find(col, id);
		if (l == null) return null;
		JSONObject o = new JSONObject(true);
		o.put("id", l.get("id"));
		o.put("name", l.get("name"));
		return o;
	}

	static JSONObject account(String phone, int identity) {
		for (JSONObject u : rows("user"))
			if (phone != null && phone.equals(u.getString("phone")) && u.getIntValue("identityType") == identity && u.get("parentId") == null) return u;
		return null;
	}

	static JSONObject signIn(JSONObject u, String message) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.getIntValue("id"));
		JSONObject o = env(0, message, renderUser(u));
		o.put("token", token);
		return o;
	}

	static String sendCode(String phone) {
		String code = String.format("%06d", new Random().nextInt(1000000));
		smsCodes.put(phone, code);
		log("SMS to " + phone + ": 验证码 " + code);
		return code;
	}

	static boolean codeOk(String phone, String code) {
		return phone != null && code != null && code.equals(smsCodes.get(phone));
	}

	static JSONObject me(Req r) {
		JSONObject u = r.user != null ? r.user : find("user", r.p("id") != null ? r.p("id") : r.p("userid"));
		if (u == null) throw new Http(401, "not signed in");
		return u;
	}

	static JSONObject register(Req r) {
		String phone = r.p("Phone"), pwd = r.p("UserPwd");
		int identity = r.i("IdentityType", -1);
		if (phone == null || pwd == null || identity < 0) return fail("信息填写不完整");
		JSONObject row = new JSONObject(true);
		if (r.p("changechild") != null) {
			JSONObject parent = account(phone, 1);
			if (parent == null || !pwd.equals(parent.getString("password"))) return fail("家长账号验证失败");
			row.put("parentId", parent.get("id"));
			row.put("identityType", 0);
			row.put("trueName", r.p("studentName"));
		} else {
			if (account(phone, identity) != null) return fail("该手机号已注册此身份");
			if (!codeOk(phone, r.p("checkCode"))) return fail("验证码错误");
			row.put("identityType", identity);
			row.put("trueName", r.p("TrueName"));
		}
		row.put("phone", phone);
		row.put("password", pwd);
		row.put("identityNo", r.p("IdentityNo"));
		row.put("sex", r.i("Sex", 0));
		row.put("classIds", new JSONArray());
		insert("user", row);
		if (r.p("changechild") == null && identity == 1 && r.p("studentName") != null) {
			JSONObject child = new JSONObject(true);
			child.put("phone", phone);
			child.put("password", pwd);
			child.put("identityType", 0);
			child.put("trueName", r.p("studentName"));
			child.put("parentId", row.get("id"));
			child.put("classIds", new JSONArray());
			insert("user", child);
		}
		smsCodes.remove(phone);
		return signIn(row, null);
	}

	static JSONObject patch(Req r) {
		JSONObject u = me(r);
		if (r.p("id") != null) u = need("user", r.p("id"));
		String[][] map = {{"ProvinceId", "provinceId"}, {"CityId", "cityId"}, {"AreaId", "areaId"}, {"SchoolId", "schoolId"},
				{"GradeId", "gradeId"}, {"Description", "description"}, {"trueName", "trueName"}, {"sex", "sex"}, {"headImg", "headImg"}};
		for (String[] m : map) if (r.p(m[0]) != null) u.put(m[1], r.p(m[0]).matches("-?\\d+") ? Integer.valueOf(r.p(m[0])) : r.p(m[0]));
		List<String> cls = new ArrayList<>();
		for (Map.Entry<String, List<String>> e : r.params.entrySet()) if (e.getKey().equals("classIds")) cls.addAll(e.getValue());
		if (!cls.isEmpty()) {
			JSONArray ids = new JSONArray();
			for (String c : cls) if (c.matches("\\d+") && !c.equals("0") && !ids.contains(Integer.valueOf(c))) ids.add(Integer.valueOf(c));
			u.put("classIds", ids);
		}
		for (Map.Entry<String, List<String>> e : r.params.entrySet())
			if (e.getKey().equals("classid") && !e.getValue().isEmpty() && e.getValue().get(0).matches("\\d+")) u.put("classid", Integer.valueOf(e.getValue().get(0)));
		if (r.p("BirthDate") != null) {
			try {
				u.put("birthDate", new java.text.SimpleDateFormat("yyyy-MM-dd").parse(r.p("BirthDate")).getTime());
			} catch (java.text.ParseException e) {
				return fail("出生日期格式错误");
			}
		}
		return ok(null);
	}

	// ---------------------------------------------------------------- rendering of rows

	static JSONObject render(String col, JSONObject row, Req r) {
		JSONObject o = new JSONObject(true);
		o.putAll(row);
		if (o.containsKey("praiseCount") || o.containsKey("shareCount") || col.equals("forum")) o.put("discussCount", discussCount(col, row.get("id")));
		if (col.equals("classAlbum")) {
			JSONObject u = find("user", row.get("userId"));
			JSONObject w = new JSONObject(true);
			w.put("id", row.get("userId"));
			w.put("trueName", u == null ? "" : u.getString("trueName"));
			if (u != null) o.put("user", w);
		}
		if (col.equals("user")) return renderUser(row);
		if (col.equals("exercisesKeyPassword") || col.equals("yellowPageScreen")) throw new Http(404, "no such list");
		if (r.path.contains("searchFlag")) o.put("readFlag", isRead(r.uid(), col, row.get("id")) ? "1" : "0");
		return o;
	}

	static JSONArray renderAll(String col, List<JSONObject> l, Req r) {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) a.add(render(col, o, r));
		return a;
	}

	static int discussCount(String kind, Object id) {
		int n = 0;
		for (JSONObject d : rows("discuss")) if (kind.equals(d.getString("kind")) && String.valueOf(id).equals(d.getString("newsId"))) n++;
		return n;
	}

	static String itemTitle(JSONObject o) {
		if (o == null) return "";
		return o.getString("title") != null ? o.getString("title") : o.getString("name");
	}

	static Raw page(String col, JSONObject o, Req r) {
		bump(o, "browse", 1);
		markRead(r.uid(), col, o.get("id"));
		StringBuilder b = new StringBuilder();
		for (String k : new String[]{"imgUrl", "headImg"}) if (o.getString(k) != null && !o.getString(k).isEmpty()) b.append("<img src=\"").append(o.getString(k)).append("\"/>");
		for (String k : new String[]{"author", "subject", "schoolName", "address", "phone", "contact", "sponsor"})
			if (o.get(k) instanceof String && !o.getString(k).isEmpty()) b.append("<p>").append(esc(o.getString(k))).append("</p>");
		for (String k : new String[]{"content", "introduction", "reading"})
			if (o.getString(k) != null) {
				String v = o.getString(k);
				b.append("<div>").append(v.startsWith("<") ? v : esc(v)).append("</div>");
				break;
			}
		return html(itemTitle(o), b.toString());
	}

	static boolean isRead(int uid, String col, Object id) {
		for (JSONObject o : rows("read")) if (o.getIntValue("userId") == uid && col.equals(o.getString("kind")) && String.valueOf(id).equals(o.getString("newsId"))) return true;
		return false;
	}

	static void markRead(int uid, String col, Object id) {
		if (uid == 0 || isRead(uid, col, id)) return;
		JSONObject o = new JSONObject(true);
		o.put("userId", uid);
		o.put("kind", col);
		o.put("newsId", String.valueOf(id));
		insert("read", o);
	}

	static int unread(int uid, String col, Object classId) {
		int n = 0;
		for (JSONObject o : rows(col))
			if (String.valueOf(classId).equals(o.getString("classId")) && uid != o.getIntValue("creator") && uid != o.getIntValue("userId") && !isRead(uid, col, o.get("id"))) n++;
		return n;
	}

	// ---------------------------------------------------------------- praise, collect, discuss

	static JSONObject praiseRow(String kind, Object id, int uid) {
		for (JSONObject p : rows("praise"))
			if (kind.equals(p.getString("kind")) && String.valueOf(id).equals(p.getString("newsId")) && p.getIntValue("userId") == uid) return p;
		return null;
	}

	static JSONObject praise(String col, Req r, boolean toggle) {
		String id = itemId(r, col);
		JSONObject item = need(col, id);
		int uid = r.uid();
		if (uid == 0) return fail("请先登录");
		JSONObject p = praiseRow(col, id, uid);
		if (p != null) {
			if (!toggle) return fail("已点过赞");
			coll("praise").remove(p);
			bump(item, "praiseCount", -1);
			return msg("已取消赞");
		}
		JSONObject n = new JSONObject(true);
		n.put("kind", col);
		n.put("newsId", id);
		n.put("userId", uid);
		insert("praise", n);
		bump(item, "praiseCount", 1);
		return ok(null);
	}

	static JSONObject collectRow(int uid, int category, String newsId) {
		for (JSONObject c : rows("collection"))
			if (c.getIntValue("userId") == uid && c.getIntValue("category") == category && newsId.equals(c.getString("newsId"))) return c;
		return null;
	}

	static JSONObject renderDiscuss(JSONObject d) {
		JSONObject o = new JSONObject(true);
		o.putAll(d);
		JSONObject u = find("user", d.get("userId"));
		o.put("trueName", u == null ? "" : u.getString("trueName"));
		o.put("headImg", u == null ? "" : u.getString("headImg"));
		o.put(d.getString("kind") + "Id", d.get("newsId"));
		JSONArray kids = new JSONArray();
		List<JSONObject> all = rows("discuss");
		all.sort((x, y) -> Long.compare(x.getLongValue("createTime"), y.getLongValue("createTime")));
		for (JSONObject c : all) if (String.valueOf(d.get("id")).equals(c.getString("parentId"))) kids.add(renderDiscuss(c));
		o.put("children", kids);
		return o;
	}

	static JSONObject discuss(String kind, String action, Req r) {
		if (action.startsWith("findBy")) {
			String id = itemId(r, kind);
			List<JSONObject> top = new ArrayList<>();
			for (JSONObject d : rows("discuss"))
				if (kind.equals(d.getString("kind")) && String.valueOf(id).equals(d.getString("newsId")) && d.getIntValue("parentId") == 0) top.add(d);
			top.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
			JSONArray a = new JSONArray();
			for (JSONObject d : page(top, r)) a.add(renderDiscuss(d));
			return ok(a);
		}
		if (action.equals("save")) {
			String content = r.p("content");
			String id = itemId(r, kind);
			if (content == null || content.trim().isEmpty()) return fail("请输入回复");
			if (find(kind, id) == null) return fail("内容不存在");
			int uid = r.uid() != 0 ? r.uid() : r.i("UserId", 0);
			JSONObject d = new JSONObject(true);
			d.put("kind", kind);
			d.put("newsId", Integer.valueOf(id));
			d.put("parentId", r.i("ParentId", 0));
			d.put("userId", uid);
			d.put("content", content);
			insert("discuss", d);
			return env(0, "回复成功", renderDiscuss(d));
		}
		if (action.equals("MyDiscuss")) {
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject d : rows("discuss")) if (d.getIntValue("userId") == r.uid() && NEWS_TYPE.containsKey(d.getString("kind"))) mine.add(d);
			mine.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
			JSONArray a = new JSONArray();
			for (JSONObject d : page(mine, r)) {
				JSONObject item = find(d.getString("kind"), d.get("newsId"));
				JSONObject u = find("user", d.get("userId"));
				JSONObject o = new JSONObject(true);
				o.put("newsType", NEWS_TYPE.get(d.getString("kind")));
				o.put("newsId", d.get("newsId"));
				o.put("discussId", d.get("id"));
				o.put("newsTitle", itemTitle(item));
				for (String k : new String[]{"imgUrl", "videoLink", "reading", "audioLink"}) if (item != null && item.get(k) != null) o.put(k, item.get(k));
				o.put("headImg", u == null ? "" : u.getString("headImg"));
				o.put("trueName", u == null ? "" : u.getString("trueName"));
				o.put("discussContent", d.get("content"));
				o.put("createTime", d.get("createTime"));
				a.add(o);
			}
			return ok(a);
		}
		throw new Http(404, "unknown discuss action " + action);
	}

	static JSONObject count(String col, Req r) {
		JSONObject item = need(col, itemId(r, col));
		JSONObject c = new JSONObject(true);
		c.put("discussCount", discussCount(col, item.get("id")));
		c.put("shareCount", item.getIntValue("shareCount"));
		c.put("praiseCount", item.getIntValue("praiseCount"));
		c.put("browse", item.getIntValue("browse"));
		return ok(c);
	}

	static JSONObject signUp(JSONObject u) {
		JSONObject s = new JSONObject(true);
		JSONObject ru = renderUser(u);
		s.put("trueName", u.get("trueName"));
		s.put("sex", u.getIntValue("sex"));
		s.put("identityType", u.getIntValue("identityType"));
		s.put("phone", u.get("phone"));
		s.put("schoolName", ru.getJSONObject("school") == null ? "" : ru.getJSONObject("school").getString("name"));
		s.put("gradeName", ru.getJSONObject("grade") == null ? "" : ru.getJSONObject("grade").getString("name"));
		s.put("className", ru.getJSONArray("classes").isEmpty() ? "" : ru.getJSONArray("classes").getJSONObject(0).getString("name"));
		return s;
	}

	static int versionCmp(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) return Integer.compare(p, q);
		}
		return 0;
	}

	// ---------------------------------------------------------------- routes

	static Object route(Req r) throws IOException {
		String p = r.path;
		String[] seg = p.split("/");
		if (failing.remove(p)) throw new Http(500, "failed by _stub/fail");
		if (failing.remove("refuse " + p)) return fail("refused by _stub/refuse");
		switch (p) {
			case "_stub/fail":
				failing.add(r.p("path"));
				return text("fail " + r.p("path"));
			case "_stub/refuse":
				failing.add("refuse " + r.p("path"));
				return text("refuse " + r.p("path"));
			case "_stub/sms": {
				String code = smsCodes.get(r.p("phone"));
				if (code == null) throw new Http(404, "no code sent to " + r.p("phone"));
				return text(code);
			}
			case "_stub/reset":
				load();
				return text("reset");
			case "_stub/clicks":
				return text(JSON.toJSONString(clicks));
			case "_stub/set": {
				JSONObject row = need(r.p("col"), r.p("id"));
				for (Map.Entry<String, List<String>> e : r.params.entrySet())
					if (!e.getKey().equals("col") && !e.getKey().equals("id") && !e.getKey().equals("token")) {
						String v = e.getValue().get(0);
						row.put(e.getKey(), v.matches("-?\\d+") ? Long.valueOf(v) : v);
					}
				return text(row.toJSONString());
			}
			case "user/checkuserid":
				if (r.token == null || r.token.equals("null") || r.token.isEmpty()) return msg("首次登陆");
				return r.user == null ? msg("用户不存在") : ok(null);
			case "user/login": {
				String phone = r.p("phone"), pwd = r.p("UserPwd");
				if (phone == null || pwd == null) return fail("请输入手机号和密码");
				JSONObject u;
				if (r.p("Id") != null) {
					u = find("user", r.p("Id"));
					JSONObject parent = u == null ? null : find("user", u.get("parentId"));
					if (u != null && parent == null) parent = u;
					if (u == null || !phone.equals(parent.getString("phone")) || !pwd.equals(parent.getString("password"))) return fail("用户名或密码错误");
					return signIn(u, null);
				}
				u = account(phone, r.i("IdentityType", -1));
				if (u == null) {
					for (JSONObject x : rows("user")) if (phone.equals(x.getString("phone"))) return fail("该手机号未注册此身份");
					return fail("用户不存在");
				}
				if (!pwd.equals(u.getString("password"))) return fail("密码错误");
				return signIn(u, null);
			}
			case "user/checkCode": {
				String phone = r.p("phone");
				if (phone == null || !phone.matches("\\d{11}")) return fail("手机号格式不正确");
				if (r.i("type", 0) == 1 && rows("user").stream().noneMatch(u -> phone.equals(u.getString("phone")))) return fail("该手机号未注册");
				sendCode(phone);
				return msg("发送成功");
			}
			case "sms/modify/phone/send":
			case "sms/modify/userinfo/send": {
				String phone = r.p("phone");
				if (phone == null || !phone.matches("\\d{11}")) return fail("手机号格式不正确");
				sendCode(phone);
				return msg("发送成功");
			}
			case "sms/modify/userinfo/validate":
				return codeOk(me(r).getString("phone"), r.p("code")) ? ok(null) : fail("验证码错误");
			case "user/register":
				return register(r);
			case "user/findyzm":
				return codeOk(r.p("phone"), r.p("checkCode")) ? ok(null) : fail("验证码错误");
			case "user/findPassword": {
				String phone = r.p("phone"), pwd = r.p("userPwd");
				if (pwd == null || pwd.length() < 6 || pwd.length() > 16) return fail("密码长度为6-16位");
				int identity = r.i("identityType", -1);
				int n = 0;
				for (JSONObject u : rows("user"))
					if (phone != null && phone.equals(u.getString("phone")) && (identity < 0 || u.getIntValue("identityType") == identity || u.get("parentId") != null)) {
						u.put("password", pwd);
						n++;
					}
				return n == 0 ? fail("用户不存在") : msg("密码修改成功");
			}
			case "user/modifyPhone": {
				JSONObject u = me(r);
				String phone = r.p("phone"), old = u.getString("phone");
				if (phone == null || !phone.matches("\\d{11}")) return fail("手机号格式不正确");
				if (!codeOk(old, r.p("checkCode")) && !codeOk(phone, r.p("checkCode"))) return fail("验证码错误");
				if (!phone.equals(old) && rows("user").stream().anyMatch(x -> phone.equals(x.getString("phone")))) return fail("该手机号已被使用");
				smsCodes.remove(old);
				for (JSONObject x : rows("user")) if (old.equals(x.getString("phone"))) x.put("phone", phone);
				smsCodes.remove(phone);
				return ok(renderUser(u));
			}
			case "user/modifyPwd": {
				JSONObject u = me(r);
				if (!String.valueOf(r.p("oldPwd")).equals(u.getString("password"))) return fail("原密码错误");
				String pwd = r.p("newPwd");
				if (pwd == null || pwd.length() < 6 || pwd.length() > 16) return fail("密码长度为6-16位");
				u.put("password", pwd);
				for (JSONObject x : rows("user")) if (u.get("id").equals(x.get("parentId"))) x.put("password", pwd);
				return msg("密码修改成功");
			}
			case "user/patch":
				return patch(r);
			case "user/changedescription": {
				JSONObject u = r.p("id") != null ? need("user", r.p("id")) : me(r);
				u.put("description", r.p("Description"));
				return ok(null);
			}
			case "user/changerole": {
				JSONArray a = new JSONArray();
				for (JSONObject u : rows("user"))
					if (String.valueOf(r.p("phone")).equals(u.getString("phone")) && u.get("parentId") == null)
						a.add(new JSONObject(Collections.singletonMap("identityType", u.get("identityType"))));
				return ok(a);
			}
			case "user/search":
				return ok(renderAll("user", filter("user", r), r));
			case "user/head":
			case "upload/img": {
				String key = r.p("__file");
				if (key == null && r.p("file") != null) {
					key = (nextId++) + "_" + String.valueOf(r.p("fileName")).replaceAll("[^A-Za-z0-9._-]", "");
					uploads.put(key, java.util.Base64.getDecoder().decode(r.p("file")));
				}
				if (key == null) return fail("没有上传文件");
				String url = "http://app.example/upload/" + key;
				if (p.equals("user/head")) me(r).put("headImg", url);
				return env(0, null, url);
			}
			case "location/search": {
				if (r.p("parentid") == null) r.params.put("parentid", Collections.singletonList("0"));
				return ok(renderAll("location", filter("location", r), r));
			}
			case "class/removeClassByUserId": {
				JSONObject u = r.p("userid") != null ? need("user", r.p("userid")) : me(r);
				u.put("classIds", new JSONArray());
				u.remove("classid");
				return ok("你已经成功将用户班级删除");
			}
			case "grade/getchild": {
				JSONObject parent = account(r.p("phone"), 1);
				JSONArray a = new JSONArray();
				if (parent != null) for (JSONObject u : rows("user"))
					if (parent.get("id").equals(u.get("parentId"))) {
						JSONObject c = new JSONObject(true);
						c.put("id", u.get("id"));
						c.put("name", u.get("trueName"));
						a.add(c);
					}
				return ok(a);
			}
			case "class/findimgbyclassid": {
				JSONArray a = new JSONArray();
				JSONObject c = find("class", r.p("classid"));
				if (c != null && c.getString("imgUrl") != null) a.add(new JSONObject(Collections.singletonMap("imgUrl", c.get("imgUrl"))));
				return ok(a);
			}
			case "class/searchClassDetailByTeacher": {
				JSONArray a = new JSONArray();
				for (Object cid : classIds(me(r))) {
					JSONObject c = find("class", cid);
					if (c == null) continue;
					int n = 0;
					for (JSONObject u : rows("user")) if (u.getIntValue("identityType") == 0 && classIds(u).contains(c.get("id"))) n++;
					JSONObject o = new JSONObject(true);
					o.put("classId", c.get("id"));
					o.put("className", className(c));
					o.put("countNumberOfClass", n);
					o.put("imgUrl", c.get("imgUrl"));
					a.add(o);
				}
				return ok(a);
			}
			case "chat/groups": {
				// the chat service's side of the chat stand-in (EMGroupManager.loadAllGroups): a group per class of the user,
				// owned by the class's head teacher, with the class's users as members
				JSONArray a = new JSONArray();
				for (Object cid : classIds(need("user", r.p("user")))) {
					JSONObject c = find("class", cid);
					if (c == null) continue;
					JSONObject o = new JSONObject(true);
					o.put("groupId", cid.toString());
					o.put("groupName", className(c));
					JSONArray members = new JSONArray();
					for (JSONObject u : rows("user")) {
						if (cid.equals(u.get("classid")) && u.getIntValue("identityType") == 3) o.put("owner", u.get("id").toString());
						if (classIds(u).contains(cid)) members.add(pick(u, "id", "trueName", "headImg"));
					}
					o.put("members", members);
					a.add(o);
				}
				return ok(a);
			}
			case "class/member/delete": {
				JSONObject u = need("user", r.p("userid"));
				JSONObject head = me(r);
				classIds(u).remove(head.get("classid"));
				return ok(null);
			}
			case "classHomework/countindex": {
				JSONObject u = me(r);
				int n = 0;
				for (Object cid : classIds(u)) for (String col : new String[]{"classNews", "classHomework", "classAlbum"}) n += unread(u.getIntValue("id"), col, cid);
				JSONObject o = new JSONObject(true);
				o.put("myclass", "myclass");
				o.put("count", n);
				return ok(Collections.singletonList(o));
			}
			case "classHomework/countunread":
			case "classHomework/countunreadbyclassid": {
				JSONObject u = me(r);
				Object cid = r.p("classid") != null ? r.p("classid") : (classIds(u).isEmpty() ? null : classIds(u).get(0));
				if (cid == null) return env(0, "从数据库里没有查询到用户的classid,必须重新登录，让用户重新完善信息选择班级信息。", new JSONArray());
				JSONArray a = new JSONArray();
				for (String col : new String[]{"classNews", "classHomework", "classAlbum"}) {
					JSONObject o = new JSONObject(true);
					o.put("unread", col.toLowerCase());
					o.put("count", unread(u.getIntValue("id"), col, cid));
					a.add(o);
				}
				return ok(a);
			}
			case "classHomework/countunreadbyteacher": {
				JSONObject u = me(r);
				JSONArray a = new JSONArray();
				for (Object cid : classIds(u)) {
					int n = 0;
					for (String col : new String[]{"classNews", "classHomework", "classAlbum"}) n += unread(u.getIntValue("id"), col, cid);
					JSONObject o = new JSONObject(true);
					o.put("banjiid", cid);
					o.put("count", n);
					a.add(o);
				}
				return ok(a);
			}
			case "classHomework/myclasshomework": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject o : filter("classHomework", r)) if (o.getIntValue("creator") == r.uid()) l.add(o);
				return ok(renderAll("classHomework", page(l, r), r));
			}
			case "classAlbum/haveViewPhotos":
				for (JSONObject o : rows("classAlbum")) if (String.valueOf(r.p("classid")).equals(o.getString("classId"))) markRead(r.uid(), "classAlbum", o.get("id"));
				return ok(null);
			case "classAlbum/praise":
			case "forum/praise":
				return praise(seg[0], r, false);
			case "dayNews/newest": {
				List<JSONObject> l = rows("dayNews");
				return l.isEmpty() ? ok(null) : ok(render("dayNews", l.get(0), r));
			}
			case "dayNews/week": {
				List<JSONObject> l = filter("dayNews", r);
				return ok(renderAll("dayNews", l.subList(0, Math.min(7, l.size())), r));
			}
			case "news/search":
			case "news/newest": {
				String kw = r.p("title") == null ? "" : r.p("title");
				List<JSONObject> l = new ArrayList<>();
				for (Map.Entry<Integer, String> e : CATEGORY.entrySet()) {
					if (e.getKey() == 3 || e.getKey() == 62) continue;
					for (JSONObject o : rows(e.getValue()))
						if (itemTitle(o).contains(kw)) {
							JSONObject s = new JSONObject(true);
							s.put("id", o.get("id"));
							s.put("title", itemTitle(o));
							s.put("createTime", o.get("createTime"));
							s.put("category", e.getKey());
							l.add(s);
						}
				}
				l.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
				return ok(page(l, r));
			}
			case "news/details": {
				String col = CATEGORY.get(r.i("category", -1));
				if (col == null) throw new Http(404, "unknown category");
				return page(col, need(col, r.p("newsId")), r);
			}
			case "news/delete": {
				String col = DELETE_CATEGORY.get(r.i("category", -1));
				if (col == null || !remove(col, r.p("id"))) return fail("删除失败");
				return msg("删除成功");
			}
			case "statisticsOfDay/click":
			case "statisticsOfDay/userclick": {
				String k = p + ":" + (r.p("type") != null ? r.p("type") : r.p("codeid"));
				clicks.merge(k, 1, Integer::sum);
				return ok(clicks.get(k));
			}
			case "shareNumber/sharenumber": {
				// WebViewActivity reports shares of official, hot and authority news as 1, 2 and 4
				int c = r.i("category", -1);
				String col = c == 1 ? "officialNews" : c == 2 ? "hotNews" : c == 4 ? "news/authority" : CATEGORY.get(c);
				bump(col == null ? null : find(col, r.p("newsid")), "shareCount", 1);
				return ok(null);
			}
			case "officialNews/whetherpraise": {
				String col = CATEGORY.get(r.i("category", -1));
				return msg(col != null && praiseRow(col, r.p("newsid"), r.uid()) != null ? "已点过赞" : "未点赞");
			}
			case "collection/collectionNews": {
				int category = r.i("category", -1);
				String newsId = r.p("newsid");
				String col = CATEGORY.get(category);
				if (col == null || newsId == null) return fail("参数错误");
				JSONObject c = collectRow(r.uid(), category, newsId);
				if (c != null) {
					coll("collection").remove(c);
					return msg("已取消收藏");
				}
				JSONObject item = need(col, newsId);
				c = new JSONObject(true);
				c.put("userId", r.uid());
				c.put("category", category);
				c.put("newsId", newsId);
				c.put("title", itemTitle(item));
				for (String k : new String[]{"imgUrl", "videoLink", "reading", "audioLink"}) if (item.get(k) != null) c.put(k, item.get(k));
				c.put("creatTime", System.currentTimeMillis());
				insert("collection", c);
				return msg("收藏成功");
			}
			case "collection/mycollectionflag":
				return msg(r.p("newsid") != null && collectRow(r.uid(), r.i("category", -1), r.p("newsid")) != null ? "已收藏" : "没有收藏");
			case "collection/mycollection": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject c : rows("collection")) if (c.getIntValue("userId") == r.uid()) l.add(c);
				return ok(page(l, r));
			}
			case "enrollOfficialNews/alreadyenrolled": {
				JSONObject news = need("officialNews", r.p("officialnewsid"));
				for (JSONObject e : rows("enrollOfficialNews"))
					if (e.getIntValue("userId") == r.uid() && news.get("id").toString().equals(e.getString("officialNewsId"))) return fail("您已报名,请勿重复报名");
				JSONObject remarks = new JSONObject(true);
				for (String k : new String[]{"remarksName", "remarksIntroduction", "telephone"}) remarks.put(k, news.get(k));
				return ok(Arrays.asList(signUp(me(r)), remarks));
			}
			case "enrollOfficialNews/save": {
				JSONObject u = r.p("UserId") != null ? need("user", r.p("UserId")) : me(r);
				JSONObject news = need("officialNews", r.p("OfficialNewsId"));
				String phone = r.p("Phone"), zip = r.p("ZipCode");
				if (phone == null || !phone.matches("\\d{11}")) return fail("请输入正确的手机号");
				if (zip != null && !zip.matches("\\d{6}")) return fail("请输入正确的邮编");
				for (JSONObject e : rows("enrollOfficialNews"))
					if (e.get("userId").equals(u.get("id")) && news.get("id").toString().equals(e.getString("officialNewsId"))) return fail("您已报名,请勿重复报名");
				JSONObject e = new JSONObject(true);
				e.put("userId", u.get("id"));
				e.put("officialNewsId", news.get("id").toString());
				e.put("phone", phone);
				e.put("zipCode", zip);
				e.put("address", r.p("Address"));
				e.put("enrollDescription", r.p("EnrollDescription"));
				insert("enrollOfficialNews", e);
				return msg("报名成功");
			}
			case "enrollOfficialNews/search": {
				JSONArray a = new JSONArray();
				for (JSONObject e : page(filter("enrollOfficialNews", r), r)) {
					JSONObject news = find("officialNews", e.get("officialNewsId"));
					JSONObject u = find("user", e.get("userId"));
					JSONObject o = u == null ? new JSONObject(true) : signUp(u);
					o.putAll(e);
					o.put("title", itemTitle(news));
					for (String k : new String[]{"remarksName", "remarksIntroduction", "telephone"}) o.put(k, news == null ? "" : news.get(k));
					a.add(o);
				}
				return ok(a);
			}
			case "enrollOfficialNews/phonecount":
			case "yellowPage/phonecount":
				clicks.merge(p + ":" + r.p("id"), 1, Integer::sum);
				return ok(null);
			case "exercisesKeyPassword/registerorlogin":
				return find("exercisesKeyPassword", keyPwdId(r)) == null ? msg("未设置作业密码") : ok(null);
			case "exercisesKeyPassword/check": {
				JSONObject k = find("exercisesKeyPassword", keyPwdId(r));
				boolean good = k != null && ((r.p("userPwd") != null && r.p("userPwd").equals(k.getString("userPwd")))
						|| (r.p("patternLock") != null && r.p("patternLock").equals(k.getString("patternLock"))));
				return good ? ok(null) : msg("密码错误");
			}
			case "exercisesKeyPassword/save": {
				String pwd = r.p("userPwd"), lock = r.p("patternLock");
				if (pwd == null || pwd.length() < 6 || pwd.length() > 20) return msg("密码长度为6-20位");
				if (lock == null || lock.length() < 4) return msg("手势密码至少连接4个点");
				JSONObject k = find("exercisesKeyPassword", keyPwdId(r));
				if (k == null) {
					k = new JSONObject(true);
					k.put("userId", r.i("userId", r.uid()));
					insert("exercisesKeyPassword", k);
				}
				k.put("userPwd", pwd);
				k.put("patternLock", lock);
				return ok(null);
			}
			case "exercisesKeyPassword/modifyPassword":
			case "exercisesKeyPassword/modifyPasswordByLoginPassword": {
				JSONObject k = find("exercisesKeyPassword", keyPwdId(r));
				if (k == null) return msg("未设置作业密码");
				String old = String.valueOf(r.p("oldpassword"));
				boolean good = p.endsWith("ByLoginPassword") ? old.equals(need("user", k.get("userId")).getString("password"))
						: (r.p("userPwd") != null ? old.equals(k.getString("userPwd")) : old.equals(k.getString("patternLock")));
				if (!good) return msg("原密码错误");
				if (r.p("userPwd") != null) k.put("userPwd", r.p("userPwd"));
				if (r.p("patternLock") != null) k.put("patternLock", r.p("patternLock"));
				return ok(null);
			}
			case "exercisesKey/findtypeandclass": {
				JSONObject o = new JSONObject(true);
				JSONArray grade = new JSONArray(), type = new JSONArray();
				for (JSONObject t : rows("exercisesKeyType")) (t.getIntValue("type") == 7 ? grade : type).add(t);
				o.put("grade", grade);
				o.put("type", type);
				return ok(Collections.singletonList(o));
			}
			case "exercisesKeySection/findexerciseskeychapterandsection": {
				Map<String, JSONArray> chapters = new LinkedHashMap<>();
				for (JSONObject s : rows("exercisesKeySection"))
					if (String.valueOf(s.get("exercisesKeyId")).equals(r.p("ExercisesKeyId"))) chapters.computeIfAbsent(s.getString("chaptertitle"), x -> new JSONArray()).add(s);
				JSONArray a = new JSONArray();
				chapters.forEach((t, s) -> {
					JSONObject o = new JSONObject(true);
					o.put("chaptertitle", t);
					o.put("sectionlist", s);
					a.add(o);
				});
				return ok(a);
			}
			case "teacher/iosfindById":
				return ok(Collections.singletonList(need("teacher", r.p("id"))));
			case "yellowPage/screening": {
				JSONObject o = new JSONObject(true);
				JSONArray areas = new JSONArray();
				Object city = r.user != null ? r.user.get("cityId") : null;
				for (JSONObject l : rows("location"))
					if (city == null ? String.valueOf(l.get("id")).length() == 6 : city.toString().equals(l.getString("parentid"))) areas.add(named("location", l.get("id")));
				o.put("areaId", areas);
				for (String kind : new String[]{"education", "subjectType"}) {
					JSONArray a = new JSONArray();
					for (JSONObject s : rows("yellowPageScreen")) if (kind.equals(s.getString("kind"))) a.add(pick(s, "id", "name"));
					o.put(kind, a);
				}
				return ok(Collections.singletonList(o));
			}
			case "yellowPage/getsubject": {
				JSONArray a = new JSONArray();
				for (JSONObject s : rows("yellowPageScreen"))
					if ("subject".equals(s.getString("kind")) && String.valueOf(r.p("SubjectType")).equals(s.getString("subjectType"))) a.add(pick(s, "id", "name"));
				return ok(a);
			}
			case "donors/searchDate": {
				String t = String.valueOf(r.p("donorsTime"));
				String month = t.matches("\\d{4}-\\d{1,2}.*") ? String.format("%s-%02d", t.substring(0, 4), Integer.parseInt(t.split("-")[1])) : t;
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject d : filter("donors", r, "donorstime")) if (String.valueOf(d.get("donorsTime")).startsWith(month)) l.add(d);
				return ok(page(l, r));
			}
			case "panicBuying/getPanicBuyingId": {
				JSONArray a = new JSONArray();
				for (JSONObject o : rows("panicBuying")) a.add(Collections.singletonMap("id", o.getString("id")));
				return ok(a);
			}
			case "panicBuyingOrder/gift": {
				StringBuilder b = new StringBuilder("<ul>");
				for (JSONObject c : rows("collection")) if (c.getIntValue("userId") == r.uid() && c.getIntValue("category") == 15) b.append("<li>").append(esc(c.getString("title"))).append("</li>");
				return html("我的礼包", b.append("</ul>").toString());
			}
			case "feedback/save": {
				String content = r.p("content");
				if (content == null || content.trim().isEmpty()) return fail("请输入意见反馈");
				if (content.length() > 200) return fail("意见反馈不能超过200字");
				JSONObject f = new JSONObject(true);
				f.put("userId", r.uid());
				f.put("content", content);
				insert("feedback", f);
				return msg("反馈成功");
			}
			case "app/version":
			case "app/isupdate": {
				JSONObject app = rows("app").get(0);
				String v = r.p("version");
				if (v != null && versionCmp(app.getString("version"), v) <= 0) return msg("已是最新版");
				return ok(app);
			}
			case "about/index":
				return html("关于我们", "<p>校园通:连接学校、老师与家长的教育服务平台。</p>");
			case "trainRecommend/map":
				return html("地图", "<p>坐标:" + esc(r.p("coordinate")) + "</p>");
			case "publicWelfare/contact":
				return html("联系我们", "<p>公益热线:010-88880000</p>");
			case "publicWelfare/introduction":
				return html("捐助流程", "<p>选择项目,填写信息,完成捐助。</p>");
			case "introduce":
				return html("功能介绍", "<p>新闻、班级、作业、论坛与黄页。</p>");
			case "share/index":
				return html("分享", "<p>" + esc(r.p("title")) + "</p>");
		}
		if (seg.length == 2 && seg[0].equals("upload") && uploads.containsKey(seg[1])) return new Raw("application/octet-stream", uploads.get(seg[1]));
		if (seg.length == 2 && seg[0].equals("download")) return new Raw("application/vnd.android.package-archive", "stub apk".getBytes(StandardCharsets.UTF_8));
		if (seg.length == 2 && seg[0].equals("img")) return new Raw("image/png", PNG);
		if (p.startsWith("user/find/")) return ok(renderUser(need("user", seg[2])));

		// generic routes: <col>/search, <col>/details/<id>, <col>/save, <col>/delete/<id>, <col>/...praise, <col>/...count,
		// <kind>Discuss/findBy..., <kind>Discuss/save
		int last = seg.length - 1;
		String col = seg.length > 2 && seg[0].equals("news") ? "news/" + seg[1] : seg[0];
		String action = seg.length > 2 && seg[0].equals("news") ? seg[2] : seg.length > 1 ? seg[1] : "";
		if (seg.length >= 2 && seg[last].matches("\\d+") && (seg[last - 1].startsWith("detail") || seg[last - 1].equals("yellowpagedetails")))
			return page(col, need(col, seg[last]), r);
		if (seg.length >= 2 && seg[last].matches("\\d+") && (seg[last - 1].equals("delete") || seg[last - 1].equals("fakedelete"))) {
			if (col.endsWith("Discuss")) {
				JSONObject d = find("discuss", seg[last]);
				if (d == null) return fail("评论不存在");
				coll("discuss").removeIf(o -> o == d || String.valueOf(d.get("id")).equals(((JSONObject) o).getString("parentId")));
				return msg("删除评论成功");
			}
			return remove(col, seg[last]) ? msg("删除成功") : fail("删除失败");
		}
		if (db.containsKey(col) && action.startsWith("detail") && seg.length == (col.contains("/") ? 3 : 2)) {
			StringBuilder b = new StringBuilder("<ul>");
			for (JSONObject o : rows(col)) b.append("<li><a href=\"").append(o.get("id")).append("\">").append(esc(itemTitle(o))).append("</a></li>");
			return html(col, b.append("</ul>").toString());
		}
		if (col.endsWith("Discuss") && seg.length == 2) return discuss(col.substring(0, col.length() - "Discuss".length()), action, r);
		if (!db.containsKey(col) || seg.length < 2) throw new Http(404, "unknown path " + p);
		if (action.equals("search") || action.equals("searchFlag")) {
			List<JSONObject> l = filter(col, r);
			return ok(renderAll(col, page(l, r), r));
		}
		if (action.equals("save")) {
			JSONObject row = new JSONObject(true);
			for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
				String k = e.getKey();
				if (RESERVED.contains(k.toLowerCase()) || e.getValue().isEmpty()) continue;
				k = Character.toLowerCase(k.charAt(0)) + k.substring(1);
				if (k.equals("imgUrl") && col.equals("classAlbum")) {
					JSONArray g = new JSONArray();
					for (String u : e.getValue()) g.add(Collections.singletonMap("imgUrl", u));
					row.put("albumGroup", g);
				}
				row.put(k, e.getValue().get(0));
			}
			if (!row.containsKey("title") && !row.containsKey("introduction") && !row.containsKey("content")) return fail("内容不能为空");
			if (r.uid() != 0) {
				row.put("creator", r.uid());
				row.putIfAbsent("userId", r.uid());
			}
			if (col.equals("classAlbum")) row.putIfAbsent("albumGroup", new JSONArray());
			if (col.equals("classHomework")) row.putIfAbsent("releaseTime", System.currentTimeMillis());
			if (col.equals("bookRecommend") && r.user != null) row.putIfAbsent("cityId", r.user.get("cityId"));
			row.putIfAbsent("praiseCount", 0);
			row.putIfAbsent("shareCount", 0);
			row.putIfAbsent("browse", 0);
			return env(0, "发布成功", render(col, insert(col, row), r));
		}
		if (action.endsWith("praise")) return praise(col, r, true);
		if (action.endsWith("count")) return count(col, r);
		throw new Http(404, "unknown path " + p);
	}

	static String keyPwdId(Req r) {
		int uid = r.i("userId", r.uid());
		for (JSONObject k : rows("exercisesKeyPassword")) if (k.getIntValue("userId") == uid) return k.getString("id");
		return null;
	}

	static JSONObject pick(JSONObject o, String... keys) {
		JSONObject n = new JSONObject(true);
		for (String k : keys) n.put(k, o.get(k));
		return n;
	}

	/** a 120x120 solid grey PNG served for every seeded image url */
	static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAHgAAAB4CAAAAAAcD2kOAAAATUlEQVR42u3NAQkAAAwDoPVPtWiLcThawPRIxGKxWCwWi8VisVgsFovFYrFYLBaLxWKxWCwWi8VisVgsFovFYrFYLBaLxWKxWCwWf4sHlvkyd45w5ckAAAAASUVORK5CYII=");
}
