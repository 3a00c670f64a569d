/*
 * Holds one contact's name, phone number, image URL and thumbnail URL as strings, with a getter
 * and setter for each and no other logic.
 */
package com.cytalix.empactivity.contact;

public class ContactEntity {
	private String PUB_MAIL_NAME;
	private String PUB_MAIL_TEL;
	private String PUB_MAIL_IMAGE_URL;
	private String PUB_MAIL_THUMB_IMAGE_URL;
	public String getPUB_MAIL_NAME() {
		return PUB_MAIL_NAME;
	}
	/**
	 * Each setter parameter starts with a lowercase p, so the assignment reaches the upper-case
	 * field without using this.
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
