/*
 * Shows video attendance records, with a screen chosen in onCreate by the current school and the
 * user's role. A school whose id matches the fixed id gets a list from VideoAttendanceTestAdapter
 * that plays each row's tagged path in VideoFilePlayer. Teachers and principals get a class list,
 * and each class opens ContactActivity. Parents get a paged, date-filtered list loaded by
 * netRequestVideoParent into mVideoParentList, which is shared by the date picker, onLoad and
 * parentVideoDataDeal. Tapping a parent row calls getDataVideoUrl, whose reply dataDealUrl turns
 * into a launch of a stream player, a multi-path screen, another app, or a download screen.
 */
package com.bribetor.emp.activity.saftyManager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.saftyManager.contact.ContactActivity;
import com.bribetor.emp.activity.videoPlayer.VideoFilePlayer;
import com.bribetor.emp.activity.videoPlayer.VideoStreamPlayer;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ListViewLoadMore;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the IsLoadingListener of the parent list, so scrolling to its end calls onLoad to fetch
 * the next page.
 */
public class VideoActtencesActivity extends Activity implements ListViewLoadMore.IsLoadingListener {

	private ListView mClassList;
	private Context context;
	private CurrentUserInfo userInfo;
	private ImageButton timeBtn;
	/**
	 * Today's date as yyyyMMdd, used only to seed years, mouths, days and the header text.
	 */
	private String dataString;
	private ListViewLoadMore listView;
	private VideoAttendanceAdapter parentVideoAdapter;
	/**
	 * 1-based page index for the list request; the date picker resets it to 1 and onLoad adds one
	 * per load.
	 */
	private int pageNum = 1;
	private TextView timeValue;
	/**
	 * years, mouths and days hold the last picked date, with mouths 1-based, and they seed the
	 * next DatePickerDialog.
	 */
	private int years;
	private int mouths;
	private int days;
	/**
	 * Both defaults are overwritten in onCreate: roleId from CurrentUserInfo, and currentTime with
	 * today's date on the parent screen.
	 */
	private String roleId = AppConstants.USER_ROLE_TEACHER;
	/**
	 * The SearchTime sent to the server, in yyyy-MM-dd form.
	 */
	private String currentTime = "2015-05-18";
	private HttpUtils http;
	private boolean dateHandled = false;
	/**
	 * Rows of the parent list, one map per record; the adapter holds this same list, so it is
	 * cleared and appended in place, never replaced.
	 */
	private List<Map<String, Object>> mVideoParentList = new ArrayList<Map<String, Object>>();
	private LinearLayout video_no_data_ll;

	private ImageView video_attences_Iv_back;

	private ImageView video_attences_teacher_Iv_back;

	private ImageView iv_back;
	private ListView video_test_list;

	/**
	 * Row tags of the last tapped parent row, passed straight to getDataVideoUrl.
	 */
	private String cameraId;
	private String reqTime;
	private String videoType;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The traffic warning shows only for mobile network types 2G, 3G and 4G; any other type
		// gives no toast.
		String netStr = NetWorkUtil.getCurrentNetworkType(this);
		if ("2G".equals(netStr) || "3G".equals(netStr) || "4G".equals(netStr)) {
			Toast.makeText(this, "您当前在非wifi环境下，请注意您的流量！", Toast.LENGTH_LONG).show();
		}
		http = new HttpUtils();
		userInfo = CurrentUserInfo.getInstance();
		roleId = userInfo.getRoleId(this);
		context = this;

