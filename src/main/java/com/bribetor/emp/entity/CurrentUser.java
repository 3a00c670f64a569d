/*
 * Declares private login fields (id, account, password, role, name, role id, head URL, province
 * code) with no accessors.
 */
package com.bribetor.emp.entity;

/**
 * 缓存登录的用户信息
 * 
 */
public class CurrentUser {
	private String userId;// 用户的ID
	private String account;// 登录账号
	private String password;// 密码
	private String systemUserRole;// 登录选择的用户身份
	private String name;
	private String roleId;
	private String headUrl;
	private String provinceCode;
}
