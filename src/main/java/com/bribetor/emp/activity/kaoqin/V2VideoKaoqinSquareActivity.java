package com.bribetor.emp.activity.kaoqin;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.openclass.CstarPlayActivity;
import com.bribetor.emp.activity.openclass.DranovanPlayerActivity;
import com.bribetor.emp.activity.openclass.KaoqinBBVideoPlayer;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.PullDownView;
import com.bribetor.emp.view.PullDownView.OnPullDownListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学生安全，眼见为实--(考勤视频)
 *
 */
@SuppressLint("HandlerLeak")
public class V2VideoKaoqinSquareActivity extends BaseActivity implements OnPullDownListener,OnItemClickListener{
	/** 列表显示 */
	private ListView msgList;
	/** 消息集合 */
	ArrayList<HashMap<String, String>> dataList;
	/** 消息适配器 */
	private V2VideoKaoqinSquareAdapter adapter;
	/** 页面大小 */
	private int pageSize = 9;
	/** 页面索引 */
	private int pageIndex = 1;
	// 记录使用
	private ArrayList<HashMap<String, String>> data;

	private V2VideoSquareClient client;
	/**
	 * Date the picker opens on, set to today in onCreate; sMonth is zero-based as Calendar.MONTH
	 * returns it, which matches what DatePickerDialog expects.
	 */
	private int sYear;
	private int sMonth;
	private int sDay;
	private Button searchBtn;
	// 包含自刷新的ListView
	private PullDownView mPullDownView;
	private List<Map<String, Object>> list;
	
	/**
	 * Message codes shared by MyAsy and handler: first replaces the list, second appends a page,
	 * third carries a video URL string, four shows the no-records toast and errorpath shows the
	 * no-URL toast.
	 */
	private static final int first = 100;
	private static final int second = 200;
	private static final int third = 300;
	private static final int four = 400;
	private static final int errorpath = 600;
	@SuppressWarnings("unused")
	private String type;
	/**
	 * Date sent as SearchTime in every list request, in yyyy-MM-dd form; it starts as today and
	 * the date picker replaces it.
	 */
	private String SearchTime;
	/**
	 * Gate against overlapping list loads: it is cleared before a refresh, more or date load
	 * starts, and handler sets it back to true on any message, including the failure code four.
	 */
	private boolean isrequest = true;
	
	/**
	 * Chooses the player for a fetched URL: "2" opens CstarPlayActivity with LiveURL, and any
	 * other value opens KaoqinBBVideoPlayer; videoclick sets it before each play.
	 */
	private String returnTypeflag;

