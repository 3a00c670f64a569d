/*
 * Serializable record of one comment under a message. It holds the comment's ids, the author's
 * name and user id, the text, the name and id of the user it replies to, and a position id string.
 */
package com.bribetor.emp.entity;

import java.io.Serializable;

public class SearchInfoListEntity implements Serializable {

	private String commentId;
	private String subId;
	private String createrName;
	private String createrUserId;
	/**
	 * Held as a String, unlike the int position in SearchInfoEntity, so matching the two needs a
	 * conversion, for example String.valueOf(3) giving "3".
	 */
	private String isTempChildPositionID;

	public String getIsTempChildPositionID() {
		return isTempChildPositionID;
	}

	public void setIsTempChildPositionID(String isTempChildPositionID) {
		this.isTempChildPositionID = isTempChildPositionID;
	}

	/** The content. */
	private String content;
	/**
	 * The name and id of the replied-to user are set separately; nothing keeps them consistent.
	 */
	private String toUserName;
	private String toUserId;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getSubId() {
		return this.subId;
	}

	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}

	public String getCreaterName() {
		return this.createrName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getToUserName() {
		return this.toUserName;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserId() {
		return this.toUserId;
	}

	public String getCreaterUserId() {
		return createrUserId;
	}

	public void setCreaterUserId(String createrUserId) {
		this.createrUserId = createrUserId;
	}

}
