/*
 * Holds one message item from a search result, with its author, content, creation time, receiving
 * group, praise state and count, file attachments and comment list, plus several UI state flags
 * and temp* copies. Each field is a String or List with a plain getter and setter, no validation
 * and no defaults, so anything unset reads as null. Java lets accessors refer to fields declared
 * further down, which is why several fields appear after the methods that use them. Some accessor
 * names differ from their fields: getCommentList maps to commentLists, and setCreater takes a
 * parameter named create.
 */
package com.cytalix.empactivity.bean;

import java.util.List;

public class SearchInfoEntity {
	private String isDateMapFlag;//用来判断是否有日历标签，有就传“1”，没有就传“0”
	/**
	 * creater and createrName are separate fields; setting one never updates the other.
	 */
	private String creater;
	private String isornotreback;
	private String tempTalkMessage;
	private String tempCreateName;
	private String tempCreateId;
	private String tempSubId;
	private String ispraisedold;
	private String messageId;
	private String talkhinttextview;
	private String isornotselected;
	private String ispraiseGroup;
	private String isornotrebackselected;
	
	// 文件模块
	private List<SearchInfoFileListEntity> attachment;
	private String isCommentPage;//区分是否为显示评论列表里面
	private String content;
	private String tempContent;// 存储临时的content
	public String getIsDateMapFlag() {
		return isDateMapFlag;
	}
	public void setIsDateMapFlag(String isDateMapFlag) {
		this.isDateMapFlag = isDateMapFlag;
	}
	public String getCreater() {
		return creater;
	}
	/**
	 * Writes only creater, despite the parameter name.
	 */
	public void setCreater(String create) {
		this.creater = create;
	}
	public String getTempTalkMessage() {
		return tempTalkMessage;
	}
	public void setTempTalkMessage(String tempTalkMessage) {
		this.tempTalkMessage = tempTalkMessage;
	}
	public List<SearchInfoFileListEntity> getAttachment() {
		return attachment;
	}
	public void setAttachment(List<SearchInfoFileListEntity> attachment) {
		this.attachment = attachment;
	}
	public String getIsCommentPage() {
		return isCommentPage;
	}
	public void setIsCommentPage(String isCommentPage) {
		this.isCommentPage = isCommentPage;
	}
	public String getTempCreateName() {
		return tempCreateName;
	}
	public void setTempCreateName(String tempCreateName) {
		this.tempCreateName = tempCreateName;
	}
	public String getTempCreateId() {
		return tempCreateId;
	}
	public void setTempCreateId(String tempCreateId) {
		this.tempCreateId = tempCreateId;
	}
	public String getTempSubId() {
		return tempSubId;
	}
	public void setTempSubId(String tempSubId) {
		this.tempSubId = tempSubId;
	}
	public String getIspraisedold() {
		return ispraisedold;
	}
	public void setIspraisedold(String ispraisedold) {
		this.ispraisedold = ispraisedold;
	}
	/**
	 * Reads praiseGroup, declared further down, which is a different field from ispraiseGroup
	 * behind getIspraiseGroup.
	 */
	public String getPraiseGroup() {
		return praiseGroup;
	}
	public void setPraiseGroup(String praiseGroup) {
		this.praiseGroup = praiseGroup;
	}
	public String getIsornotreback() {
		return isornotreback;
	}
	public void setIsornotreback(String isornotreback) {
		this.isornotreback = isornotreback;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getMessageId() {
		return messageId;
	}
	public String getTalkhinttextview() {
		return talkhinttextview;
	}
	public void setTalkhinttextview(String talkhinttextview) {
		this.talkhinttextview = talkhinttextview;
	}
	public String getIsornotrebackselected() {
		return isornotrebackselected;
	}
	public void setIsornotrebackselected(String isornotrebackselected) {
		this.isornotrebackselected = isornotrebackselected;
	}
	public String getIsornotselected() {
		return isornotselected;
	}
	public void setIsornotselected(String isornotselected) {
		this.isornotselected = isornotselected;
	}
	public String getTempContent() {
		return tempContent;
	}
	public void setTempContent(String tempContent) {
		this.tempContent = tempContent;
	}
	private String ispraised;
	private String userheadurl;
	public String getIspraised() {
		return ispraised;
	}
	public void setIspraised(String ispraised) {
		this.ispraised = ispraised;
	}
	public String getUserheadurl() {
		return userheadurl;
	}
	public void setUserheadurl(String userheadurl) {
		this.userheadurl = userheadurl;
	}
	public String getIspraiseGroup() {
		return ispraiseGroup;
	}
	public void setIspraiseGroup(String ispraiseGroup) {
		this.ispraiseGroup = ispraiseGroup;
	}
	
	
	/**
	 * 区分已读(null)和未读(1)
	 */
	private String readType;
	public void setReadType(String readType) {
		this.readType = readType;
	}
	public String getReadType() {
		return this.readType;
	}
	
	private String praiseGroup;
	/**
	 * Uses funType, which is declared just below this pair of methods.
	 */
	public void setFunType(String funType) {
		this.funType = funType;
	}
	public String getFunType() {
		return this.funType;
	}
	
	private String funType;
	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}
	public String getCreaterName() {
		return this.createrName;
	}
	
	/**
	 * 消息来自于谁
	 */
	private String createrName;
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return this.content;
	}
	
	/**
	 * 消息创建时间
	 */
	private String createTime;
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCreateTime() {
		return this.createTime;
	}
	
	
	/**
	 * 消息来自于哪个班级
	 */
	private String receiveGroup;
	public void setReceiveGroup(String receiveGroup) {
		this.receiveGroup = receiveGroup;
	}
	public String getReceiveGroup() {
		return this.receiveGroup;
	}
	
	/**
	 * 点赞数
	 */
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getPraiseCount() {
		return this.praiseCount;
	}
	/**
	 * Kept as a String, so callers must parse it before any arithmetic on the count.
	 */
	private String praiseCount;
	
	/**
	 * 评论集合
	 */
	private List<SearchInfoListEntity> commentLists;
	/**
	 * The method names use commentList while the field is commentLists; the list reference is
	 * shared, not copied.
	 */
	public void setCommentList(List<SearchInfoListEntity> commentList) {
		this.commentLists = commentList;
	}
	public List<SearchInfoListEntity> getCommentList() {
		return this.commentLists;
	}
}
