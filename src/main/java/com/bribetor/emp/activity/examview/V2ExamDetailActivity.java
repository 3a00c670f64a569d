/*
 * Shows an exam's scores in a landscape WebView page loaded from local assets, using the parent
 * page or the teacher page by role. The page drives the flow through JavaScript bridges.
 * ShowTitles.showtitle() starts a Volley GET for the exam, and the JSON reply is turned into a
 * column list and pushed back through the page's show() function.
 * Android.intentToAddExamWordActivity and intentToRemoveExamWordActivity keep examedata in step
 * with the rows the user ticks. The publish button hands that selection, or a whole-class marker
 * when nothing is ticked, to V2ExamwordAddActivity, and Android.showToast opens the per-student
 * curve view.
 */
package com.bribetor.emp.activity.examview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ExamPersonInfo;
import com.bribetor.emp.entity.ExameSecondInfo;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class V2ExamDetailActivity extends BaseActivity {
    private String examId;
    private WebView webView;
    private String json;
    private Button top_btn_publish;
    private Thread thread;
    ArrayList<ExamPersonInfo> examedata;
    private final static int first = 10;
    private final static int second = 20;

    private ExamClient client;
    /**
     * Any message dismisses the loading dialog; what 100 also passes the json field to the page's
     * show().
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadDialogView.disLoadingDialog();
            if (msg.what == 100) {
                webView.loadUrl("javascript:show('" + json + "')");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 隐藏标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ww_v2examdetail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        RelativeLayout line_date_layout = (RelativeLayout) super.findViewById(R.id.line_date_layout);
        RelativeLayout line_view_content = (RelativeLayout) super.findViewById(R.id.line_view_content);
        line_view_content.setVisibility(View.GONE);
        line_date_layout.setVisibility(View.GONE);
        client = new ExamClient();
        examId = getIntent().getStringExtra("examId");
        setMyTitle("成绩查看");
        // The dialog stays up until a Volley callback dismisses it.
        LoadDialogView.createLoadingDialog(this, "亲，正在玩儿命加载中，请稍候…");
        webView = (WebView) findViewById(R.id.wv_classtable);
        top_btn_publish = (Button) findViewById(R.id.top_btn_publish);
        // The bridges are registered before any page loads, so the page's scripts can call them
        // from the start.
        webView.getSettings().setJavaScriptEnabled(true);// 允许js交互
        webView.addJavascriptInterface(new JSObject(), "contact");
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.addJavascriptInterface(new ShowTitle(), "ShowTitles");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber,
                                         String sourceID) {
                Log.d("翼校通成绩信息", message + " -- From line " + lineNumber
                        + " of " + sourceID);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });



        top_btn_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // JavaScript bridge calls arrive off the UI thread, so the list is copied while
                // holding the same monitor as the synchronized add and remove methods, and the
                // copy, not the live list, goes into the intent.
                ArrayList<ExamPersonInfo> snapshot;
                synchronized (V2ExamDetailActivity.this) {
                    snapshot = new ArrayList<ExamPersonInfo>(examedata);
                }
                // With nothing ticked, the next screen gets a text marker under "examedataListAll"
                // instead of a list under "examedataList".
                if (snapshot.isEmpty()) {
                    Intent it = new Intent(V2ExamDetailActivity.this, V2ExamwordAddActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("examedataListAll", "向全班人员发送");
                    bundle.putSerializable("examId", examId);
                    it.putExtras(bundle);
                    startActivity(it);
                } else {
                    Intent it = new Intent(V2ExamDetailActivity.this, V2ExamwordAddActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("examedataList", snapshot);
                    bundle.putSerializable("examId", examId);
                    it.putExtras(bundle);
                    startActivity(it);
                }
            }
        });
        // Created before the page loads, so bridge calls from the page always find a list to
        // update.
        examedata = new ArrayList<ExamPersonInfo>();
        if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
            webView.loadUrl("file:///android_asset/html/examdetail.html");
        }else {
            webView.loadUrl("file:///android_asset/html/examdetail_teacher.html");
        }




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thread != null) {
            thread = null;
        }
        handler = null;
        client = null;
        // Stops the queue's dispatch threads if a request was ever made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * 退出
     *
     * @param view
     */
    public void back(View view) {
        this.finish();
    }

    // 系统返回键监听
    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Builds the query from the exam id, the province code and the logged-in user's id, creating
     * the queue on first use. biz picks how the reply is used: first (10) builds the full table
     * with columns, and second (20) refreshes only the scores. Any other value parses nothing and
     * leaves the dialog up. Volley delivers both callbacks on the main thread, so they may touch
     * the WebView.
     */
    private void initexameinfo(final int biz) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        Map<String, String> req = new HashMap<String, String>();
        req.put("examID", examId);
        req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
        req.put("teacherId",GlobalVariables.userInfo.getUserId());
        String loginUrl = "http://203.0.113.10:7009/yxt_mobile/score/getTeaScoreListDetai" + CommonUrlHelper.getUrlByMap(req);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, loginUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.i(response);
                        if(first == biz){
                            initExamInfo(response);
                            LoadDialogView.disLoadingDialog();
                        }else if(second==biz){
                            initExamTableInfo(response);
                            LoadDialogView.disLoadingDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(error.toString());
                LoadDialogView.disLoadingDialog();
                showToast("亲，网络出现延迟，请稍候再试哦！", Toast.LENGTH_SHORT);
            }
        }) {
        };
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Only a code ending in "200" is processed; a missing key or bad JSON throws into the catch
     * below and leaves the page as it was.
     */
    private void initExamInfo(String exameJson) {
        if (exameJson != null) {
            try {
                MyLog.i("msg=" + exameJson);
                JSONObject obj = new JSONObject(exameJson);
                String resultcode = obj.getString("code");
                if (resultcode.endsWith("200")) {
                    JSONObject response = obj
                            .getJSONObject("result");
                    String scoreType = response.get("scoreType").toString();
                    JSONArray courses = response.getJSONArray("courses");
                    JSONArray scores = response.getJSONArray("scores");
                    // The column list is "姓名", one entry per course, then "总分", "勾选框" and "曲线图".
                    JSONObject nameColumn = new JSONObject();
                    JSONArray columns = new JSONArray();
                    nameColumn.put("courseName", "姓名");
                    columns.put(nameColumn);
                    ArrayList<ExameSecondInfo> exameseconeinfo = new ArrayList<ExameSecondInfo>();
                    for (int i = 0; i < courses.length(); i++) {
                        ExameSecondInfo courseInfo = new ExameSecondInfo();
                        JSONObject subobj = courses.getJSONObject(i);
                        JSONObject courseColumn = new JSONObject();
                        courseColumn.put("courseName", subobj.get("courseName"));

                        courseInfo.setCourseID(subobj.get("courseID").toString());
                        courseInfo.setCourseName(subobj.get("courseName").toString());
                        // The first course's id is kept for the curve view that showToast opens;
                        // it stays null until a reply has been parsed here.
                        if (i == 0) {
                            courseId = subobj.get("courseID").toString();
                        }
                        columns.put(courseColumn);
                        exameseconeinfo.add(courseInfo);
                    }
                    GlobalVariables.exameseconeinfo = exameseconeinfo;
                    JSONObject totalColumn = new JSONObject();
                    totalColumn.put("courseName", "总分");
                    columns.put(totalColumn);

                    JSONObject checkboxColumn = new JSONObject();
                    checkboxColumn.put("courseName", "勾选框");
                    columns.put(checkboxColumn);

                    JSONObject chartColumn = new JSONObject();
                    chartColumn.put("courseName", "曲线图");
                    columns.put(chartColumn);
                    coloumName = columns.toString();
                    // With 3 courses, length is 8; scoreType goes through toJsValue so that text
                    // arrives as a quoted JavaScript string.
                    int length = courses.length()+5;
                    webView.loadUrl("javascript:show("
                            + scores.toString()
                            + "," + length  + "," + toJsValue(scoreType)+","+coloumName+")");
                } else if (resultcode.endsWith("200")) {

                } else {
                    resultcode.endsWith("200");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String coloumName;

    /**
     * Same parsing as initExamInfo, but show() gets only the scores, the length and the score
     * type, with no column list and no change to courseId.
     */
    private void initExamTableInfo(String exameJson) {
        if (exameJson != null) {
            try {
                JSONObject obj = new JSONObject(exameJson);
                String resultcode = obj.getString("code");
                if (resultcode.endsWith("200")) {
                    JSONObject response = obj
                            .getJSONObject("result");
                    String scoreType = response.get("scoreType").toString();
                    JSONArray courses = response.getJSONArray("courses");
                    JSONArray scores = response.getJSONArray("scores");
                    int length = courses.length() +5;
                    webView.loadUrl("javascript:show("
                            + scores.toString() + "," + length + ","+toJsValue(scoreType)+")");
                } else if (resultcode.endsWith("200")){

                } else {
                    resultcode.endsWith("200");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private String courseId;

    private RequestQueue requestQueue;

    /**
     * Numbers such as "2", "-3" or "1.5" pass through as bare JavaScript numbers. Anything else,
     * for example "A" or "1e5", is quoted and escaped by JSONObject.quote so it can sit inside the
     * javascript: URL as a string literal.
     */
    private static String toJsValue(String value) {
        if (value != null && value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        return JSONObject.quote(value);
    }

    private final class ShowTitle {
        @JavascriptInterface
        public void showtitle() {
            // Called by the page once it is ready; in this file it is the only place a request is
            // started, and always with first.
            initexameinfo(first);
        }
    }
    private final class JSObject {
        @JavascriptInterface
        public void showView() {

        }
    }

    public class WebAppInterface {
        Context mContext;
        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast, String stuid) {
            if(toast.equals("2")){
                Toast.makeText(mContext, "亲，您的成绩为ABCD等级制度，不可以查看分数曲线哦~！", Toast.LENGTH_LONG).show();
            }else if(toast.equals("3")){
                Toast.makeText(mContext, "亲，您的成绩为“优良中差”等级制度，不可以查看分数曲线哦~！", Toast.LENGTH_LONG).show();
            }else {
                Intent it = new Intent(V2ExamDetailActivity.this, V3ExamDetailActivity.class);
                it.putExtra("courseid", courseId);
                it.putExtra("stuid", stuid);
                startActivity(it);
            }
        }

        @JavascriptInterface
        public void intentToAddExamWordActivity(String name,String id) {
            addListMenbers(name, id);
        }

        @JavascriptInterface
        public void intentToRemoveExamWordActivity(String name, String id) {
            removeListMenbers(name, id);
        }
    }

    public synchronized void addListMenbers(String name, String id) {
        // An id already in the list is ignored, so repeated ticks of the same row leave one entry;
        // an empty list skips the scan.
        if (examedata!=null&&examedata.size() > 0) {
            boolean exists = false;
            Iterator<ExamPersonInfo> i = examedata.iterator();
            while (i.hasNext()) {
                ExamPersonInfo examper = i.next();
                if (examper.getPersionId().equals(id)) {
                    exists = true;
                    break;
                }
            }
            // 不在列表中时才加入
            if (!exists) {
                ExamPersonInfo exampers = new ExamPersonInfo();
                exampers.setPersionId(id);
                exampers.setPersionName(name);
                examedata.add(exampers);
            }

        } else {
            ExamPersonInfo exampers = new ExamPersonInfo();
            exampers.setPersionId(id);
            exampers.setPersionName(name);
            examedata.add(exampers);
        }

    }
    public synchronized void removeListMenbers(String name,String id) {
        // Every entry with the id is dropped through the iterator, which allows removal during the
        // loop; name is not used.
        Iterator<ExamPersonInfo> i = examedata.iterator();
        while (i.hasNext()) {
            ExamPersonInfo examper = i.next();
            if (examper.getPersionId().equals(id)) {
                i.remove();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired under the same page name in onResume and onPause.
        MobclickAgent.onPageStart("V2ExamDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("V2ExamDetailActivity");
        MobclickAgent.onPause(this);
    }
}
