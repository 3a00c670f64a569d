/*
 * Sends three form POSTs to CommonURL.yixinpath. Each one starts from a base parameter map
 * inherited from BaseClient and adds an optId; two of them also add a yyyyMMddHHmmss timestamp.
 * Every response body is parsed as a JSON object and used only when its code field is the string
 * "200"; otherwise the method returns null. getToken catches and prints every exception, while
 * getYixinGroupList and getYixinClassInfo pass network and JSON errors on to their callers.
 */
package com.bribetor.emp.service;

import com.bribetor.emp.activity.recommendation.YixinGroup;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.BaseClient;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 易信服务
 */
public class YixinService extends BaseClient {
	//获取YixinToken
	public  String getToken(){
		// The base map is copied first, so the keys put afterwards replace any base entries with
		// the same name.
		Map<String,String> req = new HashMap<String,String>();
		req.putAll(getRequestBaseMap());
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	    // Fourteen digits, year first, on a 24-hour clock, in the device's default time zone.
	    String dateString = formatter.format(new Date());
	    req.put("timestamp",dateString);
	    req.put("optId", "10119102");
	    try {
	    	byte[] responseBytes=SocketHttpRequester.post(CommonURL.yixinpath,req,"utf-8");

	    	if(responseBytes!=null){
	    		// The bytes are decoded with the platform default charset, not the utf-8 named for
	    		// the request.
	    		String data = new String(responseBytes);
		       	MyLog.i("token:"+data);
		       	
		    	JSONObject obj = new JSONObject(data);
		    	// A response without a code or token field throws JSONException, which the catch
		    	// below turns into a null result.
		    	if(obj.getString("code").equals("200")){
		    		return obj.getString("token");
		    	}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    // Reached on a null body, a non-200 code or any exception.
	    return null;
	}
	
	public ArrayList<YixinGroup> getYixinGroupList() throws Exception{
		ArrayList<YixinGroup> data = new ArrayList<YixinGroup>();
		Map<String,String> req = new HashMap<String,String>();
		req.putAll(getRequestBaseMap());
		req.put("optId","10119101");
		MyLog.i(req.toString());

		byte[] responseBytes=SocketHttpRequester.post(CommonURL.yixinpath,req,"utf-8");
        if(responseBytes!=null){
        	String result = new String(responseBytes);
			MyLog.i(result);
			JSONObject jobj = new JSONObject(result);
	    	if(jobj.getString("code").equals("200")){
	    		// Every element needs id, name and yixinClassId fields. A missing one throws
	    		// JSONException out of the method, and the groups parsed so far are lost.
	    		JSONArray jarr = jobj.getJSONArray("data");
		    	for (int i = 0; i < jarr.length(); i++) {
		    		JSONObject obj = jarr.getJSONObject(i);
			    	YixinGroup yg = new YixinGroup();
			    	yg.setYxtClassId( obj.getString("id"));
			    	yg.setName( obj.getString("name"));
			    	yg.setYixinClassId( obj.getString("yixinClassId"));
			    	data.add(yg);
				}
		    	// An empty data array gives an empty list, which callers can tell apart from the
		    	// null returned on failure.
		    	return data;
	    	}
        }
		return null;
	}
	
	
	
		//获取易信班级信息
		public YixinGroup getYixinClassInfo() throws Exception{
			YixinGroup yg = new YixinGroup();
			Map<String,String> req = new HashMap<String,String>();
			// Uses getRequestBaseMapyx instead of getRequestBaseMap, so the base parameters differ
			// from those of the other two calls.
			req.putAll(getRequestBaseMapyx());
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		    String dateString = formatter.format(new Date());
		    req.put("timestamp",dateString);
		    req.put("optId", "10119103");
		    if(!isParentRole()){
		    	//若不是家长，请求参数要带上ClassCode
		    	req.put("classId", GlobalVariables.CLASS_CODE);
		    }
		    MyLog.i(req.toString());
		    
		    byte[] responseBytes=SocketHttpRequester.post(CommonURL.yixinpath,req,"utf-8");

	        if(responseBytes!=null){
	        	String result = new String(responseBytes);
				MyLog.i(result);
				
				JSONObject jobj = new JSONObject(result);
		    	// Unlike the list call, fields are read from the top level of the response, and
		    	// the token comes in the same object.
		    	if(jobj.getString("code").equals("200")){
		    		yg.setName(jobj.getString("name"));
		    		yg.setYixinClassId(jobj.getString("yixinClassId"));
		    		yg.setYxtClassId(jobj.getString("id"));
		    		yg.setToken(jobj.getString("token"));
		    		return yg;
		    	}
	        }
		    return null;
		}

}
