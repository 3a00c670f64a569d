/*
 * Shows a paged photo grid in one of three modes: personal album, class album, or a date search
 * over whichever of those two is current. It also lets the user add photos or delete selected
 * ones. Each load runs MyAsy on a new thread, which fetches one page of 12 rows for the page
 * number in pnextpage, cnextpage or snextpage and posts it to handler with the mode code as
 * Message.what; handler builds a fresh adapter when that mode's adapter is null and otherwise
 * appends. So switching modes, searching and deleting reset the page counter to 1 and null the
 * adapter before loading, and PhotoScrollListener asks for the next page when the last row shows
 * and loadfinish says no load is pending. Delete mode lives in GlobalVariables.isDeletePhoto with
 * the selection in GlobalVariables.mapPhotoInfo, and picked or captured photos go on to
 * V2PhotoViewActivity.
 */
package com.bribetor.emp.activity.album;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.selectphoto.SelectPhotoFolderActivity;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.service.EqualactivitiesClient;
import com.bribetor.emp.util.CommonVideoAndPhoto;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.view.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 班级相册主界面
 */
public class V2AlbummainActivity extends BaseActivity {
	private GridView gv_album;
	/**
	 * An adapter left null marks its list as needing a fresh first page, so handler replaces the
	 * list instead of appending to it.
	 */
	private V2AlbummainAdapter padapter,cadapter,sadapter;// 个人相册、班级相册、搜索
	/**
	 * These codes are also the Message.what values handler switches on; type is only ever set to
	 * personal or classes, while search marks a search load.
	 */
	private static final int personal = 20, classes = 30,search = 40;// 20个人相册，30班级相册，40搜索时
	private int type = 0,seachType = 0;// seachType：0普通加载，1搜索
	private ImageButton ibnCamera;
	private EqualactivitiesClient client ;
	/**
	 * Backing lists of the three adapters; handler replaces them on a first page and appends to
	 * them on later pages, and the item click listener copies the one on show.
	 */
	private List<Map<String, Object>> personnaldata,searchdata,classdata; 
	private Intent intent ; 
	/**
	 * Directory under the image dir, created in onCreate and passed to the detail screens as
	 * "file".
	 */
	private File cache;
	/**
	 * filePath is the camera output path, set just before capture and read back in
	 * onActivityResult; strtime is the last searched date, reused to reload search results when
	 * delete mode changes.
	 */
	private String filePath,strtime;
	private ImageButton btn_personal,btn_classes;
	/**
	 * The delete, cancel and delete-confirm buttons swap which of these two bars is visible.
	 */
	private RelativeLayout notice_tabs,delete_abs;
	/**
	 * Static, so it is shared by all instances and outlives the activity; recycleBitmapCaches
	 * removes and recycles its entries.
	 */
	public static Map<String,Bitmap> gridviewBitmapCaches = new HashMap<String,Bitmap>();
	private boolean reqbiz = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CompleteQuit.getInstance().addActivity(this);
		setContentView(R.layout.ww_v2classphoto);
		// This dialog is dismissed by handler at the end of every message, or by MyAsy if the
		// fetch throws.
		ProgressDialogView.createLoadingDialog(
				this, "亲，正在玩儿命加载中，请稍候…");
		activity = this;
		try {
			gv_album = (GridView) findViewById(R.id.album_personal);
			gv_album.setOnScrollListener(new PhotoScrollListener());
			gv_album.setOnItemClickListener(new Album_groundItemClickListener());
			ibnCamera = (ImageButton) findViewById(R.id.camera);
			btn_personal = (ImageButton) findViewById(R.id.vialbum_personal);
			btn_classes = (ImageButton) findViewById(R.id.vialbum_zone);
			
			notice_tabs = (RelativeLayout) findViewById(R.id.notice_tabs);
			delete_abs = (RelativeLayout) findViewById(R.id.delete_abs);
			
			setMyTitle("班级相册秀");
			// Only the 幼教版 edition changes title and tab images here, and both role branches do
			// the same; other editions keep the title set just above.
			if (GlobalVariables.ROLE_TYPE
					.equals(AppConstants.USER_ROLE_PARENT)) {// 学生
				if (GlobalVariables.leverVersion.equals("幼教版")) {
					setMyTitle("活动靓照");
					btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_child);
					btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_childclick);
				}
			}else{
				if (GlobalVariables.leverVersion.equals("幼教版")) {
					setMyTitle("活动靓照");
					btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_child);
					btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_childclick);
				}
			}
			
			// The screen opens on the class album; this first load uses cnextpage, still 1.
			type = classes;
			client = new EqualactivitiesClient();
			
			personnaldata = new ArrayList<Map<String, Object>>();
			searchdata = new ArrayList<Map<String,Object>>();
			classdata = new ArrayList<Map<String,Object>>();
			cache = new File(FileHelper.getImageDir(),"album");
			if(!cache.exists()){
				cache.mkdirs();
			}
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			// Seeds mYear, mMonth and mDay with today so the date picker opens on the current
			// date.
			setDateTime();
			//update gridview
			new Thread(new MyAsy(type)).start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Drops the lists and adapters and unregisters from CompleteQuit; the static
	 * gridviewBitmapCaches is not cleared here.
	 */
	protected void onDestroy() {
		super.onDestroy();
		try {
			personnaldata = null;
			classdata = null;
			searchdata = null;
			padapter = null;
			cadapter = null;
			sadapter = null;
			CompleteQuit.getInstance().removeActivity(this);
			System.gc();
		} catch (Exception e) {
			MyLog.i("班级相册退出异常："+e.getMessage());
			e.printStackTrace();
		}
	};

	/**
	 * Dispatches the layout's click handlers by view id. A tab switch resets only that tab's page
	 * counter and adapter, so handler treats the next page as a first page and replaces the grid's
	 * adapter; seachType goes back to 0, leaving search mode.
	 */
	public void forClick(View view){
		if (view.getId() == R.id.vialbum_personal) {// 个人相册
			type = personal;
			seachType = 0;
			pnextpage = 1;
			padapter = null;
			ProgressDialogView.createLoadingDialog(this,
					"亲，正在玩儿命加载中，请稍候…");
			new Thread(new MyAsy(type)).start();
			getBottomByRole();
		}else if (view.getId() == R.id.vialbum_zone) {// 班级相册
			try {
				type = classes;
				seachType = 0;
				cnextpage = 1;
				cadapter = null;
				ProgressDialogView.createLoadingDialog(this,
						"亲，正在玩儿命加载中，请稍候…");
				new Thread(new MyAsy(type)).start();
				getBottomByRole2();
			} catch (Exception e) {
				MyLog.i("切换到班级异常:"+ e.toString());
				MyLog.i(e.getMessage());
				e.printStackTrace();
			}

		}else if (view.getId() == R.id.camera) {//照相
			MyCameraClick();
		}else if (view.getId() == R.id.top_btn_search) {//搜索
			// showDialog creates the date picker through onCreateDialog the first time and reuses
			// that dialog afterwards.
			showDialog(10);
		}else if (view.getId() == R.id.top_btn_delete) {//删除
			notice_tabs.setVisibility(View.GONE);
			delete_abs.setVisibility(View.VISIBLE);
			// Entering delete mode clears all lists and reloads page 1 of the mode on show,
			// searching again with strtime if a search is active, so the grid is rebuilt while the
			// flag is set.
			GlobalVariables.isDeletePhoto = true;
			System.out.println(type+"----------------------------"+seachType);
			clearData();
			ProgressDialogView.createLoadingDialog(this,
					"亲，正在玩儿命加载中，请稍候…");
			if(seachType==1){
				new Thread(new MyAsy(search,strtime)).start();
			}else{
				new Thread(new MyAsy(type)).start();
			}
		}else if (view.getId() == R.id.cancel_btn) {//取消
			System.out.println("取消");
			notice_tabs.setVisibility(View.VISIBLE);
			delete_abs.setVisibility(View.GONE);
			// Cancel clears the selection as well as the flag, then rebuilds the grid the same
			// way.
			GlobalVariables.isDeletePhoto = false;
			GlobalVariables.mapPhotoInfo.clear();
			clearData();
			System.out.println("type==============>" + type);
			ProgressDialogView.createLoadingDialog(this,
					"亲，正在玩儿命加载中，请稍候…");
			if(seachType==1){
				new Thread(new MyAsy(search,strtime)).start();	
			}else{
				new Thread(new MyAsy(type)).start();
			}
		}else if (view.getId() == R.id.delete_btn) {//删除
			// The loading dialog opens before the emptiness check, so the empty branch dismisses
			// it itself; otherwise handler dismisses it when MyDeleteAsy reports 200 or 500.
			ProgressDialogView.createLoadingDialog(this,
					"亲，正在玩儿命加载中，请稍候…");
			if (GlobalVariables.mapPhotoInfo.isEmpty()) {
				Toast.makeText(this, "未选中删除项！", Toast.LENGTH_LONG).show();
				ProgressDialogView.disLoadingDialog();
			} else {
				String infoId = CommonVideoAndPhoto.getInstance().
						getInfoIds(GlobalVariables.mapPhotoInfo);
				new Thread(new MyDeleteAsy(infoId, "6")).start();
			}
		}
	}
	
	/**
	 * Sets the title and tab images for the personal tab: the 幼教版 edition uses the child images,
	 * any other edition the default ones, and either role gets the same result.
	 */
	private void getBottomByRole() {
		if (GlobalVariables.ROLE_TYPE
				.equals(AppConstants.USER_ROLE_PARENT)) {// 家庭成员
			if (GlobalVariables.leverVersion.equals("幼教版")) {
				setMyTitle("宝宝相册");
				btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_childclick);
				btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_child);
			}else{
				setMyTitle("个人相册");
				btn_personal.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnpersonal_click));
				btn_classes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnclassphoto));
			}
			
		} else {// 教职工
			if (GlobalVariables.leverVersion.equals("幼教版")) {
				setMyTitle("宝宝相册");
				btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_childclick);
				btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_child);
			}else{
				setMyTitle("个人相册");
				btn_personal.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnpersonal_click));
				btn_classes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnclassphoto));
			}
		}
	}
	
	/**
	 * Counterpart of getBottomByRole for the class tab, with the class button shown as selected.
	 */
	private void getBottomByRole2() {
		if (GlobalVariables.ROLE_TYPE
				.equals(AppConstants.USER_ROLE_PARENT)) {// 家庭成员
			if (GlobalVariables.leverVersion.equals("幼教版")) {
				setMyTitle("活动靓照");
				btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_child);
				btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_childclick);
			}else{
				setMyTitle("班级相册秀");
				btn_personal.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnpersonal));
				btn_classes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnclassphoto_click));
			}
		} else {// 教职工
			if (GlobalVariables.leverVersion.equals("幼教版")) {
				setMyTitle("活动靓照");
				btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_child);
				btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_childclick);
			}else{
				setMyTitle("班级相册秀");
				btn_personal.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnpersonal));
				btn_classes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnclassphoto_click));
			}
		}
	}

