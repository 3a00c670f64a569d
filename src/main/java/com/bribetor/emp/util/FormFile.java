package com.bribetor.emp.util;

import java.io.File;

/**
 * multipart 表单中的一个文件：文件名、文件（可为 null，此时不发送文件部分）、表单字段名、内容类型。
 * 字段名为空时用 "file"，内容类型为空时用 "application/octet-stream"。
 */
public class FormFile {

	private String fileName;
	private File file;
	private String parameterName;
	private String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = StringUtils.isEmpty(parameterName) ? "file" : parameterName;
		this.contentType = StringUtils.isEmpty(contentType) ? "application/octet-stream" : contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
