package com.telbevio.emp.bean;

/**
 * TeacherLogin's reply: its state and the teacher's id and session time.
 */
public class LoginPo {
	private String state;
	private Msg msg;

	public String getState() {
		return state;
	}

	public Msg getMsg() {
		return msg;
	}

	public static class Msg {
		private String teacherid;
		private String flagtime;

		public String getTeacherid() {
			return teacherid;
		}

		public String getFlagtime() {
			return flagtime;
		}
	}
}
