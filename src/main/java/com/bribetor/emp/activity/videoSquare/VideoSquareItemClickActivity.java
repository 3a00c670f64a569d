/*
 * Plays one remote video on a SurfaceView and shows its title, like count and paged comments, with
 * a bottom dialog for posting a comment and a button for toggling a like. onCreate builds the
 * views, sends the info and first-page comment requests, and posts message 2000 to the handler
 * after a one-second background delay; the handler then creates the player and attaches
 * SurfaceCallback, whose surfaceCreated calls play. play prepares the player asynchronously, and
 * PrepareListener starts playback and begins a PROGRESS_CHANGED loop that repeats every 100 ms,
 * while a Timer task also moves the seek bar every 500 ms. Server replies arrive in HttpUtils
 * callbacks, which fill the shared fields UpNum, CommentNum, Dstatus and datalistAdapter through
 * commontCount, commontFirst and commontSecond.
 */
package com.bribetor.emp.activity.videoSquare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UserLogoutUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 名称：VideoSquareItemClickActivity
 * 描述: 视频播放页面
 * 包含进度条、播放/暂停、全屏播放、已播放/总时长、评论列表及点赞
 *
 */
public class VideoSquareItemClickActivity extends Activity {

    // 评论请求
    private static final int commontFirst = 300;
    // 评论滚动请求
    private static final int commontSecond = 400;
    // 视频标题、赞数、评论数请求
    private static final int commontCount = 500;
    // 评论内容提交请求
    private static final int commontContext = 600;
    // 点赞请求
    private static final int conmmontAppraise = 100;
    /**
     * Message code for the handler's progress loop; the request-type constants above are passed as
     * Type to choose the URL, the page number and which result handler runs.
     */
    private static final int PROGRESS_CHANGED = 0;


    /**
     * played and duration show times as HH:MM:SS, built from milliseconds in the handler and
     * PrepareListener.
     */
    private TextView videoName, txtAppraiseClick, txtComment, playedTextView, duration;
    /**
     * Counts and like state kept as strings from the video-info reply; the like and comment
     * handlers parse and rewrite them with Integer.parseInt, so they must hold digits by the time
     * a like or comment succeeds.
     */
    private String UpNum, CommentNum, Dstatus;
    private Button fullscreen, playorpause, downloadClick, appraise, appraiseClick;
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private LinearLayout mp;
    private LinearLayout miaoshu;
    private SeekBar sb;
    /**
     * Rows per comment page; sent as pageSize and also used by onScroll to work out how many pages
     * are already loaded.
     */
    private int pageSize = 5;
    // 下一页
    private int nextpage = 1;

