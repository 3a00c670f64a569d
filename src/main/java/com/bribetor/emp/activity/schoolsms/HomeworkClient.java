package com.bribetor.emp.activity.schoolsms;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.net.BaseClient;
import com.bribetor.emp.net.ProtocolHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 作业科目: the courses of a class that homework is given in (module 10100, operation 10100104 of the XML protocol).
 */
public class HomeworkClient extends BaseClient {

	/**
	 * The courses of the teacher (10100000111) in the class (10100104101); the answer's one row holds them in
	 * 10100104200 as "courseId:courseName" entries joined by ';'.
	 */
	public ResInfo getHomeworkCourse(String classId) {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("10100000111", GlobalVariables.YXT_USER_ID);
		req.put("10100104101", classId);
		String xml = ProtocolHelper.createReqProXml("10100", "10100104", req);
		return ProtocolHelper.parserResProXml(ProtocolHelper.getResXml(xml));
	}
}
