/*
 * Shows a paged grid of videos for the screen kind passed in the intent's "type" extra, with a
 * category switch, live keyword search, multi-select deletion and upload by picking or recording a
 * video. Loads run on background threads through MyAsy, which query VideoSquareClient and post the
 * resulting list to the main-thread handler. A "first" message replaces the whole list and
 * adapter, and a "second" message appends a page. The scroll listener asks for the next page only
 * while loadfinish is true, and the handler sets it back to true on every message. Delete mode is
 * shared through GlobalVariables.isDeleteVideo and the selection map mapPhotoVideo, which back
 * navigation and a successful delete both clear.
 */
package com.bribetor.emp.activity.videoSquare;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.VideoSquareClient;
import com.bribetor.emp.util.CommonVideoAndPhoto;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileSizeUtil;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoSquareActivity extends BaseActivity{
	/**
	 * Checked by every MyAsy branch before querying; while true, each requested load runs.
	 */
	private boolean videocheck=true;
	private VideoSquareClient client;//查询数据用
	private ArrayList<HashMap<String, String>> data;//当前页面展示数据
	private GridView video_square;//视频展示
	private EditText et_search;//搜索关键字栏
	/**
	 * Read once from the intent in initDate and then passed to every getVideoList call, to the
	 * recorder and to the preview screen.
	 */
	private String type;//类型:1-视频广场2-家长会3-视频考勤4-宝宝在线5-宝宝视频
	private VideoSquareAdapter adapter;//视频展示适配器
	private String keyword;//搜索关键字
	private LinearLayout ll_layout_videosearch;//搜索栏
	/**
	 * "2" is set by the two square buttons and "1" by the two "my" buttons; it goes to the server
	 * query and to the recorder.
	 */
	private String category = "2";
	private RelativeLayout rl_layout;//家长会与视频广场切换布局
	private RelativeLayout delete_abs;//删除布局
	/**
	 * When true, reloads after delete or cancel go through the keyword query (third) instead of
	 * the plain first-page load.
	 */
	private boolean isSearchStatic =false;//是否处于搜索数据状态
	/********** 四个图片按钮*******/
	ImageButton my_parent,parent_square,my_video,video_squares;
	/**
	 * These codes serve three roles: MyAsy job kinds, handler message codes and
	 * startActivityForResult request codes. first replaces the list or marks a recorder result,
	 * second appends a page or marks a gallery pick, and third is a keyword reload that still
	 * posts a "first" message.
	 */
	private static final int first = 100;
	private static final int second = 200;
	private static final int third = 300;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 // obj is null for the empty message MyAsy sends after a failed page load, so temp is
			 // null in that case.
			 ArrayList<HashMap<String, String>> temp = (ArrayList<HashMap<String, String>>) msg.obj;
			 // Reset before the switch so that any message, including a failure, lets the scroll
			 // listener request the next page again.
			 loadfinish = true;
			 //取消数据加载动画
			 LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case first:
				try {
					// Both branches do the same thing: the new result replaces data and a fresh
					// adapter is bound, so an empty result empties the grid.
					if(temp!=null && temp.size()>0){
						data = temp;
						adapter = new VideoSquareAdapter(VideoSquareActivity.this, data, FileHelper.getVideoDir());
						video_square.setAdapter(adapter);
					}else{
						data = temp;
						adapter = new VideoSquareAdapter(VideoSquareActivity.this, data, FileHelper.getVideoDir());
						video_square.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case second:
				// Tab switches set adapter to null, so a page from the previous category that
				// arrives before its first page is dropped here.
				if(adapter != null){
					if(temp!=null && temp.size()>0){
						data.addAll(temp);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// Leaves delete mode and reloads according to the search state, the same steps the
			// delete callback performs on success.
			case 400:
				//视频删除成功
			    rl_layout.setVisibility(View.VISIBLE);
			    delete_abs.setVisibility(View.GONE);
			    //取消黑布
			    GlobalVariables.isDeleteVideo = false;
			    GlobalVariables.mapPhotoInfo.clear();
			    //判断当前数据是否处于查询状态
        		if(isSearchStatic){
        			if(keyword ==null){
        				new Thread(new MyAsy(third,"")).start();
        			}else{
        				new Thread(new MyAsy(third,keyword)).start();
        			}
        		}else{
        			//加载全部数据回来
        			new Thread(new MyAsy(first)).start();
        		}
				break;
			case 500:
				Toast.makeText(VideoSquareActivity.this, "删除失败！请检查网络是否稳定！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only a warning: the screen still builds and starts its first load without a network.
		if (!super.isNetworkConnected(this)) {
			Toast.makeText(this, "亲，网络未连接,请稍候再试哦~", Toast.LENGTH_SHORT).show();
		}
		setContentView(R.layout.ww_video_square);
		// Registered so CompleteQuit can close this screen; onDestroy removes it again.
		CompleteQuit.getInstance().addActivity(this);
		
		//初始化控件
		findView();
		//初始化基本数据
		initDate();
		//将数据加载至控件
		fillView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// A load still running can post to the handler afterwards; the first-page case then
			// builds a new adapter.
			data = null;
			adapter = null;
			CompleteQuit.getInstance().removeActivity(this);
			System.gc();//内存回收
		} catch (Exception e) {
			MyLog.i("视频返回异常："+e.toString());
		}
	}
	
	/**
	 * 初始化基本数据
	 */
	private void initDate() {
		//初始化网络客户端与数据
		client = new VideoSquareClient();
		data = new ArrayList<HashMap<String, String>>();
		//根据Type进行不同操作
		type = getIntent().getStringExtra("type");
		// Types 1 and 2 show their own pair of toggle buttons. Types 3 and 4 hide the toggle bar,
		// and type 5 hides it only for the parent role.
		if(type.equals("1")){
			//视频广场	
			setMyTitle("视频广场");
			my_video.setVisibility(View.VISIBLE);
			video_squares.setVisibility(View.VISIBLE);
		}else if(type.equals("2")){
			//家长会
			setMyTitle("家长会广场");
			my_parent.setVisibility(View.VISIBLE);
			parent_square.setVisibility(View.VISIBLE);
		}else if(type.equals("3")){
			//视频考勤
			setMyTitle("视频考勤");
			rl_layout.setVisibility(View.GONE);
		}else if(type.equals("4")){
			//宝宝实时在线
			setMyTitle("宝宝在线");
			rl_layout.setVisibility(View.GONE);
		}else if(type.equals("5")){
			//家长视频
			setMyTitle("宝宝视频");
			if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
				rl_layout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void findView(){
		rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
		delete_abs = (RelativeLayout) findViewById(R.id.delete_abs);
		// The search bar starts hidden or shown according to the layout, and searchVideo toggles
		// it on each press.
		ll_layout_videosearch = (LinearLayout) findViewById(R.id.search);
		//帮助类：上面按钮
		my_parent = (ImageButton) findViewById(R.id.my_parent);//我的家长会
		parent_square = (ImageButton) findViewById(R.id.parent_square);//家长会广场
		my_video = (ImageButton) findViewById(R.id.my_video);//我的视频
		video_squares = (ImageButton) findViewById(R.id.video_squares);//视频广场
		
		video_square = (GridView) findViewById(R.id.video_square);
		et_search = (EditText) findViewById(R.id.et_search);// 搜索控件
	}
	
	/**
	 * 将数据加载至控件
	 */
	private void fillView(){
		//为列表绑定滚动监听器
		video_square.setOnScrollListener(new PhotoScrollListener());
		//开始加载视频数据
		LoadDialogView.createLoadingDialog(VideoSquareActivity.this,"亲，正在玩儿命加载中，请稍候...");
		// The first load always uses the default category "2" and an empty keyword.
		new Thread(new MyAsy(first)).start();
	}
	
	/**
	 * 按钮监听事件
	 * @param view
	 */
	public void forClick(View view) {
		// Dispatches by view id for every button on this screen and the grid items.
		if (view.getId() == R.id.camera) {
			//上传视频或者直接拍摄
			MyCameraClick();
		}else if(view.getId() == R.id.image || view.getId() == R.id.iv_v2play){
			//如果当前没有处于黑布
			if(!GlobalVariables.isDeleteVideo){
				//其他点击事件
				String[] videoinfo = (String[]) view.getTag();
				MyLog.i(videoinfo.toString());//两个值VedioUrl,PKID
				String path = videoinfo[0].toString();//本地VedioUrl
				String PKID = videoinfo[1].toString();
				String name = path.substring(path.lastIndexOf("/")+1);//文件名称
				Intent it = new Intent(VideoSquareActivity.this, VideoSquareItemClickActivity.class);
				it.putExtra("path", path);
				it.putExtra("name", name);
				it.putExtra("PKID", PKID);
				startActivity(it);
			}
		}else if(view.getId() == R.id.top_btn_search){
			//视频搜索操作
			searchVideo();
		}else if(view.getId() == R.id.video_squares){
			//视频广场
			category = "2";
			// Clearing the adapter drops late pages from the old category. If the search watcher
			// has been added, setText(null) also fires it and starts a keyword load with "".
			adapter =null;
			keyword =null;
			et_search.setText(null);
			LoadDialogView.createLoadingDialog(VideoSquareActivity.this,"亲，正在玩儿命加载中，请稍候...");
			new Thread(new MyAsy(first)).start();
			getBottomByRole2(view);
		}else if(view.getId() == R.id.my_video){
			// 我的视频
			category = "1";
			adapter =null;
			keyword =null;
			et_search.setText(null);
			LoadDialogView.createLoadingDialog(VideoSquareActivity.this,"亲，正在玩儿命加载中，请稍候...");
			new Thread(new MyAsy(first)).start();
			getBottomByRole2(view);
		}else if(view.getId() == R.id.my_parent){
			//我的家长会
			category = "1";
			adapter =null;
			keyword =null;
			et_search.setText(null);
			LoadDialogView.createLoadingDialog(VideoSquareActivity.this,"亲，正在玩儿命加载中，请稍候...");
			new Thread(new MyAsy(first)).start();
			getBottomByRole2(view);
		}else if(view.getId() == R.id.parent_square){
			//家长会广场
			category = "2";
			adapter =null;
			keyword =null;
			et_search.setText(null);
			LoadDialogView.createLoadingDialog(VideoSquareActivity.this,"亲，正在玩儿命加载中，请稍候...");
			new Thread(new MyAsy(first)).start();
			getBottomByRole2(view);
		}else if(view.getId() == R.id.top_btn_delete){
			//删除
			delete_abs.setVisibility(View.VISIBLE);
			rl_layout.setVisibility(View.GONE);
			GlobalVariables.isDeleteVideo = true;
			LoadDialogView.createLoadingDialog(VideoSquareActivity.this,"亲，正在玩儿命加载中，请稍候...");
			//根据当前查询状态查询并加载数据
			if(isSearchStatic){
				if(keyword ==null){
					new Thread(new MyAsy(third,"")).start();
				}else{
					new Thread(new MyAsy(third,keyword)).start();
				}
			}else{
				//加载全部数据回来
				new Thread(new MyAsy(first)).start();	
			}
		}else if(view.getId() == R.id.cancel_btn){
			//取消删除
			delete_abs.setVisibility(View.GONE);
			rl_layout.setVisibility(View.VISIBLE);
			// Unlike the delete branch, the loading dialog is shown here only for the non-search
			// reload.
			GlobalVariables.isDeleteVideo = false;
			//根据当前查询状态查询并加载数据
			if(isSearchStatic){
				if(keyword ==null){
					new Thread(new MyAsy(third,"")).start();
				}else{
					new Thread(new MyAsy(third,keyword)).start();
				}
			}else{
				LoadDialogView.createLoadingDialog(VideoSquareActivity.this,"亲，正在玩儿命加载中，请稍候...");
				//加载全部数据回来
				new Thread(new MyAsy(first)).start();
			}
		}else if(view.getId() == R.id.delete_btn){
			//执行删除操作
			LoadDialogView.createLoadingDialog(VideoSquareActivity.this,"亲，正在玩儿命加载中，请稍候...");
			//获取删除id
			if(GlobalVariables.mapPhotoVideo.isEmpty()){
				Toast.makeText(this, "未选中删除项！", Toast.LENGTH_SHORT).show();
				LoadDialogView.disLoadingDialog();
			}else{
				String infoId = CommonVideoAndPhoto.getInstance().getInfoIds(GlobalVariables.mapPhotoVideo);
				deleteVideoByVolley(infoId,"7");
			}
		}
	}
	/**
	 * 我的视频和视频广场操作界面
	 */
	private void getBottomByRole2(View view) {
		// The pressed button gets its "2" drawable and its partner the "1" drawable, and the title
		// follows the choice.
		if (view.getId() == R.id.video_squares){
			setMyTitle("视频广场");
			my_video.setBackgroundResource(R.drawable.ww_myvideo1);
			video_squares.setBackgroundResource(R.drawable.ww_videosquare2);
		}
		else if (view.getId() == R.id.my_video){
			setMyTitle("我的视频");
			my_video.setBackgroundResource(R.drawable.ww_myvideo2);
			video_squares.setBackgroundResource(R.drawable.ww_videosquare1);
		}
		else if (view.getId() == R.id.my_parent){
			setMyTitle("我的家长会");
			my_parent.setBackgroundResource(R.drawable.ww_wodejiazhanghui2);
			parent_square.setBackgroundResource(R.drawable.ww_jiazhanghuiguangchang1);
			}
			
		else if (view.getId() == R.id.parent_square){
			setMyTitle("家长会广场");
			my_parent.setBackgroundResource(R.drawable.ww_wodejiazhanghui1);
			parent_square.setBackgroundResource(R.drawable.ww_jiazhanghuiguangchang2);
			}
	}

	// 相机
	private void MyCameraClick() {
		// Reuses the album chooser layout with video labels. Picking a local file returns with
		// request code second, and recording returns with request code first.
		final Dialog dialog = new Dialog(this,R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_albummain);
		Window window = dialog.getWindow();
		TextView photoChoice = (TextView) window.findViewById(R.id.photoChoice);
		TextView photoVideo = (TextView) window.findViewById(R.id.photoVideo);
		TextView tv_title = (TextView) window.findViewById(R.id.texttitle);
		tv_title.setText("请选择视频来源");
		photoChoice.setText("本地视频");
		photoVideo.setText("视频拍摄");
		// 从本地选择视频
		photoChoice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				//限制文件类型
				intent.setType("video/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, second);
			}
		});// 拍摄视频
		photoVideo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent it = new Intent(VideoSquareActivity.this,VideoRecorderActivity.class);
				it.putExtra("type", type);
				it.putExtra("category", category);
				startActivityForResult(it, first);
			}
		});
		dialog.show();
	}

	/**
	 * 点击搜索按钮之后按钮所进行的逻辑操作
	 */
	private void searchVideo() {
		// 如果当前搜索栏时显示的将其隐藏,搜索栏显示标志符
		if (ll_layout_videosearch.getVisibility() == View.VISIBLE) {
			isSearchStatic = false;
			ll_layout_videosearch.setVisibility(View.GONE);
			keyword = null;
			new Thread(new MyAsy(third,"")).start();
		} else if (ll_layout_videosearch.getVisibility() == View.GONE) {
			isSearchStatic = true;
			//设置搜索栏显示标志符
			ll_layout_videosearch.setVisibility(View.VISIBLE);
			Button btn_search = (Button) findViewById(R.id.btn_search);
			// The search button is hidden because the text watcher starts a search on every
			// change.
			btn_search.setVisibility(View.GONE);
			//清空编辑框
			et_search.setText(null);
			// A new watcher is added each time the bar opens, so after two openings one edit
			// starts two loads.
			et_search.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Each change starts its own load, and the grid shows whichever result reaches
					// the handler last.
					keyword = et_search.getText().toString().trim();
					//根据搜索关键字加载数据
					if(keyword!=null){
						new Thread(new MyAsy(third,keyword)).start();
					}else{
						new Thread(new MyAsy(third)).start();
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
		}
	}

	/**
	 * 视频拍摄返回后重新加载数据，选择本地视频后检查大小和格式并跳转预览
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//视频拍摄返回
		if (requestCode == first) {
			LoadDialogView.createLoadingDialog(VideoSquareActivity.this,"亲，正在玩儿命加载中，请稍候...");
			new Thread(new MyAsy(first)).start();
		}else if (requestCode == second && data != null) {
			try {				
				String fileNamePath = null;
				Uri uri = data.getData();
				// The DATA column resolves the content Uri to a file-system path; moveToFirst
				// assumes the query returned a row.
				String[] projection = { MediaStore.Images.Media.DATA };  
                Cursor cursor = getContentResolver().query(uri, projection, null, null,null);   
                if(cursor != null){
                	try {
                	//获取指定列的索引 
                	int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
                	cursor.moveToFirst();   
                	fileNamePath = cursor.getString(colunm_index);
                	//判断文件大小
                	if(FileSizeUtil.getFileOrFilesSize(fileNamePath, 3)<31){
                		// 判断文件格式 
                		if (fileNamePath.endsWith("mp4")) {
                			//跳转视频预览界面
                			Intent it = new Intent(VideoSquareActivity.this,VideoPreViewActivity.class);
                			it.putExtra("path", fileNamePath);
                			it.putExtra("type", type);
                			startActivity(it);
                		}else{
                			Toast.makeText(VideoSquareActivity.this, "上传格式不正确！",Toast.LENGTH_SHORT).show();
                		}
                	}else{
                		Toast.makeText(VideoSquareActivity.this, "上传文件过大！",Toast.LENGTH_SHORT).show();
                	}
                	} finally {
                		// The cursor is closed even when reading the path or checking it throws;
                		// the outer catch then only prints the error.
                		cursor.close();
                	}
                }  
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 返回监听事件
	public void back(View view) {
		//返回之前情况黑布
		GlobalVariables.isDeleteVideo  = false;
		GlobalVariables.mapPhotoVideo.clear();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		//返回之前情况黑布
		GlobalVariables.isDeleteVideo  = false;
		// Finishes directly without calling super, with the same cleanup as the back button.
		GlobalVariables.mapPhotoVideo.clear();
		finish();
	}

	// 滚动加载更多
	public final class PhotoScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		// firstVisibleItem:当前第一个可见的item的位置
		// visibleItemCount:当前能够看见的item个数(完整的)
		// totalItemCount:item的总个数
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Page math example: with 20 items and pageSize 10, currentpage is 2 and nextpage is
			// 3. With 0 items, currentpage is 0 and nextpage is 1, so an empty grid never asks for
			// more.
			int currentpage = 1;
			int loadtotal = firstVisibleItem + visibleItemCount;
			try {
				if (totalItemCount % pageSize == 0) {
					currentpage = totalItemCount / pageSize;
				} else {
					currentpage = totalItemCount / pageSize + 1;
				}
				nextpage = currentpage + 1;
				// A load happens only when the last item is visible and no load is pending. A
				// first page of 10 items that fits on screen therefore requests page 2 at once.
				if (loadtotal == totalItemCount && loadfinish) {
					MyLog.i("msg", "currentpage=" + currentpage+ ",firstVisibleItem=" + firstVisibleItem
									+ ",visibleItemCount=" + visibleItemCount+ ",totalItemCount=" + totalItemCount);
					if (nextpage>1) {
						// Blocks further requests until the handler receives the answer and sets
						// the flag back.
						loadfinish = false;
						//判断是否处于查询状态
						if(keyword!=null){
							new Thread(new MyAsy(second,keyword)).start();
						}else{
							new Thread(new MyAsy(second,"")).start();
						}
					}
				}
			} catch (Exception e) {
				MyLog.i("视频滑动：" +e.toString());
				// An error in the page math re-enables loading so scrolling can try again.
				loadfinish = true;
				e.printStackTrace();
			}
		}
	}
	// ---------------数据操作--------------
	/**
	 * 创建分页
	 */
	int nextpage = 1;
	private boolean loadfinish = true;
	/**
	 * Used both as the request size and as the divisor in the scroll listener's page math.
	 */
	private int pageSize = 10;

	//传递参数
	private final class MyAsy implements Runnable {
		int biz;
		String keyword;
		public MyAsy(int biz) {
			this.biz = biz;
		}

		public MyAsy(int biz, String keyword) {
			this.biz = biz;
			this.keyword = keyword;
		}

		public void run() {
			try {
				// 加载第一页数据
				if (biz == first) {
					if (videocheck) {
						try {
							// Always page 1 with an empty keyword, whatever search text is shown.
							// On failure nothing is posted, so the handler does not run for this
							// load.
							ArrayList<HashMap<String, String>> data = client.getVideoList(1, pageSize, "",type,category);
							handler.sendMessage(handler.obtainMessage(first,data));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (biz == second) {
					if (videocheck) {
						// Uses nextpage as it is when this thread runs, together with the keyword
						// captured at construction.
						ArrayList<HashMap<String, String>> data = client.getVideoList(nextpage, pageSize, keyword,type,category);
						handler.sendMessage(handler.obtainMessage(second,data));
					}
				}else if (biz == third) {
					// Posts with the "first" code so the keyword result replaces the list rather
					// than appending to it.
					if (videocheck) {
						//查询数据接口获取数据
						ArrayList<HashMap<String, String>> data = client.getVideoList(1, pageSize, keyword,type,category);
						//解析拼装数据:传递数据给主线程，主线程更新数据
						handler.sendMessage(handler.obtainMessage(first,data));
					}
				}
			} catch (Exception e) {
				MyLog.i("视频-->子线程:" + e.toString());
				// A failed page load posts an empty "second" message, which resets loadfinish and
				// dismisses the dialog without adding items.
				if (biz == second) {
					handler.sendEmptyMessage(second);
				}
			}
		}
	}
	
	/**
	 * 视频删除
	 */
	private void deleteVideoByVolley(final String infoId, final String infoType){
		// Each delete creates its own queue, and both callbacks stop it after the single request.
		final RequestQueue requestQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,CommonURL.personcenter_info,  
		    new Response.Listener<String>() {  
		        @Override  
		        public void onResponse(String response) {  
		        	//加载完毕，取消加载动画
		        	LoadDialogView.disLoadingDialog();
		        	requestQueue.stop();
		        	try {
		        		if(StringHelper.isNotNullOrEmpty(response)){
			        		JSONObject responseJson = new JSONObject(response);
			        		// The "code" field must be an Integer; any other type throws
			        		// ClassCastException, and that error is caught and printed below.
			        		Integer result = (Integer) responseJson.get("code");
			        		if(result == 200){
			        			//删除成功，退出删除状态并重新加载数据
			        			rl_layout.setVisibility(View.VISIBLE);
			        			delete_abs.setVisibility(View.GONE);
			        			GlobalVariables.isDeleteVideo = false;
			        			GlobalVariables.mapPhotoVideo.clear();
			        			if(isSearchStatic){
			        				if(keyword ==null){
			        					new Thread(new MyAsy(third,"")).start();
			        				}else{
			        					new Thread(new MyAsy(third,keyword)).start();
			        				}
			        			}else{
			        				new Thread(new MyAsy(first)).start();
			        			}
							}else{
								Toast.makeText(VideoSquareActivity.this, "删除失败！请检查网络是否稳定！", Toast.LENGTH_SHORT).show();
							}
		        		}
		        		
		        	} catch (Exception e) {
		        	 	e.printStackTrace();
		        	}
		        }  
		    },   
		    new Response.ErrorListener() {  
		        @Override  
		        public void onErrorResponse(VolleyError error) {  
		        	requestQueue.stop();
		        	Toast.makeText(VideoSquareActivity.this, "删除失败！请检查网络是否稳定！", Toast.LENGTH_SHORT).show();
		        }  
		    }  
		){
		    @Override
		    protected Map<String, String> getParams() throws AuthFailureError {
		        // The user id is the student code for the parent role and the logged-in user's id
		        // otherwise; ids carries the joined selection.
		        Map<String, String> map = new HashMap<String, String>();  
		        map.put("optId", "10115117");
		        map.put("provinceCode",GlobalVariables.PROVINCE_CODE);
		        if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
		        	map.put("userId",GlobalVariables.STUDENT_CODE);
		        }else{
		        	map.put("userId", GlobalVariables.userInfo.getUserId());
		        }
		        map.put("userRole",GlobalVariables.userInfo.getRoleId());
		        map.put("classId",GlobalVariables.classInfo.getClassId());		        
		        map.put("ids",infoId);
				map.put("infoType",infoType); 
		        return map;
		    }
		};
		requestQueue.add(stringRequest);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for the analytics SDK; each onResume call is paired with the onPause calls
		// below.
		MobclickAgent.onPageStart("VideoSquareActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VideoSquareActivity");
		MobclickAgent.onPause(this);
	}
	
}
