package com.telbevio.emp.domain;

import java.io.Serializable;

/**
 * A difficulty level, as getuserinfo sends it ("degrees").
 */
public class Degree implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer degreeid;
	private String degreename;

	public Integer getDegreeid() {
		return degreeid;
	}

	public void setDegreeid(Integer degreeid) {
		this.degreeid = degreeid;
	}

	public String getDegreename() {
		return degreename;
	}

	public void setDegreename(String degreename) {
		this.degreename = degreename;
	}
}
