package com.telbevio.emp.domain;

/**
 * extrayxtlogin's request: the user's type, id and province.
 */
public class LoginParam {
	public String usertype;
	public String extraid;
	public String province;
}
