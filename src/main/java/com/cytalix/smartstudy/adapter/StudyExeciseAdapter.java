/*
 * Adapter that binds a list of study exercise entries to list rows, each row showing the creator
 * name, the creation time, a photo and a round avatar. The adapter works out the viewer's id once,
 * in the constructor, and compares it with each entry's creator to decide whether the row's button
 * deletes the entry or reports it. Tapping the row body opens StudyExeciseDetailActivity for that
 * entry. Tapping the button posts to the server through the shared HttpUtils instance. A "200"
 * reply removes the entry from the backing list and redraws, while "218" or "219" shows the server
 * message, logs out and forwards to login.
 */
package com.cytalix.smartstudy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.UserLogoutUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.smartstudy.activity.StudyExeciseDetailActivity;
import com.cytalix.smartstudy.bean.StudyExeciseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyExeciseAdapter extends BaseAdapter{
	private Context pContext;
	private List<StudyExeciseInfo> mList;
	private LayoutInflater mInflater;
	private HttpUtils http;
	private String userRole;
	private String userId;
	/**
	 * A null list becomes an empty list, so getCount and getItem can use mList directly. A
	 * non-null list is kept as the same reference, so the caller and this adapter share it.
	 */
	public StudyExeciseAdapter(Context pContext, List<StudyExeciseInfo> pList) {
		mInflater = LayoutInflater.from(pContext);
		this.pContext = pContext;
		if(pList != null){
			this.mList = pList;
		}else{
			this.mList = new ArrayList<StudyExeciseInfo>();
		}
		// The role is read only once, here. For the parent role the id used everywhere is the
		// class role id rather than the user id, and it feeds both the ownership check in getView
		// and the request bodies.
		this.userRole = CurrentUserInfo.getInstance().getRoleId(pContext);
		if(userRole!=null&&userRole.equals(AppConstants.USER_ROLE_PARENT)){
			this.userId = ClassInfoEntity.getInstance().getClassRoleId(pContext);
		}else{
			this.userId = CurrentUserInfo.getInstance().getUserId(pContext);
		}
		// The HTTP client is created up front, and onClick rebuilds it only if it is null.
		createKjhttp();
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
	public View getView(int position, View mView, ViewGroup parent) {
		ViewHolder holder;
		// With an empty list the method returns null instead of inflating a row.
		if (getCount() == 0) {
			return null;
		}
		// Rows are recycled, so the child views are looked up only once per inflated row and then
		// cached in a ViewHolder stored as the view's tag.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.ww_study_execise_item, null);
			holder = new ViewHolder();
			holder.image_view = (ImageView) mView.findViewById(R.id.image_view);
			holder.content_title = (TextView) mView.findViewById(R.id.content_title);
			holder.content_time = (TextView) mView.findViewById(R.id.content_time);
			holder.click_show = (RelativeLayout) mView.findViewById(R.id.click_show);
			holder.function_btn = (ImageView) mView.findViewById(R.id.function_btn);
			holder.head_photo = (ImageView)mView.findViewById(R.id.head_photo);
			mView.setTag(holder);
		} else {
			holder = (ViewHolder) mView.getTag();
		}
		final StudyExeciseInfo studyExeciseInfo = mList.get(position);
		holder.content_title.setText(studyExeciseInfo.getCreateName());
		holder.content_time.setText(studyExeciseInfo.getCreateTime());
		holder.image_view.setVisibility(View.VISIBLE);
		//判断当前用户并且加载不同背景图片
		if(studyExeciseInfo.getCreater().equals(userId)){
			holder.function_btn.setBackgroundResource(R.drawable.ww_study_delete_bg);
			holder.function_btn.setOnClickListener(new btnOnclick(pContext,position,studyExeciseInfo,"0"));
		}else{
			holder.function_btn.setBackgroundResource(R.drawable.ww_study_jubao_bg);
			holder.function_btn.setOnClickListener(new btnOnclick(pContext,position,studyExeciseInfo,"1"));
		}
		CommonImageLoader.getInstance(pContext).loaderImage(studyExeciseInfo.getPhotoUrl(), holder.image_view);
		int radius = 1;
		CommonImageLoader.getInstance(pContext).loalerCircleAvatarImage(studyExeciseInfo.getThumbPath(), holder.head_photo, radius, Color.WHITE);
		// The row body uses the constructor without a type, so type stays null here. onClick reads
		// type only in the function_btn branch.
		holder.click_show.setOnClickListener(new btnOnclick(pContext,position,studyExeciseInfo));
		return mView;
	}
	
	/**
	 * Holds the child views of one inflated row so getView does not repeat the findViewById
	 * lookups.
	 */
	private static class ViewHolder {
	    private ImageView image_view;
	    private TextView content_title;
	    private TextView content_time;
	    private ImageView function_btn;
	    private RelativeLayout click_show;
	    private ImageView head_photo;
	}
	
	/**
	 * A single listener class serves both clickable views and dispatches on the id of the clicked
	 * view. It captures the entry at bind time, so it acts on that entry even if positions shift
	 * later.
	 */
	class btnOnclick implements android.view.View.OnClickListener{
		private Context mContext;
		private int position;
		private String type;
		StudyExeciseInfo studyExeciseInfo;
		public btnOnclick(Context mContext,int position,StudyExeciseInfo studyExeciseInfo){
			this.mContext = mContext;
			this.position = position;
			this.studyExeciseInfo = studyExeciseInfo;
		}
		public btnOnclick(Context mContext,int position,StudyExeciseInfo studyExeciseInfo,String type){
			this.mContext = mContext;
			this.position = position;
			this.studyExeciseInfo = studyExeciseInfo;
			this.type = type;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.click_show:
				Intent intent = new Intent(mContext,StudyExeciseDetailActivity.class);
				// The detail screen receives the entry's pkid and creator under the keys "pkid"
				// and "creater".
				intent.putExtra("pkid", studyExeciseInfo.getPkid());
				intent.putExtra("creater", studyExeciseInfo.getCreater());
				mContext.startActivity(intent);
				break;
			case R.id.function_btn:
				// Type "0" is the owner's delete path; any other type falls through to the report
				// request.
				if(type.equals("0")){
					final String pkid = studyExeciseInfo.getPkid();
					if (http == null) {
						createKjhttp();
					}
					RequestParams params = new RequestParams();
					// Only the delete request carries the Access-Token header; the report request
					// sends none.
					params.addHeader("Access-Token", AppConstants.access_token);
					params.addBodyParameter("userId", userId);
					params.addBodyParameter("roleId", userRole);
					params.addBodyParameter("ids",pkid);
					params.addBodyParameter("infoType","3");
					// areaCode is chosen by fallback: first the current user's province code, then
					// "province_code" stored under "locationInformation" in preferences, then the
					// fixed "62000000". For example, an empty user code and an empty preference
					// send "62000000".
					String provinceCode = CurrentUserInfo.getInstance().getProvinceCode(mContext);
					if(provinceCode != null && !"".equals(provinceCode)){
						String provinceCode_2 = CurrentUserInfo.getInstance().getProvinceCode(mContext);
						params.addBodyParameter("areaCode", provinceCode_2);
					}else{
						String provinceCode_2 = PreferenceUtil.readString(mContext, "locationInformation",  "province_code");
						if(provinceCode_2 != null && !"".equals(provinceCode_2)){
							params.addBodyParameter("areaCode", provinceCode_2);
						}else{
							params.addBodyParameter("areaCode", "62000000");
						}
					}
					// The request is asynchronous, and its result is handled only in onSuccess.
					http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.deleteExeciseInterface, params,new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,String arg1) {

								}
								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									String resultString = arg0.result;
									try {
										JSONObject obj = new JSONObject(resultString);
										// The code field is compared as a string, so a numeric 200
										// in the JSON is still matched through getString.
										if("200".equals(obj.getString("code"))){
											// The whole list is scanned, and each entry whose pkid
											// matches is removed, with notifyDataSetChanged called
											// after each removal.
											for(int i=0;i<mList.size();i++){
												StudyExeciseInfo studyExeciseInfo = mList.get(i);
												if(studyExeciseInfo.getPkid().equals(pkid)){
													mList.remove(i);
													notifyDataSetChanged();
												}
											}
										}else if("218".equals(obj.getString("code"))){
											Toast.makeText(mContext, obj.getString("msg"), Toast.LENGTH_LONG).show();
									    	UserLogoutUtil.logout(mContext);
									    	UserLogoutUtil.forwardLogin(mContext);
										}else if("219".equals(obj.getString("code"))){
											Toast.makeText(mContext, obj.getString("msg"), Toast.LENGTH_LONG).show();
									    	UserLogoutUtil.logout(mContext);
									    	UserLogoutUtil.forwardLogin(mContext);
									    }
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
					});
				}else{
					final String pkid = studyExeciseInfo.getPkid();
					if (http == null) {
						createKjhttp();
					}
					RequestParams params = new RequestParams();
					params.addBodyParameter("userId", userId);
					params.addBodyParameter("userName", CurrentUserInfo.getInstance().getName(mContext));
					// The report names the entry through foriginId with the fixed foriginType "4",
					// and names the reported creator through toUserId and toUserName.
					params.addBodyParameter("foriginId", pkid);
					params.addBodyParameter("foriginType", "4");
					params.addBodyParameter("toUserId", studyExeciseInfo.getCreater());
					params.addBodyParameter("toUserName", studyExeciseInfo.getCreateName());
					// This uses the same three-step fallback as the delete path but sends it under
					// the key "provinceCode".
					String provinceCode = CurrentUserInfo.getInstance().getProvinceCode(mContext);
					if(provinceCode != null && !"".equals(provinceCode)){
						String provinceCode_2 = CurrentUserInfo.getInstance().getProvinceCode(mContext);
						params.addBodyParameter("provinceCode", provinceCode_2);
					}else{
						String provinceCode_2 = PreferenceUtil.readString(mContext, "locationInformation",  "province_code");
						if(provinceCode_2 != null && !"".equals(provinceCode_2)){
							params.addBodyParameter("provinceCode", provinceCode_2);
						}else{
							params.addBodyParameter("provinceCode", "62000000");
						}
					}
					http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.jubaoInterface, params,new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,String arg1) {

								}
								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										String resultString = arg0.result;
										JSONObject obj = new JSONObject(resultString);
										// A successful report also removes the entry from this
										// list, so the reporter no longer sees it.
										if("200".equals(obj.getString("code"))){
											for(int i=0;i<mList.size();i++){
												StudyExeciseInfo studyExeciseInfo = mList.get(i);
												if(studyExeciseInfo.getPkid().equals(pkid)){
													mList.remove(i);
													notifyDataSetChanged();
												}
											}
										}else if("218".equals(obj.getString("code"))){
											Toast.makeText(mContext, obj.getString("msg"), Toast.LENGTH_LONG).show();
									    	UserLogoutUtil.logout(mContext);
									    	UserLogoutUtil.forwardLogin(mContext);
										}else if("219".equals(obj.getString("code"))){
											Toast.makeText(mContext, obj.getString("msg"), Toast.LENGTH_LONG).show();
									    	UserLogoutUtil.logout(mContext);
									    	UserLogoutUtil.forwardLogin(mContext);
									    }
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
					});
				}
				break;
			default:
				break;
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void createKjhttp() {
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
