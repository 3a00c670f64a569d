package com.telbevio.emp.domain;

/**
 * statistics' reply: its state, the total of the user's wrong questions and msg (JSON text of a QuestionCount).
 */
public class StatisticsResult {
	public String state;
	public String total;
	public String msg;
}
