/*
 * Holds one category record: its key, subject, name, owning user, a synced flag and an operation
 * time kept as a java.sql.Timestamp. The convenience constructor fills everything except the key,
 * which is assigned later through setCategoryid.
 */
package com.telbevio.emp.domain;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

public class Category implements Serializable{
	private static final long serialVersionUID = 1L;
	private Integer categoryid;//分类编号，主键
	private Integer subjectid;//子科目编号
	private String categoryname;//分类名称
	private Integer userid;//用户编号
	private Boolean issyn;//是否已同步给分析系统
	private Timestamp opttime;//操作时间
	
	/**
	 * Leaves every field null, so the setters must fill the record before use.
	 */
	public Category(){
		
	}
	
	/**
	 * Does not set categoryid, so a category built here has a null key until setCategoryid is
	 * called.
	 */
	public Category(Integer subjectid,String categoryname,Integer userid,Boolean issyn,
			Date opttime){
		this.subjectid = subjectid;
		this.categoryname = categoryname;
		this.userid = userid;
		this.issyn = issyn;
		// A java.sql.Timestamp or null is kept as is, and a plain java.util.Date is converted
		// to a java.sql.Timestamp.
		this.opttime = (opttime == null || opttime instanceof Timestamp) ? (Timestamp)opttime
				: new Timestamp(opttime.getTime());
	}

	public Integer getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(Integer categoryid) {
		this.categoryid = categoryid;
	}

	public Integer getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(Integer subjectid) {
		this.subjectid = subjectid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public Boolean getIssyn() {
		return issyn;
	}

	public void setIssyn(Boolean issyn) {
		this.issyn = issyn;
	}

	public Timestamp getOpttime() {
		return opttime;
	}

	/**
	 * Unlike the constructor, this takes a Timestamp directly, so no Date conversion happens on
	 * this path.
	 */
	public void setOpttime(Timestamp opttime) {
		this.opttime = opttime;
	}
	
}