		// 测试学校显示测试视频列表
		if ("1A342B74-62D3-4D7E-A1CC-49520229779F".equals(ClassInfoEntity.getInstance().getSchoolId(this))) {
			// Each row's view carries its video path as the tag of punchCardType, and the click
			// handler reads it back from there.
			setContentView(R.layout.lz_video_att_test_layout);
			video_test_list = (ListView) this.findViewById(R.id.video_test_list);

			iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			video_test_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					TextView punchCardType = (TextView) arg1.findViewById(R.id.punchCardType);
					String path = (String) punchCardType.getTag();
					Intent it = new Intent(VideoActtencesActivity.this, VideoFilePlayer.class);
					it.putExtra("videoUrl", path);
					it.putExtra("videoTitle", "视频考勤");
					it.putExtra("videoId", "1");
					startActivity(it);
				}
			});

			VideoAttendanceTestAdapter videoAttendanceTestAdapter = new VideoAttendanceTestAdapter(this);
			video_test_list.setAdapter(videoAttendanceTestAdapter);

		} else {
			// A role that matches none of teacher, parent or principal sets no content view.
			if (roleId.equals(AppConstants.USER_ROLE_TEACHER)) {
				setContentView(R.layout.lz_attendance_teacher_class_layout);
				mClassList = (ListView) findViewById(R.id.classList);
				video_attences_teacher_Iv_back = (ImageView) findViewById(R.id.video_attences_teacher_Iv_back);
				video_attences_teacher_Iv_back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

				// The class list is read from InformationDeal for this role, and the click handler
				// indexes into this same final list by row position.
				final List<ClassInfo> classList = InformationDeal.getInstance().dealClassDataInformtion(context, roleId);
				AttendanceClassAdapter attendanceClassAdapter = new AttendanceClassAdapter(context, classList);
				mClassList.setAdapter(attendanceClassAdapter);

				mClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent mIntent = new Intent(context, ContactActivity.class);
						mIntent.putExtra("classId", classList.get(position).getClassId());
						startActivity(mIntent);
					}
				});

			} else if (roleId.equals(AppConstants.USER_ROLE_PARENT)) {
				// Only the parent branch fetches from the network; its progress dialog is closed
				// by the success or failure callback of the first request.
				setContentView(R.layout.lz_video_parent_layout);

				ProgressDialog.showDialog(VideoActtencesActivity.this, "正在加载中，请稍候...");
				timeValue = (TextView) findViewById(R.id.timeValue);
				timeBtn = (ImageButton) findViewById(R.id.timeBtn);
				video_no_data_ll = (LinearLayout) findViewById(R.id.video_no_data_ll);
				video_attences_Iv_back = (ImageView) findViewById(R.id.video_attences_Iv_back);
				video_attences_Iv_back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				timeBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Cleared before each dialog so the guard inside onDateSet lets exactly
						// one reload through for this dialog.
						dateHandled = false;
						DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
								// dateHandled is cleared on every button click and set by the first
								// callback, so each dialog reloads the list at most once even if
								// onDateSet fires again.
								if (dateHandled) {

								} else {
									dateHandled = true;
									years = year;
									// DatePicker months are 0-based, so 1 is added here and
									// subtracted again when the next dialog is built.
									mouths = monthOfYear + 1;
									days = dayOfMonth;
									String monthtemp;
									// Zero-pads month and day; for example year 2015, monthOfYear
									// 4, day 8 gives header 05-08 and currentTime 2015-05-08.
									if (mouths < 10) {
										monthtemp = "0" + mouths;
									} else {
										monthtemp = mouths + "";
									}
									String dayTemp;
									if (days < 10) {
										dayTemp = "0" + dayOfMonth;
									} else {
										dayTemp = dayOfMonth + "";
									}
									timeValue.setText(monthtemp + "-" + dayTemp);
									currentTime = years + "-" + monthtemp + "-" + dayTemp;
									// A new date restarts paging: page 1, empty rows, and the
									// adapter is told at once so stale rows vanish before the
									// reply arrives.
									pageNum = 1;
									mVideoParentList.clear();
									if (parentVideoAdapter != null) {
										parentVideoAdapter.notifyDataSetChanged();
									}
									netRequestVideoParent();
								}
							}
						}, years, mouths - 1, days);
						datePicker.setTitle("请选择日期");
						datePicker.show();// 显示日期选择框
					}
				});

				// Today is split into numbers for the picker, and currentTime gets the dashed form
				// used as SearchTime.
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
				dataString = df.format(new Date());
				years = Integer.parseInt(dataString.substring(0, 4));
				mouths = Integer.parseInt(dataString.substring(4, 6));
				days = Integer.parseInt(dataString.substring(6, 8));
				timeValue.setText(dataString.substring(4, 6) + "-" + dataString.substring(6, 8));
				SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
				currentTime = df1.format(new Date());

				listView = (ListViewLoadMore) findViewById(R.id.video_parent_list);
				// The activity is the load listener; the adapter is attached only after the first
				// successful reply.
				listView.setOnLoadingListener(this);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						TextView punchCardType = (TextView) arg1.findViewById(R.id.punchCardType);
						TextView timeValue = (TextView) arg1.findViewById(R.id.timeValue);
						TextView timeText = (TextView) arg1.findViewById(R.id.timeText);
						// cameraId, reqTime and videoType are read from the tags of three text
						// views in the row, so they depend on the adapter setting those tags.
						cameraId = (String) punchCardType.getTag();
						reqTime = (String) timeValue.getTag();
						videoType = (String) timeText.getTag();

						getDataVideoUrl(cameraId, reqTime, videoType);
					}
				});
				// Loads page 1 for today; at this point pageNum is still 1.
				mVideoParentList.clear();
				netRequestVideoParent();
			} else if (roleId.equals(AppConstants.USER_ROLE_PRINCIPAL)) {
				// Same class-list screen and behaviour as the teacher branch.
				setContentView(R.layout.lz_attendance_teacher_class_layout);
				mClassList = (ListView) findViewById(R.id.classList);
				video_attences_teacher_Iv_back = (ImageView) findViewById(R.id.video_attences_teacher_Iv_back);
				video_attences_teacher_Iv_back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

				final List<ClassInfo> classList = InformationDeal.getInstance().dealClassDataInformtion(context, roleId);
				AttendanceClassAdapter attendanceClassAdapter = new AttendanceClassAdapter(context, classList);
				mClassList.setAdapter(attendanceClassAdapter);

				mClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent mIntent = new Intent(context, ContactActivity.class);
						mIntent.putExtra("classId", classList.get(position).getClassId());
						startActivity(mIntent);
					}
				});
			}
		}
	}

	/**
	 * Fetches one page of 20 records for currentTime and pageNum, appends them to
	 * mVideoParentList, then attaches or refreshes the adapter.
	 */
	private void netRequestVideoParent() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token); // 令牌

		StringBuffer sb = new StringBuffer();
		// Every parameter is built into the query string; only the access token goes in
		// RequestParams, as a header.
		sb.append(CommonURL.JAVA_INTERFACE_COMMON + "attendances/" + "getVideoAttendanceListV5" + "?")
				.append("UserID=" + ClassInfoEntity.getInstance().getClassRoleId(context))
				.append("&RoleID=" + userInfo.getRoleId(context)).append("&OSType=" + 1).append("&OSVersion=" + "4.1").append("&PageSize=" + 20)
				.append("&PageNum=" + pageNum).append("&SearchTime=" + currentTime).append("&AreaCode=" + userInfo.getProvinceCode(context))
				.append("&ClassID=" + userInfo.getUserId(this));

		String url = sb.toString();

		// Cache size 0 so each page and date is fetched again rather than served from the HTTP
		// cache.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Closes the dialog before parsing, so a parse error or an unhandled code still
				// leaves the screen usable.
				ProgressDialog.disLoadingDialog();
				String t = arg0.result;
				if (!StringUtils.isEmpty(t)) {
					JSONObject obj;
					try {
						obj = new JSONObject(t);
						// Replies with code 218 or 219 show the server msg, log the user out and
						// go to login; only 200 fills the list; other codes and replies without
						// code do nothing.
						if (obj.has("code")) {// 包含返回编码
							if ("218".equals(obj.getString("code"))) {
								Toast.makeText(VideoActtencesActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(VideoActtencesActivity.this);
								UserLogoutUtil.forwardLogin(VideoActtencesActivity.this);
							} else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(VideoActtencesActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(VideoActtencesActivity.this);
								UserLogoutUtil.forwardLogin(VideoActtencesActivity.this);
							} else if ("200".equals(obj.getString("code"))) {
								parentVideoDataDeal(t);
								// The first successful page creates the adapter over
								// mVideoParentList; later pages only notify it and end the list's
								// loading state.
								if (parentVideoAdapter == null) {
									parentVideoAdapter = new VideoAttendanceAdapter(context, mVideoParentList);
									listView.setAdapter(parentVideoAdapter);
								} else {
									parentVideoAdapter.notifyDataSetChanged();
									listView.complateLoad();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialog.disLoadingDialog();
				// listView is null on the teacher screen and after onDestroy, hence the check
				// before ending the loading state.
				if (listView != null) {
					listView.complateLoad();
				}
				Toast.makeText(VideoActtencesActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Asks the server for the playback address of one record, then hands a 200 reply to
	 * dataDealUrl with the row's type and camera.
	 */
	public void getDataVideoUrl(String cameraId, String reqTime, final String type) {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token); // 令牌
		// Needs reqTime of at least 19 characters in a date, separator, time layout; for example
		// "2015-05-18 08:30:00" becomes "2015-05-18%2B08:30:00". A shorter value throws
		// StringIndexOutOfBoundsException before any request is sent.
		String s = reqTime.substring(0, 10) + "%2B" + reqTime.substring(11, 19);
		StringBuffer sb = new StringBuffer();
		sb.append(CommonURL.JAVA_INTERFACE_COMMON + "attendances/" + "getAttendanceVideoUrlV5" + "?").append("cameraId=" + cameraId)
				.append("&reqTime=" + s).append("&type=" + type).append("&provinceCode=" + userInfo.getProvinceCode(context));

		final String url = sb.toString();

		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String t = arg0.result;
				if (!StringUtils.isEmpty(t)) {

					JSONObject obj;
					try {
						obj = new JSONObject(t);
						if (obj.has("code")) {// 包含返回编码
							if ("218".equals(obj.getString("code"))) {
								Toast.makeText(VideoActtencesActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(VideoActtencesActivity.this);
								UserLogoutUtil.forwardLogin(VideoActtencesActivity.this);
							} else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(VideoActtencesActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(VideoActtencesActivity.this);
								UserLogoutUtil.forwardLogin(VideoActtencesActivity.this);
							} else if ("200".equals(obj.getString("code"))) {
								// Codes 218 and 219 are handled here, but 509 reaches no branch
								// here, so dataDealUrl's 509 toast never shows for replies from
								// this callback.
								dataDealUrl(t, type, cameraId);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(VideoActtencesActivity.this, "视频地址获取失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	// 获取播放视频接口
	private void dataDealUrl(String jsonStr, String videoType, String cameraId) {
		JSONObject obj;
		try {
			obj = new JSONObject(jsonStr);
			// Reads only the first entry of result; playType 0 plays in this app, while 1 and 2
			// start another app's activity named in the reply.
			if ("200".equals(obj.getString("code"))) {
				if (obj.has("result")) {
					JSONArray jsonArray = obj.getJSONArray("result");
					if (jsonArray.length() > 0 && jsonArray.length() != 0) {
						// Runs once, so entries after index 0 are ignored.
						for (int i = 0; i < 1; i++) {
							JSONObject childObj = jsonArray.getJSONObject(i);
							String videoUrl = childObj.getString("videoUrl");
							String playType = childObj.getString("playType");
							if ("0".equals(playType)) {
								if (!StringUtils.isEmpty(videoUrl)) {
									// Addresses are separated by "|"; a single address plays in
									// VideoStreamPlayer, and several go whole to
									// VideoActtendanceMoreActivity with the video type.
									String[] pathArr = videoUrl.split("\\|");
									if (pathArr.length == 1) {
										Intent it = new Intent(context, VideoStreamPlayer.class);
										it.putExtra("videoUrl", videoUrl);
										startActivity(it);
									} else {
										Intent intent = new Intent(context, VideoActtendanceMoreActivity.class);
										intent.putExtra("path", videoUrl);
										intent.putExtra("videoType", videoType);
										startActivity(intent);
									}
								} else {
									Toast.makeText(VideoActtencesActivity.this, "视频地址有误", Toast.LENGTH_LONG).show();
								}
							} else if ("1".equals(playType)) {
								// If the named package is installed, its activity is started with
								// the video address; otherwise DownLoadActivity is opened with the
								// download URL from the reply.
								String playPackName = childObj.getString("androidPackageName");
								if (isInstalled(context, playPackName)) {
									Intent intent = new Intent();
									ComponentName comp = new ComponentName(childObj.getString("androidPackageName"),
											childObj.getString("androidStartActivity"));

									intent.setComponent(comp);
									intent.putExtra("videoUrl", videoUrl);
									intent.setAction("android.intent.action.VIEW");
									startActivity(intent);
								} else {
									Intent mIntent = new Intent(context, DownLoadActivity.class);
									mIntent.putExtra("downloadUrl", childObj.getString("androidDownloadUrl"));
									mIntent.putExtra("appName", "播放器下载");
									startActivity(mIntent);
								}
							} else if ("2".equals(playType)) {
								// 另外一个app的播放控件
								String playPackName = childObj.getString("androidPackageName");
								// Like playType 1, but the other app receives the camera id under
								// the key diviceId instead of a video address.
								if (isInstalled(context, playPackName)) {
									Intent intent = new Intent();
									ComponentName comp = new ComponentName(childObj.getString("androidPackageName"),
											childObj.getString("androidStartActivity"));
									intent.setComponent(comp);
									intent.putExtra("diviceId", cameraId);
									intent.setAction("android.intent.action.VIEW");
									startActivity(intent);
								} else {
									Intent mIntent = new Intent(this, DownLoadActivity.class);
									mIntent.putExtra("downloadUrl", childObj.getString("androidDownloadUrl"));
									mIntent.putExtra("appName", "播放器下载");
									startActivity(mIntent);
								}
							}
						}
					}
				}
			} else if ("509".equals(obj.getString("code"))) {
				// Shows the server's message for code 509; any other code is ignored.
				Toast.makeText(VideoActtencesActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one map per result row to mVideoParentList. An empty result with no earlier rows
	 * shows the no-data view.
	 * INVISIBLE hides it but keeps its layout space. A missing field throws JSONException and
	 * stops parsing, but rows added before it stay.
	 */
	private void parentVideoDataDeal(String jsonStr) {
		// When a later page returns an empty result while rows are already shown, the else branch
		// runs: the no-data view is hidden and nothing is appended.
		JSONObject obj;
		try {
			obj = new JSONObject(jsonStr);
			if ("200".equals(obj.getString("code"))) {
				if (obj.has("result")) {
					JSONArray jsonArray = obj.getJSONArray("result");
					if (jsonArray.length() == 0 && mVideoParentList.isEmpty()) {
						video_no_data_ll.setVisibility(View.VISIBLE);
					} else {
						video_no_data_ll.setVisibility(View.INVISIBLE);
						for (int i = 0; i < jsonArray.length(); i++) {

							Map<String, Object> tempMap = new HashMap<String, Object>();
							JSONObject childOject = jsonArray.getJSONObject(i);
							tempMap.put("type", childOject.getString("type"));
							tempMap.put("pkId", childOject.getString("pkId"));
							tempMap.put("schoolId", childOject.getString("schoolId"));
							tempMap.put("videoAttdevId", childOject.getString("videoAttdevId"));
							tempMap.put("userId", childOject.getString("userId"));
							tempMap.put("realName", childOject.getString("realName"));
							tempMap.put("punchCardType", childOject.getString("punchCardType"));
							tempMap.put("loginTime", childOject.getString("loginTime"));
							tempMap.put("loginName", childOject.getString("loginName"));

							mVideoParentList.add(tempMap);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 判断第三方应用程序是否安装
	private boolean isInstalled(Context context, String packageName) {
		// Scans the full installed-package list for an exact name match; a null packageName
		// returns false.
		boolean hasInstalled = false;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(0);
		for (PackageInfo p : list) {

			if (packageName != null && packageName.equals(p.packageName)) {
				hasInstalled = true;
				break;
			}

		}
		return hasInstalled;
	}

	public void onLoad() {
		// The page is raised at once, but the request runs 2000 ms later on handler, and only for
		// the parent role.
		pageNum = pageNum + 1;
		// handler is created with the activity on the main thread, so the delayed request and its
		// UI updates run on that thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (roleId.equals(AppConstants.USER_ROLE_PARENT)) {
					netRequestVideoParent();
				}
			}
		}, 2000);
	}

	/**
	 * Used only to post the delayed load; handleMessage reads msg.what and does nothing with it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};

	@Override
	protected void onDestroy() {
		// Nulls the view fields; onFailure checks listView for null, so a request that ends after
		// this shows its toast without touching the list.
		mClassList = null;
		video_no_data_ll = null;
		listView = null;
		timeBtn = null;
		video_attences_Iv_back = null;
		video_attences_teacher_Iv_back = null;
		iv_back = null;
		video_test_list = null;
		// Swaps in the ww_view_null layout before super.onDestroy.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
