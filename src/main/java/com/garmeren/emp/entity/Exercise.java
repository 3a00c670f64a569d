package com.garmeren.emp.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of a test file; the fields follow the columns of the exercise table. The options
 * are the choices shown (e.g. "A. 3"); testAnswer is the letter of the right one.
 */
public class Exercise {
	private int eIndex;//题号，从1开始
	private int id;
	private String gist;//题目内容（HTML）
	private int level;//能力层次
	private int difficulty;
	private int importance;//import 列
	private float point;//分值
	private int type;//题型
	private int zkg;//主观题
	private String knowledgeId;
	private String knowledgeTitle;
	private String testAnswer;//正确答案
	private String userAnswer;//用户答案
	private float score;//得分
	private List<String> options = new ArrayList<String>();

	public int getEIndex() {
		return eIndex;
	}

	public void setEIndex(int eIndex) {
		this.eIndex = eIndex;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGist() {
		return gist;
	}

	public void setGist(String gist) {
		this.gist = gist;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getImportance() {
		return importance;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}

	public float getPoint() {
		return point;
	}

	public void setPoint(float point) {
		this.point = point;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getZkg() {
		return zkg;
	}

	public void setZkg(int zkg) {
		this.zkg = zkg;
	}

	public String getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public String getKnowledgeTitle() {
		return knowledgeTitle;
	}

	public void setKnowledgeTitle(String knowledgeTitle) {
		this.knowledgeTitle = knowledgeTitle;
	}

	public String getTestAnswer() {
		return testAnswer;
	}

	public void setTestAnswer(String testAnswer) {
		this.testAnswer = testAnswer;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public List<String> getOptions() {
		return options;
	}

	/** Right when the chosen letter is the answer's letter. */
	public boolean isRight() {
		return userAnswer != null && userAnswer.equalsIgnoreCase(testAnswer);
	}
}
