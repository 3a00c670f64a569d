/*
 * Binds recommendation and guided-study records to list rows, and each record may carry several
 * file attachments. getView inflates a row per record and fills its date badge, avatar, sender,
 * send time and receivers. It labels the row by the record's type and adds one attachment line per
 * file in the record's file list. Tapping a line or its menu image opens
 * TeacherFunctionDialogActivity with that file's name, URL, id and suffix as extras. The list
 * given to the constructor is kept by reference, and getCount, getItem and getView all read it.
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
import com.bribetor.emp.entity.TeacherRecommendFileInfo;
import com.bribetor.emp.entity.TeacherRecommendInfo;
import com.bribetor.emp.util.AudioHelper;
import com.bribetor.emp.util.CommonImageLoader;
import com.cytalix.empactivity.tool.TimeHelper;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class TeacherRecommendDXAAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Not copied: records added to or removed from the caller's list change getCount and the
	 * positions that getView and the click handler look up.
	 */
	private List<TeacherRecommendInfo> mList;
	
	PullToRefreshListView ptrlvHeadLineNews;

	private AudioHelper audioHelper = new AudioHelper();
	
	ViewHolder holder ;
	
	
	/**
	 * The two constructors differ only in whether the pull-to-refresh list view is stored.
	 */
	public TeacherRecommendDXAAdapter(Context ctx, List<TeacherRecommendInfo> recommendList) {
		mContext = ctx;
		mList = recommendList;
		holder = new ViewHolder();
	}
	
	public TeacherRecommendDXAAdapter(Context ctx, List<TeacherRecommendInfo> recommendList,PullToRefreshListView ptrlvHeadLineNews) {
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
		// The id is the position itself, so ids move when earlier records are inserted or removed.
		return position;
	}
	

	
	/**
	 * 获取listview中对应项的view
	 */
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
			
		 	// Prevents mList.get from throwing IndexOutOfBoundsException when the list is empty.
		 	if(getCount()==0){
		 		return null;
		 	}
			
		    View view = null;
			final TeacherRecommendInfo data = mList.get(position);
			final int index = position;
			// A new row is inflated on every call, its widgets are gathered into holder, and the
			// row is tagged with holder; convertView is left unused.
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
	        // Looked up only so that the praise row can be hidden further down.
	        holder.linearLayout_praise_icon_layout = (LinearLayout)view.findViewById(R.id.linearLayout_praise_icon_layout);
			
			view.setTag(holder);
			
			// The badge has two forms. If FormatDTToNormal returns text for the date flag, that
			// text fills time_wenzi at 20sp and the day and month fields are cleared. Otherwise
			// the day is padded to two digits and the month is followed by 月, so day 7 of month 11
			// shows as 07 and 11月. An empty flag clears all three fields.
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
			
		

			// The avatar comes from the record's head URL, and the sender name and send time come
			// from the same record.
			CommonImageLoader.getInstance(mContext).loalerCircleAvatarImage(data.getHeadUrl(), holder.userheadimg, 1,Color.WHITE);

			

			holder.username.setText(data.getUserName());
			holder.time.setText(data.getSendTime());		
			
			// The course name is written into state_icon, but the icon stays hidden, and the
			// praise row is hidden for every record.
			holder.state_icon.setVisibility(View.GONE);
			holder.linearLayout_praise_icon_layout.setVisibility(View.GONE);
			holder.state_icon.setText(data.getCourseName());
			
			//1：推荐 其他：导学
			if("1".equals(data.getType())){
				holder.state_text_name.setText("推荐");
			}else{
				holder.state_text_name.setText("导学");
			}
			
			// A non-empty title is rendered through Html.fromHtml. A null or empty one clears the
			// title and hides both the title and the content text, so the row shows no body text
			// at all.
			if(data.getDxTitle() != null && !"".equals(data.getDxTitle())){
				holder.content_title.setText(Html.fromHtml(data.getDxTitle()));
			}else{
				holder.content_title.setText("");
				holder.content.setVisibility(View.GONE);
				holder.content_title.setVisibility(View.GONE);
			}
			
			holder.receive_name.setText(data.getReceiveNames());
			// Attachment lines are rebuilt from the record's file list on each getView call.
			holder.contains.removeAllViewsInLayout();
			List<TeacherRecommendFileInfo> fileInfos= data.getTeacherRecommendFileInfo();
			// A null or empty file list leaves the container empty. Otherwise each file becomes
			// one line, and because it is added at index i, the lines keep the list's order; three
			// files give lines at indexes 0, 1 and 2.
			if(fileInfos !=null && fileInfos.size()>0){
				
				for (int i=0;i<fileInfos.size();i++) {
					TeacherRecommendFileInfo teacherRecommendFileInfo = fileInfos.get(i);
					View ll=LayoutInflater.from(mContext).inflate(R.layout.ww_teacher_recommend_item_add_layout, null);
					ImageView image_icon = (ImageView) ll.findViewById(R.id.image_icon);																	
					TextView file_name=(TextView) ll.findViewById(R.id.file_name);
					ImageView menu_layout = (ImageView) ll.findViewById(R.id.menu_layout);
					RelativeLayout hole_layout = (RelativeLayout) ll.findViewById(R.id.relativeLayout1);
					// The line shows the raw attachment name. The chain below picks the icon by a
					// case-insensitive suffix match: png and jpg share the picture icon, and mp4,
					// mp3 and 3gp share the mp4 icon. Any other suffix, null included, gets the
					// unknown icon.
					file_name.setText(teacherRecommendFileInfo.getAttachName());
					//附件类型（ppt,doc,excel,pdf,txt@pix,rar,zip等）
					
					if("ppt".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix()) || "pptx".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix())){
						image_icon.setBackgroundResource(R.drawable.ww_file_icon_ppt);
					}else if("doc".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix()) || "docx".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix())){
						image_icon.setBackgroundResource(R.drawable.ww_file_icon_word);
					}else if("pdf".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix())){
						image_icon.setBackgroundResource(R.drawable.ww_file_icon_pdf);
					}else if("txt".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix())){
						image_icon.setBackgroundResource(R.drawable.ww_file_icon_txt);
					}else if("excel".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix()) || "xls".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix())
							|| "xlsx".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix())){
						image_icon.setBackgroundResource(R.drawable.ww_file_icon_excel);
					}else if("png".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix())){
						image_icon.setBackgroundResource(R.drawable.ww_file_icon_picture);
					}else if("jpg".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix())){
						image_icon.setBackgroundResource(R.drawable.ww_file_icon_picture);
					}else if("mp4".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix()) 
							|| "mp3".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix()) || "3gp".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix())){
						image_icon.setBackgroundResource(R.drawable.ww_file_icon_mp4);
					}else if("rar".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix()) || "zip".equalsIgnoreCase(teacherRecommendFileInfo.getAttachSuffix())){
						image_icon.setBackgroundResource(R.drawable.ww_file_icon_rar);
					}else{
						image_icon.setBackgroundResource(R.drawable.ww_file_icon_unknow);
					}
					// Each listener carries the single file of its own line plus the record's
					// position, so two lines in one row launch with different files.
					menu_layout.setOnClickListener(new btnOnclick(mContext,teacherRecommendFileInfo,index));
					hole_layout.setOnClickListener(new btnOnclick(mContext,teacherRecommendFileInfo,index));
					// 添加某一个子布局到父布局中
					holder.contains.addView(ll, i);
				}
			}

			
		  	return view;
	  }

	
		/**
		 * Holds one attachment; onClick reads every extra from this file rather than from the
		 * record at position.
		 */
		class btnOnclick implements View.OnClickListener{
			
			Context mContext;
			TeacherRecommendFileInfo teacherRecommendFileInfo;
			int position;
			
			public btnOnclick(Context context,TeacherRecommendFileInfo teacherRecommendFileInfo,int position){
				mContext = context;
				this.teacherRecommendFileInfo = teacherRecommendFileInfo;
				this.position = position;
			}
	
			@Override
			public void onClick(View v) {
				// The menu image and the attachment container share the same branch; any other
				// view id is ignored.
				switch (v.getId()) {
				case R.id.menu_layout:
				case R.id.relativeLayout1:
						TeacherRecommendInfo data = mList.get(position);
						Intent intent = new Intent( mContext , TeacherFunctionDialogActivity.class);
						// title and fileName both hold the attachment name, filepath holds its
						// URL, fileid holds its id and fileEx holds its suffix.
						intent.putExtra("title",teacherRecommendFileInfo.getAttachName());
						intent.putExtra("filepath",teacherRecommendFileInfo.getAttachUrl());
						intent.putExtra("fileid", teacherRecommendFileInfo.getAttachId() );	
						intent.putExtra("fileEx", teacherRecommendFileInfo.getAttachSuffix() );
						intent.putExtra("fileName", teacherRecommendFileInfo.getAttachName());
						
						// from carries the fixed value jiaoxueyun on every launch from this
						// adapter.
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
		 * Widget references for the row that getView most recently inflated, including the praise
		 * row it hides.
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
	        LinearLayout linearLayout_praise_icon_layout;

		}

}
