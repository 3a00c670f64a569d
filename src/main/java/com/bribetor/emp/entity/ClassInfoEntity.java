/*
 * Gives lazily created single-instance access to the current class's details. Each getter asks
 * InformationDeal for one key in the store named by currentClassInformation, writes the result
 * into the matching field and returns it. No value is kept between calls, so every read reflects
 * whatever was last saved under that key.
 */
package com.bribetor.emp.entity;

import android.content.Context;

import com.bribetor.emp.oper.InformationDeal;

public class ClassInfoEntity {
	private static ClassInfoEntity instance = null;
	/**
	 * Store name passed to every lookup below; the key strings in the getters must match the keys
	 * the values were saved under, or the lookups will not find them.
	 */
	private String currentClassInformation = "currentClassInformation";
	/**
	 * These fields only hold the value from the most recent getter call; no setter writes them,
	 * and no getter reads them back.
	 */
	private String childAccount;// 家长账户
	private String bindingAccount;// 绑定账号
	private String schoolId;
	private String schoolName;
	private String classId;
	private String className;
	private String classRoleId;
	private String name;
	private String version;
	private String jiaoxueyunSchoolID;// 教育云系统的学校ID

	/**
	 * Private so that getInstance is the only way to obtain an object.
	 */
	private ClassInfoEntity() {
	}

	/**
	 * 家长账号
	 */
	public String getChildAccount(Context con) {
		// oper.InitGlobalUserInfo.currentClassData saves it under "childAccount".
		this.childAccount = InformationDeal.getInstance().getString(con,
				currentClassInformation, "childAccount");
		return this.childAccount;
	}

	/**
	 * 绑定账号
	 */
	public String getBindingAccount(Context con) {
		// oper.InitGlobalUserInfo.currentClassData saves it under "bindingAccount".
		this.bindingAccount = InformationDeal.getInstance().getString(con,
				currentClassInformation, "bindingAccount");
		return this.bindingAccount;
	}

	/**
	 * Like the other getters, this re-reads the store on every call instead of reusing the field,
	 * so a value changed in the store is seen at once.
	 */
	public String getSchoolId(Context con) {
		this.schoolId = InformationDeal.getInstance().getString(con,
				currentClassInformation, "schoolId");
		return this.schoolId;
	}

	public String getSchoolName(Context con) {
		this.schoolName = InformationDeal.getInstance().getString(con,
				currentClassInformation, "schoolName");
		return this.schoolName;
	}

	public String getClassId(Context con) {
		this.classId = InformationDeal.getInstance().getString(con,
				currentClassInformation, "classId");
		return this.classId;
	}

	public String getClassName(Context con) {
		this.className = InformationDeal.getInstance().getString(con,
				currentClassInformation, "className");
		return this.className;
	}

	public String getClassRoleId(Context con) {
		this.classRoleId = InformationDeal.getInstance().getString(con,
				currentClassInformation, "classRoleId");
		return this.classRoleId;
	}

	public String getName(Context con) {
		this.name = InformationDeal.getInstance().getString(con,
				currentClassInformation, "name");
		return this.name;
	}

	public String getVersion(Context con, int position) {
		this.version = InformationDeal.getInstance().getString(con,
				currentClassInformation, "version");
		return this.version;
	}

	/**
	 * 教育云系统的学校ID
	 */
	public String getJiaoxueyunSchoolID(Context con) {
		this.jiaoxueyunSchoolID = InformationDeal.getInstance().getString(con,
				currentClassInformation, "jiaoxueyunSchoolID");
		return this.jiaoxueyunSchoolID;
	}

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static ClassInfoEntity getInstance() {
		if (instance == null) {
			instance = new ClassInfoEntity();
		}
		return instance;
	}
}
