/*
 * Fetches lists of videos from the server and turns them into rows a screen can show. Most methods
 * fill a map of numbered field keys, pass it with a module and operation id to
 * ProtocolHelper.createReqProXml, send it with ProtocolHelper.getResXml, and then either read the
 * JSON array Videos into string maps or hand the reply to ProtocolHelper.parserResProXml.
 * getCheckVideoList instead posts plain form fields to CommonURL.vidoeCheck and reads a JSON reply
 * with a type flag. The request values come from the logged-in user's GlobalVariables, so those
 * must be set before any call.
 */
package com.bribetor.emp.net;

import android.os.Build;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.util.MyHttpRequester;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.UserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频列表相关接口客户端
 */
public class VideoSquareClient {

	/**
	 * Returns one page of videos with the type field fixed at "2". Each row has the keys image,
	 * path, title, time and info. A reply without Videos, or a video missing any field read below,
	 * throws an org.json JSONException. That exception reaches the caller, and none of the page's
	 * rows are returned.
	 */
	public ArrayList<HashMap<String, String>> getVideoList(int pageindex,
			int pagesize, String key, String subject) throws Exception {	
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Map<String, Object> req = new HashMap<String, Object>();
		// Parents are identified by the student code and send an empty class code. Every other
		// role sends its own user id and class code.
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
			req.put("10117101101", "");
		} else {
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			req.put("10117101101", GlobalVariables.CLASS_CODE);	//班级编号
		}
		req.put("10117101102", subject);
		req.put("10117101103", "2"); // 类型
		req.put("10117101104", "0");
		req.put("10117101105", key); // 搜索字段
		// The page index and size go in as Integer objects, not strings. Their form on the wire is
		// left to ProtocolHelper.
		req.put("10100000113", pageindex);	
		req.put("10100000114", pagesize);
		String xml = ProtocolHelper.createReqProXml("10117", "10117101", req);
		String returnstr = ProtocolHelper.getResXml(xml);
		// A null reply yields an empty list rather than an error.
		if (returnstr != null) {
			JSONArray arr = new JSONObject(returnstr).getJSONArray("Videos");
			for (int i = 0; i < arr.length(); i++) {
				HashMap<String, String> hm = new HashMap<String, String>();
				JSONObject j = arr.getJSONObject(i);
				hm.put("image", j.getString("Thumb"));	
				hm.put("path", j.getString("FilePath"));
				hm.put("title", j.getString("Title"));
				StringBuffer sb = new StringBuffer();
				StringBuffer tm = new StringBuffer();
				tm.append(j.getString("CreateTime"));
				sb.append(j.getString("CreaterName"));
				// time and info hold the CreateTime and CreaterName strings exactly as received.
				hm.put("time", tm.toString());
				hm.put("info", sb.toString());
				data.add(hm);
			}
		}
		return data;
	}
	
	
	/**
	 * Builds the same request as the four-argument overload, except that the caller chooses the
	 * type value through topic. The parent check goes through UserHelper.isParent(). Each row also
	 * gains PKID and CreatorID, so callers that need to identify a video or its creator use this
	 * overload.
	 */
	public ArrayList<HashMap<String, String>> getVideoList(int pageindex,
			int pagesize, String key, String subjectid,String topic) throws Exception {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Map<String, Object> req = new HashMap<String, Object>();
		if (UserHelper.isParent()) {
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
			req.put("10117101101", "");
		} else {
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			req.put("10117101101", GlobalVariables.CLASS_CODE);	//班级编号
		}	
		req.put("10117101102", subjectid);
		req.put("10117101103", topic); 	//课程索引 类型
		req.put("10117101104", "0");
		req.put("10117101105", key); // 搜索字段
		req.put("10100000113", pageindex);	
		req.put("10100000114", pagesize);			
		String xml = ProtocolHelper.createReqProXml("10117", "10117101", req);
		String returnstr = ProtocolHelper.getResXml(xml);
		
		if (returnstr != null) {
			JSONArray arr = new JSONObject(returnstr).getJSONArray("Videos");
			for (int i = 0; i < arr.length(); i++) {
				HashMap<String, String> hm = new HashMap<String, String>();
				JSONObject j = arr.getJSONObject(i);
				hm.put("image", j.getString("Thumb"));	
				hm.put("path", j.getString("FilePath"));	// 播放文件路径	
				hm.put("title", j.getString("Title"));	// 标题
				hm.put("PKID", j.getString("PKID"));	// 视频唯一标示
				StringBuffer tm = new StringBuffer();	//创建时间
				StringBuffer sb = new StringBuffer();	//名称
				tm.append(j.getString("CreateTime"));
				sb.append(j.getString("CreaterName"));	
				hm.put("time", tm.toString());
				hm.put("info", sb.toString());  
				hm.put("CreatorID", j.getString("CreatorID"));	//创建ID					
				data.add(hm);
			}
		}
		return data;
	}

	/**
	 * Sends the same request as the four-argument getVideoList, with type fixed at "2", but maps
	 * each video to different keys. A row holds the two stream addresses, title, creator name,
	 * start time and create time. It has no image or path key, so these rows cannot stand in for
	 * getVideoList rows.
	 */
	public ArrayList<HashMap<String, String>> getkaoqinVideoList(int pageindex,
			int pagesize, String key, String subject) throws Exception {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Map<String, Object> req = new HashMap<String, Object>();
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
			req.put("10117101101", "");
		} else {
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			req.put("10117101101", GlobalVariables.CLASS_CODE);	//班级编号
		}
		req.put("10117101102", subject);
		req.put("10117101103", "2"); // 类型
		req.put("10117101104", "0");
		req.put("10117101105", key); // 搜索字段
		req.put("10100000113", pageindex);
		req.put("10100000114", pagesize);
		String xml = ProtocolHelper.createReqProXml("10117", "10117101", req);
		String returnstr = ProtocolHelper.getResXml(xml);
		if (returnstr != null) {
			JSONArray arr = new JSONObject(returnstr).getJSONArray("Videos");
			for (int i = 0; i < arr.length(); i++) {
				HashMap<String, String> hm = new HashMap<String, String>();
				JSONObject j = arr.getJSONObject(i);
				hm.put("LeftVideo", j.getString("LeftVideo"));	// 左路地址
				hm.put("RightVideo", j.getString("RightVideo"));	// 右路地址
				hm.put("title", j.getString("Title"));	// 标题
				hm.put("CreaterName", j.getString("CreaterName"));	// 创建人
				hm.put("StateTime", j.getString("StateTime"));	//开始时间
				hm.put("CreateTime", j.getString("CreateTime"));	//创建时间								
				data.add(hm);
			}
		}
		return data;
	}

	/**
	 * 考勤视频列表获取
	 */
	public ArrayList<HashMap<String, String>> getCheckVideoList(int pageindex,
			int pagesize) throws Exception {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// This request is posted as plain form fields rather than protocol XML. Every value, page
		// numbers included, must therefore be a String.
		Map<String, String> req = new HashMap<String, String>();
		// Parents send an empty ClassID with the student code. Other roles send their class and
		// user id.
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {	//家长
			req.put("ClassID", "");
			req.put("UserID", GlobalVariables.STUDENT_CODE);
			req.put("RoleID", "4");
		} else {
			req.put("ClassID", GlobalVariables.CLASS_CODE);
			req.put("RoleID", "3");
			req.put("UserID", GlobalVariables.YXT_USER_ID);
		}
		req.put("AreaCode", GlobalVariables.PROVINCE_CODE);
		req.put("RoleID", GlobalVariables.ROLE_TYPE);
		req.put("OStype", "Android");
		// OSVersion is the device's Android release string, for example "9".
		req.put("OSVersion", Build.VERSION.RELEASE);
		req.put("PageSize", pagesize+"");
		req.put("RequestPage", pageindex+"");
		MyLog.i(req.toString());
		// A null byte array from the post leaves the list empty.
		byte[] by = MyHttpRequester.post(CommonURL.vidoeCheck, req, "UTF-8");
		if (by != null) {
			// The bytes are decoded with the platform default charset.
			String returnstr = new String(by);
			JSONObject obj = new JSONObject(returnstr);
			// Only type "1" is read as success, and any other value returns an empty list. A reply
			// without type throws a JSONException.
			if (obj.getString("type").equals("1")) {
				JSONArray arr = obj.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					HashMap<String, String> hm = new HashMap<String, String>();
					JSONObject j = arr.getJSONObject(i);
					// image and info are empty so each row has the same keys as a getVideoList
					// row. The login time is shown as the title.
					hm.put("image", "");
					hm.put("path", j.getString("VideoUrl"));
					hm.put("title", j.getString("LoginTime"));
					hm.put("info", "");
					data.add(hm);
				}
			}
		}
		return data;
	}

	/**
	 * 获取开放课堂视频列表
	 * 
	 * @param deviceid
	 * @param type
	 *            是否是内容审查老师。内容审查老师传值‘1’，其余老师传值‘0’.
	 * @return
	 * @throws Exception
	 */
	public ResInfo getOpenClassVideoList(String deviceid, String type)
			throws Exception {
		String moduleId = "10118";
		String otpId = "10118101";
		// Any failure while building, sending or parsing is printed. It is then rethrown as a new
		// Exception with a fixed message, keeping the original as its cause.
		try {
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("10118101101", deviceid);
			req.put("10118101102", type);
			String xml = ProtocolHelper.createReqProXml(moduleId, otpId, req);
			String returnXml = ProtocolHelper.getResXml(xml);
			// parserResProXml turns the raw reply into a ResInfo for the caller.
			return ProtocolHelper.parserResProXml(returnXml);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("获取开放课堂视频列表错误", e);
		}
	}

	/**
	 * 获取视频考勤视频列表
	 * 
	 * @param deviceid
	 * @param type
	 *            1内容审查老师、2考勤老师、3家长 根据type和deviceid做返回数据的判断。
	 * @param searchTime
	 *            当前页第一个视频的时间
	 * @return
	 * @throws Exception
	 */
	public ResInfo getAttendancesVideoList(String deviceid, String type,
			String searchTime) throws Exception {
		String moduleId = "10108";
		String otpId = "10108107";
		// Same wrapping as getOpenClassVideoList: any failure is printed and rethrown with the
		// original exception as its cause.
		try {
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("10108107101", deviceid);
			req.put("10108107102", searchTime);
			// searchTime is the time of the first video on the current page. The server uses it
			// together with type and deviceid to decide which videos come back.
			req.put("10108107103", type);
			String xml = ProtocolHelper.createReqProXml(moduleId, otpId, req);
			String returnXml = ProtocolHelper.getResXml(xml);
			return ProtocolHelper.parserResProXml(returnXml);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("获取视频考勤视频列表错误", e);
		}
	}

	/**
	 * Sends the same request as getAttendancesVideoList but returns the raw reply string unparsed.
	 * Parsing is left to the caller, and failures are wrapped the same way.
	 */
	public String getAttendancesVideoListTemp(String deviceid, String type,
			String searchTime) throws Exception {
		String moduleId = "10108";
		String otpId = "10108107";
		try {
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("10108107101", deviceid);
			req.put("10108107102", searchTime);
			req.put("10108107103", type);
			String xml = ProtocolHelper.createReqProXml(moduleId, otpId, req);
			String returnXml = ProtocolHelper.getResXml(xml);
			return returnXml;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("获取视频考勤视频列表错误", e);
		}
	}

}
