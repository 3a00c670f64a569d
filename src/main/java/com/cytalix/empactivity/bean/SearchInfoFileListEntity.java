package com.cytalix.empactivity.bean;

/**
 * One attachment of a message: file (or picture, or voice) path, thumbnail, name, type ("0" file, "1" picture, "2" voice), size, voice duration in seconds and suffix.
 */
public class SearchInfoFileListEntity {

	private String filePath;
	private String thumbPath;
	private String fileName;
	private String fileType;
	private String fileSize;
	private String duration;
	private String suffix;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
