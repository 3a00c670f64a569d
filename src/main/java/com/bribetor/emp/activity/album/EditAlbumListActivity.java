/*
 * Shows the photos of one album group as an always-expanded list grouped by date, and lets the
 * user select photos to delete or to move through TransferAlbumActivity. Photos arrive in pages
 * from a GET request. getImageListByNet appends each page to imageList, which is the same list the
 * adapter holds, and merges a page's first date group into the last stored group when the dates
 * match. A successful delete or transfer resets lastLoadDate, imageList and pageIndex before
 * reloading page one. Response codes 218 and 219 show the server message, log the user out and
 * open the login screen.
 */
package com.bribetor.emp.activity.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.AlbumChild;
import com.bribetor.emp.entity.AlbumGroup;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.CustomExpandableListView;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class EditAlbumListActivity extends Activity implements View.OnClickListener{
	
	private ImageView iv_back,line_iv;
	private CustomExpandableListView image_elv;
	private TextView model_title_tv;
	private Button transfer_image_btn,delete_image_btn;
	private LinearLayout oper_ll,no_data_ll;
	
	private HttpUtils http;
	private List<AlbumGroup> imageList;
	private String pkId,groupName;
	private AlbumEditExpandableListAdapter eListAdapter;
	private String type;
	private int pageIndex = 1;//当前页
	private String pageSize = "50";//每页条数
	/**
	 * dateTime of the last group received so far. An empty value means the next response starts
	 * fresh and is never merged into an earlier group.
	 */
	private String lastLoadDate = "";
	
	private int mScreenHeight;
	private int mScreenWidth;
	
	/**
	 * Used as the request code when starting TransferAlbumActivity and as the result code this
	 * screen returns when it closes. onActivityResult switches on the result code only.
	 */
	private final int TRANSFER_IMAGE_LIST = 100;
	private int scrollPosition = 0;//加载更多并更新之后，记录listview的最后一次滚动的位置
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.lz_edit_album_list);
			
		//初始化控件
		this.initView();
		//初始化数据
		this.initData();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		line_iv = (ImageView)this.findViewById(R.id.line_iv);
		oper_ll = (LinearLayout)this.findViewById(R.id.oper_ll);
		no_data_ll = (LinearLayout)this.findViewById(R.id.no_data_ll);
		image_elv = (CustomExpandableListView)this.findViewById(R.id.image_elv);
		iv_back = (ImageView)this.findViewById(R.id.iv_back);
		transfer_image_btn = (Button)this.findViewById(R.id.transfer_image_btn);
		delete_image_btn = (Button)this.findViewById(R.id.delete_image_btn);
		transfer_image_btn.setOnClickListener(this);
		delete_image_btn.setOnClickListener(this);
		//设置image_elv高度
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams params = image_elv.getLayoutParams();
		// The list height is the display height in pixels minus a fixed 270, so a 1920-pixel
		// display gives a 1650-pixel list.
		params.height = height - 270;
		image_elv.setLayoutParams(params);
		
		model_title_tv = (TextView)this.findViewById(R.id.model_title_tv);
		iv_back.setOnClickListener(this);
		
		image_elv.setDivider(null);//去掉ExpandableListView的下画线
		image_elv.setGroupIndicator(null);//去掉ExpandableListView的箭头 icon
		//点击分组时不收起/展开
		image_elv.setOnGroupClickListener(new GroupClickListener());
		
		//添加底部加载更多的功能
		image_elv.setonLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// The page number is advanced before the request is sent and stepped back if the
				// request fails, so the next load-more asks for the same page again.
				pageIndex ++;
				getImageListByNet();
			}
		});
	}
	
	/**
	 * Returning true consumes every group click, so groups can never be collapsed or expanded by
	 * the user. The load callback expands them all instead.
	 */
	class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) { 
            return true;
        }
    }
	
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		
		Display display=this.getWindowManager().getDefaultDisplay();
		mScreenHeight = display.getHeight();
		mScreenWidth = display.getWidth();
		
		http = new HttpUtils();
		//关闭http的缓存功能
		http.configCurrentHttpCacheExpiry(0);
		imageList = new ArrayList<AlbumGroup>();
		Intent it = this.getIntent();
		if(it != null){
			pkId = it.getStringExtra("pkId");
			groupName = it.getStringExtra("groupName");
			type = it.getStringExtra("type");
			
			model_title_tv.setText(groupName);
		}
		
		// For type "0" the transfer button and its divider line are hidden, leaving only delete.
		// The same type is also sent to the server with every list request.
		if("0".equals(type)){
			line_iv.setVisibility(View.GONE);
			transfer_image_btn.setVisibility(View.GONE);
		}
		
		ProgressDialog.showDialog(this, "正在加载数据，请稍候...");
		
		//获取数据
		lastLoadDate = "";
		// lastLoadDate was just cleared, so this first page cannot merge into a previous group.
		// The progress dialog opened above is dismissed by either callback.
		getImageListByNet();
		
	}
	
	/**
	 * 获取图片列表
	 */
	private void getImageListByNet() {
		// Requests page pageIndex, with pageSize items, for album pkId. Both callbacks dismiss the
		// progress dialog and end the load-more footer before doing anything else.
		RequestParams params = new RequestParams();
		//设置请求头信息
		params.addHeader("Access-Token",AppConstants.access_token);
		params.addQueryStringParameter("groupId", pkId);
		// The userId sent depends on the role. Parents send the class role id, while teachers and
		// any other role send their own user id.
		if(AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(this))){
			params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
		}else if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))){
			params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(this));
		}else{
			params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
		}
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("pageNum", pageIndex+"");
		params.addQueryStringParameter("pageSize", pageSize);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + "photo/getPhotoInfoByGroupIdV5", params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialog.disLoadingDialog();
						// A failed request steps the page back so that a retry asks for the same
						// page. Page 1 is never stepped below 1.
						if(pageIndex > 1){
							pageIndex --;
						}
						// onDestroy nulls image_elv, so a response that arrives after the screen
						// is gone stops here and touches no views.
						if(image_elv == null){
							return;
						}
						image_elv.onLoadMoreComplete();
						Toast.makeText(EditAlbumListActivity.this, "数据获取失败，请检查您的网络", Toast.LENGTH_LONG).show();;
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						ProgressDialog.disLoadingDialog();
						if(image_elv == null){
							return;
						}
						// 隐藏底部状态栏
						image_elv.onLoadMoreComplete();
						
						String t = response.result;
						if(!StringUtils.isEmpty(t)){
							JSONObject jObj = JSONObject.parseObject(t);
							if(jObj.containsKey("code")){
								if("200".equals(jObj.getString("code"))){
									JSONArray jArr = jObj.getJSONArray("result");
									if(jArr.size()>0){
										// Each element is one date group carrying "dateTime" and a
										// "photos" array. Each photo becomes an AlbumChild with
										// pkId, createTime and filePath.
										for(int i=0;i<jArr.size();i++){
											JSONObject jObj2 = jArr.getJSONObject(i);
											List<AlbumChild> photoList = new ArrayList<AlbumChild>();
											AlbumGroup albumGroup = new AlbumGroup();
											JSONArray jArr2 = jObj2.getJSONArray("photos");
											if(jArr2.size() > 0){
												for(int j=0;j<jArr2.size();j++){
													JSONObject jObj3 = jArr2.getJSONObject(j);
													AlbumChild albumChild = new AlbumChild();
													albumChild.setPkId(jObj3.getString("pkId"));
													albumChild.setCreateTime(jObj3.getString("createTime"));
													albumChild.setFilePath(jObj3.getString("filePath"));
													photoList.add(albumChild);
												}
											}
											// Only the first group of a later page can continue
											// the previous page's last date. When its dateTime
											// equals lastLoadDate, its photos are appended to the
											// last stored group instead of forming a new one. For
											// example, if page 1 ends with a group dated D holding
											// 30 photos and page 2 starts with D holding 20, the
											// list keeps a single D group of 50.
											if(!StringUtils.isEmpty(lastLoadDate) && i == 0){
												JSONObject lastJobj = jArr.getJSONObject(0);
												if(lastLoadDate.equals(lastJobj.getString("dateTime"))){
													AlbumGroup lastImageListObj = imageList.get(imageList.size()-1);
													List<AlbumChild> lastImageList = lastImageListObj.getAlbumChild();
													if(lastImageList != null){
														lastImageList.addAll(photoList);
													}
												}else{
													albumGroup.setDateTime(jObj2.getString("dateTime"));
													albumGroup.setAlbumChild(photoList);
													imageList.add(albumGroup);
												}
											}else{
												albumGroup.setDateTime(jObj2.getString("dateTime"));
												albumGroup.setAlbumChild(photoList);
												imageList.add(albumGroup);
											}
											// Remembering the last group's date is what lets the
											// next page's first group be merged above.
											if(i == jArr.size()-1){
												lastLoadDate = jObj2.getString("dateTime");
											}
										}
										
										if (imageList != null && imageList.size() > 0) {
											// The adapter is created once around the shared
											// imageList. Later pages only add to that list.
											if (eListAdapter == null) {
												eListAdapter = new AlbumEditExpandableListAdapter(EditAlbumListActivity.this,
														imageList, mScreenWidth, mScreenHeight,model_title_tv);

											}
											// The first visible position is read before
											// setAdapter, which resets the list to the top.
											// setSelection then puts the user back where they were
											// after loading more.
											scrollPosition = image_elv.getFirstVisiblePosition();
											image_elv.setAdapter(eListAdapter);
											eListAdapter.notifyDataSetChanged();
											image_elv.setSelection(scrollPosition);
										}
										
										//展开group
										for (int i = 0, count = eListAdapter.getGroupCount(); i < count; i++) {  
								            // Every group is expanded after each load, because
								            // group clicks are consumed and the user cannot expand
								            // them.
								            image_elv.expandGroup(i);  
								        }
									}else{
										// An empty first page means the album has no photos, so
										// the list and the action bar are replaced by the empty
										// view. An empty later page only reports that everything
										// has been loaded.
										if(pageIndex == 1){
											if (eListAdapter == null) {
												eListAdapter = new AlbumEditExpandableListAdapter(EditAlbumListActivity.this,
														imageList, mScreenWidth, mScreenHeight,model_title_tv);

											}
											eListAdapter.notifyDataSetChanged();
											image_elv.setVisibility(View.GONE);
											oper_ll.setVisibility(View.GONE);
											no_data_ll.setVisibility(View.VISIBLE);
										}else{
											Toast.makeText(EditAlbumListActivity.this, "数据已加载全部", Toast.LENGTH_LONG).show();
										}
									}
								}else if ("218".equals(jObj.getString("code"))) {
									Toast.makeText(EditAlbumListActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
									//安全退出，并返回登录界面
									UserLogoutUtil.logout(EditAlbumListActivity.this);
									UserLogoutUtil.forwardLogin(EditAlbumListActivity.this);
								}else if("219".equals(jObj.getString("code"))){
									Toast.makeText(EditAlbumListActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
									//安全退出，并返回登录界面
									UserLogoutUtil.logout(EditAlbumListActivity.this);
									UserLogoutUtil.forwardLogin(EditAlbumListActivity.this);
								}else{
									Toast.makeText(EditAlbumListActivity.this, "数据获取失败，请检查您的网络", Toast.LENGTH_LONG).show();;
								}
							}else{
								Toast.makeText(EditAlbumListActivity.this, "数据获取失败，请检查您的网络", Toast.LENGTH_LONG).show();;
							}
						}else{
							Toast.makeText(EditAlbumListActivity.this, "数据获取失败，请检查您的网络", Toast.LENGTH_LONG).show();;
						}
					}
				});
	}
	
	/**
	 * 删除指定id的图片
	 */
	private void deleteImageList(String chosePhotoList){
		// The adapter returns the selected ids comma-separated, and they are sent with "|"
		// separators instead: "a,b,c" becomes "a|b|c".
		RequestParams params = new RequestParams();
		//设置请求头信息
		params.addHeader("Access-Token",AppConstants.access_token);
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		params.addQueryStringParameter("pkId", chosePhotoList.replace(",", "|"));
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + "photo/deletePhotoInfoV5", params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(EditAlbumListActivity.this, "删除失败，请检查您的网络", Toast.LENGTH_LONG).show();;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						if(!StringUtils.isEmpty(t)){
							JSONObject obj = JSONObject.parseObject(t);
							if(obj.containsKey("code")){
								if("218".equals(obj.getString("code"))){
									Toast.makeText(EditAlbumListActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
									//安全退出，并返回登录界面
									UserLogoutUtil.logout(EditAlbumListActivity.this);
									UserLogoutUtil.forwardLogin(EditAlbumListActivity.this);
								}else if("219".equals(obj.getString("code"))){
									Toast.makeText(EditAlbumListActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
									//安全退出，并返回登录界面
									UserLogoutUtil.logout(EditAlbumListActivity.this);
									UserLogoutUtil.forwardLogin(EditAlbumListActivity.this);
								}else if("200".equals(obj.getString("code"))){
									// Before reloading, the state is reset in this order:
									// lastLoadDate is cleared so nothing merges, the list is
									// emptied and the page returns to 1. The progress dialog stays
									// open here because the reload's callback dismisses it. Every
									// other branch dismisses it directly.
									lastLoadDate = "";
									imageList.clear();
									pageIndex = 1;
									//重新获取一遍数据
									getImageListByNet();
									Toast.makeText(EditAlbumListActivity.this, "照片删除成功", Toast.LENGTH_LONG).show();
								}else{
									ProgressDialog.disLoadingDialog();
									Toast.makeText(EditAlbumListActivity.this, "删除失败，请检查您的网络", Toast.LENGTH_LONG).show();
								}
							}else{
								ProgressDialog.disLoadingDialog();
								Toast.makeText(EditAlbumListActivity.this, "删除失败，请检查您的网络", Toast.LENGTH_LONG).show();
							}
						}else{
							ProgressDialog.disLoadingDialog();
							Toast.makeText(EditAlbumListActivity.this, "删除失败，请检查您的网络", Toast.LENGTH_LONG).show();
						}
					}
					
				});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code equal to TRANSFER_IMAGE_LIST triggers the reload, whatever the
		// request code was.
		switch(resultCode){
			case TRANSFER_IMAGE_LIST:
				lastLoadDate = "";
				imageList.clear();
				// The adapter is notified right after the list is emptied so it does not keep
				// showing rows that are gone. It is still null if no page has loaded yet.
				if(eListAdapter!=null){
					eListAdapter.notifyDataSetChanged();
				}
				pageIndex = 1;
				// 重新获取一遍数据
				getImageListByNet();
				Toast.makeText(EditAlbumListActivity.this, "照片转移成功", Toast.LENGTH_LONG).show();
				break;
			default:
		}
	}

	@Override
	public void onBackPressed() {
		// 结果须在finish之前设置
		this.setResult(TRANSFER_IMAGE_LIST);
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_back://返回
				this.setResult(TRANSFER_IMAGE_LIST);
				this.finish();
				break;
			case R.id.transfer_image_btn://把所选照片移动到
				//弹出相册选择窗口
				String choseImageId = eListAdapter == null ? "" : eListAdapter.getAllCheckId();
				if(StringUtils.isEmpty(choseImageId)){
					Toast.makeText(EditAlbumListActivity.this, "请选择要操作的图片", Toast.LENGTH_LONG).show();
					return;
				}
				// model_title_tv is also handed to the adapter, so the title is set back to
				// groupName here.
				model_title_tv.setText(groupName);
				Intent it = new Intent(this,TransferAlbumActivity.class);
				it.putExtra("choseImageId", choseImageId);
				it.putExtra("albumId", pkId);
				startActivityForResult(it, TRANSFER_IMAGE_LIST);
				break;
			case R.id.delete_image_btn://删除
				String chosePhotoId = eListAdapter == null ? "" : eListAdapter.getAllCheckId();
				if(StringUtils.isEmpty(chosePhotoId)){
					Toast.makeText(EditAlbumListActivity.this, "请选择要操作的图片", Toast.LENGTH_LONG).show();
					return;
				}
				openDeleteDialog();
				break;
			default:
		}
	}
	
	private void openDeleteDialog(){
		final Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.lz_giveup_edit_dialog);
		Button btn_cancel = (Button)dialog.getWindow().findViewById(R.id.btn_cancel);
		Button btn_ok = (Button)dialog.getWindow().findViewById(R.id.btn_ok);
		TextView content_tv = (TextView)dialog.getWindow().findViewById(R.id.content_tv);
		// The photo count is the number of comma-separated ids, so "a,b,c" gives 3. This dialog is
		// only opened after onClick found a non-empty selection, so eListAdapter is not null here.
		String imageNum = eListAdapter.getAllCheckId().split(",").length + "";
		content_tv.setText("确认删除"+imageNum+"张照片？");
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				model_title_tv.setText(groupName);
				ProgressDialog.showDialog(EditAlbumListActivity.this, "正在删除照片，请稍候...");
				//删除照片并更新界面
				deleteImageList(eListAdapter.getAllCheckId());
				dialog.dismiss();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// image_elv is nulled so that pending HTTP callbacks see null and return. The content is
		// then swapped for an empty layout.
		iv_back = null;
		line_iv = null;
		model_title_tv = null;
		image_elv = null;
		transfer_image_btn = null;
		delete_image_btn = null;
		oper_ll = null;
		no_data_ll = null;
		this.setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	
}
