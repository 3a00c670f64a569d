/*
 * Makes one stored role the current user. It reads that role's profile by position through
 * UserInfo and copies it into the currentUser and currentUserInformation files. It then picks one
 * class, writes it to currentUserInformation and currentClassInformation, and mirrors the result
 * into the older constant.InitGlobalUserInfo and GlobalVariables. The class list comes from the
 * role saved in applicationRole, not from the position argument, so the intended role must already
 * be saved there.
 */
package com.bribetor.emp.oper;

import android.content.Context;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.constants.Shenfen;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class InitGlobalUserInfo {
	/**
	 * Activates the role at position and selects the first class of the application role's class
	 * list.
	 */
	public static void initRoleData(Context context,int position) {
		InformationDeal informationDeal = InformationDeal.getInstance();
		UserInfo us = UserInfo.getInstance();

		// The role's pId goes to CommonURL.initRequestPath before any data is saved.
		CommonURL.initRequestPath(us.getpId(context, position));

		// 保存角色信息
		informationDeal.saveCurrentUserInformation(context, "ROLE_TYPE",
				us.getRoleId(context, position));
		// ROLE_TYPE and USER_ROLE both receive the same roleId.
		informationDeal.saveCurrentUserInformation(context, "USER_ROLE",
				us.getRoleId(context, position));

		// 初始化用户数据
		currentUserData(informationDeal, us,context,position);

		// 保存当前登录的用户数据
		// pId 为 JS 时使用 orderId 作为用户ID
		if (us.getpId(context, position)
				.equals(Shenfen.JS.toString()))
			informationDeal.saveCurrentUserInformation(context, "USER_ID",
					us.getOrderId(context, position));
		else
			informationDeal.saveCurrentUserInformation(context, "USER_ID",
					us.getUserId(context, position));
		
		informationDeal.saveCurrentUserInformation(context, "USER_ACCOUNT",
				us.getAccount(context, position));

		informationDeal.saveCurrentUserInformation(context, "PWD",
				us.getPasswd(context, position));

		informationDeal.saveCurrentUserInformation(context, "PROVINCE_CODE",
				us.getProvinceCode(context, position));

		List<ClassInfo> mList = informationDeal
				.dealClassDataInformtion(context,informationDeal.getCurrentUserRole(context));
		// When the class list is empty, no class keys are written and initData never runs, so
		// IS_LOGIN is not set here.
		if (mList != null && mList.size() > 0) {

			ClassInfo classInfo = mList.get(0);
			initData(informationDeal, context, classInfo);
			currentClassData(informationDeal, context, classInfo);

		}

	}

	/**
	 * 初始化角色信息
	 * 
	 * @param lastRoleId
	 *            上次所选择的班级id
	 **/

	public static void initRoleData(Context context, int position,String lastRoleId) {
		// Performs the same steps as the two-argument overload, but tries to restore the class
		// previously chosen, identified by lastRoleId.
		InformationDeal informationDeal = InformationDeal.getInstance();
		UserInfo us = UserInfo.getInstance();
		CommonURL.initRequestPath(us.getpId(context, position));

		// 保存角色信息
		informationDeal.saveCurrentUserInformation(context, "ROLE_TYPE",
				us.getRoleId(context, position));
		informationDeal.saveCurrentUserInformation(context, "USER_ROLE",
				us.getRoleId(context, position));

		// 初始化用户数据
		currentUserData(informationDeal, us,context,position);

		// 保存当前登录的用户数据
		// pId 为 JS 时使用 orderId 作为用户ID
		if (us.getpId(context, position)
				.equals(Shenfen.JS.toString()))
			informationDeal.saveCurrentUserInformation(context, "USER_ID",
					us.getOrderId(context, position));
		else
			informationDeal.saveCurrentUserInformation(context, "USER_ID",
					us.getUserId(context, position));
		
		informationDeal.saveCurrentUserInformation(context, "USER_ACCOUNT",
				us.getAccount(context, position));
		informationDeal.saveCurrentUserInformation(context, "PWD",
				us.getPasswd(context, position));
		informationDeal.saveCurrentUserInformation(context, "PROVINCE_CODE",
				us.getProvinceCode(context, position));

		List<ClassInfo> mList = informationDeal
				.dealClassDataInformtion(context,informationDeal.getCurrentUserRole(context));
		if (mList != null && mList.size() > 0) {

			// A parent role matches lastRoleId against classRoleId; any other role matches it
			// against classId. For example, a parent with lastRoleId "77" picks the class whose
			// classRoleId is "77". If several classes match, the last one's values remain.
			for (ClassInfo classInfo : mList) {
				if (AppConstants.USER_ROLE_PARENT.equals(informationDeal.getCurrentUserRole(context))) {
					if (lastRoleId.equals(classInfo.getClassRoleId())) {
						initData(informationDeal, context, classInfo);
						currentClassData(informationDeal, context, classInfo);
					}
				} else {
					if (lastRoleId.equals(classInfo.getClassId())) {
						initData(informationDeal, context, classInfo);
						currentClassData(informationDeal, context, classInfo);
					}
				}
			}
			// The fallback checks the CLASS_CODE already stored, so a value left from an earlier
			// selection also prevents it. Only a truly empty CLASS_CODE leads to the first class.
			if ("".equals(informationDeal.getCurrentUserInformation(context,
					"CLASS_CODE"))) {
				ClassInfo classInfo = mList.get(0);
				initData(informationDeal, context, classInfo);
				currentClassData(informationDeal, context, classInfo);
			}

		}
	}

	/**
	 * Writes the chosen class into currentUserInformation and then rebuilds the older global user
	 * from current data. It is the only place that sets IS_LOGIN.
	 */
	public static void initData(InformationDeal informationDeal,
			Context context, ClassInfo classInfo) {
		informationDeal.saveCurrentUserInformation(context, "CLASS_CODE",
				classInfo.getClassId());
		informationDeal.saveCurrentUserInformation(context, "STUDENT_CODE",
				classInfo.getClassRoleId());
		// STUDENT_CODE ends up as the current orderId for a JS pId, and as the class's classRoleId
		// otherwise.
		if (CurrentUserInfo.getInstance().getpId(context).equals(Shenfen.JS.toString()))
			informationDeal.saveCurrentUserInformation(context, "STUDENT_CODE",
					CurrentUserInfo.getInstance().getOrderId(context));
		else
			informationDeal.saveCurrentUserInformation(context, "STUDENT_CODE",
					classInfo.getClassRoleId());

		// YXT_USER_ID follows the same JS rule as STUDENT_CODE.
		if (CurrentUserInfo.getInstance().getpId(context).equals(Shenfen.JS.toString()))
			informationDeal.saveCurrentUserInformation(context, "YXT_USER_ID",
					CurrentUserInfo.getInstance().getOrderId(context));
		else
			informationDeal.saveCurrentUserInformation(context, "YXT_USER_ID",
					classInfo.getClassRoleId());


		informationDeal.saveCurrentUserInformation(context, "CLASS_NAME",
				classInfo.getClassName());
		informationDeal.saveCurrentUserInformation(context, "STUDENT_NAME",
				classInfo.getName());
		informationDeal.saveCurrentUserInformation(context, "leverVersion",
				classInfo.getVersion());
		informationDeal.saveCurrentUserInformation(context, "CHILD_ACCOUNT",
				classInfo.getChildAccount());
		informationDeal.saveCurrentUserInformation(context,
				"JIAOXUEYUN_SCHOOL_ID", classInfo.getJiaoxueyunSchoolID());

		// 老一代页面从 constant.GlobalVariables 读当前用户与班级（由 constant.InitGlobalUserInfo 填写）
		CurrentUserInfo current = CurrentUserInfo.getInstance();
		// A fresh UserInfo object is used for the copy; the shared UserInfo instance is left
		// untouched.
		UserInfo older = new UserInfo();
		older.setAccount(current.getAccount(context));
		older.setPasswd(current.getPasswd(context));
		older.setName(current.getName(context));
		older.setHeadUrl(current.getHeadUrl(context));
		older.setProvinceCode(current.getProvinceCode(context));
		older.setRoleId(current.getRoleId(context));
		older.setUserId(current.getUserId(context));
		older.setpId(current.getpId(context));
		older.setSystemUserRole(current.getSystemUserRole(context));
		// The class list is loaded again from the stored copy for the current roleId and placed in
		// a new ArrayList.
		older.setClasses(new ArrayList<ClassInfo>(informationDeal.dealClassDataInformtion(context, older.getRoleId())));
		// The id passed uses the same rule as the lastRoleId match: classRoleId for a parent,
		// classId otherwise.
		com.bribetor.emp.constant.InitGlobalUserInfo.initRoleData(older,
				AppConstants.USER_ROLE_PARENT.equals(older.getRoleId()) ? classInfo.getClassRoleId() : classInfo.getClassId());
		GlobalVariables.IS_LOGIN = true;
	}

	/**
	 * Stores every ClassInfo field in currentClassInformation. Optional fields such as schoolName
	 * or gradeCode may be null when the JSON lacked them.
	 */
	public static void currentClassData(InformationDeal informationDeal,
			Context context, ClassInfo classInfo) {

		informationDeal.saveCurrentClassInformation(context, "classId",
				classInfo.getClassId());
		informationDeal.saveCurrentClassInformation(context, "className",
				classInfo.getClassName());
		informationDeal.saveCurrentClassInformation(context, "classRoleId",
				classInfo.getClassRoleId());
		informationDeal.saveCurrentClassInformation(context, "name",
				classInfo.getName());
		informationDeal.saveCurrentClassInformation(context, "version",
				classInfo.getVersion());
		informationDeal.saveCurrentClassInformation(context, "schoolId",
				classInfo.getSchoolId());
		informationDeal.saveCurrentClassInformation(context, "schoolName",
				classInfo.getSchoolName());
		informationDeal.saveCurrentClassInformation(context, "childAccount",
				classInfo.getChildAccount());
		informationDeal.saveCurrentClassInformation(context, "bindingAccount",
				classInfo.getBindingAccount());
		informationDeal.saveCurrentClassInformation(context,
				"jiaoxueyunSchoolID", classInfo.getJiaoxueyunSchoolID());

		informationDeal.saveCurrentClassInformation(context, "gradeId",
				classInfo.getGradeId());
		informationDeal.saveCurrentClassInformation(context, "gradeName",
				classInfo.getGradeName());
		informationDeal.saveCurrentClassInformation(context, "gradeCode",
				classInfo.getGradeCode());

	}

	/**
	 * Copies the profile of the role at position into the currentUser file, using the keys listed
	 * on saveCurrentUseInfo plus pId, systemUserRole, isTest and orderId.
	 */
	private static void currentUserData(InformationDeal informationDeal,
			UserInfo us,Context context,int position) {
		informationDeal.saveCurrentUseInfo(context, "userAccount",
				us.getAccount(context, position));
		informationDeal.saveCurrentUseInfo(context, "passwd",
				us.getPasswd(context, position));
		informationDeal.saveCurrentUseInfo(context, "name",
				us.getName(context, position));
		informationDeal.saveCurrentUseInfo(context, "headUrl",
				us.getHeadUrl(context, position));
		informationDeal.saveCurrentUseInfo(context, "provinceCode",
				us.getProvinceCode(context, position));
		informationDeal.saveCurrentUseInfo(context, "roleId",
				us.getRoleId(context, position));
		informationDeal.saveCurrentUseInfo(context, "userId",
				us.getUserId(context, position));
		informationDeal.saveCurrentUseInfo(context, "isClearCache",
				us.getIsClearCache(context, position));
		informationDeal.saveCurrentUseInfo(context, "pId",
				us.getpId(context, position));
		informationDeal.saveCurrentUseInfo(context, "systemUserRole",
				us.getSystemUserRole(context, position));
		informationDeal.saveCurrentUseInfo(context, "isTest",
				us.getIsTest(context, position));
		informationDeal.saveCurrentUseInfo(context, "orderId",
				us.getOrderId(context, position));
	}
}
