/*
 * Stand-in for KJFrame's HttpParams (org.kymjs.kjframe.http): the parameters KJHttp sends. A POST
 * with a file part goes as multipart/form-data, any other as a URL-encoded form; a GET sends
 * them in the query string. A name may be put more than once.
 */
package org.kymjs.kjframe.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HttpParams {
	private final List<Object[]> params = new ArrayList<Object[]>();

	public void put(String key, String value) {
		params.add(new Object[] { key, value });
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, File file) {
		params.add(new Object[] { key, file });
	}

	/** The encoded parameters for the query string, or "" when they go in the body. */
	public String queryString(boolean inQuery) throws UnsupportedEncodingException {
		return inQuery ? encode() : "";
	}

	public void writeBody(HttpURLConnection conn) throws IOException {
		boolean multipart = false;
		for (Object[] p : params) {
			multipart |= p[1] instanceof File;
		}
		if (!multipart) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] form = encode().getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(form.length);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form);
			}
			return;
		}
		String boundary = "----kjhttp" + Long.toHexString(System.nanoTime());
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		try (OutputStream out = conn.getOutputStream()) {
			for (Object[] p : params) {
				StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
						.append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
				if (p[1] instanceof File) {
					File file = (File) p[1];
					String type = URLConnection.guessContentTypeFromName(file.getName());
					head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
							.append(type == null ? "application/octet-stream" : type);
				}
				out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
				if (p[1] instanceof File) {
					try (InputStream in = new FileInputStream((File) p[1])) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					}
				} else if (p[1] != null) {
					out.write(p[1].toString().getBytes("UTF-8"));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
	}

	private String encode() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Object[] p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(String.valueOf(p[0]), "UTF-8")).append('=');
			if (p[1] != null) {
				sb.append(URLEncoder.encode(p[1].toString(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
