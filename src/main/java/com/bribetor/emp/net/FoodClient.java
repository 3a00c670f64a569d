/*
 * Builds and sends the request for one day's recipe, picking the identifier by login role, and
 * returns the server reply parsed into a ResInfo.
 */
package com.bribetor.emp.net;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ResInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * *****************************************************************************
 * Class Name: FoodClient <br>
 * Function: 食谱相关接口：获取今日食谱<br>
 * Module:食谱 <br>
 * 
 * *****************************************************************************
 */
public class FoodClient {
	/**
	 * 获取当前日期的食谱
	 * 
	 * @param dayID 日期编号
	 */
	public ResInfo getFood(int dayID) {
		String MethodName = "10111";// 接口
		String TaskName = "10111101";// 业务类型
		Map<String, Object> req = new HashMap<String, Object>();

		// ROLE_TYPE must be non-null because equals is called on it; a parent login sends the
		// student code and any other role sends the class code, both under the same key.
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			// 学生登入
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
		} else {
			// 老师登入
			req.put("10100000111", GlobalVariables.CLASS_CODE);
		}
		req.put("10111101102", dayID);
		String reqXml = ProtocolHelper.createReqProXml(MethodName, TaskName,
				req);
		// 发送到服务器获取返回值
		String resXml = ProtocolHelper.getResXml(reqXml);
		// 解析返回数据
		ResInfo resInfo = ProtocolHelper.parserResProXml(resXml);

		return resInfo;
	}
}
