/*
 * Base for request clients: builds the common parameter map from CurrentUserInfo with keys
 * provinceCode, userRole and user_id.
 */
package com.bribetor.emp.util;

import android.content.Context;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;

import java.util.HashMap;

public class BaseClient {

	public String getUserRole(Context ctx){
		return CurrentUserInfo.getInstance().getRoleId(ctx);
	}
	
	protected boolean isParentRole(Context ctx){
		// getRoleId(ctx) must not return null, or equals throws NullPointerException.
		return CurrentUserInfo.getInstance().getRoleId(ctx).equals(AppConstants.USER_ROLE_PARENT) ? true : false;
	}
	
	protected HashMap<String, String> getRequestBaseMap(Context ctx){
		HashMap<String, String> baseMap = new HashMap<String, String>();
		baseMap.put("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(ctx));
		baseMap.put("userRole", getUserRole(ctx));
		// Both branches put the same user id, so every role gets the same three keys.
		if(isParentRole(ctx)){
			baseMap.put("user_id", CurrentUserInfo.getInstance().getUserId(ctx));
		}else{
			baseMap
				.put("user_id", CurrentUserInfo.getInstance().getUserId(ctx));
		}
		return baseMap;
	}

	/**
	 * Builds the same keys and values as getRequestBaseMap.
	 */
	protected HashMap<String, String> getRequestBaseMapyx(Context ctx){
		HashMap<String, String> baseMap = new HashMap<String, String>();
		baseMap.put("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(ctx));
		baseMap.put("userRole", getUserRole(ctx));
		if(isParentRole(ctx)){
			baseMap.put("user_id", CurrentUserInfo.getInstance().getUserId(ctx));
		}else{
			baseMap
				.put("user_id", CurrentUserInfo.getInstance().getUserId(ctx));
		}
		return baseMap;
	}
	
	
}
