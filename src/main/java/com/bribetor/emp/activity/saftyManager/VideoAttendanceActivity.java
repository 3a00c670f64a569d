/*
 * Shows a student's video attendance records and turns a chosen record into a way to play its
 * video. onCreate calls initData, which sends the asynchronous list request (getData) and sets a
 * row click listener. Both the single-record case and a row tap put values into cameraId, reqTime
 * and type and call getDataVideoUrl. dataDealUrl then turns that response into the in-app stream
 * player, the multi-URL list screen, an external player app, or a download screen for that app. In
 * both requests a response code of "218" or "219" shows the server message, logs the user out and
 * forwards to login.
 */
package com.bribetor.emp.activity.saftyManager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.videoPlayer.VideoStreamPlayer;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAttendanceActivity extends Activity {

	private CurrentUserInfo userInfo;
	/**
	 * Filled by dataDeal with one map per result record, keyed by the server's field names.
	 * Nothing here clears it, so a second successful getData call would append to the earlier
	 * entries.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private HttpUtils http;
	private ListView video_attendace_list;
	private LinearLayout no_data_ll;
	private VideoAttendanceAdapter attendanceAdapter;
	/**
	 * cameraId, reqTime and type hold the last selected record; dataDealUrl later reads cameraId
	 * for playType "2".
	 */
	private String cameraId;
	private String reqTime;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = CurrentUserInfo.getInstance();
		http = new HttpUtils();
		setContentView(R.layout.lz_safe_attendance_list_layout);
		video_attendace_list = (ListView) findViewById(R.id.video_attendace_list);
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		initData();
	}

	public void initData() {
		getData();
		// The list request is asynchronous, so the listener is in place before any rows arrive.
		video_attendace_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView punchCardType = (TextView) view
						.findViewById(R.id.punchCardType);
				TextView timeValue = (TextView) view
						.findViewById(R.id.timeValue);
				TextView timeText = (TextView) view.findViewById(R.id.timeText);
				// The row's view tags carry the request values: the punchCardType tag is the
				// camera id, the timeValue tag is the request time, and the timeText tag is the
				// type.
				cameraId = (String) punchCardType.getTag();
				reqTime = (String) timeValue.getTag();
				type = (String) timeText.getTag();
				getDataVideoUrl(cameraId, reqTime, type);
			}

		});
	}

	public void getData() {
		StringBuffer sb = new StringBuffer();
		// url first holds only the base plus path. The query is appended to the same buffer, and
		// url is reassigned to the full string afterwards.
		String url = sb.append(
				CommonURL.JAVA_INTERFACE_COMMON
						+ "attendances/getVideoAttendanceListV5?").toString();
		// Extras are concatenated without URL encoding, and a missing extra becomes the literal
		// text "null" in the query.
		sb.append("UserID=" + getIntent().getStringExtra("studentId"));
		sb.append("&RoleID=" + userInfo.getRoleId(this));
		sb.append("&OSType=" + "1");
		sb.append("&OSVersion=" + "4.1");
		// PageSize 1000 with PageNum 1 asks for one page of up to 1000 records, so no further
		// pages are requested.
		sb.append("&PageSize=" + "1000");
		sb.append("&PageNum=" + "1");
		sb.append("&SearchTime="
				+ getIntent().getStringExtra("currentTime"));
		sb.append("&AreaCode=" + userInfo.getProvinceCode(this));
		sb.append("&ClassID=" + getIntent().getStringExtra("classId"));
		url = sb.toString(); 
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);

		// A cache size of 0 keeps this GET from being answered out of the HttpUtils response
		// cache.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				if (!StringUtils.isEmpty(t)) {
					try {
						JSONObject obj = new JSONObject(t);
						if (obj.has("code")) {
							// Codes "218" and "219" are handled identically: toast the server
							// message, log out, then open login.
							if ("218".equals(obj.getString("code"))) {
								Toast.makeText(VideoAttendanceActivity.this,
										obj.getString("msg"), Toast.LENGTH_LONG)
										.show();
								UserLogoutUtil
										.logout(VideoAttendanceActivity.this);
								UserLogoutUtil
										.forwardLogin(VideoAttendanceActivity.this);
							} else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(VideoAttendanceActivity.this,
										obj.getString("msg"), Toast.LENGTH_LONG)
										.show();
								UserLogoutUtil
										.logout(VideoAttendanceActivity.this);
								UserLogoutUtil
										.forwardLogin(VideoAttendanceActivity.this);
							} else if ("200".equals(obj.getString("code"))) {
								dataDeal(t);
								// With exactly one record the list is skipped: its URL request is
								// sent, then this screen finishes. With zero or several records
								// the adapter is set; when there are none, dataDeal has already
								// made no_data_ll visible.
								if (list.size() == 1) {
									cameraId = list.get(0).get("videoAttdevId")
											.toString();
									reqTime = list.get(0).get("loginTime")
											.toString();
									type = list.get(0).get("type").toString();
									getDataVideoUrl(cameraId, reqTime, type);
									finish();
								} else {
									attendanceAdapter = new VideoAttendanceAdapter(
											VideoAttendanceActivity.this, list);
									video_attendace_list
											.setAdapter(attendanceAdapter);
								}
							}
						}
					} catch (Exception e) {
						// Any parse or lookup failure is only logged, so the screen keeps whatever
						// rows were added before the failure.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The null check matters because onDestroy clears no_data_ll, and this callback
				// can arrive after the activity is destroyed.
				if (no_data_ll != null) {
					no_data_ll.setVisibility(View.VISIBLE);
				}
				Toast.makeText(VideoAttendanceActivity.this,
						"加载失败，请检查网络", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Requires reqTime to be non-null and at least 19 characters long; otherwise the substring
	 * calls throw before any request is sent. Characters 0–9 and 11–18 are kept, and the separator
	 * at 10 and anything past 19 are dropped. For example, "ABCDEFGHIJ KLMNOPQRST" becomes
	 * "ABCDEFGHIJ%2BKLMNOPQR".
	 */
	public void getDataVideoUrl(String cameraId, String reqTime, String type) {

		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// date and time joined by an encoded '+'
		reqTime = reqTime.substring(0, 10) + "%2B"
				+ reqTime.substring(11, 19);

		// Built the same way as in getData: the base URL is captured first, then the query is
		// appended and url is reassigned.
		StringBuffer sb = new StringBuffer();
		String url = sb.append(
				CommonURL.JAVA_INTERFACE_COMMON
						+ "attendances/getAttendanceVideoUrlV5?").toString();
		sb.append("cameraId=" + cameraId);
		sb.append("&reqTime=" + reqTime);
		sb.append("&type=" + type);
		sb.append("&provinceCode=" + userInfo.getProvinceCode(this));
		url = sb.toString();
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				if (!StringUtils.isEmpty(t)) {
					try {
						JSONObject obj = new JSONObject(t);
						if (obj.has("code")) {
							if ("218".equals(obj.getString("code"))) {
								Toast.makeText(VideoAttendanceActivity.this,
										obj.getString("msg"), Toast.LENGTH_LONG)
										.show();
								UserLogoutUtil
										.logout(VideoAttendanceActivity.this);
								UserLogoutUtil
										.forwardLogin(VideoAttendanceActivity.this);
							} else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(VideoAttendanceActivity.this,
										obj.getString("msg"), Toast.LENGTH_LONG)
										.show();
								UserLogoutUtil
										.logout(VideoAttendanceActivity.this);
								UserLogoutUtil
										.forwardLogin(VideoAttendanceActivity.this);
							} else if ("200".equals(obj.getString("code"))) {
								// Only a "200" response reaches dataDealUrl, which parses the body
								// again from the string.
								dataDealUrl(t, type);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(VideoAttendanceActivity.this,
						"视频地址获取失败，请检查网络", Toast.LENGTH_LONG).show();
			}
		});
	}
	

	/**
	 * Looks only at the first entry of "result". playType "0" plays inside the app, "1" and "2"
	 * hand off to an external app named by the response, and any other value does nothing. A
	 * missing key makes getString throw JSONException, which is logged, and nothing is launched.
	 */
	private void dataDealUrl(String json, String videoType) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
			if ("200".equals(obj.getString("code"))) {
				if (obj.has("result")) {
					JSONArray jsonArray = obj.getJSONArray("result");
					if (jsonArray.length() != 0) {
						JSONObject childObj = jsonArray.getJSONObject(0);
						String videoUrl = childObj.getString("videoUrl");
						String playType = childObj.getString("playType");
						// For playType "0" the URL count decides the screen: "a|b" splits into two
						// entries and opens the multi-URL list with the whole string as "path"; a
						// single URL goes straight to the player.
						if("0".equals(playType)){
							if (videoUrl != null && !"".equals(videoUrl)) {
								String videoUrls[] = videoUrl.split("\\|");
								if (videoUrls.length == 1) {
									Intent it = new Intent(
											VideoAttendanceActivity.this,
											VideoStreamPlayer.class);
									// The unsplit videoUrl is passed; with one entry it equals
									// that entry.
									it.putExtra("videoUrl", videoUrl);
									startActivity(it);
								} else {
									Intent intent = new Intent(this,
											VideoActtendanceMoreActivity.class);
									intent.putExtra("path", videoUrl);
									startActivity(intent);
								}
							} else {
								Toast.makeText(VideoAttendanceActivity.this,
										"视频地址为空", Toast.LENGTH_LONG).show();
							}
						}else if("1".equals(playType)){
							// An explicit component is built from the package and activity names
							// in the response and launched with the VIEW action and the URL as the
							// "videoUrl" extra.
							String playPackName = childObj.getString("androidPackageName");
							if(isInstalled(this,playPackName)){
								Intent intent = new Intent();
								ComponentName comp = new ComponentName(childObj.getString("androidPackageName"), childObj.getString("androidStartActivity"));
								intent.setComponent(comp);
								intent.putExtra("videoUrl", videoUrl);
								intent.setAction("android.intent.action.VIEW");
								startActivity(intent);
							}else{
								// If the package is absent, the download screen is opened with the
								// response's download URL and a fixed app name instead.
								Intent mIntent = new Intent(this,DownLoadActivity.class);
								mIntent.putExtra("downloadUrl", childObj.getString("androidDownloadUrl"));
								mIntent.putExtra("appName", "播放器下载");
								startActivity(mIntent);
							}
						}else if("2".equals(playType)){
							// Same hand-off as playType "1", except the extra is the current
							// cameraId under the key "diviceId" instead of the URL.
							String playPackName = childObj.getString("androidPackageName");
							if(isInstalled(this,playPackName)){
								Intent intent = new Intent();
								ComponentName comp = new ComponentName(childObj.getString("androidPackageName"), childObj.getString("androidStartActivity"));
								intent.setComponent(comp);
								intent.putExtra("diviceId", cameraId);
								intent.setAction("android.intent.action.VIEW");
								startActivity(intent);
							}else{
								Intent mIntent = new Intent(this,DownLoadActivity.class);
								mIntent.putExtra("downloadUrl", childObj.getString("androidDownloadUrl"));
								mIntent.putExtra("appName", "播放器下载");
								startActivity(mIntent);
							}
						}
						
	
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies nine string fields from each result record into a new map. If a record lacks a field,
	 * getString throws, the loop stops, and earlier records remain in list. The no-data view
	 * becomes visible for an empty result array and invisible otherwise; it is left unchanged when
	 * "code" is not "200" or "result" is missing.
	 */
	private void dataDeal(String json) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
			if ("200".equals(obj.getString("code"))) {
				if (obj.has("result")) {
					JSONArray jsonArray = obj.getJSONArray("result");
					if (jsonArray.length() != 0) {
						no_data_ll.setVisibility(View.INVISIBLE);
						Map<String, Object> tempMap;
						for (int i = 0; i < jsonArray.length(); i++) {
							tempMap = new HashMap<String, Object>();
							JSONObject childOject = jsonArray.getJSONObject(i);
							tempMap.put("type", childOject.getString("type"));
							tempMap.put("pkId", childOject.getString("pkId"));
							tempMap.put("schoolId",
									childOject.getString("schoolId"));
							tempMap.put("videoAttdevId",
									childOject.getString("videoAttdevId"));
							tempMap.put("userId",
									childOject.getString("userId"));
							tempMap.put("realName",
									childOject.getString("realName"));
							tempMap.put("punchCardType",
									childOject.getString("punchCardType"));
							tempMap.put("loginTime",
									childOject.getString("loginTime"));
							tempMap.put("loginName",
									childOject.getString("loginName"));
							list.add(tempMap);
						}
					} else {
						no_data_ll.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void forClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Same scan as in the multi-URL screen: it walks all installed packages with flag 0, and a
	 * null name never matches.
	 */
	private boolean isInstalled(Context context,String packageName){
		boolean hasInstalled = false;  
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);  
        for(PackageInfo p : list){  
            if(packageName != null && packageName.equals(p.packageName)) {
            	hasInstalled = true;
            	break;  
            }
        }
        return hasInstalled;  
	}

	@Override
	protected void onDestroy() {
		// Clearing the view references is why the failure callback checks no_data_ll for null.
		video_attendace_list = null;
		no_data_ll = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

}
