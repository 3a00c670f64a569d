/*
 * Binds a list of comment rows, each a map of strings, to list items that show the commenter's
 * name, the text, the time and a photo. getView inflates the row layout only when no recycled view
 * is passed, and caches its four child views in a ViewCache tag so later binds skip the lookups.
 * The photo is handed to CommonImageLoader together with the row's UserPhotoUrl value.
 */
package com.bribetor.emp.activity.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.ImageHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class V2AlbumAppraiseAdapter extends BaseAdapter {
	ArrayList<HashMap<String, String>> list = null;
	private LayoutInflater inflater;
	Context context;
	Bitmap bit;

	public V2AlbumAppraiseAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {

		// The list is kept by reference, so getCount and getItem reflect whatever the caller's
		// list holds when they run.
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 创建每条评论的视图
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView commentName;
		TextView commentText;
		ImageView personPhoto;
		TextView commentTime;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ww_v2comment_item, null);
			commentName = (TextView) convertView
					.findViewById(R.id.commentName);
			commentText = (TextView) convertView
					.findViewById(R.id.commentText);
			personPhoto = (ImageView) convertView
					.findViewById(R.id.personPhoto);
			commentTime = (TextView) convertView
					.findViewById(R.id.commentTime);
			ViewCache cac = new ViewCache();
			cac.commentText = commentText;
			cac.commentName = commentName;
			cac.commentTime = commentTime;
			cac.personPhoto = personPhoto;
			convertView.setTag(cac);
		} else {
			// A recycled view carries the ViewCache set in the branch above, so its tag is cast
			// back without any new findViewById calls.
			ViewCache cac = (ViewCache) convertView.getTag();
			commentText = cac.commentText;
			commentName = cac.commentName;
			personPhoto = cac.personPhoto;
			commentTime = cac.commentTime;
		}

		/**
		 * 以下是给控件赋值!
		 */

		commentName.setText(list.get(position).get("realName"));
		String comment=list.get(position).get("content");
		// A content value that is the literal text "null" is shown as a single space instead of
		// that word.
		if("null".equals(comment)){
			commentText.setText(" ");
		}else{
			commentText.setText(list.get(position).get("content"));
		}
		commentTime.setText(list.get(position).get("createTime"));

		// 异步加载图片
		CommonImageLoader.getInstance(context).loalerMyCropImage(list.get(position).get("UserPhotoUrl").toString(),
				personPhoto);

		return convertView;
	}

	private final class ViewCache {
		public TextView commentText;
		public TextView commentName;
		public TextView commentTime;
		public ImageView personPhoto;
	}

	private final class MyTask extends AsyncTask<String, Integer, String> {
		private ImageView personPhoto;
		private Bitmap avatartemp;

		public MyTask(ImageView personPhoto) {
			this.personPhoto = personPhoto;
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				if (params[0] != null) {
					avatartemp = ImageHelper.getImage(context, params[0],
							FileHelper.getImageDir());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "true";
		}

		@Override
		protected void onPostExecute(String path) {
			if (path.equals("true")) {
				avatartemp = ImageHelper
						.getRoundedCornerBitmap(avatartemp, 15f);
				personPhoto.setImageBitmap(avatartemp);
			}
		}

	}

}
