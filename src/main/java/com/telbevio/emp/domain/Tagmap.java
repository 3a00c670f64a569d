/*
 * Links one Tag object to a question identified by a string id, with its own integer key. The
 * constructor leaves that key null, so it is assigned through setTagmapid.
 */
package com.telbevio.emp.domain;

import java.io.Serializable;

public class Tagmap implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer tagmapid;//试题标签编号
	/**
	 * Holds the whole Tag object rather than only its identifier.
	 */
	private Tag tag;//标签
	private String questionid;//试题号
	public Tagmap(){
		
	}
	
	/**
	 * Does not set tagmapid, so the link has a null key until one is assigned.
	 */
	public Tagmap(Tag tag,String questionid){
		this.tag = tag;
		this.questionid = questionid;
	}

	public Integer getTagmapid() {
		return tagmapid;
	}

	public void setTagmapid(Integer tagmapid) {
		this.tagmapid = tagmapid;
	}

	public Tag getTag() {
		return tag;
	}

	public void setTag(Tag tag) {
		this.tag = tag;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}
	
}
