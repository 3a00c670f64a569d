/*
 * Renders StudyMethodInfo rows with the title, the date and, when the item has an attachment, an
 * image loaded from the attachment url. It shares the list passed in, which
 * StudySafetyListActivity fills or clears before calling notifyDataSetChanged; a null list is
 * swapped for an empty one so that getCount returns 0.
 */
package com.bribetor.emp.smartStudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.smartStudy.entity.StudyMethodInfo;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: StudyMethodAdapter
 * </p>
 * <p>
 * Description: 学习方法AdapTer
 * </p>
 * 
 */
public class StudyMethodAdapter extends BaseAdapter {

	private List<StudyMethodInfo> mList;
	private LayoutInflater mInflater;
	private Context pContext;

	public StudyMethodAdapter(final Context pContext,final List<StudyMethodInfo> pList) {
		mInflater = LayoutInflater.from(pContext);
		this.pContext = pContext;
		if (pList != null) {
	    	this.mList = pList;
		} else {
			this.mList = new ArrayList<StudyMethodInfo>();
		}
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getCount() == 0) {
			return null;
		}
		ViewHolder holder;
		// Rows are inflated once and then recycled; the ViewHolder kept in the tag saves repeating
		// the view lookups for each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ww_study_method_item, null);
			holder = new ViewHolder();
			holder.image_view = (ImageView) convertView.findViewById(R.id.image_view); 
			holder.content_title = (TextView) convertView.findViewById(R.id.content_title); 
			holder.content_time = (TextView) convertView.findViewById(R.id.content_time);
			holder.click_show = (RelativeLayout) convertView.findViewById(R.id.click_show);
			convertView.setTag(holder);
		}else {
		     holder = (ViewHolder) convertView.getTag();
		}
		StudyMethodInfo ai = mList.get(position);
		holder.content_title.setText(ai.getTitle());
		holder.content_time.setText(ai.getDate());
		// Visibility is set in both branches, so a recycled row that showed an image hides it for
		// an item without an attachment. The image loader fetches the picture from the attachment
		// url into the row's ImageView.
		if(ai.getAttachments() == null){
			holder.image_view.setVisibility(View.GONE);
		}else{
			holder.image_view.setVisibility(View.VISIBLE);
			CommonImageLoader.getInstance(pContext).loaderImage(ai.getAttachments().getUrl(), holder.image_view);
		}
		return convertView;
	}
	
	private static class ViewHolder {
		private ImageView image_view;
		private TextView content_title;
		private TextView content_time;
		private RelativeLayout click_show;
	}
}
