/*
 * Stand-in for the app's platform server, which can't be had: a plain, stateful HTTP server started in-process
 * on 127.0.0.1. start() also sets the JVM's http.proxyHost/http.proxyPort, so every request of the app, whatever
 * host or address its code names, reaches this server instead. It answers by path (the longest registered path
 * that ends the request's path), in the shapes the app parses, from in-memory state seeded from seed.json; what
 * the app sends is stored and shows up in later answers. Each part of the app has its handlers in a file of its
 * own (<Part>Handlers.java beside this one, with a static register(PlatformServer)).
 */
package platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlatformServer {

	/** One part's answers: the handler writes the answer and returns it, or null for "not found". */
	public interface Handler {
		Object handle(Request req) throws Exception;
	}

	private static final String[] PARTS = {"Core", "Infra", "Messages", "Contacts", "AppCenter", "Settings", "Album",
			"Video", "Safety", "Study", "Telbevio", "Older"};

	private static PlatformServer running;

	private final HttpServer http;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final AtomicInteger inFlight = new AtomicInteger();
	private JSONObject state;

	private PlatformServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "platform-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::serve);
		for (String part : PARTS) {
			try {
				Class.forName("platform." + part + "Handlers").getMethod("register", PlatformServer.class).invoke(null, this);
			} catch (ClassNotFoundException absent) {
				// that part has no handlers yet
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(part + "Handlers.register", e);
			}
		}
		http.start();
	}

	/** Starts the server once, points the JVM's HTTP proxy setting at it and (re)loads the seed. */
	public static synchronized PlatformServer start() {
		try {
			if (running == null) {
				running = new PlatformServer();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		reachHttpsOverHttp();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(running.port()));
		running.reset();
		return running;
	}

	/**
	 * The app names some addresses with https; the stand-in speaks plain HTTP, so an https address is asked
	 * over http, through the proxy setting like every other request (set once for the JVM).
	 */
	private static boolean httpsOverHttp;

	private static void reachHttpsOverHttp() {
		if (httpsOverHttp) {
			return;
		}
		httpsOverHttp = true;
		try {
			// made before the factory is set, so it keeps the JVM's own http handler
			final java.net.URL plain = new java.net.URL("http://127.0.0.1/");
			// Android's HTTP stack percent-encodes what a URL may not hold (spaces, '|', Chinese, ...) before sending;
			// the JVM's sends it raw and this server refuses such a request line, so it is encoded here as Android does
			final java.net.URLStreamHandler encoding = new java.net.URLStreamHandler() {
				@Override
				protected java.net.URLConnection openConnection(java.net.URL u) throws IOException {
					return new java.net.URL(plain, encode(u.toString())).openConnection();
				}

				@Override
				protected java.net.URLConnection openConnection(java.net.URL u, java.net.Proxy p) throws IOException {
					return new java.net.URL(plain, encode(u.toString())).openConnection(p);
				}
			};
			java.net.URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? encoding
					: !"https".equals(protocol) ? null : new java.net.URLStreamHandler() {
				@Override
				protected java.net.URLConnection openConnection(java.net.URL u) throws IOException {
					return new java.net.URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier class loader of this JVM
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String url) {
		StringBuilder out = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				out.append('%').append(String.format("%02X", c));
			} else {
				out.append((char) c);
			}
		}
		return out.toString();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:port/ : for a client that ignores the proxy setting, put in the app's own URL field. */
	public String base() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** Back to the seed, with no requests recorded. */
	public synchronized void reset() {
		try (InputStream in = PlatformServer.class.getResourceAsStream("/seed.json")) {
			state = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		requests.clear();
	}

	/** The whole state: one object per part, as seed.json lays it out. */
	public JSONObject state() {
		return state;
	}

	public JSONObject state(String part) {
		return state.getJSONObject(part);
	}

	/**
	 * Registers the answer for every request whose path ends with this path (longest match wins). Where another
	 * part answers the same path, this handler is asked first and a null answer hands the request on to it.
	 */
	public void on(String path, Handler handler) {
		String key = path.startsWith("/") ? path : "/" + path;
		Handler before = routes.get(key);
		routes.put(key, before == null ? handler : req -> {
			Object out = handler.handle(req);
			return out != null ? out : before.handle(req);
		});
	}

	/** The answer registered for exactly this path, or null: a part answering a shared path hands on the rest. */
	public Handler handler(String path) {
		return routes.get(path.startsWith("/") ? path : "/" + path);
	}

	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** The last request whose path ends with this path, or null. */
	public Request last(String path) {
		List<Request> all = requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).path.endsWith(path)) {
				return all.get(i);
			}
		}
		return null;
	}

	/** Requests being answered right now. */
	public int inFlight() {
		return inFlight.get();
	}

	// ---- answers in the shapes the app parses ----

	public static JSONObject answer(String code, String msg, Object result) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("msg", msg);
		o.put("result", result == null ? "" : result);
		return o;
	}

	public static JSONObject ok(Object result) {
		return answer("200", "成功", result);
	}

	public static JSONObject fail(String code, String msg) {
		return answer(code, msg, null);
	}

	public static JSONArray array(Object... items) {
		JSONArray a = new JSONArray();
		Collections.addAll(a, items);
		return a;
	}

	private void serve(HttpExchange ex) throws IOException {
		inFlight.incrementAndGet();
		try {
			Request req = new Request(ex);
			requests.add(req);
			Handler h = null;
			String match = "";
			for (Map.Entry<String, Handler> e : routes.entrySet()) {
				if (req.path.endsWith(e.getKey()) && e.getKey().length() > match.length()) {
					match = e.getKey();
					h = e.getValue();
				}
			}
			Object out = null;
			int status = 200;
			try {
				synchronized (this) {
					out = h == null ? null : h.handle(req);
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				out = e.toString();
			}
			byte[] body;
			String type;
			if (out == null) {
				status = 404;
				body = ("no answer for " + req.path).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else if (out instanceof byte[]) {
				body = (byte[]) out;
				type = "application/octet-stream";
			} else if (out instanceof Xml) {
				body = out.toString().getBytes(StandardCharsets.UTF_8);
				type = "text/xml; charset=utf-8";
			} else {
				body = (out instanceof String ? (String) out : JSON.toJSONString(out)).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		} finally {
			ex.close();
			inFlight.decrementAndGet();
		}
	}

	/** An XML answer (SOAP and the older XML endpoints). */
	public static final class Xml {
		private final String text;

		public Xml(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
