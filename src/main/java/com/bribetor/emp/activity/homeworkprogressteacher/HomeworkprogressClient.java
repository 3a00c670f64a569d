/*
 * Fetches homework messages and progress from the server and turns the replies into flat lists for
 * list screens. getSms goes through the XML protocol helper with numeric field keys, while the
 * other methods post key-value forms to the homework progress URL and parse JSON replies.
 * getHomeworkDetailJson also writes shared state into GlobalVariables and Constant, including the
 * raw reply cached in GlobalVariables.cachehomeworkprogress. getHomeworkList and changelistdetail
 * read that cache, so they work only after a detail fetch has returned at least one student.
 */
package com.bribetor.emp.activity.homeworkprogressteacher;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.Constant;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.HomeWorkProgress;
import com.bribetor.emp.net.BaseClient;
import com.bribetor.emp.net.ProtocolHelper;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public  class HomeworkprogressClient extends BaseClient {

 /**
  * Static and shared by every instance; it is bumped once per detail row in getSms and once per
  * call in getSmsJson and getHomeworkDetailJson, and nothing here resets it.
  */
 public static int count= 0;
	public  ArrayList<HashMap<String, Object>> getSms(String createorID,
			int pageNum, int pageSize) throws Exception {
		ArrayList<HashMap<String, Object>> data = new ArrayList();

		Map<String, Object> req = new HashMap<String, Object>();

		// 已发布作业 未发布作业 作业进度 需要区分 老师 家长
		// 老师和家长只是userid不一样
		if (GlobalVariables.ROLE_TYPE.equals(Constant.USER_ROLE_PARENT)) {
			//家长端
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
			// 班级编号 老师需要 家长不需要
			req.put("10100115101", "");
		} else {
			//教师端
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			// 班级编号 老师需要 家长不需要
			req.put("10100115101", GlobalVariables.CLASS_CODE);
			
			
		}

		// 状态
		req.put("10100115102", createorID);
		req.put("10100000113", pageNum);
		req.put("10100000114", pageSize);

		String xml = ProtocolHelper.createReqProXml("10115", "10115105", req);
		MyLog.i("msg", "request=" + xml);
		String returnstr = ProtocolHelper.getResXml(xml);
		MyLog.i("msg", "return=" + returnstr);
		// A null reply returns null, not an empty list, so callers have to check for both.
		if (returnstr == null)
			return null;

		JSONObject obj = new JSONObject(returnstr);
		JSONArray arr = obj.getJSONArray("EveryDayRecords");
		// Flattens the nested reply: each day record adds a header map with type "1" and its time,
		// followed by one type "2" map per detail; e.g. two days with two and one details give
		// header, detail, detail, header, detail.
		for (int i = 0; i < arr.length(); i++) {
			JSONObject subobj = arr.getJSONObject(i);
			HashMap<String, Object> map = new HashMap();

			
			String time = subobj.getString("DateOfFormat");
			map.put("time", time);
			map.put("type", "1");

			data.add(map);

			JSONArray details = subobj.getJSONArray("InfoDetails");
			for (int j = 0; j < details.length(); j++) {
				count ++ ;

				JSONObject detailObj = details.getJSONObject(j);
				HashMap<String, Object> detailMap = new HashMap();

				detailMap.put("type", "2");
				
				
				String name = detailObj.getString("CreatorName");
				detailMap.put("name", name);
			
				String content = detailObj.getString("Content");
				detailMap.put("content", content);

				String headpath = detailObj.getString("CreatorPhotoUrl");
				detailMap.put("headpath", headpath);
				
				String filetype = detailObj.getString("FileType");
				detailMap.put("filetype", filetype);
				
				// A null FilePath is stored as an empty string so that key is present on every
				// detail map; the optional Duration, CourseName and FileName keys below are left
				// out when null.
				if(!detailObj.isNull("FilePath")){
				String filepath = detailObj.getString("FilePath");
				detailMap.put("filepath", filepath);
				}else{
					detailMap.put("filepath", "");
				}
				String creatorID = detailObj.getString("CreatorID");
				detailMap.put("creatorID", creatorID);
				
				
				
				if(!detailObj.isNull("Duration")){
				String duration = detailObj.getString("Duration");
				detailMap.put("Duration", duration);
				}
				
				if(!detailObj.isNull("CourseName")){
				String coursename = detailObj.getString("CourseName");
				detailMap.put("CourseName", coursename);
				}
				
				if(!detailObj.isNull("FileName")){
				String FileName =detailObj.getString("FileName");
				detailMap.put("filename", FileName);
				}
				
				// The thumbnail is stored under suonuetu only when it is present and non-empty, so
				// readers must handle a missing key.
				if (!detailObj.isNull("ThumbPath")) {
					if (!detailObj.getString("ThumbPath").equals("")) {
						String suonuetu = detailObj.getString("ThumbPath");
						detailMap.put("suonuetu", suonuetu);
					}

				}

				data.add(detailMap);

			}

		}
		return data;

	}

	public  ArrayList<HomeWorkProgress> getSmsJson(String createorID,
			int pageNum, int pageSize) throws Exception {

		ArrayList<HomeWorkProgress> data = new ArrayList();

		Map<String, String> req = new HashMap<String, String>();

		// Starts from the shared base parameters and then adds role-specific ones: a parent sends
		// the student code with role 4, and a teacher sends the user id and class with role 3.
		req.putAll(getRequestBaseMap());
		// 区分家长还是老师
		if (isParentRole()) {
			//家长角色
			req.put("userId", GlobalVariables.STUDENT_CODE);
			req.put("userRole", "4");
		} else {
			//老师角色
			req.put("userId", GlobalVariables.YXT_USER_ID);
			req.put("classId", GlobalVariables.CLASS_CODE);
			req.put("userRole", "3");
		}

		req.put("pageNum", pageNum + "");
		req.put("pageSize", pageSize + "");
		req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
		req.put("optId", "10102105");
		
		MyLog.i(req.toString());

		// send req and parse res

		byte[] returnstr = SocketHttpRequester.post(
				CommonURL.homework_progress, req, "utf-8");

		if (returnstr == null)
			return null;

		// Decoded with the platform default charset, unlike changelistdetail, which names UTF-8
		// explicitly.
		String str = new String(returnstr);

		MyLog.i("msg=" + str);

		JSONObject obj = new JSONObject(str);

		// The total goes to the shared Constant.results; a non-numeric value falls back to 10,
		// while a missing key still throws JSONException.
		try {
			Constant.results = Integer.parseInt(obj.getString("results"), 10);
		} catch (NumberFormatException e) {
			Constant.results = 10;
		}

		JSONArray arr = obj.getJSONArray("data");
		count++;

		for (int i = 0; i < arr.length(); i++) {

			JSONObject subobj = arr.getJSONObject(i);

			// Each element becomes a HomeWorkProgress that holds only id, title, and start and end
			// times.
			HomeWorkProgress n = new HomeWorkProgress();
			String id = subobj.getString("id");
			String name = subobj.getString("name");

			String startTime = subobj.getString("startTime");

			String endTime = subobj.getString("endTime");

			n.setHomework_id(id);

			n.setHomework_title(name);

			n.setStart_time(startTime);

			n.setEnd_time(endTime);

			data.add(n);

		}

		return data;
	}

	public  ArrayList<HomeWorkProgress> getHomeworkDetailJson(
			String homeworkid, int pageNum, int pageSize, String fenzuType,
			String detail_parent_type) throws Exception {

		ArrayList<HomeWorkProgress> data = new ArrayList();
		// The global homework list is replaced before the request, so it stays empty if the call
		// throws or returns null.
		GlobalVariables.homeworkprogresslistclient = new ArrayList<HomeWorkProgress>();

		Map<String, String> req = new HashMap<String, String>();

		req.putAll(getRequestBaseMap());
		// Parents send their student code with role 4; teachers send only role 3, with no user or
		// class id.
		if (isParentRole()) {
			req.put("userId", GlobalVariables.STUDENT_CODE);
			req.put("userRole", "4");
		} else {
			req.put("userRole", "3");
		}

		req.put("homewordId", homeworkid);

		req.put("pageNum", pageNum + "");
		req.put("pageSize", pageSize + "");
		req.put("provinceCode", GlobalVariables.PROVINCE_CODE);

		// A type ending in 1 selects operation 10102108; anything else, including an empty string,
		// selects 10102106.
		if (detail_parent_type.endsWith("1")) {
			req.put("optId", "10102108");
		} else if (detail_parent_type.endsWith("2")) {
			req.put("optId", "10102106");
		} else {
			req.put("optId", "10102106");
		}

		req.put("type", fenzuType);

		MyLog.i(req.toString());

		// send req and parse res

		byte[] returnstr = SocketHttpRequester.post(
				CommonURL.homework_progress, req, "utf-8");

		if (returnstr == null)
			return null;

		String str = new String(returnstr);

		MyLog.i("msg=" + str);

		JSONObject obj = new JSONObject(str);
		if (fenzuType.equals("10000")) {
			Constant.HW_DONE = obj.getString("done");
			Constant.HW_TODO = obj.getString("todo");
			Constant.DONING = obj.getString("doing");
		}
		Constant.CLASSNAME = obj.getString("classname");

		// Unlike getSmsJson, a non-numeric results value throws here instead of falling back.
		Constant.results = Integer.parseInt(obj.getString("results"), 10);

		JSONArray arr = obj.getJSONArray("data");
		if (arr.length() > 0) {
			// The raw reply is cached only when it has students, so an empty page keeps the
			// previous cache that getHomeworkList and changelistdetail index into.
			GlobalVariables.cachehomeworkprogress = str;
		}
		count++;
		for (int i = 0; i < arr.length(); i++) {

			JSONObject subobj = arr.getJSONObject(i);

			HomeWorkProgress n = new HomeWorkProgress();
			String id = subobj.getString("id");
			String name = subobj.getString("name");
			String jindu = subobj.getString("jindu");
			String stat = subobj.getString("stat");
			// Overwritten for each student, so it ends up holding the last student's progress.
			Constant.JINGDU = jindu;

			n.setStudent_id(id);

			n.setStudent_name(name);

			n.setStudent_jindu(jindu);

			n.setStudent_state(stat);

			data.add(n);

			// Each student's nested homework items are appended to the one global list in reply
			// order, so that list mixes every student's items; only the student rows are returned.
			JSONArray arr2 = subobj.getJSONArray("homeworksobjs");

			for (int j = 0; j < arr2.length(); j++) {

				JSONObject content = arr2.getJSONObject(j);

				HomeWorkProgress n2 = new HomeWorkProgress();
				String zyId = content.getString("zyId");
				String hwname = content.getString("hwname");
				String isComplete = content.getString("isComplete");
				String hrecievsid = content.getString("hrecievsid");
				String reciverusersid = content.getString("reciverusersid");

				n2.setZyId(zyId);

				n2.setHwname(hwname);

				n2.setIsComplete(isComplete);

				n2.setHrecievsid(hrecievsid);

				n2.setReciverusersid(reciverusersid);

				GlobalVariables.homeworkprogresslistclient.add(n2);

			}

		}

		return data;
	}

	public ArrayList<HomeWorkProgress> getHomeworkList(int position)
			throws Exception {

		ArrayList<HomeWorkProgress> data = new ArrayList();
		// Reads the cache written by getHomeworkDetailJson; position indexes the students in that
		// cached reply, and an out-of-range position makes getJSONObject throw.
		String str = GlobalVariables.cachehomeworkprogress;
		JSONObject obj = new JSONObject(str);
		JSONArray arr = obj.getJSONArray("data");

		JSONObject subobj = arr.getJSONObject(position);

		// Also records the student's name in GlobalVariables.cachename as a side effect.
		GlobalVariables.cachename = subobj.getString("name");

		JSONArray arr2 = subobj.getJSONArray("homeworksobjs");

		// Builds the same per-item objects as getHomeworkDetailJson, but only for this one
		// student.
		for (int j = 0; j < arr2.length(); j++) {

			JSONObject content = arr2.getJSONObject(j);

			HomeWorkProgress n2 = new HomeWorkProgress();
			String zyId = content.getString("zyId");
			String hwname = content.getString("hwname");
			String isComplete = content.getString("isComplete");
			String hrecievsid = content.getString("hrecievsid");
			String reciverusersid = content.getString("reciverusersid");

			n2.setZyId(zyId);

			n2.setHwname(hwname);

			n2.setIsComplete(isComplete);

			n2.setHrecievsid(hrecievsid);

			n2.setReciverusersid(reciverusersid);

			data.add(n2);

		}

		return data;
	}

	public   String changelistdetail(int position,
			String state) throws Exception {

		String str = GlobalVariables.cachehomeworkprogress;
		JSONObject obj = new JSONObject(str);
		JSONArray arr = obj.getJSONArray("data");

		JSONObject subobj = arr.getJSONObject(position);

		GlobalVariables.cachename = subobj.getString("name");

		JSONArray arr2 = subobj.getJSONArray("homeworksobjs");

		// GlobalVariables.cacheposition must already hold a base-10 index into this student's
		// homework items; otherwise parseInt or getJSONObject throws.
		JSONObject content = arr2.getJSONObject(Integer
				.parseInt(GlobalVariables.cacheposition, 10));

		HomeWorkProgress n2 = new HomeWorkProgress();
		String zyId = content.getString("zyId");
		String hwname = content.getString("hwname");
		String isComplete = content.getString("isComplete");
		String hrecievsid = content.getString("hrecievsid");
		String reciverusersid = content.getString("reciverusersid");

		n2.setZyId(zyId);

		n2.setHwname(hwname);

		n2.setIsComplete(isComplete);

		n2.setHrecievsid(hrecievsid);

		n2.setReciverusersid(reciverusersid);

		// The update sends the student code, the item's task id and receive id, and the new status
		// under operation 10102107.
		Map<String, String> req = new HashMap<String, String>();

		req.putAll(getRequestBaseMap());
		req.put("userId", GlobalVariables.STUDENT_CODE);
		req.put("taskId", zyId);
		req.put("status", state);
		req.put("hrecievsId", hrecievsid);
		req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
		req.put("optId", "10102107");
		
		MyLog.i(req.toString());

		byte[] returnstr = SocketHttpRequester.post(
				CommonURL.homework_progress, req, "utf-8");
		
		if (returnstr == null)
			return null;
		// Returns the raw reply decoded as UTF-8 without parsing it, or null when no reply came
		// back.
		String jsonString = new String(returnstr, "utf-8");
		
		return jsonString;
	}

}
