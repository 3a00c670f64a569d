package com.bribetor.emp.activity.schoolNoitceIm;

import android.content.Context;

import com.cytalix.empactivity.publishindexkj.ChoiceClassNormaladapter;

import java.util.HashMap;

/**
 * The 留言类型 dialog's list: one labelled check box a type, tagged with its position for forClick.
 */
public class Myclassadapter extends ChoiceClassNormaladapter {

	public Myclassadapter(String[] strs, Context context, HashMap<Integer, Boolean> isSelected) {
		super(strs, context, isSelected);
	}
}
