package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 消息
 */
public class MessegeFunctionEntity implements Serializable {

	private String content;
	private String createTime;
	private String duration;
	private String msgType;
	private String readType;
	private String sendUserName;
	private String isRead;
	private String sendUserid;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getReadType() {
		return readType;
	}

	public void setReadType(String readType) {
		this.readType = readType;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setSendUserid(String sendUserid) {
		this.sendUserid = sendUserid;
	}

}
