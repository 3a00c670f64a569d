/*
 * Home-school message filter screen: the user picks one message category from the top group and
 * one send/receive option from the bottom group, then opens HomeSchoolSearchListActivity with
 * those choices. onCreate inflates the layout, and initView binds the views, sets the defaults and
 * registers one shared click listener. That listener's switch on the view id updates the selected
 * state of the rows and the three filter strings, which are read only when the search button is
 * tapped. The school-message option is offered only when the current user's role equals the
 * teacher role constant.
 */
package com.cytalix.empactivity.searchactivity;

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

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 家校消息筛选页面
 * 
 */
public class HomeSchoolSearchActivity extends Activity {

	/**
	 * Both fields hold this activity; initView uses activity for view lookups and context for the
	 * role query.
	 */
	private Activity activity;
	private Context context;
	private RelativeLayout leavemsg_text_layout,homework_text_layout,gread_text_layout,
		notice_text_layout,common_text_layout,schoolmsg_text_layout,
		send_text_layout,resave_text_layout,all_top_text_layout,all_bootom_text_layout;
	private TextView leavemsg_text, homework_text, gread_text, notice_text,
			common_text, schoolmsg_text, send_text, resave_text,all_top_text,
			all_bootom_text, v2title,schoolmsg_line;
	private ImageView top_btn_return;
	private KJHttp kjh;
	private Button search_btn_require;
	/**
	 * The current filter choice, kept as strings and sent unchanged as intent extras; initView
	 * sets them to "0", "0" and 全部 so a search with no taps asks for everything.
	 */
	private String recivedType,messageTypeName,messageType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_school_search_index_layout);
		activity = this;
		context = this;
		initView();
		createKjhttp();
	}

	/**
	 * Must run after setContentView in onCreate, because every findViewById here searches the
	 * inflated layout and would otherwise return null.
	 */
	private void initView() {
		leavemsg_text_layout = (RelativeLayout) activity.findViewById(R.id.leavemsg_text_layout);
		v2title = (TextView) activity.findViewById(R.id.v2title);
		homework_text_layout = (RelativeLayout) activity.findViewById(R.id.homework_text_layout);
		gread_text_layout = (RelativeLayout) activity.findViewById(R.id.gread_text_layout);
		notice_text_layout = (RelativeLayout) activity.findViewById(R.id.notice_text_layout);
		common_text_layout = (RelativeLayout) activity.findViewById(R.id.common_text_layout);
		schoolmsg_text_layout = (RelativeLayout) activity.findViewById(R.id.schoolmsg_text_layout);
		send_text_layout = (RelativeLayout) activity.findViewById(R.id.send_text_layout);
		resave_text_layout = (RelativeLayout) activity.findViewById(R.id.resave_text_layout);
		all_top_text_layout = (RelativeLayout) activity.findViewById(R.id.all_top_text_layout);
		all_bootom_text_layout = (RelativeLayout) activity.findViewById(R.id.all_bootom_text_layout);
		
		leavemsg_text = (TextView) activity.findViewById(R.id.leavemsg_text);
		homework_text = (TextView) activity.findViewById(R.id.homework_text);
		gread_text = (TextView) activity.findViewById(R.id.gread_text);
		notice_text = (TextView) activity.findViewById(R.id.notice_text);
		common_text = (TextView) activity.findViewById(R.id.common_text);
		schoolmsg_line = (TextView) activity.findViewById(R.id.schoolmsg_line);
		schoolmsg_text = (TextView) activity.findViewById(R.id.schoolmsg_text);
		resave_text = (TextView) activity.findViewById(R.id.resave_text);
		send_text = (TextView) activity.findViewById(R.id.send_text);
		all_top_text = (TextView) activity.findViewById(R.id.all_top_text);
		all_bootom_text = (TextView) activity.findViewById(R.id.all_bootom_text);
		// The role decides whether the school-message row can be chosen, so the row set differs
		// between teachers and other users.
		String UserRole = CurrentUserInfo.getInstance().getRoleId(context);
		if(AppConstants.USER_ROLE_TEACHER.equals(UserRole)){
			schoolmsg_text.setVisibility(View.VISIBLE);
			schoolmsg_line.setVisibility(View.VISIBLE);
			schoolmsg_text_layout.setOnClickListener(homeWorkOnClick);
		}else{
			// Only the text and its separator line are hidden; the row layout stays, but it gets
			// no click listener, so messageType can never become "3" for a non-teacher.
			schoolmsg_text.setVisibility(View.GONE);
			schoolmsg_line.setVisibility(View.GONE);
		}
		search_btn_require = (Button) activity.findViewById(R.id.search_btn_require);
		top_btn_return = (ImageView) activity.findViewById(R.id.top_btn_return);
		
		send_text_layout.setOnClickListener(homeWorkOnClick);
		resave_text_layout.setOnClickListener(homeWorkOnClick);
		leavemsg_text_layout.setOnClickListener(homeWorkOnClick);
		homework_text_layout.setOnClickListener(homeWorkOnClick);
		gread_text_layout.setOnClickListener(homeWorkOnClick);
		notice_text_layout.setOnClickListener(homeWorkOnClick);
		common_text_layout.setOnClickListener(homeWorkOnClick);
		all_top_text_layout.setOnClickListener(homeWorkOnClick);
		all_bootom_text_layout.setOnClickListener(homeWorkOnClick);
		search_btn_require.setOnClickListener(homeWorkOnClick);
		top_btn_return.setOnClickListener(homeWorkOnClick);
		
		// The selected state must match the starting field values below, so both "all" rows, text
		// and layout, begin selected.
		all_top_text.setSelected(true);
		all_top_text_layout.setSelected(true);
		all_bootom_text_layout.setSelected(true);
		all_bootom_text.setSelected(true);
		recivedType = "0";
		messageType = "0";
		messageTypeName = "全部";
		v2title.setText("筛选");
	}

	/**
	 * One listener serves every clickable row and both buttons, telling them apart by view id.
	 * Top-group cases first call changeStateinit and then select a single row, which keeps exactly
	 * one category selected. For example, tapping the grade row clears the group, selects
	 * gread_text and its layout, and sets messageType to "6" and messageTypeName to 成绩信息.
	 */
	private View.OnClickListener homeWorkOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_top_text_layout:
				changeStateinit();
				all_top_text.setSelected(true);
				all_top_text_layout.setSelected(true);
				messageType = "0";
				messageTypeName = "全部";
				break;
			case R.id.homework_text_layout:
				changeStateinit();
				homework_text.setSelected(true);
				homework_text_layout.setSelected(true);
				messageType = "1";
				messageTypeName = "家庭作业";
				break;
			case R.id.gread_text_layout:
				changeStateinit();
				gread_text.setSelected(true);
				gread_text_layout.setSelected(true);
				messageType = "6";
				messageTypeName = "成绩信息";
				break;
			case R.id.notice_text_layout:
				changeStateinit();
				notice_text.setSelected(true);
				notice_text_layout.setSelected(true);
				messageType = "4";
				messageTypeName = "通知公告";
				break;
			case R.id.leavemsg_text_layout:
				changeStateinit();
				leavemsg_text.setSelected(true);
				leavemsg_text_layout.setSelected(true);
				messageType = "2";
				messageTypeName = "留言";
				break;
			case R.id.common_text_layout:
				changeStateinit();
				common_text.setSelected(true);
				common_text_layout.setSelected(true);	
				messageType = "5";
				messageTypeName = "表现";
				break;
			case R.id.schoolmsg_text_layout:
				changeStateinit();
				schoolmsg_text.setSelected(true);
				schoolmsg_text_layout.setSelected(true);
				messageType = "3";
				messageTypeName = "校内短信";
				break;
				
			// The bottom group cannot use changeStateinit, which only touches the category rows.
			// Each of these three cases therefore sets all three rows explicitly, so exactly one
			// direction stays selected and the category choice is left unchanged.
			case R.id.all_bootom_text_layout:
				all_bootom_text_layout.setSelected(true);
				all_bootom_text.setSelected(true);
				send_text.setSelected(false);
				send_text_layout.setSelected(false);
				resave_text_layout.setSelected(false);
				resave_text.setSelected(false);
				recivedType = "0";
				break;
				
			// recivedType becomes "1" for the send row, "2" for the receive row and "0" for the
			// "all" row.
			case R.id.send_text_layout:
				all_bootom_text_layout.setSelected(false);
				all_bootom_text.setSelected(false);
				send_text.setSelected(true);
				send_text_layout.setSelected(true);
				resave_text_layout.setSelected(false);
				resave_text.setSelected(false);
				recivedType = "1";
				break;
				
			case R.id.resave_text_layout:
				all_bootom_text_layout.setSelected(false);
				all_bootom_text.setSelected(false);
				send_text.setSelected(false);
				send_text_layout.setSelected(false);
				resave_text_layout.setSelected(true);
				resave_text.setSelected(true);
				recivedType = "2";
				break;
			case R.id.top_btn_return:
				finish();
				break;
			case R.id.search_btn_require:
				// Reads the three fields at tap time, so the list screen gets whatever the last
				// taps in each group left. All three go in as String extras under these exact
				// keys.
				Intent intent = new Intent(HomeSchoolSearchActivity.this,HomeSchoolSearchListActivity.class);
				intent.putExtra("messageTypeName", messageTypeName);
				intent.putExtra("messageType", messageType);
				intent.putExtra("recivedType", recivedType);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Clears the selected state of both the text and the layout of every category row, including
	 * the school-message row even when it is hidden. It never touches the bottom send/receive
	 * group.
	 */
	private void changeStateinit() {
		leavemsg_text.setSelected(false);
		homework_text.setSelected(false);
		gread_text.setSelected(false);
		notice_text.setSelected(false);
		common_text.setSelected(false);
		schoolmsg_text.setSelected(false);
		all_top_text.setSelected(false);
		all_top_text_layout.setSelected(false);
		leavemsg_text_layout.setSelected(false);
		homework_text_layout.setSelected(false);
		gread_text_layout.setSelected(false);
		notice_text_layout.setSelected(false);
		common_text_layout.setSelected(false);
		schoolmsg_text_layout.setSelected(false);
	}

	/**
	 * Builds the HTTP client with cacheTime set to 0 and stores it in kjh; onCreate calls it after
	 * initView.
	 */
	private void createKjhttp() {
		HttpConfig kjconfig = new HttpConfig();
		kjconfig.cacheTime = 0;
		kjh = new KJHttp(kjconfig);
	}
	
	private void publishNoticeMsg(String fileType) {
		if (kjh == null) {
			createKjhttp();
		}
		HttpParams params = new HttpParams();
		params.put("userID", "");
		params.put("proviceCode", "");	
		params.put("userRole", "");
		params.put("messageType", "");
		params.put("recivedType", "0");
		params.put("pageNum", "0");
		params.put("pageSize", "");
		kjh.post("", params,  new HttpCallBack() {
			@Override
			public void onSuccess(String s) {
			}

			@Override
			public void onFailure(int errorNo, String s) {
			}
		});
	}

}
