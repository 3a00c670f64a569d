/*
 * Shows the full detail of one message and lets the user praise it, comment on it, reply to its
 * comments, open its attachments, play its voice clip and share it. onCreate reads the message id
 * and type from the Intent, builds the KJHttp client, binds the title bar and calls getdata. On
 * success, getdata runs dataDeal to parse the reply into the single entry of mList, then
 * initdidview to bind that entry to the screen. The inner listener classes read and change
 * client-side flags on that entry, which lets a refresh redraw the input bar and praise state.
 * Leaving through the return button or Back hands result code 1001 with the message id and the
 * local praise data to the caller.
 */
package com.cytalix.empactivity.searchactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.setting.DetailInfomationActivity;
import com.bribetor.emp.activity.teacherAndStudent.TeacherFunctionDialogActivity;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.homeschool.PopWindowClickDialog;
import com.bribetor.emp.util.AudioHelper;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.view.ProgressDialog;
import com.cytalix.empactivity.bean.SearchInfoEntity;
import com.cytalix.empactivity.bean.SearchInfoFileListEntity;
import com.cytalix.empactivity.bean.SearchInfoListEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * Every listener below is built with position 0 and indexes mList with it, which works because
 * dataDeal keeps mList at a single entry. The view fields are looked up in initwillview and
 * initdidview and shared with the listener classes, which also receive most of them through their
 * constructors.
 */
public class HomeSchoolSearchDetailActivity extends Activity {

