/*
 * Holds one record for display: when it was saved, its title and file, and the grade, subject and
 * column it belongs to. The second constructor matches the columns of the record table, taking a
 * kjName and a kjExeIndex.
 */
package com.garmeren.emp.entity;

public class CKRecord {
	private String saveTime;//做题的时间
	private String topic;//名字
	private String fileName;//文件名字
	private String grade;//年级
	private String subject;//科目
	private int colume;//所属栏目
	private String columeName;//所属栏目名字
	/**
	 * No constructor sets this, so it stays 0 until setUserScore is called.
	 */
	private int userScore;
	private String kjExeIndex;
	public CKRecord() {
		
	}
	/**
	 * Leaves kjExeIndex and columeName null and userScore at 0.
	 */
	public CKRecord(String saveTime, String topic, String fileName,
			String grade, String subject,int colume) {
		super();
		this.saveTime = saveTime;
		this.topic = topic;
		this.fileName = fileName;
		this.grade = grade;
		this.subject = subject;
		this.colume = colume;
	}
	/**
	 * The argument order differs from the field order: kjName becomes fileName and title becomes
	 * topic, so callers must pass values in this signature's order.
	 */
	public CKRecord(String kjName, String title, String saveTime,
			String kjExeIndex,String subject, String grade, int colume, String columeName) {
		super();
		this.fileName = kjName;
		this.topic = title;
		this.saveTime = saveTime;
		this.kjExeIndex = kjExeIndex;
		this.subject = subject;
		this.grade = grade;
		this.colume = colume;
		this.columeName = columeName;
	}
	public String getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public int getColume() {
		return colume;
	}
	public void setColume(int colume) {
		this.colume = colume;
	}
	public String getColumeName() {
		return columeName;
	}
	public void setColumeName(String columeName) {
		this.columeName = columeName;
	}
	public String getKjExeIndex() {
		return kjExeIndex;
	}
	public void setKjExeIndex(String kjExeIndex) {
		this.kjExeIndex = kjExeIndex;
	}
	public int getUserScore() {
		return userScore;
	}
	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}
	
	
}
