package com.bribetor.emp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 资源平台请求用的流水号与时间戳
 */
public class MyLittleTools {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private Random random = new Random();

	/**
	 * length 位的随机字母数字串（流水号 StreamingNo）
	 */
	public String getCharAndNumr(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 当前时间戳（TimeStamp），"yyyyMMddHHmmss"
	 */
	public String getTimeStamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}
