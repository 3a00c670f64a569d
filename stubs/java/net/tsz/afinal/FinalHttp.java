/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal), which no registry serves: GET and POST with
 * the members the app calls, over java.net.HttpURLConnection, so the JVM's http.proxyHost and
 * http.proxyPort settings reach every request. Requests run on a background thread and the
 * AjaxCallBack is called on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "finalhttp");
		t.setDaemon(true);
		return t;
	});

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String charset = "UTF-8";
	private int timeout = 15000;

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void configCharset(String charset) {
		this.charset = charset;
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		get(url, null, callBack);
	}

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		if (params != null) {
			String query = params.encode(charset);
			if (query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
		}
		request("GET", url, null, null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		request("POST", url, params, null, callBack);
	}

	public <T> void post(String url, HttpEntity entity, String contentType, AjaxCallBack<T> callBack) {
		request("POST", url, entity, contentType, callBack);
	}

	@SuppressWarnings("unchecked")
	private <T> void request(final String method, final String url, final Object body,
			final String contentType, final AjaxCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(callBack::onStart);
		WORKERS.execute(() -> {
			int code = 0;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod(method);
					for (Map.Entry<String, String> h : headers.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
					if (body != null) {
						conn.setDoOutput(true);
						if (body instanceof AjaxParams) {
							((AjaxParams) body).writeBody(conn, charset);
						} else {
							HttpEntity entity = (HttpEntity) body;
							conn.setRequestProperty("Content-Type", contentType);
							try (OutputStream out = conn.getOutputStream()) {
								entity.writeTo(out);
							}
						}
					}
					code = conn.getResponseCode();
					if (code >= 300) {
						throw new IOException(code + " " + conn.getResponseMessage());
					}
					final long total = conn.getContentLengthLong();
					ByteArrayOutputStream answer = new ByteArrayOutputStream();
					long last = 0;
					try (InputStream in = conn.getInputStream()) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							answer.write(buf, 0, n);
							final long current = answer.size();
							if (callBack.isProgress() && SystemClock.uptimeMillis() - last >= callBack.getRate()) {
								last = SystemClock.uptimeMillis();
								main.post(() -> callBack.onLoading(total, current));
							}
						}
					}
					final String text = answer.toString(charset);
					main.post(() -> callBack.onSuccess((T) text));
				} finally {
					conn.disconnect();
				}
			} catch (final IOException e) {
				final int errorNo = code;
				main.post(() -> callBack.onFailure(e, errorNo, e.getMessage()));
			}
		});
	}
}
