/*
 * Binds a list of home-school message entities to feed rows, each showing the author, a type
 * label, a date badge, the text, any attachments (an image grid, a voice clip or a file list),
 * praise state and inline comments. getView builds every row from a fresh inflation and wires
 * listener objects that capture the row index and the exact views they touch. Those listeners edit
 * the shared SearchInfoEntity objects (input-box flags, draft text, reply target, comment list),
 * so the next getView draws the same state again. Sending a comment updates the row at once,
 * constructs a RetalkClickSpeak and appends to the model through changelist. Sharing an image
 * fetches it on a worker thread and returns through handler before broadcasting.
 */
package com.bribetor.emp.homeschool;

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
import com.bribetor.emp.entity.SearchInfoEntity;
import com.bribetor.emp.entity.SearchInfoFileListEntity;
import com.bribetor.emp.entity.SearchInfoListEntity;
import com.bribetor.emp.util.AudioHelper;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.CrossSharePreferenceHelper;
import com.bribetor.emp.util.FileHelper;
import com.cytalix.empactivity.exame.ExameParentViewActivity;
import com.cytalix.empactivity.exame.V2ExamDetailActivity;
import com.cytalix.empactivity.searchactivity.HomeSchoolSearchDetailActivity;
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
 * UI state such as an open input box, a draft, the reply target and local praise lives in the
 * entities of mList, not in the views. Views are thrown away on every getView, so anything that
 * must survive a redraw has to be written back to the entity.
 */
public class MySearchItemAdapter extends BaseAdapter {

	

	private Context mContext;
	/**
	 * Owned by the caller and edited in place by the listeners; the adapter never copies it.
	 */
	private List<SearchInfoEntity> mList;
	/**
	 * Reassigned field by field on every getView call. Listeners take the views they need as
	 * constructor arguments, so they keep pointing at their own row after holder has moved on to
	 * the next one.
	 */
	ViewHolder holder;
	/**
	 * Set only by the four-argument constructor; changelist scrolls it after a comment is sent.
	 */
	PullToRefreshListView ptrlvHeadLineNews;
	/**
	 * One popup helper for every row; getView dismisses it for each content view it binds, and the
	 * long-click listener dismisses before showing.
	 */
	PopWindowClickDialog popWindowClickDialog;
	/**
	 * Set only by the four-argument constructor; the avatar click and the non-exam detail
	 * navigation start activities through it.
	 */
	Activity activity;
	/**
	 * A single player for the whole list: tapping any voice row while something is playing stops
	 * playback instead of starting the tapped clip.
	 */
	private AudioHelper audioHelper = new AudioHelper();

	/**
	 * Use this constructor wherever rows can be clicked through or comments sent, because those
	 * paths call into activity and ptrlvHeadLineNews.
	 */
	public MySearchItemAdapter(Context mContext, Activity activity, List<SearchInfoEntity> mList, PullToRefreshListView ptrlvHeadLineNews) {
		this.mContext = mContext;
		this.mList = mList;
		this.activity = activity;
		this.holder = new ViewHolder();
		this.ptrlvHeadLineNews = ptrlvHeadLineNews;
		popWindowClickDialog = new PopWindowClickDialog();
	}

	/**
	 * This constructor leaves activity and ptrlvHeadLineNews unset.
	 */
	public MySearchItemAdapter(Context mContext, List<SearchInfoEntity> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.holder = new ViewHolder();
		popWindowClickDialog = new PopWindowClickDialog();
	}

