/*
 * Shows one question's subject, title, grade, date and image from the extras of the Intent that
 * opened the screen, with a grid of knowledge items under it. initIntent copies the extras into a
 * Question, and initView then binds the views, wires the back, image and grid-scroll listeners,
 * and calls fillUI at once. The Handler turns result codes into toasts or a UI refresh. For a
 * success code it checks the reply's "state" and then re-runs fillUI. onStart posts a
 * network-error message whenever the device reports no connection.
 */
package com.telbevio.emp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.emp.ApplicationManager;
import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.R;
import com.telbevio.emp.adapter.KnowChangeAdapter;
import com.telbevio.emp.domain.Knowledge;
import com.telbevio.emp.domain.Question;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.NetWorkThread;
import com.telbevio.emp.utils.WrongUtility;
import com.telbevio.emp.views.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目详情
 * */
public class TopicDetailActivity extends BaseActivity {

    /**
     * Result codes matched in the Handler's switch; setHanlderWhat hands the first two to
     * NetWorkThread for its success and failure replies.
     */
    private static final int MSG_DETAIL_OK = 0;

    private static final int MSG_DETAIL_ERROR = 1;

    private static final int MESSAGE_NETWORK_ERROR = 2;

    private TextView uploadDateTV;

    private TextView topicNameTV;

    private TextView mTopicNameTextView;

    private ImageView topicPicIV;

    private MyGridView nodeKnowGV;

    private Button offBtn;

    public RelativeLayout waitingLayout;

    private TextView gradeNameTV;

    private String grade;

    private String subject;

    private KnowChangeAdapter selfKnowledgeAdapter;

    private ArrayList<Knowledge> selfKnows = new ArrayList<Knowledge>();

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private Question item;

    private String code;

    private String questionid;

