package com.bribetor.emp.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 
 * Function: 网络代理
 *
 */
public class NetProxy {

	/**
	 * This fixed proxy is used by both methods, only when the proxy flag is true.
	 */
	private static final String proxy_server = "10.0.0.127";
	private static final int proxy_port = 80;

	
	/**
	 * 获取到HttpURLConnection对象
	 * @param url
	 * @param proxy 是否使用代理
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static HttpURLConnection getConnection(String url, boolean proxy) throws MalformedURLException, IOException {
		//Define a URL Object
		URL conn_url = new URL(url);
        
		HttpURLConnection conn = null;
		if (proxy) {
			//Create a Proxy object
			Proxy proxy_obj = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy_server, proxy_port));

			//Create a HttpUrlConnection by with the proxy object which we created before.
			conn = (HttpURLConnection) conn_url.openConnection(proxy_obj);
		} else {		
			//Create a HttpUrlConnection by without proxy
			conn = (HttpURLConnection) conn_url.openConnection();
		}

		//设置超时时间
		conn.setConnectTimeout(15000);
		
		//设置User-Agent
		conn.addRequestProperty("User-Agent", "tvm/Platform\u3000Android");
				 
		// Only the connect timeout is set here; reads keep the connection's default timeout.
		return conn;
	}
	
	/**
	 * 获取HttpClient对象
	 * @param proxy 是否使用代理
	 */
	public static DefaultHttpClient getHttpClient(boolean proxy){
		
		// 100 * 150 = 15000 ms, so 15 s, matching getConnection's connect timeout. Here it also
		// applies to socket reads.
		HttpParams httpParameters = new BasicHttpParams();
		//设置请求超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, 100 * 150);
        //设置数据传输超时
		HttpConnectionParams.setSoTimeout(httpParameters, 100 * 150);
       
		// The agent string contains U+3000, a full-width space, not an ASCII space. Keep it
		// identical to the one in getConnection.
		HttpProtocolParams.setUserAgent(httpParameters, "tvm/Platform\u3000Android");
		
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		if(proxy){		 
			 HttpHost proxyHost = new HttpHost(proxy_server, proxy_port);
			 // The proxy is set on the client's params after construction, so it becomes the
			 // default route for every request this client sends.
			 httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
		}
		
		return httpclient;
	}
}
