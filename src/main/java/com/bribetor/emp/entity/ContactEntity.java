/*
 * Holds one contact's display name, phone number, and full and thumbnail avatar URLs as plain
 * strings, with no validation.
 */
package com.bribetor.emp.entity;

public class ContactEntity {
	
	private String PUB_MAIL_NAME;//用户名称
	private String PUB_MAIL_TEL;//手机号码
	private String PUB_MAIL_IMAGE_URL;//头像
	private String PUB_MAIL_THUMB_IMAGE_URL;//头像缩略图
	
	public String getPUB_MAIL_NAME() {
		return PUB_MAIL_NAME;
	}
	/**
	 * Setter parameters differ from the fields only in the case of the first letter, so the
	 * assignment reaches the field without needing this.
	 */
	public void setPUB_MAIL_NAME(String pUB_MAIL_NAME) {
		PUB_MAIL_NAME = pUB_MAIL_NAME;
	}
	public String getPUB_MAIL_TEL() {
		return PUB_MAIL_TEL;
	}
	public void setPUB_MAIL_TEL(String pUB_MAIL_TEL) {
		PUB_MAIL_TEL = pUB_MAIL_TEL;
	}
	public String getPUB_MAIL_IMAGE_URL() {
		return PUB_MAIL_IMAGE_URL;
	}
	public void setPUB_MAIL_IMAGE_URL(String pUB_MAIL_IMAGE_URL) {
		PUB_MAIL_IMAGE_URL = pUB_MAIL_IMAGE_URL;
	}
	public String getPUB_MAIL_THUMB_IMAGE_URL() {
		return PUB_MAIL_THUMB_IMAGE_URL;
	}
	public void setPUB_MAIL_THUMB_IMAGE_URL(String pUB_MAIL_THUMB_IMAGE_URL) {
		PUB_MAIL_THUMB_IMAGE_URL = pUB_MAIL_THUMB_IMAGE_URL;
	}

}
