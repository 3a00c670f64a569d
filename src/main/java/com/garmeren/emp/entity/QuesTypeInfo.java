/*
 * Plain holder of a question type code with a point value and a score, both floats; it has no
 * behaviour beyond its getters and setters.
 */
package com.garmeren.emp.entity;

public class QuesTypeInfo {
	private int quesType;
	private float quesPoint;
	private float score;
	
	public int getQuesType() {
		return quesType;
	}
	public void setQuesType(int quesType) {
		this.quesType = quesType;
	}
	public float getQuesPoint() {
		return quesPoint;
	}
	public void setQuesPoint(float quesPoint) {
		this.quesPoint = quesPoint;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	
}
