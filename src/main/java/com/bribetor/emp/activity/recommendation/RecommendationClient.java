/*
 * Fetches recommended apps from a remote service by posting form parameters, and turns the JSON
 * reply into a list of maps, one per entry of its APPRecommends array, keyed by the names the list
 * adapters read.
 */
package com.bribetor.emp.activity.recommendation;

import android.util.Log;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.SocketHttpRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendationClient {

	private String returnstr;
	public static int count=0;
	
	/**
	 * 
	 * @param type 1.专题应用  2.网络应用
	 */
	public ArrayList<HashMap<String,Object>> getSpecialTopic(int type)throws Exception{
		ArrayList<HashMap<String,Object>> data= new ArrayList<HashMap<String,Object>>();
		byte[] datahttp=null;
		Map<String,String> params=new HashMap<String,String>();
		params.put("optid","10100116");
		// When GlobalVariables.PROVINCE_CODE is null a fixed default code is sent instead.
		if(GlobalVariables.PROVINCE_CODE==null){
			params.put("provinceCode","14000000");
		}else{
			params.put("provinceCode",GlobalVariables.PROVINCE_CODE);
		}
		// Type 1 sends CategoryID "3" and type 2 sends "4"; any other type sends no CategoryID at
		// all.
		switch (type) {
			case 1:
				params.put("CategoryID","3");
				break;
			case 2:
				params.put("CategoryID","4");
				break;
			default:
				break;
		}
		datahttp= SocketHttpRequester.post("http://service.example/phone/ashx/public.ashx",params,"utf-8");
		// A null response makes the method return null rather than an empty list, so callers must
		// handle both.
		if(datahttp != null){
			returnstr = new String(datahttp);
			Log.i("msg","return="+returnstr);
			JSONObject returnjo=new JSONObject(returnstr);
			JSONArray apparray=returnjo.getJSONArray("APPRecommends");
			if(apparray != null){
				for(int i=0;i<apparray.length();i++){
					JSONObject obj = apparray.getJSONObject(i);
					HashMap<String,Object> map=new HashMap<String,Object>();
					map.put("AppName",obj.getString("AppName"));
					map.put("DownloadUrl",obj.getString("DownloadUrl"));
					map.put("PackName",obj.getString("PackName"));
					map.put("StartActivity",obj.getString("StartActivity"));
					map.put("Description",obj.getString("Description"));
					map.put("FileSize",obj.getString("FileSize"));
					map.put("Type",obj.getString("Type"));
					// PicPath is copied only when present; the other seven keys use getString,
					// which throws JSONException for a missing key and aborts the whole parse.
					if(obj.has("PicPath")){
						map.put("PicPath",obj.getString("PicPath"));	
					}
					data.add(map);
				}
			}
			Log.i("msg",data.toString());
		}else{
			data  = null;
		}
		return data;
	}
	
	
	
}
