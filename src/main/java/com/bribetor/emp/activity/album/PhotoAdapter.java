/*
 * Adapter that shows locally stored photos, given as file paths, as square thumbnails with a
 * delete button each. Tapping a thumbnail opens the full image screen with its path as "url".
 * Deleting removes the path from the list passed to the constructor, so the caller's list changes
 * as well, and then the views are rebound.
 */
package com.bribetor.emp.activity.album;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.FileHelper;
import com.cytalix.empactivity.searchactivity.HomeSchoolImageViewDetailActivity;

import java.util.List;

public class PhotoAdapter extends BaseAdapter
{
	/**
	 * The caller's list, used directly; deletions made here change the caller's data.
	 */
	private List<String> photoList;
	private Context context;
	private int screenWidth;
	
	public PhotoAdapter(Context context,int screenWidth,List<String> photoList){
		this.context = context;
		this.screenWidth = screenWidth;
		this.photoList = photoList;
	}
	@Override
	public int getCount()
	{
		return photoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lz_take_photo_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.caremaImage);
			holder.delete_image_item_iv = (ImageView) convertView.findViewById(R.id.delete_image_item_iv);
			// For example, a screen 1080 pixels wide gives 216-pixel square thumbnails.
			int image_height=screenWidth/5;//图片高度=屏幕宽度除以一排显示的图片数
			FrameLayout.LayoutParams lparam=new FrameLayout.LayoutParams(image_height, image_height);
			holder.imageView.setLayoutParams(lparam);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bitmap is decoded from the file on every bind, including for recycled rows.
		holder.imageView.setImageBitmap(FileHelper.getBitmapInLocal(getItem(position).toString()));
		// The listeners are replaced on every bind so that a recycled row acts on its current
		// position and path.
		holder.delete_image_item_iv.setOnClickListener(new DeleteImageListener(position));
		holder.imageView.setOnClickListener(new ImageDetailListener(getItem(position).toString()));
		return convertView;
	}
	
	private class ViewHolder{
		ImageView imageView;
		ImageView delete_image_item_iv;
	}
	
	
	/**
	 * 查看大图
	 *
	 */
	class ImageDetailListener implements View.OnClickListener{
		String filePath ;
		ImageDetailListener(String filePath){
			this.filePath = filePath;
		}
		@Override
		public void onClick(View v) {
			Intent it = new Intent(context, HomeSchoolImageViewDetailActivity.class);
			it.putExtra("url", filePath);
			context.startActivity(it);//打开查看图片详细
		}
	}
	/**
	 * 删除图片
	 *
	 */
	class DeleteImageListener implements View.OnClickListener {
		private int position;
		DeleteImageListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Removes by the index captured at bind time; notifyDataSetChanged rebinds the rows,
			// so the items after it get updated indices.
			photoList.remove(position);
			PhotoAdapter.this.notifyDataSetChanged();
		}
		
	}
}
