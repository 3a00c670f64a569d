/*
 * Loads one question from the server by the id in the launching Intent and shows its subject,
 * title, grade, date, image, marking type and marked knowledge items. onCreate and onNewIntent run
 * initIntent, initView and requsetServer in that order. NetWorkThread sends its reply to mHandler,
 * which checks the state, unpacks the nested JSON in analysisJson into item and type, then calls
 * fillUI. item stays null until the first reply is read, and the edit, image and same-question
 * handlers return early until then. An "isTeacher" extra hides the edit and same-question entries
 * and takes the grade label from the Intent rather than from the signed-in user.
 */
package com.telbevio.emp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.domain.Knowledge;
import com.telbevio.emp.domain.Question;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.NetWorkThread;
import com.telbevio.emp.utils.WrongUtility;
import com.telbevio.emp.views.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目详情
 * */
public class TopicDetailByUrlActivity extends BaseActivity {

    /**
     * Result codes matched in the Handler's switch; the first two are registered with
     * NetWorkThread for success and failure.
     */
    private static final int MSG_DETAIL_OK = 0;

    private static final int MSG_DETAIL_ERROR = 1;

    private static final int MESSAGE_NETWORK_ERROR = 2;

    private TextView uploadDateTV;

    private TextView mTopicNameTextView;

    private ImageView topicPicIV;

    private MyGridView nodeKnowGV;

    private Button offBtn;

    public RelativeLayout waitingLayout;

    private TextView gradeNameTV;

    private String grade;

    private RelativeLayout sameTopicLayout;

    private KnowChangeAdapter selfKnowledgeAdapter;

    /**
     * Refilled by fillUI from the "##"-separated knowledge string each time a reply is shown.
     */
    private ArrayList<Knowledge> selfKnows = new ArrayList<Knowledge>();

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Null until analysisJson succeeds; each reply replaces it with a new Question.
     */
    private Question item;

    private String code;

    private String questionid;

    private TextView subjectTV;

    private TextView alert_tv;

    private TextView tv_prompt;

    private String subject;

    /**
     * Set by analysisJson before each fillUI; optString gives "" rather than null when "type" is
     * missing.
     */
    private String type;

    private TextView tv_type;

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
        // Shows the offline toast through mHandler each time the screen becomes visible.
        if (!checkNetWrok()) {
            return;
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DETAIL_OK:
                    String ret = (String) msg.obj;
                    try {
                        JSONObject topicJson = new JSONObject(ret);
                        // A "state" of "-1" carries the server's error text in "msg"; it is shown
                        // and fillUI is skipped.
                        if (topicJson.optString("state").equals("-1")) {
                            Toast.makeText(mContext, topicJson.optString("msg"), Toast.LENGTH_LONG).show();
                            waitingLayout.setVisibility(View.GONE);
                            break;
                        }
                        // Throws if any nested level of the reply is not valid JSON, which leads
                        // to the catch below.
                        analysisJson(ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that cannot be read counts as a failed request; item and type
                        // stay as they were and fillUI is skipped.
                        mHandler.obtainMessage(MSG_DETAIL_ERROR).sendToTarget();
                        break;
                    }
                    // Reached only after analysisJson has set item and type, which fillUI
                    // dereferences.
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
            mHandler.obtainMessage(MESSAGE_NETWORK_ERROR).sendToTarget();
            return false;
        }
        return true;
    }

