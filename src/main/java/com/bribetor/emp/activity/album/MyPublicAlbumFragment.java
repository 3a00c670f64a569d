/*
 * Shows the current user's photo albums, fetched from the server, in a pull-to-refresh list, and
 * lets the user create a new album through a name dialog. initData sends a GET with the access
 * token, a user id, groupType 1 and the province area code, then parses the JSON reply into
 * albumList and either binds AlbumAdapter or shows the empty layout. createAlbum posts the
 * URL-encoded name and, on code 200, calls initData again, whose callback closes the progress
 * dialog. Other code can force a reload through the static instance's refresh(), handler message
 * 101, or an activity result carrying isRefresh. Server codes 218 and 219 log the user out and go
 * to the login screen.
 */
package com.bribetor.emp.activity.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyPublicAlbumFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Set in onCreateView, so getInstance returns null until a view has been created and
	 * afterwards returns the instance that most recently created its view.
	 */
	public static MyPublicAlbumFragment mpaf = null;
	private PullToRefreshListView album_lv;
	/**
	 * Each map holds string values under pkId, groupName, thumbPath, picNum and type, and the same
	 * list object is handed to AlbumAdapter.
	 */
	private List<Map<String, String>> albumList;
	private RelativeLayout create_album_ll;
	private HttpUtils http;
	private View rootView;
	private LinearLayout no_data_ll;
	private AlbumAdapter listAdapter;
	
	public static MyPublicAlbumFragment getInstance(){
		return mpaf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps albumList, http and mpaf across configuration changes, while
		// onCreateView still rebuilds every view.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lz_album_my, container,false);
		mpaf = this;
		http = new HttpUtils();
		// An expiry of 0 keeps repeated GETs of the list from being answered from the HTTP cache,
		// so a reload after creating an album returns the new album.
		http.configCurrentHttpCacheExpiry(0);
		initView();
		initData();
		return rootView;
	}

	private void initView() {
		album_lv=(PullToRefreshListView)rootView.findViewById(R.id.album_lv); 
		// Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
		album_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  
		no_data_ll = (LinearLayout)rootView.findViewById(R.id.no_data_ll);
		create_album_ll = (RelativeLayout)rootView.findViewById(R.id.create_album_ll);
		album_lv.setOnItemClickListener(new AlbumItemClickListener());
		create_album_ll.setOnClickListener(this);
		// A new list is made for every new view, and onDestroyView nulls listAdapter, so the next
		// load wraps this list in a fresh adapter.
		albumList = new ArrayList<Map<String,String>>();
		album_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();	
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		// When the fragment is detached, no request is sent, but a progress dialog opened by a
		// caller is still dismissed.
		if(getActivity() != null){
			RequestParams params = new RequestParams();
			params.addHeader("Access-Token", AppConstants.access_token);
			// Parents query with the class role id instead of their own user id; every other role
			// sends its own user id.
			if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(getActivity()))){
				params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
			}else{
				params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(getActivity()));
			}
			params.addQueryStringParameter("groupType", "1");
			params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(getActivity()));
			http.send(HttpRequest.HttpMethod.GET,CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_PHOTO_GROUP_LIST,params, new  RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// The dialog is dismissed before the null check, so it closes even if the view
					// was destroyed while the request was pending.
					ProgressDialog.disLoadingDialog();
					if (album_lv == null || getActivity() == null) {
						return;
					}
					album_lv.onRefreshComplete();
					Toast.makeText(getActivity(), "数据加载异常，请检查您的网络！", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// onDestroyView sets album_lv to null, so a reply that arrives after the view
					// is gone only closes the dialog and stops.
					if (album_lv == null || getActivity() == null) {
						ProgressDialog.disLoadingDialog();
						return;
					}
					album_lv.onRefreshComplete();
					String t = responseInfo.result;
					ProgressDialog.disLoadingDialog();
					// The list is cleared and the adapter notified before parsing, so old rows
					// disappear even when the reply is empty or an error.
					albumList.clear();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
					if (!StringUtils.isEmpty(t)) {
						JSONObject jObj = JSON.parseObject(t);
						if (jObj.containsKey("code") && "200".equals(jObj.getString("code")) && jObj.containsKey("result")) {
							JSONArray jArr=jObj.getJSONArray("result");
							if (jArr.size() > 0) {
								for (int i = 0; i < jArr.size(); i++) {
									JSONObject jObj1 = jArr.getJSONObject(i);
									Map<String, String> albumMap = new HashMap<String, String>();
									albumMap.put("pkId", jObj1.getString("pkId"));
									albumMap.put("groupName",jObj1.getString("groupName"));
									// An empty or missing thumbPath is stored as the literal
									// string "null" rather than being left out of the map.
									if(!StringUtils.isEmpty(jObj1.getString("thumbPath"))){
										albumMap.put("thumbPath",jObj1.getString("thumbPath"));
									}else{
										albumMap.put("thumbPath","null");
									}
									albumMap.put("picNum",jObj1.getString("picNum"));
									albumMap.put("type",jObj1.getString("type"));		
									albumList.add(albumMap);	
								}
								if (albumList!=null&&albumList.size() > 0) {
									album_lv.setVisibility(View.VISIBLE);
									no_data_ll.setVisibility(View.GONE);
									// The adapter is created once per view around albumList; later loads
									// fill that same list in place and only notify it.
									if (listAdapter == null) {
										listAdapter = new AlbumAdapter(getActivity(), albumList);
										album_lv.setAdapter(listAdapter);
									}
									listAdapter.notifyDataSetChanged();
								} else {
									no_data_ll.setVisibility(View.VISIBLE);
								}
							} else {
								// A result array with no elements shows the empty layout.
								no_data_ll.setVisibility(View.VISIBLE);
							}
						}  else {
							// Codes 218 and 219 are handled the same way: the server's msg is
							// shown, the user is logged out and sent to login.
							if("218".equals(jObj.getString("code"))){
								Toast.makeText(getActivity(), jObj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(getActivity());
								UserLogoutUtil.forwardLogin(getActivity());
							}
							else if("219".equals(jObj.getString("code"))){
								Toast.makeText(getActivity(), jObj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(getActivity());
								UserLogoutUtil.forwardLogin(getActivity());
							}
							else{
								// Any other code shows the generic network message and leaves the
								// visibility of the list and the empty layout unchanged.
								Toast.makeText(getActivity(), "数据加载异常，请检查您的网络！", Toast.LENGTH_LONG).show();
							}
						}
					} else {
						no_data_ll.setVisibility(View.VISIBLE);
					}
				}
			});
		}else{
			ProgressDialog.disLoadingDialog();
		}
	}
	class AlbumItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {//注意点击位置与map对应
			// The pull-to-refresh list counts its header as position 0, so albumList item n is at
			// position n+1.
			Map<String, String> albumMap = albumList.get(position-1);
			Intent it = new Intent(getActivity(),MyAlbumListActivity.class);
			it.putExtra("pkId", albumMap.get("pkId"));
			it.putExtra("groupName", albumMap.get("groupName"));
			it.putExtra("type", albumMap.get("type"));
			MyPublicAlbumFragment.this.startActivity(it);
		}
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.create_album_ll:
				openNameDialog();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 编辑创建相册名称
	 */
	private void openNameDialog() {
		final Dialog dialog = new Dialog(getActivity(),R.style.dialog);
		// Touches outside the dialog do not close it, so only the two buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.lz_single_editview_dialog);
		Button cancleBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_Btn);
		Button determineBtn = (Button) dialog.getWindow().findViewById(R.id.determine_Btn);
		TextView title = (TextView) dialog.getWindow().findViewById(R.id.title_TV);
		final EditText albumNameTv = (EditText) dialog.getWindow().findViewById(R.id.content_ET);
		title.setText("创建相册");
		albumNameTv.setHint("请输入相册名称");
		albumNameTv.findFocus();
		determineBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name is trimmed first, so a name made only of spaces counts as empty; the
				// hint toast then appears and the dialog stays open.
				if (!StringUtils.isEmpty(albumNameTv.getText().toString().trim())) {
					String albumName = albumNameTv.getText().toString().trim();
					try {
						// This progress dialog is closed later by initData's callbacks after a
						// successful create, or by createAlbum's own failure branches.
						ProgressDialog.showDialog(getActivity(), "正在创建相册，请稍候...");
						dialog.dismiss();
						// The name is encoded as UTF-8 URL text before being added as a query
						// parameter, so, for example, "my album" is sent as "my+album".
						createAlbum(URLEncoder.encode(albumName, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), "请输入相册名称！", Toast.LENGTH_LONG).show();
				}
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	
	
	/**
	 * 创建相册
	 */
	private void createAlbum(String albumName) {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// Uses the same userId rule as initData: the class role id for parents, otherwise the user
		// id.
		if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(getActivity()))){
			params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
		}else{
			params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(getActivity()));
		}
		params.addQueryStringParameter("groupName", albumName);
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(getActivity()));
		http.send(HttpRequest.HttpMethod.POST,CommonURL.JAVA_INTERFACE_COMMON + CommonURL.CREATE_PHOTO_GROUP_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialog.disLoadingDialog();
				Toast.makeText(getActivity(), "相册创建失败，请检查您的网络！", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String t = response.result;
				if (!StringUtils.isEmpty(t)) {
					JSONObject jObj= JSONObject.parseObject(t);
					// Unlike initData, this checks the raw text for "code" and not the parsed key.
					if (t.contains("code") && "200".equals(jObj.getString("code"))) {
						// On success the dialog is left open; the reload's callback closes it once
						// the new list arrives.
						initData();
					} else {
						ProgressDialog.disLoadingDialog();
						if("218".equals(jObj.getString("code"))){
							Toast.makeText(getActivity(), jObj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(getActivity());
							UserLogoutUtil.forwardLogin(getActivity());
						}
						else if("219".equals(jObj.getString("code"))){
							Toast.makeText(getActivity(), jObj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(getActivity());
							UserLogoutUtil.forwardLogin(getActivity());
						}
						else{
							Toast.makeText(getActivity(), "相册创建失败，请检查您的网络！", Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// With an empty body the dialog closes, and no message is shown and no reload
					// happens.
					ProgressDialog.disLoadingDialog();
				}
			}
		});
	}
	
	

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result intent with isRefresh set to true triggers a reload; a null intent, as
		// when the launched screen returns without data, does nothing.
		if(data!=null){
			if(data.getBooleanExtra("isRefresh", false)){
				ProgressDialog.showDialog(getActivity(), "正在加载数据，请稍候...");
				initData();
			}	
		}
	}
	
	
	/**
	 * Public reload for other classes reaching this fragment through getInstance; initData's
	 * callback clears the list again and notifies the adapter.
	 */
	public void refresh(){
		try {
			if(albumList != null){
				albumList.clear();
			}else{
				albumList = new ArrayList<Map<String, String>>();
			}
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroyView() {
		// Dropping the view references lets pending callbacks see null album_lv and stop, and
		// makes the next onCreateView build a fresh adapter.
		album_lv = null;
		listAdapter = null;
		create_album_ll = null;
		no_data_ll = null;
		super.onDestroyView();
	}
	
	
	/**
	 * Message 101 reloads the list the same way refresh() does; any other message is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
			case 101:// 刷新数据
				if(albumList != null){
					albumList.clear();
				}else{
					albumList = new ArrayList<Map<String, String>>();
				}			
				initData();
				break;				
				
			default:
				break;
			}
		}
	};
	/**
	 * Exposes the handler so other components can post message 101 to request a reload.
	 */
	public Handler getHandle(){
		return mHandler;		
	}
}
