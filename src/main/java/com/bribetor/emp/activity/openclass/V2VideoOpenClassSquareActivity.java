/*
 * Shows a list of open-class cameras and starts their playback. onCreate, pull-down refresh, a
 * picked date and a return with request code 100 each start a background MyAsy FIRST job. That job
 * posts the user's ID, role and area code and turns the JSON reply into rows of CameraName,
 * VideoUrl and type. The worker thread passes each result to the main-thread handler as a message
 * code, and the handler rebinds the list, plays a lone result at once or shows a toast. Tapping a
 * row either opens the camera player with fields split from the stored URL (type "1") or runs a
 * SECOND job that fetches a play address and then opens one of two players. A list reply with
 * result "213" sets playFlag, and from then on every play attempt shows a dialog with the server's
 * errorDesc instead.
 */
package com.bribetor.emp.activity.openclass;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.schoolsms.V2SchoolSMSClient;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开放课堂视频列表
 * 
 */
public class V2VideoOpenClassSquareActivity extends BaseActivity implements PullDownView.OnPullDownListener,
AdapterView.OnItemClickListener {

	/**
	 * Job selectors passed to MyAsy; they are separate from the handler's message codes declared
	 * further down.
	 */
	private static final int FIRST = 111;
	private static final int SECOND = 222;

	private Button searchBtn;
	private ListView msgList;
	private V2VideoSquareClient client;

	private V2VideoOpenClassSquareAdapter adapter;
	/**
	 * Replaced by the handler on each list result, and a new adapter is then built around the new
	 * list.
	 */
	ArrayList<HashMap<String, String>> dataList;
	private List<Map<String, Object>> list;
	private PullDownView mPullDownView;
	private int pageSize = 8;
	/**
	 * Reset to 1 on refresh; the request maps built by MyAsy do not carry it.
	 */
	private int pageIndex = 1;
	private final static int startDATE_DIALOG_ID = 0;
	private int sYear, sMonth, sDay;
	private StringBuilder stringBuilder;
	private String SearchTime;
	/**
	 * Lets only one pull-down fetch run at a time: onRefresh clears it, and the handler sets it
	 * back to true on any message, whether success or failure. Other load paths start jobs without
	 * checking it.
	 */
	private boolean isrequest = true;
	private String type;
	private String VideoUrl;
	/**
	 * Set only to true, when a list reply has result "213", so it stays set for the life of the
	 * activity.
	 */
	private Boolean playFlag = false;
	/**
	 * errorDesc from the latest list reply, shown as the text of the purchase dialog.
	 */
	private String showMsg = "";
	/**
	 * Type of the row last tapped or auto-played; case six forwards it to the player as
	 * "returnType".
	 */
	private String returnTypeflag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		UmengStatics.getInstance().setUmengStaticParmas(this, "开放课堂", "open_class");
		setContentView(R.layout.ww_v2videokaoqin);
		
	    // "hh" is the 12-hour field. The date picker later replaces this value with a plain
	    // yyyy-MM-dd string, and neither form is placed in the request maps.
	    SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
	    
	    SearchTime     =   sDateFormat.format(new    Date());

		CompleteQuit.getInstance().addActivity(this);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		client = new V2VideoSquareClient();
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		setMyTitle("开放课堂");
		mPullDownView = (PullDownView) findViewById(R.id.lv_chat);
		mPullDownView.setOnPullDownListener(this);
		msgList = mPullDownView.getListView();
		msgList.setBackgroundResource(R.drawable.ww_timer_list_selector);
		msgList.setDividerHeight(0);
		dataList = new ArrayList<HashMap<String, String>>();
		adapter = new V2VideoOpenClassSquareAdapter(this, dataList,
				FileHelper.getVideoDir());
		msgList.setAdapter(adapter);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setVisibility(View.GONE);
		LoadDialogView.createLoadingDialog(this, "加载中，请稍候…");
		// sMonth is zero-based like Time.month, and sDay is one less than today's day of month, so
		// the 15th gives 14.
		Time time = new Time("GMT+8");
		time.setToNow();
		sYear = time.year;
		sMonth = time.month;
		sDay = time.monthDay-1;
		// The footer stays hidden and auto fetch is off, so paging never triggers and onMore is
		// left empty.
		mPullDownView.enableAutoFetchMore(false, 1);// 不使用自定添加数据
		mPullDownView.setHideFooter();// 设置更多布局隐藏
		mPullDownView.setHideHeader();// 设置顶部布局隐藏
		mPullDownView.setShowHeader(); // 显示下拉刷新

		// The first load does not check isrequest. The loading dialog created above is dismissed
		// by the handler whatever message comes back.
		new Thread(new MyAsy(FIRST)).start();
		
	}

	@Override
	public void onRefresh() {
		// Resets paging and the static counter on V2SchoolSMSClient before the guarded reload.
		pageIndex = 1;
		V2SchoolSMSClient.count = 0;
		if (isrequest) {
			isrequest = false;
			new Thread(new MyAsy(FIRST)).start();
		}
	}

	@Override
	public void onMore() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadDialogView.disLoadingDialog();
		try {
			client = null;
			adapter = null;
			CompleteQuit.getInstance().removeActivity(this);
			System.gc();
		} catch (Exception e) {
			MyLog.i("视频返回异常：" + e.toString());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 reloads the list, and it shows the loading dialog again first.
		if (requestCode == 100) {
			LoadDialogView.createLoadingDialog(this, "加载中，请稍候…");
			new Thread(new MyAsy(FIRST)).start();
		}
	}

	/**
	 * 获取一条数据时 直接播放
	 * 
	 * @param onlyOneMap
	 */
	@SuppressWarnings("unchecked")
	public void playVideoOnlyOne(Map<String, String> onlyOneMap) {
		// Type "1" builds the player bundle from the URL segments. Type "2" and any other value
		// both resolve a play address through getPathByDevice. The activity then finishes right
		// after starting either path.
		returnTypeflag = onlyOneMap.get("type");
		if (onlyOneMap != null && "1".equals(onlyOneMap.get("type"))) {
			String path = onlyOneMap.get("VideoUrl");
			String s = onlyOneMap.get("CameraName");
			String v_passport = "";
			String v_password = "";
			String v_campuid = "";
			String v_streamtype = "";
			String v_recstarttime = "";
			String v_recendtime = "";
			String v_source = "0";
			String v_epid = "";
			if (StringHelper.isNotNullOrEmpty(path)) {
				String[] temp = path.split("zte://");
				String[] temp2 = temp[1].split("/");
				v_passport = temp2[0];
				v_password = temp2[1];
				v_campuid = temp2[2];
				v_streamtype = "2";
			}
			// Record start and end times and the epid stay empty, and the source stays "0",
			// because this path reads no further segments.
			Bundle bundle_cam = new Bundle();
			bundle_cam.putString("v_passport", v_passport);
			bundle_cam.putString("v_password", v_password);
			bundle_cam.putString("v_campuid", v_campuid);
			bundle_cam.putString("v_streamtype", v_streamtype);
			bundle_cam.putString("v_recstarttime", v_recstarttime);
			bundle_cam.putString("v_recendtime", v_recendtime);
			bundle_cam.putString("v_source", v_source);
			bundle_cam.putString("v_epid", v_epid);
			Intent intent = new Intent(this, DranovanPlayerActivity.class);
			intent.putExtras(bundle_cam);
			startActivity(intent);
		} else if (onlyOneMap != null && "2".equals(onlyOneMap.get("type"))) {
			getPathByDevice(onlyOneMap.get("VideoUrl"),returnTypeflag);
		}else{
			getPathByDevice(onlyOneMap.get("VideoUrl"),returnTypeflag);
		}
		this.finish();
	}

	@SuppressWarnings("unchecked")
	public void videoclick(View v) {
		// The tag is the row map that the adapter set on video_rl, rightvideo and Iconimage; only
		// taps on video_rl are handled below.
		Map<String, String> tempMap = (Map<String, String>) v.getTag();
		String returnType = tempMap.get("type");
		returnTypeflag = returnType;
		switch (v.getId()) {
		case R.id.video_rl:
			if (returnType != null && returnType.equals("1")) {
				String path = tempMap.get("VideoUrl");
				String s = tempMap.get("CameraName");
				String v_passport = "";
				String v_password = "";
				String v_campuid = "";
				String v_streamtype = "";
				String v_recstarttime = "";
				String v_recendtime = "";
				String v_source = "0";
				String v_epid = "";
				if (StringHelper.isNotNullOrEmpty(path)) {
					String[] temp = path.split("zte://");
					String[] temp2 = temp[1].split("/");
					v_passport = temp2[0];
					v_password = temp2[1];
					v_campuid = temp2[2];
					v_source = temp2[5];
					v_streamtype = temp2[6];
				}
				Bundle bundle_cam = new Bundle();
				bundle_cam.putString("v_passport", v_passport);
				bundle_cam.putString("v_password", v_password);
				bundle_cam.putString("v_campuid", v_campuid);
				bundle_cam.putString("v_streamtype", v_streamtype);
				bundle_cam.putString("v_recstarttime", v_recstarttime);
				bundle_cam.putString("v_recendtime", v_recendtime);
				bundle_cam.putString("v_source", v_source);
				bundle_cam.putString("v_epid", v_epid);
				Intent intent = new Intent(this, DranovanPlayerActivity.class);
				intent.putExtras(bundle_cam);
				startActivity(intent);
			} else if (returnType != null && returnType.equals("2")) {
				getPathByDevice(tempMap.get("VideoUrl"),returnType);
			}else{
				getPathByDevice(tempMap.get("VideoUrl"),returnType);
			}
			break;
		}

	}

	/**
	 * 根据设备ID获取播放地址
	 * 
	 * @param deviceId
	 */
	private void getPathByDevice(String deviceId,String type) {
		// deviceId is the row's VideoUrl value, which holds the list reply's deviceID. While
		// playFlag is set, no lookup starts and the purchase dialog opens instead.
		if (playFlag) {
			popwindow();
		} else {
			LoadDialogView.createLoadingDialog(this, "正在准备播放...");
			new Thread(new MyAsy(SECOND, deviceId,type)).start();
		}
	}
	
	private DatePickerDialog.OnDateSetListener sDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, so 1 is added, and month and day are zero-padded: month
			// index 2 and day 5 give "-03-05".
			stringBuilder = new StringBuilder().append(year).append("-")
					.append((monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
					.append("-").append((dayOfMonth < 10) ?"0"+dayOfMonth:dayOfMonth);
			SearchTime = stringBuilder.toString();
			// Starts a reload without checking isrequest and without a loading dialog.
			new Thread(new MyAsy(FIRST)).start();

		}
	};
	public void back(View view) {
		LoadDialogView.disLoadingDialog();
		finish();
	}

	public void onBackPressed() {
		LoadDialogView.disLoadingDialog();
		finish();
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	/**
	 * Handler message codes, dispatched by the switch in handleMessage, so each must be distinct
	 * from the others.
	 */
	private static final int onlyone = 200;
	private static final int five = 500;
	private static final int six = 660;
	private static final int four = 400;
	private static final int errorpath = 600;
	private static final int first = 100;
	private static final int zuoyeopen = 30;
	private static final int second = 20;

	/**
	 * Carries one background job: the one-argument constructor builds the list request and the
	 * three-argument one builds the address lookup, and run picks its branch from biz.
	 */
	private final class MyAsy implements Runnable {
		int biz;
		HashMap<String, String> req;
		HashMap<String, String> req2;
		String path = "";
		String type;

		public MyAsy(int i) {
			biz = i;
			req = new HashMap<String, String>();
			req.put("UserID", GlobalVariables.USER_ID);
			req.put("RoleID", GlobalVariables.ROLE_TYPE);
			req.put("AreaCode", GlobalVariables.PROVINCE_CODE);
		}

		public MyAsy(int i, String str, String typeflag) {
			type = typeflag;
			biz = i;
			req2 = new HashMap<String, String>();
			// Fixed operation id sent with every address lookup, together with the camera id and
			// row type.
			req2.put("optId", "10118101");
			req2.put("provinceCode", GlobalVariables.PROVINCE_CODE);
			req2.put("cameraId", str);
			req2.put("type", typeflag);
		}
		
		@Override
		public void run() {
			switch (biz) {

			case FIRST:
			{
				try {
					ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();// 新建一个list
					String URL = "http://203.0.113.10:7009/yxt_mobile/openClass/getOpenClassList";
					byte[] by = SocketHttpRequester.post(URL, req, "utf-8");
					String jsonString = new String(by, "utf-8");
					// An empty reply, like any exception below such as a network error or a
					// missing JSON key, ends in the "no video" toast.
					if (!jsonString.equals("")) {
						MyLog.i("视频-->列表数据:" + jsonString);
						JSONObject obj = new JSONObject(jsonString);
						String resultcode = obj.getString("result");
						showMsg = obj.getString("errorDesc").toString();
						// Only this code sets playFlag; the list is still parsed and sent
						// afterwards.
						if (resultcode.equals("213")) {
							playFlag = true;
						}
						JSONArray arr = obj.getJSONArray("videoOpenClasses");
						// More than one row rebinds the list, exactly one is played directly
						// through onlyone, and none shows the empty toast.
						if (arr.length() > 1) {
							for (int i = 0; i < arr.length(); i++) {
								HashMap<String, String> hm = new HashMap<String, String>();
								JSONObject j = arr.getJSONObject(i);
								hm.put("CameraName", j.getString("cameraName"));
								// The device id is stored under the VideoUrl key, and tap handlers
								// later pass it on as the camera id.
								hm.put("VideoUrl", j.getString("deviceID"));
								hm.put("type", j.getString("type"));
								dataList.add(hm);
							}
							Map<String, ArrayList<HashMap<String, String>>> dateMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
							dateMap.put("dataList", dataList);
							handler.sendMessage(handler.obtainMessage(first,
									dateMap));
						} else if (arr.length() == 1) {
							HashMap<String, String> hm = new HashMap<String, String>();
							JSONObject j = arr.getJSONObject(0);
							hm.put("CameraName", j.getString("cameraName"));
							hm.put("VideoUrl", j.getString("deviceID"));
							hm.put("type", j.getString("type"));
							dataList.add(hm);
							Map<String, ArrayList<HashMap<String, String>>> dateMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
							dateMap.put("dataList", dataList);
							handler.sendMessage(handler
									.obtainMessage(onlyone, dateMap));
						} else {
							handler.sendMessage(handler.obtainMessage(four));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(four));
					}
				} catch (Exception e) {
					MyLog.i("视频-->子线程:" + e.toString());
					handler.sendMessage(handler.obtainMessage(four));
				}
			}
				break;

			case SECOND: {
				try {
					// The reply's Records array is read, and the loop always takes element 0 and
					// then breaks, so only the first record is used.
					byte[] by = SocketHttpRequester.post(CommonURL.OpenClassthirdpath, req2, "utf-8");
					String jsonString = new String(by, "utf-8");
					if (!jsonString.equals("")) {
						MyLog.i("视频-->摄像头信息:" + jsonString);
						JSONObject obj = new JSONObject(jsonString);
						JSONArray arr = obj.getJSONArray("Records");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject j = arr.getJSONObject(0);
							if (j != null && j.getString("VideoUrl") != null) {
								path = j.getString("VideoUrl");
								// Type "2" goes to the live player with a LiveURL extra; every
								// other type goes to the player that also receives a name and
								// returnType.
								if (type != null && !type.equals("") && type.equals("2")) {
									handler.sendMessage(handler.obtainMessage(five,path));	
								}else{
									handler.sendMessage(handler.obtainMessage(six,path));
								}
							} else {
								handler.sendMessage(handler
										.obtainMessage(errorpath));
							}
							break;
						}

					} else {
						handler.sendMessage(handler
								.obtainMessage(errorpath));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler
							.obtainMessage(errorpath));
				}
			}
				break;
			default:
				break;
			}
		}
	}