/*************************点击搜索时间*****************************/
	private int mYear,mMonth,mDay;
	/**
	 * Resets the picker fields to today's year, zero-based month and day.
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * Formats the picked date as year-MM-dd, adding 1 to the zero-based month and padding to two
	 * digits, so mMonth 2 and mDay 5 give a suffix of -03-05. It then starts search mode from page
	 * 1 with a null search adapter so handler replaces the grid.
	 */
	private void updateDateDisplay() {
		strtime = new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
				.append(mDay < 10 ? "0" + mDay : mDay).toString();
		ProgressDialogView.createLoadingDialog(this,
				"正在搜索中!");
		sadapter = null;
		seachType = 1;
		snextpage = 1;
		new Thread(new MyAsy(search,strtime)).start();
	}
	
	/**
	 * Keeps the date fields in step with the picker, so the positive button reads the last picked
	 * date.
	 */
	private DatePicker.OnDateChangedListener mylistener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
		}
	};
	// 日期对话框的创建
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id gets the same date dialog, started from the stored fields; since Android caches
		// a dialog per id, later shows keep the picker state from the previous use.
		DatePicker datePicker = new DatePicker(this);  
		datePicker.init(mYear, mMonth, mDay, mylistener);  
		AlertDialog ad = new AlertDialog.Builder(this)
			.setTitle("请设置查询时间")  
		    .setView(datePicker) 
		    .setPositiveButton("确定", 
		      new DialogInterface.OnClickListener() {

		      public void onClick(DialogInterface dialog, int which) {
		    	  updateDateDisplay();
		      }
		    }) 
		    .setNegativeButton("取消", 
		    		new DialogInterface.OnClickListener() {

		      public void onClick(DialogInterface dialog, int which) {
		      }
		    }) 
		    .create();
		return ad;
	}
	
	

