/*
 * Shows a list of course resources fetched page by page from the /ecp/resources_share endpoint,
 * filtered by the grade, course, version, resource list id and entry type passed in the launching
 * intent. onCreate starts a MyTask on a new thread for page one. The task builds its JSON request
 * in the constructor, posts it in run, and passes the parsed rows to the handler under its message
 * code. The handler fills attachList and the adapter and sets loadfinish. The scroll listener
 * recomputes nextpage from the row count and, once the last row is visible and loadfinish allows
 * it, starts a task for the next page.
 */
package com.bribetor.emp.activity.preparationCourse;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.DoucumentResHttpCliet;
import com.bribetor.emp.util.MyLittleTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 备课阶段——同步课资源窗口
 */
public class SyncCourseSearchWindowActivity extends Activity{

	private Button btn_close;
	private ListView elec_list;
	private ProgressBar pbLoading;
	/**
	 * Null until a first page arrives, which is why later-page branches check it before appending.
	 */
	private SyncCourseListAdapter adapter ;
	private static final int FIRST = 100;
	private static final int SECOND = 200;
	private static final int ERROR = 300;
	private static final int EMPTY = 400;
	private static final int CONDITION_FIRST = 900;
	private static final int CONDITION_SECOND = 1000;
	private static final int CONDITION_EMPTY = 1001;
	private MyLittleTools myLittleTools;
	/**
	 * The FIRST branch clears and refills this list in place, so the adapter built over it keeps
	 * seeing the same instance, and later pages are appended to it.
	 */
	private  ArrayList<HashMap<String,String>> attachList;//资源列表
	
