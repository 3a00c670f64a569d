package com.telbevio.emp.bean;

/**
 * One subject's number of wrong questions in a class.
 */
public class CountBean {
	private String subject;
	private String total;

	public String getSubject() {
		return subject;
	}

	public String getTotal() {
		return total;
	}
}
