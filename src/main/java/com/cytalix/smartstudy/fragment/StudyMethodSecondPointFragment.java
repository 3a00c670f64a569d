/*
 * Shows a pull-to-refresh list of study items for one grade, course and pid, loaded page by page
 * with POST requests through xUtils. getData builds each request from the current user, the
 * province and a paging cursor. Its callback passes the JSON to dataDeal, which advances the
 * endIndex cursor and appends parsed items to mList, the list the adapter shows. A type of 0
 * clears mList and the cursor before parsing, so the first load, pull-down and toRefresh replace
 * the list, while pull-up (type 1) appends.
 */
package com.cytalix.smartstudy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.smartstudy.adapter.StudyItemSecondAdapter;
import com.cytalix.smartstudy.bean.StudyItemInfo;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the fragment has a constructor with arguments; its values
 * live only in fields, which setRetainInstance keeps across configuration changes.
 */
@SuppressLint("ValidFragment")
public class StudyMethodSecondPointFragment extends Fragment {
	private View rootView;
	private PullToRefreshListView mListView;
	private HttpUtils http;
	private Context context;

	public static final String TAG = StudyMethodSecondPointFragment.class.getName();

	private List<StudyItemInfo> mList = new ArrayList<StudyItemInfo>();
	private StudyItemSecondAdapter studyItemAdapter;
	/**
	 * Paging cursor: the server returns it as endIndex and it is sent back as startIndex; empty
	 * means the first page.
	 */
	private String endIndex = "";
	private String pageSize = "8";
	/**
	 * Checked before a pull-up load; both request callbacks set it back to true.
	 */
	private Boolean onMoreFlag = true;
	private String gradeCode;
	private String courseCode;
	private String pid;
	private Activity activity;

	public StudyMethodSecondPointFragment() {
		super();
	}

	/**
	 * Stores the filter values sent with every request; toRefresh can later replace pid.
	 */
	public StudyMethodSecondPointFragment(String gradeCode, String courseCode, String pid) {
		super();
		this.gradeCode = gradeCode;
		this.courseCode = courseCode;
		this.pid = pid;
	}

