/*
 * Full-screen, paged grid of MP4 resources of type "9" for the KnowledgeId passed in the Intent,
 * with pull-down refresh, pull-up paging and a retry button on an empty screen. Each load creates
 * a GetDataThread that captures the current pageNum when it is constructed. Its run() posts the
 * request, parses the page into its own pageList and sends SUCCESS or ERROR with itself as
 * msg.obj. myHandler, on the main thread, closes the progress dialog, ends the refresh animation
 * and merges pageList into studyVideoInfoList through apply(). It then updates the adapter or
 * shows the no-data panel. The type flag is cleared by each new GetDataThread and set by the
 * handler, so pull-up paging waits until the previous response has been handled.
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

public class StudyVideoWeikeActivity extends Activity {


	private final int SUCCESS = 100;
	private final int ERROR = 200;
	private Context context;
	private TextView v2title;
	private ImageView top_btn_return;
	private RelativeLayout study_coloumn;
	
	private List<StudyVideoInfo> studyVideoInfoList = new ArrayList<StudyVideoInfo>();
	private PullToRefreshGridView grid_video_layout;
	private StudyVideoItemAdapter studyVideoItemAdapter;
	/**
	 * Replaced by the Intent extra; getStringExtra returns null when the extra is absent.
	 */
	private String KnowledgeId = "";
	
	//没有数据页面
	private LinearLayout no_data_ll;
	private TextView message_center_main_no_data_TV;
	//点击刷新按钮
	private Button button_function;
	
	/**
	 * 1-based page to request: raised before a pull-up and lowered on ERROR, so a failed page is
	 * asked for again. Example: pageNum 1, pull-up makes it 2, an empty page 2 brings it back to
	 * 1, and the next pull-up asks for 2 again.
	 */
	private int pageNum = 1;
	/**
	 * True once a response has been handled; false while a request is outstanding.
	 */
	private Boolean type = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_study_videospeak_activity);
		context = this;
		initIntentValue();
		initView();
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
		// The first load passes "" so apply() replaces the list; onRefresh() only registers the
		// gesture listener.
		new Thread(new GetDataThread("")).start();
		onRefresh();
	}
	//获取前面传递的数据
	private void initIntentValue() {
		Intent intent = getIntent();
		if(intent != null){
			this.KnowledgeId = intent.getStringExtra("KnowledgeId");
		}
	}
	private void onRefresh() {
		grid_video_layout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pull-down restarts at page 1 and replaces the list.
				pageNum = 1;
		        new Thread(new GetDataThread("")).start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// A pull-up is ignored while type is false, that is, before the previous response
				// reached the handler.
				if(type){
					pageNum++;
					// "1" tells apply() to append this page rather than replace the list.
					new Thread(new GetDataThread("1")).start();
				}
				
			}

			
		});
	}
	private void initView() {
		study_coloumn = (RelativeLayout)findViewById(R.id.study_coloumn);
		top_btn_return = (ImageView)findViewById(R.id.top_btn_return);
		v2title = (TextView)findViewById(R.id.v2title);
		v2title.setText("微客");
		
		

		no_data_ll = (LinearLayout)findViewById(R.id.no_data_ll);
		message_center_main_no_data_TV = (TextView)findViewById(R.id.message_center_main_no_data_TV);
		button_function = (Button)findViewById(R.id.button_function);
		button_function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
				pageNum=1;
				new Thread(new GetDataThread("")).start();
			}
		});
		grid_video_layout = (PullToRefreshGridView)findViewById(R.id.grid_video_layout);
		// BOTH enables the pull-down and pull-up gestures that onRefresh() listens for.
		grid_video_layout.setMode(PullToRefreshBase.Mode.BOTH);
		top_btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	Handler myHandler = new Handler() {  
	    @Override  
	    public void handleMessage(Message msg) {
	         // Closed for every message, success or error.
	         ProgressDialog.disLoadingDialog();
	         // onDestroy() nulls the grid, so a response that arrives after destruction stops here
	         // before any view is touched.
	         if (grid_video_layout == null) {
	        	 return;
	         }
	         grid_video_layout.onRefreshComplete();
	         try{
	        	 super.handleMessage(msg);
	        	 type = true;
	        	 // The merge runs here on the main thread, where the adapter reads the list; the
	        	 // worker thread only filled its own pageList.
	        	 if (msg.obj instanceof GetDataThread) {
	        		 ((GetDataThread) msg.obj).apply();
	        	 }
	        	 switch (msg.what) {
				 case SUCCESS:
					no_data_ll.setVisibility(View.GONE);
					// Later pages reuse the existing adapter; page 1 builds a new one. Example:
					// pageNum 3 only calls notifyDataSetChanged.
					if(pageNum>1){
						studyVideoItemAdapter.notifyDataSetChanged();
						break;
					}
					studyVideoItemAdapter= new StudyVideoItemAdapter(context, studyVideoInfoList);
					grid_video_layout.setAdapter(studyVideoItemAdapter);
					break;
				 case ERROR:
					 // Rolls back the increment made by the pull-up that led to this response.
					 pageNum=pageNum-1;
					 // The no-data panel appears only when nothing is shown; an empty later page
					 // keeps the items already loaded.
					 if(studyVideoInfoList.isEmpty()){
							no_data_ll.setVisibility(View.VISIBLE);
							message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
							button_function.setText("点击刷新");
						}
					break;
				
				 }
	         }catch (Exception e){
	        	 // Any exception while handling shows the no-data panel if the list is empty, and
	        	 // otherwise only a toast.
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
	class GetDataThread implements Runnable{
		private MyLittleTools myLittleTools ;
		JSONObject cipherTextObj;
		private String typefresh;
		private List<StudyVideoInfo> pageList = new ArrayList<StudyVideoInfo>();
		public GetDataThread(String typefresh){
			try {
				cipherTextObj = new JSONObject();
				myLittleTools = new MyLittleTools();
				cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
				cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
				cipherTextObj.put("KnowledgeId",KnowledgeId);
				cipherTextObj.put("resType", "9");
				cipherTextObj.put("limit", "10");
				// Reads pageNum at construction, so the request carries the value set just before
				// the thread was created.
				cipherTextObj.put("pageNum", pageNum);
				cipherTextObj.put("isCountSize", "1");
				cipherTextObj.put("userAccount",PreferenceUtil.readString(context, "EduCloudsFile", "userAccount"+CurrentUserInfo.getInstance().getUserId(context)));
				cipherTextObj.put("extName", "MP4");
				cipherTextObj.put("AppId",  "YOUR_APP_ID");
				cipherTextObj.put("Source", "YXT-android");
				this.typefresh = typefresh;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Blocks further pull-ups until the handler sets type again.
			type = false;
		}
		private void apply() {
				// "1" marks a pull-up, which appends. Any other value replaces the list with this
				// page.
				if(!typefresh.equals("1")){
					studyVideoInfoList.clear();
				}
				// Runs for ERROR too, so items parsed before a failure are still merged.
				studyVideoInfoList.addAll(pageList);
				// Null until the first page-1 SUCCESS builds the adapter.
				if (studyVideoItemAdapter != null) {
					studyVideoItemAdapter.notifyDataSetChanged();
				}
		}
		@Override
		public void run() {
			String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/getKnowledgeInfo",cipherTextObj.toString(),"utf-8");
			// An empty body, null or the literal "null" becomes ERROR.
			if(null != jsonString && !"".equals(jsonString) && !"null".equals(jsonString)){
				try{
					JSONObject jObj = new JSONObject(jsonString);
					if(jObj.has("Status")){
						String status = jObj.getString("Status");
						if("0".equals(status)){
							JSONArray data = jObj.getJSONArray("Result");
							if(data != null){
								for(int i=0;i<data.length();i++){
									JSONObject dataChild = data.getJSONObject(i);
									StudyVideoInfo studyVideoInfo = new StudyVideoInfo();
									// A missing key throws JSONException, caught below as ERROR;
									// entries added to pageList before it remain.
									studyVideoInfo.setFileUrl(dataChild.getString("BrowseUrl"));
									studyVideoInfo.setResSize(dataChild.getString("ResSize"));
									studyVideoInfo.setThumbUrl(dataChild.getString("IconUrl"));
									studyVideoInfo.setVideoName(dataChild.getString("ResName"));
									studyVideoInfo.setAmountBrowse(dataChild.getString("AmountBrowse"));
									studyVideoInfo.setDuration(dataChild.getString("Duration"));
									pageList.add(studyVideoInfo);
								}
								// A Result with zero items counts as ERROR, which lowers pageNum.
								if(data.length()>0){
								Message msg = myHandler.obtainMessage(SUCCESS, this);
								msg.sendToTarget();
								}else{
									Message msg = myHandler.obtainMessage(ERROR, this);
									msg.sendToTarget();
								}
							}else{
								Message msg = myHandler.obtainMessage(ERROR, this);
								msg.sendToTarget();
							}
						}else{
							Message msg = myHandler.obtainMessage(ERROR, this);
							msg.sendToTarget();
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
					Message msg = myHandler.obtainMessage(ERROR, this);
					msg.sendToTarget();				
				}
			}else{
				Message msg = myHandler.obtainMessage(ERROR, this);
				msg.sendToTarget();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// These views are nulled so that a late message stops at the handler's null check on
		// grid_video_layout.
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
}
