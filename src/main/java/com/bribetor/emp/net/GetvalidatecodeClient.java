/*
 * Sends account requests to the server. Both getValidateCodeInfo overloads post a
 * verification-code check through ProtocolHelper's XML request path and return the parsed ResInfo,
 * and the longer overload also carries the password. getChangePwdInfo instead posts form
 * parameters to CommonURL.EducationCloud and reads one ResultCode from the JSON reply. The
 * password change also reads GlobalVariables and, on a first login, the device's telephony
 * service.
 */
package com.bribetor.emp.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.ResInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: GetvalidatecodeClient
 */
public class GetvalidatecodeClient extends BaseClient {


	/**
     * 
     * @Title: getValidateCodeInfo
     * @param loginaccount
     * @param verificationcode
     * @return ResInfo
     */
	public ResInfo getValidateCodeInfo(String loginaccount, String verificationcode) {
		String methodName = "10100";
		String taskName = "10100122";
		Map<String, Object> req = new HashMap<String, Object>();
		// This first key is always sent as an empty string; only the account and the code vary
		// between calls.
		req.put("10100112101", "");
		// 登录名
		req.put("10100112102", loginaccount);
		// 验证码
		req.put("10100112103", verificationcode); 

		// 创建XML请求
		String reqXml = ProtocolHelper.createRequestProValCODEXml(methodName,
				taskName, req);

		// 发送请求，获取返回的xml值
		String resXml = ProtocolHelper.getResXml(reqXml);
		
		// 获取服务器端返回的实体的相关信息
		ResInfo resInfo = ProtocolHelper.parserResProXml(resXml);

		return resInfo;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public ResInfo getValidateCodeInfo(String loginaccount, String verificationcode,String userpwd) {
	    // 接口
		String methodName = "10100";
		// 业务类型
		String taskName = "10100122";

		// Builds the same request as the two-argument overload, with the same method and task
		// names, plus the password under one more key.
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("10100112101", "");
		// 获取登录名
		req.put("10100112102", loginaccount);
		// 获取验证码
		req.put("10100112103", verificationcode);
		// 获取登录密码
		req.put("10100112104", userpwd);

		// 创建XML请求
		String reqXml = ProtocolHelper.createRequestProValCODEXml(methodName,
				taskName, req);

		// 发送请求，获取返回的xml值
		String resXml = ProtocolHelper.getResXml(reqXml);
		
		// 获取服务器端返回的实体的相关信息
		ResInfo resInfo = ProtocolHelper.parserResProXml(resXml);

		return resInfo;
	}

	/**
	 * Returns the server's ResultCode string, or null when posting, decoding or JSON parsing
	 * throws, because every exception is caught and only printed.
	 */
	public String getChangePwdInfo(String UserAccount, String Timestamp,String usernewpwd,String provinceCode,boolean isFirstLogin,Context context) { 

		String code = null;
		// 业务类型
		String taskName = "10100119";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("optid", taskName);
		params.put("UserAccount", UserAccount);
		String encodedPwd = URLEncoder.encode(usernewpwd);
		params.put("UserPwd", encodedPwd);
		params.put("isEncrypt", "1");
		params.put("provincecode", provinceCode);
		// Only a first login adds the app version, the device and subscriber ids, and the user id.
		// A null CLIENT_VER or telephony value is replaced by an empty string, so a null
		// CLIENT_VER yields the AppVersion value android-V.
		if(isFirstLogin){
			TelephonyManager telephonemanage = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			params.put("AppVersion", "android-V"+(GlobalVariables.CLIENT_VER!=null?GlobalVariables.CLIENT_VER:""));
			params.put("Remark", "IMEI码:"+(telephonemanage.getDeviceId()!=null?telephonemanage.getDeviceId():"")+"|IMSI码:"+(telephonemanage.getSubscriberId()!=null?telephonemanage.getSubscriberId():""));
			params.put("userId", GlobalVariables.USER_ID);
			params.put("isFirstLogin", "1");
		}
		try {
			byte[] by = SocketHttpRequester.post(CommonURL.EducationCloud,
					params, "utf-8");

			String result = new String(by, "utf-8");
 
			// 获取实体的返回代码
			JSONObject json = new JSONObject(result);
			code = json.getString("ResultCode"); 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return code;
	}

}
