/*
 * Shows a pull-to-refresh list of class-shared resources for the signed-in user, fetched page by
 * page from a remote service. When a cloud user id is already stored, a background GetDataThread
 * builds a JSON request from the shared paging fields, posts it, and hands the raw response to
 * myHandler on the main thread. Otherwise getData first looks up the account, dealString stores
 * it, and handler then starts the same thread. myHandler parses the response with dataDeal, which
 * appends to mList, then advances or rolls back the paging counters. First load, pull-down and the
 * refresh button all reset paging and replace the list, while pull-up appends the next page.
 */
package com.bribetor.emp.activity.teacherAndStudent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.teacherAndStudent.adapter.TeacherRecommendAdapter;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.TeacherAndRecommendInfo;
import com.bribetor.emp.util.DoucumentResHttpCliet;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.tool.TimeHelper;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherRecommendedFragment extends Fragment {
    private Button button_function;
    private PullToRefreshListView ptrlvHeadLineNews;
    /**
     * Backing list handed to the adapter by reference; dataDeal appends to it and myHandler clears
     * it on refresh, both on the main thread.
     */
    private List<TeacherAndRecommendInfo> mList = new ArrayList<TeacherAndRecommendInfo>();// 教育云数据
    private TeacherRecommendAdapter teacherRecommendAdapter;
    /**
     * One-based page number sent as pageNum; raised before a load-more and lowered again when that
     * load brings no data.
     */
    private int pageStr = 1;
    /**
     * False from the moment a GetDataThread is constructed until myHandler receives its answer; a
     * pull-up while it is false shows a toast instead of sending a second request.
     */
    private Boolean onMoreFlag = true;
    /**
     * Keys are yyyy-MM-dd day strings; "0" means the day was seen in this batch but no item
     * carries its header yet, and "1" means an item already does.
     */
    private Map<String, String> isDateMap = new HashMap<String, String>();
    /**
     * An empty or null value means getData must resolve the cloud account before any list request.
     */
    private String eduCloudsUserid;
    //课程编号（我的课程的课程编号）
    private String courseCode = "";
    //指定请求正常
    private final int SUCCESS = 100;
    //指定请求异常
    private final int ERROR = 200;
    //指定请求下拉刷新数据
    private final int SUCCESSREFRESH = 101;
    private LinearLayout no_data_ll;
    private TextView message_center_main_no_data_TV;
    private Context context;
    private View rootView;
    private Activity activity;
    /**
     * Request window. After each successful page startIndex becomes endIndex + 1 and endIndex
     * grows by limit, so with limit 8 the windows go 0–8, then 9–16, then 17–24.
     */
    private int startIndex = 0;
    private int limit = 8;//请求数据的个数
    private int endIndex = limit;

    /**
     * courseCode is replaced only when a result Intent comes back, and is not written back to
     * preferences here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            courseCode = data.getStringExtra("courseCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        context = getActivity();
        // The preference key is "userId" plus the local user id, so each local user keeps a
        // separate cloud id.
        eduCloudsUserid = PreferenceUtil.readString(context, "EduCloudsFile", "userId" + CurrentUserInfo.getInstance().getUserId(context));
        rootView = inflater.inflate(R.layout.ww_teacher_recommend_main_frame, container, false);
        // Views must exist before any request is sent, because both handlers write to them.
        initView();
        if (eduCloudsUserid == null) eduCloudsUserid = "";
        if (eduCloudsUserid != null && !"".equals(eduCloudsUserid)) {
            // 创建子线程，异步初始化加载页面数据
            new Thread(new GetDataThread("")).start();
        } else {
            //获取云教育用户名和用户id
            getData();
        }
        // Registers the pull listeners after the first load has already been started.
        onRefresh();
        return rootView;
    }

    private void initView() {
        ptrlvHeadLineNews = (PullToRefreshListView) rootView
                .findViewById(R.id.ptrlvHeadLineNews);
        // BOTH enables pull-down (refresh) and pull-up (load more).
        ptrlvHeadLineNews.setMode(com.main.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        no_data_ll = (LinearLayout) rootView.findViewById(R.id.no_data_ll);
        message_center_main_no_data_TV = (TextView) rootView.findViewById(R.id.message_center_main_no_data_TV);
        button_function = (Button) rootView.findViewById(R.id.button_function);
        courseCode = PreferenceUtil.readString(context, "TRCourseDataFile", "courseCode");
        if (courseCode == null || "".equals(courseCode)) courseCode = "";
        button_function.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed by whichever handler receives the outcome.
                ProgressDialog.showDialogCancelable(context, "亲，正在刷新数据哦~");
                // Same reset as pull-down, so the answer replaces the list from the first window.
                pageStr = 1;
                startIndex = 0;
                endIndex = limit;
                if (eduCloudsUserid != null && !"".equals(eduCloudsUserid)) {
                    // 创建子线程，异步初始化加载页面数据
                    new Thread(new GetDataThread("")).start();
                } else {
                    //获取云教育用户名和用户id
                    getData();
                }
            }
        });
    }

    // 实现刷新和加载更多数据
    private void onRefresh() {
        ptrlvHeadLineNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageStr = 1;
                startIndex = 0;
                endIndex = limit;
                if (eduCloudsUserid != null && !"".equals(eduCloudsUserid)) {
                    // 创建子线程，异步初始化加载页面数据
                    new Thread(new GetDataThread("")).start();
                } else {
                    //获取云教育用户名和用户id
                    getData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Blocks overlapping load-more requests while one is in flight.
                if (onMoreFlag) {
                    pageStr++;
                    if (eduCloudsUserid != null && !"".equals(eduCloudsUserid)) {
                        // 创建子线程，异步初始化加载页面数据
                        new Thread(new GetDataThread("1")).start();
                    } else {
                        //获取云教育用户名和用户id
                        getData();
                    }
                } else {
                    Toast.makeText(context, "亲，正在加载中，请稍候再试哦~", Toast.LENGTH_SHORT).show();
                    // Ends the pull indicator, since no request will be sent to end it.
                    refreshView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 数据处理
     *
     * @param json 请求返回的数据
     * @return "1" 表示数据可用，否则 "0"
     */
    private String dataDeal(String json) {
        // Returns "1" only when Status is "0", Result is non-empty and the first Result's ResList
        // is non-empty; later Result entries are never read. On a JSONException, items parsed
        // before the throw stay in mList and "0" is returned.
        try {
            JSONObject obj = new JSONObject(json);
            if ("0".equals(obj.getString("Status"))) {

                JSONArray dataObj = obj.getJSONArray("Result");
                if (dataObj.length() != 0) {
                    JSONObject dataObjChild = dataObj.getJSONObject(0);
                    JSONArray data = dataObjChild.getJSONArray("ResList");
                    if (data.length() != 0) {
                        for (int i = 0; i < data.length(); i++) {
                            TeacherAndRecommendInfo teacherAndRecommendInfo = new TeacherAndRecommendInfo();
                            JSONObject childData = data.getJSONObject(i);
                            // CreateTime is read here without a has() check, so an item lacking it
                            // throws and ends the batch.
                            if (isDateMap.get(TimeHelper.parse(childData.getString("CreateTime"), "yyyy-MM-dd").toString()) == null) {
                                isDateMap.put(TimeHelper.parse(childData.getString("CreateTime"), "yyyy-MM-dd").toString(), "0");
                            }
                            // The receive name comes from the enclosing Result object, so every
                            // item in the batch gets the same value.
                            if (dataObjChild.has("classCircleName"))
                                teacherAndRecommendInfo.setReceiveName(dataObjChild.getString("classCircleName"));
                            if (childData.has("ResId"))
                                teacherAndRecommendInfo.setResId(childData.getString("ResId"));
                            if (childData.has("ResName"))
                                teacherAndRecommendInfo.setResName(childData.getString("ResName"));
                            if (childData.has("ResSize"))
                                teacherAndRecommendInfo.setResSize(childData.getString("ResSize"));
                            if (childData.has("ExtName"))
                                teacherAndRecommendInfo.setExtName(childData.getString("ExtName"));
                            if (childData.has("ShareUName"))
                                teacherAndRecommendInfo.setShareUName(childData.getString("ShareUName"));
                            if (childData.has("TeacherAccount"))
                                teacherAndRecommendInfo.setTeacherAccount(childData.getString("TeacherAccount"));
                            if (childData.has("FileUrl"))
                                teacherAndRecommendInfo.setFileUrl(childData.getString("FileUrl"));
                            if (childData.has("IconUrl"))
                                teacherAndRecommendInfo.setIconUrl(childData.getString("IconUrl"));
                            if (childData.has("ShareUHeaderUrl"))
                                teacherAndRecommendInfo.setShareUHeaderUrl(childData.getString("ShareUHeaderUrl"));
                            if (childData.has("CreateTime")) {
                                // The first item of a day carries the day string as its flag and
                                // flips the map to "1". For two items from the same day, the first
                                // gets the date and the second gets "".
                                if ("0".equals(isDateMap.get(TimeHelper.parse(childData.getString("CreateTime"), "yyyy-MM-dd").toString()))) {
                                    isDateMap.put(TimeHelper.parse(childData.getString("CreateTime"), "yyyy-MM-dd").toString(), "1");
                                    teacherAndRecommendInfo.setIsDateMapFlag(TimeHelper.parse(childData.getString("CreateTime"), "yyyy-MM-dd").toString());
                                } else {
                                    teacherAndRecommendInfo.setIsDateMapFlag("");
                                }
                            }
                            if (childData.has("CreateTime"))
                                teacherAndRecommendInfo.setCreateTime(childData.getString("CreateTime"));
                            mList.add(teacherAndRecommendInfo);
                        }
                        return "1";
                    } else {
                        return "0";
                    }
                } else {
                    return "0";
                }
            } else {
                return "0";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * 子线程请求更多数据以及首次加载数据
     */
    class GetDataThread implements Runnable {
        /**
         * Request envelope; Params is stored as a JSON string nested inside it, not as an object.
         */
        JSONObject cipherTextObj;
        JSONObject cipherParmas;
        private MyLittleTools myLittleTools;
        private String typefresh;

        /**
         * Runs on the caller's thread, so it captures limit, pageStr and the window values at
         * construction, not when run executes.
         */
        public GetDataThread(String typefresh) {
            try {
                cipherTextObj = new JSONObject();
                cipherParmas = new JSONObject();
                myLittleTools = new MyLittleTools();
                // A fresh random number for each request.
                cipherTextObj.put("StreamingNo", UUID.randomUUID().toString());
                cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
                cipherParmas.put("userAccount", PreferenceUtil.readString(context, "EduCloudsFile", "userAccount" + CurrentUserInfo.getInstance().getUserId(context)));
                cipherParmas.put("limit", limit + "");
                cipherParmas.put("pageNum", pageStr + "");
                cipherParmas.put("isCountSize", "1");
                cipherParmas.put("startIndex", startIndex + "");
                cipherParmas.put("endIndex", endIndex + "");
                cipherTextObj.put("Params", cipherParmas.toString());
                cipherTextObj.put("AppId", "20140104142217");
                cipherTextObj.put("Source", "YXT-android");
                this.typefresh = typefresh;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so pull-up stays blocked even if building the request fails.
            onMoreFlag = false;
        }

        public void run() {
            // A blocking network post on the worker thread. The response string is passed
            // unchanged to myHandler.
            String jsonresult = DoucumentResHttpCliet.getPostMethod("/ecp/client/getRes4ClassCircle", cipherTextObj.toString(), "utf-8");
            Message msg = myHandler.obtainMessage();
            msg.obj = jsonresult;
            // Any value other than "1" marks the answer as a refresh.
            if (!typefresh.equals("1"))
                msg.what = SUCCESSREFRESH;
            else
                msg.what = SUCCESS;

            msg.sendToTarget();
        }

    }

    // 创建Handler，通知页面已经初始完毕
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        // The Handler is created without a Looper argument while the fragment is built on the main
        // thread, so this runs on the main thread and can update views.
        public void handleMessage(Message msg) {
            ProgressDialog.disLoadingDialog();
            try {
                super.handleMessage(msg);
                // Re-enabled before parsing, so a parse failure cannot leave load-more blocked.
                onMoreFlag = true;
                if (msg.what == SUCCESSREFRESH) {
                    // A refresh clears the list and the day headers first, so the new first page
                    // replaces the old one and headers start over.
                    mList.clear();
                    isDateMap.clear();
                }
                String jsonresult = (String) msg.obj;
                String request = dataDeal(jsonresult);
                if ("1".equals(request)) {
                    startIndex = endIndex + 1;
                    endIndex += limit;
                    // The adapter is created once, on the first successful batch; later batches
                    // only notify it because it holds mList itself.
                    if (teacherRecommendAdapter != null) {
                        teacherRecommendAdapter.notifyDataSetChanged();
                    } else {
                        teacherRecommendAdapter = new TeacherRecommendAdapter(context, mList, ptrlvHeadLineNews);
                        ptrlvHeadLineNews.setAdapter(teacherRecommendAdapter);
                    }
                    no_data_ll.setVisibility(View.GONE);
                    ptrlvHeadLineNews.onRefreshComplete();
                } else {
                    if (msg.what == SUCCESS) {
                        // Only a load-more rolls back, so the next pull-up asks for the same page
                        // again; a refresh is already at page 1.
                        pageStr = pageStr - 1;
                    }
                    //显示没有数据提示
                    if (mList.isEmpty()) {
                        no_data_ll.setVisibility(View.VISIBLE);
                        message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
                        button_function.setText("点击刷新");
                    }
                    ptrlvHeadLineNews.onRefreshComplete();
                }
            } catch (Exception e) {
                // Exceptions that dataDeal does not catch end here. The pull indicator is stopped,
                // and either the empty state or a toast is shown.
                ptrlvHeadLineNews.onRefreshComplete();
                //显示没有数据提示
                if (mList.isEmpty()) {
                    no_data_ll.setVisibility(View.VISIBLE);
                    message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
                    button_function.setText("点击刷新");
                } else {
                    Toast.makeText(context, "亲，暂无最新数据哦~", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * get用户id
     */
    public void getData() {
        // Asynchronously posts the local user id and province code to look up the cloud account;
        // setting the cache expiry to 0 keeps results from being served from cache.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("appId", "20140104142217");
        params.addQueryStringParameter("yxtUserId", CurrentUserInfo.getInstance().getUserId(context));
        params.addQueryStringParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(context));
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/" + CommonURL.changeUserIdInterface, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failed lookup shows the empty state, and no list request follows.
                handler.sendMessage(handler.obtainMessage(ERROR));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                // dealString must update eduCloudsUserid before the check on the next line reads
                // it.
                dealString(result);
                if (eduCloudsUserid != null && !"".equals(eduCloudsUserid)) {
                    handler.sendMessage(handler.obtainMessage(SUCCESS));
                } else {
                    handler.sendMessage(handler.obtainMessage(ERROR));
                }
            }
        });
    }

    /**
     * With status "0" it saves the cloud account and id and sets eduCloudsUserid; any other status
     * empties it. A reply without status, or a parse error, leaves eduCloudsUserid unchanged.
     */
    public void dealString(String jsonString) {
        try {
            JSONObject jObj = new JSONObject(jsonString);
            if (jObj.has("status")) {
                String status = jObj.getString("status");
                if ("0".equals(status)) {
                    JSONObject obj = jObj.getJSONObject("extraInfo");
                    String userAccount = obj.getString("userAccount");
                    String userId = obj.getString("userId");
                    // userAccount must be stored before the next GetDataThread is constructed,
                    // because its constructor reads the account from this preference.
                    PreferenceUtil.write(context, "EduCloudsFile", "userAccount" + CurrentUserInfo.getInstance().getUserId(context), userAccount);
                    PreferenceUtil.write(context, "EduCloudsFile", "userId" + CurrentUserInfo.getInstance().getUserId(context), userId);
                    eduCloudsUserid = userId;
                } else {
                    eduCloudsUserid = "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialog.disLoadingDialog();
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // An empty typefresh makes the first list request after a lookup count as a
                    // refresh, so myHandler clears any old list.
                    new Thread(new GetDataThread("")).start();
                    break;
                case ERROR:
                    //显示没有数据提示
                    no_data_ll.setVisibility(View.VISIBLE);
                    message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
                    button_function.setText("点击刷新");
                    break;
            }
        }
    };
}
