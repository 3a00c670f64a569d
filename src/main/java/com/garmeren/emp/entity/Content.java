/*
 * Carries one test a user took, together with its exercises, in the shape of a content table row
 * plus its exercise rows. saveTime together with fileName identifies the test. The score, upload
 * flag, testTime, coastTime and uuid fields mirror the matching content columns.
 */
package com.garmeren.emp.entity;

import java.util.ArrayList;
import java.util.List;

public class Content {
	//用户所做的测试
	private int Colume;//测试所属栏目
	private int Count;//测试题数量
	private int CourceId;//栏目ID
	private String Title;//标题
	private int category;//试题分类
	/**
	 * Starts as an empty list, so getExercList returns non-null unless setExercList is given null.
	 * The getter hands out the live list, so adding to it changes this object.
	 */
	private List<Exercise> exercList = new ArrayList<Exercise>();//试题列表
	private String grade;//年级
	private int subject;//科目
	private String saveTime;//保存时间，唯一标致
	private String fileName;//文件名字
	private int totalScore;//总分
	private int useScore;//得分或者你选对的题目数
	/**
	 * Matches the content table's isUpload column, which defaults to 0.
	 */
	private int isUpload;//是否已经上传
	
	private String testTime;
	private int coastTime;
	private String uuid;
	
	
	@Override
	public String toString() {
		// Only part of the state is printed: fileName, totalScore, isUpload, testTime, coastTime
		// and uuid are left out. saveTime and useScore follow with no comma separators.
		return "Content [Colume=" + Colume + ", Count=" + Count + ", CourceId="
				+ CourceId + ", Title=" + Title + ", category=" + category
				+ ", exercList=" + exercList + ", grade=" + grade
				+ ", subject=" + subject + "saveTime:" + saveTime
				+"useScore:"+useScore+"]";
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public int getSubject() {
		return subject;
	}
	public void setSubject(int subject) {
		this.subject = subject;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getColume() {
		return Colume;
	}
	public void setColume(int colume) {
		Colume = colume;
	}
	public int getCourceId() {
		return CourceId;
	}
	public void setCourceId(int courceId) {
		CourceId = courceId;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public List<Exercise> getExercList() {
		return exercList;
	}
	public void setExercList(List<Exercise> exercList) {
		this.exercList = exercList;
	}
	public String getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	public int getUseScore() {
		return useScore;
	}
	public void setUseScore(int useScore) {
		this.useScore = useScore;
	}
	public int getIsUpload() {
		return isUpload;
	}
	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}
	public String getTestTime() {
		return testTime;
	}
	public void setTestTime(String testTime) {
		this.testTime = testTime;
	}
	public int getCoastTime() {
		return coastTime;
	}
	public void setCoastTime(int coastTime) {
		this.coastTime = coastTime;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	
}
