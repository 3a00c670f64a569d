package com.garmeren.emp.adapter;

import android.content.Context;

import com.bribetor.emp.adapter.EmpDaysAdapter;
import com.garmeren.emp.entity.Day;

import java.util.List;

/**
 * The same date-strip adapter as com.bribetor.emp.adapter.EmpDaysAdapter, under the name these
 * screens import.
 */
public class DaysAdapter extends EmpDaysAdapter {

	public DaysAdapter(Context context, List<Day> list) {
		super(context, list);
	}
}
