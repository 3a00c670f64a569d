/*
 * Fetches the user's timetable as a JSON array by posting user, area and role values from
 * GlobalVariables as form fields and unwrapping the JSON reply.
 */
package com.bribetor.emp.net;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.MyHttpRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName V2ClassTableClient 
 */
public class V2ClassTableClient{
	/**
	 * Returns the "result" array only when the reply's "code" equals the string "200"; a null body
	 * or any other code returns null, while unparsable JSON or a missing key throws.
	 */
	public JSONArray getData() throws Exception{
		Map<String,String> maps = new HashMap<String,String>();
		maps.put("UserID", GlobalVariables.USER_ID);
		maps.put("AreaCode", GlobalVariables.PROVINCE_CODE);
		maps.put("RoleID", GlobalVariables.ROLE_TYPE);
		String path="http://203.0.113.10:7009/yxt_mobile/myclass/getJsonTimetableList";
		byte[] by = MyHttpRequester.post(path, maps, "UTF-8");
		if(by!=null) {
			String responseText = new String(by,"utf-8");
			JSONObject jObj = new JSONObject(responseText);
			if(jObj.getString("code").equals("200")) {
				return jObj.getJSONArray("result");
			}else {
				return null;
			}
		}else {
			return null;
		}
	}
}
