/*
 * Binds SearchInfoEntity items to list rows and handles the taps on them. Each row shows the
 * sender, a type label, a date header, the text, attachments (an image or image grid, a voice
 * clip, or a file list), the praise state and the comment thread. getView inflates a new row on
 * every call, hides all optional areas, and rebuilds them from the entity. Row state that must
 * survive scrolling is kept on the entities as "0"/"1" strings and temporary fields: reply-box
 * flags, reply target, hint and draft text. The click listeners change those fields and the
 * visible views together, and changelist appends each sent comment to the entity so the next bind
 * draws it. Sharing an image downloads it on a worker thread, which reports back through the
 * Handler before the share broadcast goes out.
 */
package com.cytalix.empactivity.searchactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.setting.DetailInfomationActivity;
import com.bribetor.emp.activity.teacherAndStudent.TeacherFunctionDialogActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.homeschool.PopWindowClickDialog;
import com.bribetor.emp.util.AudioHelper;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;
import com.cytalix.empactivity.bean.SearchInfoEntity;
import com.cytalix.empactivity.bean.SearchInfoFileListEntity;
import com.cytalix.empactivity.bean.SearchInfoListEntity;
import com.cytalix.empactivity.exame.ExameParentViewActivity;
import com.cytalix.empactivity.exame.V2ExamDetailActivity;
import com.cytalix.empactivity.tool.TimeHelper;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * Every row is built from scratch in getView. Listeners read and write mList by position, so a
 * position must still index the same entity when a tap arrives.
 */
public class MySearchItemAdapter extends BaseAdapter {

	/**
	 * Context used to inflate layouts, load images, start screens and send the share broadcast.
	 */
	private Context mContext;
	/**
	 * The caller's list reference is kept. Flag changes, praise changes and appended comments are
	 * written into the caller's entities.
	 */
	private List<SearchInfoEntity> mList;
	/**
	 * Popup used by the long-press on a row's text. Only the four-argument constructor creates it;
	 * getView checks it for null, but btnLongOnclick calls it directly.
	 */
	com.bribetor.emp.homeschool.PopWindowClickDialog popWindowClickDialog;
	/**
	 * One holder for the whole adapter, refilled on each getView call. Listeners therefore receive
	 * the views they need as constructor arguments rather than reading them later through this
	 * field.
	 */
	ViewHolder holder;
	/* 语音播放组件 */
	private AudioHelper audioHelper = new AudioHelper();

	/**
	 * List scrolled by changelist after a comment is sent. Only the four-argument constructor sets
	 * it.
	 */
	PullToRefreshListView ptrlvHeadLineNews;
	
	/**
	 * Used to open the user detail screen and to start the detail screen for a result. Only the
	 * four-argument constructor sets it, so those taps need that constructor.
	 */
	private Activity activity;
	/**
	 * Full constructor, which sets every field the click handlers use: the activity, the refresh
	 * list and the popup dialog.
	 */
	public MySearchItemAdapter(Context context, Activity activity, List<SearchInfoEntity> list, PullToRefreshListView ptrlvHeadLineNews) {
		mContext = context;
		mList = list;
		this.holder = new ViewHolder();
		this.ptrlvHeadLineNews = ptrlvHeadLineNews;
		this.activity = activity;
		popWindowClickDialog = new PopWindowClickDialog();

	}

