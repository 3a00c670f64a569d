package com.telbevio.emp.domain;

/**
 * getquestions' request: the subject, the user, the page and an optional date range.
 */
public class QueryQuestion {
	public String subjectid;
	public String userid;
	public String pageNo;
	public String pageSize;
	public String startTime;
	public String endTime;
}
