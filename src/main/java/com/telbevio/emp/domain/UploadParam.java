package com.telbevio.emp.domain;

/**
 * The user part of a picture upload.
 */
public class UploadParam {
	public String userid;
	public String logincode;
}
