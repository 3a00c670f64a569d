/*
 * Records a user registration synced with a remote system: a local id, the remote user id, an
 * email, a success flag and the registration time. The constructor leaves id null, so it is set
 * later through setId.
 */
package com.telbevio.emp.domain;

import java.io.Serializable;
import java.sql.Timestamp;

public class SynXgrRegister implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer id;//编号
	private Integer remoteid;//远程用户id编号
	private String email;//邮件地址
	/**
	 * A boxed Boolean, so besides true and false it can be null when no result has been recorded.
	 */
	private Boolean regstatus;//是否同步注册成功
	private Timestamp regdate;//同步注册时间
	
	public SynXgrRegister(){
		
	}
	
	/**
	 * Fills every field except id, which stays null until setId is called.
	 */
	public SynXgrRegister(Integer remoteid,String email,Boolean regstatus,
			Timestamp regdate){
		this.remoteid = remoteid;
		this.email = email;
		this.regstatus = regstatus;
		this.regdate = regdate;
	}
	public Integer getId() {
		return id;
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
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Boolean getRegstatus() {
		return regstatus;
	}
	public void setRegstatus(Boolean regstatus) {
		this.regstatus = regstatus;
	}
	public Timestamp getRegdate() {
		return regdate;
	}
	public void setRegdate(Timestamp regdate) {
		this.regdate = regdate;
	}
	
}
