package com.bribetor.emp.activity.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 选择相册列表：每行一个相册名（pkId、groupName），选中的相册打勾。
 */
public class AlbumListAdapter extends BaseAdapter {
	private final List<Map<String, String>> list;
	private final LayoutInflater inflater;
	/** 打勾的相册ID **/
	private String checkAlbum;

	public AlbumListAdapter(Context context, List<Map<String, String>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setCheckAlbum(String albumId) {
		this.checkAlbum = albumId;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lz_album_list_item, parent, false);
		}
		Map<String, String> album = list.get(position);
		((TextView) convertView.findViewById(R.id.album_name)).setText(album.get("groupName"));
		ImageView checked = (ImageView) convertView.findViewById(R.id.album_checked);
		checked.setVisibility(album.get("pkId") != null && album.get("pkId").equals(checkAlbum) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