    private TextView subjectTV;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the application-wide cached bitmap to WrongUtility.recycledBitmap when this
        // screen goes away.
        WrongUtility.recycledBitmap(ApplicationManager.cacheBitmap);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The offline case is reported through mHandler, so a toast appears each time the screen
        // becomes visible without a connection.
        if (!checkNetWrok()) {
            return;
        }
    }

    /**
     * Built during field initialisation, when the activity is created on the main thread, so every
     * message it gets is handled on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DETAIL_OK:
                    String ret = (String) msg.obj;
                    try {
                        JSONObject topicJson = new JSONObject(ret);
                        // A "state" of "-1" means the server refused; its "msg" text is shown, and
                        // the early break skips fillUI.
                        if (topicJson.optString("state").equals("-1")) {
                            Toast.makeText(mContext, topicJson.optString("msg"), Toast.LENGTH_LONG).show();
                            waitingLayout.setVisibility(View.GONE);
                            break;
                        }
                        analysisJson(ret);
                    } catch (JSONException e) {
                        // A reply that is not JSON still falls through to fillUI, which shows the
                        // data taken from the Intent.
                        e.printStackTrace();
                    }
                    fillUI();
                    waitingLayout.setVisibility(View.GONE);
                    break;

                case MSG_DETAIL_ERROR:
                    waitingLayout.setVisibility(View.GONE);
                    Toast.makeText(mContext, R.string.connect_server_error, Toast.LENGTH_SHORT).show();

                    break;
                case MESSAGE_NETWORK_ERROR:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run after this callback.
            return false;
        }
    });

    public boolean checkNetWrok() {
        if (!WrongUtility.isConnected(mContext)) {
            L.v("network does not work");
            // Posted rather than shown directly, so the toast appears on a later turn of the main
            // loop.
            mHandler.obtainMessage(MESSAGE_NETWORK_ERROR).sendToTarget();
            return false;
        }
        return true;
    }

    private void requsetServer() {
        // The body is the id in double quotes, for example questionid="42" for the id 42.
        String json = "questionid=\"" + questionid + "\"";
        NetWorkThread thread = new NetWorkThread(mContext, "http://www.questionbank.example/api/question/getquestionbyid",
                json, 1);
        thread.setHandler(mHandler);
        // A success reply reaches the Handler with MSG_DETAIL_OK and the reply text in msg.obj,
        // which the Handler casts to String.
        thread.setHanlderWhat(MSG_DETAIL_OK, MSG_DETAIL_ERROR);
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctb_wrong_affintity);
        mContext = this;

        Intent mIntent = getIntent();
        // Must run before initView, because initView reads item for the title and its fillUI call
        // dereferences item.
        initIntent(mIntent);

        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The existing instance is reused, so the new extras replace item and initView binds every
        // view and listener again.
        initIntent(intent);

        initView();
        L.v("start");
    }

    /**
     * init intent
     * */
    public void initIntent(Intent mIntent) {
        // Each call builds a new Question; an extra that is absent leaves its field null.
        if (mIntent != null) {
            item = new Question();
            item.setQuestionimg(mIntent.getStringExtra("questionimg"));
            item.setGradeName(mIntent.getStringExtra("grade"));
            item.setSubjectname(mIntent.getStringExtra("subjectname"));
            item.setTitle(mIntent.getStringExtra("title"));
            item.setCreateTime(mIntent.getStringExtra("addtime"));
        }
    }

    private void initView() {

        waitingLayout = (RelativeLayout) findViewById(R.id.waitting_layout);
        // Shown and then hidden again at the end of initView, because fillUI here runs
        // synchronously.
        waitingLayout.setVisibility(View.VISIBLE);

        View title = findViewById(R.id.title_layout);
        ((TextView) title.findViewById(R.id.title_wrong_tv)).setText(R.string.single_wrong_str);
        offBtn = (Button) title.findViewById(R.id.back_btn);
        offBtn.setBackgroundResource(R.drawable.ctb_back_pressed);
        offBtn.setVisibility(View.VISIBLE);
        offBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topicNameTV = (TextView) findViewById(R.id.topic_name_tv);
        if (item != null) {
            topicNameTV.setText(item.getTitle());
        }
        topicPicIV = (ImageView) findViewById(R.id.topic_pic_iv);
        subjectTV = (TextView) findViewById(R.id.subject_tv);

        // Refers to the same view as topicNameTV, so the title is written both here and in fillUI.
        mTopicNameTextView = (TextView) findViewById(R.id.topic_name_tv);
        nodeKnowGV = (MyGridView) findViewById(R.id.node_know_gv);
        topicPicIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The full-size viewer opens only for a path that is not null, not the text "null"
                // and not blank.
                if (item.getQuestionimg() != null && !item.getQuestionimg().equals("null")
                        && item.getQuestionimg().trim().length() != 0) {
                    intent.setClass(mContext, ImageDetailsActivity.class);
                    intent.putExtra("image_path", item.getQuestionimg());
                    mContext.startActivity(intent);
                }
            }
        });

        final LinearLayout content_layout = (LinearLayout) findViewById(R.id.lable_type_layout);
        // Let the grid scroll inside the parent scroll view until it reaches the bottom
        nodeKnowGV.setOnTouchListener(new View.OnTouchListener() {

            private int mLastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // At touch down the parent is told not to intercept, so the grid gets the
                        // gesture first.
                        nodeKnowGV.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mLastY = nodeKnowGV.getScrollY();
                        /** 判断当前postion */
                        if (mLastY >= content_layout.getHeight() - nodeKnowGV.getHeight()) {
                            L.v("mLastY>>" + mLastY);
                            nodeKnowGV.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            nodeKnowGV.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
                // Returning false lets the grid go on handling the event itself.
                return false;
            }
        });

        gradeNameTV = (TextView) findViewById(R.id.grade_tv);
        uploadDateTV = (TextView) findViewById(R.id.detail_date_tv);

        fillUI();
        waitingLayout.setVisibility(View.GONE);
    }

    /**
     * 解析json
     * */
    private void analysisJson(String json) throws JSONException {
        L.v("json>>" + json);
        // The parsed object is discarded, so the only effect is a JSONException for text that is
        // not a JSON object.
        new JSONObject(json);
    }

    /**
     * Because super is not called, the views' own state is not saved either.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    /**
     * 填充ui界面
     * */
    public void fillUI() {

        // Requires item and every view field to be set, so it may run only after initIntent and
        // initView.
        subjectTV.setText(item.getSubjectname());
        mTopicNameTextView.setText(item.getTitle());

        if (item.getQuestionimg() != null) {
            imageLoader.displayImage(item.getQuestionimg(), topicPicIV);
        }

        // A new adapter over selfKnows is made on each call.
        selfKnowledgeAdapter = new KnowChangeAdapter(mContext, selfKnows, null);
        nodeKnowGV.setAdapter(selfKnowledgeAdapter);

        gradeNameTV.setText(item.getGradeName());
        uploadDateTV.setText(item.getCreateTime());
    }
}
