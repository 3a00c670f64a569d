/*
 * Shows a paged list of exam results for the logged-in user, fetched over HTTP with Volley, parsed
 * into ExameInfo rows and shown through V2ExamListAdapter inside a PullDownView. onCreate builds
 * the list and starts the first load. onRefresh resets paging and reloads the list, while onMore
 * asks for the next page and appends it; both are gated by the isrequest flag, which the request
 * callbacks set back to true. Row clicks arrive through the ListItemClickHelp onClick callback,
 * which stores the chosen row in mapparents and scoreType so the bottom bar button and the curve
 * link can later open V3ExamDetailActivity or show a toast. Paging state (pageIndex, count,
 * totalpage) is shared between the request builder and the JSON parser.
 */
package com.bribetor.emp.activity.examview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ExameInfo;
import com.bribetor.emp.entity.ExameSecondInfo;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：成绩分析页面
 *
 * */
public class V2ExamListActivity extends BaseActivity implements ListItemClickHelp
        ,PullDownView.OnPullDownListener{
    private PullDownView mPullDownView;
    private ListView msgList;
    private ExamClient client;
    private V2ExamListAdapter adapter;
    private int pageSize=10;
    /**
     * Sent as pageNum; set to 1 by onRefresh and copied from count by onMore.
     */
    private int pageIndex=1;
    /**
     * Starts at 1 and is incremented once per response whose code passes the 200 check, so after
     * the first page it is 2 and onMore asks for page 2.
     */
    private int count=1;
    /**
     * True when no list request is pending; onRefresh and onMore do nothing while it is false, and
     * both request callbacks set it back to true.
     */
    private boolean isrequest=true;
    private boolean visflag = false;
    /**
     * Holds the totalpage value from the last parsed response and is echoed back as a query
     * parameter on the next request; it is "0" before any response.
     */
    private String totalpage = "0";
    private int itemposition = 0;
    /**
     * Row picked by the last item click; onClick clears it first, and only the content_item,
     * content_items and chengjiquxian_text branches set it again.
     */
    private ExameInfo mapparents = null;
    private int loadtotal = 0;
    private int maxpage = 0;
    private boolean loadfinish = true;
    private TextView pingjunfen_tv;
    private String scoreType;
    private RelativeLayout bootm_bg;
    private Button check_line_text;
    private String courseid;
    ArrayList<ExameInfo> examedata;
    private RequestQueue requestQueue;

    /**
     * Request kinds passed through initexameinfo to its callbacks: first replaces the list and
     * rebuilds the adapter, second appends a page.
     */
    private final static int first=10;
    private final static int second=20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        UmengStatics.getInstance().setUmengStaticParmas(this,"成绩分析","score_analysis");
        setContentView(R.layout.ww_v2examlist);
        pingjunfen_tv= (TextView) findViewById(R.id.pingjunfen_tv);
        mPullDownView = (PullDownView) findViewById(R.id.lv_examlist);
        // Pull gestures on this view call back into onRefresh and onMore below.
        mPullDownView.setOnPullDownListener(this);
        msgList = mPullDownView.getListView();
        msgList.setBackgroundResource(R.drawable.ww_timer_list_selector);
        msgList.setDividerHeight(0);
        // Starts empty; the first successful load replaces this reference, so initadapter must
        // then bind a new adapter to the new list.
        examedata = new ArrayList<ExameInfo>();
        adapter = new V2ExamListAdapter(this, examedata,bootm_bg,this);
        msgList.setAdapter(adapter);
        mPullDownView.enableAutoFetchMore(false,1);
        mPullDownView.setHideFooter();
        mPullDownView.setShowFooter();
        mPullDownView.setHideHeader();
        mPullDownView.setShowHeader();
        bootm_bg= (RelativeLayout) findViewById(R.id.bootm_bg);
        check_line_text= (Button) findViewById(R.id.check_line_text);
        // Only the parent role wires up the bottom bar button and the touch recorder.
        if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
            check_line_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // scoreType is set by an earlier row click; "1" opens the per-course curve
                    // screen, and any other value only shows the grade-level toast.
                    if (scoreType.equals("1")){
                        //跳转页面
                        tointentV3ExamDetailActivity();
                    }else {
                        //弹窗出来
                        showtoastview();
                    }
                }
            });

            msgList.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The Y of each finger-down is kept in a global; returning false leaves the
                    // touch to the list's own handling, so scrolling and clicks still work.
                    if (event.getAction()== MotionEvent.ACTION_DOWN){
                        int starty=(int)event.getY();
                        GlobalVariables.Action_down_value=starty;
                    }
                    return false;
                }
            });
        }
        setMyTitle("成绩分析");
        // Dismissed in both the success and error callbacks of the request started below.
        LoadDialogView.createLoadingDialog(this, "亲，正在玩儿命加载中，请稍候…");
        client = new ExamClient();
        // The first load uses the first kind, so its response replaces the list rather than
        // appending.
        initexameinfo(first);
    }

    /**
     *
     * 成绩列表请求
     * */
    private void initexameinfo(final int biz){
        //判断登录的身份：
        if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_TEACHER)){
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            Map<String, String> req = new HashMap<>();
            req.put("teacherId", GlobalVariables.userInfo.getUserId());
            req.put("classId", GlobalVariables.classInfo.getClassId());
            req.put("roleId", GlobalVariables.ROLE_TYPE);
            req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
            req.put("pageSize", pageSize+"");
            req.put("pageNum", pageIndex+"");
            if (totalpage.equals("")){
                req.put("totalpage","");
            }else {
                req.put("totalpage", totalpage);
            }
            String loginUrl = "http://203.0.113.10:7009/yxt_mobile/score/getTeaScoreList"
                    + CommonUrlHelper.getUrlByMap(req);
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, loginUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            MyLog.i(response);
                            if (first==biz) {
                                mPullDownView.RefreshComplete();
                                // The parser returns a new list, so the adapter built in onCreate
                                // still points at the old one; initadapter below rebinds the list
                                // to the fresh data.
                                examedata=initExamInfo(response);
                                //初始化adapter
                                LoadDialogView.disLoadingDialog();
                                initadapter();
                                // Reopens the isrequest gate so the next pull-to-refresh or
                                // load-more is accepted.
                                isrequest=true;
                            } else if (second==biz) {
                                mPullDownView.notifyDidMore();
                                // Appends the parsed page to the existing list instead of
                                // replacing it.
                                initExamInfoSecond(response);
                                LoadDialogView.disLoadingDialog();
                                isrequest=true;
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MyLog.i(error.toString());
                    LoadDialogView.disLoadingDialog();
                    showToast("亲，网络请求延迟哦，请稍候再试！",Toast.LENGTH_SHORT);
                    // On failure the header or footer is still closed and isrequest is reset;
                    // without this the pull view would stay busy and every later pull would be
                    // ignored.
                    if (first==biz) {
                        mPullDownView.RefreshComplete();
                    } else if (second==biz) {
                        mPullDownView.notifyDidMore();
                    }
                    isrequest=true;
                }
            }) {
            };
            requestQueue.add(jsonObjectRequest);
        }else {
            // Non-teacher branch: same flow as above, but keyed by studentId against the parent
            // score list endpoint.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            Map<String, String> req = new HashMap<>();
            req.put("studentId", GlobalVariables.userInfo.getUserId());
            req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
            req.put("pageSize", pageSize+"");
            req.put("pageNum", pageIndex + "");
            if (totalpage.equals("")){
                req.put("totalpage","");
            }else {
                req.put("totalpage", totalpage);
            }
            String loginUrl = "http://203.0.113.10:7009/yxt_mobile/score/getScoreListByParent"
                    + CommonUrlHelper.getUrlByMap(req);
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, loginUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            System.out.println("=====response==========="+response);
                            MyLog.i(response);
                            if (first==biz) {
                                mPullDownView.RefreshComplete();
                                examedata=initExamInfo(response);
                                //初始化adapter
                                LoadDialogView.disLoadingDialog();
                                initadapter();
                                isrequest=true;
                            } else if (second==biz) {
                                mPullDownView.notifyDidMore();
                                initExamInfoSecond(response);
                                LoadDialogView.disLoadingDialog();
                                isrequest=true;
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MyLog.i(error.toString());
                    LoadDialogView.disLoadingDialog();
                    showToast("亲，网络延时哦，请稍候再试！", Toast.LENGTH_SHORT);
                    if (first==biz) {
                        mPullDownView.RefreshComplete();
                    } else if (second==biz) {
                        mPullDownView.notifyDidMore();
                    }
                    isrequest=true;
                }
            }) {
            };
            requestQueue.add(jsonObjectRequest);
        }



    }

    /**
     * 点击“查看更多”加载获取第二屏数据
     * **/
    protected void initExamInfoSecond(String response) {
        // adapter is nulled in onDestroy, so a page that arrives after the screen is destroyed is
        // not appended.
        if (adapter!=null){
            ArrayList<ExameInfo> tdata=initExamInfo(response);

            // An empty or failed page adds nothing and calls loadComplete on the pull view
            // instead.
            if (null!=tdata&&tdata.size()>0){
                examedata.addAll(tdata);
                adapter.init();
                adapter.notifyDataSetChanged();
            }else{
                mPullDownView.loadComplete();
            }

        }
    }

    /**
     * 初始化adapter
     * **/
    protected void initadapter() {
        // A new adapter is needed because examedata now refers to the list returned by the parser,
        // not the one the previous adapter was given.
        adapter = new V2ExamListAdapter(V2ExamListActivity.this, examedata,bootm_bg,this);
        msgList.setAdapter(adapter);
    }

    /***
     * 解析成绩列表的JSON数据
     *
     * */
    private ArrayList<ExameInfo> initExamInfo(String exameJson){
        // Local list shadowing the field; the caller decides whether it replaces the field or is
        // appended to it.
        ArrayList<ExameInfo> examedata = new ArrayList<ExameInfo>();
        try {
            if (null != exameJson) {
                MyLog.i("msg=" + exameJson);
                JSONObject obj = new JSONObject(exameJson);
                String resultcode=obj.getString("code");
                // Any code ending in "200" is accepted, e.g. "200" or "10200"; any other code
                // skips parsing and an empty list is returned.
                if (resultcode.endsWith("200")){
                    JSONObject response = obj.getJSONObject("result");
                    // Side effect: stores the server's totalpage so the next request sends it
                    // back.
                    totalpage = response.getString("totalpage");
                    JSONArray arr = response.getJSONArray("lists");
                    // Counted once per accepted response even when lists is empty, which drives
                    // the next pageNum used by onMore.
                    count++;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject subobj = arr.getJSONObject(i);
                        ExameInfo n = new ExameInfo();
                        //如果是家长登录的角色，
                        if (!GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_TEACHER)){
                            String examID = subobj.getString("examID");
                            String examTime = subobj.getString("examTime");
                            String examTitle = subobj.getString("examTitle");
                            String scoreType = subobj.getString("scoreType");
                            String creator = subobj.getString("creator");
                            String isremark = subobj.getString("isremark");
                            n.setCreatorName(creator);
                            n.setIsremark(isremark);
                            JSONArray remarks = subobj.getJSONArray("remarks");
                            // Each remark overwrites content and teacherName, so a row keeps only
                            // the last remark; an empty remarks array leaves both unset.
                            for (int j=0;j<remarks.length();j++){
                                JSONObject subobjremarks = remarks.getJSONObject(j);
                                String content = subobjremarks.getString("content");
                                String teacherName = subobjremarks.getString("teacherName");
                                n.setContent(content);
                                n.setTeacherName(teacherName);
                            }

                            // The scorecount object is read only for scoreType "1"; for other
                            // types the high, low and average scores stay unset.
                            if (scoreType.equals("1")){
                                JSONObject scorecounts = subobj.getJSONObject("scorecount");
                                String highScore = scorecounts.getString("highScore");
                                String lowScore = scorecounts.getString("lowScore");
                                String avaScore = scorecounts.getString("avgScore");
                                n.setAvaScore(avaScore);
                                n.setHighScore(highScore);
                                n.setLowScore(lowScore);
                            }
                            //获取科目数组
                            JSONArray arrs = subobj.getJSONArray("scores");
                            ArrayList<ExameSecondInfo> exameseconeinfo=new ArrayList<>();
                            for (int l = 0; l < arrs.length(); l++) {
                                JSONObject subobjs = arrs.getJSONObject(l);
                                ExameSecondInfo courseScore=new ExameSecondInfo();
                                String courseID = subobjs.getString("courseID");
                                String courseName = subobjs.getString("courseName");
                                String score = subobjs.getString("score");
                                courseScore.setCourseID(courseID);
                                courseScore.setCourseName(courseName);
                                courseScore.setScore(score);
                                exameseconeinfo.add(courseScore);
                            }
                            // Overwritten for every row, so after the loop the global holds the
                            // last row's course list; tointentV3ExamDetailActivity resets it to
                            // the chosen row before use.
                            GlobalVariables.exameseconeinfo=exameseconeinfo;
                            n.setExameSecondInfo(exameseconeinfo);

                            n.setExamID(examID);
                            n.setExamTime(examTime);
                            n.setExamTitle(examTitle);
                            n.setScoreType(scoreType);
                        }else {
                            /**
                             *
                             * 当老师登录进来的时候，这里去掉平均分和科目分数
                             *
                             * **/
                            String examID = subobj.getString("examID");
                            String examTitle = subobj.getString("examTitle");
                            String examDate = subobj.getString("examDate");
                            String creator = subobj.getString("creator");
                            n.setExamID(examID);
                            n.setExamTitle(examTitle);
                            n.setExamDate(examDate);
                            n.setCreatorName(creator);
                        }
                        examedata.add(n);
                    }
                    return examedata;
                }else if (!resultcode.endsWith("200")){
                    if (resultcode.endsWith("200")){
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return examedata;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the BaseActivity helper to the main screen instead of simply
        // finishing.
        backToMainActivity(this);
    }

    @Override
    protected void onDestroy() {
        Log.i("msg", "activity销毁了");
        super.onDestroy();
        if (requestQueue != null) {
            // Stops the queue's dispatchers so queued list requests are not processed after the
            // screen is gone.
            requestQueue.stop();
        }
        adapter = null;
        client = null;
    }


/*
	 * 功能：返回上一层-点击“返回”按钮调用的方法
	 * */
    public void back(View view) {
        finish();
    }



    @Override
    public void onClick(View item, View widget, int position, int which, String exameid) {
        //置空
        mapparents=null;
        // which is the ID of the clicked view inside the row, and each case below handles one such
        // view.
        itemposition=position;
        switch (which){
            // Tapping the row body opens the exam detail screen for that exam ID.
            case R.id.layout:
                //跳转到V2ExamDetailActivity
                Intent itlayout = new Intent(this, V2ExamDetailActivity.class);
                itlayout.putExtra("examId", exameid);
                startActivity(itlayout);

                MyLog.i(position+"");
                break;
            // Selecting a row shows the bottom bar and passes visflag=true to the pull view, so it
            // knows the bar is visible.
            case R.id.content_item:
                if (examedata!=null&&examedata.size()>0){
                    //取出该item对应的adapter数据
                    mapparents=examedata.get(position);
                    courseid=exameid;
                    scoreType=mapparents.getScoreType();
                    bootm_bg.setVisibility(View.VISIBLE);
                    //adapter刷新
                    adapter.notifyDataSetChanged();
                    visflag=true;
                    mPullDownView.changeboolean(bootm_bg,visflag);

                }
                break;
            // The paired view hides the bar again and passes visflag=false, while still recording
            // the row, its scoreType and the course ID.
            case R.id.content_items:
                if (examedata!=null&&examedata.size()>0){
                    //取出该item对应的adapter数据
                    mapparents=examedata.get(position);
                    scoreType=mapparents.getScoreType();
                    courseid=exameid;
                    bootm_bg.setVisibility(View.GONE);
                    //adapter刷新
                    adapter.notifyDataSetChanged();
                    visflag=false;
                    mPullDownView.changeboolean(bootm_bg,visflag);

                }
                break;
            // Opens MainActivity on tab index 2 and closes this screen.
            case R.id.fuzhuxue_text:
                Intent it=new Intent(this,MainActivity.class);
                it.putExtra("exametabposition",2);
                startActivity(it);
                finish();
                break;
            // Same scoreType rule as the bottom bar button, but read straight from the clicked
            // row.
            case R.id.chengjiquxian_text:
                //成绩曲线的点击
                if (examedata!=null&&examedata.size()>0){
                    //取出该item对应的adapter数据
                    mapparents=examedata.get(position);
                    scoreType=mapparents.getScoreType();
                    courseid=exameid;
                    if (scoreType.equals("1")){
                        //跳转页面
                        tointentV3ExamDetailActivity();
                    }else {
                        //弹窗出来
                        showtoastview();
                    }
                }
                break;
        }

    }

    /**
     * 弹框展示
     * **/
    private void showtoastview(){
        Toast.makeText(this, "亲，您的成绩为ABCD等级制度，不可以查看分数曲线哦~！", Toast.LENGTH_LONG).show();
    }

    /**
     * 跳转页面
     * ***/
    private  void  tointentV3ExamDetailActivity(){
        /**
         * 单科统计
         *
         * */
        GlobalVariables.exameseconeinfo=mapparents.getExameSecondInfo();
        Intent its = new Intent(this, V3ExamDetailActivity.class);
        its.putExtra("courseid", mapparents.getExameSecondInfo().get(0).getCourseID());

        startActivity(its);
    }

    @Override
    public void onRefresh() {
        //重新刷新的方法实现
        if (isrequest){
            // Paging starts over: the request asks for page 1 and the parser's count++ brings
            // count to 2 for the next onMore.
            pageIndex=1;
            count=1;
            isrequest=false;
            initexameinfo(first);
            mPullDownView.loadRefresh();
            visflag=false;
            mPullDownView.changeboolean(bootm_bg,visflag);
            // A refresh also closes the bottom bar and tells the pull view it is hidden.
            bootm_bg.setVisibility(View.GONE);

        }
    }
    @Override
    public void onMore() {
        //获取更多

        if (isrequest){
            int currentpage;
            if (count % pageSize == 0) {
                currentpage = count / pageSize;
            } else {
                currentpage = (count / pageSize) + 1;
            }
            Log.i("msg","count="+count+",currentpage="+currentpage+",pageSize="+pageSize);
            // pageNum follows count, not currentpage: after the first load count is 2, so page 2
            // is requested, and a later successful page moves it to 3.
            pageIndex=count;
            isrequest=false;
            initexameinfo(second);
            // Loading more also hides the bottom bar, since the selected row's actions no longer
            // apply.
            visflag=false;
            mPullDownView.changeboolean(bootm_bg,visflag);
            bootm_bg.setVisibility(View.GONE);
        }
    }
    /***
     * 功能：监听滚动效果
     */
    public final class MyScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Keeps the latest total row count for the idle check below.
            loadtotal = totalItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // 如果滚动到最后一行
                int lastItemid = msgList.getLastVisiblePosition();

                // The last row is visible when its position plus one equals the total, e.g. 10
                // rows with last visible position 9.
                if ((lastItemid + 1) == loadtotal) {
                    // 当前页
                    if (loadtotal > 0) {

                        int currentpage;

                        if (loadtotal % pageSize == 0) {
                            currentpage = loadtotal / pageSize;
                        } else {
                            currentpage = (loadtotal / pageSize) + 1;
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start and duration tracking are paired with the page end and pause calls in
        // onPause.
        MobclickAgent.onPageStart("V2ExamListActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing opened in onResume.
        MobclickAgent.onPageEnd("V2ExamListActivity");
        MobclickAgent.onPause(this);
    }
}
