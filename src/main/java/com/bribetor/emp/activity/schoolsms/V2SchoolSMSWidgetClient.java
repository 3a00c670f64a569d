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
	 * Static and separate from V2SchoolSMSClient.count. It grows by one per message row across all
	 * calls and is never reset here.
	 */
	public static int count = 0;
	
	public V2SchoolSMSWidgetClient() {
	}
	
	/**
	 * Same request and flattening as V2SchoolSMSClient.getSms: a date row "1", then message rows
	 * "2". Returns null when the protocol returns nothing.
	 */
	public ArrayList<HashMap<String, Object>> getSms(String type, int pageIndex, int pageSize) throws Exception {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		String xml;
		// 组装传入的数据
		Map<String, Object> req = new HashMap<String, Object>();

		// Role "4" sends the student code with an empty class id; other roles send their user id
		// and class id.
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
				JSONArray arr3 = subobj.getJSONArray("InfoDetails");
				for (int j = 0; j < arr3.length(); j++) {
					count++;
					JSONObject obj3 = arr3.getJSONObject(j);
					HashMap<String, Object> map2 = new HashMap<String, Object>();
					map2.put("type", "2");
					map2.put("name", obj3.getString("CreatorName"));
					map2.put("content", obj3.getString("Content"));
					map2.put("headpath", obj3.getString("CreatorPhotoUrl"));
					map2.put("filetype", obj3.getString("FileType"));
					// A missing or null FilePath becomes "", so "filepath" is always set.
					// Duration, CourseName and FileName are only set when present.
					if (!obj3.isNull("FilePath")) {

						String filepath = obj3.getString("FilePath");
						map2.put("filepath", filepath);
					} else {
						map2.put("filepath", "");
					}
					map2.put("creatorID", obj3.getString("CreatorID"));
					if (!obj3.isNull("Duration")) {
						map2.put("Duration", obj3.getString("Duration"));
					}
					if (!obj3.isNull("CourseName")) {
						map2.put("CourseName", obj3.getString("CourseName"));
					}
					if (!obj3.isNull("FileName")) {
						map2.put("filename", obj3.getString("FileName"));
					}
					// getString runs only after isNull passes; an empty path is skipped like a
					// missing one.
					if (!obj3.isNull("ThumbPath")
							&& !obj3.getString("ThumbPath").equals("")) {
						map2.put("suonuetu", obj3.getString("ThumbPath"));
					}

					data.add(map2);
				}
			}
			return data;
		}

		return null;
	}
		
	public ArrayList<Notice> getSmsJson(String type, int pageIndex,
			int pageSize) throws Exception {
		// Keeps the reply's order. Requires EveryDayRecords and, for each day, DateOfFormat and
		// InfoDetails; otherwise it throws JSONException.
		ArrayList<Notice> data = new ArrayList<Notice>();
		Map<String, String> req = new HashMap<String, String>();
		// Base fields go first, so the role, paging and optId entries overwrite any with the same
		// name.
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
				JSONArray arr3 = subobj.getJSONArray("InfoDetails");
				for (int j = 0; j < arr3.length(); j++) {
					count++;
					JSONObject obj3 = arr3.getJSONObject(j);
					Notice n2 = new Notice();
					if(obj3.has("infoId")){
						n2.setInfoId(obj3.getString("infoId"));
					}
					n2.setShowType("2");
					n2.setCreatorName(obj3.getString("creatorName"));
					n2.setContent(obj3.getString("content"));
					n2.setCreatorPhotoUrl(obj3.getString("creatorPhotoUrl"));
					n2.setFileType(obj3.getString("fileType"));
					n2.setUserId(obj3.getString("userId"));
					if (!obj3.isNull("filePath")) {
						String filePath = obj3.getString("filePath");
						n2.setFilePath(filePath);
					} else {
						n2.setFilePath("");
					}
					if (!obj3.isNull("duration")) {
						n2.setDeration(obj3.getString("duration"));
					}
					if (!obj3.isNull("courseName")) {
						n2.setCourseName(obj3.getString("courseName"));
					}
					if (!obj3.isNull("fileName")) {
						n2.setFileName(obj3.getString("fileName"));
					}
					if (!obj3.isNull("thumbPath")
							&& !obj3.getString("thumbPath").equals("")) {
						n2.setThumbPath(obj3.getString("thumbPath"));
					}
					data.add(n2);
				}
			}
			return data;
		}

		return null;
	}
	
	public ArrayList<Notice> getSmsJsonSecond(String type, int pageIndex,int pageSize) throws Exception {
		// Each Notice carries its own date from the message's "time" field, which is required
		// here, since no rows separate the days.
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
			// Both loops run backwards. Days [A, B], with A holding a1, a2 and B holding b1, give
			// b1, a2, a1.
			for (int i = arr.length()-1; i >=0; i--) {
				JSONArray arr3 = arr.getJSONObject(i).getJSONArray("InfoDetails");
				for (int j = arr3.length()-1; j >= 0; j--) {
					// count still grows once per message, the same as in the dated lists.
					count++;
					JSONObject obj3 = arr3.getJSONObject(j);
					Notice n2 = new Notice();
					if(obj3.has("infoId")){
						n2.setInfoId(obj3.getString("infoId"));
					}
					n2.setShowType("2");
					n2.setCreatorName(obj3.getString("creatorName"));
					n2.setContent(obj3.getString("content"));
					n2.setCreatorPhotoUrl(obj3.getString("creatorPhotoUrl"));
					n2.setFileType(obj3.getString("fileType"));
					n2.setDate(obj3.getString("time"));
					n2.setUserId(obj3.getString("userId"));
					if (!obj3.isNull("filePath")) {
						String filePath = obj3.getString("filePath");
						n2.setFilePath(filePath);
					} else {
						n2.setFilePath("");
					}
					if (!obj3.isNull("duration")) {
						n2.setDeration(obj3.getString("duration"));
					}
					if (!obj3.isNull("courseName")) {
						n2.setCourseName(obj3.getString("courseName"));
					}
					if (!obj3.isNull("fileName")) {
						n2.setFileName(obj3.getString("fileName"));
					}
					if (!obj3.isNull("thumbPath")
							&& !obj3.getString("thumbPath").equals("")) {
						n2.setThumbPath(obj3.getString("thumbPath"));
					}
					data.add(n2);
				}
			}
			return data;
		}

		return null;
	}
}
