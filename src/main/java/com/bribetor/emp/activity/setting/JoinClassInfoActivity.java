/*
 * Looks up a class by the class code passed in the launching Intent, shows its details, and
 * decides whether the current user may apply to join it, using the user's role, the class's
 * membership flag, its creator, its area code and its school. onCreate shows a progress dialog and
 * calls initData, whose GET callback stores the class fields and posts message 1 to the handler.
 * The handler then runs initClassView on the main thread, which fills the views and sets joinType.
 * A click on the join area calls showJoinClassDialog, which switches on joinType to show a toast,
 * ask for confirmation, or call submitJoinClass; that method's POST callback posts 2 or -2. The
 * class fields stored by the GET are the same ones the POST sends back.
 */
package com.bribetor.emp.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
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

import java.util.List;
import java.util.Map;

/**
 * 加入班级信息页面
 */
public class JoinClassInfoActivity extends Activity implements View.OnClickListener{
	//班级编号 
	private String classId = "";
	//班级名称
	private String className="";
	//班级号
	private String classCode="";
	//所在学校code
	private String schoolCode="";
	//所在学校名称
	private String schoolName="";
	//所在班级provinc名称
	private String provinceName="";
	//所在班级provinceCode
	private String provinceCode="";
	//班级创建人名称
	private String createrName="";
	//班级创建人id
	private String createrId="";
	//是否已是该班级成员的标志（"1"为已是成员）
	private String flag;
	//角色（3老师  4家长）字符串
	private String role="";
	
	//当前用户省份code
	private String currentUserProvinceCode="";
	//当前用户学校code
	private String currentUserSchoolCode="";
	
	//家长孩子名称和id
	private String childId="";
	/**
	 * For parents, initData fills childId and childName from the stored student information; when
	 * childId is empty, submitJoinClass reads childName from childEditText instead, and both
	 * values are sent with the application.
	 */
	private String childName="";
	
	//申请加班备注
	private String remark;
	
	//加班类型
	/*
	0:默认，直接提交申请
	1:家长，当前班级是其它省班级，不能加班
	2:家长，当前班级是同省其它学校班级，需再次确认
	3:家长，当前班级在同一个省份且同一个学校，可以加班
	4:家长，已经是该班级的成员
	5:老师，当前班级在其它省份，不能加班
	6:老师，当前班级在同一省份但不在同一个学校，需再次确认
	7:老师，班级是自己创建的，不需要加班
	8:老师，已经是该班级的成员
	9:家长，当前用户没有省份code，可以加入
	10:老师，当前用户没有省份code，可以加入
	11:老师，当前班级在同一省份且同一个学校，可以加入
	*/
	private int joinType = 0;
	
	/**
	 * These view references are bound in bindView and nulled in onDestroy; handleMessage treats a
	 * null joinLinearLayout as a sign that the activity is gone.
	 */
	private ImageView returnImageView;
	private TextView codeTextView;
	private TextView itemTitleTextView;
	private TextView titleTextView;
	private FrameLayout schoolFrameLayout;
	private TextView schoolTextView;
	private FrameLayout provinceFrameLayout;
	private TextView provinceTextView;
	private View ownerFrameLayout;
	private TextView ownerTextView;
	private LinearLayout joinLinearLayout;
	private LinearLayout noClassDataLinearLayout;
	private FrameLayout hasClassDataFrameLayout;
	private LinearLayout childLinearLayout;
	private EditText childEditText;
	private EditText remarkEditText;
	
