package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 班级（登录应答 classes 中的一项，也由 fastjson 解析）
 */
public class ClassInfo implements Serializable {

	private String classId;
	private String className;
	private String classRoleId;
	private String schoolId;
	private String schoolName;
	private String name;
	private String version;
	private String childAccount;
	private String bindingAccount;
	private String jiaoxueyunSchoolID;
	private String gradeId;
	private String gradeName;
	private String gradeCode;
	private boolean isChecked;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassRoleId() {
		return classRoleId;
	}

	public void setClassRoleId(String classRoleId) {
		this.classRoleId = classRoleId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getChildAccount() {
		return childAccount;
	}

	public void setChildAccount(String childAccount) {
		this.childAccount = childAccount;
	}

	public String getBindingAccount() {
		return bindingAccount;
	}

	public void setBindingAccount(String bindingAccount) {
		this.bindingAccount = bindingAccount;
	}

	public String getJiaoxueyunSchoolID() {
		return jiaoxueyunSchoolID;
	}

	public void setJiaoxueyunSchoolID(String jiaoxueyunSchoolID) {
		this.jiaoxueyunSchoolID = jiaoxueyunSchoolID;
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getGradeCode() {
		return gradeCode;
	}

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
