/*
 * Shows one homework's per-student progress records in a pull-to-refresh list, paged 12 at a time
 * and filtered by whichever of four tabs is selected. Every load runs on a MyAsy worker thread,
 * which calls client.getHomeworkDetailJson with homeworkid, pageIndex, pageSize, fenzuType and
 * detail_parent_type. The worker posts the rows to handler, which updates the adapter on the main
 * thread. The isrequest flag allows one load at a time: callers clear it before starting a thread,
 * and it is set again by handler or by the worker's catch block. Tab clicks, pull-down,
 * scroll-to-end and a return from a screen opened with request code 100 all restart or extend
 * paging through this same path.
 */
package com.bribetor.emp.activity.homeworkprogressteacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.schoolsms.V2MsgReleaseActivity;
import com.bribetor.emp.constant.Constant;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.HomeWorkProgress;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileDownloader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 作业完成情况详细页
 */
public class HomeworkProgressDetailActivity extends BaseActivity implements PullDownView.OnPullDownListener,
AdapterView.OnItemClickListener {

	private Button btn_add;

	private PullDownView mPullDownView;
	private ListView msgList;
	private View listViewHeadView;
	private HomeworkProgressDetailAdapter adapter;
	/**
	 * Rows shown by the adapter; handler replaces this list for first and four loads and appends
	 * to it for second loads, so onMore's page arithmetic depends on it.
	 */
	private ArrayList<HomeWorkProgress> data; 

	/**
	 * Message codes: each value is both the MyAsy biz selector and the handler's msg.what, so a
	 * worker and its handler case must use the same constant.
	 */
	private static final int first = 10; // 首次加载 / 刷新
	private static final int second = 20; // 加载更多
	private static final int zuoyeopen = 30; // 下载附件
	private static final int four = 40; // 切换分组后重新加载
	
	private TextView sec_homework_textview_bg;
	/**
	 * Its count field is reset to 0 every time paging restarts from page 1.
	 */
	private HomeworkprogressClient client;
	private int pageSize = 12;
	private int pageIndex = 1;
	private RelativeLayout sec_homeworkbg, thrd_homeworkbg, three_homeworkbg;
	private TextView right_image_bg,three_homeworkbg_text, jiaxiaohudong;
	private TextView tv;
	private Button voice_chat_left, voice_chat_img ;
	/**
	 * Load gate: true means no fetch is running; it must be cleared before a thread starts and set
	 * again on every success or failure path, or later loads are silently skipped.
	 */
	private boolean isrequest = true;
	private boolean voicebiz = true;
	int loadtotal = 0;
	int nextpage = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉窗口标题
		setContentView(R.layout.ww_v2schoolsms);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		CompleteQuit.getInstance().addActivity(this);
		// homeworkid and detail_parent_type are sent with every fetch; detail_parent_type and
		// homework_title are also forwarded to the screens opened from list rows.
		homeworkid = getIntent().getStringExtra("homeworkid");
		homework_title = getIntent().getStringExtra("homework_title");
		detail_parent_type = getIntent().getStringExtra("detail_parent_type");
		mPullDownView = (PullDownView) findViewById(R.id.lv_chat);
		mPullDownView.setOnPullDownListener(this);
		msgList = mPullDownView.getListView();
		msgList.setBackgroundResource(R.drawable.ww_timer_list_selector); //设置列表的背景

		//显示底部栏
		bottom = (LinearLayout)findViewById(R.id.bottom);
		bottom.setVisibility(View.VISIBLE);
		
		msgList.setDividerHeight(0);
		msgList.setOnItemClickListener(this);
		data = new ArrayList<HomeWorkProgress>();
		adapter = new HomeworkProgressDetailAdapter(this, data);
		msgList.setAdapter(adapter);
		
		
		// Starts the shared progress list empty for this screen; changeType and onActivityResult
		// reset it the same way.
		GlobalVariables.homeworkprogresslist = new ArrayList<HomeWorkProgress>();
		
		
		// Lets the pull-down view call onMore by itself when the list is scrolled to its end.
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideFooter();
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
		mPullDownView.setShowHeader();

		ImageView mTopImageView = (ImageView) findViewById(R.id.lv_backtotop);
		mTopImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgList.setSelection(0);
			}
		});

		btn_add = (Button) findViewById(R.id.top_btn_publish);
		btn_add.setOnClickListener(new AddListener());
		
		// The dialog is dismissed either in handler or in a worker's catch block, so it closes
		// whether the fetch succeeds or fails.
		LoadDialogView.createLoadingDialog(this, "亲，正在玩儿命加载中，请稍候…");
		
		
		client = new HomeworkprogressClient();
		client.count=0;
		setMyTitle("作业完成情况");
		
		//初始化隐藏添加按钮
		btn_add.setVisibility(View.GONE);
		
		initView();
		msgList.setOnLongClickListener(new View.OnLongClickListener() {
			@Override public boolean onLongClick(View v) {
				showToast("我被点击了",Toast.LENGTH_LONG);
				return false;
			}
		});
		
		// isrequest starts true, so the first-page load always starts here.
		if (isrequest) {
			isrequest = false;
			new Thread(new MyAsy(first)).start();   
		}
		
	}
	
    private void initView() {

		// Looks up the four tab views and wires their clicks; each tab sets its own fenzuType
		// code, puts the selected drawable on itself and the normal drawable on the other three,
		// then calls changeType.
		sec_homeworkbg = (RelativeLayout) findViewById(R.id.sec_homeworkbg);
		thrd_homeworkbg = (RelativeLayout) findViewById(R.id.thrd_homeworkbg);
		three_homeworkbg = (RelativeLayout) findViewById(R.id.three_homeworkbg);
		sec_homework_textview_bg = (TextView) findViewById(R.id.sec_homework_textview_bg);
		right_image_bg = (TextView) findViewById(R.id.right_image_bg);
		three_homeworkbg_text = (TextView) findViewById(R.id.three_homeworkbg_text);
		jiaxiaohudong = (TextView) findViewById(R.id.jiaxiaohudong);
		jiaxiaohudong.setBackgroundResource(R.drawable.ww_first_click);
		sec_homeworkbg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fenzuType = "20000";
				jiaxiaohudong.setBackgroundResource(R.drawable.ww_first_btn);
				sec_homeworkbg.setBackgroundResource(R.drawable.ww_sec_click);
				three_homeworkbg.setBackgroundResource(R.drawable.ww_three_btn);
				thrd_homeworkbg.setBackgroundResource(R.drawable.ww_thrd_btn);
				changeType();
			}
		});
		thrd_homeworkbg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fenzuType = "40000";
				jiaxiaohudong.setBackgroundResource(R.drawable.ww_first_btn);
				sec_homeworkbg.setBackgroundResource(R.drawable.ww_sec_btn);
				three_homeworkbg.setBackgroundResource(R.drawable.ww_three_btn);
				thrd_homeworkbg.setBackgroundResource(R.drawable.ww_thrd_click);
				changeType();
			}
		});
		three_homeworkbg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fenzuType = "30000";
				jiaxiaohudong.setBackgroundResource(R.drawable.ww_first_btn);
				sec_homeworkbg.setBackgroundResource(R.drawable.ww_sec_btn);
				three_homeworkbg.setBackgroundResource(R.drawable.ww_three_click);
				thrd_homeworkbg.setBackgroundResource(R.drawable.ww_thrd_btn);
				changeType();
			}
		});
		jiaxiaohudong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fenzuType = "10000";
				jiaxiaohudong.setBackgroundResource(R.drawable.ww_first_click);
				sec_homeworkbg.setBackgroundResource(R.drawable.ww_sec_btn);
				three_homeworkbg.setBackgroundResource(R.drawable.ww_three_btn);
				thrd_homeworkbg.setBackgroundResource(R.drawable.ww_thrd_btn);
							changeType();
			}
		});
	}
	
	
	private Thread thread;
	/**
	 * 改变分组 重新 请求
	 */
	private void changeType(){
		pageIndex = 1 ;
		client.count = 0;
		GlobalVariables.homeworkprogresslist = new ArrayList<HomeWorkProgress>();
		
		Log.i("msg", "pageIndex="+pageIndex+","+isrequest) ;
		if (isrequest) {
			isrequest = false;
			thread = new Thread(new MyAsy(four));
			thread.start();  //启动线程
		}
		
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// Drops references to the list, adapter and client once the screen is destroyed.
		data = null;
		adapter = null;
		client = null;
		thread = null;
		CompleteQuit.getInstance().removeActivity(this);
		System.gc();
	}
	
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there; this
	 * is the only place the worker's results reach the views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The three tab labels are reset from Constant on every message, whatever the message
			// code.
			sec_homework_textview_bg.setText(Constant.HW_DONE);
			right_image_bg.setText(Constant.HW_TODO);
			three_homeworkbg_text.setText(Constant.DONING);
			LoadDialogView.disLoadingDialog();
			isrequest = true;
			switch (msg.what) {
			// A first load replaces both the row list and the adapter, discarding any pages added
			// before.
			case first:
				data = (ArrayList<HomeWorkProgress>) msg.obj;
				adapter = new HomeworkProgressDetailAdapter(HomeworkProgressDetailActivity.this,data);
				msgList.setAdapter(adapter);  //绑定数据源
				break;
			// A more load appends its rows to the current list; an empty or null page leaves the
			// list unchanged.
			case second:
				if (adapter != null) { 
					ArrayList<HomeWorkProgress> tdata = (ArrayList<HomeWorkProgress>) msg.obj;
					if (tdata != null && tdata.size() > 0) {
						data.addAll(tdata);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// A tab change swaps a new list into the existing adapter through setDatachange; when
			// the page is empty it also shows a "no data" toast.
			case four:  //改变分组，重新获取数据
				if (adapter != null) {
					data = new ArrayList<HomeWorkProgress>();
					ArrayList<HomeWorkProgress> tdata = (ArrayList<HomeWorkProgress>) msg.obj;
					if (tdata != null && tdata.size() > 0) {
						data.addAll(tdata);
						adapter.setDatachange(data);
						adapter.notifyDataSetChanged();
					}else{
						showToast("暂无数据",2000);
						data.addAll(tdata);
						adapter.setDatachange(data);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
	
	private LinearLayout bottom;
	
	
	/**
	 * Each of the handled view ids opens the student detail screen with the view's String tag as
	 * "position", using request code 100 so that returning triggers a reload.
	 */
	public void videoclick(View v) {
		if (v.getId() == R.id.percentlayout || v.getId() == R.id.video_rl) {
			String position = (String) v.getTag();
			Intent it = new Intent(this, HomeworkListdetailActivity.class);
			it.putExtra("position", position);
			it.putExtra("detail_parent_type", detail_parent_type);
			startActivityForResult(it, 100);
		} else if (v.getId() == R.id.detailbootom) {
			String position = (String) v.getTag();
			Intent it = new Intent(this, HomeworkListdetailActivity.class);
			it.putExtra("position", position);
			it.putExtra("detail_parent_type", detail_parent_type);
			startActivityForResult(it, 100);
		} else if (v.getId() == R.id.detailtop) {
			String position = (String) v.getTag();
			Intent it = new Intent(this, HomeworkListdetailActivity.class);
			it.putExtra("position", position);
			it.putExtra("detail_parent_type", detail_parent_type);
			startActivityForResult(it, 100);
		}
	}
	
	/**
	 * The view's tag must hold the row's HomeWorkProgress; its student name, id and state become
	 * the recipient of a new message, opened with request code 100.
	 */
	public void detailsms(View v){
		HomeWorkProgress nt = (HomeWorkProgress) v.getTag();
		Intent it = new Intent(this, V2MsgReleaseActivity.class);
		it.putExtra("sendName", nt.getStudent_name());
		it.putExtra("sendId", nt.getStudent_id());
		it.putExtra("TypeModel", nt.getStudent_state());
		it.putExtra("homework_title", homework_title);
		startActivityForResult(it, 100);
	}

	@Override
	public void onRefresh() {
		pageIndex =  1 ;
		client.count = 0;
		if (isrequest) {
			isrequest = false;
			new Thread(new MyAsy(first)).start();
		}
	}

	@Override
	public void onMore() {
		// Works out how many pages are already loaded, rounding up for a partial page, and asks
		// for the next one; for example, 25 rows with pageSize 12 gives 25 % 12 = 1, so 25 / 12 +
		// 1 = 3 pages and pageIndex 4, while 24 rows gives 2 pages and pageIndex 3, and 0 rows
		// gives pageIndex 1.
		int count = data.size();
		int loadedPages = (count % pageSize == 0) ? count / pageSize
				: (count / pageSize + 1);
		Log.i("msg", "count="+count+",currentpage="+loadedPages+",pageSize="+pageSize);
		pageIndex = loadedPages + 1;	
		if (isrequest) {
			isrequest = false;
			new Thread(new MyAsy(second)).start();
		}
	}

	/**
	 * Leaving by the back button or the system back key clears both cached globals before
	 * returning to the main screen.
	 */
	public void back(View view) {
		GlobalVariables.cachehomeworkprogress = null ;
		GlobalVariables.homeworkprogresslistclient=null;
		backToMainActivity(this);
	}
	@Override
	public void onBackPressed() {
		GlobalVariables.cachehomeworkprogress = null ;//清除缓存
		GlobalVariables.homeworkprogresslistclient=null;
		backToMainActivity(this);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	private String fenzuType = "10000";
	private String homeworkid;
	private String homework_title;
	private String detail_parent_type;
	

	/**
	 * Background task selected by biz: first, second and four fetch a page with the current paging
	 * and tab state, while zuoyeopen downloads an attachment.
	 */
	private final class MyAsy implements Runnable {
		int biz;
		String uploadpath;
		int fujiantype;
		private String filename;

		public MyAsy(int biz) {
			this.biz = biz;
		}

		public MyAsy(int biz, String uploadpath) {
			this.biz = biz;
			this.uploadpath = uploadpath;
		}

		/**
		 * The downloaded file's name gets the current time as a 14-digit yyyyMMddHHmmss prefix, so
		 * repeated downloads of the same attachment get different names.
		 */
		public MyAsy(int biz, String uploadpath, int fujiantype, String filename) {
			this.biz = biz;
			this.uploadpath = uploadpath;
			this.fujiantype = fujiantype;

			Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateString = formatter.format(currentTime);
			this.filename = dateString + filename;
		}

		@Override
		public void run() {
			if (biz == first) {
				try {
					ArrayList<HomeWorkProgress> al = client.getHomeworkDetailJson(homeworkid,pageIndex, pageSize,fenzuType,detail_parent_type);
					// The pull-down view is told the refresh is done before the result is posted;
					// posting then hands the list to handler on the main thread.
					mPullDownView.RefreshComplete();
					Message msg = handler.obtainMessage(first);
					msg.obj = al;
					msg.sendToTarget();
				} catch (Exception e) {
					// On failure, no message reaches handler, so the gate is reopened and the
					// dialog closed here to allow a retry.
					isrequest = true;
					LoadDialogView.disLoadingDialog();
					e.printStackTrace();
				}
			} else if (biz == second) {
				try {
					ArrayList<HomeWorkProgress> al = client.getHomeworkDetailJson(homeworkid,pageIndex, pageSize,fenzuType,detail_parent_type);
					mPullDownView.RefreshComplete();
					mPullDownView.notifyDidMore();
					// The rows are posted for appending only when the page has fewer than
					// Constant.results entries; otherwise only the gate is reopened and the list
					// stays as it was.
					if (al.size() < Constant.results) {
						Message msg = handler.obtainMessage(second);
						msg.obj = al;
						msg.sendToTarget();
					} else {
						isrequest = true;
					}
				} catch (Exception e) {
					isrequest = true;
					LoadDialogView.disLoadingDialog();
					e.printStackTrace();
				}
			} else if (biz == zuoyeopen) {
				try {
					FileDownloader fd = new FileDownloader(
							HomeworkProgressDetailActivity.this, uploadpath,
							FileHelper.getDownLoadFilesDir(), filename, 2);
					fd.download(null);
					// The message carries fujiantype in both arg1 and arg2 and the downloaded
					// file's absolute path as obj.
					Message msg = handler.obtainMessage(zuoyeopen, fujiantype, fujiantype, fd.getFile().getAbsolutePath());
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					LoadDialogView.disLoadingDialog();
				}
			} else if (biz == four) {  //重新获取数据 thread
				try {
					ArrayList<HomeWorkProgress> al = client.getHomeworkDetailJson(homeworkid,pageIndex, pageSize,fenzuType,detail_parent_type);
					mPullDownView.RefreshComplete();
					Message msg = handler.obtainMessage(four);
					msg.obj = al;
					msg.sendToTarget();
				} catch (Exception e) {
					isrequest = true;
					LoadDialogView.disLoadingDialog();

					e.printStackTrace();
				}
			}
		}
	}
	
	//添加监听
	private final class AddListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent it = null;
			startActivityForResult(it, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is used by videoclick and detailsms; returning from either sets the
		// first tab ("10000") again and reloads page 1, so the list shows any changes made on that
		// screen.
		if (requestCode == 100) {  //回到初始化的状态
			fenzuType = "10000";
			jiaxiaohudong.setBackgroundResource(R.drawable.ww_first_click);
			sec_homeworkbg.setBackgroundResource(R.drawable.ww_sec_btn);
			three_homeworkbg.setBackgroundResource(R.drawable.ww_three_btn);
			thrd_homeworkbg.setBackgroundResource(R.drawable.ww_thrd_btn);
			pageIndex = 1 ;
			client.count = 0;
			
			GlobalVariables.homeworkprogresslist = new ArrayList<HomeWorkProgress>();
			
			Log.i("msg", "pageIndex="+pageIndex+","+isrequest) ;
			if (isrequest) {
				isrequest = false;
				thread = new Thread(new MyAsy(first));
				thread.start();  //启动线程
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause under the same page name, so
		// each visit is timed once by the analytics agent.
		MobclickAgent.onPageStart("HomeworkProgressDetailActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeworkProgressDetailActivity");
		MobclickAgent.onPause(this);
	}
}
