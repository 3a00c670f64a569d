package com.telbevio.emp.bean;

import java.util.List;

/**
 * getStudendList's reply: the students of a class, each with the id their wrong questions are kept under.
 */
public class Students {
	private String state;
	private List<Msg> msg;

	public List<Msg> getMsg() {
		return msg;
	}

	public static class Msg {
		private String studentname;
		private String jdid;

		public String getStudentname() {
			return studentname;
		}

		public String getJdid() {
			return jdid;
		}
	}
}
