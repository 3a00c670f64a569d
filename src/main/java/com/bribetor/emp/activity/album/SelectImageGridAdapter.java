/*
 * Adapter for a grid that picks images from ImageItem rows; each thumbnail loads asynchronously
 * through BitmapCache, and tapping it toggles selection. Selection is kept in each item's
 * isSelected flag, in the running count selectTotal, and in a map of chosen paths. Bimp.drr's size
 * plus selectTotal is checked against limitCount, so while below the limit a tap may select or
 * deselect, and at the limit it may only deselect. Each count change goes to the TextCallback
 * listener, and a blocked selection sends message 0 to the handler.
 */
package com.bribetor.emp.activity.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片adapter，实现图片异步加载
 *
 */
public class SelectImageGridAdapter extends BaseAdapter {

	private TextCallback textcallback = null;
	final String TAG = getClass().getSimpleName();
	Activity act;
	/**图片数据集合**/
	List<ImageItem> dataList;
	/**已选图片路径的map集合**/
	Map<String, String> map = new HashMap<String, String>();
	BitmapCache cache;
	private Handler mHandler;
	/**已选个数**/
	private int selectTotal = 0;
	/**
	 * Parsed on every tap; if it is not a number, the parse throws inside the try and the tap has
	 * no effect.
	 */
	private String limitCount ;

	/**构造函数**/
	public SelectImageGridAdapter(Activity act, List<ImageItem> list,Handler mHandler,String limitCount) {
		this.act = act;
		dataList = list;
		cache = new BitmapCache();
		this.mHandler = mHandler;
		this.limitCount = limitCount;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	public interface TextCallback {
		public void onListen(int count);
	}

	/**
	 * A recycled cell can still be waiting on an earlier load, so the bitmap is set only if the
	 * ImageView's tag still equals the path it was loaded for.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

		@Override
		public void imageLoad(ImageView iv, Bitmap bitmap, Object... params) {
			if (iv != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) iv.getTag())) {
					iv.setImageBitmap(bitmap);
				}
			}
		}
	};

	@Override
	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.ww_item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (TextView)convertView.findViewById(R.id.isselected);
			holder.text = (TextView)convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		// The tag must be set before displayBmp so the load callback compares against this row's
		// path, not a previous one.
		holder.iv.setTag(item.imagePath);
		this.cache.displayBmp(act.getApplicationContext(), holder.iv, item.thumbnailPath,
				item.imagePath, callback);
		try {
			if (item.isSelected) {
				holder.selected.setBackgroundResource(R.drawable.ww_uploadsel_blue);
				holder.text.setBackgroundResource(R.drawable.ww_bgd_relatly_line);
			} else {
				holder.selected.setBackgroundResource(R.drawable.ww_transparent);
				holder.text.setBackgroundResource(R.drawable.ww_bgd_relatly_not_line);
			}
		} catch (Exception e) {
		}

		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String path = dataList.get(position).imagePath;
				final long imageSize = dataList.get(position).imageSize;
				// Size is in bytes: 6,291,456 / 1,048,576 = 6.0 > 5 is rejected, while exactly 5
				// MiB (5.0) is accepted.
				if(imageSize/(1024.0*1024) > 5){
					Toast.makeText(act, "您选择的图片过大，只能上传5M以内的图片！", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					//已有图片数加已选个数未达上限时切换选中状态，达到上限时只允许取消选择
					if(((Bimp.drr.size()+selectTotal) < Integer.parseInt(limitCount)) ){
						item.isSelected = !item.isSelected;
						if (item.isSelected) {
							holder.selected.setBackgroundResource(R.drawable.ww_uploadsel_blue);
							holder.text.setBackgroundResource(R.drawable.ww_bgd_relatly_line);
								selectTotal++;
								if (textcallback != null){
									textcallback.onListen(selectTotal);
								}
								map.put(path, path);
						} else if (!item.isSelected){
							holder.selected.setBackgroundResource(R.drawable.ww_transparent);
							holder.text.setBackgroundResource(R.drawable.ww_bgd_relatly_not_line);
							selectTotal--;
							if (textcallback != null){
								textcallback.onListen(selectTotal);
							}
							map.remove(path);
						}
					}else if((Bimp.drr.size()+selectTotal) >= Integer.parseInt(limitCount)){
						if (item.isSelected) {
							item.isSelected = !item.isSelected;
							holder.selected.setBackgroundResource(R.drawable.ww_transparent);
							holder.text.setBackgroundResource(R.drawable.ww_bgd_relatly_not_line);
							selectTotal--;
							if (textcallback != null){
								textcallback.onListen(selectTotal);
							}
							map.remove(path);
						}else{
							// At the limit, a tap on an unselected item sends an empty message
							// with what = 0 to the handler passed in the constructor and changes
							// no state.
							Message message = Message.obtain(mHandler, 0);
							message.sendToTarget();
						}
					}
					
				} catch (Exception e) {

				}
			}

		});

		return convertView;
	}

	class Holder {
		private ImageView iv;
		private TextView selected;
		private TextView text;
	}

}
