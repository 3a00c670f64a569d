package com.bribetor.emp.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: MsgBean 
 * @Description: 推送消息主体内容
 */
public class MsgBean {

	    /**
	     * ApplicationID, PushType, Report and Remark start with capitals. Their setters assign
	     * without this. because the parameter names are lowercase.
	     */
	    private String ApplicationID;  	// 应用 ID  必填   
	    private int PushType;     		// 推送类型，单个single、组批量tag、广播all	必填
	    /**
	     * Stays null until addOneDeviceToken creates the list on first use. getDeviceTokens
	     * returns null until a token is added or a list is set.
	     */
	    private List<String>  deviceTokens = null; // 数组元素为设备号，当 PushType 为 single或batch 时必填
	    
	    /**
	     * An int field, so it starts at 0, meaning no result is returned.
	     */
	    private int Report; 			// 是否需要返回结果 	非必填 0-不返回  1-返回
	    /**
	     * Created eagerly so addOneOsMsgBean works without a prior setter call. After
	     * setMsgArr(null), the next add throws NullPointerException.
	     */
	    private List<OsMsgBean> msgArr = new ArrayList<OsMsgBean>(); //Android和IOS消息体内容
	    
	    // 定时推送时填写
	    private String requestId;  	// 定时任务id						
	    private String timePeriod;	// 定时任务时间段				
	    private String startTime;	// 定时任务开始时间					
	    private String endTime;  	// 定时任务结束时间		
	    private String mac;      	// 定时任务串					
	    
	    // 限流控制字段
	    private int flowControl= 0;			//消息推送限流控制(0-无控制；1-定向群发；2-分批推送(所有设备))
	    
	    private String Remark;		//消息备注
	/**
	 * @return the applicationID
	 */
	public String getApplicationID() {
		return ApplicationID;
	}

	/**
	 * @param applicationID the applicationID to set
	 */
	public void setApplicationID(String applicationID) {
		ApplicationID = applicationID;
	}

	/**
	 * @return the pushType
	 */
	public int getPushType() {
		return PushType;
	}

	/**
	 * @param pushType the pushType to set
	 */
	public void setPushType(int pushType) {
		PushType = pushType;
	}

	/**
	 * @return the report
	 */
	public int getReport() {
		return Report;
	}

	/**
	 * @param report the report to set
	 */
	public void setReport(int report) {
		Report = report;
	}


	/**
	 * @Description: 往消息体中添加一个OsMsgBean
	 * @param osMsgBean
	 * @return: void
	 */
	public void addOneOsMsgBean(OsMsgBean osMsgBean){
	    this.msgArr.add(osMsgBean);
	}
	
	 /**
	 * @Description: 往deviceTokens中添加一个DeviceToken
	 * @param deviceToken
	 * @return: void
	 */
	public void addOneDeviceToken(String deviceToken){
		// The list is created lazily, so repeated calls append to one list.
		if (this.deviceTokens == null){
			this.deviceTokens = new ArrayList<String>();
		}
		this.deviceTokens.add(deviceToken);
	}

	/**
	 * @return the deviceTokens
	 */
	public List<String> getDeviceTokens() {
		return deviceTokens;
	}

	/**
	 * @param deviceTokens the deviceTokens to set
	 */
	public void setDeviceTokens(List<String> deviceTokens) {
		this.deviceTokens = deviceTokens;
	}

	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the mac
	 */
	public String getMac() {
		return mac;
	}

	/**
	 * @param mac the mac to set
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * @return the msgArr
	 */
	public List<OsMsgBean> getMsgArr() {
		return msgArr;
	}

	/**
	 * @param msgArr the msgArr to set
	 */
	public void setMsgArr(List<OsMsgBean> msgArr) {
		// Replaces the list wholesale; beans added earlier are dropped.
		this.msgArr = msgArr;
	}

	/**
	 * @return the requestId
	 */
	public String getRequestId() {
		return requestId;
	}

	/**
	 * @param requestId the requestId to set
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/**
	 * @return the timePeriod
	 */
	public String getTimePeriod() {
		return timePeriod;
	}

	/**
	 * @param timePeriod the timePeriod to set
	 */
	public void setTimePeriod(String timePeriod) {
		this.timePeriod = timePeriod;
	}

	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the flowControl
	 */
	public int getFlowControl() {
		return flowControl;
	}

	/**
	 * @param flowControl the flowControl to set
	 */
	public void setFlowControl(int flowControl) {
		this.flowControl = flowControl;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return Remark;
	}

	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		Remark = remark;
	}
}
