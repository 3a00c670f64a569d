package com.bribetor.emp.entity;

import java.util.List;

/**
 * Pairs a string in data with a list of MessegeFunctionGroupEntity in dateGroups; both stay null
 * until their setters run.
 */
public class MessegeListEntity {
	private String data;
	private List<MessegeFunctionGroupEntity> dateGroups;
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public List<MessegeFunctionGroupEntity> getDateGroups() {
		return dateGroups;
	}
	public void setDateGroups(List<MessegeFunctionGroupEntity> dateGroups) {
		this.dateGroups = dateGroups;
	}
	
}
