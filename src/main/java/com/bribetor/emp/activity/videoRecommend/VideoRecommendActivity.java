/*
 * Shows a paged, pull-to-refresh grid of recommended videos filtered by grade and course, and
 * opens a tapped video in VideoFilePlayer. onCreate wires the views and builds the grade list from
 * a fixed JSON literal. It then calls initData, which POSTs the current gradeId, courseId and
 * pageStr and appends the parsed items to dataList, the list the adapter reads. pageStr is the
 * shared paging cursor: an empty value requests the first page, and each successful response
 * replaces it with the server's next cursor. Picking a grade fetches that grade's course list;
 * picking a course resets the cursor and the list and reloads the videos.
 */
package com.bribetor.emp.activity.videoRecommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.activity.videoPlayer.VideoFilePlayer;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频推荐
 */
public class VideoRecommendActivity extends Activity implements View.OnClickListener{

	private ImageView iv_back;
	private LinearLayout grade_btn_ll;
	private LinearLayout course_btn_ll;
	private LinearLayout no_data_ll;
	private PullToRefreshGridView video_gv;
	private VideoRecommendAdapter adapter;
	/**
	 * Shared by reference with VideoRecommendAdapter, so items appended here appear after
	 * notifyDataSetChanged without giving the adapter a new list.
	 */
	private List<Map<String, String>> dataList;
	private List<Map<String, String>> gradeList;
	/**
	 * Starts empty so the course dialog can open before any grade is picked; getCourseByGradeId
	 * replaces it only when the server returns at least one course.
	 */
	private List<Map<String, String>> courseList = new ArrayList<Map<String, String>>();
	private Dialog mDialog;
	/**
	 * The inner GridView of the pull-to-refresh wrapper; it is shown or hidden as the opposite of
	 * no_data_ll.
	 */
	private GridView view;
	
	/**
	 * Filter values that initData sends until the user picks others; G040 matches the first entry
	 * of the built-in grade list.
	 */
	private String gradeId = "G040";
	private String courseId = "1";
	/**
	 * Paging cursor taken from the last response; empty means start from the first page.
	 */
	private String pageStr = "";
	
