/*
 * Supplies client subclasses with the current role and a common request map built from
 * GlobalVariables.
 */
package com.bribetor.emp.net;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;

import java.util.HashMap;

/**
 * 通信基类
 */
public class BaseClient {
	public String getUserRole(){
		// Turns a null USER_ROLE into an empty string, so the userRole entry is never null.
		return GlobalVariables.USER_ROLE == null ? "" : GlobalVariables.USER_ROLE;
	}
	/**
	 * 判断当前用户身份是否为家长
	 * @return
	 */
	protected boolean isParentRole() {
		return GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT);
	}
	
	/**
	 * 获取请求参数公共部分
	 * @return
	 */
	protected HashMap<String, String> getRequestBaseMap() {
		// For parents, user_id carries the student's code rather than the user's own ID; for other
		// roles it carries YXT_USER_ID.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("provinceCode", GlobalVariables.PROVINCE_CODE);
		map.put("userRole", getUserRole());
		if(this.isParentRole()){
			map.put("user_id", GlobalVariables.STUDENT_CODE);
		} else {
			map.put("user_id", GlobalVariables.YXT_USER_ID);
		}
		return map;
	}
	/**
	 * 获取请求参数公共部分
	 * @return
	 */
	protected HashMap<String, String> getRequestBaseMapyx() {
		// Puts the same values as getRequestBaseMap, but under the key userId instead of user_id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("provinceCode", GlobalVariables.PROVINCE_CODE);
		map.put("userRole", getUserRole());
		if(this.isParentRole()){
			map.put("userId", GlobalVariables.STUDENT_CODE);
		} else {
			map.put("userId", GlobalVariables.YXT_USER_ID);
		}
		return map;
	}
}
