package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 应答头：结果码与结果信息（"0000" 为成功）
 */
public class ResHead implements Serializable {

	private String resultCode;
	private String resultMsg;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

}
