/*
 * Stand-in for the shop server (shop.example) and the article server (articles.example) behind
 * Constant's URLs. One small program on this machine, state in memory; pictures are small solid PNGs.
 * The shop's app calls come over HTTPS on port 443 (certificate for shop.example in stubs/shop.p12,
 * which the JVM trusts through -Djavax.net.ssl.trustStore); articles and pictures over HTTP on 80.
 * stubs/hosts points both names at 127.0.0.1 (-Djdk.net.hosts.file).
 * Runs alone: java stubs/server/stub/ShopServer.java
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {
	static final String SHOP = "http://shop.example", ARTICLES = "http://articles.example";
	/** Port 80 (articles, pictures) and port 443 (the shop's app calls). */
	public final HttpServer http;
	public final HttpsServer https;
	final Map<String, String> passwords = new HashMap<>(Map.of("test", "123456"));
	final Map<String, String> keys = new HashMap<>();
	final Map<String, List<Map<String, Object>>> addresses = new HashMap<>();
	public final List<String> feedback = new ArrayList<>();
	public final Map<String, byte[]> avatars = new HashMap<>();
	int nextAddressId = 1;
	/** Requests answered other than pictures. */
	public volatile int requests;

	/** Categories: gc_id, name, children as "id:name". */
	static final String[][] CATES = {
			{ "1", "机床", "11:钻床", "12:车床" }, { "2", "工具", "21:台钳", "22:扳手" },
			{ "3", "泵阀", "31:液压泵", "32:球阀" }, { "4", "电机", "41:异步电机", "42:伺服电机" },
			{ "5", "轴承", "51:球轴承", "52:滚子轴承" }, { "6", "仪器", "61:量具", "62:仪表" } };
	/** Goods: goods_id, name, price, gc_id, spec value ids (power|colour) or "". */
	static final String[][] GOODS = {
			{ "1", "台式钻床 550W 灰色", "1200.00", "11", "101|201" }, { "2", "台式钻床 550W 蓝色", "1250.00", "11", "101|202" },
			{ "3", "台式钻床 750W 灰色", "1500.00", "11", "102|201" }, { "4", "台式钻床 750W 蓝色", "1550.00", "11", "102|202" },
			{ "5", "手动液压泵", "320.00", "31", "" }, { "6", "三相异步电机", "860.00", "41", "" },
			{ "7", "深沟球轴承", "25.50", "51", "" }, { "8", "数显卡尺", "98.00", "61", "" },
			{ "9", "重型台虎钳", "450.00", "21", "" }, { "10", "不锈钢球阀", "66.00", "32", "" } };
	static final Object SPEC_VALUES = List.of(List.of(List.of("101", "550W"), List.of("102", "750W")),
			List.of(List.of("201", "灰色"), List.of("202", "蓝色")));
	/** Areas by parent id ("" = top level): "id:name". */
	static final Map<String, String[]> AREAS = Map.of("", new String[] { "1:浙江省", "2:江苏省" },
			"1", new String[] { "11:杭州市", "12:宁波市" }, "2", new String[] { "21:南京市", "22:苏州市" },
			"11", new String[] { "111:西湖区", "112:滨江区" }, "12", new String[] { "121:海曙区" },
			"21", new String[0], "22", new String[] { "221:姑苏区" });
	/** Article categories: ac_id, name, article count. */
	static final String[][] ARTICLE_CLASSES = { { "1", "行业新闻", "20" }, { "2", "技术文章", "3" }, { "3", "展会信息", "2" } };

	public ShopServer() throws Exception {
		HttpHandler handler = ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
			}
		};
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/shop.p12")) {
			keys.load(in, "shopstub".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "shopstub".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", handler);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", handler);
		http.start();
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	public static void main(String[] args) throws Exception {
		new ShopServer();
		System.out.println("stand-in server on 127.0.0.1:80 and :443 (shop.example, articles.example)");
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		Map<String, byte[]> files = new HashMap<>();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
		} else {
			p.putAll(form(new String(body, StandardCharsets.UTF_8)));
		}
		if (path.startsWith("/img/")) {
			send(ex, 200, png(path), "image/png");
			return;
		}
		if (path.startsWith("/app/") && !(ex instanceof HttpsExchange)) {
			send(ex, 403, new byte[0], "text/plain");// the app's calls carry keys and passwords: HTTPS only
			return;
		}
		requests++;
		Object answer = path.startsWith("/socket/") ? articles(p) : shop(p.get("act") + "&" + p.get("op"), p, files);
		if (answer == null) {
			send(ex, 404, new byte[0], "text/plain");
		} else {
			send(ex, 200, json(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		}
	}

	synchronized Object shop(String call, Map<String, String> p, Map<String, byte[]> files) {
		switch (call) {
		case "index&null":
			return ok(Map.of("adv_list", List.of(Map.of("image", SHOP + "/img/banner1.png"), Map.of("image", SHOP + "/img/banner2.png"),
					Map.of("image", SHOP + "/img/banner3.png")), "goods_list", goods("1", "5", "6", "7", "8", "9"),
					"code_info", List.of(Map.of("goods_list", goods("1", "2", "3")), Map.of("goods_list", goods("8", "9", "10")))));
		case "goods_class&null":
			List<Object> classes = new ArrayList<>();
			for (String[] c : CATES) {
				classes.add(Map.of("gc_id", c[0], "gc_name", c[1], "image", SHOP + "/img/cate" + c[0] + ".png",
						"child", areaLike(Arrays.copyOfRange(c, 2, c.length), "gc_id", "gc_name")));
			}
			return ok(Map.of("class_list", classes));
		case "goods&goods_list":
			List<String> ids = new ArrayList<>();
			for (String[] g : GOODS) {
				String gc = p.get("gc_id"), word = p.get("keyword");
				if (gc != null ? g[3].equals(gc) || g[3].substring(0, 1).equals(gc) : word != null && g[1].contains(word)) {
					ids.add(g[0]);
				}
			}
			return ok(Map.of("goods_list", goods(ids.toArray(new String[0]))));
		case "goods&goods_detail":
			String[] g = goods(p.get("goods_id"));
			if (g == null) {
				return Map.of("status", 0, "datas", Map.of("error", "商品不存在"));
			}
			Map<String, Object> specList = new LinkedHashMap<>();
			for (String[] other : GOODS) {
				if (!g[4].isEmpty() && !other[4].isEmpty()) {
					specList.put(other[4], Map.of("goods_id", other[0], "goods_name", other[1], "goods_price", other[2]));
				}
			}
			boolean spec = !g[4].isEmpty();
			return ok(Map.of("goods_info", Map.of("goods_id", g[0], "goods_name", g[1], "goods_price", g[2], "goods_image", image(g)),
					"spec_name", spec ? List.of("功率", "颜色") : List.of(), "spec_value", spec ? SPEC_VALUES : List.of(),
					"goods_spec", spec ? List.of(g[4].split("\\|")) : List.of(), "spec_list", specList));
		case "index&area_list":
			return ok(Map.of("area_list", areaLike(AREAS.getOrDefault(p.getOrDefault("area_id", ""), new String[0]), "area_id", "area_name")));
		case "login&null":
			String user = p.get("username");
			if (user == null || !p.getOrDefault("password", "").equals(passwords.get(user))) {
				return Map.of("status", 0, "datas", Map.of("error", "用户名或密码错误"));
			}
			String key = UUID.randomUUID().toString().replace("-", "");
			keys.put(key, user);
			return ok(Map.of("key", key, "username", user));
		}
		String user = keys.get(p.get("key"));
		if (!call.startsWith("member_") || user == null) {
			return call.startsWith("member_") ? Map.of("status", 0, "login", "0", "error", "请登录", "datas", Map.of("error", "请登录")) : null;
		}
		List<Map<String, Object>> list = addresses.computeIfAbsent(user, u -> new ArrayList<>());
		switch (call) {
		case "member_address&address_list":
			return ok(Map.of("address_list", list));
		case "member_address&address_add":
		case "member_address&address_edit":
			Map<String, Object> address = call.endsWith("add") ? new LinkedHashMap<>() : address(list, p.get("address_id"));
			if (address == null) {
				return error("地址不存在");
			}
			if (call.endsWith("add")) {
				address.put("address_id", String.valueOf(nextAddressId++));
				address.put("is_default", list.isEmpty() ? "1" : "0");
				list.add(address);
			}
			for (String field : new String[] { "true_name", "city_id", "area_id", "area_info", "address", "tel_phone", "mob_phone" }) {
				address.put(field, p.getOrDefault(field, ""));
			}
			return ok(Map.of("address_id", address.get("address_id")));
		case "member_address&address_del":
			return list.remove(address(list, p.get("address_id"))) ? ok(1) : error("地址不存在");
		case "member_index&feedback":
			feedback.add(p.get("text"));
			return ok(1);
		case "member_index&personal":
			if (!files.containsKey("alter_head")) {
				return error("没有上传图片");
			}
			avatars.put(user, files.get("alter_head"));
			return ok(1);
		case "member_index&passwd":
			if (!passwords.get(user).equals(p.get("orig_password"))) {
				return error("原密码错误");
			}
			if (!String.valueOf(p.get("new_password")).equals(p.get("confirm_password"))) {
				return error("两次输入的密码不一致");
			}
			passwords.put(user, p.get("new_password"));
			return ok(1);
		}
		return null;
	}

	Object articles(Map<String, String> p) {
		if ("class_list".equals(p.get("type"))) {
			List<Object> list = new ArrayList<>();
			for (String[] c : ARTICLE_CLASSES) {
				list.add(Map.of("ac_id", Integer.parseInt(c[0]), "ac_name", c[1]));
			}
			return ok(Map.of("article_class_list", list));
		}
		int count = 0;
		for (String[] c : ARTICLE_CLASSES) {
			count = c[0].equals(p.get("ac_id")) ? Integer.parseInt(c[2]) : count;
		}
		if ("detail".equals(p.get("type"))) {
			int id = Integer.parseInt(p.get("id"));
			return id % 100 <= count ? ok(Map.of("article_content", "<div><h3>资讯" + id + "</h3><p>这是第" + id + "篇资讯的正文。</p>")) : null;
		}
		int limit = Integer.parseInt(p.getOrDefault("limit", "10")), page = Integer.parseInt(p.getOrDefault("curpage", "1"));
		List<Object> list = new ArrayList<>();
		for (int i = (page - 1) * limit + 1; i <= Math.min(count, page * limit); i++) {
			int id = Integer.parseInt(p.get("ac_id")) * 100 + i;
			String intro = i % 2 == 0 ? "简短介绍" + id : "这是一段比较长的资讯介绍，用来说明列表只显示前面的四十九个字，后面的文字会被省略号代替，欢迎阅读，编号" + id;
			list.add(Map.of("article_id", String.valueOf(id), "article_title", "资讯标题" + id, "introduce", intro,
					"image", i % 3 == 0 ? "" : ARTICLES + "/img/a" + id + ".png," + ARTICLES + "/img/b" + id + ".png",
					"article_time", String.valueOf(1700000000L + id * 3600L)));
		}
		Map<String, Object> answer = ok(Map.of("article_list", list));
		answer.put("page_total", String.valueOf(Math.max(1, (count + limit - 1) / limit)));
		return answer;
	}

	static Map<String, Object> ok(Object datas) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", 1);
		m.put("datas", datas);
		return m;
	}

	static Object error(String message) {
		return Map.of("status", 0, "login", "1", "error", message, "datas", Map.of("error", message));
	}

	static Map<String, Object> address(List<Map<String, Object>> list, String id) {
		for (Map<String, Object> a : list) {
			if (a.get("address_id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	static List<Object> areaLike(String[] items, String idKey, String nameKey) {
		List<Object> list = new ArrayList<>();
		for (String item : items) {
			list.add(Map.of(idKey, item.split(":")[0], nameKey, item.split(":")[1]));
		}
		return list;
	}

	static String[] goods(String id) {
		for (String[] g : GOODS) {
			if (g[0].equals(id)) {
				return g;
			}
		}
		return null;
	}

	static List<Object> goods(String... ids) {
		List<Object> list = new ArrayList<>();
		for (String id : ids) {
			String[] g = goods(id);
			list.add(Map.of("goods_id", g[0], "goods_name", g[1], "goods_price", g[2], "goods_marketprice", "9999.00",
					"goods_salenum", String.valueOf(10 * Integer.parseInt(id)), "goods_image", image(g), "evaluation_good_star", "5"));
		}
		return list;
	}

	static String image(String[] g) {
		return SHOP + "/img/goods" + g[0] + ".png";
	}

	/** A small solid picture whose colour follows its name. */
	public static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	/** Splits a multipart body into its text fields and its files. */
	static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String name = headers.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
			byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				files.put(name, value);
			} else {
				fields.put(name, new String(value, StandardCharsets.UTF_8));
			}
		}
	}

	static String json(Object o) {
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object item : (List<?>) o) {
				sb.append(sb.length() > 1 ? "," : "").append(json(item));
			}
			return sb.append(']').toString();
		}
		if (o instanceof String) {
			return '"' + ((String) o).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
		}
		return String.valueOf(o);
	}

	public static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
