package com.bribetor.emp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前日期时间的字符串
 */
public class DateUtil {

	/**
	 * 当前时间，按给定格式，如 "yyyyMMddHHmmss"
	 */
	public static String getDateTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurrentDate() {
		return getDateTime("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurrentTime() {
		return getDateTime("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * "yyyy-MM-dd"
	 */
	public static String getTodayDate() {
		return getDateTime("yyyy-MM-dd");
	}
}
