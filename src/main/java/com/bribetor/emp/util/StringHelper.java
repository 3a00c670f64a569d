package com.bribetor.emp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串判断工具
 */
public class StringHelper {
	/**
	 * 判断字符串是否为空或 null
	 * @param str
	 * @return true 为 非 null 且非空 , 否则 false
	 */
	public static boolean isNotNullOrEmpty(String str){
		return str != null && !str.equals("");
	}
	
	/**
	 * 判断字符串是否为 null
	 * @param str
	 * @return true 为 非 null , 否则 false
	 */
	public static boolean isNotNull(String str){
		return str != null ;
	}
	
	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return true 为 非空 , 否则 false
	 */
	public static boolean isNotEmpty(String str){
		return !str.equals("");
	}
	
	
	public static boolean isUrlPath(String str){
		return str != null && !str.equals("") && str.startsWith("http://");
	}
	
	public static boolean isPhone(String str){
		Pattern pattern = Pattern.compile("1[0-9]{10}");
	    Matcher matcher = pattern.matcher(str);
	    return matcher.matches();
	}
}
