/*
 * Shows a paged, searchable list of videos for a category passed in the starting intent. Loads run
 * on plain background threads through MyAsy, which calls VideoClient and posts the list back to
 * handler. handler runs on the main thread, fills videoInfoListForAdapter and binds or refreshes
 * the adapter. Scrolling to the bottom asks for the next page, and a keyword search resets the
 * list and starts again at page 1. loadfinish lets only one page load run at a time, and searchSeq
 * lets handler drop page results that belong to an earlier search.
 */
package com.bribetor.emp.activity.teachSpeak;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.adapter.VideoListItemAdapter;
import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.net.VideoClient;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import im.yixin.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListScan extends Activity {
	
	private TextView v2title;//标题控制
	private ImageButton top_btn_setting;//右上角
	private Button top_btn_return;//返回
	private ImageButton btnsearch;//搜索
	private ListView video_list;//ListView
	private EditText searchText;//搜索框
	private ArrayList<VideoInfo> videoInfoListForAdapter;
	private MyLittleTools myLittleTools;
	private VideoListItemAdapter adapter;
	private ArrayList<VideoInfo> data;
	private VideoClient videoClient;
	/**
	 * Cleared while a next-page load runs and set again by handler on every message. A first load
	 * or next page that returns nothing leaves it false, which stops further paging until a new
	 * first load returns rows.
	 */
	private boolean loadfinish = true;
	private int pageSize = 6;
	/**
	 * Page number the next scroll-triggered load asks for; onScroll recomputes it from how many
	 * rows are shown.
	 */
	private int nextpage = 1;
	List<VideoInfo> list = null; 
	private String showType = "1";//（1小学同步辅导，2小学奥数,3英语学习,4黄冈课堂，5.微课堂,6.综合）
	private String resId = "";//资源类型
	private String gradeId = "";//年级
	private String courseId = "";//学科
	private String keyword = "";//搜索关键字
	private String firstDesc = "";
	private String secondeDesc = "";//描述
	private ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
	/**
	 * Bumped by each search. A MyAsy captures it when built, and handler compares it with msg.arg1
	 * to discard next-page results from a search that has since been replaced.
	 */
	private int searchSeq = 0;

	/**
	 * Work codes for MyAsy and message codes for handler: first loads page 1 and rebinds, second
	 * appends the next page, and third also loads page 1 and reports as first.
	 */
	private static final int first = 100;
	private static final int second = 200;
	private static final int third = 300;
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_video_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		videoInfoListForAdapter = new ArrayList<VideoInfo>();
		video_list = (ListView)this.findViewById(R.id.video_list);
		LoadDialogView.createLoadingDialog(VideoListScan.this, "亲~正在加载数据，请稍候...");
		this.v2title = (TextView) this.findViewById(R.id.v2title);
		searchText = (EditText)findViewById(R.id.search_edit);
		video_list.setOnScrollListener(new PhotoScrollListener());
		btnsearch = (ImageButton)findViewById(R.id.btnsearch);
		btnsearch.setOnClickListener(new SearchKeyWordListener());
		videoClient = new VideoClient();
		Bundle bundle = this.getIntent().getExtras();
		showType = bundle.getString("showtype");
		resId = bundle.getString("resId");
		gradeId = bundle.getString("gradeId");
		courseId = bundle.getString("courseId");
		if (StringUtil.isBlank(resId)) {//未选专题时为该类别的资源
			resId = VideoClient.speciesOf(showType);
		}
		if (showType!=null&&!"".equals(showType)) {
			if("1".equals(showType)){
				this.v2title.setText("小学同步辅导");
			}else if("2".equals(showType)){
				this.v2title.setText("小学奥数");
			}else if("3".equals(showType)){
				this.v2title.setText("英语学习");
			}else if("4".equals(showType)){
				this.v2title.setText("黄冈课堂");
			}else if("5".equals(showType)){
				this.v2title.setText("微课堂");
			}else if("6".equals(showType)){
				this.v2title.setText("综合资源");
			}
		}
		
		
		
		this.top_btn_return = (Button) this.findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				back();					
			}
		});
		 // Without a connection no load starts, so the loading dialog opened above is closed here
		 // instead of by handler.
		 if (!NetWorkUtil.isNetworkConnected(this)) {
	            Toast.makeText(this, "亲，网络未连接,请稍候再试哦~", Toast.LENGTH_SHORT).show();
	            LoadDialogView.disLoadingDialog();
	        } else {
		            new Thread(new MyAsy(first, resId, keyword)).start();
			}
	}
    
    /**
     * Created on the main thread, so every message from the loader threads is handled there and
     * may touch views. Any message first sets loadfinish back to true and closes the loading
     * dialog. This includes the empty message a failed load sends, which falls to default, so the
     * next scroll to the bottom retries.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg); //视频列表引用
			ArrayList<VideoInfo> temp = (ArrayList<VideoInfo>) msg.obj;
			loadfinish = true;
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case first: {
				if (temp != null && temp.size() > 0) {
					if (videoInfoListForAdapter != null) {
						videoInfoListForAdapter.addAll(temp);
						adapter = new VideoListItemAdapter(VideoListScan.this,videoInfoListForAdapter,
								FileHelper.getVideoDir(),firstDesc,secondeDesc);
						// 绑定Adapter
						video_list.setAdapter(adapter);
						loadfinish = true;
					}
				} else {
					videoInfoListForAdapter = new ArrayList<VideoInfo>();
					adapter = null;
					video_list.setAdapter(adapter);
					Toast.makeText(VideoListScan.this, "亲~没有检索出相关视频资源！", Toast.LENGTH_LONG).show();
					loadfinish = false;
				}
				LoadDialogView.disLoadingDialog();
			}
				break;
			case second: {
				// Drops next-page results when no adapter is bound, as after a search reset or an
				// empty first page, or when msg.arg1 holds an older searchSeq.
				if (adapter == null || msg.arg1 != searchSeq) {
					return; // 当adpter为null时就没必要进行更新数据了
				}
				if (temp !=null&&temp.size()>0) {
					if (videoInfoListForAdapter != null) {
						videoInfoListForAdapter.addAll(temp);
						adapter.notifyDataSetChanged();
					}
				} else {
					loadfinish = false;
				}
			}
				break;

			default:
				break;
			}
		}
	};
    
     /**  
     * 后台加载线程
     */
    private final class MyAsy implements Runnable {
        int biz;
		/**
		 * Field initializers run before the constructor body, so this takes searchSeq as it is
		 * when the task is built on the main thread, not when it runs.
		 */
		int seq = searchSeq;
		String resId;
		String keyword;
        public MyAsy(int biz,String resId,String keyword) {
            this.biz = biz;
            this.resId = resId;
            this.keyword = keyword;
        }
 
        public void run() {
            ArrayList<VideoInfo> data;
            try {
                if (biz == first) {//根据类型和关键字来重新查询
                    data = videoClient.selectVideoListByTypeAndKeyWord(1, pageSize, resId, gradeId, courseId, keyword);
                    handler.sendMessage(handler.obtainMessage(first, data));
                } else if (biz == second) {//加载更多
                	data = videoClient.selectVideoListByTypeAndKeyWord(nextpage,pageSize,resId,gradeId,courseId,keyword);
                    handler.sendMessage(handler.obtainMessage(second, seq, 0, data));
                } else if(biz == third){
                	data = videoClient.selectVideoListByTypeAndKeyWord(1,pageSize,resId,gradeId,courseId,keyword);
                    handler.sendMessage(handler.obtainMessage(first, data));
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(0);
            }
        }
    }
 
    /**  
     * ListView滚动监听器内部类
     */
    public final class PhotoScrollListener implements AbsListView.OnScrollListener {
 
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            int loadtotal = firstVisibleItem + visibleItemCount;
            int currentpage = 1;
            try {
                // Rounds the row count up to whole pages: 13 rows with pageSize 6 gives 13/6 + 1 =
                // 3 pages and nextpage 4, while 12 rows gives 2 pages and nextpage 3. loadtotal
                // equals totalItemCount when the last row is on screen.
                if (totalItemCount % pageSize == 0) {
                    currentpage = totalItemCount / pageSize;
                } else {
                    currentpage = totalItemCount / pageSize + 1;
                }
                nextpage = currentpage + 1;
                if (loadtotal == totalItemCount && loadfinish) {
                    // With no rows currentpage is 0 and nextpage 1, so an empty list never asks
                    // for more.
                    if (nextpage > 1) {
                        // Cleared before the thread starts, so the scroll callbacks that keep
                        // arriving at the bottom do not start a second load for the same page.
                        loadfinish = false;
                        new Thread(new MyAsy(second,resId,keyword)).start();
                    }
                } else {
                    LoadDialogView.disLoadingDialog();
                }
            } catch (Exception e) {
                loadfinish = true;
                e.printStackTrace();
            }
        }
    }
    
	class SearchKeyWordListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A new list and a null adapter make handler bind a fresh adapter from page 1. The
			// increased searchSeq makes it ignore next-page loads still running for the old
			// keyword.
			keyword = searchText.getText().toString();
			videoInfoListForAdapter = new ArrayList<VideoInfo>();
			adapter = null;
			searchSeq++;
			new Thread(new MyAsy(first, resId, keyword)).start();
		}
	}
	
	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first press is handled and consumed; repeats from a held key go to the default
	    // handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	      	back();
			return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		this.data = null;
		this.videoInfoListForAdapter = null; 
		System.gc();
		super.onDestroy();
	}

	 /**
     * 返回
     */
    private void back() {
		this.finish();
    }
    
    /*
     * 统计页面
     */
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("VideoListScan"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    
    public void onPause() {
       super.onPause();
        MobclickAgent.onPageEnd("VideoListScan"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
       MobclickAgent.onPause(this);
     }
    
    
}
