package com.bribetor.emp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 考试信息
 */
public class ExameInfo implements Serializable {

	private String examID;
	private String examTitle;
	private String examTime;
	private String examDate;
	private String content;
	private String creatorName;
	private String teacherName;
	private String avaScore;
	private String highScore;
	private String lowScore;
	private String scoreType;
	private String isremark;
	private ArrayList<ExameSecondInfo> exameSecondInfo;

	public String getExamID() {
		return examID;
	}

	public void setExamID(String examID) {
		this.examID = examID;
	}

	public String getExamTitle() {
		return examTitle;
	}

	public void setExamTitle(String examTitle) {
		this.examTitle = examTitle;
	}

	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public String getExamDate() {
		return examDate;
	}

	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getAvaScore() {
		return avaScore;
	}

	public void setAvaScore(String avaScore) {
		this.avaScore = avaScore;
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

	public String getScoreType() {
		return scoreType;
	}

	public void setScoreType(String scoreType) {
		this.scoreType = scoreType;
	}

	public String getIsremark() {
		return isremark;
	}

	public void setIsremark(String isremark) {
		this.isremark = isremark;
	}

	public ArrayList<ExameSecondInfo> getExameSecondInfo() {
		return exameSecondInfo;
	}

	public void setExameSecondInfo(ArrayList<ExameSecondInfo> exameSecondInfo) {
		this.exameSecondInfo = exameSecondInfo;
	}

}
