/*
 * Builds the video home screen: a rotating five-image banner on top and nine rows of video
 * thumbnails, one row per category code. onCreate starts a background sign request. However that
 * request ends, it posts message 200, and the handler then calls initView, searchVideo and more on
 * the main thread. initView fills each row from the local StudyResourceSQLiteService table when
 * that table holds five or more entries for the category; otherwise a MyAsy thread fetches the
 * list through VideoClient and posts it back under the category code, where data() stores it and
 * the row is laid out. Tapping a thumbnail or a banner image starts VideoFilePlayer, records play
 * history and logs the play.
 */
package com.bribetor.emp.activity.videocenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.activity.videoPlayer.VideoFilePlayer;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.db.AttachHistorySQLiteService;
import com.bribetor.emp.db.StudyResourceSQLiteService;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.util.VideoClient;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.tool.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * UI work runs on the main thread through handler. The worker threads (getSign, MyAsy, ScrollTask,
 * ValidatePackage) only fetch or compute, then post messages identified by msg.what.
 */
public class VideoCenter extends Activity {

	private VideoClient videoClient;
	/**
	 * Holds the list from the most recent category message; each category case overwrites it, so
	 * it only reflects the last row built.
	 */
	List<VideoInfo> dataLists;

	private GridView primarySchoolGv;
	private GridView juniorSchoolGv;
	private GridView seniorSchoolGv;
	private GridView juniorTestGv;
	private GridView seniorTestGv;
	private GridView jsSeniorTestGv;
	private GridView huangGangGv;
	private GridView xinDongFangGv;
    private GridView beiJingSiZhongGv;
	/**
	 * Category codes are used three ways: as msg.what for results posted by MyAsy, as the string
	 * key (for example "1001") under which rows are counted and stored in
	 * StudyResourceSQLiteService, and as the adapter type. They must stay distinct from the
	 * handler's other message codes 1, 2, 3, 200 and 999.
	 */
	private final static int primarySchool = 1001;
	private final static int juniorSchool = 2001;
	private final static int seniorSchool = 3001;
	private final static int juniorTest = 4001;
	private final static int seniorTest = 5001;
	private final static int jsSeniorTest = 6001;
	private final static int huangGang = 7001;
	private final static int xinDongFang = 8001;
    private final static int beiJingSiZhong = 9001;

	private TextView primarySchoolTV;
	private TextView juniorSchoolTV;
	private TextView seniorSchoolTV;
	private TextView juniorTestTV;
	private TextView seniorTestTV;
	private TextView jsSeniorTestTV;
	private TextView huangGangTV;
	private TextView xinDongFangTV;
    private TextView beiJingSiZhongTV;

	private ImageButton btnsearch;
	private EditText searchText;
	private ImageView top_btn_history;
	private ImageView top_btn_collection;
	private StudyResourceSQLiteService studyResourceSQLiteService;
	private ImageView backhome;

	private ViewPager viewPager; // 广告
	private TextView tv_title; // 广告描写叙述文本标题
	private int[] imageResId; // 图片ID
	private List<ImageView> imageViews; // 滑动的图片集合
	private String[] titles; // 图片标题
	private String[] videoTopIds;
	private List<View> dots; // 显示图片标志
	private ScheduledExecutorService scheduledExecutorService;
	private AttachHistorySQLiteService playHistoryService;
	ArrayList<ImageView> views;
	ImageView Page0, Page1, Page2, Page3, Page4;
	TextView txt_title;
	TextView txt_playcount;
	ImageView leftArrow, rightArrow;

