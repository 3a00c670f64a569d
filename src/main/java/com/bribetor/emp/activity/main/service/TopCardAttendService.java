package com.bribetor.emp.activity.main.service;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.BaseClient;
import com.bribetor.emp.net.SocketHttpRequester;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页顶部考勤卡片：孩子今天的六次打卡（CommonURL.IndexKaoqinCheck）
 */
public class TopCardAttendService extends BaseClient {

	/**
	 * 今日考勤的返回串，无返回时为 null
	 */
	public String getJsonStr() throws Exception {
		Map<String, String> req = getRequestBaseMap();
		req.put("studentId", GlobalVariables.STUDENT_CODE);
		req.put("optId", "10112101");
		byte[] data = SocketHttpRequester.post(CommonURL.IndexKaoqinCheck, req, "utf-8");
		return data == null ? null : new String(data, "utf-8");
	}

	/**
	 * 返回码，"0" 为成功
	 */
	public String getRespCode(String json) throws Exception {
		return new JSONObject(json).getString("respCode");
	}

	/**
	 * 打卡时间与状态（AMTimeIn、AMTimeInState ... NightTimeOutState）
	 */
	public Map<String, String> getAttendInfoMap(String json) throws Exception {
		JSONObject obj = new JSONObject(json);
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<?> keys = obj.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			map.put(key, obj.getString(key));
		}
		return map;
	}
}
