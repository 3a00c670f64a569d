/*
 * Shows one student's wrong questions for a chosen subject in a paged list that supports
 * pull-to-refresh and load-more. The student name, jdid and class name come from the launching
 * Intent. initData sends a "subject=" JSON request on a NetWorkThread, and the reply comes back to
 * mHanlder. analysisJson appends the parsed questions to the shared questions list, which also
 * backs the adapter. The fields pageNo, totalPages, name and questions are shared state. Tab
 * switches and refreshes reset pageNo to 1 and clear the list before requesting, while load-more
 * increments pageNo and appends.
 */
package com.telbevio.emp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.Json;
import com.telbevio.emp.R;
import com.telbevio.emp.adapter.StudentErrorAdapter;
import com.telbevio.emp.bean.ErrorDetails;
import com.telbevio.emp.domain.Question;
import com.telbevio.emp.pullrefersh.PullToRefreshBase;
import com.telbevio.emp.pullrefersh.XListView;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.NetWorkThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentErrorActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener, XListView.IXListViewListener{
	
	/**
	 * Codes given to NetWorkThread through setHanlderWhat for a received reply and a failed
	 * request.
	 */
	private final static int MSG_DETAIL_OK = 0;
	private final static int MSG_DETAIL_ERROR = 1;
	private final static int MESSAGE_NETWORK_ERROR = 2;
	
	private TextView algebraTv,englishTv,chemistryTv,physicsTv;
	private TextView report_totel;
	private TextView error_totel;
	private Button back_btn;
	private Button ctn_teacher_error;
	private XListView ctb_student_error_lv;
	private StudentErrorAdapter adapter;
	private ArrayList<ErrorDetails> errorDetailsData;
	private String studentname;
	private String jdid;
	private String classesname ;
	/** 当前加载第几页 默认是第一页*/
	private int pageNo ;
	/** 每页记录数 默认是20条	 */
	private int pageSize ; 
	/** 总页数 默认是1*/
	private int totalPages =1; 
	private String totalSize;
	private String subjectName;
	/**
	 * Refresh and load-more resend this subject, so they stay on the selected tab.
	 */
	private String name;  //当前学科
	private RelativeLayout waitingLayout;
	
	public StudentErrorActivity() {
		pageNo = 1;// 当前加载第几页 默认是第一页
		pageSize = 20; // 每页记录数 默认是20条
		totalPages = 1; // 总页数,默认一页
	}
	/**
	 * Returns false, so after this callback the Handler's own handleMessage also runs.
	 */
	private Handler mHanlder = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DETAIL_OK:
				String ret = (String) msg.obj;
				// Called first so the list's refresh and load-more indicators stop whatever the
				// reply holds.
				onLoad();
				Log.i("ret>>>>",ret);
				try {
					JSONObject topicJson = new JSONObject(ret);
					// optString gives "" for a missing key, so a reply without state goes to
					// analysisJson. A state of -1 or 0 shows 0 and toasts the server's msg, and
					// the list is left unchanged.
					if (topicJson.optString("state").equals("-1") || topicJson.optString("state").equals("0")) {
						error_totel.setText("0");
						Toast.makeText(mContext,topicJson.optString("msg"), Toast.LENGTH_LONG).show();
						waitingLayout.setVisibility(View.GONE);
					}else{
						analysisJson(ret);
						waitingLayout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					waitingLayout.setVisibility(View.GONE);
					Toast.makeText(mContext,R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_DETAIL_ERROR:
				onLoad();
				waitingLayout.setVisibility(View.GONE);
				Toast.makeText(mContext,R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ctb_student_error);
		initView();
		waitingLayout.setVisibility(View.VISIBLE);
		initData();
	}
	/**
	 * Requests page pageNo of the given subject, five questions per page, with empty start and end
	 * times. For example, pageNo 2 and 英语 send
	 * subject={"subjectid":"英语",…,"pageNo":"2","pageSize":"5"}.
	 */
	private void initData(String subject) {
		JSONObject questionJson = new JSONObject();
		try {
			questionJson.put("subjectid", subject);
			questionJson.put("extraid", jdid); 
			questionJson.put("startTime", "");  //起始时间
			questionJson.put("endTime", "");    //结束时间
			questionJson.put("pageNo", ""+pageNo);
			questionJson.put("pageSize", "5");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String questionStr = "subject="+questionJson.toString();//对象转成的字符串
	    NetWorkThread thread = new NetWorkThread(mContext, "http://www.errbook.example/api/teacher/getWrongQuestion", questionStr , 1);
	    thread.setHandler(mHanlder);
	    thread.setHanlderWhat(MSG_DETAIL_OK, MSG_DETAIL_ERROR);
	    thread.start();
	}
	/**
	 * Sends the same request as initData("数学") and also sets name, so later refresh and load-more
	 * stay on 数学.
	 */
	private void initData() {
		name ="数学";
		JSONObject questionJson = new JSONObject();
		try {
			questionJson.put("subjectid", "数学");
			questionJson.put("extraid", jdid); 
			questionJson.put("startTime", "");  //起始时间
			questionJson.put("endTime", "");    //结束时间
			questionJson.put("pageNo", ""+pageNo);
			questionJson.put("pageSize", "5");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String questionStr = "subject="+questionJson.toString();//对象转成的字符串
	    NetWorkThread thread = new NetWorkThread(mContext, "http://www.errbook.example/api/teacher/getWrongQuestion", questionStr , 1);
	    thread.setHandler(mHanlder);
	    thread.setHanlderWhat(MSG_DETAIL_OK, MSG_DETAIL_ERROR);
	    thread.start();
	}

	/**
	 * The adapter receives this same list, so every change here must be followed by
	 * notifyDataSetChanged to keep the view in step.
	 */
	ArrayList<Question> questions = new ArrayList<Question>();

	/**
	 * Reads totalPage into totalPages, which bounds onLoadMore, and keeps totalSize as the
	 * displayed total. The msg string is parsed again as JSON to reach the questions array.
	 * Questions are appended rather than replaced, so each page adds to the list until a tab
	 * switch or refresh clears it.
	 */
	private void analysisJson(String json) throws JSONException {
			L.v("json>>"+json);
			JSONObject obj = new JSONObject(json);
			totalPages = Integer.parseInt(obj.optString("totalPage"));
			totalSize = obj.optString("totalSize");
			String questionStr = obj.optString("msg");
			JSONObject obj_msg_obj = new JSONObject(questionStr);
			L.v("json>>--------"+ questionStr);
			Question[] questions_tem = Json.fromJson(obj_msg_obj.optString("questions"),Question[].class);
			ArrayList<Question> questions_arr = new ArrayList<Question>();
			for (Question item : questions_tem) {
				L.v("item.imgeurl=++++++======" + item.getQuestionimg());
				// Every semicolon is stripped and the server base address is prefixed, so
				// "/img/a.png;" becomes base + "/img/a.png".
				item.setQuestionimg("http://www.errbook.example"+ item.getQuestionimg().replace(";", ""));
				questions_arr.add(item);
			}
			questions.addAll(questions_arr);
			error_totel.setText(totalSize);
			// The adapter is created only on the first reply. Later pages reuse it and just notify
			// it of the change.
			if (adapter == null) {
				adapter = new StudentErrorAdapter(mContext, questions);
				ctb_student_error_lv.setAdapter(adapter);
			} else {
				error_totel.setText(totalSize);
				adapter.notifyDataSetChanged();
			}
	}

	private void initView() {
		// jdid is sent as extraid in every request, and classesname is passed on to the detail
		// screen.
		studentname = this.getIntent().getStringExtra("studentname");
		jdid = this.getIntent().getStringExtra("jdid");
		classesname = this.getIntent().getStringExtra("classesname");
		
		waitingLayout = (RelativeLayout) findViewById(R.id.waitting_layout);
		waitingLayout.setVisibility(View.VISIBLE);
		
		View view = findViewById(R.id.student_error_top_layout);
		TextView title = (TextView) view.findViewById(R.id.teacher_title_wrong_tv);
		title.setText(studentname);
		TextView tv = (TextView) findViewById(R.id.student1);
		tv.setText(studentname);
		error_totel = (TextView) findViewById(R.id.error_totel);
		report_totel = (TextView) findViewById(R.id.report_totel);
		
		back_btn = (Button) findViewById(R.id.teacher_back_btn);
		back_btn.setBackgroundResource(R.drawable.ctb_teacher_back);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ctn_teacher_error = (Button) findViewById(R.id.teacher_right_btn);
		ctn_teacher_error.setBackgroundResource(R.drawable.ctn_teacher_error);
		ctb_student_error_lv = (XListView) findViewById(R.id.ctb_student_error_lv);
		// Makes this activity receive the list's onRefresh and onLoadMore callbacks.
		ctb_student_error_lv.setXListViewListener(this);
		ctb_student_error_lv.setPullLoadEnable(true);
		ctb_student_error_lv.setPullRefreshEnable(true);
		ctb_student_error_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position - 1 skips the list's header row at position 0, so it indexes into
				// questions.
				Question item = questions.get(position-1);
					Intent intent = new Intent(mContext, TopicDetailByUrlActivity.class);
					intent.putExtra("questionid", item.getQuestionid());
					intent.putExtra("isTeacher", true);
					intent.putExtra("classesname", classesname);
					mContext.startActivity(intent);
			}
		});
		algebraTv = (TextView) findViewById(R.id.student_error_algebra_tv);
		englishTv = (TextView) findViewById(R.id.student_error_english_tv);
		chemistryTv = (TextView) findViewById(R.id.student_error_chemistry_tv);
		physicsTv = (TextView) findViewById(R.id.student_error_physics_tv);
		// Each tab highlights itself, shows the waiting layout and clears the list with a notify
		// before resetting pageNo and name. Without this, the new subject's first page would be
		// appended to the old subject's rows.
		algebraTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StudentErrorActivity.this.switchColor(algebraTv,englishTv,chemistryTv,physicsTv);
				waitingLayout.setVisibility(View.VISIBLE);
				waitingLayout.setVisibility(View.VISIBLE);
				if(questions.size()>0) questions.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				pageNo = 1;
				 name ="数学";
				StudentErrorActivity.this.initData(name);
			}
		});
		englishTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StudentErrorActivity.this.switchColor(englishTv,chemistryTv,physicsTv,algebraTv);
				waitingLayout.setVisibility(View.VISIBLE);
				if(questions.size()>0) questions.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				pageNo = 1;
				name = "英语";
				StudentErrorActivity.this.initData(name);
			}
		});
		chemistryTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StudentErrorActivity.this.switchColor(chemistryTv,physicsTv,englishTv,algebraTv);
				waitingLayout.setVisibility(View.VISIBLE);
				waitingLayout.setVisibility(View.VISIBLE);
				if(questions.size()>0) questions.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				pageNo = 1;
				name = "化学";
				StudentErrorActivity.this.initData(name);
			}
		});
		physicsTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StudentErrorActivity.this.switchColor(physicsTv,chemistryTv,englishTv,algebraTv);
				waitingLayout.setVisibility(View.VISIBLE);
				waitingLayout.setVisibility(View.VISIBLE);
				if(questions.size()>0) questions.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				pageNo = 1;
				name = "物理";
				StudentErrorActivity.this.initData(name);
			}
		});
	}
	/**
	 * The first argument becomes the green selected tab with white text, and the other three are
	 * reset to the unselected style.
	 */
	public void switchColor(TextView selectedTab,TextView otherTab1,
			TextView otherTab2,TextView otherTab3 ) {
		selectedTab.setBackgroundResource(R.drawable.ctb_green_btn);
		selectedTab.setTextColor(getResources().getColor(R.color.white));
		otherTab1.setBackgroundResource(R.drawable.ctb_while_1_btn);
		otherTab1.setTextColor(getResources().getColor(R.color.detail_text_color));
		otherTab2.setBackgroundResource(R.drawable.ctb_while_1_btn);
		otherTab2.setTextColor(getResources().getColor(R.color.detail_text_color));
		otherTab3.setBackgroundResource(R.drawable.ctb_while_1_btn);
		otherTab3.setTextColor(getResources().getColor(R.color.detail_text_color));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// 当下拉刷新时，重新加载第一页
		pageNo =1;
		questions.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		waitingLayout.setVisibility(View.VISIBLE);
		initData(name);
	}
	/**
	 * 停止刷新，重置底部或顶部的刷新
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		L.v("start");
		ctb_student_error_lv.stopRefresh();
		ctb_student_error_lv.stopLoadMore();
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		ctb_student_error_lv.setRefreshTime(sdf.format(date));
	}

	@Override
	public void onLoadMore() {
		// 加载下一页，已无更多页时提示并停止加载
		pageNo ++; 
		if(pageNo >totalPages){
			Toast.makeText(mContext, R.string.more_not_next_page_hint, Toast.LENGTH_SHORT).show();
			waitingLayout.setVisibility(View.GONE);
			onLoad();
		}else{
			waitingLayout.setVisibility(View.VISIBLE);
			initData(name);
		}
	}
	
}
