/*
 * Records one suggestion from a user, together with the resolving text, a numeric state, and
 * creation and processing times. Both constructors leave suggestid null, so the key is set through
 * setSuggestid. They differ only in whether resolve is filled. The user is kept as a whole User
 * object rather than as a bare identifier.
 */
package com.telbevio.emp.domain;

import java.io.Serializable;
import java.sql.Timestamp;

public class Suggest implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Integer suggestid;
	/**
	 * A reference to the User object itself, so the user's other fields are reachable through
	 * getUser.
	 */
	private User user;
	private String suggestion;
	private String resolve;
	/**
	 * A boxed Integer, so it may be null; nothing here restricts its values.
	 */
	private Integer state;
	private Timestamp createtime;
	private Timestamp processtime;
	
	public Suggest(){
		
	}
	
	/**
	 * Leaves resolve and suggestid null, for a suggestion that has no resolving text yet.
	 */
	public Suggest(User user,String suggestion,Integer state,
			Timestamp createtime,Timestamp processtime){
		this.user = user;
		this.suggestion = suggestion;
		this.state = state;
		this.createtime = createtime;
		this.processtime = processtime;
	}
	/**
	 * Same as the constructor above, but also stores the resolve text; suggestid is still left
	 * null.
	 */
	public Suggest(User user,String suggestion,String resolve,Integer state,
			Timestamp createtime,Timestamp processtime){
		this.user = user;
		this.suggestion = suggestion;
		this.resolve = resolve;
		this.state = state;
		this.createtime = createtime;
		this.processtime = processtime;
	}
	

	public Integer getSuggestid() {
		return suggestid;
	}

	public void setSuggestid(Integer suggestid) {
		this.suggestid = suggestid;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getResolve() {
		return resolve;
	}

	public void setResolve(String resolve) {
		this.resolve = resolve;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Timestamp getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Timestamp createtime) {
		this.createtime = createtime;
	}

	public Timestamp getProcesstime() {
		return processtime;
	}

	public void setProcesstime(Timestamp processtime) {
		this.processtime = processtime;
	}
	
}
