/*
 * Data holder for one error-report entry: text fields, two bitmaps and a caption array, all public
 * and readable either directly or through the getters. There are no setters or constructor
 * arguments, so callers fill the fields by direct assignment.
 */
package com.telbevio.emp.bean;

import android.graphics.Bitmap;

public class ErrorDetails {
	
	public String errorNumber;
	public String studentName;
	public String reportNumber;
	public Bitmap studentPhotos;

	public String date;
	public String week;
	public Bitmap errorPhotos;
	public String errorExplain;
	public String headnoteType;
	public String[] caption;
	
	
	public String getErrorNumber() {
		return errorNumber;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getReportNumber() {
		return reportNumber;
	}

	public Bitmap getStudentPhotos() {
		return studentPhotos;
	}

	public String getDate() {
		return date;
	}

	public String getWeek() {
		return week;
	}
	
	public Bitmap getErrorPhotos() {
		return errorPhotos;
	}

	public String getErrorExplain() {
		return errorExplain;
	}

	public String getHeadnoteType() {
		return headnoteType;
	}

	public String[] getCaption() {
		return caption;
	}

}
