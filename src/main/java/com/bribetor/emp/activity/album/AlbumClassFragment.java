/*
 * Shows a class's photo albums in a pull-to-refresh staggered grid, loaded page by page from the
 * server in either newest or most-popular order. onCreateView starts loading page 1 before
 * onActivityCreated finds the views and attaches the adapter, so the HTTP callbacks check that the
 * views exist before touching them. Every load goes through initData, which builds the query,
 * advances pageIndex for a pull-up and numbers each request so only the reply to the latest one is
 * used. Rows parsed from replies are appended to imageList, the list the StaggeredAdapter shows;
 * the empty-state panel and the two sort buttons restart loading from page 1.
 */
package com.bribetor.emp.activity.album;

import android.annotation.SuppressLint;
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

@SuppressLint("NewApi")
public class AlbumClassFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	/**
	 * Shared with the adapter; every reload clears it in place and each page is appended, so the
	 * adapter must be notified after each change.
	 */
	private List<Map<String, String>> imageList = new ArrayList<Map<String, String>>();
	//分瀑布流
	private StaggeredGridView staggeredGridView;
	//瀑布流适配器
	private StaggeredAdapter adapter;
	//下拉刷新
	private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
	//httpUtils对象
	private HttpUtils http;
	//页数
	private int pageIndex = 1;
	//屏幕宽度
	private int screenWidth;
	//列表类型（0:最新，1:热度）
	private String listType = "0";
	//true：最新，false：热度
	private boolean isNew = true;
	//没有数据的情况
	private LinearLayout no_data_ll;
	//按钮
	private Button new_btn,hot_btn;
	/**
	 * Number of the latest request sent; each request keeps its own copy, and a reply whose copy
	 * differs is ignored, so a slow reply for an earlier sort or page cannot mix into the current
	 * list.
	 */
	private int requestSeq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The instance survives configuration changes, so isNew and listType keep their values;
	    // the views and adapter are built again and the list is reloaded from page 1.
	    setRetainInstance(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lz_album_class, container, false);
		//实例化HttpUtils
		http=new HttpUtils();
		//设置不缓存
		http.configCurrentHttpCacheExpiry(0L);
		// 获取数据
		imageList.clear();
		// Rebuilding the view restarts from page 1 with an empty list, even when the retained
		// instance already held rows.
		pageIndex = 1;
		initData(1);
		return rootView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置瀑布流
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.staggeredGridView);
		no_data_ll = (LinearLayout) rootView.findViewById(R.id.no_data_ll);
		new_btn = (Button) rootView.findViewById(R.id.new_btn);
		hot_btn = (Button) rootView.findViewById(R.id.hot_btn);
		no_data_ll.setOnClickListener(this);
		new_btn.setOnClickListener(this);
		hot_btn.setOnClickListener(this);
		//默认最新上传状态
		if(isNew){
			// The button backgrounds follow isNew, which the retained instance keeps, so the
			// chosen sort order is shown again after the view is rebuilt.
			FileHelper.setBackgroundByLocal(getActivity(),new_btn, R.drawable.lz_album_left_button);
			FileHelper.setBackgroundByLocal(getActivity(),hot_btn, R.drawable.lz_album_right_button_click);
		}else{
			FileHelper.setBackgroundByLocal(getActivity(),new_btn, R.drawable.lz_album_left_button_click);
			FileHelper.setBackgroundByLocal(getActivity(),hot_btn, R.drawable.lz_album_right_button);
		}
		// Pull-down empties the list and reloads page 1; pull-up keeps the rows and asks initData
		// for the next page.
		mPullToRefreshStaggerdGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// 下拉刷新
				imageList.clear();
				pageIndex=1;
				// 获取数据
				initData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// 上拉更多
				initData(2);
			}
		});
		// 设置上下拉刷新
		mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
		//设置上拉加载文本
		mPullToRefreshStaggerdGridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		//设置加载更多文本
		mPullToRefreshStaggerdGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多...");
		//设置松开后加载
		mPullToRefreshStaggerdGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		//获取实例
		staggeredGridView = mPullToRefreshStaggerdGridView.getRefreshableView();
		// onDestroyView drops the adapter, so each new view gets an adapter built for its own
		// activity and grid. screenWidth has already been set by the initData call in onCreateView.
		if (adapter == null) {
			//赋予相册适配器
			adapter = new StaggeredAdapter(getActivity(), imageList, screenWidth, new RefreshSquareListenter(),staggeredGridView);
		}
		//为瀑布流赋予适配器
		staggeredGridView.setAdapter(adapter);
	}

	/**
	 * 通过http请求获取数据
	 * 
	 */
	private void initData(final int operType) {
		//获取屏幕宽度
		WindowManager wm = getActivity().getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		Map<String, String> urlMap = new HashMap<String, String>();
		// 角色为4时传班级角色ID，否则传自己的id
		if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(getActivity()))) {
			// For the parent role the album owner sent is the class role id, while praiseUserId is
			// always the user's own id.
			urlMap.put("userId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
		} else {
			urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(getActivity()));
		}
		//赞用户ID
		urlMap.put("praiseUserId", CurrentUserInfo.getInstance().getUserId(getActivity()));
		//地区编码
		urlMap.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(getActivity()));
		//页面大小
		urlMap.put("pageSize", "10");
		//上拉加载更多
		if(operType==2){
			// Only pull-up (operType 2) moves to the next page here; any other operType sends the
			// current pageIndex, which every caller resets to 1 first.
			pageIndex++;
		}
		//页数
		urlMap.put("pageNum", pageIndex+"");
		//学校ID
		urlMap.put("schoolId", ClassInfoEntity.getInstance().getSchoolId(getActivity()));
		// 类型:表示班级相册 
	    urlMap.put("type","2");
	    //班级ID
		urlMap.put("classId", ClassInfoEntity.getInstance().getClassId(getActivity()));
		//列表类型
		urlMap.put("listType", listType);
		// Incremented before sending so this request becomes the latest; both callbacks compare
		// their copy against it.
		final int seq = ++requestSeq;
		RequestParams params = new RequestParams();
		// The token travels as a header while every other parameter goes into the query string
		// built by CommonUrlHelper.
		params.addHeader("Access-Token", AppConstants.access_token);
		//发送请求
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_PHOTO_INFO
				+ CommonUrlHelper.getUrlByMap(urlMap), params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A superseded reply is dropped before anything else, so it neither closes
						// the loading dialog nor rolls the page back.
						if(seq!=requestSeq){
							return;
						}
						ProgressDialog.disLoadingDialog();
						if(operType==2){
							// Undoes the pull-up increment so the next pull-up asks for the same
							// page again.
							pageIndex--;
						}
						// The reply may come before onActivityCreated has found the views, after
						// onDestroyView has cleared them, or after the fragment has left its
						// activity; nothing on screen is touched then.
						if(mPullToRefreshStaggerdGridView==null || getActivity()==null){
							return;
						}
						//显示没有数据的情况
						no_data_ll.setVisibility(View.VISIBLE);
						mPullToRefreshStaggerdGridView.onRefreshComplete();
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(seq!=requestSeq){
							return;
						}
						//返回的字符串
						String t = responseInfo.result;
						//关闭加载框
						ProgressDialog.disLoadingDialog();
						// Same guard as in onFailure; the rows of such a reply are not added.
						if(mPullToRefreshStaggerdGridView==null || getActivity()==null){
							return;
						}
						//如果返回不为空
						if(!StringUtils.isEmpty(t)){
							// A reply with no code key only closes the refresh state.
							JSONObject jObj = JSON.parseObject(t);
							if(jObj.containsKey("code")){
								// 请你重新登录
								if("218".equals(jObj.getString("code"))){
									// Both session codes show the server's message, clear the
									// login and send the user to the login screen.
									Toast.makeText(getActivity(), jObj.getString("msg"), Toast.LENGTH_LONG).show();
									//登出
									UserLogoutUtil.logout(getActivity());
									//强制跳转到登录界面
									UserLogoutUtil.forwardLogin(getActivity());
								// 你的账号在其它手机登录
								}else if("219".equals(jObj.getString("code"))){
									Toast.makeText(getActivity(), jObj.getString("msg"), Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(getActivity());
									UserLogoutUtil.forwardLogin(getActivity());
								// code为200，正常
								}else if("200".equals(jObj.getString("code")) && jObj.containsKey("result")){
									//得到返回结果结果集
									JSONArray jArr = jObj.getJSONArray("result");
									//如果结果集有数据
									if(jArr.size()>0){
										// Every field is copied as a string; fastjson's getString
										// gives null for a missing key, which is stored as a null
										// value.
										for(int i=0;i<jArr.size();i++){
											//得到返回jobj序列化
											JSONObject jObj1 = jArr.getJSONObject(i);
											Map<String,String> imageMap = new HashMap<String, String>();
											//相册ID
											imageMap.put("imageId",jObj1.getString("pkId"));
											//相册标题
											imageMap.put("title",jObj1.getString("title"));
											//相册创建时间
											imageMap.put("createTime",jObj1.getString("createTime"));
											//赞
											imageMap.put("praiseCount",jObj1.getString("praiseCount"));
											//原图路径
											imageMap.put("filePath",jObj1.getString("filePath"));
											//相册创建者userId
											imageMap.put("userId",jObj1.getString("userId"));
											//相册创建者名字
											imageMap.put("realName",jObj1.getString("realName"));
											//相册创建者头像
											imageMap.put("headUrl",jObj1.getString("headUrl"));
											//是否公开
											imageMap.put("isPublic",jObj1.getString("isPublic"));
											//是否赞过：0：未赞过，1：赞过
											imageMap.put("isPraise",jObj1.getString("isPraise"));
											//是否校园：0：否，1：是
											imageMap.put("isSchool",jObj1.getString("isSchool"));
											//评论数目
											imageMap.put("commentCount",jObj1.getString("commentCount"));
											//相片数目
											imageMap.put("picNum",jObj1.getString("picNum"));
											// Appending makes a pull-up page follow the earlier
											// rows; a full reload relies on the list having been
											// cleared before initData.
											imageList.add(imageMap);
										}
										//提示数据更新
										adapter.notifyDataSetChanged();
										// Any earlier no-data panel is hidden once a page brings
										// rows.
										no_data_ll.setVisibility(View.GONE);
										staggeredGridView.setVisibility(View.VISIBLE);
										//通知刷新完成
										mPullToRefreshStaggerdGridView.onRefreshComplete();
									}else{
										//如果第一次没有数据，显示无数据界面
										if(operType==1){
											// An empty first page replaces the grid with the
											// no-data panel, which can be tapped to reload.
											no_data_ll.setVisibility(View.VISIBLE);
											staggeredGridView.setVisibility(View.GONE);
										//如果不是第一次加载，则提示无更多网络数据
										}else if(operType==2){
											// An empty later page shows a toast and steps the page
											// back; the rows already loaded stay.
											pageIndex--;
											Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_LONG).show();
										}
										//通知刷新
										mPullToRefreshStaggerdGridView.onRefreshComplete();
									}
								}else{
									// A code other than 200, or 200 without a result array, only
									// ends the refresh; the list and panels stay as they were.
									mPullToRefreshStaggerdGridView.onRefreshComplete();
								}
							}else{
								mPullToRefreshStaggerdGridView.onRefreshComplete();
							}
						}else{
							//如果数据为空
							no_data_ll.setVisibility(View.VISIBLE);
							// An empty body hides the grid for any operType, pull-up included.
							staggeredGridView.setVisibility(View.GONE);
							//通知刷新
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}
					};
				});

	}

	/**
	 * 实现RefreshSquareListenter接口中的方法，进行回调。
	 */
	public class RefreshSquareListenter implements ImageOperCallBack {
		/**
		 * Called from the adapter: the grid is redrawn for every operType, and operType 2 also
		 * shows a toast thanking the user for a report.
		 */
		@Override
		public void execute(int operType) {
			//通知适配器数据有更新
			adapter.notifyDataSetChanged();
			if(operType==2){
				Toast.makeText(getActivity(), "举报成功，感谢您的支持",Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		//重新加载
		case R.id.no_data_ll:
			//清空数据
			imageList.clear();
			// Tapping the no-data panel reloads page 1 in the current sort order behind a loading
			// dialog, which the reply to this request closes.
			pageIndex = 1;
			ProgressDialog.showDialog(getActivity(), "正在加载数据，请稍候...");
			initData(1);
			break;
		//点击了最新上传
		case R.id.new_btn:
			//判断当前状态
			if(!isNew){
				//表示当前状态为最新上传
				isNew = true;
				FileHelper.setBackgroundByLocal(getActivity(),new_btn, R.drawable.lz_album_left_button);
				FileHelper.setBackgroundByLocal(getActivity(),hot_btn, R.drawable.lz_album_right_button_click);
				//清空数据
				imageList.clear();
				//重置数量
				pageIndex = 1;
				// Changing the sort restarts from page 1 with an empty list; tapping the button of
				// the sort already chosen does nothing.
				listType = "0";
				ProgressDialog.showDialog(getActivity(), "正在加载数据，请稍候...");
				initData(1);
			}
			break;
		//点击了热度标签
		case R.id.hot_btn:
			//判断当前状态
			if(isNew){
				//表示当前状态为热度
				isNew = false;
				FileHelper.setBackgroundByLocal(getActivity(),new_btn, R.drawable.lz_album_left_button_click);
				FileHelper.setBackgroundByLocal(getActivity(),hot_btn, R.drawable.lz_album_right_button);
				//清空数据
				imageList.clear();
				//重置数量
				pageIndex = 1;
				//热度
				listType = "1";
				//显示框加载数据
				ProgressDialog.showDialog(getActivity(), "正在加载数据，请稍候...");
				// The loading dialog stays until the reply to this request arrives, since a
				// superseded reply returns before closing it.
				initData(1);
			}
			break;
		}
	}
	
	public void onDestroyView() {
	    // The views and the adapter are dropped because this retained instance outlives them.
	    mPullToRefreshStaggerdGridView = null;
	    staggeredGridView = null;
	    no_data_ll = null;
	    new_btn = null;
	    hot_btn = null;
	    adapter = null;
		super.onDestroyView();
	}
}
