/*
 * Shows a list of students fetched from the server and opens a detail screen for the one tapped.
 * onCreate shows a loading dialog, reads the optional classId and contactType extras, binds the
 * views and calls initData. initData wires the item click handler and then sends one GET request.
 * The response callback hides the dialog, parses the JSON into SourceDateList, and creates the
 * adapter on the first success or refreshes it afterwards. The click handler reads userId, headUrl
 * and name from the same maps that dataDeal fills, so those keys must stay in step. onDestroy
 * nulls the view fields, and onSuccess checks them before touching any view.
 */
package com.bribetor.emp.activity.track;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.TrackStudentAdapter;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人页面
 */
public class TrackStudentListActivity extends Activity implements View.OnClickListener {
	/**
	 * Rows shared by three parts: dataDeal appends one map per student, the adapter displays them,
	 * and the click handler reads them by position, so adapter positions are list indexes.
	 */
	private List<Map<String, Object>> SourceDateList = new ArrayList();
	private ListView sortListView;
	private ImageView back;
	private TextView topName;
	private LinearLayout bg_layout;
	private HttpUtils http;
	private RelativeLayout top;// 头部
	private TrackStudentAdapter adapter;// 适配器
	private CurrentUserInfo userInfo;
	private ClassInfoEntity classInfo;
	/**
	 * Stays empty unless the launching intent supplies it; only the branch for roles other than
	 * parent and student sends it as userId.
	 */
	private String classId = "";
	private String contactType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is dismissed only in the request callbacks, so it stays up until onFailure or
		// onSuccess runs.
		ProgressDialog.showDialog(this, "正在加载中，请稍候...");
		setContentView(R.layout.lz_activity_track_student_list);
		userInfo = CurrentUserInfo.getInstance();
		http = new HttpUtils();
		if (this.getIntent().hasExtra("classId")) {
		classId = this.getIntent().getStringExtra("classId");
		}
		if (this.getIntent().hasExtra("contactType")) {
			contactType = this.getIntent().getStringExtra("contactType");
		}
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		back = (ImageView) findViewById(R.id.imageView1);
		topName = (TextView) findViewById(R.id.top_name);
		back.setOnClickListener(this);
		bg_layout = (LinearLayout) findViewById(R.id.bg_layout);
		// The empty-state layout starts visible; dataDeal hides it only when the result array has
		// at least one entry.
		bg_layout.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		top = (RelativeLayout) findViewById(R.id.top);
		top.setVisibility(View.VISIBLE);
		initData();
	}

	/**
	 * 初始化数据
	 * 
	 */
	public void initData() {
		initView();
		topName.setText("学生列表");
			getData();
	}

	/**
	 * 初始化页面
	 */
	public void initView() {
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(TrackStudentListActivity.this,
						TrackStudentActivity.class);
				// dataDeal puts all three keys into every row it adds, so these lookups find a
				// value; toString would throw if a row lacked a key.
				mIntent.putExtra("studentId",SourceDateList.get(position).get("userId").toString());
				mIntent.putExtra("studentHeadUrl",SourceDateList.get(position).get("headUrl").toString());
				mIntent.putExtra("studentName",SourceDateList.get(position).get("name").toString());
				startActivity(mIntent);
			}
		});
		
	}

	public void getData() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		String JSONDataUrl = CommonURL.JAVA_INTERFACE_COMMON
				+ CommonURL.GET_STUDENT_CONTACT_LIST_URL;// 学生联系人

		// The userId sent depends on the role: a parent sends the class role id from
		// ClassInfoEntity, a student sends their own user id, and any other role sends the classId
		// extra. Every branch asks for page 1 with a page size of 4000, so the whole list comes
		// back in one page.
		if (AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(TrackStudentListActivity.this))) {
			params.addQueryStringParameter("userId", ClassInfoEntity
					.getInstance().getClassRoleId(TrackStudentListActivity.this));
			params.addQueryStringParameter("userRole",
					userInfo.getRoleId(TrackStudentListActivity.this));// roleId
			params.addQueryStringParameter("pageNum", "1");
			params.addQueryStringParameter("pageSize", "4000");
			params.addQueryStringParameter("areaCode",
					userInfo.getProvinceCode(TrackStudentListActivity.this));
		} else if (AppConstants.USER_ROLE_STUDENT.equals(userInfo.getRoleId(TrackStudentListActivity.this))) {
			params.addQueryStringParameter("userId", userInfo.getUserId(TrackStudentListActivity.this));
			params.addQueryStringParameter("userRole",
					userInfo.getRoleId(TrackStudentListActivity.this));// roleId
			params.addQueryStringParameter("pageNum", "1");
			params.addQueryStringParameter("pageSize", "4000");
			params.addQueryStringParameter("areaCode",
					userInfo.getProvinceCode(TrackStudentListActivity.this));
		} else {
			params.addQueryStringParameter("userId", classId);
			params.addQueryStringParameter("userRole",
					userInfo.getRoleId(TrackStudentListActivity.this));// roleId
			params.addQueryStringParameter("pageNum", "1");
			params.addQueryStringParameter("pageSize", "4000");
			params.addQueryStringParameter("areaCode",
					userInfo.getProvinceCode(TrackStudentListActivity.this));
		}

		// Sets the xUtils response cache to zero, so a repeated GET to this URL is not answered
		// from the cache.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, JSONDataUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(TrackStudentListActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						// onDestroy nulls these fields, so a response that arrives after the
						// activity is destroyed returns here without touching views.
						if (sortListView == null || bg_layout == null) {
							return;
						}
						String response = responseInfo.result;
						dataDeal(response);
						// The adapter holds SourceDateList itself, so it is created once and later
						// responses only notify it of changes.
						if (adapter == null) {
							adapter = new TrackStudentAdapter(
									TrackStudentListActivity.this, SourceDateList);
							sortListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * 解析学生列表数据
	 * 
	 * @param json
	 */
	private void dataDeal(String json) {
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			// The code is compared as a string. "200" fills the list, "218" and "219" show the
			// server message, log out and go to the login page, and any other code leaves the list
			// unchanged.
			String code = obj.getString("code");
			if ("200".equals(code)) {

				if (obj.has("result")) {
					JSONArray data = obj.getJSONArray("result");
					if (data.length() == 0) {

						bg_layout.setVisibility(View.VISIBLE);
					} else {
						bg_layout.setVisibility(View.INVISIBLE);
						for (int i = 0; i < data.length(); i++) {
							Map<String, Object> contactEntity = new HashMap<String, Object>();
							JSONObject studentObj = data.getJSONObject(i);
							contactEntity.put("headUrl", studentObj.getString("headUrl"));
							// An empty name is replaced by a placeholder, so the list never shows
							// a blank name for a row.
							if (studentObj.getString("name") == null || "".equals(studentObj.getString("name"))) {
								contactEntity.put("name", "未填写姓名");
							} else {
								contactEntity.put("name", studentObj.getString("name"));
							}
							contactEntity.put("phone", studentObj.getString("phone"));
							contactEntity.put("userId", studentObj.getString("userId"));
							SourceDateList.add(contactEntity);
						}
					}
				}
			}else if("218".equals(code)){
		    	Toast.makeText(this, obj.getString("msg"),Toast.LENGTH_LONG).show();
		    	UserLogoutUtil.logout(this);
	    		//强制返回登录页面
	    		UserLogoutUtil.forwardLogin(this);
			}else if("219".equals(code)){
		    	Toast.makeText(this, obj.getString("msg"),Toast.LENGTH_LONG).show();
		    	UserLogoutUtil.logout(this);
	    		//强制返回登录页面
	    		UserLogoutUtil.forwardLogin(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {  	
		this.sortListView = null;      
		this.back = null;
		this.top = null;
		this.topName = null;
		this.bg_layout = null;	  
		// Swaps in the empty layout before super.onDestroy, so the old view tree is no longer the
		// activity's content.
		this.setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageView1:
			this.finish();
			break;
		default:
			break;
		}

	}
}
