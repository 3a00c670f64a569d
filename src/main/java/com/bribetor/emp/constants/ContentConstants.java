package com.bribetor.emp.constants;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;

/**
 * 内容类
 *
 */
public class ContentConstants{
	/**
	 * 等待显示的内容
	 */
	public static final String[] WAITTING_SHOW_TEXT = new String[] { 
		EmpApplication.getAppContext().getString(R.string.waitting_show_text1), 
		EmpApplication.getAppContext().getString(R.string.waitting_show_text2), 
		EmpApplication.getAppContext().getString(R.string.waitting_show_text3),
		EmpApplication.getAppContext().getString(R.string.waitting_show_text4), 
		EmpApplication.getAppContext().getString(R.string.waitting_show_text5) };


}
