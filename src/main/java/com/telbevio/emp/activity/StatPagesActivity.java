/*
 * Fetches a user's wrong-question counts for four subjects and shows them as animated numbers
 * inside a scroll view. onCreate stores the visible window height in the static mWinheight, then
 * initView binds the views and sends the request built by getStatJson, with mHandler receiving the
 * reply. A successful reply goes through analysisJson into magicText, which fills in names and
 * counts, registers the number views with the scroll view and schedules CHANGE_NUM. That message
 * must come after layout: it reads each number view's y position in the window before nudging the
 * scroll view.
 */
package com.telbevio.emp.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.Json;
import com.telbevio.emp.R;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.domain.QCount;
import com.telbevio.emp.domain.QuestionCount;
import com.telbevio.emp.domain.StatisticsResult;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.WrongUtility;
import com.telbevio.emp.views.MagicScrollView;
import com.telbevio.emp.views.MagicTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计页面
 *
 */
public class StatPagesActivity extends BaseActivity {
	
	/**
	 * Message codes for mHandler: magicText posts CHANGE_NUM itself, while the other two are
	 * passed to the network call as its success and failure codes.
	 */
	private final static int CHANGE_NUM =0;
	private final static int STAT_WHAT =1;
	private final static int STAT_JOSN_ERROR_NULL =-1;
	
	private Button backBtn; //返回
	private View mLineLeft; //头部左侧分割线
	
	private MagicScrollView mScrollView;
	// 数学错题数
	private MagicTextView mMathNumMagicTextView;
	// 英语错题数
	private MagicTextView mEnglishNumMagicTextView;
	// 物理错题数
	private MagicTextView mPhysicsNumMagicTextView;
	// 化学错题数
	private MagicTextView mChemistryNumMagicTextView;

	// 获得到达窗口的界面坐标
	public static int mWinheight = 0;
	/**
	 * A single buffer for getLocationInWindow, reused for all four views; they are measured one
	 * after another on the UI thread, and index 1 holds the y value.
	 */
	int[] location = new int[2];
	// 需要进行动画效果的控件
	private LinearLayout mStatContainerLinearLayout;
	private TextView mSubject1TextView;
	private TextView mSubject2TextView;
	private TextView mSubject3TextView;
	private TextView mSubject4TextView;
	/** 用户名*/
	private String userName;
	/**
	 * Built with the no-argument constructor during activity construction, so it runs on the main
	 * thread's Looper, and the view updates below happen on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_NUM:
				int height = mStatContainerLinearLayout.getMeasuredHeight();
				// 打印动画容器的高度
				L.v("height  is ====>"+height);
				// 1.设置数学
				onMeasureTxt(mMathNumMagicTextView);
				// 2.设置英语
				onMeasureTxt(mEnglishNumMagicTextView);
				// 3.设置物理
				onMeasureTxt(mPhysicsNumMagicTextView);
				// 4.设置化学
				onMeasureTxt(mChemistryNumMagicTextView);
				// Runs only after all four setLocHeight calls, so the scroll view sees current y
				// positions for every registered listener.
				mScrollView.sendScroll(1, 0);
				break;
			case STAT_WHAT:
				String statresult = (String) msg.obj;
				L.v("statresult ===== "+statresult);
				try {
					// A reply that is not valid JSON raises JSONException, which is turned into
					// the connection-error toast.
					analysisJson(statresult);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case STAT_JOSN_ERROR_NULL:
				Toast.makeText(mContext, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
				break;
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ctb_nw_stat_report);

		Rect fram =new Rect();
		//获取窗口可见区域的高度
		getWindow().getDecorView().getWindowVisibleDisplayFrame(fram);
		// Static and public, and overwritten on every onCreate with the height of the visible
		// frame.
		mWinheight=fram.height();
		Log.d("winHeight is ====>", ""+mWinheight);
		userName = getIntent().getStringExtra("userName");
		initView();
	}

	/**
	 * The reply is parsed in three levels: the outer object, then its msg string as QuestionCount,
	 * then that object's questionCount string as a QCount array. Subjects missing from the array
	 * keep 0, and names outside the four are ignored. If a name repeats, the last entry wins. For
	 * example, [{数学,3},{英语,5}] gives 3, 5, 0, 0.
	 */
	protected void analysisJson(String resule) throws JSONException {
		// 结果不是合法的JSON时抛出异常
		new JSONObject(resule);
		StatisticsResult sr = Json.fromJson(resule, StatisticsResult.class);
		QuestionCount qcount = Json.fromJson(sr.msg, QuestionCount.class);
		QCount[] qc = Json.fromJson(qcount.questionCount, QCount[].class);
		int statnum = qc.length;
		int mathNum = 0;
		int englishNum = 0;
		int phsycsNum=0;
		int chemistryNum =0 ;
		String mathName = "数学";
		String englishName ="英语";
		String physicsName ="物理";
		String chemistryName ="化学";
		for (int i = 0; i < statnum; i++) {
			if(qc[i].getSubjectname().equals(mathName)){
				mathNum = qc[i].getCount();
			}else if(qc[i].getSubjectname().equals(englishName)){
				englishNum = qc[i].getCount();
			}else if(qc[i].getSubjectname().equals(physicsName)){
				phsycsNum = qc[i].getCount();
			}else if(qc[i].getSubjectname().equals(chemistryName)){
				chemistryNum = qc[i].getCount();
			}
		}
		magicText(mathNum,mathName,englishNum,englishName,phsycsNum,physicsName,chemistryNum,chemistryName);
	}

