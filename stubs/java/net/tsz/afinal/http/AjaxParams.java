/*
 * Stand-in for afinal's AjaxParams (net.tsz.afinal.http): the parameters FinalHttp sends. A POST
 * with a file goes as multipart/form-data, any other as a URL-encoded form; a GET sends them in
 * the query string.
 */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		params.put(key, file);
	}

	public String encode(String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> p : params.entrySet()) {
				if (!(p.getValue() instanceof File)) {
					String value = p.getValue() == null ? "" : (String) p.getValue();
					sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getKey(), charset))
							.append('=').append(URLEncoder.encode(value, charset));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}

	public void writeBody(HttpURLConnection conn, String charset) throws IOException {
		if (!hasFile()) {
			byte[] form = encode(charset).getBytes(charset);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			conn.setFixedLengthStreamingMode(form.length);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form);
			}
			return;
		}
		String boundary = "----afinal" + Long.toHexString(System.nanoTime());
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		try (OutputStream out = conn.getOutputStream()) {
			for (Map.Entry<String, Object> p : params.entrySet()) {
				StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
						.append("Content-Disposition: form-data; name=\"").append(p.getKey()).append('"');
				if (p.getValue() instanceof File) {
					File file = (File) p.getValue();
					String type = URLConnection.guessContentTypeFromName(file.getName());
					head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
							.append(type == null ? "application/octet-stream" : type);
				}
				out.write(head.append("\r\n\r\n").toString().getBytes(charset));
				if (p.getValue() instanceof File) {
					try (InputStream in = new FileInputStream((File) p.getValue())) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					}
				} else if (p.getValue() != null) {
					out.write(p.getValue().toString().getBytes(charset));
				}
				out.write("\r\n".getBytes(charset));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(charset));
		}
	}

	private boolean hasFile() {
		for (Object v : params.values()) {
			if (v instanceof File) {
				return true;
			}
		}
		return false;
	}
}
