/*
 * Lets the user pick a message-type filter and a sent/received filter, then opens
 * HomeSchoolSearchListActivity with both choices as string extras. onCreate inflates the layout
 * and calls initView. initView looks up the views, attaches one shared click listener, sets both
 * rows to "全部" (all), and hides options according to the current user's role. The listener keeps
 * the highlighted views and the three filter fields in step, and the search button reads those
 * fields when it is tapped. Leaving by the back key or the return icon sets result code 401.
 */
package com.bribetor.emp.activity.messageCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;

public class HomeSchoolSearchActivity extends Activity {
	private  Activity activity;
	private RelativeLayout homework_text_layout;
	private  RelativeLayout notice_text_layout;
	private  RelativeLayout schoolmsg_text_layout;
	private RelativeLayout all_top_text_layout;
	private RelativeLayout all_bootom_text_layout;
	private  TextView recivedTitle;
	private  TextView homework_text;
	private  TextView notice_text;
	private  TextView schoolmsg_text;
	private  TextView all_top_text;
	private  TextView all_bootom_text;
	private  TextView schoolmsg_line;
	private  TextView homework_line;
	private  RelativeLayout  resave_text_layout;
	private  RelativeLayout  send_text_layout;
	private  TextView resave_text;
	private  TextView send_text;
	private Button search_btn_require;
	private ImageView top_btn_return;
	private TextView v2title;
	private Context context;
	/**
	 * Sent/received filter from the bottom row: "0" for all, "1" for sent, "2" for received.
	 */
	private String recivedType;
	/**
	 * Type filter from the top row: "0" for all, "1" for homework, "4" for notices, "3" for
	 * in-school SMS; messageTypeName holds the label for the same choice.
	 */
	private String messageType;
	private String messageTypeName;
	private TextView send_text_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_school_search_index_layout);
        // Both fields point at this instance; initView finds every view through activity.
        activity=this;
        context=this;
        // Must run after setContentView, because findViewById searches the inflated layout and
        // would return null before it exists.
        initView();
	}

	private void initView() {

		//获取组件
		v2title = (TextView) activity.findViewById(R.id.v2title);
		//各选项的Layout层
		homework_text_layout=(RelativeLayout) activity.findViewById(R.id.homework_text_layout);
		notice_text_layout=(RelativeLayout) activity.findViewById(R.id.notice_text_layout);
		schoolmsg_text_layout=(RelativeLayout) activity.findViewById(R.id.schoolmsg_text_layout);
		send_text_layout=(RelativeLayout) activity.findViewById(R.id.send_text_layout);
		
		resave_text_layout=(RelativeLayout) activity.findViewById(R.id.resave_text_layout);
		all_top_text_layout = (RelativeLayout) activity.findViewById(R.id.all_top_text_layout);
		all_bootom_text_layout=(RelativeLayout) activity.findViewById(R.id.all_bootom_text_layout);
		recivedTitle=(TextView) activity.findViewById(R.id.home_school_search_icon_title_leibie);
		////"家庭作业"组件
		homework_text= (TextView) activity.findViewById(R.id.homework_text);
		homework_line= (TextView) activity.findViewById(R.id.homework_line);
		////"通知公告"组件
		notice_text= (TextView) activity.findViewById(R.id.notice_text);
		/////"校内短信"组件
		schoolmsg_line= (TextView) activity.findViewById(R.id.schoolmsg_line);
		schoolmsg_text= (TextView) activity.findViewById(R.id.schoolmsg_text);
		////"已收/已发"组件
		resave_text= (TextView) activity.findViewById(R.id.resave_text);
		send_text= (TextView) activity.findViewById(R.id.send_text);
		send_text_line = (TextView) activity.findViewById(R.id.send_text_line);
		////"全部"组件
		all_top_text= (TextView) activity.findViewById(R.id.all_top_text);
		all_bootom_text= (TextView) activity.findViewById(R.id.all_bootom_text);
		
		//筛选按钮
		search_btn_require = (Button) activity.findViewById(R.id.search_btn_require);
		//返回按钮
		top_btn_return = (ImageView) activity.findViewById(R.id.top_btn_return);
		
		//设置监听器
		send_text_layout.setOnClickListener(homeWorkOnClick);
		resave_text_layout.setOnClickListener(homeWorkOnClick);
		homework_text_layout.setOnClickListener(homeWorkOnClick);
		notice_text_layout.setOnClickListener(homeWorkOnClick);
		all_top_text_layout.setOnClickListener(homeWorkOnClick);
		all_bootom_text_layout.setOnClickListener(homeWorkOnClick);
		search_btn_require.setOnClickListener(homeWorkOnClick);
		top_btn_return.setOnClickListener(homeWorkOnClick);
		//初始化参数
		
		all_top_text.setSelected(true);
		all_top_text_layout.setSelected(true);
		all_bootom_text_layout.setSelected(true);
		all_bootom_text.setSelected(true);
		recivedType = "0";
		messageType = "0";
		messageTypeName = "全部";
		
		v2title.setText("筛选");
		// Users who are neither teacher nor principal lose the in-school SMS option and the "sent"
		// option and can only filter received messages; the role id is read again for each
		// comparison.
		if(!(AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(activity)) || AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(activity)))){
			//校内短信及已发不可见
			schoolmsg_text.setVisibility(View.GONE);
			schoolmsg_line.setVisibility(View.GONE);
			send_text_layout.setVisibility(View.GONE);
			send_text_line.setVisibility(View.GONE);

			recivedTitle.setText("选择接收的");
			
		}else{
			schoolmsg_text.setVisibility(View.VISIBLE);
			schoolmsg_line.setVisibility(View.VISIBLE);
			schoolmsg_text_layout.setOnClickListener(homeWorkOnClick);
			recivedTitle.setText("选择已发或接收的");
			// Principals also lose the homework option, so their type row has all, notices and
			// in-school SMS.
			if(AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(activity))){
				homework_text.setVisibility(View.GONE);
				homework_line.setVisibility(View.GONE);
				homework_text_layout.setVisibility(View.GONE);
			}
		}
		
	}
	@Override
	public void onBackPressed() {
		goBack();
	}
	/**
	 * The back key and the return icon both end here, returning an empty Intent with result code
	 * 401 to the caller.
	 */
	private void goBack() {
		Intent intent = new Intent();
        setResult(401, intent);
        finish();
	}
	//切换状态
	private void   changeStateinit(){
		  homework_text.setSelected(false);
		  notice_text.setSelected(false);
		  schoolmsg_text.setSelected(false);
		  all_top_text.setSelected(false);
		  all_top_text_layout.setSelected(false);
		  homework_text_layout.setSelected(false);
		  notice_text_layout.setSelected(false);
		  schoolmsg_text_layout.setSelected(false);
	}
	 private View.OnClickListener homeWorkOnClick = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // Top-row cases clear the row first and then highlight one option, while
	            // bottom-row cases set all three of their options directly. For example, tapping
	            // the notices option and then search sends messageType "4" and messageTypeName
	            // "通知公告", and recivedType stays "0" if the bottom row was never touched.
	            switch (v.getId()) {
	                //全部
	                case R.id.all_top_text_layout:
	                	changeStateinit();
	                	all_top_text.setSelected(true);
	                	all_top_text_layout.setSelected(true);
	                	messageType = "0";
	                	messageTypeName = "全部";
	                	break;
	                //家庭作业
	                case R.id.homework_text_layout:
	                	changeStateinit();
	                	homework_text.setSelected(true);
	                	homework_text_layout.setSelected(true);
	                	messageType = "1";
	                	messageTypeName = "家庭作业";
	                	break;
	                case R.id.notice_text_layout://通知公告
	                	changeStateinit();
	                    notice_text.setSelected(true);
	                    notice_text_layout.setSelected(true);
	                    messageType = "4";
	                	messageTypeName = "通知公告";
	                    break;
	                case R.id.schoolmsg_text_layout://校内短信
	                	changeStateinit();
	                    schoolmsg_text.setSelected(true);
	                    schoolmsg_text_layout.setSelected(true);
	                    messageType = "3";
	                	messageTypeName = "校内短信";
	                    break;
	                // Selecting "all" here does not change messageType, so the two rows filter
	                // independently of each other.
	                case R.id.all_bootom_text_layout://全部
	                    all_bootom_text_layout.setSelected(true);
	                    all_bootom_text.setSelected(true);
	                    send_text.setSelected(false);
	                    send_text_layout.setSelected(false);
	                    resave_text_layout.setSelected(false);
	                    resave_text.setSelected(false);
	                    recivedType = "0";
	                    break;
	                case R.id.send_text_layout://已发
	                	 all_bootom_text_layout.setSelected(false);
	                     all_bootom_text.setSelected(false);
	                     send_text.setSelected(true);
	                     send_text_layout.setSelected(true);
	                     resave_text_layout.setSelected(false);
	                     resave_text.setSelected(false);
	                     recivedType = "1";
	                    break;
	                case R.id.resave_text_layout://已收（接收）
	                    all_bootom_text_layout.setSelected(false);
	                    all_bootom_text.setSelected(false);
	                    send_text.setSelected(false);
	                    send_text_layout.setSelected(false);
	                    resave_text_layout.setSelected(true);
	                    resave_text.setSelected(true);
	                    recivedType = "2";
	                    break;
	                case R.id.top_btn_return://返回按钮
	                	goBack();
	                	break;
	                case R.id.search_btn_require://筛选按钮
	                	// This screen is not finished, so the list opens on top of it, and coming
	                	// back shows the same selections still highlighted.
	                	Intent intent = new Intent(HomeSchoolSearchActivity.this,HomeSchoolSearchListActivity.class);	
	                	// The extras are plain strings: "messageTypeName", "messageType" and
	                	// "recivedType" carry the current field values, and the list screen reads
	                	// these keys.
	                	intent.putExtra("messageTypeName", messageTypeName);
	                	intent.putExtra("messageType", messageType);
	                	intent.putExtra("recivedType", recivedType);
	                	startActivity(intent);
	                	break;
	            }
	        }
	    };
	/**
	 * Drops the view references and replaces the content view with the empty ww_view_null layout,
	 * so the old view tree is detached before super.onDestroy runs.
	 */
	@Override
	protected void onDestroy() {
		//不要添加this.finish()语句
		homework_text_layout = null;
		notice_text_layout = null;
		schoolmsg_text_layout=null;
		all_top_text_layout = null;
		all_bootom_text_layout=null;
	    homework_text= null;
	    notice_text=null;
	    schoolmsg_text= null;
	    all_top_text= null;
	    all_bootom_text = null;
	    schoolmsg_line =null;
	    send_text_layout = null;
		resave_text_layout = null;
	    resave_text= null;
	    send_text= null;
	    search_btn_require = null;
	    top_btn_return = null;
	    v2title = null;
	    setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
