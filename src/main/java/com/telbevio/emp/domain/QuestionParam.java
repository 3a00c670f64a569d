package com.telbevio.emp.domain;

/**
 * One question of syndata's request.
 */
public class QuestionParam {
	public String questionid;
	public String subjectname;
	public String categoryname;
	public String degreename;
	public String title;
	public String description;
	public String comment;
	public String questionimg;
	public String answerimg;
	public String issave;
	public String opttime;
	public String tag;
	public String opttype;
}
