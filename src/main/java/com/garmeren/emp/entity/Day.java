package com.garmeren.emp.entity;

import java.io.Serializable;

/**
 * 日期条中的一天；isSelect 为 1 表示选中
 */
public class Day implements Serializable {

	private int year;
	private int month;
	private int day;
	private int isSelect;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

}
