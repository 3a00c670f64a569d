/*
 * Fetches class notices for the logged-in user and flattens the day-grouped JSON reply into one
 * list. Each method chooses ids by role from GlobalVariables and sends the request. getSms and
 * getSmsJson emit a date row followed by its entry rows; getSmsJsonSecond emits only entry rows,
 * in reverse order, each carrying its own time. A null reply gives null, and each parsed entry
 * increments this class's own static count, which is separate from the one in V2SchoolSMSClient.
 */
package com.bribetor.emp.activity.schoolsms;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.Notice;
import com.bribetor.emp.net.BaseClient;
import com.bribetor.emp.net.ProtocolHelper;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园通知客户端
 *
 */
public class V2SchoolSMSWidgetClient extends BaseClient {
	
	/**
	 * Total of entry rows parsed by all calls on this class; it only ever grows here.
	 */
	public static int count = 0;
	
	public V2SchoolSMSWidgetClient() {
	}
	
	/**
	 * Sends the numeric-keyed request through ProtocolHelper and parses the reply as JSON into
	 * maps. The output has one "type"="1" map per day holding its "time", followed by one
	 * "type"="2" map per entry of that day.
	 */
	public ArrayList<HashMap<String, Object>> getSms(String type, int pageIndex, int pageSize) throws Exception {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		String xml;
		// 组装传入的数据
		Map<String, Object> req = new HashMap<String, Object>();

		// Non-parent users send the current class id, so classInfo must be set before calling with
		// such a role.
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
			req.put("10100115101", "");
		} else {
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			req.put("10100115101", GlobalVariables.classInfo.getClassId());
		}
		req.put("10100115102", type); // 短信息类型
		req.put("10100000113", pageIndex); // 页码
		req.put("10100000114", pageSize);// 每页大小
		// 调用接口
		xml = ProtocolHelper.createReqProXml("10115", "10115105", req);
		MyLog.i("msg", "request=" + xml);
		String returnstr = ProtocolHelper.getResXml(xml);
		MyLog.i("msg", "return=" + returnstr);

		if (returnstr != null) {
			JSONObject obj = new JSONObject(returnstr);
			// 日期集合
			JSONArray arr = obj.getJSONArray("EveryDayRecords");
			
			for (int i = 0; i < arr.length(); i++) {
				JSONObject subobj = arr.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				String time = subobj.getString("DateOfFormat");
				map.put("time", time);
				map.put("type", "1");// 1表示是初始化层，2是初始化内容层
				data.add(map);
				JSONArray details = subobj.getJSONArray("InfoDetails");
				for (int j = 0; j < details.length(); j++) {
					// Counted before the entry is read, so an entry missing a required key still
					// adds to the total before the method throws.
					count++;
					JSONObject detail = details.getJSONObject(j);
					HashMap<String, Object> detailMap = new HashMap<String, Object>();
					detailMap.put("type", "2");
					detailMap.put("name", detail.getString("CreatorName"));
					detailMap.put("content", detail.getString("Content"));
					detailMap.put("headpath", detail.getString("CreatorPhotoUrl"));
					detailMap.put("filetype", detail.getString("FileType"));
					// An absent or JSON-null FilePath becomes "", so "filepath" is always present
					// in an entry map.
					if (!detail.isNull("FilePath")) {

						String filepath = detail.getString("FilePath");
						detailMap.put("filepath", filepath);
					} else {
						detailMap.put("filepath", "");
					}
					detailMap.put("creatorID", detail.getString("CreatorID"));
					if (!detail.isNull("Duration")) {
						detailMap.put("Duration", detail.getString("Duration"));
					}
					if (!detail.isNull("CourseName")) {
						detailMap.put("CourseName", detail.getString("CourseName"));
					}
					if (!detail.isNull("FileName")) {
						detailMap.put("filename", detail.getString("FileName"));
					}
					// The thumbnail is stored under "suonuetu" only when it is non-empty; an empty
					// string counts as missing.
					if (!detail.isNull("ThumbPath")
							&& !detail.getString("ThumbPath").equals("")) {
						detailMap.put("suonuetu", detail.getString("ThumbPath"));
					}

					data.add(detailMap);
				}
			}
			return data;
		}