    /**
     * PKID comes from the "PKID" intent extra and identifies the video in every request;
     * StrComment holds the text typed in the comment dialog until the submit reply is handled.
     */
    private String PKID = "", StrComment;
    /**
     * Guards paging so that only one next-page request is in flight: onScroll clears it before
     * sending, and commontFirst or commontSecond set it again when a page is shown.
     */
    private boolean loadfinish = true;
    private V2AlbumAppraiseAdapter adapte;
    private HttpUtils http;
    /**
     * The same list object is handed to the adapter in commontFirst, so commontSecond can append
     * rows to it and just notify the adapter.
     */
    private ArrayList<HashMap<String, String>> datalistAdapter;
    /**
     * Tracks the play/pause button: true means the last action was play, so the first tap pauses.
     */
    private Boolean flag = true;
    private Dialog dialog = null;
    private ListView commentList;
    /**
     * Millisecond offset to resume from; surfaceDestroyed saves the player position here and
     * surfaceCreated passes it to play.
     */
    private int position;
    private String remoteUrl;
    /**
     * True while the screen is landscape; the full-screen button and the back key read it to
     * decide which way to turn.
     */
    private boolean isShow = false;
    private CurrentUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CommonClickRecord.getInstance().recordFunClick(this, "f_020", "视频详情");
        // http and userInfo have to exist before initViews, which sends requests through http and
        // reads the area code and user id from userInfo.
        http=new HttpUtils();
        setContentView(R.layout.ww_activity_video_square_item);
        this.userInfo = CurrentUserInfo.getInstance();
        // initDatas runs before initViews so that PKID and remoteUrl are already read from the
        // intent when the first requests are built.
        initDatas();
        initViews();
        //异步加载视频播放器
        new Thread(new MyAsyRequest()).start();
    }

    private void initViews() {
        setMyTitle("视频播放");// 标题
        fullscreen = (Button) findViewById(R.id.fullscreen);// 全屏按钮
        playorpause = (Button) findViewById(R.id.playorpause);// 播放/暂停按钮
        videoName = (TextView) findViewById(R.id.videoName);// 视频名称
        txtAppraiseClick = (TextView) findViewById(R.id.praiseCount);
        txtComment = (TextView) findViewById(R.id.appraseCount);
        commentList = (ListView) findViewById(R.id.commentlist);// 评论List
        miaoshu = (LinearLayout) findViewById(R.id.miaoshu);// 滚动描述
        mp = (LinearLayout) findViewById(R.id.mp);// 音频播放控制部分
        sb = (SeekBar) findViewById(R.id.sb);// 滚动条
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        appraise = (Button) findViewById(R.id.appraise);// 评论按钮
        appraiseClick = (Button) findViewById(R.id.appraiseClick);// 点赞按钮
        downloadClick = (Button) findViewById(R.id.downloadClick);// 下载按钮
        duration = (TextView) findViewById(R.id.duration);// 视频总时长
        playedTextView = (TextView) findViewById(R.id.has_played);// 已播放的时长
        commentList.setOnScrollListener(new PhotoScrollListener());
        playorpause.setOnClickListener(new mOnClickListener());
        fullscreen.setOnClickListener(new mOnClickListener());
        appraise.setOnClickListener(new AppraiseOnClickListener());
        appraiseClick.setOnClickListener(new AppraiseOnClickListener());
        downloadClick.setOnClickListener(new AppraiseOnClickListener());
        txtAppraiseClick.setText(UpNum + "");
        txtComment.setText(CommentNum + "");

        // Both requests run in parallel; the info reply fills the title, counts and like state,
        // and the list reply fills page 1 of the comments.
        getCommontCountByVolley(PKID, commontCount);
        getCommontListByVolley(PKID, commontFirst);
    }

    /**
     * 异步加载视频播放器，延迟1s执行
     */
    private final class MyAsyRequest implements Runnable {
        @Override
        public void run() {
            try {
                // The sleep runs on a plain thread; the message then takes initMediaplayer onto
                // the main thread, where the handler was created.
                Thread.sleep(1000);
                handler.sendEmptyMessage(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void initDatas() {
        initExtra();
    }

    /**
     * 初始化传入的数据 视频的播放地址和视频ID
     */
    private void initExtra() {
        // Both extras may be missing; a null remoteUrl makes play skip the data source, so nothing
        // is prepared.
        Intent intent = getIntent();
        this.remoteUrl = intent.getStringExtra("path");
        this.PKID = intent.getStringExtra("PKID");
    }

    /**
     * 初始化播放器
     */
    private void initMediaplayer() {
        surfaceView.setVisibility(View.VISIBLE);
        mp.setVisibility(View.VISIBLE);
        // The player is created here, but playback only starts once the surface exists and
        // SurfaceCallback calls play.
        mediaPlayer = new MediaPlayer();
        sb.setOnSeekBarChangeListener(new SeekBarChangeListener());
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        surfaceView.setOnClickListener(new SurfaceViewClickListener());
        // The task runs on the Timer's own thread every 500 ms, starting at once; it is cancelled
        // in onDestroy, onBackPressed and back.
        Timer mytime = new Timer();
        // 立即执行，每隔500ms一次
        mytime.schedule(mTimerTask, 0, 500);
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // Stopping the polling task first keeps it from reading the player while it is being
        // released.
        mTimerTask.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        appraise = null;
        appraiseClick = null;
        downloadClick = null;
        fullscreen = null;
        playorpause = null;
        commentList = null;
        txtAppraiseClick = null;
        txtComment = null;
        videoName = null;
        surfaceView = null;
        miaoshu = null;
        mp = null;
        sb = null;
        duration = null;
        playedTextView = null;
        super.onDestroy();
    }

    /**
     * 多线程展示视频播放时间进度
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // The surface callback and the exit paths set mediaPlayer to null, so each tick checks
            // before reading it.
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                if (mediaPlayer.getCurrentPosition() > 0) {
                    sb.setProgress(mediaPlayer.getCurrentPosition());
                    // The handler has no case for 1000, so this message falls to default and
                    // changes nothing; the visible clock is updated by the PROGRESS_CHANGED loop
                    // instead.
                    handler.sendEmptyMessage(1000); // 发送消息
                }
            }
        }
    };

    /**
     * 具体播放视频
     */
    private void play(final int position) {
        try {
            // A player released in surfaceDestroyed leaves the field null, so a new one is built
            // here.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset brings any existing player back to the idle state, which setDataSource
            // requires; this lets a seek-bar drag restart the same player at a new offset.
            mediaPlayer.reset();
            if (remoteUrl != null) {
                mediaPlayer.setDataSource(remoteUrl);
                // The holder's surface must already exist here, which is why play is reached from
                // surfaceCreated and not from initMediaplayer.
                mediaPlayer.setDisplay(surfaceView.getHolder());
                //播放完成
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        sb.setProgress(0);
                    }
                });
                //做好播放准备
                mediaPlayer.setOnPreparedListener(new PrepareListener(position));
                //后台准备，准备完成后由 PrepareListener 开始播放
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击back键销毁资源并跳转到上一页面
     */
    @Override
    public void onBackPressed() {
        // Same release sequence as onDestroy, done before finish so playback stops at once.
        mTimerTask.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }

    /**
     * 点击返回按钮销毁资源并返回
     */
    public void back(View view) {
        mTimerTask.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS_CHANGED:
                    // A null player means the surface was destroyed or the page is closing;
                    // returning here without re-posting ends the 100 ms loop.
                    if (mediaPlayer == null || "".equals(mediaPlayer)) {
                        return;
                    }
                    int i = mediaPlayer.getCurrentPosition(); // 获取当前播放的位置
                    if (i > 0) {
                        // 更新进度条
                        sb.setProgress(i);
                    }
                    // Worked example: i = 3,725,000 ms gives minute = 62, hour = 1, second = 5,
                    // then minute becomes 2, so the label reads "01:02:05".
                    int minute = i / 1000 / 60;
                    int hour = minute / 60;
                    int second = i / 1000 % 60;
                    minute %= 60;

                    playedTextView.setText(String.format("%02d:%02d:%02d",
                            hour, minute, second));
                    // Re-posting itself keeps the clock ticking every 100 ms while a player
                    // exists; PrepareListener starts the loop again after each prepare.
                    sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
                    // The description area is hidden as soon as playback progress is first shown.
                    miaoshu.setVisibility(View.GONE);
                    break;
                case 2000:
                    // Posted once by MyAsyRequest; isFinishing stops the player from being set up
                    // after the user has already left.
                    if (!isFinishing())
                        initMediaplayer();
                default:
                    break;
            }
        }
    };

    private void Appraise() {
        // The comment dialog sits at the bottom of the window at full width; a new dialog is built
        // on each tap of the comment button.
        dialog = new Dialog(VideoSquareItemClickActivity.this,
                R.style.dialog);
        dialog.setContentView(R.layout.ww_dialog_comment);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        final EditText dialog_edittext = (EditText) dialog
                .findViewById(R.id.dialog_edittext);
        Button dialog_button_ok = (Button) dialog
                .findViewById(R.id.dialog_button_ok);

        dialog_button_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StrComment = dialog_edittext.getText().toString();
                MyLog.i("内容：" + StrComment);
                // Empty input sends nothing and leaves the dialog open; the dialog is dismissed
                // only after a successful reply.
                if (StrComment != null && !StrComment.equals("")) {
                    CommentSubmit(StrComment);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void CommentSubmit(String StrComment) {
        // The parameter is not used; getDataByVolley reads the StrComment field, which the
        // dialog's OK button has just set.
        getDataByVolley(PKID, commontContext);
    }

    private void AppraiseClick() {
        getDataByVolley(PKID, conmmontAppraise);
    }

    private void DownloadClick() {
        Toast.makeText(this, "视频下载中...", Toast.LENGTH_SHORT).show();
        // Only opens the download screen; no video URL or id is put in the intent.
        Intent intent = new Intent(this, VideoDownloadViewActivity.class);
        startActivity(intent);
    }

    private void getCommontListByVolley(String PKID, final int Type) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(CommonURL.JAVA_INTERFACE_COMMON
                + "personcenter/getCommentInfoListV5?");
        urlBuffer.append("areaCode=" + this.userInfo.getProvinceCode(this));
        urlBuffer.append("&pkId=" + PKID);
        // The first load always asks for page 1; scroll loads use nextpage, which onScroll has
        // just computed.
        if (Type == commontFirst)
            urlBuffer.append("&pageNum=1");
        else if (Type == commontSecond)
            urlBuffer.append("&pageNum=" + nextpage);
        urlBuffer.append("&pageSize=" + pageSize + "");
        String url = urlBuffer.toString();
        RequestParams params = new RequestParams();
        // Every request carries the shared access token as a header; codes 218 and 219 in a reply
        // are treated as a lost session.
        params.addHeader("Access-Token", AppConstants.access_token);
        http.configHttpCacheSize(0);
        http.send(HttpRequest.HttpMethod.GET,url,params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String t=responseInfo.result;
                            if (StringHelper.isNotNullOrEmpty(t)){
                                ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                                JSONObject obj = new JSONObject(t);
                                // On code 218 or 219 the server's message is shown, the user is
                                // logged out and sent to the login screen, and the list is left as
                                // it is.
                                if ("218".equals(obj.getString("code"))) {
                                    Toast.makeText(VideoSquareItemClickActivity.this,
                                            obj.getString("msg"), Toast.LENGTH_LONG).show();
                                    UserLogoutUtil.logout(VideoSquareItemClickActivity.this);
                                    UserLogoutUtil.forwardLogin(VideoSquareItemClickActivity.this);
                                }
                                else if ("219".equals(obj.getString("code"))) {
                                    Toast.makeText(VideoSquareItemClickActivity.this,
                                            obj.getString("msg"), Toast.LENGTH_LONG).show();
                                    UserLogoutUtil.logout(VideoSquareItemClickActivity.this);
                                    UserLogoutUtil.forwardLogin(VideoSquareItemClickActivity.this);
                                }
                                else if("200".equals(obj.getString("code"))){

                                    // Each comment is copied into a map under the keys
                                    // UserPhotoUrl, realName, createTime and content, the same
                                    // keys getDataByVolley uses for a locally added comment.
                                    JSONArray arr=obj.getJSONArray("result");
                                    // An empty page changes nothing and does not reset loadfinish,
                                    // so paging does not ask again after the server returns no
                                    // rows.
                                    if(arr.length()>0){
                                        for (int i=0;i<arr.length();i++){
                                            HashMap<String, String> hm = new HashMap<>();
                                            JSONObject j=arr.getJSONObject(i);
                                            hm.put("UserPhotoUrl", j.getString("userPhotoUrl"));
                                            hm.put("realName", j.getString("realName"));
                                            hm.put("createTime",j.getString("createTime"));
                                            hm.put("content",j.getString("content"));
                                            dataList.add(hm);
                                        }
                                        Map<String, ArrayList<HashMap<String, String>>> dateMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
                                        dateMap.put("dataList", dataList);
                                        // A scroll load appends to the shown list, while a first
                                        // load replaces the adapter.
                                        if(commontSecond==Type){
                                            commontSecond(dateMap);
                                        } else if(commontFirst==Type){
                                            commontFirst(dateMap);
                                        }
                                    }
                                }
                            } else {
                                // A null or empty body and any parse error give the same failure
                                // toast.
                                Toast.makeText(VideoSquareItemClickActivity.this, "亲~数据加载失败！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(VideoSquareItemClickActivity.this, "亲~数据加载失败！", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    private void getDataByVolley(String PKID, final int Type) {
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token", AppConstants.access_token);
        String url= "";
        // Both request types go by POST with their fields added as query-string parameters; a Type
        // other than these two would leave url empty.
        if (Type == commontContext) {
            //参数
            url=CommonURL.JAVA_INTERFACE_COMMON
                    + "personcenter/insertCommentInfoV5";
            params.addQueryStringParameter("infoId", PKID);
            params.addQueryStringParameter("userId", this.userInfo.getUserId(this));
            params.addQueryStringParameter("content", StrComment);
            params.addQueryStringParameter("infoType", "1");
            params.addQueryStringParameter("areaCode", this.userInfo.getProvinceCode(this));

        } else if (Type == conmmontAppraise) {
            url=CommonURL.JAVA_INTERFACE_COMMON
                    + "personcenter/clickUpOperateV5";
            params.addQueryStringParameter("PKID", PKID);
            params.addQueryStringParameter("userId", this.userInfo.getUserId(this));
            // Dstatus "0" is the state that shows "已赞", and then operType "1" is sent; any other
            // value sends "0"; with no info reply yet, Dstatus is null and operType is left out.
            if (Dstatus != null) {
                if (Dstatus.equals("0")) {
                    params.addQueryStringParameter("operType", "1");
                } else {
                    params.addQueryStringParameter("operType", "0");
                }
            }

            params.addQueryStringParameter("infoType", "1");
            params.addQueryStringParameter("provinceCode", this.userInfo.getProvinceCode(this));
        }
        http.configHttpCacheSize(0);
        http.send(HttpMethod.POST,url,params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String response=responseInfo.result;
                        if (commontContext == Type) {
                            try {
                                // For a comment, a reply whose code is "200" marks success; other
                                // codes and parse errors leave the screen unchanged and the dialog
                                // open.
                                Boolean succeeded = false;
                                ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                                if(StringHelper.isNotNullOrEmpty(response)){
                                    JSONObject obj = new JSONObject(response);
                                    if(obj.has("code")){
                                        if ("218".equals(obj.getString("code"))) {
                                            Toast.makeText(VideoSquareItemClickActivity.this,
                                                    obj.getString("msg"), Toast.LENGTH_LONG).show();
                                            UserLogoutUtil.logout(VideoSquareItemClickActivity.this);
                                            UserLogoutUtil.forwardLogin(VideoSquareItemClickActivity.this);
                                        }
                                        else if ("219".equals(obj.getString("code"))) {
                                            Toast.makeText(VideoSquareItemClickActivity.this,
                                                    obj.getString("msg"), Toast.LENGTH_LONG).show();
                                            UserLogoutUtil.logout(VideoSquareItemClickActivity.this);
                                            UserLogoutUtil.forwardLogin(VideoSquareItemClickActivity.this);
                                        }
                                        else if("200".equals(obj.getString("code"))){
                                            succeeded =true;
                                        }
                                    }
                                    if("0".equals(response)){
                                        succeeded =true;
                                    }

                                    if(succeeded){
                                        // On success the new comment is shown at once from local
                                        // data rather than by reloading the list from the server.
                                        HashMap<String, String> hm = new HashMap<String, String>();
                                        hm.put("UserPhotoUrl", userInfo.getHeadUrl(VideoSquareItemClickActivity.this));
                                        // A parent account is shown as the class name followed by
                                        // "家长"; other roles show the user's own name.
                                        if(userInfo.getRoleId(VideoSquareItemClickActivity.this).equals(AppConstants.USER_ROLE_PARENT))
                                            hm.put("realName", ClassInfoEntity.getInstance().getName(VideoSquareItemClickActivity.this) + "家长");
                                        else
                                            hm.put("realName", userInfo.getName(VideoSquareItemClickActivity.this));
                                        // The timestamp is taken from the device clock in the same
                                        // yyyy-MM-dd HH:mm:ss form as the list rows.
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date curDate = new Date(System.currentTimeMillis());
                                        String str = formatter.format(curDate);
                                        hm.put("createTime", str);
                                        hm.put("content", StrComment);
                                        dataList.add(hm);
                                        Map<String, ArrayList<HashMap<String, String>>> dateMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
                                        dateMap.put("dataList", dataList);
                                        // CommentNum goes up by one locally, for example "12"
                                        // becomes "13", and commontFirst or commontSecond then
                                        // writes it to the label.
                                        CommentNum = (Integer.parseInt(CommentNum) + 1) + "";
                                        // With no adapter yet, for example when the first page was
                                        // empty, the comment starts a new one-row list; otherwise
                                        // it is added at the end of the existing list.
                                        if (adapte == null) {
                                            commontFirst(dateMap);
                                        } else if (!adapte.equals("")) {
                                            commontSecond(dateMap);
                                        } else {
                                            commontFirst(dateMap);
                                        }
                                        if (dialog != null) dialog.dismiss();
                                    }
                                }

                            } catch (Exception E) {
                            }
                        } else if (conmmontAppraise == Type) {
                            try {
                                Boolean succeeded = false;
                                // For a like, success is also a code of "200"; failures and parse
                                // errors only print a stack trace.
                                JSONObject obj = new JSONObject(response);
                                if(obj.has("code")){
                                    if ("218".equals(obj.getString("code"))) {
                                        Toast.makeText(VideoSquareItemClickActivity.this,
                                                obj.getString("msg"), Toast.LENGTH_LONG).show();
                                        UserLogoutUtil.logout(VideoSquareItemClickActivity.this);
                                        UserLogoutUtil.forwardLogin(VideoSquareItemClickActivity.this);
                                    }
                                    else if ("219".equals(obj.getString("code"))) {
                                        Toast.makeText(VideoSquareItemClickActivity.this,
                                                obj.getString("msg"), Toast.LENGTH_LONG).show();
                                        UserLogoutUtil.logout(VideoSquareItemClickActivity.this);
                                        UserLogoutUtil.forwardLogin(VideoSquareItemClickActivity.this);
                                    }
                                    else if("200".equals(obj.getString("code"))){
                                        succeeded =true;
                                    }
                                }
                                if("200".equals(response)){
                                    succeeded =true;
                                }

                                if(succeeded){
                                    // A success flips the state: from "0" the count drops by one,
                                    // the button shows "赞" and Dstatus becomes "1"; from any other
                                    // value, for example UpNum "4" becomes "5", the button shows
                                    // "已赞" and Dstatus becomes "0".
                                    if (Dstatus.equals("0")) {
                                        UpNum = (Integer.parseInt(UpNum) - 1) + "";
                                        txtAppraiseClick.setText(UpNum + "人赞");
                                        appraiseClick.setText("赞");
                                        Dstatus = "1";
                                    } else {
                                        UpNum = (Integer.parseInt(UpNum) + 1) + "";
                                        txtAppraiseClick.setText(UpNum + "人赞");
                                        appraiseClick.setText("已赞");
                                        Dstatus = "0";
                                    }
                                }

                            } catch (Exception E) {
                                E.printStackTrace();
                            }

                        }
                    }
                });
    }

    private void getCommontCountByVolley(String PKID, int Type) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(CommonURL.JAVA_INTERFACE_COMMON
                + "videoCenter/getVideoInfoV5?");
        // Sent by GET with areaCode, PKID and userId in the URL, so the reply can report this
        // user's like state as Dstatus.
        urlBuffer.append("areaCode=" + this.userInfo.getProvinceCode(this));
        urlBuffer.append("&PKID=" + PKID);
        urlBuffer.append("&userId=" + this.userInfo.getUserId(this));
        String url = urlBuffer.toString();
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token", AppConstants.access_token);
        http.configHttpCacheSize(0);
        http.send(HttpRequest.HttpMethod.GET,url,params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String t=responseInfo.result;
                            if (StringHelper.isNotNullOrEmpty(t)){
                                ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                                JSONObject obj = new JSONObject(t);
                                // The result field holds a JSON object, read here as a string and
                                // parsed again; its four fields go to commontCount.
                                if (obj.getString("code").equals("200")) {
                                    String result = obj.getString("result");
                                    JSONObject resultObj = new JSONObject(result);
                                    HashMap<String, String> hm = new HashMap<String, String>();
                                    hm.put("UpNum", resultObj.getString("UpNum"));
                                    hm.put("CommentNum", resultObj.getString("CommentNum"));
                                    hm.put("Dstatus", resultObj.getString("Dstatus"));
                                    hm.put("Subject", resultObj.getString("Subject"));
                                    dataList.add(hm);
                                    commontCount(hm);
                                } else if("218".equals(obj.getString("code"))) {
                                    Toast.makeText(VideoSquareItemClickActivity.this,
                                            obj.getString("msg"), Toast.LENGTH_LONG).show();
                                    UserLogoutUtil.logout(VideoSquareItemClickActivity.this);
                                    UserLogoutUtil.forwardLogin(VideoSquareItemClickActivity.this);
                                } else if("219".equals(obj.getString("code"))) {
                                    Toast.makeText(VideoSquareItemClickActivity.this,
                                            obj.getString("msg"), Toast.LENGTH_LONG).show();
                                    UserLogoutUtil.logout(VideoSquareItemClickActivity.this);
                                    UserLogoutUtil.forwardLogin(VideoSquareItemClickActivity.this);
                                } else {
                                    Toast.makeText(VideoSquareItemClickActivity.this, "亲~数据加载失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 第一次加载，显示评论总数和评论列表
     */
    private void commontFirst(
            Map<String, ArrayList<HashMap<String, String>>> dataMap) {
        // Reset first, so a page that ends in an exception still allows the next scroll load.
        loadfinish = true;
        try {
            // The adapter and commontSecond share this list, which becomes the base that later
            // pages and new comments are appended to.
            datalistAdapter = dataMap.get("dataList");
        } catch (Exception E) {
        }
        if (dataMap != null && dataMap.size() > 0) {
            txtComment.setText(CommentNum + "人评价！");
            try {
                // A new adapter replaces any old one, so a first load always shows exactly the
                // given rows.
                adapte = new V2AlbumAppraiseAdapter(
                        VideoSquareItemClickActivity.this, datalistAdapter);
                commentList.setAdapter(adapte);
                adapte.notifyDataSetChanged();
                if (dialog != null) dialog.dismiss();
            } catch (Exception e) {
                MyLog.i("图片浏览异常commontSecond：" + e.toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * 第二次加载内容，评论成功后默认为第二次加载
     */
    private void commontSecond(
            Map<String, ArrayList<HashMap<String, String>>> dataMap) {
        // Needs commontFirst to have run, because it appends to datalistAdapter and notifies
        // adapte; otherwise the exception is caught and only logged.
        loadfinish = true;
        try {
            final ArrayList<HashMap<String, String>> rows = dataMap
                    .get("dataList");
            // Rows go to the end of the shared list, so both next pages and locally added comments
            // appear at the bottom.
            datalistAdapter.addAll(rows);
            adapte.notifyDataSetChanged();
            txtComment.setText(CommentNum + "人评价！");
            if (dialog != null) dialog.dismiss();
        } catch (Exception e) {
            MyLog.i("图片浏览异常commontFirst：" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * 赋值，视频标题，评论数，赞数
     */
    private void commontCount(HashMap<String, String> dataMap) {
        // Fills the title, counts and like button from the info reply; a missing field throws
        // inside the try and leaves the rest of the labels as they were.
        if (dataMap != null && dataMap.size() > 0) {
            try {
                // A null or empty subject shows "无标题".
                if (dataMap.get("Subject") != null
                        && !"".equals(dataMap.get("Subject"))) {
                    videoName.setText(dataMap.get("Subject"));
                } else {
                    videoName.setText("无标题");
                }

                // An empty count becomes "0" so that the later Integer.parseInt calls in
                // getDataByVolley get a number.
                UpNum = (dataMap.get("UpNum").equals("")) ? "0" : dataMap
                        .get("UpNum");
                CommentNum = (dataMap.get("CommentNum").equals("")) ? "0"
                        : dataMap.get("CommentNum");
                txtAppraiseClick.setText(UpNum + "人赞");
                txtComment.setText(CommentNum + "人评价！");
                // Dstatus is kept for the next like tap; "0" shows "已赞" and any other value shows
                // "赞".
                Dstatus = dataMap.get("Dstatus");
                if (dataMap.get("Dstatus").equals("0"))
                    appraiseClick.setText("已赞");
                else
                    appraiseClick.setText("赞");
            } catch (Exception E) {
                MyLog.i("图片浏览异常：" + E.toString());
                E.printStackTrace();
            }
        }
    }

    /**
     * 类名称：PhotoScrollListener 类描述：评论列表滚动监听类，滚动到底部时加载下一页
     */

    public final class PhotoScrollListener implements OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            try {
                // The last visible row has the index total minus one when loadtotal equals
                // totalItemCount, meaning the list is scrolled to the bottom.
                int loadtotal = firstVisibleItem + visibleItemCount;
                // Pages loaded are rounded up: with pageSize 5, 7 rows give total 2 and nextpage
                // 3, and 10 rows also give total 2 and nextpage 3.
                int total = totalItemCount % pageSize == 0 ? totalItemCount
                        / pageSize : totalItemCount / pageSize + 1;
                nextpage = total + 1;
                // With an empty list, total is 0 and nextpage is 1, so no next page is requested
                // until the first page has rows.
                if (loadtotal == totalItemCount && loadfinish && nextpage > 1) {
                    loadfinish = false;
                    getCommontListByVolley(PKID, commontSecond);
                }
            } catch (Exception e) {
                loadfinish = true;
                e.printStackTrace();
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Each call refreshes the seek bar's maximum from the current player's duration in
        // milliseconds.
        super.startActivityForResult(intent, requestCode);
        if (mediaPlayer != null) {
            sb.setMax(mediaPlayer.getDuration());
        }
    }

    //----------------- 布局部分的方法 --------------
    /**
     * The screen handles turning itself (configChanges in the manifest), so isShow follows the
     * orientation it turned to.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isShow = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press acts; in landscape it turns the screen to
        // portrait and stays, otherwise it closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isShow) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else
                finish();
        }
        // false reports the key as not consumed, for both back and every other key.
        return false;
    }

    protected final class mOnClickListener implements OnClickListener {// 播放与暂停的点击事件
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fullscreen: // 切换为全屏播放
                    // isShow picks the direction of the switch. Each tap only requests an
                    // orientation; onConfigurationChanged sets isShow once the screen has turned.
                    if (isShow) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
                case R.id.playorpause:
                    // When flag is false the button was last set to pause, so this tap resumes.
                    if (!flag) {
                        flag = true;
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                            playorpause.setBackgroundResource(R.drawable.ww_detail_play_btn_pause);
                            MyLog.i("视频播放" + String.valueOf(flag));
                        } else {
                            // With no player, as after the surface is destroyed, this tap starts
                            // the video again from 0 ms instead of resuming.
                            play(0);
                            MyLog.i("重新播放" + String.valueOf(flag));
                        }
                    } else {
                        flag = false;
                        if (mediaPlayer != null) {
                            mediaPlayer.pause(); // 暂停
                            playorpause.setBackgroundResource(R.drawable.ww_detail_play_btn_play);
                            MyLog.i("视频暂停" + String.valueOf(flag));
                        } else {
                            play(0);
                            MyLog.i("重新播放" + String.valueOf(flag));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected final class AppraiseOnClickListener implements OnClickListener {// 评论与赞的点击事件
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Comment button: opens the input dialog; the request is sent from the dialog's OK
                // button.
                case R.id.appraise:
                    MyLog.i(v.getId() + "appraise" + " is click.");
                    Appraise();
                    break;
                // Like button: sends a like toggle whose direction depends on Dstatus.
                case R.id.appraiseClick:
                    MyLog.i(v.getId() + "appraiseClick" + " is click.");
                    AppraiseClick();
                    break;
                case R.id.downloadClick:
                    MyLog.i(v.getId() + "downloadClick" + " is click.");
                    DownloadClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs when prepareAsync finishes; it sets the seek bar range, shows the total time, starts
     * playback and seeks to the saved offset.
     */
    private final class PrepareListener implements OnPreparedListener {
        private int position;

        public PrepareListener(int position) {
            this.position = position;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The seek bar maximum is the duration in milliseconds, so a bar position is a
            // millisecond offset that play can seek to.
            sb.setMax(mediaPlayer.getDuration());
            // Worked example: 125,400 ms gives totalSeconds 125, minute 2, hour 0 and second 5, so
            // the label reads "00:02:05".
            int totalSeconds = mediaPlayer.getDuration() / 1000;
            int minute = totalSeconds / 60;
            int hour = minute / 60;
            int second = totalSeconds % 60;
            minute %= 60;
            duration.setText(String.format("%02d:%02d:%02d", hour,
                    minute, second));
            mediaPlayer.start();
            // Playback starts before the seek, so a resume at a saved position first starts at 0
            // and then jumps.
            if (position > 0) {
                mediaPlayer.seekTo(position);
            }
            // Starts the 100 ms clock loop in the handler for this preparation.
            handler.sendEmptyMessage(PROGRESS_CHANGED);
        }
    }

    private final class SurfaceCallback implements Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Playback waits for the surface to exist, because setDisplay needs the holder's
            // surface. A recreated surface goes on from where the last one was destroyed.
            play(position);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // 当SurfaceView中的Surface被销毁的时候被调用
            sb.setProgress(0);
            // The position timer keeps running (it skips while there is no player) and is
            // cancelled in onDestroy, so it tracks playback again when the surface is recreated.
            if (mediaPlayer != null) {
                // The position is saved before release so that the next surfaceCreated can resume
                // from it.
                position = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    class SurfaceViewClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            surfaceView.getHolder().addCallback(new SurfaceCallback());
            switch (v.getId()) {
                case R.id.surfaceView:
                    // Tapping the video shows or hides the control bar.
                    if (mp.getVisibility() == View.VISIBLE) {
                        mp.setVisibility(View.GONE);
                    } else {
                        mp.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only drags by the user restart playback; setProgress calls from the timer and
            // handler pass false and are ignored here.
            if (fromUser) {

                // Each change during a drag calls play, which resets and prepares the stream again
                // at that millisecond offset.
                play(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    //----------------- 设置生命周期 ----------------
    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume are reported to the analytics agent under this page name; onPause
        // closes them with the same name.
        MobclickAgent.onPageStart("VideoSquareItemClickActivity"); //统计页面，"VideoSquareItemClickActivity"为页面名称
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoSquareItemClickActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 设置顶部标题
     *
     * @param title
     */
    public void setMyTitle(String title) {
        // The layout may have no v2title view; then the title is simply not set.
        TextView tv = (TextView) findViewById(R.id.v2title);
        if (tv != null)
            tv.setText(title);
    }
}
