package com.bribetor.emp.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 判断日期串是否合法
 */
public class JudgeDate {

	/**
	 * date 是否是 pattern 格式的真实日期（不宽松解析，"2015-02-30" 不算）
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setLenient(false);
		try {
			format.parse(date);
			ParsePosition pos = new ParsePosition(0);
			format.parse(date, pos);
			return pos.getIndex() == date.length();
		} catch (ParseException e) {
			return false;
		}
	}
}
