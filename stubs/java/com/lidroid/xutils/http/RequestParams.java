/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http): query string parameters, body
 * parameters (text or file parts) and headers, as HttpUtils sends them. A body with a file part
 * goes as multipart/form-data, any other as a URL-encoded form; a GET has no body, so its body
 * parameters go into the query string.
 */
package com.lidroid.xutils.http;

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

public class RequestParams {
	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<String[]> query = new ArrayList<String[]>();
	private final List<Object[]> body = new ArrayList<Object[]>();

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		body.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		body.add(new Object[] { name, file });
	}

	/** The encoded query string; with the body too when the request has no body. */
	public String queryString(boolean withBody) throws UnsupportedEncodingException {
		List<Object[]> all = new ArrayList<Object[]>(query);
		if (withBody) {
			all.addAll(body);
		}
		return encode(all);
	}

	public void applyHeaders(URLConnection conn) {
		for (String[] h : headers) {
			conn.addRequestProperty(h[0], h[1]);
		}
	}

	public void writeBody(HttpURLConnection conn) throws IOException {
		boolean multipart = false;
		for (Object[] p : body) {
			multipart |= p[1] instanceof File;
		}
		if (!multipart) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] form = encode(body).getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(form.length);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form);
			}
			return;
		}
		String boundary = "----xutils" + Long.toHexString(System.nanoTime());
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		try (OutputStream out = conn.getOutputStream()) {
			for (Object[] p : body) {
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

	private static String encode(List<? extends Object[]> params) throws UnsupportedEncodingException {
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
