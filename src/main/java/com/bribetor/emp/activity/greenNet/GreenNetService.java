/*
 * Fetches a JSON reply from the green-net token URL for a user and province, then reads a status
 * code and a token from that reply. getGreenNetJson posts the request and returns null when the
 * reply is empty. Its result is what getGreenNetCode and getGreenNetToken parse, and both read the
 * same code field.
 */
package com.bribetor.emp.activity.greenNet;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GreenNetService {
	
	public static String getGreenNetJson(String userName, String provinceCode) throws Exception {
		String greenNetJson = null;
		
		Map<String, String> req = new HashMap<String, String>();
		req.put("optid", "10124101");
		req.put("provinceCode", provinceCode);
		req.put("appCode", "YOUR_APP_CODE");
		req.put("userAccount", userName);

		// 只记录参数名, 不记录appCode等敏感值
		MyLog.i("天翼绿网请求串="+req.keySet().toString());
		
		byte[] data = SocketHttpRequester.post(CommonURL.greenNetTokenUrl, req, "UTF-8");
		
		if(data != null && !data.equals("")) {
			greenNetJson = new String(data);
			// 返回串含token, 只记录长度
			MyLog.i("天翼绿网返回串="+greenNetJson.length());
		}
		
		if(greenNetJson == null || greenNetJson.equals("")) {
			greenNetJson = null;
		}
		
		return greenNetJson;
	}
	
	/**
	 * Maps the reply to an int: code 200 gives 200, and any code other than 200 or 500 gives 404.
	 * On code 500 the number in ret is returned, so ret "3" gives 3. If ret is empty or the text
	 * null, the result is 408.
	 */
	public static int getGreenNetCode(String jsonStr) throws Exception {
		int i;
		String greenNetErrorCode;
		JSONObject respJsonObject = new JSONObject(jsonStr);
		 
		String code = respJsonObject.getString("code");
		
		if(code.equals("200")){
			i = 200;
		}else if(code.equals("500")){
			greenNetErrorCode = respJsonObject.getString("ret");
			if(greenNetErrorCode != null && !greenNetErrorCode.equals("") && !greenNetErrorCode.equals("null")) {
				i = Integer.parseInt(greenNetErrorCode);
			}else {
				MyLog.i("天翼绿网给翼校通平台返回数据错误");
				i = 408;
			}
		}else{
			MyLog.i("翼校通后台返回绿网数据错误");
			i = 404;
		}
		
		return i;
	}
	
	public static String getGreenNetToken(String jsonStr) throws Exception {
		if(jsonStr == null || jsonStr.equals("")) {
			return null;
		}
		
		JSONObject respJsonObject = new JSONObject(jsonStr);
		String code = respJsonObject.getString("code");
		
		// Only a code of 200 yields a token; an empty token counts as none, so the method returns
		// null.
		if(code.equals("200")){
			String greenNetToken = respJsonObject.getString("token");
			if(greenNetToken != null && !greenNetToken.equals("")) {
				return greenNetToken;
			}
		}
		
		return null;
	}

}
