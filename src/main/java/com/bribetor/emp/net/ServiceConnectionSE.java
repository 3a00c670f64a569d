/*
 * Adapts a java.net HttpURLConnection to the ksoap2 ServiceConnection interface, so a SOAP
 * transport can open, configure, write to and read from the HTTP link. Every method forwards to
 * the one connection created in the constructor.
 */
package com.bribetor.emp.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.transport.ServiceConnection;

/**
 * 此处主要设置了该链接的一些属性
 */
public class ServiceConnectionSE implements ServiceConnection {
	private HttpURLConnection connection;

	/**
	 * 链接http
	 */
	public ServiceConnectionSE(String fileUrl) throws IOException {
		URL url = new URL(fileUrl);
		// openConnection only creates the connection object and sends nothing yet. The request
		// method, headers and timeouts must therefore be set before connect is called or a stream
		// is opened.
		this.connection = (HttpURLConnection) url.openConnection();
		this.connection.setUseCaches(false);
		// Output is enabled so the request body can be written through openOutputStream.
		this.connection.setDoOutput(true);
		this.connection.setDoInput(true);
	}

	public void connect() throws IOException {
		this.connection.connect();
	}

	public void disconnect() throws IOException {
		this.connection.disconnect();
	}

	public InputStream getErrorStream() {
		return this.connection.getErrorStream();
	}

	public InputStream openInputStream() throws IOException {
		return this.connection.getInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		return this.connection.getOutputStream();
	}

	public void setRequestMethod(String requestMethod) throws IOException {
		this.connection.setRequestMethod(requestMethod);
	}

	public void setRequestProperty(String key, String value) throws IOException {
		this.connection.setRequestProperty(key, value);
	}

	public void setConnectionTimeOut(int timeout) {
		this.connection.setConnectTimeout(timeout);
	}

	/**
	 * Both timeouts are in milliseconds, and zero means waiting without limit.
	 */
	public void setReadTimeout(int timeout) {
		this.connection.setReadTimeout(timeout);
	}
}
