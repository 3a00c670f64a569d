package com.telbevio.emp.bean;

import java.util.List;

/**
 * getQuestionCount's reply: for each of the teacher's classes, its students' wrong questions per subject.
 */
public class TeacherCountBean {
	private String state;
	private List<Msg> msg;

	public List<Msg> getMsg() {
		return msg;
	}

	public static class Msg {
		private Classes list;

		public Classes getList() {
			return list;
		}
	}

	public static class Classes {
		private String classesname;
		private List<CountBean> count;

		public String getClassesname() {
			return classesname;
		}

		public List<CountBean> getCount() {
			return count;
		}
	}
}