/***************************** 相机操作 **********************************************/
	private void MyCameraClick() {
		// Offers two sources: the folder picker, which needs mounted external storage and finishes
		// this screen, or the camera, which writes to a fresh path from getFileName and returns
		// through onActivityResult with request code 0.
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_albummain);
		Window window = dialog.getWindow();
		TextView tvPhotoChoice = (TextView) window
				.findViewById(R.id.photoChoice);
		TextView tvPhotoVideo = (TextView) window
				.findViewById(R.id.photoVideo);
		tvPhotoChoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String sdStatus = Environment.getExternalStorageState();
				if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					intent = new Intent(V2AlbummainActivity.this,
							SelectPhotoFolderActivity.class);
					startActivity(intent);
					finish();
				}else{
					showToast("请检查您是否安装SD卡！", Toast.LENGTH_LONG);
				}
			}
		});
		
		tvPhotoVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
					Intent intent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// filePath must be set before launching, because onActivityResult forwards it
					// to V2PhotoViewActivity when the camera returns RESULT_OK.
					filePath = getFileName();
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(filePath)));
					startActivityForResult(intent, 0);
					
				} catch (Exception e) {
					MyLog.i("照相异常=" + e.toString());
					e.printStackTrace();
					showToast("请检查您是否安装相机！", Toast.LENGTH_LONG);
				}
			}
		});

		dialog.show();
	}

	/**
	 * Names the file by the current second under the app cache dir, so two calls in the same
	 * second return the same path; the .PNG ending is kept even when the gallery branch writes
	 * JPEG data into it.
	 */
	private String getFileName() {
		String saveDir = FileHelper.getYxtCache().getAbsolutePath();
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String fileName = saveDir + "/" + formatter.format(date) + ".PNG";
		return fileName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is handled as a gallery pick: the image is decoded from its content
		// URI, re-encoded as JPEG at quality 100 into a new file, and sent on only if the original
		// path has one of the listed endings.
		if (requestCode == 100) {
			if (data != null) {
				try {
					Uri uri = data.getData();
					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, projection, null, null, null);
					if (cursor != null) {
						ContentResolver cr = this.getContentResolver();
						Bitmap bitmap = BitmapFactory.decodeStream(cr
								.openInputStream(uri));
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);
						String imagepath = getFileName();
						File f = new File(imagepath);
						FileOutputStream out = new FileOutputStream(f);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();
						// The check looks at the original path, case-sensitively; the copy has
						// already been written when a pick is rejected.
						if (!(path.endsWith("jpg") || path.endsWith("png")
								|| path.endsWith("gif")
								|| path.endsWith("jpeg") || path
									.endsWith("bmp"))) {
							Toast.makeText(this, "上传格式不正确！", Toast.LENGTH_LONG)
									.show();
						} else {
							Intent intent = new Intent(this,
									V2PhotoViewActivity.class);
							intent.putExtra("path", imagepath);
							startActivityForResult(intent, 300);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(resultCode == RESULT_OK ){
			try {
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile","SD card is not avaiable/writeable right now.");
					showToast("SD卡不可用，请检查！", Toast.LENGTH_LONG);
				} else {
					Intent intent = new Intent(this, V2PhotoViewActivity.class);
					intent.putExtra("path", filePath);
					startActivityForResult(intent, 300);
				}
			} catch (Exception e) {
			   MyLog.i("msg", e.toString());
				e.printStackTrace();
			}
		}else{
			// Every remaining result, such as a cancelled capture or a non-OK return from request
			// 300, switches to the personal tab and reloads it from page 1.
			type = personal;
			pnextpage = 1;
			padapter = null;
			setMyTitle("个人相册");
			if (GlobalVariables.ROLE_TYPE
					.equals(AppConstants.USER_ROLE_PARENT)) {// 学生
				if (GlobalVariables.leverVersion.equals("幼教版")) {
					setMyTitle("宝宝相册");
					btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_childclick);
					btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_child);
				}
			}else{
				if (GlobalVariables.leverVersion.equals("幼教版")) {
					setMyTitle("宝宝相册");
					btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_childclick);
					btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_child);
				}
			}
			// Non-幼教版 editions get the default personal-tab images here, keeping the 个人相册 title.
			if (!GlobalVariables.leverVersion.equals("幼教版")) {
				btn_personal.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnpersonal_click));
				btn_classes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnclassphoto));
			}
			ProgressDialogView.createLoadingDialog(this,
					"亲，正在玩儿命加载中，请稍候…");
			new Thread(new MyAsy(type)).start();
		}
	}


