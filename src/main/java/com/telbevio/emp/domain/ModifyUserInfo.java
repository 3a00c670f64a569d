package com.telbevio.emp.domain;

/**
 * userinformationyxt's request: the school stage and grade of a user.
 */
public class ModifyUserInfo {
	public String statgename;
	public String gradename;
	public String extraid;
}
