/*
 * Holds one homework progress record as strings: ids, titles, completion flags, per-student counts
 * and progress, a time range and a state. Each field has a plain getter and setter except
 * Student_id and Student_name, which have none. Every value stays a String, so any numeric or date
 * use needs parsing by the caller.
 */
package com.bribetor.emp.entity;

public class HomeWorkProgress {
	private String homework_title;
	private String hwname;
	private String zyId;
	private String isComplete;
	private String hrecievsid;
	private String reciverusersid;
	private String Student_Done;
	private String Student_Todo;
	private String Student_Doing;
	private String Student_jindu;
	private String Student_state;
	/**
	 * Differs from student_id only in case; getStudent_id and setStudent_id use the lowercase
	 * field, not this one.
	 */
	private String Student_id;
	/**
	 * Like Student_id, this field has no accessors; getStudent_name and setStudent_name use
	 * student_name.
	 */
	private String Student_name;
	private String start_time;
	private String end_time;
	/**
	 * Stored as text, not a number, so a caller doing arithmetic on progress must parse it first.
	 */
	private String homework_percent;
	private String homework_id;
	private String student_id;
	private String student_name;
	private String homework_state; // 是否成功完成状态

	public String getZyId() {
		return zyId;
	}

	public void setZyId(String zyId) {
		this.zyId = zyId;
	}

	public String getHwname() {
		return hwname;
	}

	public void setHwname(String hwname) {
		this.hwname = hwname;
	}

	public String getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(String isComplete) {
		this.isComplete = isComplete;
	}

	public String getHrecievsid() {
		return hrecievsid;
	}

	public void setHrecievsid(String hrecievsid) {
		this.hrecievsid = hrecievsid;
	}

	public String getReciverusersid() {
		return reciverusersid;
	}

	public void setReciverusersid(String reciverusersid) {
		this.reciverusersid = reciverusersid;
	}

	public String getStudent_Done() {
		return Student_Done;
	}

	/**
	 * The parameter name differs from the field only in case, so the bare assignment writes the
	 * capitalized field without needing this; the same holds for the next four setters.
	 */
	public void setStudent_Done(String student_Done) {
		Student_Done = student_Done;
	}

	public String getStudent_Todo() {
		return Student_Todo;
	}

	public void setStudent_Todo(String student_Todo) {
		Student_Todo = student_Todo;
	}

	public String getStudent_Doing() {
		return Student_Doing;
	}

	public void setStudent_Doing(String student_Doing) {
		Student_Doing = student_Doing;
	}

	public String getStudent_jindu() {
		return Student_jindu;
	}

	public void setStudent_jindu(String student_jindu) {
		Student_jindu = student_jindu;
	}

	public String getStudent_state() {
		return Student_state;
	}

	public void setStudent_state(String student_state) {
		Student_state = student_state;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getHomework_title() {
		return homework_title;
	}

	public void setHomework_title(String homework_title) {
		this.homework_title = homework_title;
	}

	public String getHomework_percent() {
		return homework_percent;
	}

	public void setHomework_percent(String homework_percent) {
		this.homework_percent = homework_percent;
	}

	public String getHomework_id() {
		return homework_id;
	}

	public void setHomework_id(String homework_id) {
		this.homework_id = homework_id;
	}

	public String getStudent_name() {
		return student_name;
	}

	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

	/**
	 * Returns the lowercase student_id field; no method here reads or writes Student_id.
	 */
	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getHomework_state() {
		return homework_state;
	}

	public void setHomework_state(String homework_state) {
		this.homework_state = homework_state;
	}
}
