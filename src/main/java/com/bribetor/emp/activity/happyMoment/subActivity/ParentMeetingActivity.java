/*
 * Shows a paged grid of parent-meeting videos fetched from the server, and lets the user switch
 * between the shared square and their own list, search by keyword, pick or record a video to
 * upload, and delete selected items. Almost every reload follows the same steps: reset nextpage to
 * 1, clear the shared data list, then call getData. Its success callback appends the parsed page
 * through dataDeal and then creates or refreshes the VideoSquareAdapter. Pull-up refresh calls
 * getData with the current nextpage and no reset, so pages pile up until the next reset. Delete
 * mode lives in the static GlobalVariablesInfo flag and selection map, which the cancel button, a
 * successful delete and both back paths clear.
 */
package com.bribetor.emp.activity.happyMoment.subActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.activity.videoSquare.CommonVideoAndPhoto;
import com.bribetor.emp.activity.videoSquare.FileSizeUtil;
import com.bribetor.emp.activity.videoSquare.VideoPreViewActivity;
import com.bribetor.emp.activity.videoSquare.VideoSquareAdapter;
import com.bribetor.emp.activity.videoSquare.VideoSquareItemClickActivity;
import com.bribetor.emp.activity.weivideo.MediaRecorderActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentMeetingActivity extends Activity{

	public static final String TAG = ParentMeetingActivity.class.getName();
	/**
	 * One HttpUtils instance is shared by the list, play-check and delete requests, and each of
	 * them sets the cache size to 0 before sending.
	 */
	private HttpUtils http;
	private PullToRefreshGridView video_square;// 刷新视频广场
	/**
	 * Holds one map per video, keyed by the field names copied in dataDeal; the adapter is built
	 * on this same list, so clearing it or appending to it and then notifying redraws the grid.
	 */
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Visible in normal mode and hidden while delete mode is on, always toggled opposite to
	 * delete_abs.
	 */
	private RelativeLayout rl_layout;
	private RelativeLayout delete_abs;
	/**
	 * The visibility of this search bar is what searchVideo checks to decide whether to enter or
	 * leave search state.
	 */
	private LinearLayout ll_layout_videosearch;
	/**
	 * Request code for the recorder and preview screens; a result under it reloads page 1 in
	 * onActivityResult.
	 */
	private static final int first = 100;
	/**
	 * Request code for the system video picker, whose result is turned into a file path and
	 * checked in onActivityResult.
	 */
	private static final int second = 200;
	private static final int third = 300;
	private VideoSquareAdapter adapter;// 视频广场GridView适配器
	/**
	 * Two pairs of tab buttons; onCreate makes visible only the pair that matches type.
	 */
	ImageButton my_parent, parent_square, my_video, video_squares;
	/**
	 * Set to "2" in onCreate and passed on to the recorder and preview screens.
	 */
	private String type;
	// searchVideo点搜索时隐藏、显示搜索框
	public static Button btnSearch, btnDelete;
	private EditText et_search;
	private boolean videocheck = true;
	private CurrentUserInfo userInfo;
	/**
	 * Maps each android.os.Build field name to its string value, filled by collectDeviceInfo; only
	 * the CPU_ABI entry is read, in MyCameraClick.
	 */
	private Map<String, String> infos = new HashMap<String, String>();
	/**
	 * Current search term, already URL-encoded after a search, because getData appends it to the
	 * query string unchanged.
	 */
	private String keyword = "";
	/**
	 * "1" loads the user's own list and "2" loads the square; the tab handlers switch it.
	 */
	private String category = "2";
	// 当前显示状态：搜索，非搜索
	private boolean isSearchStatic = false;
	/**
	 * Replaced in onCreate by the "classId" intent extra, which makes it null if the caller passed
	 * none.
	 */
	private String classId = "96f06685-1fab-466a-86c5-407bd6d4238d";// 班级id
	// 分页参数
	private int pageSize = 10;
	private boolean loadfinish = true;
	/**
	 * 1-based page number sent as pageNum; dataDeal increments it only after a non-empty page.
	 * Example: after two full pages of 10 it is 3, and an empty reply leaves it unchanged so the
	 * next pull asks for the same page again.
	 */
	int nextpage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this line
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_activity_parent_meeting);
		EmpApplication.getInstance().addActivity(this);
		http = new HttpUtils();
		Intent intent = getIntent();
		// getIntent never returns null for a started activity, but the extra itself may be absent.
		this.classId = intent.getStringExtra("classId");
		rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
		delete_abs = (RelativeLayout) findViewById(R.id.delete_abs);
		ll_layout_videosearch = (LinearLayout) this.findViewById(R.id.ll_layout_videosearch);
		my_parent = (ImageButton) this.findViewById(R.id.my_parent);
		parent_square = (ImageButton) this.findViewById(R.id.parent_square);

		my_video = (ImageButton) this.findViewById(R.id.my_video);
		video_squares = (ImageButton) this.findViewById(R.id.video_squares);
		video_square = (PullToRefreshGridView) this.findViewById(R.id.video_square);

		et_search = (EditText) this.findViewById(R.id.et_search);
		data = new ArrayList<HashMap<String, String>>();

		// Because type is fixed to "2" here, only the parent-meeting branch below takes effect: it
		// sets the title and shows the my_parent and parent_square tabs.
		type = "2";// 广场： 2-家长会；1-视频； 3-视频考勤 ；4-宝宝在线 ；5-宝宝视频
		if (type.equals("1")) {
			this.setMyTitle("视频广场");
			my_video.setVisibility(View.VISIBLE);
			video_squares.setVisibility(View.VISIBLE);
		} else if (type.equals("2")) {
			this.setMyTitle("家长会广场");
			my_parent.setVisibility(View.VISIBLE);
			parent_square.setVisibility(View.VISIBLE);

		} else if (type.equals("3")) {
			this.setMyTitle("视频考勤");
			rl_layout.setVisibility(View.GONE);
		} else if (type.equals("4")) {
			this.setMyTitle("宝宝在线");
			rl_layout.setVisibility(View.GONE);
		} else if (type.equals("5")) {
			this.setMyTitle("宝宝视频");
			if (userInfo.getRoleId(this).equals(AppConstants.USER_ROLE_PARENT)) {
				rl_layout.setVisibility(View.GONE);
			}
		}

		// userInfo must be assigned before getData, which reads it to build the URL.
		userInfo = CurrentUserInfo.getInstance();
		ProgressDialog.showDialog(ParentMeetingActivity.this, "亲，正在玩儿命加载中，请稍候...");
		// First load: category "2", empty keyword, page 1, page size 10.
		getData(category, keyword, nextpage + "", pageSize + "");

		// Only pulling up from the end triggers a refresh, which fits appending the next page.
		video_square.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置刷新模式为上拉 PULL_FROM_END--上拉 PULL_FROM_START--下拉  BOTH--上下拉
		video_square.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Asks for nextpage without clearing data, so the reply is appended below the rows
				// already shown.
				getData(category, keyword, nextpage + "", pageSize + "");
			}
		});
		btnSearch = (Button) findViewById(R.id.top_btn_search);
		btnDelete = (Button) findViewById(R.id.top_btn_delete);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchVideo();
			}
		});
		// Enters delete mode, then reloads from page 1 so the grid is rebuilt while the static
		// delete flag is set.
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置左边删除、取消按钮布局可见
				delete_abs.setVisibility(View.VISIBLE);
				rl_layout.setVisibility(View.GONE);
				// 改为可删除状态
				GlobalVariablesInfo.isDeleteVideo = true;
				ProgressDialog.showDialog(ParentMeetingActivity.this, "亲，正在玩儿命加载中，请稍候...");
				nextpage = 1;
				// 删除数据源
				data.clear();
				// 重新获取数据
				if (isSearchStatic) {
					getData(category, keyword, nextpage + "", pageSize + "");
				} else {

					getData(category, keyword, nextpage + "", pageSize + "");
				}
			}
		});
		// Must run before the recorder option is tapped, since that check reads CPU_ABI from
		// infos.
		collectDeviceInfo();
	}

	/**
	 * 收集设备参数信息
	 * 
	 */
	private void collectDeviceInfo() {
		// Build's fields are static, so get(null) reads them without an instance; a field whose
		// read fails, or whose value is null so that toString throws, is skipped by the catch.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
			 	infos.put(field.getName(), field.get(null).toString());
			 
			} catch (Exception e) {
				// 读取失败的字段跳过
			}

		}
	}

	/**
	 * 获取视频资讯信息
	 * 
	 * @param category
	 *            类型 2-视频广场 1-我的视频
	 * @param keyword
	 *            搜索关键字
	 * @param pageNum
	 *            第几页
	 * @param pageSize
	 *            每页显示多少条
	 */
	public void getData(String category, String keyword, String pageNum,
			String pageSize) {
		// Every list request carries the access token as a header, not as a query parameter.
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);

		// Builds the GET URL by plain concatenation, so values are not encoded here. Example for
		// page 2 of the square:
		// ...getVideoListV5?userId=..&userRole=..&classId=..&videoType=2&category=2&personCategory=0&keyword=&pageNum=2&pageSize=10&areaCode=..
		StringBuffer sb = new StringBuffer();
		sb.append(CommonURL.JAVA_INTERFACE_COMMON
				+ "videoCenter/getVideoListV5?");
		// Parents are identified by their class role id from ClassInfoEntity; every other role
		// sends its own user id.
		if(CurrentUserInfo.getInstance().getRoleId(this).equals(AppConstants.USER_ROLE_PARENT)){
			sb.append("userId=" + ClassInfoEntity.getInstance().getClassRoleId(this));
		}else{
			sb.append("userId=" + userInfo.getUserId(this));
		}
		sb.append("&userRole=" + userInfo.getRoleId(this));
		sb.append("&classId=" + classId);
		sb.append("&videoType=" + "2");
		sb.append("&category=" + category);// 类型 2-视频广场 1-我的视频
		sb.append("&personCategory=0");
		sb.append("&keyword=" + keyword);
		sb.append("&pageNum=" + pageNum);
		sb.append("&pageSize=" + pageSize);
		sb.append("&areaCode=" + userInfo.getProvinceCode(this));
		String url = sb.toString();
		// Turns off response caching, so reloading the same URL, such as page 1 after a delete,
		// fetches fresh rows.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Closes the dialog and stops the pull indicator; nextpage is left as it was, so
				// the next pull retries the same page.
				ProgressDialog.disLoadingDialog();
				video_square.onRefreshComplete();
				Toast.makeText(ParentMeetingActivity.this, "加载失败！请检查网络是否稳定！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				ProgressDialog.disLoadingDialog();
				if (!StringUtils.isEmpty(t)) {
					try {
						JSONObject obj = new JSONObject(t);
						if(obj.has("code")){
							// Codes 218 and 219 are handled the same way: show the server message,
							// log out and open the login screen.
							if ("218".equals(obj.getString("code"))) {
								Toast.makeText(ParentMeetingActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ParentMeetingActivity.this);
								UserLogoutUtil.forwardLogin(ParentMeetingActivity.this);
							}else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(ParentMeetingActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ParentMeetingActivity.this);
								UserLogoutUtil.forwardLogin(ParentMeetingActivity.this);
							}else if ("200".equals(obj.getString("code"))) {
								// 有数据刷新gview
								dataDeal(t);
								video_square.onRefreshComplete();
								// 获取数据完成
								loadfinish = true;
								// The adapter is created once, on the first successful reply, over
								// the shared data list; later replies only notify it, because it
								// already holds that same list.
								if (adapter == null && data != null) {
									adapter = new VideoSquareAdapter(ParentMeetingActivity.this,
											data, FileHelper.getVideoDir());
									video_square.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							} 
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 请求视频地址，请求成功后打开视频播放页
	 * 
	 * @param path
	 *            视频地址
	 * @param PKID
	 *            视频ID
	 * @param name
	 *            视频文件名
	 */
	public void netPathFile(final String path, final String PKID, final String name) {
		// Fetches the video URL itself only as a reachability check and throws the body away; only
		// a successful request opens the player screen.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ParentMeetingActivity.this, "该视频暂时无法播放！", Toast.LENGTH_LONG).show();

			}
			// 请求成功执行
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 将数据传入VideoSquareItemClickActivity
				Intent it = new Intent(ParentMeetingActivity.this,
						VideoSquareItemClickActivity.class);
				// The player receives the video URL, the file name taken from it, and the video
				// id.
				it.putExtra("path", path);
				it.putExtra("name", name);
				it.putExtra("PKID", PKID);
				startActivity(it);

			}
		});
	}

	/**
	 * 
	 * 解析后台数据
	 * 
	 * @param t
	 *            接口返回的JSON字符串
	 */
	private void dataDeal(String t) {
		JSONObject obj;
		try {
			// The reply is parsed a second time here; rows are read only when code is "200" and a
			// result array is present.
			obj = new JSONObject(t);

			if ("200".equals(obj.getString("code")) && obj.has("result")) {
				JSONArray dataArr = obj.getJSONArray("result");
				// An empty page returns before nextpage is incremented, so pulling again
				// re-requests the same page.
				if (dataArr.length() == 0) {
					return;
				}
				// Rows are first collected in a temporary list so that a page is all or nothing: a
				// missing key makes getString throw, and then nothing from that page is appended.
				ArrayList<HashMap<String, String>> datatemp = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject videoJson = dataArr.getJSONObject(i);
					HashMap<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("PKID", videoJson.getString("PKID"));
					tempMap.put("Category", videoJson.getString("Category"));// 视频分类，1-我的视频
																		// 2-视频广场
					tempMap.put("Title", videoJson.getString("Title"));
					tempMap.put("Thumb", videoJson.getString("Thumb"));
					tempMap.put("FilePath", videoJson.getString("FilePath"));
					tempMap.put("CreateTime",videoJson.getString("CreateTime"));
					tempMap.put("CreatorID", videoJson.getString("CreatorID"));
					tempMap.put("CreaterName",videoJson.getString("CreaterName"));
					tempMap.put("VideoType",videoJson.getString("VideoType"));
					tempMap.put("PersonCategory",videoJson.getString("PersonCategory"));
					tempMap.put("UpNum", videoJson.getString("UpNum"));
					tempMap.put("CommentNum", videoJson.getString("CommentNum"));
					datatemp.add(tempMap);
				}
				// Example: a reply with 10 items grows data by 10 and moves nextpage from 1 to 2.
				data.addAll(datatemp);
				// 分页标志,下一页
				nextpage++;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {

		try {
			// Drops the list and adapter references when the screen is destroyed.
			data = null;
			adapter = null;
		} catch (Exception e) {
			MyLog.i("视频返回异常：" + e.toString());
		}

		super.onDestroy();
	}

	/**
	 * Shared click handler that dispatches on the id of the clicked view.
	 */
	public void forClick(View view) {
		if (view.getId() == R.id.camera) {
			MyCameraClick();
		} else if (view.getId() == R.id.image || view.getId() == R.id.iv_v2play) {
			// Taps on a thumbnail or play icon are ignored while delete mode is on.
			if(!GlobalVariablesInfo.isDeleteVideo) {//如果不是删除状态
			// The view tag is a String array holding the video URL and then the PKID.
			String[] videoinfo = (String[]) view.getTag();
			MyLog.i(videoinfo.toString());
			String path = videoinfo[0].toString();
			String PKID = videoinfo[1].toString();
			// The name is the text after the last slash, for example ".../v/clip.mp4" gives
			// "clip.mp4".
			String name = path.substring(path.lastIndexOf("/") + 1);
			netPathFile(path, PKID, name);
            }
		} else if (view.getId() == R.id.top_btn_search) {
			searchVideo();
		} else if (view.getId() == R.id.video_squares) {

			// Each tab switch clears the list, sets category ("2" for video_squares and
			// parent_square, "1" for my_video and my_parent), clears the keyword and search text,
			// resets to page 1, reloads and restyles the tabs.
			data.clear();
			category = "2";
			et_search.setText(null);
			
			ProgressDialog.showDialog(ParentMeetingActivity.this, "亲，正在玩儿命加载中，请稍候...");
			nextpage = 1;
			keyword = "";
			getData(category, keyword, nextpage + "", pageSize + "");
			getBottomByRole2(view);
		} else if (view.getId() == R.id.my_video) {
			data.clear();
			category = "1";
			keyword = "";
			et_search.setText(null);
			
			ProgressDialog.showDialog(ParentMeetingActivity.this, "亲，正在玩儿命加载中，请稍候...");
			nextpage = 1;
			getData(category, keyword, nextpage + "", pageSize + "");
			getBottomByRole2(view);
		} else if (view.getId() == R.id.my_parent) {
			data.clear();
			category = "1";
			keyword = "";
			et_search.setText(null);
			ProgressDialog.showDialog(ParentMeetingActivity.this, "亲，正在玩儿命加载中，请稍候...");
			nextpage = 1;
			getData(category, keyword, nextpage + "", pageSize + "");
			getBottomByRole2(view);
		} else if (view.getId() == R.id.parent_square) {
			data.clear();
			category = "2";
			keyword = "";
			et_search.setText(null);
			ProgressDialog.showDialog(ParentMeetingActivity.this, "亲，正在玩儿命加载中，请稍候...");
			nextpage = 1;
			getData(category, keyword, nextpage + "", pageSize + "");
			getBottomByRole2(view);
		}  else if (view.getId() == R.id.cancel_btn) {
			// 设置左边删除、取消按钮布局不可见
			delete_abs.setVisibility(View.GONE);
			rl_layout.setVisibility(View.VISIBLE);
			// 改为不可删除状态
			GlobalVariablesInfo.isDeleteVideo = false;
			// 清空删除数据源
			GlobalVariablesInfo.mapPhotoVideo.clear();
			// 重新加载页面
			nextpage = 1;
			// 清空全局数据源
			data.clear();
			if (isSearchStatic) {
				if (keyword == "") {
					getData(category, keyword, nextpage + "", pageSize + "");
				} else {
					getData(category, keyword, nextpage + "", pageSize + "");
				}
			} else {
				ProgressDialog.showDialog(ParentMeetingActivity.this, "亲，正在玩儿命加载中，请稍候...");
				getData(category, keyword, nextpage + "", pageSize + "");
			}

		} else if (view.getId() == R.id.delete_btn) {
			// With nothing selected it only shows a toast; otherwise the selected ids are joined
			// by CommonVideoAndPhoto and sent with info type "7".
			if (GlobalVariablesInfo.mapPhotoVideo.isEmpty()) {
				Toast.makeText(ParentMeetingActivity.this, "未选中删除项！", Toast.LENGTH_SHORT).show();

				ProgressDialog.disLoadingDialog();
			} else {
				// 把用于网络请求的信息取出
				String infoId = CommonVideoAndPhoto.getInstance()
						.getInfoIds(GlobalVariablesInfo.mapPhotoVideo);
				// 调用删除接口
				deleteVideoByVolley(infoId,"7");
			}
		}
	}

	/**
	 * 
	 * 弹出选择视频来源的对话框
	 * 
	 */
	private void MyCameraClick() {
		
		// Offers two sources: the system picker (request code second) or in-app recording (request
		// code first).
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_albummain);
		Window window = dialog.getWindow();
		TextView tvPhotoChoice = (TextView) window.findViewById(R.id.photoChoice);
		TextView tvPhotoVideo = (TextView) window.findViewById(R.id.photoVideo);
		TextView tvTitle = (TextView) window.findViewById(R.id.texttitle);
		tvTitle.setText("请选择视频来源");
		tvPhotoChoice.setText("本地视频");
		tvPhotoVideo.setText("视频拍摄");
		tvPhotoChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 上传系统本地视频文件
				Intent intent = new Intent();
				// 允许选择的文件类型 videos/*
				intent.setType("video/*");
				intent.setAction("android.intent.action.GET_CONTENT");
				startActivityForResult(intent, second);
			}
		});

		tvPhotoVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// arm64、x86、mips64机型不支持视频拍摄
				String CPU_ABI=infos.get("CPU_ABI");
				if (CPU_ABI!=null&&!"".equals(CPU_ABI)&&CPU_ABI.contains("arm64")) {
					Toast.makeText(ParentMeetingActivity.this, "亲，此机型暂不支持“视频拍摄”，请选用“本地视频”上传功能~", Toast.LENGTH_SHORT).show();
				}else if (CPU_ABI!=null&&!"".equals(CPU_ABI)&&CPU_ABI.contains("x86")) {
					Toast.makeText(ParentMeetingActivity.this, "亲，此机型暂不支持“视频拍摄”，请选用“本地视频”上传功能~", Toast.LENGTH_SHORT).show();
				}else if (CPU_ABI!=null&&!"".equals(CPU_ABI)&&CPU_ABI.contains("mips64")) {
					Toast.makeText(ParentMeetingActivity.this, "亲，此机型暂不支持“视频拍摄”，请选用“本地视频”上传功能~", Toast.LENGTH_SHORT).show();
				}else {
					dialog.dismiss();
					Intent it = new Intent(ParentMeetingActivity.this,
							MediaRecorderActivity.class);
					// The recorder receives type, category and classId so that an upload goes to
					// the list currently shown.
					it.putExtra("type", type);
					it.putExtra("category", category);
					it.putExtra("classId", classId);
					startActivityForResult(it, first);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 
	 * 显示或隐藏搜索栏，隐藏时重新加载全部数据
	 * 
	 */
	private void searchVideo() {
		// Hiding the bar leaves search state, clears the keyword and reloads page 1 without any
		// filter.
		if (ll_layout_videosearch.getVisibility() == View.VISIBLE) {
			this.isSearchStatic = false;
			ll_layout_videosearch.setVisibility(View.GONE);
			keyword = "";
			nextpage = 1;

			// 清空视频数据源
			data.clear();
			getData(category, keyword, nextpage + "", pageSize + "");
		} else if (ll_layout_videosearch.getVisibility() == View.GONE) {
			this.isSearchStatic = true;
			ll_layout_videosearch.setVisibility(View.VISIBLE);
			// The listener is set again each time the bar is shown, replacing the one set before.
			Button btn_search = (Button) this.findViewById(R.id.btn_search);
			et_search.setText(null);

			btn_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					keyword = et_search.getText().toString().trim();
					if (keyword != "") {
						nextpage = 1;
						data.clear();
						try {
							// The term is trimmed and then UTF-8 URL-encoded because getData
							// appends it unchanged; for example "a b" becomes "a+b".
							keyword = URLEncoder.encode(keyword, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						getData(category, keyword, nextpage + "", pageSize + "");
					} else {
						nextpage = 1;
						data.clear();
						getData(category, "", nextpage + "", pageSize + "");
					}
				}
			});

			et_search.setText(null);
		}
	}

	/**
	 * 
	 * 根据点击的底部按钮切换标题和按钮背景
	 * 
	 */
	private void getBottomByRole2(View view) {
		// Sets the title and swaps the backgrounds of the clicked pair: the chosen tab gets the
		// drawable ending in 2 and its partner the one ending in 1. A view that matches no tab
		// changes nothing.
		if (view.getId() == this.video_squares.getId()) {
			setMyTitle("视频广场");
			my_video.setBackgroundResource(R.drawable.ww_myvideo1);
			video_squares.setBackgroundResource(R.drawable.ww_videosquare2);
		} else if (view.getId() == this.my_video.getId()) {
			setMyTitle("我的视频");
			my_video.setBackgroundResource(R.drawable.ww_myvideo2);
			video_squares.setBackgroundResource(R.drawable.ww_videosquare1);
		} else if (view.getId() == my_parent.getId()) {
			setMyTitle("我的家长会");
			my_parent.setBackgroundResource(R.drawable.ww_wodejiazhanghui2);
			parent_square
					.setBackgroundResource(R.drawable.ww_jiazhanghuiguangchang1);
		} else if (view.getId() == parent_square.getId()) {
			setMyTitle("家长会广场");
			my_parent.setBackgroundResource(R.drawable.ww_wodejiazhanghui1);
			parent_square
					.setBackgroundResource(R.drawable.ww_jiazhanghuiguangchang2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Coming back from the recorder or the preview reloads page 1, whatever resultCode is.
		if (requestCode == first) {
			ProgressDialog.showDialog(ParentMeetingActivity.this, "亲，正在玩儿命加载中，请稍候...");
			keyword = "";
			nextpage = 1;
			// 清除原有数据
			this.data.clear();
			getData(category, keyword, nextpage + "", pageSize + "");
		} else if (requestCode == second) {
			// Here data is the Intent parameter, which shadows the list field; that is why the
			// branch above writes this.data.
			if (data != null) {
				try {
					Uri uri = data.getData();
					// Looks up the file path in the MediaStore DATA column for the picked URI; the
					// finally block closes the cursor even if the column is missing.
					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
					if (cursor != null) {
						String path;
						try {
							int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							path = cursor.getString(colunm_index);
						} finally {
							cursor.close();
						}

						// 文件大小单位为MB
						double filesize = FileSizeUtil.getFileOrFilesSize(path, 3);
						if (filesize < 31) {
							if (path.endsWith("mp4")) {
								Intent it = new Intent(this, VideoPreViewActivity.class);
								it.putExtra("path", path);
								it.putExtra("type", type);
								it.putExtra("classId", classId);
								// The preview is started under request code first, so when it
								// returns the list reloads from page 1.
								startActivityForResult(it, first);
							} else {
								Toast.makeText(ParentMeetingActivity.this, "上传格式不正确！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ParentMeetingActivity.this,
									"上传文件过大！", Toast.LENGTH_SHORT).show();

						}
					}

				} catch (Exception e) {
					// A null URI, an empty cursor or a failed size read ends up here and is only
					// printed.
					e.printStackTrace();
				}

			}
		}
	}

	public void back(View view) {
		// 退出前主要状态赋初值
		GlobalVariablesInfo.isDeleteVideo = false;
		GlobalVariablesInfo.mapPhotoVideo.clear();
		finish();
	}

	@Override
	public void onBackPressed() {
		// Same reset as in back(), applied to the hardware back key.
		GlobalVariablesInfo.isDeleteVideo = false;
		GlobalVariablesInfo.mapPhotoVideo.clear();
		finish();
	}

	

	/**
	 * 删除图片或视频
	 * 
	 * @param infoId
	 *            要删除的信息ID
	 * @param infoType
	 *            信息类型
	 */
	private void deleteVideoByVolley(String infoId, String infoType) {
		// Deletes by POST, with every value sent as a query-string parameter and the token sent as
		// a header.
		String url = CommonURL.JAVA_INTERFACE_COMMON
				+ "personcenter/delInfoDetailV5";
		RequestParams params = new RequestParams();
		// 设置access_token
		params.addHeader("Access-Token", AppConstants.access_token);
		// 设置参数
		params.addQueryStringParameter("AreaCode",
				userInfo.getProvinceCode(ParentMeetingActivity.this));
		// Uses the same rule as getData: parents send the class role id, every other role sends
		// its own user id.
		if(userInfo.getRoleId(this).equals(AppConstants.USER_ROLE_PARENT)){
			params.addQueryStringParameter("UserId", ClassInfoEntity.getInstance().getClassRoleId(ParentMeetingActivity.this));
		}else{
			params.addQueryStringParameter("UserId", userInfo.getUserId(this));
		}
		params.addQueryStringParameter("RoleId", userInfo.getRoleId(ParentMeetingActivity.this));
		params.addQueryStringParameter("ClassId", classId);
		params.addQueryStringParameter("IDS", infoId);
		params.addQueryStringParameter("InfoType", infoType);

		http.configHttpCacheSize(0);
		// 发送http post请求
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialog.disLoadingDialog();
				Toast.makeText(ParentMeetingActivity.this, "删除失败！请检查网络是否稳定！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is closed before the reply is parsed, whatever its outcome.
				ProgressDialog.disLoadingDialog();
				String t = responseInfo.result;
				if (!StringUtils.isEmpty(t)) {
					try {
						JSONObject obj = new JSONObject(t);
						if (obj.has("code")) {
							if ("218".equals(obj.getString("code"))) {
								Toast.makeText(ParentMeetingActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ParentMeetingActivity.this);
								UserLogoutUtil.forwardLogin(ParentMeetingActivity.this);
							} else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(ParentMeetingActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(ParentMeetingActivity.this);
								UserLogoutUtil.forwardLogin(ParentMeetingActivity.this);
							} else if ("200".equals(obj.getString("code"))) {
								// On code 200 it leaves delete mode, clears the selection and
								// reloads page 1, using the current keyword only in search state.
								rl_layout.setVisibility(View.VISIBLE);
								delete_abs.setVisibility(View.GONE);
								// 删除完成置为不可删除状态
								GlobalVariablesInfo.isDeleteVideo = false;
								// 清空临时删除数据源
								GlobalVariablesInfo.mapPhotoVideo.clear();
								// 修改完成后重新加载数据
								if (isSearchStatic) {
									if (keyword != "") {
										nextpage = 1;
										data.clear();
										getData(category, keyword, nextpage + "", pageSize + "");
									} else {
										nextpage = 1;
										data.clear();
										getData(category, "", nextpage + "", pageSize + "");
									}
								} else {
									nextpage = 1;
									data.clear();
									GlobalVariablesInfo.isDeleteVideo = false;
									GlobalVariablesInfo.mapPhotoVideo.clear();
									getData(category, "", nextpage + "", pageSize + "");
								}
							} else {
								// Any other code gets the generic failure toast and stays in
								// delete mode.
								Toast.makeText(ParentMeetingActivity.this, "删除失败！请检查网络是否稳定！", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setMyTitle(String title) {
		// The null check means that a layout without a v2title view simply gets no title, instead
		// of crashing.
		TextView tv = (TextView) findViewById(R.id.v2title);
		if (tv != null) {
			tv.setText(title);
		}
	}

	
}
