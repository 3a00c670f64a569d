package com.bribetor.emp.util;

/**
 * 字符串数组获取
 */
public class StringArrayHelper {

	/**
	 *   随机获取数组某一元素
	 * @param strArr 字符串数组
	 * @return 随机元素，数组为 null 或空时返回空字符串
	 */
	public static String getRandomStr(String[] strArr) {
		String result = "";
		if(strArr != null && strArr.length>0){
			int position = (int) (Math.random() * strArr.length);
			result = strArr[position];
		}
		 return result;
	}
}
