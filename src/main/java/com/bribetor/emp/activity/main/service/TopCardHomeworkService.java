package com.bribetor.emp.activity.main.service;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.Notice;
import com.bribetor.emp.net.BaseClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页顶部作业卡片：孩子最新的两条家庭作业（PersonCenter.ashx，与作业列表同一接口）
 */
public class TopCardHomeworkService extends BaseClient {

	/**
	 * 请求参数：当前孩子的第一页家庭作业（infoType 1），两条
	 */
	public Map<String, String> getReqMap() {
		Map<String, String> req = getRequestBaseMap();
		req.put("userId", GlobalVariables.STUDENT_CODE);
		req.put("classId", "");
		req.put("pageNum", "1");
		req.put("pageSize", "2");
		req.put("infoType", "1");
		req.put("optId", "10115105");
		return req;
	}

	/**
	 * 作业按日期分组返回（EveryDayRecords / InfoDetails），取出时最新的在前
	 */
	public List<Notice> getNotices(String json) throws Exception {
		List<Notice> notices = new ArrayList<Notice>();
		JSONArray days = new JSONObject(json).getJSONArray("EveryDayRecords");
		for (int i = days.length() - 1; i >= 0; i--) {
			JSONArray details = days.getJSONObject(i).getJSONArray("InfoDetails");
			for (int j = details.length() - 1; j >= 0; j--) {
				JSONObject o = details.getJSONObject(j);
				Notice n = new Notice();
				n.setInfoId(o.optString("infoId"));
				n.setCreatorName(o.optString("creatorName"));
				n.setContent(o.optString("content"));
				n.setCreatorPhotoUrl(o.optString("creatorPhotoUrl"));
				n.setFileType(o.optString("fileType"));
				n.setCourseName(o.optString("courseName"));
				n.setDate(o.optString("time"));
				notices.add(n);
			}
		}
		return notices;
	}
}
