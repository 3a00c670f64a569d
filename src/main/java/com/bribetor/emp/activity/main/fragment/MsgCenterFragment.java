/*
 * Runs a message center screen: a header with the user's name, role and avatar, and a
 * pull-to-refresh list where each row is one day holding a nested list of message groups. Refresh
 * (type 0) and load-more (type 1) both call getdata, which sends a GET through a queue created on
 * first use. Its response listener clears mLists on refresh, lets datadeal parse the JSON and
 * append entities to mLists, then notifies or creates the adapter and ends the list's refresh or
 * load-more state. Users who are not CRM users see a clickable overlay that opens the login or
 * order screen instead. onDestroy cancels every request tagged with TAG and stops the queue.
 */
package com.bribetor.emp.activity.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.main.service.MainService;
import com.bribetor.emp.activity.messegeCenter.FirstListAdapter;
import com.bribetor.emp.activity.payment.PaymentMainActivity;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.MessegeFunctionEntity;
import com.bribetor.emp.entity.MessegeFunctionGroupEntity;
import com.bribetor.emp.entity.MessegeListEntity;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.UserHelper;
import com.bribetor.emp.view.SingleLayoutListView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgCenterFragment extends Fragment {

	public static final String TAG = MsgCenterFragment.class.getName();
	/**
	 * Passed as the Toast duration.
	 */
	private final int duration = Toast.LENGTH_LONG;
	/**
	 * Adapter with one row per day. It holds the same list object as the fragment's mLists, so
	 * rows appended by datadeal appear after notifyDataSetChanged. It caches the sliced day and
	 * month text per position.
	 */
	public class MyListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
        private Context mContext;
		public List<MessegeListEntity> mList;
		private Map<Integer,String> dataMap;
		private Map<Integer,String> dayMap;
		private Map<Integer,String> mouthMap;
		private Map<Integer,Integer> paramHeight;
		@SuppressLint("UseSparseArrays")
		public MyListAdapter(Context pContext, List<MessegeListEntity> pList) {
			this.mInflater = LayoutInflater.from(pContext);
			// A null list becomes an empty one, so getCount and getItem never dereference null.
			if (pList != null) {
				this.mList = pList;
			} else {
				this.mList = new ArrayList<MessegeListEntity>();
			}
			this.dataMap = new HashMap<Integer, String>();
			this.dayMap = new HashMap<Integer, String>();
			this.mouthMap = new HashMap<Integer, String>();
			this.paramHeight = new HashMap<Integer, Integer>();
			this.mContext=pContext;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (getCount() == 0) {
				return view;
			}
			ViewHolder holder = null;
			// Views are looked up only when a row is first inflated; a recycled convertView brings
			// back its ViewHolder through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ww_messege_center_list_item, null);
				holder.mfirstList = (ListView) convertView.findViewById(R.id.firstList);
				holder.mTimeHeight=(TextView)convertView.findViewById(R.id.timeHeight);
				holder.mtimeday=(TextView)convertView.findViewById(R.id.timeday);
				holder.mtimeMonth=(TextView)convertView.findViewById(R.id.timeMonth);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A position whose cached date still matches its row reuses the cached day and month text.
			if(dataMap!=null&&dataMap.size()>0&&dataMap.get(position)!=null&&dataMap.get(position).equals(mList.get(position).getData())){			
				holder.mtimeday.setText(dayMap.get(position));
				holder.mtimeMonth.setText(mouthMap.get(position));
			}else
			{
				// The date must be at least seven characters in the form yyyy-MM-dd: "2014-04-25"
				// gives day "25" (last two characters) and month "2014.04" (characters 0-3, a dot,
				// then characters 5-6). A shorter string throws StringIndexOutOfBoundsException.
				String data=mList.get(position).getData();
				String day=data.substring(data.length()-2);
				String  mouth=data.substring(0, 4)+"."+data.substring(5,7);
				holder.mtimeday.setText(day);
				holder.mtimeMonth.setText(mouth);
				// The cache is keyed by position and stores the source date, so if a refresh puts
				// a different day at that position, the comparison above fails and the text is
				// recomputed.
				dataMap.put(position, data);
				dayMap.put(position, day);
				mouthMap.put(position, mouth);
			}
					
			List<MessegeFunctionGroupEntity> groupList = mList.get(position).getDateGroups();
			// A new nested adapter is set on every bind, so a recycled row always shows the groups
			// of its current day. groupList is null for a day whose dateGroups was null.
			holder.mfirstList.setAdapter(new FirstListAdapter(mContext, groupList));
			return convertView;
		}
	}
	/**
	 * Views found once per inflated day row, stored as that row's tag.
	 */
	private class ViewHolder {
		ListView mfirstList;
		TextView mTimeHeight;
		TextView mtimeday;
		TextView mtimeMonth;
	}
	private SingleLayoutListView mListView;
	private List<MessegeListEntity> mLists = new ArrayList<MessegeListEntity>();
	private MyListAdapter mAdapter;
	/**
	 * True until initView first runs. That first run turns on refresh-on-UI-change, and each later
	 * onRefresh turns it off.
	 */
	private boolean isfrist=true;
	private LinearLayout llUnlogin;
	/**
	 * Kept in a field so a refresh response can reattach it after datadeal has detached it for an
	 * empty page.
	 */
	private SingleLayoutListView.OnLoadMoreListener loadMoreListener;
	/**
	 * Created by the first getdata call and released in onDestroy.
	 */
	private RequestQueue requestQueue;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// rootView and bmp must be ready before initView, which finds every view in rootView and
		// either recycles bmp or uses it as the overlay background.
		rootView = inflater.inflate(R.layout.ww_fragment_msg_center, container, false);
		bmp=readBitMap(getActivity().getApplicationContext(), R.drawable.ww_msg_center_default);
		initView();
		getUserHead();
		// Only logged-in CRM users load on creation. mAdapter is reset so the first response
		// builds a new adapter for the newly inflated list view.
		if (GlobalVariables.IS_LOGIN&&UserHelper.isCrmUser()) {
			mAdapter=null;
			getdata("",0);
		} 
		return rootView;
	}

	/**
	 * 设置头像
	 */
	private void getUserHead() {
		// The service receives the ImageView, so this must run after initView has found
		// userHeadImage.
		if (UserHelper.isLogin()) {
			MainService.getInstance(getActivity()).getUserHeadUrlData(userHeadImage);
		}
	}

	private TextView userName;
	private TextView userRole;
	private ImageView userHeadImage;
	Bitmap bmp;
	private void initView() {
		llUnlogin=(LinearLayout) rootView.findViewById(R.id.ll_unlogin);
		// CRM users never see the overlay, so the decoded bitmap is freed at once; all other users
		// get it as the overlay background.
		if(UserHelper.isCrmUser()){
			if(!bmp.isRecycled()){
				bmp.recycle();
			    System.gc();
			}
			 llUnlogin.setVisibility(View.GONE);
		}else{
			llUnlogin.setVisibility(View.VISIBLE);
			llUnlogin.setBackgroundDrawable(new BitmapDrawable(bmp));
			llUnlogin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Logged out opens login; logged in and registered opens the order screen;
					// logged in but not registered does nothing.
					if (!UserHelper.isLogin()) {
						showLoginDialog();
					} else {
						if (UserHelper.isRegister()) {
							showOrderDialog();
						}
					}
				}
			});
		}
		userName = (TextView) rootView.findViewById(R.id.userName);
		userRole = (TextView) rootView.findViewById(R.id.userRole);
		userHeadImage = (ImageView) rootView.findViewById(R.id.userHeadImage);
		userName.setText(UserHelper.getUserName());
		// Parent and teacher get a role label; any other role keeps the layout's text.
		if (UserHelper.isParent()) {
			userRole.setText("家长");
		} else if (UserHelper.isTeacher()) {
			userRole.setText("教师");
		}

		mListView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		mListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.e(TAG, "onRefresh");
				// Only logged-in CRM users fetch on refresh, with an empty date so the first page
				// is requested.
				if (GlobalVariables.IS_LOGIN&&UserHelper.isCrmUser()) {
					getdata("",0);
				} 
				if(!isfrist){
					mListView.setDoRefreshOnUIChanged(false);
				}
									
			}

		});
		mListView.setOnLoadListener(loadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
			    // With no rows there is no date to page from, so only a toast is shown; otherwise
			    // the last day's date is sent as the date with type 1.
			    if(mLists.size()<1){
			    	Toast.makeText(getActivity(), "没有数据了", duration).show();
			    }else{
			    	getdata(mLists.get(mLists.size()-1).getData(),1);
			    }
				
			}
		});

		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);

		mListView.setMoveToFirstItemAfterRefresh(true);
		if (isfrist ) {
			mListView.setDoRefreshOnUIChanged(true);
			isfrist=false;
			}
	}
	
	/**
	 * Decodes a raw resource as RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888,
	 * with the purgeable and input-shareable flags set. The stream is closed in finally even if
	 * decoding throws; a failed close is only printed.
	 */
	public static Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is,null,opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	String strjson = "{'code':200,'msg':'交易成功','result':{'lists':[{'date':'2014-04-25','dateGroups':[{'funtype':'4','msgcount':'7','funGroups':[{'msgType':'0','readType':1,'isRead':'1','content':'您有一段音频作业，请登录手机客户端收听！您有一段音频作业，请登录手机客户端收听！您有一段音频作业，请登录手机客户端收听！您有一段音频作业，请登录手机客户端收听！','sendUserid':'211251121212112','sendUserName':'yonghu','createTime':'2014-04-30 11:21:26.680'},{'msgType':'0','readType':1,'isRead':'1','content':'您有一段音频作业，请登录手机客户端收听！您有一段音频作业，请登录手机客户端收听！您有一段音频作业，请登录手机客户端收听！您有一段音频作业，请登录手机客户端收听！','sendUserid':'211251121212112','sendUserName':'yonghu','createTime':'2014-12-03'},{'msgType':'0','readType':null,'isRead':'1','content':'您有一段音频作业，请登录手机客户端收听！您有一段音频作业，请登录手机客户端收听！您有一段音频作业，请登录手机客户端收听！您有一段音频作业，请登录手机客户端收听！','sendUserid':'211251121212112','sendUserName':'yonghu','createTime':'2014-04-30 11:21:26.680'},{'msgType':'1','readType':null,'isRead':'1','content':'yixaiotong','sendUserid':'211251121212112','sendUserName':'yonghu','createTime':'2014-12-03'},{'msgType':'0','readType':1,'isRead':'1','content':'yixaiotong','sendUserid':'211251121212112','sendUserName':'yonghu','createTime':'2014-12-03'}]},{'funtype':'3','msgcount':'3','funGroups':[{'msgType':'1','readType':2,'isRead':'1','content':'yixaiotong','sendUserid':'211251121212112','sendUserName':'yonghu','createTime':'2014-12-03'}]},{'funtype':'0','msgcount':'5','funGroups':[{'msgType':'2','readType':1,'isRead':'1','content':'yixaiotong','sendUserid':'211251121212112','sendUserName':'yonghu','createTime':'2014-12-03'}]},{'funtype':'1','msgcount':'2','funGroups':[{'msgType':'0','readType':2,'isRead':'1','content':'yixaiotong','sendUserid':'211251121212112','sendUserName':'yonghu','createTime':'2014-12-03'}]},{'funtype':'2','msgcount':'5','funGroups':[{'msgType':'0','readType':2,'isRead':'1','content':'yixaiotong','sendUserid':'211251121212112','sendUserName':'yonghu','createTime':'2014-12-03'}]}]}]}}";	
	View rootView;

	/**
	 * 获取数据
	 * 
	 * @param type
	 *            0下拉刷新 ，1上拉加载更多
	 */
	
	private void getdata(String date,final int type) {	
		// Any exception while building the URL or queuing the request is printed, and no request
		// is sent.
		try {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(getActivity());
			}
			// A PROVINCE_CODE of "32000000" switches to a fixed host and always sends the
			// logged-in user's ID. Other codes send that ID only for the teacher role and
			// YXT_USER_ID otherwise. The parameter name "proviceCode" is sent spelled as it
			// stands.
			String JSONDataUrl = CommonURL.javaInterfaceUrl + "MessageCenter/getMessageCenter?";
			if(GlobalVariables.PROVINCE_CODE.equals("32000000")){
				JSONDataUrl = "http://203.0.113.10:7009/yxt_mobile/MessageCenter/getMessageCenter?";
			}
			JSONDataUrl += "proviceCode=" + GlobalVariables.PROVINCE_CODE;
			if(GlobalVariables.PROVINCE_CODE.equals("32000000")){
				JSONDataUrl += "&userID=" + GlobalVariables.userInfo.getUserId();
			}else{
				if (GlobalVariables.userInfo != null && AppConstants.USER_ROLE_TEACHER.equals(GlobalVariables.userInfo.getRoleId())) {
					JSONDataUrl += "&userID=" + GlobalVariables.userInfo.getUserId();		
				}else{
					JSONDataUrl += "&userID=" + GlobalVariables.YXT_USER_ID;					
				}
			}
			JSONDataUrl += "&userRole=" + GlobalVariables.userInfo.getRoleId();
			// Refresh passes "", so the date parameter is empty; load-more passes the date of the
			// last loaded day.
			JSONDataUrl += "&date=" + date;
			MyLog.i("#msgcenter req="+JSONDataUrl);
			StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, JSONDataUrl,
					new Response.Listener<String>() {
						// 返回信息
						public void onResponse(String response) {
							MyLog.i("#msgcenter resp="+response);
							// Clearing before datadeal makes the new page replace the old rows.
							// Reattaching the listener undoes a detach left by an earlier empty
							// response.
							if(type==0){
								mLists.clear();
								mListView.setOnLoadListener(loadMoreListener);
							}
							datadeal(response);
							// Both branches share the adapter logic and differ only in which
							// completion call resets the list's header or footer state.
							if (type == 0) {
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								} else {
									mAdapter = new MyListAdapter(getActivity(), mLists);
									mListView.setAdapter(mAdapter);
								}
								mListView.onRefreshComplete();
							} else if (type == 1) {
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								} else {
									mAdapter = new MyListAdapter(getActivity(), mLists);
									mListView.setAdapter(mAdapter);
								}
								mListView.onLoadMoreComplete();
							}

						}
					}, new Response.ErrorListener() {
						// 错误信息
						public void onErrorResponse(VolleyError error) {
							// On failure the completion call matching the request type resets
							// the list's refresh or load-more state.
							Toast.makeText(getActivity(), "亲、您的网路有些慢，获取数据失败！", duration).show();
							if (type == 0) {
								mListView.onRefreshComplete();
							} else if (type == 1) {
								mListView.onLoadMoreComplete();
							}
						}
					});
			// 20-second timeout, one retry, backoff multiplier 1, so the retry also waits 20
			// seconds.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, 1, 1f));
			// The tag lets onDestroy cancel every request from this fragment at once.
			jsonObjectRequest.setTag(TAG);
			requestQueue.add(jsonObjectRequest);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Parses a body shaped as {code, result:{lists:[{date, dateGroups:[{msgcount, funtype,
	 * funGroups:[message...]}]}]}} and appends one entity per day to mLists. Any code other than
	 * 200 adds nothing, so after a refresh the list stays empty.
	 */
	private final void datadeal(String response) {
		try{
			JSONObject obj = new JSONObject(response);
			// getString turns a numeric 200 into "200", so a numeric code and a string code both
			// match.
			String code = obj.getString("code");
			if ("200".equals(code)) {				
				if(obj.has("result")){
					String result = obj.getString("result");
					JSONObject resultObj = new JSONObject(result);
					String listsValue= resultObj.getString("lists");
					// A JSON null comes back from getString as the text "null". Checking for it
					// first keeps getJSONArray from throwing on a null list.
					if(!listsValue.equals("null")){
						JSONArray reusltArray = resultObj.getJSONArray("lists");		
						for(int i=0;i<reusltArray.length();i++){
							JSONObject appinfo = reusltArray.getJSONObject(i);
							MessegeListEntity listEntity = new MessegeListEntity();
							listEntity.setData(appinfo.getString("date"));
							String dateGroups = appinfo.getString("dateGroups");
							// A day whose dateGroups is null is still added, with no groups set.
							if(!dateGroups.equals("null")){
								JSONArray dateGroupsArray = appinfo.getJSONArray("dateGroups");
								List<MessegeFunctionGroupEntity> listfuntionGroup = new ArrayList<MessegeFunctionGroupEntity>();
								for(int j=0;j<dateGroupsArray.length();j++){
									JSONObject dateGroupsinfo = dateGroupsArray.getJSONObject(j);
									MessegeFunctionGroupEntity functionGroupEntity = new MessegeFunctionGroupEntity();
									functionGroupEntity.setMsgcount(dateGroupsinfo.getString("msgcount"));
									functionGroupEntity.setFuntype(dateGroupsinfo.getString("funtype"));
									String funGroups = dateGroupsinfo.getString("funGroups");
									// A group whose funGroups is null is still added, with no
									// messages.
									if(!funGroups.equals("null")){
										JSONArray funGroupsArray = dateGroupsinfo.getJSONArray("funGroups");
										List<MessegeFunctionEntity> listfuntion = new ArrayList<MessegeFunctionEntity>();
										for(int m=0;m<funGroupsArray.length();m++){
											JSONObject funGroupssinfo = funGroupsArray.getJSONObject(m);
											MessegeFunctionEntity functionEntity = new MessegeFunctionEntity();		
											functionEntity.setContent(funGroupssinfo.getString("content"));
											functionEntity.setCreateTime(funGroupssinfo.getString("createTime"));
											// The keys are camel-case, as in strjson. A missing key
											// throws and stops the parse. Rows added before that
											// point stay in mLists.
											functionEntity.setIsRead(funGroupssinfo.getString("isRead"));
											functionEntity.setMsgType(funGroupssinfo.getString("msgType"));
											// A JSON null readType is stored as the string "null".
											functionEntity.setReadType(funGroupssinfo.getString("readType"));
											functionEntity.setSendUserid(funGroupssinfo.getString("sendUserid"));
											functionEntity.setSendUserName(funGroupssinfo.getString("sendUserName"));
											// Only msgType "2" carries a "duration" field.
											if(funGroupssinfo.getString("msgType").equals("2")){
												functionEntity.setDuration(funGroupssinfo.getString("duration"));
											}
											listfuntion.add(functionEntity);	
										}
										functionGroupEntity.setFunGroups(listfuntion);
									}
									listfuntionGroup.add(functionGroupEntity);
								}
								listEntity.setDateGroups(listfuntionGroup);									
							}
							// A day is appended only after all its groups have parsed, so a
							// failure inside a day drops that whole day.
							mLists.add(listEntity);
						}									
					}else{
						Toast.makeText(getActivity(), "没有数据了", duration).show();
						// Removing the load listener stops any further load-more until the next
						// refresh.
						mListView.setOnLoadListener(null);
					}
				}else{
					// A body with no result is treated like a null list: a toast is shown and
					// load-more is detached.
					Toast.makeText(getActivity(), "没有数据了", duration).show();
					mListView.setOnLoadListener(null);
				}
				
			} 
		}catch(Exception e){
			// Parse errors are only printed; the response listener still notifies the adapter and
			// ends the refresh or load-more state.
			e.printStackTrace();
		}
	}


	private Bitmap compressBmpFromBmp( Bitmap image) {
		   ByteArrayOutputStream baos = new ByteArrayOutputStream();
		   int options = 100;
		   image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		   // 逐步降低质量，直到不超过100KB
		   while ( baos.toByteArray().length / 1024>100) {
		    baos.reset();
		    options -= 10;
		    image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		   }
		   ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		   Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		   return bitmap;
		 }
	
	/**
	 * 显示登录弹出框
	 */
	private void showLoginDialog() {
		// Started through the host activity, so the result goes to the activity's onActivityResult
		// with request code 100, not to this fragment.
		Intent it = new Intent(getActivity(), LoginActivity.class);
		it.putExtra("TabPosition", MainActivity.getCurrentTabPosition());
		getActivity().startActivityForResult(it, 100);
		getActivity().overridePendingTransition(R.anim.ww_pop_dialog, R.anim.ww_fade_out);
	}

	/**
	 * 显示订购服务
	 */
	private void showOrderDialog() {
		Intent intent = new Intent(getActivity(), PaymentMainActivity.class);
		intent.putExtra("type", "1");
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause.
		MobclickAgent.onPageStart("MsgCenterFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MsgCenterFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// stop() alone would still deliver an answer already on its way to this gone page.
			requestQueue.cancelAll(TAG);
			requestQueue.stop();
			// Cleared so that a later getdata call would build a new queue instead of using a
			// stopped one.
			requestQueue = null;
		}
	}
}
