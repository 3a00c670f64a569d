/*
 * Builds attendance requests for module 10108 and returns the parsed reply. Each method fills a
 * map of numeric keys, passes it with a module and operation ID to ProtocolHelper.createReqProXml,
 * sends the XML with getResXml and parses the answer with parserResProXml. In every method that
 * pages, key "10100000114" carries the page size and "10100000113" the page number. Some methods
 * read the class, student or role from GlobalVariables rather than from their parameters.
 */
package com.bribetor.emp.net;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ResInfo;

import java.util.HashMap;
import java.util.Map;

public class AttendanceClient extends BaseClient {
	
	
	/**
	 * 获取考勤明细
	 * @param userId
	 * @param studentId
	 * @param start
	 * @param end
	 * @param classCode
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public ResInfo getAttendanceStudentList(String userId, String studentId, String start, String end, String classCode, int pageSize,int pageNum) {
		// Sends classCode, the date range and studentId under operation 10108101; start and end
		// use the same keys as in the teacher queries.
		String moduleId = "10108";
		String otpId = "10108101";
		
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("10100000114", pageSize);
		req.put("10100000113", pageNum);
		req.put("10108101101", classCode);
		req.put("10100000116", start);
		req.put("10100000117", end);
		req.put("10108101104", studentId);
        String xml =ProtocolHelper.createReqProXml(moduleId,otpId,req);
        String returnXml = ProtocolHelper.getResXml(xml);
        return  ProtocolHelper.parserResProXml(returnXml);
	}
	
	/**
	 * Queries operation 10108102 for one teacher over a date range, paged.
	 */
	public ResInfo getAttendanceTeacherList(String teacherUid,String start, String end,int pageSize,int pageNum) {

		String moduleId = "10108";
		String otpId = "10108102";
		Map<String, Object> req = new HashMap<String, Object>();
		
		req.put("10100000111", teacherUid);
        req.put("10100000116", start);
        req.put("10100000117", end);
        req.put("10100000114", pageSize);
        req.put("10100000113", pageNum);
        
        String xml =ProtocolHelper.createReqProXml(moduleId,otpId,req);
        String returnXml = ProtocolHelper.getResXml(xml);

        return  ProtocolHelper.parserResProXml(returnXml);
	}
	

	/**
	 * Builds the same request XML as getAttendanceTeacherList for the same arguments.
	 */
	public ResInfo getAttendanceTeacherListNew(String teacherUid,String start, String end,int pageSize,int pageNum) {

		String moduleId = "10108";
		String otpId = "10108102";
		Map<String, Object> req = new HashMap<String, Object>();
		
		req.put("10100000111", teacherUid);
        req.put("10100000116", start);
        req.put("10100000117", end);
        req.put("10100000114", pageSize);
        req.put("10100000113", pageNum);
        
        String xml =ProtocolHelper.createReqProXml(moduleId,otpId,req);
        String returnXml = ProtocolHelper.getResXml(xml);

        return  ProtocolHelper.parserResProXml(returnXml);
	}
	
	/**
	 * The operation depends on role: parents query 10108104 for the global STUDENT_CODE, and all
	 * other roles query 10108105 for userCode and the global CLASS_CODE. ROLE_TYPE must be set,
	 * since equals is called on it.
	 */
	public ResInfo getAttendanceStudentListNew(String userCode,int pageSize,int pageNum) {

		String moduleId = "10108";
		String otpId;
		Map<String, Object> req = new HashMap<String, Object>();
		
        req.put("10100000114", pageSize);
        req.put("10100000113", pageNum);
        
        String xml;
    	  if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){//家长
    		req.put("10100000111", GlobalVariables.STUDENT_CODE);
	    	otpId = "10108104";
	    	 xml =ProtocolHelper.createReqProXml(moduleId,otpId,req);
	    	 String returnXml = ProtocolHelper.getResXml(xml);
	    	 return  ProtocolHelper.parserResProXml(returnXml);
	    	 
        }else{//老师
        	req.put("10100000111",userCode);
        	req.put("10108105101", GlobalVariables.CLASS_CODE);
        	// In this branch this key is always sent, as an empty string.
        	req.put("10108105102", "");
        	xml = ProtocolHelper.createReqProXml(moduleId,"10108105",req);
	    	 String returnXml = ProtocolHelper.getResXml(xml);
	    	 return  ProtocolHelper.parserResProXml(returnXml);
        }
	}
	
	
	/**
	 * 获取当前班级的考勤信息
	 * @return
	 */

	public ResInfo getAttendanceTeacherListNew() {

		// Takes no arguments: the class comes from GlobalVariables.CLASS_CODE and operation
		// 10108103 is used, with no paging keys.
		String moduleId = "10108";
		String otpId = "10108103";
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("10108101101", GlobalVariables.CLASS_CODE);
        String xml =ProtocolHelper.createReqProXml(moduleId,otpId,req);
        String returnXml = ProtocolHelper.getResXml(xml);

        return  ProtocolHelper.parserResProXml(returnXml);
	}


	
}
