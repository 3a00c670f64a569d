/*
 * Shows a pull-to-refresh list of leave requests that the current user audits, with two tabs for
 * pending and approved requests. initData sends an asynchronous GET request carrying the access
 * token, user id, province code and the current ltype. When the response code is "200", it refills
 * the shared dataList and either creates the adapter once or tells it to refresh. Tapping a row
 * opens one of two screens depending on the row's state, and a result code of 100 from that screen
 * reloads the list. onDestroy nulls the views, and both network callbacks check leave_lv for null
 * before touching the UI.
 */
package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;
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

public class ChildLeaveManagerListActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView leave_lv;

	private LeaveHistoryAdapter dataAdapter;

	/**
	 * Filled in place by onSuccess and handed to the adapter when it is first created, so the
	 * adapter keeps reading this same list on every later reload.
	 */
	private List<Map<String, String>> dataList;
	
	private LinearLayout no_data_ll; // 无数据布局

	private HttpUtils http;

	
	private ImageView iv_back;
	
	private TextView pending_child_tv; // 待审批布局
	
	private TextView approved_child_tv; // 已审批布局
	
	/**
	 * Sent as the "ltype" query parameter; only onClick changes it, and only when the other tab is
	 * picked.
	 */
	private String ltype = "1"; // 审批类型：1待审批，2已审批
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_child_leave_manager);
		EmpApplication.getInstance().addActivity(this);
		
		http = new HttpUtils();
		// An expiry of 0 keeps xUtils from serving a cached response, so every reload fetches
		// fresh data.
		http.configCurrentHttpCacheExpiry(0);

		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView)findViewById(R.id.iv_back);
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		no_data_ll.setVisibility(View.GONE);
		pending_child_tv = (TextView)findViewById(R.id.pending_child_tv);
		approved_child_tv = (TextView)findViewById(R.id.approved_child_tv);
		leave_lv = (PullToRefreshListView) findViewById(R.id.leave_lv);
		// Only pull-down is enabled, so onPullUpToRefresh below never fires and its empty body is
		// never reached.
		leave_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		leave_lv.setOnItemClickListener(new LeaveItemClickListener());
		dataList = new ArrayList<Map<String, String>>();
		leave_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
				// Reloads with whichever ltype tab is currently selected.
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		pending_child_tv.setOnClickListener(this);
		approved_child_tv.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}
	
	private void initData() {

		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
		params.addQueryStringParameter("pkId", "");
		params.addQueryStringParameter("ltype", ltype);
		params.addQueryStringParameter("type", ""); // 请假类型
		params.addQueryStringParameter("startDate", ""); // 查询开始时间
		params.addQueryStringParameter("endDate", ""); // 查询结束时间
		params.addQueryStringParameter("creater", "");
		// The same user id is sent as both userId and auditor, so the list holds requests this
		// user audits.
		params.addQueryStringParameter("auditor", CurrentUserInfo.getInstance().getUserId(this));
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		http.send(HttpRequest.HttpMethod.GET,CommonURL.JAVA_INTERFACE_COMMON + "personcenter/getLeaveListV5",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String arg1) {
						// After onDestroy leave_lv is null, so a response that arrives late
						// returns here instead of touching released views.
						if (leave_lv == null) {
							return;
						}
						leave_lv.onRefreshComplete();
						Toast.makeText(
								ChildLeaveManagerListActivity.this,
								"数据获取失败，请检查您的网络", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (leave_lv == null) {
							return;
						}
						// Stops the refresh spinner before parsing, so it ends even when the body
						// is empty or the code is not "200".
						leave_lv.onRefreshComplete();
						String t = responseInfo.result;
						if (StringUtils.isEmpty(t)) {
							return;
						}
						JSONObject jObj = JSONObject.parseObject(t);
						// A missing code or any code other than "200" returns early and leaves the
						// previous list on screen.
						if (!jObj.containsKey("code")
								|| !"200".equals(jObj.getString("code"))) {
							return;
						}

						JSONArray jArr = jObj.getJSONArray("result");
						// Cleared before the size check, so old rows are always dropped before new
						// ones are copied in.
						dataList.clear();
						if (jArr != null && jArr.size() > 0) {
							no_data_ll.setVisibility(View.GONE);
							leave_lv.setVisibility(View.VISIBLE);
							JSONObject jObj1 = null;
							for (int i = 0; i < jArr.size(); i++) {
								jObj1 = jArr.getJSONObject(i);
								Map<String, String> dataMap = new HashMap<String, String>();
								// Each field is copied as a string; a key missing from the item is
								// stored as null.
								dataMap.put("pkId", jObj1.getString("pkId"));
								dataMap.put("startDate", jObj1.getString("startDate"));
								dataMap.put("endDate", jObj1.getString("endDate"));
								dataMap.put("createTime", jObj1.getString("createTime"));
								dataMap.put("auditName", jObj1.getString("auditName"));
								dataMap.put("backerName", jObj1.getString("backerName"));
								dataMap.put("state", jObj1.getString("state"));
								dataMap.put("type", jObj1.getString("type"));
								dataMap.put("createName", jObj1.getString("createName"));
								dataMap.put("auditResult", jObj1.getString("auditResult"));
								dataMap.put("backTime", jObj1.getString("backTime"));
								dataMap.put("content", jObj1.getString("content"));
								dataMap.put("backRemark", jObj1.getString("backRemark"));
								dataMap.put("days", jObj1.getString("days"));
								dataMap.put("auditTime", jObj1.getString("auditTime"));
								dataMap.put("className", jObj1.getString("className"));
								dataList.add(dataMap);
							}
							if (dataList != null && dataList.size() > 0) {
								// The adapter is built on the first successful load in mode "2";
								// later loads only notify it that dataList changed.
								if (dataAdapter == null) {
									dataAdapter = new LeaveHistoryAdapter(
											ChildLeaveManagerListActivity.this,
											dataList,"2");
									leave_lv.setAdapter(dataAdapter);
								} else {
									dataAdapter.notifyDataSetChanged();
								}
							}

						} else { // 没有数据，提示一下吧
							no_data_ll.setVisibility(View.VISIBLE);
							leave_lv.setVisibility(View.GONE);
						}
					}
				});
	}

	class LeaveItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Subtracting 1 accounts for the header row the pull-to-refresh list puts at position
			// 0, so position 1 maps to dataList index 0.
			Map<String, String> dataMap = dataList.get(position - 1);
			//根据请假状态进入不同页面
			if("1".equals(dataMap.get("state"))){
				Intent it = new Intent(ChildLeaveManagerListActivity.this,ChildLeaveManagerDetailActivity.class);
				it.putExtra("pkId",dataMap.get("pkId"));
				startActivityForResult(it, 100);//跳转到详情页面
			}else{
				Intent it = new Intent(ChildLeaveManagerListActivity.this,ChildLeaveManagerDeallActivity.class);
				it.putExtra("pkId",dataMap.get("pkId"));
				startActivityForResult(it, 100);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This checks resultCode, not requestCode, so a child screen must set a result code of 100
		// to trigger a reload.
		if(resultCode == 100){ // 刷新
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.pending_child_tv: // 待审批
			// A tap on the tab that is already selected does nothing, which avoids a repeat
			// request. Otherwise the tab styles swap, ltype changes and the list reloads.
			if(!"1".equals(ltype)){
				pending_child_tv.setTextColor(Color.WHITE);
				pending_child_tv.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				approved_child_tv.setTextColor(Color.parseColor("#333333"));
				approved_child_tv.setBackgroundColor(Color.WHITE);
				ltype = "1";
				initData();
			}
			break;
		case R.id.approved_child_tv: // 已审批
			// Acts only while the pending tab ("1") is selected; it sets ltype to "2" and reloads.
			if("1".equals(ltype)){
				approved_child_tv.setTextColor(Color.WHITE);
				approved_child_tv.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				pending_child_tv.setTextColor(Color.parseColor("#333333"));
				pending_child_tv.setBackgroundColor(Color.WHITE);
				ltype = "2";
				initData();
			}
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Nulling leave_lv is what makes the pending callbacks return early.
		leave_lv = null;
		pending_child_tv = null;
		approved_child_tv = null;
		no_data_ll = null;
		iv_back = null;
		// Replaces the layout with a separate view before calling super.onDestroy.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	
}
