/*
 * Bundles five public string fields, with no accessors or constructors.
 */
package com.telbevio.emp.domain;

public class UserMsg {
	public String degrees;
	public String subjects;
	public String categories;
	public String tags;
	public String user;
}
