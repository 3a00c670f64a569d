/*
 * Sends an analytics event through MobclickAgent with a map of the feature type, the current time
 * and a description of the current user. getInstance creates a single instance lazily on its first
 * call, and that instance holds no state.
 */
package com.bribetor.emp.util;

import android.content.Context;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengStatics {
	private static UmengStatics umengStaticsq;

	private UmengStatics() {

	}

	public static UmengStatics getInstance() {
		if (umengStaticsq == null) {
			umengStaticsq = new UmengStatics();
		}
		return umengStaticsq;
	}

	public void setUmengStaticParmas(Context context, String functionType,
			String event_id) {

		Map<String, String> mapUmeng = new HashMap<String, String>();

		mapUmeng.put("functionType", functionType);// 功能类型
		mapUmeng.put("openTime", DateUtil.getCurrentTime());// 点击时间
		// 用户信息==========================================
		if (UserInfo.getInstance().getUserCount(context).equals("")
				|| CurrentUserInfo.getInstance().getAccount(context) == null) {
			// A user is reported as a guest when the stored user count is empty or no account is
			// set. getUserCount must not return null here, or the equals call throws.
			mapUmeng.put("userInfo", "游客");
		} else {
			mapUmeng.put("userAccount", CurrentUserInfo.getInstance().getAccount(context));
			// CRM-role users also report their role ID and province code, and their label adds a
			// teacher or parent title chosen from the role ID. Every other logged-in user gets a
			// different label that carries only the account.
			if (CurrentUserInfo.getInstance().getSystemUserRole(context).equals(AppConstants.SYSTEM_USER_ROLE_CRM)) {
				mapUmeng.put("userRole", CurrentUserInfo.getInstance().getRoleId(context));
				mapUmeng.put("province", CurrentUserInfo.getInstance().getProvinceCode(context));
				String roleTitle = "教师";
				if (CurrentUserInfo.getInstance().getRoleId(context).equals(AppConstants.USER_ROLE_TEACHER)) {
					roleTitle = "教师";
				} else {
					roleTitle = "家长";
				}
				mapUmeng.put("userInfo", "电信用户" + CurrentUserInfo.getInstance().getAccount(context) + roleTitle);
			} else {
				mapUmeng.put("userInfo", "互联网用户" + CurrentUserInfo.getInstance().getAccount(context));
			}
		}
		MobclickAgent.onEvent(context, event_id, mapUmeng);
	}
}
