/*
 * Hosts a practice home screen with a three-page swipeable menu of feature icons above a content
 * area drawn by TianTianLianContentViewHolder. On creation, initData reads the user, class, grade,
 * course and version ids, stores them in the "moon" preferences, and fills the shared
 * DefineUtil.versionMap. If the SD card and network are available, it starts UpdateInfoAsyncTask
 * to download file lists. The global DefineUtil.isDownFile flag keeps one sync running at a time,
 * and the task reports percent progress through the handler. onClick either opens other screens or
 * switches the content view, and returning from the grade settings screen may start a new sync.
 */
package com.garmeren.emp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.setting.CourseVersionActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.DefineUtil;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CourseVersionUtils;
import com.bribetor.emp.util.DateUtil;
import com.bribetor.emp.util.UmengStatics;
import com.garmeren.emp.adapter.GuidePagerAdapter;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.net.NetUtil;
import com.garmeren.emp.view.TiShiDialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TianTianLianActivity extends Activity implements View.OnClickListener {
	private DisplayMetrics dm;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private LinearLayout pager_lv;
	private ViewPager pager;
	private LayoutInflater inflater;
	private ImageView curDot_iv;
	private ImageView jcck_iv,nlts_iv,zhxl_iv,dtpx_iv,ydsl_iv,ctb_iv,jbqx_iv,zsd_iv,nlfx_iv,csjl_iv;
	private ImageView back_btn;
	private TextView persent_tv,setGrade_tv;
	/**
	 * Horizontal distance the page-indicator dot moves per page; it stays 0 until the first
	 * pre-draw pass measures the dot.
	 */
	private int offset;
	private LinearLayout content_lv;
	private List<View> listViews = new ArrayList<View>();
	private NetUtil netUtil;
	private DBUtil dbUtil;
	/**
	 * Index of the page the indicator currently shows, so the next animation can start from there.
	 */
	private int curPos=0;
	private String userName,grade,studentId,classId,courseId,publishId;
	private String[] subjects,versions;
	private ProgressDialog dialog;
	/**
	 * Which feature the screen last selected. The values 90 and 100 mark views shown in place,
	 * which the back button and refreshes treat specially.
	 */
	private int currentFunctionId = 2;
	private TianTianLianContentViewHolder contentViewHolder;
	/**
	 * Kept so onDestroy can cancel a sync that is still running.
	 */
	private UpdateInfoAsyncTask updateTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lh_activity_tiantianlian);
		UmengStatics.getInstance().setUmengStaticParmas(this, "天天练","everyday_practice");
		inflater = LayoutInflater.from(this);
		initData();
	}

	public void initData() {
		//如果手机不存在SD卡，则提示，否则创建目录
		netUtil = new NetUtil();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(netUtil.isSdcardExist()){
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+DefineUtil.DIR+"/files");
			if (!file.exists()) {
				file.mkdirs();
			}
		}else{
			TiShiDialogView.startTiShiDialog(TianTianLianActivity.this, 1, "手机存储卡不存在，请检查！");
		}
		dbUtil = new DBUtil(this);
		shared = getSharedPreferences("moon", MODE_PRIVATE);
		editor = shared.edit();
		userName = CurrentUserInfo.getInstance().getUserId(this);
		studentId = ClassInfoEntity.getInstance().getClassRoleId(this);
		classId = ClassInfoEntity.getInstance().getClassId(this);
		// Any of these ids may be an empty string when the user has not set a grade or course yet.
		// That is why the check below guards the split.
		grade = CourseVersionUtils.getNjId(this);
		courseId = CourseVersionUtils.getKmIds(this);
		publishId = CourseVersionUtils.getJcIds(this);
		if (!"".equals(grade)&& !"".equals(courseId)) {
			// Subject and version ids are paired by index, for example courseId "3,5" with
			// publishId "12,7" gives versionMap {3→"12", 5→"7"}. Empty entries, such as from a
			// leading comma, are skipped.
			subjects = courseId.split(",");
			versions = publishId.split(",");
			DefineUtil.versionMap.clear();
			for (int i = 0; i < subjects.length; i++) {
				if(!"".equals(subjects[i])){
					DefineUtil.versionMap.put(Integer.parseInt(subjects[i]), versions[i]);
				}
			}
		} else {
			TiShiDialogView.startTiShiDialog(TianTianLianActivity.this, 0,"请先设置您的年级、课程信息");
		}
		// Null ids become empty strings so the comparison and the preference writes below always
		// store a string.
		if(userName == null){
			userName = "";
		}
		if(studentId == null){
			studentId = "";
		}
		if(classId==null){
			classId="";
		}
		String saveUserName = shared.getString("username", "");
		// When a different user opens the screen, that user's progress counters and update state
		// are reset before the new name is saved. On a first run, both sides are "" when no user
		// id exists, so nothing is reset.
		if(!saveUserName.equals(userName)){
			editor.putInt("right_num", 0);
			editor.putString("update_file_date", "");
			editor.putBoolean("update_is_success", false);
			editor.commit();
		}
		editor.putString("username", userName);
		editor.putString("grade", grade);
		editor.putString("student_id", studentId);
		editor.putString("class_id", classId);
		editor.commit();
		pager_lv = (LinearLayout) findViewById(R.id.viewPage_lv);
		pager = new ViewPager(this);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		setGrade_tv = (TextView) findViewById(R.id.setgrade_tv);
		setGrade_tv.setOnClickListener(this);
		// The pager spans the full width and one sixth of the screen height, e.g. 320 px on a 1920
		// px tall display.
		pager.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels / 6));
		pager_lv.addView(pager);
		View view1 = inflater.inflate(R.layout.lh_ttl_viewpage1, null);
		View view2 = inflater.inflate(R.layout.lh_ttl_viewpage2, null);
		View view3 = inflater.inflate(R.layout.lh_ttl_viewpage3, null);		
		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);
		initView(view1, view2, view3);
		content_lv = (LinearLayout) findViewById(R.id.content_lv);
		//内容显示视图
		contentViewHolder =new TianTianLianContentViewHolder(this, content_lv, userName, classId, studentId);
		//默认显示基础巩固的内容
		contentViewHolder.showView(2,grade, studentId, classId,false);
		curDot_iv = (ImageView) findViewById(R.id.curdot_iv);
		curDot_iv.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						//游标每页移动的距离：游标宽度加间距
						offset = curDot_iv.getWidth()+10;
						return true;
					}
				});
		GuidePagerAdapter adapter = new GuidePagerAdapter(listViews);
		pager.setAdapter(adapter);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// moveCursorTo reads curPos as the start point, so curPos must be updated only
				// after the call.
				moveCursorTo(position);
				curPos=position;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		if(netUtil.isSdcardExist()&&netUtil.checkNet(this)){
			// subjects is non-null only when grade and course ids were present above. Setting the
			// flag before execute stops a second screen instance from starting another sync.
			if(!DefineUtil.isDownFile&&grade!=null&&subjects!=null){
				DefineUtil.isDownFile = true;
				updateTask = new UpdateInfoAsyncTask();
				updateTask.execute();
			}
		}
	}
	//显示下载进度的handler
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only what == 2 is used as a progress message, with arg1 as the percent, e.g. 45
			// shows "45%". persent_tv is assigned in onPreExecute, before background work can
			// post.
			if (msg.what == 2) {
				int persent = msg.arg1;
				persent_tv.setText(persent+"%");
			}
			super.handleMessage(msg);
		}
		
	};

	/**
	 * Wires the icons on the three pager pages to this activity's onClick. The first page holds
	 * four icons, the second four and the third two.
	 */
	private void initView(View view1,View view2,View view3){
		jcck_iv = (ImageView) view1.findViewById(R.id.jcck_iv);
		nlts_iv = (ImageView) view1.findViewById(R.id.nlts_iv);
		zhxl_iv = (ImageView) view1.findViewById(R.id.zhxl_iv);
		dtpx_iv = (ImageView) view1.findViewById(R.id.dtpx_iv);
		
		ydsl_iv = (ImageView) view2.findViewById(R.id.ydsl_iv);
		ctb_iv = (ImageView) view2.findViewById(R.id.ctb_iv);
		jbqx_iv = (ImageView) view2.findViewById(R.id.jbqx_iv);
		zsd_iv = (ImageView) view2.findViewById(R.id.zsdfx_iv);
		
		nlfx_iv = (ImageView) view3.findViewById(R.id.nlfx_iv);
		csjl_iv = (ImageView) view3.findViewById(R.id.csjl_iv);
		
		jcck_iv.setOnClickListener(this);
		nlts_iv.setOnClickListener(this);
		zhxl_iv.setOnClickListener(this);
		ctb_iv.setOnClickListener(this);
		jbqx_iv.setOnClickListener(this);
		zsd_iv.setOnClickListener(this);
		nlfx_iv.setOnClickListener(this);
		csjl_iv.setOnClickListener(this);
		dtpx_iv.setOnClickListener(this);
		ydsl_iv.setOnClickListener(this);
	}
	private void moveCursorTo(int position){
		// Translates from the old page's x to the new one's. fillAfter keeps the dot where it
		// stops, since the animation does not move the view itself.
		TranslateAnimation anim = new TranslateAnimation(offset*curPos, offset*position, 0, 0);
		anim.setDuration(300);
		anim.setFillAfter(true);
		curDot_iv.startAnimation(anim);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.setgrade_tv:
			intent.setClass(this, CourseVersionActivity.class);
			intent.putExtra("fromType", "TTL");
			// Request code 10 is matched in onActivityResult to refresh data after the grade or
			// course changes.
			startActivityForResult(intent,10);
			break;
		case R.id.back_btn:
			// Back first leaves the in-place views 90 and 100 by returning to the default content
			// 2. From any other state it closes the screen.
			if(currentFunctionId==100||currentFunctionId==90){
				contentViewHolder.showView(2, grade, studentId, classId, false);
				currentFunctionId=2;
			}else{
				finish();
			}
			break;
		case R.id.jcck_iv://基础巩固
			intent.setClass(this, FilelistActivity.class);
			intent.putExtra("functionId", 2);
			startActivity(intent);
			contentViewHolder.showView(2,grade, studentId, classId,false);
			currentFunctionId = 2;
			break;
		case R.id.nlts_iv://能力突破
			intent.setClass(this, FilelistActivity.class);
			intent.putExtra("functionId", 3);
			startActivity(intent);
			currentFunctionId = 3;
			break;
		case R.id.zhxl_iv://综合训练
			intent.setClass(this, FilelistActivity.class);
			intent.putExtra("functionId", 5);
			startActivity(intent);
			currentFunctionId = 5;
			break;
		case R.id.dtpx_iv://典题赏析
			intent.setClass(this, DianTiActivity.class);
			startActivity(intent);
			contentViewHolder.showView(4,grade, studentId, classId,false);
			currentFunctionId = 4;
			break;
		case R.id.ydsl_iv://移动闪练
			intent.setClass(this, EssentialActivity.class);
			startActivity(intent);
			contentViewHolder.showView(1,grade, studentId, classId,false);
			currentFunctionId = 1;
			break;
		case R.id.ctb_iv://错题本
			intent.setClass(this, ErrorAndRecordActivity.class);
			intent.putExtra("functionId", 200);
			startActivity(intent);
			currentFunctionId = 200;
			break;
		case R.id.jbqx_iv://基本图表
			// This feature and the three below need a logged-in user. Otherwise the login screen
			// opens and currentFunctionId keeps its old value.
			if (AppConstants.IS_LOGIN) {
				contentViewHolder.showView(90,grade, studentId, classId,false);
				currentFunctionId = 90;
			}else {
				Intent it = new Intent(this,LoginActivity.class);
				startActivity(it);
				overridePendingTransition(R.anim.ww_pop_dialog,R.anim.ww_fade_out);
			}
			
			break;
		case R.id.zsdfx_iv://知识点分析
			if (AppConstants.IS_LOGIN) {
				intent.setClass(this, ZhiFenActivity.class);
				startActivity(intent);
				currentFunctionId = 8;
			}else {
				Intent it = new Intent(this,LoginActivity.class);
				startActivity(it);
				overridePendingTransition(R.anim.ww_pop_dialog,R.anim.ww_fade_out);
			}
			
			break;
		case R.id.nlfx_iv://能力分析
			if (AppConstants.IS_LOGIN) {
				contentViewHolder.showView(100,grade, studentId, classId,false);
				currentFunctionId = 100;
			}else {
				Intent it = new Intent(this,LoginActivity.class);
				startActivity(it);
				overridePendingTransition(R.anim.ww_pop_dialog,R.anim.ww_fade_out);
			}
			
			break;
		case R.id.csjl_iv://测试记录
			if (AppConstants.IS_LOGIN) {
				intent.setClass(this, ErrorAndRecordActivity.class);
				intent.putExtra("functionId", 10);
				startActivity(intent);
				currentFunctionId = 10;
			}else {
				Intent it = new Intent(this,LoginActivity.class);
				startActivity(it);
				overridePendingTransition(R.anim.ww_pop_dialog,R.anim.ww_fade_out);
			}
			
			break;

		}
	}
	//编辑完年级后，更新部分内容
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==10&&resultCode==RESULT_OK) {
			String newGrade = CourseVersionUtils.getNjId(this);
			editor.putString("grade", newGrade);
			editor.commit();
			String newCourseId = CourseVersionUtils.getKmIds(this);
			publishId = CourseVersionUtils.getJcIds(this);
			subjects = newCourseId.split(",");
			versions = publishId.split(",");
			// Rebuilds the shared subject-to-version map the same way as initData, so it matches
			// the new settings even when no sync follows.
			DefineUtil.versionMap.clear();
			for (int i = 0; i < subjects.length; i++) {
				if(!"".equals(subjects[i])){
					DefineUtil.versionMap.put(Integer.parseInt(subjects[i]), versions[i]);
				}
			}
			//网络和sdcard可用、设置的年级不为空，且与原年级或课程不同时重新同步
			if(!DefineUtil.isDownFile&&netUtil.isSdcardExist()&&netUtil.checkNet(this)&&newGrade!=null&&!"".equals(newGrade)
					&&(!newGrade.equals(grade)||!newCourseId.equals(courseId))){
				grade=newGrade;
				courseId=newCourseId;
				// Clearing the stored dates makes the sync dialog show the syncing title and the
				// download treat its state as fresh.
				editor.putString("ttl_update_date", "");
				editor.putString("update_file_date", "");
				editor.putBoolean("update_is_success", false);
				editor.commit();
				DefineUtil.isDownFile = true;
				updateTask = new UpdateInfoAsyncTask();
				updateTask.execute();
			}else{
				grade=newGrade;
				// The in-place views 90 and 100 are left on screen and not replaced by the default
				// content.
				if(currentFunctionId!=90&&currentFunctionId!=100){
					contentViewHolder.showView(2, newGrade, studentId, classId,true);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (updateTask != null) {
			// cancel(false) does not interrupt a running request, so onPostExecute is skipped and
			// onCancelled clears the global flag instead.
			updateTask.cancel(false);
		}
		if (dialog != null && dialog.isShowing()) {
			// Dismissing here keeps the dialog window from outliving the destroyed activity.
			dialog.dismiss();
		}
		super.onDestroy();
	}
	//更新文件
	private class UpdateInfoAsyncTask extends AsyncTask<String, Void, Integer>{

		@Override
		protected void onPreExecute() {
			View view = inflater.inflate(R.layout.lh_progressdialog, null);
			//得到进度条控件以及应该显示的标题
			TextView progress_tv = (TextView) view.findViewById(R.id.progress_tv);
			
			String date = shared.getString("ttl_update_date", "");
			//设置标题
			if (date.equals(DateUtil.getTodayDate())) {//如果今天更新过数据
				progress_tv.setText("正在加载数据...");
			}else {
				progress_tv.setText("正在同步数据...");
				//保存更新日期
				editor.putString("ttl_update_date", DateUtil.getTodayDate());
				editor.commit();
			}
			persent_tv = (TextView) view.findViewById(R.id.persent_tv);
			ImageView progress_img = (ImageView) view.findViewById(R.id.progress_img);
			Animation animation = AnimationUtils.loadAnimation(TianTianLianActivity.this, R.anim.ww_loading_animation);
			progress_img.startAnimation(animation);
			dialog = new ProgressDialog(TianTianLianActivity.this);
			dialog.setIndeterminate(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The custom view is set after show(), so the layout the dialog builds when first
			// shown does not replace it. The 180×120 dp size becomes 360×240 px at density 2.
			dialog.setContentView(view,new ViewGroup.LayoutParams((int) (180 * dm.density), (int) (120 * dm.density)));
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<CourseWares>");
			// Builds one CourseWare element per subject with the version at the same index. For
			// grade "7", subjects ["3"] and versions ["12"], this gives
			// <CourseWares><CourseWare><Grade>7</Grade><Subject>3</Subject><Version>12</Version></CourseWare></CourseWares>.
			for (int i = 0; i < subjects.length; i++) {
				buffer.append("<CourseWare><Grade>"+grade+"</Grade><Subject>"+subjects[i]+"</Subject><Version>"+versions[i]+"</Version></CourseWare>");
			}
			buffer.append("</CourseWares>");
			//得到文件列表信息，请求链接
			return netUtil.downFiles(TianTianLianActivity.this,
					"http://courseware.example/CourseWare/Android_Interface/GetFileList.ashx",
					buffer.toString(), dbUtil, userName, grade, classId,studentId, handler, shared);
		}

		@Override
		protected void onPostExecute(Integer result) {
			dialog.dismiss();
			// Clearing the flag lets later settings changes or new screen instances start another
			// sync.
			DefineUtil.isDownFile = false;
			// A result of 3 is reported as a lack of storage. Any other result refreshes the
			// default content unless an in-place view is showing.
			if (result==3) {//没有足够的存储空间
				TiShiDialogView.startTiShiDialog(TianTianLianActivity.this, 1, "手机存储空间不足，请检查！");
			}else {
				if(currentFunctionId!=90&&currentFunctionId!=100){
					contentViewHolder.showView(2, grade, studentId, classId,true);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Runs once the background work has ended, so another sync may start.
			DefineUtil.isDownFile = false;
			super.onCancelled();
		}
		
		
	}
}
