package com.bribetor.emp.util;

import java.util.Map;

/**
 * 拼接 GET 请求的参数
 */
public class CommonUrlHelper {

	/**
	 * 把参数拼成 "?k1=v1&k2=v2"，值原样拼接（需要编码的值由调用者先编码），null 值记作空串；
	 * 没有参数时为 ""
	 */
	public static String getUrlByMap(Map<String, String> map) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append(sb.length() == 0 ? "?" : "&");
			sb.append(entry.getKey()).append("=");
			sb.append(entry.getValue() == null ? "" : entry.getValue());
		}
		return sb.toString();
	}
}
