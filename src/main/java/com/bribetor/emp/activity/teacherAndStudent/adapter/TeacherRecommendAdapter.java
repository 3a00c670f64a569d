/*
 * Binds a list of shared-resource records to list rows. getCount and getItem read straight from
 * the list given to the constructor. For each record, getView inflates a row, fills its date
 * badge, avatar, sender, time and receiver, and adds one attachment line whose icon follows the
 * record's extension. Tapping that line or its menu image opens TeacherFunctionDialogActivity with
 * the record's name, file URL, id and extension as extras.
 */
package com.bribetor.emp.activity.teacherAndStudent.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.teacherAndStudent.TeacherFunctionDialogActivity;
import com.bribetor.emp.entity.TeacherAndRecommendInfo;
import com.bribetor.emp.util.AudioHelper;
import com.bribetor.emp.util.CommonImageLoader;
import com.cytalix.empactivity.tool.TimeHelper;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class TeacherRecommendAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Kept by reference rather than copied, so the caller's list decides what getCount, getItem,
	 * getView and the click handler see.
	 */
	private List<TeacherAndRecommendInfo> mList;
	
	PullToRefreshListView ptrlvHeadLineNews;

	private AudioHelper audioHelper = new AudioHelper();
	
	ViewHolder holder ;
	
	
	/**
	 * The two constructors differ only in whether the pull-to-refresh list view is stored.
	 */
	public TeacherRecommendAdapter(Context ctx, List<TeacherAndRecommendInfo> recommendList) {
		mContext = ctx;
		mList = recommendList;
		holder = new ViewHolder();
	}
	
	public TeacherRecommendAdapter(Context ctx, List<TeacherAndRecommendInfo> recommendList,PullToRefreshListView ptrlvHeadLineNews) {
		mContext = ctx;
		mList = recommendList;
		holder = new ViewHolder();
		this.ptrlvHeadLineNews = ptrlvHeadLineNews;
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
		// The id is just the position, so a row's id changes when records are inserted or removed
		// ahead of it.
		return position;
	}
	

	
	/**
	 * 获取listview中对应项的view
	 */
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
			
		 	// Guards the mList.get call below, which would throw IndexOutOfBoundsException on an
		 	// empty list.
		 	if(getCount()==0){
		 		return null;
		 	}
			
		    View view = null;
			final TeacherAndRecommendInfo data = mList.get(position);
			final int index = position;
			// Each call inflates a new row, looks up its widgets into holder and tags the row with
			// holder; convertView is not read.
			view = LayoutInflater.from(mContext).inflate(R.layout.lz_teacher_recommend_item_layout, null);		
			holder.userheadimg = (ImageView) view.findViewById(R.id.userheadimg);		
			holder.state_text_name = (TextView) view.findViewById(R.id.state_text_name);
			holder.state_icon = (TextView) view.findViewById(R.id.state_icon);		
			holder.username=(TextView)view.findViewById(R.id.username);
			holder.time=(TextView) view.findViewById(R.id.time);
			holder.content=(TextView)view.findViewById(R.id.content);
			holder.content_title=(TextView)view.findViewById(R.id.content_title);
			holder.contains=(LinearLayout)view.findViewById(R.id.contains);
			
			holder.time_date = (TextView) view.findViewById(R.id.time_date);
	        holder.time_month = (TextView) view.findViewById(R.id.time_month);
	        holder.time_wenzi = (TextView)view.findViewById(R.id.time_wenzi);
	        holder.receive_name=(TextView) view.findViewById(R.id.receive_name);
			
			view.setTag(holder);
			
			// The badge has two forms. If FormatDTToNormal returns text for the date flag, that
			// text goes in time_wenzi at 20sp and the day and month fields are blanked. Otherwise
			// the day is zero-padded to two digits and the month gets the 月 suffix, so day 5 of
			// month 3 shows as 05 and 3月. An empty flag blanks all three fields.
			if(!"".equals(data.getIsDateMapFlag())){
        	
        	String datestring =  TimeHelper.FormatDTToNormal(TimeHelper.convertToDate(data.getIsDateMapFlag()),1);
        	if(!datestring.equals("")){
            	holder.time_wenzi.setTextSize(20);
            	holder.time_wenzi.setText(datestring);
            	holder.time_month.setText("");
            	holder.time_date.setText("");
            }else{
            	holder.time_wenzi.setText("");
            	
            	if(TimeHelper.parseDay(data.getIsDateMapFlag())<10){
            		holder.time_date.setText("0"+TimeHelper.parseDay(data.getIsDateMapFlag()));
            	}else{
            		holder.time_date.setText(TimeHelper.parseDay(data.getIsDateMapFlag())+"");
            	}
            	
            	holder.time_month.setText(TimeHelper.parseMonth(data.getIsDateMapFlag())+"月");
            }
        }else{
        	holder.time_date.setText("");
            holder.time_month.setText("");
            holder.time_wenzi.setText("");
        }
			
		

			CommonImageLoader.getInstance(mContext).loalerCircleAvatarImage(data.getShareUHeaderUrl(), holder.userheadimg, 1,Color.WHITE);

			

			holder.username.setText(data.getShareUName());
			holder.time.setText(data.getCreateTime());		
			
			// Every row of this adapter shows the fixed label 资源, with the state icon hidden and
			// the content text blanked.
			holder.state_icon.setVisibility(View.GONE);
			holder.state_text_name.setText("资源");
			
			// The title is rendered through Html.fromHtml, so markup in the resource name shows as
			// styling, while file_name below receives the raw name.
			holder.content_title.setText(Html.fromHtml(data.getResName()));
			holder.content.setText(Html.fromHtml(""));
			holder.receive_name.setText(data.getReceiveName());

			holder.contains.removeAllViewsInLayout();

			View ll=LayoutInflater.from(mContext).inflate(R.layout.ww_teacher_recommend_item_add_layout, null);
			ImageView image_icon = (ImageView) ll.findViewById(R.id.image_icon);																	
			TextView file_name=(TextView) ll.findViewById(R.id.file_name);
			ImageView menu_layout = (ImageView) ll.findViewById(R.id.menu_layout);
			RelativeLayout hole_layout = (RelativeLayout) ll.findViewById(R.id.relativeLayout1);
			// The icon is chosen by a case-insensitive match on the extension, so PPTX and pptx
			// both get the ppt icon. png and jpg share the picture icon, and mp4, mp3 and 3gp
			// share the mp4 icon. Any unmatched value, including null, gets the unknown icon.
			file_name.setText(data.getResName());
			//附件类型（ppt,doc,excel,pdf,txt@pix,rar,zip等）
			
			if("ppt".equalsIgnoreCase(data.getExtName()) || "pptx".equalsIgnoreCase(data.getExtName())){
				image_icon.setBackgroundResource(R.drawable.ww_file_icon_ppt);
			}else if("doc".equalsIgnoreCase(data.getExtName()) || "docx".equalsIgnoreCase(data.getExtName())){
				image_icon.setBackgroundResource(R.drawable.ww_file_icon_word);
			}else if("pdf".equalsIgnoreCase(data.getExtName())){
				image_icon.setBackgroundResource(R.drawable.ww_file_icon_pdf);
			}else if("txt".equalsIgnoreCase(data.getExtName())){
				image_icon.setBackgroundResource(R.drawable.ww_file_icon_txt);
			}else if("excel".equalsIgnoreCase(data.getExtName()) || "xls".equalsIgnoreCase(data.getExtName()) || "xlsx".equalsIgnoreCase(data.getExtName())){
				image_icon.setBackgroundResource(R.drawable.ww_file_icon_excel);
			}else if("png".equalsIgnoreCase(data.getExtName())){
				image_icon.setBackgroundResource(R.drawable.ww_file_icon_picture);
			}else if("jpg".equalsIgnoreCase(data.getExtName())){
				image_icon.setBackgroundResource(R.drawable.ww_file_icon_picture);
			}else if("mp4".equalsIgnoreCase(data.getExtName()) 
					|| "mp3".equalsIgnoreCase(data.getExtName()) || "3gp".equalsIgnoreCase(data.getExtName())){
				image_icon.setBackgroundResource(R.drawable.ww_file_icon_mp4);
			}else if("rar".equalsIgnoreCase(data.getExtName()) || "zip".equalsIgnoreCase(data.getExtName())){
				image_icon.setBackgroundResource(R.drawable.ww_file_icon_rar);
			}else{
				image_icon.setBackgroundResource(R.drawable.ww_file_icon_unknow);
			}
			// The menu image and the whole attachment line each get a listener that holds this
			// record and its position.
			menu_layout.setOnClickListener(new btnOnclick(mContext,data,index));
			hole_layout.setOnClickListener(new btnOnclick(mContext,data,index));
			
			holder.contains.addView(ll);
		  	return view;
	  }

	
		/**
		 * Holds the record captured when the row was built, and onClick reads the extras from that
		 * record.
		 */
		class btnOnclick implements View.OnClickListener{
			
			Context mContext;
			TeacherAndRecommendInfo teacherAndRecommendInfo;
			int position;
			
			public btnOnclick(Context context,TeacherAndRecommendInfo teacherAndRecommendInfo,int position){
				mContext = context;
				this.teacherAndRecommendInfo = teacherAndRecommendInfo;
				this.position = position;
			}
	
			@Override
			public void onClick(View v) {
				// Only the menu image and attachment container ids start the activity; other ids
				// fall to default and do nothing.
				switch (v.getId()) {
				case R.id.menu_layout:
				case R.id.relativeLayout1:
						TeacherAndRecommendInfo data = mList.get(position);
						Intent intent = new Intent( mContext , TeacherFunctionDialogActivity.class);
						// title and fileName both carry the resource name, and from carries the
						// fixed value jiaoxueyun for every launch from this adapter.
						intent.putExtra("title",teacherAndRecommendInfo.getResName());
						intent.putExtra("filepath",teacherAndRecommendInfo.getFileUrl());
						intent.putExtra("fileid", teacherAndRecommendInfo.getResId() );	
						intent.putExtra("fileEx", teacherAndRecommendInfo.getExtName() );
						intent.putExtra("fileName", teacherAndRecommendInfo.getResName());
						
						intent.putExtra("from", "jiaoxueyun");
						mContext.startActivity(intent);				
					break;
				default:
					break;
				}
			}
		}
		
		private void initFunctionDialog(){
			Dialog dialog = new Dialog(mContext, R.style.loading_dialog_publish);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.ww_dialog_layout_ios_green);
			Window win = dialog.getWindow();
			
		}
		
	
		/**
		 * Widget references for the row that getView most recently inflated.
		 */
		private class ViewHolder {
			ImageView userheadimg;       	        
	        TextView state_text_name;
	        TextView  state_icon;
	        TextView username;
	        TextView time;
	        TextView content;
	        TextView content_title;
	        LinearLayout contains;
	        TextView time_date;
	        TextView time_month;
	        TextView time_wenzi;
	        TextView receive_name;

		}

}
