/*
 * Serializable record of one posted message: its author, content, time, read and function types,
 * recipients, praise state and count, comment list and attachment list. Besides server data it
 * carries scratch fields used while replying to a comment, such as the reply hint, target name,
 * ids and text. All values are set and read through plain accessors with no checks.
 */
package com.bribetor.emp.entity;

import java.io.Serializable;
import java.util.List;

public class SearchInfoEntity implements Serializable {

	private String messageId;// 信息ID
	private String readType; // 浏览属性
	private String funType; // 功能属性
	private String creater; // 创建人账号
	private String createrName; // 创建人姓名
	private String content; // 留言内容
	private String createTime;// 发表时间
	/**
	 * The count is text, so callers must parse it. Incrementing "12" means parsing to 12, adding
	 * one and converting 13 back to "13".
	 */
	private String praiseCount; // 点赞数
	/**
	 * Recipients are kept as one string; any list structure inside it is left to the caller.
	 */
	private String receiveGroup;// 接收人
	/**
	 * These flags are strings, not booleans, so tests must compare text, and null means the flag
	 * was never set.
	 */
	private String isDateMapFlag; // 消息加载方式
	private String isDateDeleteFlag; // 数据删除标志
	/**
	 * Defaults to 0 until set, which is also a valid position, so an unset value cannot be told
	 * apart from the first item.
	 */
	private int isTempChildPosition; // 消息在数据源中所对应的的position
	/**
	 * The temp fields are plain state stored on the object, and they are serialized with it unless
	 * cleared first.
	 */
	private String tempTalkMessage; // 评论内容（做回复用）
	private String tempCreateName; // 做回复用
	private String tempCreateId; // 做回复用
	private String tempSubId; // 做回复用
	private String isornotreback;// 是否回复

	/**
	 * Reply-related text like this holds whatever was last set; no method here resets it.
	 */
	private String talkhinttextview; // 评论框提示，做回复用
	private String isornotrebackselected;// 回复的统一参数
	private String isornotselected; // 点赞的统一参数
	private String tempContent; // 做回复用,内容
	/**
	 * This flag and ispraisedold are independent strings; nothing here keeps them in sync.
	 */
	private String ispraised; // 是否点过赞
	private String ispraisedold;// 原点赞状态
	private String praiseGroup;// 点过赞的人
	private String userheadurl;// 用户头像
	/**
	 * Stored separately from praiseGroup; setting one does not change the other.
	 */
	private String ispraiseGroup; // 是否点过赞
	/**
	 * Stored under commentLists but exposed as setCommentList and getCommentList; the list
	 * reference is kept, not copied.
	 */
	private List<SearchInfoListEntity> commentLists;// 评论列表
	/**
	 * Java serialization of this entity also writes these lists, so their elements must be
	 * serializable as well, or writing fails with NotSerializableException.
	 */
	private List<SearchInfoFileListEntity> attachment;// 用户音视图附件资源；
	private String isCommentPage;// 是否评论界面传来的数据；
	/**
	 * Kept as a raw string; its allowed values are decided by whoever sets it.
	 */
	private String commentSetting;//老师评论权限控制
	public String getCommentSetting() {
		return commentSetting;
	}

	public void setCommentSetting(String commentSetting) {
		this.commentSetting = commentSetting;
	}

	public int getIsTempChildPosition() {
		return isTempChildPosition;
	}

	public void setIsTempChildPosition(int isTempChildPosition) {
		this.isTempChildPosition = isTempChildPosition;
	}

	public String getIsDateDeleteFlag() {
		return isDateDeleteFlag;
	}

	public void setIsDateDeleteFlag(String isDateDeleteFlag) {
		this.isDateDeleteFlag = isDateDeleteFlag;
	}

	public String getIsDateMapFlag() {
		return isDateMapFlag;
	}

	public void setIsDateMapFlag(String isDateMapFlag) {
		this.isDateMapFlag = isDateMapFlag;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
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
		return this.messageId;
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

	public void setReadType(String readType) {
		this.readType = readType;
	}

	public String getReadType() {
		return this.readType;
	}

	public void setFunType(String funType) {
		this.funType = funType;
	}

	public String getFunType() {
		return this.funType;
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

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public void setReceiveGroup(String receiveGroup) {
		this.receiveGroup = receiveGroup;
	}

	public String getReceiveGroup() {
		return this.receiveGroup;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getPraiseCount() {
		return this.praiseCount;
	}

	public void setCommentList(List<SearchInfoListEntity> commentList) {
		this.commentLists = commentList;
	}

	public List<SearchInfoListEntity> getCommentList() {
		return this.commentLists;
	}

}