	/**
	 * In MyTask, "1" and "2" send different ResourceSpeciesId values and any other value sends
	 * none; "1" limits ExtensionName to PPT, while every other value asks for the wider Office
	 * list.
	 */
	private String functionType;//入口检索分类
	private String gradeId = "";//年级Id
	private String courseId="";//课程Id
	private String versionId="";
	private String resId= "";
	/**
	 * Compared with each page's row count: the request asks for Limit 10, so a page shorter than
	 * pageSize is taken as the last one.
	 */
	private int pageSize = 10;//每页加载数目
	/**
	 * Read by MyTask's constructor when a request is built and rewritten by onScroll from the
	 * current row count; starting at 1 means an empty first page closes the window.
	 */
	private int nextpage = 1;//下一页页码
	/**
	 * True when another page may be fetched; cleared before each page request so repeated scroll
	 * callbacks start only one, then set again from the size of the page received.
	 */
	private boolean loadfinish = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_sync_course_result);
		
		// Without extras the ids keep their empty-string defaults and functionType stays null.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			functionType = bundle.getString("functionType");
			gradeId = bundle.getString("gradeId");
			courseId = bundle.getString("courseId");
			versionId = bundle.getString("versionId");
			resId = bundle.getString("resId");
		}
		
		myLittleTools = new MyLittleTools();
		attachList =  new ArrayList<HashMap<String,String>>();
		
		elec_list = (ListView)findViewById(R.id.elec_list);
		elec_list.setOnScrollListener(new ElecCoursewareScrollListener());
		
		btn_close = (Button)findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new CloseClickListener());
		
		pbLoading = (ProgressBar)findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
		//默认检索资源
		new Thread(new MyTask(FIRST)).start();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onDestroy() {
		elec_list = null;
		btn_close = null;
		pbLoading = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SyncCourseSearchWindowActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SyncCourseSearchWindowActivity");
		MobclickAgent.onPause(this);
	}
	//关闭检索窗口
	class CloseClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	class MyTask implements Runnable{
		private int biz =0;
		/**
		 * Built once in the constructor, so the page number and filters are fixed when the task is
		 * created, not when run executes.
		 */
		JSONObject cipherTextObj;  
		public  MyTask(int biz){
			try {			
				this.biz = biz;
				cipherTextObj = new JSONObject();
				cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
				cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
				cipherTextObj.put("GradeId", gradeId);
				cipherTextObj.put("CoursesId", courseId);
				cipherTextObj.put("VersionId", versionId);
				if("1".equals(functionType)){
					cipherTextObj.put("ResourceSpeciesId", "T01,T002;");
				}else if("2".equals(functionType)){
					cipherTextObj.put("ResourceSpeciesId", "T01,T003;");
				}
				cipherTextObj.put("CourseListId", resId);
				cipherTextObj.put("IsCount_size", "1");
				cipherTextObj.put("Limit", "10");
				cipherTextObj.put("Page_num", nextpage + "");
				cipherTextObj.put("Res_channel", "3");
				if("1".equals(functionType)){
					cipherTextObj.put("ExtensionName", "PPT");
				}else{
					cipherTextObj.put("ExtensionName", "PPT|PPTX|DOC|DOCX|XLS|XLSX");
				}
				cipherTextObj.put("AppId", "YOUR_APP_ID");
				cipherTextObj.put("Source", "YXT-android");
				
			} catch (JSONException e) {
				// On a JSONException the partly filled object is still sent by run.
				e.printStackTrace();
			}
		}
		@Override
		public void run() {
			String jsonString = "";
			ArrayList<HashMap<String,String>> dataList =  new ArrayList<HashMap<String,String>>();
			try {
				// Blocking post on the worker thread; any exception from it or from parsing, such
				// as a row missing a field, is caught below and reported as ERROR.
				jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/resources_share", cipherTextObj.toString(), "utf-8");
				// Empty response text is treated as a network failure, not as an empty result.
				if (!jsonString.equals("")) {
					JSONArray arr = new JSONArray(jsonString);
					JSONObject j;
					HashMap<String,String> hm ;
					if(arr.length()>0){
						for (int i=0;i<arr.length();i++) {
							hm =  new HashMap<String,String>();
							j = arr.getJSONObject(i);
							hm.put("ResourceId", j.getString("ResourceId"));
							hm.put("Title", j.getString("ResourceName"));
							hm.put("ResUrl", j.getString("ResourceUrl"));
							// E.g. ResourceName "Lesson1" with ExtensionName "PPT" gives
							// "Lesson1.PPT".
							hm.put("FileName", j.getString("ResourceName")+"."+j.getString("ExtensionName"));
							// org.json returns the text "null" for a JSON null, so a missing size
							// is stored as an empty string.
							if(j.getString("ResourceSize").equals("null"))
								hm.put("Size", "");
							else
								hm.put("Size", j.getString("ResourceSize"));
							hm.put("HitCount", j.getString("Browse_count"));
							hm.put("DownCount", j.getString("Download_count"));
							hm.put("ExtensionName", j.getString("ExtensionName"));
							hm.put("PraiseCount", j.getString("Praise_count"));
							dataList.add(hm);
						}
						// Rows travel under the key "dataList", which the handler reads back; the
						// message code is biz, so the same parsing serves first and later pages.
						Map<String,ArrayList<HashMap<String,String>>> dateMap = new HashMap<String,ArrayList<HashMap<String,String>>>();
					   	dateMap.put("dataList", dataList);
					   	handler.sendMessage(handler.obtainMessage(biz, dateMap ));
					}else{
						// The handler decides from nextpage whether an empty array means no
						// results or the end of the list.
						handler.sendMessage(handler.obtainMessage(EMPTY )); 
					}
				}else{
					handler.sendMessage(handler.obtainMessage(ERROR )); 
				}
				
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(ERROR )); 
			}
		}
	}
	
	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and its branches may touch views.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				pbLoading.setVisibility(View.GONE);
				switch(msg.what){
					case ERROR:  
						// Clearing loadfinish stops scrolling from requesting more pages after a
						// failure.
						loadfinish = false;
						Toast.makeText(SyncCourseSearchWindowActivity.this,"亲~您的网络出现异常，请退出重试！", Toast.LENGTH_SHORT).show();
						break;
					case EMPTY:				
						loadfinish = false;
						// On page one, no results closes the window; on later pages it only
						// reports that everything is loaded.
						if(nextpage == 1){
							Toast.makeText(SyncCourseSearchWindowActivity.this,"亲~没有检索出相关资源！", Toast.LENGTH_LONG).show();
							finish();
						}else{
							Toast.makeText(SyncCourseSearchWindowActivity.this,"亲~已加载所有资源！", Toast.LENGTH_LONG).show();
						}
						break;
					case FIRST:	
						Map<String,ArrayList<HashMap<String,String>>> firstPage = (Map<String,ArrayList<HashMap<String,String>>>)msg.obj;
						if(firstPage!=null&&firstPage.size()>0){
							attachList.clear();
							attachList.addAll(firstPage.get("dataList"));
							adapter = new SyncCourseListAdapter(SyncCourseSearchWindowActivity.this,attachList,functionType); 
							elec_list.setAdapter(adapter);
							// A full page, e.g. 10 rows with pageSize 10, keeps loading enabled; 7
							// rows marks the list complete.
							loadfinish = firstPage.get("dataList").size() >= pageSize;
						}else{
							attachList =  new ArrayList<HashMap<String,String>>();
							adapter = null;
							elec_list.setAdapter( adapter);
							Toast.makeText(SyncCourseSearchWindowActivity.this,"亲~没有检索出相关课件资源！", Toast.LENGTH_LONG).show();
							loadfinish = false;
						}
						break;
					case SECOND:
						Map<String,ArrayList<HashMap<String,String>>> appendedPage = (Map<String,ArrayList<HashMap<String,String>>>)msg.obj;
						// A later page is dropped if no first page has built the adapter.
						if(adapter!=null){
							if(appendedPage!=null&&appendedPage.size()>0){
								attachList.addAll(appendedPage.get("dataList"));
								adapter.notifyDataSetChanged();
								loadfinish = appendedPage.get("dataList").size() >= pageSize;
							}else{
								loadfinish = false;
							}
						}         	
						break; 
					case CONDITION_FIRST:
						Map<String,ArrayList<HashMap<String,String>>> conditionFirstPage = (Map<String,ArrayList<HashMap<String,String>>>)msg.obj;
						if(conditionFirstPage!=null&&conditionFirstPage.size()>0){
							attachList.clear();
							attachList.addAll(conditionFirstPage.get("dataList"));
							adapter = new SyncCourseListAdapter(SyncCourseSearchWindowActivity.this,attachList,functionType); 
							elec_list.setAdapter(adapter);
							if( conditionFirstPage.size() < pageSize ){
								loadfinish = true;
							}
						}else {
							attachList =  new ArrayList<HashMap<String,String>>();
							adapter = null;
							elec_list.setAdapter(adapter);
							Toast.makeText(SyncCourseSearchWindowActivity.this,"亲~没有检索出相关课件资源！", Toast.LENGTH_LONG).show();
							loadfinish = false;
						}
						break;
					case CONDITION_SECOND:
						Map<String,ArrayList<HashMap<String,String>>> conditionAppendedPage = (Map<String,ArrayList<HashMap<String,String>>>)msg.obj;
						if(adapter!=null){
							if(conditionAppendedPage!=null&&conditionAppendedPage.size()>0){
								attachList.addAll(conditionAppendedPage.get("dataList"));
								adapter.notifyDataSetChanged();
								if( conditionAppendedPage.size() < pageSize ){
									loadfinish = true;
								}
							}else{
								loadfinish = false;
							}
						}           	
						break;
					case CONDITION_EMPTY:
						attachList.clear();
						adapter.notifyDataSetChanged();
						loadfinish = false;
						Toast.makeText(SyncCourseSearchWindowActivity.this,"亲~暂未查出相关资源！", Toast.LENGTH_LONG).show();
					 	break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}; 
	
	
	public final class ElecCoursewareScrollListener implements AbsListView.OnScrollListener {
    	
    	int loadtotal;//记录加载多少项
        
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// One past the last visible position, so it equals totalItemCount exactly when the
			// last row is on screen.
			loadtotal = firstVisibleItem+visibleItemCount;
			try{
				int currentpage = 0;
				// Rounds up: 10 rows gives page 1 and nextpage 2; 15 rows gives page 2 and
				// nextpage 3.
				if(totalItemCount % pageSize == 0){
					currentpage = totalItemCount / pageSize;
				}else{
					currentpage  = totalItemCount / pageSize + 1;
				}
				nextpage = currentpage+1;
				// The last row must be visible and loadfinish must allow a new page; clearing
				// loadfinish before the thread starts keeps further scroll events from starting a
				// duplicate request.
				if(loadtotal == totalItemCount && loadfinish){
					if(nextpage>1){
						if(pbLoading!=null)
						pbLoading.setVisibility(View.VISIBLE);
						loadfinish = false;
						new Thread(new MyTask(SECOND)).start();			
					}
				}else{
					pbLoading.setVisibility(View.GONE);
				}
			}catch (Exception e) {
				// Setting loadfinish back to true lets the next scroll event try again.
				loadfinish = true;
				e.printStackTrace();
			}
        }
    }
	

}
