package com.telbevio.emp.domain;

/**
 * The user part of syndata's request.
 */
public class UserParam {
	public String userid;
	public String gradename;
	public String logincode;
}
