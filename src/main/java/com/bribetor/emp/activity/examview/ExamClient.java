/*
 * Wraps the exam queries. Each method fills a map of protocol keys with paging, user and filter
 * values, then turns it into request XML with ProtocolHelper.createReqProXml under module "10109"
 * and a per-query function code. It passes that XML to ProtocolHelper.getResXml and parses the
 * returned XML into a ResInfo. The user identity always comes from GlobalVariables, and for
 * parents the student code is sent in its place.
 */
package com.bribetor.emp.activity.examview;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.net.BaseClient;
import com.bribetor.emp.net.ProtocolHelper;
import com.bribetor.emp.util.MyLog;

import java.util.HashMap;
import java.util.Map;

public class ExamClient extends BaseClient {

	public ResInfo getExamList(String userId, int pageSize, int pageNum,
			String classId) {
		Map<String, Object> req = new HashMap<String, Object>();
		// The user key is filled from GlobalVariables.YXT_USER_ID; the userId argument is not
		// read.
		req.put("10100000111",
				GlobalVariables.YXT_USER_ID);
		req.put("10100000114", pageSize);
		req.put("10100000113", pageNum);
		req.put("10109101101", classId);
		String respXml = ProtocolHelper.createReqProXml(
				"10109", "10109101", req);

		String returnXml = ProtocolHelper.getResXml(respXml);
		return ProtocolHelper.parserResProXml(returnXml);
	}

	/**
	 * 按班级、标题和日期范围查询考试列表
	 */
	public ResInfo getExamList(String userId, int pageSize, int pageNum,
			String classId, String searchTitle, String searchStartdate,
			String searchEnddat) {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("10100000111",
				GlobalVariables.YXT_USER_ID);
		req.put("10100000114", pageSize);
		req.put("10100000113", pageNum);
		req.put("10109103101", classId);
		req.put("10109103102", searchTitle);
		req.put("10109103103", searchStartdate);
		req.put("10109103104", searchEnddat);
		String respXml = ProtocolHelper.createReqProXml(
				"10109", "10109103", req);
		String returnXml = ProtocolHelper.getResXml(respXml);
		return ProtocolHelper.parserResProXml(returnXml);
	}

	/**
	 * 获取考试列表，服务号按省份区分
	 */
	public ResInfo getExamList(int pageSize, int pageNum,
			String searchTitle, String searchStartdate,
			String searchEnddat) {
		Map<String, Object> req = new HashMap<String, Object>();
		// Parents query as their student and everyone else as themselves; both branches send
		// GlobalVariables.CLASS_CODE as the class.
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
			req.put("10109103101", GlobalVariables.CLASS_CODE);
		} else {
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			req.put("10109103101", GlobalVariables.CLASS_CODE);
        }
        if (!req.containsKey("10100000111")) {
            req.put("10100000111", GlobalVariables.YXT_USER_ID);
        }
        req.put("10100000114", pageSize);
        req.put("10100000113", pageNum);
        req.put("10109103102", searchTitle);
        req.put("10109103103", searchStartdate);
        req.put("10109103104", searchEnddat);
        String respXml = null;
        // The province code picks one of two function codes for the same request map; only the one
        // fixed province uses the same function as the filtered class query above.
        if(GlobalVariables.PROVINCE_CODE.equals("62000000")){
            respXml = ProtocolHelper.createReqProXml(
                    "10109", "10109103", req);
        }else {
            respXml = ProtocolHelper.createReqProXml(
                    "10109", "10109104", req);
        }
        // Logs the full request XML here and the response XML after the call.
        MyLog.i("msg", "xml="+respXml );
		String returnXml = ProtocolHelper.getResXml(respXml);
		MyLog.i("msg", "examresultstr="+returnXml);
        return ProtocolHelper.parserResProXml(returnXml);
    }


    /**
     * 获取学生考试详细信息
     */
    public ResInfo getExamDetail(String userId,String examId,
                                 String subjectId,
                                 int pageSize, int pageNum) {
        Map<String, Object> req = new HashMap<String, Object>();
        // Unlike the list queries, non-parents are identified here by GlobalVariables.USER_ID, and
        // the userId argument is not read.
        if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
            req.put("10100000111", GlobalVariables.STUDENT_CODE);
        } else {
            req.put("10100000111", GlobalVariables.USER_ID);
        }
        req.put("10109102101", examId);
        req.put("10109102102", subjectId);
        req.put("10100000114", pageSize);
        req.put("10100000113", pageNum);
        String respXml = ProtocolHelper.createReqProXml(
                "10109", "10109102", req);
        MyLog.i("msg", "家长作业："+respXml);
        String returnXml = ProtocolHelper.getResXml(respXml);
        MyLog.i("msg", "家长结果："+returnXml);
        return ProtocolHelper.parserResProXml(returnXml);
    }
}
