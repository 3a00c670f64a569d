package com.telbevio.emp.bean;

import java.io.Serializable;

/**
 * Who opened the module from another platform, as getUserType's msg tells (usertype "2" = a teacher).
 */
public class Userjumpinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String usertype;
	public String token;
	public String username;
	public String extraid;
	public String provincename;
	public String schoolname;
	public String userlogo;
	public String loginname;

	public String getUsertype() {
		return usertype;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getExtraid() {
		return extraid;
	}

	public String getProvincename() {
		return provincename;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public String getUserlogo() {
		return userlogo;
	}

	public String getLoginname() {
		return loginname;
	}
}
