/*
 * Turns the shared list of video maps into grid cells. It reads the list the activity passes in by
 * reference, so the activity's additions appear after notifyDataSetChanged. Each cell shows the
 * cover from attachPicUrl, the attachName title, attachDuration and browse_count.
 */
package com.bribetor.emp.activity.videoRecommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.List;
import java.util.Map;

public class VideoRecommendAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> dataList;
	private LayoutInflater inflater;
	
	public VideoRecommendAdapter(Context context,List<Map<String, String>> dataList){
		this.context = context;
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position also serves as the id, so an id stays tied to a video only while the list
		// order is unchanged.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A cell is inflated only when there is no recycled view. Its four child views are cached
		// in a Holder stored as the tag, so recycled cells skip findViewById.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.lz_video_recommend_item, null);
			holder = new Holder();
			
			holder.video_image_iv = (ImageView) convertView.findViewById(R.id.video_image_iv);
			holder.video_title_tv = (TextView) convertView.findViewById(R.id.video_title_tv);
			holder.video_length_tv = (TextView) convertView.findViewById(R.id.video_length_tv);
			holder.browser_count_tv = (TextView) convertView.findViewById(R.id.browser_count_tv);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// 设置数据
		Map<String, String> videoMap = dataList.get(position);
		// 设置视频封面
		CommonImageLoader.getInstance(context).loaderImage(videoMap.get("attachPicUrl"),holder.video_image_iv);
		
		// Values are shown as the server sent them, with no formatting.
		holder.video_title_tv.setText(videoMap.get("attachName"));
		holder.video_length_tv.setText(videoMap.get("attachDuration"));
		holder.browser_count_tv.setText("点击    " + videoMap.get("browse_count"));
		return convertView;
	}

	/**
	 * Per-cell cache of child views, stored as the convertView tag.
	 */
	class Holder {
		ImageView video_image_iv;
		TextView video_title_tv;
		TextView video_length_tv;
		TextView browser_count_tv;
	}

}
