/*
 * Maps a user ID to one of seven background drawables by its last character, so the same ID always
 * gets the same shape. UserIdToIndex sorts the last character into buckets 0 to 6, and
 * getHeadImageBgDrawable turns that bucket into shape_1 to shape_7.
 */
package com.bribetor.emp.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bribetor.emp.activity.R;

/**
 * 根据用户Id获取头像背景的工具类
 */
public class UserIdToHeadImageBgUtils {
	
	/**
	 * 根据用户Id获取头像背景
	 * @param aty
	 * @param userId
	 * @return 用户id对应的头像背景
	 */
	@SuppressLint("NewApi")
	public static int getHeadImageBgDrawable(Context aty, String userId){
		// Null or empty IDs keep shape_1.
		int drawableId = R.drawable.lz_textview_bg_shape_1;   // 默认，未取到时使用
		if (userId != null && !"".equals(userId)) {
			int index = UserIdToIndex(userId);
			// index is 0 to 6, so index % 7 + 1 is 1 to 7 and every case can be reached. For
			// example, index 3 gives shape_4.
			switch (index % 7 + 1) {
			case 1:
				drawableId = R.drawable.lz_textview_bg_shape_1;
				break;
			case 2:
				drawableId = R.drawable.lz_textview_bg_shape_2;
				break;
			case 3:
				drawableId = R.drawable.lz_textview_bg_shape_3;
				break;
			case 4:
				drawableId = R.drawable.lz_textview_bg_shape_4;
				break;
			case 5:
				drawableId = R.drawable.lz_textview_bg_shape_5;
				break;
			case 6:
				drawableId = R.drawable.lz_textview_bg_shape_6;
				break;
			case 7:
				drawableId = R.drawable.lz_textview_bg_shape_7;
				break;
			}
		}
		return drawableId;
	}
	
	public static int UserIdToIndex(String userId) {
		int index = 0;
		if(!StringUtils.isEmpty(userId)){
			String lastChar = userId;
			// Only IDs longer than one character are cut to their last character and lowercased. A
			// one-character ID such as A is compared as it is, matches none of the lowercase
			// groups, and lands in index 6.
			if(lastChar.length() > 1){
				lastChar = lastChar.substring(lastChar.length() -1).toLowerCase();
			}
			// The listed characters form six groups. Anything else, including 6, d, k, r, x and
			// non-alphanumeric characters, falls to index 6. For example, 2fdsafwqfsds ends in s,
			// which gives index 0.
			if ("0".equals(lastChar) || "7".equals(lastChar) || "e".equals(lastChar) || "l".equals(lastChar) || "s".equals(lastChar)|| "z".equals(lastChar)) {
				index = 0;
			}
			else if ("1".equals(lastChar) || "8".equals(lastChar) || "f".equals(lastChar) || "m".equals(lastChar) || "t".equals(lastChar)) {
				index = 1;
			}
			else if ("2".equals(lastChar) || "9".equals(lastChar) || "g".equals(lastChar) || "n".equals(lastChar) || "u".equals(lastChar)) {
				index = 2;
			}
			else if ("3".equals(lastChar) || "a".equals(lastChar) || "h".equals(lastChar) || "o".equals(lastChar) || "v".equals(lastChar)) {
				index = 3;
			}
			else if ("4".equals(lastChar) || "b".equals(lastChar) || "i".equals(lastChar) || "p".equals(lastChar) || "w".equals(lastChar)) {
				index = 4;
			}
			else if ("5".equals(lastChar) || "c".equals(lastChar) || "j".equals(lastChar) || "q".equals(lastChar) || "y".equals(lastChar)) {
				index = 5;
			}
			else {
				index = 6;
			}
		}
		return index;
	}
	
	/**
	 * Prints the last character of a sample ID, which is s here.
	 */
	public static void main(String[] args) {
		String test = "2fdsafwqfsds";
		System.out.println(test.substring(test.length() -1));
	}
}
