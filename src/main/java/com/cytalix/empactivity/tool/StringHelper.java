package com.cytalix.empactivity.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
	/**
	 * 不为null且不为空串时返回true
	 * @param str
	 * @return
	 */
	public static boolean isNotNullOrEmpty(String str){
		return str != null && !str.equals("");
	}
	public static boolean isNotNull(String str){
		return str != null;
	}
	
	public static boolean isNotEmpty(String str){
		// Calls equals on the argument directly, so it expects non-null input; use
		// isNotNullOrEmpty when null is possible.
		return  !str.equals("");
	}
	
	public static boolean isUrlPath(String str){
		return str != null && !str.equals("") && str.startsWith("http://");
	}
	public static boolean isPhone(String str) {   
	     Pattern p = null;  
	     Matcher m = null;  
	     boolean b = false;    
	     // matches() needs the whole string to fit, a 1 followed by ten digits, so 12 digits or a
	     // leading space fail.
	     p = Pattern.compile("1[0-9]{10}"); // 验证手机号  
	     m = p.matcher(str);  
	     b = m.matches();   
	     return b;  
	} 
}
