/*
 * Gives lazily created single-instance access to the signed-in user's stored profile. Each getter
 * asks InformationDeal for one key in the store named by currentUser, writes the result into the
 * field and returns it, so every call reads the latest saved value.
 */
package com.bribetor.emp.entity;

import android.content.Context;

import com.bribetor.emp.oper.InformationDeal;

public class CurrentUserInfo {
	private static CurrentUserInfo currentUserInfoEntity;

	/**
	 * Store name used by every lookup below.
	 */
	private String currentUser = "currentUser";
	private String pId;// 对应教育云平台用户ID
	private String account;// 用户账户
	private String passwd;// 用户密码
	private String name;// 用户昵称
	private String headUrl;// 用户头像
	private String provinceCode;// 省份编码
	private String roleId;// 用户角色编码
	private String systemUserRole;
	private String userId;// 教育云用户ID
	private String isClearCache;// 是否清空缓存
	private String isTest;
	private String isCnet;// 是否是中国电信定制包
	private String orderId;// 订购ID

	/**
	 * Private so that getInstance is the only way to get an object.
	 */
	private CurrentUserInfo() {

	}

	public String getpId(Context con) {
		this.pId = InformationDeal.getInstance().getString(con, currentUser,
				"pId");
		return this.pId;
	}

	/**
	 * Reads the key "userAccount", not "account". Renaming the field or method must leave this key
	 * alone, or saved accounts will no longer be found.
	 */
	public String getAccount(Context con) {
		this.account = InformationDeal.getInstance().getString(con,
				currentUser, "userAccount");
		return this.account;
	}

	/**
	 * No transformation is applied here to the value InformationDeal returns.
	 */
	public String getPasswd(Context con) {
		this.passwd = InformationDeal.getInstance()
				.getString(con, currentUser, "passwd");
		return this.passwd;
	}

	public String getName(Context con) {
		this.name = InformationDeal.getInstance().getString(con, currentUser,
				"name");
		return this.name;
	}

	public String getHeadUrl(Context con) {
		this.headUrl = InformationDeal.getInstance().getString(con,
				currentUser, "headUrl");
		return this.headUrl;
	}

	public String getProvinceCode(Context con) {
		this.provinceCode = InformationDeal.getInstance().getString(con,
				currentUser, "provinceCode");
		return this.provinceCode;
	}

	public String getRoleId(Context con) {
		this.roleId = InformationDeal.getInstance().getString(con, currentUser,
				"roleId");
		return this.roleId;
	}

	public String getUserId(Context con) {
		this.userId = InformationDeal.getInstance().getString(con, currentUser,
				"userId");
		return this.userId;
	}

	public String getIsClearCache(Context con) {
		this.isClearCache = InformationDeal.getInstance().getString(con,
				currentUser, "isClearCache");
		return this.isClearCache;
	}

	/**
	 * Read from its own key, separate from roleId.
	 */
	public String getSystemUserRole(Context con) {
		this.systemUserRole = InformationDeal.getInstance().getString(con,
				currentUser, "systemUserRole");
		return this.systemUserRole;
	}

	public String getIsTest(Context con) {
		this.isTest = InformationDeal.getInstance().getString(con, currentUser,
				"isTest");
		return this.isTest;
	}

	/**
	 * The method name, field and key all differ here: the key read is "isCTNet", and it must match
	 * whatever wrote the value.
	 */
	public String getIsCNet(Context con) {
		this.isCnet = InformationDeal.getInstance().getString(con, currentUser,
				"isCTNet");
		return this.isCnet;
	}

	public String getOrderId(Context con) {
		this.orderId = InformationDeal.getInstance().getString(con,
				currentUser, "orderId");
		return this.orderId;
	}

	/**
	 * Synchronized, so concurrent first calls on different threads still create only one instance.
	 */
	public static synchronized CurrentUserInfo getInstance() {
		if (currentUserInfoEntity == null) {
			currentUserInfoEntity = new CurrentUserInfo();
		}
		return currentUserInfoEntity;
	}

}
