/*
 * Shows one album photo entry: it loads the entry's details from the server, shows either a single
 * image or a grid of the main and sub images, and shows the uploader, praise and collection state
 * and the comment list. The user can praise, comment or reply, collect, share, report or delete
 * the entry. onCreate reads the intent extras, then initView binds the views and listeners, then
 * initData sends the detail request. That request's success callback fills the shared fields
 * (imageList, imageUrlList, toUserId, praiseNum, photoPkId) that later click handlers read.
 * commentType and the reply fields set by RepalyContentListener decide whether the send button
 * posts a top-level comment or a reply, and onDestroy sets viewsReleased, which the detail and
 * collect callbacks check before touching views.
 */
package com.bribetor.emp.activity.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.bribetor.emp.view.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  相册详情
 */
public class AlbumDetailActivity extends Activity implements OnClickListener {
	/**返回*/
	private ImageView iv_back;
	/**图片显示缩略图*/
	private ImageView image_iv,image_collection_iv,image_praise_iv;
	/**发布人的头像*/
	private RoundImageView userHead_iv;
	/**用户昵称*/
	private TextView user_name_tv,create_time_iv,image_praise_tv,praise_name_tv;
	/**发送按钮*/
	private TextView sendbtn;
	/**举报*/
	private TextView report_tv;
	private Button upload_image_btn;
	/**
	 * The share, comment and collection rows are handled by the switch in onClick; the praise row
	 * gets its own PraiseClickListener only once the details have loaded.
	 */
	private RelativeLayout image_share_rl;
	private RelativeLayout image_comment_rl;
	private RelativeLayout image_collection_rl;
	private RelativeLayout image_praise_rl;
	/**该布局用于显示已有回复**/
	private LinearLayout contains;
	/**评价图片的键盘布局**/
	private LinearLayout keyboard_layout;
	/**网格布局**/
	private GridView image_gv;
	/**回复信息**/
	private EditText talk_input;
	/**图片描述*/
	private TextView image_desc;
	/**网络访问*/
	private HttpUtils http;
	/**图片id*/
	private String imageId = "";
	/**评论回复用户id*/
	private String toUserId = "";
	/**
	 * Real name of the uploader, set with toUserId from the detail response; it goes to the photo
	 * viewer and to the report request.
	 */
	private String toUserName = "";
	/**评论类型：包含一级评论和二级评论*/
	private int commentType = 1;
	/**
	 * replayId, replayUserName and subId describe the comment being replied to.
	 * RepalyContentListener sets them when a comment row is tapped, and sendReplay and the reply
	 * label read them; they keep their last values until another row is tapped.
	 */
	private String replayId = "";
	private String replayUserName = "";
	private String subId = "";
	/**图片链接*/
	private String imageUrl = "";
	/**创建人id*/
	private String createUserId = "";
	/**创建人姓名*/
	private String createUserName = "";
	/**
	 * Created only when the entry has more than one image; a single image is shown in image_iv
	 * without an adapter.
	 */
	private ImageDetailAdapter adapter;
	/**图片详情*/
	private List<Map<String, String>> imageList = new ArrayList<Map<String,String>>();
	/**空间分享图片*/
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	/**点赞人数*/
	private int praiseNum = 0;
	/**评论人数*/
	private int commentNum = 0;
	/**
	 * photoPkId is the main photo's key from the detail response and is the pkId used for
	 * collecting and for the viewer opened from the single image; imageDesc stays empty when the
	 * title is empty.
	 */
	private String photoPkId = "";
	private String imageDesc = "";
	/**图片收藏情况*/
	private String isCollection = "0";
	/**屏幕高度*/
	private int mScreenHeight;
	/**屏幕宽度*/
	private int mScreenWidth;
	 /** 
     * 列表页传入的数据
     */
    private Map<String,String> dataMap;
    /**
     * 记录位置信息
     */
    private int position = 0;//记录位置信息
    
