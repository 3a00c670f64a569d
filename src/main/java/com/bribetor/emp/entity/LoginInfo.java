package com.bribetor.emp.entity;

import android.content.Context;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.PreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录应答。旧代码把它当普通对象用，新代码用 getInstance() 读登录时保存的应答。
 */
public class LoginInfo implements Serializable {

	private String responseCode;
	private String responseMsg;
	private String securityLevel;
	private String isPay;
	private String desc;
	private ArrayList<UserInfo> loginInfos;

	private static LoginInfo instance;

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ArrayList<UserInfo> getLoginInfos() {
		return loginInfos;
	}

	public void setLoginInfos(ArrayList<UserInfo> loginInfos) {
		this.loginInfos = loginInfos;
	}

	/**
	 * 新代码：读登录时保存的应答（oper.InformationDeal 写入的文件 AppConstants.loginInfo）
	 */
	public static synchronized LoginInfo getInstance() {
		if (instance == null) {
			instance = new LoginInfo();
		}
		return instance;
	}

	private String read(Context context, String key) {
		return InformationDeal.getInstance().getString(context, AppConstants.loginInfo, key);
	}

	public String getResponseCode(Context context) {
		return read(context, "code");
	}

	public String getResponseMsg(Context context) {
		return read(context, "msg");
	}

	public String getSecurityLevel(Context context) {
		return read(context, "securityLevel");
	}

	public String getBindingTelNum(Context context) {
		return read(context, "bindingTelNum");
	}

	public void setBindingTelNum(Context context, String bindingTelNum) {
		PreferenceUtil.write(context, AppConstants.loginInfo, "bindingTelNum", bindingTelNum);
	}

	/** 是否电信网络用户（应答中的 isCTNet） */
	public String getIsCNet(Context context) {
		return read(context, "isCTNet");
	}

}
