/*
 * Shared helper, created lazily without synchronization. It checks whether a publisher id matches
 * the logged-in identity and joins map values into one id string.
 */
package com.bribetor.emp.util;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;

import java.util.Map;

/**
 * @Description 图片与视频公共使用
 * 
 */
public class CommonVideoAndPhoto {
	private static CommonVideoAndPhoto commonVideoAndPhoto;

	public static CommonVideoAndPhoto getInstance() {
		if (commonVideoAndPhoto == null) {
			commonVideoAndPhoto = new CommonVideoAndPhoto();
		}
		return commonVideoAndPhoto;
	}

	/**
	 * @Description 判断用户是否具备权限
	 * 
	 * @param userId
	 *            当前发布者Id
	 * @return (是否具备权限) true为具备权限 false为不具备权限
	 */
	public boolean isCompetence(String userId) {
		// Parent-role users are compared against GlobalVariables.STUDENT_CODE. All other roles are
		// compared against the user id from GlobalVariables.userInfo.
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			return userId.equals(GlobalVariables.STUDENT_CODE) ? true : false;
		}
		return userId.equals(GlobalVariables.userInfo.getUserId()) ? true
				: false;
	}

	/**
	 * @Description 截取拼接字段
	 * 
	 * @param map
	 *            map类信息
	 * @return (拼接完成后的信息)
	 */
	public String getInfoIds(Map<Integer, String> map) {
		String infoIds = "";
		// Wraps each value in # and joins them with commas; the last comma is cut below. For
		// example, a and b give "#a#,#b#". Order follows the map's key iteration, and an empty map
		// gives "".
		for (Integer key : map.keySet()) {
			String value = map.get(key);
			value = "#" + value + "#";
			infoIds += value + ",";
		}
		System.out.println("infoIds=====截取前=======>" + infoIds);
		if (infoIds.length() > 0) {
			infoIds = infoIds.substring(0, infoIds.length() - 1);
		}
		System.out.println("infoIds=====截取后=======>" + infoIds);

		return infoIds;
	}

}