/*************************返回按钮*****************************/
	public void back(View view){
		// Leaves the screen with the global delete flag off and the selection empty.
		GlobalVariables.isDeletePhoto = false;
		GlobalVariables.mapPhotoInfo.clear();
		finish();
	}	
	
	/**
	 * Decodes the whole byte array, with opts when given; null bytes give null.
	 */
	private Bitmap getPicFromByTes(byte[] bytes,BitmapFactory.Options opts) {  
         if (bytes != null){
             if (opts != null){  
                 return BitmapFactory.decodeByteArray(bytes, 0,  
                               bytes.length,opts);
             }
             else{  
                 return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
             }
         }  
         return null;  
    }
 
	
	/*************************处理gridview卡顿和内存溢出问题*****************************/
	private int loadtotal = 0,pageSize = 12,maxpage = 0;
	/**
	 * pageSize is both the requested page size and the divisor the scroll listener uses to count
	 * loaded pages. loadfinish is true while no page load is pending; the scroll listener clears
	 * it before starting a load, and handler or a failed MyAsy sets it back.
	 */
	private boolean loadfinish = true;
	/**
	 * Runs on the main thread, takes pages from MyAsy and delete results from MyDeleteAsy, and
	 * dismisses the loading dialog after every message.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			reqbiz = true;
			switch (msg.what) {
			case personal:
				// Row 0 of every page is skipped and rows 1 onward are shown; a null or one-row
				// first page gives an empty grid, and a later page of one row or fewer adds
				// nothing.
				List<Map<String, Object>> personalPage = (List<Map<String, Object>>) msg.obj;
				if (padapter == null) {
					if(personalPage != null && personalPage.size()>1)
						personnaldata = personalPage.subList(1, personalPage.size());//个人相册
					else
						personnaldata = new ArrayList<Map<String,Object>>();
					padapter = new V2AlbummainAdapter(V2AlbummainActivity.this, personnaldata);
					gv_album.setAdapter(padapter);
				}else{
					if(padapter != null && personalPage.size()>1){
						personnaldata.addAll(personalPage.subList(1, personalPage.size()));
						padapter.notifyDataSetChanged();
					}
				}
				loadfinish = true;
				break;
			case classes:
				// Same first-page and append rules as the personal case, applied to the class
				// list.
				List<Map<String, Object>> classPage = (List<Map<String, Object>>) msg.obj;				
				if (cadapter == null) {
					if(classPage != null && classPage.size()>1)
						classdata = classPage.subList(1, classPage.size());//班级相册
					else
						classdata = new ArrayList<Map<String,Object>>();
					cadapter = new V2AlbummainAdapter(V2AlbummainActivity.this, classdata);
					gv_album.setAdapter(cadapter);
				}else{
					if(cadapter != null && classPage.size()>1){
						classdata.addAll(classPage.subList(1, classPage.size()));
						cadapter.notifyDataSetChanged();
					}
				}
				loadfinish = true;
				break;
			case search:
				List<Map<String, Object>> searchPage = (List<Map<String, Object>>) msg.obj;
				// A new search (sadapter null) always replaces searchdata and sets a new adapter,
				// empty when the page has one row or fewer; later pages append rows 1 onward.
				if(searchPage != null && searchPage.size()>1){
				    if (sadapter == null) {
				    	if(searchdata != null && searchdata.size() != 0){
				    		searchdata.clear();
				    		sadapter = new V2AlbummainAdapter(V2AlbummainActivity.this, searchdata);
							gv_album.setAdapter(sadapter);				    		
				    	}
				    	searchdata = searchPage.subList(1, searchPage.size());//搜索
						sadapter = new V2AlbummainAdapter(V2AlbummainActivity.this, searchdata);
						gv_album.setAdapter(sadapter);
				    }else{
						if(sadapter != null && searchPage.size()>1){
							searchdata.addAll(searchPage.subList(1,searchPage.size()));
							sadapter.notifyDataSetChanged();
						}
					}
				}else{
					 if (sadapter == null) {
					    	if(searchdata != null && searchdata.size() != 0){
					    		searchdata.clear();
					    		sadapter = new V2AlbummainAdapter(V2AlbummainActivity.this, searchdata);
								gv_album.setAdapter(sadapter);				    		
					    	}
				    		searchdata = new ArrayList<Map<String,Object>>();//搜索
							sadapter = new V2AlbummainAdapter(V2AlbummainActivity.this, searchdata);
							gv_album.setAdapter(sadapter);
					    }else{
							if(sadapter != null && searchPage.size()>1){
								searchdata.addAll(searchPage.subList(1,searchPage.size()));
								sadapter.notifyDataSetChanged();
							}
						}
				}
				loadfinish = true;
				break;
			// A confirmed delete leaves delete mode and reloads page 1 of the mode on show, as
			// cancel does.
			case 200:// 删除
				notice_tabs.setVisibility(View.VISIBLE);
				delete_abs.setVisibility(View.GONE);
				GlobalVariables.isDeletePhoto = false;
				GlobalVariables.mapPhotoInfo.clear();
				clearData();
				System.out.println("type==============>" + type);
				if(seachType==1){
					new Thread(new MyAsy(search,strtime)).start();	
				}else{
					new Thread(new MyAsy(type)).start();
				}
				break;
			case 500:// 删除失败
				Toast.makeText(V2AlbummainActivity.this, "删除失败！请检查网络是否稳定！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			ProgressDialogView.disLoadingDialog();
		}
	};
	
	/**
	 * Opens the detail screen for the clicked row: v2PhotoHDActivity while type is personal,
	 * V2AlbumScanActivity while it is classes. Besides the cache dir, the clicked row and its
	 * position, it sends the whole shown list copied into an ArrayList, which is Serializable; the
	 * row itself must be a HashMap for the cast.
	 */
	private final class Album_groundItemClickListener implements AdapterView.OnItemClickListener{
		public void onItemClick( AdapterView<?> parent, View itemView, int position, long id) {
			GridView view = (GridView)parent;
			HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
			Intent intent = null;
			if(type == V2AlbummainActivity.personal){
				intent = new Intent(V2AlbummainActivity.this, v2PhotoHDActivity.class);
			}else if(type == V2AlbummainActivity.classes){
				intent = new Intent(V2AlbummainActivity.this, V2AlbumScanActivity.class);
			}
			Bundle bd = new Bundle();
			bd.putSerializable("file", cache);
			bd.putSerializable("map", map);
			bd.putInt("index", position);
			// seachType is checked first, so during a search the search list is sent whatever type
			// is.
			if(seachType != 0){//搜索
				ArrayList<Map<String,Object>> al = new ArrayList<Map<String,Object>>();
				for (Map<String,Object> m : searchdata) {
					al.add(m);
				}
				bd.putSerializable("data", al);
			}else if(type == V2AlbummainActivity.personal){//个人相册
				ArrayList<Map<String,Object>> al = new ArrayList<Map<String,Object>>();
				for (Map<String,Object> m : personnaldata) {
					al.add(m);
				}
				bd.putSerializable("data", al);
			}else if(type == V2AlbummainActivity.classes){//班级相册
				ArrayList<Map<String,Object>> al = new ArrayList<Map<String,Object>>();
				for (Map<String,Object> m : classdata) {
					al.add(m);
				}
				bd.putSerializable("data", al);//班级相册
			}
			intent.putExtras(bd);
			startActivity(intent);
		}
   }
	
	/**
	 * On every scroll, rows above the first visible one have their cached bitmaps recycled. When
	 * the last row shows and no load is pending, the loaded page count is totalItemCount divided
	 * by pageSize, rounded up, and the next page is requested: 24 rows give page 2 and a request
	 * for page 3, and 13 rows also give page 2 and page 3.
	 */
	public final class PhotoScrollListener implements AbsListView.OnScrollListener {//当滚动时就获取图片
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			recycleBitmapCaches(0, firstVisibleItem);
			int loadtotal = firstVisibleItem + visibleItemCount;
			if (loadtotal == totalItemCount) {
				try {
					if(loadfinish){
						int currentpage = 0;
						if(totalItemCount%pageSize==0)
							currentpage = totalItemCount/pageSize;
						else
							currentpage = totalItemCount/pageSize + 1;
						
						recycleBitmapCaches(firstVisibleItem + visibleItemCount,
								totalItemCount);
						loadfinish = false;
						if(seachType == 0){//加载
							if(type == personal){
								pnextpage = currentpage + 1;
								MyLog.i("msg", "currentpage="+currentpage+",firstVisibleItem="+firstVisibleItem+",visibleItemCount="+visibleItemCount+",totalItemCount="+totalItemCount+"personal");
								// A next page of 1 only comes from an empty grid; first pages are
								// loaded by onCreate and the click handlers, not here.
								if(pnextpage!=1)
									new Thread(new MyAsy(type)).start();
							}else if(type == classes){
								cnextpage = currentpage + 1;
								MyLog.i("msg", "currentpage="+currentpage+",firstVisibleItem="+firstVisibleItem+",visibleItemCount="+visibleItemCount+",totalItemCount="+totalItemCount+"classes");
								if(cnextpage!=1)
									new Thread(new MyAsy(type)).start();
							}
						}else{//搜索
							snextpage = currentpage + 1;
							if(snextpage!=1){
								MyLog.i("type==search"+strtime+"=========");
								new Thread(new MyAsy(search,strtime)).start();
							}
						}
						
					}
				} catch (Exception e) {
					// A failure before the thread starts allows loading again.
					loadfinish = true;
					e.printStackTrace();
				}
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
	 
			
		}
	}
	
	//初始化
	int pnextpage = 1,cnextpage = 1,snextpage = 1;
	/**
	 * Runs on a worker thread and posts one page for biz to handler, with biz as Message.what.
	 */
	private final class MyAsy implements Runnable{
		int biz;
		String time;
		public MyAsy(int type){
			biz = type;
		}
		public MyAsy(int type,String time){
			biz = type;
			this.time = time;
		}
		public void run() {
			try {
				if(biz == personal){
					// The first argument picks the album, 1 for personal and 2 for class, and the
					// page number is read when the thread runs, not when it is created.
					resInfo = client.getEqualactivities(1, pnextpage, pageSize);
					List<Map<String, Object>> temp = resInfo.getResListMap();
					handler.sendMessage(handler.obtainMessage(personal, temp));
				}else if(biz == classes){
					resInfo = client.getEqualactivities(2, cnextpage, pageSize);
					List<Map<String, Object>> temp = resInfo.getResListMap();
					handler.sendMessage(handler.obtainMessage(classes, temp));
				}else if(biz == search){
					// A search covers whichever album type is current.
					if(type == V2AlbummainActivity.personal)
						resInfo = client.getEqualactivitiesSearch(1, snextpage, pageSize, time);//搜索
					else if(type == V2AlbummainActivity.classes)
						resInfo = client.getEqualactivitiesSearch(2, snextpage, pageSize, time);//搜索
					List<Map<String, Object>> temp = resInfo.getResListMap();
					handler.sendMessage(handler.obtainMessage(search, temp));
				}
			} catch (Exception e) {
				MyLog.i("调用照片列表异常：" + e.toString());
				// On failure the dialog is closed and loadfinish is reset on the main thread
				// through handler.post, so scrolling can retry.
				ProgressDialogView.disLoadingDialog();
				handler.post(new Runnable() {
					public void run() {
						loadfinish = true;
					}
				});
				e.printStackTrace();
			}
		}
		
	}
	
