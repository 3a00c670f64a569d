/*
 * Builds exam list and exam detail requests for module 10109 and returns the parsed ResInfo. Each
 * method fills a key map, turns it into XML with ProtocolHelper.createReqProXml, sends it with
 * getResXml and parses the reply. Two of the methods also log the request and the reply through
 * MyLog. Several values come from GlobalVariables, which must be set before those calls.
 */
package com.bribetor.emp.net;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.util.MyLog;

import java.util.HashMap;
import java.util.Map;

public class ExamClient extends BaseClient {
	/**
	 * 获取考试列表
	 * @param userId
	 * @param pageSize
	 * @param pageNum
	 * @param classId
	 * @return
	 */
	public ResInfo getExamList(String userId, int pageSize, int pageNum, String classId) {
		Map<String, Object> req = new HashMap<String, Object>();
        
		req.put("10100000111", GlobalVariables.YXT_USER_ID);
        req.put("10100000114", pageSize);
        req.put("10100000113", pageNum);
        req.put("10109101101", classId);
        
        // Operation 10109101 takes the class under "10109101101"; the search keys of the overloads
        // below are not sent.
        String xml = ProtocolHelper.createReqProXml("10109", "10109101", req);
        String returnXml = ProtocolHelper.getResXml(xml);
        return ProtocolHelper.parserResProXml(returnXml);
	}

	public ResInfo getExamList(String userId, int pageSize, int pageNum, String classId,String searchTitle,String searchStartdate, String searchEnddat) {
		Map<String, Object> req = new HashMap<String, Object>();
        
		req.put("10100000111", GlobalVariables.YXT_USER_ID);
        req.put("10100000114", pageSize);
        req.put("10100000113", pageNum);
        // Same paging keys as above but operation 10109103, whose class and search keys all begin
        // with that operation ID.
        req.put("10109103101", classId);
        req.put("10109103102", searchTitle);
        req.put("10109103103", searchStartdate);
        req.put("10109103104", searchEnddat);
        
        String xml = ProtocolHelper.createReqProXml("10109", "10109103", req);
        String returnXml = ProtocolHelper.getResXml(xml);
        return ProtocolHelper.parserResProXml(returnXml);
	}
	
	public ResInfo getExamList(int pageSize, int pageNum, String searchTitle,String searchStartdate, String searchEnddat) {
		Map<String, Object> req = new HashMap<String, Object>();
		// Parents are identified by the student's code and others by their own ID; both roles send
		// the global CLASS_CODE.
		if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){//家长
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
			req.put("10109103101", GlobalVariables.CLASS_CODE);
		}else{
			req.put("10100000111",GlobalVariables.YXT_USER_ID);
			req.put("10109103101", GlobalVariables.CLASS_CODE);
		}
        req.put("10100000114", pageSize);
        req.put("10100000113", pageNum);
        req.put("10109103102", searchTitle);
        req.put("10109103103", searchStartdate);
        req.put("10109103104", searchEnddat);
        String xml;
        // Only province code "62000000" uses operation 10109103; every other province uses
        // 10109104 with the same keys. PROVINCE_CODE must be non-null, since equals is called on
        // it.
        if(GlobalVariables.PROVINCE_CODE.equals("62000000")){
        	xml = ProtocolHelper.createReqProXml("10109", "10109103", req);
        }else{
        	xml = ProtocolHelper.createReqProXml("10109", "10109104", req);
        }
        // The request XML and the reply XML are both logged under the tag "msg".
        MyLog.i("msg", "xml="+xml);
        String returnXml = ProtocolHelper.getResXml(xml);
        MyLog.i("msg", "examresultstr="+returnXml);
        return ProtocolHelper.parserResProXml(returnXml);
	}
	
	/**
	 * 根据条件(考试ID和学科id)获取考试详情
	 * @param examId
     * @param subjectCode
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public ResInfo getExamDetail(String userId, String examId, String subjectCode, int pageSize, int pageNum) {
		Map<String, Object> req = new HashMap<String, Object>();
        
		// As in the search overload, the parent role sends STUDENT_CODE as the user key.
		if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){//家长
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
		}else{
			req.put("10100000111",GlobalVariables.YXT_USER_ID);
		}
		req.put("10109102101", examId);
		req.put("10109102102", subjectCode);
		req.put("10100000114", pageSize);
        req.put("10100000113", pageNum);
        
        // Operation 10109102 takes examId and subjectCode together, so each detail request is for
        // one exam and one subject.
        String xml = ProtocolHelper.createReqProXml("10109", "10109102", req);
        MyLog.i("msg", "家长作业："+xml);
      
        String returnXml = ProtocolHelper.getResXml(xml);
        MyLog.i("msg", "家长结果："+returnXml);
        
        return ProtocolHelper.parserResProXml(returnXml);
	}
}