	/**
	 * Reduced constructor that leaves activity, ptrlvHeadLineNews and popWindowClickDialog null.
	 * It suits only display, or taps that use none of those fields.
	 */
	public MySearchItemAdapter(Context context, List<SearchInfoEntity> list) {
		mContext = context;
		mList = list;
		this.holder = new ViewHolder();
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

	/**
	 * convertView is not reused: a fresh row is inflated on each call and all views are looked up
	 * again. The method then wires the listeners, applies the entity's state flags, and builds the
	 * attachments and comment rows in that order.
	 */
	@Override
	public View getView(final int position, final View convertView,
            final ViewGroup parent) {
		if (getCount() == 0)
			return null;
		final int index;
		View view;
		index = position;
		final SearchInfoEntity data = mList.get(index);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.ww_home_work_item_layout, null);
		holder.userheadimg = (ImageView) view
				.findViewById(R.id.userheadimg);
		holder.state_text_name = (TextView) view
				.findViewById(R.id.state_text_name);
		holder.username = (TextView) view
				.findViewById(R.id.username);
		holder.time = (TextView) view
				.findViewById(R.id.time);
		holder.msg_receive_state = (ImageView) view
				.findViewById(R.id.msg_receive_state);
		holder.content = (TextView) view
				.findViewById(R.id.content);
		holder.receive_name = (TextView) view
				.findViewById(R.id.receive_name);
		holder.praisegroup_textview = (TextView) view
				.findViewById(R.id.praisegroup_textview);
		holder.share_layout = (LinearLayout) view
				.findViewById(R.id.share_layout);
		holder.praise_layout = (LinearLayout) view
				.findViewById(R.id.praise_layout);
		holder.reback_layout = (LinearLayout) view
				.findViewById(R.id.reback_layout);
		holder.file_layout = (RelativeLayout) view
				.findViewById(R.id.file_layout);
		holder.photopreviewsingle = (ImageView) view
				.findViewById(R.id.photopreviewsingle);
		holder.videopreview_layout = (LinearLayout) view
				.findViewById(R.id.videopreview_layout);
		holder.videolength = (TextView) view
				.findViewById(R.id.videolength);
		holder.praise_text = (TextView) view
				.findViewById(R.id.praise_text);
		holder.praise_btn = (ImageView) view
				.findViewById(R.id.praise_btn);
		
		holder.contains = (LinearLayout) view
				.findViewById(R.id.contains);
		holder.keyboard_layout = (LinearLayout) view
				.findViewById(R.id.keyboard_layout);
		holder.talk_input = (EditText) view
				.findViewById(R.id.talk_input);
		holder.sendbtn = (TextView) view
				.findViewById(R.id.sendbtn);
		holder.sendbtn_reback = (TextView) view
				.findViewById(R.id.sendbtn_reback);
		
		
		holder.linearLayout_topcontent_layout = (LinearLayout) view
				.findViewById(R.id.linearLayout_topcontent_layout);
		holder.relativeLayout_content_layout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_content_layout);
		holder.linearLayout_praise_icon_layout = (LinearLayout) view
				.findViewById(R.id.linearLayout_praise_icon_layout);
		holder.relativeLayout_line_layout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_line_layout);
		holder.relativeLayout_function_layout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_function_layout);
		holder.moreimageview_all_layout = (LinearLayout) view
				.findViewById(R.id.moreimageview_all_layout);
		holder.contains_all = (RelativeLayout) view
				.findViewById(R.id.contains_all);
		
		//-----imageview-----//
		holder.first_line_imageview = (LinearLayout) view
				.findViewById(R.id.first_line_imageview);
		holder.second_line_imageview = (LinearLayout) view
				.findViewById(R.id.second_line_imageview);
		holder.third_line_imageview = (LinearLayout) view
				.findViewById(R.id.third_line_imageview);
		holder.first_line_imageview_1 = (ImageView) view
				.findViewById(R.id.first_line_imageview_1);
		holder.first_line_imageview_2 = (ImageView) view
				.findViewById(R.id.first_line_imageview_2);
		holder.first_line_imageview_3 = (ImageView) view
				.findViewById(R.id.first_line_imageview_3);
		
		holder.second_line_imageview_1 = (ImageView) view
				.findViewById(R.id.second_line_imageview_1);
		holder.second_line_imageview_2 = (ImageView) view
				.findViewById(R.id.second_line_imageview_2);
		holder.second_line_imageview_3 = (ImageView) view
				.findViewById(R.id.second_line_imageview_3);
		
		holder.third_line_imageview_1 = (ImageView) view
				.findViewById(R.id.third_line_imageview_1);
		holder.third_line_imageview_2 = (ImageView) view
				.findViewById(R.id.third_line_imageview_2);
		holder.third_line_imageview_3 = (ImageView) view
				.findViewById(R.id.third_line_imageview_3);
		
		
		holder.voice_play = (ImageView) view
				.findViewById(R.id.voice_play);
		
		
		holder.fujian_layout = (LinearLayout) view
				.findViewById(R.id.fujian_layout);
		
		
		holder.time_date = (TextView) view
				.findViewById(R.id.time_date);
		holder.time_wenzi = (TextView) view
				.findViewById(R.id.time_wenzi);
		holder.time_month = (TextView) view
				.findViewById(R.id.time_month);
		
		// The tag is the shared holder, so it reflects whichever row was bound last.
		view.setTag(holder);
		if (popWindowClickDialog != null) {
			popWindowClickDialog.dismissPopupWindow(holder.content);
		}
		
		
		// Every media area, grid row and grid slot starts hidden. The attachment branches below
		// turn on only the parts the item needs.
		holder.videopreview_layout.setVisibility(View.GONE);
		holder.photopreviewsingle.setVisibility(View.GONE);
		holder.fujian_layout.setVisibility(View.GONE);
		
		holder.moreimageview_all_layout.setVisibility(View.GONE);
		
		holder.first_line_imageview.setVisibility(View.GONE);
		holder.second_line_imageview.setVisibility(View.GONE);
		holder.third_line_imageview.setVisibility(View.GONE);
		
		holder.first_line_imageview_1.setVisibility(View.GONE);
		holder.first_line_imageview_2.setVisibility(View.GONE);
		holder.first_line_imageview_3.setVisibility(View.GONE);
		
		holder.second_line_imageview_1.setVisibility(View.GONE);
		holder.second_line_imageview_2.setVisibility(View.GONE);
		holder.second_line_imageview_3.setVisibility(View.GONE);
		
		holder.third_line_imageview_1.setVisibility(View.GONE);
		holder.third_line_imageview_2.setVisibility(View.GONE);
		holder.third_line_imageview_3.setVisibility(View.GONE);
		
		holder.praisegroup_textview.setVisibility(View.GONE);
		
		// Each listener captures this row's index and the views just found, so the listener keeps
		// working on this row after the holder is refilled for another row.
		holder.talk_input.addTextChangedListener(new addTextChangedListener1(index));
		holder.userheadimg.setOnClickListener(new btnOnclick(mContext, index));
		holder.linearLayout_topcontent_layout.setOnClickListener(new btnOnclick(mContext, index));
		holder.contains_all.setOnClickListener(new btnOnclick(mContext, index));
		holder.relativeLayout_content_layout.setOnClickListener(new btnOnclick(mContext, index));
		// The voice icon is passed in so the click handler can change it and hand it to the audio
		// player.
		holder.videopreview_layout.setOnClickListener(new btnOnclick(mContext, holder.voice_play, index));
		holder.linearLayout_praise_icon_layout.setOnClickListener(new btnOnclick(mContext, index));
		holder.relativeLayout_line_layout.setOnClickListener(new btnOnclick(mContext, index));
		holder.relativeLayout_function_layout.setOnClickListener(new btnOnclick(mContext, index));
		
		holder.content.setOnClickListener(new btnOnclick(mContext, holder.content, index));
		holder.content.setOnLongClickListener(new btnLongOnclick(mContext,
				holder.content, index));
		holder.share_layout.setOnClickListener(new btnOnclick(mContext, index));
		// The praise handler gets the count text, heart icon and praise-names text so it can
		// update all three at once.
		holder.praise_layout.setOnClickListener(new btnOnclick(mContext,
                holder.praise_text, holder.praise_btn,holder.praisegroup_textview, index));
		// The reply arrow and the plain send button share one handler, which tells them apart by
		// view id.
		holder.reback_layout.setOnClickListener(new btnOnclick(mContext,
				holder.talk_input, holder.sendbtn, holder.sendbtn_reback, holder.keyboard_layout,
				holder.contains, index));
		holder.sendbtn.setOnClickListener(new btnOnclick(mContext,
				holder.talk_input, holder.sendbtn, holder.sendbtn_reback, holder.keyboard_layout,
				holder.contains, index));
		holder.sendbtn_reback.setOnClickListener(new sendbtn_rebackOnclick(mContext,
				holder.talk_input, holder.keyboard_layout,
				holder.contains, index));
		
		// The whole-card tap area is shown only when the entity's comment-page flag is "1".
		if("1".equals(mList.get(position).getIsCommentPage())){
			holder.contains_all.setVisibility(View.VISIBLE);
		}else{
			holder.contains_all.setVisibility(View.GONE);
		}
		
		/**---当点击回复箭头以后---**/
		if("0".equals(mList.get(position).getIsornotselected()) && "0".equals(mList.get(position).getIsornotrebackselected())){
			holder.keyboard_layout.setVisibility(View.GONE);
		}else{
			holder.keyboard_layout.setVisibility(View.VISIBLE);
			holder.talk_input.requestFocus();
			holder.talk_input.setHint(mList.get(position).getTalkhinttextview());
			/**---点击完成之后不丢失信息---**/
			if(data.getTempTalkMessage() != null && !data.getTempTalkMessage().equals("")){
				holder.talk_input.setText(data.getTempTalkMessage());
			}else{
				holder.talk_input.setText("");
			}
		}
		
		/**---显示已点赞还是点赞---**/
		if("1".equals(data.getIspraised())){
		    holder.praise_btn.setBackgroundResource(R.drawable.lz_heart_love_click);
		    int praiseCount = Integer.parseInt(data.getPraiseCount());
		    if(praiseCount == 0){
		    	holder.praise_text.setText(new StringBuilder().append(praiseCount+1).append("次").toString());
		    }else{
		    	holder.praise_text.setText(new StringBuilder().append(praiseCount).append("次").toString());
		    }
		}else{
		    holder.praise_btn.setBackgroundResource(R.drawable.lz_heart_love);
		    holder.praise_text.setText(new StringBuilder().append(data.getPraiseCount()).append("次").toString());
		}
		
		/** 显示已点赞还是点赞 保持状态 */
		if("1".equals(data.getIspraisedold())){
			data.setIspraised("1");
			holder.praise_btn.setBackgroundResource(R.drawable.lz_heart_love_click);
	        holder.praise_text.setText(new StringBuilder().append(data.getPraiseCount()).append("次").toString());
		}
		
		/**---点击会话回复---**/
		if("0".equals(mList.get(position).getIsornotreback())){
			holder.sendbtn_reback.setVisibility(View.GONE);
			holder.sendbtn.setVisibility(View.VISIBLE);
		}else{
			holder.sendbtn_reback.setVisibility(View.VISIBLE);
			holder.sendbtn.setVisibility(View.GONE);
		}
		
		
		holder.receive_name.setText(data.getReceiveGroup());
		// A non-empty date key either becomes a word label from FormatDTToNormal, drawn larger, or
		// a day-and-month pair. Day 5 of month 3 shows "05" and "3月". An empty key clears all
		// three fields.
		if(!"".equals(data.getIsDateMapFlag())){
			Date date = TimeHelper.convertToDate(data.getIsDateMapFlag());
			String datestring = TimeHelper.FormatDTToNormal(date, 1);
			if(!datestring.equals("")){
				holder.time_wenzi.setTextSize(20);
				holder.time_wenzi.setText(datestring);
				holder.time_month.setText("");
				holder.time_date.setText("");
			}else{
				holder.time_wenzi.setText("");
				if(TimeHelper.parseDay(data.getIsDateMapFlag()) < 10){
					holder.time_date.setText( "0"+ TimeHelper.parseDay(data.getIsDateMapFlag()));
				}else{
					holder.time_date.setText(String.valueOf(TimeHelper.parseDay(data.getIsDateMapFlag())));
				}
				holder.time_month.setText(String.valueOf(TimeHelper.parseMonth(data.getIsDateMapFlag()))+"月");
			}
		}else{
			holder.time_date.setText("");
			holder.time_month.setText("");
			holder.time_wenzi.setText("");
		}
		
		CommonImageLoader.getInstance(mContext).loalerCircleAvatarImage(data.getUserheadurl(), holder.userheadimg,1, Color.WHITE);
		
		holder.username.setText(data.getCreaterName());
		holder.time.setText(data.getCreateTime());
		
		// The names line lists the current user's praise name, if any, before the stored names.
		// The "等N人" count form appears only when the stored count is 6 or more; for example, a
		// count of 7 gives "... 等7人觉得很赞呦~". A negative count leaves the text unset but visible.
		if(data.getPraiseGroup() !=null && !"".equals(data.getPraiseGroup())){
			holder.praisegroup_textview.setVisibility(View.VISIBLE);
			int praiseCount = Integer.parseInt(data.getPraiseCount());
			if(praiseCount >= 0 && praiseCount < 6){
				if(!"".equals(data.getIspraiseGroup())){
					holder.praisegroup_textview.setText(new StringBuilder().append(data.getIspraiseGroup()).append("，").append(data.getPraiseGroup().toString()) .append(" 觉得很赞呦~").toString());
				}else{
					holder.praisegroup_textview.setText(new StringBuilder().append(data.getPraiseGroup().toString()).append(" 觉得很赞呦~").toString());
				}
				
			}else if(praiseCount >= 6){
				if(!"".equals(data.getIspraiseGroup())){
					holder.praisegroup_textview.setText(new StringBuilder().append(data.getIspraiseGroup()).append("，").append(data.getPraiseGroup().toString()) .append(" 等").append(data.getPraiseCount()).append("人觉得很赞呦~").toString());
				}else{
					holder.praisegroup_textview.setText(new StringBuilder().append(data.getPraiseGroup().toString()).append(" 等").append(data.getPraiseCount()).append("人觉得很赞呦~").toString());
				}
			}
		}else{
			if(!"".equals(data.getIspraiseGroup())){
				holder.praisegroup_textview.setVisibility(View.VISIBLE);
				holder.praisegroup_textview.setText(new StringBuilder().append(data.getIspraiseGroup()).append(" 觉得很赞呦~").toString());
			}else{
				holder.praisegroup_textview.setVisibility(View.GONE);
			}
		}
		
		
		// Function types "1" to "6" get fixed labels. Any other value leaves the label as the
		// layout defines it.
		if("1".equals(data.getFunType())){
			holder.state_text_name.setText("作业");
		}else if("2".equals(data.getFunType())){
			holder.state_text_name.setText("留言");
		}else if("3".equals(data.getFunType())){
			holder.state_text_name.setText("短信");
		}else if("4".equals(data.getFunType())){
			holder.state_text_name.setText("通知");
		}else if("5".equals(data.getFunType())){
			holder.state_text_name.setText("评语");
		}else if("6".equals(data.getFunType())){
			holder.state_text_name.setText("成绩");
		}
		
		// Read type "1" uses the sent-state icon, and every other value uses the received-state
		// icon.
		if("1".equals(data.getReadType())){
			holder.msg_receive_state
					.setBackgroundResource(R.drawable.ww_send_icon_state_bg);
		}else{
			holder.msg_receive_state
			.setBackgroundResource(R.drawable.ww_receive_icon_state_bg);
		}
		
		// An empty or null body hides the text view entirely, so its click and long-press targets
		// disappear with it.
		if(!"".equals(data.getContent()) && data.getContent() != null){
			String talkcontent = data.getContent(); 
			holder.content.setText(talkcontent);
		}else{
			holder.content.setVisibility(View.GONE);
		}
		/**---清空所有的view---**/
		holder.fujian_layout.removeAllViewsInLayout();
		
		// A non-null attachment list must hold at least one entry, because the first entry's file
		// type selects the layout: "1" images, "2" voice clip, "0" file list. Any other type shows
		// the attachment area with nothing turned on inside it.
		if (data.getAttachment() != null){
			holder.file_layout.setVisibility(View.VISIBLE);
			// A single image loads its thumbnail when the thumb path is not "" or "null", otherwise
			// the full file path, as initimageviewChild does.
			if ("1".equals(data.getAttachment().get(0).getFileType())){
				if(data.getAttachment().size() == 1){
					holder.fujian_layout.setVisibility(View.GONE);
					holder.videopreview_layout.setVisibility(View.GONE);
					holder.photopreviewsingle.setVisibility(View.VISIBLE);
					if (!"".equals(data.getAttachment().get(0).getThumbPath()) && !"null".equals(data.getAttachment().get(0).getThumbPath())){
						CommonImageLoader.getInstance(mContext).loaderAnimationImage(data.getAttachment().get(0).getThumbPath(), holder.photopreviewsingle);
					}else{
						CommonImageLoader.getInstance(mContext).loaderAnimationImage(data.getAttachment().get(0).getFilePath(), holder.photopreviewsingle);
					}
				}else{
					initmoreImageView(holder, data.getAttachment());
				}
			}else if ("2".equals(data.getAttachment().get(0).getFileType())){
				// Only the clip length is shown here. The file itself is fetched near the end of
				// getView and played by the videopreview_layout click.
				holder.photopreviewsingle.setVisibility(View.GONE);
				holder.fujian_layout.setVisibility(View.GONE);
				holder.videopreview_layout.setVisibility(View.VISIBLE);
				holder.videolength.setText(new StringBuilder().append(data.getAttachment().get(0).getDuration()).append("秒").toString());
			}else if ("0".equals(data.getAttachment().get(0).getFileType())){
				holder.photopreviewsingle.setVisibility(View.GONE);
				holder.videopreview_layout.setVisibility(View.GONE);
				holder.fujian_layout.setVisibility(View.VISIBLE);
				
				// Each attachment becomes one inflated row, with an icon chosen by its suffix.
				// Both the menu icon and the whole row open the file dialog with that attachment's
				// index.
				final List<SearchInfoFileListEntity> commentLists = data
						.getAttachment();
				if (commentLists != null && commentLists.size() > 0) {
					for (int i = 0; i < commentLists.size(); i++) {
						final SearchInfoFileListEntity searchInfoFileListEntity = commentLists
								.get(i);
						
						String suffix = commentLists.get(i).getSuffix();
						// Dots are stripped before matching, so ".PDF" becomes "PDF" and matches
						// "pdf" case-insensitively. A null suffix throws here.
						suffix = suffix.replace(".", "");
						
						View ll = LayoutInflater.from(mContext).inflate(
								R.layout.ww_teacher_recommend_item_add_layout, null);
						
						ImageView image_icon = (ImageView) ll.findViewById(R.id.image_icon);
						TextView file_name = (TextView) ll.findViewById(R.id.file_name);
						ImageView menu_layout = (ImageView) ll.findViewById(R.id.menu_layout);
						RelativeLayout hole_layout = (RelativeLayout) ll.findViewById(R.id.relativeLayout1);
						file_name.setText(searchInfoFileListEntity.getFileName());
						if ("ppt".equalsIgnoreCase(suffix) || "pptx".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_ppt);
						}else if ("doc".equalsIgnoreCase(suffix)|| "docx".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_word);
						}else if ("pdf".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_pdf);
						}else if ("txt".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_txt);
						}else if ("excel".equalsIgnoreCase(suffix) || "xls".equalsIgnoreCase(suffix) || "xlsx".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_excel);
						}else if ("png".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_picture);
						}else if ("jpg".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_picture);
						}else if ("mp4".equalsIgnoreCase(suffix) || "mp3".equalsIgnoreCase(suffix) || "3gp".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_mp4);
						}else if ("rar".equalsIgnoreCase(suffix)|| "zip".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_rar);
						}else {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_unknow);
						}
						
						menu_layout.setOnClickListener(new btnOnclick(mContext, searchInfoFileListEntity, index, i));
						hole_layout.setOnClickListener(new btnOnclick(mContext, searchInfoFileListEntity, index, i));
						
						// Inserting at index i keeps the rows in the same order as the attachment
						// list.
						holder.fujian_layout.addView(ll, i);
						
					}
				}
				
			}
		}else{
			holder.file_layout.setVisibility(View.GONE);
		}
		/**---清空所有的view---**/
		holder.contains.removeAllViewsInLayout();
		// The thread is rebuilt from the entity's comment list on every bind. Comments sent from
		// this screen show up again only because changelist adds them to that list.
		final List<SearchInfoListEntity> commentLists = data
				.getCommentList();
		/**---判断是否已经回复了好几条信息---**/
		if (commentLists != null && commentLists.size() > 0) {
			for (int i = 0; i < commentLists.size(); i++) {
				final SearchInfoListEntity searchtalkinfo = commentLists
						.get(i);
				View ll = LayoutInflater.from(mContext).inflate(
						R.layout.home_work_item_add_layout, null);
				TextView usernamecontent = (TextView) ll
						.findViewById(R.id.username);
				RelativeLayout reback_RelativeLayout = (RelativeLayout) ll.findViewById(R.id.relativeLayout1);
				// An empty or literal "null" target name means a top-level comment, shown as
				// "Name：text"; otherwise it is shown as "Name 回复 Target：text". Names and content
				// are escaped before insertion, so Html.fromHtml shows them as plain text.
				if("".equals(searchtalkinfo.getToUserName()) || "null".equals(searchtalkinfo.getToUserName())){
					usernamecontent.setText(Html.fromHtml(new StringBuilder().append(escapeText(searchtalkinfo.getCreaterName())).append("：<font color=\"#333333\">").append(escapeText(searchtalkinfo.getContent())).append("</font>").toString()));
				}else{
					usernamecontent.setText(Html.fromHtml(new StringBuilder().append(escapeText(searchtalkinfo.getCreaterName())).append(" <font color=\"#333333\">回复 </font> ").append(escapeText(searchtalkinfo.getToUserName())).append("：<font color=\"#333333\">").append(escapeText(searchtalkinfo.getContent())).append("</font>").toString()));
				}
				// Tapping a comment line aims the reply box at that comment's author. The shared
				// input view is passed twice, once as the box to focus and once as talk_input.
				reback_RelativeLayout.setOnClickListener(new reTalkbtnOnclick(mContext, holder.talk_input, holder.sendbtn, holder.keyboard_layout, holder.contains, index, searchtalkinfo, holder.sendbtn_reback, holder.talk_input));
				holder.contains.addView(ll, i);
			}
		}
		
		// Voice attachments are saved under the voiceFile folder as messageId plus the extension
		// after the last dot of the remote path. For example, message "42" with path ".../a.amr"
		// becomes voiceFile/42.amr. The download starts only when that file is not already
		// present.
		if(mList.get(position).getAttachment() != null &&  mList.get(position).getAttachment().get(0).getFileType().equals("2")){
			HttpConfig kjconfig = new HttpConfig();
			kjconfig.cacheTime = 0; // 设缓存时间为0，即不缓存
			KJHttp kjh = new KJHttp(kjconfig);
			final File file = new File(FileHelper.SDPATH + "voiceFile/" + mList.get(position).getMessageId() + "." + mList.get(position).getAttachment().get(0).getFilePath().substring(mList.get(position).getAttachment().get(0).getFilePath().lastIndexOf(".") + 1));
			if(!file.exists()){
				FileUtils.getSaveFolder("/emp/voiceFile");
				// The local path is built the same way as the file object above and in the
				// playback click. All three must stay identical, or playback will not find the
				// download.
				kjh.download(
						FileHelper.SDPATH + "voiceFile/"
								+ mList.get(position).getMessageId() + "."
								+ mList.get(position).getAttachment().get(0).getFilePath()
										.substring(mList.get(position).getAttachment().get(0).getFilePath().lastIndexOf(".") + 1),
						mList.get(position).getAttachment().get(0).getFilePath(),
						new HttpCallBack() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);

							}
							
							@Override
			                public void onFailure(int errorNo, String strMsg) {
				                super.onFailure(errorNo, strMsg);
				                // Any failure deletes the file, so the exists check above fetches it
				                // again on a later bind.
				                if(file.exists()){
				                	file.delete();
				                }
			                }

						});
			}
		}
		return view;
	}
	
	/**
	 * String.valueOf turns null into "null" before encoding. HTML special characters are replaced
	 * by entities, so "a<b" becomes "a&lt;b".
	 */
	private static String escapeText(String s) {
		return TextUtils.htmlEncode(String.valueOf(s));
	}
	
	/**
	 * Used only when the first attachment is an image and there is more than one attachment. The
	 * method assumes every attachment in the list is an image.
	 */
	private void initmoreImageView(ViewHolder holder, List<SearchInfoFileListEntity> list){
		// The number of grid rows follows the image count: 1 to 3 uses one row, 4 to 6 uses two,
		// and 7 or more uses three. For example, 5 images show rows one and two and fill slots 1-1
		// through 2-2. Images past the ninth have no slot.
		holder.moreimageview_all_layout.setVisibility(View.VISIBLE);
		if(list.size() > 0 && list.size() < 4){
			holder.first_line_imageview.setVisibility(View.VISIBLE);
			holder.second_line_imageview.setVisibility(View.GONE);
			holder.third_line_imageview.setVisibility(View.GONE);
		}
		if(list.size() > 3 && list.size() < 7){
			holder.first_line_imageview.setVisibility(View.VISIBLE);
			holder.second_line_imageview.setVisibility(View.VISIBLE);
		}
		if(list.size() > 6){
			holder.first_line_imageview.setVisibility(View.VISIBLE);
			holder.second_line_imageview.setVisibility(View.VISIBLE);
			holder.third_line_imageview.setVisibility(View.VISIBLE);
		}
		
		// Index i fills row i/3+1, slot i%3+1; for example, i = 7 fills slot three-two. Indexes of
		// 9 and above match no branch.
		for(int i =0 ; i<list.size(); i++){
			if(i==0){
				holder.first_line_imageview_1.setVisibility(View.VISIBLE);
				initimageviewChild(holder.first_line_imageview_1, list, i);
			}else if(i==1){
				holder.first_line_imageview_2.setVisibility(View.VISIBLE);
				initimageviewChild(holder.first_line_imageview_2, list, i);
			}else if(i==2){
				holder.first_line_imageview_3.setVisibility(View.VISIBLE);
				initimageviewChild(holder.first_line_imageview_3, list, i);
			}else if(i==3){
				holder.second_line_imageview_1.setVisibility(View.VISIBLE);
				initimageviewChild(holder.second_line_imageview_1, list, i);
			}else if(i==4){
				holder.second_line_imageview_2.setVisibility(View.VISIBLE);
				initimageviewChild(holder.second_line_imageview_2, list, i);
			}else if(i==5){
				holder.second_line_imageview_3.setVisibility(View.VISIBLE);
				initimageviewChild(holder.second_line_imageview_3, list, i);
			}else if(i==6){
				holder.third_line_imageview_1.setVisibility(View.VISIBLE);
				initimageviewChild(holder.third_line_imageview_1, list, i);
			}else if(i==7){
				holder.third_line_imageview_2.setVisibility(View.VISIBLE);
				initimageviewChild(holder.third_line_imageview_2, list, i);
			}else if(i==8){
				holder.third_line_imageview_3.setVisibility(View.VISIBLE);
				initimageviewChild(holder.third_line_imageview_3, list, i);
			}
		}
		
	}
	
	/**
	 * Loads the thumbnail for entry i unless it is "" or "null", in which case the full file path
	 * is loaded. A null thumb path passes both checks and is handed to the loader as is.
	 */
	private void initimageviewChild(ImageView imageview , List<SearchInfoFileListEntity> list, int i){
		if(!"".equals(list.get(i).getThumbPath()) && !"null".equals(list.get(i).getThumbPath())){
			CommonImageLoader.getInstance(mContext).loaderAnimationImage(list.get(i).getThumbPath(), imageview);
		}else{
			CommonImageLoader.getInstance(mContext).loaderAnimationImage(list.get(i).getFilePath(), imageview);
		}
	}
	
	/**
	 * View references for one bound row. Listener constructors copy the ones they need, since this
	 * instance is overwritten on the next bind.
	 */
	private class ViewHolder {

		ImageView msg_receive_state; // 已读未读状态
		TextView state_text_name;//信息类型
		ImageView userheadimg;//用户头像
		TextView username;//用户名称
		TextView time;//时间

		TextView receive_name;//接收人
		

		TextView content;// 文字部分
		
		TextView praisegroup_textview;//点赞的同学名称

		LinearLayout linearLayout_topcontent_layout;
		RelativeLayout contains_all;
		RelativeLayout relativeLayout_content_layout;
		LinearLayout linearLayout_praise_icon_layout;
		RelativeLayout relativeLayout_line_layout;
		RelativeLayout relativeLayout_function_layout;
		LinearLayout moreimageview_all_layout;
		LinearLayout first_line_imageview,second_line_imageview,third_line_imageview;
		ImageView first_line_imageview_1,first_line_imageview_2,first_line_imageview_3;
		ImageView second_line_imageview_1,second_line_imageview_2,second_line_imageview_3;
		ImageView third_line_imageview_1,third_line_imageview_2,third_line_imageview_3;
		ImageView voice_play;
		/** 底部功能 **/
		LinearLayout share_layout; // 分享
		LinearLayout praise_layout;  // 赞
		LinearLayout reback_layout; // 回复

		/**-视频展示组件-**/
		LinearLayout videopreview_layout;
		TextView videolength; // 视频长度
		
		/**-图片展示组件-**/
		ImageView photopreviewsingle; // 图片预览
		
		/**-文件展示组件-**/
		RelativeLayout file_layout;
		LinearLayout fujian_layout;
		
		
		LinearLayout contains;
		LinearLayout keyboard_layout;
		EditText talk_input;
		TextView sendbtn;
		TextView sendbtn_reback;
		
		ImageView praise_btn;
		TextView praise_text;
		
		TextView time_date;
		TextView time_wenzi;
		TextView time_month;
		
	}
	
	/**
	 * Saves the reply box's draft into the entity on every change, so getView can restore it after
	 * the row is rebuilt.
	 */
	class addTextChangedListener1 implements TextWatcher {
		int position;
		public addTextChangedListener1(int position){
			this.position = position;
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mList.get(position).setTempTalkMessage(s.toString());
		}

	}

	/**
	 * One listener type serves many targets and switches on the clicked view's id. Each
	 * constructor fills only the fields its target uses, so a handler branch may rely only on what
	 * its constructor set.
	 */
	class btnOnclick implements android.view.View.OnClickListener {
		
		private Context mContext;
		TextView sendbtn;
		LinearLayout contains,keyboard_layout;
		EditText edittext;
		TextView sendbtn_reback;
		TextView contentTextView;
		ImageView praise_btn;
		TextView praise_text,praiseGroupText;
		private int position;
		ImageView voice_play;
		SearchInfoFileListEntity searchInfoFileListEntity;
		private int attachindex;
		
		/**
		 * Used for navigation taps, which need only the row position.
		 */
		public btnOnclick(Context mContext, int position) {
			this.mContext = mContext;
			this.position = position;
		}
		public btnOnclick(Context mContext, TextView contentTextView, int position) {
			this.mContext = mContext;
			this.position = position;
			this.contentTextView = contentTextView;
		}
		public btnOnclick(Context mContext, ImageView voice_play, int position) {
			this.mContext = mContext;
			this.position = position;
			this.voice_play = voice_play;
		}
		/**
		 * Leaves position at 0 and attachindex unset, so file taps built this way read the first
		 * entity's message id.
		 */
		public btnOnclick(Context mContext, SearchInfoFileListEntity searchInfoFileListEntity) {
			this.mContext = mContext;
			this.searchInfoFileListEntity = searchInfoFileListEntity;
		}
		
		public btnOnclick(){
			
		}
		/**
		 * Used for the reply arrow and the plain send button, which both show or hide the input
		 * box and add comment rows.
		 */
		public btnOnclick(Context mContext, EditText edittext, TextView sendbtn,
				TextView sendbtn_reback,
				LinearLayout keyboard_layout, LinearLayout contains,
				int position) {
			this.sendbtn = sendbtn;
			this.edittext = edittext;
			this.keyboard_layout = keyboard_layout;
			this.mContext = mContext;
			this.contains = contains;
			this.position = position;
			this.sendbtn_reback = sendbtn_reback;
		}
		/**
		 * Used for the praise button, which updates the count, the heart icon and the names line.
		 */
		public btnOnclick(Context mContext, TextView praise_text, ImageView praise_btn, TextView praiseGroupText,
				int position) {
			this.praise_btn = praise_btn;
			this.praise_text = praise_text;
			this.mContext = mContext;
			this.position = position;
			this.praiseGroupText = praiseGroupText;
		}
		/**
		 * Used for file rows, which need the attachment, the row position and the attachment's
		 * index.
		 */
		public btnOnclick(Context mContext, SearchInfoFileListEntity searchInfoFileListEntity, int position, int attachindex){
			this.mContext = mContext;
			this.searchInfoFileListEntity = searchInfoFileListEntity;
			this.position = position;
			this.attachindex = attachindex;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relativeLayout1:
				Intent intent = new Intent(mContext,
						TeacherFunctionDialogActivity.class);
				intent.putExtra("title",
						searchInfoFileListEntity.getFileName());
				intent.putExtra("filepath",
						searchInfoFileListEntity.getFilePath());
				// The message id is a String, so the attachment index is appended as text: message
				// "42" with index 2 gives "422". The result identifies each attachment of a
				// message.
				intent.putExtra("fileid", mList.get(position)
						.getMessageId()+attachindex);
				intent.putExtra("fileEx", searchInfoFileListEntity.getSuffix());
				intent.putExtra("fileName", searchInfoFileListEntity.getFileName());
				mContext.startActivity(intent);
				break;
			// Uses activity, so this tap needs the four-argument constructor.
			case R.id.userheadimg:
				String userid = mList.get(position).getCreater();
				Intent intentinfomation = new Intent(mContext, DetailInfomationActivity.class);
				intentinfomation.putExtra("userId", userid);
				intentinfomation.putExtra("userHeadImg", mList.get(position).getUserheadurl());
				activity.startActivity(intentinfomation);
				break;
			case R.id.content:
				toDetailView(mContext,mList.get(position).getMessageId(),mList.get(position).getFunType(),mList.get(position).getContent());
				break;
			// A single audio helper serves all rows, so a tap on any clip while audio is playing
			// only stops playback.
			case R.id.videopreview_layout:
				if (audioHelper.playAudiostate()) {
					audioHelper.stopAudioPlay();
					return;
				} else {
					voice_play.setBackgroundResource(R.drawable.rqvip_emoji_sound_new_emo_voice1);
				}
				// The same path that getView downloads to. Until that download has written the
				// file, the tap shows a "being prepared" toast.
				File file = new File(
						FileHelper.SDPATH + "voiceFile/"
								+ mList.get(position).getMessageId() + "."
								+ mList.get(position).getAttachment().get(0).getFilePath()
										.substring(mList.get(position).getAttachment().get(0).getFilePath().lastIndexOf(".") + 1));
				if (file.exists()) {
					audioHelper.playAudio(file,voice_play);
				} else{
					Toast.makeText(mContext, "亲~此语音文件正在准备中，请稍后~", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.share_layout:
				// Image attachments are downloaded on a worker thread first, and sharefunction
				// runs later from the Handler. Other items are shared right away with an empty
				// image path.
				if (mList.get(position).getAttachment() != null &&  mList.get(position).getAttachment().get(0).getFileType().equals("1")){
					new Thread(new DownloadImageByShare(mList.get(position).getAttachment().get(0).getFilePath(),position)).start();
				}else{
					sharefunction("", position);
				}
				break;
			case R.id.reback_layout:
				// Opens the box for a top-level comment. Clearing both reply-to-comment flags
				// makes the plain send button appear and gives this row's reopen state to the
				// top-level flag.
				if("0".equals(mList.get(position).getIsornotselected())){
					mList.get(position).setIsornotselected("1");
				}
				mList.get(position).setIsornotreback("0");
				mList.get(position).setIsornotrebackselected("0");
				if("0".equals(mList.get(position).getIsornotreback())){
					sendbtn_reback.setVisibility(View.GONE);
					sendbtn.setVisibility(View.VISIBLE);
				}else{
					sendbtn_reback.setVisibility(View.VISIBLE);
					sendbtn.setVisibility(View.GONE);
				}
				keyboard_layout.setVisibility(View.VISIBLE);
				edittext.requestFocus();
				// The hint is stored on the entity too, so getView restores it on rebind.
				edittext.setHint("我也说一句");
				mList.get(position).setTalkhinttextview("我也说一句");
				edittext.setText("");
				InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
				// The keyboard is shown for the input box whether or not it is already open.
				imm.showSoftInput(edittext, 0);
				
				break;
			case R.id.praise_layout:
				// Praise only goes one way: an item already praised ignores the tap.
				if("0".equals(mList.get(position).getIspraised())){
					
					/** ---点赞数量加一的逻辑--- **/
					praise_btn.setBackgroundResource(R.drawable.lz_heart_love_click);
					// The stored count is not changed here; one is added only for display. For
					// example, a stored "5" shows "6次", and the names line switches to the "等6人"
					// form.
					int praiseCount = Integer.parseInt(mList.get(position).getPraiseCount());
				    praise_text.setText(new StringBuilder().append(praiseCount+1).append("次").toString());
				    mList.get(position).setIspraised("1");
					/**---点赞的名称--**/
					mList.get(position).setIspraiseGroup(CurrentUserInfo.getInstance().getName(mContext));
					if(mList.get(position).getPraiseGroup() !=null && !"".equals(mList.get(position).getPraiseGroup())){
						
						int praiseCountint = Integer.parseInt(mList.get(position).getPraiseCount());
						praiseCountint = praiseCountint + 1;
						if(praiseCountint >= 0 && praiseCountint < 6){
							praiseGroupText.setText(new StringBuilder().append(mList.get(position).getIspraiseGroup()).append("，").append(mList.get(position).getPraiseGroup().toString()).append(" 觉得很赞呦~").toString());
						}else if(praiseCountint >= 6){
							praiseGroupText.setText(new StringBuilder().append(mList.get(position).getIspraiseGroup()).append("，").append(mList.get(position).getPraiseGroup().toString()).append(" 等").append(praiseCountint).append("人觉得很赞呦~").toString());
						}
						
					}else{
						praiseGroupText.setText(new StringBuilder().append(mList.get(position).getIspraiseGroup()).append(" 觉得很赞呦~").toString());
					}
					
					// The server-side praise is left to PraiseClickPraise, which receives the
					// views to update.
					new PraiseClickPraise(mContext,mList.get(position),praise_btn,praise_text,praiseGroupText);
				}
				break;
			case R.id.sendbtn:
				// Blank or whitespace-only input shakes the input area instead of sending.
				if(!"".equals(edittext.getText().toString()) && !"".equals(edittext.getText().toString().trim())){
					if("1".equals(mList.get(position).getIsornotselected())){
						mList.get(position).setIsornotselected("0");
					}
					if("1".equals(mList.get(position).getIsornotrebackselected())){
						mList.get(position).setIsornotrebackselected("0");
					}
					keyboard_layout.setVisibility(View.GONE);
					InputMethodManager immsend = (InputMethodManager) edittext.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
					if (immsend.isActive()) {
						immsend.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
					}
					// The new comment line is added to the visible thread at once, so it shows
					// before any rebind.
					View ll = LayoutInflater.from(mContext).inflate(
							R.layout.home_work_item_add_layout, null);
					TextView usernamecontent = (TextView) ll
							.findViewById(R.id.username);
					// With the top-level flag "0" the line starts with the user's name. Otherwise
					// it starts with the stored hint text, which holds the "name 回复 target"
					// prefix.
					if("0".equals(mList.get(position).getIsornotreback())){ //当前为回复第一条信息
						usernamecontent.setText(Html.fromHtml(new StringBuilder().append(CurrentUserInfo.getInstance().getName(mContext)).append("：<font color=\"#333333\">").append(edittext.getText()).append("</font>").toString()));
					}else{
						usernamecontent.setText(Html.fromHtml(new StringBuilder().append(mList.get(position).getTalkhinttextview()).append("：<font color=\"#333333\">").append(edittext.getText()).append("</font>").toString()));
					}
					
					
					contains.addView(ll);
					// RetalkClickSpeak is given the post's id, creator, type and text. changelist
					// then stores the comment with the post creator as target and an empty target
					// name, so a rebind draws it as a top-level comment.
					new RetalkClickSpeak(mContext,mList.get(position).getMessageId(), mList.get(position).getCreater(), mList.get(position).getFunType(), edittext.getText().toString());
					/**---临时把会话内容添加到list中---**/
					changelist(position, edittext.getText().toString(), CurrentUserInfo.getInstance().getName(mContext), "",mList.get(position).getCreater(),"",CurrentUserInfo.getInstance().getUserId(mContext));
				}else{
					Animation shake = AnimationUtils.loadAnimation(mContext,
							R.anim.ww_shake);
					keyboard_layout.startAnimation(shake);
				}
				break;
			// Each card area that is not a control leads to the same detail screen.
			case R.id.linearLayout_topcontent_layout:
				toDetailView(mContext,mList.get(position).getMessageId(),mList.get(position).getFunType(),mList.get(position).getContent());
				break;
			case R.id.relativeLayout_content_layout:
				toDetailView(mContext,mList.get(position).getMessageId(),mList.get(position).getFunType(),mList.get(position).getContent());
				break;
			case R.id.linearLayout_praise_icon_layout:
				toDetailView(mContext,mList.get(position).getMessageId(),mList.get(position).getFunType(),mList.get(position).getContent());
				break;
			case R.id.relativeLayout_line_layout:
				toDetailView(mContext,mList.get(position).getMessageId(),mList.get(position).getFunType(),mList.get(position).getContent());
				break;
			case R.id.relativeLayout_function_layout:
				toDetailView(mContext,mList.get(position).getMessageId(),mList.get(position).getFunType(),mList.get(position).getContent());
				break;
			case R.id.contains_all:
				toDetailView(mContext,mList.get(position).getMessageId(),mList.get(position).getFunType(),mList.get(position).getContent());
				break;
			// Same launch as the relativeLayout1 case, for the attachment row's menu icon.
			case R.id.menu_layout:
				Intent menuIntent = new Intent(mContext,
						TeacherFunctionDialogActivity.class);
				menuIntent.putExtra("title",
						searchInfoFileListEntity.getFileName());
				menuIntent.putExtra("filepath",
						searchInfoFileListEntity.getFilePath());
				menuIntent.putExtra("fileid", mList.get(position)
						.getMessageId()+attachindex);
				menuIntent.putExtra("fileEx", searchInfoFileListEntity.getSuffix());
				menuIntent.putExtra("fileName", searchInfoFileListEntity.getFileName());
				mContext.startActivity(menuIntent);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Long-pressing the text shows the copy/settings popup for this row's content. Any popup still
	 * open is closed first.
	 */
	class btnLongOnclick implements android.view.View.OnLongClickListener {
		
		private Context mContext;
		TextView contentTextView;
		private int position;
		public btnLongOnclick(Context mContext, TextView contentTextView, int position) {
			this.mContext = mContext;
			this.position = position;
			this.contentTextView = contentTextView;
		}
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.content:
				popWindowClickDialog.dismissPopupWindow(contentTextView);
				popWindowClickDialog.showSettingChoicePopupWindow(mContext, contentTextView,mList.get(position).getContent());
				break;
			default:
				break;
			}
			// Returning true consumes the long press, so the tap handler on the same view does not
			// also run.
			return true;
		}
	}
	
	
	
	/**
	 * Makes a tap on a comment line start a reply to that comment's author. The reply target is
	 * stored on the entity.
	 */
	class reTalkbtnOnclick implements android.view.View.OnClickListener {
		
		private Context mContext;
		TextView sendbtn;
		LinearLayout contains,keyboard_layout;
		private EditText edittext;
		int position;
		SearchInfoListEntity searchInfoListEntity;
		TextView sendbtn_reback;
		EditText talk_input;
		public reTalkbtnOnclick(Context mContext, EditText edittext, TextView sendbtn,
				LinearLayout keyboard_layout, LinearLayout contains,
				int position, SearchInfoListEntity searchInfoListEntity, TextView sendbtn_reback, EditText talk_input) {
			this.mContext = mContext;
			this.edittext = edittext;
			this.sendbtn = sendbtn;
			this.keyboard_layout = keyboard_layout;
			this.contains = contains;
			this.position = position;
			this.sendbtn_reback = sendbtn_reback;
			this.searchInfoListEntity = searchInfoListEntity;
			this.talk_input = talk_input;
		}
		@Override
		public void onClick(View v) {
			// A tap on one of the user's own comments does nothing.
			if(!searchInfoListEntity.getCreaterUserId().equals(CurrentUserInfo.getInstance().getUserId(mContext))){
				// The target's id, name and sub id are kept on the entity for
				// sendbtn_rebackOnclick and changelist.
				mList.get(position).setTempCreateId(searchInfoListEntity.getCreaterUserId());
				mList.get(position).setTempCreateName(searchInfoListEntity.getCreaterName());
				mList.get(position).setTempSubId(searchInfoListEntity.getSubId());
				
				if("0".equals(mList.get(position).getIsornotrebackselected())){
					mList.get(position).setIsornotrebackselected("1");
				}
				// Selecting reply-to-comment mode clears the top-level flag and shows the reply
				// send button. getView keeps the box open afterwards through the reply-selected
				// flag.
				mList.get(position).setIsornotreback("1");
				mList.get(position).setIsornotselected("0");
				if("0".equals(mList.get(position).getIsornotreback())){
					sendbtn_reback.setVisibility(View.GONE);
					sendbtn.setVisibility(View.VISIBLE);
				}else{
					sendbtn_reback.setVisibility(View.VISIBLE);
					sendbtn.setVisibility(View.GONE);
				}
				keyboard_layout.setVisibility(View.VISIBLE);
				edittext.requestFocus();
				// For example, a user named A replying to B sees "A 回复 B", and the same text later
				// prefixes the sent line.
				edittext.setHint(CurrentUserInfo.getInstance().getName(mContext) + " 回复 " + searchInfoListEntity.getCreaterName());
				mList.get(position).setTalkhinttextview(CurrentUserInfo.getInstance().getName(mContext) + " 回复 " + searchInfoListEntity.getCreaterName());
				edittext.setText("");
				InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edittext, 0);
			}
		}
	}
	
	
	/**
	 * Sends a reply to the comment chosen by reTalkbtnOnclick, using the target fields stored on
	 * the entity.
	 */
	class sendbtn_rebackOnclick implements android.view.View.OnClickListener {
		Context mContext;
		EditText edittext;
		LinearLayout keyboard_layout,contains;
		int position;
		SearchInfoListEntity searchInfoListEntity;
		public sendbtn_rebackOnclick(Context mContext,EditText edittext, LinearLayout keyboard_layout,
				LinearLayout contains, int positionm) {
			this.edittext = edittext;
			this.keyboard_layout = keyboard_layout;
			this.mContext = mContext;
			this.contains = contains;
			this.position = positionm;
		}
		@Override
		public void onClick(View v) {
			// Same blank-input rule as the plain send button: empty or whitespace-only text only
			// shakes the input area.
			if(!"".equals(edittext.getText().toString()) && !"".equals(edittext.getText().toString().trim())){
				if("1".equals(mList.get(position).getIsornotselected())){
					mList.get(position).setIsornotselected("0");
				}
				if("1".equals(mList.get(position).getIsornotrebackselected())){
					mList.get(position).setIsornotrebackselected("0");
				}
				keyboard_layout.setVisibility(View.GONE);
				InputMethodManager immsend = (InputMethodManager) edittext.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
				if (immsend.isActive()) {
					immsend.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
				}
				View ll = LayoutInflater.from(mContext).inflate(
						R.layout.home_work_item_add_layout, null);
				TextView usernamecontent = (TextView) ll
						.findViewById(R.id.username);
				// In reply mode the top-level flag is "1", so the line uses the stored "A 回复 B"
				// hint as its prefix.
				if("0".equals(mList.get(position).getIsornotreback())){
					usernamecontent.setText(Html.fromHtml(new StringBuilder().append(CurrentUserInfo.getInstance().getName(mContext)).append("：<font color=\"#333333\">").append(edittext.getText()).append("</font>").toString()));
				}else{
					usernamecontent.setText(Html.fromHtml(new StringBuilder().append(mList.get(position).getTalkhinttextview()).append("：<font color=\"#333333\">").append(edittext.getText()).append("</font>").toString()));
				}
				contains.addView(ll);
				
				// This RetalkClickSpeak constructor gets the whole entity, which carries the
				// stored target fields.
				new RetalkClickSpeak(mContext,mList.get(position).getMessageId(), edittext.getText().toString(),mList.get(position), mList.get(position).getFunType());
				// Records the reply with the stored sub id and target, so after a rebind it shows
				// as "name 回复 target".
				changelist(position, edittext.getText().toString(),  CurrentUserInfo.getInstance().getName(mContext),mList.get(position).getTempSubId(), mList.get(position).getTempCreateId(), mList.get(position).getTempCreateName(), CurrentUserInfo.getInstance().getUserId(mContext));
		
				
			}else{
				Animation shake = AnimationUtils.loadAnimation(mContext,
						R.anim.ww_shake);
				keyboard_layout.startAnimation(shake);
			}
		}

	}
	
	
	/**
	 * Receives results from the worker threads. Created with no arguments, it runs on the looper
	 * of the thread that builds the adapter.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 100 carries a ShareInfo with the downloaded image path and row position. What
			// 200 reports a failed download.
			switch(msg.what){
			case 100:
				ShareInfo shareInfo = (ShareInfo) msg.obj;
				sharefunction(shareInfo.getShareString(), shareInfo.getPosition());
				break;
			case 200:
				Toast.makeText(mContext, "图片资源加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * Pairs a local image path with the row position for the Handler message.
	 */
	class ShareInfo{
		String shareString;
		int position;
		public String getShareString() {
			return shareString;
		}
		public void setShareString(String shareString) {
			this.shareString = shareString;
		}
		public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
	}
	/**
	 * Fetches the image for sharing off the main thread. Any exception becomes a what 200 message,
	 * so sharing does not continue after a failure.
	 */
	class DownloadImageByShare implements Runnable{
		String imageUrl;
		int position;
		public DownloadImageByShare(String filePath, int position){
			imageUrl = filePath;
			this.position = position;
		}
		@Override
		public void run() {
			try{
				// FileHelper.getShareFileByNet returns the local path handed to sharefunction.
				final String localPath =  FileHelper.getShareFileByNet(imageUrl);
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setPosition(position);
				shareInfo.setShareString(localPath);
				handler.sendMessage(handler.obtainMessage(100, shareInfo)); 
			}catch (Exception e){
				// The failure is only printed here; the user sees the toast posted by the next
				// line.
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(200)); 
			}
            
         }
	}
	
	/**
	 * Sends a broadcast with the item's text and the image path. An empty path means the item is
	 * shared with no image.
	 */
	private void sharefunction(String path, int position){
		Intent successPublish =  new Intent("com.cytalix.emp.share_action");
		successPublish.putExtra("shareTitle", "家校助手分享");
		successPublish.putExtra("shareTitleUrl", "http://www.campus-link.example");
		successPublish.putExtra("shareContent", mList.get(position).getContent());
		successPublish.putExtra("shareImagePath", path);
		successPublish.putExtra("shareUrl","");
		successPublish.putExtra("shareComment","");
		mContext.sendBroadcast(successPublish);
	}
	
	/**
	 * Function type "6" opens an exam screen, where parents get the parent view and other roles
	 * get the detail view. Every other type opens the search detail screen for a result with
	 * request code 1002 through activity.
	 */
	private void toDetailView(Context mContext, String messageId, String messageType, String Content){
		if("6".equals(messageType)){
			CurrentUserInfo.getInstance().getRoleId(mContext);
			// getRoleId must not return null, because equals is called on its result.
			if(CurrentUserInfo.getInstance().getRoleId(mContext).equals(AppConstants.USER_ROLE_PARENT)){
				Intent intent = new Intent(mContext, ExameParentViewActivity.class);
				intent.putExtra("examId", messageId);
				intent.putExtra("examTitle", Content);
				mContext.startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, V2ExamDetailActivity.class);
				intent.putExtra("examId", messageId);
				intent.putExtra("examTitle", Content);
				mContext.startActivity(intent);
			}
		}else{
			Intent intent = new Intent(mContext, HomeSchoolSearchDetailActivity.class);
			intent.putExtra("messageId", messageId);
			intent.putExtra("messageType", messageType);
			activity.startActivityForResult(intent, 1002);
		}
	}
	/**
	 * Adds a sent comment to the entity's list, creating and attaching the list if it is null, so
	 * later binds rebuild the line from the model. It then scrolls the list; ptrlvHeadLineNews
	 * must be set.
	 */
	private void changelist(final int position, String content, String CreateName, String subid, String toUserId, String toUserName, String createuserid){
		final SearchInfoEntity data = mList.get(position);
		List<SearchInfoListEntity> commentLists = data.getCommentList();
		SearchInfoListEntity searchtalkinfo = new SearchInfoListEntity();
		searchtalkinfo.setContent(content);
		searchtalkinfo.setCreaterName(CreateName);
		searchtalkinfo.setSubId(subid);
		searchtalkinfo.setToUserId(toUserId);
		searchtalkinfo.setToUserName(toUserName);
		searchtalkinfo.setCreaterUserId(createuserid);
		if(commentLists != null){
			commentLists.add(searchtalkinfo);
		}else{
			commentLists = new ArrayList<SearchInfoListEntity>();
			commentLists.add(searchtalkinfo);
			data.setCommentList(commentLists);
		}
		// The scroll target is one past the row's position; position 3, for example, scrolls to
		// item 4.
		ptrlvHeadLineNews.smoothScrollView(position + 1);
	}
	/**
	 * Builds a top-level comment with empty ids and target and appends it to the given list. When
	 * the list is null, the new list stays local and only the returned entity reaches the caller.
	 */
	private SearchInfoListEntity changevoidlist(List<SearchInfoListEntity> commentLists, String content, String CreateName){
		SearchInfoListEntity searchtalkinfo = new SearchInfoListEntity();
		searchtalkinfo.setContent(content);
		searchtalkinfo.setCreaterName(CreateName);
		searchtalkinfo.setSubId("");
		searchtalkinfo.setToUserId("");
		searchtalkinfo.setCreaterUserId("");
		searchtalkinfo.setToUserName("");
		if(commentLists != null){
			commentLists.add(searchtalkinfo);
		}else{
			commentLists = new ArrayList<SearchInfoListEntity>();
			commentLists.add(searchtalkinfo);
		}
		return searchtalkinfo;
	}
	

}
