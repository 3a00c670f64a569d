package com.garmeren.emp.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One subject's row in the daily-practice content area: the subject code and its newest files.
 */
public class FileListInfo {
	private int subject;//科目
	private List<FileInfo> list = new ArrayList<FileInfo>();//该科目下的文件

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public List<FileInfo> getList() {
		return list;
	}

	public void setList(List<FileInfo> list) {
		this.list = list;
	}
}
