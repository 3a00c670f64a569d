/*
 * Feeds a grid of thumbnails for a list of AlbumChild photos, loading each filePath through
 * CommonImageLoader. Cell sizes come from the screen width and height given to the constructor. A
 * null list counts as empty.
 */
package com.bribetor.emp.activity.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.AlbumChild;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.List;

public class ImageChildeAdapter extends BaseAdapter {
	private List<AlbumChild> imageList;
	private Context context;
	private int mScreenWidth;
	private int mScreenHeight;

	public ImageChildeAdapter(Context context, List<AlbumChild> imageList,
			int mScreenWidth, int mScreenHeight) {
		this.context = context;
		this.imageList = imageList;
		this.mScreenHeight = mScreenHeight;
		this.mScreenWidth = mScreenWidth;
	}

	@Override
	public int getCount() {

		return imageList != null ? imageList.size() : 0;
	}

	@Override
	public AlbumChild getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.lz_image_item_gv, null);
		ImageView image_item_iv = (ImageView)convertView.findViewById(R.id.image_item_iv);
		ViewGroup.LayoutParams para = image_item_iv.getLayoutParams();
		// 取控件image_item_iv当前的布局参数
		int h = mScreenHeight/8;
		int w = mScreenWidth;
		// On a 1080x1920 screen a cell is (1080-10)/4 = 267 pixels wide and 1920/8+15 = 255 high,
		// which fits four cells per row.
		para.height = h + 15;
		para.width = (w-10)/4;
		image_item_iv.setLayoutParams(para);
		
		CommonImageLoader.getInstance(context).loaderImage(getItem(position).getFilePath(), image_item_iv);
		
		return convertView;
	}

}
