package com.telbevio.emp.domain;

/**
 * statistics' request: the user.
 */
public class UserId {
	public String userid;
}
