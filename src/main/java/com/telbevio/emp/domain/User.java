package com.telbevio.emp.domain;

import java.io.Serializable;

/**
 * The user of the wrong-question book, as getuserinfo sends it (the "user" text of its msg).
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid;
	private String username;
	private String extraid;
	private String mobile;
	private Integer gradeid;
	private String gradename;
	private Integer stageid;
	private String stagename;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getExtraid() {
		return extraid;
	}

	public void setExtraid(String extraid) {
		this.extraid = extraid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getGradeid() {
		return gradeid;
	}

	public void setGradeid(Integer gradeid) {
		this.gradeid = gradeid;
	}

	public String getGradename() {
		return gradename;
	}

	public void setGradename(String gradename) {
		this.gradename = gradename;
	}

	public Integer getStageid() {
		return stageid;
	}

	public void setStageid(Integer stageid) {
		this.stageid = stageid;
	}

	public String getStagename() {
		return stagename;
	}

	public void setStagename(String stagename) {
		this.stagename = stagename;
	}
}
