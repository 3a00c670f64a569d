/*
 * Adapts a list of string maps to comment rows for a list view, each row showing a name, the text,
 * a time and a round avatar. getView inflates a row only when there is no recycled view to reuse,
 * and it keeps the child views in a ViewCache stored as the row's tag so later binds can skip
 * findViewById. Each map is read through the keys "realName", "content", "createTime" and
 * "UserPhotoUrl".
 */
package com.bribetor.emp.activity.videoSquare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class V2AlbumAppraiseAdapter extends BaseAdapter {
	Bitmap bit;
	Context context;
	private LayoutInflater inflater;
	ArrayList<HashMap<String, String>> list = null;

	public V2AlbumAppraiseAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		super();
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are stable only while the list is not reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView commentName, commentText, commentTime;
		ImageView personPhoto;
		// A recycled row already carries its ViewCache tag, so only new rows need inflating and
		// lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ww_v2comment_item, null);
			commentName = (TextView) convertView
					.findViewById(R.id.commentName);

			commentText = (TextView) convertView
					.findViewById(R.id.commentText);

			personPhoto = (ImageView) convertView.findViewById(R.id.personPhoto);

			commentTime = (TextView) convertView.findViewById(R.id.commentTime);

			ViewCache cache = new ViewCache();
			cache.commentText = commentText;
			cache.commentName = commentName;
			cache.commentTime = commentTime;
			cache.personPhoto = personPhoto;
			convertView.setTag(cache);
		} else {
			ViewCache cache = (ViewCache) convertView.getTag();
			commentText = cache.commentText;
			commentName = cache.commentName;
			personPhoto = cache.personPhoto;
			commentTime = cache.commentTime;
		}
		commentName.setText(list.get(position).get("realName"));
		// The literal text "null" from the data is shown as a blank space instead of the word.
		if("null".equals(list.get(position).get("content"))){
			commentText.setText(" ");
		}else{
			commentText.setText(list.get(position).get("content"));
		}
		commentTime.setText(list.get(position).get("createTime"));
		// The avatar is loaded on every bind, recycled rows included, so a reused row always shows
		// the current item's photo; a missing "UserPhotoUrl" key makes toString throw.
		CommonImageLoader.getInstance(context).loalerCircleAvatarImage(list.get(position).get("UserPhotoUrl").toString(),
				personPhoto,2,Color.WHITE);
		return convertView;
	}
	/**
	 * Holds a row's child views so that binding a recycled row costs no view lookups.
	 */
	private final class ViewCache {
		public TextView commentName;
		public TextView commentText;
		public TextView commentTime;
		public ImageView personPhoto;
	}
}
