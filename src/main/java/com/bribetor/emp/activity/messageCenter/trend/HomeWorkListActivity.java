/*
 * Shows one day's homework-send statistics per teacher as a paged list that refreshes on pull-down
 * and loads more on pull-up. onCreate reads the day from the intent, binds the views, builds the
 * date dialog and calls initData for the first page. initData sends a GET with the day and the
 * pageStr cursor, appends the parsed rows to the shared list, updates pageStr and hasMore, then
 * posts a message to handler. handler closes the loading dialog and calls initView, which creates
 * the adapter on first use and switches between the list and the no-data layout. Pull-down and a
 * new date both clear the list and reset the cursor before fetching again.
 */
package com.bribetor.emp.activity.messageCenter.trend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.HomeWorkTrendAdapter;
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

/**
 * 
 * 老师作业发送列表(支持下拉刷新，上拉加载更多)
 * @ClassName: HomeWorkListActivity
 * @Description: 老师作业发送列表
 */
public class HomeWorkListActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView listView;
	/**
	 * Each row maps userName, count, className, userHeader and userId; the adapter is built over
	 * this same instance, so adding rows and notifying is enough to redraw.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private HomeWorkTrendAdapter adapter;
	private TextView topTitle;
	private ImageView returnBtn; //返回按钮
	private ImageView calendarBtn; //日历选择按钮
	private DatePickerDialog dpd;
	private Context context;
	/**
	 * Empty asks for the first page; each successful response replaces it with the server's cursor
	 * for the following page.
	 */
	private String pageStr = ""; //分页记录游标
	private String currentDay = "";   //日历选中日期
	private int year = 0; 
	/**
	 * Zero-based, as DatePicker reports months.
	 */
	private int month;
	private int day;
	private HttpUtils http = new HttpUtils();
	/**
	 * Set true whenever the last page held at least one row, so an extra request can still come
	 * back empty before it turns false.
	 */
	private boolean hasMore = false; //是否有更多数据

	private LinearLayout noDataLinearLayout; // 无数据提示
	
	 
	/**
	 * Runs on the main thread, so the HTTP callback hands list redraws to it instead of touching
	 * views itself.
	 */
	Handler handler=new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 // Any message except what 100 closes the loading dialog before the list is redrawn.
			 if (msg.what != 100) {
				 ProgressDialog.disLoadingDialog();
			 }
			 switch (msg.what) {
			 case 1:  //处理成功, 刷新列表界面
				 initView();
				 break;
			 case -1: //处理失败，刷新列表界面
				 initView();
				 break;
			case -100:
				 initView();
				 // The toast shows only when rows already exist; with an empty list initView shows
				 // the no-data layout instead.
				 if(list != null && list.size() > 0){
					 Toast.makeText(HomeWorkListActivity.this, "亲~没有更多信息了！", Toast.LENGTH_SHORT).show();
				 }
				 break;
			 }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		ProgressDialog.showDialog(context, "正在加载中，请稍等...");
		setContentView(R.layout.lz_activity_message_center_homework_trend_list);
		if(getIntent().hasExtra("currentDay")){
			this.currentDay = getIntent().getStringExtra("currentDay");
			if(!StringUtils.isEmpty(currentDay)){
				// Expects "yyyy-MM-dd": a value ending "-07-09" gives month 6 and day 9, the minus
				// one matching DatePicker's zero-based months.
				year = Integer.parseInt(currentDay.substring(0, 4));
				month = Integer.parseInt(currentDay.substring(5, 7)) - 1;
				day = Integer.parseInt(currentDay.substring(8, 10));
			}
		}
		initBindView();
		initDateDialog();
		initData();
	}
	
	/**
	 * 
	 * 页面控件初始化
	 * @Title: initBindView
	 * @Description: 页面控件初始化
	 */
	private void initBindView(){
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		// BOTH enables the pull-down and pull-up gestures, which reach the two callbacks set in
		// onRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		topTitle = (TextView)findViewById(R.id.top_name);
		topTitle.setText(currentDay+"发送统计");
		returnBtn = (ImageView) findViewById(R.id.returnBtn);			
		calendarBtn = (ImageView) findViewById(R.id.calendarBtn);	
		// With the calendar button gone it cannot be tapped, so the date dialog stays unreachable
		// while this holds.
		calendarBtn.setVisibility(View.GONE);
		returnBtn.setOnClickListener(this);
		calendarBtn.setOnClickListener(this);	
		noDataLinearLayout = (LinearLayout) findViewById(R.id.no_data_ll);
		// Only registers the listener; the adapter used inside it is created later by initView.
		onRefresh();
	}
	
	/**
	 * 下拉刷新，上拉加载更多
	 * @Title: onRefresh
	 */
	private void onRefresh(){
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {	
				// Clearing rows and the cursor makes the next response rebuild the list from the
				// first page instead of appending.
				list.clear();
				adapter.notifyDataSetChanged();
				pageStr = "";
				ProgressDialog.showDialog(context, "正在加载中，请稍等...");
				initData();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (hasMore) { //加载更多
					ProgressDialog.showDialog(context, "正在加载中，请稍等...");
					initData();	
				} else {
					Toast.makeText(context, "暂无更多数据", Toast.LENGTH_LONG)
					.show();
					// No request runs on this path, so the header must be released here or it
					// would stay in its refreshing state.
					listView.onRefreshComplete();
				}
				
			}
		});
	}
	
	/**
	 * 
	 * 日期选择器初始化
	 * @Title: initDateDialog
	 * @Description: 日期选择器初始化
	 */
	private void initDateDialog() {
		// No date listener is given; the positive button reads the picker directly instead.
		dpd = new DatePickerDialog(this, null, year, month, day);
		dpd.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getDatePicker is newer API, which is why the NewApi lint check is suppressed on
				// this method.
				DatePicker dp = dpd.getDatePicker();
				year = dp.getYear();
				month = dp.getMonth();
				day = dp.getDayOfMonth();
				currentDay = getDate(year, month, day);
				topTitle.setText(currentDay+"发送统计");
				list.clear();
				adapter.notifyDataSetChanged();
				pageStr = "";
				ProgressDialog.showDialog(context, "正在加载中，请稍等...");
				initData();
			}
		});
		dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		dpd.setTitle("请选择日期");
	}
	
	/**
	 * Builds "yyyy-MM-dd" from a zero-based month, padding to two digits: monthT 2 and dayT 5 give
	 * "yearT-03-05".
	 */
	private String getDate(int yearT, int monthT, int dayT) {
		String result = "";
		result += yearT + "-";
		if ((monthT + 1) >= 10 ) {
			result += (monthT + 1) + "-";
		} else {
			result += "0" + (monthT + 1) + "-";
		}
		if (dayT >= 10 ) {
			result += dayT;
		} else {
			result += "0" + dayT;
		}
		return result;
}
	
	/**
	 * 
	 * 数据适配器初始化
	 * @Title: initView
	 * @Description: 数据适配器初始化
	 */
	private void initView(){
		// Created on the first handler message, over the same list instance that initData fills.
		if(adapter == null){
			adapter=new HomeWorkTrendAdapter(HomeWorkListActivity.this, list);
			listView.setAdapter(adapter);
		}
		if(list == null || list.isEmpty()){
			listView.setVisibility(View.GONE);
			noDataLinearLayout.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			noDataLinearLayout.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * 数据初始化
	 * @Title: initData
	 * @Description: 数据初始化
	 */
	private void initData(){
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(context)); //学校id
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context)); //省份编码
		params.addQueryStringParameter("sendTime", currentDay); //发送日期
		params.addQueryStringParameter("pageStr", pageStr);
		
		// Cache size zero keeps a repeated GET with the same parameters from being served from
		// HttpUtils' cache.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.GET_TEACHER_HOMEWORK_SEND_LIST_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						// onDestroy nulls these fields, so a response arriving after the activity
						// is gone is dropped here.
						if (list == null || listView == null || context == null) return;
						try {
							listView.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
						String t = responseInfo.result;
						try {
							// A cheap text check before parsing; a body lacking either word is
							// treated as no data.
							if(t.contains("code") && t.contains("result")){
								JSONObject obj = new JSONObject(t);
								if(obj != null && obj.has("code") && "200".equals(obj.getString("code"))){
									Map<String, Object> map = new HashMap<String, Object>();
									JSONObject result = obj.getJSONObject("result");
									// Saved before reading the rows, so the next pull-up continues
									// from this page.
									pageStr = result.getString("pageStr");
									JSONArray listArr = result.getJSONArray("lists");
									
									if (listArr.length() > 0 ) {
										hasMore = true;
									} else {
										hasMore = false;
									}
									for (int i = 0; i < listArr.length(); i++) {
										JSONObject objItem = listArr.getJSONObject(i);
										map =  new HashMap<String, Object>();
										map.put("userName", objItem.getString("teacherName")); //老师名称
										map.put("count", objItem.getString("sendNum")); //发送数量
										map.put("className", objItem.getString("gradeClassName")); //班级名称
										map.put("userHeader", objItem.getString("headUrl")); //用户头像
										map.put("userId", objItem.getString("teacherID")); //教师id
										// Rows are appended, so pages accumulate until a pull-down
										// or date change clears the list.
										list.add(map);
									}
									
								}else if("218".equals(obj.getString("code"))){  //非法的Access-Token
									Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(context);
									UserLogoutUtil.forwardLogin(context);
								}else if("219".equals(obj.getString("code"))){ //access_token过期
									Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(context);
									UserLogoutUtil.forwardLogin(context);
								}else{
									Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A parse error still falls through to message 1, so the list and
							// no-data view are redrawn with whatever rows exist.
							e.printStackTrace();
						}
						// Sent for every outcome reaching this point, including error codes, so
						// the loading dialog always closes.
						Message msg=new Message();
						msg.what=1;
						handler.sendMessage(msg);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialog.disLoadingDialog();
						if (list == null || listView == null || context == null) return;
						try {
							listView.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The list is left unchanged; message -1 only redraws it.
						Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
						Message errorMsg=new Message();
						errorMsg.what=-1;
						handler.sendMessage(errorMsg);
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		default:
			break;
		case R.id.returnBtn:
			finish();
			break;
		case R.id.calendarBtn:
			dpd.show();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		//清空view
		handler.removeCallbacksAndMessages(null);
		// Swaps in another layout so the list views are detached before their fields are cleared.
		setContentView(R.layout.ww_view_null);
		listView = null;
		list = null;
		adapter = null;
		topTitle = null;
		returnBtn = null;
		calendarBtn = null;
		dpd = null;
		context = null;
		http = null;
		hasMore = false;
		noDataLinearLayout = null;
		super.onDestroy();
	}
	
}
