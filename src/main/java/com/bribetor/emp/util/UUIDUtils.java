/*
 * Builds a hex identifier from a random UUID. getBinaryString expands the UUID's 32 hex digits
 * into a 128-character bit string. getUUID reads that string back as 16 eight-bit values,
 * multiplies them, subtracts System.nanoTime, then prints and returns the result in hex.
 */
package com.bribetor.emp.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UUIDUtils {
	/**
	 * 获取UUid 的16进制
	 * 
	 * 八位取一个数
	 */
	public static String getUUID() {
		String uuid = getBinaryString();
		List<Integer> byteValues = new ArrayList<Integer>();
		for (int i = 0; i < uuid.length() / 8; i++) {
			String str = uuid.substring(i * 8, (i + 1) * 8);
			BigInteger bi = new BigInteger(str, 2);
			int num = bi.intValue();
			byteValues.add(num);
		}

		long base = 1;
		for (int i = 0; i < byteValues.size(); i++) {
			// A zero byte counts as 1 so that it does not zero the whole product. The product of
			// up to 16 values of 255 wraps around in long arithmetic, and Long.toHexString writes
			// any negative result as 16 hex digits.
			int x = byteValues.get(i) == 0 ? 1 : (int) byteValues.get(i);
			base *= x;
		}

		long time = System.nanoTime();
		base -= time;
		String str = Long.toHexString(base);
		System.out.println("uuid:" + str);
		return str;
	}

	/**
	 * 拿取uuid 返回128bit
	 */
	private static String getBinaryString() {
		StringBuilder sb = new StringBuilder();
		UUID uuid = UUID.randomUUID();
		String uuidStr = uuid.toString();
		String hexDigits = uuidStr.replaceAll("-", "");
		for (int i = 0; i < hexDigits.length(); i++) {
			String str = String.valueOf(hexDigits.charAt(i));
			int iValue = 0;
			if (str.equals("a"))
				iValue = 10;
			else if (str.equals("b"))
				iValue = 11;
			else if (str.equals("c"))
				iValue = 12;
			else if (str.equals("d"))
				iValue = 13;
			else if (str.equals("e"))
				iValue = 14;
			else if (str.equals("f"))
				iValue = 15;
			else
				iValue = Integer.parseInt(str);

			str = Integer.toBinaryString(iValue);
			// Pads each digit to four bits: 5 becomes 101 and then 0101, while a (10) is already
			// 1010. Since UUID.toString gives 32 lowercase hex digits, the result is always 128
			// characters.
			if (str.length() < 4) {
				int diff = 4 - str.length();
				String tmp = "";
				switch (diff) {
				case 1:
					tmp = "0";
					break;
				case 2:
					tmp = "00";
					break;
				case 3:
					tmp = "000";
					break;
				}
				str = tmp + str;
			}

			sb.append(str);
		}

		return sb.toString();
	}
}
