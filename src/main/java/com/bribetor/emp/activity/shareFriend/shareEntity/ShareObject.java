/*
 * Carries one share request (a type tag, text, and optional image, video or web-link payloads)
 * across Android component boundaries as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in the same order: type, words, image, video, net.
 */
package com.bribetor.emp.activity.shareFriend.shareEntity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.bribetor.emp.util.MyLog;

//第一步序列化
@SuppressLint("ParcelCreator")
public class ShareObject implements Parcelable {

	private String type;	    //分享类型	：	txt/image/video/net	
	private String words;		//文字
	private ShareImage image;	//分享图片
	private ShareVideo video;   //分享视频
	private ShareNet net;		//分享网址
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getWords() {
		return words;
	}
	public void setWords(String words) {
		this.words = words;
	}
	public ShareImage getImage() {
		return image;
	}
	public void setImage(ShareImage image) {
		this.image = image;
	}
	public ShareVideo getVideo() {
		return video;
	}
	public void setVideo(ShareVideo video) {
		this.video = video;
	}
	public ShareNet getNet() {
		return net;
	}
	public void setNet(ShareNet net) {
		this.net = net;
	}

	/**
	 * Rebuilds an instance by reading the five fields back in exactly the order writeToParcel
	 * wrote them. Reading out of order would put values into the wrong fields or fail the payload
	 * casts.
	 */
	public static final Parcelable.Creator<ShareObject> CREATOR = new Parcelable.Creator<ShareObject>(){
		//第二步反序列化
		public ShareObject createFromParcel(Parcel source){
			MyLog.i("createFromParcel()");
			ShareObject mShareObject=new ShareObject();
			mShareObject.setType(source.readString());
			mShareObject.setWords(source.readString());
			// readValue with this class's loader restores each nested payload written by
			// writeValue, and a null payload comes back as null.
			mShareObject.setImage((ShareImage)source.readValue(ShareObject.class.getClassLoader()));
			mShareObject.setVideo((ShareVideo)source.readValue(ShareObject.class.getClassLoader()));
			mShareObject.setNet((ShareNet)source.readValue(ShareObject.class.getClassLoader()));
			return mShareObject;
		}

		@Override
		public ShareObject[] newArray(int size) {
			MyLog.i("newArray()");
			return new ShareObject[size];
		}
	};
	
	@Override
	public int describeContents() {
		MyLog.i("describeContents()");
        // Reports no special contents, such as file descriptors, in the parcel.
        return 0;
    }
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		MyLog.i("writeToParcel()");
		dest.writeString(type);
		dest.writeString(words);
		dest.writeValue(image);
		dest.writeValue(video);
		dest.writeValue(net);
	}
	
}
