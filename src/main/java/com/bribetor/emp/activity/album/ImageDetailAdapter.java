/*
 * Feeds a grid of thumbnails built from maps of photo data, loading each map's "subFilePath"
 * through CommonImageLoader. Cells are sized from the screen width so that three fit per row.
 * Items are read straight from the list the constructor is given.
 */
package com.bribetor.emp.activity.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.List;
import java.util.Map;

public class ImageDetailAdapter extends BaseAdapter {
	private List<Map<String,String>> imageList;
	private Context context;
	private int mScreenWidth;
	private int mScreenHeight;

	public ImageDetailAdapter(Context context, List<Map<String,String>> imageList,
			int mScreenWidth, int mScreenHeight) {
		this.context = context;
		this.imageList = imageList;
		this.mScreenHeight = mScreenHeight;
		this.mScreenWidth = mScreenWidth;
	}

	@Override
	public int getCount() {

		return imageList.size();
	}

	@Override
	public Map<String,String> getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, ignoring convertView.
		convertView = LayoutInflater.from(context).inflate(R.layout.lz_image_detail_item, null);
		ImageView image_item_iv = (ImageView)convertView.findViewById(R.id.image_item_iv);
		ViewGroup.LayoutParams para = image_item_iv.getLayoutParams();
		// 取控件image_item_iv当前的布局参数
		int w = mScreenWidth;
		para.width = (w-10)/3;
		// On a 1080-pixel-wide screen a cell is (1080-10)/3 = 356 pixels wide and 351 high. This
		// keeps each cell nearly square.
		para.height = para.width - 5;
		image_item_iv.setLayoutParams(para);
		
		CommonImageLoader.getInstance(context).loaderImage(getItem(position).get("subFilePath"), image_item_iv);
		
		return convertView;
	}
	
}
