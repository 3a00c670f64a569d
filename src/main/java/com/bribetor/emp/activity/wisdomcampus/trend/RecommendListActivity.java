/*
 * Shows a paged list of per-teacher recommendation counts for one day, which arrives as a
 * yyyy-MM-dd "currentDay" extra and can be changed through a date dialog. onCreate parses the day,
 * binds views and fires the first request. initData sends a GET with school, area, day and a
 * server-issued cursor, pageStr. Its callback appends rows to the shared list and posts a message
 * to the handler, which calls initView to attach the adapter and switch between the list and the
 * empty layout. Pull-down resets the cursor and list, and pull-up requests the next page only
 * while hasMore is set.
 */
package com.bribetor.emp.activity.wisdomcampus.trend;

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
import com.bribetor.emp.activity.adapter.RecommendTrendAdapter;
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

public class RecommendListActivity extends Activity implements View.OnClickListener{
	private PullToRefreshListView listView;
	private TextView topTitle;
	private ImageView returnBtn;
	private ImageView calendarBtn;
	private DatePickerDialog dpd;
	/**
	 * Row maps keyed userName, count, className, userHeader and userId, shared with the adapter,
	 * so it must be cleared and appended in place rather than replaced.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private RecommendTrendAdapter adapter;
	private Context context;
	private HttpUtils http;
	/**
	 * Opaque cursor returned as result.pageStr and sent back on the next request; an empty value
	 * asks for the first page.
	 */
	private String pageStr = "";
	private String currentDay = "";
	/**
	 * Zero until a day is parsed; month1 is zero-based as DatePicker expects, so month1 and day1
	 * also stay zero when no day is given.
	 */
	private int year1 = 0;
	private int month1;
	private int day1;
	/**
	 * True whenever the last response had at least one row, so paging ends only after one extra
	 * request comes back empty.
	 */
	private boolean hasMore = false;
	private LinearLayout noDataLinearLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		setContentView(R.layout.lz_activity_campus_recommend_trend_list);
		if(getIntent().hasExtra("currentDay")){
			currentDay = getIntent().getStringExtra("currentDay");
			if (!StringUtils.isEmpty(currentDay)) {
				// Relies on fixed yyyy-MM-dd positions; a shorter or differently shaped string
				// throws here.
				year1 = Integer.parseInt(currentDay.substring(0, 4));
				// Minus one converts the calendar month to the zero-based month DatePicker and
				// getDate use.
				month1 = Integer.parseInt(currentDay.substring(5, 7)) - 1;
				day1 = Integer.parseInt(currentDay.substring(8, 10));
			}
		}
		
