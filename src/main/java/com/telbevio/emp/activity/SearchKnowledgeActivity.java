/*
 * Lets the user browse a tree of knowledge points fetched from a server, tick some of them, and
 * then either hand the picks back to the calling screen or upload a photographed question tagged
 * with them. Every fetch goes through sendPostKnowledge, whose NetWorkThread reports to mHandler;
 * the handler parses the reply into lists and installs a fresh adapter over it. Picks live in
 * application.cacheKnow, keyed by name, so they survive moving between levels and adapter
 * rebuilds. Saving first uploads the picture through WebServiceUtils, and only that upload's
 * success message starts uploadTopic, whose own success closes this screen.
 */
package com.telbevio.emp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.AppConstant;
import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.Json;
import com.telbevio.emp.R;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.domain.CommonResult;
import com.telbevio.emp.domain.Knowledge;
import com.telbevio.emp.domain.KnowledgeResult;
import com.telbevio.emp.domain.User;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.NetWorkThread;
import com.telbevio.emp.utils.PreferencesUtils;
import com.telbevio.emp.utils.WebServiceUtils;
import com.telbevio.emp.utils.WrongUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchKnowledgeActivity extends BaseActivity {
	
	/**
	 * Message codes for mHandler, several derived from MSG_SERVER_RESULT_NULL, e.g.
	 * MSG_ALL_KNOW_OK is 2, MSG_ALL_KNOW_ERROR is 3, MSG_INIT_ADAPTER is 0 and
	 * MSG_UPLOAD_SERVER_OK is 12. They share one switch with AppConstant.UPLOAD_PIC_FAIL_WHAT and
	 * UPLOAD_PIC_SUCESS_WHAT, so all of them must stay distinct or the switch will not compile.
	 */
	private static final int MSG_SERVER_RESULT_NULL = 1;
	private static final int MSG_SERVER_JSON_ERROR = 100;
	private static final int MSG_ALL_KNOW_OK = MSG_SERVER_RESULT_NULL + 1;
	private static final int MSG_ALL_KNOW_ERROR = MSG_SERVER_RESULT_NULL + 2;;
	private static final int MSG_NOT_CHILD_KNOWLEDEG = MSG_SERVER_RESULT_NULL + 3;
	private static final int MSG_ID_KNOW = MSG_SERVER_RESULT_NULL + 4;
	private static final int MSG_INIT_ADAPTER = MSG_SERVER_RESULT_NULL - 1;
	private static final int MSG_UPLOAD_SERVER_ERROR = MSG_SERVER_RESULT_NULL +10;
	private static final int MSG_UPLOAD_SERVER_OK = MSG_SERVER_RESULT_NULL + 11;
	private static final int MSG_COMMIT_SERVER_ERROR = MSG_SERVER_RESULT_NULL + 13;
	
	
	private Button backBtn;
	private Button completeBtn;
	private View mRightLineView;
	private View mLineLeft;
	private String subject;
	private String serachName = "";
	/**
	 * Row tapped last; MSG_ID_KNOW pushes it onto listFilePath.
	 */
	private Knowledge knowItem;
	/**
	 * Id sent in every fetch body; "0" asks for the top level.
	 */
	private String knowledgeId;
	/**
	 * Null until a row is opened; null or "0" means the top level is showing, so back closes the
	 * screen instead of refetching.
	 */
	private String parentId;
	private Context mContext;
	private ListView searchList;
	private SearchKonwledgeListAdapter adapter;
	/**
	 * Rows of the level on screen; adapters hold this same list object, and
	 * analysisParentKnowledge refills it in place.
	 */
	private ArrayList<Knowledge> lists = new ArrayList<Knowledge>();
	private Stack<Knowledge> listFilePath = new Stack<Knowledge>();
	private String gradeId;
	/**
	 * Reset to false by every message mHandler handles.
	 */
	public boolean isClick = false;
	/**
	 * Parts of the upload body, filled by getUploadJson; knowsStr is set by the save button from
	 * the picks.
	 */
	private String userStr;
	private String tagStr;
	private String questionStr;
	private String catagoryStr;
	private String selfcommentStr;
	private String knowsStr;
	/**
	 * Picture files of the current upload; uploadTopic deletes them after the server accepts the
	 * question.
	 */
	List<File> files = new ArrayList<File>();
	private User user;
	private LinearLayout prompttingLayout;  
	private TextView prompttingText;
	private RelativeLayout waittingLayout;
	/**
	 * Thread of the latest fetch; each new fetch replaces this reference.
	 */
	private NetWorkThread thread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		L.v("START");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_search_knowledge);
		mContext = this;
		lists.clear();
		// The user is read from CommonSingleton, so it has to be set before this screen opens; a
		// null user makes the getStageid call throw.
		user = CommonSingleton.getInstance().user;
		subject = CommonSingleton.getInstance().subjectName;
		gradeId = String.valueOf(user.getStageid());
		// Start at the top level of the tree.
		knowledgeId = "0";
		initView();
	}
	

	/**
	 * Finds the views, wires the list, back and save handlers, and finally starts the first
	 * top-level fetch with the waiting overlay shown.
	 */
	public void initView(){
		prompttingLayout = (LinearLayout)findViewById(R.id.promptting_layout);
		prompttingText = (TextView)findViewById(R.id.promptting_text);
		waittingLayout = (RelativeLayout)findViewById(R.id.waitting_layout);
		
		View view = findViewById(R.id.top_layout);
		TextView title = (TextView) view.findViewById(R.id.title_wrong_tv);
		title.setText(R.string.knowlege_title);
		title.setVisibility(View.VISIBLE);
		
		backBtn = (Button)view.findViewById(R.id.back_btn);
		backBtn.setBackgroundResource(R.drawable.ctb_back_pressed);
		backBtn.setVisibility(View.VISIBLE);
		
		
		mLineLeft = view.findViewById(R.id.title_line_left);
		mLineLeft.setVisibility(View.VISIBLE);
		completeBtn = (Button)view.findViewById(R.id.right_btn);
		completeBtn.setBackgroundResource(R.drawable.ctb_save_pressed);
		completeBtn.setVisibility(View.VISIBLE);
		mRightLineView = view.findViewById(R.id.title_line_right);
		mRightLineView.setVisibility(View.VISIBLE);
		
		searchList = (ListView)findViewById(R.id.search_list);
		adapter = new SearchKonwledgeListAdapter(mContext,lists);
		searchList.setAdapter(adapter);
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener(){


			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				knowItem = (Knowledge) arg0.getItemAtPosition(position);
				L.v(knowItem);
				// Rows with ischeck 1 are not opened and only show a toast; any other value
				// requests that row's children by setting both knowledgeId and parentId to its id
				// before building the body.
				if(knowItem.ischeck == 1){
					Toast.makeText(mContext, R.string.no_knowlege, Toast.LENGTH_LONG).show();
				}else{
					if(lists.size() > 0) {
						waittingLayout.setVisibility(View.VISIBLE);
						knowledgeId = String.valueOf(knowItem.getId());
						parentId = String.valueOf(knowItem.getId());
						String json = getParentJson();
						sendPostKnowledge("http://www.service.example/api/knowledge/getKnowledge",json,MSG_ALL_KNOW_OK,MSG_ALL_KNOW_ERROR);
						}
					}
				}
				
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no rows, or at the top level, back closes the screen; otherwise both ids
				// reset to "0" and the top level is refetched, so back returns straight to the
				// root rather than one level up.
				if(lists.size() < 1){
					SearchKnowledgeActivity.this.finish();
					SearchKnowledgeActivity.this.overridePendingTransition(R.anim.ctb_push_right_in, R.anim.ctb_push_right_out);
				}else{
					if(parentId == null || parentId.equals("0")){
						SearchKnowledgeActivity.this.finish();
						SearchKnowledgeActivity.this.overridePendingTransition(R.anim.ctb_push_right_in, R.anim.ctb_push_right_out);
					}else{
						knowledgeId = "0";
						parentId = "0";
						String json = getParentJson();
						sendPostKnowledge("http://www.service.example/api/knowledge/getKnowledge",json,MSG_ALL_KNOW_OK,MSG_ALL_KNOW_ERROR);
					}
				}
			}
		});
		
		completeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving needs at least one pick in cacheKnow.
				if(application.cacheKnow.size() > 0){
					// This extra decides between returning the picks to the caller and uploading
					// them.
					boolean isfromAlertTopicActivity = getIntent().getBooleanExtra("fromAlertTopicActivity", false);
					ArrayList<Knowledge> lists = new ArrayList<Knowledge>();
			        StringBuilder sb = new StringBuilder();
			        // Each cacheKnow entry becomes a Knowledge whose name is the entry value,
			        // which the checkbox handler sets equal to the key; names are joined with "##"
			        // in the map's iteration order, e.g. picks A and B give "A##B".
			        Set<Map.Entry<String,String>> sets = application.cacheKnow.entrySet();
			        for (Iterator<Map.Entry<String, String>> iter = sets.iterator();iter.hasNext();) {
						Knowledge k = new Knowledge();
			        	Map.Entry<String, String> entry = iter.next();
			        	k.name = entry.getKey();
			        	k.name = entry.getValue();
			        	lists.add(k);
			        	sb.append(k.name);
			        	if(iter.hasNext()){
			        		sb.append("##");
			        	}
					}
			        knowsStr = sb.toString();
			        // Result code 13 carries the picks both as a Knowledge list and as the "##"
			        // string.
			        if(isfromAlertTopicActivity){
			        	Intent intent = new Intent();
			   		 	intent.putExtra("selectknows", lists);
			   		 	intent.putExtra("selectknows_str", knowsStr);
		                setResult(13,intent);
			        	finish();
			        }else{
						// The overlay shown before uploadServer stays until one of the upload
						// messages hides it.
						if(!WrongUtility.isConnected(mContext)){
							Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();	
						}else{
			        		waittingLayout.setVisibility(View.VISIBLE);
							uploadServer();	
						}
			        }
					
				}else{
					Toast.makeText(mContext, getString(R.string.please_select_knowledge), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		prompttingLayout.setVisibility(View.GONE);
		waittingLayout.setVisibility(View.VISIBLE);
		String json = getParentJson();
		sendPostKnowledge("http://www.service.example/api/knowledge/getKnowledge",json,MSG_ALL_KNOW_OK,MSG_ALL_KNOW_ERROR);
		
	}
	
	/**
	 * Runs one POST on a NetWorkThread, which reports handlerOK or handlerError to mHandler; each
	 * call starts a new thread.
	 */
	private void sendPostKnowledge(final String url, String json,int handlerOK,int handlerError){
		thread = new NetWorkThread(mContext, url, json, 1);
		thread.setHandler(mHandler);
		thread.setHanlderWhat(handlerOK, handlerError);
		thread.start();
	}
	
	/**
	 * Builds the form body "knowledge=" plus JSON with subject, knowledgeId and gradeId, e.g.
	 * knowledge={"subject":"...","knowledgeId":"0","gradeId":"3"}. It reads the current
	 * knowledgeId, so callers set that first; a JSONException is only logged and the body may then
	 * lack fields.
	 */
	public String getParentJson(){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("subject", subject);
			jsonObj.put("knowledgeId", knowledgeId);
			jsonObj.put("gradeId", gradeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "knowledge=" + jsonObj.toString();
	}
	
	/**
	 * Static, so it is shared by every instance of this screen; setAdapter clears it.
	 */
	public static ArrayList<Knowledge> cacheList = new ArrayList<Knowledge>();
	
	/**
	 * Static map from row position to checked state; every adapter construction and setData clears
	 * and refills it, so it always belongs to the adapter built last.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Boolean> isSelected=new HashMap<Integer, Boolean>();
	
	/**
	 * Clears both static caches; depending on isPush it unboxes item.id or item.parentId, so that
	 * field must not be null.
	 */
	public void setAdapter(Knowledge item,boolean isPush){
		cacheList.clear();
		isSelected.clear();
		if(isPush){
			item.id.longValue();
		}else{
			item.parentId.longValue();
		}
	}
	
	/**
	 * Shows each Knowledge as a name and a checkbox; check state per position sits in isSelected,
	 * and the picks themselves in application.cacheKnow.
	 */
	class SearchKonwledgeListAdapter extends BaseAdapter {
		private ArrayList<Knowledge> list;
		private Context mContext;

		public SearchKonwledgeListAdapter(Context c, ArrayList<Knowledge> l) {
			mContext = c;
			list = l;
			// A null list is replaced by an empty one, so getCount and getView never meet null.
			if(list == null){
				list = new ArrayList<Knowledge>();
			}
			// Every position starts unchecked; getView later re-checks rows already in cacheKnow.
			isSelected.clear();
			if(list != null && list.size() >0){
				int count = list.size();
				for(int i = 0; i < count;i++) {
					isSelected.put(i, false);
				}
			}
			
		}
		
		/**
		 * Replaces the rows and resets every position to unchecked; the new list must not be null.
		 */
		public void setData(ArrayList<Knowledge> lists) {
			isSelected.clear();
			list = lists;
			int count = list.size();
			for (int i = 0; i < count; i++) {
				isSelected.put(i, false);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Knowledge konw ;
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the tag, so the child views are looked up
			// only once per inflated row.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ctb_search_list_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.search_knowledge_name_tv);
				holder.box = (CheckBox) convertView.findViewById(R.id.search_knowledge_checkbox);
				convertView.setTag(holder); // 设置tag
			}
			konw = list.get(position);
			final String konwledgeName = konw.name;
			// ischeck 0 rows get the triangle drawable and are made unclickable below; ischeck 1
			// rows get the checkbox drawable; other values keep whatever drawable a recycled row
			// already had.
			if(konw.ischeck == 0){
				holder.box.setButtonDrawable(R.drawable.ctb_arrow_triangle_down);
			}else if(konw.ischeck == 1){
				holder.box.setButtonDrawable(R.drawable.ctb_register_article_checkbox);
			}
			
			holder.nameText.setText(konwledgeName);
			// Toggles on the stored state for this position: a checked row leaves cacheKnow, an
			// unchecked one enters it with the name as both key and value. isSelected.get is
			// unboxed here, so the position needs an entry, which the constructor and setData
			// provide.
			holder.box.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean isClick = isSelected.get(position);
					if(isClick){
						if(application.cacheKnow.containsKey(konw.name)) {
							application.cacheKnow.remove(konw.name);
						}
						 isSelected.put(position, false);
						
					}else{
						if(!application.cacheKnow.containsKey(konw.name)) {
							application.cacheKnow.put(konw.name, konw.name);
						}
						 isSelected.put(position, true);
					}
				}
			});

			if(konw.ischeck == 0){
				holder.box.setClickable(false);
			}
			// Rows whose name is already picked show as checked, so picks made on another level or
			// before an adapter rebuild reappear.
			if(application.cacheKnow.size() > 0){
				for(int i = 0; i < application.cacheKnow.size(); i++) {
					if(application.cacheKnow.containsKey(konw.name)){
						isSelected.put(position, true);
						break;
					}
				}
			}
			// Positions without an entry keep the recycled checkbox state.
			if(isSelected.get(position) != null) {
				holder.box.setChecked(isSelected.get(position));
			}

			return convertView;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(lists.size() < 1){
				SearchKnowledgeActivity.this.finish();
				SearchKnowledgeActivity.this.overridePendingTransition(R.anim.ctb_push_right_in, R.anim.ctb_push_right_out);
				return super.onKeyDown(keyCode, event);
			}
			
			if(parentId == null || parentId.equals("0")){
				SearchKnowledgeActivity.this.finish();
				SearchKnowledgeActivity.this.overridePendingTransition(R.anim.ctb_push_right_in, R.anim.ctb_push_right_out);
				return super.onKeyDown(keyCode, event);
			}else{
				knowledgeId = "0";
				parentId = "0";
				String json = getParentJson();
				sendPostKnowledge("http://www.service.example/api/knowledge/getKnowledge",json,MSG_ALL_KNOW_OK,MSG_ALL_KNOW_ERROR);
			}
			
		} 
		return false;
	}
	
	static final class ViewHolder {
		TextView nameText;
		public CheckBox box;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Uploads the single picture at AppConstant.PROVISIONAL_PATH + "pic/" + picName;
	 * WebServiceUtils reports to mHandler, where the UPLOAD_PIC codes are handled. The file stays
	 * in files so uploadTopic can delete it after success.
	 */
	private void uploadServer(){
		String filename = AppConstant.PROVISIONAL_PATH + "pic/" + CommonSingleton.getInstance().picName;
		File file = new File(filename);
		L.v("filename==============" + file.getName());
		files.clear();
		files.add(file);
		WebServiceUtils wsu = new WebServiceUtils();
		wsu.synImageWithWebService(user.getUserid()+"", CommonSingleton.getInstance().loginCode, files, mHandler);
	
	}
	
	/**
	 * Builds the form body user=...&tag=[]&category=[]&question=[...]&selfcomment=[...]. The parts
	 * are also kept in fields.
	 */
	private String getUploadJson(){
		JSONObject userJson = new JSONObject();
		JSONObject questionJson = new JSONObject();
		JSONObject selfcommentJson = new JSONObject();
		try {
			userJson.put("userid",user.getUserid()+"");
			userJson.put("gradename", user.getGradename());
			userJson.put("logincode", CommonSingleton.getInstance().loginCode);
			userStr = "user=" + userJson.toString();
			tagStr = "&tag=[]";
			catagoryStr = "&category=[]";
			// One millisecond timestamp serves as the question id, its opttime and the
			// selfcomment's link back to the question.
			String questionid = System.currentTimeMillis() +"";
			questionJson.put("questionid", questionid);
			questionJson.put("subjectname", CommonSingleton.getInstance().subjectName);
			questionJson.put("categoryname", "");
			questionJson.put("degreename", "初级");
			String topicname = CommonSingleton.getInstance().topicName;
			// A null or blank topic name falls back to the default title string.
			if(topicname != null && CommonSingleton.getInstance().topicName.trim().length() > 0){
				questionJson.put("title", CommonSingleton.getInstance().topicName);
			}else{
				questionJson.put("title", getResources().getString(R.string.default_iwrong_name));
			}
	
			questionJson.put("description", "");
			questionJson.put("comment", "");
			questionJson.put("questionimg", CommonSingleton.getInstance().picName);
			questionJson.put("answerimg", "");
			questionJson.put("issave", "");
			questionJson.put("opttime", questionid);
			questionJson.put("tag", "");
			questionJson.put("opttype", "0");
			questionStr = "&question=[" + questionJson.toString() + "]";
		
			selfcommentJson.put("questionid",questionid);
			// ids carries the "##"-joined pick names built by the save button.
			selfcommentJson.put("ids",knowsStr);
			selfcommentJson.put("type", CommonSingleton.getInstance().labelType);
			selfcommentStr = "&selfcomment=[" + selfcommentJson.toString() + "]";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String resultStr = userStr + tagStr + catagoryStr + questionStr + selfcommentStr;
		L.v("upload topic -=-=-=-=--00---------" + resultStr);
		return resultStr;
		
	}
	
	/**
	 * The reply is parsed in three layers: CommonResult, its msg as KnowledgeResult, then its
	 * knowledges as an array. lists is replaced only when that array is non-empty, so opening a
	 * row with no children keeps the previous rows on screen.
	 */
	private void analysisParentKnowledge(String json) throws JSONException{
		CommonResult cr = Json.fromJson(json, CommonResult.class);
		KnowledgeResult kr =  Json.fromJson(cr.msg, KnowledgeResult.class);
		Knowledge[] knowledge = Json.fromJson(kr.knowledges , Knowledge[].class);
		if(knowledge != null){
			int count = knowledge.length;
			if(count > 0){
				lists.clear();
				for(int i = 0; i < count; i++){
					Knowledge item = knowledge[i];
					lists.add(item);
				}
			}
		}
	}
	
	
	/**
	 * Posts the question off the main thread and answers through mHandler: state "-1" sends the
	 * server's msg as MSG_UPLOAD_SERVER_ERROR; any other state sends MSG_UPLOAD_SERVER_OK and
	 * deletes the local picture files; an empty reply or bad JSON sends MSG_COMMIT_SERVER_ERROR.
	 */
	private void uploadTopic(){
		new Thread(new Runnable() {
		
			@Override
			public void run() {
				String upTopicStr = getUploadJson();
				L.v("upload josn>>" + upTopicStr);
				String retContent = WrongUtility.PostConnect(mContext, upTopicStr.toString(), "http://www.service.example/api/question/syndata");
				L.v("retContent >>" + retContent);
				if(retContent != null && !retContent.trim().equals("")){
					try {
						JSONObject jsonObj = new JSONObject(retContent);
						// optString yields "" for a missing key, so a reply without state counts
						// as success.
						if(jsonObj.optString("state").equals("-1")){
							String msgResult = jsonObj.optString("msg");
							mHandler.obtainMessage(MSG_UPLOAD_SERVER_ERROR,msgResult).sendToTarget();
						}else{
							mHandler.obtainMessage(MSG_UPLOAD_SERVER_OK).sendToTarget();
							for(File file : files){
								if(file.exists()){
									file.delete();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.obtainMessage(MSG_COMMIT_SERVER_ERROR).sendToTarget();
					}
					
				}else{
					mHandler.obtainMessage(MSG_COMMIT_SERVER_ERROR).sendToTarget();
				}
			}
		}).start();
	}
	
	/**
	 * Built in a field initializer with no Looper argument, so it uses the looper of the thread
	 * creating the activity, and the cases below run there and may touch views.
	 */
	private final Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			isClick = false;
			switch (msg.what) {
			case MSG_INIT_ADAPTER:
				adapter.notifyDataSetChanged();
				if(lists.size() > 0){
					prompttingLayout.setVisibility(View.GONE);
				}else{
					prompttingLayout.setVisibility(View.VISIBLE);
					prompttingText.setText(R.string.taost_knowledge_null);
				}			
				break;

			// A reply with state "-1" shows the server's message and stops; otherwise it is parsed
			// and a new adapter is installed over lists, which resets isSelected while getView
			// restores checks from cacheKnow.
			case MSG_ALL_KNOW_OK:
				String json = (String) msg.obj;
				
				try {
					JSONObject knowledgeJson = new  JSONObject(json);
					if(knowledgeJson.optString("state").equals("-1")){
						Toast.makeText(mContext, knowledgeJson.optString("msg"), Toast.LENGTH_LONG).show();
						waittingLayout.setVisibility(View.GONE);
						break;
					}
					analysisParentKnowledge(json);
				} catch (JSONException e) {
					e.printStackTrace();
					prompttingLayout.setVisibility(View.VISIBLE);
					prompttingText.setText(R.string.taost_knowledge_null);
					waittingLayout.setVisibility(View.GONE);
					break;
				}
				searchList.setAdapter(new SearchKonwledgeListAdapter(mContext,lists));
				if(lists.size() > 0){
					prompttingLayout.setVisibility(View.GONE);
				}else{
					prompttingLayout.setVisibility(View.VISIBLE);
					prompttingText.setText(R.string.taost_knowledge_null);
				}
				waittingLayout.setVisibility(View.GONE);
				
				break;
			
			case MSG_SERVER_RESULT_NULL:
				Toast.makeText(mContext, R.string.taost_knowledge_null, Toast.LENGTH_SHORT).show();
				break;
				
			// Fetch failure shows the empty prompt and keeps the previous rows.
			case MSG_ALL_KNOW_ERROR:
				prompttingLayout.setVisibility(View.VISIBLE);
				prompttingText.setText(R.string.taost_knowledge_null);
				waittingLayout.setVisibility(View.GONE);
				break;

			case MSG_NOT_CHILD_KNOWLEDEG:

				Toast.makeText(mContext, R.string.no_knowlege, Toast.LENGTH_LONG).show();

				break;

			// Records the tapped row on listFilePath and redraws lists with a new adapter.
			case MSG_ID_KNOW:
				listFilePath.push(knowItem);
				searchList.setAdapter(new SearchKonwledgeListAdapter(mContext,lists));
				waittingLayout.setVisibility(View.GONE);
				break;
				
				
			case MSG_UPLOAD_SERVER_ERROR:
				String msgResult = (String) msg.obj;
				Toast.makeText(mContext, msgResult, Toast.LENGTH_SHORT).show();
				waittingLayout.setVisibility(View.GONE);
				break;
				
			// The server accepted the question: marks in preferences that one exists, opens
			// MyListWrongActivity, clears the singleton's question state, and closes
			// AddTopicActivity if it is still alive and then this screen.
			case MSG_UPLOAD_SERVER_OK:
				if (!PreferencesUtils.isExistsWrong(mContext)) {
					PreferencesUtils.setExistsWrong(mContext, true);
				}
				Intent intent = new Intent();
				intent.setClass(mContext, MyListWrongActivity.class);
				// The subject name is read here before it is cleared below; reversing that order
				// would pass null.
				intent.putExtra("subject_name",CommonSingleton.getInstance().
						subjectName);
				startActivity(intent);
				// 清空状态
				CommonSingleton.getInstance().isPhoto = false;
				CommonSingleton.getInstance().subjectName = null;
				CommonSingleton.getInstance().topicName = null;
				waittingLayout.setVisibility(View.GONE);
				if (AddTopicActivity.instance != null) {
					AddTopicActivity.instance.finish();
				}
				SearchKnowledgeActivity.this.finish();
				break;
				
			case MSG_COMMIT_SERVER_ERROR:
				waittingLayout.setVisibility(View.GONE);
				break;
			
			case MSG_SERVER_JSON_ERROR:
				L.v("server result null");
				break;
				
			// Picture upload failed; the question is not posted.
			case AppConstant.UPLOAD_PIC_FAIL_WHAT:
				Toast.makeText(mContext, R.string.upload_upyun_error, Toast.LENGTH_SHORT).show();
				waittingLayout.setVisibility(View.GONE);
				break;
				
			// Picture upload answered; unless its state is "-1" or the reply is not JSON, the
			// second step, uploadTopic, posts the question.
			case AppConstant.UPLOAD_PIC_SUCESS_WHAT:
				String json2 = (String) msg.obj;
				try {
					L.v("json = = = = = =" + json2);
					JSONObject knowledgeJson2 = new  JSONObject(json2);
					if(knowledgeJson2.optString("state").equals("-1")){
						Toast.makeText(mContext, knowledgeJson2.optString("msg"), Toast.LENGTH_LONG).show();
						waittingLayout.setVisibility(View.GONE);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, R.string.upload_upyun_error, Toast.LENGTH_SHORT).show();
					waittingLayout.setVisibility(View.GONE);
					break;
				}
				uploadTopic();
				break;
	    
			default:
				break;
			}
			return false;
		}
	});
	
}
