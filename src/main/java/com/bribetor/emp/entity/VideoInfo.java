/*
 * Plain data holder for one video record, filled and read only through its getters and setters.
 * Every field is a String, including lengths, sizes, counts and the free flag, so any caller that
 * needs a number or a boolean must parse the text itself. Unset fields stay null. No value is
 * checked or converted on the way in or out.
 */
package com.bribetor.emp.entity;

public class VideoInfo {
	/**
	 * Every field starts as null and keeps whatever text a setter stores, with no trimming or
	 * validation.
	 */
	private String appId;
	private String isFree;
	private String videoId;
	private String videoName;
	private String videoLength;
	private String videoSize;
	private String videoPicPath;
	private String videoPath;
	private String videoMp4Path;
	/**
	 * The count fields are text, so comparing them directly compares strings: for example "9"
	 * sorts after "10".
	 */
	private String videoPlayCount;
	private String currentVideoCount;
	private String praiseCount;
	private String videoType;

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getIsFree() {
		return isFree;
	}
	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getVideoLength() {
		return videoLength;
	}
	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}
	public String getVideoSize() {
		return videoSize;
	}
	public void setVideoSize(String videoSize) {
		this.videoSize = videoSize;
	}
	public String getVideoPicPath() {
		return videoPicPath;
	}
	public void setVideoPicPath(String videoPicPath) {
		this.videoPicPath = videoPicPath;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public String getVideoMp4Path() {
		return videoMp4Path;
	}
	public void setVideoMp4Path(String videoMp4Path) {
		this.videoMp4Path = videoMp4Path;
	}
	public String getVideoPlayCount() {
		return videoPlayCount;
	}
	public void setVideoPlayCount(String videoPlayCount) {
		this.videoPlayCount = videoPlayCount;
	}
	public String getCurrentVideoCount() {
		return currentVideoCount;
	}
	public void setCurrentVideoCount(String currentVideoCount) {
		this.currentVideoCount = currentVideoCount;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
}