		http = new HttpUtils();
		initBindView();
		initDateDialog();
		initData();
	}
	
	private void initBindView(){
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		topTitle = (TextView)findViewById(R.id.top_name);
		topTitle.setText(currentDay+"推荐统计");
		returnBtn = (ImageView)findViewById(R.id.returnBtn);
		calendarBtn = (ImageView)findViewById(R.id.calendarBtn);
		calendarBtn.setVisibility(View.GONE);
		returnBtn.setOnClickListener(this);
		calendarBtn.setOnClickListener(this);
		noDataLinearLayout = (LinearLayout) findViewById(R.id.no_data_ll);
		
		this.initRefreshListener();
	}
	
	private void initRefreshListener(){
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ProgressDialog.showDialog(context, "正在加载中，请稍等...");
				// Clears the rows in place and resets the cursor so initData fetches the first
				// page again instead of appending to old data.
				list.clear();
				adapter.notifyDataSetChanged();
				pageStr = "";
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMore) {
					ProgressDialog.showDialog(context, "正在加载中，请稍等...");
					initData();
				} else {
					Toast.makeText(context, "暂无更多数据", Toast.LENGTH_LONG).show();
					// Stops the refresh spinner here, because no request runs to stop it in the
					// callback.
					listView.onRefreshComplete();
				}
			}
		});
	}
	
	private void initDateDialog() {
		// A null date-set listener is passed; the positive button below reads the picker itself.
		dpd = new DatePickerDialog(RecommendListActivity.this, null, year1, month1, day1);
		dpd.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

			@SuppressLint("NewApi") 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = dpd.getDatePicker();
				year1 = datePicker.getYear();
				month1 = datePicker.getMonth();
				day1 = datePicker.getDayOfMonth();
				// Reformats the chosen date so the title and the sendTime parameter keep the same
				// yyyy-MM-dd shape.
				currentDay = getDate(year1,month1,day1);
				topTitle.setText(currentDay+"推荐统计");
				list.clear();
				adapter.notifyDataSetChanged();
				// A new day starts from an empty list and the first-page cursor, the same reset as
				// pull-down.
				pageStr = "";
				ProgressDialog.showDialog(context, "正在加载中，请稍等...");
				initData();
			}
		});

		dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dpd.setTitle("请选择日期");
	}

	/**
	 * Builds yyyy-MM-dd from a zero-based month by adding one and zero-padding month and day; for
	 * example, month index 0 and day 5 give "01" and "05".
	 */
	private String getDate(int yearT, int monthT, int dayT) {
		String result = yearT + "-";
		if ((monthT + 1) >= 10) {
			result += (monthT + 1) + "-";
		} else {
			result += "0" + (monthT + 1) + "-";
		}
		if (dayT >= 10) {
			result += dayT;
		} else {
			result += "0" + dayT;
		}
		return result;
	}
	
	/**
	 * Creates and attaches the adapter on the first call only; later calls just toggle the empty
	 * layout against the list contents and refresh the rows.
	 */
	private void initView(){
		if (adapter == null) {
			adapter = new RecommendTrendAdapter(this, list);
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
	
	private void initData(){
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(context));
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		params.addQueryStringParameter("sendTime", currentDay);
		params.addQueryStringParameter("pageStr", pageStr);
		// A zero cache size makes each page request go to the server rather than reuse a cached
		// response.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, 
				CommonURL.JAVA_INTERFACE_COMMON+
				CommonURL.GET_TEACHER_RECOMMEND_SEND_LIST_URL, 
				params,
				new RequestCallBack<String>() {
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialog.disLoadingDialog();
				try {
					// Wrapped in try so a failure here cannot stop the parsing and the handler
					// message that follow.
					listView.onRefreshComplete();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// context is nulled in onDestroy, so a response that arrives after the activity is
				// gone returns here without touching views.
				if (context == null) {
					return;
				}
				String t = responseInfo.result;
				try {
					// A cheap text check before parsing; a body without both keys is shown as no
					// data.
					if(t.contains("code") && t.contains("result")){
						JSONObject obj = new JSONObject(t);
						if(obj != null && obj.has("code") && "200".equals(obj.getString("code"))){
							Map<String, Object> map = new HashMap<String,Object>();
							JSONObject result = obj.getJSONObject("result");
							// Stores the next cursor before reading rows, so the next pull-up
							// continues from this page.
							pageStr = result.getString("pageStr");
							JSONArray listArr = result.getJSONArray("lists");
							if(listArr.length()>0){
								hasMore = true;
							}else{
								hasMore = false;
							}
							for(int i = 0;i<listArr.length();i++){
								JSONObject objItem = listArr.getJSONObject(i);
								map = new HashMap<String, Object>();
								map.put("userName", objItem.getString("teacherName"));
								map.put("count", objItem.getString("sendNum"));
								map.put("className", objItem.getString("gradeClassName"));
								map.put("userHeader", objItem.getString("headUrl"));
								map.put("userId", objItem.getString("teacherID"));
								list.add(map);
							}
						}else{
							// Codes 218 and 219 both show the server message, log the user out and
							// forward to the login screen.
							if("218".equals(obj.getString("code"))){
								Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(context);
								UserLogoutUtil.forwardLogin(context);
							}else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(context);
								UserLogoutUtil.forwardLogin(context);
							}else {
								Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
							}
						}
					}else{
						Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent after the try as well, so even after a JSON error the handler runs initView
				// and the view matches the list.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialog.disLoadingDialog();
				try {
					listView.onRefreshComplete();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (context == null) {
					return;
				}
				Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
				Message msg = new Message();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Runs on the main thread; every result from initData is turned into view updates here.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Any code other than 100 dismisses the loading dialog, which the callbacks have also
			// done already.
			if(msg.what != 100){
				ProgressDialog.disLoadingDialog();
			}
			switch (msg.what) {
			case -1:
				initView();
				break;
			case 1:
				initView();
				break;
			case -100:
				initView();
				// The no-more-data toast appears only when some rows are already shown; an empty
				// list shows only the empty layout.
				if (list != null && list.size()>0) {
					Toast.makeText(RecommendListActivity.this, "亲~没有更多信息了！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.calendarBtn:
			dpd.show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops queued messages so handleMessage cannot run initView after the fields below are
		// nulled.
		handler.removeCallbacksAndMessages(null);
		setContentView(R.layout.ww_view_null);
		listView = null;
		list = null;
		adapter = null;
		topTitle = null;
		returnBtn = null;
		calendarBtn = null;
		dpd = null;
		// Nulling context is what makes late network callbacks return early.
		context = null;
		http = null;
		hasMore = false;
		noDataLinearLayout = null;
		super.onDestroy();
	}
}
