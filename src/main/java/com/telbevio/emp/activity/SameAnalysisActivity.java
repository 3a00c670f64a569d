/*
 * Shows the analysis of one answered question. initIntent reads the chosen option index, the
 * serialized question and a count from the launching Intent, and maps the index to a letter.
 * fillUI compares that letter with the question's text answer and shows either the right-answer
 * panel alone or both panels, plus a 0–5 star difficulty row; initIntent must run before fillUI,
 * which reads question and answer. Each run of initView builds a fresh MediaPlayer: the play
 * button passes music_url to playUrl, onPrepared starts playback, and completion or error clears
 * isplaying. onDestroy recycles a shared cached bitmap and releases the player.
 */
package com.telbevio.emp.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.ApplicationManager;
import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.R;
import com.telbevio.emp.domain.SameQuestion;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.WrongUtility;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * (解析界面)
 */
public class SameAnalysisActivity extends BaseActivity {
	LinearLayout ll_wrong_answer;

	RelativeLayout rl_wrong_show;
	RelativeLayout rl_right_show;
	ImageView iv_answer_hard1;
	ImageView iv_answer_hard2;
	ImageView iv_answer_hard3;
	ImageView iv_answer_hard4;
	ImageView iv_answer_hard5;
	ImageView iv_media;
	TextView tv_wrong_show;
	TextView tv_right_show;

	RelativeLayout lable_other_answer;
	// 解析
	TextView answer_wrong_choice;
	TextView answer_wrong_analysis;
	TextView answer_right_choice;
	TextView answer_right_analysis;
	RelativeLayout waitingLayout;
	private Button offBtn;

	ImageView answer_media_play;
	/**
	 * Starts at -1; the handler sets it to 0 after an MSG_SAME_OK message before refilling the
	 * screen.
	 */
	int index = -1;
	/**
	 * Option position from the "myselect" extra, -1 when absent; initIntent turns 0–3 into the
	 * letters A–D.
	 */
	int select_index = -1;
	/**
	 * Read from the "count" extra; fillUI greys the other-answer label when select_index equals
	 * count - 1, e.g. count 4 with select_index 3.
	 */
	int count = -1;

	/**
	 * Upper- and lower-case letter for select_index, so fillUI can match either case of the stored
	 * answer; an index outside 0–3 leaves both empty.
	 */
	String answer;
	String answer_low;
	String music_url;
	/**
	 * Guards the play button; set on click, cleared by onCompletion, onError or a failed playUrl,
	 * and reset whenever initView builds a new player.
	 */
	boolean isplaying = false;
	SameQuestion question;

