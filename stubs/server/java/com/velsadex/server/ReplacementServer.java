/*
 * Replacement of the app's own back-end server (the real one can't be had). It answers the
 * requests of com.velsadex.net.JApi on 127.0.0.1: one handler per JApi method, registered by the
 * method's name (the request path), working on the in-memory Store. Answers are UTF-8
 * {"code":..,"msg":..,"data":..}; "666666" is success. Besides the methods it takes uploads on
 * "upload" and serves the stored files on "files/<name>".
 */
package com.velsadex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplacementServer {

	public static final String OK = "666666";
	public static final String NO_DATA = "207001";
	public static final String BAD_PARAMS = "100001";
	public static final String NOT_LOGGED_IN = "100002";
	public static final String WRONG_SMS_CODE = "200001";
	public static final String UNKNOWN_USER = "201001";
	public static final String UNKNOWN_PAGE = "202001";
	public static final String BAD_UPLOAD_TOKEN = "203001";
	public static final String UNKNOWN_PATH = "404000";
	public static final String SERVER_ERROR = "999999";

	/** 一个接口的处理：返回 data 的值(JSONObject、JSONArray 或字符串) */
	public interface Handler {
		Object handle(Call call) throws Fail;
	}

	/** 处理失败，code 为返回码 */
	public static class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		public final String code;

		public Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** 一次请求：参数(查询参数与JSON体合并)、请求头、原始请求体和登录用户 */
	public class Call {
		public final JSONObject params = new JSONObject();
		public final byte[] body;
		private final HttpExchange exchange;

		Call(HttpExchange exchange) throws IOException, Fail {
			this.exchange = exchange;
			body = readAll(exchange.getRequestBody());
			String query = exchange.getRequestURI().getRawQuery();
			String type = header("Content-Type");
			try {
				if (query != null) {
					for (String pair : query.split("&")) {
						int eq = pair.indexOf('=');
						if (eq > 0) {
							params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
						}
					}
				}
				if (body.length > 0 && type.startsWith("application/json")) {
					JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
					for (Iterator<String> keys = json.keys(); keys.hasNext();) {
						String key = keys.next();
						params.put(key, json.get(key));
					}
				}
			} catch (JSONException e) {
				throw new Fail(BAD_PARAMS, "请求体不是JSON");
			}
		}

		public String header(String name) {
			String value = exchange.getRequestHeaders().getFirst(name);
			return value == null ? "" : value;
		}

		/** 参数的文字，没有时为空串 */
		public String text(String key) {
			return params.optString(key, "");
		}

		/** 必须有的参数 */
		public String required(String key) throws Fail {
			String value = text(key);
			if (value.isEmpty()) {
				throw new Fail(BAD_PARAMS, "缺少参数 " + key);
			}
			return value;
		}

		/** 必须有的整数参数 */
		public int number(String key) throws Fail {
			try {
				return Integer.parseInt(required(key).trim());
			} catch (NumberFormatException e) {
				throw new Fail(BAD_PARAMS, "参数 " + key + " 不是整数");
			}
		}

		/** access-token 对应的登录用户 */
		public Store.User user() throws Fail {
			Store.User user = Store.userByToken(header("access-token"));
			if (user == null) {
				throw new Fail(NOT_LOGGED_IN, "未登录");
			}
			return user;
		}

		/** 本服务器的地址，以 / 结尾 */
		public String baseUrl() {
			return ReplacementServer.this.baseUrl();
		}
	}

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private HttpServer httpServer;
	private int port;

	public ReplacementServer() {
		AccountHandlers.register(this);
		ProfileHandlers.register(this);
		UploadHandlers.register(this);
		BindingHandlers.register(this);
		AlbumHandlers.register(this);
		ListHandlers.register(this);
		CardHandlers.register(this);
		CatalogueHandlers.register(this);
	}

	public void register(String method, Handler handler) {
		handlers.put(method, handler);
	}

	public void start(int port) throws IOException {
		this.port = port;
		Store.baseUrl = baseUrl();
		Store.reset();
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		httpServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		httpServer.start();
		log("listening on " + baseUrl());
	}

	public void stop() {
		httpServer.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port + "/";
	}

	static void log(String line) {
		System.out.println("[server] " + line);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		try {
			if (path.startsWith("files/")) {
				String name = path.substring("files/".length());
				byte[] file = Store.file(name);
				send(exchange, file == null ? 404 : 200, URLConnection.guessContentTypeFromName(name),
						file == null ? new byte[0] : file);
				return;
			}
			JSONObject answer = new JSONObject();
			synchronized (Store.class) {
				try {
					Handler handler = handlers.get(path);
					if (handler == null) {
						throw new Fail(UNKNOWN_PATH, "没有接口 " + path);
					}
					answer.put("code", OK).put("msg", "成功").put("data", handler.handle(new Call(exchange)));
				} catch (Fail fail) {
					answer.put("code", fail.code).put("msg", fail.getMessage()).put("data", "");
				} catch (RuntimeException e) {
					e.printStackTrace();
					answer.put("code", SERVER_ERROR).put("msg", String.valueOf(e)).put("data", "");
				}
			}
			log(exchange.getRequestMethod() + " " + path + " -> " + answer.optString("code"));
			send(exchange, 200, "application/json; charset=utf-8",
					answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes)
			throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
