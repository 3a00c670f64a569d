/*
 * Shows a paged, pull-to-refresh list of per-teacher micro-lesson upload counts for one day.
 * onCreate reads the "currentDay" extra, seeds the date fields, binds views and calls initData.
 * initData sends a GET carrying sendTime and the pageStr cursor; its callback appends rows to the
 * shared list and posts a message to handler, which calls initView to attach the adapter and
 * switch between the list and the empty view. Pull-down and a confirmed date clear the list and
 * cursor before reloading, while pull-up reloads only while hasMore is set. onDestroy nulls the
 * fields, and the callbacks check some of them before use.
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
import com.bribetor.emp.activity.adapter.MicroLessonTrendAdapter;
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
 * 小微课上传情况列表页面
 */
public class MicroLessonListActivity extends Activity implements View.OnClickListener{
	
	private PullToRefreshListView listView;//list集合
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();//所有数据集合
	private MicroLessonTrendAdapter adapter;
	private TextView topTitle;//头部标题
	private ImageView returnBtn,calendarBtn;//返回、日历按钮
	private DatePickerDialog dpd;//日历
	private Context context;
	/**
	 * Paging cursor returned by the server as result.pageStr and sent back on the next request;
	 * empty asks for the first page.
	 */
	private String pageStr="";//页数
	private String currentDay="";//日历时间
	/**
	 * Only year1 has an explicit initializer, but all three start at 0 as fields; month1 is
	 * zero-based, as DatePicker expects.
	 */
	private int day1,month1,year1=0;//日、月、年
	private HttpUtils http=new HttpUtils();
	/**
	 * Set true whenever the last response held at least one row, so paging stops only after a
	 * request comes back empty.
	 */
	private boolean hasMore=false;//是否有更多数据
	private LinearLayout noDataLinearLayout;//没有数据时展现
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		ProgressDialog.showDialog(context, "正在加载中，请稍等...");
		setContentView(R.layout.lz_activity_campus_microlesson_trend_list);
		// Expects a yyyy-MM-dd string; a value ending in "-03-07" gives month1 2 and day1 7. A
		// shorter string throws from substring, and non-digits throw from parseInt.
		if(getIntent().hasExtra("currentDay")){
			currentDay=getIntent().getStringExtra("currentDay");
			
			if(!StringUtils.isEmpty(currentDay)) {
				year1 = Integer.parseInt(currentDay.substring(0, 4));//年
				month1 = Integer.parseInt(currentDay.substring(5, 7))-1;//月
				day1 = Integer.parseInt(currentDay.substring(8, 10));//日
			}
		}
			
