/*
 * Fetches video lists from the backend and turns each response into simple string maps or a
 * ResInfo. Most methods fill a request map whose identity fields depend on
 * GlobalVariables.ROLE_TYPE. They build a request with ProtocolHelper.createReqProXml, send it
 * with ProtocolHelper.getResXml, and read the "Videos" JSON array. getCheckVideoList instead posts
 * form fields to CommonURL.vidoeCheck through MyHttpRequester and reads a "data" array. The class
 * holds no state, but every list method reads GlobalVariables, so ROLE_TYPE must be non-null
 * before any of them is called.
 */
package com.bribetor.emp.activity.openclass;

import android.os.Build;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.net.ProtocolHelper;
import com.bribetor.emp.util.MyHttpRequester;
import com.bribetor.emp.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class V2VideoSquareClient {
	/**
	 * Sends the fixed value "2" in the slot that the five-argument overload fills from its
	 * category parameter. Each result map has the keys image, path, title, time and info. A null
	 * response gives an empty list, while a missing JSON field throws JSONException out of the
	 * method.
	 */
	public ArrayList<HashMap<String, String>> getVideoList(int pageIndex,
			int pageSize, String keyword, String scopeType) throws Exception {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// 拼装请求参数
		Map<String, Object> req = new HashMap<String, Object>();
		// When the role is "4", the student code goes in the user field and the class field is
		// empty; any other role sends the user id and the class code.
		if(GlobalVariables.ROLE_TYPE.equals("4")){
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
			req.put("10117101101", "");
		}else{
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			req.put("10117101101", GlobalVariables.CLASS_CODE);
		}
		req.put("10117101102", scopeType);
		req.put("10117101103", "2");
		req.put("10117101104", "0");// 状态
		req.put("10117101105", keyword);// 标题
		req.put("10100000113", pageIndex);
		req.put("10100000114", pageSize);

		// 创建请求xml，调用接口获取数据
		String xml = ProtocolHelper.createReqProXml("10117", "10117101", req);
		MyLog.i("msg", "视频广场=" + xml);
		String returnstr = ProtocolHelper.getResXml(xml);
		MyLog.i("msg", "返回"+returnstr);
		// 解析返回结果
		if (returnstr != null) {
			// The whole response must be a JSON object holding a "Videos" array, otherwise the
			// parse exception propagates to the caller.
			JSONArray arr = new JSONObject(returnstr).getJSONArray("Videos");
			for (int i = 0; i < arr.length(); i++) {
				HashMap<String, String> hm = new HashMap<String, String>();
				JSONObject j = arr.getJSONObject(i);
				hm.put("image", j.getString("Thumb"));
				hm.put("path", j.getString("FilePath"));
				hm.put("title", j.getString("Title"));
				// The buffers only copy the text, so "time" ends up holding CreateTime and "info"
				// holds CreaterName.
				StringBuffer sb = new StringBuffer();
				StringBuffer tm = new StringBuffer();
				tm.append(j.getString("CreateTime"));
				sb.append(j.getString("CreaterName"));
				hm.put("time", tm.toString());
				hm.put("info", sb.toString());
				data.add(hm);
			}
		}
		return data;
	}
	/**
	 * Works like the four-argument overload, but the category comes from the caller and each map
	 * also carries PKID and CreatorID.
	 */
	public ArrayList<HashMap<String, String>> getVideoList(int pageIndex,
			int pageSize, String keyword, String scopeType,String category) throws Exception {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// 拼装请求参数
		Map<String, Object> req = new HashMap<String, Object>();
		if(GlobalVariables.ROLE_TYPE.equals("4")){
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
			req.put("10117101101", "");
		}else{
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			req.put("10117101101", GlobalVariables.CLASS_CODE);
		}
		
		req.put("10117101102", scopeType);
		req.put("10117101103", category);
		req.put("10117101104", "0");// 状态
		req.put("10117101105", keyword);// 标题
		req.put("10100000113", pageIndex);
		req.put("10100000114", pageSize);

		// 创建请求xml，调用接口获取数据
		String xml = ProtocolHelper.createReqProXml("10117", "10117101", req);
		MyLog.i("msg", "视频广场=" + xml);
		String returnstr = ProtocolHelper.getResXml(xml);
		MyLog.i("msg", "返回"+returnstr);
		// 解析返回结果
		if (returnstr != null) {
			JSONArray arr = new JSONObject(returnstr).getJSONArray("Videos");
			for (int i = 0; i < arr.length(); i++) {
				HashMap<String, String> hm = new HashMap<String, String>();
				JSONObject j = arr.getJSONObject(i);
				hm.put("image", j.getString("Thumb"));
				hm.put("path", j.getString("FilePath"));
				hm.put("title", j.getString("Title"));
				hm.put("PKID", j.getString("PKID"));
				StringBuffer tm = new StringBuffer();
				StringBuffer sb = new StringBuffer();
				tm.append(j.getString("CreateTime"));
				sb.append(j.getString("CreaterName"));
				hm.put("time", tm.toString());
				hm.put("info", sb.toString());
				hm.put("CreatorID",j.getString("CreatorID"));
				data.add(hm);
			}
		}
		return data;
	}
	
	/**
	 * Sends the same request as the four-argument getVideoList. The maps keep the response's own
	 * field names (LeftVideo, RightVideo, CreaterName, StateTime, CreateTime) plus a lowercase
	 * title.
	 */
	public ArrayList<HashMap<String, String>> getkaoqinVideoList(int pageIndex,
			int pageSize, String keyword, String scopeType) throws Exception {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// 拼装请求参数
		Map<String, Object> req = new HashMap<String, Object>();
		if(GlobalVariables.ROLE_TYPE.equals("4")){
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
			req.put("10117101101", "");
		}else{
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			req.put("10117101101", GlobalVariables.CLASS_CODE);
		}
		req.put("10117101102", scopeType);
		req.put("10117101103", "2");
		req.put("10117101104", "0");// 状态
		req.put("10117101105", keyword);// 标题
		req.put("10100000113", pageIndex);
		req.put("10100000114", pageSize);

		// 创建请求xml，调用接口获取数据
		String xml = ProtocolHelper.createReqProXml("10117", "10117101", req);
		MyLog.i("msg", "视频广场=" + xml);
		String returnstr = ProtocolHelper.getResXml(xml);
		MyLog.i("msg", "返回"+returnstr);
		// 解析返回结果
		if (returnstr != null) {
			JSONArray arr = new JSONObject(returnstr).getJSONArray("Videos");
			for (int i = 0; i < arr.length(); i++) {
				HashMap<String, String> hm = new HashMap<String, String>();
				JSONObject j = arr.getJSONObject(i);
				hm.put("LeftVideo", j.getString("LeftVideo"));
				hm.put("RightVideo", j.getString("RightVideo"));
				hm.put("title",j.getString("Title"));
				hm.put("CreaterName", j.getString("CreaterName"));
				hm.put("StateTime", j.getString("StateTime"));
				hm.put("CreateTime", j.getString("CreateTime"));
				data.add(hm);
			}
		}
		return data;
	}
	
	/**
	 * All form values are strings, so the paging ints are converted by concatenation; for example,
	 * pageSize 20 becomes "20".
	 */
	public ArrayList<HashMap<String, String>> getCheckVideoList(int pageIndex,
			int pageSize) throws Exception {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Map<String, String> req=new HashMap<String,String>();
		// 拼装请求参数
		if(GlobalVariables.ROLE_TYPE.equals("4")){
			req.put("ClassID","");
			req.put("UserID", GlobalVariables.STUDENT_CODE);
			req.put("RoleID","4");
		}else{
			req.put("ClassID", GlobalVariables.CLASS_CODE);
			req.put("RoleID","3");
			req.put("UserID", GlobalVariables.YXT_USER_ID);
			
		}
		req.put("AreaCode", GlobalVariables.PROVINCE_CODE);
		// This put replaces the RoleID set in either branch, so the value sent is always ROLE_TYPE
		// itself.
		req.put("RoleID", GlobalVariables.ROLE_TYPE);
		req.put("OStype", "Android");
		req.put("OSVersion",Build.VERSION.RELEASE);
		req.put("PageSize",pageSize+"");
		req.put("RequestPage", pageIndex+"");
		MyLog.i(req.toString());
		byte[] by = MyHttpRequester.post(CommonURL.vidoeCheck, req,
				"UTF-8");
		if (by != null) {
			// Decodes the bytes with the platform default charset.
			String returnstr = new String(by);
			MyLog.i("msg", "返回"+returnstr);
			// 解析返回结果
			JSONObject obj=new JSONObject(returnstr);
			// Items are read only when "type" is "1"; any other value yields an empty list. Each
			// map fills image and info with empty strings and puts LoginTime under title, so it
			// has the same keys as getVideoList's maps except time.
			if(obj.getString("type").equals("1")){
				JSONArray arr=obj.getJSONArray("data");
				for(int i=0;i<arr.length();i++){
					HashMap<String, String> hm = new HashMap<String, String>();
					JSONObject j=arr.getJSONObject(i);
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
	 */
	public ResInfo getOpenClassVideoList(String deviceId, String type) throws Exception {
		String moduleId = "10118";
		String otpId = "10118101";
		// Any failure in building, sending or parsing is printed, then rethrown wrapped in a new
		// Exception that keeps the original as its cause.
		try {
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("10118101101", deviceId);
			req.put("10118101102", type);

			String xml = ProtocolHelper.createReqProXml(moduleId, otpId, req);
			String returnXml = ProtocolHelper.getResXml(xml);
			return ProtocolHelper.parserResProXml(returnXml);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("获取开放课堂视频列表错误", e);
		}
	}
	/**
	 * 获取视频考勤视频列表
	 */
	public ResInfo getAttendancesVideoList(String deviceId, String type,String searchTime) throws Exception {
		String moduleId = "10108";
		String otpId = "10108107";
		try {
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("10108107101", deviceId);
			// The argument order differs from the parameter order: searchTime fills the ...102
			// slot and type fills the ...103 slot.
			req.put("10108107102", searchTime);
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
	 * Sends the same request as getAttendancesVideoList but returns the raw response text
	 * unparsed, leaving parsing to the caller.
	 */
	public String getAttendancesVideoListTemp(String deviceId, String type,String searchTime) throws Exception {
		String moduleId = "10108";
		String otpId = "10108107";
		try {
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("10108107101", deviceId);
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
