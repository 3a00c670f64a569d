/*
 * Fixed request codes that tell gallery, capture and crop results apart when the started
 * activities return.
 */
package com.bribetor.emp.util;

/**
 * 启动Activity时的RequestCode
 */
public interface ReqeustCode {
	public static final int FROM_GALLERY = 600;
	public static final int FROM_CAPTURE = 601;
	public static final int FROM_CROP = 603;
}