		return null;
	}
		
	/**
	 * Posts to CommonURL.noticeListpath with the base request fields added first and overridden by
	 * the values below. The reply is turned into Notice rows in server order: a header per day,
	 * then that day's entries read with lower camel case keys.
	 */
	public ArrayList<Notice> getSmsJson(String type, int pageIndex,
			int pageSize) throws Exception {
		ArrayList<Notice> data = new ArrayList<Notice>();
		Map<String, String> req = new HashMap<String, String>();
		req.putAll(getRequestBaseMap());
		if (isParentRole()) {
			req.put("userId", GlobalVariables.STUDENT_CODE);
			req.put("classId", "");
		} else {
			req.put("userId", GlobalVariables.YXT_USER_ID);
			req.put("classId", GlobalVariables.CLASS_CODE);
		}
		req.put("pageNum", pageIndex + "");
		req.put("pageSize", pageSize + "");
		req.put("infoType", type);
		req.put("optId", "10115105");
		MyLog.i(CommonURL.noticeListpath + "...." + req.toString());
		byte[] returnstr = SocketHttpRequester.post(
				CommonURL.noticeListpath, req, "utf-8");
		if (returnstr != null) {
			// Decoded with the platform default charset rather than the "utf-8" used for the post.
			String str = new String(returnstr);
			MyLog.i("msg=" + str);
			JSONObject obj = new JSONObject(str);

			// 日期集合
			JSONArray arr = obj.getJSONArray("EveryDayRecords");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject subobj = arr.getJSONObject(i);
				Notice n = new Notice();
				String time = subobj.getString("DateOfFormat");
				n.setTime(time);
				n.setShowType("1");// 1表示是初始化层，2是初始化内容层
				data.add(n);
				JSONArray details = subobj.getJSONArray("InfoDetails");
				for (int j = 0; j < details.length(); j++) {
					count++;
					JSONObject detail = details.getJSONObject(j);
					Notice detailNotice = new Notice();
					if(detail.has("infoId")){
						detailNotice.setInfoId(detail.getString("infoId"));
					}
					detailNotice.setShowType("2");
					detailNotice.setCreatorName(detail.getString("creatorName"));
					detailNotice.setContent(detail.getString("content"));
					detailNotice.setCreatorPhotoUrl(detail.getString("creatorPhotoUrl"));
					detailNotice.setFileType(detail.getString("fileType"));
					detailNotice.setUserId(detail.getString("userId"));
					if (!detail.isNull("filePath")) {
						String filePath = detail.getString("filePath");
						detailNotice.setFilePath(filePath);
					} else {
						detailNotice.setFilePath("");
					}
					if (!detail.isNull("duration")) {
						detailNotice.setDeration(detail.getString("duration"));
					}
					if (!detail.isNull("courseName")) {
						detailNotice.setCourseName(detail.getString("courseName"));
					}
					if (!detail.isNull("fileName")) {
						detailNotice.setFileName(detail.getString("fileName"));
					}
					if (!detail.isNull("thumbPath")
							&& !detail.getString("thumbPath").equals("")) {
						detailNotice.setThumbPath(detail.getString("thumbPath"));
					}
					data.add(detailNotice);
				}
			}
			return data;
		}

		return null;
	}
	
	/**
	 * Same request as getSmsJson, but the reply becomes entry rows only: no date header is added,
	 * and each Notice takes its date from the entry's own "time" key, which is therefore required.
	 */
	public ArrayList<Notice> getSmsJsonSecond(String type, int pageIndex,int pageSize) throws Exception {
		ArrayList<Notice> data = new ArrayList<Notice>();
		Map<String, String> req = new HashMap<String, String>();
		req.putAll(getRequestBaseMap());
		if (isParentRole()) {
			req.put("userId", GlobalVariables.STUDENT_CODE);
			req.put("classId", "");
		} else {
			req.put("userId", GlobalVariables.YXT_USER_ID);
			req.put("classId", GlobalVariables.CLASS_CODE);
		}
		req.put("pageNum", pageIndex + "");
		req.put("pageSize", pageSize + "");
		req.put("infoType", type);
		req.put("optId", "10115105");
		MyLog.i(CommonURL.noticeListpath + "...." + req.toString());
		byte[] returnstr = SocketHttpRequester.post(CommonURL.noticeListpath, req,"utf-8");
		if (returnstr != null) {
			String str = new String(returnstr);
			MyLog.i("msg=" + str);
			JSONObject obj = new JSONObject(str);

			// 日期集合，只取内容层，不加日期行
			JSONArray arr = obj.getJSONArray("EveryDayRecords");
			// Both levels run last to first. For example, [A(a1,a2), B(b1)] yields b1, a2, a1 with
			// no day rows between them.
			for (int i = arr.length()-1; i >=0; i--) {
				JSONArray details = arr.getJSONObject(i).getJSONArray("InfoDetails");
				for (int j = details.length()-1; j >= 0; j--) {
					count++;
					JSONObject detail = details.getJSONObject(j);
					Notice detailNotice = new Notice();
					if(detail.has("infoId")){
						detailNotice.setInfoId(detail.getString("infoId"));
					}
					detailNotice.setShowType("2");
					detailNotice.setCreatorName(detail.getString("creatorName"));
					detailNotice.setContent(detail.getString("content"));
					detailNotice.setCreatorPhotoUrl(detail.getString("creatorPhotoUrl"));
					detailNotice.setFileType(detail.getString("fileType"));
					detailNotice.setDate(detail.getString("time"));
					detailNotice.setUserId(detail.getString("userId"));
					if (!detail.isNull("filePath")) {
						String filePath = detail.getString("filePath");
						detailNotice.setFilePath(filePath);
					} else {
						detailNotice.setFilePath("");
					}
					if (!detail.isNull("duration")) {
						detailNotice.setDeration(detail.getString("duration"));
					}
					if (!detail.isNull("courseName")) {
						detailNotice.setCourseName(detail.getString("courseName"));
					}
					if (!detail.isNull("fileName")) {
						detailNotice.setFileName(detail.getString("fileName"));
					}
					if (!detail.isNull("thumbPath")
							&& !detail.getString("thumbPath").equals("")) {
						detailNotice.setThumbPath(detail.getString("thumbPath"));
					}
					data.add(detailNotice);
				}
			}
			return data;
		}

		return null;
	}
}
