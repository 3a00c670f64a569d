/*
 * Data holder for a group record that links a class id, its name and a group id, together with a
 * token string.
 */
package com.bribetor.emp.entity;

/**
 * 
 * <p>
 * Title:YixinGroup
 * </p>
 * <p>
 * Description: 易信群组实体
 * </p>
 * 
 */
public class YixinGroup {
	/**
	 * Token text stored as given; this class never reads, checks or refreshes it.
	 */
	private String token;
	/**
	 * 班级id
	 */
	private String yxtClassId;
	/**
	 * 班级名称
	 */
	private String name;
	/**
	 * 易信群组id
	 */
	private String yixinClassId;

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
