/*
 * Shows one photo album as a list of date groups, each expanded to its photos, loaded page by page
 * from the photo service. onCreate reads the album id, name and type from the launching intent.
 * initView wires the buttons, the load-more listener and the title popup, then initData creates
 * the shared HttpUtils and requests the first page. Each response is merged into imageList, which
 * the adapter renders, while pageIndex and lastLoadDate carry paging state from one request to the
 * next. The popup and buttons open photo management, renaming or publishing, and returning from an
 * activity started for result clears that state and reloads from page one.
 */
package com.bribetor.emp.activity.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.bribetor.emp.view.ActionItem;
import com.bribetor.emp.view.CustomExpandableListView;
import com.bribetor.emp.view.CustomExpandableListView.OnLoadMoreListener;
import com.bribetor.emp.view.ProgressDialog;
import com.bribetor.emp.view.TitlePopup;
import com.bribetor.emp.view.TitlePopup.OnItemOnClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人相册列表
 */
public class MyAlbumListActivity extends Activity implements OnClickListener{
	private ImageView iv_back;//返回按钮
	private ImageView chose_photo_manager;//管理按钮
	/**
	 * Request code used when starting the edit screen; onActivityResult does not check it, so any
	 * returned result triggers a full reload.
	 */
	public static final int RESPONSE_EDIT = 100;
	
	/**
	 * Read in initData and handed to the adapter when it is first created.
	 */
	private int mScreenHeight;
	private int mScreenWidth;
	
	private LinearLayout no_data_ll;//无数据布局
	private LinearLayout btn_ll;//底部操作按钮布局
	private TextView model_title_tv;//标题栏
	private Button new_btn;//发布相册
	private Button upload_btn;
	private String pkId;
	private String groupName;
	private String type;
	private CustomExpandableListView image_elv;
	private AlbumDetailExpandableListAdapter eListAdapter;
	private List<AlbumGroup> imageList;//数据列表
	
	private HttpUtils http;//数据请求工具类
	/**
	 * One-based page number sent as pageNum. Load-more raises it before the request and a failed
	 * request lowers it again, so the next attempt asks for the same page.
	 */
	private int pageIndex = 1;//分页的当前页码数
	/**
	 * Sent as a string query parameter and never changed, so every request asks for up to 50 date
	 * groups.
	 */
	private String pageSize = "50";//页面返回的数据的个数
	
	/**
	 * Holds the dateTime of the last group of the most recent page. While it is empty, the first
	 * group of the next page is always added as a new group and never merged.
	 */
	private String lastLoadDate = "";//最后一次加载的数据的日期
	/**
	 * Captured just before setAdapter and restored right after it, so refreshing the list after a
	 * new page does not jump back to the top.
	 */
	private int scrollPosition = 0;//刷新适配器前，底部listView当前选中的索引

	/**
	 * Static reference set in onCreate; onDestroy clears it only while it still points to this
	 * instance.
	 */
	public static Activity albumListActivity ;//当前类的Activity
	
	//定义管理照片弹出使用变量
	private TitlePopup titlePopup;
	
