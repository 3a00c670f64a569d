/*
 * Lists a class's child leave requests under two tabs and opens one when tapped. initData sends a
 * GET to the leave-list endpoint with the current ltype and the class role id as creater. Its
 * callback rebuilds dataList from the result, then either refreshes the adapter or shows the empty
 * view. ltype is the state shared by the tab handlers, the pull-down refresh and the request, so a
 * tab switch sets ltype first and then reloads. onDestroy nulls the views, and both callbacks
 * check leave_lv for null to ignore replies that arrive afterwards.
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
import com.bribetor.emp.entity.ClassInfoEntity;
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

public class ChildLeaveHistoryActivity extends Activity implements View.OnClickListener {
	
	private HttpUtils http;
	private TextView pending_child_tv;
	private TextView approved_child_tv;
	private PullToRefreshListView leave_lv;
	private LinearLayout no_data_ll;
	private ImageView iv_back;
	
	/**
	 * Backing list of the adapter; it is cleared and refilled in place and never replaced, so the
	 * adapter built on the first load keeps seeing the current rows.
	 */
	private List<Map<String,String>> dataList;
	
	private LeaveHistoryAdapter dataAdapter;
	
	/**
	 * Tab filter sent as the ltype query parameter: "1" for the pending tab, which is the default
	 * when the screen opens, and "2" for the approved tab.
	 */
	private String ltype = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_child_leave_list);
		EmpApplication.getInstance().addActivity(this);
		http = new HttpUtils();
	    http.configCurrentHttpCacheExpiry(0);
		initView();
		initData();
	}

	private void initView() {
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		no_data_ll.setVisibility(View.GONE);
		pending_child_tv = (TextView) findViewById(R.id.pending_child_tv);
		approved_child_tv = (TextView) findViewById(R.id.approved_child_tv);
		
		leave_lv = (PullToRefreshListView) this
				.findViewById(R.id.leave_lv);
			// Only pull-down is enabled, which is why onPullUpToRefresh below is left empty.
			leave_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //只能下拉
		//绑定item监听器
		leave_lv.setOnItemClickListener(new LeaveItemClickListener());
		dataList = new ArrayList<Map<String,String>>();
		
		leave_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down re-runs the request for whichever tab ltype currently names.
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

		RequestParams params = new RequestParams();//创建请求参数
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
		params.addQueryStringParameter("pkId", "");
		params.addQueryStringParameter("ltype", ltype);
		params.addQueryStringParameter("type", "");
		params.addQueryStringParameter("startDate", "");
		params.addQueryStringParameter("endDate", "");
		// Unlike the detail screen, no pkId is sent; the request filters by ltype and by the class
		// role id passed as creater.
		params.addQueryStringParameter("creater", ClassInfoEntity.getInstance().getClassRoleId(this));
		params.addQueryStringParameter("auditor", "");
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + "personcenter/getLeaveListV5", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (leave_lv == null) {
							return;
						}
						// Stops the refresh indicator on every reply that gets this far, whatever
						// its content, so a rejected or empty load does not leave the list stuck
						// refreshing.
						leave_lv.onRefreshComplete();
						Toast.makeText(ChildLeaveHistoryActivity.this, "数据获取失败，请检查您的网络",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (leave_lv == null) {
							return;
						}
						leave_lv.onRefreshComplete();
						String t = responseInfo.result;
						if (!StringUtils.isEmpty(t)) {
							JSONObject jObj = JSONObject.parseObject(t);
							if (jObj.containsKey("code")
									&& "200".equals(jObj.getString("code"))) {
								JSONArray jArr = jObj.getJSONArray("result");
								
								// Cleared only for a "200" reply; an empty body or another code
								// keeps the rows from the previous load on screen.
								dataList.clear();
								
								if(jArr!=null && jArr.size()>0){
									
									no_data_ll.setVisibility(View.GONE);
									leave_lv.setVisibility(View.VISIBLE);
									
									for(int i = 0; i < jArr.size(); i ++){
										
										JSONObject jObj1 = jArr.getJSONObject(i);
										Map<String,String> dataMap = new HashMap<String,String>();
										dataMap.put("pkId", jObj1.getString("pkId"));//请假PKID
										dataMap.put("startDate", jObj1.getString("startDate"));//开始日期
										dataMap.put("endDate", jObj1.getString("endDate"));//结束日期
										dataMap.put("createTime", jObj1.getString("createTime"));//请假日期
										dataMap.put("auditName", jObj1.getString("auditName"));//批准人
										dataMap.put("backerName", jObj1.getString("backerName"));//销假人
										// state decides in onItemClick which screen a tapped row
										// opens.
										dataMap.put("state", jObj1.getString("state"));
										dataMap.put("type", jObj1.getString("type"));//请假类型(0:事假,1:病假)
										
										dataMap.put("createName", jObj1.getString("createName"));//请假人
										dataMap.put("auditResult", jObj1.getString("auditResult"));
										dataMap.put("backTime", jObj1.getString("backTime"));//销假时间
										dataMap.put("content", jObj1.getString("content"));//请假事由
										dataMap.put("backRemark", jObj1.getString("backRemark"));//销假备注
										dataMap.put("days", jObj1.getString("days"));//请假天数
										dataMap.put("auditTime", jObj1.getString("auditTime"));//批准时间
										dataMap.put("className", jObj1.getString("className"));//班级名
										dataList.add(dataMap);
									}

									if(dataList!=null && dataList.size() > 0){
										
										// The adapter is built once around dataList; later loads
										// only notify it, because the list object stays the same.
										if(dataAdapter == null){
											dataAdapter = new LeaveHistoryAdapter(ChildLeaveHistoryActivity.this, dataList,"1");
											leave_lv.setAdapter(dataAdapter);
										}else{
											dataAdapter.notifyDataSetChanged();
										}
									}
								}else{
									// An empty or missing result array hides the list and shows
									// the empty view, with dataList already cleared above.
									no_data_ll.setVisibility(View.VISIBLE);
									leave_lv.setVisibility(View.GONE);
								}
							}
						}
					}

				});
		
	}

	/**
	 * 列表item点击事件监听器
	 */
	class LeaveItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// List positions run one above dataList indices here, so tapping the first request
			// gives position 1 and reads index 0.
			Map<String,String> dataMap = dataList.get(position - 1);
			
			// State "1" opens the read-only detail screen; any other state, including a missing
			// one, opens ChildLeaveManagerDeallActivity with the same pkId.
			if("1".equals(dataMap.get("state"))){
				Intent it = new Intent(ChildLeaveHistoryActivity.this,ChildLeaveDetailActivity.class);
				it.putExtra("pkId", dataMap.get("pkId"));
				startActivityForResult(it, 100);	
			}else{
				Intent it = new Intent(ChildLeaveHistoryActivity.this,ChildLeaveManagerDeallActivity.class);
				it.putExtra("pkId", dataMap.get("pkId"));
				startActivityForResult(it, 100);	
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.pending_child_tv:
			// The ltype check makes a tap on the already selected tab do nothing; a real switch
			// restyles both tabs, sets ltype and then reloads.
			if(!"1".equals(ltype)){
				pending_child_tv
				.setTextColor(Color.WHITE);
				pending_child_tv
						.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				approved_child_tv.setTextColor(Color
						.parseColor("#333333"));
				approved_child_tv.setBackgroundColor(Color
						.WHITE);
				ltype = "1";
				initData();
			}
			break;
		case R.id.approved_child_tv:
			// Any ltype other than "1" counts as this tab already being selected, so only a switch
			// away from pending reloads with "2".
			if("1".equals(ltype)){
				approved_child_tv
				.setTextColor(Color.WHITE);
				approved_child_tv
						.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				pending_child_tv.setTextColor(Color
						.parseColor("#333333"));
				pending_child_tv.setBackgroundColor(Color
						.WHITE);
				ltype = "2";
				initData();
				
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// leave_lv is the field the request callbacks test, so nulling it here makes late replies
		// return without touching the views.
		leave_lv = null;
		pending_child_tv = null;
		approved_child_tv = null;
		no_data_ll = null;
		iv_back = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	
	
}
