/*
 * Shows the details of one class whose id comes from the launching intent, and lets the user share
 * it, view its QR code, rename it or leave it. initData loads the class with a POST, fills the
 * string fields and builds the QR bitmap, then posts a Message whose what code the shared handler
 * turns into a toast or a view refresh. Renaming and leaving each go through a dialog, then their
 * own POST, and report back through the same handler with codes 2/-2 and 3/-3. All three requests
 * treat server code 218 or 219 as a session end: they log out and forward to login.
 */
package com.bribetor.emp.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Every clickable view is routed through the single onClick below and told apart by view id.
 */
@SuppressLint("NewApi")
public class ClassInfoActivity extends Activity implements OnClickListener{
	/**
	 * QR image of the class code, built in initData's success callback. It stays null until then,
	 * or if encoding throws.
	 */
	private Bitmap bm = null;
	private ImageView returnImageView,shareImageView,canUpdateClassNameImageView,uncanUpdateClassNameImageView;
	private ImageView unDoGradeName,unDoClassCode,unDoSchoolName,unDoProvinceName,unDoOwnerName;
	private TextView codeTextView,gradeNameTextView,itemTitleTextView,titleTextView,schoolTextView,provinceTextView,ownerTextView;
	private FrameLayout titleFrameLayout,schoolFrameLayout,provinceFrameLayout,ownerFrameLayout,qrcodeFrameLayout;
	private LinearLayout ownerLinearLayout,exitLinearLayout,bottomLinearLayout,classInfoLinearLayout;


	/**
	 * Filled from the first result entry in initData. A key missing from the response leaves the
	 * empty-string default, while provinceCode stays null.
	 */
	private String classId = "",classCode="",className = "",createrId = "",createrName = "",provinceName = "",provinceCode;
	private String gradeName = "",schoolName = "",newClassName = "";
	private String userId,role = "";
	/**
	 * Overwritten in initData from the intent extra with default 0, so the success dialog only
	 * appears when the caller passes isNew=1.
	 */
	private int isNew = 1;

	/**
	 * One HttpUtils instance is shared by all three requests, and each sets cache size 0 before
	 * sending.
	 */
	private HttpUtils http = new HttpUtils();

