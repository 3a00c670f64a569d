/*
 * Shows a short grid of MP4 resources for one knowledge point, and opens a fuller screen when its
 * header is tapped. onCreateView inflates the layout, wires the views and starts a GetDataThread
 * on a new thread. That thread posts a JSON request to /ecp/getKnowledgeInfo, appends each Result
 * entry to studyVideoInfoList and sends SUCCESS to myHandler. myHandler runs on the main thread
 * and binds that list to the grid through a new adapter. The list is filled on the worker thread
 * and read on the main thread only after the message arrives.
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
 * 
 *视频讲解Fragment
 */
@SuppressLint("ValidFragment")
public class StudyVideoSpeakFragment extends Fragment{

	public static final String TAG = StudyVideoSpeakFragment.class.getName();
	private View rootView;
	/**
	 * Message codes for myHandler; only SUCCESS has a case there, so ERROR falls to default and
	 * changes nothing.
	 */
	private final int SUCCESS = 100;
	private final int ERROR = 200;
	private Context context;
	private TextView coloumn_text;
	private Button top_btn_return;
	private RelativeLayout study_coloumn;
	
	private List<StudyVideoInfo> studyVideoInfoList = new ArrayList<StudyVideoInfo>();
	private GridView grid_video_layout;
	private StudyVideoItemAdapter studyVideoItemAdapter;
	/**
	 * Stays empty when the no-argument constructor is used, so the request and the Intent then
	 * carry an empty id.
	 */
	String KnowledgeId = "";
	public StudyVideoSpeakFragment(String KnowledgeId){
		this.KnowledgeId = KnowledgeId;
	}
	
	// The system re-creates the fragment from saved state with this; StudyVideoActivity then
	// replaces it with one built for its point.
	public StudyVideoSpeakFragment(){
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with its KnowledgeId and list, across configuration changes, so
		// onCreateView can run again on the same object.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.context = getActivity();
		rootView = inflater.inflate(R.layout.lz_study_videospeak_fragment, null);
		initView();
		// Network work runs off the main thread, where Android would throw
		// NetworkOnMainThreadException; each call of onCreateView starts another fetch.
		new Thread(new GetDataThread()).start();
		return rootView;
	}

	private void initView() {
		study_coloumn = (RelativeLayout)rootView.findViewById(R.id.top_layout);
		top_btn_return = (Button)rootView.findViewById(R.id.top_btn_return);
		coloumn_text = (TextView)rootView.findViewById(R.id.coloumn_text);
		top_btn_return.setBackgroundResource(R.drawable.lz_study_videospeak_bg);
		coloumn_text.setText("视频讲解");
		
		grid_video_layout = (GridView)rootView.findViewById(R.id.grid_video_layout);
		study_coloumn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Passes the same KnowledgeId on as an extra, so the opened screen loads the same
				// point.
				Intent intent = new Intent(context,StudyVideoSpeakActivity.class);
				intent.putExtra("KnowledgeId", KnowledgeId);
				context.startActivity(intent);
			}
		});
	}
	/**
	 * Created on the thread that builds the fragment, so handleMessage runs there and may touch
	 * the views.
	 */
	Handler myHandler = new Handler() {  
	    @Override  
	    public void handleMessage(Message msg) {   
	         try{
	        	 super.handleMessage(msg);
	        	 switch (msg.what) {
				 case SUCCESS:
					studyVideoItemAdapter= new StudyVideoItemAdapter(context, studyVideoInfoList);
					grid_video_layout.setAdapter(studyVideoItemAdapter);
					break;

				 default:
					break;
				 }
	         }catch (Exception e){
	        	 // failures while showing the result are ignored
	         }
	     }  
	}; 	
	/**
	 * The constructor runs on the calling thread and reads context and preferences there; only
	 * run() does network work.
	 */
	class GetDataThread implements Runnable{
		private MyLittleTools myLittleTools ;
		JSONObject cipherTextObj;
		public GetDataThread(){
			try {
				cipherTextObj = new JSONObject();
				myLittleTools = new MyLittleTools();
				cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
				cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
				cipherTextObj.put("KnowledgeId",KnowledgeId);
				cipherTextObj.put("resType", "");
				// Asks for page 1 with at most two items, so the grid shows a short preview.
				cipherTextObj.put("limit", "2");
				cipherTextObj.put("pageNum", "1");
				cipherTextObj.put("isCountSize", "1");
				// The preference key is "userAccount" followed by the user id, e.g. id 42 gives
				// "userAccount42".
				cipherTextObj.put("userAccount",PreferenceUtil.readString(context, "EduCloudsFile", "userAccount"+CurrentUserInfo.getInstance().getUserId(context)));
				cipherTextObj.put("extName", "MP4");
				cipherTextObj.put("AppId",  "YOUR_APP_ID");
				cipherTextObj.put("Source", "YXT-android");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void run() {
			String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/getKnowledgeInfo",cipherTextObj.toString(),"utf-8");
			// An empty body, null or the literal "null" sends no message, so the grid keeps no
			// adapter.
			if(null != jsonString && !"".equals(jsonString) && !"null".equals(jsonString)){
				try{
					JSONObject jObj = new JSONObject(jsonString);
					if(jObj.has("Status")){
						String status = jObj.getString("Status");
						// Status "0" means success; a response without a Status key sends no
						// message at all.
						if("0".equals(status)){
							JSONArray data = jObj.getJSONArray("Result");
							if(data != null){
								for(int i=0;i<data.length();i++){
									JSONObject dataChild = data.getJSONObject(i);
									StudyVideoInfo studyVideoInfo = new StudyVideoInfo();
									// getString throws JSONException on a missing key, which ends
									// the loop with the earlier items already in the list and
									// sends no message.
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
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
