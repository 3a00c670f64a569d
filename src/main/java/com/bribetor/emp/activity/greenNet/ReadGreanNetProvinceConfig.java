/*
 * Downloads the province configuration over HTTP GET and parses it into GreenNetProvince objects
 * with the pull parser, logging each one. The stream is closed in the finally block whether
 * parsing succeeds or throws.
 */
package com.bribetor.emp.activity.greenNet;

import android.content.Context;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.util.MyLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ReadGreanNetProvinceConfig {
	
	public static ArrayList<GreenNetProvince> GreenNetProvinces;
	
	public static ArrayList<GreenNetProvince> getGreenNetProvinces(Context context) throws Exception{
		//调用读取网络配置文件
		InputStream is = getInputStreamByNet(CommonURL.GreenNetProvinceConfig_Url);
		
		try {
			GreenNetProvinceParser provinceParser = new PullGreenNetProvinceParser();
			ArrayList<GreenNetProvince> greenNetProvinces = provinceParser.parser(is);
			for(GreenNetProvince greenNetProvince : greenNetProvinces) {
				MyLog.i(greenNetProvince.toString());
			}
			return greenNetProvinces;
		} finally {
			is.close();
		}
	}
	
	private static InputStream getInputStreamByNet(String s) throws Exception {
		//读取网络配置文件
		URL url=new URL(s);
		HttpURLConnection conection=(HttpURLConnection) url.openConnection();
		conection.setRequestProperty("contentType","UTF-8");
		conection.setRequestMethod("GET");
		// getInputStream throws on an HTTP error status, so the caller gets an exception rather
		// than an empty list.
		InputStream is=conection.getInputStream();

		return is;		
	}
}