	/**
	 * One HttpUtils instance serves both the video request and the course request.
	 */
	HttpUtils http = new HttpUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lz_video_recommend);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		video_gv = (PullToRefreshGridView) this.findViewById(R.id.video_gv);
		grade_btn_ll = (LinearLayout) this.findViewById(R.id.grade_btn_ll);
		course_btn_ll = (LinearLayout) this.findViewById(R.id.course_btn_ll);
		no_data_ll = (LinearLayout) this.findViewById(R.id.no_data_ll);
		
		iv_back.setOnClickListener(this);
		grade_btn_ll.setOnClickListener(this);
		course_btn_ll.setOnClickListener(this);
		
		dataList = new ArrayList<Map<String, String>>();
		adapter = new VideoRecommendAdapter(this, dataList);
		
		// Pull-down restarts from the first page by clearing the list and the cursor, while
		// pull-up reuses the cursor left by the last response to fetch the next page.
		video_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if(dataList!=null){
					dataList.clear();
				}
				pageStr = "";
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				initData();
			}
			
		});
		// BOTH enables pull-down and pull-up; the labels set below apply only to the end (pull-up)
		// loading layout, as selected by getLoadingLayoutProxy(false, true).
		video_gv.setMode(PullToRefreshBase.Mode.BOTH);
		video_gv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");// 刚下来时，显示的提示相
		video_gv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载更多...");// 刷新时
		video_gv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");// 下来达到一定距离时，显示的提示
		view = video_gv.getRefreshableView();
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes dataList directly, because the grid's adapter shows dataList in
				// the same order.
				Map<String, String> videoMap = dataList.get(position);
				// Only items with a non-empty attachUrl start the player; any other item shows a
				// toast instead.
				if(!StringUtils.isEmpty(videoMap.get("attachUrl"))){
					Intent mIntent = new Intent(VideoRecommendActivity.this,VideoFilePlayer.class);
					mIntent.putExtra("videoTitle", videoMap.get("attachName"));
					mIntent.putExtra("videoUrl", videoMap.get("attachUrl"));
					mIntent.putExtra("videoId", videoMap.get("id"));
					startActivity(mIntent);
				}else{
					Toast.makeText(VideoRecommendActivity.this, "视频地址有误，请查看其它视频", Toast.LENGTH_LONG).show();
				}
			}
		});
		video_gv.setAdapter(adapter);
		// Grades are built before the first request, and that request uses the default grade and
		// course.
		initGradeAndCouseData();
		initData();
	}
	
	/**
	 * Parses a fixed JSON literal rather than a server response, so the twelve grades and their
	 * order never change; each entry becomes a map with the gradeId and gradeName keys that the
	 * grade dialog reads.
	 */
	private void initGradeAndCouseData(){//初始化年级和科目数据
		String result = "{\"code\":200,\"msg\":\"交易成功\",\"result\":[{\"Name\":\"小学一年级\",\"PKID\":\"G040\"},{\"Name\":\"小学二年级\",\"PKID\":\"G050\"},{\"Name\":\"小学三年级\",\"PKID\":\"G060\"},{\"Name\":\"小学四年级\",\"PKID\":\"G070\"},{\"Name\":\"小学五年级\",\"PKID\":\"G080\"},{\"Name\":\"小学六年级\",\"PKID\":\"G090\"},{\"Name\":\"初中一年级\",\"PKID\":\"G100\"},{\"Name\":\"初中二年级\",\"PKID\":\"G110\"},{\"Name\":\"初中三年级\",\"PKID\":\"G120\"},{\"Name\":\"高中一年级\",\"PKID\":\"G130\"},{\"Name\":\"高中二年级\",\"PKID\":\"G140\"},{\"Name\":\"高中三年级\",\"PKID\":\"G150\"}]}";
		gradeList = new ArrayList<Map<String, String>>();
		try {
			JSONObject obj = JSON.parseObject(result);
			if("200".equals(obj.getString("code"))){
				JSONArray data = obj.getJSONArray("result");
				if(data.size()>0){
					for(int i=0;i<data.size();i++){
						JSONObject gradeitem = data.getJSONObject(i);
						Map<String, String> gradeMap = new HashMap<String, String>();
						gradeMap.put("gradeId", gradeitem.getString("PKID"));
						gradeMap.put("gradeName", gradeitem.getString("Name"));
						
						gradeList.add(gradeMap);
					}
				}else{
					Toast.makeText(VideoRecommendActivity.this, "数据获取失败，请重试", Toast.LENGTH_LONG).show();
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	private void initData(){//初始化精品资源数据
		// Every callback path closes this dialog through ProgressDialog.disLoadingDialog.
		ProgressDialog.showDialog(this, "正在加载，请稍候...");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);

		Map<String, String> urlMap = new HashMap<String, String>();
		// A parent requests with the class role id in place of their own user id; every other role
		// sends its own user id.
		if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))){
			urlMap.put("userId", ClassInfoEntity.getInstance().getClassRoleId(this));
		}else{
			urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(this));
		}
		urlMap.put("gradeId", gradeId);
		urlMap.put("courseId", courseId);//科目
		urlMap.put("pageStr", pageStr);
		urlMap.put("direction", "1");
		
		// A cache size of 0 turns off the xUtils response cache, so a repeated request with the
		// same URL always reaches the server.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST,
				CommonURL.JAVA_INTERFACE_COMMON + "teacherStudentInteraction/getQualityResources" + CommonUrlHelper.getUrlByMap(urlMap),
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						// onDestroy sets video_gv to null, so a response that arrives after the
						// screen has closed returns here without touching any views.
						if(video_gv == null){
							return;
						}
						String t = responseInfo.result;
						if(!StringUtils.isEmpty(t)){
							try{
								JSONObject jObj = JSONObject.parseObject(t);
								if(jObj.containsKey("code")){
									// Codes 218 and 219 are handled the same way: show the server
									// message, log out, and go to the login screen.
									if("218".equals(jObj.getString("code"))){
										Toast.makeText(VideoRecommendActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(VideoRecommendActivity.this);
										UserLogoutUtil.forwardLogin(VideoRecommendActivity.this);
									} else if ("219".equals(jObj.getString("code"))) {
										Toast.makeText(VideoRecommendActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(VideoRecommendActivity.this);
										UserLogoutUtil.forwardLogin(VideoRecommendActivity.this);
									} else if (jObj.containsKey("code")
											&& "200".equals(jObj.getString("code"))
											&& jObj.containsKey("result")) {
										JSONObject resultObj = jObj.getJSONObject("result");
										// The cursor is stored before the list is checked, so the
										// empty-list branch below sees the value from this
										// response.
										pageStr = resultObj.getString("pageStr");
										JSONArray jArr = resultObj.getJSONArray("list");
										// Items are appended rather than replacing old ones;
										// pull-down and a course change clear dataList before they
										// request.
										if(jArr.size()>0){
											for(int i=0;i<jArr.size();i++){
												JSONObject item = jArr.getJSONObject(i);
												Map<String, String> dataMap = new HashMap<String, String>();
												dataMap.put("id", item.getString("id"));
												dataMap.put("userName", item.getString("userName"));
												dataMap.put("userId", item.getString("userId"));
												dataMap.put("headUrl", item.getString("headUrl"));
												dataMap.put("sendTime", item.getString("sendTime"));
												dataMap.put("attachName",item.getString("attachName"));
												dataMap.put("attachSize", item.getString("attachSize"));
												dataMap.put("attachSuffix", item.getString("attachSuffix"));
												dataMap.put("attachDuration", item.getString("attachDuration"));
												dataMap.put("attachPicUrl",item.getString("attachPicUrl"));
												dataMap.put("attachUrl", item.getString("attachUrl"));
												dataMap.put("browse_count", item.getString("browse_count"));
												dataMap.put("download_count",item.getString("download_count"));
												dataMap.put("fav_count",item.getString("fav_count"));
												dataMap.put("recommend_count",item.getString("recommend_count"));
												dataMap.put("praise_count",item.getString("praise_count"));
												dataList.add(dataMap);
											}
											adapter.notifyDataSetChanged();
											no_data_ll.setVisibility(View.GONE);
											view.setVisibility(View.VISIBLE);
											video_gv.onRefreshComplete();//停止刷新
										}else{
											// An empty list with an empty cursor means there is no
											// data at all and shows the placeholder. An empty list
											// with a cursor means paging has ended, so only a
											// toast appears and the loaded items stay.
											if(StringUtils.isEmpty(pageStr)){
												no_data_ll.setVisibility(View.VISIBLE);
												view.setVisibility(View.GONE);
											}else{
												Toast.makeText(VideoRecommendActivity.this, "暂无更多数据", Toast.LENGTH_LONG).show();
											}
											video_gv.onRefreshComplete();//停止刷新
										}
									}else{
										// Any other code only stops the refresh animation and
										// leaves the list as it was.
										video_gv.onRefreshComplete();//停止刷新
									}
								}
							}catch(Exception e){
								// A parse failure or a missing field, such as a null list, ends up
								// here.
								e.printStackTrace();
								Toast.makeText(VideoRecommendActivity.this, "数据获取失败，请重试", Toast.LENGTH_LONG).show();
								video_gv.onRefreshComplete();//停止刷新
							}
						}else{
							// An empty body hides the grid and shows the placeholder, whatever
							// pages dataList already holds.
							ProgressDialog.disLoadingDialog();
							no_data_ll.setVisibility(View.VISIBLE);
							view.setVisibility(View.GONE);
							video_gv.onRefreshComplete();//停止刷新
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(VideoRecommendActivity.this, "数据获取失败，请重试", Toast.LENGTH_LONG).show();
						ProgressDialog.disLoadingDialog();
						// Same guard as in onSuccess for a failure that arrives after onDestroy.
						if(video_gv == null){
							return;
						}
						video_gv.onRefreshComplete();//停止刷新
					}
				});
	}
	
	/**
	 * Fetches a grade's courses with a GET and replaces courseList on a code-200 response that has
	 * at least one entry; on any other result courseList keeps its previous contents. It does not
	 * reload the videos; only a course pick does that.
	 */
	private void getCourseByGradeId(String gradeId){//根据年级ID获取科目列表
		ProgressDialog.showDialog(this, "正在获取数据，请稍候...");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET,
				"http://school-api.example:8080/myResource/getCourseOfGradeIDV4?gradeId=" + gradeId,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						if(!StringUtils.isEmpty(t)){
							try {
								JSONObject obj = JSONObject.parseObject(t);
								if(obj.containsKey("code")){
									if("218".equals(obj.getString("code"))){
										Toast.makeText(VideoRecommendActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(VideoRecommendActivity.this);
										UserLogoutUtil.forwardLogin(VideoRecommendActivity.this);
									}else if("219".equals(obj.getString("code"))) {
										Toast.makeText(VideoRecommendActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(VideoRecommendActivity.this);
										UserLogoutUtil.forwardLogin(VideoRecommendActivity.this);
									}else if("200".equals(obj.getString("code"))){
										JSONArray jArr = obj.getJSONArray("result");
										if (jArr.size() > 0) {
											// A new list instance is made, and the course dialog
											// builds its adapter from courseList each time it
											// opens.
											courseList =  new ArrayList<Map<String, String>>();
											for (int i = 0; i < jArr.size(); i++) {
												JSONObject courseItem = jArr.getJSONObject(i);
												Map<String, String> courseMap = new HashMap<String, String>();
												courseMap.put("courseId", courseItem.getString("courseId"));
												courseMap.put("courseName", courseItem.getString("courseName"));
												
												courseList.add(courseMap);
											}
											// With no common exit, each branch dismisses the
											// progress dialog on its own.
											ProgressDialog.disLoadingDialog();
										}else{
											ProgressDialog.disLoadingDialog();
										}
									}else{
										ProgressDialog.disLoadingDialog();
									}
								}else{
									ProgressDialog.disLoadingDialog();
								}
							}catch(Exception e){
								e.printStackTrace();
								ProgressDialog.disLoadingDialog();
							}
						}else {
							ProgressDialog.disLoadingDialog();
							Toast.makeText(VideoRecommendActivity.this, "数据获取失败，请重试...", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(VideoRecommendActivity.this, "数据获取失败，请检查您的网络", Toast.LENGTH_LONG).show();
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
				
			case R.id.grade_btn_ll:
				showGradeChoseDialog();
				break;
				
			case R.id.course_btn_ll:
				showCourseChoseDialog();
				break;
				
			default:
				break;
			}
	}
	
	private void showGradeChoseDialog() {//显示年级选择对话框
		// Each call builds a fresh Dialog and stores it in mDialog, which the item listener and
		// the close listener both dismiss.
		mDialog = new Dialog(this, R.style.dialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(R.layout.lh_subject_select);

		Window window = mDialog.getWindow();
		mDialog.show();

		ListView listView = (ListView) window.findViewById(R.id.subject_listview);
		TextView closeTV = (TextView) window.findViewById(R.id.dialog_close_TV);
		final TextView dialog_title_TV = (TextView) window
				.findViewById(R.id.dialog_title_TV);
		dialog_title_TV.setText("选择年级");
				
		GradeChooseAdapter chooseAdapter = new GradeChooseAdapter(
				VideoRecommendActivity.this, gradeList);
		listView.setAdapter(chooseAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Only gradeId changes here. courseId keeps its previous value until a course is
				// picked, and the video list is not reloaded.
				gradeId = gradeList.get(position).get("gradeId").toString();
				dialog_title_TV.setText(gradeList.get(position).get("gradeName").toString());
				
				getCourseByGradeId(gradeId);//通过年级ID切换科目列表
				
				mDialog.dismiss();
			}
		});
		closeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	
	private void showCourseChoseDialog() {//显示科目选择对话框
		mDialog = new Dialog(this, R.style.dialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(R.layout.lh_subject_select);

		Window window = mDialog.getWindow();
		mDialog.show();

		ListView listView = (ListView) window.findViewById(R.id.subject_listview);
		TextView closeTV = (TextView) window.findViewById(R.id.dialog_close_TV);
		final TextView dialog_title_TV = (TextView) window
				.findViewById(R.id.dialog_title_TV);
		dialog_title_TV.setText("选择科目");
				
		CourseChooseAdapter chooseAdapter = new CourseChooseAdapter(
				VideoRecommendActivity.this, courseList);
		listView.setAdapter(chooseAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Resetting the cursor and clearing the list before initData makes the new course
				// start from its first page instead of adding to the previous course's results.
				courseId = courseList.get(position).get("courseId").toString();
				dialog_title_TV.setText(courseList.get(position).get("courseName").toString());
				
				pageStr = "";
				dataList.clear();
				initData();
				
				mDialog.dismiss();
			}
		});
		closeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Setting video_gv to null lets pending HTTP callbacks detect the destroyed screen through
		// their null checks.
		video_gv = null;
		view = null;
		iv_back = null;
		grade_btn_ll = null;
		course_btn_ll = null;
		no_data_ll = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
