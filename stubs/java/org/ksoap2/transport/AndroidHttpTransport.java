/*
 * Stand-in for ksoap2's AndroidHttpTransport (org.ksoap2.transport): call() posts the envelope as
 * SOAP 1.1 (text/xml with a SOAPAction header) and reads the answer, or the fault that comes with
 * an error status, into the envelope. The connection comes from getServiceConnection(url), over
 * java.net.HttpURLConnection unless a subclass gives another, so the JVM's http.proxyHost and
 * http.proxyPort settings reach it.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidHttpTransport {
	protected final String url;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = envelope.toXml().getBytes("UTF-8");
		ServiceConnection conn = getServiceConnection(url);
		try {
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			conn.connect();
			try (OutputStream out = conn.openOutputStream()) {
				out.write(request);
			}
			InputStream in;
			try {
				in = conn.openInputStream();
			} catch (IOException e) {
				in = conn.getErrorStream();
				if (in == null) {
					throw e;
				}
			}
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	protected ServiceConnection getServiceConnection(String url) throws IOException {
		final HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setUseCaches(false);
		c.setDoOutput(true);
		return new ServiceConnection() {
			public void connect() throws IOException {
				c.connect();
			}

			public void disconnect() {
				c.disconnect();
			}

			public InputStream getErrorStream() {
				return c.getErrorStream();
			}

			public InputStream openInputStream() throws IOException {
				return c.getInputStream();
			}

			public OutputStream openOutputStream() throws IOException {
				return c.getOutputStream();
			}

			public void setRequestMethod(String requestMethod) throws IOException {
				c.setRequestMethod(requestMethod);
			}

			public void setRequestProperty(String name, String value) {
				c.setRequestProperty(name, value);
			}
		};
	}
}
