package com.bribetor.emp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的解析、格式化与星期
 */
public class TimeHelper {

	/** 服务端时间串可能的格式，按顺序尝试 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd" };

	/**
	 * 今天，"yyyy-MM-dd"
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * 星期几："1"（星期一）到 "7"（星期日）
	 */
	public static String getWeekDay(String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(convertToDate(date));
		int day = c.get(Calendar.DAY_OF_WEEK) - 1;
		return String.valueOf(day == 0 ? 7 : day);
	}

	/**
	 * 把时间串按 pattern 重新格式化，如 ("2015-03-05 12:00:00", "yyyy-MM-dd") 得 "2015-03-05"
	 */
	public static String parse(String time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(convertToDate(time));
	}

	/**
	 * 解析时间串（见 PATTERNS），解析不了时为当前时间
	 */
	public static Date convertToDate(String time) {
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				format.setLenient(false);
				return format.parse(time.trim());
			} catch (ParseException e) {
				// 试下一个格式
			} catch (NullPointerException e) {
				break;
			}
		}
		return new Date();
	}

	/**
	 * 日（1-31）
	 */
	public static int parseDay(String time) {
		Calendar c = Calendar.getInstance();
		c.setTime(convertToDate(time));
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 月（1-12）
	 */
	public static int parseMonth(String time) {
		Calendar c = Calendar.getInstance();
		c.setTime(convertToDate(time));
		return c.get(Calendar.MONTH) + 1;
	}

	/**
	 * type 1：今天为 "今天"，昨天为 "昨天"，其他日子为 ""
	 */
	public static String FormatDTToNormal(Date date, int type) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar today = Calendar.getInstance();
		if (type == 1) {
			if (isSameDay(day, today)) {
				return "今天";
			}
			today.add(Calendar.DAY_OF_MONTH, -1);
			if (isSameDay(day, today)) {
				return "昨天";
			}
		}
		return "";
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
