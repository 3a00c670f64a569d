/*
 * Android screen that shows a student's classroom exercises as a paged grid with pull-down refresh
 * and pull-up loading. bindView takes the student id from preferences, or getStudentInfo fetches
 * and stores it first. initData then requests one page of the list. Both network callbacks report
 * to the handler through message codes: 1 renders the list, 2 means the id is ready and starts the
 * first page load, and -1 means the result was empty or failed. The fields exerciseList,
 * startIndex, isLoading and studentId are shared by the callbacks, the handler and the item click
 * listener.
 */
package com.bribetor.emp.activity.classroomInteraction;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.ClassroomInteractionAdapter;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.view.ProgressDialog;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.main.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 *@describe：课堂互动页面
 */
public class ClassroomInteractionActivity extends KJActivity implements OnClickListener {
	private ClassroomInteractionAdapter adapter;
	List<Map<String, Object>> exerciseList = new ArrayList<Map<String,Object>>();
	private PullToRefreshGridView listView;// 课堂互动布局视图
	private ImageView returnIV;
	private LinearLayout noDataLinearLayout;// 页面无数据的时候页面展示
	/**
	 * Stops a second pull-up from sending another request; the initData callbacks reset it to
	 * false on both success and failure.
	 */
	private boolean isLoading = false;//是否处于上拉加载的过程
	private String studentId = "";
	KJHttp kjh = new KJHttp();
	private int pageSize = 15;
	/**
	 * Server offset of the next page, counted from 1, and moved forward by pageSize after each
	 * non-empty response.
	 */
	private int startIndex = 1;
	