/**
 * Created during construction on the main thread, so the worker threads' messages are handled
 * there. Every message first dismisses the loading dialog, re-enables refresh and ends the
 * pull-down animation.
 */
Handler handler = new Handler() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			isrequest = true;
			mPullDownView.RefreshComplete();
			Map<String, ArrayList<HashMap<String, String>>> temp = new HashMap<String, ArrayList<HashMap<String, String>>>();

			switch (msg.what) {
			case first: {
				try {
					temp = (HashMap<String, ArrayList<HashMap<String, String>>>) msg.obj;
					dataList = temp.get("dataList");
				} catch (Exception e) {
					e.printStackTrace();
				}
				LoadDialogView.disLoadingDialog();
				// If the cast above throws, temp is still the empty map made earlier, so the list
				// keeps its old adapter.
				if (temp != null && temp.size() > 0) {
					adapter = new V2VideoOpenClassSquareAdapter(
							V2VideoOpenClassSquareActivity.this, dataList,
							FileHelper.getVideoDir());
					msgList.setAdapter(adapter);
				}
			}
				break;
			case onlyone:
			{
				try {
					temp = (HashMap<String, ArrayList<HashMap<String, String>>>) msg.obj;
					dataList = temp.get("dataList");
				} catch (Exception e) {
					e.printStackTrace();
				}
				LoadDialogView.disLoadingDialog();
				HashMap<String, ArrayList<HashMap<String, String>>> temp2 = new HashMap<String, ArrayList<HashMap<String, String>>>();
				// onlyone always carries exactly one row, built from arr.length() == 1.
				Map<String, String> tempMap = dataList.get(0);
				if (playFlag) {
					popwindow();
				}else{
					playVideoOnlyOne(tempMap);
				}
			}
				break;
			case four:
				LoadDialogView.disLoadingDialog();
				showToast("亲~暂无视频信息！", Toast.LENGTH_SHORT);
				break;
			case five:
				VideoUrl = (String) msg.obj;
				String path = VideoUrl;
				MyLog.i("path", path);
				if (path != null && !"".equals(path)) {
					Intent it = new Intent(
							V2VideoOpenClassSquareActivity.this,
							CstarPlayActivity.class);
					it.putExtra("LiveURL", path);
					startActivity(it);
				} else {
					showToast("亲~无法获得视频地址！",  Toast.LENGTH_SHORT);
				}
				LoadDialogView.disLoadingDialog();
				break;
			case six:
				VideoUrl = (String) msg.obj;
				String path2 = VideoUrl;
				if (path2 != null && !"".equals(path2)) {
					Intent it = new Intent(
							V2VideoOpenClassSquareActivity.this,
							KaoqinBBVideoPlayer.class);
					it.putExtra("path", path2);
					it.putExtra("name", "直播");
					it.putExtra("returnType", returnTypeflag);
					startActivity(it);
				} else {
					showToast("亲~无法获得视频地址！",  Toast.LENGTH_SHORT);
				}
				LoadDialogView.disLoadingDialog();
				break;
			case errorpath:
				showToast("亲~无法获得视频地址！",  Toast.LENGTH_SHORT);
				LoadDialogView.disLoadingDialog();
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("V2VideoOpenClassSquareActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("V2VideoOpenClassSquareActivity");
		MobclickAgent.onPause(this);
	}	
	
	//购买弹窗
		private void popwindow() {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			Window window = dialog.getWindow();
			window.setContentView(R.layout.ww_dialog_style_dinggou);
			Button setBtn = (Button) window.findViewById(R.id.set_btn);
			TextView showMsgTv = (TextView) window.findViewById(R.id.showMsg);
			showMsgTv.setText(showMsg);
			setBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
}
