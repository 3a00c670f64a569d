/*
 * Static null, empty and format checks on strings. The checks differ in how they handle null:
 * isNotEmpty and isPhone need a non-null argument.
 */
package com.cytalix.smartstudy.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {

	public static boolean isNotNullOrEmpty(String text){
		return (text!=null&&!text.equals(""));
	}
	public static boolean isNotNull(String text){
		return (text!=null);
	}
	public static boolean isNotEmpty(String text){
		// Requires non-null text, since calling equals on null throws NullPointerException;
		// isNotNullOrEmpty covers both cases.
		return !text.equals("");
	}
	
	public static boolean isUrlPath(String text)
	{
		return (text!=null&&!text.equals("")&&text.startsWith("http://"));
	}
	
	/**
	 * 验证手机号的正则
	 * @param text
	 * @return
	 */
	public static boolean isPhone(String text){
		// matches() needs the whole string to fit, so "13800000000" (eleven digits starting with
		// 1) passes while "+8613800000000" fails.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}
}
