package com.telbevio.emp.utils;

/**
 * The "user" part of a picture upload, sent as JSON: {"userid":..,"logincode":..}.
 */
public class UserParam {
	private String userid;
	private String logincode;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setLogincode(String logincode) {
		this.logincode = logincode;
	}
}
