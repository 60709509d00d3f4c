/*
 * Answers the app's HTTP calls from in-memory maps filled from a seed JSON file. Paths ending in
 * .action get a JSON reply from action, paths ending in .jsp get a small HTML page, and any other
 * path gets a stored PNG, or 404 when none is stored. Each request is parsed and answered while
 * holding the server's lock, and the public query methods take the same lock, so tests can read
 * users, orders and codes while the app is calling. New notices, addresses, owners, orders and
 * icon names all take their ids from one counter that starts at 1000. A failed check becomes a
 * reply with code 1, an unknown action code 404, and any other runtime error code 2.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the gas utility's server, which can't be had here. It keeps its data in memory,
 * seeded from stubs/server/seed.json, and computes every answer from that data and from what the
 * app sends. Every reply is {"result":{"code","info"},"object":{..},"array":[..]}; a refusal has
 * a non-zero code and an info text. Start it with {@link #start(int)} (0 picks a free port) or
 * from the command line: {@code UtilityServer [port]}.
 */
public class UtilityServer {

	private static final String DATE = "yyyy-MM-dd HH:mm:ss";
	private static final int MARK_NEW = 10;

	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	private final Map<Integer, JsonObject> owners = new HashMap<>();
	private final Map<Integer, JsonObject> addresses = new HashMap<>();
	private final Map<Integer, JsonObject> meters = new HashMap<>();
	private final Map<Integer, JsonObject> items = new HashMap<>();
	private final Map<Integer, JsonObject> notices = new LinkedHashMap<>();
	private final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
	private final Map<String, byte[]> pictures = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final JsonObject pages;
	/** What the app sent that is only stored: feedback and repair calls. */
	public final List<JsonObject> opinions = new ArrayList<>();
	public final List<JsonObject> repairs = new ArrayList<>();

	private final Random random = new Random();
	private int nextId = 1000;
	private HttpServer http;

