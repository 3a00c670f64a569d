/*
 * Shows a paged grid of class videos from the server, either the shared square (category "2") or
 * the user's own videos (category "1"), with keyword search, multi-select deletion and adding a
 * video by recording it or picking a local mp4. Every reload first resets the paging state by
 * clearing data and setting nextpage to 1, then calls getData. Its callback hands the JSON to
 * dataDeal, which appends the page and advances nextpage. requestSeq makes only the newest
 * request's response count. Delete mode lives in static state (GlobalVariablesInfo.isDeleteVideo,
 * GlobalVariablesInfo.mapPhotoVideo, VideoSquareAdapter.mapIsSelect), so every exit path clears
 * it. Results from the recorder or the preview screen (request code 100) reload the list.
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

/**
 * 视频广场
 *
 */
public class VideoActivity extends Activity {

	public final static String TAG = VideoActivity.class.getName();
	/**
	 * Tab buttons: only my_video and video_squares are made visible in onCreate, because type is
	 * fixed to "1" there.
	 */
	ImageButton my_parent,parent_square,
				my_video,video_squares;
	private PullToRefreshGridView video_square;
	private EditText et_search;
	/**
	 * Rows shown by the grid, one map per video keyed by the server field names. Reloads clear
	 * this list and dataDeal appends to it, so it keeps growing across pull-to-load pages.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
	public static Button btnSearch;
	private String keyword ="";
	/**
	 * Sent as the category query parameter and passed on to the recorder; each tab switch sets it
	 * before reloading.
	 */
	private String category = "2";//2-广场 1-我的
	/**
	 * True while the search bar is shown; the cancel and delete paths read it to decide which
	 * keyword to reload with.
	 */
	private boolean isSearchStatic = false;
	/**
	 * Replaced in onCreate by the "classId" intent extra, so the literal applies only before
	 * onCreate runs.
	 */
	private String classId = "96f06685-1fab-466a-86c5-407bd6d4238d"; //上个页面传过来的值
	private Map<String,String> infos = new HashMap<String,String>();
	/**
	 * 页面元素
	 */
	private LinearLayout  ll_layout_videosearch ;
	private RelativeLayout rl_layout,delete_abs;
	public static Button  btnDelete;
	private VideoSquareAdapter adapter;
	private CurrentUserInfo userInfo;
	private HttpUtils http;
	private String type;  
	/**
	 * Page size sent with every request; nextpage is the 1-based page that the next pull-to-load
	 * asks for.
	 */
	private int pageSize = 10;
	int nextpage = 1;
	/**
	 * Incremented once per getData call; a callback whose captured number no longer equals this
	 * field is ignored.
	 */
	private int requestSeq = 0;
	/**
	 * 点击事件
	 * **/
	@SuppressWarnings("unchecked")
	public void forClick(View view){
		// Public click handler taking a View and dispatching on its id; each list-changing branch
		// resets data and nextpage before calling getData so that pages are not mixed.
		if(view.getId() == R.id.camera) { //选择视频来源
			MyCameraClick();
		} else if(view.getId() == R.id.image || view.getId() == R.id.iv_v2play) {
			//根据view的tag拿取数据
			if(!GlobalVariablesInfo.isDeleteVideo) {
				// Item views carry a String[] tag of {path, PKID, Thumb}. In delete mode taps are
				// left for selection, so nothing opens.
				String[] videoinfo = (String[]) view.getTag();
				MyLog.i(videoinfo.toString());
				String path = videoinfo[0].toString();
				String PKID = videoinfo[1].toString();
				String Thumb = videoinfo[2].toString();
				// Takes the part after the last '/', e.g. "videos/a/clip.mp4" gives "clip.mp4";
				// with no '/' it is the whole path because lastIndexOf returns -1.
				String name = path.substring(path.lastIndexOf("/") + 1);

				Intent it = new Intent(VideoActivity.this,VideoSquareItemClickActivity.class);
				it.putExtra("path", path);
				it.putExtra("name", name);
				it.putExtra("Thumb", Thumb);
				it.putExtra("PKID",PKID);
				startActivity(it);
			}

		} else  if(view.getId() == R.id.video_squares) { //视频广场
			// Square tab: category "2", empty keyword, page 1, then the title and button
			// backgrounds change through getBottomByRole2.
			data.clear();
			category = "2";
			et_search.setText(null);
			ProgressDialog.showDialog(VideoActivity.this, "亲，正在玩儿命加载中，请稍候...");
			nextpage = 1;
			keyword = "";
			getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
			getBottomByRole2(view);
		} else if(view.getId() == R.id.my_video) { //我的视频
			data.clear();
			category = "1";
			keyword = "";
			et_search.setText(null);
			ProgressDialog.showDialog(VideoActivity.this, "亲，正在玩儿命加载中，请稍候...");
			nextpage = 1;
			getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
			//更改顶部的图片
			getBottomByRole2(view);
		} else if(view.getId() == R.id.my_parent) { //家长会
			// The parent-meeting tabs use the same categories as the video tabs ("1" mine, "2"
			// square) and differ only in title and drawables.
			data.clear();
			category = "1";
			keyword = "";
			et_search.setText(null);
			ProgressDialog.showDialog(VideoActivity.this, "亲，正在玩儿命加载中，请稍候...");
			nextpage = 1;
			getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
			//更改顶部的图片
			getBottomByRole2(view);
		} else if(view.getId() == R.id.parent_square) { //家长会广场
			data.clear();
			category = "2";
			keyword = "";
			et_search.setText(null);
			ProgressDialog.showDialog(VideoActivity.this, "亲，正在玩儿命加载中，请稍候...");
			nextpage = 1;
			getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
			//更改顶部的图片
			getBottomByRole2(view);
		} else if(view.getId() == R.id.cancel_btn) { //删除状态下的取消删除按钮
			// Leaves delete mode. The static flag and both selection maps are cleared so that the
			// adapter and later screens start with nothing selected.
			delete_abs.setVisibility(View.GONE);
			rl_layout.setVisibility(View.VISIBLE);

			GlobalVariablesInfo.isDeleteVideo = false;
			GlobalVariablesInfo.mapPhotoVideo.clear();
			VideoSquareAdapter.mapIsSelect.clear();
			nextpage = 1;
			data.clear();
			// The current keyword is kept, so an active search is reloaded with the same filter;
			// the loading dialog is shown only when not searching.
			if(isSearchStatic) {
				if(keyword == "") {
					getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
				} else {
					//如果有值 那么按照关键字拿取数据
					getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
				}
			} else {
				//这是没点搜索
				ProgressDialog.showDialog(VideoActivity.this, "亲，正在玩儿命加载中，请稍候...");
				getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
			}
		} else if(view.getId() == R.id.delete_btn) { //删除状态下的删除确认按钮

			// The dialog is dismissed here too, in case an earlier step left it showing.
			if(GlobalVariablesInfo.mapPhotoVideo.isEmpty()) {
				Toast.makeText(this, "未选中删除项！", Toast.LENGTH_SHORT).show();
				ProgressDialog.disLoadingDialog();
			} else {
				// Selected entries are joined into one id string by CommonVideoAndPhoto and posted
				// with info type "7".
				String infoId = CommonVideoAndPhoto.getInstance().getInfoIds(GlobalVariablesInfo.mapPhotoVideo);
				deleteVideoByVolley(infoId,"7");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//移除默认title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//指定最上层xml
		setContentView(R.layout.ww_activity_video);
		// Registers with the application's activity list, which the logout path may use.
		EmpApplication.getInstance().addActivity(this);
		userInfo = CurrentUserInfo.getInstance();
		classId = getIntent().getStringExtra("classId");
		http = new HttpUtils();
		rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
		delete_abs = (RelativeLayout) findViewById(R.id.delete_abs);
		//搜索的界面
		ll_layout_videosearch = (LinearLayout) findViewById(R.id.ll_layout_videosearch);
		//控制上面的图片
		my_parent = (ImageButton) findViewById(R.id.my_parent);
		parent_square = (ImageButton) findViewById(R.id.parent_square);
		my_video = (ImageButton) findViewById(R.id.my_video);
		video_squares = (ImageButton) findViewById(R.id.video_squares);
		video_square = (PullToRefreshGridView) findViewById(R.id.video_square);
		et_search = (EditText) findViewById(R.id.et_search);
		btnSearch = (Button) findViewById(R.id.top_btn_search);
		btnDelete = (Button) findViewById(R.id.top_btn_delete);
		// The top search button toggles the search bar; see searchVideo.
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchVideo();
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Enters delete mode: the delete bar replaces the tab bar, the shared flag is set,
				// and the list is reloaded from page 1 with the current category and keyword.
				delete_abs.setVisibility(View.VISIBLE);
				rl_layout.setVisibility(View.GONE);
				GlobalVariablesInfo.isDeleteVideo = true;
				ProgressDialog.showDialog(VideoActivity.this, "亲，正在玩儿命加载中，请稍候...");
				nextpage = 1;
				data.clear();
				if(isSearchStatic) {
					getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
				} else {
					getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
				}
			}
		});	

