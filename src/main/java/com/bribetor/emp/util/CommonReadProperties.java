/*
 * Reads text from two sources: the body of an HTTP GET through Apache HttpClient, and a single key
 * from a .properties file in the app's assets.
 */
package com.bribetor.emp.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CommonReadProperties {
	public static String ReadProperties(String urlPath) throws Exception {
		String resultStr = "";
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();// 创建默认的HttpClient实例.
			// 系统代理设置（http.proxyHost/http.proxyPort），DefaultHttpClient 自己不读
			if (System.getProperty("http.proxyHost") != null) {
				httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
			}
			HttpGet get = new HttpGet(urlPath);
			// Any status code is accepted; an error page's body is returned like any other body.
			HttpResponse response = httpclient.execute(get);

			// 读取响应内容
			resultStr = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.toString();
		}
		return resultStr;
	}

	/**
	 * Returns null when the key is absent. Open or load errors are rethrown after the finally
	 * block closes the stream.
	 */
	public static String readLocalAssetsProperties(Context context,String propertiesFileName,String getKey) throws Exception{   
        Properties props = new Properties(); 
        InputStream in = null;
        try{ 
            in =context.getAssets().open(propertiesFileName);
            props.load(in); 
            return props.getProperty(getKey); 
        } catch (Exception e){   
            throw e;
        } finally {
            if (in != null) in.close();
        }
	}
}
