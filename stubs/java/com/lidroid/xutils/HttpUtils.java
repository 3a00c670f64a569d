/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: HttpUtils with the members
 * the app calls. It does the work over java.net.HttpURLConnection, so the JVM's http.proxyHost and
 * http.proxyPort settings reach every request. Requests run on a background thread and the
 * callbacks arrive on the main thread. Nothing is cached, so the cache settings change nothing.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "xutils-http");
		t.setDaemon(true);
		return t;
	});

	private int soTimeout = 15000;

	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		return this;
	}

	public HttpUtils configHttpCacheSize(int size) {
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		run(callBack, () -> {
			HttpURLConnection conn = connect(method, url, params);
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(conn.getInputStream(), body);
				return body.toString(charset(conn.getContentType()));
			} finally {
				conn.disconnect();
			}
		});
	}

	/** Stores the answer in target; the file keeps the caller's name and is fetched whole. */
	public void download(final String url, final String target, boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		run(callBack, () -> {
			HttpURLConnection conn = connect(HttpMethod.GET, url, null);
			File file = new File(target);
			try {
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				try (OutputStream out = new FileOutputStream(file)) {
					copy(conn.getInputStream(), out);
				}
				return file;
			} catch (IOException e) {
				file.delete();
				throw e;
			} finally {
				conn.disconnect();
			}
		});
	}

	private interface Call<T> {
		T call() throws IOException, HttpException;
	}

	private <T> void run(final RequestCallBack<T> callBack, final Call<T> call) {
		final Handler main = new Handler(Looper.getMainLooper());
		WORKERS.execute(() -> {
			try {
				final T result = call.call();
				main.post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
			} catch (IOException e) {
				final HttpException error = new HttpException(e);
				main.post(() -> callBack.onFailure(error, error.getMessage()));
			} catch (final HttpException e) {
				main.post(() -> callBack.onFailure(e, e.getMessage()));
			}
		});
	}

	/** Sends the request and returns the connection once the server answered with success. */
	private HttpURLConnection connect(HttpMethod method, String url, RequestParams params)
			throws IOException, HttpException {
		if (params == null) {
			params = new RequestParams();
		}
		boolean post = method == HttpMethod.POST;
		String query = params.queryString(!post);
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(soTimeout);
		conn.setReadTimeout(soTimeout);
		conn.setRequestMethod(method.name());
		params.applyHeaders(conn);
		if (post) {
			conn.setDoOutput(true);
			params.writeBody(conn);
		}
		int code = conn.getResponseCode();
		if (code >= 300) {
			String reason = conn.getResponseMessage();
			conn.disconnect();
			throw new HttpException(code + " " + reason);
		}
		return conn;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
