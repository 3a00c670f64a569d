package com.telbevio.emp.domain;

import java.io.Serializable;

/**
 * A tag a user puts on questions, as getuserinfo sends it ("tags").
 */
public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer tagid;
	private String tagname;

	public Integer getTagid() {
		return tagid;
	}

	public void setTagid(Integer tagid) {
		this.tagid = tagid;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
}
