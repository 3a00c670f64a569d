package com.bribetor.emp.net;

import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.ServiceConnection;

import java.io.IOException;

/**
 * SOAP 传输：连接用 ServiceConnectionSE，设连接与读取超时
 */
public class MyAndroidHttpTransport extends AndroidHttpTransport {

	private static final int TIMEOUT = 30 * 1000;

	public MyAndroidHttpTransport(String url) {
		super(url);
	}

	@Override
	protected ServiceConnection getServiceConnection(String url) throws IOException {
		ServiceConnectionSE connection = new ServiceConnectionSE(url);
		connection.setConnectionTimeOut(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}
}
