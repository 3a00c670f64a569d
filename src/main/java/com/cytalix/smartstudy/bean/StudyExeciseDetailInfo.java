/*
 * A plain mutable holder for one exercise detail record: a pkid, photo and voice URLs, voice size,
 * thumbnail path, creator name and creation time. Every field is a String with a matching getter
 * and setter. No field is validated or converted, and each one stays null until its setter is
 * called.
 */
package com.cytalix.smartstudy.bean;

public class StudyExeciseDetailInfo {
	
	private String pkid;
	private String photoUrl;  
	private String voiceUrl;  
	/**
	 * Kept as text like every other field, so callers that need a number must parse it themselves.
	 */
	private String voiceSize;  
	private String createName;
	private String thumbPath;
	private String createTime;
	
	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getVoiceUrl() {
		return voiceUrl;
	}
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
	public String getVoiceSize() {
		return voiceSize;
	}
	public void setVoiceSize(String voiceSize) {
		this.voiceSize = voiceSize;
	}
	public String getCreateName() {
		return createName;
	}
	public void setCreateName(String createName) {
		this.createName = createName;
	}
	public String getThumbPath() {
		return thumbPath;
	}
	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
