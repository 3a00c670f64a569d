/*
 * Shows a paged grid of video resources filtered by grade and course, with pickers for both
 * filters and a video player opened on tap. On creation, two worker threads start. One fetches the
 * grades, each with its courses, and swaps gradeList and courseList on the main thread. The other
 * requests the first page of resources with no filter. Resource pages are posted through HttpUtils
 * and appended to dataList by setView, which owns the grid adapter and switches between the grid
 * and the empty view. Picking a course copies both picker choices into GRADEID and COURSEID,
 * resets paging and reloads, while a filterVersion counter taken at request time lets a response
 * from an older query be dropped.
 */
package com.bribetor.emp.activity.backClassroom;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.videoPlayer.VideoFilePlayer;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.DoucumentResHttpCliet;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.VideoClient;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackClassRoomNewFragment extends Fragment implements View.OnClickListener {

    public final static String TAG = BackClassRoomNewFragment.class.getName();

    public final static int RESULT_FOR_COURSE_VERSION = 100001;
    public final static int SUCCESS = 100;

    /**
     * Holds whichever picker dialog was opened last; its item and close listeners dismiss it
     * through this field.
     */
    private Dialog mDialog;
    private RelativeLayout grade_btn_rl;
    private RelativeLayout course_btn_rl;
    private TextView grade_btn_tv;
    private TextView course_btn_tv;
    private PullToRefreshGridView back_class_gv;
    private BackClassListItemAdapter adapter;
    private LinearLayout noDataLinearLayout;

    /**
     * Current picker selection: gradeId is set by the grade dialog and courseId by the course
     * dialog. courseId becomes null when the grade changes, so the next course pick always counts
     * as a change and reloads.
     */
    private String gradeId = "";
    private String courseId = "";

    /**
     * 存储当前选择的值用于刷新
     */
    private String GRADEID = "";
    private String COURSEID = "";
    /**
     * Sent unchanged as the flag parameter of every resource request.
     */
    private String flag = "myschool";
    /**
     * Next page to request, starting at 1. Each response carrying a Result array advances it, and
     * pull-down and course changes reset it to 1.
     */
    private int pageNum = 1;
    /**
     * Set while a pull-up or course-change request is in flight; the pull-up handler will not
     * start another until a callback clears it.
     */
    private boolean isLoading = false;
    /**
     * Bumped on each course change. A response whose captured version no longer matches is
     * ignored, so a late page of an old filter cannot be appended to the new list.
     */
    private int filterVersion = 0;
    /**
     * Set from the size of the last page: a full page of 12 means more may follow.
     */
    private boolean hasMore = false;

    private MyLittleTools myLittleTools;

    /**
     * Each grade map holds gradeId, gradeName and its own courseList. When any grade was loaded,
     * index 0 is a "全部" entry with an empty id and no courseList.
     */
    private ArrayList<Map<String,Object>> gradeList = new ArrayList<Map<String, Object>>();
    /**
     * Course choices for the picked grade; when the list is non-empty, index 0 is "全部" with an
     * empty id.
     */
    private ArrayList<Map<String,Object>> courseList = new ArrayList<Map<String, Object>>();
    /**
     * Scratch list of course ids already added, used to skip duplicates when the courses of
     * several grades are merged; getGradeCourse and the grade dialog both clear and refill it.
     */
    List<String> courseIds = new ArrayList<String>();

    /**
     * Backing list of the grid adapter. Requests append to it and resets clear it in place rather
     * than replacing it, so the adapter keeps seeing the same list.
     */
    private ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * One HttpUtils instance reused for every resource page.
     */
    HttpUtils http = new HttpUtils();
    private VideoClient videoClient;

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.lz_back_classroom_fragment_new,
                container, false);
        videoClient = new VideoClient();
        // Cleared so setView attaches a new adapter to this view's grid instead of reusing one
        // bound to an earlier view.
        adapter = null;
        // Closed by setView when the first resource page arrives or fails.
        ProgressDialog.showDialog(getActivity(), "亲~正在获取数据，请稍候...");
        initView();
        // The two loads run independently. GRADEID and COURSEID are still empty here, so the first
        // page is unfiltered.
        new Thread(new getGradeCourseThread()).start();
        new Thread(new getResDateThread(GRADEID, COURSEID)).start();
        return rootView;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        noDataLinearLayout = (LinearLayout) rootView.findViewById(R.id.no_data_LL);
        grade_btn_tv = (TextView) rootView.findViewById(R.id.grade_btn_tv);
        course_btn_tv = (TextView) rootView.findViewById(R.id.course_btn_tv);
        // Placeholder labels; setView replaces them with "全部" once data arrives while no grade or
        // course has been chosen.
        grade_btn_tv.setText("选择年级");
        course_btn_tv.setText("选择科目");
        back_class_gv = (PullToRefreshGridView) rootView.findViewById(R.id.back_class_gv);
        // BOTH turns on pull-down and pull-up, whose handlers are set in onRefresh.
        back_class_gv.setMode(PullToRefreshBase.Mode.BOTH);// 设置上拉下拉
        grade_btn_rl = (RelativeLayout) rootView.findViewById(R.id.grade_btn_rl);
        grade_btn_rl.setOnClickListener(this);
        course_btn_rl = (RelativeLayout) rootView.findViewById(R.id.course_btn_rl);
        course_btn_rl.setOnClickListener(this);

        onRefresh();//刷新
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        // Pull-down restarts from page 1 with the stored filter. Pull-up loads the next page only
        // when no load is running and the last page was full.
        back_class_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                //下拉刷新
                dataList.clear();
                pageNum = 1;
                // Uses GRADEID and COURSEID, the filter last applied, not a grade picked since
                // without choosing a course.
                new Thread(new getResDateThread(GRADEID,COURSEID)).start();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                if (!isLoading && hasMore) {
                    isLoading = true;
                    new Thread(new getResDateThread(GRADEID,COURSEID)).start();
                } else {
                    // Nothing to load, so the refresh indicator is closed at once instead of
                    // spinning.
                    back_class_gv.onRefreshComplete();
                }

            }
        });

        // Grid positions index straight into dataList. Opens the player with the row's file URL,
        // name and id, then logs the view through VideoClient with the current user's details and
        // the literal "1". Any failure, such as a missing key, is only printed.
        back_class_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent it = new Intent(getActivity(), VideoFilePlayer.class);
                    Map<String,Object> temp = dataList.get(position);
                    it.putExtra("videoUrl", temp.get("FileUrl").toString());
                    it.putExtra("videoTitle", temp.get("ResName").toString());
                    it.putExtra("videoId", temp.get("ResId").toString());
                    getActivity().startActivity(it);
                    videoClient.insertServiceLog(CurrentUserInfo.getInstance().getName(getActivity()),
                            CurrentUserInfo.getInstance().getAccount(getActivity()),
                            CurrentUserInfo.getInstance().getProvinceCode(getActivity()),
                            temp.get("ResName").toString(),
                            temp.get("ResId").toString(), "1", CurrentUserInfo.getInstance().getUserId(getActivity()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 线程获取年级课程
     */
    class getGradeCourseThread implements Runnable {

        /**
         * A JSONException from parsing leaves both lists unchanged, because the main-thread swap
         * is never posted.
         */
        @Override
        public void run() {
            try {
                getGradeCourse();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 线程根据条件获取资源
     */
    class getResDateThread implements Runnable {

        /**
         * Filter values captured when the task is created, so later picker changes do not alter a
         * request already started.
         */
        private String gradeId;
        private String courseId;

        getResDateThread(String gradeId, String courseId) {
            this.gradeId = gradeId;
            this.courseId = courseId;
        }

        @Override
        public void run() {
            try {
                getBackRoomByNet(gradeId, courseId);
            } catch (JSONException e) {
                e.printStackTrace();
                ProgressDialog.disLoadingDialog();
            }
        }

    }

    /**
     * 获取年级课程
     *
     * @throws JSONException
     */
    private void getGradeCourse() throws JSONException {
        // Rows are collected locally and replace gradeList and courseList on the main thread.
        courseIds.clear();
        final ArrayList<Map<String,Object>> newGradeList = new ArrayList<Map<String, Object>>();
        final ArrayList<Map<String,Object>> newCourseList = new ArrayList<Map<String, Object>>();
        myLittleTools = new MyLittleTools();
        JSONObject JsonInfo = new JSONObject();
        JSONObject params = new JSONObject();
        params.put("userAccount", CurrentUserInfo.getInstance().getAccount(getActivity()));
        // Same specialIds value as the resource requests send.
        params.put("specialIds", "T01,T011;");
        JsonInfo.put("AppId", "YOUR_APP_ID");
        JsonInfo.put("Source", "YXT-android");
        // Each request envelope gets a 32-length value from getCharAndNumr plus a timestamp.
        // Params carries the inner JSON as a string, not as a nested object.
        JsonInfo.put("StreamingNo", myLittleTools.getCharAndNumr(32));
        JsonInfo.put("TimeStamp", myLittleTools.getTimeStamp());
        JsonInfo.put("Params", params.toString());
        String url = "/ecp/client/getSchoolResGC";
        // Blocking call, which is why this runs on a worker thread; an empty result leaves both
        // new lists empty.
        String jsonResult = DoucumentResHttpCliet.getPostMethod(url,JsonInfo.toString(),"utf-8");
        if (!StringUtils.isEmpty(jsonResult)) {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.has("Result")) {
                JSONArray jArray = jObject.getJSONArray("Result");
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject courseJObj = jArray.getJSONObject(i);
                        Map<String,Object> gradeTemp = new HashMap<String,Object>();
                        gradeTemp.put("gradeId", courseJObj.getString("gradeId"));
                        gradeTemp.put("gradeName", courseJObj.getString("gradeName"));

                        // getJSONArray throws if a grade lacks courseList, which aborts the whole
                        // load.
                        JSONArray arr = courseJObj.getJSONArray("courseList");
                        List<Map<String,Object>> tempCourseList = new ArrayList<Map<String, Object>>();
                        if (arr != null && arr.length() > 0) {
                            for (int y = 0; y < arr.length(); y++) {
                                JSONObject tempCourse = arr.getJSONObject(y);
                                Map<String,Object> tempCourseMap = new HashMap<String,Object>();
                                tempCourseMap.put("courseId", tempCourse.getString("courseId"));
                                tempCourseMap.put("courseName", tempCourse.getString("courseName"));
                                tempCourseList.add(tempCourseMap);
                                // The per-grade list keeps every course, but the merged list takes
                                // a course only the first time its id appears. Example: grades
                                // with courses A,B and B,C give a merged list A,B,C.
                                if (!courseIds.contains(tempCourse.getString("courseId"))) {
                                    courseIds.add(tempCourse.getString("courseId"));
                                    newCourseList.add(tempCourseMap);
                                }
                            }
                        }
                        gradeTemp.put("courseList", tempCourseList);
                        newGradeList.add(gradeTemp);
                    }
                    //添加全部到courseList
                    Map<String,Object> tempCourseMap = new HashMap<String,Object>();
                    tempCourseMap.put("courseId", "");
                    tempCourseMap.put("courseName", "全部");
                    newCourseList.add(0, tempCourseMap);
                }
            }
        }
        //添加全部到gradeList,name="全部"
        if (newGradeList.size() > 0) {
            Map<String,Object> gradeTemp = new HashMap<String,Object>();
            gradeTemp.put("gradeId", "");
            gradeTemp.put("gradeName", "全部");
            newGradeList.add(0, gradeTemp);
        }
        // Posted to the main thread, where the dialogs read these lists, so they are never seen
        // half filled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                gradeList.clear();
                gradeList.addAll(newGradeList);
                courseList.clear();
                courseList.addAll(newCourseList);
            }
        });
    }

    /**
     * 网络获取课程资源
     *
     * @throws JSONException
     */
    private void getBackRoomByNet(String gradeId, String courseId)
            throws JSONException {
        // Captured before the request; both callbacks compare it with the live counter.
        final int requestVersion = filterVersion;
        try {
            JSONObject params = new JSONObject();//获取课程列表参数
            RequestParams param = new RequestParams();//数据请求类
            params.put("userAccount", CurrentUserInfo.getInstance().getAccount(getActivity()));
            // Page size 12, matching the hasMore test below.
            params.put("limit", "12");
            params.put("pageNum", new StringBuilder(String.valueOf(pageNum)).toString());
            params.put("isCountSize", "1");
            params.put("specialIds", "T01,T011;");
            // Empty or null filters are left out of the request, which is how "全部", with its empty
            // id, means no filter.
            if (!StringUtils.isEmpty(gradeId)) {
                params.put("gradeId", gradeId);//包含年级 就加入年级
            }
            if (!StringUtils.isEmpty(courseId)) {
                params.put("courseId", courseId);//包含科目 就加入科目
            }
            params.put("flag", flag);
            myLittleTools = new MyLittleTools();
            JSONObject JsonInfo = new JSONObject();
            JsonInfo.put("StreamingNo", myLittleTools.getCharAndNumr(32));
            JsonInfo.put("TimeStamp", myLittleTools.getTimeStamp());
            JsonInfo.put("AppId", "YOUR_APP_ID");
            JsonInfo.put("Source", "YXT-android");
            JsonInfo.put("Params", params.toString());
            param.addBodyParameter("JsonInfo", JsonInfo.toString());
            http.configHttpCacheSize(0);
            String urlPath ="http://203.0.113.10:8081/ecp/client/quyuRes";
            http.send(HttpRequest.HttpMethod.POST, urlPath, param,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception, String message) {
                            // A stale failure is dropped. Otherwise the loading flag and spinner
                            // are released and setView runs with an empty list, which closes the
                            // progress dialog and keeps whatever is already shown.
                            if (requestVersion != filterVersion) return;
                            isLoading = false;
                            back_class_gv.onRefreshComplete();
                            setView(new ArrayList<Map<String,Object>>());
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            if (requestVersion != filterVersion) return;
                            String t = response.result;
                            isLoading = false;
                            back_class_gv.onRefreshComplete();
                            ArrayList<Map<String, Object>> tempDataList = new ArrayList<Map<String, Object>>();
                            try {
                                if (!StringUtils.isEmpty(t)) {
                                    JSONObject jObject = new JSONObject(t);
                                    if (jObject.has("Result")) {
                                        JSONArray jArray = jObject
                                                .getJSONArray("Result");
                                        if (jArray != null) {
                                            // Advanced for any Result array, even an empty one.
                                            // Example: a page-1 reply of 12 rows sets pageNum to 2
                                            // and hasMore to true; a reply of 7 rows sets hasMore
                                            // to false, so the next pull-up just closes the
                                            // spinner.
                                            pageNum++;
                                            if (jArray.length() >= 12) {
                                                hasMore = true;
                                            } else {
                                                hasMore = false;
                                            }
                                            for (int j = 0; j < jArray.length(); j++) {
                                                JSONObject detailJObj = jArray
                                                        .getJSONObject(j);
                                                Map<String,Object> detailMap = new HashMap<String,Object>();
                                                // getString throws when a row lacks any of these
                                                // keys; the catch below then keeps the rows parsed
                                                // so far, and they are still shown.
                                                detailMap.put("ResId",detailJObj.getString("ResId"));
                                                detailMap.put("ResName",detailJObj.getString("ResName"));
                                                detailMap.put("CreateTime",detailJObj.getString("CreateTime"));
                                                detailMap.put("IconUrl",detailJObj.getString("IconUrl"));
                                                detailMap.put("FileUrl",detailJObj.getString("FileUrl"));
                                                detailMap.put("ExtName",detailJObj.getString("ExtName"));
                                                detailMap.put("ResSize",detailJObj.getString("ResSize"));
                                                detailMap.put("ResourceType",detailJObj.getString("ResourceType"));
                                                tempDataList.add(detailMap);
                                            }
                                        }
                                    }
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even after a parse error, so the progress dialog still closes.
                            setView(tempDataList);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Posted to the main looper because setView touches views and this catch can run on
            // the worker thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setView(new ArrayList<Map<String,Object>>());
                }
            });
        }
    }
    /**
     * 将数据追加到布局
     */
    private void setView(ArrayList<Map<String,Object>> list) {
        // Closes the progress dialog for every outcome, including an empty list.
        ProgressDialog.disLoadingDialog();

        try {
            if (list != null && !list.isEmpty()) {
                dataList.addAll(list);
            }
            // The adapter is created once per view and keeps a reference to dataList. Later clears and
            // appends show up through notifyDataSetChanged alone.
            if (adapter == null) {
                adapter = new BackClassListItemAdapter(getActivity(), dataList);
                back_class_gv.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();

            // Visibility follows the whole accumulated list, so an empty later page does not hide
            // rows already shown.
            if (dataList == null || dataList.isEmpty()) {
                back_class_gv.setVisibility(View.GONE);
                noDataLinearLayout.setVisibility(View.VISIBLE);
            } else {
                // Compares the picker fields, not the applied filter. gradeId starts as "", so the
                // first load labels both buttons "全部", while a courseId of null after a grade
                // change leaves the course label alone.
                if("".equals(gradeId)) grade_btn_tv.setText("全部");
                if("".equals(courseId)) course_btn_tv.setText("全部");

                back_class_gv.setVisibility(View.VISIBLE);
                noDataLinearLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.grade_btn_rl://选择年级
                showGradeChooseDialog();
                break;
            case R.id.course_btn_rl://选择课程
                showCourseChooseDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the grade list with the current grade highlighted. Choosing a different grade rebuilds
     * courseList from gradeList but does not reload resources; the grade reaches the query only
     * when a course is chosen next.
     */
    private void showGradeChooseDialog(){
        //年级列表为空时提示
        if (gradeList!=null && gradeList.size()==0) {
            Toast.makeText(getActivity(), "亲，今天没视频信息哦！", Toast.LENGTH_LONG).show();
        } else {
            mDialog = new Dialog(getActivity(), R.style.dialog);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(R.layout.lh_subject_select);
            Window window = mDialog.getWindow();

            ListView listView = (ListView) window.findViewById(R.id.subject_listview);
            TextView closeTV = (TextView) window.findViewById(R.id.dialog_close_TV);
            TextView titleTV = (TextView) window.findViewById(R.id.dialog_title_TV);
            titleTV.setText("选择年级");

            GradeChooseAdapter chooseAdapter = new GradeChooseAdapter(getActivity(),gradeList,gradeId);
            listView.setAdapter(chooseAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Cleared before the merge below, so ids from an earlier build do not block
                    // courses.
                    courseIds.clear();
                    //选择年级和当前年级不同则重置课程表.
                    Map<String,Object> tempMap = gradeList.get(position);
                    // Choosing the current grade again only closes the dialog.
                    if (gradeId == null || !gradeId.equals(tempMap.get("gradeId").toString())) {
                        isLoading = true;
                        // null rather than "", so any course chosen next, even "全部", counts as a
                        // change and triggers a load.
                        courseId = null;
                        course_btn_tv.setText("选择科目");
                        //重置当前年级
                        gradeId = tempMap.get("gradeId").toString();
                        grade_btn_tv.setText(tempMap.get("gradeName").toString());
                        //加载课程表
                        courseList.clear();
                        // The "全部" grade has no courseList of its own, so the null check skips it
                        // and the courses of all real grades are merged without duplicates.
                        if ("".equals(gradeId)) {
                            for (int i = 0; i < gradeList.size(); i++) {
                                List<Map<String,Object>> tempCourseList = (List<Map<String,Object>>)
                                        gradeList.get(i).get("courseList");
                                if (tempCourseList != null && !tempCourseList.isEmpty()) {
                                    for (int y = 0; y < tempCourseList.size(); y++) {
                                        Map<String,Object> tempCourse = tempCourseList.get(y);
                                        if (!courseIds.contains(tempCourse.get("courseId").toString())) {
                                            courseIds.add(tempCourse.get("courseId").toString());
                                            courseList.add(tempCourse);
                                        }
                                    }
                                }
                            }
                            if(!courseList.isEmpty()){
                                tempMap = new HashMap<String,Object>();
                                tempMap.put("courseId", "");
                                tempMap.put("courseName", "全部");
                                courseList.add(0, tempMap);
                            }
                        } else {
                            //标识显示当前年级课程
                            courseList.addAll((List<Map<String,Object>>) tempMap.get("courseList"));
                            if(!courseList.isEmpty()){
                                Map<String,Object> tempMap1 = new HashMap<String,Object>();
                                tempMap1.put("courseId", "");
                                tempMap1.put("courseName", "全部");
                                courseList.add(0, tempMap1);
                            }
                        }
                        isLoading = false;
                    }
                    mDialog.dismiss();
                }
            });

            closeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            mDialog.show();

        }
    }

    /**
     * The course list is empty until grades load or a grade is picked, so an empty list gets a
     * toast asking for a grade first.
     */
    private void showCourseChooseDialog(){
        //课程列表为空时提示
        if (courseList!=null && courseList.size()==0) {
            Toast.makeText(getActivity(), "亲，请先选择年级哦~", Toast.LENGTH_LONG).show();
        } else {
            mDialog = new Dialog(getActivity(), R.style.dialog);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(R.layout.lh_subject_select);
            Window window = mDialog.getWindow();

            // The dialog is shown before its views are looked up and bound.
            mDialog.show();

            ListView listView = (ListView) window.findViewById(R.id.subject_listview);
            TextView closeTV = (TextView) window.findViewById(R.id.dialog_close_TV);

            CourseChooseAdapter chooseAdapter = new CourseChooseAdapter(getActivity(),courseList,courseId);
            listView.setAdapter(chooseAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    //选择课程和本地课程不同则重新加载列表
                    if (courseId == null
                            || !courseId.equals(courseList.get(position).get("courseId").toString())) {
                        isLoading = true;
                        courseId = courseList.get(position).get("courseId").toString();
                        course_btn_tv.setText(courseList.get(position).get("courseName").toString());
                        ProgressDialog.showDialog(getActivity(), "正在加载数据，请稍等...");
                        // Bumped before the request, so any page still in flight for the old
                        // filter is discarded.
                        filterVersion++;
                        dataList.clear();
                        pageNum = 1;
                        // The only place that updates the applied filter, which pull-to-refresh
                        // reuses.
                        GRADEID = gradeId;
                        COURSEID = courseId;
                        new Thread(new getResDateThread(GRADEID,COURSEID)).start();
                    }
                    mDialog.dismiss();
                }
            });

            closeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