	@Override
	public void setRootView() {
		EmpApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.lz_activity_classroom_interaction_main);
		// The dialog stays up until the handler gets a message other than 2, so it also covers the
		// list request that follows an id lookup.
		ProgressDialog.showDialog(aty, "正在加载中，请稍等...");
		bindView(); // 视图资源绑定
	}

	/**
	 * @describe:视图资源绑定
	 */
	private void bindView() {
		returnIV = (ImageView) findViewById(R.id.classroom_interaction_main_return_IV);
		returnIV.setOnClickListener(this);
		noDataLinearLayout = (LinearLayout) findViewById(R.id.classroom_interaction_main_no_data_LL);
		listView = (PullToRefreshGridView) findViewById(R.id.classroom_interaction_main_LV);
		listView.setMode(Mode.BOTH);
		// The student id is cached under a key that includes the current user id, so each user has
		// a separate stored value.
		studentId = PreferenceHelper.readString(aty, "EduCloudsFile", "userId"+CurrentUserInfo.getInstance().getUserId(aty));
		// The literal string "null" is treated as missing, the same as null or an empty string.
		if (studentId == null || "".equals(studentId) || "null".equals(studentId)) {
			getStudentInfo(); // 获取学生id
		} else {
			initData(1);
		}
		// Attaches the refresh and click listeners only after the first load has been started.
		onRefresh();
	}

	/**
	 * 功能：下拉刷新、上拉加载及列表点击监听
	 */
	private void onRefresh() {
		listView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The list is cleared and the offset reset once the first page arrives, so a refresh
				// replaces the items rather than appending duplicates.
				initData(1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (isLoading == false) {
					// Type 2 sends the stored startIndex instead of 1, so the next page is
					// appended to the list.
					initData(2);
					isLoading = true;
				} else {
					refreshView.onRefreshComplete();// 动画停止
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				Intent it = new Intent(aty,ClassroomInteractionDetailActivity.class);
				// The position is used directly as an index into exerciseList, which the adapter
				// also displays. The row must contain ceYanName, ceYanId and exerSum, and exerSum
				// must parse as an int.
				it.putExtra("title", exerciseList.get(position).get("ceYanName").toString());
				it.putExtra("studentId", studentId);
				it.putExtra("ceYanId", exerciseList.get(position).get("ceYanId").toString());
				it.putExtra("exerSum", Integer.parseInt(exerciseList.get(position).get("exerSum").toString()));
				aty.startActivity(it);
			}
		});
	}
	
	/**
	 * @describe:获取学生信息
	 */
	private void getStudentInfo() {
		HttpParams params = new HttpParams();
		params.put("yxtUserId",CurrentUserInfo.getInstance().getUserId(aty));
		params.put("provinceCode",CurrentUserInfo.getInstance().getProvinceCode(aty));
		params.put("appId", "YOUR_APP_ID");
    	kjh.cleanCache();
    	kjh.post("http://" + CommonURL.JIAOXUEYUN_URL + "/" + CommonURL.changeUserIdInterface, params, new HttpCallBack(){
    		@Override
    		public void onFailure(int errorNo, String strMsg) {
    			super.onFailure(errorNo, strMsg);
    			Message msg = new Message();
    			msg.what = -1;
    			handler.sendMessage(msg);
       		}
    		@Override
    		public void onSuccess(String t) {
    			super.onSuccess(t);
    			Message msg = new Message();
    			if (t == null || "".equals(t)) {
					msg.what = -1;
				} else {
					try {
						Map<String, Object> result = JsonTool.toMap(t);
						// For this endpoint a status of "0" means success; the id is read from the
						// nested extraInfo map.
						if ("0".equals(result.get("status").toString())) {
							result = (Map<String, Object>) result.get("extraInfo");
							if (result == null || result.isEmpty()) {
								msg.what = -1;
							} else {
								studentId = result.get("userId").toString();// 记录学生id
								if (studentId == null|| "".equals(studentId) || "null".equals(studentId)) {
									msg.what = -1;
								} else {
									// Saving the id under the same key that bindView reads lets
									// later visits skip this request.
									PreferenceHelper.write(aty, "EduCloudsFile", "userId"+CurrentUserInfo.getInstance().getUserId(aty), studentId);
									msg.what = 2;
								}
							}
						} else {
							msg.what = -1;
						}
					} catch (Exception e) {
						msg.what = -1;
					}
				}
    			handler.sendMessage(msg);
    		}});
	}
	//初始化数据
	public void initData(final int type) {
		HttpParams params = new HttpParams();
		params.put("studentId", studentId);
		// A refresh always asks for offset 1, whatever startIndex holds at the time.
		params.put("startIndex", type == 1 ? 1 : startIndex);
		params.put("pageSize", pageSize);
    	kjh.cleanCache();
    	kjh.post(CommonURL.CLASSROOM_INTERACTION_LIST_URL, params, new HttpCallBack(){
    		@Override
    		public void onFailure(int errorNo, String strMsg) {
    			super.onFailure(errorNo, strMsg);
    			listView.onRefreshComplete();// 动画停止
    			isLoading = false;
    			Message msg = new Message();
    			msg.what = -1;
    			handler.sendMessage(msg);
       		}
    		@Override
    		public void onSuccess(String t) {
    			super.onSuccess(t);
    			listView.onRefreshComplete();// 动画停止
    			isLoading = false;
    			Message msg = new Message();
    			if (t == null || "".equals(t)) {
					msg.what = -1;
				} else {
					try {
						Map<String, Object> result = JsonTool.toMap(t);
						// This endpoint signals success with code "200", not the "0" status used
						// by the id lookup.
						if ("200".equals(result.get("code").toString())) {
							List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("result");
							// An empty page is reported as -1, and the handler treats that as the
							// end of the data once the list has items.
							if (list == null || list.isEmpty()) {
								msg.what = -1;
							} else {
								if (type == 1) {
									exerciseList.clear();
									// Worked example with pageSize 15: the first load resets
									// startIndex to 1 and then advances it to 16. A pull-up sends
									// 16 and, on success, moves it to 31. A failed or empty page
									// leaves startIndex unchanged.
									startIndex = 1;
								}
								startIndex = startIndex + pageSize;
								exerciseList.addAll(list);
								msg.what = 1;
							}
						} else {
							msg.what = -1;
						}
					} catch (Exception e) {
						msg.what = -1;
					}
				}
    			handler.sendMessage(msg);
    		}});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 2 starts another request, so the loading dialog is kept open for it.
			if(msg.what != 2){
				ProgressDialog.disLoadingDialog();
			}
			switch (msg.what) {
			case 1:
				initView();
				break;
			case 2:
				if (studentId == null || "".equals(studentId)) {
					initNoDataView();
				} else {
					initData(1);
				}
				break;
			case -1:
				// -1 covers both network failure and an empty page. With no items yet it shows the
				// empty state; otherwise it shows a toast and keeps the current items.
				if (exerciseList == null || exerciseList.isEmpty()) {
					initNoDataView();
				} else {
					ViewInject.toast("亲~没有更多数据了！");
					initView();
				}
				break;
			}
		};
	};


	private void initView(){
		// The adapter is built once around the same exerciseList instance, so later addAll and
		// clear calls appear after notifyDataSetChanged.
		if (adapter == null){
			adapter = new ClassroomInteractionAdapter(aty, exerciseList);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}

	/**
	 * @describe:页面无数据时的展示
	 */
	private void initNoDataView() {
		// Nothing in this class makes the grid visible again after this runs.
		noDataLinearLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classroom_interaction_main_return_IV:
			aty.finish();
			break;
		}
	}
}