	/**
	 * 处理事件源
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog is dismissed before the code is examined, so both success and
			// failure messages clear it.
			LoadDialogView.disLoadingDialog();

			isrequest = true;// 判断是否允许访问网络
			Map<String, ArrayList<HashMap<String, String>>> temp=new HashMap<String, ArrayList<HashMap<String, String>>>();
			try{
				// Messages without an object (four, errorpath) give null here; third carries a
				// String, so the cast fails, the exception is swallowed and temp keeps the empty
				// map created above.
				temp =  (HashMap<String, ArrayList<HashMap<String, String>>>) msg.obj;
			}catch(Exception e){
			}
			switch (msg.what) {
			case first:
				// A fresh load replaces the whole list with a new adapter over the page-one rows,
				// so earlier pages are dropped.
				dataList = temp.get("dataList");
				if (temp != null && temp.size() > 0) {
					adapter = new V2VideoKaoqinSquareAdapter(V2VideoKaoqinSquareActivity.this, dataList, FileHelper.getVideoDir());
					msgList.setAdapter(adapter);
				}
				break;
			case second:
				if (adapter != null) {
					// An empty or missing page means there is nothing more to show, so the footer
					// is told loading is complete instead of rows being appended.
					if (temp != null && temp.get("dataList") != null && temp.get("dataList").size() > 0) {
						dataList.addAll(temp.get("dataList"));
						adapter.notifyDataSetChanged();
					} else {
						mPullDownView.loadComplete();
					}
				}
				break;
			case third:
				VideoUrl= (String) msg.obj;
				String path = VideoUrl;
				if( path!=null && !"".equals(path)){
					// A value containing '|' holds several addresses, for example "u1|u2" gives
					// two, and the user picks one in a dialog instead of playing directly.
					if(path.indexOf("|")!=-1){
						String[] pathArr = path.split("\\|");
						choiceVideoPlay(pathArr);
						return;
					}
					if (returnTypeflag != null && returnTypeflag.equals("2")) {
						Intent it1 = new Intent(V2VideoKaoqinSquareActivity.this, CstarPlayActivity.class);
						it1.putExtra("LiveURL", path);
						startActivity(it1);
					}else{
						Intent it = new Intent(V2VideoKaoqinSquareActivity.this, KaoqinBBVideoPlayer.class);
						it.putExtra("path", path);
						it.putExtra("name","考勤");
						it.putExtra("returnType", returnTypeflag);
						startActivity(it);
					}
				} 
				else{
					showToast("亲~无法获得视频地址！", Toast.LENGTH_SHORT);
				}
				break;

			case four:
				showToast("暂无考勤信息！", Toast.LENGTH_SHORT);
				break;
			case errorpath:
				showToast("亲~无法获得视频地址！", Toast.LENGTH_SHORT);
				break;
		 
			}
		}
	};

	/**
	 * 处理事件源、、日期
	 */
	Handler dateandtimeHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		// Only code 0, which searchBtn sends, opens the date picker; that code equals
    		// startDATE_DIALOG_ID.
    		switch(msg.what){
    			case 0:
    				showDialog(startDATE_DIALOG_ID);
    				break;
    		}
    	}
    };
    
    private static final int startDATE_DIALOG_ID = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	// 去掉标题
		 UmengStatics.getInstance().setUmengStaticParmas(this,"视频考勤", 
		 		"attendance_video");
		this.setContentView(R.layout.ww_v2videokaoqin);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		activity = this;
		// Today's date in the same yyyy-MM-dd form that the date picker produces.
		SearchTime = sDateFormat.format(new Date());
		// Registered with CompleteQuit here and removed again in onDestroy.
		CompleteQuit.getInstance().addActivity(this);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		client = new V2VideoSquareClient();
		data = new ArrayList<HashMap<String, String>>();
		this.type = this.getIntent().getStringExtra("type");
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			this.setMyTitle("学生安全，眼见为实");
		} else {
			this.setMyTitle("学生安全，眼见为实");
		}
		searchBtn = (Button) this.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				if(searchBtn.equals((Button) v)){
					msg.what = 0;
				}
				dateandtimeHandler.sendMessage(msg);
			}
		});

		mPullDownView = (PullDownView) this.findViewById(R.id.lv_chat);
		mPullDownView.setOnPullDownListener(this);
		msgList = mPullDownView.getListView();
		msgList.setBackgroundResource(R.drawable.ww_timer_list_selector);
		msgList.setDividerHeight(0);
		// Starts with an empty list and adapter so the view has an adapter before the first
		// response arrives.
		dataList = new ArrayList<HashMap<String, String>>();
		adapter = new V2VideoKaoqinSquareAdapter(this, dataList,FileHelper.getVideoDir());
		msgList.setAdapter(adapter);
		// 等待框
		LoadDialogView.createLoadingDialog(V2VideoKaoqinSquareActivity.this, "亲，正在玩儿命加载中，请稍候…");

		final Calendar c = Calendar.getInstance();
		sYear = c.get(Calendar.YEAR);
		sMonth = c.get(Calendar.MONTH);
		sDay = c.get(Calendar.DAY_OF_MONTH);
		mPullDownView.enableAutoFetchMore(false, 1);
		
		mPullDownView.setHideFooter();// 隐藏负载线
        mPullDownView.setShowFooter();// 显示负载线
        mPullDownView.setHideHeader();// 隐藏标题
        mPullDownView.setShowHeader();// 显示标题
		
		// Initial load of page one for today, shown under the loading dialog created above.
		new Thread(new MyAsy(first)).start();
	}

	@Override
	public void onRefresh() {
		// Refresh goes back to page one; handler case first then replaces the list rather than
		// appending to it.
		pageIndex = 1;
		if (isrequest) {// 判断是否请求网络
			isrequest = false;
			new Thread(new MyAsy(first)).start();
		}
	}

	@Override
	public void onMore() {
		if (isrequest) {// 判断是否请求网络
			// The page number is raised before MyAsy is built, because its constructor copies
			// pageIndex into PageNum; after page 1, for example, the next call asks for PageNum 2.
			pageIndex++;
			isrequest = false;
			new Thread(new MyAsy(second)).start();
		}
	}

	private OnDateSetListener sDateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth){
			// Builds a zero-padded yyyy-MM-dd string; monthOfYear is zero-based, so monthOfYear 2
			// and dayOfMonth 5 give "-03-05".
			stringBuilder = new StringBuilder().append(year)
			.append("-")
			.append((monthOfYear + 1)<10?("0"+(monthOfYear+1)):(monthOfYear+1))
			.append("-")
			.append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
			SearchTime= stringBuilder.toString();
			// A new date restarts paging at page one and reloads the list from scratch.
			pageIndex = 1;
			if (isrequest) {// 判断是否请求网络
				isrequest = false;
				new Thread(new MyAsy(first)).start();
			}
		}
	};
	private String Type;
	private StringBuilder stringBuilder;
	private String VideoUrl;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Built from the sYear/sMonth/sDay set in onCreate; showDialog keeps the dialog created
		// for this id, so later openings reuse it.
		DatePickerDialog DatePickerDialogs=new DatePickerDialog(activity,sDateSetListener,sYear,sMonth,sDay);
    	DatePickerDialogs.setTitle("设置时间");
    	DatePickerDialogs.setButton2("取消", (DialogInterface.OnClickListener)null);
    	// Passing the dialog itself as the positive listener lets DatePickerDialog deliver the
    	// picked date to sDateSetListener; the cancel button has no listener and only closes the
    	// dialog.
    	DatePickerDialogs.setButton("确定", (DialogInterface.OnClickListener)DatePickerDialogs);
		switch (id) {
		case startDATE_DIALOG_ID:{
			 dialog=DatePickerDialogs; 
			break;
		}
		}
		return dialog;
	}

	// 线程类
	private final class MyAsy implements Runnable {
		HashMap<String, String> req;
		int biz;
		String keyword;
		String type;
		HashMap<String, String> req2;

		/**
		 * Reads SearchTime and pageIndex now, on the creating thread, so later changes to them do
		 * not alter this request.
		 */
		public MyAsy(int biz) {
			this.biz = biz;
			req = new HashMap<String, String>();
			req.put("UserID", GlobalVariables.USER_ID);
			req.put("ClassID", GlobalVariables.CLASS_CODE);
			req.put("RoleID", GlobalVariables.ROLE_TYPE);
			req.put("AreaCode", GlobalVariables.PROVINCE_CODE);
			req.put("OStype", "Android");
			req.put("OSVersion", android.os.Build.VERSION.RELEASE);
			req.put("SearchTime",SearchTime);
			
			req.put("PageSize", pageSize + "");
			req.put("PageNum", pageIndex + "");
		}
		
		public MyAsy(int biz,String cameraId,String reqTime,String type){
			this.biz = biz;
			req2 = new HashMap<String, String>();
			req2.put("provinceCode", GlobalVariables.PROVINCE_CODE);
			req2.put("cameraId", cameraId);
			req2.put("reqTime", reqTime);
			req2.put("type", type);
		}

		@Override
		public void run() {
			try {
				if (biz == first) {
					MyLog.i("request", req.toString());
					// The field is replaced here on the worker thread; handler case first takes
					// the list from the message map.
					dataList = new ArrayList<HashMap<String, String>>();
					byte[] by = SocketHttpRequester.post("http://203.0.113.10:7009/yxt_mobile/attendances/getVideoAttendanceList", req, "utf-8");
					String jsonString = new String(by, "utf-8");
					MyLog.i("jsonString", jsonString);
					mPullDownView.RefreshComplete();
					if (!jsonString.equals("")) {
						JSONObject jsonObject= new JSONObject(jsonString);
						JSONArray arr =jsonObject.getJSONArray("result");
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								HashMap<String, String> hm = new HashMap<String, String>();
								JSONObject j = arr.getJSONObject(i);
								hm.put("RightVideo", j.getString("videoAttdevId"));
								/*格式zterec://账号/密码/摄像头ID/名称/开始时间/结束时间
								*/
								if(StringHelper.isNotNullOrEmpty(j.getString("videoAttdevId"))){
									hm.put("CreaterName", j.getString("videoAttdevId").split("zterec://")[1].split("/")[3]);
								}else{
									hm.put("CreaterName", "考勤影像");
								}
								
								hm.put("StateTime", j.getString("loginTime"));	// 签到时间
								hm.put("type", j.getString("type"));
								hm.put("CameraName", j.getString("realName"));
								dataList.add(hm);
							}
							Map<String, ArrayList<HashMap<String, String>>> dateMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
							dateMap.put("dataList", dataList);
							handler.sendMessage(handler.obtainMessage(first, dateMap));
						} else {
							// 暂无考勤信息
							handler.sendMessage(handler.obtainMessage(four));
						}
						Map<String, ArrayList<HashMap<String, String>>> dateMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
						dateMap.put("dataList", dataList);
						handler.sendMessage(handler.obtainMessage(first, dateMap));
					} else {
						// 暂无考勤信息
						handler.sendMessage(handler.obtainMessage(four));
					}
				} else if (biz == second) {
					// This local list shadows the field, so the page goes to handler and is
					// appended there.
					ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
					// 请求服务器端
					byte[] by = SocketHttpRequester.post("http://203.0.113.10:7009/yxt_mobile/attendances/getVideoAttendanceList", req, "utf-8");
					String jsonString = new String(by, "utf-8");
					mPullDownView.notifyDidMore();
					if (!jsonString.equals("")) {
						JSONObject objr =  new JSONObject(jsonString);
						JSONArray arr = objr.getJSONArray("result");
						for (int i = 0; i < arr.length(); i++) {
							HashMap<String, String> hm = new HashMap<String, String>();
							JSONObject j = arr.getJSONObject(i);
							hm.put("RightVideo", j.getString("videoAttdevId"));
							// Later pages take the display name from punchCardType instead of from
							// the path.
							hm.put("CreaterName", j.getString("punchCardType"));
							hm.put("StateTime", j.getString("loginTime"));
							hm.put("type", j.getString("type"));
							hm.put("CameraName", j.getString("realName"));
							dataList.add(hm);
						}
						Map<String, ArrayList<HashMap<String, String>>> dateMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
						dateMap.put("dataList", dataList);
						handler.sendMessage(handler.obtainMessage(second, dateMap));
					} else {
						// No map is attached, so handler case second finds no dataList and marks
						// loading complete.
						handler.sendMessage(handler.obtainMessage(second));
					}
				}else if(biz==third){
					try{
						// 请求服务器端
							byte[] by = SocketHttpRequester.post("http://203.0.113.10:7009/yxt_mobile/attendances/getAttendanceVideoUrl", req2, "utf-8");
							String jsonString = new String(by, "utf-8");
							if (!jsonString.equals("")) {
								JSONObject objr =  new JSONObject(jsonString);
								JSONArray arr = objr.getJSONArray("result");
								for (int i = 0; i < arr.length(); i++) {
									// The URL is read from the first element of result; a missing
									// key or an unparsable reply goes to errorpath through the
									// inner catch.
									JSONObject j = arr.getJSONObject(0);
									if(j!=null && j.getString("videoUrl")!=null){
										handler.sendMessage(handler.obtainMessage(third,
												j.getString("videoUrl")));
									}else{
										handler.sendMessage(handler.obtainMessage(errorpath));
									}
								}
							} else {
								handler.sendMessage(handler.obtainMessage(errorpath));
							}
						
					}catch(Exception e){
						handler.sendMessage(handler.obtainMessage(errorpath));
					}
				}
			} catch (Exception e) {
				// 请求失败
				MyLog.i("视频-->子线程:"+e.toString());
				// Any failure in a list load, such as a network or JSON error or a zterec path
				// with too few segments, is reported as the no-records code, so handler still
				// dismisses the dialog and reopens the gate.
				handler.sendMessage(handler.obtainMessage(four));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loading dialog is closed even if a request is still running.
		LoadDialogView.disLoadingDialog();
		try {
			data = null;
			client = null;
			adapter = null;
			CompleteQuit.getInstance().removeActivity(this);
			System.gc();
		} catch (Exception e) {
			MyLog.i("视频返回异常："+e.toString());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LoadDialogView.disLoadingDialog();
		// 等待框
		if (requestCode == 100) {// 刷新列表
			// pageIndex is not reset here, so the reload uses the current page number.
			LoadDialogView.createLoadingDialog(V2VideoKaoqinSquareActivity.this, "亲，正在玩儿命加载中，请稍候…");
			new Thread(new MyAsy(first)).start();
		}
	}

	public void videoclick(View v){
		Map<String, String> tempMap = new HashMap<String, String>();
		// The row's tag is the record map built in MyAsy, with the keys RightVideo, CameraName and
		// StateTime.
		tempMap = (Map<String, String>) v.getTag();
		String returnTypeT = "1";
		String searchTime = tempMap.get("StateTime");
		// Stored so that handler and forClick pick the player the same way for this play.
		returnTypeflag = returnTypeT;
		switch (v.getId()) {
		case R.id.video_rl:
			if (returnTypeT != null && returnTypeT.equals("1")) {//返回值为1，进行高拍播放
				String path = tempMap.get("RightVideo");
				String s = tempMap.get("CameraName");
				if (path != null && !path.equals("")) {
					String v_passport = "";
					String v_password = "";
					String v_campuid = "";
					String v_streamtype = "";
					String v_recstarttime = "";
					String v_recendtime = "";
					String v_source = "1";
					String v_epid = "";
					if (StringHelper.isNotNullOrEmpty(path)) {
					 String[] temp2 = path.split("zterec://")[1].split("/");
						v_passport = temp2[0];
						v_password = temp2[1];
						v_campuid = temp2[2];
						v_streamtype = "2";
						v_recstarttime = temp2[4];
						v_recendtime = temp2[5];
					}
					
					Bundle bundle_cam = new Bundle();
					bundle_cam.putString("v_passport", v_passport);
					bundle_cam.putString("v_password", v_password);
					bundle_cam.putString("v_campuid",v_campuid);
					bundle_cam.putString("v_streamtype", v_streamtype);
					bundle_cam.putString("v_recstarttime", v_recstarttime);
					bundle_cam.putString("v_recendtime", v_recendtime);
					bundle_cam.putString("v_source", v_source);
					bundle_cam.putString("v_epid", v_epid);
					
					Intent intent = new Intent(V2VideoKaoqinSquareActivity.this, DranovanPlayerActivity.class);
					intent.putExtras(bundle_cam);
					startActivity(intent);
				} else {
					showToast("亲~该条数据暂无视频！", Toast.LENGTH_SHORT);
				}
			}else{
				getPathByDevice(tempMap.get("RightVideo"), returnTypeT, searchTime);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @param deviceId
	 * @param type  1.高拍,2.直播,3.网络直连
	 * @param searchTime 查询时间
	 */
	private void getPathByDevice(String deviceId,String type,String searchTime){
		// 等待框
		LoadDialogView.createLoadingDialog(V2VideoKaoqinSquareActivity.this, "正在准备播放...");
		// The loading dialog is shown before the third request starts; handler dismisses it when
		// the URL or an error arrives.
		new Thread(new MyAsy(third,deviceId,searchTime,type)).start();
	}
	
	
	/**
	 * Lists the addresses from a '|'-separated URL in a dialog that cannot be cancelled; only its
	 * cancel button closes it, and the image on each row carries the tag that forClick reads.
	 */
	protected void choiceVideoPlay(final String[] pathArr) {
		final Dialog dialog = new Dialog(this,
				R.style.loading_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.ww_dialog_video_third_choice);
		Window window = dialog.getWindow();
		
		final TextView title = (TextView) window.findViewById(R.id.video_title);
		Button cancelBtn = (Button) window.findViewById(R.id.video_cancel);
		ListView videolist = (ListView) window.findViewById(R.id.video_choice_background);
		
		title.setText("选择视频");
		// An empty array only shows a toast; the dialog is still built and shown, with no rows.
		if(pathArr == null || pathArr.length ==0){
			showToast("亲~视频考勤地址获得失败！", Toast.LENGTH_SHORT);
		}
		ThidrVideoAdapter adapter = new ThidrVideoAdapter(pathArr,V2VideoKaoqinSquareActivity.this);
		videolist.setAdapter(adapter);
		videolist.setVisibility(View.VISIBLE);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	public void forClick(View v){
		
		// The tag has the form address|label, as ThidrVideoAdapter sets it, so "u2|视频2" gives
		// path[0] u2 and path[1] 视频2 as the player title.
		String tag= (String)v.getTag();
		String[] path = tag.split("\\|");
		if (returnTypeflag != null && returnTypeflag.equals("2")) {
			if( path!=null && path.length>0){
				Intent it1 = new Intent(V2VideoKaoqinSquareActivity.this, CstarPlayActivity.class);
				it1.putExtra("LiveURL", path[0]);
				startActivity(it1);
			}else{
				showToast("亲~视频考勤播放异常，请退出重试！", Toast.LENGTH_SHORT);
			}
		}else{
			if( path!=null && path.length>0){
				Intent it = new Intent(V2VideoKaoqinSquareActivity.this, KaoqinBBVideoPlayer.class);
				it.putExtra("path", path[0]);
				it.putExtra("name",path[1]);
				it.putExtra("returnType", returnTypeflag);
				startActivity(it);
			}else{
				showToast("亲~视频考勤播放异常，请退出重试！", Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * Adapter over the addresses for choiceVideoPlay: each row is labelled 视频 plus its 1-based
	 * position, and its image is tagged with the address and that label joined by '|'.
	 */
	class ThidrVideoAdapter extends BaseAdapter{
		private String[] strs;
		private LayoutInflater flater;
		private Context context;
		
		public ThidrVideoAdapter(String[] strs,Context context){
			this.strs = strs;
			this.context = context;
			flater = LayoutInflater.from(context); 
		}
		
		@Override
		public int getCount() {
			return strs.length;
		}

		@Override
		public Object getItem(int position) {
			return strs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A new row view is inflated on every call; convertView is not reused.
			view = flater.inflate(R.layout.ww_dialog_video_third_choice_item, null);
			TextView videoTitle = (TextView)view.findViewById(R.id.video_title);
			ImageView videoImage = (ImageView)view.findViewById(R.id.leftvideo);
			
			videoTitle.setText("视频" + (position+1));
			videoImage.setTag(strs[position]+"|"+"视频"+(position+1));
			
			return view;
		}
		
	}
	

	public void back(View view) {
		finish();

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same page name, so the two calls
		// stay paired.
		MobclickAgent.onPageStart("V2VideoKaoqinSquareActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("V2VideoKaoqinSquareActivity");
		MobclickAgent.onPause(this);
	}

}
