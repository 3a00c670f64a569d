package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 首页功能图标：图标资源、名称、打开的界面、功能类型
 */
public class Function implements Serializable {

	private int icon;
	private String name;
	private Class<?> activity;
	private int type;

	public Function(int icon, String name, Class<?> activity, int type) {
		this.icon = icon;
		this.name = name;
		this.activity = activity;
		this.type = type;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public Class<?> getActivity() {
		return activity;
	}

	public int getType() {
		return type;
	}

}
