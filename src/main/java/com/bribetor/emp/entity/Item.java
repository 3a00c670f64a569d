package com.bribetor.emp.entity;

/**
 * Contract for a selectable entry with an id, a name and a checked flag.
 */
public interface Item {

	void setId(String id);
	
	void setName(String name);
	
	void setIsChecked(boolean isChecked);
	
	String getId();
	
	String getName();
	
	boolean getIsChecked();
	
}
