/*
 * Carries a state, a message and paging figures in public fields.
 */
package com.telbevio.emp.domain;

public class QuestionResult {
	public String state;
	public String msg;
	public int totalSize;
	public int totalPage;
	public int currentPage;
	public int pageSize;

}
