/*
 * Shows album photos in a paged, pull-to-refresh staggered grid, with two tab buttons that switch
 * the server list order between listType "0" and "1". onCreateView makes a new HttpUtils and
 * requests page 1, and onActivityCreated binds the views, tab backgrounds, refresh listener and
 * adapter. initData builds the query from the current user and class and sends a GET. Its callback
 * parses rows into imageList, which the adapter shares, and then ends the refresh. A request
 * counter drops replies to superseded requests, and a detail screen's result can redraw or remove
 * one row.
 */
package com.bribetor.emp.activity.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.interfaces.ImageOperCallBack;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.bribetor.emp.view.PullToRefreshStaggeredGridView;
import com.bribetor.emp.view.StaggeredGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 相册广场
 */
@SuppressLint("NewApi")
public class AlbumSquareFragment extends Fragment implements View.OnClickListener {
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	/** 接口请求 */
	private HttpUtils http;
	/** 屏幕宽度 像素 */
	private int screenWidth;
	/** 信息列表 */
	private List<Map<String, String>> imageList = new ArrayList<Map<String, String>>();
	/** 当前页 */
	private int pageIndex = 1;
	private LinearLayout no_data_ll;
	private StaggeredAdapter adapter;
	private Button new_btn;
	private Button hot_btn;
	private StaggeredGridView staggeredGridView;
	private View rootView;
	/**
	 * Sent as the listType query parameter: "0" while the new tab is selected, "1" for the hot
	 * tab.
	 */
	private String listType = "0";
	/**
	 * True while the new tab is selected; both onActivityCreated and onClick use it to pick the
	 * button backgrounds.
	 */
	private boolean isNew = true;
	/**
	 * Raised once per request; each callback keeps its own value and applies its reply only while
	 * that value is still the latest.
	 */
	private int requestSeq;