	/**
	 * Every case first dismisses the loading dialog. A response with code 218 or 219 leaves what
	 * at its default 0, which no case matches, so that message only closes the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialog.disLoadingDialog();
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplicationContext(),"班级信息获取失败",Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// onDestroy nulls the view fields, so a load result that arrives after the screen
				// is gone skips the refresh.
				if(titleTextView != null){
					initClassView();
				}
				break;
			case 3:
				Toast.makeText(getApplicationContext(),"班级退出成功",Toast.LENGTH_SHORT).show();
				// Opens the class list and finishes, so going back cannot return to the class just
				// left.
				Intent intent = new Intent(ClassInfoActivity.this, MyClassListActivity.class);
				startActivity(intent);
				finish();
				break;
			case -3:
				Toast.makeText(getApplicationContext(),"班级退出失败",Toast.LENGTH_SHORT).show();
				break;
			// newClassName holds the name that was sent, so className only changes once the server has
			// accepted it.
			case 2:
				Toast.makeText(getApplicationContext(),"班级名称修改成功",Toast.LENGTH_SHORT).show();
				className = newClassName;
				if(titleTextView != null){
					titleTextView.setText(className);
					itemTitleTextView.setText(className);
				}
				break;
			case -2:
				Toast.makeText(getApplicationContext(),"班级名称修改失败",Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.lz_activity_share_class);
		// Dismissed by the handler whatever the load outcome, since every initData path ends in
		// handler.sendMessage.
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		bindView();
		initData();
	}

	/**
	 * Assigns the views that initClassView later writes to. The school, province, owner and
	 * edit-icon views get no click listener, so taps on them do nothing.
	 */
	private void bindView(){

		returnImageView = (ImageView)findViewById(R.id.share_class_return_IV);
		returnImageView.setOnClickListener(this);

		unDoGradeName = (ImageView)findViewById(R.id.my_class_info_item_grade_name_no_IV);
		unDoGradeName.setOnClickListener(this);
		unDoClassCode = (ImageView)findViewById(R.id.my_class_info_item_class_code_no_IV);
		unDoClassCode.setOnClickListener(this);
		unDoSchoolName = (ImageView)findViewById(R.id.my_class_info_item_class_school_no_IV);
		unDoSchoolName.setOnClickListener(this);
		unDoProvinceName = (ImageView)findViewById(R.id.my_class_info_item_class_province_no_IV);
		unDoProvinceName.setOnClickListener(this);
		unDoOwnerName = (ImageView)findViewById(R.id.my_class_info_item_class_owner_no_IV);
		unDoOwnerName.setOnClickListener(this);
		shareImageView = (ImageView)findViewById(R.id.share_class_share_IV);
		shareImageView.setOnClickListener(this);

		codeTextView = (TextView)findViewById(R.id.my_class_info_item_class_code_TV);
		gradeNameTextView = (TextView)findViewById(R.id.my_class_info_item_grade_name_TV);
		itemTitleTextView = (TextView)findViewById(R.id.my_class_info_item_class_titl_TV);
		titleTextView = (TextView)findViewById(R.id.my_class_info_class_title_TV);
		titleFrameLayout = (FrameLayout)findViewById(R.id.my_class_info_item_class_titl_FL);
		titleFrameLayout.setOnClickListener(this);
		schoolFrameLayout = (FrameLayout)findViewById(R.id.my_class_info_item_class_school_FL);
		schoolTextView = (TextView)findViewById(R.id.my_class_info_item_class_school_TV);
		provinceFrameLayout = (FrameLayout)findViewById(R.id.my_class_info_item_class_province_FL);
		provinceTextView = (TextView)findViewById(R.id.my_class_info_item_class_province_TV);
		ownerFrameLayout = (FrameLayout)findViewById(R.id.my_class_info_item_class_owner_FL);
		ownerLinearLayout = (LinearLayout)findViewById(R.id.my_class_info_item_class_owner_line);
		ownerTextView = (TextView)findViewById(R.id.my_class_info_item_class_owner_TV);
		qrcodeFrameLayout = (FrameLayout)findViewById(R.id.my_class_info_item_class_qrcode_FL);
		qrcodeFrameLayout.setOnClickListener(this);
		exitLinearLayout = (LinearLayout)findViewById(R.id.my_class_info_exit_class_LL);
		exitLinearLayout.setOnClickListener(this);
		bottomLinearLayout = (LinearLayout)findViewById(R.id.my_class_info_bottom_LL);
		classInfoLinearLayout = (LinearLayout)findViewById(R.id.my_class_info_LL);
		canUpdateClassNameImageView = (ImageView)findViewById(R.id.can_update_class_name_yes_IV);
		uncanUpdateClassNameImageView = (ImageView)findViewById(R.id.can_update_class_name_no_IV);
		uncanUpdateClassNameImageView.setOnClickListener(this);
	}

