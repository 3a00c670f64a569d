/*
 * Copies a logged-in user's data into GlobalVariables and picks the class that becomes current.
 * Both overloads first set up CommonURL from the user's pId, then copy role, id, account, password
 * and province. The one-argument form takes the first class. The two-argument form looks for the
 * class matching lastRoleId and falls back to the first class. With no classes, the class fields
 * keep their earlier values.
 */
package com.bribetor.emp.constant;

import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.UserInfo;

import java.util.ArrayList;

/**
 * 
 * 初始化用户信息
 */
public class InitGlobalUserInfo {

	/**初始化账号数据，默认使用第一个班级*/
	public static void initRoleData(UserInfo us){
		CommonURL.initRequestPath(us.getpId());
		CommonURL.initMethodUrl();
		GlobalVariables.ROLE_TYPE = us.getRoleId();
		GlobalVariables.USER_ROLE = us.getRoleId();
		GlobalVariables.userInfo = us;
		GlobalVariables.USER_ID = us.getUserId();
		GlobalVariables.USER_ACCOUNT = us.getAccount();
		GlobalVariables.PWD = us.getPasswd();
		GlobalVariables.PROVINCE_CODE = us.getProvinceCode();
        ArrayList<ClassInfo> arr = us.getClasses(); 
        // For a null or empty class list, the class-related globals are left as they were, not
        // cleared.
        if (arr != null && arr.size() > 0) {
        	ClassInfo info = arr.get(0);
    		GlobalVariables.classInfo = info;
    		GlobalVariables.CLASS_CODE = info.getClassId();
    		GlobalVariables.STUDENT_CODE = info.getClassRoleId();
    		GlobalVariables.YXT_USER_ID = info.getClassRoleId();
    		GlobalVariables.CLASS_NAME = info.getClassName();
    		GlobalVariables.STUDENT_NAME = info.getName();
    		GlobalVariables.leverVersion = info.getVersion();
    		GlobalVariables.CHILD_ACCOUNT = info.getChildAccount();
    		GlobalVariables.JIAOXUEYUN_SCHOOL_ID = info.getJiaoxueyunSchoolID();
		}	 
	}

	/**
	 * lastRoleId is the receiver of equals, so it must be non-null whenever the user has classes;
	 * it is matched against the class role id for role "4" and against the class id otherwise.
	 */
	public static void initRoleData(UserInfo us, String lastRoleId) {

		CommonURL.initRequestPath(us.getpId());
		CommonURL.initMethodUrl();
		GlobalVariables.ROLE_TYPE = us.getRoleId();
		GlobalVariables.USER_ROLE = us.getRoleId();
		GlobalVariables.userInfo = us;
		GlobalVariables.USER_ID = us.getUserId();
		GlobalVariables.USER_ACCOUNT = us.getAccount();
		GlobalVariables.PWD = us.getPasswd();
		GlobalVariables.PROVINCE_CODE = us.getProvinceCode();
		ArrayList<ClassInfo> arr = us.getClasses();

		if (arr != null && arr.size() > 0) {
			// Clearing CLASS_CODE lets the check after the loop see whether any class matched; a
			// matched class whose id is null still triggers the fallback.
			GlobalVariables.CLASS_CODE = null;
			for (ClassInfo info : arr) {
				// Every role id other than "4" takes the else branch, not only "3".
				if (us.getRoleId().equals(Constant.USER_ROLE_PARENT)) {
					// 当前登录的是家长
					// 如果是已绑定过学生，是要加载最后登录的学生信息
					if(lastRoleId.equals(info.getClassRoleId())){
						GlobalVariables.classInfo = info;
						GlobalVariables.CLASS_CODE = info.getClassId();
						GlobalVariables.STUDENT_CODE = info.getClassRoleId();
						GlobalVariables.YXT_USER_ID = info.getClassRoleId();
						GlobalVariables.CLASS_NAME = info.getClassName();
						GlobalVariables.STUDENT_NAME = info.getName();
						GlobalVariables.leverVersion = info.getVersion();
						GlobalVariables.CHILD_ACCOUNT = info.getChildAccount();
						GlobalVariables.JIAOXUEYUN_SCHOOL_ID = info
								.getJiaoxueyunSchoolID();
					}

				} else {
					// 当前登录的是老师
					if (lastRoleId.equals(info.getClassId())) {
						GlobalVariables.classInfo = info;
						GlobalVariables.CLASS_CODE = info.getClassId();
						GlobalVariables.STUDENT_CODE = info.getClassRoleId();
						GlobalVariables.YXT_USER_ID = info.getClassRoleId();
						GlobalVariables.CLASS_NAME = info.getClassName();
						GlobalVariables.STUDENT_NAME = info.getName();
						GlobalVariables.leverVersion = info.getVersion();
						GlobalVariables.CHILD_ACCOUNT = info
								.getChildAccount();
						GlobalVariables.JIAOXUEYUN_SCHOOL_ID = info
								.getJiaoxueyunSchoolID();
					}
				}
			}
			// Example: a teacher with classes A then B and a lastRoleId naming neither ends here
			// with A as the current class.
			if(GlobalVariables.CLASS_CODE == null){  // 家长或老师未找到最后登录的班级角色信息
				ClassInfo info = arr.get(0);
    			GlobalVariables.classInfo = info;
        		GlobalVariables.CLASS_CODE = info.getClassId();
        		GlobalVariables.STUDENT_CODE = info.getClassRoleId();
        		GlobalVariables.YXT_USER_ID = info.getClassRoleId();
        		GlobalVariables.CLASS_NAME = info.getClassName();
        		GlobalVariables.STUDENT_NAME = info.getName();
        		GlobalVariables.leverVersion = info.getVersion();
        		GlobalVariables.CHILD_ACCOUNT = info.getChildAccount();
        		GlobalVariables.JIAOXUEYUN_SCHOOL_ID = info.getJiaoxueyunSchoolID();
			}
		}


	}
}
