package com.bribetor.emp.net;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**   
 * 适配器：
 * 1.URL ResourceLoader  加载远程图片
 * 2.调用webservice
 */
public class WsCallAdapter {
	
	
	/**
	 * The soapAction argument is used as the endpoint URL, while the action sent is the namespace
	 * plus methodName. Any exception, including a null response, is printed and leaves an empty
	 * string. A failure therefore looks the same as an empty reply.
	 */
	public String wsCall(String soapAction,String methodName,String xml){
		String resultMsg = "";
		try {
			SoapObject request = new SoapObject("http://edu.mobi.portal", methodName);		
			request.addProperty("requestXML",xml);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			AndroidHttpTransport ht = new AndroidHttpTransport(soapAction);			
			envelope.setOutputSoapObject(request);
			envelope.dotNet=true;			
			ht.call("http://edu.mobi.portal/"+methodName, envelope);
			Object result = envelope.getResponse();
			resultMsg = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return resultMsg;
	}
	
	public String wsCallUpdate(String soapAction,String methodName,String xml){
		String resultMsg = "";
		try {
			SoapObject request = new SoapObject("http://edu.mobi.portal", methodName);		
			request.addProperty("requestXML",xml);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(soapAction);			
			envelope.setOutputSoapObject(request);
			envelope.dotNet=true;			
			ht.call("http://edu.mobi.portal/"+methodName, envelope);
			Object result = envelope.getResponse();
			resultMsg = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return resultMsg;
	}
	
	/**
	 * 加载远程图片
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static InputStream loadResource(String path) throws Exception {

		URL url = new URL(path);
		URLConnection conn = url.openConnection();
		conn.setConnectTimeout(6 * 1000);
		conn.setReadTimeout(8 * 1000);
		// The caller owns the returned stream and must close it. Connecting times out after 6
		// seconds and each read after 8 seconds.
		return conn.getInputStream();
	}
	
}
