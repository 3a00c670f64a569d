package com.telbevio.emp.domain;

/**
 * getuserinfo's request: the login code.
 */
public class LoginCode {
	public String logincode;
}
