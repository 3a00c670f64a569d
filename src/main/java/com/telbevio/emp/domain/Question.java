package com.telbevio.emp.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A wrong question, as the question lists send it (getquestions, the teacher's getWrongQuestion: the "questions" text of msg); the detail screen fills one by hand. type "0" = annotated by an expert, "1" = by the user (selfKnowledge: the knowledge points, comma separated).
 */
public class Question implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String questionid;
	private String subjectname;
	private String title;
	private String description;
	private String questionimg;
	private Date addtime;
	private String type;
	private String likeusers;
	private String selfKnowledge;
	private String gradeName;
	private String createTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQuestionimg() {
		return questionimg;
	}

	public void setQuestionimg(String questionimg) {
		this.questionimg = questionimg;
	}

	public Date getAddtime() {
		return addtime;
	}

	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLikeusers() {
		return likeusers;
	}

	public void setLikeusers(String likeusers) {
		this.likeusers = likeusers;
	}

	public String getSelfKnowledge() {
		return selfKnowledge;
	}

	public void setSelfKnowledge(String selfKnowledge) {
		this.selfKnowledge = selfKnowledge;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
