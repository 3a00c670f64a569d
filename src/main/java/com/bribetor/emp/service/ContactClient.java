/*
 * Fetches a user's contact list in two request styles: a JSON form post whose "Records" array is
 * mapped into Contact objects, and a numeric-keyed XML request that ProtocolHelper builds, sends
 * and parses. Both styles turn the type argument into an operation code through getOptCode, so a
 * type number selects the same listing in either style. The overload taking an Activity reads the
 * student and class codes from GlobalVariables instead of the userId argument when listing
 * classmates, so those globals must be filled before it runs.
 */
package com.bribetor.emp.service;

import android.app.Activity;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.Contact;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.net.BaseClient;
import com.bribetor.emp.net.ProtocolHelper;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电话簿客户端数据获取
 */

public class ContactClient extends BaseClient{
	
	/**
	 * 获取联系人列表 （requ，通过json格式）
	 * @param userId
	 * @param type 1:我的老师，2：家长联系老师
	 * @param pageSize
	 * @param pageIndex
	 * @return
	 * @throws Exception 
	 */
	public ArrayList<Contact> getContactListByJson(String userId,int type,int pageSize,int pageIndex) throws Exception{
		// Page index and size are sent as strings, the page index under the name pageNum, and
		// keyValue is always sent empty.
		Map<String,String> req = new HashMap<String,String>();
		req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
		req.put("userId", userId);
		req.put("pageSize", pageSize+"");
		req.put("pageNum", pageIndex+"");
		req.put("optId", getOptCode(type));
		req.put("userRole", this.getUserRole());
		req.put("keyValue", "");
		
		MyLog.i("contact="+req.toString());
		
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		byte[] data = SocketHttpRequester.post(CommonURL.contactpath, req,"utf-8");
		MyLog.i("data="+data);
		// Returns null both when no bytes come back and when Records is empty, so an empty page
		// reaches callers as null rather than as an empty list.
		if(data!=null){
			String result = new String(data);
			MyLog.i("result="+result);
			// getJSONArray throws JSONException if the body is not a JSON object or has no Records
			// key, and that exception leaves the method through its throws clause.
			JSONArray arr = new JSONObject(result).getJSONArray("Records");
			if(arr!=null && arr.length()>0){
				for (int i = 0; i < arr.length(); i++) {
					Contact con = new Contact();
					JSONObject record = arr.getJSONObject(i);
					con.setName(record.getString("name"));
					con.setPhone(record.getString("phone"));
					con.setHeadUrl(record.getString("headUrl"));
					con.setMiaoshu(record.getString("miaoshu"));
					con.setUserId(record.getString("userId"));
					// sUserId is optional in each record and defaults to an empty string; the
					// other five fields must be present or getString throws.
					if(record.has("sUserId")){
						con.setsUserId(record.getString("sUserId"));
					}else{
						con.setsUserId("");
					}
					contacts.add(con);
				}
				
				return contacts;
			}else{
				return null;
			}
			
			
		}else{
			return null;
		}
		
	}
	/**
	 * 获取联系人列表 （requ，通过xml格式）
	 * @param userId
	 * @param type 1:我的老师，2：家长联系老师
	 * @param pageSize
	 * @param pageIndex
	 * @return
	 */
	public ResInfo getContactList(String userId,int type,int pageSize,int pageIndex){
		Map<String,Object> req = new HashMap<String,Object>();
		req.put("10100000111", userId);
		req.put("10100000114", pageSize);
		req.put("10100000113", pageIndex);
		String xml = ProtocolHelper.createReqProXml("10105", getOptCode(type), req );
		MyLog.i("res:" + xml);
		xml = ProtocolHelper.getResXml(xml);
		MyLog.i("respon:" + xml);
		return ProtocolHelper.parserResProXml(xml);
	}
	/**
	 * 获取联系人列表 （requ，通过xml格式）
	 * @param userId
	 * @param type 1:我的老师，3：我的同学列表
	 * @param pageSize
	 * @param pageIndex
	 * @return
	 */
	public ResInfo getContactList(String userId,int type,int pageSize,int pageIndex,Activity activity){
		ResInfo resInfo=null;
		
		// Any type other than 1 or 3 skips both branches and returns null without sending a
		// request.
		if(type == 1){
			Map<String,Object> req = new HashMap<String,Object>();
			req.put("10100000111", userId);
			req.put("10100000114", pageSize);
			req.put("10100000113", pageIndex);
			String xml = ProtocolHelper.createReqProXml("10105", getOptCode(type), req );
			xml = ProtocolHelper.getResXml(xml);
			resInfo=ProtocolHelper.parserResProXml(xml);
		}else if(type == 3){
			Map<String,Object> req = new HashMap<String,Object>();
			req.put("10100000114", pageSize);
			req.put("10100000113", pageIndex);
			// Parents list classmates by the student code and every other role by the class code;
			// the userId argument is not sent in this branch.
			if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){//学生
				req.put("10100000111", GlobalVariables.STUDENT_CODE);
			}else{
				req.put("10100000111", GlobalVariables.CLASS_CODE);
			}
			String xml = ProtocolHelper.createReqProXml("10105", getOptCode(type), req );
			xml = ProtocolHelper.getResXml(xml);
			resInfo=ProtocolHelper.parserResProXml(xml);
		}
		return resInfo;
	}
	
	private String getOptCode(int type){
		String optCode="";
		// Unknown types fall back to the type-1 code, so type 7, for example, yields "10105101".
		switch (type) {
		case 1:
			optCode = "10105101";//我的老师
			break;
		case 2:
			optCode = "10105102";//家长联系老师
			break;
			
		case 3:
			optCode = "10105103";//我的同学列表
			break;
		default:
			optCode = "10105101";
			break;
		}
		return optCode;
	}

}
