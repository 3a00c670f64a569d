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
		int drawableId = R.drawable.lz_textview_bg_shape_1;   // 默认，未取到时使用
		if (userId != null && !"".equals(userId)) {
			int index = UserIdToIndex(userId);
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
			String temp = userId;
			if(temp.length() > 1){
				temp = temp.substring(temp.length() -1).toLowerCase();
			}
			if ("0".equals(temp) || "7".equals(temp) || "e".equals(temp) || "l".equals(temp) || "s".equals(temp)|| "z".equals(temp)) {
				index = 0;
			}
			else if ("1".equals(temp) || "8".equals(temp) || "f".equals(temp) || "m".equals(temp) || "t".equals(temp)) {
				index = 1;
			}
			else if ("2".equals(temp) || "9".equals(temp) || "g".equals(temp) || "n".equals(temp) || "u".equals(temp)) {
				index = 2;
			}
			else if ("3".equals(temp) || "a".equals(temp) || "h".equals(temp) || "o".equals(temp) || "v".equals(temp)) {
				index = 3;
			}
			else if ("4".equals(temp) || "b".equals(temp) || "i".equals(temp) || "p".equals(temp) || "w".equals(temp)) {
				index = 4;
			}
			else if ("5".equals(temp) || "c".equals(temp) || "j".equals(temp) || "q".equals(temp) || "y".equals(temp)) {
				index = 5;
			}
			else {
				index = 6;
			}
		}
		return index;
	}
	
	public static void main(String[] args) {
		String test = "2fdsafwqfsds";
		System.out.println(test.substring(test.length() -1));
	}
}
