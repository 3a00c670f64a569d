package com.bribetor.emp.util;

import com.bribetor.emp.net.SocketHttpRequester;

import java.io.File;
import java.util.Map;

/**
 * 带请求头的文件上传（multipart 表单）
 */
public class UploadFileByHttpClientUtil {

	private Map<String, String> headers;

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * 提交文本参数 params 与文件 files（字段名 → 本地路径），返回响应内容（UTF-8）
	 */
	public String post(String url, Map<String, String> params, Map<String, String> files) throws Exception {
		FormFile[] formFiles = new FormFile[files == null ? 0 : files.size()];
		int i = 0;
		if (files != null) {
			for (Map.Entry<String, String> entry : files.entrySet()) {
				File file = new File(entry.getValue());
				formFiles[i++] = new FormFile(file.getName(), file, entry.getKey(),
						AndroidHelper.getMIMEType(file.getName()));
			}
		}
		return new String(SocketHttpRequester.postMultipart(url, headers, params, formFiles), "UTF-8");
	}
}