    private void requsetServer() {
        JSONObject questionJson = new JSONObject();
        try {
            // With a null questionid, put removes the key, so the body becomes question={}.
            questionJson.put("questionid", questionid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For the id 42 the body is question={"questionid":"42"}.
        String json = "question=" + questionJson.toString();

        NetWorkThread thread = new NetWorkThread(mContext, "http://www.questionbank.example/api/question/getquestionbyid",
                json, 1);
        thread.setHandler(mHandler);
        // A success reply arrives as MSG_DETAIL_OK with the reply text in msg.obj.
        thread.setHanlderWhat(MSG_DETAIL_OK, MSG_DETAIL_ERROR);
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctb_wrong_affintity);
        mContext = this;

        Intent mIntent = getIntent();
        // questionid must be read before requsetServer uses it, and initView must bind the views
        // before the reply can reach fillUI.
        initIntent(mIntent);

        initView();

        requsetServer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntent(intent);

        initView();
        // The previous question stays on screen until the reply for the new id arrives.
        requsetServer();
        L.v("start");
    }

    /**
     * init intent
     * */
    public void initIntent(Intent mIntent) {
        if (mIntent != null) {
            // Only the id and code come from the Intent; everything shown is taken from the server
            // reply.
            questionid = mIntent.getStringExtra("questionid");
            code = mIntent.getStringExtra("code");
        }
    }

    private void initView() {

        waitingLayout = (RelativeLayout) findViewById(R.id.waitting_layout);
        waitingLayout.setVisibility(View.VISIBLE);
        tv_type = (TextView) findViewById(R.id.tv_type);
        View title = findViewById(R.id.title_layout);
        ((TextView) title.findViewById(R.id.title_wrong_tv)).setText(R.string.single_wrong_str);
        alert_tv = (TextView) title.findViewById(R.id.right_tv);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        alert_tv.setText("修改");
        alert_tv.setVisibility(View.VISIBLE);
        // Teachers get no edit entry, and the class label replaces the default title text.
        if (getIntent().getBooleanExtra("isTeacher", false)) {
            alert_tv.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_class_title)).setText("班级:");
        }
        alert_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to edit until a reply has been read.
                if (item == null) {
                    return;
                }
                Intent intent = new Intent(TopicDetailByUrlActivity.this, AlertTopiclActivity.class);
                intent.putExtra("question", item);
                startActivity(intent);
            }
        });
        offBtn = (Button) title.findViewById(R.id.back_btn);
        offBtn.setBackgroundResource(R.drawable.ctb_back_pressed);
        offBtn.setVisibility(View.VISIBLE);
        offBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topicPicIV = (ImageView) findViewById(R.id.topic_pic_iv);
        subjectTV = (TextView) findViewById(R.id.subject_tv);

        topicPicIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // analysisJson prepends the host, so an empty questionimg yields exactly the bare
                // host. That case counts as no image, like "null" or blank text, and so does a
                // screen whose reply has not been read.
                if (item != null && !(item.getQuestionimg().equals("http://www.questionbank.example") || item.getQuestionimg() == null
                        || item.getQuestionimg().equals("null") || item.getQuestionimg().trim().length() == 0)) {
                    intent.setClass(mContext, ImageDetailsActivity.class);
                    intent.putExtra("image_path", item.getQuestionimg());
                    mContext.startActivity(intent);
                }
            }
        });
        final LinearLayout content_layout = (LinearLayout) findViewById(R.id.lable_type_layout);
        topicPicIV = (ImageView) findViewById(R.id.topic_pic_iv);
        subjectTV = (TextView) findViewById(R.id.subject_tv);

        mTopicNameTextView = (TextView) findViewById(R.id.topic_name_tv);
        nodeKnowGV = (MyGridView) findViewById(R.id.node_know_gv);
        // Let the grid scroll inside the parent scroll view until it reaches the bottom
        nodeKnowGV.setOnTouchListener(new View.OnTouchListener() {

            private int mLastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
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

        sameTopicLayout = (RelativeLayout) findViewById(R.id.lable_sameproblem);
        // Teachers do not get the same-question entry.
        if (getIntent().getBooleanExtra("isTeacher", false)) {
            sameTopicLayout.setVisibility(View.GONE);
        }
        sameTopicLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item == null) {
                    return;
                }
                Intent intent = new Intent(TopicDetailByUrlActivity.this, SameTopiclActivity.class);
                // The subject comes from the last reply read, while the id is the one from the
                // Intent.
                intent.putExtra("subject", item.getSubjectname());
                intent.putExtra("questionid", questionid);
                startActivity(intent);
            }
        });
    }

    /**
     * 解析json
     * */
    private void analysisJson(String json) throws JSONException {

        L.v("json>>" + json);
        // 讲json 数据封装
        JSONObject obj = new JSONObject(json);

        // The reply nests JSON three levels deep: "msg" holds an object with "question" and
        // "xgrquestion", each of which is parsed again. optString returns the text of a nested
        // object, so each level parses whether it was sent as a string or as an object.
        String questionStr = obj.optString("msg");

        L.v("json>>--------" + questionStr);

        JSONObject questionAndXGRJson = new JSONObject(questionStr);

        String questionJsonStr = questionAndXGRJson.optString("question");

        L.v("json>>!!!!!!!!!!!" + questionJsonStr);

        JSONObject questionJson = new JSONObject(questionJsonStr);

        // Every ";" is removed and the host is prepended; for example "/img/a.png;" becomes the
        // host followed by "/img/a.png".
        String imageUrl = "http://www.questionbank.example" + questionJson.optString("questionimg").replace(";", "");
        // 拿到年级名称grade
        String gradeName;

        // isTeacher 是否为老师进行值得判断

        if (getIntent().getBooleanExtra("isTeacher", false)) {
            // 如果是老师，取头的classesname
            gradeName = getIntent().getStringExtra("classesname");

        } else {
            // 非老师，从个人信息获取年级

            gradeName = CommonSingleton.getInstance().user.getStagename();
        }

        subject = questionJson.optString("subjectname");
        String questionTitle = questionJson.optString("title");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // "addtime" is read as milliseconds since the epoch; a missing value gives 0, the epoch
        // itself.
        Date date = new Date(questionJson.optLong("addtime"));
        // 拿到答题创建时间
        String creatTime = sdf.format(date);
        String xgrquestion = questionAndXGRJson.optString("xgrquestion");
        // Throws when "xgrquestion" is missing or not an object, so item and type keep their
        // earlier values.
        JSONObject xgrQuestionJson = new JSONObject(xgrquestion);
        // 已经标注的知识点
        String selfKnowledge = xgrQuestionJson.optString("ids");
        type = xgrQuestionJson.optString("type");
        item = new Question();
        item.setQuestionid(questionid);
        item.setQuestionimg(imageUrl);
        item.setGradeName(gradeName);
        item.setSubjectname(subject);
        item.setTitle(questionTitle);
        item.setCreateTime(creatTime);
        item.setType(type + "");
        // A JSON null reads back as the text "null", so that case and a missing key both leave
        // selfKnowledge unset.
        if (selfKnowledge != null && !selfKnowledge.equals("null")) {
            item.setSelfKnowledge(selfKnowledge);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    /**
     * 填充ui界面
     * */
    public void fillUI() {

        subjectTV.setText(item.getSubjectname());
        mTopicNameTextView.setText(item.getTitle());

        if (item.getQuestionimg() != null) {
            L.v("item.imgeurl=============" + item.getQuestionimg());
            imageLoader.displayImage(item.getQuestionimg(), topicPicIV);
        }
        // Only "0" and "1" have labels; any other value leaves the label unchanged.
        if (type.equals("0")) {
            tv_type.setText("专家标注");
        } else if (type.equals("1")) {
            tv_type.setText("自行标注");
        }
        // With no marked knowledge the grid is hidden, and the prompt appears only for type "0".
        // Both start from the layout's state, since a question before a new intent may have changed them.
        nodeKnowGV.setVisibility(View.VISIBLE);
        tv_prompt.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.getSelfKnowledge())) {
            nodeKnowGV.setVisibility(View.GONE);
            if (type.equals("0")) {
                tv_prompt.setVisibility(View.VISIBLE);
            }
        } else if (item.getSelfKnowledge() != null) {
            selfKnows.clear();
            // For example "a##b##c" gives three items, a, b and c; trailing empty pieces are
            // dropped by split.
            String[] knows = item.getSelfKnowledge().split("##");
            int count = knows.length;
            for (int i = 0; i < count; i++) {
                Knowledge know = new Knowledge();
                know.name = knows[i];
                selfKnows.add(know);
            }
            // A new adapter over the refilled list is made on each call.
            selfKnowledgeAdapter = new KnowChangeAdapter(mContext, selfKnows, null);
            nodeKnowGV.setAdapter(selfKnowledgeAdapter);
        }

        gradeNameTV.setText(item.getGradeName());
        uploadDateTV.setText(item.getCreateTime());
    }

    /**
     * Returns the text between the first startTag and the first endTag, or everything after
     * startTag when endTag is null. For example, "<a>x</a>" with "<a>" and "</a>" gives start 3
     * and end 4, so the result is "x". When startTag is absent, start becomes -1 plus its length.
     * A bad range is caught, and then src comes back whole.
     */
    private String getContent(String src, String startTag, String endTag) {
        String content = src;
        int start = src.indexOf(startTag);
        start += startTag.length();
        try {
            if (endTag != null) {
                int end = src.indexOf(endTag);
                content = src.substring(start, end);
            } else {
                content = src.substring(start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }
}
