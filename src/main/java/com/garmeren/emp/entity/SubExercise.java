/*
 * Holds one sub-question of a parent exercise: its content, grading attributes, correct and user
 * answers, and the score earned. Most fields line up with subExercise table columns, where
 * parentID and subExeIndex, together with the test's saveTime and fileName, form the key.
 */
package com.garmeren.emp.entity;

public class SubExercise {
	private String SubGist;// 题目内容
	/**
	 * These four attribute fields are kept as strings, matching the text columns SubLevel,
	 * SubDifficulty, SubImport and subPoint.
	 */
	private String SubLevel;
	private String SubDifficulty;
	private String SubImport;
	private String subPoint;
	private String zkg;// 主观题
	private int TestType;// 题目类型
	private String corrAns;// 正确答案
	/**
	 * Starts at 0 until setScore is called.
	 */
	private float score;// 得分
	private String userAns;// 用户答案
	private String subExeIndex;
	private String parentID;//父题目的id唯一性标示
	/**
	 * The accessors for subID sit above its declaration; that field has no subExercise table
	 * column.
	 */
	public int getSubID() {
		return subID;
	}

	public void setSubID(int subID) {
		this.subID = subID;
	}

	private int subID;//该题的id唯一性标示

	public String getSubGist() {
		return SubGist;
	}

	public void setSubGist(String subGist) {
		SubGist = subGist;
	}

	public String getSubLevel() {
		return SubLevel;
	}

	public void setSubLevel(String subLevel) {
		SubLevel = subLevel;
	}

	public String getSubDifficulty() {
		return SubDifficulty;
	}

	public void setSubDifficulty(String subDifficulty) {
		SubDifficulty = subDifficulty;
	}

	public String getSubImport() {
		return SubImport;
	}

	public void setSubImport(String subImport) {
		SubImport = subImport;
	}

	public String getSubPoint() {
		return subPoint;
	}

	public void setSubPoint(String subPoint) {
		this.subPoint = subPoint;
	}

	public int getTestType() {
		return TestType;
	}

	public void setTestType(int testType) {
		TestType = testType;
	}

	public String getZkg() {
		return zkg;
	}

	public void setZkg(String zkg) {
		this.zkg = zkg;
	}
	
	public String getUserAns() {
		return userAns;
	}

	public void setUserAns(String userAns) {
		this.userAns = userAns;
	}

	public String getCorrAns() {
		return corrAns;
	}

	public void setCorrAns(String corrAns) {
		this.corrAns = corrAns;
	}


	public String getSubExeIndex() {
		return subExeIndex;
	}

	public void setSubExeIndex(String subExeIndex) {
		this.subExeIndex = subExeIndex;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	
}
