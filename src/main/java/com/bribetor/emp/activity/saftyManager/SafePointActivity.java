/*
 * Shows a paged, pull-to-refresh list of classes with attendance counts for the current teacher on
 * the current date. onCreate shows a loading dialog and requests page 1 through initData. Pulling
 * down resets to page 1 and clears the list, while pulling up requests the next page. Each
 * response is checked for a code: 218 or 219 logs the user out and opens login, and 200 appends
 * rows through dataTeacherDeal. On the first 200 the adapter is created over the same list
 * instance. dataTeacherDeal advances pageNum only when a page has rows.
 */
package com.bribetor.emp.activity.saftyManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.SafePointClassAdapter;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全打分-班级列表
 */
public class SafePointActivity extends Activity {

	// 返回按钮
	private ImageView returnBtn;
	private PullToRefreshListView listView;
	/**
	 * Created on the first successful page over the shared list, so later pages only need
	 * notifyDataSetChanged.
	 */
	private SafePointClassAdapter adapter;
	// 班级数据
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private HttpUtils http;

	private Context context;
	// 查看变化按钮
	private ImageView trendBtn;
	// 用户信息(用来调用URL)
	private CurrentUserInfo userInfo;

	// 页码与每页的数量
	private int pageNum = 1;
	private int pageSize = 20;

	/**
	 * Allows only one load-more request at a time; both callbacks clear it.
	 */
	private boolean isLoading = false;
	private boolean hasMore = false;

