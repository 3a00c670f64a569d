/*
 * A mutable holder for one video's metadata: name, duration, browse count, version name, resource
 * size, file URL and thumbnail URL. Every value is kept as a String. Nothing is validated, parsed
 * or defaulted, so any field read before its setter runs is null.
 */
package com.cytalix.smartstudy.bean;

public class StudyVideoInfo {
    
    private String videoName;
    private String Duration;
    private String AmountBrowse;
    private String VersionName;
    private String ResSize;
    private String FileUrl;
    private String thumbUrl;
    
    
    
 
	public String getDuration() {
		return Duration;
	}
	/**
	 * The parameter differs from the field only in case, so the bare assignment targets the field;
	 * if the two names ever matched exactly, this would assign the parameter to itself unless
	 * written as this.Duration.
	 */
	public void setDuration(String duration) {
		Duration = duration;
	}
	public String getAmountBrowse() {
		return AmountBrowse;
	}
	public void setAmountBrowse(String amountBrowse) {
		AmountBrowse = amountBrowse;
	}
	public String getVersionName() {
		return VersionName;
	}
	public void setVersionName(String versionName) {
		VersionName = versionName;
	}
	public String getResSize() {
		return ResSize;
	}
	public void setResSize(String resSize) {
		ResSize = resSize;
	}
	public String getFileUrl() {
		return FileUrl;
	}
	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getVideoName() {
        return videoName;
    }
    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
 
    
    
}
