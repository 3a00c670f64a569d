/*
 * Posts a browse-count update for one resource to /ecp/update_statistical, with a random
 * 32-character streaming number, timestamp, the resource id and fixed BelongType and OperateType
 * of "1", logging request and response.
 */
package com.bribetor.emp.activity.preparationCourse;

import com.bribetor.emp.util.DoucumentResHttpCliet;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFileClickNum implements Runnable{

	String resourceId;
	
	MyLittleTools tool;
	
	public UpdateFileClickNum(String resourceId) {
		this.resourceId = resourceId;
		tool = new MyLittleTools();
	}
	@Override  
	public void run() {
		JSONObject req = new JSONObject();
		try {
			req.put("StreamingNo", tool.getCharAndNumr(32));
			req.put("TimeStamp", tool.getTimeStamp());
			req.put("ResourceId", resourceId);
			req.put("BelongType", "1");
			req.put("OperateType", "1");			
			MyLog.i("浏览量更新请求串 = "+req.toString());
			String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/update_statistical", req.toString(), "UTF-8");
			// A JSONException while building the request is logged and swallowed.
			if(jsonString!=null){
				MyLog.i("浏览量更新返回串 = "+jsonString);
			}
			
		} catch (JSONException e) {
			MyLog.i("浏览量更新发生异常！");
			e.printStackTrace();
		}
	}
}
