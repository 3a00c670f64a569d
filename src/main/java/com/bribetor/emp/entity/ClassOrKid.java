/*
 * Holds one dropdown entry: a display name, a code and a checked flag.
 */
package com.bribetor.emp.entity;

/** 
 * 记录当前下拉列表的值
 * @ClassName: ClassOrKid 
 */
public class ClassOrKid {
	private String classOrKidName;
	private String classOrKidCode;
	private boolean isChecked;
	public String getClassOrKidName() {
		return classOrKidName;
	}
	public void setClassOrKidName(String classOrKidName) {
		this.classOrKidName = classOrKidName;
	}
	public String getClassOrKidCode() {
		return classOrKidCode;
	}
	public void setClassOrKidCode(String classOrKidCode) {
		this.classOrKidCode = classOrKidCode;
	}
	public boolean getIsChecked() {
		return isChecked;
	}
	/**
	 * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws a
	 * NullPointerException.
	 */
	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	
}