		// data is replaced before the first getData call, so every callback fills this new list.
		data = new ArrayList<HashMap<String,String>>();
		// type is always "1" here, so only the first branch runs: the title becomes 视频广场 and the
		// my_video and video_squares buttons are shown. The value is also forwarded to the
		// recorder and preview screens.
		type = "1";
		/** 根据类型设置标题和顶部按钮 **/
		if(type.equals("1")) { //视频广场
			setMyTitle("视频广场");
			my_video.setVisibility(View.VISIBLE);
			video_squares.setVisibility(View.VISIBLE);
		}else if(type.equals("2")) { //家长会广场
			setMyTitle("家长会广场");
			my_parent.setVisibility(View.VISIBLE);
			parent_square.setVisibility(View.VISIBLE);
		}else if(type.equals("3")) { //视频考勤
			setMyTitle("视频考勤");
			rl_layout.setVisibility(View.GONE);
		}else if(type.equals("4")) { //宝宝在线
			setMyTitle("宝宝在线");
			rl_layout.setVisibility(View.GONE);
		}else if(type.equals("5")) { //宝宝视频
			setMyTitle("宝宝视频");
			if(userInfo.getRoleId(this).equals(AppConstants.USER_ROLE_PARENT)) {
				rl_layout.setVisibility(View.GONE);
			}
		}
		getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
		// Only pulling at the end of the grid is enabled; each pull asks for page nextpage, which
		// dataDeal advanced after the previous successful page.
		video_square.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		video_square.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Uses the current category and keyword fields, so paging stays within the active
				// tab or search.
				getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
			}
		});
		/** 收集手机型号信息 **/
		collectDeviceInfo();
	}
	/**
	 *  请求网络拿到数据
	 *  category 分类
	 *  keyword 关键字
	 */
	public void getData(String category,String keyword,String pageNum,String pageSize){
		StringBuffer sb = new StringBuffer();
		sb.append(CommonURL.JAVA_INTERFACE_COMMON + "videoCenter/getVideoListV5?");
		// Parents are identified by their class role id instead of their user id; the delete
		// request picks the id the same way.
		if(CurrentUserInfo.getInstance().getRoleId(this).equals(AppConstants.USER_ROLE_PARENT)) {
			sb.append("userId=" + ClassInfoEntity.getInstance().getClassRoleId(this));
		} else {
			sb.append("userId=" + userInfo.getUserId(this));//当前用户
		}
		sb.append("&userRole=" + userInfo.getRoleId(this)); //当前角色
		sb.append("&classId=" + classId); //当前班级
		sb.append("&videoType=1");//视频类型
		sb.append("&category=" + category);
		sb.append("&personCategory=0");
		// Appended as-is, so callers must pass an already URL-encoded keyword; searchVideo encodes
		// it and the other paths pass "".
		sb.append("&keyword=" + keyword);//关键词，搜索时已进行URLEncoder编码
		sb.append("&pageNum=" + pageNum);//数据页码（第几页），从1开始
		sb.append("&pageSize=" + pageSize);//数据条数
		sb.append("&areaCode=" + userInfo.getProvinceCode(this));
		String url = sb.toString();

		// Sets the xUtils HTTP cache size to 0, so a reload of an identical URL (for example page
		// 1 again after a delete) is fetched again instead of reused.
		http.configHttpCacheSize(0);
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// Example: tapping my_video and then video_squares sends seq 1 and seq 2. If the reply for
		// 1 arrives later, requestSeq is 2, so it is dropped and cannot append "my" videos to the
		// square list.
		final int seq = ++requestSeq;
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// A stale failure leaves the dialog and refresh state to the newer request.
				if(seq != requestSeq) return;
				ProgressDialog.disLoadingDialog();
				video_square.onRefreshComplete();
				Toast.makeText(VideoActivity.this, "加载失败！请检查网络是否稳定！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(seq != requestSeq) return;
				String t = responseInfo.result;
				if(!StringUtils.isEmpty(t)) {
					try {
						JSONObject obj = new JSONObject(t);
						if(obj.has("code")){
							// Codes "218" and "219" both show the server message, log the user out
							// and open the login screen; no list update happens for them.
							if ("218".equals(obj.getString("code"))) {
								Toast.makeText(VideoActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(VideoActivity.this);
								UserLogoutUtil.forwardLogin(VideoActivity.this);
							}else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(VideoActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(VideoActivity.this);
								UserLogoutUtil.forwardLogin(VideoActivity.this);
							}else if("200".equals(obj.getString("code"))) { //得到正确的
								ProgressDialog.disLoadingDialog();
								dataDeal(t);
								//停止刷新
								video_square.onRefreshComplete();
								if(adapter == null && data != null) {
									//第一次加载
									adapter = new VideoSquareAdapter(VideoActivity.this,data,FileHelper.getVideoDir());
									video_square.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							} else {
								// Any other code just stops the spinner and the pull state, with
								// no message.
								ProgressDialog.disLoadingDialog();
								video_square.onRefreshComplete();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialog.disLoadingDialog();
						video_square.onRefreshComplete();
					}

				}
			}
			
		});
	}
	

	
	//对json进行处理
	private void dataDeal(String t) {
		try {
			// The response is parsed again here. A result entry missing any of the twelve keys
			// makes getString throw, so the whole page is discarded and nextpage is not advanced.
			JSONObject obj = new JSONObject(t);
			//且obj 存在result的情况下
			if("200".equals(obj.getString("code"))){
				if (obj.has("result")) {
			       JSONArray dataArr = obj.getJSONArray("result");
			       // An empty result array leaves data and nextpage unchanged; this is how the end
			       // of the list is reached, e.g. page 3 returning [] keeps nextpage at 3.
			       if(dataArr.length() != 0) {
			    	   ArrayList<HashMap<String, String>> datatemp = new ArrayList<HashMap<String,String>>();
			    	   for(int i = 0;i<dataArr.length();i++) {
			    		   JSONObject videoJson = dataArr.getJSONObject(i);
					        	HashMap<String, String> tempMap = new HashMap<String, String>();//返回字段与需要显示的字段
					            tempMap.put("PKID", videoJson.getString("PKID"));
					            tempMap.put("Category", videoJson.getString("Category"));
					            tempMap.put("Title", videoJson.getString("Title"));
					            tempMap.put("Thumb", videoJson.getString("Thumb"));
					            tempMap.put("FilePath", videoJson.getString("FilePath"));
					            tempMap.put("CreateTime", videoJson.getString("CreateTime"));
					            tempMap.put("CreatorID", videoJson.getString("CreatorID"));
					            tempMap.put("CreaterName", videoJson.getString("CreaterName"));
					            tempMap.put("VideoType", videoJson.getString("VideoType"));
					            tempMap.put("PersonCategory", videoJson.getString("PersonCategory"));
					            tempMap.put("UpNum", videoJson.getString("UpNum"));
					            tempMap.put("CommentNum", videoJson.getString("CommentNum"));
					            datatemp.add(tempMap);
			    	   }
			    	   // The page is appended only after all of its entries parsed, so a bad entry
			    	   // never leaves half a page in the list.
			    	   if(data != null) {
			    		   data.addAll(datatemp);
			    	   } else {
			    		   data = new ArrayList<HashMap<String,String>>();
			    	   }
			    	   // Advances only on a non-empty page. Example: page 1 with 10 items sets
			    	   // nextpage to 2, and the next pull requests pageNum=2.
			    	   nextpage = nextpage + 1;
			       }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			data = null;
			adapter = null;
			System.gc();
		}catch(Exception e) {
			MyLog.i("视频返回异常：" + e.toString());
		}
	}

	
	/**
	 * Shows a two-choice dialog. Picking a local video returns through request code 200; recording
	 * returns through request code 100, which onActivityResult treats as a reload.
	 */
	private void MyCameraClick() {
		final Dialog dialog = new Dialog(this,R.style.loading_dialog);
	    //设置自定义布局
		dialog.setContentView(R.layout.ww_albummain);

		Window window = dialog.getWindow();
		TextView tvPhotoChoice = (TextView)window.findViewById(R.id.photoChoice);
		TextView tvPhotoVideo = (TextView)window.findViewById(R.id.photoVideo);
		TextView tvTitle = (TextView) window.findViewById(R.id.texttitle);
		tvTitle.setText("请选择视频来源");
		tvPhotoChoice.setText("本地视频");
		tvPhotoVideo.setText("视频拍摄");

		tvPhotoChoice.setOnClickListener(new View.OnClickListener() { //选择本地视频事件

			@Override
			public void onClick(View v) {
				dialog.dismiss();
	            Intent intent = new Intent();
    			intent.setType("video/*");
    			intent.setAction(Intent.ACTION_GET_CONTENT);
    			startActivityForResult(intent, 200);
			}
		});
		tvPhotoVideo.setOnClickListener(new View.OnClickListener() {//视频录制事件

			@Override
			public void onClick(View v) {
				//不能进行视频拍摄的机型直接提示
				String CPU_ABI = infos.get("CPU_ABI");
				// Recording is refused when the CPU_ABI string collected by collectDeviceInfo
				// contains "arm64", "x86" (this also matches "x86_64") or "mips64". The dialog
				// stays open then, so the user can pick a local file.
				if(CPU_ABI != null && !"".equals(CPU_ABI) && CPU_ABI.contains("arm64")) {
					Toast.makeText(VideoActivity.this, "亲，此机型暂不支持“视频拍摄”，请选用“本地视频”上传功能~", Toast.LENGTH_SHORT).show();	
				} else if(CPU_ABI != null && !"".equals(CPU_ABI) && CPU_ABI.contains("x86")) {
					Toast.makeText(VideoActivity.this, "亲，此机型暂不支持“视频拍摄”，请选用“本地视频”上传功能~", Toast.LENGTH_SHORT).show();	
				}  else if (CPU_ABI != null && !"".equals(CPU_ABI) && CPU_ABI.contains("mips64")) {
					Toast.makeText(VideoActivity.this, "亲，此机型暂不支持“视频拍摄”，请选用“本地视频”上传功能~", Toast.LENGTH_SHORT).show();	
				} else {
					//跳转到小视频界面
					dialog.dismiss();
					// The recorder receives type, category and classId, and returns with request
					// code 100 so the list reloads.
					Intent it = new Intent(VideoActivity.this,MediaRecorderActivity.class);//小视频录制
					it.putExtra("type", type);
					it.putExtra("category", category);
					it.putExtra("classId", classId);
					startActivityForResult(it, 100);
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * 获取手机型号信息
	 */
	private void collectDeviceInfo() {
        // Copies every static field of Build into infos as name to string, read reflectively.
        // Fields whose value is null throw in toString and are skipped by the empty catch, so they
        // are simply absent from the map.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }


	
	//搜索按钮事件
	private void searchVideo() {
		
		// 0 and 8 are View.VISIBLE and View.GONE. A visible bar is hidden and the unfiltered list
		// reloaded; a hidden bar is shown; any other visibility does nothing.
		if(ll_layout_videosearch.getVisibility() == 0){
			isSearchStatic = false;
			ll_layout_videosearch.setVisibility(View.GONE);
			keyword = "";
			nextpage = 1;
			data.clear();
			getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
		}else if(ll_layout_videosearch.getVisibility() == 8){
			isSearchStatic = true;
			ll_layout_videosearch.setVisibility(View.VISIBLE);

			// The listener is set again each time the bar opens, replacing the previous one on the
			// same button.
			Button btn_search = (Button)findViewById(R.id.btn_search);
			//清空之前的搜索内容
			et_search.setText(null);
			btn_search.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // The trimmed text becomes the keyword field and is then URL-encoded in
					 // place, e.g. "my class" becomes "my+class". Later reloads from the cancel
					 // and delete paths reuse this encoded value.
					 keyword = et_search.getText().toString().trim(); //获取到的值作为关键字
					 if(keyword != ""){
						nextpage = 1;
						data.clear();
						try {
							keyword= URLEncoder.encode(keyword, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
					}else {
						nextpage = 1;
						data.clear();
						getData(category,"",String.valueOf(nextpage),String.valueOf(pageSize));
					}
				}
			});
			et_search.setText(null);
		}
	}

	/**
	 * 根据点击项切换标题和顶部图片
	 */
	private void getBottomByRole2(View v) {
		// The tapped tab gets its "2" drawable and its partner the "1" drawable, and the title
		// follows the tab.
		if(v.getId() == R.id.video_squares) { //视频广场
			setMyTitle("视频广场");
			my_video.setBackgroundResource(R.drawable.ww_myvideo1);
			video_squares.setBackgroundResource(R.drawable.ww_videosquare2);
		} else if(v.getId() == R.id.my_video) {//我的视频
			setMyTitle("我的视频");
			my_video.setBackgroundResource(R.drawable.ww_myvideo2);
			video_squares.setBackgroundResource(R.drawable.ww_videosquare1);
		} else if(v.getId() == R.id.my_parent) {//我的家长会
			setMyTitle("我的家长会");
			my_parent.setBackgroundResource(R.drawable.ww_wodejiazhanghui2);
			parent_square.setBackgroundResource(R.drawable.ww_jiazhanghuiguangchang1);
		} else if(v.getId() == R.id.parent_square) {//家长会广场
			setMyTitle("家长会广场");
			my_parent.setBackgroundResource(R.drawable.ww_wodejiazhanghui1);
			parent_square.setBackgroundResource(R.drawable.ww_jiazhanghuiguangchang2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

		// The recorder and the preview screen both return with code 100, and the list is reloaded
		// from page 1 without a keyword whatever resultCode is. this.data is needed because the
		// parameter named data hides the field.
		if (requestCode == 100) {
			//刷新列表
			ProgressDialog.showDialog(VideoActivity.this, "亲，正在玩儿命加载中，请稍候...");
			keyword = "";
			nextpage = 1;
			this.data.clear();
			getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
		}else if(requestCode == 200){
			// Here data is the returned Intent. Its Uri is resolved to a file path through the
			// MediaStore DATA column, and the cursor is closed before the checks.
			if(data != null) {
				try {
					Uri uri = data.getData();
        			String[] projection = {MediaStore.Images.Media.DATA};
        			Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        			
    				if(cursor != null) {
    					String path;
    					try {
    						int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    						cursor.moveToFirst();
    						path = cursor.getString(colunm_index);
    					} finally {
    						cursor.close();
    					}
    					// The file is accepted only when FileSizeUtil reports a value below 31 in
    					// its mode 3, and only when the path ends in "mp4", a case-sensitive
    					// check.
    					if(FileSizeUtil.getFileOrFilesSize(path,3) < 31) {
    						if(path.endsWith("mp4")) {//只支持MP4类型
		        				Intent it = new Intent(VideoActivity.this, VideoPreViewActivity.class);
		        				it.putExtra("path", path);
		        				it.putExtra("type", type);
		        				it.putExtra("classId", classId);
		        				// The preview screen is started with request code 100, so
		        				// finishing it reloads the list through the first branch.
		        				startActivityForResult(it, 100);
    						} else {
    							Toast.makeText(VideoActivity.this, "上传格式不正确！", Toast.LENGTH_SHORT).show();	
    						}
    					} else {
    						Toast.makeText(VideoActivity.this, "上传文件过大！", Toast.LENGTH_SHORT).show();	
    					}
    				}
				} catch(Exception e) {
					e.printStackTrace();
					Toast.makeText(VideoActivity.this, "视频读取失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 返回按钮
	 */
	public void back(View view){
		// The delete-mode flag and selection map are static, so they are reset here so that they
		// do not carry over to the next screen that reads them.
		GlobalVariablesInfo.isDeleteVideo = false;
		GlobalVariablesInfo.mapPhotoVideo.clear();
		finish();
	}

	@Override
	public void onBackPressed() {
		// Finishes directly without calling super and clears the same shared delete state as back.
		GlobalVariablesInfo.isDeleteVideo = false;
		GlobalVariablesInfo.mapPhotoVideo.clear();
		finish();
	}

	/**
	 * 请求网络删除选中的视频
	 * IDS 传递多个值，用 ,号隔开
	 */

	private void deleteVideoByVolley(String infoId,String infoType) {
		// Sends a POST whose arguments go in the query string. IDS holds the comma-separated ids
		// built from the selection map, and UserId is chosen by role as in getData.
		String theoutUrl = CommonURL.JAVA_INTERFACE_COMMON + "personcenter/delInfoDetailV5";

		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("AreaCode", userInfo.getProvinceCode(VideoActivity.this)); //访问参数
		if(userInfo.getRoleId(this).equals(AppConstants.USER_ROLE_PARENT)) {
			params.addQueryStringParameter("UserId",ClassInfoEntity.getInstance().getClassRoleId(this)); //访问参数
		} else {
			params.addQueryStringParameter("UserId",userInfo.getUserId(this)); //访问参数
		}
		params.addQueryStringParameter("RoleId", userInfo.getRoleId(this)); //访问参数
		params.addQueryStringParameter("ClassId", classId); //访问参数
		params.addQueryStringParameter("IDS", infoId); //访问参数
		params.addQueryStringParameter("InfoType", infoType); //访问参数

		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST, theoutUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialog.disLoadingDialog();
				Toast.makeText(VideoActivity.this, "删除失败！请检查网络是否稳定！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loading dialog is dismissed as soon as any reply arrives, before the code is
				// checked.
				ProgressDialog.disLoadingDialog();
				String t = responseInfo.result;

				if(!StringUtils.isEmpty(t)) {
					try {
						JSONObject obj = new JSONObject(t);
						if(obj.has("code")){
							//登录失效
							if ("218".equals(obj.getString("code"))) {
								Toast.makeText(VideoActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(VideoActivity.this);
								UserLogoutUtil.forwardLogin(VideoActivity.this);
							}else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(VideoActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(VideoActivity.this);
								UserLogoutUtil.forwardLogin(VideoActivity.this);
							}else if("200".equals(obj.getString("code"))) { //得到正确的
								// On success delete mode ends exactly as with the cancel button:
								// bars swapped, static flag and selection maps cleared. The list
								// then reloads from page 1.
								rl_layout.setVisibility(View.VISIBLE);
								delete_abs.setVisibility(View.GONE);
								GlobalVariablesInfo.isDeleteVideo = false;
								GlobalVariablesInfo.mapPhotoVideo.clear();
								VideoSquareAdapter.mapIsSelect.clear();//清空选中状态
								//重新刷新界面
								if(isSearchStatic) {
									// An active search reloads with the same keyword; otherwise
									// the list reloads unfiltered.
									if(keyword != "") {
										nextpage = 1;
										data.clear();
										getData(category,keyword,String.valueOf(nextpage),String.valueOf(pageSize));
									} else {
										nextpage = 1;
										data.clear();
										getData(category,"",String.valueOf(nextpage),String.valueOf(pageSize));
									}
								} else {
									nextpage = 1;
									data.clear();
									GlobalVariablesInfo.isDeleteVideo = false;
									GlobalVariablesInfo.mapPhotoVideo.clear();
									getData(category,"",String.valueOf(nextpage),String.valueOf(pageSize));
								}
							}else {
								Toast.makeText(VideoActivity.this, "删除失败！请检查网络是否稳定！", Toast.LENGTH_SHORT).show();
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
	 * 设置顶部标题
	 */
	public void setMyTitle(String myTitle){
		// Looks up the title view each time and skips the call if the layout has no v2title view.
		TextView tv = (TextView) findViewById(R.id.v2title);
		if(tv != null){
			tv.setText(myTitle);
		}
	}
	
	/**
	 * Public entry that forwards to the protected onActivityResult, so other code can deliver a
	 * result into this screen.
	 */
	public void onChildActivityResult(int requestCode, int resultCode, Intent data) {  
        onActivityResult(requestCode, resultCode, data);
	}

}