	// 缓存Fragment View
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with its list, cursor and filter fields, when the activity is
		// re-created for a configuration change.
		setRetainInstance(true);
	}

	/**
	 * 下拉刷新、上拉加载更多
	 */
	private void onRefresh() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// An empty cursor makes the request start at the first page; type 0 then resets
				// the cursor and replaces the list when the response arrives.
				getData("", 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (onMoreFlag) {
					// Sends the cursor saved from the last response so the server returns the next
					// page; type 1 appends to the list.
					getData(endIndex, 1);
				} else {
					Toast.makeText(context, "亲，正在加载中，请稍候再试哦~", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/*
	 * 刷新列表
	 */
	public void toRefresh(String pids) {
		// Switching pid restarts paging: the cursor is cleared before the request, and type 0
		// drops the old items when the response arrives.
		pid = pids;
		endIndex = "";
		getData(endIndex, 0);
	}

	private void createKjhttp() {
		http = new HttpUtils();
		// A cache expiry of 0 makes every request go to the server instead of returning a cached
		// response.
		http.configCurrentHttpCacheExpiry(0);
	}

	/**
	 * 获取数据
	 */

	private void getData(final String endIndex, final int type) {
		if (http == null) {
			createKjhttp();// 创建框架
		}
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// The province comes from the logged-in user first, then from the saved location
		// preference, and finally from a fixed default code.
		String provinceCode = CurrentUserInfo.getInstance().getProvinceCode(context);
		if (provinceCode != null && !"".equals(provinceCode)) {
			params.addBodyParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		} else {
			String areaCode = PreferenceUtil.readString(context, "locationInformation", "province_code");
			if (areaCode != null && !"".equals(areaCode)) {
				params.addBodyParameter("provinceCode", areaCode);
			} else {
				params.addBodyParameter("provinceCode", "62000000");
			}
		}

		// An empty userId is sent when nobody is logged in; role "4" sends the class role id (the
		// child, as the first level and the mastery requests do), all other roles send the user id.
		String userRole = CurrentUserInfo.getInstance().getRoleId(context);
		String userId = "";
		if(CurrentUserInfo.getInstance().getUserId(context)==null || "".equals(CurrentUserInfo.getInstance().getUserId(context))){
			params.addBodyParameter("userId",userId);
		}else{
			if(userRole!=null && userRole.equals(AppConstants.USER_ROLE_TEACHER)){
				userId = CurrentUserInfo.getInstance().getUserId(context);
				params.addBodyParameter("userId",userId);
			}else if(userRole!=null && userRole.equals(AppConstants.USER_ROLE_PARENT)){
				userId = ClassInfoEntity.getInstance().getClassRoleId(context);
				params.addBodyParameter("userId", userId);
			}else {
				userId = CurrentUserInfo.getInstance().getUserId(context);
				params.addBodyParameter("userId",userId);
			}
		}
		params.addBodyParameter("course", courseCode);
		params.addBodyParameter("grade", gradeCode);
		// The parameter, not the field, is sent, so each caller chooses the page.
		params.addBodyParameter("startIndex", endIndex);
		params.addBodyParameter("pid", pid);

		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.getStudyListInterface,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Re-enables pull-up and ends the refresh spinner, so the user can retry
						// after a network failure.
						onMoreFlag = true;
						Toast.makeText(context, "亲，请检查网络是否已连接哦~", Toast.LENGTH_SHORT).show();
						mListView.onRefreshComplete();
						ProgressDialog.disLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Clearing happens only on success, so a failed refresh leaves the old
						// items on screen.
						if (type == 0) {
							mList.clear();
							StudyMethodSecondPointFragment.this.endIndex = "";
						}
						String resultString = arg0.result;
						// dataDeal appends to mList and updates the cursor field; it returns "1"
						// only when the response list had at least one item.
						String request = dataDeal(resultString);
						if ("1".equals(request)) {
							if (studyItemAdapter != null) {
								studyItemAdapter.notifyDataSetChanged();
							} else {
								// The adapter is created on the first non-empty page and shares
								// mList, so later pages only need notifyDataSetChanged.
								studyItemAdapter = new StudyItemSecondAdapter(context, mList,StudyMethodSecondPointFragment.this, gradeCode, courseCode);
								mListView.setAdapter(studyItemAdapter);
							}
							mListView.onRefreshComplete();
						} else if (studyItemAdapter != null) {
							studyItemAdapter.notifyDataSetChanged();
						}
						onMoreFlag = true;
						ProgressDialog.disLoadingDialog();
						mListView.onRefreshComplete();
					}
				});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lz_study_list_second_fragment, null);
		context = getActivity();
		activity = getActivity();
		initView();
		// In a retained instance the adapter outlives the view, so a new adapter over the same
		// mList is attached to the new list view.
		if (studyItemAdapter != null) {
			studyItemAdapter = new StudyItemSecondAdapter(context, mList, this, gradeCode, courseCode);
			mListView.setAdapter(studyItemAdapter);
		}
		// Every view creation fetches the first page again, which replaces mList.
		getData("", 0);
		onRefresh();
		return rootView;
	}

	// 初始化控件
	private void initView() {
		mListView = (PullToRefreshListView) this.rootView.findViewById(R.id.listview);
		// Either request callback closes this dialog.
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
	}

	/**
	 * 处理接口返回的json字符串
	 */
	private String dataDeal(String resultString) {
		try {
			JSONObject obj = new JSONObject(resultString);
			// Codes 218 and 219 log the user out and open the login screen; any other non-200 code
			// falls through and returns "0".
			if ("200".equals(obj.getString("code"))) {
				JSONObject jsonObj = obj.getJSONObject("result");
				// 下一组数据的起始位置
				if (jsonObj.has("endIndex")) {
					endIndex = jsonObj.getString("endIndex");
				}

				// 搜索列表
				if (jsonObj.has("list")) {
					JSONArray data = jsonObj.getJSONArray("list");
					// An empty page shows a toast and returns "0"; the cursor has already been
					// updated above.
					if (data.length() != 0) {
						for (int i = 0; i < data.length(); i++) {
							StudyItemInfo info = new StudyItemInfo();
							JSONObject serchlistitem = data.getJSONObject(i);
							info.setCptc(serchlistitem.getString("cptc"));
							info.setId(serchlistitem.getString("id"));
							info.setIsSort(serchlistitem.getString("isSort"));
							// the point's videos are looked up by it on the point's screen
							if (serchlistitem.has("relationId")) {
								info.setRelationId(serchlistitem.getString("relationId"));
							}
							if (serchlistitem.has("progress")) {
								info.setProgress(serchlistitem.getString("progress"));
							} else {
								// A missing progress value defaults to "0".
								info.setProgress("0");
							}
							info.setTitle(serchlistitem.getString("title"));
							// Every new item starts unselected.
							info.setIsselected("0");
							mList.add(info);
						}
						return "1";
					} else {
						Toast.makeText(activity, "亲，暂时没有数据哦~", Toast.LENGTH_LONG).show();
						return "0";
					}
				}

			} else if("218".equals(obj.getString("code"))){
				Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
				UserLogoutUtil.logout(context);
				UserLogoutUtil.forwardLogin(context);
			}else if("219".equals(obj.getString("code"))){
				Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
				UserLogoutUtil.logout(context);
				UserLogoutUtil.forwardLogin(context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on JSON errors, on error codes, and when result has no list key.
		return "0";
	}
}