	public UtilityServer() throws IOException {
		Path seed = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"));
		JsonObject data;
		try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		for (JsonElement e : data.getAsJsonArray("addresses")) {
			addresses.put(id(e), e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("meters")) {
			JsonObject meter = e.getAsJsonObject();
			for (JsonElement r : meter.getAsJsonArray("records")) {
				JsonObject record = r.getAsJsonObject();
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, -record.remove("monthsAgo").getAsInt());
				c.set(Calendar.DAY_OF_MONTH, record.remove("day").getAsInt());
				c.set(Calendar.HOUR_OF_DAY, 9);
				record.addProperty("date", format(c.getTime()));
			}
			meters.put(id(e), meter);
		}
		for (JsonElement e : data.getAsJsonArray("owners")) {
			owners.put(id(e), e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("users")) {
			users.put(e.getAsJsonObject().get("username").getAsString(), e.getAsJsonObject());
			pictures.put("User/" + e.getAsJsonObject().get("username").getAsString() + "/Icon/"
					+ e.getAsJsonObject().get("icon").getAsString(), png(0x90A4AE));
		}
		for (JsonElement e : data.getAsJsonArray("items")) {
			items.put(id(e), e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("notices")) {
			JsonObject notice = e.getAsJsonObject();
			int id = nextId++;
			notice.addProperty("id", id);
			notice.addProperty("releaseDate", format(daysAgo(notice.remove("daysAgo").getAsInt())));
			pictures.put("Notice/" + notice.get("publisher").getAsString() + "/" + notice.get("icon").getAsString(),
					png(Integer.parseInt(notice.remove("color").getAsString(), 16)));
			notices.put(id, notice);
		}
		for (JsonElement e : data.getAsJsonArray("orders")) {
			JsonObject seeded = e.getAsJsonObject();
			Map<String, String> form = new HashMap<>();
			form.put("user.username", seeded.get("username").getAsString());
			form.put("item.id", seeded.get("item").getAsString());
			form.put("name", seeded.get("name").getAsString());
			form.put("phone", seeded.get("phone").getAsString());
			form.put("price", seeded.get("price").getAsString());
			form.put("number", seeded.get("number").getAsString());
			form.put("owner.id", seeded.get("owner").getAsString());
			form.put("address", addressOf(owners.get(seeded.get("owner").getAsInt())).toString());
			JsonObject order = newOrder(form);
			order.addProperty("mark", seeded.get("mark").getAsInt());
			order.addProperty("date", format(daysAgo(seeded.get("daysAgo").getAsInt())));
		}
		pages = data.getAsJsonObject("pages");
	}

	public static void main(String[] args) throws IOException {
		UtilityServer server = new UtilityServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("utility server stand-in on http://127.0.0.1:" + server.port() + "/");
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Publishes a notice now, as the utility's back office would; returns its id. */
	public synchronized int addNotice(int plate, String title) {
		JsonObject notice = new JsonObject();
		int id = nextId++;
		notice.addProperty("id", id);
		notice.addProperty("plate", plate);
		notice.addProperty("publisher", "admin");
		notice.addProperty("title", title);
		notice.addProperty("icon", "n" + id + ".png");
		notice.addProperty("releaseDate", format(new Date()));
		notice.addProperty("text", title);
		pictures.put("Notice/admin/n" + id + ".png", png(0x2A9BE0));
		notices.put(id, notice);
		return id;
	}

	/** The address of a path on this server. */
	public String url(String path) {
		return "http://127.0.0.1:" + port() + "/" + path;
	}

	public void stop() {
		http.stop(0);
	}

	/** The user's stored data, as the server keeps it. */
	public synchronized JsonObject user(String username) {
		return users.get(username);
	}

	public synchronized JsonObject order(int id) {
		return orders.get(id);
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body = readAll(exchange.getRequestBody());
		byte[] reply;
		String type;
		synchronized (this) {
			if (path.endsWith(".action")) {
				Map<String, String> form = new HashMap<>();
				Map<String, byte[]> files = new HashMap<>();
				String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				if (contentType != null && contentType.startsWith("multipart/form-data")) {
					parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), form, files);
				} else {
					parseForm(new String(body, StandardCharsets.UTF_8), form);
				}
				reply = action(path, form, files).toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=UTF-8";
			} else if (path.endsWith(".jsp")) {
				reply = page(path, exchange.getRequestURI().getQuery());
				type = "text/html; charset=UTF-8";
			} else {
				reply = pictures.get(path);
				type = "image/png";
			}
		}
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private JsonObject action(String path, Map<String, String> f, Map<String, byte[]> files) {
		JsonObject object = new JsonObject();
		JsonArray array = new JsonArray();
		try {
			switch (path) {
			case "users/register.action":
				check(!users.containsKey(f.get("phone")), "该手机号已注册");
				newCode(f.get("phone"));
				break;
			case "users/insert.action": {
				String username = f.get("username");
				check(username != null && !users.containsKey(username), "该手机号已注册");
				useCode(username, f.get("verify"));
				JsonObject user = new JsonObject();
				user.addProperty("username", username);
				user.addProperty("password", f.get("password"));
				user.addProperty("nickname", username);
				user.addProperty("realname", "");
				user.addProperty("phone", username);
				user.addProperty("icon", "");
				users.put(username, user);
				break;
			}
			case "users/login.action": {
				JsonObject user = users.get(f.get("username"));
				check(user != null, "账号不存在");
				check(user.get("password").getAsString().equals(f.get("password")), "密码错误");
				object = userView(user);
				break;
			}
			case "users/verify.action":
				check(users.containsKey(f.get("username")), "账号不存在");
				newCode(f.get("phone"));
				break;
			case "users/update.action": {
				JsonObject user = knownUser(f.get("username"));
				if (f.containsKey("password")) {
					useCode(user.get("phone").getAsString(), f.get("verify"));
				}
				for (String key : new String[] { "password", "realname", "nickname" }) {
					if (f.containsKey(key)) {
						user.addProperty(key, f.get(key));
					}
				}
				break;
			}
			case "users/query.action":
				array.add(userView(knownUser(f.get("username"))));
				break;
			case "users/upload.action": {
				JsonObject user = knownUser(f.get("username"));
				check(!files.isEmpty(), "没有上传的图片");
				String icon = "icon" + (nextId++) + ".jpg";
				pictures.put("User/" + f.get("username") + "/Icon/" + icon, files.values().iterator().next());
				user.addProperty("icon", icon);
				object.addProperty("icon", icon);
				break;
			}
			case "notice/query.action":
				array = noticeQuery(f);
				break;
			case "mobile/verify.action":
				object.addProperty("version", "1.0");
				break;
			case "mobile/opinion.action": {
				String content = f.get("content");
				check(content != null && !content.trim().isEmpty(), "反馈内容不能为空");
				JsonObject opinion = new JsonObject();
				opinion.addProperty("content", content);
				opinions.add(opinion);
				break;
			}
			case "account/query.action":
				for (JsonObject record : records(f, true)) {
					array.add(record);
				}
				break;
			case "account/consume.action": {
				double consumed = 0;
				for (JsonObject record : records(f, false)) {
					if (record.get("number").getAsDouble() < 0) {
						consumed += record.get("number").getAsDouble();
					}
				}
				object.addProperty("number", consumed);
				break;
			}
			case "owner/update.action": {
				JsonObject owner = known(owners, f.get("id"), "业主不存在");
				known(addresses, f.get("address.id"), "地址不存在");
				owner.addProperty("name", f.get("name"));
				owner.addProperty("phone", f.get("phone"));
				owner.addProperty("address", Integer.parseInt(f.get("address.id")));
				break;
			}
			case "address/insert.action": {
				JsonObject user = knownUser(f.get("username"));
				JsonObject address = new JsonObject();
				address.addProperty("id", nextId++);
				putAddress(address, f, "province", "city", "district", "town", "street", "community", "number", "remark");
				addresses.put(address.get("id").getAsInt(), address);
				JsonObject owner = new JsonObject();
				owner.addProperty("id", nextId++);
				owner.addProperty("name", user.get("realname").getAsString());
				owner.addProperty("phone", user.get("phone").getAsString());
				owner.addProperty("address", address.get("id").getAsInt());
				owners.put(owner.get("id").getAsInt(), owner);
				user.addProperty("owner", owner.get("id").getAsInt());
				object = ownerView(owner);
				break;
			}
			case "address/update.action":
				putAddress(known(addresses, f.get("id"), "地址不存在"), f, "town", "street", "community", "number", "remark");
				break;
			case "form/insert.action":
				object = orderView(newOrder(f));
				break;
			case "form/query.action":
				array = orderQuery(f);
				break;
			case "form/delete.action":
				known(orders, f.get("ids"), "订单不存在");
				orders.remove(Integer.parseInt(f.get("ids")));
				break;
			case "repair/insert.action": {
				knownUser(f.get("user.username"));
				check(f.get("info") != null && !f.get("info").trim().isEmpty(), "备注内容不能为空");
				JsonObject repair = new JsonObject();
				for (Map.Entry<String, String> entry : f.entrySet()) {
					repair.addProperty(entry.getKey(), entry.getValue());
				}
				repairs.add(repair);
				break;
			}
			default:
				throw new Refusal(404, "没有这个接口：" + path);
			}
		} catch (Refusal refusal) {
			return reply(refusal.code, refusal.getMessage(), new JsonObject(), new JsonArray());
		} catch (RuntimeException e) {
			return reply(2, "请求参数错误：" + e, new JsonObject(), new JsonArray());
		}
		return reply(0, "成功", object, array);
	}

	private static JsonObject reply(int code, String info, JsonObject object, JsonArray array) {
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.addProperty("info", info);
		JsonObject reply = new JsonObject();
		reply.add("result", result);
		reply.add("object", object);
		reply.add("array", array);
		return reply;
	}

	// ------------------------------------------------------------------ the rules

	/** Makes the phone's code; the real server texts it to the phone, never to the app. */
	private void newCode(String phone) {
		check(phone != null && !phone.isEmpty(), "手机号不能为空");
		codes.put(phone, String.format("%06d", random.nextInt(1000000)));
	}

	/** Checks the code the user typed against the phone's last one, which serves once. */
	private void useCode(String phone, String verify) {
		check(verify != null && verify.equals(codes.get(phone)), "验证码输入错误");
		codes.remove(phone);
	}

	/** The phone's last code, as the text message brings it to the phone's owner. */
	public synchronized String code(String phone) {
		return codes.get(phone);
	}

	private JsonArray noticeQuery(Map<String, String> f) {
		int plate = Integer.parseInt(f.get("plate"));
		int max = Integer.parseInt(f.get("max"));
		int paging = f.containsKey("paging") ? Integer.parseInt(f.get("paging")) : 0;
		int id = f.containsKey("id") ? Integer.parseInt(f.get("id")) : 0;
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject notice : notices.values()) {
			int nid = notice.get("id").getAsInt();
			if (notice.get("plate").getAsInt() == plate
					&& (paging == 0 || (paging == 1 ? nid > id : nid < id))) {
				found.add(notice);
			}
		}
		// Newest first, but a "newer than id" query (paging 1) oldest first: the app puts each row
		// it gets at the top of its list.
		found.sort((a, b) -> paging == 1 ? id(a) - id(b) : id(b) - id(a));
		JsonArray array = new JsonArray();
		for (JsonObject notice : found.subList(0, Math.min(max, found.size()))) {
			JsonObject view = new JsonObject();
			for (String key : new String[] { "id", "title", "icon", "releaseDate" }) {
				view.add(key, notice.get(key));
			}
			JsonObject publisher = new JsonObject();
			publisher.add("username", notice.get("publisher"));
			view.add("user", publisher);
			array.add(view);
		}
		return array;
	}

	/** The meter's records of a month (byMonth) or of a year. */
	private List<JsonObject> records(Map<String, String> f, boolean byMonth) {
		JsonObject owner = known(owners, f.get("owner.id"), "业主不存在");
		check(owner.has("meter") && owner.get("meter").getAsString().equals(f.get("meter.id")), "燃气表不存在");
		int year = Integer.parseInt(f.get("limitDate.startYear"));
		int month = byMonth ? Integer.parseInt(f.get("limitDate.startMonth")) : 0;
		List<JsonObject> found = new ArrayList<>();
		Calendar c = Calendar.getInstance();
		for (JsonElement e : meters.get(owner.get("meter").getAsInt()).getAsJsonArray("records")) {
			c.setTime(parse(e.getAsJsonObject().get("date").getAsString()));
			if (c.get(Calendar.YEAR) == year && (!byMonth || c.get(Calendar.MONTH) + 1 == month)) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	private JsonObject newOrder(Map<String, String> f) {
		JsonObject user = knownUser(f.get("user.username"));
		JsonObject item = known(items, f.get("item.id"), "商品不存在");
		check(f.get("price") != null && Double.parseDouble(f.get("price")) > 0, "金额错误");
		JsonObject order = new JsonObject();
		order.addProperty("id", nextId++);
		order.addProperty("mark", MARK_NEW);
		order.addProperty("date", format(new Date()));
		order.addProperty("price", Double.parseDouble(f.get("price")));
		order.addProperty("number", Double.parseDouble(f.get("number")));
		order.add("item", item);
		order.addProperty("username", user.get("username").getAsString());
		order.addProperty("address", f.get("address"));
		JsonObject consignee = new JsonObject();
		consignee.addProperty("name", f.get("name"));
		consignee.addProperty("phone", f.get("phone"));
		order.addProperty("consignee", consignee.toString());
		JsonObject custom = new JsonObject();
		custom.addProperty("owner", f.get("owner.id"));
		custom.addProperty("remark", f.get("remark"));
		custom.addProperty("meter", f.get("owner.meter.id"));
		order.addProperty("custom", custom.toString());
		orders.put(order.get("id").getAsInt(), order);
		return order;
	}

	private JsonArray orderQuery(Map<String, String> f) {
		String mark = f.get("mark");
		Predicate<Integer> marked = "600".equals(mark) ? m -> m == 20 || m == 30 : m -> m == Integer.parseInt(mark);
		String username = f.get("user.username");
		int paging = f.containsKey("paging") ? Integer.parseInt(f.get("paging")) : 0;
		int id = f.containsKey("id") ? Integer.parseInt(f.get("id")) : 0;
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject order : orders.values()) {
			int oid = order.get("id").getAsInt();
			// Without user.username the query is not limited to one user's orders.
			if ((username == null || order.get("username").getAsString().equals(username)) && marked.test(order.get("mark").getAsInt())
					&& (paging == 0 || (paging == 1 ? oid > id : oid < id))) {
				found.add(order);
			}
		}
		found.sort((a, b) -> paging == 1 ? id(a) - id(b) : id(b) - id(a));
		JsonArray array = new JsonArray();
		for (JsonObject order : found.subList(0, Math.min(Integer.parseInt(f.get("max")), found.size()))) {
			array.add(orderView(order));
		}
		return array;
	}

	private static JsonObject orderView(JsonObject order) {
		JsonObject view = order.deepCopy();
		view.remove("username");
		return view;
	}

	private JsonObject userView(JsonObject user) {
		JsonObject view = new JsonObject();
		for (String key : new String[] { "username", "icon", "nickname", "realname", "phone" }) {
			view.add(key, user.get(key));
		}
		if (user.has("owner")) {
			view.add("owner", ownerView(owners.get(user.get("owner").getAsInt())));
		}
		return view;
	}

	private JsonObject ownerView(JsonObject owner) {
		JsonObject view = new JsonObject();
		for (String key : new String[] { "id", "name", "phone" }) {
			view.add(key, owner.get(key));
		}
		view.add("address", addressOf(owner));
		if (owner.has("meter")) {
			JsonObject meter = meters.get(owner.get("meter").getAsInt());
			JsonObject meterView = new JsonObject();
			meterView.add("id", meter.get("id"));
			meterView.add("number", meter.get("number"));
			view.add("meter", meterView);
		}
		return view;
	}

	private JsonObject addressOf(JsonObject owner) {
		return addresses.get(owner.get("address").getAsInt());
	}

	private static void putAddress(JsonObject address, Map<String, String> f, String... keys) {
		for (String key : keys) {
			address.addProperty(key, f.get(key) == null ? "" : f.get(key));
		}
	}

	private byte[] page(String path, String query) {
		String title, text;
		if (path.equals("backstage/jsp/news/news_xiangqing_phone.jsp")) {
			JsonObject notice = query == null ? null : notices.get(Integer.parseInt(query.substring(query.indexOf('=') + 1)));
			if (notice == null) {
				return null;
			}
			title = notice.get("title").getAsString();
			text = notice.get("releaseDate").getAsString() + "<br/>" + notice.get("text").getAsString();
		} else {
			String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
			if (!pages.has(name)) {
				return null;
			}
			text = pages.get(name).getAsString();
			title = text.substring(0, text.indexOf('：'));
		}
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private JsonObject knownUser(String username) {
		JsonObject user = username == null ? null : users.get(username);
		check(user != null, "账号不存在");
		return user;
	}

	private static JsonObject known(Map<Integer, JsonObject> map, String id, String refusal) {
		JsonObject found = id == null ? null : map.get(Integer.parseInt(id));
		check(found != null, refusal);
		return found;
	}

	private static void check(boolean condition, String refusal) {
		if (!condition) {
			throw new Refusal(1, refusal);
		}
	}

	private static class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String info) {
			super(info);
			this.code = code;
		}
	}

	private static int id(JsonElement e) {
		return e.getAsJsonObject().get("id").getAsInt();
	}

	private static Date daysAgo(int days) {
		return new Date(System.currentTimeMillis() - days * 86400000L);
	}

	private static String format(Date date) {
		return new SimpleDateFormat(DATE).format(date);
	}

	private static Date parse(String date) {
		try {
			return new SimpleDateFormat(DATE).parse(date);
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ request bodies

	private static void parseForm(String body, Map<String, String> form) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Fields and files of a multipart body; whatever stands before the first boundary is skipped. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			int nameAt = headers.indexOf("name=\"") + 6;
			String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
			int dataStart = headerEnd + 4;
			int dataEnd = Math.max(dataStart, next - 2);
			byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
			if (headers.contains("filename=\"")) {
				files.put(name, data);
			} else {
				form.put(name, new String(data, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** A 16 x 16 picture of one solid colour. */
	private static byte[] png(int rgb) {
		int size = 16;
		byte[] raw = new byte[size * (size * 3 + 1)];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int at = y * (size * 3 + 1) + 1 + x * 3;
				raw[at] = (byte) (rgb >> 16);
				raw[at + 1] = (byte) (rgb >> 8);
				raw[at + 2] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] compressed = new byte[raw.length + 64];
		int length = deflater.deflate(compressed);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", java.util.Arrays.copyOf(compressed, length));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		writeInt(out, data.length);
		out.write(name, 0, 4);
		out.write(data, 0, data.length);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}
}
