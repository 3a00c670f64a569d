package com.telbevio.emp.domain;

/**
 * statistics' msg: the count per subject (JSON text of an array of QCount).
 */
public class QuestionCount {
	public String questionCount;
}
