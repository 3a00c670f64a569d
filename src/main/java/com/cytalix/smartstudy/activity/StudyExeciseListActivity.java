/*
 * Shows a paged list of exercises for the knowledge-point id passed in the launching intent,
 * fetched by POST and parsed into a list that the adapter displays. getdata builds the request
 * from the stored user, area and paging marker; its callback uses dataDeal to append parsed items
 * to mList and update endIndex, then installs or refreshes the adapter and shows the empty-state
 * panel when nothing is held. Pull-down, the refresh button and a 501 result from the publish
 * screen all restart from an empty marker with type 0, which clears the list first; pull-up
 * continues from endIndex with type 1. onMoreFlag blocks pull-up while a request is outstanding.
 */
package com.cytalix.smartstudy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cytalix.smartstudy.adapter.StudyExeciseAdapter;
import com.cytalix.smartstudy.bean.StudyExeciseInfo;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyExeciseListActivity extends Activity {

	private PullToRefreshListView mListView;
	private StudyExeciseAdapter mySearchItemAdapter;
	/**
	 * The adapter is built over this same list object, so items dataDeal adds or onSuccess clears
	 * show up after the adapter is replaced or notified.
	 */
	private List<StudyExeciseInfo> mList = new ArrayList<StudyExeciseInfo>();
	private Context context;
	private Activity activity;
	private TextView v2title;
	private ImageView top_btn_return, search_btn_require;
	private HttpUtils http;
	private LinearLayout no_data_ll;
	private TextView message_center_main_no_data_TV;
	private Button button_function;
	/**
	 * dataDeal overwrites this only when the response carries endIndex, so a response without it
	 * leaves the previous marker in place.
	 */
	private String endIndex = ""; // 是 上一次分页最后的标识，如果要请求下一页数据，则传上一次请求返回的endIndex属性值的内容（第一页传空字符串）
	// 是否可以获取下页数据
	private Boolean onMoreFlag = true;
	// 知识点ID
	private String knlgId; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_study_execise_list);
		// 取值
		initIntentValue();
		// context must be set before initView, because the loading dialog there is created with
		// it.
		context = this;
		activity = this;
		initView();
		// http must exist before the first getdata call on the next line.
		createKjhttp();
		getdata(endIndex, 0);
		onRefresh();
	}

	// 取值
	private void initIntentValue() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// If the extra is absent, knlgId stays null and is still sent as the knlgId body
			// parameter.
			knlgId = intent.getStringExtra("knlgId");
		}
	}

	// 初始化
	private void initView() {
		v2title = (TextView) findViewById(R.id.v2title);
		v2title.setText("习题");
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		search_btn_require = (ImageView) findViewById(R.id.search_btn_require);
		top_btn_return.setOnClickListener(myListenerOnClick);
		search_btn_require.setOnClickListener(myListenerOnClick);
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		message_center_main_no_data_TV = (TextView) findViewById(R.id.message_center_main_no_data_TV);
		button_function = (Button) findViewById(R.id.button_function);
		button_function.setOnClickListener(myListenerOnClick);
		// Either callback in getdata dismisses this dialog.
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
	}

	// 下拉事件
	private void onRefresh() {
		mListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					// 下来刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 加载全部数据
						endIndex = "";
						// Type 0 makes onSuccess clear mList before parsing, so the first page
						// replaces the old rows instead of appending.
						getdata(endIndex, 0);
					}

					// 上啦自动加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 加载下一页数据
						if (onMoreFlag) {
							// Type 1 keeps existing rows, so the page that follows the last
							// returned endIndex is appended.
							getdata(endIndex, 1);
						} else {
							// Reached while onMoreFlag is false, meaning an earlier request has
							// not yet called back.
							Toast.makeText(context, "亲，正在加载中，请稍候再试哦~",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 获取网络数据
	private void getdata(String pageStr, final int type) {
		// Both callbacks set this back to true, re-enabling pull-up paging.
		onMoreFlag = false;
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token); // 传递的参数...
		String provinceCode = CurrentUserInfo.getInstance().getProvinceCode(
				context);
		// The area code comes from the current user's province code, then the saved province_code
		// preference, and then the fixed default.
		if (provinceCode != null && !"".equals(provinceCode)) {
			params.addBodyParameter("areaCode", CurrentUserInfo.getInstance()
					.getProvinceCode(context));
		} else {
			String areaCode = PreferenceUtil.readString(context,
					"locationInformation", "province_code");
			if (areaCode != null && !"".equals(areaCode)) {
				params.addBodyParameter("areaCode", areaCode);
			} else {
				params.addBodyParameter("areaCode", "62000000");
			}
		}
		// 学生roleId=4
		String userRole = CurrentUserInfo.getInstance().getRoleId(context);
		// Only the role equal to USER_ROLE_PARENT sends the class role id; every other role,
		// including a null role, sends the user's own id.
		if (userRole != null && userRole.equals(AppConstants.USER_ROLE_PARENT)) {
			// 学生：传classUserId
			String userId = ClassInfoEntity.getInstance().getClassRoleId(
					context);
			params.addBodyParameter("userId", userId);
		} else {
			// 其他：传userId
			String userId = CurrentUserInfo.getInstance().getUserId(context);
			params.addBodyParameter("userId", userId);
		}
		params.addBodyParameter("knlgId", knlgId); // 是 知识点ID
		params.addBodyParameter("type", "0"); // 查看习题用户类型
		params.addBodyParameter("startIndex", pageStr); // 分页开始标识[选填]
		// Each page asks for at most 8 items.
		params.addBodyParameter("pageSize", "8"); // 分页大小

		http.send(
						HttpMethod.POST,
						CommonURL.JAVA_INTERFACE_COMMON
								+ CommonURL.getXiTiInterface, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String msg) {
								// onDestroy sets mListView to null, so a response arriving after
								// the screen closes returns here before touching any view.
								if (mListView == null)
									return;
								onMoreFlag = true;
								mListView.onRefreshComplete();
								ProgressDialog.disLoadingDialog();
								Toast.makeText(context, "亲，网络出现异常，请稍候再试哦~",
										Toast.LENGTH_LONG).show();
								// The empty-state panel appears only when no rows are held; rows
								// from earlier pages stay visible after a failed page.
								if (mList.isEmpty()) {
									message_center_main_no_data_TV
											.setText("亲~没有数据，点击刷新试试哦~");
									no_data_ll.setVisibility(View.VISIBLE);
									button_function.setText("点击刷新");
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (mListView == null)
									return;
								// 0：初始加载或下拉刷新；1：上啦加载更多
								if (type == 0)
									mList.clear();
								String resultString = responseInfo.result;
								String reuslt = dataDeal(resultString);
								// "1" means code 200 with a non-empty list, and a fresh adapter is
								// installed. Otherwise an existing adapter is only notified, so a
								// type-0 clear followed by an empty page redraws an empty list;
								// with no adapter yet, nothing is set.
								if ("1".equals(reuslt)) {
									mySearchItemAdapter = new StudyExeciseAdapter(
											context, mList);
									mListView.setAdapter(mySearchItemAdapter);
									no_data_ll.setVisibility(View.GONE);
								} else if (mySearchItemAdapter != null) {
									mySearchItemAdapter.notifyDataSetChanged();
								}
								// Example: pull-down returns code 200 with an empty list, so mList
								// is cleared, dataDeal returns "0", the adapter is notified, and
								// this branch shows the toast and the refresh panel.
								if (mList.isEmpty()) {
									Toast.makeText(context, "亲，暂无最新数据哦~",
											Toast.LENGTH_SHORT).show();
									no_data_ll.setVisibility(View.VISIBLE);
									message_center_main_no_data_TV
											.setText("亲~没有数据，点击刷新试试哦~");
									button_function.setText("点击刷新");
								}
								// Paging is re-enabled and the pull animation stopped only after
								// the list has been updated.
								onMoreFlag = true;
								mListView.onRefreshComplete();
								ProgressDialog.disLoadingDialog();
							}
						});
	}

	// 解析数据
	private String dataDeal(String resultString) {
		try {
			JSONObject obj = new JSONObject(resultString);
			// The code is compared as a string, so it must match "200" exactly.
			if ("200".equals(obj.getString("code"))) {
				JSONObject result = obj.getJSONObject("result");
				// A missing result or list throws JSONException, which is caught and yields "0".
				JSONArray data = result.getJSONArray("list");
				if (result.has("endIndex")) {
					endIndex = result.getString("endIndex"); // 上一次分页最后的标识
				}
				if (data.length() != 0) {
					StudyExeciseInfo studyExeciseInfo;
					for (int i = 0; i < data.length(); i++) {
						studyExeciseInfo = new StudyExeciseInfo();
						JSONObject studyExeciseitem = data.getJSONObject(i);
						// createName, createTime, photoUrl, pkid and thumbPath are required; if
						// any is missing, getString throws, items added before that one stay in
						// mList, and the method returns "0".
						studyExeciseInfo.setCreateName(studyExeciseitem
								.getString("createName"));
						// creater is optional and left unset when absent.
						if (studyExeciseitem.has("creater")) {
							studyExeciseInfo.setCreater(studyExeciseitem
									.getString("creater"));
						}
						studyExeciseInfo.setCreateTime(studyExeciseitem
								.getString("createTime"));
						studyExeciseInfo.setPhotoUrl(studyExeciseitem
								.getString("photoUrl"));
						studyExeciseInfo.setPkid(studyExeciseitem
								.getString("pkid"));
						studyExeciseInfo.setThumbPath(studyExeciseitem
								.getString("thumbPath"));
						mList.add(studyExeciseInfo);
					}
					return "1";
				} else {
					return "0";
				}
			} else if ("218".equals(obj.getString("code"))) {
				// Codes 218 and 219 are handled the same way: show the server's msg, log out, open
				// the login screen, then fall through to return "0".
				Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG)
						.show();
				// 退出登录方法
				UserLogoutUtil.logout(context);
				// 跳转用户登录页面方法
				UserLogoutUtil.forwardLogin(context);
			} else if ("219".equals(obj.getString("code"))) {
				Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG)
						.show();
				// 退出登录方法
				UserLogoutUtil.logout(context);
				// 跳转用户登录页面方法
				UserLogoutUtil.forwardLogin(context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached for any non-200 code and after a parse error, so the caller only notifies an
		// existing adapter.
		return "0";
	}

	private OnClickListener myListenerOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_btn_return:
				activity.finish();
				break;
			case R.id.search_btn_require:
				Intent intent = new Intent(activity, PublishIndexActivity.class);
				intent.putExtra("knlgId", knlgId);
				// Request code 500 is what onActivityResult checks before reloading.
				activity.startActivityForResult(intent,500);
				break;
			case R.id.button_function:
				// The refresh button reshows the dialog and restarts from the first page with type
				// 0.
				ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
				endIndex = "";
				getdata(endIndex, 0);
				break;
			default:
				break;
			}
		}
	};

	private void createKjhttp() {
		http = new HttpUtils();
		// With expiry 0, repeated identical requests (same marker, same user) still go to the
		// server.
		http.configCurrentHttpCacheExpiry(0); // 关闭缓存
	}

	// 点击回退按钮，退出该activity
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		activity.finish();
	}

	// 刷新本页面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 500:
			// 加载最新数据
			if (resultCode == 501) {
				// Only result code 501 triggers a reload; it starts from the first page, and
				// endIndex is replaced if the response carries a new marker.
				getdata("", 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mListView = null;
		v2title = null;
		top_btn_return = null;
		search_btn_require = null;
		no_data_ll = null;
		message_center_main_no_data_TV = null;
		button_function = null;
		// The content view is swapped before super.onDestroy runs, after the view fields have been
		// set to null above.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
