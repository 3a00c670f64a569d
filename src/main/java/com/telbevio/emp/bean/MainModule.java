/*
 * Parallel arrays of icon resources and names, read index by index by TeacherAdapter.
 */
package com.telbevio.emp.bean;

public class MainModule {
	
	public int [] icons;
	public String [] names;
}
