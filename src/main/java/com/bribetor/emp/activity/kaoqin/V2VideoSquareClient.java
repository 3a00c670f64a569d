/*
 * Fetches video lists from the server over two transports and turns the replies into data for list
 * screens. The ProtocolHelper methods build an XML request from numeric field codes and send it
 * with getResXml. They then parse a JSON "Videos" array into maps, parse the reply into a ResInfo,
 * or return it raw. getCheckVideoList instead posts a form to CommonURL.vidoeCheck and reads a
 * JSON reply. The three list methods take the caller's identity from GlobalVariables, so ROLE_TYPE
 * and the user, student and class codes must be set before they are called.
 */
package com.bribetor.emp.activity.kaoqin;

import android.os.Build;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.net.BaseClient;
import com.bribetor.emp.net.ProtocolHelper;
import com.bribetor.emp.util.MyHttpRequester;
import com.bribetor.emp.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class V2VideoSquareClient extends BaseClient {
	/**
	 * 获取视频广场视频列表
	 * @param pageIndex
	 * @param pageSize
	 * @param keyword
	 * @param scopeType
	 * @return
	 * @throws Exception
	 */
	public ArrayList<HashMap<String, String>> getVideoList(int pageIndex,
														   int pageSize, String keyword,String scopeType)throws Exception {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Map<String,Object> req = new HashMap<String,Object>();
		// A parent account sends the student code with an empty class code; any other role sends
		// its own user id and class code. ROLE_TYPE must be non-null, since equals is called on
		// it.
		if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
			req.put("10100000111",GlobalVariables.STUDENT_CODE);
			req.put("10117101101","");
		}else{
			req.put("10100000111",GlobalVariables.YXT_USER_ID);
			req.put("10117101101",GlobalVariables.CLASS_CODE);
		}
		req.put("10117101102",scopeType);
		req.put("10117101103","2");
		req.put("10117101104","0");
		req.put("10117101105",keyword);
		req.put("10100000113",pageIndex);
		req.put("10100000114",pageSize);
		String xml = ProtocolHelper.createReqProXml("10117","10117101", req);
	    MyLog.i("msg", "视频广场="+xml);
		String returnstr = ProtocolHelper.getResXml(xml);
		MyLog.i("msg","返回"+returnstr);
		// A null reply yields an empty list. A reply without a "Videos" array, or an item missing
		// any key read below, makes the JSON parser throw, and that exception propagates to the
		// caller.
		if(returnstr!=null){
			JSONObject obj = new JSONObject(returnstr);
			JSONArray arr = obj.getJSONArray("Videos");
			for(int i=0;i<arr.length();i++){
				// Each item becomes a map keyed for display: Thumb goes to image, FilePath to
				// path, Title to title, CreateTime to time and CreaterName to info. For example,
				// an item with Thumb "a.jpg" gives image=a.jpg.
				HashMap<String, String> hm = new HashMap<String, String>();
				JSONObject j = arr.getJSONObject(i);
				hm.put("image", j.getString("Thumb"));
				hm.put("path", j.getString("FilePath"));
				hm.put("title", j.getString("Title")); 
				StringBuffer sb = new StringBuffer();
				StringBuffer tm = new StringBuffer();
				tm.append(j.getString("CreateTime"));
				sb.append(j.getString("CreaterName"));
				hm.put("time",tm.toString());
				hm.put("info",sb.toString());
				data.add(hm);
			}
		}
		return data;
	}

	/**
	 * 获取考勤视频列表
	 * @param pageIndex
	 * @param pageSize
	 * @param keyword
	 * @param scopeType
	 * @return
	 * @throws Exception
	 */
	public ArrayList<HashMap<String, String>> getkaoqinVideoList(int pageIndex,
			int pageSize, String keyword,String scopeType)throws Exception {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// The request is built exactly as in getVideoList; only the mapping of each returned item
		// differs.
		Map<String,Object> req = new HashMap<String,Object>();
		if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
			req.put("10100000111",GlobalVariables.STUDENT_CODE);
			req.put("10117101101","");
		}else{
			req.put("10100000111",GlobalVariables.YXT_USER_ID);
			req.put("10117101101",GlobalVariables.CLASS_CODE);
		}
		req.put("10117101102",scopeType);
		req.put("10117101103","2");
		req.put("10117101104","0");
		req.put("10117101105",keyword);
		req.put("10100000113",pageIndex);
		req.put("10100000114",pageSize);
		String xml = ProtocolHelper.createReqProXml("10117","10117101", req);
	    MyLog.i("msg", "视频广场="+xml);
		String returnstr = ProtocolHelper.getResXml(xml);
		MyLog.i("msg","返回"+returnstr);
		if(returnstr!=null){
			JSONObject obj = new JSONObject(returnstr);
			JSONArray arr = obj.getJSONArray("Videos");
			for(int i=0;i<arr.length();i++){
				HashMap<String, String> hm = new HashMap<String, String>();
				JSONObject j = arr.getJSONObject(i);
				// Unlike getVideoList, this keeps the server's own key names, such as CreaterName
				// and StateTime, which are the names the attendance adapter reads.
				hm.put("LeftVideo", j.getString("LeftVideo"));
				hm.put("RightVideo", j.getString("RightVideo"));
				hm.put("title", j.getString("Title")); 
				hm.put("CreaterName", j.getString("CreaterName")); 
				hm.put("StateTime", j.getString("StateTime"));
				hm.put("CreateTime", j.getString("CreateTime"));
				data.add(hm);
			}
		}
		return data;
	}
	/**
	 * 获取考勤视频
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */ 
	public ArrayList<HashMap<String, String>> getCheckVideoList(int pageIndex,
			int pageSize)throws Exception {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// Values are strings here because the form post takes a String map, hence pageSize+"" and
		// pageIndex+"" below.
		Map<String,String> req = new HashMap<String,String>();
		if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
			req.put("ClassID","");
			req.put("UserID",GlobalVariables.STUDENT_CODE);
			req.put("RoleID","4");
		}else{
			req.put("ClassID",GlobalVariables.CLASS_CODE);
			req.put("RoleID","3");
			req.put("UserID",GlobalVariables.YXT_USER_ID);
		}
		req.put("AreaCode",GlobalVariables.PROVINCE_CODE);
		req.put("RoleID",GlobalVariables.ROLE_TYPE);
		req.put("OStype","Android");
		req.put("OSVersion",Build.VERSION.RELEASE);
		req.put("PageSize",pageSize+"");
		req.put("RequestPage",pageIndex+"");
		MyLog.i(req.toString());
		// A null response body skips parsing and returns an empty list; otherwise the bytes are
		// decoded with the platform default charset.
		byte []by = MyHttpRequester.post(CommonURL.vidoeCheck,req, "UTF-8");
		if(by!=null){
			String returnstr = new String(by);
			MyLog.i("msg","返回"+returnstr);
			JSONObject obj = new JSONObject(returnstr);
			// Only a "type" of "1" counts as success; any other value also yields an empty list,
			// and a missing "type" key throws.
			if(obj.getString("type").equals("1")){
				JSONArray arr = obj.getJSONArray("data");
				for(int i=0;i<arr.length();i++){
					HashMap<String, String> hm = new HashMap<String, String>();
					JSONObject j = arr.getJSONObject(i);
					// image and info are set to empty strings, so code reading those keys gets ""
					// rather than null; the login time serves as the title.
					hm.put("image", "");
					hm.put("path", j.getString("VideoUrl"));
					hm.put("title", j.getString("LoginTime"));  
					hm.put("info","");
					data.add(hm);
				}
			} 
		}
		return data;
	}
	
	/***
	 * 获取开放课堂视频
	 * 
	 * @param deviceId
	 * @param type
	 * @return 解析后的响应
	 * */
	public ResInfo getOpenClassVideoList(String deviceId, String type) throws Exception {
		String otpId = "10118101";
		// Any failure in building, sending or parsing is printed, then rethrown wrapped in a
		// single Exception whose cause is the original.
		try {
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("10118101101", deviceId);
			req.put("10118101102", type);
			String xml = ProtocolHelper.createReqProXml("10118", otpId, req);
			String returnXml = ProtocolHelper.getResXml(xml);
			return ProtocolHelper.parserResProXml(returnXml);

		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("获取开放课堂视频列表错误", e);
			
		}
	}
	
	/***
	 * 获取视频考勤
	 * 
	 * @param deviceId
	 * @param type
	 * @param searchTime
	 * @return 解析后的响应
	 * */
	public ResInfo getAttendancesVideoList(String deviceId, String type, String searchTime) throws Exception {
		// Sends the same request as getAttendancesVideoListTemp, but parses the reply into a
		// ResInfo instead of returning the text.
		String otpId = "10108107";
		try {
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("10108107101", deviceId);
			req.put("10108107102", searchTime);
			req.put("10108107103", type);
			String xml = ProtocolHelper.createReqProXml("10108", otpId, req);
			String returnXml = ProtocolHelper.getResXml(xml); 
			return ProtocolHelper.parserResProXml(returnXml);

		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("获取视频考勤视频列表错误", e);
			
		}
	}
	/***
	 * 获取视频考勤
	 * 
	 * @param deviceId
	 * @param type
	 * @param searchTime
	 * @return 响应原文
	 * */
	public String getAttendancesVideoListTemp(String deviceId, String type, String searchTime) throws Exception {
		String otpId = "10108107";
		try {
			Map<String, Object> req = new HashMap<String, Object>();
			req.put("10108107101", deviceId);
			req.put("10108107102", searchTime);
			req.put("10108107103", type);
			String xml = ProtocolHelper.createReqProXml("10108", otpId, req);
			String returnXml = ProtocolHelper.getResXml(xml); 
			// The reply text is returned unparsed, so the caller does its own parsing.
			return returnXml;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("获取视频考勤视频列表错误", e);
			
		}
	}
}
