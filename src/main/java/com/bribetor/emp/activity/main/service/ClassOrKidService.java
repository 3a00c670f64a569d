package com.bribetor.emp.activity.main.service;

import com.bribetor.emp.constant.Constant;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.ClassOrKid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 当前用户可切换的班级（老师）或孩子（家长），当前所选的一项为选中
 */
public class ClassOrKidService {

	public Collection<ClassOrKid> getClassOrKids() {
		List<ClassOrKid> list = new ArrayList<ClassOrKid>();
		if (GlobalVariables.userInfo == null || GlobalVariables.userInfo.getClasses() == null) {
			return list;
		}
		boolean parent = Constant.USER_ROLE_PARENT.equals(GlobalVariables.userInfo.getRoleId());
		for (ClassInfo info : GlobalVariables.userInfo.getClasses()) {
			ClassOrKid item = new ClassOrKid();
			if (parent) {
				item.setClassOrKidName(info.getName());
				item.setClassOrKidCode(info.getClassRoleId());
				item.setIsChecked(info.getClassRoleId() != null && info.getClassRoleId().equals(GlobalVariables.STUDENT_CODE));
			} else {
				item.setClassOrKidName(info.getClassName());
				item.setClassOrKidCode(info.getClassId());
				item.setIsChecked(info.getClassId() != null && info.getClassId().equals(GlobalVariables.CLASS_CODE));
			}
			list.add(item);
		}
		return list;
	}
}
