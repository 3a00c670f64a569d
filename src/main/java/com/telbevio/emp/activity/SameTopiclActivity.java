/*
 * Shows a series of similar multiple-choice questions that a server returns for one question id.
 * onCreate and onNewIntent read the extras, bind the views, show a waiting overlay and start a
 * NetWorkThread, which answers on mHandler with the raw response or a failure code. On success the
 * handler parses the response into questions, sets index to 0 and calls fillUI, which draws the
 * stem as text or picture and up to four options as text or images. The submit button opens
 * SameAnalysisActivity for a result, and result code PROBLEM_INCREATE moves index to the next
 * question or closes the screen. The handler, the click listeners and onActivityResult share
 * questions, index and select_index.
 */
package com.telbevio.emp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.ApplicationManager;
import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.Json;
import com.telbevio.emp.R;
import com.telbevio.emp.domain.SameQuestion;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.NetWorkThread;
import com.telbevio.emp.utils.WrongUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SameTopiclActivity extends BaseActivity {

	/**
	 * MSG_SAME_OK and MSG_SAME_ERROR are given to NetWorkThread as its success and failure codes,
	 * and checkNetWrok sends MESSAGE_NETWORK_ERROR.
	 */
	private static final int MSG_SAME_OK = 0;
	/**
	 * Unlike the other three, this is matched against the result code in onActivityResult, not
	 * against a message code.
	 */
	private static final int PROBLEM_INCREATE = 3;
	private static final int MESSAGE_NETWORK_ERROR = 2;
	private static final int MSG_SAME_ERROR = 1;


	/**
	 * Position in questions of the question on screen: -1 until the first good response, then 0,
	 * and raised only by onActivityResult.
	 */
	int index = -1;
	/**
	 * Option the user tapped, 0 to 3 for layouts a to d, or -1 when none; cleared whenever a new
	 * question is drawn.
	 */
	int select_index = -1;
	ImageView problem_pic_iv;
	TextView problem_pic_tv;
	ListView lv_answer;
	private Button offBtn;
	RelativeLayout rl_submit_answer;
	RelativeLayout rl_answer_a;
	RelativeLayout rl_answer_b;
	RelativeLayout rl_answer_c;
	private String subject;
	String questionid;
	TextView tv_same_title;
	public RelativeLayout waitingLayout;
	private String codes;

	private DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	RelativeLayout rl_answer_d;
	List<String> answer = new ArrayList<String>();
	/**
	 * Stays null until analysisJson parses a response.
	 */
	SameQuestion[] questions =null;

	/**
	 * 图片加载
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The Handler is created with the activity, so its callback runs on the UI thread and may
	 * touch views; NetWorkThread delivers the response text as msg.obj.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SAME_OK:
				
				String ret = (String) msg.obj;

				try {

					JSONObject topicJson = new JSONObject(ret);
					// A state of "-1" means the server refused the request, so its msg text is
					// shown and the screen closes without parsing.
					if (topicJson.optString("state").equals("-1")) {
						Toast.makeText(mContext, topicJson.optString("msg"), Toast.LENGTH_LONG).show();
						waitingLayout.setVisibility(View.GONE);
						finish();
						break;
					} else {

						analysisJson(ret);
						// The first question needs a stem (text or picture) and options (text or
						// image list); && binds tighter than ||, so the last two lines are two
						// separate groups. Example: text and picture both empty makes the third
						// clause true, and the screen closes.
						if (questions == null ||
								questions.length == 0 ||
								TextUtils.isEmpty(questions[0].getText()) && TextUtils.isEmpty(questions[0].getPicture()) ||
								TextUtils.isEmpty(questions[0].getOption()) && TextUtils.isEmpty(questions[0].getOptionImg())) {
							Toast.makeText(SameTopiclActivity.this.getApplicationContext(), "同学，本道题没有相似题", Toast.LENGTH_LONG).show();
							finish();
							break;
						}
					}
				} catch (JSONException e1) {
					// Malformed JSON, in the outer response or in the question list, is treated
					// the same as having no similar questions.
					e1.printStackTrace();
					Toast.makeText(SameTopiclActivity.this.getApplicationContext(), "同学，本道题没有相似题", Toast.LENGTH_LONG).show();
					finish();
					break;

				}
				// Reached only when parsing worked and the first question passed the check above.
				index = 0;
				fillUI();
				waitingLayout.setVisibility(View.GONE);

				break;

			// A server failure hides the overlay but keeps the screen open, while a network error
			// closes it.
			case MSG_SAME_ERROR:
				waitingLayout.setVisibility(View.GONE);
				Toast.makeText(mContext, R.string.connect_server_error,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_NETWORK_ERROR:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();

				finish();
				break;
			}
			return false;

		}
	});

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmap held in ApplicationManager.cacheBitmap when this screen is
		// destroyed.
		WrongUtility.recycledBitmap(ApplicationManager.cacheBitmap);
	};

	@Override
	protected void onStart() {
		super.onStart();

		// When the network is down, checkNetWrok itself queues the message that shows the toast
		// and finishes; the request started in onCreate is already running by then.
		if (!checkNetWrok()) {
			return;
		}

	};

	/**
	 * 检测网络状况 网络不可用 提示，并结束activity
	 * 
	 * @return
	 */
	public boolean checkNetWrok() {
		boolean flag = true;
		// 检测网络状况
		if (!WrongUtility.isConnected(mContext)) {

			L.v("network does not work");
			// The message is posted, not handled inline, so the toast and finish happen on a later
			// pass of the message loop.
			mHandler.obtainMessage(MESSAGE_NETWORK_ERROR).sendToTarget();
			flag = false;

		}
		return flag;
	}

	/**
	 * 联网获取题目
	 */
	private void requsetServer() {

		JSONObject sameJson = new JSONObject();
		try {

			// With a null questionid, JSONObject.put leaves the key out, and the server receives
			// {}.
			sameJson.put("questionid", questionid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body is the literal prefix parameter= followed by the JSON text, e.g.
		// parameter={"questionid":"42"}.
		String json = "parameter=" + sameJson.toString();
		NetWorkThread thread = new NetWorkThread(mContext,
				"http://www.quizserver.example/api/similar/getSimilarList", json, 1);
		thread.setHandler(mHandler);
		// Replies come back on mHandler as MSG_SAME_OK with the response text, or as
		// MSG_SAME_ERROR.
		thread.setHanlderWhat(MSG_SAME_OK, MSG_SAME_ERROR);
		thread.start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_same);
		mContext = this;

		// Shared by the stem picture and every option image: the default picture shows while
		// loading, for an empty URI and on failure; images are cached in memory and on disk and
		// decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ctb_default_pic)
				.showImageForEmptyUri(R.drawable.ctb_default_pic)
				.showImageOnFail(R.drawable.ctb_default_pic).cacheInMemory(true).cacheOnDisc(true)
						.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		Intent mIntent = getIntent();
		// The extras must be read before requsetServer so that questionid is set, and initView
		// must run before any reply arrives, because the handler uses waitingLayout and the option
		// layouts.
		initIntent(mIntent);
		initView();
		requsetServer();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reuses this screen for a new question id: the views are bound again and the overlay
		// shown, while index and questions keep their old values until the new reply is handled.
		initIntent(intent);
		initView();
		requsetServer();
		L.v("start");
	}

	public void initIntent(Intent mIntent) {

		// With a null intent, the previous subject and questionid stay as they were.
		if (mIntent != null) {
			subject = mIntent.getStringExtra("subject");

			questionid = mIntent.getStringExtra("questionid");

		}

	}

	private void initView() {

		tv_same_title = (TextView) findViewById(R.id.tv_same_title);
		rl_submit_answer = (RelativeLayout) findViewById(R.id.lable_submit_answer);
		problem_pic_iv = (ImageView) findViewById(R.id.problem_pic_iv);
		waitingLayout = (RelativeLayout) findViewById(R.id.waitting_layout);
		// Stays visible until mHandler hides it after a reply.
		waitingLayout.setVisibility(View.VISIBLE);
		problem_pic_tv = (TextView) findViewById(R.id.problem_pic_tv);
		
		/**创建标题*/
		View title=findViewById(R.id.title_layout);
		TextView titleText = (TextView) title.findViewById(R.id.title_wrong_tv);
		titleText.setText(R.string.same_title);
		offBtn = (Button) title.findViewById(R.id.back_btn);
		offBtn.setBackgroundResource(R.drawable.ctb_back_pressed);
		offBtn.setVisibility(View.VISIBLE);

		problem_pic_iv.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent();
				// Opens the full-size picture only when the current question has one.
				if (!TextUtils.isEmpty(questions[index].getPicture())) {
					intent.setClass(mContext, ImageDetailsActivity.class);
					intent.putExtra("image_path",questions[index].getPicture());
					mContext.startActivity(intent);

				}
			}
		});
		offBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_submit_answer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否选中答案
				if (select_index < 0) {
					Toast.makeText(
							SameTopiclActivity.this.getApplicationContext(),
							"请先选择答案", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(SameTopiclActivity.this,
							SameAnalysisActivity.class);
					intent.putExtra("myselect", select_index);
					// The whole question object is passed, along with the total count, so the
					// analysis screen can show it.
					intent.putExtra("question", questions[index]);
					intent.putExtra("count", questions.length);
					startActivityForResult(intent, 0x0d);

				}
			}
		});
		// 获取选项布局
		rl_answer_a = (RelativeLayout) findViewById(R.id.same_answer1_layout);
		rl_answer_b = (RelativeLayout) findViewById(R.id.same_answer2_layout);
		rl_answer_c = (RelativeLayout) findViewById(R.id.same_answer3_layout);
		rl_answer_d = (RelativeLayout) findViewById(R.id.same_answer4_layout);

	}

	/**
	 * 解析json 到题目数组
	 * 
	 * @param json
	 *            json，联网获取到
	 * @throws JSONException
	 */
	private void analysisJson(String json) throws JSONException {

		L.v("json>>" + json);
		JSONObject sameJson = new JSONObject(json);
		// The question list is read from the msg field as text and then parsed a second time into
		// SameQuestion objects.
		String questionStr = sameJson.optString("msg");

		L.v("json>>--------" + questionStr);
		questions = Json.fromJson(questionStr, SameQuestion[].class);
	}

	/**
	 * Left empty and without a call to super, so no view state is saved for recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * 刷新界面UI UI 填充
	 */
	public void fillUI() {

		// The title shows a one-based position; index 0 of 5 questions gives 近似题(1/5).
		tv_same_title.setText("近似题("+(index+1)+"/"+questions.length+")");
		// 题目不为空
		if (!TextUtils.isEmpty(questions[index].getText())) {
			problem_pic_iv.setVisibility(View.GONE);
			problem_pic_tv.setText(questions[index].getText());
		} else {

			problem_pic_tv.setText("");
			problem_pic_iv.setVisibility(View.VISIBLE);
			imageLoader.displayImage(questions[index].getPicture(), problem_pic_iv, options, animateFirstListener);
		}

		String[] answers_tem;
		boolean isPic=false;
		// Options come as text joined by @ or, when that text is empty, as image URLs joined by
		// commas, and each image entry loses its first two characters before it is used as a URL.
		if (TextUtils.isEmpty(questions[index].getOption())) {

			answers_tem=questions[index].getOptionImg().split(",");
			for (int i = 0; i < answers_tem.length; i++) {
				answers_tem[i]=answers_tem[i].substring(2);
			}
			isPic=true;
		} else {
			answers_tem = questions[index].getOption().split("@");
		}

		// All four layouts are hidden first, so options from the previous question do not stay on
		// screen.
		rl_answer_a.setVisibility(View.GONE);
		rl_answer_b.setVisibility(View.GONE);
		rl_answer_c.setVisibility(View.GONE);
		select_index = -1;
		rl_answer_d.setVisibility(View.GONE);
		// 尝试给四个选项赋值
		for (int i = 0; i < answers_tem.length; i++) {
			if (i == 0) {
				rl_answer_a.setVisibility(View.VISIBLE);
				ImageView iv_answer  = (ImageView) rl_answer_a.findViewById(R.id.same_answer1_iv);

				TextView tv_answer = (TextView) rl_answer_a.findViewById(R.id.same_answer1_tv);
				// In image mode only the image view is set; the text view is not written.
				if (!isPic) {
					iv_answer.setVisibility(View.GONE);
					tv_answer.setText(answers_tem[i]);
				} else {
					iv_answer.setVisibility(View.VISIBLE);
					imageLoader.displayImage(answers_tem[i], iv_answer,
							options, animateFirstListener);
				}

				// A tap records the option and gives this layout the green border, resetting the
				// other three; fillUI sets this listener again each time it runs.
				rl_answer_a.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						select_index = 0;
						rl_answer_a.setBackgroundResource(R.drawable.ctb_bk_green_bian);
						rl_answer_b.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
						rl_answer_c.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
						rl_answer_d.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
					}
				});


			} else if (i == 1) {
				rl_answer_b.setVisibility(View.VISIBLE);
				ImageView iv_answer  = (ImageView) rl_answer_b.findViewById(R.id.same_answer2_iv);

				TextView tv_answer = (TextView) rl_answer_b.findViewById(R.id.same_answer2_tv);
				if (!isPic) {
					iv_answer.setVisibility(View.GONE);
					tv_answer.setText(answers_tem[i]);
				} else {
					iv_answer.setVisibility(View.VISIBLE);
					imageLoader.displayImage(answers_tem[i], iv_answer,
							options, animateFirstListener);
				}
				// Same as option a, for position 1.
				rl_answer_b.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						select_index = 1;
						rl_answer_b.setBackgroundResource(R.drawable.ctb_bk_green_bian);
						rl_answer_a.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
						rl_answer_c.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
						rl_answer_d.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
					}
				});
			} else if (i == 2) {
				rl_answer_c.setVisibility(View.VISIBLE);
				ImageView iv_answer  = (ImageView) rl_answer_c.findViewById(R.id.same_answer3_iv);

				TextView tv_answer = (TextView) rl_answer_c.findViewById(R.id.same_answer3_tv);
				if (!isPic) {
					iv_answer.setVisibility(View.GONE);
					tv_answer.setText(answers_tem[i]);
				} else {
					iv_answer.setVisibility(View.VISIBLE);
					imageLoader.displayImage(answers_tem[i], iv_answer,
							options, animateFirstListener);
				}
				// Same as option a, for position 2.
				rl_answer_c.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						select_index = 2;
						rl_answer_c.setBackgroundResource(R.drawable.ctb_bk_green_bian);
						rl_answer_b.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
						rl_answer_a.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
						rl_answer_d.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
					}
				});
			} else if (i == 3) {
				rl_answer_d.setVisibility(View.VISIBLE);
				ImageView iv_answer  = (ImageView) rl_answer_d.findViewById(R.id.same_answer4_iv);

				TextView tv_answer = (TextView) rl_answer_d.findViewById(R.id.same_answer4_tv);
				if (!isPic) {
					iv_answer.setVisibility(View.GONE);
					tv_answer.setText(answers_tem[i]);
				} else {
					iv_answer.setVisibility(View.VISIBLE);
					imageLoader.displayImage(answers_tem[i], iv_answer,
							options, animateFirstListener);
				}
				// Same as option a, for position 3.
				rl_answer_d.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						select_index = 3;
						rl_answer_d.setBackgroundResource(R.drawable.ctb_bk_green_bian);
						rl_answer_b.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
						rl_answer_c.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
						rl_answer_a.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case PROBLEM_INCREATE:
			// Result code PROBLEM_INCREATE moves to the next question, and on the last question it closes the
			// screen instead. The request code is not checked.
			if (index == (questions.length - 1)) {
				Toast.makeText(SameTopiclActivity.this.getApplicationContext(), "同学，没有相似题了", Toast.LENGTH_LONG).show();
				finish();
			} else {
				// The selection is cleared and the next question gets the same check as the first
				// one before anything is drawn.
				select_index = -1;
				index++;
				if ((TextUtils.isEmpty(questions[index].getText()) && TextUtils.isEmpty(questions[index].getPicture())) ||
						TextUtils.isEmpty(questions[index].getOption()) && TextUtils.isEmpty(questions[index].getOptionImg())) {
					Toast.makeText(SameTopiclActivity.this.getApplicationContext(), "同学，没有相似题了", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				// fillUI never resets backgrounds, so without this the previous green highlight
				// would carry over to the new question.
				rl_answer_d.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
				rl_answer_b.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
				rl_answer_c.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
				rl_answer_a.setBackgroundResource(R.drawable.ctb_more_about_us_pressed);
				fillUI();
			}

			break;

		default:
			break;
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The list is static and shared by all instances, so each URI fades in only on its first
		 * display in the process; entries are never removed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Null bitmaps are ignored; the cast holds because every displayImage call here
			// targets an ImageView.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

	};

}
