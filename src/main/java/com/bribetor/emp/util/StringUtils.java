package com.bribetor.emp.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	private final static Pattern EMAIL = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	/**
	 * null、"" 以及只含空白字符的串都算空
	 */
	public static boolean isEmpty(CharSequence input) {
		if (input == null || input.length() == 0) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			if (!Character.isWhitespace(input.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmail(CharSequence email) {
		return !isEmpty(email) && EMAIL.matcher(email).matches();
	}

	/**
	 * 头像上显示的文字：名字的最后两个字
	 */
	public static String subStrFormat(String name) {
		if (name == null) {
			return "";
		}
		name = name.trim();
		return name.length() > 2 ? name.substring(name.length() - 2) : name;
	}

	/**
	 * 去掉所有空白字符（空格、制表符、换行）
	 */
	public static String StringTrimBlank(String str) {
		return str == null ? null : str.replaceAll("\\s", "");
	}

	/**
	 * 字节数组转小写十六进制串
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
