/*
 * Describes one downloadable file and the user it is listed for, using the fields of a FILE_INFO
 * row plus a size and a display flag. Because it is Serializable, an instance can be put into a
 * Bundle or an Intent extra.
 */
package com.garmeren.emp.entity;

import java.io.Serializable;

public class FileInfo implements Serializable{
	private String UserName;//登录用户名
	private String FileId;//文件的编号
	private String FileName;//文件名，唯一
	/**
	 * Kept as text here, while the FILE_INFO table declares PublishDate as a date column.
	 */
	private String PublisbDate;//文件发布时间
	private String Title;//文件标题
	private int Subject;//课目
	private String Grade;//年级
	private String version;//版本编号
	private String versionName;//版本名字
	private int ColumnIdx;//某科目下的对应栏目的编号
	/**
	 * FileSize and isReplaced have no FILE_INFO column, so their values exist only in memory.
	 */
	private int FileSize;//文件大小
	private int isReplaced;//是否替换, 1：需要替换文件名字显示;0：不需要替换文件名字显示
	/**
	 * Matches the FILE_INFO column isShouCang, which defaults to 0 in the table.
	 */
	private int isShouCang;//是否被收藏过,1：已经收藏;0：没有收藏过
	
	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getFileId() {
		return FileId;
	}

	public void setFileId(String fileId) {
		FileId = fileId;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getPublisbDate() {
		return PublisbDate;
	}

	public void setPublisbDate(String publisbDate) {
		PublisbDate = publisbDate;
	}

	public int getSubject() {
		return Subject;
	}

	public void setSubject(int subject) {
		Subject = subject;
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getColumnIdx() {
		return ColumnIdx;
	}

	public void setColumnIdx(int columnIdx) {
		ColumnIdx = columnIdx;
	}

	public int getFileSize() {
		return FileSize;
	}

	public void setFileSize(int fileSize) {
		FileSize = fileSize;
	}

	@Override
	public String toString() {
		// Prints under the label FilelistInfo and omits versionName, isReplaced and isShouCang.
		return "FilelistInfo [UserName=" + UserName + ", FileId=" + FileId
				+ ", FileName=" + FileName + ", PublisbDate=" + PublisbDate
				+ ", Title=" + Title + ", Subject=" + Subject + ", Grade="
				+ Grade + ", version=" + version + ", ColumnIdx=" + ColumnIdx
				+ ", FileSize=" + FileSize + "]";
	}

	public int getIsReplaced() {
		return isReplaced;
	}

	public void setIsReplaced(int isReplaced) {
		this.isReplaced = isReplaced;
	}

	public int getIsShouCang() {
		return isShouCang;
	}

	public void setIsShouCang(int isShouCang) {
		this.isShouCang = isShouCang;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	
}
