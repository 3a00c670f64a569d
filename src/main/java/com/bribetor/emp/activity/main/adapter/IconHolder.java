/*
 * Caches one grid cell's views and the Function it currently shows; IconGridAdapter fills the
 * fields.
 */
package com.bribetor.emp.activity.main.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.entity.Function;

public class IconHolder{
	ImageView imgIcon;
	TextView txtIconName;
	TextView txtMsgNum;
	
	Function function;
	public Function getFunction() {
		return function;
	}
}