	/**
	 * Reads role and user id, then posts classId with the user's province code as areaCode. The
	 * result is reported as 1 on success, -1 on failure, or 0 after a forced logout.
	 */
	public void initData(){

		role = CurrentUserInfo.getInstance().getRoleId(this);
		userId = CurrentUserInfo.getInstance().getUserId(this);
		classId =getIntent().getStringExtra("classId");
		isNew = getIntent().getIntExtra("isNew", 0);

		// A new Message defaults to what 0. Each callback path either sets what once or leaves it
		// at 0, and then sends the message exactly once.
		final Message msg = new Message();
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(this));
		params.addQueryStringParameter("classId",classId);

		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST,CommonURL.JAVA_INTERFACE_COMMON+CommonURL.GET_CLASS_INFO_BY_CLASSID_URL, params, new RequestCallBack<String>() {
			public void onFailure(HttpException error, String message) {
				msg.what = -1;
				handler.sendMessage(msg);
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;

				if(!StringUtils.isEmpty(t)){
					try{
						JSONObject obj = JSONObject.parseObject(t);
						if(obj.containsKey("code"))
						{
							// Codes 218 and 219 are handled the same way: show the server's msg,
							// log out, and open login.
							if("218".equals(obj.getString("code"))){
								Toast.makeText(ClassInfoActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ClassInfoActivity.this);
								UserLogoutUtil.forwardLogin(ClassInfoActivity.this);
							}else if("219".equals(obj.getString("code"))){
								Toast.makeText(ClassInfoActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ClassInfoActivity.this);
								UserLogoutUtil.forwardLogin(ClassInfoActivity.this);
							}else if("200".equals(obj.getString("code"))){
								// The result is expected to be a list of maps, and only the first
								// entry is read. For example,
								// [{"className":"C2","classCode":"123"}] sets className "C2" and
								// classCode "123", and the other fields keep their defaults.
								List<Map<String,Object>> result = (List<Map<String, Object>>) JsonTool.toMap(t).get("result");
								if(result!=null&&!result.isEmpty()){
									Map<String,Object> map = result.get(0);
									if(map.containsKey("schoolName")){
										schoolName = map.get("schoolName").toString();
									}
									if(map.containsKey("areaName")){
										provinceName = map.get("areaName").toString();
									}
									if(map.containsKey("classAreaCode")){
										provinceCode = map.get("classAreaCode").toString();
									}
									if(map.containsKey("className")){
										className = map.get("className").toString();
									}
									if(map.containsKey("createName")){
										createrName = map.get("createName").toString();
									}
									if(map.containsKey("creater")){
										createrId = map.get("creater").toString();
									}
									if(map.containsKey("classCode")){
										classCode = map.get("classCode").toString();
									}
									if(map.containsKey("gradeName")){
										gradeName = map.get("gradeName").toString();
									}

									// The bitmap is built here, before the message is sent, so bm
									// is ready when case 1 refreshes the views and enables the QR
									// dialog.
									bm = createImage(classCode,400,400);
									msg.what= 1;
								}else{
									msg.what = -1;
								}

							}else{
								msg.what = -1;
							}
						}else{
							msg.what = -1;
						}
					}catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
					}
				}else{
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}});
	}


	/**
	 * Back, share, rename, QR and exit are dispatched by id, and the lock icons only show a toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_class_return_IV:
			Intent intent = new Intent(this, MyClassListActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.share_class_share_IV:
			Intent shareintent=new Intent();
			// The share request goes out as a broadcast with this action, and nothing here waits
			// for a reply.
			shareintent.setAction("com.cytalix.emp.share_action");
			shareintent.putExtra("shareTitle", getResources().getString(R.string.app_name)+"图片分享");
			shareintent.putExtra("shareTitleUrl", "http://www.school-share.example");
			// With gradeName "G1", className "C2" and classCode "123", the text contains "G1C2"
			// and "123". Before loading finishes these are empty strings.
			shareintent.putExtra("shareContent", "我加入的班级为“"+gradeName+className+"”，班级号为“"+classCode+"”");
			shareintent.putExtra("shareImagePath", "");
			shareintent.putExtra("shareUrl", "");
			shareintent.putExtra("shareComment", "插件分享我的班级");
			shareintent.putExtra("shareType", 1);
			sendBroadcast(shareintent);
			break;
		// initClassView makes the title row unclickable unless the user is a teacher who created
		// the class, so only the creator reaches the rename dialog.
		case R.id.my_class_info_item_class_titl_FL :
			openEditClassTitleDialog();
			break;
		case R.id.can_update_class_name_no_IV :
			Toast.makeText(getApplicationContext(),"不能修改班级名称，请联系客服人员！",Toast.LENGTH_SHORT).show();
			break;
		case R.id.my_class_info_item_grade_name_no_IV :
			Toast.makeText(getApplicationContext(),"不能修改年级名称，请联系客服人员！",Toast.LENGTH_SHORT).show();
			break;
		case R.id.my_class_info_item_class_code_no_IV :
			Toast.makeText(getApplicationContext(),"不能修改班级代码，请联系客服人员！",Toast.LENGTH_SHORT).show();
			break;
		case R.id.my_class_info_item_class_school_no_IV :
			Toast.makeText(getApplicationContext(),"不能修改所在学校，请联系客服人员！",Toast.LENGTH_SHORT).show();
			break;
		case R.id.my_class_info_item_class_province_no_IV :
			Toast.makeText(getApplicationContext(),"不能修改所在区域，请联系客服人员！",Toast.LENGTH_SHORT).show();
			break;
		case R.id.my_class_info_item_class_owner_no_IV :
			Toast.makeText(getApplicationContext(),"不能修改创建人，请联系客服人员！",Toast.LENGTH_SHORT).show();
			break;
		case R.id.my_class_info_item_class_qrcode_FL :
			// Opens only once a load has supplied a non-empty class code.
			if(classCode!=null&&!"".equals(classCode)){
				showClassQRcodeDialog();
			}
			break;
		case R.id.my_class_info_exit_class_LL :
			exitClassDialog();
			break;
		}
	}

	/**
	 * Shows bm in a modal dialog that does not close on an outside tap and can only be closed with
	 * the close view.
	 */
	private void showClassQRcodeDialog(){
		final Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.lz_class_qrcode_dialog);
		Window window = dialog.getWindow();
		TextView tvClose = (TextView)window.findViewById(R.id.close_TV);
		ImageView ivByteCode = (ImageView)window.findViewById(R.id.my_class_qrcode_IV);
		ivByteCode.setImageBitmap(bm);

		tvClose.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends the class id, the user's province code and the user id. Unlike the rename request, it
	 * shows a loading dialog, which the handler dismisses.
	 */
	private void exitClass(){
		ProgressDialog.showDialog(this, "正在退班中，请稍等...");
		final Message msg = new Message();
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("classId",classId);
		params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(this));
		params.addQueryStringParameter("userId",userId);

		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST,CommonURL.JAVA_INTERFACE_COMMON+CommonURL.EXIT_CLASS_URL, params, new RequestCallBack<String>() {
			public void onFailure(HttpException error, String message) {
				msg.what = -3;
				handler.sendMessage(msg);
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;

				if(!StringUtils.isEmpty(t)){
					try{
						JSONObject obj = JSONObject.parseObject(t);
						if(obj.containsKey("code"))
						{
							if("218".equals(obj.getString("code"))){
								Toast.makeText(ClassInfoActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ClassInfoActivity.this);
								UserLogoutUtil.forwardLogin(ClassInfoActivity.this);
							}else if("219".equals(obj.getString("code"))){
								Toast.makeText(ClassInfoActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ClassInfoActivity.this);
								UserLogoutUtil.forwardLogin(ClassInfoActivity.this);
							}else if("200".equals(obj.getString("code"))){
								msg.what= 3;
							}else{
								msg.what = -3;
							}
						}else{
							msg.what = -3;
						}
					}catch (Exception e) {
						e.printStackTrace();
						msg.what = -3;
					}
				}else{
					msg.what = -3;
				}
				handler.sendMessage(msg);
			}});
	}

	/**
	 * Pre-fills the current name with the cursor at its end, or shows a hint when the name is
	 * empty.
	 */
	private void openEditClassTitleDialog(){
		final Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.lz_single_editview_dialog);
		Button cancleBtn = (Button)dialog.getWindow().findViewById(R.id.cancel_Btn);
		Button determineBtn = (Button)dialog.getWindow().findViewById(R.id.determine_Btn);
		final EditText content = (EditText)dialog.getWindow().findViewById(R.id.content_ET);
		TextView title = (TextView)dialog.getWindow().findViewById(R.id.title_TV);
		title.setText("修改班级名称");
		if(className!=null&&!"".equals(className)){
			content.setText(className);
			CharSequence t = content.getText();
			// Selection.setSelection needs a Spannable. It places the cursor after the last
			// character instead of at the start.
			if (t instanceof Spannable) {
				Spannable spanText = (Spannable) t;
				Selection.setSelection(spanText, t.length());
			}
		}else{
			content.setHint("输入班级名称");
		}

		determineBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The input is trimmed before comparing. Typing " C2 " when className is "C2"
				// closes the dialog with no request, and an empty entry also closes it without
				// sending anything.
				if(content.getText()!=null){
					newClassName=content.getText().toString().trim();
					if(className.equals(newClassName)){
						dialog.dismiss();
					}else{
						if(newClassName!=null&&newClassName.length()>0){
							// className itself is only replaced in handler case 2, after the
							// server accepts the name.
							updateClassName();
						}
						dialog.dismiss();
					}

				}

			}
		});
		cancleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks for confirmation. Confirming dismisses the dialog before exitClass shows its own
	 * loading dialog.
	 */
	private void exitClassDialog(){
		final Dialog dialogS = new Dialog(this, R.style.dialog);
		dialogS.setContentView(R.layout.lz_common_alert_dialog);
		Window window = dialogS.getWindow();
		TextView tvTitle = (TextView) window.findViewById(R.id.dialog_title_TV);
		TextView tvContent = (TextView) window.findViewById(R.id.dialog_content_TV);
		Button btnYes = (Button) window.findViewById(R.id.doalog_yes_Btn);
		Button btnCancel = (Button) window.findViewById(R.id.dialog_cancle_Btn);
		tvTitle.setText("退出班级");
		tvContent.setText("亲~确定要退出该班级吗？");
		btnYes.setText("确定");
		btnCancel.setText("取消");
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS.dismiss();
				exitClass();
			}});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS.dismiss();
			}});
		dialogS.show();
	}

	/**
	 * Sends the rename held in newClassName. No loading dialog is shown, and the result comes back as 2 or
	 * -2.
	 */
	private void updateClassName(){
		final Message msg = new Message();
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// Uses the class's own area code from classAreaCode, whereas the other two requests send
		// the user's province code. It is null if the load response lacked that key.
		params.addQueryStringParameter("areaCode",provinceCode);
		params.addQueryStringParameter("classId",classId);
		try {
			// The name is URL-encoded with UTF-8. If that encoding throws, the parameter is left
			// out and the request still goes ahead.
			params.addQueryStringParameter("newClassName",URLEncoder.encode(newClassName,"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST,CommonURL.JAVA_INTERFACE_COMMON+CommonURL.UPDATE_CLASS_NAME_URL, params, new RequestCallBack<String>() {
			public void onFailure(HttpException error, String message) {
				msg.what = -2;
				handler.sendMessage(msg);
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;

				if(!StringUtils.isEmpty(t)){
					try{
						JSONObject obj = JSONObject.parseObject(t);
						if(obj.containsKey("code"))
						{
							if("218".equals(obj.getString("code"))){
								Toast.makeText(ClassInfoActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ClassInfoActivity.this);
								UserLogoutUtil.forwardLogin(ClassInfoActivity.this);
							}else if("219".equals(obj.getString("code"))){
								Toast.makeText(ClassInfoActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ClassInfoActivity.this);
								UserLogoutUtil.forwardLogin(ClassInfoActivity.this);
							}else if("200".equals(obj.getString("code"))){
								msg.what = 2;
							}else{
								msg.what = -2;
							}
						}else{
							msg.what = -2;
						}
					}catch (Exception e) {
						e.printStackTrace();
						msg.what = -2;
					}
				}else{
					msg.what = -2;
				}
				handler.sendMessage(msg);
			}});
	}

	/**
	 * Encodes a fixed prefix followed by the class code as a QR matrix of the requested size, then
	 * copies it into an opaque ARGB bitmap. It returns null if encoding throws.
	 */
	private Bitmap createImage(String content,int QR_WIDTH,int QR_HEIGHT){
		String downUrl = "http://t.cn/zQDLevV?fn(yxt)=001";
		// With class code "123", the encoded content is the prefix string followed directly by
		// "123".
		content = downUrl+content;
		try { 
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();  
			hints.put(EncodeHintType. CHARACTER_SET, "utf-8"); 
			//生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败  
			BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);  
			//二维矩阵转为一维像素数组,也就是一直横着排了
			int width = matrix .getWidth();
			int height = matrix .getHeight();
			int[] pixels = new int[width * height];
			// Fills a row-major pixel array with opaque black for set modules and opaque white for
			// the rest.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			} 
			// ARGB_8888 matches the 32-bit colour ints written above, so setPixels copies them
			// unchanged.
			Bitmap  bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) { 
			e.printStackTrace();
		}

		return null; 
	}

	/**
	 * A teacher whose id matches createrId sees the edit icon and keeps the title row clickable.
	 * Any other teacher, and every non-teacher, sees the lock icon and a title row that cannot be
	 * clicked. The bottom layout is hidden in every branch.
	 */
	private void initClassView(){
		if(AppConstants.USER_ROLE_TEACHER.equals(role)){
			// The literal "null" is checked because the id arrives through toString on a response
			// value.
			if(createrId!=null && ! "null".equals(createrId) && createrId.equals(CurrentUserInfo.getInstance().getUserId(this))){
				canUpdateClassNameImageView.setVisibility(View.VISIBLE);
				uncanUpdateClassNameImageView.setVisibility(View.GONE);
				bottomLinearLayout.setVisibility(View.GONE);
			}else{
				bottomLinearLayout.setVisibility(View.GONE);
				canUpdateClassNameImageView.setVisibility(View.GONE);
				uncanUpdateClassNameImageView.setVisibility(View.VISIBLE);
				titleFrameLayout.setClickable(false);
			}
		}else{
			canUpdateClassNameImageView.setVisibility(View.GONE);
			uncanUpdateClassNameImageView.setVisibility(View.VISIBLE);
			titleFrameLayout.setClickable(false);
			bottomLinearLayout.setVisibility(View.GONE);
		}

		// The owner row is hidden only for null or "null". The empty default leaves it visible
		// with an empty createrName.
		if(createrId!=null && !"null".equals(createrId)){
			ownerFrameLayout.setVisibility(View.VISIBLE);
			ownerLinearLayout.setVisibility(View.VISIBLE);
			ownerTextView.setText(createrName);
		}else{
			ownerFrameLayout.setVisibility(View.GONE);
			ownerLinearLayout.setVisibility(View.GONE);
		}

		gradeNameTextView.setText(gradeName);
		titleTextView.setText(className);
		schoolTextView.setText(schoolName);
		provinceTextView.setText(provinceName);
		codeTextView.setText(classCode);
		itemTitleTextView.setText(className);
		// Runs after the fields are filled, so the success dialog appears over the populated
		// screen.
		if(isNew == 1){
			showShareClassDialog();
		}
	}

	//创建班级成功提醒
	private void showShareClassDialog(){
		final Dialog dialogS = new Dialog(this, R.style.dialog);
		dialogS.setContentView(R.layout.lz_create_class_success_share_dialog);
		Button btnYes = (Button) dialogS.getWindow().findViewById(R.id.yes_Btn);
		btnYes.setText("确定");
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS.dismiss();
			}});
		dialogS.show();
	}

	/**
	 * Nulls the view references so handler messages that arrive late skip their view updates, then
	 * swaps in an empty layout before calling super.
	 */
	@Override
	protected void onDestroy() {
		returnImageView = null;shareImageView = null;
		codeTextView = null;gradeNameTextView = null;itemTitleTextView = null;titleTextView = null;titleFrameLayout = null;
		schoolFrameLayout = null;schoolTextView = null;provinceFrameLayout = null;provinceTextView = null;
		ownerFrameLayout = null;ownerLinearLayout = null;ownerTextView = null;qrcodeFrameLayout = null;exitLinearLayout = null;
		bottomLinearLayout = null;classInfoLinearLayout = null;
		canUpdateClassNameImageView = null;uncanUpdateClassNameImageView = null;
		unDoGradeName = null;unDoClassCode = null;unDoSchoolName = null;unDoProvinceName = null;unDoOwnerName = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MyClassListActivity.class);
		startActivity(intent);
		finish();
	}
}
