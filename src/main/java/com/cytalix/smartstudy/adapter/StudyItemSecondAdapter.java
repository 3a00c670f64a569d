/*
 * Binds a list of StudyItemInfo entries to list rows and handles taps on each row. getView fills
 * in the title, completion count and a progress label, colour and icon for each row, and shows the
 * function row only for a selected leaf item. Every bind attaches fresh btnOnclick listeners that
 * hold the row's item. Tapping the content area of a not-started item posts a state change through
 * the shared HttpUtils client, then either opens StudyVideoActivity with the grade and course
 * codes given to the constructor or asks the owning fragment to refresh. initSelected clears every
 * item's selection, and the list only redraws after notifyDataSetChanged.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.smartstudy.StudyVideoActivity;
import com.cytalix.smartstudy.bean.StudyItemInfo;
import com.cytalix.smartstudy.fragment.StudyMethodSecondPointFragment;

import java.util.ArrayList;
import java.util.List;

public class StudyItemSecondAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context mContext = null;
	/**
	 * The constructor replaces this empty list with the caller's list without copying it, so the
	 * caller's later edits show up after notifyDataSetChanged.
	 */
	private List<StudyItemInfo> mList = new ArrayList<StudyItemInfo>();
	
	/**
	 * One client serves every row's listener; it is created in the constructor before any click
	 * can reach it.
	 */
	private HttpUtils http = null;
	/**
	 * Receives toRefresh with the item id when a tapped item's isSort is anything other than "0".
	 */
	private StudyMethodSecondPointFragment studyMethodSecondPointFragment;
	/**
	 * gradeCode and courseCode are only read when building the StudyVideoActivity intent, as
	 * gradeID and courseID.
	 */
	String gradeCode="";
	String courseCode ="";
	
	@SuppressWarnings("static-access")
	public StudyItemSecondAdapter(Context context, List<StudyItemInfo> mList, final StudyMethodSecondPointFragment studyMethodSecondPointFragment, String gradeCode,String courseCode)
	{
		super();
		// Runs first so that http is non-null before any listener can call send.
		createKjhttp();	
		this.mContext = context;
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
		
		this.studyMethodSecondPointFragment = studyMethodSecondPointFragment;
		this.gradeCode = gradeCode;
		this.courseCode = courseCode;
	}
	
	public int getCount()
	{
		return mList.size();
	}

	public Object getItem(int position)
	{
		return mList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Only delegates to BaseAdapter, which tells the attached list to rebind the visible rows.
	 */
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, final ViewGroup parent)
	{
		ViewHolder holder = null;
		// With an empty list no row is built and null is returned.
		if(getCount() == 0)
		{
			return null;
		}
		// A new view is inflated and its children are looked up once, then cached in a ViewHolder
		// tag. Recycled views reuse that holder, so every field set below must be reset for each
		// bind.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.lz_study_list_second_item, null);
			
			holder = new ViewHolder();

			holder.state_imageview = (ImageView)convertView.findViewById(R.id.state_imageview);
			holder.study_title = (TextView)convertView.findViewById(R.id.study_title);
			holder.study_coount = (TextView)convertView.findViewById(R.id.study_coount);
			holder.state_text = (TextView)convertView.findViewById(R.id.state_text);
			holder.imageview_arrow = (ImageView)convertView.findViewById(R.id.imageview_arrow);
			holder.imageview_tihaimiji = (ImageView)convertView.findViewById(R.id.imageview_tihaimiji);
			holder.imageview_biguanxiulian = (ImageView)convertView.findViewById(R.id.imageview_biguanxiulian);
			holder.imageview_yitihuiyou = (ImageView)convertView.findViewById(R.id.imageview_yitihuiyou);
			holder.function_layout = (LinearLayout)convertView.findViewById(R.id.function_layout);
			holder.contet_layout = (RelativeLayout)convertView.findViewById(R.id.contet_layout);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		final StudyItemInfo studyItemInfo = mList.get(position);
		String isSelected = studyItemInfo.getIsselected();
		// Both branches set visibility so that a recycled row never keeps the previous item's
		// state. For example, isselected "1" with isSort "1" hides the row, and only "1" with "0"
		// shows it.
		if("1".equals(isSelected) && "0".equals(studyItemInfo.getIsSort())){
			holder.function_layout.setVisibility( View.VISIBLE);
		}else{
			holder.function_layout.setVisibility( View.GONE);
		}
		holder.study_title.setText(studyItemInfo.getTitle());
		holder.study_coount.setText(studyItemInfo.getCptc()+"人已完成学习");

		// Progress codes "0", "1" and "2" each set their own label, colour and icon. For any other
		// value nothing is set here, and the view keeps what it last showed.
		if("0".equals(studyItemInfo.getProgress())){
			holder.state_text.setText("未开始");
			holder.state_text.setTextColor(Color.parseColor("#fece67"));
			holder.state_imageview.setBackgroundResource(R.drawable.ww_study_item_ku);
		}else if("1".equals(studyItemInfo.getProgress())){
			holder.state_text.setText("进行中");
			holder.state_text.setTextColor(Color.parseColor("#77c7f7"));
			holder.state_imageview.setBackgroundResource(R.drawable.ww_study_item_normal);
		}else if("2".equals(studyItemInfo.getProgress())){
			holder.state_text.setText("已完成");
			holder.state_text.setTextColor(Color.parseColor("#5ad69e"));
			holder.state_imageview.setBackgroundResource(R.drawable.ww_study_item_xiao);
		}
		
		
		
		// Listeners are rebuilt on every bind so that a recycled view acts on the item it now
		// displays. Only the content area receives the function row.
		holder.contet_layout.setOnClickListener(new btnOnclick(mContext, position, studyItemInfo, holder.function_layout));
		holder.imageview_tihaimiji.setOnClickListener(new btnOnclick(mContext, position, studyItemInfo));
		holder.imageview_biguanxiulian.setOnClickListener(new btnOnclick(mContext, position, studyItemInfo));
		holder.imageview_yitihuiyou.setOnClickListener(new btnOnclick(mContext, position, studyItemInfo));
		return convertView;		
	}

	/**
	 * 初始化全部未选中
	 */
	public void initSelected(){
		// Only the data changes here, so callers must follow with notifyDataSetChanged for the
		// function rows to hide.
		for(int i=0;i<mList.size();i++){
			mList.get(i).setIsselected("0");
		}
	}
	
	/**
	 * A single listener class serves all four clickable views and picks its action from the
	 * clicked view's id.
	 */
	class btnOnclick implements View.OnClickListener
	{
		private Context mContext;
		private int position;
		StudyItemInfo  studyItemInfo;
		LinearLayout function_layout;

		public btnOnclick(Context mContext, int position)
		{
			this.mContext = mContext;
			this.position = position;
		}
		public btnOnclick(Context mContext, int position, StudyItemInfo studyItemInfo,LinearLayout function_layout)
		{
			this.mContext = mContext;
			this.position = position;
			this.studyItemInfo = studyItemInfo;
			this.function_layout = function_layout;
		}
		
		public btnOnclick(Context mContext, int position, StudyItemInfo studyItemInfo)
		{
			this.mContext = mContext;
			this.position = position;
			this.studyItemInfo = studyItemInfo;
		}
		
		public void onClick(View v)
		{
			switch (v.getId())
			{
			
				// The state update and the navigation are independent. The request is asynchronous
				// and its callbacks are empty, so navigation below runs at once whether or not a
				// request was sent or succeeded.
				case R.id.contet_layout:					
							if("0".equals(studyItemInfo.getProgress()))//未开始时更改为进行中
							{			
								// The request is only sent when a non-empty user id exists;
								// navigation still follows either way.
								if(CurrentUserInfo.getInstance().getUserId(mContext) != null && !"".equals(CurrentUserInfo.getInstance().getUserId(mContext)))
								{
									RequestParams params = new RequestParams();
									// 添加请求参数
									params.addHeader("Access-Token", AppConstants.access_token);
									// The province code falls back in order: the current user's
									// code, then the saved "locationInformation" preference
									// "province_code", then the literal "62000000". For example,
									// an empty user code and a saved preference "x" sends "x".
									String proviceCode = CurrentUserInfo.getInstance().getProvinceCode(mContext);
									if (proviceCode == null || "".equals(proviceCode)) 
									{
										String provinceCode = PreferenceUtil.readString(mContext, "locationInformation", "province_code");
										if(provinceCode != null && !"".equals(provinceCode))
										{
											params.addBodyParameter("provinceCode", provinceCode);
										}
										else
										{
											params.addBodyParameter("provinceCode", "62000000");
										}
									}
									else
									{
										params.addBodyParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(mContext));
									}
									
									params.addBodyParameter("knlgId", studyItemInfo.getId());
									String userId = "";
									String userRole = CurrentUserInfo.getInstance()
											.getRoleId(mContext);
									// When logged in, a teacher or any role other than parent
									// sends their own user id, and a parent sends the class role
									// id. When not logged in, an empty userId is sent.
									if (AppConstants.IS_LOGIN) {
										if (userRole != null && userRole.equals(AppConstants.USER_ROLE_TEACHER)) {
											params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(mContext));
										} else if (userRole != null && userRole.equals(AppConstants.USER_ROLE_PARENT)) {
											params.addBodyParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(mContext));
										} else {
											params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(mContext));
											
										}
									}else{
										params.addBodyParameter("userId", userId);
									}									
									// State "1" matches progress "1" in getView, moving a
									// not-started item to the next state on the server.
									params.addBodyParameter("state", "1");
									
									// The local studyItemInfo is not updated, so this row keeps
									// showing progress "0" until the list data is replaced.
									http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.changeStateInterface, params, new RequestCallBack<String>()
									{
										public void onFailure(HttpException arg0, String arg1)
										{
										}

										public void onSuccess(ResponseInfo<String> responseInfo)
										{
											
										}
									});
								}
							}	
								// isSort 为 0 时进入学习页面，否则刷新显示下一级节点
								if("0".equals(studyItemInfo.getIsSort())){
									Intent intent = new Intent(mContext, StudyVideoActivity.class);
									intent.putExtra("courseID", courseCode);
									intent.putExtra("gradeID", gradeCode);
									
									intent.putExtra("studyPointID", studyItemInfo.getId());// 点的ID
									intent.putExtra("studyPointIDthird", studyItemInfo.getRelationId());
									intent.putExtra("studyPointName", studyItemInfo.getTitle());
									// This mirrors the state just posted, so the video screen
									// receives "1" for a not-started item. Any other progress, for
									// example "2", is passed unchanged.
									if("0".equals(studyItemInfo.getProgress())){
										intent.putExtra("studyPointProgress", "1");
									}else{
										intent.putExtra("studyPointProgress", studyItemInfo.getProgress());
									}
									mContext.startActivity(intent);
								}else{								
									// Non-leaf items open no activity; the fragment handles
									// drilling down by item id.
									studyMethodSecondPointFragment.toRefresh(studyItemInfo.getId());
								}
							
								
							
					break;
				// Sends the same state change as the content area, but without the Access-Token
				// header and always with the current user id, and opens nothing afterwards.
				case R.id.imageview_tihaimiji:

					// 未开始时更改为进行中
					if("0".equals(studyItemInfo.getProgress()))
					{						
						if(CurrentUserInfo.getInstance().getUserId(mContext) != null && !"".equals(CurrentUserInfo.getInstance().getUserId(mContext)))
						{
							RequestParams params = new RequestParams();
							
							// 添加请求参数
							String proviceCode = CurrentUserInfo.getInstance().getProvinceCode(mContext);
							if (proviceCode == null || "".equals(proviceCode)) 
							{
								String provinceCode = PreferenceUtil.readString(mContext, "locationInformation", "province_code");
								if(provinceCode != null && !"".equals(provinceCode))
								{
									params.addBodyParameter("provinceCode", provinceCode);
								}
								else
								{
									params.addBodyParameter("provinceCode", "62000000");
								}
							}
							else
							{
								params.addBodyParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(mContext));
							}
							
							params.addBodyParameter("knlgId", studyItemInfo.getId());
							params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(mContext));
							params.addBodyParameter("state", "1");
							
							http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.changeStateInterface, params, new RequestCallBack<String>()
							{
								public void onFailure(HttpException arg0, String arg1)
								{
								}

								public void onSuccess(ResponseInfo<String> responseInfo)
								{
									
								}
							});
						}
					}
					
					
					break;
				// Both remaining icons only show a toast and make no request.
				case R.id.imageview_biguanxiulian:
					Toast.makeText(mContext, "亲，此功能暂未开放~敬请期待！", Toast.LENGTH_SHORT).show();
					break;
				case R.id.imageview_yitihuiyou:
					Toast.makeText(mContext, "亲，此功能暂未开放~敬请期待！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
			
		}	
	}
	
	/**
	 * Setting the current cache expiry to 0 makes requests from this client bypass the response
	 * cache.
	 */
	private void createKjhttp()
	{
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
	}
	
	private static class ViewHolder
	{
		private ImageView state_imageview;
		private TextView study_title;
		private TextView study_coount;
		private TextView state_text;
		private ImageView imageview_tihaimiji;
		private ImageView imageview_biguanxiulian;
		private ImageView imageview_yitihuiyou;
		private LinearLayout function_layout;
		private RelativeLayout contet_layout;		
		private ImageView imageview_arrow;
		
	}
}
