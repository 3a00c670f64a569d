package com.bribetor.emp.handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

/**
 * 插件升级配置（如 UPSetForPlay.xml）的解析结果。配置中取以下元素的文本（名称不分大小写）：
 * Update（"1" 表示有升级，"0" 表示无需升级）、Version（最新版本号）、DateTime（发布日期）、Address（下载地址）。
 */
public class UpdateHandler extends DefaultHandler {

	public String Update = "0";
	public boolean isUpdate = false;
	public String curVersion = "";
	public String dateTime = "";
	public String address = "";

	private StringBuilder text = new StringBuilder();

	/**
	 * 下载并解析升级配置
	 */
	public static UpdateHandler parseUpdateXML(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		UpdateHandler handler = new UpdateHandler();
		InputStream in = conn.getInputStream();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		} finally {
			in.close();
			conn.disconnect();
		}
		return handler;
	}

	/**
	 * 已安装版本 installed 是否低于最新版本 cur（按点分的各段数字依次比较，如 1.2.10 高于 1.2.9）。
	 * 比较方式 type 只有 1（按版本号）；date 为最新版本的发布日期，不参与比较。
	 */
	public static boolean compareVersion(String installed, int type, String cur, String date) {
		if (installed == null || cur == null) {
			return false;
		}
		String[] a = installed.trim().split("\\.");
		String[] b = cur.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parse(a[i]) : 0;
			int y = i < b.length ? parse(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = qName == null || qName.length() == 0 ? localName : qName;
		String value = text.toString().trim();
		if ("Update".equalsIgnoreCase(name)) {
			Update = value;
			isUpdate = "1".equals(value);
		} else if ("Version".equalsIgnoreCase(name)) {
			curVersion = value;
		} else if ("DateTime".equalsIgnoreCase(name)) {
			dateTime = value;
		} else if ("Address".equalsIgnoreCase(name)) {
			address = value;
		}
	}
}
