package com.bribetor.emp.testing;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.activity.core.ChoseRoleActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.oper.InitGlobalUserInfo;
import com.bribetor.emp.util.PreferenceUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import platform.CoreHandlers;
import platform.PlatformServer;

/**
 * Logged-in users for tests. The seeded accounts (stubs/server/seed.json, section "core"; password
 * {@link #PASSWORD} unless said; school S001 实验小学, province 61000000):
 * <pre>
 * 13800000001 TEACHER            王芳, teacher (role 3) T1001 of C101 一年级(1)班 and C102 一年级(2)班
 * 13800000002 PARENT             李强, parent (role 4) P2001 of 李小明 (ST3001, C101)
 * 13800000003 STUDENT            李小明, student (role 5) ST3001 in C101
 * 13800000004 PRINCIPAL          赵建国, principal (role 6) PR4001, classes C101, C102, C201
 * 13800000005 TEACHER_AND_PARENT 陈静, two roles: teacher T1002 of C201 and parent P2002 of 陈小雨 (ST3002, C201)
 * 13800000006 WEAK_PASSWORD      刘洋, teacher T1003 of C102, password 654321: the login asks for a new password
 * 13800000007 NO_PHONE           周敏, teacher T1004 of C201, no bound phone: the login asks to bind one
 * 13800000008 NO_PROVINCE        孙丽, teacher T1005 of C102, no province: the login answers 216 until one is chosen
 * 13800000009 INTERNET_USER      registered in the app as a parent (R13800000009), no class: an internet user
 * </pre>
 * The others are CRM users (systemUserRole 1); accounts registered in the app are internet users (2), whom the
 * main screen refuses tabs 1 and 2 and the paid functions send to payment.
 */
public final class Users {
	public static final String PASSWORD = "emp12345";
	public static final String TEACHER = "13800000001";
	public static final String PARENT = "13800000002";
	public static final String STUDENT = "13800000003";
	public static final String PRINCIPAL = "13800000004";
	public static final String TEACHER_AND_PARENT = "13800000005";
	public static final String WEAK_PASSWORD = "13800000006";
	public static final String NO_PHONE = "13800000007";
	public static final String NO_PROVINCE = "13800000008";
	public static final String INTERNET_USER = "13800000009";

	private Users() {
	}

	/**
	 * Logs the account in (its first role) as the login screen does on the server stand-in's answer: stores the
	 * answer (InformationDeal.savaUserInfoJson), the saved account the next start logs in with, the current role
	 * and class (InitGlobalUserInfo.initRoleData), and AppConstants.IS_LOGIN. Starts the server stand-in if no
	 * test has. Not for NO_PROVINCE, whose login is answered 216 until the login screen's province choice.
	 */
	public static void login(String account) {
		PlatformServer server = App.server != null ? App.server : App.server();
		JSONObject user = CoreHandlers.user(server, account);
		String password = user.getString("password");
		String answer = get(server.base() + "publicV6/loginV6?isDecode=0&loginName=" + encode(account) + "&password="
				+ encode(password) + "&provinceCode=" + encode(user.getString("provinceCode")));
		Context c = App.app();
		InformationDeal info = InformationDeal.getInstance();
		info.savaUserInfoJson(c, answer, account, password);
		UserInfo u = UserInfo.getInstance();
		info.saveApplicationRole(c, u.getRoleId(c, 0), "0");
		PreferenceUtil.write(c, "v2shp_auto_login", "user_account", account);
		PreferenceUtil.write(c, "v2shp_auto_login", "login_pwd", password);
		PreferenceUtil.write(c, "v2shp_auto_login", "provinceCode", u.getProvinceCode(c, 0));
		PreferenceUtil.write(c, "v2shp_auto_login", "last_role_type", u.getRoleId(c, 0));
		List<ClassInfo> classes = info.dealClassDataInformtion(c, u.getRoleId(c, 0));
		if (!classes.isEmpty()) {
			PreferenceUtil.write(c, "v2shp_auto_login", "last_role_subclass",
					"4".equals(u.getRoleId(c, 0)) ? classes.get(0).getClassRoleId() : classes.get(0).getClassId());
		}
		InitGlobalUserInfo.initRoleData(c, 0);
		AppConstants.IS_LOGIN = true;
	}

	/**
	 * Starts the app as the launcher does with the account saved as the login screen saves it: the start logs it in
	 * (confirming the first role of a two-role account) and opens the main screen on tab 1, which is returned. The
	 * main screen may ask next for its first-use tips (main.TipsActivity) and its function configuration.
	 */
	public static MainActivity start(String account) {
		PlatformServer server = App.server != null ? App.server : App.server();
		Context c = App.app();
		AppConstants.IS_LOGIN = false;
		PreferenceUtil.write(c, "IS_FIRST_USE", "IS_FIRST", false);
		PreferenceUtil.write(c, "v2shp_auto_login", "user_account", account);
		PreferenceUtil.write(c, "v2shp_auto_login", "login_pwd", CoreHandlers.user(server, account).getString("password"));
		Activity start = App.start(AppStartActivity.class);
		Activity next = App.follow();
		if (next instanceof ChoseRoleActivity) {
			App.click(next, R.id.btn_yes);
			App.result(start, next);
			next = App.follow();
		}
		if (!(next instanceof MainActivity) || !AppConstants.IS_LOGIN) {
			throw new AssertionError("the start did not log " + account + " in: " + next + ", " + App.toast());
		}
		return (MainActivity) next;
	}

	private static String get(String url) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection(java.net.Proxy.NO_PROXY);
			try (InputStream in = http.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException(url, e);
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
