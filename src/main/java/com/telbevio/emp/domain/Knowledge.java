/*
 * Describes one knowledge point with codes, a parent link, leaf, delete and check markers,
 * subject, stage and grade data, and an add time. Every field is public and also has a getter and
 * setter, so callers can reach the same value either way. The long constructor fills all fields
 * except id, which stays null until setId is called. Some accessor names differ in case from their
 * fields, such as getParentid for parentId, which matters to anything that maps properties by
 * name.
 */
package com.telbevio.emp.domain;

import java.io.Serializable;

public class Knowledge implements Serializable {
	
	public static final long serialVersionUID = 1L;
	
	/**
	 * Not set by the long constructor, so it is null until setId is called.
	 */
	public Long id;
	public String knowledgecode;
	public String knowledgeindex;
	/**
	 * The accessors for this field are getParentid and setParentid, with a lower-case "id", unlike
	 * the field name itself.
	 */
	public Long parentId;
	/**
	 * Held as a Long rather than a Boolean, like isdel and ischeck, so these markers can be null
	 * as well as carry a number.
	 */
	public Long isleaf;
	public String name;
	public Long type;
	public String typename;
	public Long subjectid;
	public Long stageid;
	/**
	 * A String, unlike subjectid and stageid, which are Long.
	 */
	public String gradeid;
	public String subjectname;
	public String stagename;
	/**
	 * Kept as a String; nothing in this class parses or checks its format.
	 */
	public String addtime;
	public Long isdel;
	public Long ischeck;
	public Knowledge(){
		
	}

	/**
	 * Takes the fifteen values in field order, except that parentid fills parentId. The id is left
	 * null.
	 */
	public Knowledge (String knowledgecode,String knowledgeindex,Long  parentid,Long  isleaf,String name,
			Long  type ,String typename,Long  subjectid,Long  stageid,
			String gradeid,String subjectname,String stagename,String addtime,Long  isdel,Long  ischeck ){
		
		this.knowledgecode = knowledgecode;
		this.knowledgeindex = knowledgeindex;
		this.parentId = parentid;
		this.isleaf = isleaf;
		this.name = name;
		this.type = type ;
		this.typename = typename;
		this.subjectid = subjectid;
		this.stageid = stageid;
		this.gradeid = gradeid;
		this.subjectname = subjectname;
		this.stagename = stagename;
		this.addtime = addtime;
		this.isdel = isdel;
		this.ischeck = ischeck;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getKnowledgecode() {
		return knowledgecode;
	}

	public void setKnowledgecode(String knowledgecode) {
		this.knowledgecode = knowledgecode;
	}

	public String getKnowledgeindex() {
		return knowledgeindex;
	}

	public void setKnowledgeindex(String knowledgeindex) {
		this.knowledgeindex = knowledgeindex;
	}

	public Long getParentid() {
		return parentId;
	}

	public void setParentid(Long parentid) {
		this.parentId = parentid;
	}

	public Long getIsleaf() {
		return isleaf;
	}

	public void setIsleaf(Long isleaf) {
		this.isleaf = isleaf;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public Long getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(Long subjectid) {
		this.subjectid = subjectid;
	}

	public Long getStageid() {
		return stageid;
	}

	public void setStageid(Long stageid) {
		this.stageid = stageid;
	}

	public String getGradeid() {
		return gradeid;
	}

	public void setGradeid(String gradeid) {
		this.gradeid = gradeid;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}

	public String getStagename() {
		return stagename;
	}

	public void setStagename(String stagename) {
		this.stagename = stagename;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public Long getIsdel() {
		return isdel;
	}

	public void setIsdel(Long isdel) {
		this.isdel = isdel;
	}

	public Long getIscheck() {
		return ischeck;
	}

	public void setIscheck(Long ischeck) {
		this.ischeck = ischeck;
	}

	
}
