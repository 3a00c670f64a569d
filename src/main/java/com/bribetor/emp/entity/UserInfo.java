package com.bribetor.emp.entity;

import android.content.Context;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.oper.InformationDeal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户（一个角色）。旧代码把它当普通对象用（new 与 get/set），新代码用 getInstance() 按角色序号读登录时保存的信息。
 */
public class UserInfo implements Serializable {

	private String account;
	private String passwd;
	private String name;
	private String headUrl;
	private String provinceCode;
	private String roleId;
	private String userId;
	private String isClearCache;
	private String pId;
	private String systemUserRole;
	private ArrayList<ClassInfo> classes;

	private static UserInfo instance;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsClearCache() {
		return isClearCache;
	}

	public void setIsClearCache(String isClearCache) {
		this.isClearCache = isClearCache;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getSystemUserRole() {
		return systemUserRole;
	}

	public void setSystemUserRole(String systemUserRole) {
		this.systemUserRole = systemUserRole;
	}

	public ArrayList<ClassInfo> getClasses() {
		return classes;
	}

	public void setClasses(ArrayList<ClassInfo> classes) {
		this.classes = classes;
	}

	/**
	 * 登录后的角色信息（oper.InformationDeal.savaUserInfoJson 写入）：文件 roleNumber 中
	 * userCount 为角色数、键 "i" 为第 i 个角色的文件名，该文件保存这个角色的各项信息。
	 */
	public static synchronized UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	/** 角色数，未登录过时为 "" */
	public String getUserCount(Context context) {
		return InformationDeal.getInstance().getString(context, AppConstants.roleNumber, AppConstants.roleCount);
	}

	/** 第 position 个角色的文件名 */
	public String getUserInfoKey(Context context, int position) {
		return InformationDeal.getInstance().getString(context, AppConstants.roleNumber, position + "");
	}

	private String read(Context context, int position, String key) {
		return InformationDeal.getInstance().getString(context, getUserInfoKey(context, position), key);
	}

	public String getAccount(Context context, int position) {
		return read(context, position, "userAccount");
	}

	public String getPasswd(Context context, int position) {
		return read(context, position, "userPwd");
	}

	public String getName(Context context, int position) {
		return read(context, position, "userName");
	}

	public String getHeadUrl(Context context, int position) {
		return read(context, position, "headUrl");
	}

	public String getProvinceCode(Context context, int position) {
		return read(context, position, "provinceCode");
	}

	public String getRoleId(Context context, int position) {
		return read(context, position, "roleId");
	}

	public String getUserId(Context context, int position) {
		return read(context, position, "userId");
	}

	public String getIsClearCache(Context context, int position) {
		return read(context, position, "isClearCache");
	}

	public String getpId(Context context, int position) {
		return read(context, position, "pId");
	}

	public String getSystemUserRole(Context context, int position) {
		return read(context, position, "systemUserRole");
	}

	public String getIsTest(Context context, int position) {
		return read(context, position, "isTest");
	}

	public String getOrderId(Context context, int position) {
		return read(context, position, "orderId");
	}

}
