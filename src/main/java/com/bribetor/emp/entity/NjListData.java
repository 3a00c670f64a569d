/*
 * Returns a newly built list of twelve grade code and name pairs, "G04" through "G15" in order,
 * replacing the static list on each call.
 */
package com.bribetor.emp.entity;

import java.util.ArrayList;
import java.util.List;

public class NjListData {
	static List<Nj> njList;

	public static List<Nj> getNjList() {
		njList = new ArrayList<Nj>();
		addNj("G04", "一年级");
		addNj("G05", "二年级");
		addNj("G06", "三年级");
		addNj("G07", "四年级");
		addNj("G08", "五年级");
		addNj("G09", "六年级");
		addNj("G10", "七年级");
		addNj("G11", "八年级");
		addNj("G12", "九年级");
		addNj("G13", "高一");
		addNj("G14", "高二");
		addNj("G15", "高三");
		return njList;
	}

	/**
	 * Valid only after getNjList has created njList.
	 */
	private static void addNj(String id, String name) {
		Nj nj = new Nj(id, name);
		njList.add(nj);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
