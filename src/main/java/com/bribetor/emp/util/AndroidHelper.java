package com.bribetor.emp.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件类型（MIME）判断
 */
public class AndroidHelper {

	private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

	static {
		MIME_TYPES.put("apk", "application/vnd.android.package-archive");
		MIME_TYPES.put("txt", "text/plain");
		MIME_TYPES.put("htm", "text/html");
		MIME_TYPES.put("html", "text/html");
		MIME_TYPES.put("pdf", "application/pdf");
		MIME_TYPES.put("doc", "application/msword");
		MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		MIME_TYPES.put("xls", "application/vnd.ms-excel");
		MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
		MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		MIME_TYPES.put("zip", "application/zip");
		MIME_TYPES.put("rar", "application/x-rar-compressed");
		MIME_TYPES.put("jpg", "image/jpeg");
		MIME_TYPES.put("jpeg", "image/jpeg");
		MIME_TYPES.put("png", "image/png");
		MIME_TYPES.put("gif", "image/gif");
		MIME_TYPES.put("bmp", "image/bmp");
		MIME_TYPES.put("mp3", "audio/mpeg");
		MIME_TYPES.put("amr", "audio/amr");
		MIME_TYPES.put("wav", "audio/x-wav");
		MIME_TYPES.put("3gp", "video/3gpp");
		MIME_TYPES.put("mp4", "video/mp4");
		MIME_TYPES.put("flv", "video/x-flv");
		MIME_TYPES.put("avi", "video/x-msvideo");
		MIME_TYPES.put("wmv", "video/x-ms-wmv");
	}

	/**
	 * 由文件名（或扩展名）得到 MIME 类型，未知扩展名为任意类型
	 */
	public static String getMIMEType(String fileName) {
		String type = getKnownMIMEType(fileName);
		return type == null ? "*/*" : type;
	}

	/**
	 * 由文件名或扩展名（可带点）得到 MIME 类型，未知时为 null
	 */
	static String getKnownMIMEType(String fileName) {
		if (fileName == null) {
			return null;
		}
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		return MIME_TYPES.get(ext);
	}
}
