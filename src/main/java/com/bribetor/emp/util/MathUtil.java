package com.bribetor.emp.util;

import java.util.Random;

/**
 * 随机数
 */
public class MathUtil {

	private static final Random RANDOM = new Random();

	/**
	 * length 位的随机数字串（如 6 位验证码），可以以 0 开头
	 */
	public static String getRandomNum(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
