/*
 * Shows a class's teacher-recommended items in a pull-to-refresh list, fetched page by page with
 * POST requests and parsed from JSON into TeacherRecommendInfo entries. onCreate builds the views,
 * then initData shows a progress dialog, sends the first page request and installs the refresh
 * listener. getData sends the request, and its callback calls dataDeal, which appends parsed items
 * to mList and tags the first item of each calendar day through isDateMap; the shared adapter is
 * then created or notified. pageStr and onMoreFlag are shared between the pull listeners and the
 * callback, so only one load-more runs at a time and a failed load-more gives back its page.
 */
package com.bribetor.emp.activity.teacherAndStudent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.activity.teacherAndStudent.adapter.TeacherRecommendDXAAdapter;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.TeacherRecommendFileInfo;
import com.bribetor.emp.entity.TeacherRecommendInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.SystemTool;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.tool.TimeHelper;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherRecommendedDXAActivity extends Activity implements
		View.OnClickListener {
	private PullToRefreshListView ptrlvHeadLineNews;// 主要展示信息的地方 下拉刷新控件
	private LinearLayout no_data_ll;// 无数据展示
	private TeacherRecommendDXAAdapter teacherRecommendDXAAdapter;
	private TextView message_center_main_no_data_TV;// 显示文字
	private Button button_function;// 触发事件，也是显示文字
	/**
	 * Same list object handed to the adapter, so it is cleared only on a refresh (type 0) and
	 * appended to on load-more; the adapter sees changes after notifyDataSetChanged.
	 */
	private List<TeacherRecommendInfo> mList = new ArrayList<TeacherRecommendInfo>();// 显示主要信息
																					// 后台返回JSonObject对象信息
																					// 转换成了List
	private HttpUtils http;
	/**
	 * Page number sent as startIndex; starts at 1, is incremented by pull-up before the request,
	 * and is decremented when that request is not sent or fails.
	 */
	private int pageStr = 1;// 当前页数
	/**
	 * False while a request is in flight; pull-up checks it so a second load-more is not started
	 * until a callback sets it back to true.
	 */
	private Boolean onMoreFlag = true;// 只要信息加载完成就进行状态改变
	/**
	 * Keys are sendTime values parsed to yyyy-MM-dd; "0" means the day was seen but no item
	 * carries its date yet, "1" means the header for that day is already taken.
	 */
	private Map<String, String> isDateMap = new HashMap<String, String>();// 设置是否有时间插入
	private String eduCloudsUserid;
	private String courseCode = "";
	private ImageView iv_back;// 顶部UI 回退键
	/**
	 * Order matters: the no-title feature must be requested before setContentView, and initData
	 * needs the views found by initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.ww_teacher_recommend_main);
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		ptrlvHeadLineNews = (PullToRefreshListView) findViewById(R.id.ptrlvHeadLineNews);
		ptrlvHeadLineNews.setMode(PullToRefreshBase.Mode.BOTH);
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		message_center_main_no_data_TV = (TextView) findViewById(R.id.message_center_main_no_data_TV);
		button_function = (Button) findViewById(R.id.button_function);
		// A missing stored course code is normalized to an empty string.
		courseCode = PreferenceUtil.readString(this, "TRCourseDataFile", "courseCode");
		if(courseCode==null||"".equals(courseCode)){
			courseCode = "";
		}
		button_function.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty-state button restarts from page 1 as a refresh, which clears mList on
				// success.
				ProgressDialog.showDialogCancelable(TeacherRecommendedDXAActivity.this, "亲，" + "正在刷新数据哦~");// 加载圆圈
				pageStr = 1;
				getData(pageStr, 0);
			}
		});
	}
	private void initData() {
		// The preference key combines a fixed prefix with the current user id, so each user has a
		// separate stored value; a missing value becomes "" below.
		eduCloudsUserid = PreferenceUtil.readString(this, "EduCloudsFile", "userId"+CurrentUserInfo.getInstance().getUserId(this));
		ProgressDialog.showDialogCancelable(this, "亲，" + "正在加载数据哦~");// 加载圆圈
		// 重新实例化Htpp对象
		createKjhttp();
		initView();
		if (eduCloudsUserid==null) {
			eduCloudsUserid = "";
		}
		// 请求数据
		getData(pageStr, 0);
		onRefresh();
	}

	private void createKjhttp() {
		http = new HttpUtils();
		// A cache expiry of zero keeps repeated requests for the same page from being answered
		// from the HTTP cache.
		http.configCurrentHttpCacheExpiry(0L);// 设置缓存时间
	}

	/**
	 * 请求网络数据
	 * 
	 * @param pageStrs
	 *            页数
	 * @param type
	 *            类型：0-刷新；1-加载更多
	 */
	private void getData(final int pageStrs, final int type) {
		// Cleared before sending so a pull-up during this request is refused; both callbacks
		// restore it.
		onMoreFlag = false;// 不允许加载更多
		if (http == null) {
			createKjhttp();
		}
		RequestParams params = new RequestParams();// 得到一个网络数据进行传输的对象
		params.addBodyParameter("classId", ClassInfoEntity.getInstance().getClassId(this));
		params.addBodyParameter("type", "");
		// The page number, not an item offset, goes into startIndex, with a fixed page size of 10.
		params.addBodyParameter("startIndex", pageStrs + "");
		params.addBodyParameter("pageSize", "10");
		http.send(HttpRequest.HttpMethod.POST, "http://edu-platform.example/"
				+ CommonURL.banbantongClassCircleInterface, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// onDestroy nulls the views, so a response arriving after the screen is
						// closed returns without touching the UI.
						if (ptrlvHeadLineNews == null) {
							return;
						}
						// 失败的话应该恢复原来的页数减回去
						if (type == 1) {//加载更多
							pageStr = pageStr - 1;//因为之前加了一次的
						}
						onMoreFlag = true;// 允许加载更多
						// The toast shows only when SystemTool.checkNet returns true.
						if (SystemTool.checkNet(TeacherRecommendedDXAActivity.this)) {
							Toast.makeText(TeacherRecommendedDXAActivity.this,
									"亲，" + "网络异常，记得检查网络环境哦~", Toast.LENGTH_SHORT).show();
						}
						ptrlvHeadLineNews.onRefreshComplete();
						// The empty view shows only if nothing was loaded before; a failed
						// load-more keeps the existing rows visible.
						if (mList.isEmpty()) {
							message_center_main_no_data_TV
									.setText("亲~没有数据，点击刷新试试哦~");
							no_data_ll.setVisibility(View.VISIBLE);
							button_function.setText("点击刷新");
						}
						// 结束缓冲
						ProgressDialog.disLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (ptrlvHeadLineNews == null) {
							return;
						}
						// 获取数据成功
						if (type == 0) {
							mList.clear();
							isDateMap.clear();
						}
						String resultString = responseInfo.result;
						String request = dataDeal(resultString);
						// "1" means at least one item was parsed; the adapter is created once
						// around mList on the first success, and later responses only notify it.
						if ("1".equals(request)) {
							if (teacherRecommendDXAAdapter != null) {
								teacherRecommendDXAAdapter.notifyDataSetChanged();
							} else {
								teacherRecommendDXAAdapter = new TeacherRecommendDXAAdapter(
										TeacherRecommendedDXAActivity.this, // 上下文对象
										mList, // 展示数据
										ptrlvHeadLineNews);// 框体
								ptrlvHeadLineNews
										.setAdapter(teacherRecommendDXAAdapter);
							}
							ptrlvHeadLineNews.onRefreshComplete();
							no_data_ll.setVisibility(View.GONE);
						} else {// 获取不到数据的情况
							if (teacherRecommendDXAAdapter != null) {
								teacherRecommendDXAAdapter.notifyDataSetChanged();
							}
							if (mList.isEmpty()) {
								no_data_ll.setVisibility(View.VISIBLE);
								message_center_main_no_data_TV
										.setText("亲~没有数据，点击刷新试试哦~");
								button_function.setText("点击刷新");
							}
						}
						onMoreFlag = true;// 允许加载更多
						ptrlvHeadLineNews.onRefreshComplete();
						// 结束缓冲
						ProgressDialog.disLoadingDialog();
					}
				});
	}

	private void onRefresh() {
		ptrlvHeadLineNews
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {// 下拉刷新
						// Pull-down always restarts at page 1 as a refresh.
						pageStr = 1;
						getData(pageStr, 0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {// 上拉加载更多
						// The page is advanced first so getData receives the next number; if a
						// load is already running, it is stepped back without a request.
						pageStr = pageStr + 1;
						if (onMoreFlag) {
							getData(pageStr, 1);
						} else {
							// 没有发出请求，页数恢复
							pageStr = pageStr - 1;
							Toast.makeText(TeacherRecommendedDXAActivity.this,
									"亲，" + "正在加载中，请稍候再试哦~", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 解析Json，把数据加入列表
	 * 
	 * @return "1" 表示解析到了数据，否则返回 "0"
	 */
	private String dataDeal(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// Any code other than "200" falls through to return "0" without touching mList.
			if ("200".equals(obj.getString("code"))) {
				JSONArray data = obj.getJSONArray("result");
				// An empty result array shows a toast and returns "0", so a load-more past the
				// last page adds no rows.
				if (data.length() != 0) {
					for (int i = 0; i < data.length(); i++) {
						TeacherRecommendInfo teacherRecommendInfo = new TeacherRecommendInfo();
						JSONObject serchlistitem = data.getJSONObject(i);
						// The first sighting of a day stores "0"; a day already marked "0" or "1"
						// is left as it is.
						if (isDateMap.get(TimeHelper.parse(serchlistitem.getString("sendTime"), "yyyy-MM-dd").toString())==null) {
							isDateMap.put(TimeHelper.parse(serchlistitem.getString("sendTime"), "yyyy-MM-dd").toString(), "0");
						}
						if (serchlistitem.has("dxRecommendId")) {
							teacherRecommendInfo.setDxRecommendId(serchlistitem.getString("dxRecommendId"));
						}
						if (serchlistitem.has("userName")) {
							teacherRecommendInfo.setUserName(serchlistitem.getString("userName"));
						}
						if (serchlistitem.has("userId")) {
							teacherRecommendInfo.setUserId(serchlistitem.getString("userId"));
						}
						if (serchlistitem.has("userId")) {
							// The head image URL is built from userId.
							teacherRecommendInfo.setHeadUrl("http://203.0.113.10:8088/treadstone/headUrl/"+serchlistitem.getString("userId")+"/head.jpg");
						}
						if (serchlistitem.has("resTitle")) {
							teacherRecommendInfo.setDxTitle(serchlistitem.getString("resTitle"));
						}
						if (serchlistitem.has("resTitle")) {
							teacherRecommendInfo.setContent(serchlistitem.getString("resTitle"));
						}
						if (serchlistitem.has("receiveNames")) {
							teacherRecommendInfo.setReceiveNames(serchlistitem.getString("receiveNames"));
						}
						if (serchlistitem.has("courseName")) {
							teacherRecommendInfo.setCourseName(serchlistitem.getString("courseName"));
						}
						if (serchlistitem.has("courseId")) {
							teacherRecommendInfo.setCourseId(serchlistitem.getString("courseId"));
						}
						if (serchlistitem.has("flag")) {
							teacherRecommendInfo.setType(serchlistitem.getString("flag"));
						}
						if (serchlistitem.has("sendTime")) {
							teacherRecommendInfo.setSendTime(serchlistitem.getString("sendTime"));
						}
						// Tagging example: with two items on one day, the first finds "0", flips
						// it to "1" and gets the date as its flag, while the second finds "1" and
						// gets "". Because isDateMap is kept across load-more, a day that
						// continues on the next page gets no second header.
						if (serchlistitem.has("sendTime")) {
							if ("0".equals(isDateMap.get(
									TimeHelper.parse(
											serchlistitem.getString("sendTime"), "yyyy-MM-dd").toString()))) {
								// 说明这个不存在
								// 插入存在的map
								isDateMap.put(
										TimeHelper
												.parse(serchlistitem.getString("sendTime"),
														"yyyy-MM-dd").toString(),
										"1");
								// 设置信息
								teacherRecommendInfo.setIsDateMapFlag(TimeHelper.parse(
										serchlistitem.getString("sendTime"),"yyyy-MM-dd").toString());
							} else {
								teacherRecommendInfo.setIsDateMapFlag("");
							}
						}
						
						// An attachList present as an empty string sets the file list to null; an
						// empty array leaves it unset.
						if (serchlistitem.has("attachList")) {
							if (serchlistitem.getString("attachList") != null
									&& !"".equals(serchlistitem.getString("attachList"))) {
								JSONArray serchattachment = serchlistitem
										.getJSONArray("attachList");
								if (serchattachment.length() != 0) {
									List<TeacherRecommendFileInfo> searchInfoListchild = new ArrayList<TeacherRecommendFileInfo>();
									for (int j = 0; j < serchattachment.length(); j++) {
										TeacherRecommendFileInfo teacherRecommendFileInfo = new TeacherRecommendFileInfo();
										JSONObject serchlistitemchildobj = serchattachment
												.getJSONObject(j);
									    // attachName, attachSize, attachSuffix and attachUrl are
									    // read without has checks, so a missing one throws
									    // JSONException, ending the parse with "0" while items
									    // already added stay in mList.
									    teacherRecommendFileInfo.setAttachName(serchlistitemchildobj.getString("attachName"));
									    teacherRecommendFileInfo.setAttachSize(serchlistitemchildobj.getString("attachSize"));
									    teacherRecommendFileInfo.setAttachSuffix(serchlistitemchildobj.getString("attachSuffix"));
									    if (serchlistitemchildobj.has("attachDuration")) {
									    	teacherRecommendFileInfo.setAttachDuration(serchlistitemchildobj.getString("attachDuration"));
										}
									    if (serchlistitemchildobj.has("attachPicUrl")) {
									    	teacherRecommendFileInfo.setAttachPicUrl(serchlistitemchildobj.getString("attachPicUrl"));
									    }
									    if (serchlistitemchildobj.has("attachId")) {
									    	teacherRecommendFileInfo.setAttachId(serchlistitemchildobj.getString("attachId"));
										}
									    teacherRecommendFileInfo.setAttachUrl(serchlistitemchildobj.getString("attachUrl"));
										searchInfoListchild
												.add(teacherRecommendFileInfo);
									}
									teacherRecommendInfo
											.setTeacherRecommendFileInfo(searchInfoListchild);
								}
							} else {
								teacherRecommendInfo
										.setTeacherRecommendFileInfo(null);
							}
						}
						// Each item is appended even when most of its optional fields were absent.
						mList.add(teacherRecommendInfo);
					}
					return "1";
				} else {
					Toast.makeText(this, "亲，" + "暂时没有数据哦~", Toast.LENGTH_LONG).show();
					return "0";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached for a non-200 code or a JSON error.
		return "0";
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The course code returned by the started screen replaces the stored one.
		courseCode = data.getStringExtra("courseCode");
	}
	@Override
	protected void onDestroy() {
		// Views are nulled first so the pending callbacks' null check stops them; an empty layout
		// is then set before the superclass teardown.
		ptrlvHeadLineNews = null;
		no_data_ll = null;
		message_center_main_no_data_TV = null;
		button_function = null;
		iv_back = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow closes this screen.
		case R.id.iv_back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
