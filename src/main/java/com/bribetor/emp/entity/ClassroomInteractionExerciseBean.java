/*
 * Plain holder for one classroom interaction exercise. It carries the exercise's id, type,
 * content, answer, explanation, level and test point, the answer submitted and when, class-wide
 * tallies, and two option lists. Values are set and read only through the paired accessors, with
 * no checks or conversion.
 */
package com.bribetor.emp.entity;

import java.util.List;
import java.util.Map;

public class ClassroomInteractionExerciseBean {

	/**
	 * 题记(exerId)
	 */
	private String exerId;
	/**
	 * 题目类型(exerType)
	 */
	private String exerType;
	/**
	 * 题目内容(exerContent)
	 */
	private String exerContent;
	/**
	 * 答案(exerAnswer)
	 */
	private String exerAnswer;
	/**
	 * 题目解析(exerDetail)
	 */
	private String exerDetail;
	/**
	 * 交卷时间(submitTime)
	 */
	private String submitTime;
	/**
	 * 提交答案(submitAnswer)
	 */
	private String submitAnswer;
	/**
	 * 题目可执行SQL(exerSql)
	 */
	private String exerSql;
	/**
	 * 难度(exerLevel)
	 */
	private String exerLevel;
	/**
	 * 考点(exerKaoDian)
	 */
	private String exerKaoDian;
	/**
	 * 正确个数(rightNo)
	 */
	private String rightNo;
	/**
	 * 错误个数(wrongNo)
	 */
	private String wrongNo;
	/**
	 * 提交总个数(submitNo)
	 */
	private String submitNo;
	/**
	 * 学生个数(studentNo)
	 */
	private String studentNo;
	/**
	 * 题目选项(selectList)
	 */
	private List<Map<String, Object>> selectList;
	/**
	 * 答案选项(exerOptionList)
	 */
	private List<Map<String, Object>> exerOptionList;

	public String getExerId() {
		return exerId;
	}

	/**
	 * Each option is a map from String keys to arbitrary values, with keys chosen by whatever
	 * filled this bean. The returned list is the stored object itself, so changes made through it
	 * show up in this bean.
	 */
	public List<Map<String, Object>> getExerOptionList() {
		return exerOptionList;
	}

	public void setExerOptionList(List<Map<String, Object>> exerOptionList) {
		this.exerOptionList = exerOptionList;
	}

	public void setExerId(String exerId) {
		this.exerId = exerId;
	}

	public String getExerType() {
		return exerType;
	}

	public void setExerType(String exerType) {
		this.exerType = exerType;
	}

	public String getExerContent() {
		return exerContent;
	}

	public void setExerContent(String exerContent) {
		this.exerContent = exerContent;
	}

	public String getExerAnswer() {
		return exerAnswer;
	}

	public void setExerAnswer(String exerAnswer) {
		this.exerAnswer = exerAnswer;
	}

	public String getExerDetail() {
		return exerDetail;
	}

	public void setExerDetail(String exerDetail) {
		this.exerDetail = exerDetail;
	}

	/**
	 * Submission time is kept as an unparsed string; no format is enforced here.
	 */
	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getSubmitAnswer() {
		return submitAnswer;
	}

	public void setSubmitAnswer(String submitAnswer) {
		this.submitAnswer = submitAnswer;
	}

	public String getExerSql() {
		return exerSql;
	}

	public void setExerSql(String exerSql) {
		this.exerSql = exerSql;
	}

	public String getExerLevel() {
		return exerLevel;
	}

	public void setExerLevel(String exerLevel) {
		this.exerLevel = exerLevel;
	}

	public String getExerKaoDian() {
		return exerKaoDian;
	}

	public void setExerKaoDian(String exerKaoDian) {
		this.exerKaoDian = exerKaoDian;
	}

	/**
	 * The tallies are stored as strings, so callers must parse them before doing arithmetic. A
	 * null or non-numeric value is passed through unchanged.
	 */
	public String getRightNo() {
		return rightNo;
	}

	public void setRightNo(String rightNo) {
		this.rightNo = rightNo;
	}

	public String getWrongNo() {
		return wrongNo;
	}

	public void setWrongNo(String wrongNo) {
		this.wrongNo = wrongNo;
	}

	public String getSubmitNo() {
		return submitNo;
	}

	public void setSubmitNo(String submitNo) {
		this.submitNo = submitNo;
	}

	/**
	 * Held as text like the other counts. Comparing it with submitNo, for example "30" against
	 * "28", needs both parsed first.
	 */
	public String getStudentNo() {
		return studentNo;
	}

	public void setStudentNo(String studentNo) {
		this.studentNo = studentNo;
	}

	/**
	 * Same shape as exerOptionList, a list of String-keyed maps. setSelectList stores the caller's
	 * list without copying it.
	 */
	public List<Map<String, Object>> getSelectList() {
		return selectList;
	}

	public void setSelectList(List<Map<String, Object>> selectList) {
		this.selectList = selectList;
	}
}