	/**
	 * One HttpUtils instance serves both the class lookup GET and the join POST.
	 */
	private HttpUtils http = new HttpUtils();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		// requestWindowFeature must run before setContentView, otherwise Android throws, so the
		// order of these two lines matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// The progress dialog opened after this line stays up until handleMessage runs for the
		// lookup, which happens after both a successful and a failed request.
		setContentView(R.layout.lz_activity_join_class_info);
		//开始显示progressDialog
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		//初始化view控件
		bindView();
		//初始化数据
		initData();
	}

	
	/**
	 * 初始化view控件
	 */
	private void bindView() {
		returnImageView = (ImageView)findViewById(R.id.join_class_info_return_IV);
		// returnImageView and joinLinearLayout are the only views that get this activity as their
		// click listener, matching the two cases in onClick.
		returnImageView.setOnClickListener(this);
		codeTextView = (TextView)findViewById(R.id.my_class_info_item_class_code_TV);
		itemTitleTextView = (TextView)findViewById(R.id.my_class_info_item_class_titl_TV);
		titleTextView = (TextView)findViewById(R.id.my_class_info_class_title_TV);
		schoolFrameLayout = (FrameLayout)findViewById(R.id.my_class_info_item_class_school_FL);
		schoolTextView = (TextView)findViewById(R.id.my_class_info_item_class_school_TV);
		provinceFrameLayout = (FrameLayout)findViewById(R.id.my_class_info_item_class_province_FL);
		provinceTextView = (TextView)findViewById(R.id.my_class_info_item_class_province_TV);
		ownerFrameLayout = findViewById(R.id.my_class_info_item_class_owner_FL);
		ownerTextView = (TextView)findViewById(R.id.my_class_info_item_class_owner_TV);
		joinLinearLayout = (LinearLayout)findViewById(R.id.join_class_info_LL);
		joinLinearLayout.setOnClickListener(this);
		noClassDataLinearLayout = (LinearLayout)findViewById(R.id.join_class_no_data_LL);
		hasClassDataFrameLayout = (FrameLayout)findViewById(R.id.join_class_has_data_FL);
		childLinearLayout = (LinearLayout)findViewById(R.id.join_class_child_LL);
		childEditText = (EditText)findViewById(R.id.join_class_child_ET);
		remarkEditText = (EditText)findViewById(R.id.join_class_remark_ET);
	}
	

	/**
	 * 初始化数据
	 */
	public void initData() {
		// The user's school code is read once here and later compared with the class's schoolId in
		// initClassView.
		currentUserSchoolCode = ClassInfoEntity.getInstance().getSchoolId(this);
		
		// The role decides both which id is sent as userId in the lookup and which branch
		// initClassView takes.
		role = CurrentUserInfo.getInstance().getRoleId(this);
		if(AppConstants.USER_ROLE_PARENT.equals(role)){
			childId = InformationDeal.getInstance().getCurrentUserInformation(this, "STUDENT_CODE");
			childName = InformationDeal.getInstance().getCurrentUserInformation(this, "STUDENT_NAME");
		}
		
		// Each request gets its own Message, captured by the callback, which sets what and sends
		// it exactly once.
		final Message msg = new Message();
		//获取传递过来的消息
		classCode = getIntent().getStringExtra("classCode");
		
		//基本参数
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		//通过班级编码获取班级信息
		params.addQueryStringParameter("classCode", classCode);
		params.addQueryStringParameter("roleId", role);
		// This area code only goes into the query; initClassView re-reads it into
		// currentUserProvinceCode for its comparisons and for the later POST.
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		// Parents are looked up by the child's student code, teachers by their own user id.
		if (AppConstants.USER_ROLE_PARENT.equals(role)) {
			params.addQueryStringParameter("userId", childId);
		}else{
			params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
		}
		// A cache size of 0 keeps the GET from being answered out of the HttpUtils response cache,
		// so each lookup goes to the server.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.GET_CLASS_INFO_BY_CLASSCODE_URL,
				  params,
			      new RequestCallBack<String>() {
			          @Override
			          public void onFailure(HttpException exception, String s) {
			        	  // A failed request still posts message 1, so initClassView runs with the
			        	  // empty default fields and shows the no-data layout.
			        	  msg.what = 1;
			        	  handler.sendMessage(msg);
			          }

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resultString = responseInfo.result;
						// 解析json数据
						try {
							if (!StringUtils.isEmpty(resultString)) {
								JSONObject obj = JSONObject.parseObject(resultString);
								// Codes 218 and 219 log the user out and open the login screen;
								// only code 200 parses the result, and any other code leaves every
								// class field at its default.
								if (obj.containsKey("code")) {
									// Token丢失需要重新登录
									if ("218".equals(obj
											.getString("code"))) {
										Toast.makeText(
												JoinClassInfoActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_LONG).show();
										//退出登录
										UserLogoutUtil
												.logout(JoinClassInfoActivity.this);
										//跳转登录界面
										UserLogoutUtil
												.forwardLogin(JoinClassInfoActivity.this);

									} else if ("219"
											.equals(obj.getString("code"))) {
										// Token错误需要重新登录
										Toast.makeText(
												JoinClassInfoActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_LONG).show();
										//退出登录
										UserLogoutUtil
												.logout(JoinClassInfoActivity.this);
										//跳转登录界面
										UserLogoutUtil
												.forwardLogin(JoinClassInfoActivity.this);
									} else if ("200"
											.equals(obj.getString("code"))) {
										// 转换String数据到Map方便操作
										Map<String, Object> map = JsonTool.toMap(resultString);
										// 判断数据是否为null
										if (map != null && !map.isEmpty()
												&& !"".equals(map.get("result"))) {
											// The result is read as the list of maps that JsonTool
											// produces from the JSON array; only its first element
											// is used.
											List<Map<String, Object>> listItems = (List<Map<String, Object>>) map.get("result");
											if (listItems != null && !listItems.isEmpty()) {
												// 取第一条班级信息
												Map<String, Object> relativeAdvice = listItems.get(0);
												// classId and flag are read directly, while every
												// other key is optional and keeps its empty default
												// when absent, which initClassView uses to hide the
												// school or owner rows.
												classId = relativeAdvice.get("classId").toString();
												if(relativeAdvice.containsKey("schoolId")){
													schoolCode=relativeAdvice.get("schoolId").toString();
												}
												if(relativeAdvice.containsKey("schoolName")){
													schoolName=relativeAdvice.get("schoolName").toString();
												}
												if(relativeAdvice.containsKey("areaName")){
													provinceName=relativeAdvice.get("areaName").toString();
												}
												if(relativeAdvice.containsKey("classAreaCode")){
													provinceCode=relativeAdvice.get("classAreaCode").toString();
												}
												if(relativeAdvice.containsKey("className")){
													className=relativeAdvice.get("className").toString();
												}
												if(relativeAdvice.containsKey("createName")){
													createrName=relativeAdvice.get("createName").toString();
												}
												if(relativeAdvice.containsKey("creater")){
													createrId=relativeAdvice.get("creater").toString();
												}
												if(relativeAdvice.containsKey("classCode")){
													// classCode is replaced with the server's value,
													// which is the one displayed and later submitted.
													classCode=relativeAdvice.get("classCode").toString();
												}
												// initClassView compares flag with "1" to pick
												// joinType 8 for teachers or 4 for parents.
												flag=relativeAdvice.get("flag").toString();
											}
										}
									}
								}
							}
						} catch (Exception e) {
							// A parse error is only printed; control falls through to message 1,
							// so the progress dialog is still dismissed.
							e.printStackTrace();
						}
						// Message 1 is sent on every onSuccess path, including the 218/219 logout
						// path, and initClassView then works with whatever fields were filled.
						msg.what = 1;
						handler.sendMessage(msg);
					}
			      });
	}
	
	@Override
	public void onClick(View v) {
		// Both the back icon and the hardware back key (onBackPressed) open JoinClassActivity and
		// finish this activity.
		switch(v.getId()){
			case R.id.join_class_info_return_IV:
				//返回加入班级主页
				Intent intent = new Intent(this, JoinClassActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.join_class_info_LL:
				// The click is handled even when the join area is grayed out; joinType alone
				// decides the outcome.
				showJoinClassDialog();
				break;
		}
	}

	
	/**
	 * 加入班级提交申请数据
	 */
	private void submitJoinClass(){
		// The remark is optional and is sent even when empty.
		remark = remarkEditText.getText().toString().trim();
		//家长没有孩子班级的时候
		if(AppConstants.USER_ROLE_PARENT.equals(role) && StringUtils.isEmpty(childId)){
			childName = childEditText.getText().toString().trim();
			if(StringUtils.isEmpty(childName)){
				Toast.makeText(getApplicationContext(), "请输入孩子姓名", Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		//提交申请数据
		ProgressDialog.showDialog(this, "正在提交申请，请稍候...");
		
		final Message msg = new Message();
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// The class fields come from the lookup response that initData's callback stored.
		params.addQueryStringParameter("classAreaCode", provinceCode);
		params.addQueryStringParameter("classId", classId);
		params.addQueryStringParameter("classSchoolId", schoolCode);
		params.addQueryStringParameter("classCreater", createrId);
		params.addQueryStringParameter("classCode", classCode);
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
		params.addQueryStringParameter("roleId", role);
		//用户所在区域code
		params.addQueryStringParameter("userAreaCode", currentUserProvinceCode);
		params.addQueryStringParameter("userFlag", CurrentUserInfo.getInstance().getSystemUserRole(this));
		params.addQueryStringParameter("userName", CurrentUserInfo.getInstance().getName(this));
		params.addQueryStringParameter("loginName", CurrentUserInfo.getInstance().getAccount(this));
		params.addQueryStringParameter("remark", remark);
		params.addQueryStringParameter("className", className);
		//班级所在学校名称
		params.addQueryStringParameter("schoolName", schoolName);
		// Teachers send childId and childName as the empty strings they were initialised with.
		params.addQueryStringParameter("childId", childId);
		params.addQueryStringParameter("childName", childName);

		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.JOIN_CLASS_URL,
			      params,
			      new RequestCallBack<String>() {
			          @Override
			          public void onFailure(HttpException exception, String s) {
			        	  //系统异常
			        	  msg.what = -2;
				          //通知主线程
				          handler.sendMessage(msg);
			        	  return;
			          }

			          public void onSuccess(ResponseInfo<String> responseInfo) {
			        	  String resultString = responseInfo.result;
			        	  // An empty body, a missing code, any code other than 200/218/219, or a
			        	  // parse exception all end up as -2.
			        	  if(!StringUtils.isEmpty(resultString)){
			        		try{
			        			JSONObject obj = JSONObject.parseObject(resultString);
			        			//code判断接口是否请求成功
			        			if(obj.containsKey("code")){
			        				// Token丢失需要重新登录
									if ("218".equals(obj.getString("code"))) {
										// On 218 or 219 msg.what keeps its default of 0, which no
										// handler case matches, so the handler only closes the
										// progress dialog.
										Toast.makeText(JoinClassInfoActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
										//退出登录
										UserLogoutUtil.logout(JoinClassInfoActivity.this);
										//跳转登录界面
										UserLogoutUtil.forwardLogin(JoinClassInfoActivity.this);
				        				
				        			}else if ("219".equals(obj.getString("code"))) {
				        				//Token错误需要重新登录
				        				Toast.makeText(JoinClassInfoActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
				        				//退出登录
										UserLogoutUtil.logout(JoinClassInfoActivity.this);
										//跳转登录界面
										UserLogoutUtil.forwardLogin(JoinClassInfoActivity.this);
				        			} else if ("200".equals(obj.getString("code"))) {
			        					// Code 200 posts 2: the handler shows the success toast,
			        					// opens MyClassListActivity and finishes this activity.
			        					msg.what = 2;
			        				}else {
			        					//接口请求异常
			        					msg.what = -2;
			        				}
			        			}else{
			        				//接口请求异常
			        				msg.what = -2;
			        			}
			        		}catch(Exception e){
			        			e.printStackTrace();
			        			//系统异常
			        			msg.what = -2;
			        		}
			        	  }else{
			        		  //接口请求异常
			        		  msg.what = -2;
			        	  }
			          //通知主线程
			          handler.sendMessage(msg);
			          }		   
			      });
	}
	/**
	 * 加入班级Dialog再一次确认用户是否加入班级
	 */
	private void showJoinClassDialog(){
		// joinType stays 0 until initClassView assigns it, and 0 submits directly; cases 2 and 6
		// ask for confirmation first, and 1, 4, 5, 7 and 8 only show a toast.
		switch(joinType){
			case 0:
				//默认，直接提交申请
				submitJoinClass();
				break;
			case 1:
				//当前班级是其它省班级，家长不能加班
				Toast.makeText(getApplicationContext(), "亲~不能加入其它区域的班级哦", Toast.LENGTH_LONG).show();
				break;
			case 2:
				//当前班级是其它学校班级，但是在同一个省份，家长需再次确认
				showParentConfirmDialog();
				break;
			case 5:
				//当前班级是其它省班级，老师不能加班
				Toast.makeText(getApplicationContext(), "亲~不能加入其它区域的班级哦", Toast.LENGTH_LONG).show();
				break;
			case 6:
				//当前老师所在省份和当前班级相同，但是不在同一个学校，需要弹框提示
				showTeacherConfirmDialog();
				break;
			case 10:
				//老师没有省份code，直接提交申请
				submitJoinClass();
				break;
			case 3:
				//当前班级和孩子在同一个省份，并且也在同一个学校班级，可以加班
				submitJoinClass();
				break;
			case 4:
				//家长已经是该班级的成员
				Toast.makeText(getApplicationContext(), "亲~你已经是该班级的成员了！", Toast.LENGTH_LONG).show();
				break;
			case 7:
				//班级是自己创建的，不需要加班
				Toast.makeText(getApplicationContext(), "亲~自己创建的班级，不需要再加入哦", Toast.LENGTH_LONG).show();
				break;
			case 8:
				//老师已经是该班级的成员
				Toast.makeText(getApplicationContext(), "亲~你已经是该班级的成员了！", Toast.LENGTH_LONG).show();
				break;
			case 9:
				//家长没有省份code，直接提交申请
				submitJoinClass();
				break;
			case 11:
				//老师和班级在同一个学校，可加入
				submitJoinClass();
				break;
		}
	}
	
	
	/**
	 * 老师所在省份和当前班级相同，但是不在同一个学校时弹框提示
	 */
	private void showTeacherConfirmDialog() {
		// 创建Dialog
		final Dialog dialog = new Dialog(this,R.style.dialog);
		// Uses the shared alert layout; only the title, message and button texts are set here.
		dialog.setContentView(R.layout.lz_common_alert_dialog);
		Window window = dialog.getWindow();
		TextView dialogTitleTV = (TextView)window.findViewById(R.id.dialog_title_TV);
		TextView dialogContentTV = (TextView)window.findViewById(R.id.dialog_content_TV);
		Button okBtn = (Button)window.findViewById(R.id.doalog_yes_Btn);
		Button cancelBtn = (Button)window.findViewById(R.id.dialog_cancle_Btn);
		dialogTitleTV.setText("加入班级");
		dialogContentTV.setText("亲~如果你已经创建过班级，你的自建班级将会转让给其他教师，你也将从该班退出。确定要这样做吗？");
		okBtn.setText("确定");
		cancelBtn.setText("取消");
		//确定按钮
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before submitJoinClass opens its own progress dialog.
				dialog.dismiss();
				submitJoinClass();
			}
		});
		//取消按钮
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * 家长再次确认加入班级
	 */
	private void showParentConfirmDialog() {		
		// 创建Dialog
		final Dialog dialog = new Dialog(this,R.style.dialog);
		// Same shared layout and flow as the teacher dialog; only the message and the cancel label
		// differ.
		dialog.setContentView(R.layout.lz_common_alert_dialog);
		Window window = dialog.getWindow();
		TextView dialogTitleTV = (TextView)window.findViewById(R.id.dialog_title_TV);
		TextView dialogContentTV = (TextView)window.findViewById(R.id.dialog_content_TV);
		Button okBtn = (Button)window.findViewById(R.id.doalog_yes_Btn);
		Button cancelBtn = (Button)window.findViewById(R.id.dialog_cancle_Btn);
		dialogTitleTV.setText("加入班级");
		dialogContentTV.setText("亲~你确定要加入其它学校的班级吗？");
		okBtn.setText("确定");
		cancelBtn.setText("放弃");
		//确定按钮
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				submitJoinClass();
			}
		});
		//取消按钮
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 更新班级信息界面
	 */
	@SuppressLint("ResourceAsColor")
	private void initClassView(){
		//获取当前登录人的省份code
		currentUserProvinceCode = CurrentUserInfo.getInstance().getProvinceCode(this);
		
		//判断是否成功获取班级信息
		if(classId != null && !"".equals(classId) 
			&& className != null && !"".equals(className)){
			//有班级数据
			noClassDataLinearLayout.setVisibility(View.GONE);
			// This branch is reached only when the lookup filled both classId and className;
			// otherwise the else branch shows the no-data layout and joinType stays 0.
			hasClassDataFrameLayout.setVisibility(View.VISIBLE);
			joinLinearLayout.setVisibility(View.VISIBLE);
			
			titleTextView.setText(className);
			// The school and owner rows are hidden when their optional keys were missing, while
			// the province row always shows provinceName, even when it is empty.
			if(schoolName != null && !"".equals(schoolName)){
				schoolTextView.setText(schoolName);
			}else{
				schoolFrameLayout.setVisibility(View.GONE);
			}
			provinceTextView.setText(provinceName);
			codeTextView.setText(classCode);
			if(createrName != null && !"".equals(createrName)){
				ownerTextView.setText(createrName);
			}else{
				ownerFrameLayout.setVisibility(View.GONE);
			}
			itemTitleTextView.setText(className);
			/**
			* 加班类型判断
			*/
			if(AppConstants.USER_ROLE_TEACHER.equals(role)){
				//老师
				childLinearLayout.setVisibility(View.GONE);
				
				//1.已是该班级成员
				if("1".equals(flag)){
					// Teacher order of checks: member (8), own class (7), different area (5), same
					// area and same school (11), same area and another school (6), otherwise 10.
					joinType = 8;
					joinLinearLayout.setBackgroundColor(getResources().getColor(R.color.join_class_unclick));
				}else{
					//2.班级是自己创建
					if(createrId != null && createrId.equals(CurrentUserInfo.getInstance().getUserId(this))){
						//不能再加自己创建的班级
						joinLinearLayout.setBackgroundColor(getResources().getColor(R.color.join_class_unclick));
						// The creator check compares the class's creater id with the current user
						// id.
						joinType = 7;
					}else{
						//3.检测是否在同一省份
						if(!"".equals(currentUserProvinceCode) && currentUserProvinceCode != null
								&& provinceCode.length() > 1 && !currentUserProvinceCode.regionMatches(0, provinceCode, 0, 2)){
							//老师所在省份和当前班级不同
							joinType = 5;
						}else{
							// Example: user "370100", class "370200": regionMatches compares the
							// first two characters, "37" and "37", so the school check runs; a
							// class of "380200" would have hit 5 above; an empty user code, or a
							// class code shorter than two characters, makes regionMatches false
							// and gives 10.
							if(!"".equals(currentUserProvinceCode) && currentUserProvinceCode != null
									&& currentUserProvinceCode.regionMatches(0, provinceCode, 0, 2)){
								//老师所在省份和班级所在省份相同的情况下
								if(schoolCode.equals(currentUserSchoolCode)){
									//5.老师所在学校和当前班级相同的情况
									joinType = 11;
								}else{
									//4.老师所在省份和当前班级相同,且不在同一所学校
									//弹框提示，如果加入班级，老师所有的班级将被退出
									joinType = 6;
								}
							}else{
								//当前用户没有省份code
								joinType = 10;
							}
						}
					}
				}				
			}else{
				//家长
				if(AppConstants.USER_ROLE_PARENT.equals(role)){
					// The child-name input is shown only when there is no stored child code,
					// matching the check in submitJoinClass.
					if(StringUtils.isEmpty(childId)){
						//当前家长用户没有孩子班级
						childLinearLayout.setVisibility(View.VISIBLE);
					}else{
						//当前家长用户已有孩子班级
						childLinearLayout.setVisibility(View.GONE);
					}
				}
				//1.已是该班级成员
				if("1".equals(flag)){
					// Parent order of checks: member (4), different area (1), same area with a
					// non-empty user school code that differs from the class's (2), same area
					// otherwise (3), no area match possible (9); an empty user school code
					// therefore counts as 3.
					joinType = 4;
					joinLinearLayout.setBackgroundColor(getResources().getColor(R.color.join_class_unclick));
				}else{
					//2.判断是不是同一个省份
					if(!"".equals(currentUserProvinceCode) && currentUserProvinceCode != null
							&& provinceCode.length() > 1 && !currentUserProvinceCode.regionMatches(0, provinceCode, 0, 2)){
						//不同一个省
						//修改样式
						joinType = 1;
						// Only 8, 7, 4 and 1 gray out the join area, and the area stays clickable
						// in every case.
						joinLinearLayout.setBackgroundColor(getResources().getColor(R.color.join_class_unclick));
					}else{
						if(!"".equals(currentUserProvinceCode) && currentUserProvinceCode != null
								&& currentUserProvinceCode.regionMatches(0, provinceCode, 0, 2)){
							//3.孩子和所在班级在同一个省时，判断是不是同一个学校
							if(!"".equals(currentUserSchoolCode) && currentUserSchoolCode != null
									&& !currentUserSchoolCode.equals(schoolCode)){
								//孩子和所在班级没有在同一个学校里面
								joinType = 2;
							}else{
								//4.当前用户和当前班级在同一个省和学校内，正常加入班级
								joinType = 3;
							}
						}else{
							//当前用户没有省份code
							joinType = 9;
						}											
					}					
				}			
			}						
		}else{
			//无班级数据
			noClassDataLinearLayout.setVisibility(View.VISIBLE);
			// The join area's visibility is not changed here, so it stays as the layout sets it.
			hasClassDataFrameLayout.setVisibility(View.GONE);			
		}
	}
		

	@Override
	protected void onDestroy() {
		// Nulling the views makes handleMessage ignore any response that arrives after the
		// activity is destroyed.
		returnImageView = null;
		codeTextView = null;
		itemTitleTextView = null;
		titleTextView = null;
		schoolFrameLayout = null;
		schoolTextView = null;
		provinceFrameLayout = null;
		provinceTextView = null;
		ownerFrameLayout = null;        
		ownerTextView = null;
		joinLinearLayout = null;
		noClassDataLinearLayout = null;
		hasClassDataFrameLayout = null;
		childLinearLayout = null;
		childEditText = null;
		remarkEditText = null;
		// 清空内容
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}	
	
	@Override
	public void onBackPressed() {
		//返回加入班级主页
		Intent intent = new Intent(this, JoinClassActivity.class);
		// Same navigation as the back icon in onClick.
		startActivity(intent);
		finish();
	}


	/**
	 * The Handler is created while the activity is constructed on the main thread, so it is bound
	 * to the main looper and the HTTP callbacks' messages run on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed for every message, before the destroyed-activity
			// check, so it never stays open.
			ProgressDialog.disLoadingDialog();
			if (joinLinearLayout == null) {
				return;
			}
			// Message 1 comes from the lookup, and 2 and -2 come from the submission; 0, from the
			// token-error path, matches no case.
			switch (msg.what) {
			case -2:
				//提交申请失败
				Toast.makeText(getApplicationContext(),"加班申请提交失败",Toast.LENGTH_LONG).show();
				break;
			case 1:
				//更新班级信息界面
				initClassView();
				break;
			case 2:
				//加班申请提交成功
				Toast.makeText(getApplicationContext(),"加班成功，耐心等待审核！",Toast.LENGTH_LONG).show();
				//返回我的班级页面
				Intent intent = new Intent(JoinClassInfoActivity.this, MyClassListActivity.class);
				startActivity(intent);
				// The activity finishes after opening the class list, so back does not return to
				// this form.
				finish();
				break;
			}
		}

	};
}