	private void initView() {
		mScrollView = (MagicScrollView) findViewById(R.id.magic_scroll);
		View top = findViewById(R.id.top_layout);
		TextView topTV = (TextView) top.findViewById(R.id.title_wrong_tv);
		topTV.setText(R.string.stat_title);
		backBtn = (Button) top.findViewById(R.id.back_btn);
		backBtn.setBackgroundResource(R.drawable.ctb_back_pressed);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backBtn.setVisibility(View.VISIBLE);
		mLineLeft = top.findViewById(R.id.title_line_left);
		mLineLeft.setVisibility(View.VISIBLE);

		// 数学错题数
		mMathNumMagicTextView = (MagicTextView) findViewById(R.id.tv_stat_topic_num_subject1);
		// 设置数学
		mSubject1TextView = (TextView) findViewById(R.id.tv_subject1_name);
		// 设置英语
		mSubject2TextView = (TextView) findViewById(R.id.tv_subject2_name);
		// 设置物理
		mSubject3TextView = (TextView) findViewById(R.id.tv_subject3_name);
		// 设置化学
		mSubject4TextView = (TextView) findViewById(R.id.tv_subject4_name);
		// 英语错题数
		mEnglishNumMagicTextView = (MagicTextView) findViewById(R.id.tv_stat_browse_num_subject2);
		// 物理错题数
		mPhysicsNumMagicTextView = (MagicTextView) findViewById(R.id.tv_stat_self_market_subject3);
		// 化学错题数
		mChemistryNumMagicTextView = (MagicTextView) findViewById(R.id.tv_stat_expert_market_subject4);
		// 需要移动的控件
		mStatContainerLinearLayout = (LinearLayout) findViewById(R.id.ll_stat_container);
		// Replies reach mHandler as STAT_WHAT, carrying the body string, or as
		// STAT_JOSN_ERROR_NULL.
		WrongUtility.resServiceResult(mContext, getStatJson(),"http://www.errbook.example/api/question/statistics", STAT_WHAT, STAT_JOSN_ERROR_NULL, mHandler, 1);
	}

	/**
	 * Builds a form body such as user={"userid":"42"}, with the id sent as a string. If put fails,
	 * the object is left empty.
	 */
	private String getStatJson() {
		JSONObject statJson = new JSONObject();
		try {
			statJson.put("userid", String.valueOf(CommonSingleton.getInstance().user.getUserid()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return "user="+statJson.toString();
	}
	/**
	 * 数字转化动画
	 */
	private void magicText(int mathNum,String mathName,int englishNum ,String englishName,int physicsNum,String physicsName,int chemistryNum,String chemistryName) {
		// 1 设置数学错题数
		mMathNumMagicTextView.setValue(mathNum);
		// 设置数学
		mSubject1TextView.setText(mathName);
		// 设置英语
		mSubject2TextView.setText(englishName);
		// 设置物理
		mSubject3TextView.setText(physicsName);
		// 设置化学
		mSubject4TextView.setText(chemistryName);
		// 2 设置英语错题数
		mEnglishNumMagicTextView.setValue(englishNum);
		// 3 设置物理错题数
		mPhysicsNumMagicTextView.setValue(physicsNum);
		// 4 设置化学错题数
		mChemistryNumMagicTextView.setValue(chemistryNum);
		// Listeners are added before the delayed CHANGE_NUM, so the measured positions belong to
		// views the scroll view already tracks.
		initListener();
		// The 50 ms delay lets the new values lay out before their window positions are read.
		mHandler.sendEmptyMessageDelayed(CHANGE_NUM, 50);
	}

	/**
	 * 添加动画监听
	 */
	private void initListener() {
		// 数学
		mScrollView.AddListener(mMathNumMagicTextView);
		// 英语
		mScrollView.AddListener(mEnglishNumMagicTextView);
		// 物理
		mScrollView.AddListener(mPhysicsNumMagicTextView);
		// 化学
		mScrollView.AddListener(mChemistryNumMagicTextView);
	}

	/**
	 * Stores the view's current window y on the view itself so it can be compared with the scroll
	 * position.
	 */
	private void onMeasureTxt(MagicTextView mMagicTextView) {
		// 获得该控件在窗口的y坐标
		mMagicTextView.getLocationInWindow(location);
		mMagicTextView.setLocHeight(location[1]);
		// 打印控件坐标
		Log.d("window y is ====>", "" + location[1]);
	}
}
