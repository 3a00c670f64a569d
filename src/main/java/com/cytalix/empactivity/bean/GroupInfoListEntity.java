/*
 * Holds one group: its name, pkId, resouceType, a selection flag kept as a string, and its member
 * list of GroupInfoEntity. The member list starts as an empty ArrayList, and both getter and
 * setter pairs read and write that one field.
 */
package com.cytalix.empactivity.bean;

import java.util.List;

public class GroupInfoListEntity {

	
	private String name;
	private String pkId;
	private String resouceType;
	public String getResouceType() {
		return resouceType;
	}
	public void setResouceType(String resouceType) {
		this.resouceType = resouceType;
	}
	// A group without members has an empty list: the group list shows "0人" and a tick says it has no members.
	private List<GroupInfoEntity> groupInfoEntity = new java.util.ArrayList<GroupInfoEntity>();
	public List<GroupInfoEntity> getGroupInfoEntity() {
		return groupInfoEntity;
	}
	public void setGroupInfoEntity(List<GroupInfoEntity> groupInfoEntity) {
		this.groupInfoEntity = groupInfoEntity;
	}
	

	private String isGroupSelected;
	
	public String getIsGroupSelected() {
		return isGroupSelected;
	}
	public void setIsGroupSelected(String isGroupSelected) {
		this.isGroupSelected = isGroupSelected;
	}
	public void setPkId(String pkId)
	{
		this.pkId = pkId;
	}
	public String getPkId()
	{
		return pkId;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getName()
	{
		return name;
	}
	/**
	 * setArray and setGroupInfoEntity replace the same list, so whatever either one sets is what
	 * both getters return, and passing null drops the empty default.
	 */
	public void setArray(List<GroupInfoEntity> groupInfoEntity)
	{
		this.groupInfoEntity = groupInfoEntity;
	}
	public List<GroupInfoEntity>  getArray()
	{
		return groupInfoEntity;
	}
}
