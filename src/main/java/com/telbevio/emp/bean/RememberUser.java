/*
 * Remembered login entry holding a username, pwd and last time; pwd starts as an empty string
 * rather than null.
 */
package com.telbevio.emp.bean;

public class RememberUser {

	public String username;
	public String pwd = "";
	public String lastTime;
	
	@Override
	public String toString() {
		return "RememberUser [username=" + username + ", pwd=" + pwd
				+ ", lastTime=" + lastTime + "]";
	}
	
}
