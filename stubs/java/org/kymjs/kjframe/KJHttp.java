/*
 * Stand-in for KJFrame's KJHttp (org.kymjs.kjframe), which no registry serves: GET, POST and
 * download with the members the app calls, over java.net.HttpURLConnection, so the JVM's
 * http.proxyHost and http.proxyPort settings reach every request. Requests run on a background
 * thread and the callbacks arrive on the main thread. Nothing is cached.
 */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KJHttp {
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "kjhttp");
		t.setDaemon(true);
		return t;
	});
	private static final int TIMEOUT = 15000;

	/** Set by destroy(): answers that come later are dropped. */
	private volatile boolean destroyed;

	public KJHttp() {
	}

	public KJHttp(HttpConfig config) {
	}

	public void get(String url, HttpCallBack callBack) {
		get(url, new HttpParams(), callBack);
	}

	public void get(String url, HttpParams params, HttpCallBack callBack) {
		request("GET", url, params, null, callBack);
	}

	public void post(String url, HttpParams params, HttpCallBack callBack) {
		request("POST", url, params, null, callBack);
	}

	/** Stores the answer of url in storeFilePath; onSuccess gets the stored file's path. */
	public void download(String storeFilePath, String url, HttpCallBack callBack) {
		request("GET", url, new HttpParams(), new File(storeFilePath), callBack);
	}

	public void cleanCache() {
	}

	public void destroy() {
		destroyed = true;
	}

	private void request(final String method, final String url, final HttpParams params,
			final File store, final HttpCallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		WORKERS.execute(() -> {
			int code = -1;
			String result;
			boolean ok = false;
			try {
				boolean post = "POST".equals(method);
				String target = url;
				String query = params.queryString(!post);
				if (query.length() > 0) {
					target += (target.indexOf('?') < 0 ? "?" : "&") + query;
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
				try {
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					if (post) {
						conn.setDoOutput(true);
						params.writeBody(conn);
					}
					code = conn.getResponseCode();
					ok = code < 300;
					InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
					if (ok && store != null) {
						if (store.getParentFile() != null) {
							store.getParentFile().mkdirs();
						}
						try (OutputStream out = new FileOutputStream(store)) {
							copy(in, out);
						}
						result = store.getPath();
					} else {
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						copy(in, body);
						result = body.toString("UTF-8");
						if (!ok && result.length() == 0) {
							result = conn.getResponseMessage();
						}
					}
				} finally {
					conn.disconnect();
				}
			} catch (MalformedURLException e) {
				result = new RuntimeException("Bad URL ").toString();
			} catch (SocketTimeoutException e) {
				result = new SocketTimeoutException("socket timeout").toString();
			} catch (IOException e) {
				result = e.toString();
			}
			final boolean success = ok;
			final int errorNo = code;
			final String answer = result;
			main.post(() -> {
				if (destroyed) {
					return;
				}
				if (success) {
					callBack.onSuccess(answer);
				} else {
					callBack.onFailure(errorNo, answer);
				}
			});
		});
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		if (in == null) {
			return;
		}
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
