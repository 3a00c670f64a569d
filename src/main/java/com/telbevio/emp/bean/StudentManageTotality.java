/*
 * Holder for a single totality string, read by getter and set by direct field access.
 */
package com.telbevio.emp.bean;

public class StudentManageTotality {

	public String totality;
	
	public String getTotality(){
		return totality;
	}
}
