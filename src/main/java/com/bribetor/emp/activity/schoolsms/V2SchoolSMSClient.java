/*
 * Fetches a page of class notices for the logged-in user and flattens the server's day-grouped
 * JSON reply into one list for display. Each method picks a user id and class id from
 * GlobalVariables based on whether the role is parent, then sends the request and parses the
 * reply. Each method emits a date row (show type "1") followed by that date's entry rows (show
 * type "2"). getSms goes through the ProtocolHelper envelope and returns maps; the other three
 * post form fields through SocketHttpRequester and return Notice objects, and two of those walk
 * the reply in reverse order. A null reply yields null rather than an empty list, and each parsed
 * entry bumps the shared static count.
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

public class V2SchoolSMSClient extends BaseClient {
	
	/**
	 * Running total of entry rows parsed by every method of this class, across all instances and
	 * calls; nothing in this class resets it, so it keeps accumulating over pages and refreshes.
	 */
	public static int count = 0;
	
	public V2SchoolSMSClient() {
		
	}
	
	/**
	 * Builds the numeric-keyed request, wraps it with ProtocolHelper.createReqProXml, sends it
	 * through getResXml and parses the reply string as JSON. The result interleaves one map per
	 * day (keys "time" and "type"="1") with one map per entry of that day ("type"="2"). For
	 * example, two days holding 3 and 1 entries give 6 maps: header, 3 entries, header, 1 entry. A
	 * missing required key makes the JSON call throw out of the method.
	 */
	public ArrayList<HashMap<String, Object>> getSms(String type, int pageIndex, int pageSize) throws Exception {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		String xml;
		// 组装传入的数据
		Map<String, Object> req = new HashMap<String, Object>();

		// Parents are looked up by the student code with an empty class id; any other role sends
		// its own id plus the current class id, so classInfo must be set for non-parent users.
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
		// A null reply skips all parsing and the method returns null, which callers must tell
		// apart from an empty page.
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
				map.put("type", "1");// 1表示是消息中时间线条，2是消息内容层
				data.add(map);
				JSONArray details = subobj.getJSONArray("InfoDetails");
				for (int j = 0; j < details.length(); j++) {
					// The counter is bumped before the entry's fields are read, so an entry whose
					// required key is missing is still counted even though the method then throws.
					count++;
					JSONObject detail = details.getJSONObject(j);
					HashMap<String, Object> detailMap = new HashMap<String, Object>();
					detailMap.put("type", "2");
					detailMap.put("name", detail.getString("CreatorName"));
					detailMap.put("content", detail.getString("Content"));
					detailMap.put("headpath", detail.getString("CreatorPhotoUrl"));
					detailMap.put("filetype", detail.getString("FileType"));
					// isNull is true both for an absent key and for JSON null, so a missing file
					// path becomes "" and readers of "filepath" need no null check.
					if (!detail.isNull("FilePath")) {

						String filepath = detail.getString("FilePath");
						detailMap.put("filepath", filepath);
					} else {
						detailMap.put("filepath", "");
					}
					detailMap.put("creatorID", detail.getString("CreatorID"));
					// Duration, course name and file name are added only when present, so readers
					// of these maps must handle their absence.
					if (!detail.isNull("Duration")) {
						detailMap.put("Duration", detail.getString("Duration"));
					}
					if (!detail.isNull("CourseName")) {
						detailMap.put("CourseName", detail.getString("CourseName"));
					}
					if (!detail.isNull("FileName")) {
						detailMap.put("filename", detail.getString("FileName"));
					}
					// An empty thumbnail string is treated like a missing one, so "suonuetu" is
					// present only with a non-empty value.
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
	 * 获取班级通知
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Notice> getSmsJson(String type, int pageIndex,
			int pageSize) throws Exception {
		// Posts form fields to CommonURL.noticeListpath and maps the reply into Notice objects in
		// server order, with the same header/entry layout as getSms. Entry keys here are lower
		// camel case, while "EveryDayRecords", "DateOfFormat" and "InfoDetails" keep their
		// capitals.
		ArrayList<Notice> data = new ArrayList<Notice>();
		Map<String, String> req = new HashMap<String, String>();
		// Base fields go in first, so the role-specific and paging values put below replace any
		// base entry with the same key.
		req.putAll(getRequestBaseMap());
		if (isParentRole()) {
			req.put("userId", GlobalVariables.STUDENT_CODE);
			req.put("classId", "");
		} else {
			req.put("userId", GlobalVariables.YXT_USER_ID);
			req.put("classId", GlobalVariables.CLASS_CODE);
		}
		// The form map holds only strings, so the paging numbers are sent as decimal text.
		req.put("pageNum", pageIndex + "");
		req.put("pageSize", pageSize + "");
		req.put("infoType", type);
		req.put("optId", "10115105");
		MyLog.i(CommonURL.noticeListpath + "...." + req.toString());
		byte[] returnstr = SocketHttpRequester.post(
				CommonURL.noticeListpath, req, "utf-8");
		if (returnstr != null) {
			// The bytes are decoded with the platform default charset, not with the "utf-8" passed
			// to the post.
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
				n.setShowType("1");// 1表示是消息中时间线条，2是消息内容层
				data.add(n);
				JSONArray details = subobj.getJSONArray("InfoDetails");
				for (int j = 0; j < details.length(); j++) {
					count++;
					JSONObject detail = details.getJSONObject(j);
					Notice detailNotice = new Notice();
					// infoId is optional; the getString reads that follow are required and throw
					// when their key is absent.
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
	 * 第二个java接口
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Notice> getSmsJsonSecondJavaInterface(String type, int pageIndex,int pageSize) throws Exception {
		// Unlike the other methods, this one posts to a fixed endpoint without the base request
		// map and reads its list from "result" instead of "EveryDayRecords".
		String url = "http://203.0.113.10:7009/yxt_mobile/personcenter/getInfoDetailList";
		ArrayList<Notice> data = new ArrayList<Notice>();
		Map<String, String> req = new HashMap<String, String>();
		// Either branch sends GlobalVariables.USER_ID and an empty class id, so the role does not
		// change the request here; roleId and areaCode from userInfo are sent as well.
		if (isParentRole()) {
			req.put("userId", GlobalVariables.USER_ID);
			req.put("classId", "");
		} else {
			req.put("userId", GlobalVariables.USER_ID);
			req.put("classId", "");
		}
		req.put("roleId", GlobalVariables.userInfo.getRoleId());
		req.put("pageNum", pageIndex + "");
		req.put("pageSize", pageSize + "");
		req.put("infoType", type);
		req.put("areaCode",GlobalVariables.userInfo.getProvinceCode());
		byte[] returnstr = SocketHttpRequester.post(url, req,"utf-8");
		if (returnstr != null) {
			String str = new String(returnstr);
			JSONObject obj = new JSONObject(str);
			// A missing or null "result" falls through to the final return null, the same outcome
			// as an empty reply.
			if(!obj.isNull("result")){
				JSONArray arr = obj.getJSONArray("result");
				// Days and their entries are both walked last to first, while each day's header
				// still comes before its own entries. For example, result [A(a1,a2), B(b1)] yields
				// B, b1, A, a2, a1.
				for (int i = arr.length()-1; i >=0; i--) {			// 日期倒序
					JSONObject subobj = arr.getJSONObject(i);
					Notice n = new Notice();
					String time = subobj.getString("dateOfFormat");
					n.setTime(time);
					n.setShowType("1");// 1表示是中时间线条，2是内容层
					data.add(n);
					JSONArray details = subobj.getJSONArray("infoDetails");
					for (int j = details.length()-1; j >= 0; j--) {		// 倒序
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
		}
		return null;
	}
	
	/**
	 * 第二个java接口
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Notice> getSmsJsonSecond(String type, int pageIndex,int pageSize) throws Exception {
		// Sends the same request as getSmsJson; only the output order differs, reversed at both
		// levels as in getSmsJsonSecondJavaInterface.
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

			// 日期集合
			JSONArray arr = obj.getJSONArray("EveryDayRecords");
			for (int i = arr.length()-1; i >=0; i--) {			// 日期倒序
				JSONObject subobj = arr.getJSONObject(i);
				Notice n = new Notice();
				String time = subobj.getString("DateOfFormat");
				n.setTime(time);
				n.setShowType("1");// 1表示是中时间线条，2是内容层
				data.add(n);
				JSONArray details = subobj.getJSONArray("InfoDetails");
				for (int j = details.length()-1; j >= 0; j--) {		// 倒序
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
		
}