    /**
	 *  点赞操作
	 */
	private boolean isPraiseClick = false;
	/**
	 * Set to true as soon as Yes is tapped in the confirm dialog, for both delete and report, and
	 * returned to the caller in the result intent.
	 */
	private boolean isDeleteClick = false;
	/** 视图引用已在 onDestroy 中释放 */
	private boolean viewsReleased = false;
	/**
	 * Steps run in a fixed order: window setup, registration with the application, layout, HTTP
	 * client, intent extras, then views before data, because initData's callback writes into views
	 * that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, which is called a few lines
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//默认隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		EmpApplication.getInstance().addActivity(this);
		CommonClickRecord.getInstance().recordFunClick(this, "f_019", "相册详情");
		setContentView(R.layout.lz_album_detail);
		http = new HttpUtils();
		// A cache expiry of zero keeps repeated GETs, such as the reload after collecting, from
		// being served from the xUtils cache.
		http.configCurrentHttpCacheExpiry(0);
		if(getIntent()!=null){
			imageId = getIntent().getStringExtra("imageId");
			createUserId = getIntent().getStringExtra("createUserId");
			createUserName = getIntent().getStringExtra("createUserName");
			/**
			 * 用于返回时获取数据
			 */
			dataMap = (Map<String,String>) getIntent().getSerializableExtra("dataMap");
			position = getIntent().getIntExtra("position", 0);
		}
		// initView must run first: the detail callback uses image_gv, image_iv, contains and the
		// other views that initView finds.
		initView();
		initData();
	}
	/**
	 * 初始化
	 */
	public void initView(){
		// Screen size in pixels; the width sets the grid height in initData and is passed to
		// ImageDetailAdapter.
		Display display = getWindowManager().getDefaultDisplay(); 
		mScreenHeight = display.getHeight();//屏幕高度  
		mScreenWidth = display.getWidth();//屏幕宽度
		iv_back =  (ImageView) findViewById(R.id.iv_back);
		image_iv = (ImageView) findViewById(R.id.image_iv);
		image_collection_iv =  (ImageView) findViewById(R.id.image_collection_iv);
		image_praise_iv =  (ImageView) findViewById(R.id.image_praise_iv);
		userHead_iv = (RoundImageView) findViewById(R.id.userHead_iv);
		user_name_tv = (TextView) findViewById(R.id.user_name_tv);
		create_time_iv = (TextView) findViewById(R.id.create_time_iv);
		image_praise_tv = (TextView) findViewById(R.id.image_praise_tv);
		praise_name_tv = (TextView) findViewById(R.id.praise_name_tv);
		report_tv = (TextView) findViewById(R.id.report_tv);
		upload_image_btn = (Button) findViewById(R.id.upload_image_btn);
		image_gv = (GridView) findViewById(R.id.image_gv);
		image_desc = (TextView) findViewById(R.id.image_desc);
		talk_input = (EditText) findViewById(R.id.talk_input);
		sendbtn = (TextView) findViewById(R.id.sendbtn);
		image_share_rl = (RelativeLayout) findViewById(R.id.image_share_rl);
		image_comment_rl = (RelativeLayout) findViewById(R.id.image_comment_rl);
		image_collection_rl = (RelativeLayout) findViewById(R.id.image_collection_rl);
		image_praise_rl = (RelativeLayout) findViewById(R.id.image_praise_rl);
		contains = (LinearLayout) findViewById(R.id.contains);
		keyboard_layout = (LinearLayout) findViewById(R.id.keyboard_layout);
		report_tv.setOnClickListener(this);
		image_iv.setOnClickListener(this);
		iv_back.setOnClickListener(this);;
		upload_image_btn.setOnClickListener(this);
		image_share_rl.setOnClickListener(this);
		image_comment_rl.setOnClickListener(this);
		image_collection_rl.setOnClickListener(this);
		sendbtn.setOnClickListener(this);
		// Consuming ACTION_MOVE stops the grid from scrolling by itself; it is sized in initData
		// to hold its rows, and all other events are passed on so item taps still reach the click
		// listener.
		image_gv.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(MotionEvent.ACTION_MOVE == arg1.getAction()){
					return true;
				}
				return false;
			}
		});
		// Opens the viewer at the tapped index. imageUrlList is filled in the same order as
		// imageList, so arg2 points at the same picture, and entry 0's subId is the main photo's
		// key.
		image_gv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent it = new Intent(AlbumDetailActivity.this,AlbumPhotoViewActivity.class);
				it.putExtra("isForwarEnable", false);
				it.putExtra("pkId", imageList.get(0).get("subId"));
				it.putStringArrayListExtra("imageUrlList", imageUrlList);
				it.putExtra("createUserId", createUserId);
				it.putExtra("createUserName", createUserName);
				it.putExtra("imagePosition", arg2);
				it.putExtra("praiseNum", praiseNum+"");
				it.putExtra("commentNum", commentNum+"");
				it.putExtra("imageDesc",image_desc.getText().toString());
				startActivity(it);
			}
		});
	}
	/**
	 * 加载图片详情
	 */
	private void initData(){
		// The loading dialog is dismissed at the start of both callbacks; the GET sends the
		// current user, the entry key imageId and the province code.
		ProgressDialog.showDialog(AlbumDetailActivity.this, "正在加载，请稍候...");
		String photoInfoUrl = CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_PHOTO_INFO_URL;
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(AlbumDetailActivity.this));
		params.addQueryStringParameter("pkId", imageId);
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(AlbumDetailActivity.this));
		http.send(HttpMethod.GET, photoInfoUrl, params, new RequestCallBack<String>() {
					// Any transport failure closes this screen and shows a toast, so the page is
					// never left half-filled after a failed load.
					public void onFailure(HttpException arg0, String arg1) {
						ProgressDialog.disLoadingDialog();
						AlbumDetailActivity.this.finish();
						Toast.makeText(AlbumDetailActivity.this, "图片获取失败，请重试", Toast.LENGTH_LONG).show();
					}
					public void onSuccess(ResponseInfo<String> arg0) {
						String t = arg0.result;
						ProgressDialog.disLoadingDialog();
						// The dialog is dismissed before this check so it still closes when the
						// response arrives after onDestroy has nulled the views.
						if(viewsReleased){
							return;
						}
						if(!StringUtils.isEmpty(t)){
							com.alibaba.fastjson.JSONObject jObj = JSON.parseObject(t);
							// Codes 218 and 219 are handled the same way (show the server message,
							// log out, open login); only 200 fills the page, and any other code
							// leaves it as laid out.
							if(jObj.containsKey("code")){
								if("218".equals(jObj.getString("code"))){
									Toast.makeText(AlbumDetailActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
				                    UserLogoutUtil.logout(AlbumDetailActivity.this);
				                    UserLogoutUtil.forwardLogin(AlbumDetailActivity.this);
								}else if("219".equals(jObj.getString("code"))){
									Toast.makeText(AlbumDetailActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
				                    UserLogoutUtil.logout(AlbumDetailActivity.this);
				                    UserLogoutUtil.forwardLogin(AlbumDetailActivity.this);
								}else if("200".equals(jObj.getString("code"))){
									if(jObj.containsKey("result")){
										 com.alibaba.fastjson.JSONObject jObj1 = jObj.getJSONObject("result");
										  	// Entry 0 of imageList and imageUrlList is always the
										  	// main photo and the photoDetails sub-images follow,
										  	// so an entry without sub-images has lists of size 1.
										  	imageUrl = jObj1.getString("filePath");
											Map<String, String> imageMap = new HashMap<String, String>();
											imageMap.put("subId", jObj1.getString("photoPkId"));
											photoPkId = jObj1.getString("photoPkId");
											imageMap.put("subFilePath", jObj1.getString("filePath"));
											if(!StringUtils.isEmpty(jObj1.getString("title"))){
												image_desc.setVisibility(View.VISIBLE);
												image_desc.setText(jObj1.getString("title"));
												imageDesc = jObj1.getString("title");
											}
											imageList.add(imageMap);
											imageUrlList.add(jObj1.getString("filePath"));
											  // jArr and jObj2 are declared here because they are
											  // reused below for the comments array.
											  com.alibaba.fastjson.JSONArray jArr;
											  JSONObject jObj2;
										  if(jObj1.containsKey("photoDetails")){
											  jArr = jObj1.getJSONArray("photoDetails");
											  if(jArr!=null&&jArr.size()>0){
												  for(int i=0;i<jArr.size();i++){
												    jObj2 = jArr.getJSONObject(i);
													imageMap = new HashMap<String,String>();
												    imageMap.put("subId", jObj2.getString("subId"));
												    imageMap.put("subFilePath", jObj2.getString("subFilePath"));
												    imageList.add(imageMap);
												    imageUrlList.add(jObj2.getString("subFilePath"));
												  }
											  }
										  }
										  // Grid height is derived from the width. With a width of
										  // 1080, tempHeight = (1080-10)/3 = 356, so two or three
										  // images give 366, four to six give 2*356+15 = 727, and
										  // seven or more give 3*356+20 = 1088.
										  if(imageList.size()>1){
											    image_gv.setVisibility(View.VISIBLE);
												image_iv.setVisibility(View.GONE);
												
												int tempHeight = (mScreenWidth-10)/3;
												if(imageList.size()<=3){
													LayoutParams para = image_gv.getLayoutParams();
													para.width = LayoutParams.FILL_PARENT;
													para.height = tempHeight+10;
													image_gv.setLayoutParams(para);
												}else if(imageList.size()>3&&imageList.size()<=6){
													LayoutParams para = image_gv.getLayoutParams();
													para.width = LayoutParams.FILL_PARENT;
													para.height = 2*tempHeight+15;
													image_gv.setLayoutParams(para);
												}else if(imageList.size()>6){
													LayoutParams para = image_gv.getLayoutParams();
													para.width = LayoutParams.FILL_PARENT;
													para.height = 3*tempHeight+20;
													image_gv.setLayoutParams(para);
												}
												// A new adapter is built on every load, because
												// collectionAlbum replaces imageList before calling
												// initData again.
												adapter = new ImageDetailAdapter(AlbumDetailActivity.this, imageList, mScreenWidth, mScreenHeight);  
												image_gv.setAdapter(adapter); 
												adapter.notifyDataSetChanged();
										  }else{
											    // With one image only, the grid is hidden and
											    // imageUrl (the main photo's file path) is loaded
											    // into image_iv.
											    image_gv.setVisibility(View.GONE);
												image_iv.setVisibility(View.VISIBLE);
												CommonImageLoader.getInstance(AlbumDetailActivity.this).loaderImage(imageUrl, image_iv);
										  }
										  user_name_tv.setText(jObj1.getString("realName"));
										  create_time_iv.setText(jObj1.getString("createTime"));
										  image_praise_tv.setText(jObj1.getString("praiseCount"));
										  // praiseNum is kept as a number for the viewer extras;
										  // fastjson's getIntValue gives 0 when praiseCount is
										  // absent.
										  praiseNum = jObj1.getIntValue("praiseCount");
										  //相册图片是否被收藏过
										  if(jObj1.containsKey("isCollection")){
												isCollection = jObj1.getString("isCollection");
										  }
										  if("1".equals(isCollection)){
												image_collection_iv.setBackgroundResource(R.drawable.lz_album_collection_click);
										  }else{
												image_collection_iv.setBackgroundResource(R.drawable.lz_album_collection);
												
										  }
										  
										  	if(!StringUtils.isEmpty(jObj1.getString("userHeader"))){
										  		CommonImageLoader.getInstance(AlbumDetailActivity.this).loaderImage(jObj1.getString("userHeader"), userHead_iv);
										  	}
										  	// For the parent role the uploader id is compared with
										  	// the class role id, otherwise with the user id. A
										  	// match hides the report text; otherwise the text is
										  	// set and its listener, replacing the one set in
										  	// initView, opens the report dialog (operType 2).
										  	if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(AlbumDetailActivity.this))){
								    			if(TextUtils.equals(createUserId, ClassInfoEntity.getInstance().getClassRoleId(AlbumDetailActivity.this))){
								    				report_tv.setVisibility(View.GONE);
									    		}else{
									    			report_tv.setText("举报");
									    			report_tv.setOnClickListener(new OnClickListener() {
														public void onClick(View v) {
															showConfirmDialog(2);
														}
													});
									    		}
								    		}else{
								    			if(TextUtils.equals(createUserId, CurrentUserInfo.getInstance().getUserId(AlbumDetailActivity.this))){
								    				report_tv.setVisibility(View.GONE);
								    			}else{
								    				report_tv.setText("举报");
								    				report_tv.setOnClickListener(new OnClickListener() {
														public void onClick(View v) {
															showConfirmDialog(2);
														}
													});
								    			}
								    		}
										  	// The uploader's id, used as toUserId for top-level
										  	// comments, as the delete-or-report test in
										  	// operThisImage and in the viewer extras.
										  	toUserId = jObj1.getString("userId");
										  	toUserName = jObj1.getString("realName");
										  // When praiseUserId holds the current user's id (a
										  // substring check on the string), the filled heart is
										  // shown and no praise listener is set, so this user
										  // cannot praise again on this load.
										  if(!StringUtils.isEmpty(jObj1.getString("praiseUserId"))){
											  	praise_name_tv.setText(jObj1.getString("praiseName"));
											  	if(jObj1.getString("praiseUserId").contains(CurrentUserInfo.getInstance().getUserId(AlbumDetailActivity.this))){
											  		image_praise_iv.setImageDrawable(getResources().getDrawable(R.drawable.lz_heart_love_click));
											  	}else{
											  		image_praise_iv.setImageDrawable(getResources().getDrawable(R.drawable.lz_heart_love));
											  		image_praise_rl.setOnClickListener(new PraiseClickListener(jObj1.getString("praiseCount"),jObj1.getString("userId"),jObj1.getString("praiseName")));
											  	}
										  }else{
											  	praise_name_tv.setText("暂时没有人点赞哦~");
											  	image_praise_rl.setOnClickListener(new PraiseClickListener(jObj1.getString("praiseCount"),jObj1.getString("userId"),jObj1.getString("praiseName")));
										  }
										    // Each comment row is inserted at index i, so server
										    // order is kept above any rows added later by the send
										    // button; commentNum is set only when the array is
										    // non-empty.
										    jArr = jObj1.getJSONArray("comments");
											if(jArr.size()>0){
												for(int i=0;i<jArr.size();i++){
													   jObj2 = jArr.getJSONObject(i);
													   View ll = LayoutInflater.from(AlbumDetailActivity.this).inflate(R.layout.comment_item_add_layout, null);
													   TextView usernamecontent = (TextView) ll.findViewById(R.id.username);
													   RelativeLayout reback_RelativeLayout = (RelativeLayout) ll.findViewById(R.id.relativeLayout1);
													   // isComment "1" marks a top-level comment shown as
													   // "name：content", and only rows not written by the
													   // current user get a reply listener. Other values
													   // are replies shown as "name 回复 target：content" and
													   // cannot be replied to. htmlText escapes every
													   // server string before Html.fromHtml, so markup in
													   // names or content shows as plain text.
													   if("1".equals(jObj2.getString("isComment"))){
														   if(!jObj2.getString("creater").equals(CurrentUserInfo.getInstance().getUserId(AlbumDetailActivity.this))){
															   reback_RelativeLayout.setOnClickListener(new RepalyContentListener(jObj2.getString("messageId"), jObj2.getString("commentId"),jObj2.getString("creater"),jObj2.getString("createrName")));
														   }
														   
														   usernamecontent.setText(Html.fromHtml(htmlText(jObj2.getString("createrName"))+"：<font color=\"" + "#333333" + "\">"+htmlText(jObj2.getString("content")) +"</font>"));
													   }else{
														    usernamecontent.setText(Html.fromHtml(htmlText(jObj2.getString("createrName")) + " <font color=\"" + "#333333" + "\">回复 </font> " + htmlText(jObj2.getString("toUserName")) +"<font color=\"" + "#333333" + "\">：" + htmlText(jObj2.getString("content")) +"</font>"));
													   }
													    contains.addView(ll,i);
													}
													commentNum = jArr.size();
											}
									}
								}
							}
						}
					}});
	}

	/**
	 * Posts a praise of type 0 for this entry to the uploader. The UI was already updated by
	 * PraiseClickListener, so a transport failure is silent. A 200 only bumps praiseNum, which
	 * later viewer launches pass on, and parse errors are caught and printed.
	 */
	private void dealPraiseRequest(String imageId,String createUserId){
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(AlbumDetailActivity.this));
		params.addQueryStringParameter("type","0");
		params.addQueryStringParameter("messageId", imageId);
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(AlbumDetailActivity.this));
		params.addQueryStringParameter("name", CurrentUserInfo.getInstance().getName(AlbumDetailActivity.this));
		params.addQueryStringParameter("toUserId", createUserId);
		params.addQueryStringParameter("messageType", "7");
		http.send(HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON+"userpraise/addPraiseV5",params, new RequestCallBack<String>() {
			public void onFailure(HttpException arg0, String arg1) {
			
			}
			public void onSuccess(ResponseInfo<String> arg0) {
				String t = arg0.result;
				if (!StringUtils.isEmpty(t)) {
					JSONObject obj;
					try {
						obj = JSONObject.parseObject(t);
						if (obj.containsKey("code")) {
							if ("218".equals(obj.getString("code"))) {
								Toast.makeText(AlbumDetailActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
			                    UserLogoutUtil.logout(AlbumDetailActivity.this);
			                    UserLogoutUtil.forwardLogin(AlbumDetailActivity.this);
							} else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(AlbumDetailActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
			                    UserLogoutUtil.logout(AlbumDetailActivity.this);
			                    UserLogoutUtil.forwardLogin(AlbumDetailActivity.this);
							} else if ("200".equals(obj.getString("code"))) {
								praiseNum++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}});
	}
	
	/**
	 * Dispatches taps on the views registered in initView by their id; any id without a case here
	 * is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// Empty input is ignored. commentType 1 posts a top-level comment and 2 a reply to the row
		// last tapped. Both branches hide the keyboard and append a local row before sending.
		case R.id.sendbtn:
			if (!StringUtils.isEmpty(talk_input.getText())) {
				if (commentType == 1) {
					keyboard_layout.setVisibility(View.GONE);
					InputMethodManager immsend = (InputMethodManager) talk_input
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (immsend.isActive()) {
						immsend.hideSoftInputFromWindow(talk_input.getWindowToken(), 0);
					}

					View ll = LayoutInflater.from(AlbumDetailActivity.this).inflate(
							R.layout.comment_item_add_layout, null);
					TextView usernamecontent = (TextView) ll.findViewById(R.id.username);
					// The comment is shown locally before the request is sent and is removed if
					// the request fails. The user's text is escaped the same way as server
					// comments.
					usernamecontent.setText(Html.fromHtml(htmlText(CurrentUserInfo.getInstance().getName(
							AlbumDetailActivity.this))  + "：<font color=\"" + "#333333" + "\">"+htmlText(talk_input.getText()) +" </font>"));
					// Must be added before sendComment runs, because sendComment takes the last
					// child of contains as the row to remove on failure.
					contains.addView(ll);
					sendComment(talk_input.getText().toString());
				} else {
					keyboard_layout.setVisibility(View.GONE);
					InputMethodManager immsend = (InputMethodManager) talk_input
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (immsend.isActive()) {
						immsend.hideSoftInputFromWindow(talk_input.getWindowToken(), 0);
					}

					View ll = LayoutInflater.from(AlbumDetailActivity.this).inflate(
							R.layout.comment_item_add_layout, null);
					TextView usernamecontent = (TextView) ll
							.findViewById(R.id.username);
					usernamecontent.setText(Html.fromHtml(htmlText(CurrentUserInfo.getInstance().getName(AlbumDetailActivity.this)) + " <font color=\"" + "#333333" + "\">回复 </font> " +
							htmlText(replayUserName) + "：<font color=\"" + "#333333" + "\">" +
									htmlText(talk_input.getText().toString())+"</font>"));
					contains.addView(ll);
					// commentType is not reset here, so the next send is again a reply to the same
					// user until the comment row (image_comment_rl) sets it back to 1.
					sendReplay(talk_input.getText().toString());
				}
			}
			break;
		// Same exit path as onBackPressed: result code 7 with position and the praise and delete
		// flags when the caller passed dataMap.
		case R.id.iv_back:
			if(dataMap!=null){
				Intent returnIt = new Intent();
	    		returnIt.putExtra("position", position);
	    		returnIt.putExtra("isPraiseClick", isPraiseClick);
	    		returnIt.putExtra("isDeleteClick", isDeleteClick);
	    		setResult(7,returnIt);
				finish();
			}else{
				finish();
			}
			break;
		// Opens the viewer at index 0 for the single-image layout; unlike the grid path it passes
		// the uploader id and name from the server response and photoPkId as pkId.
		case R.id.image_iv:
			 Intent it = new Intent(this,AlbumPhotoViewActivity.class);
			 it.putExtra("isForwarEnable", false);
			 it.putExtra("createUserId", toUserId);
			 it.putExtra("createUserName", toUserName);
			 it.putStringArrayListExtra("imageUrlList", imageUrlList);
			 it.putExtra("imagePosition", 0);
			 it.putExtra("praiseNum", praiseNum+"");
			 it.putExtra("commentNum", commentNum+"");
			 it.putExtra("imageDesc",imageDesc);
			 it.putExtra("pkId",photoPkId);
			 startActivity(it);
			break;
		// Runs only after the details have set imageUrl. The download runs on a background thread
		// and the handler dismisses the dialog and shares or reports the failure.
		case R.id.image_share_rl:
			if(!StringUtils.isEmpty(imageUrl)){
				ProgressDialog.showDialog(AlbumDetailActivity.this, "正在加载，请稍候...");
				new Thread(new DownloadImageByShare()).start();
			}
		    break;
		// Switches to top-level comment mode, clears the input and toggles the soft keyboard open.
		case R.id.image_comment_rl:
			commentType = 1;
			keyboard_layout.setVisibility(View.VISIBLE);
			talk_input.requestFocus();
			talk_input.setHint("我也说一句");
			talk_input.setText("");
			InputMethodManager imm = (InputMethodManager) talk_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.image_collection_rl:
			collectionAlbum();
			break;
		}

	}
	/**
	 * String.valueOf turns null into "null", so a missing field shows that word; htmlEncode then
	 * escapes markup characters, so "a<b" becomes "a&lt;b" before Html.fromHtml.
	 */
	private static String htmlText(Object value){
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	/**
	 * Posts a top-level comment: subId and toUserName are sent empty and toUserId is the uploader.
	 * A 200 bumps commentNum; other codes keep the local row and only 218 or 219 take further
	 * action.
	 */
	private void sendComment(String commentContent){
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("messageId", imageId);
		params.addQueryStringParameter("content", commentContent);
		params.addQueryStringParameter("subId", "");
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(AlbumDetailActivity.this));
		params.addQueryStringParameter("createrName", CurrentUserInfo.getInstance().getName(AlbumDetailActivity.this));
		params.addQueryStringParameter("toUserId",toUserId);
		params.addQueryStringParameter("toUserName","");
		params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(AlbumDetailActivity.this));
		params.addQueryStringParameter("messageType","7");
		params.addQueryStringParameter("deviceType","1");//1:安卓手机
		// The row is captured before sending so a failure removes exactly this row even if more
		// rows are added meanwhile; contains is checked because onDestroy nulls it.
		final View sentView = contains.getChildAt(contains.getChildCount()-1);
		http.send(HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON+"comments/saveCommentsV5",params, new RequestCallBack<String>() {
			public void onFailure(HttpException arg0, String arg1) {
				if(contains!=null){
					contains.removeView(sentView);
				}
				Toast.makeText(AlbumDetailActivity.this, "评论失败，请检查您的网络！", Toast.LENGTH_LONG).show();
			
			}
			public void onSuccess(ResponseInfo<String> arg0) {
				String t = arg0.result;
				if (!StringUtils.isEmpty(t)) {
					JSONObject obj;
					try {
						obj = JSONObject.parseObject(t);
						if (obj.containsKey("code")) {
							if ("218".equals(obj.getString("code"))) {
								Toast.makeText(AlbumDetailActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
			                    UserLogoutUtil.logout(AlbumDetailActivity.this);
			                    UserLogoutUtil.forwardLogin(AlbumDetailActivity.this);
							} else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(AlbumDetailActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
			                    UserLogoutUtil.logout(AlbumDetailActivity.this);
			                    UserLogoutUtil.forwardLogin(AlbumDetailActivity.this);
							} else if ("200".equals(obj.getString("code"))) {
								commentNum++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}});
		
	}
	/**
	 * Same request and failure handling as sendComment, but sends the tapped comment's subId and
	 * the replied-to user as toUserId and toUserName.
	 */
	private void sendReplay(String commentContent){
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("messageId", imageId);
		params.addQueryStringParameter("content", commentContent);
		params.addQueryStringParameter("subId", subId);
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(AlbumDetailActivity.this));
		params.addQueryStringParameter("createrName", CurrentUserInfo.getInstance().getName(AlbumDetailActivity.this));
		params.addQueryStringParameter("toUserId",replayId);
		params.addQueryStringParameter("toUserName",replayUserName);
		params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(AlbumDetailActivity.this));
		params.addQueryStringParameter("messageType","7");
		params.addQueryStringParameter("deviceType","1");//1:安卓手机
		final View sentView = contains.getChildAt(contains.getChildCount()-1);
		http.send(HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON+"comments/saveCommentsV5",params, new RequestCallBack<String>() {
			public void onFailure(HttpException arg0, String arg1) {
				if(contains!=null){
					contains.removeView(sentView);
				}
				Toast.makeText(AlbumDetailActivity.this, "评论失败，请检查您的网络！", Toast.LENGTH_LONG).show();
			
			}
			public void onSuccess(ResponseInfo<String> arg0) {
				String t = arg0.result;
				if (!StringUtils.isEmpty(t)) {
					JSONObject obj;
					try {
						obj = JSONObject.parseObject(t);
						if (obj.containsKey("code")) {
							if ("218".equals(obj.getString("code"))) {
								Toast.makeText(AlbumDetailActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
			                    UserLogoutUtil.logout(AlbumDetailActivity.this);
			                    UserLogoutUtil.forwardLogin(AlbumDetailActivity.this);
							} else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(AlbumDetailActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
			                    UserLogoutUtil.logout(AlbumDetailActivity.this);
			                    UserLogoutUtil.forwardLogin(AlbumDetailActivity.this);
							} else if ("200".equals(obj.getString("code"))) {
								commentNum++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}});
	}
	
	/**
	 * operType 1 fills the dialog with the delete texts and any other value with the report texts;
	 * only the Yes button starts a request.
	 */
	private void showConfirmDialog(final int operType) {
		final Dialog dialogS = new Dialog(this, R.style.dialog);
		dialogS.setContentView(R.layout.lz_common_alert_dialog);
		Window window = dialogS.getWindow();
		TextView tvTitle = (TextView) window
				.findViewById(R.id.dialog_title_TV);
		TextView tvContent = (TextView) window
				.findViewById(R.id.dialog_content_TV);
		Button btnYes = (Button) window.findViewById(R.id.doalog_yes_Btn);
		Button btnCancel = (Button) window
				.findViewById(R.id.dialog_cancle_Btn);
		if(operType==1){
			tvTitle.setText("删除图片");
			tvContent.setText("确定删除该图片？");
			btnYes.setText("确定");
			btnCancel.setText("取消");
		}else{
			tvTitle.setText("举报图片");
			tvContent.setText("确定举报该图片？");
			btnYes.setText("确定");
			btnCancel.setText("取消");
		}
		
		btnYes.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Disabling the button before dismissing keeps a quick second tap from sending a
				// second request.
				v.setClickable(false);
				dialogS.dismiss();
				isDeleteClick = true;
				operThisImage(operType);
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialogS.dismiss();
			}
		});
		dialogS.show();
		
	}
	
	/**
	 * The endpoint is chosen by comparing the uploader id with the current user: a match deletes
	 * the photo by pkId, otherwise a report is filed. operType only picks the success toast, and
	 * transport failures are silent.
	 */
	private void operThisImage(final int operType){
		RequestParams  params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		String operUrl = "";
		if(toUserId.equals(CurrentUserInfo.getInstance().getUserId(AlbumDetailActivity.this))){
			params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(AlbumDetailActivity.this));
			params.addQueryStringParameter("pkId",imageId);
			operUrl = CommonURL.JAVA_INTERFACE_COMMON + "photo/deletePhotoInfoV5";
		}else{
			params.addQueryStringParameter("provinceCode",CurrentUserInfo.getInstance().getProvinceCode(AlbumDetailActivity.this));
			params.addQueryStringParameter("foriginId",imageId);
			params.addQueryStringParameter("foriginType","1");
			params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(AlbumDetailActivity.this));
			params.addQueryStringParameter("userName", CurrentUserInfo.getInstance().getName(AlbumDetailActivity.this));
			params.addQueryStringParameter("toUserId",toUserId);
			params.addQueryStringParameter("toUserName",toUserName);
			operUrl = CommonURL.JAVA_INTERFACE_COMMON + "reportCheckV4/addReportCheckV5";
		}
		http.send(HttpMethod.POST, operUrl,params, new RequestCallBack<String>() {
			public void onFailure(HttpException arg0, String arg1) {
			
			}
			public void onSuccess(ResponseInfo<String> arg0) {
				String t = arg0.result;
				if (!StringUtils.isEmpty(t)) {
					com.alibaba.fastjson.JSONObject jObj = JSONObject.parseObject(t);
					if (jObj.containsKey("code")) {
						if ("218".equals(jObj.getString("code"))) {
							Toast.makeText(AlbumDetailActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
		                    UserLogoutUtil.logout(AlbumDetailActivity.this);
			                UserLogoutUtil.forwardLogin(AlbumDetailActivity.this);
						} else if ("219".equals(jObj.getString("code"))) {
							Toast.makeText(AlbumDetailActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(AlbumDetailActivity.this);
			                UserLogoutUtil.forwardLogin(AlbumDetailActivity.this);
						} else if ("200".equals(jObj.getString("code"))) {
							// On 200 the screen closes either way; with dataMap the caller also
							// receives result code 7 with position and the flags.
							if(dataMap!=null){
								Intent returnIt = new Intent();
					    		returnIt.putExtra("position", position);
					    		returnIt.putExtra("isPraiseClick", isPraiseClick);
					    		returnIt.putExtra("isDeleteClick", isDeleteClick);
					    		if(operType==2){
					    			Toast.makeText(AlbumDetailActivity.this,"举报成功", Toast.LENGTH_LONG).show();
									setResult(7,returnIt);
									finish();
					    		}else{
					    			Toast.makeText(AlbumDetailActivity.this,"删除成功", Toast.LENGTH_LONG).show();
									setResult(7,returnIt);
									finish();
					    		}
							}else{
								finish();
							}
						}
					}
				}
			}});
	}
	
	/**
	 * Holds the praise count, uploader id and existing praiser names from the detail response, so
	 * the optimistic update is computed from what was loaded, not from praiseNum.
	 */
	class PraiseClickListener implements OnClickListener{
		String currentNum;
		String userId;
		String praiseName;
		public PraiseClickListener(String currentNum,String userId,String praiseName){
			this.currentNum = currentNum;
			this.userId = userId;
			this.praiseName = praiseName;
		}
		public void onClick(View v) {
			// Removing the listener first allows one praise per load, even before the request
			// returns.
			image_praise_rl.setOnClickListener(null);
			isPraiseClick = true;
			image_praise_iv.setImageDrawable(getResources().getDrawable(R.drawable.lz_heart_love_click));
			// Displayed count is the loaded count plus one, such as "4" becoming 5; dataMap gets
			// the same value so the caller's row can match.
			image_praise_tv.setText((Integer.parseInt(currentNum)+1)+"");
			if(dataMap!=null){
				dataMap.put("isPraise","1");
				dataMap.put("praiseCount",(Integer.parseInt(currentNum)+1)+"");
			}
			// With "0" praises the name list is just the current user, otherwise the user is
			// appended after the loaded names with a full-width comma.
			if("0".equals(currentNum)){
				praise_name_tv.setText(CurrentUserInfo.getInstance().getName(AlbumDetailActivity.this));
			}else{
				praise_name_tv.setText(praiseName+"，"+ CurrentUserInfo.getInstance().getName(AlbumDetailActivity.this));
			}
			dealPraiseRequest(imageId,userId);
		}
	}
	//点击评论后切换为回复该评论
    class RepalyContentListener implements
		OnClickListener {
    	/**
    	 * These shadow the activity's subId and createUserId; onClick copies them into the
    	 * activity's reply fields.
    	 */
    	private String subId;
    	private String createUserId;
    	private String createrUserName;
		/**
		 * messageId is accepted but not stored; only the comment id, writer id and writer name are
		 * kept.
		 */
		public RepalyContentListener(String messageId,String subId,String createUserId,String createrUserName) {
			this.subId = subId;
			this.createUserId = createUserId;
			this.createrUserName = createrUserName; 
		}
		/**
		 * Switches the send button to reply mode for this comment and puts the writer's name in
		 * the input hint.
		 */
		public void onClick(View arg0) {
			commentType = 2;
			AlbumDetailActivity.this.subId = subId;
			replayId = createUserId;
			replayUserName = createrUserName;
			keyboard_layout.setVisibility(View.VISIBLE);
			talk_input.requestFocus();
			talk_input.setHint("回复"+createrUserName +"：");
			talk_input.setText("");
			InputMethodManager imm = (InputMethodManager) talk_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
    }
	
	/**
	 * 收藏图片信息
	 */
	private void collectionAlbum(){
		// GETs the favourite endpoint for photoPkId. On 200 the whole page is rebuilt with
		// initData, unless onDestroy has already run. Code -500 shows a fixed retry toast and
		// other codes show the server message.
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("pkId", photoPkId);
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(AlbumDetailActivity.this));
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(AlbumDetailActivity.this));
		http.send(HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON+"photo/saveFavoriteV5",params, new RequestCallBack<String>() {
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(AlbumDetailActivity.this, "收藏失败，请检查您的网络！", Toast.LENGTH_LONG).show();
			}
			public void onSuccess(ResponseInfo<String> arg0) {
				String t = arg0.result;
				if (!StringUtils.isEmpty(t)) {
					com.alibaba.fastjson.JSONObject jObj = JSONObject.parseObject(t);
					if (jObj.containsKey("code")) {
						if ("200".equals(jObj.getString("code"))) {
							Toast.makeText(AlbumDetailActivity.this, "收藏成功！", Toast.LENGTH_LONG).show();
							if(viewsReleased){
								return;
							}
							image_collection_iv.setBackgroundResource(R.drawable.lz_album_collection_click);
							// The lists are replaced and comment rows cleared because initData
							// appends to both lists and adds rows to contains; without this every
							// image and comment would appear twice.
							imageList = new ArrayList<Map<String,String>>();
							imageUrlList = new ArrayList<String>();
							try {
								contains.removeAllViews();
							} catch (Exception e) {
								e.printStackTrace();
							}
							initData();
					    }else if("-500".equals(jObj.getString("code"))){
					    	Toast.makeText(AlbumDetailActivity.this, "收藏失败，请重试！", Toast.LENGTH_LONG).show();
					    }else{
					    	Toast.makeText(AlbumDetailActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
					    }
					}
				}
		}});
		
	}
	
	/**
	 * Created during construction on the main thread, so messages from the download thread are
	 * handled on the UI thread; the loading dialog is dismissed first for either result.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialog.disLoadingDialog();
			switch (msg.what) {
			case 100:
				String localPath = (String) msg.obj;
				Intent shareintent = new Intent();
				// what 100 carries the downloaded local file path in obj and sends it as an image
				// share (shareType 2) by broadcast.
				shareintent.setAction("com.cytalix.emp.share_action");
				shareintent.putExtra("isShowSms", "0");
				shareintent.putExtra("shareTitle", getResources().getString(R.string.app_name)
								+ "图片分享");
				shareintent.putExtra("shareTitleUrl",
						"http://www.school-share.example");
				shareintent.putExtra("shareContent", "来自"
						+ getResources().getString(R.string.app_name)
						+ "的图片分享");
				shareintent.putExtra("shareImagePath",
						localPath);
				shareintent.putExtra("shareUrl", "");
				shareintent.putExtra("shareComment", "插件分享我的评论");
				shareintent.putExtra("shareType", 2);// 分享图片
				sendBroadcast(shareintent);
				break;
			case 200:
				Toast.makeText(AlbumDetailActivity.this,"图片资源加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/**
	 * Downloads imageUrl to a local share file off the main thread; any exception becomes message
	 * 200, which shows a network toast.
	 */
	class DownloadImageByShare implements Runnable{
		public void run() {
			try {
				String localPath = FileHelper.getShareFileByNet(imageUrl);
				handler.sendMessage(handler.obtainMessage(100, localPath));
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(200));
			}
		}
	}
	
	/**
	 * super is not called; finish() closes the screen after the result is set, with result code 7
	 * only when the caller passed dataMap.
	 */
	@Override
	public void onBackPressed() {
		if(dataMap!=null){
			Intent returnIt = new Intent();
    		returnIt.putExtra("position", position);
    		returnIt.putExtra("isPraiseClick", isPraiseClick);
    		returnIt.putExtra("isDeleteClick", isDeleteClick);
    		setResult(7,returnIt);
			finish();
		}else{
			finish();
		}
	}
	/**
	 * 销毁当前Activity
	 */
	@Override
	protected void onDestroy() {
		// Set first so the detail and collect callbacks that arrive later return before using the
		// views nulled below.
		viewsReleased = true;
		iv_back = null;
		image_iv = null;
		image_praise_iv = null;
		userHead_iv = null;
		user_name_tv = null;
		create_time_iv = null;
		image_praise_tv = null;
		praise_name_tv = null;
		sendbtn = null;
		report_tv = null;
		upload_image_btn = null;
		image_share_rl = null;
		image_comment_rl = null;
		image_collection_rl = null;
		contains = null;
		keyboard_layout = null;
		image_gv = null;
		talk_input = null;
		image_desc = null;
    	// Swapping in an empty layout detaches the old view tree from the window before the
    	// activity is destroyed.
    	setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
