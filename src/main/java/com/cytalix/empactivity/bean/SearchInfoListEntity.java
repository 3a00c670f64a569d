/*
 * Holds one comment under a message: its author's ID and name, its text, the user it replies to,
 * and a subId. All six fields are Strings that default to null, each with a plain getter and
 * setter. Instances are kept in SearchInfoEntity's comment list.
 */
package com.cytalix.empactivity.bean;

public class SearchInfoListEntity {
	/**
	 * 评论创建者ID
	 */
	private String createrUserId;
	/**
	 * 评论创建者名称
	 */
	private String createrName;
	/**
	 * 评论内容
	 */
	private String content;
	/**
	 * 发送给谁的name
	 */
	private String toUserName;
	/**
	 * 发送给谁的ID
	 */
	private String toUserId;
	/**
	 * 审核状态人层级
	 */
	private String subId;
	public void setSubId(String subId) {
		this.subId = subId;
	}
	public String getSubId() {
		return this.subId;
	}
	
	/**
	 * 评论创建者名称
	 */
	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}
	public String getCreaterName() {
		return this.createrName;
	}
	
	/**
	 * 内容
	 */
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return this.content;
	}
	
	/**
	 * 发送给谁的name
	 */
	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
	public String getToUserName() {
		return this.toUserName;
	}
	
	/**
	 * 发送给谁的ID
	 */
	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
	public String getToUserId() {
		return this.toUserId;
	}
	/**
	 * createrUserId and createrName are set separately, so nothing keeps the two consistent.
	 */
	public String getCreaterUserId() {
		return createrUserId;
	}
	public void setCreaterUserId(String createrUserId) {
		this.createrUserId = createrUserId;
	}
}
