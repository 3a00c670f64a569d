/*
 * Fetches the message and announcement list for the given class codes, using one fixed request
 * built from GlobalVariables and the login role. getMessageList and getMessageListByService return
 * the reply parsed into a ResInfo, while getMessageXML returns the raw response text without
 * parsing. Every method calls equals on GlobalVariables.ROLE_TYPE, so it must be non-null before
 * any call.
 */
package com.bribetor.emp.net;

import android.app.Activity;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ResInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Class Name: MessageClient Function: 消息公告通信逻辑类
 * 
 */
public class MessageClient extends BaseClient {

	/**
	 * 获取消息公告列表
	 */
	public ResInfo getMessageList(String classCodes, Activity activity) {
		// 接口
		String methodName = "10113";
		// 业务类型
		String taskName = "10113103";
		// Stays null only if parsing returns null, since both branches below assign it.
		ResInfo resInfo = null;

		// A null or "0" unread count takes this branch, and a value such as "3" takes the other;
		// either way the same keys and values are put into the request.
		if (GlobalVariables.MSGUNREADNUMBER == null
				|| GlobalVariables.MSGUNREADNUMBER.equals("0")) {
			Map<String, Object> req = new HashMap<String, Object>();
			// A parent login sends an empty string under this key, and any other role sends the
			// current class code.
			if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
				// 学生登入
				req.put("10113103100", "");
			} else {
				// 老师登入
				req.put("10113103100", GlobalVariables.CLASS_CODE);
			}
			req.put("10110101100", classCodes);
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			// This key is sent as the string "0" in every request this class builds.
			req.put("10113103101", "0");

			// 创建XML请求
			String reqXml = ProtocolHelper.createReqProXml(methodName,
					taskName, req);

			// 发送请求，获取返回的实体
			String resXml = ProtocolHelper.getResXml(reqXml);
			resInfo = ProtocolHelper.parserResProXml(resXml);

		} else {
			Map<String, Object> req = new HashMap<String, Object>();
			if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
				// 学生登入
				req.put("10113103100", "");
			} else {
				// 老师登入
				req.put("10113103100", GlobalVariables.CLASS_CODE);
			}
			req.put("10110101100", classCodes);
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			req.put("10113103101", "0");

			String reqXml = ProtocolHelper.createReqProXml(methodName,
					taskName, req);

			// 发送请求，获取返回的实体
			String resXml = ProtocolHelper.getResXml(reqXml);

			resInfo = ProtocolHelper.parserResProXml(resXml);

		}

		return resInfo;

	}

	/**
	 * 获取消息公告列表的原始返回XML
	 * 
	 * @param classCodes
	 * @param activity
	 */
	public String getMessageXML(String classCodes, Activity activity) {

		// 接口
		String methodName = "10113";
		// 业务类型
		String taskName = "10113103";

		// Builds the same request as getMessageList but skips parsing, so the caller gets the
		// response text exactly as getResXml returned it.
		Map<String, Object> req = new HashMap<String, Object>();
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			// 学生登入
			req.put("10113103100", "");
		} else {
			// 老师登入
			req.put("10113103100", GlobalVariables.CLASS_CODE);
		}
		req.put("10110101100", classCodes);
		req.put("10100000111", GlobalVariables.YXT_USER_ID);
		req.put("10113103101", "0");

		// 创建XML请求
		String reqXml = ProtocolHelper.createReqProXml(methodName, taskName,
				req);

		// 发送请求，获取返回的实体
		String resXml = ProtocolHelper.getResXml(reqXml);

		return resXml;
	}

	/**
	 * 获取消息公告列表
	 */
	public ResInfo getMessageListByService(String classCodes) {
		// 接口
		String methodName = "10113";
		// 业务类型
		String taskName = "10113103";
		ResInfo resInfo = null;

		// Uses the same unread-count split as getMessageList; this variant takes no Activity
		// parameter.
		if (GlobalVariables.MSGUNREADNUMBER == null
				|| GlobalVariables.MSGUNREADNUMBER.equals("0")) {
			Map<String, Object> req = new HashMap<String, Object>();
			if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
				// 学生登入
				req.put("10113103100", "");
			} else {
				// 老师登入
				req.put("10113103100", GlobalVariables.CLASS_CODE);
			}
			req.put("10110101100", classCodes);
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			req.put("10113103101", "0");

			// 创建XML请求
			String reqXml = ProtocolHelper.createReqProXml(methodName,
					taskName, req);

			// 发送请求，获取返回的实体
			String resXml = ProtocolHelper.getResXml(reqXml);

			resInfo = ProtocolHelper.parserResProXml(resXml);

		} else {
			Map<String, Object> req = new HashMap<String, Object>();
			if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
				// 学生登入
				req.put("10113103100", "");
			} else {
				// 老师登入
				req.put("10113103100", GlobalVariables.CLASS_CODE);
			}
			req.put("10110101100", classCodes);
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			req.put("10113103101", "0");

			String reqXml = ProtocolHelper.createReqProXml(methodName,
					taskName, req);

			// 发送请求，获取返回的实体
			String resXml = ProtocolHelper.getResXml(reqXml);

			resInfo = ProtocolHelper.parserResProXml(resXml);

		}

		return resInfo;
	}
}