	/**
	 * Writes nothing to the bundle; the retained instance fields carry the tab state
	 * instead.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so listType and isNew survive and are
		// reused below; the list is reloaded from page 1 and the adapter rebuilt for each new view.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lz_album_square, container, false);
		// initData runs here, before onActivityCreated, so screenWidth is already set when the
		// adapter is built with it.
		http = new HttpUtils();
		// A zero expiry keeps repeated GETs of the same URL from being answered out of the xUtils
		// response cache.
		http.configCurrentHttpCacheExpiry(0l);
		// The retained instance keeps the old list and page, so both are reset before page 1 is
		// requested again.
		imageList.clear();
		pageIndex = 1;
		initData(1);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) rootView
				.findViewById(R.id.staggeredGridView);
		no_data_ll = (LinearLayout) rootView.findViewById(R.id.no_data_ll);
		new_btn = (Button) rootView.findViewById(R.id.new_btn);
		hot_btn = (Button) rootView.findViewById(R.id.hot_btn);
		no_data_ll.setOnClickListener(this);
		new_btn.setOnClickListener(this);
		hot_btn.setOnClickListener(this);
		// Same background pairing that onClick sets: when isNew is true, new_btn gets the plain
		// left drawable and hot_btn the "_click" right drawable.
		if (isNew) {
			FileHelper.setBackgroundByLocal(getActivity(), new_btn, R.drawable.lz_album_left_button);
			FileHelper.setBackgroundByLocal(getActivity(), hot_btn, R.drawable.lz_album_right_button_click);
		} else {
			FileHelper.setBackgroundByLocal(getActivity(), new_btn, R.drawable.lz_album_left_button_click);
			FileHelper.setBackgroundByLocal(getActivity(), hot_btn, R.drawable.lz_album_right_button);
		}
		// Pull-down clears the list and reloads page 1 (operType 1); pull-up asks initData for the
		// next page (operType 2).
		mPullToRefreshStaggerdGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				// 下拉刷新
				imageList.clear();
				pageIndex = 1;
				initData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// 上拉加载更多
				initData(2);
			}
		});
		// BOTH turns on pulling from either end; the labels below are set only on the end
		// (load-more) loading layout.
		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshStaggerdGridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		mPullToRefreshStaggerdGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多...");
		mPullToRefreshStaggerdGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		staggeredGridView = mPullToRefreshStaggerdGridView.getRefreshableView();
		// onDestroyView drops the adapter, so each new view gets an adapter built for its own
		// activity and grid.
		if (adapter== null) {
			adapter = new StaggeredAdapter(getActivity(), imageList, screenWidth, new RefreshSquareListenter(), staggeredGridView);
		}

		staggeredGridView.setAdapter(adapter);
	}
	
	/**
	 * 
	 * 描述 初始化数据
	 */
	private void initData(int operType) {
		WindowManager wm = getActivity()
				.getWindowManager();
		// Re-read on every request, so the width matches the current display.
		screenWidth = wm.getDefaultDisplay().getWidth();
		Map<String, String> urlMap = new HashMap<String, String>();
		// A parent sends the class role id as userId, and every other role sends its own user id;
		// praiseUserId is the current user's id in all cases.
		if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(getActivity()))) {
			urlMap.put("userId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
		} else {
			urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(getActivity()));
		}
		urlMap.put("praiseUserId", CurrentUserInfo.getInstance().getUserId(getActivity()));
		urlMap.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(getActivity()));
		urlMap.put("pageSize", "10");
		// Load-more advances the page before the URL is built; failure or an empty page steps it
		// back. Example: pages 1–2 loaded (pageIndex 2), pull-up asks for 3, an empty reply
		// returns pageIndex to 2, so the next pull-up asks for 3 again.
		if (operType == 2) {
			pageIndex++;
		}
		urlMap.put("pageNum", new StringBuilder().append(pageIndex).toString());
		urlMap.put("schoolId", ClassInfoEntity.getInstance().getSchoolId(getActivity()));
		urlMap.put("type", "0");
		// A principal sends an empty classId; every other role sends its class id.
		if (AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(getActivity()))) {
			urlMap.put("classId", "");
		} else {
			urlMap.put("classId", ClassInfoEntity.getInstance().getClassId(getActivity()));
		}
		urlMap.put("listType", listType);
		// Example: a load-more gets seq 4, then a tab click sends seq 5; the reply to 4 arrives
		// later, 4 != 5, and its rows are not appended to the new tab's list.
		final int seq = ++requestSeq;
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON
				+ CommonURL.GET_PHOTO_INFO
				+ CommonUrlHelper.getUrlByMap(urlMap), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						// A stale reply returns before dismissing the loading dialog, which is
						// left for the newer request's callback.
						if (seq != requestSeq) {
							return;
						}
						// Undoes the increment made for this load-more, so the same page is asked
						// for again.
						if (operType == 2) {
							pageIndex--;
						}
						ProgressDialog.disLoadingDialog();
						// onDestroyView nulls this field, so a reply that arrives after the view
						// is gone stops here.
						if (mPullToRefreshStaggerdGridView == null) {
							return;
						}
						// The no-data panel is shown but the grid's visibility is left as it was;
						// tapping the panel reloads page 1.
						no_data_ll.setVisibility(View.VISIBLE);
						mPullToRefreshStaggerdGridView.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (seq != requestSeq) {
							return;
						}
						String responseText = responseInfo.result;
						ProgressDialog.disLoadingDialog();
						if (mPullToRefreshStaggerdGridView == null) {
							return;
						}
						// An empty body is handled like an empty first page: the grid is hidden
						// and the no-data panel is shown.
						if (!StringUtils.isEmpty(responseText)) {
							JSONObject jObj = JSON.parseObject(responseText);
							if (jObj.containsKey("code")) {
								// Codes "218" and "219" are handled the same way: toast the
								// server's msg, log out and open the login screen. Any code other
								// than these and "200" only ends the refresh and leaves the list
								// unchanged.
								if ("218".equals(jObj.getString("code"))) {
									Toast.makeText(getActivity(), jObj.getString("msg"), Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(getActivity());
									UserLogoutUtil.forwardLogin(getActivity());
								} else if ("219".equals(jObj.getString("code"))) {
									Toast.makeText(getActivity(), jObj.getString("msg"), Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(getActivity());
									UserLogoutUtil.forwardLogin(getActivity());
								} else if ("200".equals(jObj.getString("code"))) {
									if (jObj.containsKey("result")) {
										JSONArray jArr = jObj
												.getJSONArray("result");
										if (jArr.size() > 0) {
											// Each element is flattened into a map of string
											// fields, and the adapter reads those keys from
											// imageList.
											for(int i = 0;i < jArr.size();i++) {
												JSONObject jObj1 = jArr.getJSONObject(i);
												Map<String, String> imageMap = new HashMap<String, String>();
												imageMap.put("imageId",jObj1.getString("pkId"));
												imageMap.put("title",jObj1.getString("title"));
												imageMap.put("createTime",jObj1.getString("createTime"));
												imageMap.put("praiseCount",jObj1.getString("praiseCount"));
												imageMap.put("filePath",jObj1.getString("filePath"));
												imageMap.put("userId",jObj1.getString("userId"));
												imageMap.put("realName",jObj1.getString("realName"));
												imageMap.put("headUrl",jObj1.getString("headUrl"));
												imageMap.put("isPublic",jObj1.getString("isPublic"));
												imageMap.put("isPraise",jObj1.getString("isPraise"));
												imageMap.put("isSchool",jObj1.getString("isSchool"));
												imageMap.put("commentCount",jObj1.getString("commentCount"));
												imageMap.put("picNum",jObj1.getString("picNum"));
												// Rows are appended so pages pile up; pull-down, the
												// no-data panel and tab switches clear the list
												// before they request page 1.
												imageList.add(imageMap);
											}
											no_data_ll.setVisibility(View.GONE);
											staggeredGridView.setVisibility(View.VISIBLE);
											// The adapter was built over this same imageList, so a
											// notify is enough to show the new rows.
											adapter.notifyDataSetChanged();
											mPullToRefreshStaggerdGridView.onRefreshComplete();
										} else {
											// An empty first page swaps the grid for the no-data
											// panel. An empty load-more keeps the grid, steps the
											// page back and shows a toast.
											if (operType == 1) {
												no_data_ll.setVisibility(View.VISIBLE);
												staggeredGridView.setVisibility(View.GONE);
											} else if (operType == 2) {
												pageIndex--;
												Toast.makeText(getActivity(),"暂无更多数据",Toast.LENGTH_LONG).show();
											}
											mPullToRefreshStaggerdGridView.onRefreshComplete();
										}
									} else {
										mPullToRefreshStaggerdGridView.onRefreshComplete();
									}
								} else {
									mPullToRefreshStaggerdGridView.onRefreshComplete();
								}
							} else {
								mPullToRefreshStaggerdGridView.onRefreshComplete();
							}
						} else {
							no_data_ll.setVisibility(View.VISIBLE);
							staggeredGridView.setVisibility(View.GONE);
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}
					}
				});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 7 with isPraiseClick asks the adapter to redraw one row, and position
		// defaults to 0 when the extra is absent.
		if (resultCode == 7 && null != data && data.getBooleanExtra("isPraiseClick", false) && null != adapter) {
			if (null != data) {
				adapter.updateView(data.getIntExtra("position", 0));;
			}
		}
		if (resultCode == 7 && null != data && data.getBooleanExtra("isDeleteClick", false) && null != adapter) {
			// A missing position defaults to -1 and skips the removal; otherwise the row is taken
			// out of the shared list and the grid is refreshed.
			int position = data.getIntExtra("position", -1);
			if (position != -1) {
				imageList.remove(position);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The progress dialog shown here is dismissed by the request's callback, whether it fails
		// or succeeds.
		case R.id.no_data_ll:
			imageList.clear();
			pageIndex = 1;
			ProgressDialog.showDialog(getActivity(),
					"正在加载数据，请稍候...");
			initData(1);
			break;
		case R.id.new_btn:
			// Each tab acts only when switching to it; tapping the tab that is already selected
			// does nothing.
			if (!isNew) {
				isNew = true;
				FileHelper.setBackgroundByLocal(getActivity(), new_btn,
						R.drawable.lz_album_left_button);
				FileHelper.setBackgroundByLocal(getActivity(), hot_btn,
						R.drawable.lz_album_right_button_click);
				imageList.clear();
				pageIndex = 1;
				listType = "0";
				ProgressDialog.showDialog(getActivity(),
						"正在加载数据，请稍候...");
				initData(1);
			}
			break;
		case R.id.hot_btn:
			if (isNew) {
				isNew = false;
				FileHelper.setBackgroundByLocal(getActivity(), new_btn,
						R.drawable.lz_album_left_button_click);
				FileHelper.setBackgroundByLocal(getActivity(), hot_btn,
						R.drawable.lz_album_right_button);
				imageList.clear();
				pageIndex = 1;
				listType = "1";
				ProgressDialog.showDialog(getActivity(),
						"正在加载数据，请稍候...");
				initData(1);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Passed to the adapter so that it can ask for a grid redraw; operType 2 also shows a toast
	 * that the report succeeded.
	 */
	public class RefreshSquareListenter implements ImageOperCallBack {
		@Override
		public void execute(int operType) {
			adapter.notifyDataSetChanged();
			if (operType == 2) {
				Toast.makeText(getActivity(),"举报成功，感谢您的支持",Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// The view fields are cleared so that late HTTP callbacks, which test
		// mPullToRefreshStaggerdGridView, return early, and so the retained instance holds no old
		// views. The adapter is cleared too, so onActivityCreated builds a new one and
		// onActivityResult skips its adapter updates until then.
		mPullToRefreshStaggerdGridView = null;
		staggeredGridView = null;
		no_data_ll = null;
		new_btn = null;
		hot_btn = null;
		adapter = null;
		super.onDestroyView();
	}
}
