/*
 * Binds album maps to rows of the lz_album_item layout, each showing a cover image, the album name
 * and a photo count. Rows are reused through a ViewHolder kept in the view's tag, so findViewById
 * runs only when a new row is inflated.
 */
package com.bribetor.emp.activity.album;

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

/**
 * 相册列表适配器
 * 
 */
public class AlbumAdapter extends BaseAdapter {
	/**
	 * Each map must carry the keys thumbPath, groupName and picNum; the caller owns the list,
	 * changes it in place and then notifies this adapter.
	 */
	private List<Map<String, String>> list;
	private LayoutInflater mLayoutInflater; // 布局加载器;
	private Context context;

	// 表示列表需要显示的内容
	public AlbumAdapter(Context context, List<Map<String, String>> list) {
		this.mLayoutInflater = android.view.LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift whenever rows are added or removed
		// before it.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.lz_album_item, parent, false);
			vh = new ViewHolder();
			//设置控件
			vh.album_iv = (ImageView) convertView.findViewById(R.id.album_iv);
			vh.album_title = (TextView) convertView.findViewById(R.id.album_title);
			vh.album_count = (TextView) convertView.findViewById(R.id.album_count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		//为各个控件附上对应的数据
		Map<String, String> dataMap = list.get(position);
		//默认照片
		if("null".equals(dataMap.get("thumbPath"))){
			vh.album_iv.setImageResource(R.drawable.lz_default_user_image);
		}else{
		CommonImageLoader.getInstance(context).loaderImage(dataMap.get("thumbPath").toString(), vh.album_iv); // 相册封面
		}
		vh.album_title.setText(dataMap.get("groupName").toString());
		vh.album_count.setText(dataMap.get("picNum").toString()+"张");

		return convertView;
	}
	
    static class ViewHolder {
    	ImageView album_iv;
        TextView album_title;
        TextView album_count;
    }

  
}