	/**
     * 管理照片下拉框，选择事件
     */
	private OnItemOnClickListener onitemClick = new OnItemOnClickListener(){
		// Positions follow the order the actions were added in initView: 0 manage, 1 edit album, 2
		// publish photo. Position 2 exists only when type is not "0".
		@Override
		public void onItemClick(ActionItem item, int position) {
			switch (position){
				case 0://管理
					// imageList is filled only by the page callback, so until at least one group
					// has loaded this shows the upload prompt instead of opening the editor.
					if(imageList.size()>0){
						Intent itEdit = new Intent(MyAlbumListActivity.this, EditAlbumListActivity.class);
						itEdit.putExtra("pkId", pkId);
						itEdit.putExtra("groupName", groupName);
						itEdit.putExtra("type", type);
						startActivityForResult(itEdit, RESPONSE_EDIT);
					}else{
						Toast.makeText(MyAlbumListActivity.this, "请先上传照片", Toast.LENGTH_LONG).show();
					};
				break;
				case 1:
					// Renaming is allowed only for type "2"; any other value, including null, gets
					// the cannot-edit toast.
					if(!"2".equals(type)){
						Toast.makeText(MyAlbumListActivity.this, "该相册无法编辑", Toast.LENGTH_LONG).show();
					}else{
						openNameDialog();//打开输入相册名称的输入框，编辑相册名称
					}
				break;
				case 2://发布照片
					//跳转到新增照片页
					Intent it = new Intent(MyAlbumListActivity.this,AlbumPublicActivity.class);
					it.putExtra("albumId", pkId);
					it.putExtra("albumName", groupName);
					it.putExtra("forwardType", "1");
					startActivity(it);
				break;
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_album_list);
		albumListActivity = this;
		model_title_tv = (TextView) findViewById(R.id.model_title_tv);
		Intent it = getIntent();
		// Without an intent, pkId, groupName and type stay null, and initView treats a null type
		// like any type other than "0".
		if(it!=null){
			pkId = it.getStringExtra("pkId");      //接收传过来的相册id
			groupName = it.getStringExtra("groupName");//接收传过来的相册名称
			type = it.getStringExtra("type");          //接收传过来的类型
			model_title_tv.setText(groupName);         //显示相册名称
		}
		// initView has to run first, because the first request's callbacks use image_elv and the
		// other views it looks up.
		initView();//初始化控件
		initData();//数据加载
	}
	
	/**
     * 初始化控件及事件绑定
     */
	private void initView(){
		image_elv = (CustomExpandableListView) findViewById(R.id.image_elv);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		new_btn = (Button) findViewById(R.id.new_btn);
		upload_btn = (Button) findViewById(R.id.upload_btn);
		chose_photo_manager = (ImageView) findViewById(R.id.chose_photo_manager);
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		btn_ll = (LinearLayout) findViewById(R.id.btn_ll);
		iv_back.setOnClickListener(this);
		new_btn.setOnClickListener(this);
		upload_btn.setOnClickListener(this);
		chose_photo_manager.setOnClickListener(this);
		image_elv.setDivider(null);//去除listView的下划线
		image_elv.setGroupIndicator(null);//去掉ListView自带的向下箭头。
		image_elv.setOnGroupClickListener(new GroupClickListener());//去掉向下箭头后，底部列表组图标无法点击，需要单独设置Group的点击事件
		
		image_elv.setonLoadMoreListener(new OnLoadMoreListener() {//绑定加载更多数据事件
			@Override
			public void onLoadMore() {
				// The page is advanced before the request is sent; the failure callback undoes
				// this step.
				pageIndex = pageIndex + 1;
				getImageListByNet();//加载数据方法，访问网络获取
			}
		});
		
		titlePopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titlePopup.setItemOnClickListener(onitemClick);//管理列表，监听切换
		titlePopup.addAction(new ActionItem(this, "管理照片"));
		titlePopup.addAction(new ActionItem(this, "编辑相册"));
		//根据类型判断是否显示底部按钮布局及发布照片选项
		if("0".equals(type)){
			// Type "0" hides the bottom buttons and leaves the popup with only two actions.
			btn_ll.setVisibility(View.GONE);
		}else{
			btn_ll.setVisibility(View.VISIBLE);
			titlePopup.addAction(new ActionItem(this, "发布照片"));
		}
	}
	
	/**
     * 数据初始化
     */
	private void initData(){
		Display display = getWindowManager().getDefaultDisplay();
		mScreenHeight = display.getHeight();
		mScreenWidth = display.getWidth();
		http = new HttpUtils();  
		// A cache expiry of 0 makes repeated GETs of the same URL, such as reloading page 1, go to
		// the network instead of the response cache.
		http.configCurrentHttpCacheExpiry(0);
		imageList = new ArrayList<AlbumGroup>();
		lastLoadDate = "";
		// Only the first load shows this dialog; both request callbacks dismiss it.
		ProgressDialog.showDialog(this, "正在加载数据，请稍候...");
		getImageListByNet();
	}

	/**
     * 数据加载(网络获取)
     */
	private void getImageListByNet() {
		// Builds the request for page pageIndex of this album and sends it asynchronously. The
		// result is handled on the callbacks below, which merge groups into imageList and refresh
		// the list.
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("groupId", pkId);
		//角色为4时以班级角色id作为userId
		if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))){
			params.addQueryStringParameter("userId",ClassInfoEntity.getInstance().getClassRoleId(this));
		}else{
			params.addQueryStringParameter("userId",CurrentUserInfo.getInstance().getUserId(this));
		}
		params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(this));
		params.addQueryStringParameter("pageNum", pageIndex+"");
		params.addQueryStringParameter("pageSize", pageSize);
		params.addQueryStringParameter("type", type);
		http.send(HttpMethod.GET,CommonURL.JAVA_INTERFACE_COMMON+"photo/getPhotoInfoByGroupIdV5",
				params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e,String arg1) {
						ProgressDialog.disLoadingDialog();
						// onDestroy nulls image_elv, so a response arriving after the screen is
						// gone returns here without touching any views.
						if(image_elv==null){
							return;
						}
						image_elv.onLoadMoreComplete();
						// The floor of 1 keeps the initial load and a reload after
						// onActivityResult from dropping the page number to 0.
						if(pageIndex>1){
							pageIndex = pageIndex - 1;
						}
						Toast.makeText(MyAlbumListActivity.this,
								"数据获取失败，请检查您的网络", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> json) {
						ProgressDialog.disLoadingDialog();;
						if(image_elv==null){
							return;
						}
						// The load-more state is finished on both the success and failure paths.
						image_elv.onLoadMoreComplete();
						String result = json.result;
						if(!StringUtils.isEmpty(result)){
							// Expects an object with a code and, for "200", a result array of
							// groups, each with a dateTime and a photos array.
							JSONObject jObj = JSONObject.parseObject(result);
							if(jObj.containsKey("code")){
								if("200".equals(jObj.getString("code"))){
									JSONArray jArr = jObj.getJSONArray("result");
									if(jArr.size()>0){
										// i is declared outside the loop so it can be reused
										// afterwards for expanding the groups.
										int i=0;
										for(;i<jArr.size();i++){
											JSONObject jObj2 = jArr.getJSONObject(i);
											List<AlbumChild> photoList = new ArrayList<AlbumChild>();
											AlbumGroup albumGroup = new AlbumGroup();
											JSONArray jArr2 = jObj2.getJSONArray("photos");
											if(jArr2.size()>0){
												for(int j=0;j<jArr2.size();j++){
													JSONObject jObj3 = jArr2.getJSONObject(j);
													AlbumChild albumChild = new AlbumChild();
													albumChild.setpId(jObj3.getString("pId"));
													albumChild.setPkId(jObj3.getString("pkId"));
													albumChild.setTitle(jObj3.getString("title"));
													albumChild.setCreateTime(jObj3.getString("createTime"));
													albumChild.setFilePath(jObj3.getString("filePath"));
													albumChild.setUpNum(jObj3.getString("upNum"));
													albumChild.setCommentCount(jObj3.getString("commentCount"));
													photoList.add(albumChild);
												}
											}
											//首次加载是pageIndex等于1，但为没参与数据加载的时候lastLoadDate的长度为0
											//此时下面的if语句也不会走，跳到else执行数据获取和展示。
											//这个判断是对非首次上新数据后的数据处理，将数据中的日期与最后一次日期对比，如果相同则合并数据
											if(!StringUtils.isEmpty(lastLoadDate)&&i == 0){
												// Example: page 1 ends with a group dated D, so
												// lastLoadDate is D. If page 2 also starts with D,
												// its photos are appended to the last group in
												// imageList instead of creating a second D group,
												// and the rest of page 2 is added as new groups.
												// When i is 0, jArr's first element is the same
												// object as jObj2.
												JSONObject lastJobj = jArr.getJSONObject(0);
												if(lastLoadDate.equals(lastJobj.getString("dateTime"))){
													// lastLoadDate is only set after a group has been
													// added, and onActivityResult clears it together
													// with imageList, so imageList is not empty here.
													AlbumGroup lastImageListObj = imageList.get(imageList.size()-1);
													List<AlbumChild> lastImageList = lastImageListObj.getAlbumChild();
													if(lastImageList!=null){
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
											// Keeps the date of this page's last group for the
											// merge check on the next page.
											if(i == jArr.size()-1){
												lastLoadDate = jObj2.getString("dateTime");
											}
										}
										if(imageList!=null&&imageList.size()>0){
											// The adapter is built once over imageList, and later
											// pages change that same list in place.
											if(eListAdapter==null){
												eListAdapter = new AlbumDetailExpandableListAdapter(MyAlbumListActivity.this, imageList, mScreenWidth,mScreenHeight);
											}
											// setAdapter resets the scroll, so the first visible
											// position is saved before it and restored after it.
											scrollPosition = image_elv.getFirstVisiblePosition();
											image_elv.setAdapter(eListAdapter);
											eListAdapter.notifyDataSetChanged();
											image_elv.setSelection(scrollPosition);
										}
										// After every page all groups are expanded, because taps
										// on group rows are consumed and never expand them.
										for(i=0;i<eListAdapter.getGroupCount();i++){
											image_elv.expandGroup(i);
										}
									}else{
										// An empty first page means the album has no photos, so
										// the list and bottom buttons give way to the no-data
										// layout. An empty later page means everything has already
										// been loaded.
										if(pageIndex==1){
											no_data_ll.setVisibility(View.VISIBLE);
											btn_ll.setVisibility(View.GONE);
											image_elv.setVisibility(View.GONE);
										}else{
											Toast.makeText(MyAlbumListActivity.this, "数据已加载全部", Toast.LENGTH_LONG).show();
										}
									}
								}else if("218".equals(jObj.getString("code"))){
									// Codes 218 and 219 are handled the same way: show the
									// server's msg, log out, then open the login screen.
									Toast.makeText(MyAlbumListActivity.this,jObj.getString("msg"), Toast.LENGTH_LONG).show();
									//退出账号
									UserLogoutUtil.logout(MyAlbumListActivity.this);
									//跳转到登陆页面
									UserLogoutUtil.forwardLogin(MyAlbumListActivity.this);
								}else if("219".equals(jObj.getString("code"))){
									Toast.makeText(MyAlbumListActivity.this,jObj.getString("msg"), Toast.LENGTH_LONG).show();
									//退出账号
									UserLogoutUtil.logout(MyAlbumListActivity.this);
									//跳转到登陆页面
									UserLogoutUtil.forwardLogin(MyAlbumListActivity.this);
								}else{
									Toast.makeText(MyAlbumListActivity.this, "数据获取失败，请检查您的网络", Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(MyAlbumListActivity.this,
										"数据获取失败，请检查您的网络", Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(MyAlbumListActivity.this,
									"数据获取失败，请检查您的网络", Toast.LENGTH_LONG).show();
						}
					}
		});
	}

	/**
	 * 弹出编辑框
	 */
	private void openNameDialog(){
		// The dialog is filled with the current groupName and stays open when the user touches
		// outside it.
		final Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.lz_single_editview_dialog);
		Button cancleBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_Btn);
		Button determineBtn = (Button) dialog.getWindow().findViewById(R.id.determine_Btn);
		TextView title = (TextView) dialog.getWindow().findViewById(R.id.title_TV);
		final EditText albumNameTv = (EditText) dialog.getWindow().findViewById(R.id.content_ET);
		albumNameTv.setText(groupName);
		title.setText("编辑相册");
		albumNameTv.setHint("请输入相册名称");
		albumNameTv.findFocus();
		determineBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Input is trimmed first, so a name made only of spaces is rejected.
				if(StringUtils.isEmpty(albumNameTv.getText().toString().trim())){
					Toast.makeText(MyAlbumListActivity.this,"请输入相册名称",Toast.LENGTH_LONG).show();
				}else{
					String albumName = albumNameTv.getText().toString().trim();
					String albumNameUTF = "";
					try {
						// The URL-encoded copy is sent to the server, and the plain name is kept
						// for display. UTF-8 is supported on every Java platform, so the dialog is
						// dismissed and the request sent in the normal case.
						albumNameUTF = URLEncoder.encode(albumName,"UTF-8");
						ProgressDialog.showDialog(MyAlbumListActivity.this, "正在修改相册名称，请稍候...");
						dialog.dismiss();
						modifyAlbum(albumName,albumNameUTF);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
        });
		cancleBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
        });
		dialog.show();
	}
	
	/**
	 * 修改相册名称接口调用方法
	 * @param oldName
	 * @param albumName
	 */
	private void modifyAlbum(final String oldName, String albumName) {
		// oldName receives the plain trimmed name and albumName its URL-encoded form, which goes
		// out as the groupName parameter. Only a "200" reply copies oldName into the title and
		// into groupName.
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("pkId",pkId);
		params.addQueryStringParameter("userId",CurrentUserInfo.getInstance().getUserId(this));
		params.addQueryStringParameter("groupName",albumName);
		params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(this));
		http.send(HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON+"photo/updatePhotoGroupV5", params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {
				ProgressDialog.disLoadingDialog();
				Toast.makeText(MyAlbumListActivity.this, "修改相册失败，请检查您的网络", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> json) {
				ProgressDialog.disLoadingDialog();
				String result = json.result;
				if(!StringUtils.isEmpty(result)){
					JSONObject jObj = JSONObject.parseObject(result);
					// Success needs both the raw text to contain "code" and the parsed code to
					// equal "200"; anything else falls through to the checks below.
					if(result.contains("code") && "200".equals(jObj.getString("code"))){
						Toast.makeText(MyAlbumListActivity.this, "相册名称修改成功", Toast.LENGTH_LONG).show();
						model_title_tv.setText(oldName);
						groupName = oldName;
					}else if("218".equals(jObj.getString("code"))){
						Toast.makeText(MyAlbumListActivity.this,jObj.getString("msg"), Toast.LENGTH_LONG).show();
						//退出账号
						UserLogoutUtil.logout(MyAlbumListActivity.this);
						//跳转到登陆页面
						UserLogoutUtil.forwardLogin(MyAlbumListActivity.this);
					}else if("219".equals(jObj.getString("code"))){
						Toast.makeText(MyAlbumListActivity.this,jObj.getString("msg"), Toast.LENGTH_LONG).show();
						//退出账号
						UserLogoutUtil.logout(MyAlbumListActivity.this);
						//跳转到登陆页面
						UserLogoutUtil.forwardLogin(MyAlbumListActivity.this);
					}else{
						Toast.makeText(MyAlbumListActivity.this, "相册创建失败，请检查您的网络", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from a started activity resets the paging state to page 1 with no merge date.
		super.onActivityResult(requestCode, resultCode, data);
		//重新初始化数据
		ProgressDialog.disLoadingDialog();
		lastLoadDate = "";
		pageIndex = 1;
		// The list is cleared and the adapter notified before the request, so the old groups
		// disappear while page 1 reloads.
		imageList.clear();
		if(eListAdapter!=null){
			eListAdapter.notifyDataSetChanged();
		}
		getImageListByNet();
	}
	
	@Override
	public void onClick(View v) {
		Intent it;
		// new_btn and upload_btn open the same publish screen with the same extras as popup
		// position 2.
		switch (v.getId()){
			case R.id.iv_back:
				finish();
			break;
			case R.id.new_btn://发布相册
				it = new Intent(MyAlbumListActivity.this,AlbumPublicActivity.class);
				it.putExtra("albumId", pkId);
				it.putExtra("albumName", groupName);
				it.putExtra("forwardType", "1");
				startActivity(it);
			break;
			case R.id.chose_photo_manager:
				// The popup is anchored below the manage icon.
				titlePopup.show(this.findViewById(R.id.chose_photo_manager));
			break;
			case R.id.upload_btn:
				Intent itUpload = new Intent(MyAlbumListActivity.this,AlbumPublicActivity.class);
				itUpload.putExtra("albumId", pkId);
				itUpload.putExtra("albumName", groupName);
				itUpload.putExtra("forwardType", "1");
				startActivity(itUpload);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Nulling image_elv is what the request callbacks check to detect that the screen has been
		// destroyed.
		iv_back = null;
		chose_photo_manager = null;
		no_data_ll = null;
		btn_ll = null;
		model_title_tv = null;
		new_btn = null;
		upload_btn = null;
		image_elv = null;
		titlePopup = null;
		// A closed list is no longer there for AlbumPublicActivity to close and refresh.
		if (albumListActivity == this) {
			albumListActivity = null;
		}
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	// Inner Class (点击GROUP无反应)
	class GroupClickListener implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true consumes the tap, so groups neither collapse nor expand and stay as
			// the page callback expanded them.
			return true;
		}
	}
}
