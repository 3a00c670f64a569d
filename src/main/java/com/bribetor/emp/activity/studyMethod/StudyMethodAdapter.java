/*
 * List adapter that shows AppInfos items as rows, each holding a title, a date, shortened content
 * and an optional image. The constructor replaces a null list with an empty one, so counts and
 * lookups always work on the stored list. getView inflates each row once, keeps its views in a
 * ViewHolder on the row tag, and reuses them when the list recycles the row. Each row's click
 * container is tagged with its item, so a click handler can read the item back from the view.
 */
package com.bribetor.emp.activity.studyMethod;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.AppInfos;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StudyMethodAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Never null after construction; the caller's list reference is kept as given.
	 */
	private List<AppInfos> mList;
	private Context pContext;

	public StudyMethodAdapter(Context pContext, List<AppInfos> pList) {
		this.mInflater = LayoutInflater.from(pContext);
		this.pContext = pContext;
		if (null != pList) {
			mList = pList;
		} else {
			mList = new ArrayList<AppInfos>();
		}
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return this.mList.get(position);
	}

	/**
	 * The position doubles as the id, so an id follows the row's place, not the item.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View pView = null;

		if (getCount() != 0) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.ww_study_method_list_item, null);
				holder = new ViewHolder();

				holder.mContextImage = (ImageView) convertView
						.findViewById(R.id.contextimage);
				holder.mContent = (TextView) convertView
						.findViewById(R.id.context);
				holder.mContextTitle = (TextView) convertView
						.findViewById(R.id.contexttitle);
				holder.mContextTime = (TextView) convertView
						.findViewById(R.id.contexttime);
				holder.click_show = (LinearLayout) convertView
						.findViewById(R.id.click_show);

				// Storing the holder on the tag lets a recycled row skip the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AppInfos ai = mList.get(position);
			StringBuffer sb = new StringBuffer();
			sb.append("\t\t\t");
			// Content longer than 100 characters is cut to its first 100 plus "...", so a
			// 150-character text shows 103 characters after the three tabs; shorter text appears
			// whole.
			sb.append(ai.getContent().length() > 100 ? ai.getContent().substring(
					0, 100) + "..." : ai.getContent());

			holder.mContent.setText(sb);
			holder.mContextTitle.setText(ai.getTitle());
			holder.mContextTime.setText(ai.getDate());
			// Both branches set visibility because a recycled row may keep the previous item's
			// setting; an item with no attachment hides the image, and one with an attachment
			// shows it and loads its URL.
			if (null == ai.getAttachments()) {
				holder.mContextImage.setVisibility(View.GONE);
			} else {
				holder.mContextImage.setVisibility(View.VISIBLE);
				CommonImageLoader.getInstance(pContext).loaderImage(
						ai.getAttachments().getUrl(), holder.mContextImage);
			}
			holder.click_show.setTag(ai);
			pView = convertView;
		}
		return pView;
	}

	private static class ViewHolder {
		private ImageView mContextImage;
		private TextView mContent;
		private TextView mContextTitle;
		private TextView mContextTime;
		private LinearLayout click_show;
	}

}
