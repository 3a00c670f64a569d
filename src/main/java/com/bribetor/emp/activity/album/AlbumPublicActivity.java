/*
 * Lets the user pick up to nine photos from the gallery or camera, add a description, choose a
 * visibility range and a target album, and upload everything in one multipart POST. onCreate wires
 * the views and picks the default album from the user's role or from the launching intent. onClick
 * starts the picker, camera, range and album screens. Their results come back through
 * onActivityResult and update choseImageList, choseType and albumId. publicPhotoByNet shrinks each
 * chosen image into a temporary JPEG and sends the form with the shared HttpUtils instance. On
 * success it either closes the album list screen and refreshes its fragment, or returns result
 * code 6. Leaving with any text or images asks for confirmation first.
 */
package com.bribetor.emp.activity.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.FileUtil;
import com.bribetor.emp.util.FileUtils;
import com.bribetor.emp.util.PhotoPicker;
import com.bribetor.emp.util.PictureUtil;
import com.bribetor.emp.util.ReqeustCode;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.searchactivity.HomeSchoolImageViewDetailActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**  
 * 发表相册页面
 */
@SuppressLint("NewApi")
public class AlbumPublicActivity extends Activity implements View.OnClickListener,ReqeustCode{
	
	/**
	 * 选择图片
	 */
	private ImageView select_image_ib;
	/**
	 * 照相
	 */
	private ImageView select_carema_ib;
	/**
	 * 返回键
	 */
	private ImageView iv_back;
	/**
	 * 选相册按钮
	 */
	private ImageView is_chose_album_iv;
	/**
	 * 照片描述
	 */
	private EditText image_desc_et;
	/**
	 * 已选图片列表
	 */
	private GridView selected_image_gv;
	/**
	 * 选择范围
	 */
	private TextView chose_renge_lable_tv;
	/**
	 * 相册名称
	 */
	private TextView chose_album_lable_tv;
	/**
	 * 注释说明
	 */
	private TextView chose_album_tv;
	/**
	 * 选择范围
	 */
	private RelativeLayout chose_range_rl;
	/**
	 * 选择相册的框
	 */
	private RelativeLayout chose_album_rl;
	/**
	 * 发送按钮
	 */
	private TextView send_photo_tv;
	/**
	 * 拍照files
	 */
	private File captureFile;
	/**
	 * 创建Adapter
	 */
	private PhotoAdapter adapter;
	/**
	 * 选择的图片路径集合
	 */
	private List<String> choseImageList = new ArrayList<String>();
	/**
	 * 上传照片的最大数量
	 */
	public final static int UPLOAD_NUM = 9;
	/**
	 * 选择本地图片Code
	 */
	private  final int LOCAL_REQUEST_CODE = 1;
	/**
	 * 选择范围Code
	 */
	private  final int CHOSE_PHOTO_RANGE = 2;
	/**
	 * 选择相册的Code
	 */
	private  final int CHOSE_ALBUM = 3;
	/**
	 * 屏幕的宽度
	 */
	private int screenWidth = 0;
	/**
	 * 选择的多少人可以看的类型
	 */
	private String choseType = "2";
	/**
	 * 发表的相册ID
	 */
	private String albumId = "";
	/**
	 * 发表的相册名称
	 */
	private String albumName = "";
	/**
	 * 是否是转发过来的
	 */
	private String forwardType ="";
	/**
	 * Shared HTTP client for the upload. onCreate turns its response cache off, and the send
	 * button raises its socket timeout before each upload.
	 */
	private HttpUtils http;
	
	
	/**
	 * Builds the screen and sets the default target album. A parent posts into the class role's
	 * album, and every other role posts into the one keyed by its own user id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, otherwise Android refuses the
		// feature request.
		this.setContentView(R.layout.lz_image_public);
		//上传图片
		this.select_image_ib =(ImageView) this.findViewById(R.id.select_image_ib);
		//摄像
		this.select_carema_ib =(ImageView) this.findViewById(R.id.select_carema_ib);
		//返回键
		this.iv_back = (ImageView) this.findViewById(R.id.iv_back);
		//选择相册按钮
		this.is_chose_album_iv = (ImageView) this.findViewById(R.id.is_chose_album_iv);
		//已选图片列表
		this.selected_image_gv = (GridView) this.findViewById(R.id.selected_image_gv);
		//选择范围
		this.chose_renge_lable_tv = (TextView) this.findViewById(R.id.chose_renge_lable_tv);
		// 相册名称
		this.chose_album_lable_tv = (TextView) this.findViewById(R.id.chose_album_lable_tv);
		//注释说明
		this.chose_album_tv = (TextView) this.findViewById(R.id.chose_album_tv);
		//选择范围框
		this.chose_range_rl = (RelativeLayout) this.findViewById(R.id.chose_range_rl);
		//选择相册的框
		this.chose_album_rl = (RelativeLayout) this.findViewById(R.id.chose_album_rl);
		//发送按钮
		this.send_photo_tv = (TextView) this.findViewById(R.id.send_photo_tv);
		//照片描述
		this.image_desc_et = (EditText) this.findViewById(R.id.image_desc_et);
		
		// Tapping a thumbnail opens the detail view for that image's local path.
		this.selected_image_gv.setOnItemClickListener(new ImageClickListener());
		
		DisplayMetrics dm = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		http = new HttpUtils();
		// Cache expiry 0 keeps upload responses from being served from the client's cache.
		http.configCurrentHttpCacheExpiry(0);  
		// Screen width in pixels is later passed to PhotoAdapter whenever the grid adapter is
		// created.
		this.screenWidth = dm.widthPixels;
        // 初始化事件
        this.iv_back.setOnClickListener(this);
        this.send_photo_tv.setOnClickListener(this);
        this.chose_range_rl.setOnClickListener(this);
        this.select_image_ib.setOnClickListener(this);
        this.select_carema_ib.setOnClickListener(this);
        // This is the same role split that publicPhotoByNet uses for userId, so by default the
        // album id matches the uploader id.
        if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))){
        	//家长组织相册时候取classRoleId
        	this.albumId = ClassInfoEntity.getInstance().getClassRoleId(this);
        }else{
        	this.albumId = CurrentUserInfo.getInstance().getUserId(this);
        }
        //设置默认相册的名称
        this.albumName = "默认相册";
        // An album handed in by the launching intent (MyAlbumListActivity) replaces the role-based
        // album id and the default name set above.
        if(this.getIntent()!=null && this.getIntent().hasExtra("albumId")){
        	this.albumId = this.getIntent().getStringExtra("albumId");
        	this.albumName = this.getIntent().getStringExtra("albumName");
        	//转发过来的相册置灰
        	this.forwardType = this.getIntent().getStringExtra("forwardType");
        }
        // A non-empty forwardType locks the album choice. The row is greyed, the icon is shown,
        // and chose_album_rl gets no click listener, so CHOSE_ALBUM is never started. Otherwise
        // the row is clickable and the icon hidden.
        if(!StringUtils.isEmpty(forwardType)){
        	this.chose_album_lable_tv.setTextColor(Color.parseColor("#888888"));
        	this.chose_album_tv.setTextColor(Color.parseColor("#888888"));
        	this.is_chose_album_iv.setVisibility(View.VISIBLE);
        }else{
        	this.chose_album_lable_tv.setTextColor(Color.parseColor("#333333"));
        	this.chose_album_tv.setTextColor(Color.parseColor("#333333"));
        	this.chose_album_rl.setOnClickListener(this);
        	this.is_chose_album_iv.setVisibility(View.GONE);
        }
        //显示相册名称
        this.chose_album_lable_tv.setText(albumName);
	}
	/**
	 * Handles every click registered in onCreate. The chose_album_rl case is reached only when no
	 * forwardType was given.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		   case R.id.iv_back:
			   // Finishes at once only when both the description and the image list are empty.
			   // Otherwise it asks through openExitDialog, the same rule onBackPressed applies.
			   if(StringUtils.isEmpty(this.image_desc_et.getText().toString()) && this.choseImageList.size() <=0){
			    	ProgressDialog.disLoadingDialog();
			    	finish();
			    }else{
			    	this.openExitDialog();
			    }
			  break;
		   case R.id.send_photo_tv:
			   if(this.choseImageList.size() == 0){
				   Toast.makeText(this, "请选择要上传的图片",Toast.LENGTH_LONG).show();
				   return ;
			   }
			   ProgressDialog.showDialog(this, "正在上传图片，请稍候...");
				// Sending up to nine files can take long, so the socket timeout is set to 60000 ms
				// just before the upload starts.
				http.configSoTimeout(60000);
			    this.publicPhotoByNet();
			  break;
		   case R.id.select_image_ib:
			   if(!FileUtils.checkSDcard()){
				   Toast.makeText(this, "请安装SD卡",Toast.LENGTH_LONG).show();
				   return ;
			   }
			   // At the limit both the gallery and the camera are blocked. For example, with 9
			   // images chosen, only the toast appears.
			   if(this.choseImageList.size() == UPLOAD_NUM){
				   Toast.makeText(this, "最多同时上传"+UPLOAD_NUM+"张图片",Toast.LENGTH_LONG).show();
				   return ;
			   }
			   // The remaining slots go to the picker as a string. With 3 images already chosen,
			   // limitCount is "6".
			   int limitCount = UPLOAD_NUM - this.choseImageList.size();
			   Intent folderIntent = new Intent(this,SelectPhotoFolderActivity.class);
			   folderIntent.putExtra("limitCount", limitCount+"");
			   this.startActivityForResult(folderIntent,LOCAL_REQUEST_CODE);
			  break;
		   case R.id.select_carema_ib:
			   if(this.choseImageList.size() == UPLOAD_NUM){
				   Toast.makeText(this, "最多同时上传"+UPLOAD_NUM+"张图片",Toast.LENGTH_LONG).show();
				   return ;
			   }
			   try{
				   if(FileUtils.checkSDcard()){
					   // captureFile is kept in a field because the camera result arrives later
					   // under request code 601, and the path must be known there.
					   this.captureFile = FileUtil.getCaptureFile(this);
					   PhotoPicker.launchCamera(this,601,this.captureFile);
				   }else{
					   Toast.makeText(this, "请安装SD卡",Toast.LENGTH_LONG).show();
					   return ;
				   }
			   }catch(Exception e){
				   e.printStackTrace();
				   Toast.makeText(this, "请检查您是否安装相机",Toast.LENGTH_LONG).show();
			   }
			  break;
		   case R.id.chose_range_rl:
			    Intent it = new Intent(this,ChoseImageRangeActivity.class);
			    this.startActivityForResult(it,CHOSE_PHOTO_RANGE);
			  break;
		   case R.id.chose_album_rl:
			   Intent itAlbum = new Intent(this,ChoseImageAlbumActivity.class);
			   itAlbum.putExtra("albumId", this.albumId);
			   itAlbum.putExtra("albumName", this.albumName);
			   this.startActivityForResult(itAlbum,CHOSE_ALBUM);
			  break;
		}
	}
	
	
	/**
	 * Builds the multipart form and posts it to photo/savePhotoV5. The loading dialog shown by
	 * onClick is dismissed on each exit, including the early return when an image cannot be
	 * shrunk.
	 */
	private void publicPhotoByNet(){
        RequestParams params = new RequestParams();
	    params.addHeader("Access-Token", AppConstants.access_token);
	    // A parent sends the class role id and the student name. Other roles send their own user
	    // id and name.
	    if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))){
	    	//家长组织相册
	    	params.addBodyParameter("userId",ClassInfoEntity.getInstance().getClassRoleId(this));
	    	params.addBodyParameter("createrName",InformationDeal.getInstance().getCurrentUserInformation(this,"STUDENT_NAME"));
	    }else{
	    	params.addBodyParameter("userId",CurrentUserInfo.getInstance().getUserId(this));
		    params.addBodyParameter("createrName",CurrentUserInfo.getInstance().getName(this));
	    }
	    // Further down, choseType is mapped to the server's type as 1→0, 2→3, 4→2, and anything
	    // else→1. With the default choseType "2", the form sends type 3.
	    params.addBodyParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(this));
	    //数据所属者ID(例如：学校ID)
	    params.addBodyParameter("bizId",CurrentUserInfo.getInstance().getUserId(this));
	    // 类型，0：学习照片
	    if("1".equals(this.choseType)){
	    	//学习照片
	       params.addBodyParameter("type","0");
	    }else if("2".equals(choseType)){
	    	//校园环境
		   params.addBodyParameter("type", "3");
		}else if("4".equals(choseType)){
			//家长相册
		   params.addBodyParameter("type", "2");
		}else{
	      //其它
		  params.addBodyParameter("type", "1");
	    }
	    // Principals send an empty classId. Every other role sends the current class id.
	    if(AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(this))){
	      //classId(校长权限为空)
	      params.addBodyParameter("classId","");
	    }else{
	      params.addBodyParameter("classId",ClassInfoEntity.getInstance().getClassId(this));
	    }
	    //schoolId
	    params.addBodyParameter("schoolId",ClassInfoEntity.getInstance().getSchoolId(this));
	    //描述
	    params.addBodyParameter("title",this.image_desc_et.getText().toString());
	  //图片文件
		for(int i =0;i<this.choseImageList.size(); i++){
			// Each image is downsampled, written as a quality-70 JPEG to small_temp<i>.jpg, and
			// attached as field file<i>. For example, the third image becomes small_temp2.jpg
			// under field file2.
			String filePath = this.choseImageList.get(i);
			Bitmap bm = PictureUtil.getSmallBitmap(filePath);
			String tempFilePath = "";
			if(bm != null){
				try {
					File tempFile = FileUtils.getSaveFile("/emp/camera_photo_temp/","small_temp"+i+".jpg");
					FileOutputStream fos = new FileOutputStream(tempFile);
					bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.close();
					tempFilePath = tempFile.getAbsolutePath();
					// The bitmap is recycled only after compress has written it to the file.
					bm.recycle();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// An empty path means decoding or writing failed. The whole upload is then abandoned
			// instead of sending a partial set.
			if(StringUtils.isEmpty(tempFilePath)){
				ProgressDialog.disLoadingDialog();
				Toast.makeText(this, "图片处理失败，请重新选择图片", Toast.LENGTH_LONG).show();
				return;
			}
		    params.addBodyParameter("file"+i,new File(tempFilePath));
		}
		//groupId
	    params.addBodyParameter("groupId",this.albumId);
		// albumId, sent just above as groupId, decides which album the photos go into.
		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + "photo/savePhotoV5", params,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					ProgressDialog.disLoadingDialog();
					Toast.makeText(AlbumPublicActivity.this,"上传失败，请确认您的网络环境正常后重新上传！",
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					 String t = responseInfo.result;
					 ProgressDialog.disLoadingDialog();
					 try{
						 JSONObject obj = JSONObject.parseObject(t);
						 // Codes 218 and 219 are handled the same way: show the server's message,
						 // log the user out and open the login screen. Code 200 is success, and
						 // any other code or a missing code gets the generic failure toast.
						 if(obj.containsKey("code")){
							 if("218".equals(obj.getString("code"))){
								 Toast.makeText(
										 AlbumPublicActivity.this,
											obj.getString("msg"),
											Toast.LENGTH_LONG).show();
									UserLogoutUtil
										.logout(AlbumPublicActivity.this);
									UserLogoutUtil
										.forwardLogin(AlbumPublicActivity.this);
							 }else if("219".equals(obj.getString("code"))){
								 Toast.makeText(
										 AlbumPublicActivity.this,
											obj.getString("msg"),
											Toast.LENGTH_LONG).show();
									UserLogoutUtil
										.logout(AlbumPublicActivity.this);
									UserLogoutUtil
										.forwardLogin(AlbumPublicActivity.this);
							 }else if("200".equals(obj.getString("code"))){
								   ProgressDialog.disLoadingDialog();
								   // returnType is 1 for choseType 1, 2 or 4, and 2 for any other
								   // type.
								   Intent it = new Intent();
								   //发表成功了，告知相册列表刷新数据
								   if("1".equals(AlbumPublicActivity.this.choseType) || "2".equals(AlbumPublicActivity.this.choseType)|| "4".equals(AlbumPublicActivity.this.choseType)){
									   //学习照片、环境和家长相册
									   it.putExtra("returnType", 1);
								   }else{
									   //其它类型
									   it.putExtra("returnType", 2);
								   }
								   // If the album list screen is still reachable through its
								   // static reference, it is finished and its fragment refreshed
								   // directly, and the intent built above goes unused. Otherwise
								   // result code 6 carries that intent back to the caller.
								   if(MyAlbumListActivity.albumListActivity!=null){
									   MyAlbumListActivity.albumListActivity.finish();
									   try{
										   // Refresh errors are caught, so a failing refresh
										   // cannot stop this screen from finishing.
										   MyPublicAlbumFragment mpaf = MyPublicAlbumFragment.getInstance();
										   if(mpaf!=null){
											   mpaf.refresh();
										   }
									   }catch(Exception e){
										   e.printStackTrace();
									   }
								   }else{
									   AlbumPublicActivity.this.setResult(6, it);
								   }
								   AlbumPublicActivity.this.finish();
							 }else{
								 Toast.makeText(AlbumPublicActivity.this,"上传失败，请稍后重新上传！",
										 Toast.LENGTH_LONG).show();
							 }
						 }else{
							 Toast.makeText(AlbumPublicActivity.this,"上传失败，请稍后重新上传！",
									 Toast.LENGTH_LONG).show();
						 }
					 }catch(Exception e){
						 e.printStackTrace();
						 Toast.makeText(AlbumPublicActivity.this,"上传失败，请稍后重新上传！",
								 Toast.LENGTH_LONG).show();
					 }
				}
		});
	}
	/**
	 * Two independent checks run here. RESULT_OK handles the camera under request code 601. The
	 * picker, range and album screens are accepted only when their result code equals their
	 * request code, 1, 2 or 3.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//拍照后的图片
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 601:
				    if(this.captureFile!= null){
				    	// A cancelled capture returns no RESULT_OK, so no path is added for it.
				    	this.choseImageList.add(this.captureFile.getAbsolutePath());
					    // The adapter is created on the first image and reused after that, with
					    // only a data refresh.
					    if(adapter == null){
						    adapter = new PhotoAdapter(this,screenWidth,choseImageList);
			            	this.selected_image_gv.setAdapter(adapter);
					    }else{
					    	this.adapter.notifyDataSetChanged();
					    }
				    }
				break;
			}
		}
		//选择图片、范围或相册返回
		if(resultCode == LOCAL_REQUEST_CODE || resultCode == CHOSE_PHOTO_RANGE  || resultCode == CHOSE_ALBUM){
			switch (requestCode) {
			case LOCAL_REQUEST_CODE:
				   // The Bimp bitmap list is replaced with an empty one and max is set to 0. Then
				   // every path in Bimp.drr is appended to this screen's list.
				   Bimp.bmp = null;
		           Bimp.max = 0;
		           Bimp.bmp = new ArrayList<Bitmap>();
				   this.choseImageList.addAll(Bimp.drr);
				   if(adapter != null){
					   this.adapter.notifyDataSetChanged();
				   }else{
				       this.adapter = new PhotoAdapter(this,this.screenWidth,choseImageList);
		           	   this.selected_image_gv.setAdapter(adapter);
				   }
				break;
			case CHOSE_PHOTO_RANGE:
				// A null intent leaves the earlier range and its label unchanged.
				if(data != null){
					this.choseType = data.getStringExtra("choseType");
					this.chose_renge_lable_tv.setText(data.getStringExtra("choseTypeName"));
				}
				break;
			case CHOSE_ALBUM:
				if(data != null){
					// The new albumId is what publicPhotoByNet later sends as groupId.
					this.albumId = data.getStringExtra("albumId");
					this.albumName = data.getStringExtra("albumName");
					this.chose_album_lable_tv.setText(this.albumName);
				}
			    break;
			}
		}
	}
	
	/**
	 * 退出编辑页面如果有编辑的内容那么弹出确定框
	 */
	private void openExitDialog() {
		// Touching outside does not close the dialog, so only its two buttons dismiss it.
		final Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.lz_giveup_edit_dialog);
		Button btn_cancel = (Button) dialog.getWindow().findViewById(R.id.btn_cancel);
		Button btn_ok = (Button) dialog.getWindow().findViewById(R.id.btn_ok);
		// Confirming discards the draft and finishes the screen. Cancelling only closes the dialog
		// and keeps the edit.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				AlbumPublicActivity.this.finish();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * gridView点击事件
	 *
	 */
    class ImageClickListener implements  AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The local file path of the tapped image is passed under the "url" extra.
			Intent intent = new Intent(AlbumPublicActivity.this, HomeSchoolImageViewDetailActivity.class);
			intent.putExtra("url", choseImageList.get(position));
			startActivity(intent);
		}
  }
	
	/**
	 * Drops the view references and swaps in an empty layout before super.onDestroy runs.
	 */
	@Override
	protected void onDestroy() {
		this.select_image_ib = null;
		this.select_carema_ib = null;
		this.iv_back = null;
		this.is_chose_album_iv = null;
		this.image_desc_et = null;
		this.selected_image_gv = null;
		this.chose_renge_lable_tv = null;
		this.chose_album_lable_tv = null;
		this.chose_album_tv = null;
		this.chose_range_rl = null;
		this.chose_album_rl = null;
		this.send_photo_tv = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	/**
	 * Uses the same exit rule as the back icon: an empty draft finishes at once, and anything else
	 * asks first.
	 */
	@Override
	public void onBackPressed() {
	    if(StringUtils.isEmpty(this.image_desc_et.getText().toString()) && this.choseImageList.size() <=0){
	    	ProgressDialog.disLoadingDialog();
	    	finish();
	    }else{
	    	this.openExitDialog();
	    }
	}
}