	/**
	 * What codes for mHandler; PROBLEM_INCREATE is not a message but the result code handed back
	 * to the caller.
	 */
	private static final int MSG_SAME_OK = 0;
	private static final int MSG_SAME_ERROR = 1;
	private static final int MESSAGE_NETWORK_ERROR = 2;
	private static final int PROBLEM_INCREATE = 3;



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared cached bitmap is recycled first, then stop releases the player and nulls it.
		WrongUtility.recycledBitmap(ApplicationManager.cacheBitmap);
		stop();
	}


	@Override
	protected void onStart() {
		super.onStart();
		// When offline, checkNetWrok posts MESSAGE_NETWORK_ERROR so the handler shows the network
		// toast; the empty branch adds nothing further.
		if (checkNetWrok()) {
		}
	}

	/**
	 * 检测网络
	 */
	public boolean checkNetWrok() {
		boolean flag = true;
		if (!WrongUtility.isConnected(mContext)) {
			L.v("network does not work");
			mHandler.obtainMessage(MESSAGE_NETWORK_ERROR).sendToTarget();
			flag = false;
		}
		return flag;
	}

	private void requsetServer() {
	}

	/**
	 * Built with a callback on the thread that creates the activity, so every case may touch views
	 * directly.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SAME_OK:
				String ret = (String) msg.obj;
				try {
					JSONObject topicJson = new JSONObject(ret);
					// A state of "-1" shows the server's msg, hides the waiting layout and breaks
					// out of the switch, skipping the refill below.
					if (topicJson.optString("state").equals("-1")) {
						Toast.makeText(mContext, topicJson.optString("msg"), Toast.LENGTH_LONG).show();
						waitingLayout.setVisibility(View.GONE);
						break;
					} else {
						analysisJson(ret);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				index = 0;
				fillUI();
				waitingLayout.setVisibility(View.GONE);
				break;
			case MSG_SAME_ERROR:
				waitingLayout.setVisibility(View.GONE);
				Toast.makeText(mContext, R.string.connect_server_error,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_NETWORK_ERROR:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initIntent fills question and answer, initView binds the views fillUI
		// writes to, and the waiting layout initView shows is hidden once filling is done.
		setContentView(R.layout.ctb_same_analysis);
		mContext = this;
		Intent mIntent = getIntent();
		initIntent(mIntent);// 从Intent中获取

		initView();// 初始化界面
		fillUI();// 根据全局变量填充界面
		waitingLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unlike onCreate, no fillUI call follows here, so the waiting layout that initView makes
		// visible is hidden only by a handler message.
		initIntent(intent);// 从Intent中获取
	
		initView();// 初始化界面
		requsetServer();
		L.v("start");
	}
	/**
	 * 从Intent中获取
	 * 
	 * @param mIntent
	 */
	public void initIntent(Intent mIntent) {

		if (mIntent != null) {
			select_index = mIntent.getIntExtra("myselect", -1);
			// music_url is taken from the question's voice field and used later by the play
			// button.
			question = (SameQuestion) mIntent.getSerializableExtra("question");
			music_url = question.getVoice();
			count = mIntent.getIntExtra("count", -1);
			// Example: "myselect" 2 gives answer "C" and answer_low "c".
			switch (select_index) {
			case 0:
				answer = "A";
				answer_low = "a";
				break;
			case 1:
				answer = "B";
				answer_low = "b";
				break;
			case 2:
				answer = "C";
				answer_low = "c";
				break;
			case 3:
				answer = "D";
				answer_low = "d";
				break;
			default:
				answer = "";
				answer_low = "";
				break;
			}
		}

	}

	private void initView() {
		iv_answer_hard1 = (ImageView) findViewById(R.id.iv_answer_hard1);
		iv_answer_hard2 = (ImageView) findViewById(R.id.iv_answer_hard2);
		iv_answer_hard3 = (ImageView) findViewById(R.id.iv_answer_hard3);
		iv_answer_hard4 = (ImageView) findViewById(R.id.iv_answer_hard4);
		iv_answer_hard5 = (ImageView) findViewById(R.id.iv_answer_hard5);
		iv_media = (ImageView) findViewById(R.id.answer_media_play);
		rl_wrong_show = (RelativeLayout) findViewById(R.id.rl_wrong_show);
		rl_right_show = (RelativeLayout) findViewById(R.id.rl_right_show);
		tv_wrong_show = (TextView) findViewById(R.id.tv_wrong_show);
		tv_right_show = (TextView) findViewById(R.id.tv_right_show);
		lable_other_answer = (RelativeLayout) findViewById(R.id.lable_other_answer);
		ll_wrong_answer = (LinearLayout) findViewById(R.id.ll_wrong_answer);
		// 解析
		answer_wrong_choice = (TextView) findViewById(R.id.answer_wrong_choice);
		answer_wrong_analysis = (TextView) findViewById(R.id.answer_wrong_analysis);

		answer_right_choice = (TextView) findViewById(R.id.answer_right_choice);
		answer_right_analysis = (TextView) findViewById(R.id.answer_right_analysis);

		answer_media_play = (ImageView) findViewById(R.id.answer_media_play);
		waitingLayout = (RelativeLayout) findViewById(R.id.waitting_layout);
		waitingLayout.setVisibility(View.VISIBLE);

		View title = findViewById(R.id.title_layout);
		((TextView) title.findViewById(R.id.title_wrong_tv)).setText(R.string.prase_answer_title);
		offBtn = (Button) title.findViewById(R.id.back_btn);
		offBtn.setBackgroundResource(R.drawable.ctb_back_pressed);
		offBtn.setVisibility(View.VISIBLE);

		iv_media.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag keeps a second click from restarting playback. onCompletion or a playback
				// error clears it.
				if (!isplaying) {
					isplaying = true;
					playUrl(music_url);
				}
			}
		});

		offBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lable_other_answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns result code 3 so the caller can react to the other-answer label.
				setResult(PROBLEM_INCREATE);
				finish();
			}
		});

		// The previous player is released before a new one replaces it, so a repeat run from
		// onNewIntent does not hold two players.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			isplaying = false;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					isplaying = false;
				}
			});
			// Preparation is asynchronous, so playback can only begin in this callback.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isplaying = false;
					Toast.makeText(mContext, R.string.connect_server_error,
							Toast.LENGTH_SHORT).show();
					return true;
				}
			});
		} catch (Exception e) {

		}

	}

	private void analysisJson(String json) throws JSONException {
	}

	/**
	 * Overridden without calling super, so the default saving of view state is skipped.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 数据填充
	 */
	public void fillUI() {
		// A match on either case counts as right; e.g. select_index 1 gives "B"/"b", which matches
		// a stored answer "b".
		if (answer.equals(question.getTextAnswer())
				|| answer_low.equals(question.getTextAnswer())) {

			// Right branch: the wrong panel and wrong-answer block are hidden and only the correct
			// answer with its knowledge text is shown.
			rl_wrong_show.setVisibility(View.GONE);
			tv_right_show.setText(question.getTextAnswer());
			answer_right_choice.setText(question.getTextAnswer());
			answer_right_analysis.setText(question
					.getKnowledges());
			ll_wrong_answer.setVisibility(View.GONE);
		} else {
			// Wrong branch: the chosen letter fills the wrong panel, and its analysis line points
			// to the correct answer shown below it.
			ll_wrong_answer.setVisibility(View.VISIBLE);
			tv_wrong_show.setText(answer);
			tv_right_show.setText(question.getTextAnswer());
			answer_right_choice.setText(question.getTextAnswer());
			answer_right_analysis.setText(question
					.getKnowledges());
			answer_wrong_choice.setText(answer);
			answer_wrong_analysis.setText("正确答案为"
					+ question.getTextAnswer() + ",请看正确答案解析。");
		
		}
		// The star level string is parsed and the first N of five stars are filled, e.g. "3" fills
		// stars one to three; values outside 0–5 leave the images unchanged.
		int startlevel = Integer.parseInt(question.getStarlevel());
		switch (startlevel) {
		case 0:
			iv_answer_hard1.setImageResource(R.drawable.ctb_icon_star_blank);
			iv_answer_hard2.setImageResource(R.drawable.ctb_icon_star_blank);
			iv_answer_hard3.setImageResource(R.drawable.ctb_icon_star_blank);
			iv_answer_hard4.setImageResource(R.drawable.ctb_icon_star_blank);
			iv_answer_hard5.setImageResource(R.drawable.ctb_icon_star_blank);
			break;
		case 1:
			iv_answer_hard1.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard2.setImageResource(R.drawable.ctb_icon_star_blank);
			iv_answer_hard3.setImageResource(R.drawable.ctb_icon_star_blank);
			iv_answer_hard4.setImageResource(R.drawable.ctb_icon_star_blank);
			iv_answer_hard5.setImageResource(R.drawable.ctb_icon_star_blank);
			break;
		case 2:
			iv_answer_hard1.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard2.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard3.setImageResource(R.drawable.ctb_icon_star_blank);
			iv_answer_hard4.setImageResource(R.drawable.ctb_icon_star_blank);
			iv_answer_hard5.setImageResource(R.drawable.ctb_icon_star_blank);
			break;
		case 3:
			iv_answer_hard1.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard2.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard3.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard4.setImageResource(R.drawable.ctb_icon_star_blank);
			iv_answer_hard5.setImageResource(R.drawable.ctb_icon_star_blank);
			break;
		case 4:
			iv_answer_hard1.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard2.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard3.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard4.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard5.setImageResource(R.drawable.ctb_icon_star_blank);
			break;
		case 5:
			iv_answer_hard1.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard2.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard3.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard4.setImageResource(R.drawable.ctb_icon_star_fill);
			iv_answer_hard5.setImageResource(R.drawable.ctb_icon_star_fill);
			break;

		default:
			break;
		}
		// The last option (select_index equal to count - 1) gets a grey background on the
		// other-answer label.
		if (select_index == count - 1) {
			lable_other_answer.setBackgroundResource(R.drawable.ctb_bk_hui);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	MediaPlayer mediaPlayer;

	/** 播放网络音频 **/
	public void playUrl(String url) {
		try {
			// reset returns the player to its idle state, so a new data source can be set after an
			// earlier play or error.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			// prepareAsync() returns at once; playback starts in onPrepared when the stream is
			// ready.
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			// Each failure clears isplaying so the button can be tapped again, and shows the same
			// connection-error toast as onError.
			e.printStackTrace();
			isplaying = false;
			Toast.makeText(mContext, R.string.connect_server_error,
					Toast.LENGTH_SHORT).show();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			isplaying = false;
			Toast.makeText(mContext, R.string.connect_server_error,
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			isplaying = false;
			Toast.makeText(mContext, R.string.connect_server_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 暂停播放音频 **/
	public void pause() {
		// Works only while mediaPlayer is set; stop nulls it in onDestroy.
		mediaPlayer.pause();
	}

	/** 停止音频 **/
	public void stop() {
		if (mediaPlayer != null) {
			// stop throws IllegalStateException when the player was never prepared; the exception
			// is caught so release still runs.
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			// Nulling the field makes a repeated stop call skip the block.
			mediaPlayer =null;
		}
	}
}
