/*
 * Shows the course files stored in the local database for one chosen day, and syncs that database
 * from a server in the background. onCreate reads the user and course settings, fills the shared
 * subject-to-version map, builds a strip of day cells for the current month and runs the first
 * query. Each later change of day, month or subject, each return from a child screen and each
 * handler refresh repeats the same dbUtil.selectFilesInfo call, keyed by the fields subject and
 * kjDate. A static flag, DefineUtil.isDownFile, marks a sync in progress, and a new
 * UpdateInfoAsyncTask is started only while it is clear. A screen that finds the flag already set
 * polls every three seconds until it clears. Tapping a file opens it in ErqiHtmlActivity when the
 * file exists in the external files folder.
 */
package com.garmeren.emp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.DefineUtil;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.ConvertUtil;
import com.bribetor.emp.util.CourseVersionUtils;
import com.bribetor.emp.util.DateUtil;
import com.garmeren.emp.adapter.DaysAdapter;
import com.garmeren.emp.adapter.SubjectAdapter;
import com.garmeren.emp.adapter.YdslAdapter;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.entity.Day;
import com.garmeren.emp.entity.FileInfo;
import com.garmeren.emp.net.NetUtil;
import com.garmeren.emp.view.HorizontalListView;
import com.garmeren.emp.view.TiShiDialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EssentialActivity extends Activity implements View.OnClickListener{
	private DisplayMetrics dm;
	private DaysAdapter daysAdapter;
	private HorizontalListView days_hlv;
	private TextView subject_tv, persent_tv;
	private TextView month_tv;
	private LinearLayout subject_lv;
	private ProgressDialog dialog;
	/**
	 * Selected date as year-MM-dd with zero-padded month and day; every file query uses it as the
	 * date key.
	 */
	private String kjDate;
	private SharedPreferences.Editor editor;
	private ImageView backhome;
	private String[] subjectIds;
	private String[] subjects;
	/**
	 * Month labels; index i is month i+1, so the month picker maps a tapped position back with
	 * position+1.
	 */
	private String[] months ={"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
	private String grade;
	private String courseId;
	private String[] versions;
	private String publishId;
	/**
	 * One Day entry per day of the shown month, backing daysAdapter; exactly one entry has
	 * isSelect 1.
	 */
	private List<Day> list = new ArrayList<Day>();
	private boolean isSet; 
	private LinearLayout noDataLinearLayout;
	private SharedPreferences shared;
	private int year, month, day;
	private String userName, classId, studentId;
	private ImageView shouCangIV, searchIV;
	
	private Dialog mDialog;
	
	private NetUtil netUtil ;
	private DBUtil dbUtil ;
	private UpdateInfoAsyncTask updateTask;
	private ConvertUtil convertUtil;
	private YdslAdapter adapter;
	private ListView yaodian_listView;
	/**
	 * Subject code passed to every query; 0 is the starting value and is restored when the course
	 * settings change.
	 */
	private int subject = 0;
	private List<FileInfo> fileInfoList;
	
	/**
	 * Index into subjects that the subject picker highlights; kept separately from the subject
	 * code.
	 */
	private int subjectPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lh_activity_yaodian);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		netUtil = new NetUtil();
		// Creates the download folder up front so later downloads into DIR/files have a place to
		// go; without a card only a notice is shown.
		if(netUtil.isSdcardExist()){
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+DefineUtil.DIR+"/files");
			if(!file.exists()){
				file.mkdirs();
			}
		}
		else{
			TiShiDialogView.startTiShiDialog(this, 1, "手机存储卡不存在，请检查！");
		}
		dbUtil = new DBUtil(this);
		shared = getSharedPreferences("moon", MODE_PRIVATE);
		editor = shared.edit();
		userName = CurrentUserInfo.getInstance().getUserId(this);
		studentId = ClassInfoEntity.getInstance().getClassRoleId(this);
		classId = ClassInfoEntity.getInstance().getClassId(this);
		grade = CourseVersionUtils.getNjId(this);
		courseId = CourseVersionUtils.getKmIds(this);
		publishId = CourseVersionUtils.getJcIds(this);
		// subjectIds and versions are parallel comma-separated lists, so index i of one pairs with
		// index i of the other; for example "2,5" with "v1,v2" gives the map {2:"v1", 5:"v2"}.
		// Empty ids are skipped. subjectIds stays null when grade or courseId is empty, which
		// later blocks the sync.
		if(!"".equals(grade)&&!"".equals(courseId)){
			// 选定科目
			subjectIds = courseId.split(",");
			// 选定教材版本
			versions = publishId.split(",");
			DefineUtil.versionMap.clear();
			
			for(int i=0;i<subjectIds.length;i++){
				if(!"".equals(subjectIds[i])){
					DefineUtil.versionMap.put(Integer.parseInt(subjectIds[i]), versions[i]);
				}
			}
		}
		if(userName == null){
			userName = "";
		}
		if(studentId == null){
			studentId = "";
		}
		if(classId == null){
			classId = "";
		}
		// When a different user signs in, the per-user progress values saved in the "moon"
		// preferences are reset before the new user name is stored.
		String saveUserName = shared.getString("username", "");
		if(!saveUserName.equals(userName)){
			editor.putInt("right_num", 0);
			editor.putString("tbx_update_date", "");
			editor.putString("update_file_date", "");
			editor.putBoolean("update_is_success", false);
			editor.commit();
		}
		editor.putString("username", userName);
		editor.putString("grade", grade);
		editor.putString("student_id", studentId);
		editor.putString("class_id", classId);
		editor.commit();
		convertUtil = new ConvertUtil();
		days_hlv = (HorizontalListView) findViewById(R.id.days_hlv);
		days_hlv.setDm(dm);
		month_tv = (TextView) findViewById(R.id.month_tv);
		month_tv.setOnClickListener(this);
		// Splits the date part of the current time on "-" into year, month and day, then pads
		// month and day to two digits for kjDate; month 3 and day 7 give a string ending in
		// -03-07.
		String[] times = DateUtil.getCurrentTime().split(" ")[0].split("-");
		year = Integer.parseInt(times[0]);
		month = Integer.parseInt(times[1]);
		day = Integer.parseInt(times[2]);
		
		month_tv.setText(month+"月");
		String monthString = null;
		if(month>9){
			monthString = String.valueOf(month);
		}
		else{
			monthString = "0"+month;
		}
		String dayString = null;
		if(day>9){
			dayString = String.valueOf(day);
		}
		else{
			dayString = "0"+day;
		}
		kjDate = year+"-"+monthString+"-"+dayString;
		// Must run before the adapter is created, because the adapter is built over the list this
		// fills.
		setMonthAndDay();
		daysAdapter = new DaysAdapter(this, list);
		days_hlv.setAdapter(daysAdapter);
		days_hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Marks only the tapped cell as selected, so the strip highlights a single day.
				for(int i=0;i<list.size();i++){
					if(i==position){
						list.get(i).setIsSelect(1);
					}
					else{
						list.get(i).setIsSelect(0);
					}
				}
				daysAdapter.notifyDataSetChanged();
				Day dayEntity = list.get(position);
				String monthString = null;
				if(dayEntity.getMonth()>9){
					monthString = String.valueOf(dayEntity.getMonth());
				}
				else{
					monthString = "0"+dayEntity.getMonth();
				}
				day = dayEntity.getDay();
				String dayString = null;
				if(dayEntity.getDay()>9){
					dayString = String.valueOf(dayEntity.getDay());
				}
				else{
					dayString = "0"+dayEntity.getDay();
				}
			// Scrolls the strip so the chosen day is near the left edge; from day 20 on it stops
			// at cell 20, so the month's last days stay visible.
			if(EssentialActivity.this.day<20){
			EssentialActivity.this.setSelection(day-1);
			}
			else{
			EssentialActivity.this.setSelection(20);
			}
				// The year and month come from the tapped Day entity, not from the fields, so the
				// date always matches the cell.
				kjDate = dayEntity.getYear()+"-"+monthString+"-"+dayString;
				fileInfoList = dbUtil.selectFilesInfo(userName, classId, studentId, DefineUtil.versionMap, 1, subject, grade, kjDate);
				adapter.setList(fileInfoList);
				adapter.notifyDataSetChanged();
				if(fileInfoList!=null&&!fileInfoList.isEmpty()){
					yaodian_listView.setVisibility(View.VISIBLE);
					noDataLinearLayout.setVisibility(View.GONE);
				}
				else{
					yaodian_listView.setVisibility(View.GONE);
					noDataLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Same scroll rule as a day tap, applied to today's date when the screen opens.
		if(day<20){
			setSelection(day-1);
		}
		else{
			setSelection(20);
		}
		shouCangIV = (ImageView) findViewById(R.id.top_collection_IV);
		shouCangIV.setOnClickListener(this);
		searchIV = (ImageView) findViewById(R.id.top_search_IV);
		searchIV.setOnClickListener(this);
		noDataLinearLayout = (LinearLayout) findViewById(R.id.no_data_LL);
		
		backhome = (ImageView) findViewById(R.id.backhome);
		backhome.setOnClickListener(this);
		
		subject_lv = (LinearLayout) findViewById(R.id.subject_lv);
		subject_lv.setOnClickListener(this);
		subject_tv = (TextView) findViewById(R.id.subject_tv);
		yaodian_listView = (ListView) findViewById(R.id.files_listview);
		// 获取科目名称
		subjects = CourseVersionUtils.getKmIdsByNj(this,true);
		
		// First query, using the current subject (0) and today's kjDate; the adapter keeps its own
		// reference to the list it is given.
		fileInfoList = dbUtil.selectFilesInfo(userName, classId, studentId, DefineUtil.versionMap, 1, subject, grade, kjDate);
		adapter = new YdslAdapter(this, fileInfoList, dbUtil, userName, classId, studentId,0);
		yaodian_listView.setAdapter(adapter);
		yaodian_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				FileInfo fileInfo = fileInfoList.get(position);
				// Files are looked up by name under the same external folder created above; a
				// missing file shows a toast instead of opening.
				String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+DefineUtil.DIR+"/files/"+fileInfo.getFileName();
				File file = new File(filePath);
				if(file.exists()){
					Intent intent = new Intent();
					intent.setClass(EssentialActivity.this, ErqiHtmlActivity.class);
					intent.putExtra("cswFileName", fileInfo.getFileName());
					intent.putExtra("functionId", 1);
					intent.putExtra("isShouCang", fileInfo.getIsShouCang());
					intent.putExtra("subject",fileInfo.getSubject());
					intent.putExtra("title",fileInfo.getTitle());
					startActivityForResult(intent, 10);
				}else{
					Toast.makeText(EssentialActivity.this, "文件不存在或已被删,请重新下载!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		if(fileInfoList!=null&&!fileInfoList.isEmpty()){
			yaodian_listView.setVisibility(View.VISIBLE);
			noDataLinearLayout.setVisibility(View.GONE);
		}
		else{
			yaodian_listView.setVisibility(View.GONE);
			noDataLinearLayout.setVisibility(View.VISIBLE);
		}
		
		// 有网络情况下
		if(netUtil.isSdcardExist()&&netUtil.checkNet(this)&&!DefineUtil.isDownFile&&grade!=null&&subjectIds!=null){
			DefineUtil.isDownFile = true;
			updateTask = new UpdateInfoAsyncTask();
			updateTask.execute();
		}
		else if(netUtil.checkNet(this)&&DefineUtil.isDownFile){
			new Thread(new Runnable() {
				@Override
				public void run() {
					while(DefineUtil.isDownFile){
						try{
							Thread.sleep(3000);
							handler.sendEmptyMessage(1);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Rebuilds list for the fields year and month: 31 days for months 1, 3, 5, 7, 8, 10 and 12, 30
	 * for months 4, 6, 9 and 11, and for February 29 in leap years (divisible by 4 but not 100, or
	 * by 400), otherwise 28.
	 */
	private void setMonthAndDay(){
		list.clear();
		String[] months_big = {"1","3","5","7","8","10","12"};
		String[] months_little = {"4","6","9","11"};
		int days;
		List<String> list_big = Arrays.asList(months_big);
		List<String> list_little = Arrays.asList(months_little);
		if(list_big.contains(String.valueOf(month))){
			days = 31;
		}
		else if(list_little.contains(String.valueOf(month))){
			days = 30;
		}
		else{
			if((year%4==0&&year%100!=0)||(year%400==0)){
				days = 29;
			}
			else{
				days = 28;
			}
		}
		// Clamps the selected day into the new month, so day 31 becomes 30 when month 4 is picked,
		// keeping kjDate a real date.
		if(day>days){
			day = days;
		}
		for(int i=1;i<=days;i++){
			Day dayEntity = new Day();
			dayEntity.setYear(year);
			dayEntity.setMonth(month);
			dayEntity.setDay(i);
			if(i==day){
				dayEntity.setIsSelect(1);
			}
			else{
				dayEntity.setIsSelect(0);
			}
			list.add(dayEntity);
		}
		
		
		
	}
	
	/**
	 * Converts a cell index to a pixel offset at 36 dp per cell. At density 2.0, position 20 gives
	 * 20*2*36 = 1440 px. The offset is held between 0 and the width of all cells.
	 */
	public void setSelection(int position){
		int positionX = (int)((float)position*dm.density*36);
		int maxWidth = (int)((float)daysAdapter.getCount()*dm.density*36);
		if(positionX <= 0){
			positionX = 0;
		}
        if(positionX > maxWidth){
        	positionX = maxWidth;
        }
        days_hlv.scrollTo(positionX);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.backhome:
			finish();
			break;
		case R.id.subject_lv:
			startAlertDialog(0);
			break;
		case R.id.top_collection_IV:
			Intent intent = new Intent(this, ShouCangActivity.class);
			startActivityForResult(intent, 10);
			break;
		case R.id.top_search_IV:
			Intent searchInent = new Intent(this, SearchActivity.class);
			startActivityForResult(searchInent, 10);
			break;
		case R.id.month_tv:
			startAlertDialog(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * flag 0 opens the subject picker and any other value opens the month picker. Both reuse
	 * SubjectAdapter over a string array, with the current choice highlighted.
	 */
	private void startAlertDialog(final int flag){
		mDialog = new Dialog(this, R.style.dialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(R.layout.lh_subject_select);
		final Window window = mDialog.getWindow();
		mDialog.show();
		ListView listView = (ListView) window.findViewById(R.id.subject_listview);
		TextView closeTV = (TextView) window.findViewById(R.id.dialog_close_TV);
		TextView titleTV = (TextView) window.findViewById(R.id.dialog_title_TV);
		if(flag == 0){
			titleTV.setText("选择科目");
		}
		else{
			titleTV.setText("选择月份");
		}
		SubjectAdapter subjectAdapter = null;
		if(flag==0){
			subjectAdapter = new SubjectAdapter(this, subjects);
			subjectAdapter.setCurrentIndex(this.subjectPosition);
		}
		else{
			subjectAdapter = new SubjectAdapter(this, months);
			subjectAdapter.setCurrentIndex(this.month-1);
		}
		listView.setAdapter(subjectAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if(flag==0){
					subject_tv.setText(subjects[position]);
					// convertUtil maps the shown subject name to the numeric code used by the
					// query.
					subject = convertUtil.convertToSubject(subjects[position]);
					
					EssentialActivity.this.subjectPosition = position;
				}
				else{
					String monthString = months[position];
					month_tv.setText(monthString);
					// position is zero-based, so the month is position+1, padded to two digits.
					if(position+1>=10){
						monthString = String.valueOf(position+1);
					}
					else{
						monthString = "0"+(position+1);
					}
					// Changing the month regenerates the day strip and keeps the selected day,
					// clamped if needed, so kjDate moves to the same day in the new month.
					month = position+1;
					setMonthAndDay();
					daysAdapter.notifyDataSetChanged();
					String dayString = day>=10?String.valueOf(day):"0"+day;
					kjDate = String.valueOf(year) +"-"+monthString+"-"+String.valueOf(dayString);
				}
				// Runs for both pickers, so choosing either a subject or a month reloads the list
				// with the new key.
				fileInfoList = dbUtil.selectFilesInfo(userName, classId, studentId, DefineUtil.versionMap, 1, subject, grade, kjDate);
				adapter.setList(fileInfoList);
				adapter.notifyDataSetChanged();
				mDialog.dismiss();
				if(fileInfoList.size()==0){
					yaodian_listView.setVisibility(View.GONE);
					noDataLinearLayout.setVisibility(View.VISIBLE);
				}
				else{
					yaodian_listView.setVisibility(View.VISIBLE);
					noDataLinearLayout.setVisibility(View.GONE);
				}
			}
		});
		closeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every return to the screen, so changes made elsewhere in the database show
		// up.
		fileInfoList = dbUtil.selectFilesInfo(userName, classId, studentId, DefineUtil.versionMap, 1, subject, grade, kjDate);
		adapter.setList(fileInfoList);
		adapter.notifyDataSetChanged();
		// When isSet is true, grade, subjects and versions are re-read from settings and the
		// shared version map is rebuilt before querying again; the flag is then cleared so this
		// runs once.
		if(isSet){
			grade = CourseVersionUtils.getNjId(this);
			editor.putString("grade", grade);
			editor.commit();
			if(!"".equals(grade)){
				courseId = CourseVersionUtils.getKmIds(this);
				publishId = CourseVersionUtils.getJcIds(this);
				subjectIds = courseId.split(",");
				versions = publishId.split(",");
				DefineUtil.versionMap.clear();
				for(int i=0;i<subjectIds.length;i++){
					if(!"".equals(subjectIds[i])){
						DefineUtil.versionMap.put(Integer.parseInt(subjectIds[i]), versions[i]);
					}
				}
				fileInfoList = dbUtil.selectFilesInfo(userName, classId, studentId, DefineUtil.versionMap, 1, subject, grade, kjDate);
				adapter.setList(fileInfoList);
				adapter.notifyDataSetChanged();
				if(fileInfoList!=null&&!fileInfoList.isEmpty()){
					yaodian_listView.setVisibility(View.VISIBLE);
					noDataLinearLayout.setVisibility(View.GONE);
				}
				else{
					yaodian_listView.setVisibility(View.GONE);
					noDataLinearLayout.setVisibility(View.VISIBLE);
				}
			}
			isSet = false;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 covers the file viewer, favorites and search; a successful result only
		// triggers a reload.
		if(requestCode==10&&resultCode==RESULT_OK){
			fileInfoList = dbUtil.selectFilesInfo(userName, classId, studentId, DefineUtil.versionMap, 1, subject, grade, kjDate);
			adapter.setList(fileInfoList);
			adapter.notifyDataSetChanged();
			if(fileInfoList!=null&&!fileInfoList.isEmpty()){
				yaodian_listView.setVisibility(View.VISIBLE);
				noDataLinearLayout.setVisibility(View.GONE);
			}
			else{
				yaodian_listView.setVisibility(View.GONE);
				noDataLinearLayout.setVisibility(View.VISIBLE);
			}			
		}
		else if(requestCode==20&&resultCode==RESULT_OK){
			subject = 0;
			subjectPosition = 0;
			subject_tv.setText(convertUtil.convertToSubjectName(subject));
			grade = CourseVersionUtils.getNjId(this);
			courseId = CourseVersionUtils.getKmIds(this);
			publishId = CourseVersionUtils.getJcIds(this);
			subjects = CourseVersionUtils.getKmIdsByNj(this,true);
			editor.putString("grade", grade);
			editor.commit();
			courseId = CourseVersionUtils.getKmIds(this);
			publishId = CourseVersionUtils.getJcIds(this);
			subjectIds = courseId.split(",");
			versions = publishId.split(",");
			fileInfoList = dbUtil.selectFilesInfo(userName, classId, studentId, DefineUtil.versionMap, 1, subject, grade, kjDate);
			adapter.setList(fileInfoList);
			adapter.notifyDataSetChanged();
			if(fileInfoList!=null&&!fileInfoList.isEmpty()){
				yaodian_listView.setVisibility(View.VISIBLE);
				noDataLinearLayout.setVisibility(View.GONE);
			}
			else{
				yaodian_listView.setVisibility(View.GONE);
				noDataLinearLayout.setVisibility(View.VISIBLE);
			}
			DefineUtil.versionMap = new HashMap<Integer, String>();
			for(int i=0;i<subjectIds.length;i++){
				if(!"".equals(subjectIds[i])){
					DefineUtil.versionMap.put(Integer.parseInt(subjectIds[i]), versions[i]);
				}
			}
			if(!DefineUtil.isDownFile&&netUtil.checkNet(this)&&!"".equals(grade)&&!"".equals(courseId)){
				DefineUtil.isDownFile = true;
				updateTask = new UpdateInfoAsyncTask();
				updateTask.execute();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if(updateTask!=null){
			// cancel(false) lets a running download finish without interruption; the task's
			// cancellation callback then clears the sync flag.
			updateTask.cancel(false);
		}
		// Dismisses the progress dialog so it does not outlive its activity window.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Runs on the main thread, so the background poll loop and the download code (which is given
	 * this handler) can update views through it.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 1 reloads the list and toggles the empty-state view.
			if(msg.what==1){
				fileInfoList = dbUtil.selectFilesInfo(userName, classId, studentId, DefineUtil.versionMap, 1, subject, grade, kjDate);
				adapter.setList(fileInfoList);
				adapter.notifyDataSetChanged();
				if(fileInfoList!=null&&!fileInfoList.isEmpty()){
					yaodian_listView.setVisibility(View.VISIBLE);
					noDataLinearLayout.setVisibility(View.GONE);
				}
				else{
					yaodian_listView.setVisibility(View.GONE);
					noDataLinearLayout.setVisibility(View.VISIBLE);
				}
			}
			else if(msg.what==2){
				int persent = msg.arg1;
				persent_tv.setText(persent+"%");
			}
			super.handleMessage(msg);
		}
	};
	
	// 更新
	private class UpdateInfoAsyncTask extends AsyncTask<String, Void, Integer>{
		@Override
		protected void onPreExecute() {
			// Builds a custom progress view. The first sync of the day shows a syncing label and
			// saves today's date, and later syncs that day show a loading label.
			View view = LayoutInflater.from(EssentialActivity.this).inflate(R.layout.lh_progressdialog, null);
			TextView progress_tv = (TextView) view.findViewById(R.id.progress_tv);
			String date = shared.getString("tbx_update_date", "");
			if(date.equals(DateUtil.getTodayDate())){
				progress_tv.setText("正在加载数据...");
			}
			else{
				progress_tv.setText("正在同步数据...");
				editor.putString("tbx_update_date", DateUtil.getTodayDate());
				editor.commit();
			}
				
			persent_tv = (TextView) view.findViewById(R.id.persent_tv);
			ImageView progress_img = (ImageView) view.findViewById(R.id.progress_img);
			Animation animation = AnimationUtils.loadAnimation(EssentialActivity.this, R.anim.ww_loading_animation);
			progress_img.startAnimation(animation);
			dialog = new ProgressDialog(EssentialActivity.this);
			dialog.setIndeterminate(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The content view is set after show(); the 180 by 120 size is in dp and is converted
			// to pixels with the screen density.
			dialog.setContentView(view,new ViewGroup.LayoutParams((int)(180*dm.density), (int)(120*dm.density)));
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Builds an XML body with one CourseWare element per subject, pairing subjectIds[i]
			// with versions[i] under the current grade. downFiles returns a status code that
			// onPostExecute reads.
			StringBuffer buffer = new StringBuffer();
			buffer.append("<CourseWares>");
			for(int i=0;i<subjectIds.length;i++){
				buffer.append("<CourseWare><Grade>"+grade+"</Grade><Subject>"+subjectIds[i]+"</Subject><Version>"+versions[i]+"</Version></CourseWare>");
			}
			buffer.append("</CourseWares>");
			int flag = netUtil.downFiles(EssentialActivity.this, "http://courseware.example/CourseWare/Android_Interface/GetFileList.ashx", buffer.toString(), dbUtil, userName, grade, classId, studentId,handler,shared);
			return flag;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Clears the sync flag so other screens' poll loops stop, then reloads the list from
			// the now-updated database.
			dialog.dismiss();
			DefineUtil.isDownFile = false;
			fileInfoList = dbUtil.selectFilesInfo(userName, classId, studentId, DefineUtil.versionMap, 1, subject, grade, kjDate);
			adapter.setList(fileInfoList);
			adapter.notifyDataSetChanged();
			// A result of 3 shows the insufficient-storage notice instead of changing the list's
			// visibility.
			if(result == 3){
				TiShiDialogView.startTiShiDialog(EssentialActivity.this, 1, "手机存储空间不足，请检查！");
			}
			else{
				if(fileInfoList!=null&&!fileInfoList.isEmpty()){
					yaodian_listView.setVisibility(View.VISIBLE);
					noDataLinearLayout.setVisibility(View.GONE);
				}
				else{
					yaodian_listView.setVisibility(View.GONE);
					noDataLinearLayout.setVisibility(View.VISIBLE);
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
