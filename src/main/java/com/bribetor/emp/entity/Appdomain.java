/*
 * Plain holder for one app entry: number, OS, package name, launch class name, display name, logo
 * URL and download URL, each with a getter and setter.
 */
package com.bribetor.emp.entity;

import android.annotation.SuppressLint;

/**
 * 应用程序的对象的domain
 * 
 */
@SuppressLint("ParserError")
public class Appdomain {
	private String app_no;// 应用编号
	private String app_package_name;// 应用包名
	private String app_class_name;// 安卓启动应用运行main的类名 启动应用
	private String app_name;// 应用名字
	private String app_logo_url;// 应用logo的url
	/**
	 * The field keeps the "dowload" spelling used by its getter, setter and constructor parameter.
	 */
	private String app_dowload_url;// 应用的下载地址
	private String client_os;// 操作系统

	
	public String getClient_os() {
		return client_os;
	}

	public void setClient_os(String client_os) {
		this.client_os = client_os;
	}

	/**
	 * Leaves every field null until the setters run.
	 */
	public Appdomain() {
		super();
	}

	/**
	 * client_os comes second, right after app_no, which differs from the field declaration order.
	 * AppInfo passes values in this order, so reordering the parameters would silently swap the
	 * stored strings.
	 */
	public Appdomain(String app_no, String client_os,
			String app_package_name, String app_class_name, String app_name,
			String app_logo_url, String app_dowload_url) {
		super();
		this.app_no = app_no;
		this.app_package_name = app_package_name;
		this.app_class_name = app_class_name;
		this.app_name = app_name;
		this.app_logo_url = app_logo_url;
		this.app_dowload_url = app_dowload_url;
		this.client_os = client_os;
	}

	public String getApp_no() {
		return app_no;
	}

	public void setApp_no(String app_no) {
		this.app_no = app_no;
	}

	public String getApp_package_name() {
		return app_package_name;
	}

	public void setApp_package_name(String app_package_name) {
		this.app_package_name = app_package_name;
	}

	public String getApp_class_name() {
		return app_class_name;
	}

	public void setApp_class_name(String app_class_name) {
		this.app_class_name = app_class_name;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getApp_logo_url() {
		return app_logo_url;
	}

	public void setApp_logo_url(String app_logo_url) {
		this.app_logo_url = app_logo_url;
	}

	public String getApp_dowload_url() {
		return app_dowload_url;
	}

	public void setApp_dowload_url(String app_dowload_url) {
		this.app_dowload_url = app_dowload_url;
	}

}
