// Stand-in for the app's servers: its own API (POST /v2/<name>, the same on every host the app names)
// and pictures (/pic/<name>.png) over HTTP on 127.0.0.1:80 and TLS on 127.0.0.1:443 (a login or token
// only over TLS), and Sina Weibo's API (GET /2/...) over TLS on 127.0.0.1:443 (key store: system
// property stub.keystore, password "stubpass"). State is kept in memory, seeded from
// stubs/server/data/seed.json (property stub.data names another data folder; seed times are minutes
// before the load); every reply is computed from the request and that state.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {
	static final String PIC = "http://api.example/pic/";
	static final List<String> NEED_LOGIN = Arrays.asList("LogOut", "updateMyLocation", "setThrow",
			"getMySubscibeTypeList", "setmysubscibe", "addmyfavorite", "deletemyfavorite", "getmyfavoritelist",
			"shareThrow", "getThrowList");

	static class User {
		int id;
		String name, password, city;
		boolean canThrow, located;
		double lon, lat;
		List<Integer> subs = new ArrayList<Integer>();
	}

	static class Article {
		int id, typeid, comments;
		String title, author, source, summary, content;
		List<String> images = new ArrayList<String>();
		long time;
		Status weibo;
	}

	/** A favourite (from == null) or a throw to user. */
	static class Mark {
		int id;
		User user, from;
		Article article;
		long time;
	}

	static class WUser {
		long id, time;
		Map<String, Object> seed;
	}

	static class Status {
		long id, time;
		WUser user;
		Status retweet;
		String text, source, pic;
		int reposts, attitudes;
	}

	static class Comment {
		long id, time;
		Comment reply;
		Status status;
		WUser user;
		String text;
	}

	final File data;
	final long now = System.currentTimeMillis() / 1000 * 1000;
	final SecureRandom random = new SecureRandom();
	int version, nextId;
	String welcome, home;
	List<Integer> defaultSubs = new ArrayList<Integer>();
	List<Map<String, Object>> channels = new ArrayList<Map<String, Object>>();
	Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	Map<String, User> tokens = new HashMap<String, User>();
	Map<Integer, Article> articles = new LinkedHashMap<Integer, Article>();
	List<Mark> favorites = new ArrayList<Mark>(), throwns = new ArrayList<Mark>();
	List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	Map<Long, WUser> wusers = new LinkedHashMap<Long, WUser>();
	Map<Long, Status> statuses = new LinkedHashMap<Long, Status>();
	Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();

	public static synchronized void start() {
		if (System.getProperty("stubserver.started") != null)
			return;
		System.setProperty("stubserver.started", "true");
		try {
			final StubServer s = new StubServer(new File(System.getProperty("stub.data", "stubs/server/data")));
			final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			final HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			String ks = System.getProperty("stub.keystore", "target/stub-keystore.p12");
			KeyStore store = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(ks);
			store.load(in, "stubpass".toCharArray());
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, "stubpass".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			ThreadFactory daemons = new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}
			};
			for (HttpServer server : new HttpServer[] { http, https }) {
				server.createContext("/", s);
				server.setExecutor(Executors.newCachedThreadPool(daemons));
			}
			// the servers' dispatcher threads inherit the daemon flag of the thread that starts them
			Thread starter = daemons.newThread(new Runnable() {
				public void run() {
					http.start();
					https.start();
				}
			});
			starter.start();
			starter.join();
			System.out.println("stubserver: listening on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS)");
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					http.stop(0);
					https.stop(0);
				}
			});
		} catch (BindException e) {
			System.err.println("stubserver: port in use, assuming it is already serving: " + e.getMessage());
		} catch (Exception e) {
			throw new RuntimeException("stubserver: cannot start", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.sleep(Long.MAX_VALUE);
	}

	@SuppressWarnings("unchecked")
	StubServer(File data) throws IOException {
		this.data = data;
		Map<String, Object> seed = (Map<String, Object>) Json.parse(
				new String(Files.readAllBytes(new File(data, "seed.json").toPath()), "UTF-8"));
		version = num(seed.get("version"));
		welcome = (String) seed.get("welcome");
		home = (String) seed.get("home");
		for (Object o : (List<Object>) seed.get("default_subscribe"))
			defaultSubs.add(num(o));
		for (Object o : (List<Object>) seed.get("channels"))
			channels.add((Map<String, Object>) o);
		Collections.sort(channels, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return num(a.get("ordernum")) - num(b.get("ordernum"));
			}
		});
		for (Object o : (List<Object>) seed.get("users")) {
			Map<String, Object> m = (Map<String, Object>) o;
			User u = new User();
			u.id = num(m.get("id"));
			u.name = (String) m.get("username");
			u.password = (String) m.get("password");
			u.canThrow = Boolean.TRUE.equals(m.get("throw"));
			List<Object> loc = (List<Object>) m.get("loc");
			if (loc != null) {
				u.located = true;
				u.lon = ((Number) loc.get(0)).doubleValue();
				u.lat = ((Number) loc.get(1)).doubleValue();
			}
			for (Object id : (List<Object>) m.get("subscribe"))
				u.subs.add(num(id));
			users.put(u.id, u);
		}
		for (Object o : (List<Object>) seed.get("weibo_users")) {
			WUser w = new WUser();
			w.seed = (Map<String, Object>) o;
			w.id = ((Number) w.seed.get("id")).longValue();
			w.time = ago(w.seed);
			wusers.put(w.id, w);
		}
		for (Object o : (List<Object>) seed.get("statuses")) {
			Map<String, Object> m = (Map<String, Object>) o;
			Status s = new Status();
			s.id = ((Number) m.get("id")).longValue();
			s.time = ago(m);
			s.user = wusers.get(((Number) m.get("user")).longValue());
			s.text = (String) m.get("text");
			s.source = (String) m.get("source");
			s.pic = (String) m.get("pic");
			s.reposts = num(m.get("reposts"));
			s.attitudes = num(m.get("attitudes"));
			statuses.put(s.id, s);
		}
		for (Object o : (List<Object>) seed.get("statuses")) {
			Map<String, Object> m = (Map<String, Object>) o;
			if (m.containsKey("retweet"))
				statuses.get(((Number) m.get("id")).longValue()).retweet = statuses.get(((Number) m.get("retweet")).longValue());
		}
		for (Object o : (List<Object>) seed.get("comments")) {
			Map<String, Object> m = (Map<String, Object>) o;
			Comment c = new Comment();
			c.id = ((Number) m.get("id")).longValue();
			c.time = ago(m);
			c.status = statuses.get(((Number) m.get("status")).longValue());
			c.user = wusers.get(((Number) m.get("user")).longValue());
			c.reply = m.containsKey("reply") ? comments.get(((Number) m.get("reply")).longValue()) : null;
			c.text = (String) m.get("text");
			comments.put(c.id, c);
		}
		for (Object o : (List<Object>) seed.get("articles")) {
			Map<String, Object> m = (Map<String, Object>) o;
			Article a = new Article();
			a.id = num(m.get("id"));
			a.typeid = num(m.get("typeid"));
			a.time = ago(m);
			a.comments = num(m.get("comments"));
			if (m.containsKey("weibo")) {
				a.weibo = statuses.get(((Number) m.get("weibo")).longValue());
				a.title = "";
				a.author = a.weibo.user.seed.get("name") + "";
				a.source = "新浪微博";
			} else {
				a.title = (String) m.get("title");
				a.author = (String) m.get("author");
				a.source = (String) m.get("source");
				a.summary = (String) m.get("summary");
				a.content = (String) m.get("content");
				for (Object img : (List<Object>) m.get("images"))
					a.images.add(PIC + img + ".png");
			}
			articles.put(a.id, a);
		}
		for (Object o : (List<Object>) seed.get("favorites"))
			mark(favorites, (Map<String, Object>) o, "user");
		for (Object o : (List<Object>) seed.get("throws"))
			mark(throwns, (Map<String, Object>) o, "to");
	}

	private void mark(List<Mark> list, Map<String, Object> m, String who) {
		Mark k = new Mark();
		k.id = ++nextId;
		k.user = users.get(num(m.get(who)));
		k.from = m.containsKey("frm") ? users.get(num(m.get("frm"))) : null;
		k.article = articles.get(num(m.get("article")));
		k.time = ago(m);
		list.add(k);
	}

	private long ago(Map<String, Object> m) {
		return now - ((Number) m.get("ago")).longValue() * 60000L;
	}

	static int num(Object o) {
		return o == null ? 0 : ((Number) o).intValue();
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
	}

	static String weiboDate(long t) {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(t);
	}

	/** The time sent as "yyyy-MM-dd HH:mm:ss", or -1 when absent or unreadable. */
	static long parseDate(String s) {
		try {
			return s == null ? -1 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.trim()).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static long toLong(String s, long dflt) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/pic/") && path.indexOf('/', 5) < 0 && !path.contains("..")
					&& new File(data, path.substring(1)).isFile()) {
				body = Files.readAllBytes(new File(data, path.substring(1)).toPath());
				type = "image/png";
			} else {
				Map<String, String> p = new HashMap<String, String>();
				params(ex.getRequestURI().getRawQuery(), p);
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				InputStream in = ex.getRequestBody();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					b.write(buf, 0, n);
				params(b.toString("UTF-8"), p);
				Object r;
				if (!(ex instanceof HttpsExchange) && (p.containsKey("code") || p.containsKey("password"))) {
					status = 403;
					r = obj("result", 0, "msg", "a login or token is taken over TLS only");
				} else synchronized (this) {
					r = path.startsWith("/v2/") ? api(path.substring(4), p)
							: path.startsWith("/2/") ? weibo(path.substring(3), p) : null;
				}
				if (r == null) {
					status = 404;
					r = obj("result", 0, "msg", "no such call: " + path);
				} else if (((Map<?, ?>) r).containsKey("error_code"))
					status = 400;
				body = Json.write(r).getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = Json.write(obj("result", 0, "msg", String.valueOf(e))).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Form or query text into p; a name without '=' gets "". */
	static void params(String text, Map<String, String> p) throws IOException {
		if (text == null || text.length() == 0)
			return;
		for (String pair : text.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	// ---- the app's own API ----

	Object api(String n, Map<String, String> p) {
		User u = tokens.get(p.get("code"));
		if (n.equals("getversion"))
			return obj("result", 1, "subscibetype_version", version, "welcome_pic_url", PIC + welcome + ".png",
					"home_pic_url", PIC + home + ".png");
		if (n.equals("getsubscibetype")) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> c : channels) {
				boolean haschild = false;
				for (Map<String, Object> d : channels)
					haschild |= num(d.get("parent")) == num(c.get("id"));
				String icon = PIC + c.get("icon") + ".png";
				list.add(obj("subscibetypeid", c.get("id"), "ordernum", c.get("ordernum"), "title", c.get("title"),
						"listicon", icon, "pic", icon, "parentid", num(c.get("parent")), "haschild", haschild,
						"showtype", 0, "showcontenttype", 0, "is_hidden", 0, "can_subscribe", c.get("can_subscribe"),
						"collect_type", num(c.get("collect_type")), "soure", c.get("source"), "home_title",
						c.get("home_title"), "home_pic", icon));
			}
			return obj("result", 1, "data", list);
		}
		if (n.equals("Login")) {
			User x = byName(p.get("username"));
			if (x == null || !x.password.equals(String.valueOf(p.get("password")).trim()))
				return obj("result", 0, "msg", "用户名或密码错误");
			return signIn(x);
		}
		if (n.equals("Register")) {
			String name = p.get("username") == null ? "" : p.get("username").trim();
			String pass = p.get("password") == null ? "" : p.get("password").trim();
			if (name.length() == 0 || pass.length() == 0)
				return obj("result", 0, "msg", "用户名和密码不能为空");
			if (byName(name) != null)
				return obj("result", 0, "msg", "该用户名已被注册");
			User x = new User();
			for (User o : users.values())
				x.id = Math.max(x.id, o.id + 1);
			x.name = name;
			x.password = pass;
			x.canThrow = true;
			x.subs.addAll(defaultSubs);
			users.put(x.id, x);
			return signIn(x);
		}
		if (n.equals("userfeedback")) {
			String text = p.get("suggestcontent") == null ? "" : p.get("suggestcontent").trim();
			if (text.length() == 0)
				return obj("result", 0, "msg", "反馈内容为空");
			feedback.add(obj("contact", p.get("suggestcontact"), "content", text, "time", date(System.currentTimeMillis())));
			return obj("result", 1, "msg", "");
		}
		if (n.equals("getreadingitemlist")) {
			List<Object> items = new ArrayList<Object>();
			for (Article a : newestFirst(toInt(p.get("typeid"), Integer.MIN_VALUE)))
				items.add(item(a));
			return page(items, p);
		}
		if (n.equals("getreadingitemdetail"))
			return detail(articles.get(toInt(p.get("readingid"), -1)), u);
		if (n.equals("getMySubscibeNewNumsForAndroid"))
			return obj("result", 1, "num", count(u, toInt(p.get("typeid"), Integer.MIN_VALUE), p.get("time")));
		if (n.equals("getmysubscibenewnums")) {
			List<Object> list = new ArrayList<Object>();
			for (int k = 0; p.containsKey("subscib[" + k + "][typeid]"); k++) {
				int typeid = toInt(p.get("subscib[" + k + "][typeid]"), Integer.MIN_VALUE);
				list.add(obj("typeid", typeid, "num", count(u, typeid, p.get("subscib[" + k + "][time]"))));
			}
			return obj("result", 1, "share_num", count(u, 3, p.get("share_time")), "subscibe", list);
		}
		if (!NEED_LOGIN.contains(n))
			return null;
		if (u == null)
			return obj("result", -1, "msg", "请先登录");
		if (n.equals("LogOut")) {
			tokens.remove(p.get("code"));
			return obj("result", 1, "msg", "");
		}
		if (n.equals("updateMyLocation")) {
			try {
				double lon = Double.parseDouble(p.get("locx").trim()), lat = Double.parseDouble(p.get("locy").trim());
				u.lon = lon;
				u.lat = lat;
				u.located = true;
				u.city = p.get("city");
				return obj("result", 1, "msg", "");
			} catch (RuntimeException e) {
				return obj("result", 0, "msg", "位置无效");
			}
		}
		if (n.equals("setThrow")) {
			u.canThrow = "1".equals(p.get("canThrow"));
			return obj("result", 1, "msg", "");
		}
		if (n.equals("getMySubscibeTypeList"))
			return obj("result", 1, "subscibetypeid", new ArrayList<Integer>(u.subs));
		if (n.equals("setmysubscibe")) {
			List<Integer> ids = new ArrayList<Integer>();
			for (String s : String.valueOf(p.get("subscibetypeid")).split(",")) {
				int id = toInt(s, Integer.MIN_VALUE);
				if (channel(id) != null && !ids.contains(id))
					ids.add(id);
			}
			u.subs = ids;
			return obj("result", 1, "msg", "");
		}
		Article a = articles.get(toInt(p.get("readingid"), -1));
		if (n.equals("addmyfavorite")) {
			if (a == null)
				return obj("result", 0, "msg", "文章不存在");
			if (favorite(u, a) == null) {
				Mark k = new Mark();
				k.id = ++nextId;
				k.user = u;
				k.article = a;
				k.time = System.currentTimeMillis();
				favorites.add(k);
			}
			return obj("result", 1, "msg", "");
		}
		if (n.equals("deletemyfavorite"))
			return obj("result", favorites.remove(favorite(u, a)) ? 1 : 0, "msg", "");
		if (n.equals("getmyfavoritelist") || n.equals("getThrowList")) {
			boolean fav = n.equals("getmyfavoritelist");
			List<Mark> marks = new ArrayList<Mark>();
			for (Mark k : fav ? favorites : throwns)
				if (k.user == u)
					marks.add(k);
			sortMarks(marks);
			List<Object> items = new ArrayList<Object>();
			for (Mark k : marks) {
				Map<String, Object> m = item(k.article);
				if (fav)
					m.put("myfavoriteid", k.id);
				else {
					m.put("from_addtime", date(k.time));
					m.put("from_userid", k.from.id);
					m.put("from_username", k.from.name);
				}
				items.add(m);
			}
			return page(items, p);
		}
		if (n.equals("shareThrow")) {
			if (a == null)
				return obj("result", 0, "msg", "文章不存在");
			int got = 0;
			for (User o : users.values())
				if (o != u && u.located && o.located && o.canThrow && km(u, o) <= 5) {
					Mark k = new Mark();
					k.id = ++nextId;
					k.user = o;
					k.from = u;
					k.article = a;
					k.time = System.currentTimeMillis();
					throwns.add(k);
					got++;
				}
			return obj("result", 1, "users", got);
		}
		return null;
	}

	User byName(String name) {
		for (User u : users.values())
			if (name != null && u.name.equalsIgnoreCase(name.trim()))
				return u;
		return null;
	}

	Map<String, Object> signIn(User u) {
		String token = new java.math.BigInteger(80, random).toString(16);
		tokens.put(token, u);
		return obj("result", 1, "msg", "", "data", obj("userid", u.id, "code", token));
	}

	Map<String, Object> channel(int id) {
		for (Map<String, Object> c : channels)
			if (num(c.get("id")) == id)
				return c;
		return null;
	}

	Mark favorite(User u, Article a) {
		for (Mark k : favorites)
			if (k.user == u && k.article == a)
				return k;
		return null;
	}

	static void sortMarks(List<Mark> marks) {
		Collections.sort(marks, new Comparator<Mark>() {
			public int compare(Mark a, Mark b) {
				return Long.compare(b.time, a.time);
			}
		});
	}

	List<Article> newestFirst(int typeid) {
		List<Article> list = new ArrayList<Article>();
		for (Article a : articles.values())
			if (a.typeid == typeid)
				list.add(a);
		Collections.sort(list, new Comparator<Article>() {
			public int compare(Article a, Article b) {
				return a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id;
			}
		});
		return list;
	}

	static Map<String, Object> page(List<Object> items, Map<String, String> p) {
		int size = Math.max(1, toInt(p.get("pagesize"), 20)), index = Math.max(1, toInt(p.get("pageindex"), 1));
		int from = Math.min(items.size(), (index - 1) * size), to = Math.min(items.size(), from + size);
		return obj("result", 1, "has_more", to < items.size(), "data", new ArrayList<Object>(items.subList(from, to)));
	}

	/** New items of tile typeid since time: channel articles, 2 = my favourites, 3 = thrown to me, -100 = weibo. */
	int count(User u, int typeid, String time) {
		long t = parseDate(time);
		int n = 0;
		if (t < 0)
			return 0;
		if (typeid == 2 || typeid == 3) {
			for (Mark k : typeid == 2 ? favorites : throwns)
				if (u != null && k.user == u && k.time > t)
					n++;
		} else if (typeid == -100) {
			for (Status s : statuses.values())
				if (s.time > t)
					n++;
		} else
			for (Article a : articles.values())
				if (a.typeid == typeid && a.time > t)
					n++;
		return n;
	}

	static double km(User a, User b) {
		double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	int shares(Article a) {
		int n = 0;
		for (Mark k : throwns)
			if (k.article == a)
				n++;
		return n;
	}

	int comments(Article a) {
		return a.weibo != null ? commentsOf(a.weibo).size() : a.comments;
	}

	String link(Article a) {
		return a.weibo != null ? "http://api.weibo.com/2/statuses/go?uid=" + a.weibo.user.id + "&id=" + a.weibo.id
				: "http://m.reader.example/article/" + a.id;
	}

	/** A list row (getreadingitemlist, favourites, throws); weibo items carry weibo JSON as description. */
	Map<String, Object> item(Article a) {
		String thumb = a.weibo != null ? pic(a.weibo.pic) : a.images.isEmpty() ? "" : a.images.get(0);
		return obj("readingid", a.id, "title", a.title, "description",
				a.weibo != null ? Json.write(weiboParts(a.weibo)) : a.summary, "thumbnail", thumb, "pubdate",
				date(a.time), "addtime", date(a.time), "authername", a.author, "source", a.source, "link", link(a),
				"typeid", String.valueOf(a.typeid), "share_num", shares(a), "comment_num", comments(a));
	}

	Map<String, Object> detail(Article a, User u) {
		if (a == null)
			return obj("result", 0, "msg", "文章不存在");
		boolean fav = u != null && favorite(u, a) != null;
		Object content = a.content;
		if (a.weibo != null)
			content = Json.write(obj("readingid", "" + a.id, "title", a.title, "authername", a.author, "link", link(a),
					"pubdate", date(a.time), "addtime", date(a.time), "typeid", "" + a.typeid, "thumbnail",
					pic(a.weibo.pic), "share_num", "" + shares(a), "comment_num", "" + comments(a), "favorited",
					"" + fav, "description", weiboParts(a.weibo)));
		return obj("result", 1, "msg", "", "title", a.title, "content", content, "images",
				new ArrayList<String>(a.images), "source", a.source, "authername", a.author, "link", link(a),
				"pubdate", date(a.time), "favorited", fav);
	}

	static String pic(String name) {
		return name == null || name.length() == 0 ? "" : PIC + name + ".png";
	}

	/** The server's weibo item: user, news, retweeted_user (reposts only), retweeted_status ({} if none). */
	Map<String, Object> weiboParts(Status s) {
		Map<String, Object> m = obj("user", shortUser(s.user, "name"), "news", obj("idstr", "" + s.id, "pub_content",
				s.text, "pub_time", date(s.time), "reposts_count", "" + s.reposts, "comments_count",
				"" + commentsOf(s).size(), "attitudes_count", "" + s.attitudes, "source", s.source, "thumbnail_pic",
				pic(s.pic), "bmiddle_pic", pic(s.pic), "original_pic", pic(s.pic)));
		Status r = s.retweet;
		if (r != null)
			m.put("retweeted_user", shortUser(r.user, "uid"));
		m.put("retweeted_status", r == null ? obj() : obj("content", r.text, "created_at", date(r.time),
				"reposts_count", "" + r.reposts, "comments_count", "" + commentsOf(r).size(), "attitudes_count",
				"" + r.attitudes, "source", r.source, "img", obj("thumbnail_pic", pic(r.pic), "bmiddle_pic",
						pic(r.pic), "original_pic", pic(r.pic))));
		return m;
	}

	static Map<String, Object> shortUser(WUser w, String first) {
		Map<String, Object> m = obj("uid", "" + w.id, "name", w.seed.get("name"), "profile_image_url",
				pic((String) w.seed.get("pic")), "profile_url", "u/" + w.id, "url", "");
		if (first.equals("name"))
			m.remove("uid");
		return m;
	}

	// ---- Sina Weibo ----

	Object weibo(String n, Map<String, String> p) {
		// Only these three calls are answered. Every other /2/ path gets the 404 reply, while the
		// real Weibo API serves many more.
		boolean timeline = n.equals("statuses/home_timeline.json"), show = n.equals("statuses/show.json");
		if (!timeline && !show && !n.equals("comments/show.json"))
			return null;
		String token = p.get("access_token");
		// Any non-blank access_token is accepted here. The real Weibo API rejects a token it did
		// not issue or one that has expired.
		if (token == null || token.trim().length() == 0)
			return obj("error", "auth faild!", "error_code", 21301, "request", "/2/" + n);
		int count = Math.min(200, Math.max(1, toInt(p.get("count"), timeline ? 20 : 50)));
		int page = Math.max(1, toInt(p.get("page"), 1));
		// This lists every stored status from every user, newest first, and ignores since_id and
		// max_id. The real home_timeline holds only the statuses of the authorized user and the
		// accounts that user follows.
		if (timeline) {
			List<Status> all = new ArrayList<Status>(statuses.values());
			Collections.sort(all, new Comparator<Status>() {
				public int compare(Status a, Status b) {
					return Long.compare(b.time, a.time);
				}
			});
			List<Object> list = new ArrayList<Object>();
			for (int k = (page - 1) * count; k < Math.min(all.size(), page * count); k++)
				list.add(status(all.get(k), true));
			return obj("statuses", list, "total_number", all.size());
		}
		Status s = statuses.get(toLong(p.get("id"), -1));
		if (s == null)
			return obj("error", "target weibo does not exist!", "error_code", 20101, "request", "/2/" + n);
		if (show)
			return status(s, true);
		List<Comment> all = commentsOf(s);
		List<Object> list = new ArrayList<Object>();
		for (int k = (page - 1) * count; k < Math.min(all.size(), page * count); k++)
			list.add(comment(all.get(k), true));
		return obj("comments", list, "total_number", all.size());
	}

	/** Comments on s, newest first. */
	List<Comment> commentsOf(Status s) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments.values())
			if (c.status == s)
				list.add(c);
		Collections.sort(list, new Comparator<Comment>() {
			public int compare(Comment a, Comment b) {
				return Long.compare(b.time, a.time);
			}
		});
		return list;
	}

	/** A <Status>; full adds its user and retweeted status (a user's own latest status is not full). */
	Map<String, Object> status(Status s, boolean full) {
		// favorited is always false here, while Weibo reports whether the authorized user has
		// favourited the status.
		Map<String, Object> m = obj("created_at", weiboDate(s.time), "id", s.id, "mid", "" + s.id, "idstr", "" + s.id,
				"text", s.text, "source", "<a href=\"http://weibo.com/\" rel=\"nofollow\">" + s.source + "</a>",
				"favorited", false, "truncated", false, "in_reply_to_status_id", "", "in_reply_to_user_id", "",
				"in_reply_to_screen_name", "");
		// Picture URLs point at this server's /pic/ paths rather than Weibo's image hosts. All
		// three sizes name the same file, where Weibo gives a different URL for each size.
		if (s.pic.length() > 0) {
			m.put("thumbnail_pic", pic(s.pic));
			m.put("bmiddle_pic", pic(s.pic));
			m.put("original_pic", pic(s.pic));
		}
		m.put("geo", null);
		if (full) {
			m.put("user", user(s.user));
			if (s.retweet != null)
				m.put("retweeted_status", status(s.retweet, true));
		}
		m.put("reposts_count", s.reposts);
		m.put("comments_count", commentsOf(s).size());
		m.put("attitudes_count", s.attitudes);
		m.put("mlevel", 0);
		m.put("visible", obj("type", 0, "list_id", 0));
		return m;
	}

	Map<String, Object> user(WUser w) {
		Map<String, Object> d = w.seed;
		Status latest = null;
		int n = 0;
		for (Status s : statuses.values())
			if (s.user == w) {
				n++;
				if (latest == null || s.time > latest.time)
					latest = s;
			}
		String avatar = pic((String) d.get("pic"));
		// bi_followers_count is derived here as a third of the smaller of followers and friends,
		// so 90 followers and 30 friends give 10; Weibo counts actual mutual followers. follow_me
		// and online_status are fixed rather than reflecting the authorized user.
		return obj("id", w.id, "idstr", "" + w.id, "screen_name", d.get("name"), "name", d.get("name"), "province",
				d.get("province"), "city", d.get("city"), "location", d.get("location"), "description",
				d.get("description"), "url", "", "profile_image_url", avatar, "profile_url", "u/" + w.id, "domain", "",
				"weihao", "", "gender", d.get("gender"), "followers_count", d.get("followers"), "friends_count",
				d.get("friends"), "statuses_count", n, "favourites_count", d.get("favourites"), "created_at",
				weiboDate(w.time), "allow_all_act_msg", false, "geo_enabled", true, "verified", d.get("verified"),
				"remark", "", "status", latest == null ? null : status(latest, false), "allow_all_comment", true,
				"avatar_large", avatar, "verified_reason", "", "follow_me", false, "online_status", 0,
				"bi_followers_count", Math.min(num(d.get("followers")), num(d.get("friends"))) / 3, "lang", "zh-cn");
	}

	Map<String, Object> comment(Comment c, boolean withReply) {
		Map<String, Object> m = obj("id", c.id, "created_at", weiboDate(c.time), "idstr", "" + c.id, "mid", "" + c.id);
		if (withReply && c.reply != null)
			m.put("reply_comment", comment(c.reply, false));
		m.put("source", "<a href=\"http://weibo.com/\" rel=\"nofollow\">新浪微博</a>");
		m.put("status", status(c.status, true));
		m.put("text", c.reply != null ? "回复@" + c.reply.user.seed.get("name") + ":" + c.text : c.text);
		m.put("user", user(c.user));
		return m;
	}
}
