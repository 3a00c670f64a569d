/*
 * Shows the current class's recommendation records in a pull-to-refresh list, fetched ten at a
 * time by POST through xUtils HttpUtils. onCreateView reads the stored user id, builds the views
 * and requests the first page. Pull-down, the empty-state button and pull-up all call getData,
 * whose success callback passes the reply to dataDeal, which parses it into mList. mList and
 * isDateMap persist across requests: a type-0 request clears both and a type-1 request appends to
 * them. onMoreFlag stops a second pull-up while a request is running.
 */
package com.bribetor.emp.activity.teacherAndStudent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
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

public class TeacherRecommendedDXAFragment extends Fragment {

	private Context context;
	private Activity activity;
	private View rootView;
	private PullToRefreshListView ptrlvHeadLineNews;
	/**
	 * Backing list handed to the adapter when it is created, so it is only cleared and appended in
	 * place, never reassigned.
	 */
	private List<TeacherRecommendInfo> mList = new ArrayList<TeacherRecommendInfo>();
	private HttpUtils http;
	private LinearLayout no_data_ll;
	private Button button_function;
	private TextView message_center_main_no_data_TV;
	/**
	 * Page number sent as startIndex, starting at 1; reset to 1 on refresh and incremented on
	 * pull-up.
	 */
	private int pageStr = 1;
	private String eduCloudsUserid;
	/**
	 * False from the start of getData until either callback finishes; only pull-up checks it.
	 */
	private Boolean onMoreFlag = true;
	private TeacherRecommendDXAAdapter teacherRecommendDXAAdapter;
	/**
	 * Keyed by the parsed sendTime date: "0" means the date has been seen, "1" means an item has
	 * already taken that date's header flag.
	 */
	private Map<String, String> isDateMap = new HashMap<String, String>();
	private String courseCode = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result intent carrying data updates courseCode; an absent extra makes it null.
		if (data != null) {
			courseCode = data.getStringExtra("courseCode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		activity = getActivity();
		context = getActivity();
		// The key is "userId" followed by the current user's id; the null check below turns a
		// missing value into "".
		eduCloudsUserid = PreferenceUtil.readString(context, "EduCloudsFile", "userId" + CurrentUserInfo.getInstance().getUserId(context));
		rootView = inflater.inflate(R.layout.ww_teacher_recommend_main_frame, container,
				false);
		// Dismissed by either request callback.
		ProgressDialog.showDialogCancelable(context,"亲，正在加载数据哦~");
		// HttpUtils and the views must exist before getData, because its callbacks touch
		// ptrlvHeadLineNews and the empty-state views.
		createKjhttp();
		initView();
		if (eduCloudsUserid == null) {
			eduCloudsUserid = "";
		}
		getData(pageStr, 0);
		onRefresh();

		return rootView;
	}

	private void initView() {
		ptrlvHeadLineNews = (PullToRefreshListView) rootView
				.findViewById(R.id.ptrlvHeadLineNews);
		// BOTH makes the list fire both the pull-down and pull-up callbacks set in onRefresh.
		ptrlvHeadLineNews.setMode(PullToRefreshBase.Mode.BOTH);
		no_data_ll =(LinearLayout) rootView.findViewById(R.id.no_data_ll);
		message_center_main_no_data_TV = (TextView) rootView.findViewById(R.id.message_center_main_no_data_TV);
		button_function = (Button) rootView.findViewById(R.id.button_function);

		courseCode = PreferenceUtil.readString(context, "TRCourseDataFile", "courseCode");
		if (courseCode == null || "".equals(courseCode)) {
			courseCode = "";
		}

		button_function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressDialog.showDialogCancelable(context, "亲，正在刷新数据哦~");
				// Reloads from page 1 as a replace, the same as a pull-down.
				pageStr = 1;
				getData(pageStr, 0);
			}
		});
	}

	private void createKjhttp() {
		http = new HttpUtils();
		// Expiry 0 keeps HttpUtils from serving a cached response in place of a new request.
		http.configCurrentHttpCacheExpiry(0);
	}

	/**
	 * type 0 replaces the list with the reply; type 1 appends it as the next page.
	 */
	private void getData(final int pageStrs, final int type) {
		onMoreFlag = false;
		if (http == null) {
			createKjhttp();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("classId", ClassInfoEntity.getInstance().getClassId(context));
		params.addBodyParameter("type", "");
		// The page number itself is sent, not a row offset: page 3 sends startIndex "3" with
		// pageSize "10".
		params.addBodyParameter("startIndex", pageStrs+"");
		params.addBodyParameter("pageSize", "10");
		http.send(HttpRequest.HttpMethod.POST, "http://school-portal.example/"
						+ CommonURL.banbantongClassCircleInterface,params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Rolls back a failed append: pageStr went 2 to 3 on pull-up, drops back
						// to 2, so the next pull-up asks for page 3 again.
						if (type == 1)
							pageStr--;
						onMoreFlag = true;
						// Whether the toast appears depends on SystemTool.checkNet returning true.
						if (SystemTool.checkNet(activity)) {
							Toast.makeText(context, "亲，网络异常，记得检查网络环境哦~", Toast.LENGTH_SHORT).show();
						}
						ptrlvHeadLineNews.onRefreshComplete();
						// The empty state replaces the list only when nothing is shown; a failed
						// append leaves existing rows visible.
						if (mList.isEmpty()) {
							message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
							no_data_ll.setVisibility(View.VISIBLE);
							button_function.setText("点击刷新");
						}
						ProgressDialog.disLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Clearing isDateMap with the list lets the first item of each day carry
						// its date header again.
						if (type == 0) {
							mList.clear();
							isDateMap.clear();
						}
						String resultString = arg0.result;
						String request = dataDeal(resultString);
						// When dataDeal returns "0" the list may already have been cleared above,
						// so an existing adapter is still notified.
						if (!"1".equals(request) && teacherRecommendDXAAdapter != null) {
							teacherRecommendDXAAdapter.notifyDataSetChanged();
						}
						if ("1".equals(request)) {
							if (teacherRecommendDXAAdapter != null) {
								teacherRecommendDXAAdapter.notifyDataSetChanged();
							} else {
								// The adapter is created on the first page that parses with items
								// and is bound to mList from then on.
								teacherRecommendDXAAdapter = new TeacherRecommendDXAAdapter(context, mList, ptrlvHeadLineNews);
								ptrlvHeadLineNews.setAdapter(teacherRecommendDXAAdapter);
							}
							ptrlvHeadLineNews.onRefreshComplete();

							no_data_ll.setVisibility(View.GONE);
						} else if (mList.isEmpty()) {
							no_data_ll.setVisibility(View.VISIBLE);
							message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
							button_function.setText("点击刷新");
						}
						// Re-enables pull-up once the reply has been handled.
						onMoreFlag = true;
						ptrlvHeadLineNews.onRefreshComplete();
						ProgressDialog.disLoadingDialog();

					}
				});
	}

	/**
	 * 拉动刷新
	 */
	private void onRefresh() {
		ptrlvHeadLineNews
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pull-down ignores onMoreFlag, so it can start while an append is still
						// in flight.
						pageStr = 1;
						getData(pageStr, 0);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: pageStr 1 becomes 2 and getData(2, 1) appends that page below
						// the current rows.
						if (onMoreFlag == true) {
							pageStr++;
							getData(pageStr, 1);
						} else {
							Toast.makeText(context, "亲，正在加载中，请稍候再试哦~",Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	/**
	 * Returns "1" when code is "200" and the result array has items, all appended to mList;
	 * returns "0" otherwise. An exception mid-array leaves the items parsed before it in mList.
	 */
	private String dataDeal(String jsonString) {
		try {
			JSONObject obj = new JSONObject(jsonString);
			if ("200".equals(obj.getString("code"))) {
				JSONArray data = obj.getJSONArray("result");
				if (data.length() != 0) {
					for (int i = 0; i < data.length(); i++) {
						TeacherRecommendInfo teacherRecommendInfo = new TeacherRecommendInfo();
						JSONObject serchlistitem = data.getJSONObject(i);
						// getString("sendTime") throws when the key is absent, which ends parsing
						// through the catch, so each item needs sendTime despite the has checks
						// below.
						if (isDateMap.get(TimeHelper.parse(serchlistitem.getString("sendTime"), "yyyy-MM-dd").toString()) == null) {
							isDateMap.put(TimeHelper.parse(serchlistitem.getString("sendTime"), "yyyy-MM-dd").toString(), "0");
						}
						if (serchlistitem.has("dxRecommendId"))
							teacherRecommendInfo.setDxRecommendId(serchlistitem.getString("dxRecommendId"));
						if (serchlistitem.has("userName"))
							teacherRecommendInfo.setUserName(serchlistitem.getString("userName"));
						if (serchlistitem.has("userId"))
							teacherRecommendInfo.setUserId(serchlistitem.getString("userId"));
						// Avatar URL is built from userId by fixed path, not read from the reply.
						if (serchlistitem.has("userId"))
							teacherRecommendInfo.setHeadUrl("http://203.0.113.10:8088/treadstone/headUrl/"+serchlistitem.getString("userId")+"/head.jpg");
						if (serchlistitem.has("resTitle"))
							teacherRecommendInfo.setDxTitle(serchlistitem.getString("resTitle"));
						// resTitle fills both the title and the content.
						if (serchlistitem.has("resTitle"))
							teacherRecommendInfo.setContent(serchlistitem.getString("resTitle"));
						if (serchlistitem.has("receiveNames"))
							teacherRecommendInfo.setReceiveNames(serchlistitem.getString("receiveNames"));
						if (serchlistitem.has("courseName"))
							teacherRecommendInfo.setCourseName(serchlistitem.getString("courseName"));
						if (serchlistitem.has("courseId"))
							teacherRecommendInfo.setCourseId(serchlistitem.getString("courseId"));
						// The reply's "flag" field is stored as the item's type.
						if (serchlistitem.has("flag"))
							teacherRecommendInfo.setType(serchlistitem.getString("flag"));
						if (serchlistitem.has("sendTime"))
							teacherRecommendInfo.setSendTime(serchlistitem.getString("sendTime"));
						if (serchlistitem.has("sendTime")) {
							// Example: three items sent the same day; the first stores the date
							// string and sets the entry to "1", the next two get "". On an append,
							// a date already flagged on an earlier page gets no new header.
							if ("0".equals(isDateMap.get(TimeHelper.parse(serchlistitem.getString("sendTime"), "yyyy-MM-dd").toString()))) {
								isDateMap.put(TimeHelper.parse(serchlistitem.getString("sendTime"), "yyyy-MM-dd").toString(), "1");
								teacherRecommendInfo.setIsDateMapFlag(TimeHelper.parse(serchlistitem.getString("sendTime"), "yyyy-MM-dd").toString());
							} else {
								teacherRecommendInfo.setIsDateMapFlag("");
							}
						}
						if (serchlistitem.has("attachList")){
							// An empty-string attachList sets the file list to null; a present but
							// empty array leaves it unset.
							if (serchlistitem.getString("attachList") != null && !"".equals(serchlistitem.getString("attachList"))){
								JSONArray serchattachment = serchlistitem.getJSONArray("attachList");
								if (serchattachment.length() != 0) {
									List<TeacherRecommendFileInfo> searchInfoListchild = new ArrayList<TeacherRecommendFileInfo>();
									for (int j = 0; j < serchattachment.length(); j++) {
										TeacherRecommendFileInfo teacherRecommendFileInfo = new TeacherRecommendFileInfo();
										JSONObject serchlistitemchildobj = serchattachment.getJSONObject(j);
										// attachName, attachSize, attachSuffix and attachUrl are
										// required, since getString throws on a missing key;
										// duration, picture URL and id are optional.
										teacherRecommendFileInfo
												.setAttachName(serchlistitemchildobj.getString("attachName"));
										teacherRecommendFileInfo
												.setAttachSize(serchlistitemchildobj.getString("attachSize"));
										teacherRecommendFileInfo
												.setAttachSuffix(serchlistitemchildobj.getString("attachSuffix"));
										if (serchlistitemchildobj.has("attachDuration"))
											teacherRecommendFileInfo
												.setAttachDuration(serchlistitemchildobj.getString("attachDuration"));
										if (serchlistitemchildobj.has("attachPicUrl"))
											teacherRecommendFileInfo
												.setAttachPicUrl(serchlistitemchildobj.getString("attachPicUrl"));
										if (serchlistitemchildobj.has("attachId"))
											teacherRecommendFileInfo
												.setAttachId(serchlistitemchildobj.getString("attachId"));
										teacherRecommendFileInfo
												.setAttachUrl(serchlistitemchildobj.getString("attachUrl"));

										searchInfoListchild.add(teacherRecommendFileInfo);

									}
									teacherRecommendInfo
											.setTeacherRecommendFileInfo(searchInfoListchild);
								}
							} else {
								teacherRecommendInfo.setTeacherRecommendFileInfo(null);
							}

						}
						// Added whether or not it has attachments.
						mList.add(teacherRecommendInfo);
					}
					return "1";
				} else {
					// A "200" reply with an empty array shows this toast and returns "0" without
					// touching mList.
					Toast.makeText(activity, "亲，暂时没有数据哦~", Toast.LENGTH_LONG)
							.show();
					return "0";
				}

			}
		} catch (JSONException e) {
			// The error is only printed; execution falls through to return "0".
			e.printStackTrace();
		}
		return "0";
	}

}
