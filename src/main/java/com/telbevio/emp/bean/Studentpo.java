package com.telbevio.emp.bean;

import java.util.List;

/**
 * getClassList's reply: the teacher's classes, each with its number of students.
 */
public class Studentpo {
	private String state;
	private List<Msg> msg;

	public List<Msg> getMsg() {
		return msg;
	}

	public static class Msg {
		private Classes list;
		private String total;

		public Classes getList() {
			return list;
		}

		public String getTotal() {
			return total;
		}
	}

	public static class Classes {
		private String classesid;
		private String classesname;
		private String id;

		public String getClassesid() {
			return classesid;
		}

		public String getClassesname() {
			return classesname;
		}

		public String getId() {
			return id;
		}
	}
}
