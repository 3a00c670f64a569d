/*
 * Queries a remote service for one fixed product id on behalf of the current user and returns the
 * raw JSON reply. The other two methods then read the code and isExist fields from that string.
 */
package com.bribetor.emp.service;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乐辅通获取
 */
public class LeFuTongService {
	/**
	 * 获取乐辅通信息
	 * @return
	 * @throws Exception
	 */
	public String getLeFuTongJson() throws Exception{
		String optid = "10100129";
		Map<String, String> req = new HashMap<String, String>();
		req.put("optid", optid);
		req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
		req.put("userId", GlobalVariables.userInfo.getUserId());
		req.put("productId", "2014000080");
		MyLog.i("乐辅通请求串 = " + req.toString());
		byte[] data = SocketHttpRequester.post("http://api.service.example/HST_IFC_SPhone/phone/ashx/public.ashx", req,"UTF-8");
		// Returns null for no reply or for a reply that StringHelper rejects as empty, so callers
		// must check the result before passing it to the parsers below.
		if(data!=null){
			String s = new String(data);
			MyLog.i("乐辅通返回串=" + s);
			if(StringHelper.isNotNullOrEmpty(s)){
				return s;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	/**
	 * 返回乐辅通code 
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public String getLeFuTongCode(String str) throws JSONException{
		JSONObject js = new JSONObject(str);
		// getString throws JSONException if the key is absent, while a present but empty value is
		// turned into null.
		String code = js.getString("code");
		if(!StringHelper.isNotNullOrEmpty(code)){
			return null;
		}else{
			return code;
		}
		
	}
	/**
	 * 乐辅通是否订购
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public String getLeFuTongIsOrder(String str) throws JSONException{
		JSONObject js = new JSONObject(str);
		// Applies the same rule as getLeFuTongCode to the isExist field.
		String IsOrder = js.getString("isExist");
		if(!StringHelper.isNotNullOrEmpty(IsOrder)){
			return null;
		}else{
			return IsOrder;
		}
	}
}
