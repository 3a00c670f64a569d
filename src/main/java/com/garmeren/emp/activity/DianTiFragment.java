package com.garmeren.emp.activity;

import com.bribetor.emp.constants.DefineUtil;

/**
 * 同步学, tab 典题: the worked-example files (column 4) of the chosen grade and subjects, of every
 * day, opened in the viewer.
 */
public class DianTiFragment extends TongBuXueFragment {

	@Override
	protected int column() {
		return DefineUtil.FUNCTION_DTPX;
	}

	@Override
	protected String date() {
		return null;
	}
}
