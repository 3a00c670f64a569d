package com.telbevio.emp.domain;

/**
 * extrayxtlogin's reply: its state, the login code and msg.
 */
public class LoginResult {
	public String state;
	public String logincode;
	public String msg;
}
