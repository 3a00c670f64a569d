package com.cytalix.empactivity.bean;

import java.util.ArrayList;

/**
 * One exam as a parent sees it: title, time, creator, score type ("1" numeric scores with class high, low and average; otherwise grades), and the child's course scores.
 */
public class ExamDetailInfo {

	private String examID;
	private String examTitle;
	private String examTime;
	private String creator;
	private String scoreType;
	private String isremark;
	private String highScore;
	private String lowScore;
	private String avgScore;
	private ArrayList<ExameSecondInfo> examScoreInfo;

	public void setExamID(String examID) {
		this.examID = examID;
	}

	public void setExamTitle(String examTitle) {
		this.examTitle = examTitle;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getScoreType() {
		return scoreType;
	}

	public void setScoreType(String scoreType) {
		this.scoreType = scoreType;
	}

	public void setIsremark(String isremark) {
		this.isremark = isremark;
	}

	public String getHighScore() {
		return highScore;
	}

	public void setHighScore(String highScore) {
		this.highScore = highScore;
	}

	public String getLowScore() {
		return lowScore;
	}

	public void setLowScore(String lowScore) {
		this.lowScore = lowScore;
	}

	public String getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public ArrayList<ExameSecondInfo> getExamScoreInfo() {
		return examScoreInfo;
	}

	public void setExamScoreInfo(ArrayList<ExameSecondInfo> examScoreInfo) {
		this.examScoreInfo = examScoreInfo;
	}
}
