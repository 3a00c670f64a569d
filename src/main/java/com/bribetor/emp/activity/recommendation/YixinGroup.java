/*
 * Holds four strings for one group, two class IDs, a name and a token, with a getter and setter
 * for each and no checks, so any of them may be null.
 */
package com.bribetor.emp.activity.recommendation;

public class YixinGroup {
	private String yxtClassId;
	private String yixinClassId;
	private String name;
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getYxtClassId() {
		return yxtClassId;
	}

	public void setYxtClassId(String yxtClassId) {
		this.yxtClassId = yxtClassId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getYixinClassId() {
		return yixinClassId;
	}

	public void setYixinClassId(String yixinClassId) {
		this.yixinClassId = yixinClassId;
	}
	
}