	    private Context mContext;
	    TextView content;
	    ImageView first_line_imageview_1;
	    ImageView first_line_imageview_2;
	    ImageView first_line_imageview_3;
	    ImageView second_line_imageview_1;
	    ImageView second_line_imageview_2;
	    ImageView second_line_imageview_3;
	    ImageView third_line_imageview_1;
	    ImageView third_line_imageview_2;
	    ImageView third_line_imageview_3;
	    TextView videolength;
	    /**
	     * Read from the launching Intent in onCreate and sent as messageID and messageType in
	     * every getdata post; they stay null when the extras are absent.
	     */
	    private String messageId;
	    private String messageType;
	    private String Type;
	    private Activity activity;
	    LinearLayout contains;
	    EditText talk_input;
	    TextView sendbtn;
	    TextView sendbtn_reback;
	    TextView praise_text;
	    ImageView top_btn_return;
	    TextView time;
	    TextView username;
	    LinearLayout first_line_imageview;
	    LinearLayout second_line_imageview;
	    LinearLayout third_line_imageview;
	    LinearLayout moreimageview_all_layout;
	    LinearLayout keyboard_layout;
	    Button search_btn_require;
	    ImageView msg_receive_state;
	    private LinearLayout content_layout_state;
	    TextView receive_name;
	    TextView state_text_name;
	    TextView v2title;
	    RelativeLayout file_layout;
	    ImageView photopreviewsingle;
	    LinearLayout videopreview_layout;
	    LinearLayout praise_layout;
	    LinearLayout reback_layout;
	    LinearLayout fujian_layout;
	    LinearLayout share_layout;
	    TextView praisegroup_textview;
	    /**
	     * Created anew on every initdidview run and used only by the long-press handler on the
	     * content text.
	     */
	    PopWindowClickDialog popWindowClickDialog;
	    ImageView userheadimg;
	    ImageView praise_btn;
	    ImageView voice_play;
	    /**
	     * Shared client for the detail request. createKjhttp fills it in onCreate, and getdata
	     * rebuilds it if it is null; the voice download in initdidview uses its own local client.
	     */
	    private KJHttp kjh;
	    /**
	     * Holds the loaded message. dataDeal clears it and adds one entity on each successful
	     * parse, so it is empty before the first load and has exactly one entry afterwards. A
	     * parse that throws, or returns a code other than 200, leaves the earlier entry and its
	     * client-side flags untouched.
	     */
	    private List<SearchInfoEntity> mList = new ArrayList<SearchInfoEntity>();
	    /**
	     * Filled only by the praise click, with the praiser list and the count as they read after
	     * this user's praise. Both stay null if the user never praises here, and both are returned
	     * to the caller as extras either way.
	     */
	    private String praiseGroupTemp;
	    private String praiseCountTemp;
	    /**
	     * One player for the voice attachment, toggled by the voice preview click and stopped in
	     * onDestroy if still playing.
	     */
	    private AudioHelper audioHelper = new AudioHelper();

	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The no-title feature has to be requested before setContentView, because Android
	        // rejects window features requested after content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.home_work_item_scrollview_layout);
	        // ADJUST_RESIZE shrinks the layout when the keyboard opens so the comment bar stays
	        // above it. STATE_HIDDEN keeps the keyboard closed when the screen first appears.
	        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
	                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	        activity = this;
	        mContext = activity;
	        Intent intent = getIntent();
	        if (intent != null)
	        {
	            messageId = intent.getStringExtra("messageId");
	            messageType = intent.getStringExtra("messageType");
	            Type = intent.getStringExtra("messageType");
	        }
	        // Order matters here: the client must exist before getdata posts, and initwillview
	        // must have found content_layout_state before the success callback makes it visible.
	        createKjhttp();
	        initwillview();
	        getdata();
	    }

	    /**
	     * Binds only the views that do not depend on loaded data: the hidden content area, the
	     * return button, the refresh button and the title. Both buttons use the no-argument
	     * btnOnclick, whose cases read only outer-class state.
	     */
	    private void initwillview()
	    {
	        content_layout_state = (LinearLayout) activity.findViewById(R.id.content_layout_state);
	        // Stays hidden until a successful load in getdata makes it visible, so the empty
	        // detail layout is not shown while the first request is pending or after it fails.
	        content_layout_state.setVisibility(View.GONE);
	        top_btn_return = (ImageView) activity.findViewById(R.id.top_btn_return);
	        top_btn_return.setOnClickListener(new btnOnclick());
	        search_btn_require = (Button) activity.findViewById(R.id.search_btn_require);
	        // The right-hand button is relabelled as a refresh action. Its click runs getdata
	        // again, and on success initdidview redraws everything from mList.
	        search_btn_require.setText("刷新");
	        search_btn_require.setOnClickListener(new btnOnclick());
	        v2title = (TextView) activity.findViewById(R.id.v2title);
	        v2title.setText("详情");
	    }
	    
	    /**
	     * Binds entry 0 of mList to the screen, so it must only run while mList is non-empty,
	     * which the getdata success branch checks. It runs again on every successful refresh, so
	     * it re-finds the views, replaces every listener, and clears the file rows and comment
	     * rows before rebuilding them. Client-side flags on the entry decide whether the input bar
	     * reopens and which send button shows.
	     */
	    private void initdidview()
	    {
	        popWindowClickDialog = new PopWindowClickDialog();
	        SearchInfoEntity data = mList.get(0);
	        userheadimg = (ImageView) activity.findViewById(R.id.userheadimg);
	        state_text_name = (TextView) activity.findViewById(R.id.state_text_name);
	        username = (TextView) activity.findViewById(R.id.username);
	        time = (TextView) activity.findViewById(R.id.time);
	        msg_receive_state = (ImageView) activity.findViewById(R.id.msg_receive_state);
	        content = (TextView) activity.findViewById(R.id.content);
	        receive_name = (TextView) activity.findViewById(R.id.receive_name);
	        praisegroup_textview = (TextView) activity.findViewById(R.id.praisegroup_textview);
	        share_layout = (LinearLayout) activity.findViewById(R.id.share_layout);
	        praise_layout = (LinearLayout) activity.findViewById(R.id.praise_layout);
	        reback_layout = (LinearLayout) activity.findViewById(R.id.reback_layout);
	        file_layout = (RelativeLayout) activity.findViewById(R.id.file_layout);
	        photopreviewsingle = (ImageView) activity.findViewById(R.id.photopreviewsingle);
	        videopreview_layout = (LinearLayout) activity.findViewById(R.id.videopreview_layout);
	        videolength = (TextView) activity.findViewById(R.id.videolength);
	        praise_text = (TextView) activity.findViewById(R.id.praise_text);
	        praise_btn = (ImageView) activity.findViewById(R.id.praise_btn);
	        contains = (LinearLayout) activity.findViewById(R.id.contains);
	        keyboard_layout = (LinearLayout) activity.findViewById(R.id.keyboard_layout);
	        talk_input = (EditText) activity.findViewById(R.id.talk_input);
	        sendbtn = (TextView) activity.findViewById(R.id.sendbtn);
	        sendbtn_reback = (TextView) activity.findViewById(R.id.sendbtn_reback);
	        moreimageview_all_layout = (LinearLayout) activity.findViewById(R.id.moreimageview_all_layout);
	        first_line_imageview = (LinearLayout) activity.findViewById(R.id.first_line_imageview);
	        second_line_imageview = (LinearLayout) activity.findViewById(R.id.second_line_imageview);
	        third_line_imageview = (LinearLayout) activity.findViewById(R.id.third_line_imageview);
	        first_line_imageview_1 = (ImageView) activity.findViewById(R.id.first_line_imageview_1);
	        first_line_imageview_2 = (ImageView) activity.findViewById(R.id.first_line_imageview_2);
	        first_line_imageview_3 = (ImageView) activity.findViewById(R.id.first_line_imageview_3);
	        second_line_imageview_1 = (ImageView) activity.findViewById(R.id.second_line_imageview_1);
	        second_line_imageview_2 = (ImageView) activity.findViewById(R.id.second_line_imageview_2);
	        second_line_imageview_3 = (ImageView) activity.findViewById(R.id.second_line_imageview_3);
	        third_line_imageview_1 = (ImageView) activity.findViewById(R.id.third_line_imageview_1);
	        third_line_imageview_2 = (ImageView) activity.findViewById(R.id.third_line_imageview_2);
	        third_line_imageview_3 = (ImageView) activity.findViewById(R.id.third_line_imageview_3);
	        voice_play = (ImageView) findViewById(R.id.voice_play);
	        fujian_layout = (LinearLayout) activity.findViewById(R.id.fujian_layout);
	        // Each listener gets 0 as its position, so every click acts on mList entry 0.
	        // Listeners that change views receive those views through their constructors.
	        share_layout.setOnClickListener(new btnOnclick());
	        // Tapping the avatar opens the creator's profile with the creator id and avatar
	        // address of entry 0.
	        userheadimg.setOnClickListener(new btnOnclick(mContext, 0));
	        content.setOnLongClickListener(new btnLongOnclick(mContext, content, 0));
	        // Both previews share one listener type. The voice_play icon is handed in so the voice
	        // case can switch its image when playback starts.
	        photopreviewsingle.setOnClickListener(new btnOnclick(mContext, voice_play,0));
	        videopreview_layout.setOnClickListener(new btnOnclick(mContext, voice_play,0));
	        praise_layout.setOnClickListener(new btnOnclick(mContext, praise_text, praise_btn, praisegroup_textview,0));
	        // The comment opener and the plain send button get the same views, and onClick tells
	        // them apart by the clicked view's id.
	        reback_layout.setOnClickListener(new btnOnclick(mContext, talk_input, sendbtn, sendbtn_reback, keyboard_layout, contains,0));
	        sendbtn.setOnClickListener(new btnOnclick(mContext, talk_input, sendbtn, sendbtn_reback, keyboard_layout, contains,0));
	        // The reply send button has its own listener. It posts the reply to the target that
	        // reTalkbtnOnclick stored in the entry's temp fields.
	        sendbtn_reback.setOnClickListener(new sendbtn_rebackOnclick(mContext, talk_input, keyboard_layout, contains,0));
	        // Reopens the input bar if it was open before a refresh that brought no new entry,
	        // with the hint that was showing. isornotselected marks a plain comment in
	        // progress, and isornotrebackselected marks a reply to a comment.
	        if ("0".equals(mList.get(0).getIsornotselected()) && "0".equals(mList.get(0).getIsornotrebackselected()))
	        {
	            keyboard_layout.setVisibility(View.GONE);
	        } else
	        {
	            keyboard_layout.setVisibility(View.VISIBLE);
	            talk_input.requestFocus();
	            talk_input.setHint(mList.get(0).getTalkhinttextview());
	            talk_input.setText("");
	        }
	        // ispraised is local state and dataDeal resets it to "0". This branch runs only when
	        // entry 0 was praised on this screen before a refresh that brought no new entry; the
	        // count then lacks that praise and 1 is added, e.g. stored "4" shows "5次".
	        if ("1".equals(data.getIspraised())) 
	        {
	            praise_btn.setBackgroundResource(R.drawable.lz_heart_love_click);
	            // praiseCount must hold a decimal integer string. Integer.parseInt throws
	            // NumberFormatException on null or any other text, and nothing in this method
	            // catches it.
	            int praiseCount = Integer.parseInt(data.getPraiseCount());
	            praise_text.setText((praiseCount + 1) + "次");
	        } else
	        {
	            praise_btn.setBackgroundResource(R.drawable.lz_heart_love);
	            praise_text.setText(data.getPraiseCount() + "次");
	        }
	        // The server's isPraise is kept as ispraisedold. When it is "1", the server count
	        // already includes this user's praise, so the count is shown unchanged and overrides
	        // the +1 display above. ispraised is also set to "1", so the praise click, which acts
	        // only on "0", cannot add a second praise.
	        if ("1".equals(data.getIspraisedold())) 
	        {
	            data.setIspraised("1");
	            praise_btn.setBackgroundResource(R.drawable.lz_heart_love_click);
	            praise_text.setText(data.getPraiseCount() + "次");
	        }
	        // isornotreback picks the send button: "0" means a plain comment and shows sendbtn,
	        // any other value means a reply and shows sendbtn_reback. dataDeal sets it to "0",
	        // while a sent reply leaves it at "1", so a redraw of the same entry still shows the
	        // reply button.
	        if ("0".equals(mList.get(0).getIsornotreback())) 
	        {
	            sendbtn_reback.setVisibility(View.GONE);
	            sendbtn.setVisibility(View.VISIBLE);
	        } else
	        {
	            sendbtn_reback.setVisibility(View.VISIBLE);
	            sendbtn.setVisibility(View.GONE);
	        }
	        receive_name.setText(" " + data.getReceiveGroup());
	        CommonImageLoader.getInstance(mContext).loalerCircleAvatarImage(data.getUserheadurl(), userheadimg, 1, Color.WHITE);
	        username.setText(data.getCreaterName());
	        time.setText(data.getCreateTime());
	        // Builds the praise line from praiseName (the server list), praise (the count) and
	        // ispraiseGroup (this user's name after a local praise, otherwise ""). A count of 0 to
	        // 5 lists names only; from 6 up the count is added, so "A，B" with count "7" gives "A，B
	        // 等7人觉得很赞呦~". A local praiser "C" is put in front as "C，A，B". A negative count fits
	        // neither branch and leaves the text unchanged.
	        if (data.getPraiseGroup() != null && !"".equals(data.getPraiseGroup())) 
	        {
	            praisegroup_textview.setVisibility(View.VISIBLE);
	            int praiseCount = Integer.parseInt(data.getPraiseCount());
	            if (praiseCount >= 0 && praiseCount < 6)
	            {
	                if (!"".equals(data.getIspraiseGroup()))
	                {
	                    praisegroup_textview.setText(data.getIspraiseGroup() + "，" + data.getPraiseGroup().toString() + " 觉得很赞呦~");
	                } else 
	                {
	                    praisegroup_textview.setText(data.getPraiseGroup().toString() + " 觉得很赞呦~");
	                }
	            } else if (praiseCount >= 6) 
	            {
	                if (!"".equals(data.getIspraiseGroup())) 
	                {
	                    praisegroup_textview.setText(data.getIspraiseGroup() + "，" + data.getPraiseGroup().toString() + " 等" + data.getPraiseCount() + "人觉得很赞呦~");
	                } else
	                {
	                    praisegroup_textview.setText(data.getPraiseGroup().toString() + " 等" + data.getPraiseCount() + "人觉得很赞呦~");
	                }
	            }
	        } else
	        {
	            // Without a server praise list, only a local praiser can be shown. With no local
	            // praiser either, the line is hidden.
	            if (!"".equals(data.getIspraiseGroup()))
	            {
	                praisegroup_textview.setVisibility(View.VISIBLE);
	                praisegroup_textview.setText(data.getIspraiseGroup() + " 觉得很赞呦~");
	            } else 
	            {
	                praisegroup_textview.setVisibility(View.GONE);
	            }
	        }
	        // funType codes 1 to 6 select the type label. Any other value leaves the label as the
	        // layout or an earlier load set it.
	        if ("1".equals(data.getFunType())) 
	        {
	            state_text_name.setText("作业");
	        } else if ("2".equals(data.getFunType())) 
	        {
	            state_text_name.setText("留言");
	        } else if ("3".equals(data.getFunType())) 
	        {
	            state_text_name.setText("短信");
	        } else if ("4".equals(data.getFunType())) 
	        {
	            state_text_name.setText("通知");
	        } else if ("5".equals(data.getFunType())) 
	        {
	            state_text_name.setText("评语");
	        } else if ("6".equals(data.getFunType())) 
	        {
	            state_text_name.setText("成绩");
	        }
	        // readType "1" gets one state icon. Every other value, including a missing one, gets
	        // the other icon.
	        if ("1".equals(data.getReadType())) 
	        {
	            msg_receive_state.setBackgroundResource(R.drawable.ww_send_icon_state_bg);
	        } else 
	        {
	            msg_receive_state.setBackgroundResource(R.drawable.ww_receive_icon_state_bg);
	        }
	        // A null content fails the second check, because "".equals(null) is false, so both
	        // null and empty content hide the text view.
	        if (!"".equals(data.getContent()) && data.getContent() != null) 
	        {
	            content.setText(data.getContent());
	        } else 
	        {
	            content.setVisibility(View.GONE);
	        }
	        // dataDeal sets an attachment list only when the array has at least one element, so a
	        // non-null list here always has an element at index 0. The first attachment's fileType
	        // decides how the whole list is shown: "1" as images, "2" as voice, "0" as document
	        // rows. Any other type shows the frame with nothing chosen inside it.
	        if (data.getAttachment() != null) 
	        {
	            file_layout.setVisibility(View.VISIBLE);
	            if ("1".equals(data.getAttachment().get(0).getFileType())) 
	            {
	                // A single image goes to the large preview; two or more go to the
	                // three-by-three grid.
	                if (data.getAttachment().size() == 1) 
	                {
	                    videopreview_layout.setVisibility(View.GONE);
	                    photopreviewsingle.setVisibility(View.VISIBLE);
	                    // An empty thumbPath falls back to the full file for the preview.
	                    if(!"".equals(data.getAttachment().get(0).getThumbPath())){
	                        CommonImageLoader.getInstance(mContext).loaderAnimationImage(data.getAttachment().get(0).getThumbPath(), photopreviewsingle); 
	                    }else{
	                        CommonImageLoader.getInstance(mContext).loaderAnimationImage(data.getAttachment().get(0).getFilePath(), photopreviewsingle); 
	                    }
	                } else
	                {
	                    initmoreImageView(data.getAttachment());
	                }
	            } else if ("2".equals(data.getAttachment().get(0).getFileType())) 
	            {
	                // The voice preview shows the first attachment's duration followed by the
	                // seconds unit; the clip itself is fetched further down.
	                videopreview_layout.setVisibility(View.VISIBLE);
	                videolength.setText(data.getAttachment().get(0).getDuration() + "秒");
	            } else if ("0".equals(data.getAttachment().get(0).getFileType())) 
	            {
	                fujian_layout.setVisibility(View.VISIBLE);
	                // Old rows are removed first because this method runs again on every refresh
	                // and inflates the rows fresh each time.
	                fujian_layout.removeAllViews();
	                List<SearchInfoFileListEntity> commentLists = data.getAttachment();
	                if (commentLists != null && commentLists.size() > 0)
	                {
	                    for (int i = 0; i < commentLists.size(); i++)
	                    {
	                        SearchInfoFileListEntity searchInfoFileListEntity = commentLists.get(i);
	                        String suffix = commentLists.get(i).getSuffix();
	                        // Stripping the dots and then comparing without regard to case makes
	                        // ".PDF" and "pdf" both pick the pdf icon. dataDeal reads suffix with
	                        // getString, so it is a string for every parsed attachment.
	                        suffix = suffix.replace(".", "");
	                        View ll = LayoutInflater.from(mContext).inflate(R.layout.ww_teacher_recommend_item_add_layout, null);
	                        ImageView image_icon = (ImageView) ll.findViewById(R.id.image_icon);
	                        TextView file_name = (TextView) ll.findViewById(R.id.file_name);
	                        ImageView menu_layout = (ImageView) ll.findViewById(R.id.menu_layout);
	                        RelativeLayout hole_layout = (RelativeLayout) ll.findViewById(R.id.relativeLayout1);
	                        file_name.setText(searchInfoFileListEntity.getFileName());
	                        // Each known extension picks an icon. png and jpg share the picture
	                        // icon, mp4, mp3 and 3gp share one media icon, and anything else gets
	                        // the unknown icon.
	                        if ("ppt".equalsIgnoreCase(suffix) || "pptx".equalsIgnoreCase(suffix)) 
	                        {
	                            image_icon.setBackgroundResource(R.drawable.ww_file_icon_ppt);
	                        } else if ("doc".equalsIgnoreCase(suffix) || "docx".equalsIgnoreCase(suffix)) 
	                        {
	                            image_icon.setBackgroundResource(R.drawable.ww_file_icon_word);
	                        } else if ("pdf".equalsIgnoreCase(suffix)) 
	                        {
	                            image_icon.setBackgroundResource(R.drawable.ww_file_icon_pdf);
	                        } else if ("txt".equalsIgnoreCase(suffix)) 
	                        {
	                            image_icon.setBackgroundResource(R.drawable.ww_file_icon_txt);
	                        } else if ("excel".equalsIgnoreCase(suffix) || "xls".equalsIgnoreCase(suffix) || "xlsx".equalsIgnoreCase(suffix)) 
	                        {
	                            image_icon.setBackgroundResource(R.drawable.ww_file_icon_excel);
	                        } else if ("png".equalsIgnoreCase(suffix)) 
	                        {
	                            image_icon.setBackgroundResource(R.drawable.ww_file_icon_picture);
	                        } else if ("jpg".equalsIgnoreCase(suffix)) 
	                        {
	                            image_icon.setBackgroundResource(R.drawable.ww_file_icon_picture);
	                        } else if ("mp4".equalsIgnoreCase(suffix) || "mp3".equalsIgnoreCase(suffix)
	                                || "3gp".equalsIgnoreCase(suffix)) 
	                        {
	                            image_icon.setBackgroundResource(R.drawable.ww_file_icon_mp4);
	                        } else if ("rar".equalsIgnoreCase(suffix)|| "zip".equalsIgnoreCase(suffix)) {
	                            image_icon.setBackgroundResource(R.drawable.ww_file_icon_rar);
	                        } else
	                        {
	                            image_icon.setBackgroundResource(R.drawable.ww_file_icon_unknow);
	                        }
	                        // Both the menu icon and the whole row open the file dialog for this
	                        // attachment. The loop index i is stored as attachindex and later
	                        // appended to the message id to form a per-file id.
	                        menu_layout.setOnClickListener(new btnOnclick(mContext, searchInfoFileListEntity,0,i));
	                        hole_layout.setOnClickListener(new btnOnclick(mContext, searchInfoFileListEntity,0,i));
	                        // Inserting at index i keeps the rows in list order, since the
	                        // container was emptied before the loop.
	                        fujian_layout.addView(ll, i);
	                    }
	                }
	            }
	        } else 
	        {
	            file_layout.setVisibility(View.GONE);
	        }
	        // The comment container is emptied before redrawing so a refresh does not duplicate
	        // rows. Rows sent on this screen reappear when the same entry is redrawn, because
	        // changelist appended them to its commentList.
	        contains.removeAllViewsInLayout();
	        List<SearchInfoListEntity> commentLists = data.getCommentList();
	        if (commentLists != null && commentLists.size() > 0)
	        {
	            for (int i = 0; i < commentLists.size(); i++)
	            {
	                SearchInfoListEntity searchtalkinfo = commentLists.get(i);
	                View ll = LayoutInflater.from(mContext).inflate(R.layout.home_work_item_add_layout, null);
	                TextView usernamecontent = (TextView) ll.findViewById(R.id.username);
	                RelativeLayout reback_RelativeLayout = (RelativeLayout) ll.findViewById(R.id.relativeLayout1);
	                // toUserName is checked against the text "null" because Android's
	                // JSONObject.getString turns a JSON null into that text. With a target the row
	                // reads "A 回复 B：text", otherwise "A：text". Names and content go through
	                // TextUtils.htmlEncode before Html.fromHtml, so a character such as < shows as
	                // text instead of being read as markup. String.valueOf turns a null field into
	                // "null".
	                if (!"".equals(searchtalkinfo.getToUserName()) && !"null".equals(searchtalkinfo.getToUserName()))
	                {
	                    usernamecontent.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(searchtalkinfo.getCreaterName())) + " <font color=\"#333333\">回复 </font> "
	                            + TextUtils.htmlEncode(String.valueOf(searchtalkinfo.getToUserName())) + "：<font color=\"#333333\">" + TextUtils.htmlEncode(String.valueOf(searchtalkinfo.getContent())) + "</font>"));
	                } else 
	                {
	                    usernamecontent.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(searchtalkinfo.getCreaterName())) + "：<font color=\"#333333\">" + TextUtils.htmlEncode(String.valueOf(searchtalkinfo.getContent())) + "</font>"));
	                }
	                // Tapping a comment row starts a reply to that comment's author. The listener
	                // gets the comment entity so it can read the author id, name and subId.
	                reback_RelativeLayout.setOnClickListener(new reTalkbtnOnclick(mContext, talk_input, sendbtn, keyboard_layout, contains,0,
	                        searchtalkinfo, sendbtn_reback, talk_input));
	                contains.addView(ll, i);
	            }
	        }
	        // Prefetches the clip when the first attachment is voice, so the play click can find
	        // it on disk. The local name is the message id plus the text after the last dot of
	        // filePath: message "m7" with ".../clip.amr" gives voiceFile/m7.amr. A path with no
	        // dot makes lastIndexOf return -1, so the whole path becomes the extension. The play
	        // click builds the same name.
	        if (data.getAttachment() != null && data.getAttachment().get(0).getFileType().equals("2"))
	        {
	            // 加载语音文件，适用于有语音文件的地方
	            HttpConfig kjconfig = new HttpConfig();
	            // This client is a local variable that shadows the kjh field; it is configured the
	            // same way as in createKjhttp.
	            kjconfig.cacheTime = 0;
	            KJHttp kjh = new KJHttp(kjconfig);
	            final File file = new File(FileHelper.SDPATH + "voiceFile/" + data.getMessageId() + "."
	                    + data.getAttachment().get(0).getFilePath().substring(data.getAttachment().get(0).getFilePath().lastIndexOf(".") + 1));
	            // The download is skipped when the file already exists, so each message's clip is
	            // fetched again only after the file is gone.
	            if (!file.exists())
	            {
	                FileUtils.getSaveFolder("/emp/voiceFile");
	                /**
	                 * 网络文件下载 参数1：文件路径 参数2：url地址
	                 */
	                kjh.download(FileHelper.SDPATH + "voiceFile/" + data.getMessageId() + "." +  data.getAttachment().get(0).getFilePath().substring(data.getAttachment().get(0).getFilePath().lastIndexOf(".") + 1), data.getAttachment().get(0).getFilePath(), new HttpCallBack() {
	                            @Override
	                            public void onSuccess(String t) {
	                                super.onSuccess(t);
	                            }

	                            @Override
	                            public void onFailure(int errorNo, String strMsg) {
	                                super.onFailure(errorNo, strMsg);
	                                // The target file is deleted only when the failure message is
	                                // null or exactly one of these two texts. Deleting it lets the
	                                // next initdidview run try the download again; other failures
	                                // leave the file in place.
	                                if (strMsg == null || strMsg.equals("java.lang.RuntimeException: Bad URL ")
	                                        || strMsg.equals("java.net.SocketTimeoutException: socket timeout"))
	                                {
	                                    file.delete();
	                                }
	                            }
	                });
	            }
	        }

	    }

	    private void initmoreImageView(List<SearchInfoFileListEntity> list) {
	        moreimageview_all_layout.setVisibility(View.VISIBLE);
	        // Images are laid out three per row. 1-3 images make row one visible, 4-6 rows one and
	        // two, 7 or more all three. Only indexes 0-8 get a view, so a tenth image and any later ones
	        // are not shown.
	        if (list.size() > 0 && list.size() < 4) 
	        {
	            first_line_imageview.setVisibility(View.VISIBLE);
	            second_line_imageview.setVisibility(View.GONE);
	            third_line_imageview.setVisibility(View.GONE);
	        }
	        // For four to six images the third row's visibility is not changed here; only the
	        // one-to-three branch hides rows two and three.
	        if (list.size() > 3 && list.size() < 7)
	        {
	            first_line_imageview.setVisibility(View.VISIBLE);
	            second_line_imageview.setVisibility(View.VISIBLE);
	        }
	        if (list.size() > 6)
	        {
	            first_line_imageview.setVisibility(View.VISIBLE);
	            second_line_imageview.setVisibility(View.VISIBLE);
	            third_line_imageview.setVisibility(View.VISIBLE);
	        }
	        // Each index has a fixed slot, filled row by row, so index 4 goes to the middle of row
	        // two.
	        for (int i = 0; i < list.size(); i++)
	        {
	            if (i == 0) 
	            {
	                first_line_imageview_1.setVisibility(View.VISIBLE);
	                initimageviewChild(first_line_imageview_1, list, i);
	            } else if (i == 1)
	            {
	                first_line_imageview_2.setVisibility(View.VISIBLE);
	                initimageviewChild(first_line_imageview_2, list, i);
	            } else if (i == 2) 
	            {
	                first_line_imageview_3.setVisibility(View.VISIBLE);
	                initimageviewChild(first_line_imageview_3, list, i);
	            } else if (i == 3) 
	            {
	                second_line_imageview_1.setVisibility(View.VISIBLE);
	                initimageviewChild(second_line_imageview_1, list, i);
	            } else if (i == 4) 
	            {
	                second_line_imageview_2.setVisibility(View.VISIBLE);
	                initimageviewChild(second_line_imageview_2, list, i);
	            } else if (i == 5) 
	            {
	                second_line_imageview_3.setVisibility(View.VISIBLE);
	                initimageviewChild(second_line_imageview_3, list, i);
	            } else if (i == 6) 
	            {
	                third_line_imageview_1.setVisibility(View.VISIBLE);
	                initimageviewChild(third_line_imageview_1, list, i);
	            } else if (i == 7) 
	            {
	                third_line_imageview_2.setVisibility(View.VISIBLE);
	                initimageviewChild(third_line_imageview_2, list, i);
	            } else if (i == 8) 
	            {
	                third_line_imageview_3.setVisibility(View.VISIBLE);
	                initimageviewChild(third_line_imageview_3, list, i);
	            }
	        }

	    }
	    
	    /**
	     * Loads the thumbnail when thumbPath is not empty and otherwise the full file, the same
	     * rule as the single-image preview.
	     */
	    private void initimageviewChild(ImageView imageview, List<SearchInfoFileListEntity> list, int i) {
	        if(!"".equals(list.get(i).getThumbPath())){
	            CommonImageLoader.getInstance(mContext).loaderAnimationImage(list.get(i).getThumbPath(), imageview);
	        }else{
	            CommonImageLoader.getInstance(mContext).loaderAnimationImage(list.get(i).getFilePath(), imageview);
	        }
	    }

	    // 点击事件处理
	    class btnOnclick implements OnClickListener {
	        /**
	         * One listener class serves many views. Each constructor fills only the fields that
	         * its views' cases in onClick read, and the rest stay null or 0. position is the mList
	         * index, 0 as passed by initdidview.
	         */
	        private ImageView voice_play;
	        private int position;
	        private Context mContext;
	        TextView sendbtn_reback;
	        TextView sendbtn;
	        EditText edittext;
	        LinearLayout keyboard_layout;
	        LinearLayout contains;
	        TextView praise_text;
	        ImageView praise_btn;
	        TextView praiseGroupText;
	        SearchInfoFileListEntity searchInfoFileListEntity;
	        private int attachindex;
	        /**
	         * Used for the return, refresh and share buttons, whose cases read only outer-class
	         * state; position keeps its default of 0.
	         */
	        public btnOnclick() {
	        }

	        /**
	         * Avatar click: only the context and the mList index are needed.
	         */
	        public btnOnclick(Context mContext, int position) {
	            this.mContext = mContext;
	            this.position = position;
	        }
	        
	        
	        /**
	         * Preview clicks: voice_play is the icon switched when a voice clip starts playing.
	         */
	        public btnOnclick(Context mContext,ImageView voice_play, int position) {
	            this.mContext = mContext;
	            this.position = position;
	            this.voice_play = voice_play;
	        }

	        /**
	         * Comment opener and plain send button: these need the input field, both send buttons,
	         * the input bar and the comment container.
	         */
	        public btnOnclick(Context mContext, EditText edittext, TextView sendbtn, TextView sendbtn_reback,
	                LinearLayout keyboard_layout, LinearLayout contains, int position) {
	            super();
	            this.sendbtn = sendbtn;
	            this.edittext = edittext;
	            this.keyboard_layout = keyboard_layout;
	            this.mContext = mContext;
	            this.contains = contains;
	            this.position = position;
	            this.sendbtn_reback = sendbtn_reback;
	        }

	        /**
	         * Attachment file rows: these need the attachment and its index, which is used to
	         * build the per-file id.
	         */
	        public btnOnclick(Context mContext,SearchInfoFileListEntity searchInfoFileListEntity,int position,int attachindex) {
	            this.mContext = mContext;
	            this.searchInfoFileListEntity = searchInfoFileListEntity;
	            this.position = position;
	            this.attachindex = attachindex;
	        }
	        
	        /**
	         * Praise click: these are the count text, the heart icon and the praise line that it
	         * updates.
	         */
	        public btnOnclick(Context mContext, TextView praise_text, ImageView praise_btn, TextView praiseGroupText,int position) {
	            super();
	            this.praise_btn = praise_btn;
	            this.praise_text = praise_text;
	            this.mContext = mContext;
	            this.position = position;
	            this.praiseGroupText = praiseGroupText;
	        }

	        @Override
	        public void onClick(View v) {
	            // Dispatches on the clicked view's id, so one instance behaves according to the
	            // view it was set on.
	            switch (v.getId()) {
	            case R.id.top_btn_return:
	                Intent intent = new Intent();
	                // The result is set only after data has loaded. praisetag is the entry's
	                // ispraised flag, and praiseGroup and praiseCount are the temps from a praise
	                // on this screen, null otherwise.
	                if(mList.size()>0){
	                    intent.putExtra("messageId", mList.get(0).getMessageId());
	                    intent.putExtra("praisetag", mList.get(0).getIspraised());
	                    intent.putExtra("praiseGroup", praiseGroupTemp);
	                    intent.putExtra("praiseCount", praiseCountTemp);
	                    setResult(1001, intent);
	                }
	                finish();
	                break;
	            // The comment rows also carry the relativeLayout1 id, but they use
	            // reTalkbtnOnclick, so this case is reached only from attachment file rows.
	            case R.id.relativeLayout1:
	                  Intent i = new Intent(mContext, TeacherFunctionDialogActivity.class);
	                  i.putExtra("title", searchInfoFileListEntity.getFileName());
	                  i.putExtra("filepath", searchInfoFileListEntity.getFilePath());
	                  // fileid is the message id with the attachment index appended: message "m7"
	                  // and index 2 give "m72".
	                  i.putExtra("fileid", mList.get(position).getMessageId()+""+attachindex);
	                  i.putExtra("fileEx", searchInfoFileListEntity.getSuffix());
	                  mContext.startActivity(i);
	                  break;
	            case R.id.search_btn_require:
	                // Reruns the request. On success initdidview redraws, using the old entry with
	                // its flags if no new entry was parsed; on failure the current content stays.
	                getdata();
	                break;
	            case R.id.userheadimg:
	                // The creator's id and avatar address go to the profile screen.
	                String userid = mList.get(position).getCreater();
	                Intent userIntent = new Intent(mContext, DetailInfomationActivity.class);
	                userIntent.putExtra("userId", userid);
	                userIntent.putExtra("userHeadImg", mList.get(position).getUserheadurl());
	                activity.startActivity(userIntent);
	                break;
	            case R.id.photopreviewsingle:
	                Intent imageintent = new Intent(mContext, HomeSchoolImageViewDetailActivity.class);
	                // The viewer gets the full file path when there is one and falls back to the
	                // thumbnail only when it is empty, the opposite preference of the preview.
	                if(!"".equals(mList.get(0).getAttachment().get(0).getFilePath())){
	                    imageintent.putExtra("url", mList.get(0).getAttachment().get(0).getFilePath());
	                }else{
	                    imageintent.putExtra("url", mList.get(0).getAttachment().get(0).getThumbPath());
	                }
	                mContext.startActivity(imageintent);
	                break;
	            case R.id.videopreview_layout:
	                // A click while a clip plays stops it. Otherwise the click switches the icon,
	                // then plays the clip if the prefetch in initdidview has stored it, or shows a
	                // toast asking the user to wait.
	                if(audioHelper.playAudiostate()){
	                    audioHelper.stopAudioPlay();
	                }else{
	                    voice_play.setBackgroundResource(R.drawable.rqvip_emoji_sound_new_emo_voice1);
	                    // 本地缓存的语音文件
	                    final File file = new File(FileHelper.SDPATH + "voiceFile/" + mList.get(position).getMessageId() + "."
	                            + mList.get(position).getAttachment().get(0).getFilePath().substring(mList.get(position).getAttachment().get(0).getFilePath().lastIndexOf(".") + 1));
	                    if(file.exists()){
	                        audioHelper.playAudio(file, voice_play);
	                    }else{
	                        Toast.makeText(mContext, "亲~此语音文件正在准备中，请稍后~", Toast.LENGTH_SHORT).show();
	                    }
	                }
	                break;
	            case R.id.share_layout:
	                // An image message downloads its first image on a background thread and shares
	                // it through the handler. Any other message, including one with no
	                // attachments, is shared with its text and an empty image path.
	                if (mList.get(position).getAttachment() != null && mList.get(position).getAttachment().get(0).getFileType().equals("1"))
	                {
	                    new Thread(new DownloadImageByShare(mList.get(position).getAttachment().get(0).getFilePath(), position)).start();
	                } else
	                {
	                    sharefunction("", position);
	                }
	                break;
	            case R.id.reback_layout:
	                   // Opens the bar for a plain comment. isornotselected becomes "1" so a
	                   // redraw reopens the bar, and both reply flags are cleared. Since
	                   // isornotreback was just set to "0", the check below always shows the plain
	                   // send button.
	                   if ("0".equals(mList.get(position).getIsornotselected())) 
	                   {
	                    mList.get(position).setIsornotselected("1");
	                   }
	                   mList.get(position).setIsornotreback("0");
	                   mList.get(position).setIsornotrebackselected("0");
	                   if ("0".equals(mList.get(position).getIsornotreback())) 
	                   {
                        sendbtn_reback.setVisibility(View.GONE);
                        sendbtn.setVisibility(View.VISIBLE);
                       } else 
                       {
                        sendbtn_reback.setVisibility(View.VISIBLE);
                        sendbtn.setVisibility(View.GONE);
                       }
                    keyboard_layout.setVisibility(View.VISIBLE);
                    edittext.requestFocus();
                    // The hint is saved on the entry so initdidview can restore it if this entry
                    // is redrawn while the bar is open.
                    edittext.setHint("我也说一句");
                    mList.get(position).setTalkhinttextview("我也说一句");
                    edittext.setText("");
                    InputMethodManager inputManager = (InputMethodManager) edittext.getContext().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    // The keyboard is requested after focus moves to the field, because
                    // showSoftInput shows it for that view.
                    inputManager.showSoftInput(edittext, 0);
	                break;
	            case R.id.praise_layout:
	                // Praise works once per screen and cannot be undone. It acts only while
	                // ispraised is "0", which an earlier praise here, or a server isPraise of "1"
	                // applied in initdidview, has already changed.
	                if ("0".equals(mList.get(position).getIspraised()))
	                {
	                    praise_btn.setBackgroundResource(R.drawable.lz_heart_love_click);
	                    int praiseCount = Integer.parseInt(mList.get(position).getPraiseCount());
	                    praise_text.setText((praiseCount + 1) + "次");
	                    mList.get(position).setIspraised("1");
	                    mList.get(position).setIspraiseGroup(CurrentUserInfo.getInstance().getName(mContext));
	                    if (!"".equals(mList.get(position).getPraiseGroup())) 
	                    {
	                        // Worked example: praiseCount "5", praiseName "A，B" and this user "C"
	                        // give 6. The line then reads "C，A，B 等6人觉得很赞呦~", and the temps become
	                        // "C，A，B" and "6", matching the count text set above.
	                        int praiseCountint = Integer.parseInt(mList.get(position).getPraiseCount());
	                        praiseCountint++;
	                        if (praiseCountint >= 0 && praiseCountint < 6)
	                        {
	                            praiseGroupText.setText(mList.get(position).getIspraiseGroup() + "，" + mList.get(position).getPraiseGroup().toString() + " 觉得很赞呦~");
	                        } else if (praiseCountint >= 6) 
	                        {
	                            praiseGroupText.setText(mList.get(position).getIspraiseGroup() + "，" + mList.get(position).getPraiseGroup().toString() + " 等" + praiseCountint + "人觉得很赞呦~");
	                        }
	                        praiseGroupTemp = mList.get(position).getIspraiseGroup() + "，" + mList.get(position).getPraiseGroup().toString();
	                        praiseCountTemp = praiseCountint+"";
	                    } else 
	                    {
	                        // With no server praise list, the line shows only this user's name,
	                        // and the returned count is the stored count plus one.
	                        praiseGroupText.setText(mList.get(position).getIspraiseGroup() + " 觉得很赞呦~");
	                        praiseGroupTemp = mList.get(position).getIspraiseGroup();
	                        praiseCountTemp = (praiseCount+1)+"";
	                    }
	                    // The PraiseClickPraise object is given the entry and the three views and
	                    // is not kept afterwards.
	                    new PraiseClickPraise(mContext, mList.get(position), praise_btn, praise_text, praiseGroupText);
	                }
	                break;
	            case R.id.sendbtn:
	                // Blank or whitespace-only input shakes the input bar and sends nothing.
	                if ("".equals(edittext.getText().toString()) || "".equals(edittext.getText().toString().trim())) 
	                {
	                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ww_shake);
	                    keyboard_layout.startAnimation(animation);
	                } else
	                {
	                    // Both in-progress flags are cleared so a later redraw of this entry keeps
	                    // the input bar closed.
	                    if ("1".equals(mList.get(position).getIsornotselected())) 
	                    {
	                        mList.get(position).setIsornotselected("0");
	                    }
	                    if ("1".equals(mList.get(position).getIsornotrebackselected())) 
	                    {
	                        mList.get(position).setIsornotrebackselected("0");
	                    }
	                    keyboard_layout.setVisibility(View.GONE);
	                    InputMethodManager immsend = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                    if (immsend.isActive()) 
	                    {
	                        immsend.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	                    }
	                    // The new comment appears at once as a locally inflated row appended after
	                    // the existing ones. Unlike rows drawn by initdidview, it gets no click
	                    // listener.
	                    View ll = LayoutInflater.from(mContext).inflate(R.layout.home_work_item_add_layout, null);
	                    TextView usernamecontent = (TextView) ll.findViewById(R.id.username);
	                    // After a comment opener click isornotreback is "0", so the row is
	                    // prefixed with the user's name. The else branch uses the saved hint,
	                    // which after a reply click reads "Me 回复 X" and gives "Me 回复 X：text".
	                    if ("0".equals(mList.get(position).getIsornotreback())) 
	                    {
	                        usernamecontent.setText(Html.fromHtml(CurrentUserInfo.getInstance().getName(mContext)+"：<font color=\"#333333\">" + edittext.getText() + "</font>"));
	                    } else 
	                    {
	                        usernamecontent.setText(Html.fromHtml(mList.get(position).getTalkhinttextview()+"：<font color=\"#333333\">" + edittext.getText() + "</font>"));
	                    }
	                    contains.addView(ll);
	                    // RetalkClickSpeak receives the message id, the message creator, funType
	                    // and the text; the object is not kept.
	                    new RetalkClickSpeak(mContext, mList.get(position).getMessageId(), mList.get(position).getCreater(), mList.get(position).getFunType(), edittext.getText().toString());
	                    // Records the comment on the entry with the message creator as toUserId
	                    // and an empty subId and toUserName, so a later redraw formats it as a
	                    // plain "name：text" row.
	                    changelist(position, edittext.getText().toString(), CurrentUserInfo.getInstance().getName(mContext), "", mList.get(position).getCreater(), "",CurrentUserInfo.getInstance().getUserId(mContext));
	                }
	                break;
	            case R.id.menu_layout:
                    Intent menuIntent = new Intent(mContext, TeacherFunctionDialogActivity.class);
                    menuIntent.putExtra("title", searchInfoFileListEntity.getFileName());
                    menuIntent.putExtra("filepath", searchInfoFileListEntity.getFilePath());
                    menuIntent.putExtra("fileid", mList.get(position).getMessageId()+""+attachindex);
                    menuIntent.putExtra("fileEx", searchInfoFileListEntity.getSuffix());
                    mContext.startActivity(menuIntent);
	                break;
	            default:
	                break;
	            }
	        }
	    }

	    // 回复操作
	    class reTalkbtnOnclick implements OnClickListener {
	        /**
	         * Starts a reply to one comment row. position is mList index 0, and
	         * searchInfoListEntity is the comment whose row was tapped; talk_input is passed in
	         * both as edittext and as talk_input.
	         */
	        private Context mContext;
	        TextView sendbtn_reback;
	        TextView sendbtn;
	        EditText edittext;
	        LinearLayout keyboard_layout;
	        LinearLayout contains;
	        int position;
	        EditText talk_input;
	        SearchInfoListEntity searchInfoListEntity;
	        public reTalkbtnOnclick(Context mContext, EditText edittext, TextView sendbtn, LinearLayout keyboard_layout,
	                LinearLayout contains, int position, SearchInfoListEntity searchInfoListEntity,
	                TextView sendbtn_reback, EditText talk_input) {
	            super();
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
	            // Tapping one's own comment does nothing. Otherwise the target's user id, name and
	            // subId go into the entry's temp fields, where sendbtn_rebackOnclick reads them
	            // when the reply is sent.
	            if (!searchInfoListEntity.getCreaterUserId().equals(CurrentUserInfo.getInstance().getUserId(mContext))) 
	            {
	                mList.get(position).setTempCreateId(searchInfoListEntity.getCreaterUserId());
	                mList.get(position).setTempCreateName(searchInfoListEntity.getCreaterName());
	                mList.get(position).setTempSubId(searchInfoListEntity.getSubId());
	                if ("0".equals(mList.get(position).getIsornotrebackselected())) 
	                {
	                    mList.get(position).setIsornotrebackselected("1");
	                }
	                // Switching to reply mode clears the plain-comment flag. With isornotreback
	                // just set to "1", the check below always shows the reply send button.
	                mList.get(position).setIsornotreback("1");
	                mList.get(position).setIsornotselected("0");
	                if ("0".equals(mList.get(position).getIsornotreback())) 
	                {
	                    sendbtn_reback.setVisibility(View.GONE);
	                    sendbtn.setVisibility(View.VISIBLE);
	                } else 
	                {
	                    sendbtn_reback.setVisibility(View.VISIBLE);
	                    sendbtn.setVisibility(View.GONE);
	                }
	                keyboard_layout.setVisibility(View.VISIBLE);
	                edittext.requestFocus();
	                // The hint "Me 回复 X" is also saved as talkhinttextview. The reply send button
	                // uses it as the prefix of the row it adds, and initdidview restores it on
	                // redraw.
	                edittext.setHint(CurrentUserInfo.getInstance().getName(mContext) + " 回复 "+ searchInfoListEntity.getCreaterName());
	                mList.get(position).setTalkhinttextview(CurrentUserInfo.getInstance().getName(mContext) + " 回复 "+ searchInfoListEntity.getCreaterName());
	                edittext.setText("");
	                InputMethodManager inputManager = (InputMethodManager) edittext.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
	                inputManager.showSoftInput(edittext, 0);
	            }
	        }
	    }

	    // 回复发送信息
	    class sendbtn_rebackOnclick implements OnClickListener {
	        /**
	         * Sends a reply to the comment chosen by reTalkbtnOnclick. The target comes from the
	         * temp fields on mList entry position.
	         */
	        EditText edittext;
	        LinearLayout keyboard_layout;
	        Context mContext;
	        LinearLayout contains;
	        SearchInfoListEntity searchInfoListEntity;
	        int position;

	        public sendbtn_rebackOnclick(Context mContext, EditText edittext, LinearLayout keyboard_layout,
	                LinearLayout contains,int positionm) {
	            super();
	            this.edittext = edittext;
	            this.keyboard_layout = keyboard_layout;
	            this.mContext = mContext;
	            this.contains = contains;
	            this.position = positionm;
	        }

	        @Override
	        public void onClick(View v) {
	            // Uses the same blank-input check and the same clearing of the in-progress flags
	            // as the plain send case.
	            if ("".equals(edittext.getText().toString()) || "".equals(edittext.getText().toString().trim())) 
	            {
	                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ww_shake);
	                keyboard_layout.startAnimation(animation);
	            } else 
	            {
	                if ("1".equals(mList.get(position).getIsornotselected())) 
	                {
	                    mList.get(position).setIsornotselected("0");
	                }
	                if ("1".equals(mList.get(position).getIsornotrebackselected())) 
	                {
	                    mList.get(position).setIsornotrebackselected("0");
	                }
	                keyboard_layout.setVisibility(View.GONE);
	                InputMethodManager immsend = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                if (immsend.isActive()) 
	                {
	                    immsend.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	                }
	                View ll = LayoutInflater.from(mContext).inflate(R.layout.home_work_item_add_layout, null);
	                TextView usernamecontent = (TextView) ll.findViewById(R.id.username);
	                if ("0".equals(mList.get(position).getIsornotreback()))
	                {
	                    usernamecontent.setText(Html.fromHtml(CurrentUserInfo.getInstance().getName(mContext)+"：<font color=\"#333333\">" + edittext.getText() + "</font>"));
	                } else 
	                {
	                    // After a reply click isornotreback is "1", so the row uses the saved
	                    // hint: hint "Me 回复 X" and text "ok" give "Me 回复 X：ok". isornotreback is
	                    // not reset after sending, so the reply button stays shown until the
	                    // comment opener is tapped.
	                    usernamecontent.setText(Html.fromHtml(mList.get(position).getTalkhinttextview()+"：<font color=\"#333333\">" + edittext.getText() + "</font>"));
	                }
	                contains.addView(ll);
	                // This form of RetalkClickSpeak receives the whole entry, which carries the
	                // temp target fields, in place of the creator id.
	                new RetalkClickSpeak(mContext, mList.get(position).getMessageId(), edittext.getText().toString(), mList.get(position), mList.get(position).getFunType());
	                // Records the reply with the target's subId, user id and name, so a later
	                // redraw formats it as "Me 回复 X：text".
	                changelist(position, edittext.getText().toString(), CurrentUserInfo.getInstance().getName(mContext), mList.get(position).getTempSubId(), mList.get(position).getTempCreateId(), mList.get(position).getTempCreateName(),CurrentUserInfo.getInstance().getUserId(mContext));
	            }
	        }
	    }
	    
	    /**
	     * A long press on the content text first calls dismissPopupWindow for that view and then
	     * showSettingChoicePopupWindow with the entry's content. Returning true consumes the long
	     * press, so no normal click follows it.
	     */
	    class btnLongOnclick implements OnLongClickListener{
	        private Context mContext;
	        private int position;
	        TextView contentTextView;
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
	                popWindowClickDialog.showSettingChoicePopupWindow(mContext, contentTextView, mList.get(position).getContent());
	                break;
	            default:
	                break;
	            }
	            return true;
	        }
	        
	    }

	    /**
	     * Builds the shared client used by getdata, with cacheTime set to 0 on its config; getdata
	     * calls this again if kjh is null.
	     */
	    private void createKjhttp() {
	        HttpConfig kjconfig = new HttpConfig();
	        kjconfig.cacheTime = 0;
	        kjh = new KJHttp(kjconfig);
	    }

	    /**
	     * Parses one response into a SearchInfoEntity and puts it in mList in place of the earlier
	     * entry only when code is "200". Top-level fields are optional. Every attachment and
	     * comment field except fileName is read with getString, which throws JSONException when
	     * the key is missing. That exception is caught here, so the whole entity is dropped and
	     * mList stays unchanged.
	     */
	    private void dataDeal(String json) {
	        try {
	            JSONObject obj = new JSONObject(json);
	            // A reply without a code key throws and is caught below. Any code other than "200"
	            // changes nothing, and getdata then redraws the earlier entry if there is one.
	            if ("200".equals(obj.getString("code")))
	            {
	                JSONObject serchlistitem = obj.getJSONObject("result");
	                SearchInfoEntity searchInfoEntity = new SearchInfoEntity();
	                if(serchlistitem.has("userHeader")){
	                    searchInfoEntity.setUserheadurl(serchlistitem.getString("userHeader"));
	                }
	                if(serchlistitem.has("messageId")){
	                    searchInfoEntity.setMessageId(serchlistitem.getString("messageId"));
	                }
	                if(serchlistitem.has("funType")){
	                    searchInfoEntity.setFunType(serchlistitem.getString("funType"));
	                }
	                if(serchlistitem.has("readType")){
	                    searchInfoEntity.setReadType(serchlistitem.getString("readType"));
	                }
	                if(serchlistitem.has("creater")){
	                    searchInfoEntity.setCreater(serchlistitem.getString("creater"));
	                }
	                if(serchlistitem.has("createrName")){
	                    searchInfoEntity.setCreaterName(serchlistitem.getString("createrName"));
	                }
	                if(serchlistitem.has("content")){
	                    searchInfoEntity.setContent(serchlistitem.getString("content"));
	                }
	                if(serchlistitem.has("createTime")){
	                    searchInfoEntity.setCreateTime(serchlistitem.getString("createTime"));
	                }
	                if(serchlistitem.has("receiveGroup")){
	                    searchInfoEntity.setReceiveGroup(serchlistitem.getString("receiveGroup"));
	                }
	                if(serchlistitem.has("praise")){
	                    searchInfoEntity.setPraiseCount(serchlistitem.getString("praise"));
	                }
	                if(serchlistitem.has("praiseName")){
	                    searchInfoEntity.setPraiseGroup(serchlistitem.getString("praiseName"));
	                }
	                
	                // The server's praise flag is stored as ispraisedold, while ispraised stays a
	                // client flag for praises made on this screen.
	                if(serchlistitem.has("isPraise")){
	                    searchInfoEntity.setIspraisedold(serchlistitem.getString("isPraise"));
	                }
	                if(serchlistitem.has("isCommentPage")){
	                    searchInfoEntity.setIsCommentPage(serchlistitem.getString("isCommentPage"));
	                }
	                // 自定义数据初始化
	                searchInfoEntity.setIspraiseGroup("");
	                // These client-only fields drive the input bar, the send buttons and the
	                // praise state in initdidview and the listeners. Resetting them on every parse
	                // means a new entry starts with the bar closed, the plain send button showing
	                // and no local praise.
	                searchInfoEntity.setIspraised("0");
	                searchInfoEntity.setIsornotselected("0");
	                searchInfoEntity.setIsornotrebackselected("0");
	                searchInfoEntity.setTempContent("0");
	                searchInfoEntity.setIsornotreback("0");
	                searchInfoEntity.setTempCreateId("");
	                searchInfoEntity.setTempCreateName("");
	                searchInfoEntity.setTempSubId("");
	                searchInfoEntity.setIsornotreback("0");
	                searchInfoEntity.setIsornotreback("0");
	                searchInfoEntity.setTalkhinttextview("我也来说一句");
	                
	                if(serchlistitem.has("attachment")){
	                    // getString returns the JSON text of the value, so an empty-string value
	                    // sets the attachment to null, while an array is parsed. An empty array
	                    // leaves the attachment unset. Any other non-array value makes
	                    // getJSONArray throw, which drops the entity.
	                    if(serchlistitem.getString("attachment") != null
	                            && !"".equals(serchlistitem.getString("attachment"))){
	                        JSONArray serchattachment = serchlistitem.getJSONArray("attachment");
	                        if (serchattachment.length() != 0) {
	                            List<SearchInfoFileListEntity> searchInfoListchild = new ArrayList<SearchInfoFileListEntity>();
	                            for (int j = 0; j < serchattachment.length(); j++) {
	                                SearchInfoFileListEntity searchInfoFileListEntity = new SearchInfoFileListEntity();
	                                JSONObject serchlistitemchildobj = serchattachment.getJSONObject(j);
	                                searchInfoFileListEntity.setDuration(serchlistitemchildobj.getString("duration"));
	                                searchInfoFileListEntity.setFilePath(serchlistitemchildobj.getString("filePath"));
	                                searchInfoFileListEntity.setFileSize(serchlistitemchildobj.getString("fileSize"));
	                                searchInfoFileListEntity.setFileType(serchlistitemchildobj.getString("fileType"));
	                                searchInfoFileListEntity.setSuffix(serchlistitemchildobj.getString("suffix"));
	                                // fileName is the only optional attachment field.
	                                if(serchlistitemchildobj.has("fileName"))
	                                    searchInfoFileListEntity.setFileName(serchlistitemchildobj.getString("fileName"));
	                                searchInfoFileListEntity.setThumbPath(serchlistitemchildobj.getString("thumbPath"));
	                                searchInfoListchild.add(searchInfoFileListEntity);
	                            }
	                            searchInfoEntity.setAttachment(searchInfoListchild);
	                        }
	                    }else{
	                        searchInfoEntity.setAttachment(null);
	                    }
	                }
	                
	                
	                
	                if(serchlistitem.has("comments")){
	                    if(serchlistitem.getString("comments") != null
	                            && !"".equals(serchlistitem.getString("comments"))){
	                        JSONArray serchlistitemchild = serchlistitem.getJSONArray("comments");
	                        if (serchlistitemchild.length() != 0) {
	                            List<SearchInfoListEntity> searchInfoListchild = new ArrayList<SearchInfoListEntity>();
	                            for (int j = 0; j < serchlistitemchild.length(); j++) {
	                                SearchInfoListEntity searchInfoListEntity = new SearchInfoListEntity();
	                                JSONObject serchlistitemchildobj = serchlistitemchild.getJSONObject(j);
	                                searchInfoListEntity.setContent(serchlistitemchildobj.getString("content"));
	                                searchInfoListEntity.setCreaterName(serchlistitemchildobj.getString("createrName"));
	                                searchInfoListEntity.setToUserId(serchlistitemchildobj.getString("toUserId"));
	                                // A JSON null arrives here as the text "null", which
	                                // initdidview treats as having no target.
	                                searchInfoListEntity.setToUserName(serchlistitemchildobj.getString("toUserName"));
	                                searchInfoListEntity.setSubId(serchlistitemchildobj.getString("subId"));
	                                searchInfoListEntity.setCreaterUserId(serchlistitemchildobj.getString("createrID"));
	                                searchInfoListchild.add(searchInfoListEntity);
	                            }
	                            searchInfoEntity.setCommentList(searchInfoListchild);
	                        }
	                    }else{
	                        searchInfoEntity.setCommentList(null);
	                    }
	                }
	                // Replacing rather than appending keeps mList at one entry, which every
	                // position-0 lookup relies on.
	                mList.clear();
	                mList.add(searchInfoEntity);
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	    }
	    
	    /**
	     * Carries the downloaded image path and the entry index from the download thread to the
	     * handler as the Message object.
	     */
	    class ShareInfo
	    {
	        String shareString;
	        
	        int position;

	        public String getShareString()
	        {
	            return shareString;
	        }

	        public void setShareString(String shareString)
	        {
	            this.shareString = shareString;
	        }

	        public int getPosition()
	        {
	            return position;
	        }

	        public void setPosition(int position)
	        {
	            this.position = position;
	        }
	    }

	    /**
	     * Runs on a plain Thread started by the share click, so the image download stays off the
	     * main thread. Results go back through handler: message 100 with a ShareInfo on success,
	     * 200 on any exception.
	     */
	    class DownloadImageByShare implements Runnable
	    {
	        String imageUrl;

	        int position;

	        public DownloadImageByShare(String filePath, int position)
	        {
	            this.imageUrl = filePath;
	            this.position = position;
	        }

	        public void run()
	        {
	            try
	            {
	                // The returned local path becomes shareImagePath in the broadcast.
	                String localPath = FileHelper.getShareFileByNet(imageUrl);
	                ShareInfo shareInfo = new ShareInfo();
	                shareInfo.setPosition(position);
	                shareInfo.setShareString(localPath);
	                handler.sendMessage(handler.obtainMessage(100, shareInfo));
	            } catch (Exception e)
	            {
	                e.printStackTrace();
	                handler.sendMessage(handler.obtainMessage(200));
	            }
	        }
	    }

	    /**
	     * 分享处理
	     * 
	     * @param path
	     * @param position
	     */
	    private void sharefunction(String path, int position) {
	        // Sends the share request as a broadcast for receivers of this action. The title, the
	        // title link, the url and the comment are fixed; only the content and the image path
	        // vary with the message.
	        Intent successPublish = new Intent("com.cytalix.emp.share_action");
	        successPublish.putExtra("shareTitle", "示例应用分享");
	        successPublish.putExtra("shareTitleUrl", "http://www.share.example");
	        successPublish.putExtra("shareContent", mList.get(position).getContent());
	        successPublish.putExtra("shareImagePath", path);
	        successPublish.putExtra("shareUrl", "");
	        successPublish.putExtra("shareComment", "");
	        mContext.sendBroadcast(successPublish);
	    }

	    /**
	     * Created as a field while the activity is constructed on the main thread, so
	     * handleMessage runs there and may show toasts and send the share.
	     */
	    Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	            case 100:
	                ShareInfo shareInfo = (ShareInfo) msg.obj;
	                sharefunction(shareInfo.getShareString(), shareInfo.getPosition());
	                break;
	            case 200:
	                Toast.makeText(mContext, "图片资源加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
	                break;
	            default:
	                break;
	            }
	        }
	    };
	    
	    /**
	     * Appends a locally sent comment to the entry's commentList, creating the list and setting
	     * it on the entry when there is none. This is what lets the next initdidview run on the
	     * same entry redraw the comment.
	     */
	    private void changelist(int position,String content,String CreateName,String subid,String toUserId,String toUserName,String createuserid){
	        List<SearchInfoListEntity> commentLists = mList.get(position).getCommentList();
	        SearchInfoListEntity searchtalkinfo = new SearchInfoListEntity();
	        searchtalkinfo.setContent(content);
	        searchtalkinfo.setCreaterName(CreateName);
	        searchtalkinfo.setSubId(subid);
	        searchtalkinfo.setToUserId(toUserId);
	        searchtalkinfo.setToUserName(toUserName);
	        searchtalkinfo.setCreaterUserId(createuserid);
	        if (commentLists != null) {
	            commentLists.add(searchtalkinfo);
	        } else {
	            commentLists = new ArrayList<SearchInfoListEntity>();
	            commentLists.add(searchtalkinfo);
	            mList.get(position).setCommentList(commentLists);
	        }
	    }
	    
	    
	    /**
	     * Builds a comment entity with the given content and creator name and empty ids, appends
	     * it to commentLists when that list is non-null, and returns the entity.
	     */
	    private SearchInfoListEntity changevoidlist(List<SearchInfoListEntity> commentLists,String content,String CreateName){
	        SearchInfoListEntity searchtalkinfo = new SearchInfoListEntity();
	        searchtalkinfo.setContent(content);
	        searchtalkinfo.setCreaterName(CreateName);
	        searchtalkinfo.setSubId("");
	        searchtalkinfo.setToUserId("");
	        searchtalkinfo.setCreaterUserId("");
	        searchtalkinfo.setToUserName("");
	        if (commentLists != null) {
	            commentLists.add(searchtalkinfo);
	        } else {
	            commentLists = new ArrayList<SearchInfoListEntity>();
	            commentLists.add(searchtalkinfo);
	        }
	        return searchtalkinfo;
	    }
	    
	    /**
	     * Posts the detail request; the success callback parses the reply and redraws, and both
	     * callbacks close the progress dialog.
	     */
	    private void getdata(){
	        if (kjh == null) {
	            createKjhttp();
	        }
	        ProgressDialog.showDialogCancelable(mContext, "亲，正在加载数据哦~");
	        HttpParams params = new HttpParams();
	        params.put("proviceCode", CurrentUserInfo.getInstance().getProvinceCode(mContext));
	        params.put("messageType", messageType);
	        params.put("messageID", messageId);
	        // The current user's id is sent under attachID, alongside the province code, the
	        // message type and the message id.
	        params.put("attachID", CurrentUserInfo.getInstance().getUserId(mContext));
	        kjh.post(CommonURL.JAVA_INTERFACE_COMMON + CommonURL.getMessageDetail, params, new HttpCallBack() {
	            @Override
	            public void onSuccess(String result) {
	                dataDeal(result);
	                // Each successful load replaces the one entry in mList, which initdidview
	                // reads, so a refresh redraws from the new reply. A reply that brings no entry
	                // leaves the earlier one with its local flags. Once anything has loaded, this
	                // check stays true, so the error toast can only appear before the first success.
	                if (mList != null && mList.size() > 0)
	                {
	                    initdidview();
	                    content_layout_state.setVisibility(View.VISIBLE);
	                    ProgressDialog.disLoadingDialog();
	                } else 
	                {
	                    Toast.makeText(mContext, "亲，数据加载异常，记得联系客服人员哦", Toast.LENGTH_SHORT).show();
	                    ProgressDialog.disLoadingDialog();
	                }
	            }

	            @Override
	            public void onFailure(int errorNo, String strMsg) {
	                // A network failure keeps whatever is already shown.
	                Toast.makeText(mContext, "亲，网络异常，记得检查网络环境哦~", Toast.LENGTH_SHORT).show();
	                ProgressDialog.disLoadingDialog();
	            }
	        });
	    }
	    
	    @Override
	    public void onBackPressed() {
	        // With data loaded, Back sets the same 1001 result as the return button; without data
	        // no result is set.
	        if(mList.size()>0){
	            Intent intent = new Intent();
	            intent.putExtra("messageId", mList.get(0).getMessageId());
	            intent.putExtra("praisetag", mList.get(0).getIspraised());
	            intent.putExtra("praiseGroup", praiseGroupTemp);
	            intent.putExtra("praiseCount", praiseCountTemp);
	            setResult(1001, intent);
	            HomeSchoolSearchDetailActivity.this.finish();
	        }
	        super.onBackPressed();
	    }

	    @Override
	    protected void onDestroy() {
	        // Stops playback so the clip does not keep playing after the screen is destroyed.
	        if (audioHelper.playAudiostate()) {
	            audioHelper.stopAudioPlay();
	        }
	        super.onDestroy();
	    }
	}
