/*
 * Shows the per-student progress rows of one homework item and lets the user change a status
 * through the row switch. onCreate reads type, position and detail_parent_type from the intent,
 * installs an empty adapter and starts a background MyAsy job that fetches the list. Each MyAsy
 * run posts its result to the main-thread handler, which either swaps in a new adapter or appends
 * a page. isrequest keeps list loads from overlapping. isloadingflag blocks new status changes and
 * back presses until the handler gets a success or failure reply.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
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

import org.json.JSONObject;

//作业明细列表
public class HomeworkListdetailActivity extends BaseActivity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	private Button btn_add;
	
	private String cachtype; //缓存 切换状态 2：已完成，1：进行中，0：暂无进度
	private Thread thread;
	
	private HomeworkListDetailAdapter adapter;

	private ArrayList<HomeWorkProgress> data;


	/**
	 * pageIndex starts at 1 and onRefresh resets it there. onMore derives the next value from the
	 * shared item count.
	 */
	private int pageSize = 8;
	private int pageIndex = 1;
	
	/**
	 * These are both Message.what codes and MyAsy.biz codes, and the handler and run both switch
	 * on them, so each must stay distinct.
	 */
	private static final int first = 10;
	private static final int second = 20;
	private static final int zuoyeopen = 30;
	private static final int four = 40;//操作学生作业成功
	private static final int five = 50;//操作学生作业失败
	/**
	 * six and seven only start the other two status changes. Their replies come back as four or
	 * five.
	 */
	private static final int six = 60;
	private static final int seven = 70;
	/**
	 * onCreate overwrites this from the intent. getSmsJson receives it when paging, and
	 * AddListener compares it.
	 */
	private String type = "3";
	private String position;
	private String detail_parent_type; 
	private HomeworkprogressClient client;

	private View listViewHeadView;
	private TextView tv;
	private ListView mPullDownView;
	
	/**
	 * True while no list request is running. It is cleared before a load thread starts and set
	 * again by any handler message or by a failed load.
	 */
	private boolean isrequest =true;
	private boolean  voicebiz  = true;
	private Button voice_chat_left;
	private Button voice_chat_img;
	boolean isslectflag = true;
	/**
	 * True while no status change is waiting for a reply. The switch buttons clear it, and the
	 * handler sets it again on the four or five reply.
	 */
	private boolean isloadingflag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_homeworklistdetail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		CompleteQuit.getInstance().addActivity(this);
		type = getIntent().getStringExtra("type");
		position = getIntent().getStringExtra("position");
		detail_parent_type = getIntent().getStringExtra("detail_parent_type");
		// A missing or empty extra falls back to "3", which makes the adapter show the status
		// switch to parent users.
		if(detail_parent_type == null || detail_parent_type.equals("")) {
			detail_parent_type = "3";
		}
        mPullDownView = (ListView) findViewById(R.id.lv_chat);
		mPullDownView.setBackgroundResource(R.drawable.ww_timer_list_selector);
		mPullDownView.setOnItemClickListener(this);
		data = new ArrayList<HomeWorkProgress>();
		// The adapter shares the data list, so appending to data and calling notifyDataSetChanged
		// updates the rows without a new adapter.
		adapter = new HomeworkListDetailAdapter(this, data,detail_parent_type); 	
		mPullDownView.setAdapter(adapter);

		ImageView mTopImageView = (ImageView) findViewById(R.id.lv_backtotop);
		mTopImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPullDownView.setSelection(0);
			}
		});
		btn_add = (Button) findViewById(R.id.top_btn_publish);
		btn_add.setOnClickListener(new AddListener());
		LoadDialogView.createLoadingDialog(this, "亲，正在玩儿命加载中，请稍候…");
		client = new HomeworkprogressClient();
		// count is static on the client and shared by every instance. Zeroing it here makes
		// onMore's page calculation start from nothing for this screen.
		HomeworkprogressClient.count=0;
		setMyTitle("作业明细");
		btn_add.setVisibility(View.GONE);
		mPullDownView.setOnLongClickListener( new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showToast("我被点击了", Toast.LENGTH_LONG);
				return false;
			}
		} );

		// isrequest starts true, so this first load always runs.
		if (isrequest) {
			isrequest = false;
			new Thread(new MyAsy(first)).start();
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the globals that the adapter and videoclick use for the student name and the
		// tapped row.
		data =null;
		adapter =null;
		client = null;
		thread = null;
		GlobalVariables.cachename=null;
		GlobalVariables.cacheposition=null;
		CompleteQuit.getInstance().removeActivity(this);
		System.gc();
	}


	/**
	 * Created on the main thread during construction, so adapter and list changes run on the UI
	 * thread. Every message first dismisses the loading dialog and allows a new list request.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			isrequest = true;
			switch (msg.what) {
			case first:
				// A first load replaces both data and the adapter, so any pages appended earlier
				// are dropped.
				data = (ArrayList<HomeWorkProgress>) msg.obj;
				adapter = new HomeworkListDetailAdapter(HomeworkListdetailActivity.this, data,detail_parent_type);
				mPullDownView.setAdapter(adapter);
				break;
			case second:
			    if (adapter != null) {
                ArrayList tdata = (ArrayList) msg.obj;
                // A null or empty page leaves the list as it is.
                if (tdata!=null && tdata.size()>0) {
	                data.addAll(tdata);
	                adapter.notifyDataSetChanged();
                }
			    }
				break;
			case four:
				// Success and failure both only re-enable status taps. The highlight that
				// videoclick set stays either way.
				isloadingflag=true;
			   break;
			case five:
				isloadingflag=true;
			   break;
			}

		}

	};

	@Override
	public void onRefresh() {
		// Refresh restarts from page 1 and clears the shared count. The reload is skipped if a
		// list request is already running.
		pageIndex = 1;
		HomeworkprogressClient.count = 0;

		if (isrequest) {
			isrequest = false;
			new Thread(new MyAsy(first)).start();
		}

	}

	int loadtotal = 0;
	int nextpage = 1;

	/**
	 * Bound to the switch layout. The tag holds the row position set by the adapter. Each tap
	 * rebinds the three button listeners. Each button sets cachtype only after taking the lock and
	 * highlights itself before the server replies.
	 */
	public void videoclick(View v) {
		if(isloadingflag){
			// The tapped row's tag becomes the cached position. The status request threads send
			// this screen's position extra together with cachtype.
			GlobalVariables.cacheposition = (String)v.getTag();
			v.setBackgroundResource(R.drawable.ww_homework_switch_click);
			final TextView complete = (TextView) v.findViewById(R.id.complete);
			final TextView underway = (TextView) v.findViewById(R.id.underway);
			final TextView nothing = (TextView) v.findViewById(R.id.nothing);
			// The listeners are replaced on every tap of the switch, so each button acts on the
			// views found inside this row.
			complete.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					if (isloadingflag) {
						isloadingflag = false;
						// cachtype is written before start(), so the worker reads the new value,
						// because Thread.start orders earlier writes before the new thread runs.
						cachtype="2";
						new Thread(new MyAsy(four)).start();
						nothing.setBackgroundResource(R.drawable.ww_hw_switch_common);
						underway.setBackgroundResource(R.drawable.ww_hw_switch_common);
						complete.setBackgroundResource(R.drawable.ww_wancheng);
					} else{
						Toast.makeText(HomeworkListdetailActivity.this, "亲，休息一下再点哦！", 200).show();
					}
				}
			});
			underway.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					if (isloadingflag) {
						isloadingflag = false;
						cachtype = "1";
						new Thread(new MyAsy(six)).start();
						nothing.setBackgroundResource(R.drawable.ww_hw_switch_common);
						underway.setBackgroundResource(R.drawable.ww_jinxing);
						complete.setBackgroundResource(R.drawable.ww_hw_switch_common);
					} else{
						Toast.makeText(HomeworkListdetailActivity.this, "亲，休息一下再点哦！", 200).show();
					}
				}
			});
			nothing.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					if (isloadingflag) {
						isloadingflag = false;
						cachtype = "0";
						new Thread(new MyAsy(seven)).start();
						nothing.setBackgroundResource(R.drawable.zanwu);
						underway.setBackgroundResource(R.drawable.ww_hw_switch_common);
						complete.setBackgroundResource(R.drawable.ww_hw_switch_common);
					} else{
						Toast.makeText(HomeworkListdetailActivity.this, "亲，休息一下再点哦！", 200).show();
					}
				}
			});
		} else{
			Toast.makeText(HomeworkListdetailActivity.this, "亲，休息一下再点哦！", 200).show();
		}
	}

	@Override
	public void onMore() {
		// Turns the shared item count into whole pages, rounding up. A count of 17 with pageSize 8
		// gives 17/8 = 2, plus 1 for the remainder, so currentpage is 3 and pageIndex becomes 4. A
		// count of 16 gives exactly 2 and pageIndex 3.
		int count = HomeworkprogressClient.count;
		int currentpage = 0;
		if (count % pageSize == 0)
			currentpage = count / pageSize;
		else
			currentpage = (count / pageSize) + 1;
		Log.i("msg", "count=" + count + ",currentpage=" + currentpage
				+ ",pageSize=" + pageSize);

		pageIndex = currentpage + 1;
		// pageIndex has already moved, even when the request is skipped because another load is
		// running.
		if (isrequest) {
			isrequest = false;
			new Thread(new MyAsy(second)).start();
		}

	}

	private final class AddListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent it=null;
		    if(type.equals("1")){
		    		   }
		    		else if(type.equals("3")){
						}
		    		         else if(type.equals("4")){ 	
		    		        		 }
		    		         else if(type.equals("2")){ 	
		    		        		 }

			startActivityForResult(it, 100);		
		    }
		
		
	}

	public void back(View view) {
		// Clears the cached progress and returns result code 100 to the caller before leaving
		// through the base class.
		GlobalVariables.cachehomeworkprogress = null;
		setResult(100);
		backToMainActivity(this);

	}

	/**
	 * Runs one request off the UI thread, chosen by biz, and reports back only through handler
	 * messages, so UI changes stay on the main thread.
	 */
	private final class MyAsy implements Runnable {
		int biz;
		String uploadpath;
		private String filename;
		private String cachType;
		int fujiantype;

		public MyAsy(int biz) {
			this.biz = biz;
		}
//传入状态
		public MyAsy(int biz,  String cachtype,String optType) {
			this.biz = biz;
			this.cachType = cachtype;
		}
		

		public MyAsy(int biz, String uploadpath) {
			this.biz = biz;
			this.uploadpath = uploadpath;
		}

		public MyAsy(int biz, String uploadpath, int fujiantype, String filename) {
			this.biz = biz;
			this.uploadpath = uploadpath;
			this.fujiantype = fujiantype;
			// The file name is prefixed with the current time in yyyyMMddHHmmss form, so a name x
			// becomes the 14-digit stamp followed by x.
			Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String dateString = formatter.format(currentTime);
			this.filename = dateString + filename;
		}

		public void run() {
			if (biz == first) {
				try {

					ArrayList<HomeWorkProgress> al = client
							.getHomeworkList(Integer.parseInt(position, 10));
					Message msg = handler.obtainMessage(first);
					msg.obj=al;
					msg.sendToTarget();
				} catch (Exception e) {
					isrequest = true;
					LoadDialogView.disLoadingDialog();
					e.printStackTrace();
				}
			} else if (biz == second) { // 加载更多
				try {

					ArrayList<HomeWorkProgress> al = client
							.getSmsJson(type, pageIndex, pageSize);
					Message msg = handler.obtainMessage(second);
					msg.obj=al;
					msg.sendToTarget();
				} catch (Exception e) {
					isrequest = true;
					LoadDialogView.disLoadingDialog();
					e.printStackTrace();
				}
			} else if (biz == zuoyeopen) { // 作业打开

				try {

					FileDownloader fd = new FileDownloader(HomeworkListdetailActivity.this,
							uploadpath, FileHelper.getDownLoadFilesDir(),
							filename, 2);
					fd
							.download(null);

					// The saved file's absolute path travels as msg.obj, with fujiantype in both
					// int arguments.
					Message msg = handler.obtainMessage(zuoyeopen, fujiantype,
							fujiantype, fd.getFile().getAbsolutePath());
					msg.sendToTarget();

				} catch (Exception e) {
					e.printStackTrace();
					LoadDialogView.disLoadingDialog();
				}
			}else if(biz == four){
				  try {
					  // A reply whose code ends in "200" posts four. Any other code, or a null
					  // reply, posts five.
					  String al = client.changelistdetail(Integer.parseInt(position, 10), cachtype);
					  if (al!=null) {
						  JSONObject JSON = new JSONObject(al);
						  if (JSON.getString("code").endsWith("200")) {
								Message msg = handler.obtainMessage(four);
								msg.obj=al;
								msg.sendToTarget();
								} else {
									Message msg = handler.obtainMessage(five);
									msg.obj=al;
									msg.sendToTarget();
							}
					  } else {
							Message msg = handler.obtainMessage(five);
							msg.obj=al;
							msg.sendToTarget();	
					  }
				} catch (Exception e) {
					isrequest = true;
					LoadDialogView.disLoadingDialog();
					e.printStackTrace();
					// The failure still posts five so that isloadingflag is released. Without it,
					// status taps and back would stay blocked.
					handler.sendEmptyMessage(five);
				}
			}else if(biz == six){
				  try {
					  String al = client.changelistdetail(Integer.parseInt(position, 10), cachtype);
					  if (al!=null) {
						  JSONObject JSON = new JSONObject(al);
						  if (JSON.getString("code").endsWith("200")) {
								Message msg = handler.obtainMessage(four);
								msg.obj=al;
								msg.sendToTarget();
								} else {
									Message msg = handler.obtainMessage(five);
									msg.obj=al;
									msg.sendToTarget();
							}
					  } else {
							Message msg = handler.obtainMessage(five);
							msg.obj=al;
							msg.sendToTarget();	
					  }
				} catch (Exception e) {
					isrequest = true;
					LoadDialogView.disLoadingDialog();
					e.printStackTrace();
					handler.sendEmptyMessage(five);
				}
			} else if(biz == seven){
				  try {
					  String al = client.changelistdetail(Integer.parseInt(position, 10), cachtype);
					  if (al!=null) {
						  JSONObject JSON = new JSONObject(al);
						  if (JSON.getString("code").endsWith("200")) {
								Message msg = handler.obtainMessage(four);
								msg.obj=al;
								msg.sendToTarget();
								} else {
									Message msg = handler.obtainMessage(five);
									msg.obj=al;
									msg.sendToTarget();
							}
					  } else {
							Message msg = handler.obtainMessage(five);
							msg.obj=al;
							msg.sendToTarget();	
					  }
				} catch (Exception e) {
					isrequest = true;
					LoadDialogView.disLoadingDialog();
					e.printStackTrace();
					handler.sendEmptyMessage(five);
				}
			}

		}
	}


	public void onBackPressed() { 
		// Back is refused while isloadingflag is false, meaning a status change has not been
		// answered yet.
		if(isloadingflag){
		GlobalVariables.cachehomeworkprogress = null;
		setResult(100);
		backToMainActivity(this);
		}else{
			Toast.makeText(HomeworkListdetailActivity.this, "亲，正在批复您的作业，请稍等退出哦！", 200).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}


	@Override
	public void onResume() {
		super.onResume();
		// The page start here pairs with the page end in onPause under the same page name.
		MobclickAgent.onPageStart("HomeworkListdetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeworkListdetailActivity");
		MobclickAgent.onPause(this);
	}
}
