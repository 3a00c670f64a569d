/*
 * Shows a video hub with a five-image auto-scrolling banner on top, six horizontally scrolling
 * grids of videos (one per category), and buttons for search, collection, downloads, history and
 * per-category "more" lists. During creation, each category grid is built straight from the local
 * SQLite cache when it holds at least five rows for that category. Otherwise a worker thread
 * fetches the category from VideoClient and posts the list to the handler, which caches it and
 * builds the grid on the main thread. The same handler receives the banner advance message from a
 * scheduled task that runs between onStart and onStop. Tapping a grid item or a banner page starts
 * DownloadPlayer and moves that video to a fresh entry in the play history.
 */
package com.bribetor.emp.activity.teachSpeak;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.db.AttachHistorySQLiteService;
import com.bribetor.emp.db.StudyResourceSQLiteService;
import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.net.VideoClient;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.DownloadPlayer;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.ImageHelper;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoCenter extends BaseActivity {

    private TextView midTermMore;                   //更多
    private GridView midTermGv;                     //左滑
    private TextView collegeExamMore;               //更多
    private GridView collegeExamGv;                 //左滑
    private TextView tinyCourseMore;                //更多
    private GridView tinyCourseGv;                  //左滑
    private TextView huanggangCourseMore;           //更多
    private GridView huanggangCourseGv;             //左滑

    private TextView smallClassRoomMore;            //更多
    private GridView smallClassRoomGv;              //左右滑
    private TextView generalResourceMore;           //更多
    private GridView generalResourceGv;             //左右滑

    private Button backhome;
    /**
     * Category codes. Each one is the cache key (via Integer.toString), the Handler message what,
     * and, in MyAsy, the selector for server category "1" to "6" in the same order. The value 500
     * is kept out of this set because the handler uses it for the banner advance.
     */
    private final int first = 100;
    private final int second = 200;
    private final int three = 300;
    private final int four = 400;
    private final int five = 600;
    private final int six = 700;

    /**
     * Per-category video cache keyed by the category code as a string. It is created in initView
     * before the first dbCount call and is also written by data() from the handler.
     */
    private StudyResourceSQLiteService studyResourceSQLiteService;
    private EditText searchText;
    private ImageButton top_btn_collection;
    private ImageButton top_btn_download;
    private ImageButton btnsearch;

    private ImageButton top_btn_history;
    /**
     * Created in initView before any MyAsy thread starts; those worker threads read it off the
     * main thread.
     */
    private VideoClient videoClient;

    /**
     * Play-history store used by both click paths. It is created in onCreate, before the screen is
     * shown, so the click handlers never see it unset.
     */
    private AttachHistorySQLiteService playHistoryService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ww_videocenter);
        UmengStatics.getInstance().setUmengStaticParmas(this, "名师讲", "teacher_speak");
        // The check only warns. Loading still goes ahead, cached lists still appear, and any
        // failed network fetch is only logged by MyAsy.
        if (!NetWorkUtil.isNetworkConnected(VideoCenter.this)) {
            Toast.makeText(VideoCenter.this, "亲，网络未连接,请稍候再试哦~", Toast.LENGTH_SHORT).show();
        }
        FrameLayout topScollView = (FrameLayout) findViewById(R.id.viewpager);
        // The banner area gets 4/15 of the screen height; for example, a 1920 px tall display
        // gives 512 px.
        topScollView.getLayoutParams().height = getHeightSize(VideoCenter.this);
        midTermGv = (GridView) findViewById(R.id.midTermGv);
        collegeExamGv = (GridView) findViewById(R.id.collegeExamGv);
        tinyCourseGv = (GridView) findViewById(R.id.tinyCourseGv);
        huanggangCourseGv = (GridView) findViewById(R.id.huanggangCourseGv);

        smallClassRoomGv = (GridView) findViewById(R.id.smallClassRoomGv);
        generalResourceGv = (GridView) findViewById(R.id.generalResourceGv);

        backhome = (Button) findViewById(R.id.backhome);
        backhome.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playHistoryService = new AttachHistorySQLiteService(VideoCenter.this);
        // initView fills the grids and banner. searchVideo and more only look up views and attach
        // listeners, so their order relative to each other does not matter.
        initView();
        searchVideo();
        more();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Only a request to the runtime; nothing here depends on a collection actually
            // happening.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void more() {
        midTermMore = (TextView) findViewById(R.id.midTermMore);
        // The "1" to "6" strings travel as the showtype extra to MoreSettingActivity. They follow
        // the same order as the server categories that MyAsy fetches for codes 100 through 700.
        midTermMore.setOnClickListener(new MoreOnClickListener("1"));
        collegeExamMore = (TextView) findViewById(R.id.collegeExamMore);
        collegeExamMore.setOnClickListener(new MoreOnClickListener("2"));
        tinyCourseMore = (TextView) findViewById(R.id.tinyCourseMore);
        tinyCourseMore.setOnClickListener(new MoreOnClickListener("3"));
        huanggangCourseMore = (TextView) findViewById(R.id.huanggangCourseMore);
        huanggangCourseMore.setOnClickListener(new MoreOnClickListener("4"));
        smallClassRoomMore  = (TextView) findViewById(R.id.smallClassRoomMore);
        smallClassRoomMore.setOnClickListener(new MoreOnClickListener("5"));
        generalResourceMore = (TextView) findViewById(R.id.generalResourceMore);
        generalResourceMore.setOnClickListener(new MoreOnClickListener("6"));


    }

    private void searchVideo() {
        searchText = (EditText) findViewById(R.id.search_edit);
        btnsearch = (ImageButton) findViewById(R.id.btnsearch);
        // The listener reads searchText at click time, so searchText must be assigned before this
        // button can be tapped; both happen here.
        btnsearch.setOnClickListener(new SearchKeyWordListener());
    }

    private void initView() {
        studyResourceSQLiteService = new StudyResourceSQLiteService(VideoCenter.this);
        top_btn_collection = (ImageButton) findViewById(R.id.top_btn_collection);
        top_btn_collection.setOnClickListener(new CollectionVideoClickListener());
        top_btn_download = (ImageButton) findViewById(R.id.top_btn_download);
        top_btn_download.setOnClickListener(new DownloadVideoClickListener());
        top_btn_history = (ImageButton) findViewById(R.id.top_btn_history);
        top_btn_history.setOnClickListener(new VideoHistoryClickListner());
        videoClient = new VideoClient();
        // The same pattern repeats for every category. With fewer than five cached rows (for
        // example, 3), a worker fetches from the network and the grid stays empty until the
        // handler message arrives. With five or more, the grid is built now from the cache and no
        // network call is made.
        if (dbCount(studyResourceSQLiteService, first)) {
            new Thread(new MyAsy(first)).start();
        } else {
            initDB(studyResourceSQLiteService, midTermGv, first);
        }
        if (dbCount(studyResourceSQLiteService, second)) {
            new Thread(new MyAsy(second)).start();
        } else {
            initDB(studyResourceSQLiteService, collegeExamGv, second);
        }
        if (dbCount(studyResourceSQLiteService, three)) {
            new Thread(new MyAsy(three)).start();
        } else {
            initDB(studyResourceSQLiteService, tinyCourseGv, three);
        }
        if (dbCount(studyResourceSQLiteService, four)) {
            new Thread(new MyAsy(four)).start();
        } else {
            initDB(studyResourceSQLiteService, huanggangCourseGv, four);
        }
        if (dbCount(studyResourceSQLiteService, five)) {
            new Thread(new MyAsy(five)).start();
        } else {
            initDB(studyResourceSQLiteService, smallClassRoomGv, five);
        }
        if (dbCount(studyResourceSQLiteService, six)) {
            new Thread(new MyAsy(six)).start();
        } else {
            initDB(studyResourceSQLiteService, generalResourceGv, six);
        }
        //top canvas
        Page0 = (ImageView) findViewById(R.id.page0);
        Page1 = (ImageView) findViewById(R.id.page1);
        Page2 = (ImageView) findViewById(R.id.page2);
        Page3 = (ImageView) findViewById(R.id.page3);
        Page4 = (ImageView) findViewById(R.id.page4);
        // imageResId, videoTopIds, titles and dots are parallel arrays indexed by pager position.
        // getCount uses imageResId.length while onPageSelected and the banner click index titles,
        // dots and videoTopIds, so all must hold five entries.
        imageResId = new int[]{R.drawable.ww_head0, R.drawable.ww_head1, R.drawable.ww_head2, R.drawable.ww_head3,
                R.drawable.ww_head4};
        // These strings become the video id of the history entry written when a banner page is
        // played.
        videoTopIds = new String[] {"head0","head1","head2","head3","head4"};
        titles = new String[imageResId.length];
        titles[1] = "解答中考赏析题";
        titles[2] = "实验方案的设计与评价（上）";
        titles[3] = "影响光合作用的环境条件";
        titles[4] = "选标题—像老外一样思考";
        titles[0] = "图像问题的处理";
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The page-change listener only runs when the page changes, so the first page's title is
        // set here directly.
        tv_title.setText(titles[0]);

        dots = new ArrayList<View>();
        dots.add(findViewById(R.id.v_dot0));
        dots.add(findViewById(R.id.v_dot1));
        dots.add(findViewById(R.id.v_dot2));
        dots.add(findViewById(R.id.v_dot3));
        dots.add(findViewById(R.id.v_dot4));

        imageViews = new ArrayList<ImageView>();
        // One ImageView per banner image, stretched with FIT_XY to fill the banner. MyAdapter adds
        // and removes these same instances rather than creating new ones.
        for (int i = 0; i < imageResId.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imageResId[i]);
            imageView.setScaleType(ScaleType.FIT_XY);
            imageViews.add(imageView);
        }

        viewPager = (ViewPager) findViewById(R.id.vp);
        // The listener is attached before the adapter so page selections during setup are not
        // missed.
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewPager.setAdapter(new MyAdapter());
    }

    /**
     * 本地缓存的该类视频少于5条时返回true
     */
    public synchronized boolean dbCount(StudyResourceSQLiteService sqlService, int type) {

        // For example, 4 cached rows for "100" makes this true, which triggers a network fetch.
        // The method is synchronized on the activity, the same lock used by initDB and data().
        return sqlService.getCountTotal(Integer.toString(type)) < 5L;


    }

    private synchronized void initDB(StudyResourceSQLiteService sqlService, GridView gridView, int type) {
        // Reads every cached row whose type matches the category code, for example "100".
        List<VideoInfo> temp = sqlService.getAllData(Integer.toString(type));

        GridViewAdapter adapter = new GridViewAdapter(VideoCenter.this, temp, FileHelper.getVideoDir());
        gridView.setAdapter(adapter);
        int size = temp.size();
        // Each column is given its width plus an 11 px allowance for the 10 px spacing. On a 1080
        // px wide screen, itemWidth is 1080/3 - 12 = 348, and 6 videos give (348 + 11) * 6 = 2154
        // px, wider than the screen, in a single row.
        int allWidth = (getItemWidth(VideoCenter.this) + 11) * size;
        int itemWidth = getItemWidth(VideoCenter.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(itemWidth); // 设置列表项宽
        gridView.setHorizontalSpacing(10); // 设置列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per video keeps the whole list on one horizontal row instead of wrapping.
        gridView.setNumColumns(size); // 设置列数量=列表集合数


    }

    private synchronized void data(int type, Message msg) {
        // msg.obj is the list MyAsy received from getVideoInfoBySpcCate, and the cast requires it
        // to be an ArrayList.
        ArrayList<VideoInfo> videos = (ArrayList<VideoInfo>) msg.obj;
        for (VideoInfo videoinfo : videos) {
            // Each video is stamped with the numeric category code before insertion. On the next
            // launch, dbCount and getAllData can then find it under that key.
            videoinfo.setVideoType(Integer.toString(type));
            studyResourceSQLiteService.insert(videoinfo);
        }

    }

    /***
     * 点击事件
     */

    public void forClick(View v) {
        // Acts only when online and only for the grid item image. getView stores the item's
        // VideoInfo in that view's tag.
        if (!NetWorkUtil.isNetworkConnected(VideoCenter.this)) {
            Toast.makeText(VideoCenter.this, "亲，网络未连接,请稍候再试哦~", Toast.LENGTH_SHORT).show();
        } else {
            if (v.getId() == R.id.item_imageview) {
                // The loading dialog is dismissed after the branch below on every path, and also
                // in the catch block.
                LoadDialogView.createLoadingDialog(VideoCenter.this, "亲~正在为您加载视频资源，请稍候...");
                // When the global flag is clear, it is set and playback starts. When it is already
                // set, this tap clears it and shows a wait message, so the next tap can play.
                if (!GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD) {
                    GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = true;
                    VideoInfo videoInfo = (VideoInfo)v.getTag();
                    // All three checks must pass: a tag, a path and a name. Otherwise the flag is
                    // cleared and an empty-path toast is shown.
                    if (videoInfo!=null && StringHelper.isNotNullOrEmpty(videoInfo.getVideoPath()) && StringHelper.isNotNullOrEmpty(videoInfo.getVideoName())) {
                        try {
                            new DownloadPlayer(this, videoInfo.getVideoPath(), videoInfo.getVideoName());
                            // Keeps at most one history entry per video id from this path: any
                            // existing entry is deleted and a new one inserted, so the video is
                            // recorded again as newly played.
                            String resId = playHistoryService.getVideoObjectByTypeId(videoInfo.getVideoId());
                            if(StringHelper.isNotNullOrEmpty(resId)) {
                                playHistoryService.deleteVideoHistoryByResId(resId);
                            }
                            playHistoryService.insertVideo(videoInfo);
                        } catch (Exception e) {
                            // Clearing the flag on failure lets a later tap try again.
                            GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
                            LoadDialogView.disLoadingDialog();
                            e.printStackTrace();
                        }
                    } else {
                        GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
                        Toast.makeText(VideoCenter.this, "所播放视频路径为空~", Toast.LENGTH_LONG).show();
                    }
                } else {
                    GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
                    Toast.makeText(VideoCenter.this, "正在准备视频资源，请稍候...", Toast.LENGTH_LONG).show();
                }
                LoadDialogView.disLoadingDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Backs one category grid with a fixed list. Each cell shows the name, length and thumbnail,
     * and carries the VideoInfo that forClick reads back from the image view's tag.
     */
    final class GridViewAdapter extends BaseAdapter {
        // 填充数据的list
        List<VideoInfo> list = null;
        Context context;    //上下文
        private LayoutInflater inflater;

        public GridViewAdapter(Context context, List<VideoInfo> list, File cache) {
            this.list = list;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * View holder kept in the cell's tag so recycled cells skip the findViewById lookups.
         */
        final class CacheView {
            ImageView imageViewCache;
            TextView textViewCache;
            TextView timeView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated and its holder stored only when convertView is null. A
            // recycled cell reuses the views from its holder.
            ImageView imageView = null;
            TextView textView = null;
            CacheView cacheView = null;
            TextView timeView = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ww_guide_item, null);
                textView = (TextView) convertView.findViewById(R.id.item_textview);
                timeView = (TextView) convertView.findViewById(R.id.tv_time);
                imageView = (ImageView) convertView.findViewById(R.id.item_imageview);
                cacheView = new CacheView();
                cacheView.imageViewCache = imageView;
                cacheView.textViewCache = textView;
                cacheView.timeView = timeView;
                convertView.setTag(cacheView);
            } else {
                cacheView = (CacheView) convertView.getTag();
                imageView = cacheView.imageViewCache;
                textView = cacheView.textViewCache;
                timeView = cacheView.timeView;
            }
            // Widths are reapplied on each bind so they match the column width set in initDB and
            // the handler.
            textView.getLayoutParams().width = getItemWidth(VideoCenter.this);
            imageView.getLayoutParams().width = getItemWidth(VideoCenter.this);
            VideoInfo videoInfo = list.get(position);
            textView.setText(videoInfo.getVideoName());
            timeView.setText(videoInfo.getVideoLength());
            // 网络图片异步加载，否则显示默认图
            String imagepath = videoInfo.getVideoPicPath();
            // The tag is rewritten on every bind, so a recycled cell always points at the video it
            // now shows.
            cacheView.imageViewCache.setTag(videoInfo);
            if (imagepath != null && imagepath.startsWith("http://")) {
                CommonImageLoader.getInstance(context).loaderAnimationImage(imagepath, imageView);
            } else {
                Bitmap bit = ImageHelper.getBitmapFromResources(context, R.drawable.ww_videoplaydefaultview);
                imageView.setImageBitmap(bit);
            }
            return convertView;
        }

    }


   /**
    * Runs one category fetch on a plain thread. The blocking network call stays off the main
    * thread, and the result goes back through handler.obtainMessage(type, list). If an exception
    * occurs it is only logged, no message is sent, and that grid stays empty.
    */
   private final class MyAsy implements Runnable {

        private int type;

        public MyAsy(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            try {
                if (type == first) {
                    List<VideoInfo> data = videoClient.getVideoInfoBySpcCate("1");
                    handler.sendMessage(handler.obtainMessage(first, data));
                } else if (type == second) {
                    List<VideoInfo> data = videoClient.getVideoInfoBySpcCate("2");
                    handler.sendMessage(handler.obtainMessage(second, data));
                } else if (type == three) {
                    List<VideoInfo> data = videoClient.getVideoInfoBySpcCate("3");
                    handler.sendMessage(handler.obtainMessage(three, data));
                } else if (type == four) {
                    List<VideoInfo> data = videoClient.getVideoInfoBySpcCate("4");
                    handler.sendMessage(handler.obtainMessage(four, data));
                } else if (type == five) {
                    List<VideoInfo> data = videoClient.getVideoInfoBySpcCate("5");
                    handler.sendMessage(handler.obtainMessage(five, data));
                } else if (type == six) {
                    List<VideoInfo> data = videoClient.getVideoInfoBySpcCate("6");
                    handler.sendMessage(handler.obtainMessage(six, data));
                }
            } catch (Exception e) {
                Log.i("error", "视频-->子线程:" + e.toString());
            }
        }

    }
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views. Each category case caches the list through data(), then builds the adapter and
     * one-row layout the same way initDB does.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case first: {
                    data(first, msg);
                    dataListsFirst = (ArrayList<VideoInfo>) msg.obj;
                    GridViewAdapter midTermAdapter = new GridViewAdapter(VideoCenter.this, dataListsFirst, FileHelper.getVideoDir());
                    midTermGv.setAdapter(midTermAdapter);
                    int size = dataListsFirst.size();
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int allWidth = (getItemWidth(VideoCenter.this) + 11) * size;
                    int itemWidth = getItemWidth(VideoCenter.this);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);

                    midTermGv.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
                    midTermGv.setColumnWidth(itemWidth); // 设置列表项宽
                    midTermGv.setHorizontalSpacing(10); // 设置列表项水平间距
                    midTermGv.setStretchMode(GridView.NO_STRETCH);
                    midTermGv.setNumColumns(size); // 设置列数量=列表集合数
                    break;
                }
                case second: {
                    data(second, msg);
                    dataListsSecond = (ArrayList<VideoInfo>) msg.obj;
                    GridViewAdapter collegeExamAdapter = new GridViewAdapter(VideoCenter.this, dataListsSecond, FileHelper.getVideoDir());
                    collegeExamGv.setAdapter(collegeExamAdapter);

                    int size = dataListsSecond.size();
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int allWidth = (getItemWidth(VideoCenter.this) + 11) * size;
                    int itemWidth = getItemWidth(VideoCenter.this);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
                    collegeExamGv.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
                    collegeExamGv.setColumnWidth(itemWidth); // 设置列表项宽
                    collegeExamGv.setHorizontalSpacing(10); // 设置列表项水平间距
                    collegeExamGv.setStretchMode(GridView.NO_STRETCH);
                    collegeExamGv.setNumColumns(size); // 设置列数量=列表集合数
                    break;
                }
                case three: {
                    data(three, msg);
                    dataListsThree = (ArrayList<VideoInfo>) msg.obj;
                    GridViewAdapter tinyCourseAdapter = new GridViewAdapter(VideoCenter.this, dataListsThree, FileHelper.getVideoDir());
                    tinyCourseGv.setAdapter(tinyCourseAdapter);

                    int size = dataListsThree.size();
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int allWidth = (getItemWidth(VideoCenter.this) + 11) * size;
                    int itemWidth = getItemWidth(VideoCenter.this);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
                    tinyCourseGv.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
                    tinyCourseGv.setColumnWidth(itemWidth); // 设置列表项宽
                    tinyCourseGv.setHorizontalSpacing(10); // 设置列表项水平间距
                    tinyCourseGv.setStretchMode(GridView.NO_STRETCH);
                    tinyCourseGv.setNumColumns(size); // 设置列数量=列表集合数
                    break;
                }
                case four: {
                    data(four, msg);
                    // The received list is also kept in a field. The adapter gets that same list
                    // as its data.
                    dataListsFirst = (ArrayList<VideoInfo>) msg.obj;
                    GridViewAdapter huanggangCourseAdapter = new GridViewAdapter(VideoCenter.this, dataListsFirst, FileHelper.getVideoDir());
                    huanggangCourseGv.setAdapter(huanggangCourseAdapter);
                    int size = dataListsFirst.size();
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int allWidth = (getItemWidth(VideoCenter.this) + 11) * size;
                    int itemWidth = getItemWidth(VideoCenter.this);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
                    huanggangCourseGv.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
                    huanggangCourseGv.setColumnWidth(itemWidth); // 设置列表项宽
                    huanggangCourseGv.setHorizontalSpacing(10); // 设置列表项水平间距
                    huanggangCourseGv.setStretchMode(GridView.NO_STRETCH);
                    huanggangCourseGv.setNumColumns(size); // 设置列数量=列表集合数
                    break;
                }
                // Posted by ScrollTask. currentItem has already been advanced on the scheduler
                // thread, and this only moves the pager on the main thread.
                case 500:
                    viewPager.setCurrentItem(currentItem);
                    break;
                case five: {
                    data(five, msg);
                    dataListsSecond = (ArrayList<VideoInfo>) msg.obj;
                    GridViewAdapter smallClassRoomAdapter = new GridViewAdapter(VideoCenter.this, dataListsSecond, FileHelper.getVideoDir());
                    smallClassRoomGv.setAdapter(smallClassRoomAdapter);

                    int size = dataListsSecond.size();
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int allWidth = (getItemWidth(VideoCenter.this) + 11) * size;
                    int itemWidth = getItemWidth(VideoCenter.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
                    smallClassRoomGv.setLayoutParams(params);
                    smallClassRoomGv.setColumnWidth(itemWidth); // 设置列表项宽
                    smallClassRoomGv.setHorizontalSpacing(10); // 设置列表项水平间距
                    smallClassRoomGv.setStretchMode(GridView.NO_STRETCH);
                    smallClassRoomGv.setNumColumns(size);

                    break;
                }

                case six: {
                    data(six, msg);
                    dataListsSecond = (ArrayList<VideoInfo>) msg.obj;
                    GridViewAdapter generalResourceAdapter = new GridViewAdapter(VideoCenter.this, dataListsSecond, FileHelper.getVideoDir());
                    generalResourceGv.setAdapter(generalResourceAdapter);

                    int size = dataListsSecond.size();
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int allWidth = (getItemWidth(VideoCenter.this) + 11) * size;
                    int itemWidth = getItemWidth(VideoCenter.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
                    generalResourceGv.setLayoutParams(params);
                    generalResourceGv.setColumnWidth(itemWidth); // 设置列表项宽
                    generalResourceGv.setHorizontalSpacing(10); // 设置列表项水平间距
                    generalResourceGv.setStretchMode(GridView.NO_STRETCH);
                    generalResourceGv.setNumColumns(size);
                    break;
                }
            }
        }

    };

    /**
     * Decodes an image file reduced by an integer sample factor and rotated upright according to
     * its EXIF orientation. A null or empty path returns null without touching the file.
     */
    public static Bitmap getMyCropImage(String path, int width, int height)
            throws Exception {
        Bitmap bit = null;
        if (path != null && !path.equals("")) {
            ExifInterface exifInterface = new ExifInterface(path);
            // Only the 90, 180 and 270 orientation tags change the rotation. A missing tag (-1) or
            // any other value leaves it at 0.
            int tag = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            int orientation = 0;
            if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
                orientation = 90;
            } else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
                orientation = 180;
            } else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
                orientation = 270;
            }
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // factor can be chosen before the real decode.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            int imgwidth = opt.outWidth;
            int imgheight = opt.outHeight;
            // Integer division. For example, a 4000x3000 image with a 1000x1000 target gives
            // scaleX 4 and scaleY 3, and the first test picks 4. A 500x500 image gives 0 for both,
            // so scale stays 1 and the image is decoded at full size.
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
            // The same options object is reused, so the real decode must turn inJustDecodeBounds
            // back off before applying the sample size.
            opt.inSampleSize = scale;
            bit = BitmapFactory.decodeFile(path, opt);
            Matrix m = new Matrix();
            int bitWidth = bit.getWidth();
            int bitHeight = bit.getHeight();
            m.setRotate(orientation);
            // Builds a rotated copy covering the whole decoded bitmap. With orientation 0 the
            // matrix is identity.
            bit = Bitmap.createBitmap(bit, 0, 0, bitWidth, bitHeight, m, true);
        }
        return bit;
    }

    private int getItemWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int wmwidth = wm.getDefaultDisplay().getWidth();
        // One third of the screen width minus 12 px. For example, 1080 gives 348, and a 720 px
        // screen gives 228.
        return (wmwidth / 3 - 12);
    }

    // 获取顶部轮播区域高度（屏幕高度的4/15）
    private int getHeightSize(Context context) {
        // For example, a 1280 px tall screen gives 4 * 1280 / 15 = 341 after integer division.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int wmheight = wm.getDefaultDisplay().getHeight();
        return 4 * wmheight / 15;
    }

    //top canvas
    ImageView Page0;
    ImageView Page1;
    ImageView Page2;
    ImageView Page3;
    ImageView Page4;
    ImageView leftArrow;
    ImageView rightArrow;
    TextView txt_playcount;
    TextView txt_title;
    ArrayList<ImageView> views;

    private int[] imageResId;
    private String[] titles;
    private String[] videoTopIds;
    private List<View> dots;
    private ViewPager viewPager;
    private TextView tv_title;
    /**
     * Banner position shared by the scheduler thread (ScrollTask) and the main thread
     * (onPageSelected and the 500 message).
     */
    private int currentItem = 0;
    /**
     * A new executor is created in each onStart and shut down in onStop, so the banner only
     * advances while the screen is started.
     */
    private ScheduledExecutorService scheduledExecutorService;

    private List<ImageView> imageViews;

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Remembers which dot is highlighted so it can be reset when a new page is selected.
         */
        private int oldPosition = 0;

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Keeps currentItem in step with manual swipes, so automatic scrolling continues from the
         * page the user chose.
         */
        public void onPageSelected(int position) {
            currentItem = position;
            tv_title.setText(titles[position]);
            dots.get(oldPosition).setBackgroundResource(R.drawable.ww_pager_dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.ww_pager_dot_selected);
            oldPosition = position;

        }

    }

    private class ScrollTask implements Runnable {

        public void run() {
            // The lock on viewPager is taken only here, so it just keeps task runs from
            // overlapping.
            synchronized (viewPager) {
                System.out.println("currentItem: " + currentItem);
                // Wraps around after the last image. With five images, position 4 becomes (4 + 1)
                // % 5 = 0.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.sendEmptyMessage(500);
            }
        }

    }

    @Override
    protected void onStart() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first advance comes 1 second after start, then one every 8 seconds at a fixed rate.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 8, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops future runs. onStart creates a fresh executor, because a shut-down executor cannot
        // be restarted.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * Pages are the prebuilt imageViews. instantiateItem returns the view itself as the page key,
     * which is why isViewFromObject compares by identity.
     */
    private class MyAdapter extends PagerAdapter {

        public int getCount() {
            return imageResId.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Adds the page view and attaches a fresh click listener each time a page is instantiated,
         * replacing any earlier listener on that view.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            imageViews.get(position).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Each position 0 to 4 is assigned its own fixed stream address. An empty path
                    // only shows a toast.
                    String path = "";
                    if (position == 1) {
                        path = "http://203.0.113.10/res-share!execute.do?path" +
                                "=TVA0L2ZmODA4MDgxNDMxZDgzZTQwMTQzMWRiNzg2ODQwMzU0L-ino-etlOS4reiA" +
                                "g-i1j-aekOmimC5tcDQ";
                    } else if (position == 2) {
                        path = "http://203.0.113.10:8088" +
                                "/ff80808143d7a1dd0143d81a3e4c0ba7/Aspect_16_9_DEFINITION_HD" +
                                "/ff80808143d7a1dd0143d81a3e4c0ba7_video.m3u8";
                    } else if (position == 3) {
                        path = "http://203.0.113.10/res-share!execute.do?path" +
                                "=TVA0L2ZmODA4MDgxNDMxZDgzZTQwMTQzMWQ5ZGQ4YTUwMWVkL-W9seWTjeWFieWQiOS" +
                                "9nOeUqOeahOeOr-Wig-adoeS7ti5tcDQ";
                    } else if (position == 4) {
                        path = "http://203.0.113.10/res-share!execute.do?path" +
                                "=TVA0L2ZmODA4MDgxNDMxZGRhMzEwMTQzMWRkZTZkZTMwMDM3L-mAieagh-mimOKAlOWDj" +
                                "-iAgeWkluS4gOagt-aAneiAgy5tcDQ";
                    } else if (position == 0) {
                        path = "http://203.0.113.10/res-share!execute.do?path" +
                                "=TVA0L2ZmODA4MDgxNDMxZGU2ZWYwMTQzMWRlNzg4MjcwMDA5L-WbvuWDj" +
                                "-mXrumimOeahOWkhOeQhi5tcDQ";
                    }
                    if (StringHelper.isNotNullOrEmpty(path)) {
                        try {
                            new DownloadPlayer(VideoCenter.this, path, titles[position]);
                            // History for banner plays is keyed by videoTopIds: any older entry is
                            // removed before the new one is inserted.
                            String resId = playHistoryService.getVideoObjectByTypeId(videoTopIds[position]);
                            if (StringHelper.isNotNullOrEmpty(resId)) {
                                playHistoryService.deleteVideoHistoryByResId(resId);
                            }
                            // The history entry is built from the banner arrays, with an empty
                            // size because no file size is known here.
                            VideoInfo video = new VideoInfo();
                            video.setVideoId(videoTopIds[position]);
                            video.setVideoName(titles[position]);
                            video.setVideoPath(path);
                            video.setVideoSize("");
                            playHistoryService.insertVideo(video);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure in starting the player or writing the history is
                            // reported with the same player-not-found toast.
                            Toast.makeText(VideoCenter.this, "未找到播放器路径~", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(VideoCenter.this, "所播放视频路径为空~", Toast.LENGTH_LONG).show();
                    }
                }
            });
            return imageViews.get(position);
        }

        /**
         * Removes the given view from the pager. The view stays in imageViews for later reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so the banner starts again at page 0 when the adapter is
            // rebuilt.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * 收藏
     */

    class CollectionVideoClickListener implements OnClickListener {

        /**
         * Opens the collected-videos list.
         */
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(VideoCenter.this, CollectionVideoListActivity.class);
            startActivity(intent);
        }

    }

    ;

    /**
     * 下载
     */
    class DownloadVideoClickListener implements OnClickListener {

        /**
         * Opens the downloaded-videos list.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(VideoCenter.this, DownLoadVideoListActivity.class);
            startActivity(intent);
        }

    }

    /**
     * 播放历史
     */
    class VideoHistoryClickListner implements OnClickListener {

        /**
         * Opens the play-history list.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(VideoCenter.this, VideoHistoryListActivity.class);
            startActivity(intent);
        }
    }

    ;

    /**
     * Opens the full list for one category, passed as the showtype extra. It does nothing while
     * the global IS_VIDEO_SHOW_OR_DOWNLOAD flag is set.
     */
    final class MoreOnClickListener implements OnClickListener {

        private String type;

        public MoreOnClickListener(String type) {
            this.type = type;

        }

        public void onClick(View v) {
            if (!GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD) {
                // Called with this activity and R.id.videocenter before the more screen is
                // started.
                MoreSettingActivity.prepare(VideoCenter.this, R.id.videocenter);
                // 进入更多页面
                Intent intent = new Intent(VideoCenter.this, MoreSettingActivity.class);
                intent.putExtra("showtype", type);
                startActivity(intent);
                // Zero animation resources switch screens with no transition.
                VideoCenter.this.overridePendingTransition(0, 0);
                // The flag is set after the more screen starts. Later "more" taps are ignored
                // until some other code clears it.
                GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = true;
            }
        }
    }

    /**
     * 搜索
     */
    final class SearchKeyWordListener implements OnClickListener {

        public void onClick(View v) {
            // Only a non-empty query is passed on, under the key searchTypeTemp. Otherwise the
            // user is asked for a keyword.
            if (StringHelper.isNotNullOrEmpty(searchText.getText().toString())) {
                String searchStr = searchText.getText().toString();
                Intent intent = new Intent(VideoCenter.this, VideoCenterList.class);
                Bundle bundle = new Bundle();
                bundle.putString("searchTypeTemp", searchStr);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                showToast("亲~请输入关键字进行查询！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Hold the lists received by the handler. Several categories share the first and second
     * fields, so each holds the list from the most recent message written to it.
     */
    List<VideoInfo> dataListsFirst;
    List<VideoInfo> dataListsSecond;
    ArrayList<VideoInfo> dataListsThree;

    @Override
    public void onResume() {
        // Page start and resume events for analytics are paired with the end and pause calls in
        // onPause.
        super.onResume();
        // 友盟
        MobclickAgent.onPageStart("VideoCenter");
        MobclickAgent.onResume(this);
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        // Ends the analytics page begun in onResume.
        super.onPause();
        // 友盟
        MobclickAgent.onPageEnd("VideoCenter");
        MobclickAgent.onPause(this);
    }
}
