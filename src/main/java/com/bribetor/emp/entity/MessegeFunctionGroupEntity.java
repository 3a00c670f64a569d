package com.bribetor.emp.entity;

import java.util.List;

/**
 * Holds a type code, a message count kept as a String, and the list of MessegeFunctionEntity items
 * for that type.
 */
public class MessegeFunctionGroupEntity {
  private String funtype;
  private String msgcount;
  /**
   * This stays null until setFunGroups is called.
   */
  private List<MessegeFunctionEntity> funGroups;
public String getFuntype() {
	return funtype;
}
public void setFuntype(String funtype) {
	this.funtype = funtype;
}
public String getMsgcount() {
	return msgcount;
}
public void setMsgcount(String msgcount) {
	this.msgcount = msgcount;
}
public List<MessegeFunctionEntity> getFunGroups() {
	return funGroups;
}
public void setFunGroups(List<MessegeFunctionEntity> funGroups) {
	this.funGroups = funGroups;
}
}