		// Views are bound before initData runs because its callback calls listView and initView.
		initBindView();
		initDateDialog();
		initData();
	}
	
	private void initBindView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH turns on pull-down (reload) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		topTitle = (TextView)findViewById(R.id.top_name);
		topTitle.setText(currentDay + "上传统计");
		
		returnBtn = (ImageView)findViewById(R.id.returnBtn);
		calendarBtn = (ImageView)findViewById(R.id.calendarBtn);
		calendarBtn.setVisibility(View.GONE);
		returnBtn.setOnClickListener(this);
		calendarBtn.setOnClickListener(this);
		
		noDataLinearLayout = (LinearLayout) findViewById(R.id.no_data_ll);
		
		initRefreshListener();
	}
	
	private void initRefreshListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Dropping the rows and the cursor makes the next request start again from the
				// first page.
				list.clear();
				adapter.notifyDataSetChanged();
				pageStr = "";
				ProgressDialog.showDialog(context, "正在加载中，请稍等...");
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMore) {
					ProgressDialog.showDialog(context, "正在加载中，请稍等...");
					initData();
				} else {
					Toast.makeText(context, "暂无更多数据", Toast.LENGTH_LONG).show();
					// Without onRefreshComplete the pull-up footer would keep showing as loading.
					listView.onRefreshComplete();
				}
				
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void initDateDialog() {
		// No date-set listener is passed; the picked date is read from the picker in the positive
		// button handler instead.
		dpd = new DatePickerDialog(this, null, year1, month1, day1);
		dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { //确定按钮的事件监听生命
				//设置显示与实际值的转换，比如显示日期为10月份，但是实际返回的month为9
				DatePicker datePicker = dpd.getDatePicker();
		        year1 = datePicker.getYear();//年
		        month1 = datePicker.getMonth();//月
		        day1 = datePicker.getDayOfMonth();//日
		        // getDate turns the zero-based month into a padded string, so picker values (8, 5)
		        // produce "-09-05" after the year.
		        currentDay = getDate(year1, month1, day1);
		        topTitle.setText(currentDay + "上传统计");
		        list.clear();
				adapter.notifyDataSetChanged();
				// Same reset as pull-down, so rows of the old day are not mixed with the new day.
				pageStr = "";
		        ProgressDialog.showDialog(context, "正在加载中，请稍等...");
				initData();
			}
		});
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dpd.setTitle("请选择日期");
	}
	
	/**
	 * Builds yyyy-MM-dd from a zero-based month; monthT 9 becomes "10", monthT 2 becomes "03", and
	 * day 4 becomes "04".
	 */
	private String getDate(int yearT,int monthT,int dayT){
		String result="";
		result=yearT+"-";
		if(monthT+1>=10){
			result+=(monthT+1)+"-";
		}else{
			result+="0"+(monthT+1)+"-";
		}
		if(dayT>=10){
			result+=dayT;
		}else{
			result+="0"+dayT;
		}
		return result;
	}
	
	private void initView() {
		// The adapter is created on the first response and keeps a reference to list, so later
		// list changes show after notifyDataSetChanged.
		if (adapter == null) {
			adapter = new MicroLessonTrendAdapter(this,list);
			listView.setAdapter(adapter);
		}
		
		if (list == null || list.isEmpty()){
			listView.setVisibility(View.GONE);
			noDataLinearLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataLinearLayout.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取小微课教师上传统计列表
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("schoolId",ClassInfoEntity.getInstance().getSchoolId(context));
		params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(context));
		params.addQueryStringParameter("sendTime", currentDay);
		params.addQueryStringParameter("pageStr", pageStr);
		// A cache size of 0 stops xUtils from answering an identical GET from its cache.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET,
				CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_TEACHER_MICROLESSON_SEND_LIST_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						try {
							listView.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// After onDestroy, list and context are null, so a late response ends here
						// without touching the UI.
						if (list == null || context == null) {
							return;
						}
						String t = responseInfo.result;
						JSONObject obj;
						try {
							// A cheap text check skips parsing when the body lacks either key; the
							// user then sees the no-data toast.
							if (t.contains("code") && t.contains("result")) {
								obj = new JSONObject(t);
								if (obj !=null && obj.has("code") && "200".equals(obj.getString("code"))) {
									Map<String, Object> map = new HashMap<String, Object>();
									JSONObject result = obj.getJSONObject("result");

									// The cursor is replaced even when lists is empty, so the next
									// pull-up asks from the server's new position.
									pageStr = result.getString("pageStr");
									JSONArray listArr = result.getJSONArray("lists");

									if (listArr.length() > 0) { //是否有数据
										hasMore = true;
									} else {
										hasMore = false;
									}
									for (int i = 0; i < listArr.length(); i++) {
										JSONObject objItem = listArr.getJSONObject(i);
										// Each row gets its own map, with server field names
										// renamed to the keys the rows are stored under.
										map = new HashMap<String, Object>();
										map.put("userName", objItem.getString("teacherName"));//上传人姓名
										map.put("count", objItem.getString("sendNum"));//上传总数
										map.put("className", objItem.getString("gradeClassName"));//班级名
										map.put("userHeader", objItem.getString("headUrl"));//上传人头像
										map.put("userId", objItem.getString("teacherID"));//上传人Id
										list.add(map);
									}
								}else if("218".equals(obj.getString("code"))) {
									Toast.makeText(context, obj.getString("msg"),Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(context);
									UserLogoutUtil.forwardLogin(context);
								}else if("219".equals(obj.getString("code"))) {
									Toast.makeText(context, obj.getString("msg"),Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(context);
									UserLogoutUtil.forwardLogin(context);
								}else {
									Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
								}
							} else { //数据结构不完整
								Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A parse failure is only printed, and the message below is still sent
							// so the list view is refreshed.
							e.printStackTrace();
						}

						// Success posts what 1 and failure posts what -1; both reach initView
						// through the handler.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ProgressDialog.disLoadingDialog();
						try {
							listView.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (context == null) {
							return;
						}
						//请求失败
						Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
						Message msg = new Message();
						msg.what = -1;
						handler.sendMessage(msg);

					}
				});

	}
		
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The loading dialog is closed for every message except what 100.
			if (msg.what != 100) {
				ProgressDialog.disLoadingDialog();
			}
			// listView is null after onDestroy, so messages arriving later are ignored.
			if (listView == null) {
				return;
			}
			switch (msg.what) {
			case -100:
				initView();
				// For -100, initView runs first and the no-more toast shows only when rows already
				// exist.
				if (list !=null && list.size() > 0) {
					Toast.makeText(MicroLessonListActivity.this, "亲~没有更多信息了！",Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:
				initView();
				break;
			case 1:
				initView();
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
		}
	}

	@Override
	protected void onDestroy() {
		// Replaces the content view before the view and data references are nulled.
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
