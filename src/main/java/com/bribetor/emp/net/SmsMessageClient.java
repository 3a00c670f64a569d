/*
 * Sends short-message and notice requests to the server and waits for each reply. Each method
 * fills a HashMap keyed by numeric parameter ids, builds the request with ProtocolHelper, sends it
 * with getResXml, and returns the ResInfo that parserResProXml makes from the reply. The class
 * keeps no fields, so one instance can serve any number of calls.
 */
package com.bribetor.emp.net;

import com.bribetor.emp.entity.ResInfo;

import java.util.HashMap;
import java.util.Map;

public class SmsMessageClient {
	/**
	 * 根据用户ID查询短消息
	 * 
	 * @param reviewerId
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public ResInfo getSmsMessageList(String reviewerId, int pageSize, int pageNum) {
		// The int page values are boxed into the map and written as decimal text by the request
		// builder. createReqProXml writes the province and role Params ahead of these entries.
		ResInfo resInfo;
		String reqXml;
		Map<String, Object> reqParam = new HashMap<String, Object>();
		reqParam.put("10100000111", reviewerId);
		reqParam.put("10100000114", pageSize);
		reqParam.put("10100000113", pageNum);

		reqXml = ProtocolHelper.createReqProXml("10106", "10106102", reqParam);
		String returnXml = ProtocolHelper.getResXml(reqXml);
		resInfo = ProtocolHelper.parserResProXml(returnXml);
		return resInfo;
	}

	/**
	 * 根据用户ID及日期范围查询短消息
	 * 
	 * @param reviewerId
	 * @param pageSize
	 * @param pageNum
	 * @param searchStartdate
	 * @param searchEnddat
	 * @return
	 */
	public ResInfo getSmsMessageList(String reviewerId, int pageSize, int pageNum, String searchStartdate, String searchEnddat) {
		// Sends the same request as the three-argument overload plus the two date bounds, under a
		// different operation id. The dates are passed through as given, and a null date is sent
		// as the text "null".
		ResInfo resInfo;
		String reqXml;
		Map<String, Object> reqParam = new HashMap<String, Object>();
		reqParam.put("10100000111", reviewerId);
		reqParam.put("10100000114", pageSize);
		reqParam.put("10100000113", pageNum);

		reqParam.put("10106104101", searchStartdate);
		reqParam.put("10106104102", searchEnddat);

		reqXml = ProtocolHelper.createReqProXml("10106", "10106104", reqParam);
		String returnXml = ProtocolHelper.getResXml(reqXml);
		resInfo = ProtocolHelper.parserResProXml(returnXml);
		return resInfo;
	}

	/**
	 * 根据短信ID查询短消息内容
	 * 
	 * @param messageId
	 * @return
	 */
	private ResInfo getSmsMessageDetail(String messageId) {
		ResInfo resInfo;
		String reqXml;
		Map<String, Object> reqParam = new HashMap<String, Object>();
		reqParam.put("10106101200", messageId);
		reqXml = ProtocolHelper.createReqProXml("10106", "10106102", reqParam);
		String returnXml = ProtocolHelper.getResXml(reqXml);
		resInfo = ProtocolHelper.parserResProXml(returnXml);
		return resInfo;
	}

	/**
	 * 发送短消息
	 * 
	 * @param senderId
	 * @param title
	 * @param content
	 * @param acceptor
	 * @return
	 */
	public ResInfo sendSmsMessage(String senderId, String title, String content, String acceptor) {
		// A null or empty title is replaced by a fixed default title before sending. A null
		// content or acceptor is sent as the text "null".
		ResInfo resInfo;
		String reqXml;
		Map<String, Object> reqParam = new HashMap<String, Object>();
		reqParam.put("10100000111", senderId);
		reqParam.put("10106101102", title == null || "".equals(title) ? "新短信" : title);
		reqParam.put("10106101103", content);
		reqParam.put("10106101104", acceptor);
		reqParam.put("10106101105", 1);
		reqParam.put("10106101106", "");
		reqParam.put("10106101107", "");
		reqXml = ProtocolHelper.createReqProXml("10106", "10106101", reqParam);
		String returnXml = ProtocolHelper.getResXml(reqXml);
		resInfo = ProtocolHelper.parserResProXml(returnXml);
		return resInfo;
	}

	/**
	 * 发布班组通知
	 * 
	 * @param gjzContent
	 * @return
	 * @throws Exception
	 */
	public ResInfo gjzNotice(String gjzContent) throws Exception {

		// Builds the request with createRequestProXml, so only the province Param comes before the
		// notice text and no role Param is sent.
		String reqXml;
		String moduleId = "10100";
		String otpId = "10100110";

		try { 
			Map<String, Object> reqParam = new HashMap<String, Object>();
			reqParam.put("10100110101", gjzContent);
			reqXml = ProtocolHelper.createRequestProXml(moduleId, otpId, reqParam);
			String xmlResponse = ProtocolHelper.getResXml(reqXml);
			return ProtocolHelper.parserResProXml(xmlResponse);
		} catch (Exception e) {
			// Any failure while sending or parsing is rethrown as a checked Exception with a fixed
			// message and the original as its cause. Failures inside the request builder do not
			// reach here, since it returns null instead of throwing.
			e.printStackTrace();
			throw new Exception("发布班组通知错误", e);
		}
	}
}
