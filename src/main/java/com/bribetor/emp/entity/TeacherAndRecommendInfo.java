/*
 * Holds one shared resource entry, all as strings set and read through accessors. It records who
 * shared it and their avatar, the teacher account, file and icon URLs, creation time, extension,
 * resource id, name and size, the receiver and a load-mode flag.
 */
package com.bribetor.emp.entity;

public class TeacherAndRecommendInfo {
	/**
	 * Fields start with a capital letter, so setters assign them without this; the lower-case
	 * parameter names keep the two apart.
	 */
	private String TeacherAccount;
	private String ShareUName;
	private String ShareUHeaderUrl;
	private String FileUrl;
	private String IconUrl;
	private String CreateTime;
	/**
	 * The extension is stored as given, with no dot or case normalization.
	 */
	private String ExtName;
	private String isDateMapFlag; // 消息加载方式
	private String ReceiveName;// 接收人
	private String ResId;// 资源id
	private String ResName;// 资源名称
	/**
	 * Size is text with no unit given here. Callers must parse it before comparing sizes, since
	 * "9" sorts after "10" as a string.
	 */
	private String ResSize;

	public String getReceiveName() {
		return ReceiveName;
	}

	public void setReceiveName(String receiveName) {
		ReceiveName = receiveName;
	}

	public String getResId() {
		return ResId;
	}

	public void setResId(String resId) {
		ResId = resId;
	}

	public String getResName() {
		return ResName;
	}

	public void setResName(String resName) {
		ResName = resName;
	}

	public String getResSize() {
		return ResSize;
	}

	public void setResSize(String resSize) {
		ResSize = resSize;
	}

	public String getIsDateMapFlag() {
		return isDateMapFlag;
	}

	public void setIsDateMapFlag(String isDateMapFlag) {
		this.isDateMapFlag = isDateMapFlag;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getExtName() {
		return ExtName;
	}

	public void setExtName(String extName) {
		ExtName = extName;
	}

	public String getShareUName() {
		return ShareUName;
	}

	public void setShareUName(String shareUName) {
		ShareUName = shareUName;
	}

	public String getTeacherAccount() {
		return TeacherAccount;
	}

	public void setTeacherAccount(String teacherAccount) {
		TeacherAccount = teacherAccount;
	}

	public String getFileUrl() {
		return FileUrl;
	}

	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}

	public String getShareUHeaderUrl() {
		return ShareUHeaderUrl;
	}

	public void setShareUHeaderUrl(String shareUHeaderUrl) {
		ShareUHeaderUrl = shareUHeaderUrl;
	}
}