	HttpUtils http = new HttpUtils();
	/**
	 * Set in onDestroy. Once it is true the handler drops every message, because worker threads
	 * can still post results after the views have been nulled.
	 */
	private boolean destroyed = false;
	private String userAccount;
	private String userType;
	private String provinceCode;
	/**
	 * Created on the main thread, so handleMessage runs there; this is where background results
	 * reach the views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			// getSign posts this after the sign request ends by success, failure or exception, so
			// the screen is built even when the request fails.
			case 200:
				initView();
				searchVideo();
				more();
				break;
			// Result of MyAsy for one category, with msg.obj holding the fetched list. data()
			// first writes each item to the local table tagged with this code, so a later visit
			// can load the row through initDB once five or more are stored. The row is then built
			// from the same list. The eight cases below repeat this with their own grid.
			case primarySchool:
				data(primarySchool, msg);
				@SuppressWarnings("unchecked")
				ArrayList<VideoInfo> temp1 = (ArrayList<VideoInfo>) msg.obj;
				dataLists = temp1;
				GridViewAdapter adapterprimarySchool = new GridViewAdapter(
						VideoCenter.this, dataLists, FileHelper.getVideoDir(),msg.what);
				primarySchoolGv.setAdapter(adapterprimarySchool);

				// Lays every item out in one row, with the column count equal to the item count.
				// Example, on a 1080 px wide screen: the item width is 348, so 6 items give 6 *
				// (348 + 11) = 2154 px, which covers 6 * 348 plus five 10 px gaps (2138). An empty
				// list gives a grid of zero width.
				int Length = dataLists.size();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				 int gridviewWidth = (int) (Length * (getCreenSize(VideoCenter.this)+11));
				int itemWidth = getCreenSize(VideoCenter.this);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
				primarySchoolGv.setLayoutParams(params); // 设置GirdView布局参数,横向布局的要
				primarySchoolGv.setColumnWidth(itemWidth); // 设置列表项宽
				primarySchoolGv.setHorizontalSpacing(10); // 设置列表项水平间距
				primarySchoolGv.setStretchMode(GridView.NO_STRETCH);
				primarySchoolGv.setNumColumns(Length);
				break;
			case juniorSchool:
				data(juniorSchool, msg);
				@SuppressWarnings("unchecked")
				ArrayList<VideoInfo> temp2 = (ArrayList<VideoInfo>) msg.obj;
				dataLists = temp2;
				GridViewAdapter adapterjuniorSchool = new GridViewAdapter(
						VideoCenter.this, dataLists, FileHelper.getVideoDir(),msg.what);
				juniorSchoolGv.setAdapter(adapterjuniorSchool);

				int Length2 = dataLists.size();

				DisplayMetrics dm2 = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm2);

				int gridviewWidth2 = (int) (Length2 * (getCreenSize(VideoCenter.this)+11));
				int itemWidth2 = getCreenSize(VideoCenter.this);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						gridviewWidth2, LinearLayout.LayoutParams.FILL_PARENT);
				juniorSchoolGv.setLayoutParams(params2); // 设置GirdView布局参数,横向布局的要
				juniorSchoolGv.setColumnWidth(itemWidth2); // 设置列表项宽
				juniorSchoolGv.setHorizontalSpacing(10); // 设置列表项水平间距
				juniorSchoolGv.setStretchMode(GridView.NO_STRETCH);
				juniorSchoolGv.setNumColumns(Length2);
				break;
			case seniorSchool:
				data(seniorSchool, msg);
				@SuppressWarnings("unchecked")
				ArrayList<VideoInfo> temp3 = (ArrayList<VideoInfo>) msg.obj;
				dataLists = temp3;
				GridViewAdapter adapterseniorSchool = new GridViewAdapter(
						VideoCenter.this, dataLists, FileHelper.getVideoDir(),msg.what);
				seniorSchoolGv.setAdapter(adapterseniorSchool);

				int Length3 = dataLists.size();

				DisplayMetrics dm3 = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm3);
				int gridviewWidth3 = (int) (Length3 * (getCreenSize(VideoCenter.this)+11));
				int itemWidth3 = getCreenSize(VideoCenter.this);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(gridviewWidth3,
						LinearLayout.LayoutParams.FILL_PARENT);
				seniorSchoolGv.setLayoutParams(params3); // 设置GirdView布局参数,横向布局的要
				seniorSchoolGv.setColumnWidth(itemWidth3); // 设置列表项宽
				seniorSchoolGv.setHorizontalSpacing(10); // 设置列表项水平间距
				seniorSchoolGv.setStretchMode(GridView.NO_STRETCH);
				seniorSchoolGv.setNumColumns(Length3);
				break;
			case juniorTest:
				data(juniorTest, msg);
				@SuppressWarnings("unchecked")
				ArrayList<VideoInfo> temp4 = (ArrayList<VideoInfo>) msg.obj;
				dataLists = temp4;
				GridViewAdapter adapterjuniorTest = new GridViewAdapter(
						VideoCenter.this, dataLists, FileHelper.getVideoDir(),msg.what);
				juniorTestGv.setAdapter(adapterjuniorTest);

				int Length4 = dataLists.size();

				DisplayMetrics dm4 = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm4);
				int gridviewWidth4 = (int) (Length4 * (getCreenSize(VideoCenter.this)+11)
						);
				int itemWidth4 = getCreenSize(VideoCenter.this);
				LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(gridviewWidth4,
						LinearLayout.LayoutParams.FILL_PARENT);
				juniorTestGv.setLayoutParams(params4); // 设置GirdView布局参数,横向布局的要
				juniorTestGv.setColumnWidth(itemWidth4); // 设置列表项宽
				juniorTestGv.setHorizontalSpacing(10); // 设置列表项水平间距
				juniorTestGv.setStretchMode(GridView.NO_STRETCH);
				juniorTestGv.setNumColumns(Length4);
				break;
			case seniorTest:
				data(seniorTest, msg);
				@SuppressWarnings("unchecked")
				ArrayList<VideoInfo> temp5 = (ArrayList<VideoInfo>) msg.obj;
				dataLists = temp5;
				GridViewAdapter adapterseniorTest = new GridViewAdapter(
						VideoCenter.this, dataLists, FileHelper.getVideoDir(),msg.what);
				seniorTestGv.setAdapter(adapterseniorTest);

				int Length5 = dataLists.size();

				DisplayMetrics dm5 = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm5);
				int gridviewWidth5 = (int) (Length5 * (getCreenSize(VideoCenter.this)+11));
				int itemWidth5 = getCreenSize(VideoCenter.this);
				LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(gridviewWidth5,
						LinearLayout.LayoutParams.FILL_PARENT);
				seniorTestGv.setLayoutParams(params5); // 设置GirdView布局参数,横向布局的要
				seniorTestGv.setColumnWidth(itemWidth5); // 设置列表项宽
				seniorTestGv.setHorizontalSpacing(10); // 设置列表项水平间距
				seniorTestGv.setStretchMode(GridView.NO_STRETCH);
				seniorTestGv.setNumColumns(Length5);
				break;
			case jsSeniorTest:
				data(jsSeniorTest, msg);
				@SuppressWarnings("unchecked")
				ArrayList<VideoInfo> temp6 = (ArrayList<VideoInfo>) msg.obj;
				dataLists = temp6;
				GridViewAdapter adapterjsSeniorTest = new GridViewAdapter(
						VideoCenter.this, dataLists, FileHelper.getVideoDir(),msg.what);
				jsSeniorTestGv.setAdapter(adapterjsSeniorTest);

				int Length6 = dataLists.size();

				DisplayMetrics dm6 = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm6);
				int gridviewWidth6 = (int) (Length6 * (getCreenSize(VideoCenter.this)+11));
				int itemWidth6 = getCreenSize(VideoCenter.this);
				LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(gridviewWidth6,
						LinearLayout.LayoutParams.FILL_PARENT);
				jsSeniorTestGv.setLayoutParams(params6); // 设置GirdView布局参数,横向布局的要
				jsSeniorTestGv.setColumnWidth(itemWidth6); // 设置列表项宽
				jsSeniorTestGv.setHorizontalSpacing(10); // 设置列表项水平间距
				jsSeniorTestGv.setStretchMode(GridView.NO_STRETCH);
				jsSeniorTestGv.setNumColumns(Length6);
				break;
			case huangGang:
				data(huangGang, msg);
				@SuppressWarnings("unchecked")
				ArrayList<VideoInfo> temp7 = (ArrayList<VideoInfo>) msg.obj;
				dataLists = temp7;
				GridViewAdapter adapterhuangGang = new GridViewAdapter(
						VideoCenter.this, dataLists, FileHelper.getVideoDir(),msg.what);
				huangGangGv.setAdapter(adapterhuangGang);

				int Length7 = dataLists.size();

				DisplayMetrics dm7 = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm7);
				int gridviewWidth7 = (int) (Length7 * (getCreenSize(VideoCenter.this)+11));
				int itemWidth7 = getCreenSize(VideoCenter.this);
				LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(gridviewWidth7,
						LinearLayout.LayoutParams.FILL_PARENT);
				huangGangGv.setLayoutParams(params7); // 设置GirdView布局参数,横向布局的要
				huangGangGv.setColumnWidth(itemWidth7); // 设置列表项宽
				huangGangGv.setHorizontalSpacing(10); // 设置列表项水平间距
				huangGangGv.setStretchMode(GridView.NO_STRETCH);
				huangGangGv.setNumColumns(Length7);
				break;
			case xinDongFang:
				data(xinDongFang, msg);
				@SuppressWarnings("unchecked")
				ArrayList<VideoInfo> temp8 = (ArrayList<VideoInfo>) msg.obj;
				dataLists = temp8;
				GridViewAdapter adapterxinDongFang = new GridViewAdapter(
						VideoCenter.this, dataLists, FileHelper.getVideoDir(),msg.what);
				xinDongFangGv.setAdapter(adapterxinDongFang);

				int Length8 = dataLists.size();

				DisplayMetrics dm8 = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm8);
				int gridviewWidth8 = (int) (Length8 * (getCreenSize(VideoCenter.this)+11));
				int itemWidth8 = getCreenSize(VideoCenter.this);
				LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(gridviewWidth8,
						LinearLayout.LayoutParams.FILL_PARENT);
				xinDongFangGv.setLayoutParams(params8); // 设置GirdView布局参数,横向布局的要
				xinDongFangGv.setColumnWidth(itemWidth8); // 设置列表项宽
				xinDongFangGv.setHorizontalSpacing(10); // 设置列表项水平间距
				xinDongFangGv.setStretchMode(GridView.NO_STRETCH);
				xinDongFangGv.setNumColumns(Length8);
				break;
            case beiJingSiZhong:
                data(beiJingSiZhong, msg);
                @SuppressWarnings("unchecked")
                ArrayList<VideoInfo> temp9 = (ArrayList<VideoInfo>) msg.obj;
                dataLists = temp9;
                GridViewAdapter adapterbeiJingSiZhong = new GridViewAdapter(
                        VideoCenter.this, dataLists, FileHelper.getVideoDir(),msg.what);
				beiJingSiZhongGv.setAdapter(adapterbeiJingSiZhong);

                int Length9 = dataLists.size();

                DisplayMetrics dm9 = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm9);
                int gridviewWidth9 = (int) (Length9 * (getCreenSize(VideoCenter.this)+11));
                int itemWidth9 = getCreenSize(VideoCenter.this);
                LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(
                        gridviewWidth9,
                        LinearLayout.LayoutParams.FILL_PARENT);
				beiJingSiZhongGv.setLayoutParams(params9); // 设置GirdView布局参数,横向布局的要
				beiJingSiZhongGv.setColumnWidth(itemWidth9); // 设置列表项宽
				beiJingSiZhongGv.setHorizontalSpacing(10); // 设置列表项水平间距
				beiJingSiZhongGv.setStretchMode(GridView.NO_STRETCH);
				beiJingSiZhongGv.setNumColumns(Length9);
				break;
			// ScrollTask posts this every eight seconds after advancing currentItem on its timer
			// thread. The page is switched here on the main thread, which calls
			// MyPageChangeListener to update the title and dots.
			case 999:
				viewPager.setCurrentItem(currentItem);
				break;
			// Posted by ValidatePackage when the package is reported as ordered; msg.obj is the
			// VideoInfo to play.
			case 1:
				openVLCPlayer((VideoInfo) msg.obj);
				break;
			// Posted by ValidatePackage when the order check fails for one of its two package IDs.
			// Each case opens the pay dialog with that ID, and the dialog passes the ID on to
			// PayActivity.
			case 2:
				showPayDialog("20150722155106");
				break;
			case 3:
				showPayDialog("20150731095221");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Item width for the thumbnail rows: a third of the display width minus 12 px (1080 gives
	 * 348). Every row and GridViewAdapter use it, so the grid columns and the cells agree.
	 */
	private int getCreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		return width / 3 - 12;
	}

	/**
	 * Banner height is 4/15 of the display height, with the multiplication done first in integer
	 * math (1920 gives 512).
	 */
	private int getHeightSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		return height * 4 / 15;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		// Window features must be requested before setContentView; Android throws if a feature is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 此代码在setContentView之前调用
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.ww_videocenter);

		// This only warns. Loading still goes ahead, and rows with enough cached entries can still
		// fill from the local table.
		if (!NetWorkUtil.isNetworkConnected(this)) {
			Toast.makeText(this, "亲，网络未连接,请稍候再试哦~", Toast.LENGTH_SHORT).show();
		}

		// Account, role and province are read once here; MyAsy passes them with every category
		// request.
		userAccount = CurrentUserInfo.getInstance().getAccount(this);
		userType = CurrentUserInfo.getInstance().getRoleId(this);
		provinceCode = CurrentUserInfo.getInstance().getProvinceCode(this);


		// Sizing the banner container from the screen height keeps it in proportion across
		// devices.
		FrameLayout topScollView = (FrameLayout) findViewById(R.id.viewpager);
		topScollView.getLayoutParams().height = getHeightSize(this);

		primarySchoolGv = (GridView) findViewById(R.id.primarySchool_gv);
		juniorSchoolGv = (GridView) findViewById(R.id.juniorSchool_gv);
		seniorSchoolGv = (GridView) findViewById(R.id.seniorSchool_gv);
		juniorTestGv = (GridView) findViewById(R.id.juniorTest_gv);
		seniorTestGv = (GridView) findViewById(R.id.seniorTest_gv);
		jsSeniorTestGv = (GridView) findViewById(R.id.jsSeniorTest_gv);
		huangGangGv = (GridView) findViewById(R.id.huangGang_gv);
		xinDongFangGv = (GridView) findViewById(R.id.xinDongFang_gv);
        beiJingSiZhongGv = (GridView) findViewById(R.id.beiJingSiZhong_gv);
		backhome = (ImageView) findViewById(R.id.backhome);
		backhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The history service exists before any click can arrive, since both openVLCPlayer and the
		// banner clicks write to it.
		playHistoryService = new AttachHistorySQLiteService(VideoCenter.this);
		// The rest of the screen is not built here. It waits for the 200 message from getSign, so
		// initView, searchVideo and more only run after the sign request has finished.
		new Thread(new getSign()).start();
	}

	/**
	 * Wires the nine "more" labels. Each passes its category as "1" to "9" to MoreSettingActivity,
	 * the same numbering MyAsy sends to the server.
	 */
	private void more() {
		primarySchoolTV = (TextView) findViewById(R.id.primarySchool_tv);
		primarySchoolTV.setOnClickListener(new MoreOnClickListener("1"));
		juniorSchoolTV = (TextView) findViewById(R.id.juniorSchool_tv);
		juniorSchoolTV.setOnClickListener(new MoreOnClickListener("2"));
		seniorSchoolTV = (TextView) findViewById(R.id.seniorSchool_tv);
		seniorSchoolTV.setOnClickListener(new MoreOnClickListener("3"));
		juniorTestTV = (TextView) findViewById(R.id.juniorTest_tv);
		juniorTestTV.setOnClickListener(new MoreOnClickListener("4"));
		seniorTestTV = (TextView) findViewById(R.id.seniorTest_tv);
		seniorTestTV.setOnClickListener(new MoreOnClickListener("5"));
		jsSeniorTestTV = (TextView) findViewById(R.id.jsSeniorTest_tv);
		jsSeniorTestTV.setOnClickListener(new MoreOnClickListener("6"));
		huangGangTV = (TextView) findViewById(R.id.huangGang_tv);
		huangGangTV.setOnClickListener(new MoreOnClickListener("7"));
		xinDongFangTV = (TextView) findViewById(R.id.xinDongFang_tv);
		xinDongFangTV.setOnClickListener(new MoreOnClickListener("8"));
		beiJingSiZhongTV = (TextView) findViewById(R.id.beiJingSiZhong_tv);
		beiJingSiZhongTV.setOnClickListener(new MoreOnClickListener("9"));
	}

	  /**
	   * The search text is read only when the button is pressed; the query is then handed to
	   * VideoCenterList.
	   */
	  private void searchVideo(){
		  searchText= (EditText) findViewById(R.id.search_edit);
		  btnsearch = (ImageButton) findViewById(R.id.btnsearch);
		  btnsearch.setOnClickListener(new SearchKeyWordListener());
	  } 
	
	/**
	 * Runs once, on the 200 message. videoClient is created here, so the MyAsy threads and
	 * openVLCPlayer rely on this having run first. For each category, the dbCount rule chooses a
	 * network fetch or a local load; both paths end in the same grid layout.
	 */
	private void initView() {
		studyResourceSQLiteService = new StudyResourceSQLiteService(this);
		top_btn_collection = (ImageView) findViewById(R.id.top_btn_collection);
		top_btn_collection.setOnClickListener(new CollectionVideoClickListener());
		top_btn_history = (ImageView) findViewById(R.id.top_btn_history);
		top_btn_history.setOnClickListener(new VideoHistoryClickListner());
		videoClient = new VideoClient();
		// Fewer than five stored rows starts a fetch on a new thread; the result comes back as a
		// message carrying this category code.
		if (dbCount(studyResourceSQLiteService, primarySchool)) {
			new Thread(new MyAsy(primarySchool)).start();
		} else {
			initDB(studyResourceSQLiteService, primarySchoolGv, primarySchool);
		}

		if (dbCount(studyResourceSQLiteService, juniorSchool)) {
			new Thread(new MyAsy(juniorSchool)).start();
		} else {
			initDB(studyResourceSQLiteService,juniorSchoolGv, juniorSchool);
		}

		if (dbCount(studyResourceSQLiteService, seniorSchool)) {
			new Thread(new MyAsy(seniorSchool)).start();
		} else {
			initDB(studyResourceSQLiteService, seniorSchoolGv, seniorSchool);
		}

		if (dbCount(studyResourceSQLiteService, juniorTest)) {
			new Thread(new MyAsy(juniorTest)).start();
		} else {
			initDB(studyResourceSQLiteService, juniorTestGv, juniorTest);
		}

		if (dbCount(studyResourceSQLiteService, seniorTest)) {
			new Thread(new MyAsy(seniorTest)).start();
		} else {
			initDB(studyResourceSQLiteService, seniorTestGv, seniorTest);
		}

		if (dbCount(studyResourceSQLiteService, jsSeniorTest)) {
			new Thread(new MyAsy(jsSeniorTest)).start();
		} else {
			initDB(studyResourceSQLiteService, jsSeniorTestGv, jsSeniorTest);
		}

		if (dbCount(studyResourceSQLiteService, huangGang)) {
			new Thread(new MyAsy(huangGang)).start();
		} else {
			initDB(studyResourceSQLiteService, huangGangGv, huangGang);
		}

		if (dbCount(studyResourceSQLiteService, xinDongFang)) {
			new Thread(new MyAsy(xinDongFang)).start();
		} else {
			initDB(studyResourceSQLiteService, xinDongFangGv, xinDongFang);
		}

        if (dbCount(studyResourceSQLiteService, beiJingSiZhong)) {
            new Thread(new MyAsy(beiJingSiZhong)).start();
        } else {
            initDB(studyResourceSQLiteService, beiJingSiZhongGv, beiJingSiZhong);
        }

		// 广告
		Page0 = (ImageView) findViewById(R.id.page0);
		Page1 = (ImageView) findViewById(R.id.page1);
		Page2 = (ImageView) findViewById(R.id.page2);
		Page3 = (ImageView) findViewById(R.id.page3);
		Page4 = (ImageView) findViewById(R.id.page4);

		// imageResId, videoTopIds, titles, dots and the banner URLs in MyAdapter are all indexed
		// by page position 0 to 4, so they must keep the same length and order.
		imageResId = new int[] { R.drawable.ww_head0, R.drawable.ww_head1,R.drawable.ww_head2, R.drawable.ww_head3,R.drawable.ww_head4 };
		// Used as the video ID when a banner play is written to history, so playing a banner again
		// replaces its earlier entry.
		videoTopIds = new String[] {"head0","head1","head2","head3","head4"};
		titles = new String[imageResId.length];
		titles[0] = "关于动物保护的词汇";
		titles[1] = "如何填写词语的近义词";
		titles[2] = "集合的概念";
		titles[3] = "英语中概数的表达";		
		titles[4] = "量词的认识及使用";
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(titles[0]);
		// 显示图片的点集合
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		dots.add(findViewById(R.id.v_dot3));
		dots.add(findViewById(R.id.v_dot4));
	
		// 往集合中添加图片
		imageViews = new ArrayList<ImageView>();
		// The banner pages are built once and reused; MyAdapter adds and removes these same views.
		for (int i = 0; i < imageResId.length; i++) {
			ImageView imageView = new ImageView(this);
			FileHelper.setBackgroundByLocal(this, imageView, imageResId[i]);
			imageViews.add(imageView);
		}
		// ScrollTask checks viewPager and imageViews for null because its first tick can come
		// before this code has run.
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setAdapter(new MyAdapter());

	}

	/**
	 * 本地数据不足5条时需联网加载（MyAsy），否则由initDB从数据库加载
	 */
	public synchronized boolean dbCount(StudyResourceSQLiteService sqlService,
			int i) {

		// Counts stored entries under the category's string key (for example "3001"). True means
		// fewer than five, and the caller then fetches from the network.
		return sqlService.getCountTotal(Integer.toString(i)) < 5;

	}

	/**
	 * Loads a category from the local table on the main thread and lays out the grid exactly as
	 * the handler cases do: one row, with the column count equal to the row count.
	 */
	private synchronized void initDB(
			StudyResourceSQLiteService sqlService, GridView gridView, int i) {

		List<VideoInfo> temp = sqlService.getAllData(Integer.toString(i));
		GridViewAdapter adapterfamousSchool = new GridViewAdapter(
				VideoCenter.this, temp, FileHelper.getVideoDir(), i);
		gridView.setAdapter(adapterfamousSchool);

		int Length = temp.size();

		int gridviewWidth = (int) (Length * (getCreenSize(VideoCenter.this)+11));
		int itemWidth = getCreenSize(VideoCenter.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的要求
		gridView.setColumnWidth(itemWidth); // 设置列表项宽
		gridView.setHorizontalSpacing(10); // 设置列表项水平间距
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(Length);

	}

	/**
	 * Tags each fetched item with its category code before inserting it; dbCount and initDB later
	 * find the items by that tag.
	 */
	private synchronized void data(int i, Message msg) {
		@SuppressWarnings("unchecked")
		ArrayList<VideoInfo> tempSecond = (ArrayList<VideoInfo>) msg.obj;
		for (VideoInfo videoinfo : tempSecond) {
			videoinfo.setVideoType(Integer.toString(i));
			studyResourceSQLiteService.insert(videoinfo);
		}
	}

	/**
	 * 跳转到视频播放
	 */
	private void openVLCPlayer(VideoInfo videoInfo) {

		// Plays only when the VideoInfo is non-null and has both a path and a name. Otherwise the
		// method does nothing and shows no message.
		if (videoInfo != null && !StringUtils.isEmpty(videoInfo.getVideoPath())
				&& !StringUtils.isEmpty(videoInfo.getVideoName())) {
			// The progress dialog is dismissed at the end of this block on every path, including
			// after an exception.
			ProgressDialog.showDialog(VideoCenter.this, "亲~正在为您加载视频资源，请稍候...");
			/* 播放视频 */
			if (videoInfo != null
					&& !StringUtils.isEmpty(videoInfo.getVideoPath())) {
				try {
					Intent it = new Intent(VideoCenter.this,
							VideoFilePlayer.class);
					// VideoFilePlayer receives the video through these three extras.
					it.putExtra("videoUrl", videoInfo.getVideoPath());
					it.putExtra("videoTitle", videoInfo.getVideoName());
					it.putExtra("videoId", videoInfo.getVideoId());
					startActivity(it);
					//增加视频播放的日志
					videoClient.insertServiceLog(
							CurrentUserInfo.getInstance().getName(this),
							CurrentUserInfo.getInstance().getAccount(this),
							CurrentUserInfo.getInstance().getProvinceCode(this),
							videoInfo.getVideoName(),
							videoInfo.getVideoId(), "1",
							"");
					//阅读记录
				    String resId = playHistoryService.getVideoObjectByTypeId(videoInfo.getVideoId());
					// Any earlier history row for this video ID is deleted before the insert, so
					// playing a video again replaces its history entry instead of adding another.
					if(StringHelper.isNotNullOrEmpty(resId)){
						playHistoryService.deleteVideoHistoryByResId(resId);
					}
					playHistoryService.insertVideo(videoInfo);
				} catch (Exception e) {
					ProgressDialog.disLoadingDialog();
					e.printStackTrace();
				}
			} else {
				Toast.makeText(VideoCenter.this, "视频播放地址有误，请观看其他视频！",
						Toast.LENGTH_LONG).show();
			}
			ProgressDialog.disLoadingDialog();
		}
	}

	/**
	 * Worker that fetches one category from the server. Its type chooses which server category
	 * ("1" to "9") is requested and which msg.what carries the result back.
	 */
	private final class MyAsy implements Runnable {
		private int type;

		public MyAsy(int type) {
			this.type = type;
		}

		public void run() {
			// Each MyAsy runs on its own new Thread, so this is the first Looper.prepare on that
			// thread; a second call on the same thread would throw.
			Looper.prepare();
			try {

				// Codes map in order, from primarySchool to "1" through beiJingSiZhong to "9". An
				// unknown type sends nothing. Exceptions are only logged, so a failed fetch leaves
				// that row without an adapter.
				if (type == primarySchool) {
					List<VideoInfo> data = videoClient.getVideoInfoBySpcCate(userAccount, provinceCode,
							userType, "1");
					handler.sendMessage(handler.obtainMessage(primarySchool,
							data));
				} else if (type == juniorSchool) {
					List<VideoInfo> data = videoClient.getVideoInfoBySpcCate(userAccount, provinceCode,
							userType, "2");
					handler.sendMessage(handler.obtainMessage(juniorSchool,
							data));
				} else if (type == seniorSchool) {
					List<VideoInfo> data = videoClient.getVideoInfoBySpcCate(userAccount, provinceCode,
							userType, "3");
					handler.sendMessage(handler.obtainMessage(seniorSchool,
							data));

				} else if (type == juniorTest) {
					List<VideoInfo> data = videoClient.getVideoInfoBySpcCate(userAccount, provinceCode,
							userType, "4");
					handler.sendMessage(handler.obtainMessage(juniorTest,
							data));
				} else if (type == seniorTest) {
					List<VideoInfo> data = videoClient.getVideoInfoBySpcCate(userAccount, provinceCode,
							userType, "5");
					handler.sendMessage(handler.obtainMessage(seniorTest,
							data));

				} else if (type == jsSeniorTest) {
					List<VideoInfo> data = videoClient.getVideoInfoBySpcCate(userAccount,
							provinceCode, userType, "6");
					handler.sendMessage(handler.obtainMessage(jsSeniorTest,
							data));
				} else if (type == huangGang) {
					List<VideoInfo> data = videoClient.getVideoInfoBySpcCate(userAccount,
							provinceCode, userType, "7");
					handler.sendMessage(handler.obtainMessage(huangGang,
							data));
				} else if (type == xinDongFang) {
					List<VideoInfo> data = videoClient.getVideoInfoBySpcCate(userAccount,
							provinceCode, userType, "8");
					handler.sendMessage(handler.obtainMessage(xinDongFang,
							data));

                } else if (type == beiJingSiZhong) {
                    List<VideoInfo> data = videoClient.getVideoInfoBySpcCate(userAccount,
                            provinceCode, userType, "9");
                    handler.sendMessage(handler.obtainMessage(beiJingSiZhong,
                            data));

				}

			} catch (Exception e) {
				Log.i("error", "视频-->子线程:" + e.toString());
			}
		}
	}

	/**
	 * Decodes an image file downscaled toward width by height and rotated upright according to its
	 * EXIF orientation. Returns null for a null or empty path. width and height must be non-zero,
	 * because they divide the image size.
	 */
	public static Bitmap getMyCropImage(String path, int width, int height) throws Exception {

		if (path == null || path.equals("")) {
			return null;
		}

		ExifInterface exif = new ExifInterface(path);
		// Any tag other than 90, 180 or 270, including a missing tag read as -1, leaves the
		// rotation at 0.
		int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		int orientation = 0;
		if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
			orientation = 90;
		} else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
			orientation = 180;
		} else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
			orientation = 270;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first decode reads only the dimensions into opt, without allocating pixels.
		opt.inJustDecodeBounds = true;
		Bitmap bit = null;
		BitmapFactory.decodeFile(path, opt);
		int imgwidth = opt.outWidth;
		int imgheight = opt.outHeight;
		// Integer ratios. A ratio becomes the scale only when the other ratio is at least 1, so
		// the larger one wins. Examples: 4000x3000 into 400x300 gives 10 and 10, so 10. 1000x3000
		// into 500x500 gives 2 and 6, so 6. An image smaller than the target in either direction
		// gives a ratio of 0 and keeps scale 1.
		int scaleX = imgwidth / width;
		int scaleY = imgheight / height;
		int scale = 1;

		if (scaleX >= scaleY && scaleY >= 1) {
			scale = scaleX;
		}
		if (scaleY > scaleX && scaleX >= 1) {
			scale = scaleY;
		}
		opt.inJustDecodeBounds = false;
		// BitmapFactory rounds inSampleSize down to a power of two, so a scale of 6 decodes at 1/4
		// size and 10 at 1/8.
		opt.inSampleSize = scale;
		bit = BitmapFactory.decodeFile(path, opt);
		Matrix m = new Matrix();

		int width2 = bit.getWidth();
		int height2 = bit.getHeight();

		// 按EXIF方向旋转
		m.setRotate(orientation);
		// createBitmap applies the rotation matrix; 90 and 270 swap the output width and height,
		// and a rotation of 0 still returns a new bitmap.
		bit = Bitmap.createBitmap(bit, 0, 0, width2, height2, m, true);

		return bit;
	}

	/**
	 * 适配器
	 */
	final class GridViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Category code of the row; it is handed to each item's click listener.
		 */
		private int type;
		List<VideoInfo> list = null;
		Context context;

		public GridViewAdapter(Context context, List<VideoInfo> list,
				File cache, int type) {
			super();
			this.list = list;
			this.type=type;
			this.context = context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int index) {
			return list.get(index);
		}
		@Override
		public long getItemId(int id) {
			return id;
		}
		/**
		 * View holder pattern: a new item layout is inflated only when no recycled view is given,
		 * and its three child views are cached in a CacheView set as the tag.
		 */
		@Override
		public View getView(int index, View cv, ViewGroup arg2) {
			ImageView imageViewCache = null;
			TextView textViewCache = null;
			TextView timeView = null;
			CacheView cacheView = null;
			if (cv == null) {
				cv = inflater.inflate(R.layout.ww_guide_item, null);
				textViewCache = (TextView) cv.findViewById(R.id.item_textview);
				timeView = (TextView) cv.findViewById(R.id.tv_time);
				imageViewCache = (ImageView) cv
						.findViewById(R.id.item_imageview);
				cacheView = new CacheView();
				cacheView.imageViewCache = imageViewCache;
				cacheView.textViewCache = textViewCache;
				cacheView.timeView = timeView;
				cv.setTag(cacheView);
			}else{
				cacheView = (CacheView) cv.getTag();
				imageViewCache = cacheView.imageViewCache;
				textViewCache = cacheView.textViewCache;
				timeView = cacheView.timeView;
			}
			
			// Cell widths are forced to the value the grid uses for its column width.
			textViewCache.getLayoutParams().width = getCreenSize(VideoCenter.this);
			imageViewCache.getLayoutParams().width = getCreenSize(VideoCenter.this);
			VideoInfo videoInfo = list.get(index);
			textViewCache.setText(videoInfo.getVideoName());
			timeView.setText(videoInfo.getVideoLength());
			String imagepath = videoInfo.getVideoPicPath();
			// The VideoInfo is stored on the image view so the click listener can read it back
			// from the clicked view.
			cacheView.imageViewCache.setTag(videoInfo);
			
			
			if(imagepath!=null&&imagepath.startsWith("http://")){
				CommonImageLoader.getInstance(context).loaderAnimationImage(imagepath, imageViewCache);
			}else{
				Bitmap bit = ImageHelper.getBitmapFromResources(context, R.drawable.a_4_ww_imageloader_default);
				imageViewCache.setImageBitmap(bit);
			}
			
			// A new listener is attached on every bind, replacing the one left from the view's
			// previous position.
			cacheView.imageViewCache
					.setOnClickListener(new ImageViewCacheOnClickListener(type));
			// click 事件可根据type分别进行处理
			return cv;
		}

		class ImageViewCacheOnClickListener implements View.OnClickListener {

			private int typeT;
			 ImageViewCacheOnClickListener(int type) {
				typeT = type;
			 }

			@Override
			public void onClick(View v) {

				// The network is checked at tap time, so a tap while offline only shows a toast
				// and never reaches openVLCPlayer.
				if (!NetWorkUtil.isNetworkConnected(VideoCenter.this)) {
					Toast.makeText(VideoCenter.this, "亲，网络未连接,请稍候再试哦~",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The id check limits playback to taps on the thumbnail image view.
				if (v.getId() == R.id.item_imageview) {
					VideoInfo videoInfo = (VideoInfo) v.getTag();
					openVLCPlayer(videoInfo);
				}
			}
		}

		/**
		 * View holder stored as the item view's tag.
		 */
		class CacheView {
			TextView textViewCache;
			ImageView imageViewCache;
			TextView timeView;
		}

	}

	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {
		// Pressing back just finishes this activity.
		finish();
	}

	/**
	 * 校验是否已订购视频包
	 */
	private final class ValidatePackage implements Runnable {
		/**
		 * Checks on a worker thread whether the current user has ordered packageId, then posts the
		 * outcome to the handler.
		 */
		private String packageId;
		private VideoInfo videoInfo;

		public ValidatePackage(String packageId, VideoInfo videoInfo) {
			this.packageId = packageId;
			this.videoInfo = videoInfo;
		}

		@Override
		public void run() {
			Looper.prepare();
			// Defaults to "1", so an exception during the check is treated as not ordered.
			String result = "1";
			try {
				result = videoClient.getOrderedRelationship(CurrentUserInfo
						.getInstance().getUserId(VideoCenter.this), packageId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only "0" counts as ordered. Any other result leads to the pay dialog, but only for
			// the two package IDs compared below; any other ID posts nothing.
			if ("0".equals(result)) {// 已订购
				handler.sendMessage(handler.obtainMessage(1, videoInfo));
			} else {
				if (packageId.equals("20150722155106")) {
					handler.sendMessage(handler.obtainMessage(2));
				}
				if (packageId.equals("20150731095221")) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}

		}
	}

	/**
	 * type is a package ID and is passed unchanged to PayActivity as the "type" extra. Both
	 * buttons dismiss the dialog; only the confirm button opens PayActivity.
	 */
	private void showPayDialog(final String type) {
		final Dialog dialogS = new Dialog(VideoCenter.this, R.style.dialog);
		dialogS.setContentView(R.layout.lz_common_alert_dialog);
		Window window = dialogS.getWindow();
		TextView tvTitle = (TextView) window
				.findViewById(R.id.dialog_title_TV);
		TextView tvContent = (TextView) window
				.findViewById(R.id.dialog_content_TV);
		Button btnYes = (Button) window.findViewById(R.id.doalog_yes_Btn);
		Button btnCancel = (Button) window.findViewById(R.id.dialog_cancle_Btn);
		tvTitle.setText("温馨提示");
		tvContent.setText("亲~该视频资源需要订购才能观看，请前往订购！");
		btnYes.setText("前往订购");
		btnCancel.setText("放弃观看");
		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS.dismiss();
				Intent intent = new Intent(VideoCenter.this, PayActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}

		});
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogS.dismiss();
			}
		});
		dialogS.show();
	}

	/**
	 * Keeps the title and indicator dots in step with the banner page. It also copies the page
	 * index into currentItem, so automatic scrolling carries on from a page the user swiped to.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Page whose dot is currently selected; it starts at 0 to match the first title set in
		 * initView.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			tv_title.setText(titles[position]);
			dots.get(oldPosition).setBackgroundResource(
					R.drawable.ww_pager_dot_normal);
			dots.get(position).setBackgroundResource(
					R.drawable.ww_pager_dot_selected);
			oldPosition = position;

		}
	}

	/**
	 * Serves the five prebuilt banner ImageViews. isViewFromObject compares identity because
	 * instantiateItem returns the view itself as the page key.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageResId.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		/**
		 * Adds the view for this position and attaches its click listener. The listener captures
		 * the position to pick the URL, title and history ID.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(imageViews.get(position));
			imageViews.get(position).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each position 0 to 4 has a fixed video URL. Any other position
							// leaves path empty and shows the empty-path toast.
							String path = "";
							if (position == 0) {
								path = "http://203.0.113.10/res-share!execute.do?path=TVA0LzhhOTI4ZjgxNGVlYzVlMDIwMTRlZWM1ZTAyMjEwMjg5L-WFs-S6juWKqOeJqeS_neaKpOeahOivjeaxhy5tcDQ";
							} else if (position == 1) {
								path = "http://203.0.113.10/res-share!execute.do?path=TVA0LzhhOTI4ZmVjNGViZjY4YjIwMTRlYmY2OGIyMDkwMTE1L-WmguS9leWhq-WGmeivjeivreeahOi_keS5ieivjS5tcDQ";
							} else if (position == 2) {
								path = "http://203.0.113.10/res-share!execute.do?path=TVA0LzhhOTI4ZjgxNGVlYzNkODQwMTRlZWMzZDg0NDMwMzI0L-mbhuWQiOeahOamguW_tS5tcDQ";
							} else if (position == 3) {
								path = "http://203.0.113.10/res-share!execute.do?path=TVA0LzhhOTI4ZjgxNGVlYzVlMDIwMTRlZWM1ZTAyMjEwMjhlL-iLseivreS4reamguaVsOeahOihqOi-vi5tcDQ";
							} else if (position == 4) {
								path = "http://203.0.113.10/res-share!execute.do?path=TVA0LzhhOTI4ZmVjNGViZjY4YjIwMTRlYmY2OGIyMDkwMTEzL-mHj-ivjeeahOiupOivhuWPiuS9v-eUqC5tcDQ";
						  }
							if (StringHelper.isNotNullOrEmpty(path)) {
								try {
									Intent it = new Intent(VideoCenter.this,
											VideoFilePlayer.class);
									it.putExtra("videoUrl", path);
									it.putExtra("videoTitle", titles[position]);
									// The player gets the title as both the title and the video
									// ID, while history uses the videoTopIds entry as the ID.
									it.putExtra("videoId", titles[position]);
									startActivity(it);
									
									//历史记录  
								    String resId = playHistoryService.getVideoObjectByTypeId(videoTopIds[position]);
									// As in openVLCPlayer, an existing history entry for this
									// banner ID is deleted before a fresh one is inserted.
									if(StringHelper.isNotNullOrEmpty(resId)){
										playHistoryService.deleteVideoHistoryByResId(resId);
									}
									
									VideoInfo video = new VideoInfo();
									video.setVideoId(videoTopIds[position]);
									video.setVideoName(titles[position]);
									video.setVideoPath(path);
									video.setVideoSize("");
									playHistoryService.insertVideo(video);
									// 增加视频播放的日志
									videoClient
											.insertServiceLog(
													CurrentUserInfo.getInstance()
															.getName(
																	VideoCenter.this),
													CurrentUserInfo
															.getInstance()
															.getAccount(
																	VideoCenter.this),
													CurrentUserInfo
															.getInstance()
															.getProvinceCode(
																	VideoCenter.this),
													video.getVideoName(),
													video.getVideoId(), "1", "");
									
								} catch (Exception e) {
									// An exception anywhere in the block shows the
									// player-not-found toast, including one thrown after the
									// player has started.
									e.printStackTrace();
									Toast.makeText(VideoCenter.this,
											"未找到播放器路径~", Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(VideoCenter.this, "所播放视频路径为空~",
										Toast.LENGTH_LONG).show();
							}

						}
					});
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {

		}
	}

	/**
	 * Shared by the page-change listener on the main thread and ScrollTask on the timer thread.
	 * ScrollTask advances it and posts 999 so the handler shows that page.
	 */
	private int currentItem = 0; // 当前图片的索引号

	// 执行轮播图切换任务
	private class ScrollTask implements Runnable {

		public void run() {
			// 线程池复用同一线程，Looper只能创建一次
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			// 轮播图尚未初始化
			if (viewPager == null || imageViews == null) {
				return;
			}
			synchronized (viewPager) {
				// Advances in a cycle: with five pages, 4 becomes 0.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage(999).sendToTarget();
			}
		}

	}

	@Override
	protected void onStart() {
		// 当Activity显示出来后，每八秒钟切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first switch comes one second after start, then one every eight seconds. A fresh
		// executor is made in each onStart, because one shut down in onStop cannot accept new
		// tasks.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 8,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}
    
    /**
     * Opens VideoCenterList with the typed text under "searchTypeTemp"; an empty field only shows
     * a prompt.
     */
    final class SearchKeyWordListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		
			if (StringHelper.isNotNullOrEmpty(searchText.getText().toString())) {
				String searchStr = searchText.getText().toString();
				Intent intent = new Intent(VideoCenter.this, VideoCenterList.class);
				Bundle bundle = new Bundle();
				bundle.putString("searchTypeTemp",searchStr);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {

				Toast.makeText(getBaseContext(), "亲~请输入关键字进行查询！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**
	 * Opens the saved-video list screen.
	 */
	class CollectionVideoClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(VideoCenter.this, CollectionVideoListActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Opens the play history list that openVLCPlayer and the banner clicks write to.
	 */
	class VideoHistoryClickListner implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			//阅读记录
				Intent intent = new Intent(VideoCenter.this, VideoHistoryListActivity.class);
				startActivity(intent);
		}
		
	}
	
	final class MoreOnClickListener implements View.OnClickListener {
		private String type;

		public MoreOnClickListener(String type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// MoreSettingActivity.prepare is called with this screen's id before the intent is
			// sent. showtype carries "1" to "9" from more(), and the transition animation is
			// turned off.
			MoreSettingActivity.prepare(VideoCenter.this,R.id.videocenter);
			Intent intent = new Intent(VideoCenter.this, MoreSettingActivity.class);
			intent.putExtra("showtype", type);
			VideoCenter.this.startActivity(intent);
			VideoCenter.this.overridePendingTransition(0, 0);
		}

	}
	
	
	@Override
	protected void onDestroy() {
		// Set before the views are nulled, so the handler drops any message that arrives later
		// instead of touching a null grid.
		destroyed = true;
		// Passing null removes every pending message and callback queued on this handler.
		handler.removeCallbacksAndMessages(null);
		backhome = null;
		primarySchoolGv = null;
		 juniorSchoolGv = null;
		 seniorSchoolGv = null;
		 juniorTestGv = null;
		 seniorTestGv = null;
		 jsSeniorTestGv = null;
		 huangGangGv = null;
		 xinDongFangGv = null;
		 beiJingSiZhongGv = null;

		viewPager = null; // 广告
		tv_title = null; // 广告描写叙述文本标题
		
		searchText = null;
		btnsearch = null;
		top_btn_collection = null;
		top_btn_history = null;
		primarySchoolTV = null;
		 juniorSchoolTV = null;
		 seniorSchoolTV = null;
		 juniorTestTV = null;
		 seniorTestTV = null;
		 jsSeniorTestTV = null;
		 huangGangTV = null;
		 xinDongFangTV = null;
		 beiJingSiZhongTV = null;

		   
		views = null;
		Page0 = null;
        Page1 = null;
        Page2 = null;
        Page3 = null;
        Page4 = null;
        txt_title = null;
        txt_playcount = null;
        leftArrow = null;
        rightArrow = null;
		
		// Replacing the content view detaches the old view tree from the window before the
		// activity is destroyed.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	
	
	/**
	 * Requests a sign value from the server with a Source query parameter and the Access-Token
	 * header, and stores it in preferences under "video_center_sign" / "video_center_sign_key".
	 * Every outcome ends in message 200.
	 */
	private final class getSign implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			try {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("Source","YXT-android");
				params.addHeader("Access-Token", AppConstants.access_token);
				
				http.configHttpCacheSize(0);
				http.send(HttpRequest.HttpMethod.GET,CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_VIDEO_CENTER_SIGN_URL,params,
						new RequestCallBack<String>() {

							// A network failure still posts 200, so the screen is built without a
							// new sign.
							@Override
							public void onFailure(HttpException exception,
									String msg) {
								handler.sendMessage(handler
										.obtainMessage(200));
							}

							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String t = responseInfo.result;
								// A response lacking either "code" or "result" text skips parsing
								// but still posts 200. Code "200" stores result.Sign. Codes "218"
								// and "219" show the server's msg, log the user out and open the
								// login screen. Any other code does nothing further.
								if(t.contains("code")&&t.contains("result")){
									Map<String, Object> map = JsonTool.toMap(t);
									if("200".equals((map.get("code").toString()))){
										Map<String, Object> map1 = (Map<String, Object>) map.get("result");
										PreferenceUtil.write(VideoCenter.this, "video_center_sign", "video_center_sign_key",map1.get("Sign").toString());
									}else if("218".equals((map.get("code").toString()))){
										Toast.makeText(VideoCenter.this, (map.get("msg").toString()),Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(VideoCenter.this);
										UserLogoutUtil.forwardLogin(VideoCenter.this);
									}else if("219".equals((map.get("code").toString()))){
										Toast.makeText(VideoCenter.this, (map.get("msg").toString()),Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(VideoCenter.this);
										UserLogoutUtil.forwardLogin(VideoCenter.this);
									}
								}
								// Posted after every response, parsed or not, including the logout
								// paths.
								handler.sendMessage(handler
										.obtainMessage(200));
							}
						});
			} catch (Exception e) {
				// An exception while building or sending the request also posts 200, so initView
				// still runs.
				Log.i("error", "视频-->子线程:" + e.toString());
				handler.sendMessage(handler
						.obtainMessage(200));
			}
		}
	}

}
