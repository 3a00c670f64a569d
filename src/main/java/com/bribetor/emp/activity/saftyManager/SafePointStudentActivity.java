/*
 * Shows a paged, pull-to-refresh list of one student's attendance records fetched from the
 * attendance list endpoint. onCreate picks the student id and area code, builds the views and
 * loads page 1. Pull-down clears the list and reloads page 1. Pull-up fetches pageNum only after a
 * full page has moved it past 1. pageNum, isLoading and the shared row list link the gesture
 * listener, the HTTP callbacks and dataDealList, which parses code-200 responses and advances
 * paging.
 */
package com.bribetor.emp.activity.saftyManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.SafePointStudentAdapter;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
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
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafePointStudentActivity extends Activity {
	/**
	 * Context for toasts and logout calls inside the HTTP callbacks; cleared in onDestroy.
	 */
	private Activity activity;
	private ImageView returnBtn;
	private TextView  title;
	private PullToRefreshListView listView;
	/**
	 * The adapter wraps this same instance, so appends and clears show after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	/**
	 * Created lazily by the first response.
	 */
	private SafePointStudentAdapter adapter;
	private CurrentUserInfo userInfo;
	private HttpUtils http;
	
	private String studentId;
	private String provinceId;
	/**
	 * Page sent with the next request. It only grows on a full page and doubles as the pull-up
	 * switch: 1 means pull-up is off.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Set by pull-up and cleared in both callbacks, including the destroyed-activity branch.
	 */
	private boolean isLoading = false;
	private LinearLayout noDataLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		http = new HttpUtils();
		// Must precede setContentView, or Android refuses the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_activity_attendance_parent);
		ProgressDialog.showDialog(this, "正在加载中，请稍候...");
		userInfo = CurrentUserInfo.getInstance();
		// The caller's studentId extra takes priority over the class role id.
		if (getIntent().hasExtra("studentId")) {
			studentId = getIntent().getStringExtra("studentId");
		} else {
			studentId = ClassInfoEntity.getInstance().getClassRoleId(this);
		}
		provinceId = userInfo.getProvinceCode(this);
		initView();
		// Runs after initView, since the response handler uses listView and noDataLayout.
		getAttendanceList();
	}

	/**
	 * @Description 初始化界面元素
	 */
	private void initView() {
		title=(TextView) findViewById(R.id.top_name);
		title.setText("平安点到");
		
		noDataLayout=(LinearLayout) findViewById(R.id.no_data_ll);
		listView=(PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);//设置下拉刷新上拉加载更多
		
		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new myOnClickListener());
		
		// Registers the gesture listener only; no request is sent here.
		onRefresh();
	}
	private void onRefresh() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Back to page 1 with an empty list. The adapter is notified right away so the
				// cleared rows disappear before the reload.
				pageNum = 1;
				list.clear();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				ProgressDialog.showDialogCancelable(SafePointStudentActivity.this, "正在刷新中，请稍候...");
				getAttendanceList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pageNum > 1 means a full page has already arrived. While it is 1, pull-up sends
				// nothing but still closes its indicator.
				if (!isLoading&&pageNum>1) {
					isLoading = true;
					ProgressDialog.showDialogCancelable(SafePointStudentActivity.this, "正在加载中，请稍候...");
					getAttendanceList();
				}
				// Ends the pull-up animation at once rather than when the response arrives.
				listView.onRefreshComplete();
			}
		});
	}
	
	private void getAttendanceList(){
        RequestParams params = new RequestParams();
        // The shared access token travels as a request header.
        params.addHeader("Access-Token", AppConstants.access_token);
        StringBuffer sb = new StringBuffer();
        sb.append(CommonURL.JAVA_INTERFACE_COMMON+ "attendances/getMyAttendanceListV5?");
        sb.append("usersId="+studentId);
        sb.append("&roleId="+userInfo.getRoleId(this));
        sb.append("&pageSize="+pageSize);
        sb.append("&pageNum="+pageNum);
        sb.append("&areaCode="+provinceId);
        String url = sb.toString();
        // Cache size 0 keeps repeated GETs on an identical URL from being answered locally.
        http.configHttpCacheSize(0);
        http.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception,
                                          String msg) {
                    	// After onDestroy listView is null, so the view call is skipped.
                    	if (listView != null) {
                    		listView.onRefreshComplete();
                    	}
        				ProgressDialog.disLoadingDialog();
        				isLoading = false;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        ProgressDialog.disLoadingDialog();
                        // A response after onDestroy clears the flag and stops before any view
                        // work.
                        if (listView == null) {
                        	isLoading = false;
                        	return;
                        }
                        listView.onRefreshComplete();
                        String t = result.result;
        				isLoading = false;
        				try {
        					if (!StringUtils.isEmpty(t)) {
        					    JSONObject obj = new JSONObject(t);
        					    if (obj.has("code")) {
        	                        String state = obj.getString("code");
        	                        // Codes 218 and 219 both toast the server's msg, log out and
        	                        // forward to login without touching the list. Only 200 reaches
        	                        // dataDealList; any other code goes straight to the refresh
        	                        // below.
        	                        if ("218".equals(state)) {
        		                        Toast.makeText(activity,obj.getString("msg"),Toast.LENGTH_LONG).show();
        		                        // 登出操作和跳转到登录页面
        		                        UserLogoutUtil.logout(activity);
        		                        UserLogoutUtil.forwardLogin(activity);
        	                        } else if ("219".equals(state)) {
        		                        Toast.makeText(activity,obj.getString("msg"),Toast.LENGTH_LONG).show();
        		                        // 登出操作和跳转到登录页面
        		                        UserLogoutUtil.logout(activity);
        		                        UserLogoutUtil.forwardLogin(activity);
        	                        }else if("200".equals(state)){
        	    						dataDealList(t);
        	    					}
        	                    }
        	                }
                        } catch (Exception e) {
							e.printStackTrace();
                        }
                        if (adapter == null) {
    			        	adapter = new SafePointStudentAdapter(SafePointStudentActivity.this,list);
    				        listView.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                        // With rows, only noDataLayout is hidden; with none, it is shown and the
                        // list is kept visible.
                        if (list.size()>0) {
                        	noDataLayout.setVisibility(View.GONE);
						}else{
							noDataLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.VISIBLE);
						}
                    }
                });
        
	}
	/**
	 * @Description 处理信息
	 * @param t
	 */
	private void dataDealList(String t) {
		try {
			JSONObject jso = new JSONObject(t);
			// Without a result array this throws into the catch, so nothing is appended and
			// pageNum holds.
			JSONArray jsonArray = jso.getJSONArray("result");
			int arrayLengh = jsonArray.length();
			for(int i=0;i<arrayLengh;i++){
				Map<String, Object> tempMap = new HashMap<String, Object>();
				JSONObject childOject = jsonArray.getJSONObject(i);
				// Any missing field makes getString throw and stops the loop partway; earlier rows
				// stay in the list and pageNum does not move.
				tempMap.put("currDate", childOject.getString("currDate"));
				tempMap.put("attendanceDate", childOject.getString("attendanceDate"));
				tempMap.put("aMTimeInState", childOject.getString("aMTimeInState"));
				tempMap.put("aMTimeIn", childOject.getString("aMTimeIn"));
				tempMap.put("aMTimeOutState", childOject.getString("aMTimeOutState"));
				tempMap.put("aMTimeOut", childOject.getString("aMTimeOut"));
				tempMap.put("pMTimeInState", childOject.getString("pMTimeInState"));
				tempMap.put("pMTimeIn", childOject.getString("pMTimeIn"));
				tempMap.put("pMTimeOutState", childOject.getString("pMTimeOutState"));
				tempMap.put("pMTimeOut", childOject.getString("pMTimeOut"));
				tempMap.put("nightTimeInState", childOject.getString("nightTimeInState"));
				tempMap.put("nightTimeIn", childOject.getString("nightTimeIn"));
				tempMap.put("nightTimeOutState", childOject.getString("nightTimeOutState"));
				tempMap.put("nightTimeOut", childOject.getString("nightTimeOut"));
				tempMap.put("name", childOject.getString("name"));
				// headUrl is set only when the record has a thumbnail.
				if (childOject.has("thumbPath")) {
					tempMap.put("headUrl", childOject.getString("thumbPath"));
				}
				list.add(tempMap);
			}
			// An empty later page shows a toast and leaves pageNum unchanged. An empty first page
			// reaches the else branch, where 0 < 20 keeps pageNum at 1.
			if (arrayLengh == 0&&pageNum>1) {
				Toast.makeText(SafePointStudentActivity.this, "没有更多数据...", Toast.LENGTH_LONG).show();
				return;
			}else{
				// pageNum advances only on a full page. A first page of 20 rows moves it to 2 and
				// enables pull-up. A first page of 7 leaves it at 1, so pull-up does nothing.
				if (arrayLengh>=pageSize) {
					pageNum++;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the back button only, which finishes the activity.
	 */
	@SuppressLint("NewApi")
	private class myOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.returnBtn:
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The callbacks test listView for null to detect that the screen was destroyed.
		listView = null;
		activity = null;
		userInfo = null;
		http = null;
		returnBtn = null;
		studentId = null;
		provinceId = null;
		title = null;
        // Swaps in an empty layout before the superclass completes destruction.
        setContentView(R.layout.ww_view_null);
        super.onDestroy();
	}
}
