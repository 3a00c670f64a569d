/*
 * Shows a school-wide photo feed in a pull-to-refresh staggered grid, fetched ten items per page
 * and switchable between the newest list and the hottest list. onCreateView creates the HTTP
 * client and starts the first page request before onActivityCreated builds imageList, the adapter
 * and the listeners; the asynchronous response callback appends to imageList and notifies the
 * adapter later. Pulling down, tapping the empty panel, or switching lists with the two buttons
 * clears the list and reloads page 1, while pulling up requests the next page. pageIndex, listType
 * and isNew are shared by these handlers and kept by the retained instance. onActivityResult
 * applies praise and delete results for a single grid position.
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

@SuppressLint("NewApi")
public class SchoolSquareFragment extends Fragment implements View.OnClickListener{
	private View rootView;
	private LinearLayout no_data_ll;
	private Button new_btn,hot_btn;
	private PullToRefreshStaggeredGridView 					mPullToRefreshStaggerdGridView;
	private StaggeredAdapter 								adapter;
	private StaggeredGridView 								staggeredGridView;
	private HttpUtils http;//xutils http请求对象
	/**
	 * One-based page sent as pageNum; only initData advances it, and only its failure callback
	 * steps it back.
	 */
	private int pageIndex = 1;//分页索引
	private int screenWidth;//屏幕宽度
	/**
	 * Sent unchanged as the listType query value; onClick keeps it in step with isNew ("0" when
	 * isNew is true, "1" when false).
	 */
	private String listType = "0";//列表类型 0—最新 ；1—最热
	private boolean isNew = true;//是否显示最新图片
	/**
	 * One map per photo, with string keys filled in onSuccess; the adapter is given this same
	 * list, so loads, reloads and deletes change it in place and then call notifyDataSetChanged.
	 */
	private List<Map<String,String>> imageList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the instance across configuration changes, so pageIndex, listType and isNew
		// survive while the views and adapter are rebuilt.
		setRetainInstance(true); 
		
	}
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lz_album_square, container, false);
		http = new HttpUtils();
        // A cache expiry of 0 keeps xUtils from answering a repeated GET from its HTTP cache, so
        // each refresh reaches the server.
        http.configCurrentHttpCacheExpiry(0);
        pageIndex = 1;
        initData(1);//初始化数据
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.staggeredGridView);
		no_data_ll = (LinearLayout)rootView.findViewById(R.id.no_data_ll);
		new_btn = (Button)rootView.findViewById(R.id.new_btn);
		hot_btn = (Button)rootView.findViewById(R.id.hot_btn);
		no_data_ll.setOnClickListener(this);
		new_btn.setOnClickListener(this);
		hot_btn.setOnClickListener(this);
		// isNew outlives view recreation, so the rebuilt buttons get the same background pair that
		// onClick set for the current list.
		if(isNew ){
			FileHelper.setBackgroundByLocal(getActivity(), new_btn, R.drawable.lz_album_left_button);
			FileHelper.setBackgroundByLocal(getActivity(), hot_btn, R.drawable.lz_album_right_button_click);
		}else{
			FileHelper.setBackgroundByLocal(getActivity(), new_btn, R.drawable.lz_album_left_button_click);
			FileHelper.setBackgroundByLocal(getActivity(), hot_btn, R.drawable.lz_album_right_button);
		}
		
		
        // BOTH turns on pull-down and pull-up; getLoadingLayoutProxy(false, true) selects only the
        // end (footer) layout, so these labels change the pull-up text alone.
        mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置上拉加载文本
        mPullToRefreshStaggerdGridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        mPullToRefreshStaggerdGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多...");
        mPullToRefreshStaggerdGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        mPullToRefreshStaggerdGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {//下拉刷新
				// Clearing before resetting to page 1 makes the reload replace the grid instead of
				// appending to it.
				imageList.clear();
				pageIndex = 1;
				initData(1);
			}
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {//上拉加载
				initData(2);//初始化数据
			}
		});
        staggeredGridView = mPullToRefreshStaggerdGridView.getRefreshableView();
       
		imageList = new ArrayList<Map<String,String>>();
        // screenWidth was already set by the initData call in onCreateView, which runs before
        // onActivityCreated.
        adapter = new StaggeredAdapter(getActivity(),imageList,screenWidth,new RefreshSchoolListenter(),staggeredGridView);
        staggeredGridView.setAdapter(adapter);
	}
	
	/**
	 * 初始化数据加载
	 * @param operType 1—首次加载 2—加载下一页
	 */
	private void initData(final int operType){
		//根据屏幕宽度计算图片的宽度
		WindowManager wm = getActivity().getWindowManager();
        // Width is read again on every request, but the adapter received the value as it stood
        // when it was built.
        screenWidth = wm.getDefaultDisplay().getWidth();
		Map<String,String> urlMap = new HashMap<String,String>();
		// Parents send the class role id as userId, and every other role sends its own user id;
		// praiseUserId below is always the current user.
		if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(getActivity()))){
			urlMap.put("userId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
		}else{
			urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(getActivity()));
		}
		urlMap.put("praiseUserId", CurrentUserInfo.getInstance().getUserId(getActivity()));
		urlMap.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(getActivity()));
		urlMap.put("pageSize", "10");
		if(operType == 2){
			// The page number is advanced before the request, even if that request later comes
			// back empty; a failed request steps it back.
			pageIndex++;
		}
		// Example: the first load sends pageNum 1, and two successful pull-ups send 2 and then 3;
		// a pull-up that fails puts the value back before the next attempt.
		urlMap.put("pageNum", pageIndex+"");
		urlMap.put("schoolId", ClassInfoEntity.getInstance().getSchoolId(getActivity()));
		urlMap.put("type", "3");
		// Principals send an empty classId, so the query is not limited to a class; other roles
		// send their own class id.
		if(AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(getActivity()))){
			urlMap.put("classId", "");
		}else{
			urlMap.put("classId", ClassInfoEntity.getInstance().getClassId(getActivity()));
		}
		urlMap.put("listType", listType);
		RequestParams params = new RequestParams();
		// Only the access token travels as a header; every other value is a query parameter built
		// from urlMap.
		params.addHeader("Access-Token", AppConstants.access_token);
        http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.GET_PHOTO_INFO+CommonUrlHelper.getUrlByMap(urlMap), params, new RequestCallBack<String>() {
        	
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// onClick shows the loading dialog before initData(1), so both callbacks dismiss
				// it; pull-to-refresh loads never show it.
				ProgressDialog.disLoadingDialog();
				if(operType == 2){
					// Undoes the pre-request increment, e.g. 2 → 3 on send and back to 2 on
					// failure, so the next pull-up asks for page 3 again.
					pageIndex--;
				}
				// The response can arrive after onDestroyView nulled the views or after the
				// fragment left its activity; pageIndex is already restored before this early
				// return.
				if(mPullToRefreshStaggerdGridView == null || getActivity() == null){
					return;
				}
				mPullToRefreshStaggerdGridView.onRefreshComplete();
			}
			@Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				ProgressDialog.disLoadingDialog();
				if(mPullToRefreshStaggerdGridView == null || getActivity() == null){
					return;
				}
				if(!StringUtils.isEmpty(result)){
					JSONObject jObj =  JSON.parseObject(result);
					// Only code "200" with a result array adds rows; "218" and "219" show the
					// server's msg, log out and open the login screen; any other code just ends
					// the refresh indicator.
					if(jObj.containsKey("code") &&  "200".equals(jObj.getString("code")) && jObj.containsKey("result")){
						JSONArray jArr = jObj.getJSONArray("result");
						// A non-empty page copies each item's fields into a map under the keys the
						// adapter reads, then shows the grid and hides the empty panel.
						if(jArr.size() > 0){
							for(int i=0;i<jArr.size();i++){
								jObj = jArr.getJSONObject(i);
								Map<String,String> imageMap = new HashMap<String,String>();
								imageMap.put("imageId",jObj.getString("pkId"));//照片信息id
								imageMap.put("title",jObj.getString("title"));//照片笔记
								imageMap.put("createTime",jObj.getString("createTime"));//创建时间
								imageMap.put("praiseCount",jObj.getString("praiseCount"));//赞数
								imageMap.put("filePath",jObj.getString("filePath"));//图片路径
								imageMap.put("userId",jObj.getString("userId"));//创建者Id
								imageMap.put("realName",jObj.getString("realName"));//创建者名称
								imageMap.put("headUrl",jObj.getString("headUrl"));//创建者头像
								imageMap.put("isPublic",jObj.getString("isPublic"));//是否公开照片
								imageMap.put("isPraise",jObj.getString("isPraise"));//是否已赞
								imageMap.put("isSchool",jObj.getString("isSchool"));//是否为学校
								imageMap.put("commentCount",jObj.getString("commentCount"));//评论数
								imageMap.put("picNum",jObj.getString("picNum"));//图片数
								imageList.add(imageMap);
							}
							no_data_ll.setVisibility(View.GONE);
							staggeredGridView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}else{
							// An empty first page shows the tappable empty panel; an empty next
							// page only shows a no-more-data toast and leaves pageIndex advanced.
							if(operType == 1){
						         no_data_ll.setVisibility(View.VISIBLE);
						         staggeredGridView.setVisibility(View.GONE);
							}else if(operType == 2){
								Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_LONG).show();
							}
							mPullToRefreshStaggerdGridView.onRefreshComplete();
						}
					}else if("218".equals(jObj.getString("code").toString())){
						Toast.makeText(getActivity(), jObj.getString("msg").toString(), Toast.LENGTH_LONG).show();
						UserLogoutUtil.logout(getActivity());
		                UserLogoutUtil.forwardLogin(getActivity());
		                mPullToRefreshStaggerdGridView.onRefreshComplete();
					}else if("219".equals(jObj.getString("code").toString())){
						Toast.makeText(getActivity(), jObj.getString("msg").toString(), Toast.LENGTH_LONG).show();
						UserLogoutUtil.logout(getActivity());
		                UserLogoutUtil.forwardLogin(getActivity());
		                mPullToRefreshStaggerdGridView.onRefreshComplete();
					}else{
						mPullToRefreshStaggerdGridView.onRefreshComplete();
					}
				}else{
					// An empty response body shows the empty panel for both first loads and
					// next-page loads.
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
		// Result code 7 carries flags for one position; a praise redraws that cell through
		// updateView, and a missing position defaults to 0.
		if(resultCode == 7 && data != null && data.getBooleanExtra("isPraiseClick",false)){
			if(adapter != null){
				adapter.updateView(data.getIntExtra("position", 0));
			}
		}
		if(resultCode == 7 && data != null && data.getBooleanExtra("isDeleteClick",false)){
			if(adapter != null){
				// Defaulting to -1 means a delete result without a position removes nothing.
				int position = data.getIntExtra("position", -1);
				if(position != -1){
					imageList.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	 /**
	  * Passed to the adapter, which calls it after an operation on an item; every call refreshes
	  * the grid, and operType 2 also shows a report-succeeded toast.
	  */
	 public  class RefreshSchoolListenter implements ImageOperCallBack{

		@Override
		public void execute(int operType) {
				adapter.notifyDataSetChanged();
				if(operType == 2){
					Toast.makeText(getActivity(), "举报成功，感谢您的支持", Toast.LENGTH_LONG).show();
				}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Retry from the empty panel uses the same reset as pull-down, plus the loading dialog
			// that the callback dismisses.
			case R.id.no_data_ll://暂无数据点击事件
				imageList.clear();
				pageIndex = 1;
				ProgressDialog.showDialog(getActivity(), "正在加载数据，请稍候...");
				initData(1);
				break;
			case R.id.new_btn://最新
				// Tapping the button for the list already shown does nothing; a switch swaps the
				// backgrounds, resets paging, sets listType to "0" or "1" and reloads.
				if(!isNew){
					isNew = true;
					FileHelper.setBackgroundByLocal(getActivity(), new_btn, R.drawable.lz_album_left_button);
					FileHelper.setBackgroundByLocal(getActivity(), hot_btn, R.drawable.lz_album_right_button_click);
					imageList.clear();
					pageIndex = 1;
					listType = "0";
					ProgressDialog.showDialog(getActivity(), "正在加载数据，请稍候...");
					initData(1);
				}
				break;
			case R.id.hot_btn://最热
				if(isNew){
					isNew = false;
					FileHelper.setBackgroundByLocal(getActivity(), new_btn, R.drawable.lz_album_left_button_click);
					FileHelper.setBackgroundByLocal(getActivity(), hot_btn, R.drawable.lz_album_right_button);
					imageList.clear();
					pageIndex = 1;
					listType = "1";
					ProgressDialog.showDialog(getActivity(), "正在加载数据，请稍候...");
					initData(1);
				}
				break;
		}
	}
	@Override
	public void onDestroyView() {
		// Drop view references so the retained instance does not hold a destroyed view hierarchy;
		// the adapter is rebuilt with the new views.
		mPullToRefreshStaggerdGridView=null;
		staggeredGridView=null;
		no_data_ll=null;
		new_btn=null;
		hot_btn=null;
		super.onDestroyView();
	}
}
