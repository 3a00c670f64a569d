/*
 * Builds the list of publish functions a user may use, as FunctionEntity items with an id and a
 * title, chosen by sender role and receiver type. Ids 1, 4, 3 and 2 carry the titles for homework,
 * announcement, campus SMS and message. Each call returns a new list with the entries added in a
 * fixed order.
 */
package com.cytalix.empactivity.tool;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.util.StringUtils;
import com.cytalix.empactivity.bean.FunctionEntity;

import java.util.ArrayList;

public class Constants {
	/**
	 * 功能组flag：1(发作业),4(发公告),接收者为空或老师时加3(校园短信)
	 * @return
	 */
	public static ArrayList<FunctionEntity> getData(String receiveUserTyep){
		// The list always starts with ids 1 and 4. An empty or "teacher" receiver type appends id
		// 3, so "teacher" yields [1, 4, 3] and "parent" yields [1, 4].
		ArrayList<FunctionEntity> newsFunction = new ArrayList<FunctionEntity>();
		FunctionEntity functionEntity = new FunctionEntity();
		//ID 表示单个功能块的id
		functionEntity.setId("1");
		//Title为名称
		functionEntity.setTitle("发作业");
		newsFunction.add(functionEntity);
		
		FunctionEntity functionEntity2 = new FunctionEntity();
		functionEntity2.setId("4");
		functionEntity2.setTitle("发公告");
		newsFunction.add(functionEntity2);
		if(StringUtils.isEmpty(receiveUserTyep) || "teacher".equals(receiveUserTyep)){
			FunctionEntity functionEntity3 = new FunctionEntity();
			functionEntity3.setId("3");
			functionEntity3.setTitle("校园短信");
			newsFunction.add(functionEntity3);
		}
		return newsFunction;
	}
	
	public static ArrayList<FunctionEntity> getPrincipalData(String receiveUserTyep){
		// Follows the same rule as getData(String) but without id 1. An empty or "teacher"
		// receiver type gives [4, 3], and anything else gives [4] alone.
		ArrayList<FunctionEntity> newsFunction = new ArrayList<FunctionEntity>();
		FunctionEntity functionEntity2 = new FunctionEntity();
		functionEntity2.setId("4");
		functionEntity2.setTitle("发公告");
		newsFunction.add(functionEntity2);
		if(StringUtils.isEmpty(receiveUserTyep) || "teacher".equals(receiveUserTyep)){
			FunctionEntity functionEntity3 = new FunctionEntity();
			functionEntity3.setId("3");
			functionEntity3.setTitle("校园短信");
			newsFunction.add(functionEntity3);
		}
		return newsFunction;
	}
	
	/**
	 * 家长功能组flag：2（发留言）
	 * @return
	 */
	public static ArrayList<FunctionEntity> getDataParent(){
		// Parents get a single entry, id 2.
		ArrayList<FunctionEntity> newsFunction = new ArrayList<FunctionEntity>();
		FunctionEntity functionEntity = new FunctionEntity();
		//ID 表示单个功能块的id
		functionEntity.setId("2");
		//Title为名称
		functionEntity.setTitle("发留言");
		newsFunction.add(functionEntity);
		return newsFunction;
	}
	
	/**
	 * 没班级：3(校园短信)
	 * @return
	 */
	public static ArrayList<FunctionEntity> getDataNoClass(){
		// Without a class, only id 3 is offered.
		ArrayList<FunctionEntity> newsFunction = new ArrayList<FunctionEntity>();
		FunctionEntity functionEntity2 = new FunctionEntity();
		functionEntity2.setId("3");
		functionEntity2.setTitle("校园短信");
		newsFunction.add(functionEntity2);
		return newsFunction;
	}
	
	/**
	 * 功能组flag（接收者角色为空时）：
	 * fromUserRole 3:1,4,3（发作业、发公告、校园短信） 
	 * 6:4,3（发公告、校园短信）
	 * @param fromUserRole 发送者角色
	 * @param toUserRole 接受者角色
	 * @return
	 */
	public static ArrayList<FunctionEntity> getData(String fromUserRole,String toUserRole){
		// Sender roles are checked against AppConstants values, while receiver types are compared
		// with the literals "teacher", "parent" and "student". A sender that is neither teacher
		// nor principal, or an unrecognised receiver type, returns an empty list.
		ArrayList<FunctionEntity> newsFunction = new ArrayList<FunctionEntity>();
		// With no receiver, a teacher gets [1, 4, 3] and a principal gets [4, 3].
		if(StringUtils.isEmpty(toUserRole)){
			if(AppConstants.USER_ROLE_TEACHER.equals(fromUserRole)){
				FunctionEntity functionEntity = new FunctionEntity();
				//ID 表示单个功能块的id
				functionEntity.setId("1");
				//Title为名称
				functionEntity.setTitle("发作业");
				newsFunction.add(functionEntity);
				
				FunctionEntity functionEntity2 = new FunctionEntity();
				functionEntity2.setId("4");
				functionEntity2.setTitle("发公告");
				newsFunction.add(functionEntity2);
				
				FunctionEntity functionEntity3 = new FunctionEntity();
				functionEntity3.setId("3");
				functionEntity3.setTitle("校园短信");
				newsFunction.add(functionEntity3);
			}
			
			if(AppConstants.USER_ROLE_PRINCIPAL.equals(fromUserRole)){
				FunctionEntity functionEntity2 = new FunctionEntity();
				functionEntity2.setId("4");
				functionEntity2.setTitle("发公告");
				newsFunction.add(functionEntity2);
				
				FunctionEntity functionEntity3 = new FunctionEntity();
				functionEntity3.setId("3");
				functionEntity3.setTitle("校园短信");
				newsFunction.add(functionEntity3);
			}
		}else{
			// A teacher receiver allows only id 3, from either sender role.
			if("teacher".equals(toUserRole)){
				if(AppConstants.USER_ROLE_TEACHER.equals(fromUserRole)){
					FunctionEntity functionEntity = new FunctionEntity();
					functionEntity.setId("3");
					functionEntity.setTitle("校园短信");
					newsFunction.add(functionEntity);
				}
				
				if(AppConstants.USER_ROLE_PRINCIPAL.equals(fromUserRole)){
					FunctionEntity functionEntity = new FunctionEntity();
					functionEntity.setId("3");
					functionEntity.setTitle("校园短信");
					newsFunction.add(functionEntity);
				}
			}else if("parent".equals(toUserRole) || "student".equals(toUserRole)){
				// For a parent or student receiver, a teacher gets [1, 4] and a principal gets
				// [4]. For example, a teacher sending to "student" gets homework and announcement.
				if(AppConstants.USER_ROLE_TEACHER.equals(fromUserRole)){
					FunctionEntity functionEntity = new FunctionEntity();
					//ID 表示单个功能块的id
					functionEntity.setId("1");
					//Title为名称
					functionEntity.setTitle("发作业");
					newsFunction.add(functionEntity);
					
					FunctionEntity functionEntity2 = new FunctionEntity();
					functionEntity2.setId("4");
					functionEntity2.setTitle("发公告");
					newsFunction.add(functionEntity2);
				}
				
				if(AppConstants.USER_ROLE_PRINCIPAL.equals(fromUserRole)){
					FunctionEntity functionEntity2 = new FunctionEntity();
					functionEntity2.setId("4");
					functionEntity2.setTitle("发公告");
					newsFunction.add(functionEntity2);
				}
			}
		}
		
		return newsFunction;
	}
}
