/*
 * Handles login and the session state that follows it. getV2LoginInfo posts the credentials as
 * form fields and turns the JSON reply into a LoginInfo holding one UserInfo per entry of "data",
 * each with its list of ClassInfo. One of the three init methods then copies a chosen UserInfo and
 * one of its classes into GlobalVariables fields and sets up CommonURL from the user's pId.
 * getIsClassManager reads ROLE_TYPE, STUDENT_CODE, YXT_USER_ID and CLASS_CODE, which those init
 * methods set, so its request carries meaningful values only after one of them has run.
 */
package com.bribetor.emp.service;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.LoginInfo;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.net.ProtocolHelper;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.MyLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserClient{
	/**
	 * A parent sends the student code with an empty class code, and any other role sends its YXT
	 * user id with the current class code, under the same two keys.
	 */
	public ResInfo getIsClassManager(){
		Map<String, Object> req = new HashMap<String, Object>();
		// Comparing on the constant's side keeps ROLE_TYPE as the receiver, so a null ROLE_TYPE
		// throws NullPointerException here.
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
			req.put("10100000111", GlobalVariables.STUDENT_CODE);
			req.put("10100114101", "");
		}else{
			req.put("10100000111", GlobalVariables.YXT_USER_ID);
			req.put("10100114101", GlobalVariables.CLASS_CODE);
		}
		String xml = ProtocolHelper.createReqProXml("10100","10100114",req);
		Log.d("msg", "requestxml=" + xml);
		String returnXml = ProtocolHelper.getResXml(xml);
		Log.i("msg", "returnxml=" + returnXml);
		return ProtocolHelper.parserResProXml(returnXml);
	}
	
	/**
	 * 登录
	 */
	public LoginInfo getV2LoginInfo(String userName,String passwd,Context context) throws Exception {
		// The TelephonyManager is used only to read the device id and subscriber id for the Remark
		// field.
		TelephonyManager telephonemanage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		LoginInfo loginInfo = new LoginInfo();
		Map<String, String> req = new HashMap<String, String>();
		req.put("loginName", userName);
		// The single-argument URLEncoder.encode uses the platform default charset; the unencoded
		// password is what gets stored on each UserInfo later.
		String encodedPwd = URLEncoder.encode(passwd);
		req.put("password", encodedPwd);
		req.put("isEncrypt", "1");
		req.put("optId", "10100106");
		req.put("AppVersion", "android-V"+(GlobalVariables.CLIENT_VER!=null? GlobalVariables.CLIENT_VER:""));
		// Either id is replaced by an empty string when the system returns null, so Remark always
		// has both labels and the separator.
		req.put("Remark", "IMEI码:"+(telephonemanage.getDeviceId()!=null?telephonemanage.getDeviceId():"")+"|IMSI码:"+(telephonemanage.getSubscriberId()!=null?telephonemanage.getSubscriberId():""));
		
		try {			
			// the password is masked in the logged copy of the request
			Map<String, String> logReq = new HashMap<String, String>(req);
			logReq.put("password", "***");
			MyLog.i(logReq.toString());
			// post may return null; in that case, and for an empty reply, the method returns a
			// LoginInfo with none of its fields set.
			byte[] data = SocketHttpRequester.post("http://login.example/phone/ashx/public.ashx", req, "utf-8");
			if (data != null) {
				String str = new String(data);
				MyLog.i(str);
				if(str != null && !str.equals("")){
					JSONObject jobj = new JSONObject(str);
					// JSONObject.getString and getJSONArray throw when a key is missing, so
					// "code", "desc", "msg", "data" and each user's and class's listed fields are
					// required; only "securityLevel", "account1" and "account2" are optional,
					// through has().
					String code = jobj.getString("code");
					loginInfo.setResponseCode(code);
					loginInfo.setDesc(jobj.getString("desc"));
					loginInfo.setResponseMsg(jobj.getString("msg"));
					if(jobj.has("securityLevel")){
						loginInfo.setSecurityLevel(jobj.getString("securityLevel"));
					}
					ArrayList<UserInfo> arrUserInfo = new ArrayList<UserInfo>();
					JSONArray jarr = jobj.getJSONArray("data");	
					for(int i=0;i<jarr.length();i++){
						JSONObject obj = jarr.getJSONObject(i);
						UserInfo user = new UserInfo();
						// Account and password come from the method arguments, not from the reply,
						// so every UserInfo in the list carries the same credentials.
						user.setAccount(userName);
						user.setPasswd(passwd);
						user.setHeadUrl(obj.getString("headUrl"));
						user.setIsClearCache(obj.getString("isClearCache"));
						user.setName(obj.getString("userName"));
						user.setProvinceCode(obj.getString("provinceCode"));
						user.setRoleId(obj.getString("roleId"));
						user.setpId(obj.getString("pId"));
						user.setUserId(obj.getString("userId"));
						ArrayList<ClassInfo> classes = new ArrayList<ClassInfo>();
						JSONArray jarrClass = obj.getJSONArray("classes");
						for(int j=0;j<jarrClass.length();j++){
							ClassInfo classInfo = new ClassInfo();
							JSONObject jobjInfo = jarrClass.getJSONObject(j);
							classInfo.setClassId(jobjInfo.getString("classId"));
							classInfo.setClassName(jobjInfo.getString("className"));
							classInfo.setClassRoleId(jobjInfo.getString("classRoleId"));
							classInfo.setSchoolId(jobjInfo.getString("schoolId"));
							classInfo.setName(jobjInfo.getString("name"));
							classInfo.setVersion(jobjInfo.getString("version"));
							if(jobjInfo.has("account2"))
								classInfo.setBindingAccount(jobjInfo.getString("account2"));
							if(jobjInfo.has("account1"))
								classInfo.setChildAccount(jobjInfo.getString("account1"));
							classes.add(classInfo);
						}
						user.setClasses(classes);
						arrUserInfo.add(user);
					}
					loginInfo.setLoginInfos(arrUserInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is printed and then rethrown, so the caller still receives JSON and
			// network failures.
			throw e;
		}
		return loginInfo;
	}
	
	/**
	 * Always picks the first class; when the list is null or empty, the class-related globals keep
	 * their previous values.
	 */
	public void initRoleData(UserInfo us){
		CommonURL.initRequestPath(us.getpId());
		CommonURL.initMethodUrl();
		GlobalVariables.ROLE_TYPE = us.getRoleId();
		GlobalVariables.USER_ROLE = us.getRoleId();
		GlobalVariables.userInfo = us;
		GlobalVariables.USER_ID = us.getUserId();
		GlobalVariables.USER_ACCOUNT = us.getAccount();	
		GlobalVariables.PWD = us.getPasswd();
		GlobalVariables.PROVINCE_CODE = us.getProvinceCode();
		ArrayList<ClassInfo> arr = us.getClasses();
		if(arr != null && arr.size() > 0){
			ClassInfo info = arr.get(0);
			GlobalVariables.classInfo = info;
			GlobalVariables.CLASS_CODE = info.getClassId();
			GlobalVariables.STUDENT_CODE = info.getClassRoleId();
			GlobalVariables.YXT_USER_ID = info.getClassRoleId();
			GlobalVariables.CLASS_NAME = info.getClassName();
			GlobalVariables.STUDENT_NAME = info.getName();
			GlobalVariables.leverVersion = info.getVersion();
			GlobalVariables.CHILD_ACCOUNT = info.getChildAccount();
		}
	}
	
	/**
	 * Picks the class matching lastRoleId instead of the first one, falling back to the first
	 * class when nothing has set CLASS_CODE.
	 */
	public void initRoleData(UserInfo us,String lastRoleId){
		CommonURL.initRequestPath(us.getpId());
		CommonURL.initMethodUrl();
		GlobalVariables.ROLE_TYPE = us.getRoleId();
		GlobalVariables.USER_ROLE = us.getRoleId();
		GlobalVariables.userInfo = us;
		GlobalVariables.USER_ID = us.getUserId();
		GlobalVariables.USER_ACCOUNT = us.getAccount();	
		GlobalVariables.PWD = us.getPasswd();
		GlobalVariables.PROVINCE_CODE = us.getProvinceCode();
		ArrayList<ClassInfo> arr = us.getClasses();
		if(arr != null && arr.size() > 0){
			for(ClassInfo info : arr){
				// A parent's lastRoleId is compared with classRoleId, any other role's with
				// classId. The loop does not stop on a match, so when several classes match, the
				// last one wins.
				if(us.getRoleId().equals(AppConstants.USER_ROLE_PARENT)){
					if(lastRoleId.equals(info.getClassRoleId())){
						GlobalVariables.classInfo = info;
						GlobalVariables.CLASS_CODE = info.getClassId();
						GlobalVariables.STUDENT_CODE = info.getClassRoleId();
						GlobalVariables.YXT_USER_ID = info.getClassRoleId();
						GlobalVariables.CLASS_NAME = info.getClassName();
						GlobalVariables.STUDENT_NAME = info.getName();
						GlobalVariables.leverVersion = info.getVersion();
						GlobalVariables.CHILD_ACCOUNT = info.getChildAccount();
					}
				}else{	
					if(lastRoleId.equals(info.getClassId())){
						GlobalVariables.classInfo = info;
						GlobalVariables.CLASS_CODE = info.getClassId();
						GlobalVariables.STUDENT_CODE = info.getClassRoleId();
						GlobalVariables.YXT_USER_ID = info.getClassRoleId();
						GlobalVariables.CLASS_NAME = info.getClassName();
						GlobalVariables.STUDENT_NAME = info.getName();
						GlobalVariables.leverVersion = info.getVersion();
						GlobalVariables.CHILD_ACCOUNT = info.getChildAccount();
					}
				}
			}
			// The fallback depends on CLASS_CODE being null at this point, so a class code left
			// from an earlier call blocks it even when no class matched this time.
			if(GlobalVariables.CLASS_CODE == null){
				ClassInfo info = arr.get(0);
				GlobalVariables.classInfo = info;
				GlobalVariables.CLASS_CODE = info.getClassId();
				GlobalVariables.STUDENT_CODE = info.getClassRoleId();
				GlobalVariables.YXT_USER_ID = info.getClassRoleId();
				GlobalVariables.CLASS_NAME = info.getClassName();
				GlobalVariables.STUDENT_NAME = info.getName();
				GlobalVariables.leverVersion = info.getVersion();
				GlobalVariables.CHILD_ACCOUNT = info.getChildAccount();
			}
		}		
	}
	
	/**
	 * Selects the class whose classRoleId equals classRoleId, with no fallback. A null or empty
	 * id, or no match, leaves the class globals as they were.
	 */
	public void initServiceRoleData(UserInfo us,String classRoleId){
		CommonURL.initRequestPath(us.getpId());
		CommonURL.initMethodUrl();
		GlobalVariables.ROLE_TYPE = us.getRoleId();
		GlobalVariables.USER_ROLE = us.getRoleId();
		GlobalVariables.userInfo = us;
		GlobalVariables.USER_ID = us.getUserId();
		GlobalVariables.USER_ACCOUNT = us.getAccount();	
		GlobalVariables.PWD = us.getPasswd();
		GlobalVariables.PROVINCE_CODE = us.getProvinceCode();
		ArrayList<ClassInfo> arr = us.getClasses();
		if(arr != null && arr.size() > 0 && classRoleId != null && !"".equals(classRoleId)){			
			for(ClassInfo classInfoObj :arr){
				if(classRoleId.equals(classInfoObj.getClassRoleId())){
					GlobalVariables.classInfo = classInfoObj;
					GlobalVariables.CLASS_CODE = classInfoObj.getClassId();
					GlobalVariables.STUDENT_CODE = classInfoObj.getClassRoleId();
					GlobalVariables.YXT_USER_ID = classInfoObj.getClassRoleId();
					GlobalVariables.CLASS_NAME = classInfoObj.getClassName();
					GlobalVariables.STUDENT_NAME = classInfoObj.getName();
					// Unlike the two initRoleData variants, this path never assigns CHILD_ACCOUNT,
					// so it keeps its previous value.
					GlobalVariables.leverVersion = classInfoObj.getVersion();
				}
			}
		}
	}
}
