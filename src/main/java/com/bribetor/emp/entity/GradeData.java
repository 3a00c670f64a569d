/*
 * Builds a new list of thirteen grade code and name pairs on every getData call, in display order,
 * with "D01" placed between "G09" and "G10".
 */
package com.bribetor.emp.entity;

import java.util.ArrayList;
import java.util.List;

public class GradeData {
	private static List<GradeBean> gradeList;

	public static List<GradeBean> getData() {
		gradeList = new ArrayList<GradeBean>();
		addNj("G04", "一年级");
		addNj("G05", "二年级");
		addNj("G06", "三年级");
		addNj("G07", "四年级");
		addNj("G08", "五年级");
		addNj("G09", "六年级");
		addNj("D01", "六年级（五四制）");
		addNj("G10", "七年级");
		addNj("G11", "八年级");
		addNj("G12", "九年级");
		addNj("G13", "高一");
		addNj("G14", "高二");
		addNj("G15", "高三");
		return gradeList;
	}

	/**
	 * Appends to the list that getData has just created, so this works only after getData has
	 * assigned gradeList.
	 */
	private static void addNj(String id, String name) {
		GradeBean nj = new GradeBean(id, name);
		gradeList.add(nj);

	}

	@Override
	public String toString() {
		return super.toString();
	}
}
