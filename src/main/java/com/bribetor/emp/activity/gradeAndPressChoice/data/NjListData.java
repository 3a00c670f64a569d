/*
 * Builds the fixed list of twelve grades, each an Nj with an id from G04 to G15 and its display
 * name.
 */
package com.bribetor.emp.activity.gradeAndPressChoice.data;

import com.bribetor.emp.entity.Nj;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级列表数据
 *
 */
public class NjListData {
	static List<Nj> njList;
	
	public static List<Nj> getNjList() {
		// Each call replaces the shared static list with a new one, so lists returned earlier are
		// not changed by later calls.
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
	
	private static void addNj(String id,String name){
		Nj nj = new Nj(id,name);
		njList.add(nj);
	}

	@Override
	public String toString() {
		return super.toString();
	}
	
	
}