	@Override
	public int getCount() {
		// Reads mList live, so the caller must call notifyDataSetChanged after changing the list.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items are inserted or removed before
		// it.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Returns null only for an empty list; every other call returns a newly built row.
		if (getCount() == 0) {
			return null;
		} else {
			final int index = position;
			// data is the same object as mList.get(position); both forms are used below and edits
			// through either are visible to the other.
			final SearchInfoEntity data = mList
					.get(position);
			// The passed convertView is discarded and a new row inflated every time, so the text
			// watcher and click listeners added below never pile up on a recycled view.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ww_home_work_item_layout, null);
			holder.userheadimg = (ImageView) convertView.findViewById(R.id.userheadimg);
			holder.hole_layout = (RelativeLayout) convertView.findViewById(R.id.hole_layout);
			holder.state_text_name = (TextView) convertView.findViewById(R.id.state_text_name);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.msg_receive_state = (ImageView) convertView.findViewById(R.id.msg_receive_state);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.receive_name = (TextView) convertView.findViewById(R.id.receive_name);
			holder.praisegroup_textview = (TextView) convertView.findViewById(R.id.praisegroup_textview);
			holder.share_layout = (LinearLayout) convertView.findViewById(R.id.share_layout);
			holder.praise_layout = (LinearLayout) convertView.findViewById(R.id.praise_layout);
			holder.reback_layout = (LinearLayout) convertView.findViewById(R.id.reback_layout);
			holder.file_layout = (RelativeLayout) convertView.findViewById(R.id.file_layout);
			holder.photopreviewsingle = (ImageView) convertView.findViewById(R.id.photopreviewsingle);
			holder.videopreview_layout = (LinearLayout) convertView.findViewById(R.id.videopreview_layout);
			holder.videolength = (TextView) convertView.findViewById(R.id.videolength);
			holder.praise_text = (TextView) convertView.findViewById(R.id.praise_text);
			holder.praise_btn = (ImageView) convertView.findViewById(R.id.praise_btn);
			holder.contains = (LinearLayout) convertView.findViewById(R.id.contains);
			holder.keyboard_layout = (LinearLayout) convertView.findViewById(R.id.keyboard_layout);
			holder.talk_input = (EditText) convertView.findViewById(R.id.talk_input);
			holder.sendbtn = (TextView) convertView.findViewById(R.id.sendbtn);
			holder.sendbtn_reback = (TextView) convertView.findViewById(R.id.sendbtn_reback);
			holder.linearLayout_topcontent_layout = (LinearLayout)convertView.findViewById(R.id.linearLayout_topcontent_layout);
			holder.relativeLayout_content_layout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout_content_layout);
			holder.linearLayout_praise_icon_layout = (LinearLayout)convertView.findViewById(R.id.linearLayout_praise_icon_layout);
			holder.relativeLayout_line_layout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout_line_layout);
			holder.relativeLayout_function_layout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout_function_layout);
			holder.moreimageview_all_layout = (LinearLayout)convertView.findViewById(R.id.moreimageview_all_layout);
			holder.contains_all = (RelativeLayout)convertView.findViewById(R.id.contains_all);
			holder.first_line_imageview = (LinearLayout)convertView.findViewById(R.id.first_line_imageview);
			holder.second_line_imageview = (LinearLayout)convertView.findViewById(R.id.second_line_imageview);
			holder.third_line_imageview = (LinearLayout)convertView.findViewById(R.id.third_line_imageview);
			holder.first_line_imageview_1 = (ImageView)convertView.findViewById(R.id.first_line_imageview_1);
			holder.first_line_imageview_2 = (ImageView)convertView.findViewById(R.id.first_line_imageview_2);
			holder.first_line_imageview_3 = (ImageView)convertView.findViewById(R.id.first_line_imageview_3);
			holder.second_line_imageview_1 = (ImageView)convertView.findViewById(R.id.second_line_imageview_1);
			holder.second_line_imageview_2 = (ImageView)convertView.findViewById(R.id.second_line_imageview_2);
			holder.second_line_imageview_3 = (ImageView)convertView.findViewById(R.id.second_line_imageview_3);
			holder.third_line_imageview_1 = (ImageView)convertView.findViewById(R.id.third_line_imageview_1);
			holder.third_line_imageview_2 = (ImageView)convertView.findViewById(R.id.third_line_imageview_2);
			holder.third_line_imageview_3 = (ImageView)convertView.findViewById(R.id.third_line_imageview_3);
			holder.voice_play = (ImageView)convertView.findViewById(R.id.voice_play);
			holder.fujian_layout = (LinearLayout)convertView.findViewById(R.id.fujian_layout);
			holder.time_date = (TextView)convertView.findViewById(R.id.time_date);
			holder.time_wenzi = (TextView)convertView.findViewById(R.id.time_wenzi);
			holder.time_month = (TextView)convertView.findViewById(R.id.time_month);


			
			convertView.setTag(holder);

			// A null or empty creater hides hole_layout for this row.
			if (mList.get(position).getCreater() != null
					&& !"".equals(mList.get(position).getCreater())) {
				holder.hole_layout.setVisibility(View.VISIBLE);
			} else {
				holder.hole_layout.setVisibility(View.GONE);
			}
			
			// Closes any copy popup that a long press opened on a content view before this row is
			// rebound.
			popWindowClickDialog.dismissPopupWindow(holder.content);
			
			// Every media container starts GONE; the attachment branches below switch on only what
			// their file type needs.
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
			// Added before the draft is restored further down, so setText there fires
			// onTextChanged and writes the same text back into the entity.
			holder.talk_input.addTextChangedListener(new addTextChangedListener1(index));//输入内容按条目序号暂存
			holder.userheadimg.setOnClickListener(new btnOnclick(mContext,index));
			holder.linearLayout_topcontent_layout.setOnClickListener(new btnOnclick(mContext,index));
			holder.contains_all.setOnClickListener(new btnOnclick(mContext,index));
			holder.relativeLayout_content_layout.setOnClickListener(new btnOnclick(mContext,index));
			// This listener is given voice_play so the videopreview_layout branch can set the play
			// icon and hand it to the player.
			holder.videopreview_layout.setOnClickListener(new btnOnclick(mContext,holder.voice_play,index));
			holder.linearLayout_praise_icon_layout.setOnClickListener(new btnOnclick(mContext,index));
			holder.relativeLayout_line_layout.setOnClickListener(new btnOnclick(mContext,index));
			holder.relativeLayout_function_layout.setOnClickListener(new btnOnclick(mContext,index));
			holder.content.setOnClickListener(new btnOnclick(mContext,holder.content,index));
			holder.content.setOnLongClickListener(new btnLongOnclick(mContext,holder.content,index));
			holder.share_layout.setOnClickListener(new btnOnclick(mContext,index));
			// The praise listener gets the count text, heart icon and praise-name line so it can
			// update them without a redraw.
			holder.praise_layout.setOnClickListener(new btnOnclick(mContext,holder.praise_text,holder.praise_btn,holder.praisegroup_textview,index));
			// reback_layout and sendbtn share one constructor, so both branches find the input
			// box, both send buttons, the keyboard layout and the comment container.
			holder.reback_layout.setOnClickListener(new btnOnclick(mContext,holder.talk_input,holder.sendbtn,holder.sendbtn_reback,holder.keyboard_layout,holder.contains,index));
			holder.sendbtn.setOnClickListener(new btnOnclick(mContext,holder.talk_input,holder.sendbtn,holder.sendbtn_reback,holder.keyboard_layout,holder.contains,index));
			// The reply send button uses its own listener class, which takes the reply target from
			// the entity's temp fields.
			holder.sendbtn_reback.setOnClickListener(new sendbtn_rebackOnclick(mContext,holder.talk_input,holder.keyboard_layout,holder.contains,index));
			
			// Only entities with isCommentPage "1" show the contains_all block.
			if("1".equals(mList.get(position).getIsCommentPage())){
				holder.contains_all.setVisibility(View.VISIBLE);
			}else{
				holder.contains_all.setVisibility(View.GONE);
			}

			// The input box stays open if either selection flag is anything but "0"; a null flag
			// counts as open because "0".equals(null) is false.
			if ("0".equals(mList.get(position).getIsornotselected())&&"0".equals(mList.get(position).getIsornotrebackselected())) {
				holder.keyboard_layout.setVisibility(View.GONE);
			}else {
				holder.keyboard_layout.setVisibility(View.VISIBLE);
				// Focus, hint and draft are restored from the entity, so a box opened before a
				// redraw comes back with the same prompt and text.
				holder.talk_input.requestFocus();	
				holder.talk_input.setHint(mList.get(position).getTalkhinttextview());
				// A null or empty draft clears the box rather than leaving the layout's default
				// text.
				if(data.getTempTalkMessage()!=null&&!data.getTempTalkMessage().equals("")) {
					holder.talk_input.setText(data.getTempTalkMessage());
				}else {
					holder.talk_input.setText("");
				}
				
			}
			// praiseCount must be a decimal integer string, since parseInt throws otherwise. For a
			// praised row a count of "0" is shown as "1次" so the user's own praise is counted; a
			// count of "5" stays "5次".
			if ("1".equals(data.getIspraised())) {
				holder.praise_btn.setBackgroundResource(R.drawable.lz_heart_love_click);
				int praiseCount = Integer.parseInt(data.getPraiseCount());
				if (praiseCount == 0) {
					holder.praise_text.setText(praiseCount + 1 + "次");
				} else {
					holder.praise_text.setText(praiseCount + "次");
				}
				
			}else {
				holder.praise_btn.setBackgroundResource(R.drawable.lz_heart_love);
				holder.praise_text.setText(data.getPraiseCount() + "次");
			}
			
			
	        // Overrides the block above: with ispraisedold "1" the row is marked praised and the
	        // raw count is shown, so a count of "0" first becomes "1次" and is then rewritten to
	        // "0次".
	        if("1".equals(data.getIspraisedold())) {
	        	data.setIspraised("1");
	        	holder.praise_btn.setBackgroundResource(R.drawable.lz_heart_love_click);
				holder.praise_text.setText(data.getPraiseCount() + "次");
			}
			
			// isornotreback "0" shows the plain comment button; any other value shows the reply
			// button instead.
			if ("0".equals(mList.get(position).getIsornotreback())) {
				holder.sendbtn_reback.setVisibility(View.GONE);
				holder.sendbtn.setVisibility(View.VISIBLE);
			}else {
				holder.sendbtn_reback.setVisibility(View.VISIBLE);
				holder.sendbtn.setVisibility(View.GONE);
			}
			
			holder.receive_name.setText(data.getReceiveGroup());
			
			
			// An empty date flag clears all three date views. Otherwise, if FormatDTToNormal with
			// mode 1 gives text, that text alone is shown at size 20; if not, the day and month
			// are shown separately.
			if(!"".equals(data.getIsDateMapFlag())) {
				
				Date date = TimeHelper.convertToDate(data.getIsDateMapFlag());
				String datestring = TimeHelper.FormatDTToNormal(date, 1);
				if(!datestring.equals("")){
					holder.time_wenzi.setTextSize(20);
					holder.time_wenzi.setText(datestring);
					holder.time_month.setText("");
					holder.time_date.setText("");
					
				}else{
					holder.time_wenzi.setText("");
					// Days below 10 are zero-padded, so day 7 shows "07"; the month gets the 月
					// suffix.
					if(TimeHelper.parseDay(data.getIsDateMapFlag())<10) {
				    	holder.time_date.setText("0"+TimeHelper.parseDay(data.getIsDateMapFlag()));
				    }else {
				    	holder.time_date.setText(TimeHelper.parseDay(data.getIsDateMapFlag())+"");
				    }
				    holder.time_month.setText(TimeHelper.parseMonth(data.getIsDateMapFlag())+"月");
				}
			    
			}
			else
			{
			    holder.time_date.setText("");
			    holder.time_month.setText("");
			    holder.time_wenzi.setText("");
			}
			// Loads the avatar as a circle with a white parameter; the image comes from
			// getUserheadurl.
			CommonImageLoader.getInstance(mContext).loalerCircleAvatarImage(data.getUserheadurl(), holder.userheadimg, 1, Color.WHITE);
			holder.username.setText(data.getCreaterName());
			holder.time.setText(data.getCreateTime());
			// Text when others have praised: with fewer than 6 praises only the names are listed,
			// and with 6 or more the count is appended, e.g. a count of "8" ends in " 等8人觉得很赞哦~".
			// A non-empty ispraiseGroup is put in front, separated by "，".
			if (data.getPraiseGroup() != null
					&& !"".equals(data.getPraiseGroup())) {
				holder.praisegroup_textview.setVisibility(View.VISIBLE);
				int praiseCount = Integer.parseInt(data.getPraiseCount());
				
				// This parses praiseCount again, so the same integer-string rule applies; a
				// negative count matches neither branch and leaves the text unset.
				if (praiseCount >= 0&& praiseCount < 6) {
					if (!"".equals(data.getIspraiseGroup())) {
						holder.praisegroup_textview.setText(data.getIspraiseGroup() + "，" + data.getPraiseGroup().toString() + " 觉得很赞哦~");
					} else {
						holder.praisegroup_textview.setText(data.getPraiseGroup().toString() + " 觉得很赞哦~");
					}
				} else if (praiseCount >= 6) {
					if (!"".equals(data.getIspraiseGroup())) {
						holder.praisegroup_textview.setText(data.getIspraiseGroup() + "，" + data.getPraiseGroup().toString() + " 等" + data.getPraiseCount() +"人觉得很赞哦~");
					} else {
						holder.praisegroup_textview.setText(data.getPraiseGroup().toString() + " 等" + data.getPraiseCount() + "人觉得很赞哦~");
					}
				}
			}else {
				// With no praise group, the line shows only when the current user's own name was
				// stored in ispraiseGroup.
				if(!"".equals(data.getIspraiseGroup())) {
					holder.praisegroup_textview.setVisibility(View.VISIBLE);
					holder.praisegroup_textview.setText(data.getIspraiseGroup() + " 觉得很赞哦~");
				}else {
					holder.praisegroup_textview.setVisibility(View.GONE);
				}
			}
			// funType "1" to "6" each map to a fixed label; any other value leaves the label as
			// inflated. Type "6" is also the one that toDetailView routes to an exam screen.
			if ("1".equals(data.getFunType())) {
				holder.state_text_name.setText("作业");
			}else  if ("2".equals(data.getFunType())) {
				holder.state_text_name.setText("留言");
			}else if ("3".equals(data.getFunType())){
				holder.state_text_name.setText("短信");
			}else if ("4".equals(data.getFunType())){
				holder.state_text_name.setText("通知");
			}else if ("5".equals(data.getFunType())){
				holder.state_text_name.setText("评语");
			}
			else if ("6".equals(data.getFunType())){
				holder.state_text_name.setText("成绩");
			}
			
			// readType "1" uses the send-state background; every other value, including null, uses
			// the receive-state one.
			if ("1".equals(data.getReadType())) {
				holder.msg_receive_state
						.setBackgroundResource(R.drawable.ww_send_icon_state_bg);
			}else {
				holder.msg_receive_state
						.setBackgroundResource(R.drawable.ww_receive_icon_state_bg);
			}
			// An empty or null content hides the text view entirely instead of showing an empty
			// line.
			if (!"".equals(data.getContent())&&data.getContent()!=null) {
				holder.content.setText(data.getContent());
			}else {
				holder.content.setVisibility(View.GONE);
			}
			
			// Starts the file list from an empty container so that addView(ll, i) below puts each
			// row at its attachment index.
			holder.fujian_layout.removeAllViewsInLayout();
			

			// A non-null attachment list must have at least one entry, because the first entry's
			// fileType decides the layout for the whole list. A fileType other than "0", "1" or
			// "2" leaves file_layout visible with nothing inside it.
			if (data.getAttachment() != null) {
				holder.file_layout.setVisibility(View.VISIBLE);

				// Type "1": one image uses the large single preview and two or more go to the
				// three-by-three grid in initmoreImageView.
				if ("1".equals(data.getAttachment().get(0).getFileType())) {
					if (data.getAttachment().size() == 1) {
						holder.fujian_layout.setVisibility(View.GONE);
						holder.videopreview_layout.setVisibility(View.GONE);
						holder.photopreviewsingle.setVisibility(View.VISIBLE);
						// The thumbnail is used unless it is empty or the literal string "null",
						// in which case the full file path is loaded.
						if(!"".equals(data.getAttachment().get(0).getThumbPath())&&!"null".equals(data.getAttachment().get(0).getThumbPath())) {
							CommonImageLoader.getInstance(mContext).loaderAnimationImage(data.getAttachment().get(0).getThumbPath(), holder.photopreviewsingle);
						}else {
							CommonImageLoader.getInstance(mContext).loaderAnimationImage(data.getAttachment().get(0).getFilePath(), holder.photopreviewsingle);
						}
					} else {
						initmoreImageView(holder, data.getAttachment());
					}
				} else if ("2".equals(data.getAttachment().get(0).getFileType())) {
					holder.photopreviewsingle.setVisibility(View.GONE);
					holder.fujian_layout.setVisibility(View.GONE);
					holder.videopreview_layout.setVisibility(View.VISIBLE);
					holder.videolength.setText(data.getAttachment().get(0).getDuration() + "秒");
				}else if ("0".equals(data.getAttachment().get(0).getFileType())) {
					holder.photopreviewsingle.setVisibility(View.GONE);
					holder.videopreview_layout.setVisibility(View.GONE);
					holder.fujian_layout.setVisibility(View.VISIBLE);
					//如果包含附件
					List<SearchInfoFileListEntity> commentLists = data.getAttachment();
					if(commentLists!=null&&commentLists.size()>0){
					for (int i = 0; i < commentLists.size(); i++) {
						final SearchInfoFileListEntity searchInfoFileListEntity = commentLists.get(i);
						String suffix = commentLists.get(i).getSuffix();
						// Dots are stripped before matching, so ".PDF" becomes "PDF" and matches
						// "pdf" case-insensitively. getSuffix must not return null here.
						suffix = suffix.replace(".","");
						View ll = LayoutInflater.from(mContext).inflate(R.layout.ww_teacher_recommend_item_add_layout, null);
						ImageView image_icon = (ImageView)ll.findViewById(R.id.image_icon);
						TextView file_name = (TextView)ll.findViewById(R.id.file_name);
						ImageView menu_layout = (ImageView)ll.findViewById(R.id.menu_layout);
						final RelativeLayout hole_layout = (RelativeLayout)ll.findViewById(R.id.relativeLayout1);
						
						file_name.setText(searchInfoFileListEntity.getFileName());
						// Suffixes outside the listed set, such as "gif", get the unknown-file
						// icon.
						if("ppt".equalsIgnoreCase(suffix)||"pptx".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_ppt);
						}else if("doc".equalsIgnoreCase(suffix)||"docx".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_word);
						}else if("pdf".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_pdf);
						}else if("txt".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_txt);
						}else if("excel".equalsIgnoreCase(suffix)||"xls".equalsIgnoreCase(suffix)||"xlsx".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_excel); 
						}else if("png".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_picture);
						}else if("jpg".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_picture);
						}else if("mp4".equalsIgnoreCase(suffix)||"mp3".equalsIgnoreCase(suffix)||"3gp".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_mp4);
						}else if("rar".equalsIgnoreCase(suffix)||"zip".equalsIgnoreCase(suffix)) {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_rar);
						}else {
							image_icon.setBackgroundResource(R.drawable.ww_file_icon_unknow);
						}
							
						// Both the menu icon and the whole row open the file dialog; the listener
						// carries the entity, the row index and the attachment index i.
						menu_layout.setOnClickListener(new btnOnclick(mContext,searchInfoFileListEntity,index,i));
						hole_layout.setOnClickListener(new btnOnclick(mContext,searchInfoFileListEntity,index,i));
						holder.fujian_layout.addView(ll, i);
					}	
				}
				}
			}else {
				holder.file_layout.setVisibility(View.GONE);
			}
		
			// Comments are rebuilt from data.getCommentList on every bind, so a comment survives a
			// redraw only if changelist has added it to the entity.
			holder.contains.removeAllViewsInLayout();
			
			List<SearchInfoListEntity> commentLists = data.getCommentList();
			if(commentLists!=null&&commentLists.size()>0){

			for (int i = 0; i < commentLists.size(); i++) {
				final SearchInfoListEntity searchtalkinfo = commentLists.get(i);
				
				
				
				// Each comment gets its own inflated row with a text line and a tappable area for
				// replying.
				View ll = LayoutInflater.from(mContext).inflate(R.layout.ww_home_work_item_add_layout, null);
				TextView usernamecontent = (TextView)ll.findViewById(R.id.username);
				RelativeLayout reback_RelativeLayout = (RelativeLayout)ll.findViewById(R.id.relativeLayout1);
				
				// Names and content are HTML-escaped before fromHtml, so markup in them shows as
				// text; String.valueOf turns a null into "null". A reply reads "A 回复 B：text" and a
				// plain comment "A：text".
				if(!"".equals(searchtalkinfo.getToUserName())&&!"null".equals(searchtalkinfo.getToUserName())) {
					usernamecontent.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(searchtalkinfo.getCreaterName())) + " <font color=\"#333333\">回复 </font> " + TextUtils.htmlEncode(String.valueOf(searchtalkinfo.getToUserName())) + "：<font color=\"#333333\">" + TextUtils.htmlEncode(String.valueOf(searchtalkinfo.getContent())) + "</font>"));
				}else {
					usernamecontent.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(searchtalkinfo.getCreaterName())) + "：<font color=\"#333333\">" + TextUtils.htmlEncode(String.valueOf(searchtalkinfo.getContent())) + "</font>"));
				}
					
					// The same talk_input is passed both as edittext and as talk_input; the
					// listener uses it to open a reply addressed to this comment's author.
					reback_RelativeLayout.setOnClickListener(new reTalkbtnOnclick(mContext,holder.talk_input,holder.sendbtn,holder.keyboard_layout,holder.contains,index,searchtalkinfo,holder.sendbtn_reback,holder.talk_input));
					holder.contains.addView(ll, i);
				} 
			}
			// Voice attachments are cached locally once; the play branch in btnOnclick builds the
			// same file path, so the two path expressions must stay identical.
			if(mList.get(position).getAttachment()!=null&&mList.get(position).getAttachment().get(0).getFileType().equals("2")) {
				
				HttpConfig kjconfig = new HttpConfig();
				// cacheTime 0 keeps the HTTP cache out of the way so the bytes go straight to the
				// target file.
				kjconfig.cacheTime = 0;
				KJHttp kjh = new KJHttp(kjconfig);
				// The name is messageId plus the text after the last dot of the remote path, e.g.
				// message "m1" with ".../a.amr" becomes voiceFile/m1.amr. A path with no dot uses
				// the whole path as the extension, since lastIndexOf returns -1.
				final File file = new File(FileHelper.SDPATH+"voiceFile/"+mList.get(position).getMessageId()+"."+mList.get(position).getAttachment().get(0).getFilePath().substring(mList.get(position).getAttachment().get(0).getFilePath().lastIndexOf(".")+1));
				
				// Only a missing file triggers a download, so scrolling back to a row does not
				// fetch the clip again.
				if(!file.exists()) {
					FileUtils.getSaveFolder("/emp/voiceFile");
					kjh.download(FileHelper.SDPATH+"voiceFile/"+mList.get(position).getMessageId()+"."+mList.get(position).getAttachment().get(0).getFilePath().substring(mList.get(position).getAttachment().get(0).getFilePath().lastIndexOf(".")+1), mList.get(position).getAttachment().get(0).getFilePath(), new HttpCallBack() {
						
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
						}
						
						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							
							// Deleting the file on any failure means the exists() check above
							// lets the next getView start the download again.
							if(file.exists()) {
								file.delete();
							}
						}		
					});
				}
			} 
		}
		return convertView;
	}

	/**
	 * Long press on the content text opens the copy popup for that row's content.
	 */
	class btnLongOnclick implements View.OnLongClickListener {

		private Context mContext;
		
		private int position;
		TextView contentTextView;

		public btnLongOnclick(Context mContext, TextView contentTextView, int i) {
			this.mContext = mContext;
			this.position = i;
			this.contentTextView = contentTextView;
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.content:	
					popWindowClickDialog.dismissPopupWindow(contentTextView);
					popWindowClickDialog.showSettingChoicePopupWindow(mContext, contentTextView, mList.get(position).getContent());
				
				break;
			}
		// Returning true consumes the long press, so the content's click listener does not also
		// open the detail view.
		return true;
		}
		
	}
	
	
	/**
	 * One listener type for most row views: onClick dispatches on the clicked view's id, and each
	 * constructor fills only the fields its branch needs. A view must get the constructor that
	 * supplies its branch's fields, because the other fields stay null.
	 */
	class btnOnclick implements View.OnClickListener {

		private Context mContext;
		
		private int position;
		LinearLayout contains;//添加评论数据
		TextView sendbtn;//发送按钮
		EditText edittext;//文本输入框
		LinearLayout keyboard_layout;//显示输入框
		TextView contentTextView;
		SearchInfoFileListEntity searchInfoFileListEntity;
		ImageView praise_btn;
		TextView praise_text;
		private int attachindex;
		TextView praiseGroupText;
		TextView sendbtn_reback;
		ImageView voice_play;

		public btnOnclick(Context mContext, int i) {
			this.mContext = mContext;
			this.position = i;
		}
		
		public btnOnclick(Context mContext, TextView contentTextView, int i) {
			this.mContext = mContext;
			this.position = i;
			this.contentTextView = contentTextView;
		}
		
		public btnOnclick(Context mContext, ImageView voice_play, int i) {
			this.mContext = mContext;
			this.position = i;
			this.voice_play = voice_play;
		}
		public btnOnclick() {
		}
		
		public btnOnclick(Context mContext,EditText edittext,TextView sendbtn,TextView sendbtn_reback, LinearLayout keyboard_layout,LinearLayout contains,int i) {
			this.sendbtn= sendbtn;//获取发送按钮
			this.edittext= edittext;//获取输入框
			this.keyboard_layout = keyboard_layout;//获取可改变view
			this.mContext = mContext;
			this.contains = contains;
			this.position = i;
			this.sendbtn_reback = sendbtn_reback;//获取回复发送按钮
			
		}
		
		public btnOnclick(Context mContext,TextView praise_text,ImageView praise_btn,TextView praiseGroupText, int i) {
			this.praise_btn= praise_btn;//获取点赞按钮
			this.praise_text= praise_text;//获取赞的文本个数
			this.mContext = mContext;
			this.position = i;
			this.praiseGroupText = praiseGroupText;
		}
		
		public btnOnclick(Context mContext,SearchInfoFileListEntity searchInfoFileListEntity, int i, int attachindex) {
			this.mContext = mContext;
			this.searchInfoFileListEntity= searchInfoFileListEntity;
			this.position = i;
			this.attachindex = attachindex;
		}

		@Override
		public void onClick(View v) {
			// The default label sits mid-switch, but case matching does not depend on order, so
			// the cases after it still run for their own ids.
			switch (v.getId()) {

			case R.id.userheadimg:
				// Opens the author's profile with the creator id and avatar URL, started through
				// activity.
				String userid = mList.get(position).getCreater();
				Intent intent = new Intent(mContext, DetailInfomationActivity.class);
				intent.putExtra("userId",userid);
				intent.putExtra("userHeadImg",mList.get(position).getUserheadurl());
				activity.startActivity(intent);
				break;
			case R.id.content:
				toDetailView(mContext,mList.get(position).getMessageId(),mList.get(position).getFunType(),mList.get(position).getContent());
				break;
				
			// If the shared player is busy this tap only stops it; otherwise the icon is reset and
			// the cached clip played. A clip still downloading has no file yet and produces a
			// toast instead.
			case R.id.videopreview_layout:
				if(audioHelper.playAudiostate()){
					audioHelper.stopAudioPlay();
				}else{
					voice_play.setBackgroundResource(R.drawable.rqvip_emoji_sound_new_emo_voice1);
					// Must match the path built in getView, where the download writes the clip.
					File file = new File(FileHelper.SDPATH+"voiceFile/"+mList.get(position).getMessageId()+"."+mList.get(position).getAttachment().get(0).getFilePath().substring(mList.get(position).getAttachment().get(0).getFilePath().lastIndexOf(".")+1));
					if(file.exists()){
						audioHelper.playAudio(file,voice_play);
					}else{
						Toast.makeText(mContext, "亲~此语音文件正在准备中，请稍后~", Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			// fileid joins the messageId string and the attachment index as text, e.g. "m1" and
			// index 2 give "m12".
			case R.id.menu_layout:
				Intent cont = new Intent(mContext, TeacherFunctionDialogActivity.class);
				cont.putExtra("title", searchInfoFileListEntity.getFileName());
				cont.putExtra("filepath", searchInfoFileListEntity.getFilePath());
				cont.putExtra("fileid", mList.get(position).getMessageId()+attachindex+"");
				cont.putExtra("fileEx", searchInfoFileListEntity.getSuffix());
				cont.putExtra("fileName", searchInfoFileListEntity.getFileName());
				mContext.startActivity(cont);
				break;
				
			// relativeLayout1 is the whole attachment row and opens the same dialog as the menu
			// icon.
			case R.id.relativeLayout1:
				Intent cont1 = new Intent(mContext, TeacherFunctionDialogActivity.class);
				cont1.putExtra("title", searchInfoFileListEntity.getFileName());
				cont1.putExtra("filepath", searchInfoFileListEntity.getFilePath());
				cont1.putExtra("fileid", mList.get(position).getMessageId()+attachindex+"");
				cont1.putExtra("fileEx", searchInfoFileListEntity.getSuffix());
				cont1.putExtra("fileName", searchInfoFileListEntity.getFileName());
				mContext.startActivity(cont1);
				
				break;
			// An image post shares its first image, which must first be fetched to a local file
			// off the UI thread; any other post is shared at once with an empty image path.
			case R.id.share_layout:
				
				if(mList.get(position).getAttachment()!=null&&mList.get(position).getAttachment().get(0).getFileType().equals("1")) {
					new Thread(new DownloadImageByShare(mList.get(position).getAttachment().get(0).getFilePath(),position)).start();	
				}else {
					sharefunction("",position);
				}
					
				break;
				
			// Opens the plain comment box: the selection flag goes to "1" and both reply flags go
			// to "0", so the next getView keeps the box open with the plain send button.
			case R.id.reback_layout:
				
				if("0".equals(mList.get(position).getIsornotselected())) {
					mList.get(position).setIsornotselected("1");
				}
				mList.get(position).setIsornotreback("0");
				mList.get(position).setIsornotrebackselected("0");
				
				if ("0".equals(mList.get(position).getIsornotreback())) {
					sendbtn_reback.setVisibility(View.GONE);
					sendbtn.setVisibility(View.VISIBLE);
				}else {
					sendbtn_reback.setVisibility(View.VISIBLE);
					sendbtn.setVisibility(View.GONE);
				}
				
				keyboard_layout.setVisibility(View.VISIBLE);
				edittext.requestFocus();
				edittext.setHint("我也说一句");
				// The hint is saved to the entity because getView restores it from there on the
				// next redraw.
				mList.get(position).setTalkhinttextview("我也说一句");
				//使键盘弹起
				edittext.setText("");
				InputMethodManager imm_relpay = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm_relpay.showSoftInput(edittext, 0);
				break;
				
			case R.id.praise_layout://对文章点赞
				// Only a row with ispraised "0" reacts; a second tap, or any other value, does
				// nothing. A count of "4" shows "5次" while the entity's praiseCount itself is left
				// unchanged.
				if ("0".equals(mList.get(position).getIspraised())) {//判断是否被赞过
					praise_btn.setBackgroundResource(R.drawable.lz_heart_love_click);
					int praiseCount = Integer.parseInt(mList.get(position).getPraiseCount());
					praise_text.setText(praiseCount + 1 + "次");
					mList.get(position).setIspraised("1");
					// The current user's name is stored in ispraiseGroup so later redraws put it
					// in front of the praise names.
					mList.get(position).setIspraiseGroup(CrossSharePreferenceHelper.getInstance().getCurrentUserInfoByKey(mContext, "name"));
					
					if (mList.get(position).getPraiseGroup() != null&& !"".equals(mList.get(position).getPraiseGroup())) {
						// The local count is one higher than the stored one, so a stored "5"
						// becomes 6 and switches to the "等6人" form.
						int praiseCountint = Integer.parseInt(mList.get(position).getPraiseCount());
						praiseCountint++;
						if (praiseCountint >= 0 && praiseCountint < 6) {
							praiseGroupText.setText(mList.get(position).getIspraiseGroup() + "，"+ mList.get(position).getPraiseGroup().toString() + " 觉得很赞哦~");
						} else if (praiseCountint >= 6) {
							praiseGroupText.setText(mList.get(position).getIspraiseGroup() + "，"+ mList.get(position).getPraiseGroup().toString() + " 等"+ praiseCountint + "人觉得很赞哦~");
						}
					}else {
						praiseGroupText.setText(mList.get(position).getIspraiseGroup() + " 觉得很赞哦~");
					}
					
					
					// The PraiseClickPraise constructor gets the entity and the three views;
					// nothing here waits for it.
					new PraiseClickPraise(mContext, mList.get(position),praise_btn,praise_text,praiseGroupText);
				}
				break;
				
			case R.id.sendbtn:
			// Whitespace-only input fails the trim check and shakes the input area instead of
			// sending.
			if(!"".equals(edittext.getText().toString())&&!"".equals(edittext.getText().toString().trim())){
				// Both flags go back to "0" so the next getView closes the input box.
				if("1".equals(mList.get(position).getIsornotselected())){
					mList.get(position).setIsornotselected("0");
				}
				if("1".equals(mList.get(position).getIsornotrebackselected())){
					mList.get(position).setIsornotrebackselected("0");
				}
				
				keyboard_layout.setVisibility(View.GONE);
				InputMethodManager immsend = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (immsend.isActive()) {//如果开启键盘
					immsend.hideSoftInputFromWindow(edittext.getWindowToken(), 0);//关闭软键盘
				}
				
				// A comment row is appended straight away so the text appears before any redraw.
				View ll = LayoutInflater.from(mContext).inflate(R.layout.ww_home_work_item_add_layout, null);
				TextView usernamecontent = (TextView)ll.findViewById(R.id.username);
				// With isornotreback "0" the row starts with the user's own name; otherwise the
				// saved reply hint is used as the prefix.
				if("0".equals(mList.get(position).getIsornotreback())) {
					usernamecontent.setText(Html.fromHtml(CrossSharePreferenceHelper.getInstance().getCurrentUserInfoByKey(mContext, "name")+"："+"<font color=\"#333333\">"+edittext.getText()+"</font>"));
				}else {
					usernamecontent.setText(Html.fromHtml(mList.get(position).getTalkhinttextview()+"："+"<font color=\"#333333\">"+edittext.getText()+"</font>"));
				}
				
				contains.addView(ll);
				// The RetalkClickSpeak constructor is given the message id, the post's creator,
				// its funType and the typed text.
				new RetalkClickSpeak(mContext,mList.get(position).getMessageId(),mList.get(position).getCreater(),mList.get(position).getFunType(),edittext.getText().toString());
				
				// Adds the comment to the entity with an empty subId and toUserName and the post's
				// creator as toUserId, so a redraw shows it as a plain comment.
				changelist(position, edittext.getText().toString(), CrossSharePreferenceHelper.getInstance().getCurrentUserInfoByKey(mContext, "name"), "", mList.get(position).getCreater(), "",CrossSharePreferenceHelper.getInstance().getCurrentUserInfoByKey(mContext, "userId"));
				
			}else {
					Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.ww_shake);
					keyboard_layout.startAnimation(shake);//start the animation
					
				}
				break;
			default:
				break;
				
				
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
			}
		}

	}
	
	
	/**
	 * Sends a reply to one comment; the target was stored in the entity's temp fields by
	 * reTalkbtnOnclick.
	 */
	class sendbtn_rebackOnclick implements View.OnClickListener {

		LinearLayout contains;//添加评论数据
		EditText edittext;//文本输入框
		LinearLayout keyboard_layout;//显示输入框
		SearchInfoListEntity searchInfoListEntity;
		Context mContext;
		int position;

		public sendbtn_rebackOnclick(Context mContext, EditText edittext, LinearLayout keyboard_layout,LinearLayout contains,int position) {

			this.edittext= edittext;//获取输入框
			this.keyboard_layout = keyboard_layout;//获取可改变view
			this.mContext = mContext;
			this.contains = contains;
			this.position = position;
			
		}

		@Override
		public void onClick(View v) {
			
			
			// Same blank-input rule and flag reset as the plain send branch in btnOnclick.
			if(!"".equals(edittext.getText().toString())&&!"".equals(edittext.getText().toString().trim())){
				if("1".equals(mList.get(position).getIsornotselected())){
					mList.get(position).setIsornotselected("0");
				}
				if("1".equals(mList.get(position).getIsornotrebackselected())){
					mList.get(position).setIsornotrebackselected("0");
				}
				
				
				keyboard_layout.setVisibility(View.GONE);
				InputMethodManager immsend = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (immsend.isActive()) {//如果开启键盘
					immsend.hideSoftInputFromWindow(edittext.getWindowToken(), 0);//关闭软键盘
				}
				
				View ll = LayoutInflater.from(mContext).inflate(com.bribetor.emp.activity.R.layout.ww_home_work_item_add_layout, null);
				TextView usernamecontent = (TextView)ll.findViewById(com.bribetor.emp.activity.R.id.username);
				if("0".equals(mList.get(position).getIsornotreback())) {
					usernamecontent.setText(Html.fromHtml(CrossSharePreferenceHelper.getInstance().getCurrentUserInfoByKey(mContext, "name")+"："+"<font color=\"#333333\">"+edittext.getText()+"</font>"));
				}else {
					usernamecontent.setText(Html.fromHtml(mList.get(position).getTalkhinttextview()+"："+"<font color=\"#333333\">"+edittext.getText()+"</font>"));
				}
				
				contains.addView(ll);
				// This RetalkClickSpeak constructor takes the entity itself, from which the reply
				// target fields can be read.
				new RetalkClickSpeak(mContext, mList.get(position).getMessageId(),edittext.getText().toString(),mList.get(position),mList.get(position).getFunType());
				
				// The stored subId, creator id and creator name become the new comment's subId,
				// toUserId and toUserName, so a redraw shows it in the "回复" form.
				changelist(position, edittext.getText().toString(), CrossSharePreferenceHelper.getInstance().getCurrentUserInfoByKey(mContext, "name"), mList.get(position).getTempSubId(), mList.get(position).getTempCreateId(), mList.get(position).getTempCreateName(), CrossSharePreferenceHelper.getInstance().getCurrentUserInfoByKey(mContext, "userId"));
				
			}else {
					Animation shake = AnimationUtils.loadAnimation(mContext, com.bribetor.emp.activity.R.anim.ww_shake);
					keyboard_layout.startAnimation(shake);//start the animation
					
				}

		}

	}
	

	/**
	 * Tapping a comment opens a reply box addressed to that comment's author.
	 */
	class reTalkbtnOnclick implements View.OnClickListener {

		TextView sendbtn;//发送按钮
		LinearLayout contains;//添加评论数据
		EditText edittext;//文本输入框
		LinearLayout keyboard_layout;//显示输入框
		SearchInfoListEntity searchInfoListEntity;
		private Context mContext;
		int position;
		TextView sendbtn_reback;
		EditText talk_input;

		public reTalkbtnOnclick(Context mContext,EditText edittext,TextView sendbtn, LinearLayout keyboard_layout,LinearLayout contains,int position,SearchInfoListEntity searchInfoListEntity,TextView sendbtn_reback, EditText talk_input) {

			this.mContext = mContext;
			this.edittext= edittext;//获取输入框
			this.sendbtn= sendbtn;//获取发送按钮
			this.keyboard_layout = keyboard_layout;//获取可改变view
			this.contains = contains;
			this.position = position;
			this.sendbtn_reback = sendbtn_reback;
			this.searchInfoListEntity = searchInfoListEntity;
			this.talk_input = talk_input;
			
		}

		@Override
		public void onClick(View v) {
			// Tapping one's own comment does nothing; getCreaterUserId must not be null.
			if(!searchInfoListEntity.getCreaterUserId().equals(CrossSharePreferenceHelper.getInstance().getCurrentUserInfoByKey(mContext, "userId"))){
				// The reply target is kept in the entity so the reply send button can read it
				// later, even after a redraw.
				mList.get(position).setTempCreateId(searchInfoListEntity.getCreaterUserId());
				mList.get(position).setTempCreateName(searchInfoListEntity.getCreaterName());
			    mList.get(position).setTempSubId(searchInfoListEntity.getSubId());
			    
			    if("0".equals(mList.get(position).getIsornotrebackselected())) {
			    	mList.get(position).setIsornotrebackselected("1");
			    }
			    
			    // Because isornotreback is set to "1" here, the check below always takes the else
			    // branch and shows the reply button.
			    mList.get(position).setIsornotreback("1");
			    mList.get(position).setIsornotselected("0");
				
				if ("0".equals(mList.get(position).getIsornotreback())) {
					sendbtn_reback.setVisibility(View.GONE);
					sendbtn.setVisibility(View.VISIBLE);
				}else {
					sendbtn_reback.setVisibility(View.VISIBLE);
					sendbtn.setVisibility(View.GONE);
				}
				
				keyboard_layout.setVisibility(View.VISIBLE);
				edittext.requestFocus();
				// The hint reads "  <own name> 回复 <author>" and is also saved so getView restores
				// it as the prompt.
				edittext.setHint("  "+CrossSharePreferenceHelper.getInstance().getCurrentUserInfoByKey(mContext, "name")+" 回复 "+searchInfoListEntity.getCreaterName());
				mList.get(position).setTalkhinttextview("  "+CrossSharePreferenceHelper.getInstance().getCurrentUserInfoByKey(mContext, "name")+" 回复 "+searchInfoListEntity.getCreaterName());
				//使键盘弹起
				edittext.setText("");
				InputMethodManager imm_relpay = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm_relpay.showSoftInput(edittext, 0);
			}
		}

	}
	
	/**
	 * Mirrors the views of ww_home_work_item_layout that getView looks up; one instance is shared
	 * and refilled for every row.
	 */
	private class ViewHolder {
		ImageView userheadimg;// 头像
		TextView username;// 用户名
		TextView time;// 日期
		ImageView msg_receive_state;// 消息状态
		TextView content;// 正文
		TextView state_text_name;//消息类型
		TextView receive_name;
		TextView praisegroup_textview;
		LinearLayout share_layout;
		LinearLayout praise_layout;
		LinearLayout reback_layout;
		RelativeLayout file_layout;
		ImageView photopreviewsingle;
		RelativeLayout hole_layout;
		TextView videolength;
		TextView praise_text;
		ImageView praise_btn;
		LinearLayout videopreview_layout;
		LinearLayout contains;//添加评论数据
		LinearLayout keyboard_layout;//显示输入框
		EditText talk_input;
		TextView sendbtn;
		TextView sendbtn_reback;
		LinearLayout linearLayout_topcontent_layout;
		RelativeLayout relativeLayout_content_layout;
		LinearLayout linearLayout_praise_icon_layout;
		RelativeLayout relativeLayout_line_layout;
		RelativeLayout relativeLayout_function_layout;
		
		LinearLayout moreimageview_all_layout;
		RelativeLayout contains_all;
		LinearLayout first_line_imageview;
		LinearLayout second_line_imageview;
		LinearLayout third_line_imageview;
		ImageView first_line_imageview_1;
		ImageView first_line_imageview_2;
		ImageView first_line_imageview_3;
		ImageView second_line_imageview_1;
		ImageView second_line_imageview_2;
		ImageView second_line_imageview_3;
		ImageView third_line_imageview_1;
		ImageView third_line_imageview_2;
		ImageView third_line_imageview_3;
		ImageView voice_play;
		LinearLayout fujian_layout;
		TextView time_date;
		TextView time_wenzi;
		TextView time_month;
		

	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter;
	 * DownloadImageByShare posts to it from its worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// what 100 carries a ShareInfo with the local image path and the row position to
			// share.
			case 100:
				ShareInfo shareInfo = (ShareInfo)msg.obj;
				sharefunction(shareInfo.getShareString(),shareInfo.getPosition());
				break;
			// what 200 is posted when the image download throws.
			case 200:
				Toast.makeText(mContext, "图片资源加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	/**
	 * Stores every edit in the row's entity so a redraw of the row restores the draft.
	 */
	class addTextChangedListener1 implements TextWatcher{
		int position;
		
		 public addTextChangedListener1(int i){
		        
		        position = i;
		    }
		
		public void afterTextChanged(Editable arg0) {
			
		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// position is fixed when the row is bound, so the text always goes to the entity that
			// was bound with this EditText.
			mList.get(position).setTempTalkMessage(arg0.toString());
		}
		
	}

	/**
	 * Lays out up to 9 images in rows of three, for example 5 images fill 1-1..1-3 and 2-1..2-2.
	 * Entries beyond the ninth get no view. The third row is only shown for 7 or more images and
	 * otherwise stays GONE from the reset in getView.
	 */
	private void initmoreImageView(ViewHolder holder, List<SearchInfoFileListEntity> list){
	    holder.moreimageview_all_layout.setVisibility(View.VISIBLE);
	    if (list.size() > 0 && list.size() < 4) {
	        holder.first_line_imageview.setVisibility(View.VISIBLE);
	        holder.second_line_imageview.setVisibility(View.GONE);
	        holder.third_line_imageview.setVisibility(View.GONE);
	    }
	    if (list.size() > 3 && list.size() < 7) {
	        holder.first_line_imageview.setVisibility(View.VISIBLE);
	        holder.second_line_imageview.setVisibility(View.VISIBLE);
	    }
	    if (list.size() > 6) {
	        holder.first_line_imageview.setVisibility(View.VISIBLE);
	        holder.second_line_imageview.setVisibility(View.VISIBLE);
	        holder.third_line_imageview.setVisibility(View.VISIBLE);
	    }
	    for (int i = 0; i < list.size(); i++) {
	        if (i == 0) {// 第一个图
	            holder.first_line_imageview_1.setVisibility(View.VISIBLE);
	            initimageviewChild(holder.first_line_imageview_1, list, i);
	        } else if (i == 1) {// 第二个图
	            holder.first_line_imageview_2.setVisibility(View.VISIBLE);
	            initimageviewChild(holder.first_line_imageview_2, list, i);
	        } else if (i == 2) {
	            holder.first_line_imageview_3.setVisibility(View.VISIBLE);
	            initimageviewChild(holder.first_line_imageview_3, list, i);
	        } else if (i == 3) {
	            holder.second_line_imageview_1.setVisibility(View.VISIBLE);
	            initimageviewChild(holder.second_line_imageview_1, list, i);
	        } else if (i == 4) {
	            holder.second_line_imageview_2.setVisibility(View.VISIBLE);
	            initimageviewChild(holder.second_line_imageview_2, list, i);
	        } else if (i == 5) {
	            holder.second_line_imageview_3.setVisibility(View.VISIBLE);
	            initimageviewChild(holder.second_line_imageview_3, list, i);
	        } else if (i == 6) {
	            holder.third_line_imageview_1.setVisibility(View.VISIBLE);
	            initimageviewChild(holder.third_line_imageview_1, list, i);
	        } else if (i == 7) {
	            holder.third_line_imageview_2.setVisibility(View.VISIBLE);
	            initimageviewChild(holder.third_line_imageview_2, list, i);
	        } else if (i == 8) {
	            holder.third_line_imageview_3.setVisibility(View.VISIBLE);
	            initimageviewChild(holder.third_line_imageview_3, list, i);
	        } 
	    }
	}

	

	/**
	 * Thumbnails are used unless empty or the literal string "null", in which case the full file
	 * is loaded, the same rule as the single-image preview.
	 */
	private void initimageviewChild(ImageView imageview,List<SearchInfoFileListEntity> list,final int i) {

		if(!"".equals(list.get(i).getThumbPath())&&!"null".equals(list.get(i).getThumbPath())) {
			CommonImageLoader.getInstance(mContext).loaderAnimationImage(list.get(i).getThumbPath(), imageview);
		}else {
			CommonImageLoader.getInstance(mContext).loaderAnimationImage(list.get(i).getFilePath(), imageview);
		}
	}

	/**
	 * Carries the downloaded path and the row position from the worker thread to the handler.
	 */
	class ShareInfo {
		int position;
		String shareString;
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
	//启动一个线程用于下载图片用作分享
	class DownloadImageByShare implements Runnable {
		
		String imageUrl;
		int position;
		/**
		 * filePath is the remote image to fetch; position is the row whose content is shared.
		 */
		public DownloadImageByShare(String filePath, int position) {
			imageUrl = filePath;
			this.position = position;
		}

		@Override
		public void run() {
			try {
				//分享原生图片  进行下载
				String localPath = FileHelper.getShareFileByNet(imageUrl);
				// Built only after getShareFileByNet returns, so the handler sees a finished path.
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setPosition(position);
				shareInfo.setShareString(localPath);
				handler.sendMessage(handler.obtainMessage(100, shareInfo));				
			} catch (Exception e) {
				
				e.printStackTrace();
				// Any exception, including one from the download, ends in message 200 and a toast
				// on the handler's thread.
				handler.sendMessage(handler.obtainMessage(200));
			}
		}
		
	}
	
	//分享功能实现
	private void sharefunction(String path,int position){
		
		// Sharing is done by broadcasting this action with title, content and image path; nothing
		// here waits for a result.
		Intent shareIntent = new Intent("com.cytalix.emp.share_action");
		shareIntent.putExtra("shareTitle", "学堂助手分享");
		shareIntent.putExtra("shareTitleUrl", "http://www.school-share.example");
		shareIntent.putExtra("shareContent", mList.get(position).getContent());
		shareIntent.putExtra("shareImagePath", path);
		shareIntent.putExtra("shareUrl", "");
		shareIntent.putExtra("shareComment", "");
		mContext.sendBroadcast(shareIntent);
	}
	

	
	/**
	 * Results with funType "6" open an exam view: parents (roleId "4") get the parent view and
	 * everyone else the detail view. All other types open the message detail through activity with
	 * request code PRAISE_REQUEST_CODE, so that activity receives the result.
	 */
	private void toDetailView(Context mContext, String messageId,String messageType, String Content) {
		if("6".equals(messageType)) {
			CrossSharePreferenceHelper.getInstance().getCurrentUserInfoByKey(mContext, "roleId");
			if(CrossSharePreferenceHelper.getInstance().getCurrentUserInfoByKey(mContext, "roleId").equals(AppConstants.USER_ROLE_PARENT)){//根据用户角色跳转相应的页面，4--家长
				Intent toDetail = new Intent(mContext, ExameParentViewActivity.class);
				toDetail.putExtra("examId", messageId);
				toDetail.putExtra("examTitle", Content);
				// Exam screens are started from mContext with startActivity, so no result comes
				// back to activity for them.
				mContext.startActivity(toDetail);
			}else{
				Intent toDetail = new Intent(mContext, V2ExamDetailActivity.class);
				toDetail.putExtra("examId", messageId);
				toDetail.putExtra("examTitle", Content);
				mContext.startActivity(toDetail);
			}
			
			
		}
		else {
		Intent toDetail = new Intent(mContext, HomeSchoolSearchDetailActivity.class);
		toDetail.putExtra("messageId", messageId);
		toDetail.putExtra("messageType", messageType);
		activity.startActivityForResult(toDetail,InteractionIndexActivity.PRAISE_REQUEST_CODE);
		}
	}
	
	/**
	 * Adds a locally sent comment to the entity's comment list so it survives redraws. For
	 * example, a reply to author B yields an entry with toUserId and toUserName set to B and subId
	 * set to the stored target.
	 */
	private void changelist(int position,String content,String CreateName,String subid,String toUserId,String toUserName,String createuserid) {	
		SearchInfoEntity data = mList
				.get(position);
		
		List<SearchInfoListEntity> commentLists = data.getCommentList();
		SearchInfoListEntity searchtalkinfo = new SearchInfoListEntity();
		searchtalkinfo.setContent(content);
		searchtalkinfo.setCreaterName(CreateName);
		searchtalkinfo.setSubId(subid);
		searchtalkinfo.setToUserId(toUserId);
		searchtalkinfo.setToUserName(toUserName);
		searchtalkinfo.setCreaterUserId(createuserid);
		
		// A row with no list yet gets a new one stored on the entity.
		if(commentLists!=null){
			commentLists.add(searchtalkinfo);
		}else{
			List<SearchInfoListEntity> commentLists1 = new ArrayList<SearchInfoListEntity>();
			commentLists1.add(searchtalkinfo);
			data.setCommentList(commentLists1);
		}
		
		// Scrolls to position plus LISTVIEW_SELECTION_VALUE; this needs ptrlvHeadLineNews, which
		// only the four-argument constructor sets.
		ptrlvHeadLineNews.smoothScrollView(AppConstants.LISTVIEW_SELECTION_VALUE+position);
	}
	
	

	
	/**
	 * Builds a comment entry with the given content and creator and empty ids, and returns it.
	 */
	private SearchInfoListEntity changevoidlist(List<SearchInfoListEntity> commentLists,String content,String CreateName) {	
		SearchInfoListEntity searchtalkinfo = new SearchInfoListEntity();
		searchtalkinfo.setContent(content);
		searchtalkinfo.setCreaterName(CreateName);
		
		searchtalkinfo.setSubId("");
		searchtalkinfo.setToUserId("");
		searchtalkinfo.setCreaterUserId("");
		searchtalkinfo.setToUserName("");
		// A non-null list gets the entry appended; with a null list the new list is kept nowhere
		// and only the entry is returned.
		if(commentLists!=null){
			commentLists.add(searchtalkinfo);
		}else{
			List<SearchInfoListEntity> commentLists1 = new ArrayList<SearchInfoListEntity>();
			commentLists1.add(searchtalkinfo);
		}
		return searchtalkinfo;
	}
	

	
}
