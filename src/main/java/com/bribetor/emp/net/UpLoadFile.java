package com.bribetor.emp.net;

import com.bribetor.emp.util.FormFile;

import java.io.File;
import java.util.Map;

/**
 * 上传文件（multipart 表单）
 */
public class UpLoadFile {

	/**
	 * 以 fieldName 字段上传 file（文件名 fileName、类型 mime），连同文本参数 params；
	 * 返回响应内容（UTF-8），响应码不是 200 时抛出异常
	 */
	public static String uploadForm(Map<String, String> params, String fieldName, File file, String fileName,
			String url, String mime) throws Exception {
		byte[] data = SocketHttpRequester.postMultipart(url, null, params, new FormFile(fileName, file, fieldName, mime));
		return new String(data, "UTF-8");
	}
}
