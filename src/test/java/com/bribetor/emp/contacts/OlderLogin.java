package com.bribetor.emp.contacts;

import android.content.Context;

import com.bribetor.emp.constant.InitGlobalUserInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import java.util.ArrayList;

/**
 * The older screens read the current user from constant.GlobalVariables, which only the older login filled
 * (constant.InitGlobalUserInfo over the logged-in UserInfo). Logs in, then fills it the same way.
 */
final class OlderLogin {

	private OlderLogin() {
	}

	static void login(String account) {
		App.server();
		Users.login(account);
		Context c = App.app();
		UserInfo live = UserInfo.getInstance();
		UserInfo us = new UserInfo();
		us.setAccount(live.getAccount(c, 0));
		us.setPasswd(live.getPasswd(c, 0));
		us.setName(live.getName(c, 0));
		us.setProvinceCode(live.getProvinceCode(c, 0));
		us.setRoleId(live.getRoleId(c, 0));
		us.setUserId(live.getUserId(c, 0));
		us.setpId(live.getpId(c, 0));
		us.setClasses(new ArrayList<>(InformationDeal.getInstance().dealClassDataInformtion(c, us.getRoleId())));
		InitGlobalUserInfo.initRoleData(us);
	}
}
