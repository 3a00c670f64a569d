/*
 * Shows a grid of video resources for one knowledge point, fetched from the server on a background
 * thread. onCreateView stores the activity as context, inflates the layout and wires the header in
 * initView, then starts GetDataThread. The thread's constructor runs on the calling thread and
 * builds the request JSON, so it needs context set first. The thread's run posts the request,
 * appends parsed items to the shared studyVideoInfoList, and sends SUCCESS to myHandler. myHandler
 * then binds the list to the grid through a new StudyVideoItemAdapter.
 */
package com.cytalix.smartstudy.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.DoucumentResHttpCliet;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.PreferenceUtil;
import com.cytalix.smartstudy.adapter.StudyVideoItemAdapter;
import com.cytalix.smartstudy.bean.StudyVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:StudyVideoWeikeFragment
 * Function: 移动学习 -- 微课
 */
@SuppressLint("ValidFragment")
public class StudyVideoWeikeFragment extends Fragment {
	
	public static final String TAG = StudyVideoWeikeFragment.class.getName();
	
	private View rootView;
	private RelativeLayout study_coloumn;
	private Button top_btn_return;
	private TextView coloumn_text;
	private Context context;
	private GridView grid_video_layout;
	private StudyVideoItemAdapter studyVideoItemAdapter;
	/**
	 * Message codes for myHandler. Only SUCCESS has a branch there; ERROR falls to default and
	 * changes nothing on screen.
	 */
	private final int SUCCESS = 100;
	private final int ERROR = 200;
	/**
	 * Written by the worker thread and read by myHandler only after the SUCCESS message arrives,
	 * so items are complete before the adapter sees them.
	 */
	private List<StudyVideoInfo> studyVideoInfoList = new ArrayList<StudyVideoInfo>();
	
	/**
	 * Stays "" when the no-argument constructor is used; it is sent as-is in both the request and
	 * the header click intent.
	 */
	String KnowledgeId = "";
	
	/**
	 * 
	 * @param KnowledgeId 知识点ID
	 */
	public StudyVideoWeikeFragment(String KnowledgeId){
		this.KnowledgeId = KnowledgeId;
	}
	
	// The system re-creates the fragment from saved state with this; StudyVideoActivity then
	// replaces it with one built for its point.
	public StudyVideoWeikeFragment(){
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so KnowledgeId and the fetched list
		// survive while onCreateView runs again for the new view.
		setRetainInstance(true); //全局变量，不随横竖屏幕变化而变化
	}
	
	/**
	 * onCreateView:获取视图xml,初始化视图组件
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.context = getActivity();
		rootView = inflater.inflate(R.layout.lz_study_videospeak_fragment, null);
		//获取布局控件
		initView(); //初始化
		// initView must run first, because grid_video_layout has to be found before myHandler can
		// set its adapter.
		new Thread(new GetDataThread()).start();	
		return rootView;
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		study_coloumn = (RelativeLayout) rootView.findViewById(R.id.top_layout);
		top_btn_return = ((Button) rootView.findViewById(R.id.top_btn_return));
		coloumn_text = (TextView) rootView.findViewById(R.id.coloumn_text);
		top_btn_return.setBackgroundResource(R.drawable.lz_study_weike_bg);
		coloumn_text.setText("微课");
		grid_video_layout = (GridView) rootView.findViewById(R.id.grid_video_layout );
		// Tapping the header opens StudyVideoWeikeActivity and passes the same KnowledgeId under
		// the extra key "KnowledgeId".
		study_coloumn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, StudyVideoWeikeActivity.class);
				intent.putExtra("KnowledgeId", KnowledgeId);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment. The worker thread reaches the views only through this handler.
	 */
	Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Any exception while binding the adapter, such as a view that is already gone, is
			// swallowed, and the grid simply stays as it was.
			try{
				super.handleMessage(msg);
				switch (msg.what) {
				case SUCCESS:
					//设置gridView的adapter
					studyVideoItemAdapter = new StudyVideoItemAdapter(context,studyVideoInfoList);
					grid_video_layout.setAdapter(studyVideoItemAdapter);
					break;
					
				default:
					break;
				}
			}catch (Exception e) {
			}
		}
		
	};
	
	/**
	 * ClassName: GetDataThread
	 * 获取微课数据的线程
	 */
	class GetDataThread implements Runnable {
		/**
		 * Built in the constructor and read in run, so the request body is fixed before the thread
		 * starts.
		 */
		JSONObject cipherTextObj;
		private MyLittleTools myLittleTools;
		/**
		 * Runs on the thread that calls new GetDataThread(), here inside onCreateView. It reads
		 * context for PreferenceUtil, so context must already be assigned.
		 */
		public GetDataThread(){
			try{
				cipherTextObj = new JSONObject();
				myLittleTools = new MyLittleTools();
				cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
				cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
				cipherTextObj.put("KnowledgeId", KnowledgeId);
				cipherTextObj.put("resType", "9");
				cipherTextObj.put("limit", "2");
				cipherTextObj.put("pageNum", "1");
				cipherTextObj.put("isCountSize", "1");
				// The account is read from preference file "EduCloudsFile" under a key built from
				// the current user id, e.g. user id 42 gives key "userAccount42".
				cipherTextObj.put("userAccount", PreferenceUtil.readString(context, "EduCloudsFile", "userAccount"+CurrentUserInfo.getInstance().getUserId(context)));
				cipherTextObj.put("extName", "MP4");
				cipherTextObj.put("AppId", "YOUR_APP_ID");
				cipherTextObj.put("Source", "YXT-android");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void run() {
			String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/getKnowledgeInfo", cipherTextObj.toString(), "utf-8");
			// On a null, empty or literal "null" response, no message is sent, so the grid keeps
			// no adapter.
			if(jsonString != null && !"".equals(jsonString) && !"null".equals(jsonString)){
				try {
					JSONObject jObj = new JSONObject(jsonString);
					// A response without "Status" is ignored silently. Only Status "0" fills the
					// list and sends SUCCESS; any other value sends ERROR.
					if(jObj.has("Status")){
						String status = jObj.getString("Status");
						if("0".equals(status)){
							JSONArray data = jObj.getJSONArray("Result");
							if(data != null){
								for(int i = 0; i < data.length(); i++){
									JSONObject dataChild = data.getJSONObject(i);
									StudyVideoInfo studyVideoInfo = new StudyVideoInfo();
									// Each field is read with getString. A missing key throws
									// JSONException, which ends the loop with the earlier items
									// already added and sends no message.
									studyVideoInfo.setFileUrl(dataChild.getString("BrowseUrl"));
									studyVideoInfo.setResSize(dataChild.getString("ResSize"));
									studyVideoInfo.setThumbUrl(dataChild.getString("IconUrl"));
									studyVideoInfo.setVideoName(dataChild.getString("ResName"));
									studyVideoInfo.setAmountBrowse(dataChild.getString("AmountBrowse"));
									studyVideoInfo.setDuration(dataChild.getString("Duration"));
									studyVideoInfoList.add(studyVideoInfo);
								}
							}
							Message msg = myHandler.obtainMessage(SUCCESS);
							msg.sendToTarget();
						}else{
							Message msg = myHandler.obtainMessage(ERROR);
							msg.sendToTarget();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
}