	private LinearLayout no_data_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 要在setContentView之前调用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_activity_attendance_teacher_class_list);
        // Either callback dismisses this dialog, whether the request succeeds or fails.
        ProgressDialog.showDialog(this, "正在加载中，请稍候...");
		userInfo = CurrentUserInfo.getInstance();
		context = this;
		http = new HttpUtils();
		// A cache size of 0 makes repeated GETs for the same URL go to the server instead of
		// returning a cached response.
		http.configHttpCacheSize(0); // 设置请求的缓存的大小
		initView();// 控件实例化
		initData();// 网络请求数据
	}

	/**
	 * 页面控件方法
	 */
	private void initView() {
		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		trendBtn = (ImageView) findViewById(R.id.trendBtn);
		returnBtn.setOnClickListener(new myOnClickListener());
		trendBtn.setOnClickListener(new myOnClickListener());
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		// 下拉列表
		listView = (PullToRefreshListView) this.findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Only registers the pull listeners; the first request comes from initData in onCreate.
		onRefresh();
	}

	/**
	 * 刷新
	 */
	private void onRefresh() {

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ProgressDialog.showDialog(context, "正在刷新中，请稍候...");
				// Clearing the list and notifying before the request empties the screen at once,
				// so the new page 1 replaces the old rows instead of being appended. Pull-down
				// does not check isLoading.
				pageNum = 1;
				hasMore = true;
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					isLoading = true;
					ProgressDialog.showDialog(context, "正在加载中，请稍候...");
					initData();
				}
			}

		});
	}

	/**
	 * 数据请求
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		
		// Sends the device's current date as yyyy-MM-dd, so the list always shows today's
		// attendance.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		
		StringBuffer sb = new StringBuffer();
		// With the defaults the query carries pageSize=20&pageNum=1 along with the teacher id and
		// the province code of the stored user.
		sb.append(CommonURL.JAVA_INTERFACE_COMMON + "attendances/getClassAttendanceListV5?")//
				.append("teacherId=" + userInfo.getUserId(this))//
				.append("&pageSize=" + pageSize)//
				.append("&pageNum=" + pageNum)//
				.append("&areaCode=" + userInfo.getProvinceCode(this))//
				.append("&date="+df.format(new Date()));
		String url = sb.toString();
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// listView is null only after onDestroy, so a late response does no UI work.
				if (listView == null) {
					return;
				}
				listView.onRefreshComplete();
				isLoading = false;
                ProgressDialog.disLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (listView == null) {
					return;
				}
				listView.onRefreshComplete();
				isLoading = false;
                ProgressDialog.disLoadingDialog();
				String t = responseInfo.result;
				// An empty body skips parsing but still reaches the empty-view check below.
				if (!StringUtils.isEmpty(t)) {
					try {
						JSONObject obj = new JSONObject(t);
						if (obj.has("code")) {
			                // Codes 218 and 219 are handled the same way: show the server's msg,
			                // log out, and go to login. Other codes change nothing except the
			                // empty-view check.
			                if("218".equals(obj.getString("code"))){
			                    Toast.makeText(SafePointActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
			                    UserLogoutUtil.logout(SafePointActivity.this);
								UserLogoutUtil.forwardLogin(SafePointActivity.this);
			                }else if("219".equals(obj.getString("code"))){
			                    Toast.makeText(SafePointActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
			                    UserLogoutUtil.logout(SafePointActivity.this);
								UserLogoutUtil.forwardLogin(SafePointActivity.this);
			                }else if("200".equals(obj.getString("code"))){
								dataTeacherDeal(t);
								if (adapter == null) {
									adapter = new SafePointClassAdapter(context, list);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
			                }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Runs after every response that reaches onSuccess, whatever its code; failures
				// skip it.
				if (list.size() > 0) {
					no_data_ll.setVisibility(View.GONE);
				} else {
					no_data_ll.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 数据处理
	 */
	private void dataTeacherDeal(String t) {
		try {
			JSONObject jsonObj = new JSONObject(t);
			// getJSONArray and each getString throw JSONException if a key is missing. The catch
			// then ends the loop and keeps the rows already added, and pageNum is not advanced.
			JSONArray jsonArray = jsonObj.getJSONArray("result");
			int arrayLengh = jsonArray.length();

			for (int i = 0; i < arrayLengh; i++) {
				Map<String, Object> tempMap = new HashMap<String, Object>();

				JSONObject childOject = jsonArray.getJSONObject(i);

				// 班级名称className
				tempMap.put("className", childOject.getString("className"));
				// ANoPCard:大班未限制卡
				tempMap.put("ANoPCard", childOject.getString("ANoPCard"));
				// ALate:大班迟到
				tempMap.put("ALate", childOject.getString("ALate"));
				// NLate：中班迟到
				tempMap.put("NLate", childOject.getString("NLate"));
				// classID：班级id
				tempMap.put("classID", childOject.getString("classID"));
				// ALeave:大班离园
				tempMap.put("ALeave", childOject.getString("ALeave"));
				// studentNum:学生数量
				tempMap.put("studentNum", childOject.getString("studentNum"));
				// NNoPCard：中班未领卡
				tempMap.put("NNoPCard", childOject.getString("NNoPCard"));
				// NLeave；中班离园人数
				tempMap.put("NLeave", childOject.getString("NLeave"));
				// PNoPCard:小班未领卡
				tempMap.put("PNoPCard", childOject.getString("PNoPCard"));
				// PLate:小班迟到
				tempMap.put("PLate", childOject.getString("PLate"));
				// PLeave：小班离园人数
				tempMap.put("PLeave", childOject.getString("PLeave"));
				// date：获取的数据时间
				tempMap.put("date", childOject.getString("date"));
				
				list.add(tempMap);
			}
			// After an empty page pageNum stays the same, so the next pull-up asks for that page
			// again.
			if (arrayLengh == 0) {
				Toast.makeText(SafePointActivity.this, "没有更多数据...", Toast.LENGTH_LONG).show();
				return;
			}
			pageNum++;
			// A full page of 20 rows sets hasMore to true; a page of 13 rows sets it to false.
			if (arrayLengh >= pageSize) {
				hasMore = true;
			} else {
				hasMore = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clearing listView makes HTTP callbacks that arrive later return early.
		trendBtn = null;
		returnBtn = null;
		userInfo = null;
		context = null;
		listView = null;
		no_data_ll = null;
		http = null;
		adapter = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	/**
	 * 按钮点击事件
	 */
	public class myOnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回按钮
			case R.id.returnBtn:
				SafePointActivity.this.finish();
				break;
			}
		}
	}
}
