/*
 * Sends comment requests, most of them under module 10103, and wraps any failure in a checked
 * Exception. Each method builds a key map, turns it into request XML through ProtocolHelper, posts
 * it with getResXml and parses the reply into a ResInfo. The user ID comes from
 * GlobalVariables.YXT_USER_ID rather than from a parameter, so it must be set before these calls.
 */
package com.bribetor.emp.net;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.ResInfo;

import java.util.HashMap;
import java.util.Map;

public class ComtClient extends BaseClient {
	/**
	 * 获取评语列表
	 * @param otp 
	 * @return
	 * @throws Exception 
	 */
	public ResInfo getResList(String otp, int pageSize, int pageNum) throws Exception {
		String moduleId = "10103";
		// The caller chooses the operation ID while the keys sent here are fixed, so the chosen
		// operation must accept them.
		String otpId = otp;
        try {
    		Map<String, Object> req = new HashMap<String, Object>();
    		req.put("10100000111", GlobalVariables.YXT_USER_ID);
            req.put("10103101101", GlobalVariables.CLASS_CODE);
            req.put("10100000114", pageSize);
            req.put("10100000113", pageNum);
            String xml =ProtocolHelper.createReqProXml(moduleId,otpId,req);
            String returnXml = ProtocolHelper.getResXml(xml);

            return  ProtocolHelper.parserResProXml(returnXml);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("获取评语列表错误", e);
        }
	}
	
	/**
	 * 根据条件搜索评语列表
	 * @return
	 * @throws Exception 
	 */
	public ResInfo getResList(String otp, int pageSize, int pageNum, String searchTitle,
			String searchStartdate, String searchEnddat) throws Exception {
		String moduleId = "10103";
		// Unlike the list above, the class code goes under "10103106101" and three search keys
		// follow; HashMap accepts null, so a missing search value is put in as null.
		String otpId = otp;
        try {
        	Map<String, Object> req = new HashMap<String, Object>();
        	req.put("10100000111", GlobalVariables.YXT_USER_ID);
            req.put("10103106101", GlobalVariables.CLASS_CODE);
            req.put("10100000114", pageSize);
            req.put("10100000113", pageNum);
            req.put("10103106102", searchTitle);
            req.put("10103106103", searchStartdate);
            req.put("10103106104", searchEnddat);
            String xml =ProtocolHelper.createReqProXml(moduleId,otpId,req);
            String returnXml = ProtocolHelper.getResXml(xml);

            return  ProtocolHelper.parserResProXml(returnXml);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("获取评语列表错误", e);
        }
	}
	
	/**
	 * 根据ID 获取评语详情
	 * @throws Exception 
	 */
	public ResInfo getResInfo(String opt,String idkey, String idValue) throws Exception {
		String moduleId = "10103";
		String otpId = opt; 
        try {
        	Map<String, Object> req = new HashMap<String, Object>();
        	// Both the key and its value come from the caller, so this single entry is the whole
        	// request.
        	req.put(idkey, idValue);
            String xml =ProtocolHelper.createReqProXml(moduleId,otpId,req);
            String returnXml = ProtocolHelper.getResXml(xml);
            return  ProtocolHelper.parserResProXml(returnXml);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("获取评语详情错误", e);
        }
	}
	
	/**
	 * 发布评语
	 * @return
	 * @throws Exception 
	 */
	public ResInfo getResIssue(String comtHead, String comtConent, String receiver, String isWeibo, String isSms, String isFix,
        String fixTime) throws Exception {
		String moduleId = "10103";
		// Publishes with operation 10103103. The flags isWeibo, isSms and isFix are sent as
		// strings, and isWeibo uses the shared key "10100000120" rather than a 10103103 one.
		String otpId = "10103103"; 
        try {   
        	Map<String, Object> req = new HashMap<String, Object>();
    		req.put("10100000111", GlobalVariables.YXT_USER_ID);
            req.put("10103103102", comtHead);
            req.put("10103103103", comtConent);
            req.put("10103103104", receiver);
            req.put("10100000120", isWeibo);
            req.put("10103103105", isSms);
            req.put("10103103107", isFix);
            req.put("10103103108", fixTime);
            String xml =ProtocolHelper.createReqProXml(moduleId,otpId,req);
            String returnXml = ProtocolHelper.getResXml(xml);
            return  ProtocolHelper.parserResProXml(returnXml);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("获取评语详情错误", e);
        }
	}
	

	/**
	 * Uses module 10100 and ProtocolHelper.createRequestProXml, a different builder from the other
	 * methods, with the content under "10100110101".
	 */
	public ResInfo gjzIssue(String gjzContent) throws Exception {
		String moduleId = "10100";
		String otpId = "10100110"; 
        try {
        	Map<String, Object> req = new HashMap<String, Object>();
        	req.put("10100110101", gjzContent);
            String xml =ProtocolHelper.createRequestProXml(moduleId,otpId,req);
            String returnXml = ProtocolHelper.getResXml(xml);
            return  ProtocolHelper.parserResProXml(returnXml);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("发布班组通知错误", e);
        }
	}
}
