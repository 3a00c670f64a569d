/*
 * Tracks the sync status of one question or group of questions: the local and remote user ids,
 * question and expert status codes, expert details, a similar-question code and a flag for whether
 * the sync is done. The short constructor fills only the question id, the two status codes, the
 * user id and the flag, and leaves the other nine fields null. The long constructor sets all
 * fourteen fields, including id. All fields are boxed types, so any of them may be null.
 */
package com.telbevio.emp.domain;

import java.io.Serializable;
import java.sql.Timestamp;

public class SynXgrQuestion implements Serializable  {
	private static final long serialVersionUID = 1L;
	
	private Integer id;//编号
	/**
	 * Kept apart from userid, so a record can carry both the local user and the remote user for
	 * the same question.
	 */
	private Integer remoteid;//分析系统同步试题用户编号
	private String questionid;//试题编号
	private Integer qstatus;//试题状态
	private Integer expstatus;//专家状态
	private String expdescription;//专家描述
	private Timestamp opttime;//操作时间
	private Integer userid;//用户编号
	private Boolean xgrsyn;//是否已同步
	/**
	 * A single String that the field comment says holds several question ids. This class does not
	 * split it or check it, so any delimiter is up to the callers.
	 */
	private String ids;//多个试题编号
	private Integer type;//类型
	private Integer teacherid;//专家编号
	private String teachername;//专家名称
	/**
	 * Stored as a String and not checked against questionid.
	 */
	private String similarcode;//专家相似试题编号
	
	public SynXgrQuestion(){
		
	}
	
	/**
	 * Sets only questionid, qstatus, expstatus, userid and xgrsyn. Fields such as id, opttime and
	 * teacherid remain null until set.
	 */
	public SynXgrQuestion(String questionid,Integer qstatus,Integer expstatus,
			Integer userid,Boolean xgrsyn){
		this.questionid = questionid;
		this.qstatus = qstatus;
		this.expstatus = expstatus;
		this.userid = userid;
		this.xgrsyn = xgrsyn;
	}

	public Integer getId() {
		return id;
	}

	/**
	 * Takes the values in the same order as the field declarations, including id, so it suits
	 * rebuilding a stored record in full.
	 */
	public SynXgrQuestion(Integer id,Integer remoteid,String questionid,Integer qstatus,
			Integer expstatus,	String expdescription,Timestamp opttime,	Integer userid,
			Boolean xgrsyn,	String ids,	Integer type,	Integer teacherid,	String teachername,
			String similarcode){
		this.id = id;
		this.remoteid = remoteid;
		this.questionid = questionid;
		this.qstatus = qstatus;
		this.expstatus = expstatus;
		this.expdescription = expdescription;
		this.opttime = opttime;
		this.userid = userid;
		this.xgrsyn = xgrsyn;
		this.ids = ids;
		this.type = type;
		this.teacherid = teacherid;
		this.teachername = teachername;
		this.similarcode = similarcode;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getRemoteid() {
		return remoteid;
	}

	public void setRemoteid(Integer remoteid) {
		this.remoteid = remoteid;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public Integer getQstatus() {
		return qstatus;
	}

	public void setQstatus(Integer qstatus) {
		this.qstatus = qstatus;
	}

	public Integer getExpstatus() {
		return expstatus;
	}

	public void setExpstatus(Integer expstatus) {
		this.expstatus = expstatus;
	}

	public String getExpdescription() {
		return expdescription;
	}

	public void setExpdescription(String expdescription) {
		this.expdescription = expdescription;
	}

	public Timestamp getOpttime() {
		return opttime;
	}

	public void setOpttime(Timestamp opttime) {
		this.opttime = opttime;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public Boolean getXgrsyn() {
		return xgrsyn;
	}

	public void setXgrsyn(Boolean xgrsyn) {
		this.xgrsyn = xgrsyn;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(Integer teacherid) {
		this.teacherid = teacherid;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public String getSimilarcode() {
		return similarcode;
	}

	public void setSimilarcode(String similarcode) {
		this.similarcode = similarcode;
	}
	
}
