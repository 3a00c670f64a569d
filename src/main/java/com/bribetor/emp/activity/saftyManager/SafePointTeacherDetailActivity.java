/*
 * Shows a paged list of student attendance rows for one class, date, figure type and session,
 * received as intent extras. netRequest builds a GET query from those extras, the current user's
 * ids and pageNum, then dataDeal appends the parsed rows to the shared list. The first successful
 * response creates the AttendanceAdapter over that list, and later ones only refresh it. onLoad
 * advances pageNum and requests the next page after a delay, while a failed later page rolls
 * pageNum back.
 */
package com.bribetor.emp.activity.saftyManager;

import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.view.ListViewLoadMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 面积图点击教师对应的详情页
 */
public class SafePointTeacherDetailActivity extends KJActivity implements ListViewLoadMore.IsLoadingListener
{
	private AttendanceAdapter adapter;
	/**
	 * Page index sent to the server: starts at 1, raised by onLoad and lowered again when that
	 * page's request fails.
	 */
	private int pageNum=1;
	private int pageSize=20;
	/**
	 * Accumulates rows from every page and is handed to the adapter by reference, so appending
	 * here and notifying updates the list view.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ImageButton returnBtn;
	private ListViewLoadMore listView;
	private RelativeLayout top;
	private LinearLayout no_data_ll;
    /**
     * Delays the load-more request that onLoad posts.
     */
    Handler handler = new Handler();
    private CurrentUserInfo userInfo = CurrentUserInfo.getInstance();
    
    private String currTime = "";//查询时间
    private String classId="";
    private String type="";
    private String timeType="";//1、上午 2、下午  3、晚上
    
	@Override
	public void setRootView() {
		this.setContentView(R.layout.lz_safe_point_parent_layout);
		
		// getStringExtra returns null for a missing extra, which the query string then carries as
		// the text "null".
		currTime = getIntent().getStringExtra("currTime");
		type=getIntent().getStringExtra("type");
		classId=getIntent().getStringExtra("classId");
		timeType=getIntent().getStringExtra("timeType");
		
		initView();
	}

	private void initView(){
		top = (RelativeLayout) findViewById(R.id.top);
		top.setVisibility(View.VISIBLE);
		returnBtn = (ImageButton) findViewById(R.id.imageView1);//返回
		// The activity itself is the click handler. Clicks reach widgetClick, which finishes on
		// imageView1.
		returnBtn.setOnClickListener(this);
		listView = (ListViewLoadMore) findViewById(R.id.comt_list);
		listView.setOnLoadingListener(this);
		no_data_ll = (LinearLayout)findViewById(R.id.no_data_ll);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.imageView1: 
			finish();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void initData() {
		super.initData();
		netRequest();
	}

	private void netRequest() {
		
		String url = null;
		StringBuffer sb=new StringBuffer();
		// Values are concatenated as they are, without URL encoding, so the extras are sent
		// exactly as received.
		sb.append(CommonURL.JAVA_INTERFACE_COMMON+"attendances/getDetailClassAttendanceV4?")
			.append("usersId="+userInfo.getUserId(this))
			.append("&roleId="+userInfo.getRoleId(this))
			.append("&pageSize="+pageSize)
			.append("&pageNum="+pageNum)
			.append("&areaCode="+userInfo.getProvinceCode(this))
			.append("&currTime="+currTime)
			.append("&classId="+classId)
			.append("&type="+type)
			.append("&timeType="+timeType);
		url = sb.toString();
		
		 KJHttp kjh = new KJHttp();
		 kjh.get(url, new HttpCallBack() {

		            @Override
		            public void onSuccess(String response) {
		                super.onSuccess(response);
		                dataDeal(response);
		                // The adapter is created on the first success even when the page is empty.
		                // Later pages reuse it and end the list's loading state.
		                if(adapter==null){
		        			adapter=new AttendanceAdapter(SafePointTeacherDetailActivity.this, list,1);
		    				listView.setAdapter(adapter);
		    			}else{
		    				adapter.notifyDataSetChanged();
		    				listView.complateLoad();
		    			}
		            }

		            @Override
		            public void onFailure(int errorNo, String strMsg) {
		                super.onFailure(errorNo, strMsg);
		                // Undoing the increment makes the next onLoad ask for the same page again.
		                // A first-page failure leaves pageNum at 1 and shows nothing.
		                if(pageNum>1){
		                	pageNum--;
		                	listView.complateLoad();
		                }
		            }
		 });
	}


	/**
	 * 处理返回的数据，更新UI 
	 */
	private void dataDeal(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			JSONArray jsonArray = obj
					.getJSONArray("result");
			int arrayLengh = jsonArray.length();
			// An empty page shows a toast, and shows no_data_ll only when the list holds no rows.
			// Rows from earlier pages stay in list.
			if(0==arrayLengh ){
				if(list.isEmpty()){
					no_data_ll.setVisibility(View.VISIBLE);
				}
			}else{
				no_data_ll.setVisibility(View.INVISIBLE);
				// getString throws if a key is missing, which jumps to the catch. Rows added
				// before that point stay in list.
				for (int i = 0; i < arrayLengh; i++) {
					Map<String, Object> tempMap = new HashMap<String, Object>();
					JSONObject childOject = jsonArray.getJSONObject(i);
					tempMap.put("headUrl", childOject.getString("headUrl"));//头像
					tempMap.put("currDate", childOject.getString("currDate"));//时间
					tempMap.put("attendanceDate", childOject.getString("attendanceDate"));//时间
					
					
					tempMap.put("aMTimeInState", childOject.getString("aMTimeInState"));//上午进校状态
					tempMap.put("aMTimeIn", childOject.getString("aMTimeIn"));//上午进校时间
					
					tempMap.put("aMTimeOutState", childOject.getString("aMTimeOutState"));//上午离校状态 
					tempMap.put("aMTimeOut", childOject.getString("aMTimeOut"));//上午离校时间 
					
					tempMap.put("pMTimeInState", childOject.getString("pMTimeInState"));//下午进校状态
					tempMap.put("pMTimeIn", childOject.getString("pMTimeIn"));//下午进校时间
					
					tempMap.put("pMTimeOutState", childOject.getString("pMTimeOutState"));//下午离校状态
					tempMap.put("pMTimeOut", childOject.getString("pMTimeOut"));//下午离校时间
					
					tempMap.put("nightTimeInState", childOject.getString("nightTimeInState"));//晚上进校状态
					tempMap.put("nightTimeIn", childOject.getString("nightTimeIn"));//晚上进校时间
					
					tempMap.put("nightTimeOutState", childOject.getString("nightTimeOutState"));//晚上离校状态
					tempMap.put("nightTimeOut", childOject.getString("nightTimeOut"));//晚上离校时间
					
					tempMap.put("name", childOject.getString("name"));//学生姓名
					list.add(tempMap);
				}
			}
			
			if(0==arrayLengh ){
				ViewInject.toast("没有更多数据了...");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoad() {
		// The page number rises before the request is posted, and the request runs 2000 ms later.
		pageNum++;
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				netRequest();
			}
		}, 2000) ;
		
	}
}
