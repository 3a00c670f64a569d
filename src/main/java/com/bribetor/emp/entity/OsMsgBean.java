package com.bribetor.emp.entity;

import java.util.Map;

/**
 * ClassName: OsMsgBean
 * @Description: 安卓和IOS操作系统参数存储bean
 */
public class OsMsgBean {

	/**
	 * Defaults to 0, meaning all systems, when never set.
	 */
	private int ostype;  						// 操作系统类型  0 所有 ，1 IOS，2 android
	private String versions; 					// 适应版本号
	/**
	 * A raw Map, so keys and values are not type-checked.
	 */
	private  Map msg;							// 消息内容
	/**
	 * Defaults to 0.
	 */
	private int fetchNum = 0;					// 推送系统消息二次拉取					
	
	/**
	 * @return the ostype
	 */
	public int getOstype() {
		return ostype;
	}

	/**
	 * @param ostype the ostype to set
	 */
	public void setOstype(int ostype) {
		this.ostype = ostype;
	}

	/**
	 * @return the versions
	 */
	public String getVersions() {
		return versions;
	}

	/**
	 * @param versions the versions to set
	 */
	public void setVersions(String versions) {
		this.versions = versions;
	}

	/**
	 * @return the msg
	 */
	public Map getMsg() {
		return msg;
	}

	/**
	 * @param msg the msg to set
	 */
	public void setMsg(Map msg) {
		this.msg = msg;
	}

	/**
	 * @return the fetchNum
	 */
	public int getFetchNum() {
		return fetchNum;
	}

	/**
	 * @param fetchNum the fetchNum to set
	 */
	public void setFetchNum(int fetchNum) {
		this.fetchNum = fetchNum;
	}
}
