/*
 * Binds a list of StudyVideoInfo entries to rows showing the video name, play count, duration and
 * a thumbnail loaded through CommonImageLoader. Each bind attaches a btnOnclick listener holding
 * that row's video. Tapping a row does not play anything here; it sends a broadcast with the
 * action "com.cytalix.emp.video_player_action" carrying the title and file URL. Playback is left
 * to whatever receiver is registered for that action.
 */
package com.cytalix.smartstudy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;
import com.cytalix.smartstudy.bean.StudyVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class StudyVideoItemAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context mContext = null;
	/**
	 * Replaced by the caller's list in the constructor without copying, so outside edits appear
	 * after notifyDataSetChanged.
	 */
	private List<StudyVideoInfo> mList = new ArrayList<StudyVideoInfo>();
	
	public StudyVideoItemAdapter(Context context, List<StudyVideoInfo> mList)
	{
		super();
		this.mContext = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
	}
	
	public int getCount()
	{
		return mList.size();
	}

	public Object getItem(int position)
	{
		return mList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, final ViewGroup parent)
	{
		ViewHolder holder = null;
		// With an empty list no row is built and null is returned.
		if(getCount() == 0)
		{
			return null;
		}
		// New views cache their child lookups in a ViewHolder tag, and recycled views reuse it, so
		// each bind must overwrite every displayed field.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.lz_study_video_item_layout, null);
			
			holder = new ViewHolder();

			holder.video_iamgeview = (ImageView)convertView.findViewById(R.id.video_iamgeview);
			holder.video_title = (TextView)convertView.findViewById(R.id.video_title);
			holder.clicknum = (TextView)convertView.findViewById(R.id.clicknum);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.study_coloumn = (RelativeLayout)convertView.findViewById(R.id.study_coloumn);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		final StudyVideoInfo studyVideoInfo = mList.get(position);
		
		
		holder.video_title.setText(studyVideoInfo.getVideoName());
		holder.clicknum.setText("播放："+studyVideoInfo.getAmountBrowse());
		holder.time.setText("时长："+studyVideoInfo.getDuration());
		// The thumbnail is requested again on every bind, so a recycled ImageView is pointed at
		// the current item's URL.
		CommonImageLoader.getInstance(mContext).loaderImage(studyVideoInfo.getThumbUrl(), holder.video_iamgeview);
		
		// A new listener is created per bind, so a recycled row broadcasts the video it currently
		// shows.
		holder.study_coloumn.setOnClickListener(new btnOnclick(mContext, position, studyVideoInfo));
		return convertView;		
	}

	
	/**
	 * Only the study_coloumn id is handled; position and function_layout are stored but not read
	 * in onClick.
	 */
	class btnOnclick implements View.OnClickListener
	{
		private Context mContext;
		private int position;
		StudyVideoInfo  studyVideoInfo;
		LinearLayout function_layout;

		public btnOnclick(Context mContext, int position)
		{
			this.mContext = mContext;
			this.position = position;
		}
		public btnOnclick(Context mContext, int position, StudyVideoInfo studyVideoInfo,LinearLayout function_layout)
		{
			this.mContext = mContext;
			this.position = position;
			this.studyVideoInfo = studyVideoInfo;
			this.function_layout = function_layout;
		}
		
		public btnOnclick(Context mContext, int position, StudyVideoInfo studyVideoInfo)
		{
			this.mContext = mContext;
			this.position = position;
			this.studyVideoInfo = studyVideoInfo;
		}
		
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.study_coloumn:
					
					// An implicit broadcast is used rather than starting an activity, so the title
					// and URL reach only receivers registered for this action string.
					Intent  mintent = new Intent();
					mintent.setAction("com.cytalix.emp.video_player_action");
					mintent.putExtra("videoTitle", studyVideoInfo.getVideoName());
					mintent.putExtra("videoUrl", studyVideoInfo.getFileUrl());
					mContext.sendBroadcast(mintent);
					break;				
				default:
					
					break;
			}
			
		}	
	}
	
 
	
	private static class ViewHolder
	{
		private ImageView video_iamgeview;
		private TextView video_title;
		private TextView clicknum;
		private TextView time;
		private RelativeLayout study_coloumn;			
	}
}
