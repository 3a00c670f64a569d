/*
 * Shows a paged list of homework items that a HomeworkprogressClient fetches on background
 * threads, and opens a detail screen when a row is tapped. onCreate, onRefresh and
 * onActivityResult start a first-page job (first). onMore works out the next page and starts an
 * append job (second). Each MyAsy job posts its list to handler on the UI thread, which replaces
 * or extends data and refreshes the adapter. The isrequest flag is cleared before a job starts and
 * set again when the handler gets the result or the job fails, so new loads are skipped while one
 * is still pending.
 */
package com.bribetor.emp.activity.homeworkprogressteacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.HomeWorkProgress;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileDownloader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeworkProgressActivity extends BaseActivity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
    /**
     * Fetches each page; its count is reset to 0 before every first-page load.
     */
    private HomeworkprogressClient client;
    private Button btn_add;
    private PullDownView mPullDownView;
    private ListView msgList;
    private HomeworkProgressAdapter adapter;
    private ArrayList<HomeWorkProgress> data;
    private Button voice_chat_left;
    private Button voice_chat_img;
    private TextView tv;
    private View listViewHeadView;
    /**
     * Rows asked for per request; onMore also uses it to turn the current row count into a page
     * number.
     */
    private int pageSize = 8;
    /**
     * 1-based page number that the next MyAsy job captures when it is constructed.
     */
    private int pageIndex = 1;

    private Thread thread;
    /**
     * Passed to the client as the list filter; onCreate overwrites this default with the intent's
     * "type" extra.
     */
    private String type = "3";
    /**
     * Job kinds and message codes for the handler: first reloads page one, second appends a page,
     * zuoyeopen downloads an attachment.
     */
    private final static int first = 10;
    int loadtotal = 0;//获取总数
    int nextpage = 1;//下一条

    private final static int second = 20;
    private final static int zuoyeopen = 30;
    /**
     * Guards against starting a new load while one is pending; it is read and cleared on the UI
     * thread and set again by the handler or by a failing job.
     */
    private boolean isrequest = true;
    private boolean voicebiz = true;

    /**
     * Runs on the UI thread. Every message closes the loading dialog and reopens the request gate
     * before the list is updated.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadDialogView.disLoadingDialog();
            isrequest = true;
            switch (msg.what) {
                case first:
                    // Replaces the whole list. A null result gives an adapter with an empty list,
                    // which the adapter reports as zero rows.
                    data = (ArrayList<HomeWorkProgress>) msg.obj;
                    if (data == null) {
                        data = new ArrayList<HomeWorkProgress>();
                    }
                    adapter = new HomeworkProgressAdapter(HomeworkProgressActivity.this, data);
                    msgList.setAdapter(adapter);
                    break;
                case second:
                    // An append changes data in place, and the adapter holds that same list, so
                    // notifyDataSetChanged is enough. An empty or null page tells the pull-down
                    // view that loading is complete.
                    if (adapter != null) {
                        ArrayList<HomeWorkProgress> tdata = (ArrayList<HomeWorkProgress>) msg.obj;
                        if (tdata != null && tdata.size() > 0) {
                            data.addAll(tdata);
                            adapter.notifyDataSetChanged();
                        } else {
                            mPullDownView.loadComplete();
                        }
                    }
                    break;
            }

        }

    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
        setContentView(R.layout.ww_v2schoolsms);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏软键盘
        CompleteQuit.getInstance().addActivity(this);
        // getStringExtra gives null when the caller set no "type", and that null then replaces the
        // default.
        type = this.getIntent().getStringExtra("type");

        mPullDownView = (PullDownView) findViewById(R.id.lv_chat);

        mPullDownView.setOnPullDownListener(this);
        msgList = mPullDownView.getListView();

        //设置背景色
        msgList.setBackgroundResource(R.drawable.ww_timer_list_selector);
        msgList.setDividerHeight(0);
        msgList.setOnItemClickListener(this);
        data = new ArrayList<HomeWorkProgress>();
        // Starts with an empty list so the view is bound before the first page arrives.
        adapter = new HomeworkProgressAdapter(this, data);

        msgList.setAdapter(adapter);
        mPullDownView.enableAutoFetchMore(true, 1);
        mPullDownView.setHideFooter();
        mPullDownView.setShowFooter();
        mPullDownView.setHideHeader();
        mPullDownView.setShowHeader();
        //返回顶部按钮显示
        ImageView mTopImageView = (ImageView) findViewById(R.id.lv_backtotop);
        mTopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgList.setSelection(0);
            }
        });
        btn_add = (Button) findViewById(R.id.top_btn_publish);
        btn_add.setOnClickListener(new AddListener());
        // The dialog opened here is closed by the handler or by a failing job.
        LoadDialogView.createLoadingDialog(this,
                "亲，正在玩儿命加载中，请稍候…");

        client = new HomeworkprogressClient();
        client.count = 0;
        setMyTitle("作业列表");
        btn_add.setVisibility(View.GONE);
        msgList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast("我被点击了", Toast.LENGTH_LONG);
                return false;
            }
        });
        // First page load; isrequest is still true here, so this always starts.
        if (isrequest) {
            isrequest = false;
            new Thread(new MyAsy(first)).start();
        }
    }


    /**
     * Row click handler. The adapter stores the row's HomeWorkProgress as the tag of the
     * R.id.layout view, and that tag is what is read here. Parents get the animation screen; other
     * roles get the detail screen with detail_parent_type "2". Request code 100 makes
     * onActivityResult reload page one when the screen returns.
     */
    public void videoclick(View v) {
        //打开作业详情
        HomeWorkProgress nt = (HomeWorkProgress) v.getTag();
        if (v.getId() == R.id.layout) {

            Intent it ;
            if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
                it = new Intent(this, HomeworkProgressAnimationActivity.class);
            } else {
                it = new Intent(this, HomeworkProgressDetailActivity.class);
                it.putExtra("detail_parent_type","2");
            }
            it.putExtra("homeworkid", nt.getHomework_id());
            it.putExtra("homework_title", nt.getHomework_title());
            startActivityForResult(it, 100);
        }

    }

    /**
     * 顶部添加点击事件
     */
    private final class AddListener implements View.OnClickListener {
        /**
         * Whatever the type, this opens the animation screen with request code 100, so returning
         * reloads the list. The button is hidden in onCreate.
         */
        public void onClick(View v) {
            if (type.equals("1") || type.equals("3") || type.equals("4")) {

            } else {
                if (type.equals("2")) {
                }
            }

            Intent it = new Intent(HomeworkProgressActivity.this, HomeworkProgressAnimationActivity.class);
            startActivityForResult(it, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        data = null;
        adapter = null;
        client = null;
        thread = null;
        CompleteQuit.getInstance().removeActivity(this);
        System.gc();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes back to page 1. loadRefresh is called even when a pending request
        // blocks the new job.
        pageIndex = 1;
        client.count = 0;
        if (isrequest) {
            isrequest = false;
            new Thread(new MyAsy(first)).start();
        }
        mPullDownView.loadRefresh();
    }

    @Override
    public void onMore() {
        int currentpage = 0;
        int count = 0;
        try {
            // The try keeps count at 0 if data is null, which leads to a request for page 1.
            count = data.size();
        } catch (Exception e) {
        }

        if (count % pageSize == 0) {
            currentpage = count / pageSize;
        } else {
            currentpage = count / pageSize + 1;
        }
        Log.i("msg", "count=" + count + ",currentpage=" + currentpage + ",pageSize=" + pageSize);
        pageIndex = currentpage + 1;
        if (isrequest) {
            isrequest = false;
            new Thread(new MyAsy(second)).start();
        }
    }

    public void back(View view) {
        backToMainActivity(HomeworkProgressActivity.this);
    }

    @Override
    public void onBackPressed() {
        backToMainActivity(HomeworkProgressActivity.this);
    }

    /**
     * Background job whose behaviour is chosen by biz. Only run touches the network or disk, and
     * results go back to the UI through handler.
     */
    private final class MyAsy implements Runnable {
        int biz;//业务类型示意
        String uploadpath;//文件地址
        int fujiantype;//附件类型
        private String filename;//保存文件名
        private final int page = pageIndex;//创建时的页码

        public MyAsy(int biz) {
            this.biz = biz;
        }

        public MyAsy(int biz, String uploadpath) {
            this.biz = biz;
            this.uploadpath = uploadpath;
        }

        /**
         * Used for attachment downloads. The saved name is the given filename prefixed with a
         * 14-digit yyyyMMddHHmmss timestamp of when the job was built.
         */
        public MyAsy(int biz, String uploadpath, int fujiantype, String filename) {
            this.biz = biz;
            this.uploadpath = uploadpath;
            this.fujiantype = fujiantype;
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateString = formatter.format(currentTime);
            this.filename = dateString + filename;
        }

        @Override
        public void run() {
            // On success the handler reopens the gate. On failure no message is sent, so the catch
            // block resets isrequest and closes the dialog itself, and the toast is posted through
            // handler so it is shown on the UI thread.
            if (biz == first) {
                try {
                    // pageIndex is read when the job is created, not when run executes.
                    ArrayList<HomeWorkProgress> al = client.getSmsJson(type, page, pageSize);
                    mPullDownView.RefreshComplete();
                    Message msg = handler.obtainMessage(first);
                    msg.obj = al;
                    msg.sendToTarget();
                } catch (Exception e) {
                    // 请求完成
                    isrequest = true;
                    LoadDialogView.disLoadingDialog();
                    e.printStackTrace();
                    mPullDownView.RefreshComplete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast("加载失败，请稍后重试", Toast.LENGTH_SHORT);
                        }
                    });
                }
            } else if (biz == second) {
                try {
                    // Same request as the first-page job, but with the later page number captured
                    // by onMore. The result goes out as a second message so it is appended.
                    ArrayList<HomeWorkProgress> al = client.getSmsJson(type, page, pageSize);
                    mPullDownView.notifyDidMore();
                    Message msg = handler.obtainMessage(second);
                    msg.obj = al;
                    msg.sendToTarget();
                } catch (Exception e) {
                    // 请求完成
                    isrequest = true;
                    LoadDialogView.disLoadingDialog();
                    e.printStackTrace();
                    mPullDownView.notifyDidMore();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast("加载失败，请稍后重试", Toast.LENGTH_SHORT);
                        }
                    });
                }
            } else if (biz == zuoyeopen) {
                //作业
                try {
                    // Saves the file under the download directory. The message carries fujiantype
                    // as both arg1 and arg2 and the file's absolute path as obj.
                    FileDownloader fd = new FileDownloader(HomeworkProgressActivity.this, uploadpath, FileHelper.getDownLoadFilesDir(), filename, 2);
                    fd.download(null);
                    Message msg = handler.obtainMessage(zuoyeopen, fujiantype, fujiantype, fd.getFile().getAbsolutePath());
                    msg.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadDialogView.disLoadingDialog();
                }
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                pageIndex = 1;
                client.count = 0;
                Log.i("msg", "pageIndex=" + pageIndex + "," + isrequest);
                if (isrequest) {
                    isrequest = false;
                    thread = new Thread(new MyAsy(first));
                    thread.start();
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page start/end and resume/pause analytics calls come in pairs across onResume and
        // onPause.
        MobclickAgent.onPageStart("HomeworkProgressActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeworkProgressActivity");
        MobclickAgent.onPause(this);
    }

}
