/*
 * Shows the video resources for one knowledge id, passed in the KnowledgeId intent extra, in a
 * pull-to-refresh grid of ten items per page. Each load starts a GetDataThread on a new background
 * thread. Its constructor takes a snapshot of pageNum and the request fields, and run posts the
 * JSON request, parses the items into its own pageList, then sends itself to myHandler. On the
 * main thread the handler applies that page to studyVideoInfoList, replacing it unless typefresh
 * is "1". It then builds or notifies the adapter, or on ERROR steps pageNum back and shows the
 * empty state.
 */
package com.cytalix.smartstudy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.DoucumentResHttpCliet;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.cytalix.smartstudy.adapter.StudyVideoItemAdapter;
import com.cytalix.smartstudy.bean.StudyVideoInfo;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyVideoSpeakActivity extends Activity {
	
	public static final String TAG = StudyVideoSpeakActivity.class.getName();
	
	// 主界面
	private RelativeLayout study_coloumn;
	// 界面返回键
	private ImageView top_btn_return;
	private TextView v2title;

	private PullToRefreshGridView grid_video_layout;
	private LinearLayout no_data_ll;
	private TextView message_center_main_no_data_TV;
	private Button button_function;
	
	private String KnowledgeId;
	
	private Context context;
	/**
	 * Message codes that GetDataThread sends to myHandler.
	 */
	private final int SUCCESS = 100;
	private final int ERROR = 200;

	private StudyVideoItemAdapter studyVideoItemAdapter;
	
	private List<StudyVideoInfo> studyVideoInfoList = new ArrayList<StudyVideoInfo>();
	/**
	 * A 1-based page number, raised before a pull-up load and lowered on ERROR. For example, if
	 * loading page 3 fails, pageNum goes back to 2, so the next pull-up asks for page 3 again.
	 */
	private int pageNum = 1;
	/**
	 * Set to false when a GetDataThread is built and back to true when its message is handled;
	 * pull-up starts a load only while it is true.
	 */
	private Boolean type = false;
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread.
	 */
	Handler myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// After onDestroy the views are null, so a late result only closes the dialog.
					if (grid_video_layout == null) {
						ProgressDialog.disLoadingDialog();
						return;
					}
					grid_video_layout.onRefreshComplete();
					ProgressDialog.disLoadingDialog();
					try {
						super.handleMessage(msg);
						type = true;
						// The page is merged into the shared list here on the main thread, not in
						// run, so the adapter's list only changes on the UI thread.
						if (msg.obj instanceof GetDataThread) {
							((GetDataThread) msg.obj).apply();
						}
						switch (msg.what) {
						case SUCCESS:
							no_data_ll.setVisibility(View.GONE);
							// The first page gets a new adapter over the list; later pages only
							// notify it.
							if(pageNum>1){
								studyVideoItemAdapter.notifyDataSetChanged();
							}else{
								studyVideoItemAdapter = new StudyVideoItemAdapter(context, studyVideoInfoList);
								grid_video_layout.setAdapter(studyVideoItemAdapter);
							}
							break;
						case ERROR:
							pageNum--;
							// The empty-state panel appears only when nothing is shown; otherwise
							// earlier pages stay visible.
							if(studyVideoInfoList.isEmpty()){
								no_data_ll.setVisibility(View.VISIBLE);
								message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
								button_function.setText("点击刷新");
							}
							break;
						default:
							break;
						}
					} catch (Exception e) {
						if(studyVideoInfoList.isEmpty()){
							no_data_ll.setVisibility(View.VISIBLE);
							message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
							button_function.setText("点击刷新");
						}else{
							Toast.makeText(context, "亲，暂无最新数据哦~", Toast.LENGTH_LONG).show();
						}
					}
				}
			};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_study_videospeak_activity);
		context = StudyVideoSpeakActivity.this;
		initView();
		initIntentValue();
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
		// The first load uses typefresh "", so apply replaces the list.
		new Thread(new GetDataThread("")).start();
		onRefresh();
	}

	/*
	 * 获得Intent值
	 */
	private void initIntentValue() {
		Intent intent = getIntent();
		if(intent != null){
			KnowledgeId = intent.getStringExtra("KnowledgeId");
		}
	}
	/**
	 * 下拉刷新、上拉加载更多
	 */
	private void onRefresh() {
		grid_video_layout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageNum = 1;
				new Thread(new GetDataThread("")).start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if(type){
					pageNum++;
					// A typefresh of "1" makes apply append instead of replace.
					new Thread(new GetDataThread("1")).start();
				}
			}
		});
	}

	private void initView() {
		// 主界面
		study_coloumn = (RelativeLayout) findViewById(R.id.study_coloumn);
		// 界面返回键
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		v2title = (TextView) findViewById(R.id.v2title);
		v2title.setText("视频讲解");
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		message_center_main_no_data_TV = (TextView) findViewById(R.id.message_center_main_no_data_TV);
		button_function = (Button) findViewById(R.id.button_function);
		button_function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
				// The retry button reloads from page 1 and replaces the list.
				pageNum = 1;
				new Thread(new GetDataThread("")).start();
			}
		});
		grid_video_layout = (PullToRefreshGridView) findViewById(R.id.grid_video_layout);
		// BOTH enables pull-down refresh and pull-up loading.
		grid_video_layout.setMode(PullToRefreshBase.Mode.BOTH);
		
		top_btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Nulling the grid makes myHandler skip updates for results that arrive after destruction.
		study_coloumn = null;
		top_btn_return = null;
		v2title = null;
		grid_video_layout = null;
		no_data_ll = null;
		message_center_main_no_data_TV = null;
		button_function = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	/**
	 * 动态获取数据
	 */
	class GetDataThread implements Runnable {
		private MyLittleTools myLittleTools;

		JSONObject cipherTextObj;
		private String typefresh;
		private List<StudyVideoInfo> pageList = new ArrayList<StudyVideoInfo>();

		public GetDataThread(String typefresh) {
			try {
				cipherTextObj = new JSONObject();
				myLittleTools = new MyLittleTools();
				// Each request carries a fresh StreamingNo from getCharAndNumr(32) and a timestamp
				// from MyLittleTools.
				cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
				cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
				cipherTextObj.put("KnowledgeId", KnowledgeId);
				cipherTextObj.put("resType","");
				cipherTextObj.put("limit", "10");
				// pageNum is read when this object is built, so callers change pageNum before they
				// construct the thread.
				cipherTextObj.put("pageNum", pageNum);
				cipherTextObj.put("isCountSize", "1");
				// The account is read from a preference key made from "userAccount" plus the
				// current user id.
				cipherTextObj.put("userAccount", PreferenceUtil.readString(context, "EduCloudsFile", "userAccount" + CurrentUserInfo.getInstance().getUserId(context)));
				cipherTextObj.put("extName", "MP4");
				cipherTextObj.put("AppId", "YOUR_APP_ID");
				cipherTextObj.put("Source", "YXT-android");
				this.typefresh = typefresh;
			} catch (Exception e) {
				e.printStackTrace();
			}
			type = false;
		}

		private void apply() {
			// Any typefresh other than "1" replaces the items shown so far.
			if (!typefresh.equals("1")) {
				studyVideoInfoList.clear();
			}
			studyVideoInfoList.addAll(pageList);
			if (studyVideoItemAdapter != null) {
				studyVideoItemAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void run() {

			// Runs on the background thread and blocks until the POST returns.
			String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/getKnowledgeInfo", cipherTextObj.toString(), "utf-8");
			if(jsonString != null && !"".equals(jsonString) && !"null".equals(jsonString)){
				JSONObject jObj;
				try {
					jObj = new JSONObject(jsonString);
					if (jObj.has("Status")) {
						String status = jObj.getString("Status");
						// Status "0" means success; the items are collected in pageList, not the
						// shared list, until apply runs on the main thread.
						if ("0".equals(status)) {
							JSONArray data = jObj.getJSONArray("Result");
							if (data != null) {
								for (int i = 0; i < data.length(); i++) {
									JSONObject dataChild = data.getJSONObject(i);
									StudyVideoInfo studyVideoInfo = new StudyVideoInfo();
									studyVideoInfo.setFileUrl(dataChild.getString("BrowseUrl"));
									studyVideoInfo.setResSize(dataChild.getString("ResSize"));
									studyVideoInfo.setThumbUrl(dataChild.getString("IconUrl"));
									studyVideoInfo.setVideoName(dataChild.getString("ResName"));
									studyVideoInfo.setAmountBrowse(dataChild.getString("AmountBrowse"));
									studyVideoInfo.setDuration(dataChild.getString("Duration"));
									pageList.add(studyVideoInfo);
								}
								// A successful reply with zero items is reported as ERROR, which
								// rolls pageNum back.
								if (data.length() > 0) {
									Message msg = myHandler.obtainMessage(SUCCESS, this);
									msg.sendToTarget();// 告诉handler去刷新数据
								} else {
									Message msg = myHandler.obtainMessage(ERROR, this);//返回重试状态
									msg.sendToTarget();// 告诉handler去刷新数据
								}
							} else {
								Message msg = myHandler.obtainMessage(ERROR, this);//返回重试状态
								msg.sendToTarget();// 告诉handler去刷新数据
							}
						} else {
							Message msg = myHandler.obtainMessage(ERROR, this);//返回重试状态
							msg.sendToTarget();// 告诉handler去刷新数据
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = myHandler.obtainMessage(ERROR, this);//返回重试状态  
					msg.sendToTarget();// 告诉handler去刷新数据
				}
			}else{
				// A null, empty or "null" response is also reported as ERROR.
				Message msg = myHandler.obtainMessage(ERROR, this);//返回重试状态  
				msg.sendToTarget();// 告诉handler去刷新数据
			}
		}
	}
}
