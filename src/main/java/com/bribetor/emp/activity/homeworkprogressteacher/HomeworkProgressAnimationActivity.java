/*
 * Shows one homework's class progress. The activity reads the homework id and title from its
 * launching intent and shows either the parent panel or the teacher panel, depending on the role.
 * initThread then reads the counts from Constant string fields and derives a percentage and an
 * angle in degrees. It starts worker threads that step the ProgressWheel and post messages to
 * handler, and handler updates the wheel and the text views on the UI thread. Returning from any
 * screen opened with request code 100 resets the progress and runs initThread again.
 */
package com.bribetor.emp.activity.homeworkprogressteacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.Constant;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.HomeWorkProgress;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HomeworkProgressAnimationActivity extends BaseActivity {

	/**
	 * first is both the Handler message code for an animation step and the MyAsy mode that counts
	 * progressNumber up.
	 */
	private static final int first = 0x0a;
	/**
	 * second selects the MyAsy branch that fetches the detail list and posts it with this code;
	 * handler's switch ignores that code.
	 */
	private static final int second = 0x14;
	private static final int zuoyeopen = 0x1e;
	private static final int four = 0x28;

	// 业务
	private HomeworkprogressClient client;
	private LinearLayout bottom;

	// Progressbar
	boolean running = false;
	/**
	 * Counts the degrees the animation thread has stepped, from 0 up to percenpro; it is reset to
	 * 0 before each run.
	 */
	int progress = 0;
	/**
	 * MyAsy counts this up towards percent, while handler overwrites it with floor(progress / 3.6)
	 * on every step.
	 */
	int progressNumber = 0;
	private int pageSize = 8;

	private int pageIndex = 1;

	private String fenzuType = "10000";

	private String homeworkid;

	private String homework_title;

	private Button btn_add;

	private Button voice_chat_img;

	private Button voice_chat_left;

	private boolean isrequest = true;

	// 附加属性
	private boolean voicebiz = true;

	TextView all_class_pnum_tv;

	TextView complete_class_pnum_tv;
	TextView doing_class_pnum_tv;
	TextView notstart_class_pnum_tv;
	TextView complete_class_result_tv;
	TextView doing_class_result_tv;
	TextView notstart_class_result_tv;

	Matrix matrix;
	Bitmap bitmap;
	ImageView imageView1;

	private HomeworkProgressDetailAdapter adapter;

	private ArrayList<HomeWorkProgress> data;

	private RelativeLayout thrd_homeworkbg;
	private RelativeLayout sec_homeworkbg;

	RelativeLayout teachercontent;

	RelativeLayout circle_progressbar_layout;

	RelativeLayout function_content_layout;

	ProgressWheel pw_two;

	TextView homework_changeprogress;

	TextView homework_checkprogress;

	TextView classname_textview;
	String classname;

	private TextView jiaxiaohudong;
	private TextView right_image_bg;
	private TextView sec_homework_textview_bg;
	private RelativeLayout three_homeworkbg;
	private TextView homeworktitle;
	private TextView three_homeworkbg_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 标题
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ww_homeworkanimation);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 添加activity
		CompleteQuit.getInstance().addActivity(this);
		initView();
		initonclicklistener();
		initThread();
	}

	/**
	 * homeworkid and homework_title come from the intent extras and are passed on unchanged to the
	 * detail screens.
	 */
	private void initView() {

		Intent it = getIntent();
		homeworkid = it.getStringExtra("homeworkid");
		homework_title = it.getStringExtra("homework_title");
		homeworktitle = (TextView) this.findViewById(R.id.v2title);
		btn_add = (Button) this.findViewById(R.id.top_btn_publish);
		btn_add.setVisibility(View.GONE);
		homeworktitle.setText(homework_title);

		classname_textview = (TextView) findViewById(R.id.classname);

		pw_two = (ProgressWheel) findViewById(R.id.progressBar);
		homework_changeprogress = (TextView) findViewById(R.id.homework_changeprogress);

		homework_checkprogress = (TextView) findViewById(R.id.homework_checkprogress);

		teachercontent = (RelativeLayout) findViewById(R.id.teachercontent);

		circle_progressbar_layout = (RelativeLayout) findViewById(R.id.circle_progressbar_layout);

		function_content_layout = (RelativeLayout) findViewById(R.id.function_content_layout);

		all_class_pnum_tv = (TextView) findViewById(R.id.all_class_pnum_tv);
		complete_class_pnum_tv = (TextView) findViewById(R.id.complete_class_pnum_tv);
		doing_class_pnum_tv = (TextView) findViewById(R.id.doing_class_pnum_tv);
		notstart_class_pnum_tv = (TextView) findViewById(R.id.notstart_class_pnum_tv);
		complete_class_result_tv = (TextView) findViewById(R.id.complete_class_result_tv);
		doing_class_result_tv = (TextView) findViewById(R.id.doing_class_result_tv);
		notstart_class_result_tv = (TextView) findViewById(R.id.notstart_class_result_tv);

		client = new HomeworkprogressClient();

		// initThread makes the same role check, so the visible panel and the way the percentage is
		// computed always match.
		if (GlobalVariables.ROLE_TYPE.equals(Constant.USER_ROLE_PARENT)) {
			function_content_layout.setVisibility(View.VISIBLE);
			teachercontent.setVisibility(View.GONE);
		} else {
			teachercontent.setVisibility(View.VISIBLE);
			function_content_layout.setVisibility(View.GONE);
		}
	}

	private void initonclicklistener() {
		// All three listeners use request code 100, so coming back from any of them restarts the
		// animation through onActivityResult.
		homework_changeprogress.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent it = new Intent(HomeworkProgressAnimationActivity.this,
						HomeworkListdetailActivity.class);
				it.putExtra("position", "0");
				startActivityForResult(it, 100);
			}
		});

		homework_checkprogress.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent it = new Intent(HomeworkProgressAnimationActivity.this,
						HomeworkProgressDetailActivity.class);
				it.putExtra("homeworkid", homeworkid);
				it.putExtra("homework_title", homework_title);
				// This button sends detail_parent_type "1", while the teacher panel below sends
				// "2".
				it.putExtra("detail_parent_type", "1");
				startActivityForResult(it, 100);
			}
		});
		teachercontent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent it = new Intent(HomeworkProgressAnimationActivity.this,
						HomeworkProgressDetailActivity.class);
				it.putExtra("homeworkid", homeworkid);
				it.putExtra("homework_title", homework_title);
				it.putExtra("detail_parent_type", "2");
				startActivityForResult(it, 100);
			}
		});
	}

	/**
	 *一级 完成 ，未做，做中，最初
	 */

	private void initThread() {
		// Integer.parseInt throws NumberFormatException on a null or non-numeric Constant value;
		// the exception is printed, the remaining fields keep their earlier values, and the
		// animation still starts.
		try {

			// The returned list is discarded here; the counts below are read from Constant fields.
			client.getHomeworkDetailJson(homeworkid, pageIndex, pageSize,
					fenzuType, "2");

			done = Integer.parseInt(Constant.HW_DONE, 10);// 一级节点-已做人数
			todo = Integer.parseInt(Constant.HW_TODO, 10);// 一级节点-未做人数
			doing = Integer.parseInt(Constant.DONING, 10);// 一级节点-做中人数
			jindu = Integer.parseInt(Constant.JINGDU, 10);// 一级节点-班级进度
			classname = Constant.CLASSNAME;

			if (classname != null && !classname.equals("")) {
				classname_textview.setText("班级：" + classname);
			} else {
				classname_textview.setText("班级：" + GlobalVariables.CLASS_NAME);
			}

			total = done + todo + doing;
			if (GlobalVariables.ROLE_TYPE.equals(Constant.USER_ROLE_PARENT)) {
				percent = jindu;
				// For a parent, percent is jindu taken as is, scaled to degrees: jindu 45 gives 45
				// * 360 / 100 = 162.
				percenpro = (int) (percent * Math.round(360) / 100);
			} else {
				if (done != 0) {
					percent = (done / (Math.round((total) * 100) / 100d)) * 100;
					percenpro = (int) (percent * Math.round(360) / 100);
				} else {
					if (todo != 0) {
						percent = (todo / (Math.round((total) * 100) / 100d)) * 100;
						percenpro = (int) (percent * Math.round(360) / 100);
					} else {
						if (doing != 0) {
							percent = (doing / (Math.round((total) * 100) / 100d)) * 100;
							percenpro = (int) (percent * Math.round(360) / 100);
						}
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Runnable progressbarRun = new Runnable() {
			public void run() {
				// running stops initThread from starting a second pair of threads while an
				// animation is still stepping.
				running = true;
				// The comparison is <=, so the loop runs percenpro + 1 times at 15 ms each; 216
				// degrees takes about 3.3 s.
				while (progress <= percenpro) {
					pw_two.incrementProgress(percenpro);
					progress++;

					Message msg = handler.obtainMessage(first);
					// Converts degrees back to a percentage for the UI: progress 216 gives
					// floor(60.0) = 60.
					msg.obj = (int) Math.floor(progress / 3.60);

					msg.sendToTarget();

					try {
						Thread.sleep(15);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				running = false;
			}
		};

		if (!running) {
			progress = 0;
			pw_two.resetCount(progress);
			Thread s = new Thread(progressbarRun);
			s.start();
			progressNumber = 0;
			Thread thread = new Thread(new MyAsy(first));
			thread.start();
		}
	}

	/**
	 * 异步线程
	 * 
	 */
	private final class MyAsy implements Runnable {

		/**
		 * biz picks the branch in run(); a value other than first or second does nothing.
		 */
		int biz;

		public MyAsy(int biz) {
			this.biz = biz;

		}

		public void run() {

			if (biz == first) {
				try {
					// Counts up one step every 15 ms, so a percent of 60.0 takes about 0.9 s.
					while (progressNumber < percent) {
						progressNumber++;
						try {
							Thread.sleep(15);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				} catch (Exception e) {
					isrequest = true;
					LoadDialogView.disLoadingDialog();

					e.printStackTrace();
				}
			} else if (biz == second) {
				try {
					ArrayList<HomeWorkProgress> al = client
							.getHomeworkDetailJson(homeworkid, pageIndex,
									pageSize, fenzuType, "2");
					Message msg = handler.obtainMessage(biz);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除activity
		CompleteQuit.getInstance().removeActivity(this);
	}

	public void back(View view) {
		backToMainActivity(HomeworkProgressAnimationActivity.this);
	}

	@Override
	public void onBackPressed() {
		// Clears the cached global progress state before leaving; the back(View) path does not
		// clear it.
		GlobalVariables.cachehomeworkprogress = null;
		GlobalVariables.homeworkprogresslistclient = null;

		backToMainActivity(HomeworkProgressAnimationActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 100 resets the animation counter and stops the wheel before initThread
		// recomputes everything from the Constant fields.
		switch (requestCode) {
		case 100:
			progress = 0;
			pw_two.stopSpinning();
			initThread();
			break;
		default:
			break;
		}

	}

	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd use the same page name, so analytics can pair each resume with
		// its pause.
		MobclickAgent.onPageStart("HomeworkProgressAnimationActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeworkProgressAnimationActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Created without an explicit Looper, this Handler uses the looper of the thread that creates
	 * the activity, so its view updates run there rather than on the worker threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This runs for every message, so the loading dialog is dismissed on every animation
			// step.
			LoadDialogView.disLoadingDialog();
			// 业务结束
			isrequest = true;

			switch (msg.what) {
			case first:
				progressNumber = (Integer) msg.obj;
				pw_two.resetCount(progressNumber);
				// The total == 0 check avoids dividing by 0.0. The ternary mixes int and double,
				// so the text is a double: done 6 of total 10 shows "60.0%" and an empty class
				// shows "0.0%".
				complete_class_result_tv.setText((total == 0 ? 0 : done
						/ (Math.round((total) * 100) / 100d) * 100) + "%");
				doing_class_result_tv.setText((total == 0 ? 0 : doing
						/ (Math.round((total) * 100) / 100d) * 100) + "%");
				notstart_class_result_tv.setText((total == 0 ? 0 : todo
						/ (Math.round((total) * 100) / 100d) * 100) + "%");

				all_class_pnum_tv.setText(total + "");
				complete_class_pnum_tv.setText(done + "");
				doing_class_pnum_tv.setText(doing + "");
				notstart_class_pnum_tv.setText(todo + "");

				break;
			default:
				break;
			}
		}
	};
	/**
	 * initThread sets these fields, and both the animation threads and handler read them.
	 */
	int done;
	int todo;
	int doing;
	int total;
	int jindu;
	/**
	 * percent is a share on a 0–100 scale, and percenpro is the same share in degrees, 0–360.
	 */
	double percent;
	int percenpro;
	private Thread thread;
}
