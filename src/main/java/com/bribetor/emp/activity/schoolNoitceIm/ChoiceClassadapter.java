package com.bribetor.emp.activity.schoolNoitceIm;

import android.content.Context;

import java.util.HashMap;

/**
 * The class dialog's list: the publish screens' class adapter (a check box and a name a class, tagged with the
 * position for forClick).
 */
public class ChoiceClassadapter extends com.cytalix.empactivity.publishindexkj.ChoiceClassadapter {

	public ChoiceClassadapter(String[] strs, Context context, HashMap<Integer, Boolean> isSelected) {
		super(strs, context, isSelected);
	}
}