/************回退按钮**********************/
	public void onBackPressed() {// 监听返回键
			// Like back(), leaves with delete mode off and no selection.
			GlobalVariables.isDeletePhoto = false;
			GlobalVariables.mapPhotoInfo.clear();
			finish();
	}
	
	/**
	 * Recycles the cached bitmap of each row in [fromPosition, toPosition) of the list being
	 * shown: the search list during a search, otherwise the list for the current type. The lookup
	 * key is that row's "10112101205" value. Positions past the end of the list are skipped, and
	 * the map entry is removed.
	 */
	private void recycleBitmapCaches(int fromPosition, int toPosition) {
		Bitmap delBitmap = null;
		for (int del = fromPosition; del < toPosition; del++) {
			if (seachType == 0 && type == personal) {
				if (personnaldata != null && personnaldata.size() > del)
					delBitmap = gridviewBitmapCaches.remove(personnaldata
							.get(del).get(
									"10112101205")
							.toString());
			} else if (seachType == 0 && type == classes) {
				if (classdata != null && classdata.size() > del)
					delBitmap = gridviewBitmapCaches.remove(classdata.get(del)
							.get("10112101205")
							.toString());
			} else if (seachType == 1) {
				if (searchdata != null && searchdata.size() > del)
					delBitmap = gridviewBitmapCaches.remove(searchdata.get(del)
							.get("10112101205")
							.toString());
			}

			// delBitmap is set to null after each recycle because it is only assigned for rows in
			// range; otherwise the next out-of-range row would recycle the same bitmap again.
			if (delBitmap != null) {
				delBitmap.recycle();
				delBitmap = null;
			}
		}
	}
	/**
	 * Posts the selected ids to CommonURL.personcenter_info on a worker thread and reports the
	 * result to handler as message 200 or 500.
	 */
	public final class MyDeleteAsy implements Runnable {
		private String infoId;
		private String infoType;

		public MyDeleteAsy(String infoId, String infoType) {
			// The joined ids are URL-encoded once here, with the platform default charset used by
			// the one-argument URLEncoder.encode.
			this.infoId = URLEncoder.encode(infoId);
			this.infoType = infoType;
		}

		public void run() {
			try {
				Map<String, String> req = new HashMap<String, String>();
				req.put("optId", "10115117");
				req.put("provinceCode",GlobalVariables.PROVINCE_CODE);
				// Parent accounts send the student code as userId; other roles send their own user
				// id.
				if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
					req.put("userId", GlobalVariables.STUDENT_CODE);
				} else {
					req.put("userId", GlobalVariables.userInfo.getUserId());
				}
				req.put("userRole", GlobalVariables.userInfo.getRoleId());
				req.put("classId", GlobalVariables.classInfo.getClassId());
				req.put("ids", infoId);
				req.put("infoType", infoType);
				System.out.println(req.toString());
				byte[] bytes = SocketHttpRequester.post(CommonURL.personcenter_info, req, "UTF-8");// POST发送消息
				String jsonString = new String(bytes,"utf-8");
				System.out.println(jsonString);
				// Code 200 posts message 200, and any other code posts 500. An empty body or an
				// exception also posts 500.
				if (!jsonString.equals("")) {
					JSONObject obj = new JSONObject(jsonString);
					System.out.println(obj.get("code"));
					// The cast needs "code" to be a JSON integer; any other type throws and the
					// catch posts 500.
					Integer result = (Integer)obj.get("code");
					if(result==200)			
					handler.sendMessage(handler.obtainMessage(200));
					else
					handler.sendMessage(handler.obtainMessage(500));	
				} else {
					handler.sendMessage(handler.obtainMessage(500));
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(500));
			}
		}
	}
	// 清空列表数据
	private void clearData() {
		// Nulls every list and adapter and sets all page counters to 1 without touching type or
		// seachType, so the caller's next load counts as a first page of the same mode.
		personnaldata = null;
		classdata = null;
		searchdata = null;
		padapter = null;
		cadapter = null;
		sadapter = null;
		pnextpage = 1;
		cnextpage = 1;
		snextpage = 1;
		System.out.println("seachType===>"+seachType);
	}

	public void onResume() {
		super.onResume();
		// Umeng page tracking; onPageStart here pairs with onPageEnd in onPause.
		MobclickAgent.onPageStart("V2AlbummainActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("V2AlbummainActivity");
		MobclickAgent.onPause(this);
	}
}
