/*
 * Shows a pull-to-refresh grid of video resources fetched page by page from the server, filtered
 * by a grade and a course chosen in two list dialogs. Start-up runs two worker threads: one loads
 * the grade catalogue with each grade's courses, and the other loads page one. Both requests post
 * a JSON envelope whose Params carry the filters. Each page response is parsed into maps and
 * passed to setView, which appends to dataList and switches between the grid and the empty view.
 * Picking a grade only rebuilds courseList; picking a course commits both choices to GRADEID and
 * COURSEID, resets paging and refetches.
 */
package com.bribetor.emp.activity.backClassroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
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

public class BackClassListItemActivity extends Activity implements View.OnClickListener {
    public static final String TAG = BackClassRoomNewFragment.class.getName();
    public static final int SUCCESS = 100;
    public static final int RESULT_FOR_COURSE_VERSION = 100001;
    private ImageView iv_back;
    private TextView grade_btn_tv;//年纪选择框
    private TextView course_btn_tv;//科目 选择框

    private RelativeLayout grade_btn_rl;
    private RelativeLayout course_btn_rl;

    private LinearLayout noDataLinearLayout;
    private PullToRefreshGridView back_class_gv;
    private BackClassListItemAdapter adapter;

    private Dialog mDialog;

    /**
     * gradeId and courseId hold the selection shown in the dialogs, while GRADEID and COURSEID
     * hold the filter that every fetch uses. The pair is copied over only when a course is picked,
     * so choosing a grade alone does not change what refresh and paging load. An empty string
     * means no filter, and courseId becomes null after a new grade is picked until a course is
     * chosen.
     */
    private String gradeId = "", courseId = "", GRADEID = "", COURSEID = "";
    /**
     * Sent unchanged as the flag parameter of every page request.
     */
    private String flag = "myschool";

    private MyLittleTools myLittleTools;

    private VideoClient videoClient;
    /**
     * Next page to request, starting at 1. It goes up by one after each response that contains a
     * Result array, and is reset to 1 whenever the list restarts.
     */
    private int pageNum = 1;

    /**
     * isLoading blocks overlapping pull-up loads and is cleared in both request callbacks. hasMore
     * is true only when the last page returned at least the 12-row limit.
     */
    private boolean isLoading = false, hasMore = false;

    /**
     * gradeList starts with an all-grades row with an empty id, followed by one map per grade that
     * holds that grade's own courseList. courseList holds the courses for the current grade
     * choice, deduplicated by id and led by an all-courses row.
     */
    private ArrayList<Map<String, Object>> gradeList = new ArrayList<Map<String, Object>>();
    private ArrayList<Map<String, Object>> courseList = new ArrayList<Map<String, Object>>();
    List<String> courseIds = new ArrayList<String>();
    /**
     * Rows backing the grid adapter. setView appends to it, a restart clears it, and the item
     * click handler indexes it directly, so grid positions must match its order.
     */
    private ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        EmpApplication.getInstance().addActivity(this);
        setContentView(R.layout.lz_back_classroom_main);
        // initView also registers the pull and item listeners through onRefresh, so they are in
        // place before initData starts the first load.
        initView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        noDataLinearLayout = (LinearLayout) findViewById(R.id.no_data_LL);
        grade_btn_tv = (TextView) findViewById(R.id.grade_btn_tv);
        course_btn_tv = (TextView) findViewById(R.id.course_btn_tv);

        grade_btn_tv.setText("选择年级");
        course_btn_tv.setText("选择科目");

        back_class_gv = (PullToRefreshGridView) findViewById(R.id.back_class_gv);
        // BOTH enables pull-down to reload and pull-up to load the next page, both handled in
        // onRefresh.
        back_class_gv.setMode(PullToRefreshBase.Mode.BOTH);
        grade_btn_rl = (RelativeLayout) findViewById(R.id.grade_btn_rl);
        grade_btn_rl.setOnClickListener(this);
        course_btn_rl = (RelativeLayout) findViewById(R.id.course_btn_rl);
        course_btn_rl.setOnClickListener(this); 
        onRefresh() ; 
    }
    private void initData() {
        videoClient = new VideoClient();
        // The dialog stays up until setView runs for the first page response, whether it succeeded
        // or failed.
        ProgressDialog.showDialog(BackClassListItemActivity.this, "亲~正在获取数据，请稍候...");
        initView(); 
        // The two threads run independently. If the grade lists are still empty when the user taps
        // the grade button, the grade dialog shows a toast instead of opening.
        new Thread(new getGradeCourseThread()).start();
        //开启加载课程线程
        new Thread(new getResDateThread(GRADEID,COURSEID)).start();
    }

    /**
     * Installs the pull and item listeners; it sends no request itself.
     */
    private void onRefresh() {
        back_class_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Restarts from page 1 with the committed filter. Clearing first means the
                // response fills an empty list instead of being appended to old rows.
                dataList.clear();
                pageNum = 1;
                new Thread(new getResDateThread(GRADEID,COURSEID)).start();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Only one pull-up load runs at a time, and only while the previous page was full.
                // Otherwise the refresh indicator is closed at once so it does not keep spinning.
                if (!isLoading && hasMore) {
                    isLoading = true;
                    new Thread(new getResDateThread(GRADEID,COURSEID)).start();
                }else {
                    back_class_gv.onRefreshComplete();
                }

            }
        });

        back_class_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	try {
            		Intent it = new Intent(BackClassListItemActivity.this, VideoFilePlayer.class);
            		// position indexes dataList directly, so the adapter must show rows in the
            		// same order. A missing key throws inside the try; the error is printed and no
            		// player is started.
            		Map<String, Object> temp = dataList.get(position);
            		it.putExtra("videoUrl", temp.get("FileUrl").toString());
            		it.putExtra("videoTitle", temp.get("ResName").toString());
            		 
            		it.putExtra("videoId", temp.get("ResId").toString());
            		startActivity(it);
            		// Logs the view after starting the player, passing the user's name, account,
            		// province code and user id, the resource's name and id, and the fixed value
            		// "1".
            		videoClient.insertServiceLog(CurrentUserInfo.getInstance().getName(BackClassListItemActivity.this), CurrentUserInfo.getInstance().getAccount(BackClassListItemActivity.this), CurrentUserInfo.getInstance().getProvinceCode(BackClassListItemActivity.this),temp.get("ResName").toString(),temp.get("ResId").toString(), "1", CurrentUserInfo.getInstance().getUserId(BackClassListItemActivity.this));
            	}catch(Exception e) {
            		e.printStackTrace();
            	}
            }
        });
    }

    /**
     * A single HttpUtils instance is reused for every page request.
     */
    HttpUtils http = new HttpUtils();


    /**
     * 获取年级课程
     * @throws JSONException
     */
    @SuppressWarnings("unchecked")
	private void getGradeCourse() throws JSONException {
    	// courseIds is the dedupe set for courseList. It is shared with the grade dialog, which
    	// also clears it. Rows are collected locally and reach gradeList and courseList on the
    	// main thread, where the dialogs read them.
    	courseIds.clear();
        final ArrayList<Map<String, Object>> newGradeList = new ArrayList<Map<String, Object>>();
        final ArrayList<Map<String, Object>> newCourseList = new ArrayList<Map<String, Object>>();
        JSONObject jObject = null;
        String jsonResult;
        myLittleTools = new MyLittleTools();
        JSONObject JsonInfo = new JSONObject();
        JSONObject params = new JSONObject();
        params.put("userAccount", CurrentUserInfo.getInstance().getAccount(this));
        params.put("specialIds", "T01,T011;");
        JsonInfo.put("AppId", "YOUR_APP_ID");
        JsonInfo.put("Source", "YXT-android");
        JsonInfo.put("StreamingNo", myLittleTools.getCharAndNumr(32));
        JsonInfo.put("TimeStamp", myLittleTools.getTimeStamp());
        JsonInfo.put("Params", params.toString());
        // Synchronous post on the calling worker thread. An empty response leaves both new lists
        // empty, so nothing is added to the shared lists later.
        jsonResult = DoucumentResHttpCliet.getPostMethod("/ecp/client/getSchoolResGC",
                JsonInfo.toString(), "utf-8");
        if (!StringUtils.isEmpty(jsonResult)) {
            jObject = new JSONObject(jsonResult);
            if (jObject.has("Result")) {
                JSONArray jArray = jObject.getJSONArray("Result");
                if (jArray.length() > 0) {
                	for (int i = 0; i < jArray.length(); i++) {
                        JSONObject courseJObj = jArray.getJSONObject(i);
                        Map<String, Object> gradeTemp = new HashMap<String, Object>();
                        gradeTemp.put("gradeId", courseJObj.getString("gradeId"));
                        gradeTemp.put("gradeName", courseJObj.getString("gradeName"));
                        // getJSONArray throws if a grade lacks courseList. That aborts the whole
                        // parse before runOnUiThread, so gradeList and courseList stay untouched.
                        JSONArray arr = courseJObj.getJSONArray("courseList");
                        List<Map<String, Object>> tempCourseList = new ArrayList<Map<String, Object>>() ;
                        if(arr != null && arr.length() > 0) {
                        	for(int y = 0 ; y < arr.length() ; y ++){
                        		JSONObject tempCourse = arr.getJSONObject(y);
                                Map<String, Object> tempCourseMap = new HashMap<String, Object>();
                                tempCourseMap.put("courseId", tempCourse.getString("courseId"));
                                tempCourseMap.put("courseName", tempCourse.getString("courseName"));
                                tempCourseList.add(tempCourseMap) ;
                                // Example: grade A offers math and English, and grade B offers
                                // math and physics. Each grade keeps its full list, while
                                // newCourseList ends up as math, English, physics.
                                if(!courseIds.contains(tempCourse.getString("courseId"))) {
                                	courseIds.add(tempCourse.getString("courseId"));
                                	newCourseList.add(tempCourseMap) ;
                                }
                        	}
                        }
                        gradeTemp.put("courseList", tempCourseList);
                        newGradeList.add(gradeTemp);
                	}
                	// The all-courses row with an empty id goes first, and is added only when at
                	// least one grade was returned.
                	Map<String, Object> tempCourseMap = new HashMap<String, Object>();
                    tempCourseMap.put("courseId", "");
                    tempCourseMap.put("courseName", "全部");
                    newCourseList.add(0 , tempCourseMap) ;
                }
            }
        }
        // The all-grades row has no courseList entry, which is why the grade dialog null-checks
        // each grade's list.
        if(newGradeList.size() > 0) {
        	Map<String, Object> gradeTemp = new HashMap<String, Object>();
            gradeTemp.put("gradeId", "");
            gradeTemp.put("gradeName", "全部");
            newGradeList.add(0 , gradeTemp) ;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // addAll appends to the existing contents; the catalogue is loaded once, at
                // start-up.
                gradeList.addAll(newGradeList);
                courseList.addAll(newCourseList);
            }
        });
    }

    /**
     * 获取网络视频信息
     * @throws JSONException
     */
    private void getBackRoomByNet(String gradeId , String courseId) throws JSONException {
        // Runs on a worker thread and only builds and queues the request. Results come back
        // through the callback, which hands the rows to setView. Any exception while building the
        // request is printed and treated as an empty page.
        try {
        	JSONObject params = new JSONObject();
            RequestParams param = new RequestParams();
            params.put("userAccount", CurrentUserInfo.getInstance().getAccount(this));
            // The limit of 12 matches the full-page test in onSuccess that decides hasMore.
            params.put("limit", "12");
            params.put("pageNum", pageNum + "");
            params.put("isCountSize", "1");
            params.put("specialIds", "T01,T011;");
            // Empty filters are left out of Params rather than sent as empty strings.
            if(!StringUtils.isEmpty(gradeId)) {
                params.put("gradeId", gradeId);
            }
            if(!StringUtils.isEmpty(courseId)) {
                params.put("courseId", courseId);
            }
            params.put("flag", flag);
            
            myLittleTools = new MyLittleTools();
            JSONObject JsonInfo = new JSONObject();
            // The envelope is rebuilt for each request, so StreamingNo and TimeStamp are new every
            // time.
            JsonInfo.put("StreamingNo", myLittleTools.getCharAndNumr(32));
            JsonInfo.put("TimeStamp", myLittleTools.getTimeStamp());
            JsonInfo.put("AppId", "YOUR_APP_ID");
            JsonInfo.put("Source", "YXT-android");
            JsonInfo.put("Params", params.toString());

            param.addBodyParameter("JsonInfo", JsonInfo.toString());
            // A cache size of zero keeps responses from being reused, so reloading the same page
            // asks the server again.
            http.configHttpCacheSize(0);
            http.send(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.10:8081/ecp/client/quyuRes",
                    param, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException exception, String message) {
                            // A failed request still ends loading and closes the indicator. It
                            // then goes through setView with no rows, so the progress dialog is
                            // dismissed.
                            isLoading = false;
                            // The null check covers a response that arrives after onDestroy has
                            // cleared the grid reference.
                            if (back_class_gv != null) back_class_gv.onRefreshComplete();
                            setView(new ArrayList<Map<String, Object>>());
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            String t = response.result;
                            isLoading = false;
                            if (back_class_gv != null) back_class_gv.onRefreshComplete();
                            ArrayList<Map<String, Object>> tempDataList = new ArrayList<Map<String,Object>>() ;
                            try {
						    	if (!StringUtils.isEmpty(t)) {
	                                JSONObject jObject = new JSONObject(t);
	                                if (jObject.has("Result")) {
	                                    JSONArray jArray = jObject
	                                            .getJSONArray("Result");
	                                    if (jArray != null) {
	                                        // pageNum advances whenever Result is present, even
	                                        // when the array is empty.
	                                        pageNum = pageNum + 1;
	                                        // Example: 12 rows set hasMore and allow another
	                                        // pull-up, while 7 rows clear it. If the final page
	                                        // holds exactly 12 rows, the next pull-up returns
	                                        // fewer rows and that clears it.
	                                        if(jArray.length() >= 12) {
	                                            hasMore = true ;
	                                        }else { 
	                                            hasMore = false;
	                                        }
	                                        for (int j = 0; j < jArray.length(); j++) {
	                                            JSONObject detailJObj = jArray.getJSONObject(j);
	                                            Map<String, Object> detailMap = new HashMap<String, Object>();
	                                            // getString throws for any missing key, which ends
	                                            // the loop. Rows parsed before the failure are still
	                                            // shown, because setView runs after the catch.
	                                            detailMap.put("ResId",
	                                                    detailJObj.getString("ResId"));
	                                            detailMap.put("ResName",
	                                                    detailJObj.getString("ResName"));
	                                            detailMap.put("CreateTime",
	                                                    detailJObj.getString("CreateTime"));
	                                            detailMap.put("IconUrl",
	                                                    detailJObj.getString("IconUrl"));
	                                            detailMap.put("FileUrl",
	                                                    detailJObj.getString("FileUrl"));
	                                            detailMap.put("ExtName",
	                                                    detailJObj.getString("ExtName"));

	                                            detailMap.put("ResSize",
	                                                    detailJObj.getString("ResSize"));
	                                            detailMap.put("ResourceType",
	                                            		detailJObj.getString("ResourceType"));
	                                            tempDataList.add(detailMap) ;
	                                        }
	                                    } 
	                                }
	                            } 
						    } catch (JSONException e) {
	                        	e.printStackTrace();
						    }
                            setView(tempDataList);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            setView(new ArrayList<Map<String,Object>>()) ;
        }
    }

    /**
     * Called once per response with that page's rows. It appends them and, on the first call,
     * creates the adapter over dataList itself, so later changes need only notifyDataSetChanged.
     * It then shows the empty view if dataList has no rows. The progress dialog is dismissed
     * whatever the outcome.
     */
    private void setView(ArrayList<Map<String, Object>> list) {
        ProgressDialog.disLoadingDialog(); 
        try {
            if(list !=null&& !list.isEmpty()){
                dataList.addAll(list) ;
            }
            if(adapter == null) {
                adapter = new BackClassListItemAdapter(this, dataList);
                back_class_gv.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            if(dataList == null || dataList.isEmpty()){
                back_class_gv.setVisibility(View.GONE);
                noDataLinearLayout.setVisibility(View.VISIBLE);
            }else{
                // Sets the all label only while the field is an empty string, which is both the
                // start value and the all-grades id. After a new grade is picked, courseId is
                // null, so the course label keeps its placeholder.
                if("".equals(gradeId)) {
                    grade_btn_tv.setText("全部");
                }
                if("".equals(courseId)) {
                    course_btn_tv.setText("全部");
                }
                back_class_gv.setVisibility(View.VISIBLE);
                noDataLinearLayout.setVisibility(View.GONE);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id= v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.grade_btn_rl: 
            	showGradeChooseDialog();
                break;
            case R.id.course_btn_rl:
            	showCourseChooseDialog();
                break; 
            default:
                break;
        }
    }


    /**
     * 年级选择
     * */
    private void showGradeChooseDialog(){
        // gradeList stays empty until the catalogue thread's results reach the main thread. It
        // stays empty for good if that load failed or returned nothing.
        if(gradeList != null && gradeList.size() == 0){
            Toast.makeText(this, "亲，今天没视频信息哦！", Toast.LENGTH_LONG).show();
            return;
        }
        mDialog=new Dialog(this,R.style.dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.lh_subject_select);
        Window window = mDialog.getWindow();
        ListView listView=(ListView)window.findViewById(R.id.subject_listview);
        TextView closeTV = (TextView)window.findViewById(R.id.dialog_close_TV);
        TextView titleTV = (TextView)window.findViewById(R.id.dialog_title_TV);
        titleTV.setText("选择年级") ;
        GradeChooseAdapter chooseAdapter=new GradeChooseAdapter(this,gradeList, gradeId) ;
        listView.setAdapter(chooseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            	// courseIds is cleared before the grade check, so it is reset on every tap, even
            	// when the same grade is chosen again.
            	courseIds.clear();
            	Map<String, Object> tempMap = gradeList.get(position) ;
                // Choosing the grade that is already selected changes nothing else. A new grade
                // sets courseId to null, so the course dialog treats any course tap as a change.
                // No data is fetched until a course is chosen.
                if(gradeId == null || !gradeId.equals(tempMap.get("gradeId").toString())){
                	isLoading = true;
                    courseId = null ;
                    course_btn_tv.setText("选择科目") ;
                    gradeId = tempMap.get("gradeId").toString() ;
                    grade_btn_tv.setText(tempMap.get("gradeName").toString());
            		courseList.clear() ;
            		// For the all-grades row, courses are merged from every grade and deduplicated
            		// by id, as in the catalogue load. The all row itself has no courseList and is
            		// skipped by the null check.
            		if("".equals(gradeId)) {
            			for(int i = 0 ; i < gradeList.size(); i ++) {
            				List<Map<String, Object>> tempCourseList = (List<Map<String, Object>>) gradeList.get(i).get("courseList");
            				if(tempCourseList != null && !tempCourseList.isEmpty()) {
            					for(int y = 0 ; y < tempCourseList.size(); y ++){
            						Map<String, Object> tempCourse = tempCourseList.get(y);
            						if(!courseIds.contains(tempCourse.get("courseId").toString())) {
                                    	courseIds.add(tempCourse.get("courseId").toString());
                                    	courseList.add(tempCourse) ;
                                    }
                        		}
            				}
            			}
            			if(!courseList.isEmpty()) {
            				tempMap = new HashMap<String, Object>();
            		        tempMap.put("courseId", "");
            		        tempMap.put("courseName", "全部");
            				courseList.add(0, tempMap);
            			}
            		}else {
            			// For a single grade, its own course list is copied in unchanged. The
            			// all-courses row is prepended only when the grade has at least one
            			// course, so an empty grade leaves courseList empty and the course dialog
            			// shows its toast.
            			courseList.addAll((List<Map<String, Object>>) tempMap.get("courseList")) ;
            			if(!courseList.isEmpty()) {
            				Map<String, Object> tempMap1 = new HashMap<String, Object>();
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

    /**
     * 科目选择
     * */
	@SuppressWarnings("unchecked")
	private void showCourseChooseDialog(){
		// courseList is empty before the catalogue arrives and after picking a grade that has no
		// courses.
		if(courseList != null && courseList.size() == 0){
            Toast.makeText(BackClassListItemActivity.this, "亲，请先选择年级哦~", Toast.LENGTH_LONG).show();
            return;
        }
        mDialog=new Dialog(this,R.style.dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.lh_subject_select);
        Window window=mDialog.getWindow();
        mDialog.show();
        ListView listView=(ListView)window.findViewById(R.id.subject_listview);
        TextView closeTV = (TextView)window.findViewById(R.id.dialog_close_TV);
        CourseChooseAdapter chooseAdapter=new CourseChooseAdapter(BackClassListItemActivity.this, courseList, courseId) ;
        listView.setAdapter(chooseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Re-picking the current course does nothing. Otherwise both choices become the
                // committed filter, paging restarts at page 1 with an empty list, and a fetch
                // starts. isLoading stays set until that fetch's callback clears it, so a pull-up
                // cannot overlap it.
                if(courseId == null || !courseId.equals(courseList.get(position).get("courseId").toString())){
                    isLoading = true ;
                    courseId = courseList.get(position).get("courseId").toString();
                    course_btn_tv.setText(courseList.get(position).get("courseName").toString());
                    ProgressDialog.showDialog(BackClassListItemActivity.this, "正在加载数据，请稍等...");
                    dataList.clear() ;
                    pageNum = 1 ;
                    GRADEID = gradeId ;
                    COURSEID = courseId ;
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
	
	/**
	 * Releases the view references and swaps in another layout before the superclass call. A
	 * request still in flight then meets the null checks in its callbacks and the try block in
	 * setView.
	 */
	@Override
	protected void onDestroy() {
		iv_back=null;
        grade_btn_tv=null;//年纪选择框
        course_btn_tv=null;//科目 选择框

        back_class_gv=null;

        grade_btn_rl=null;
        course_btn_rl=null;

        noDataLinearLayout=null;
    	setContentView(R.layout.ww_view_null) ;	
		super.onDestroy();
	}

    /**
     * Runs the catalogue load off the main thread, since getGradeCourse posts synchronously. A
     * parse error is only printed, which leaves the grade lists empty.
     */
    class getGradeCourseThread implements Runnable {
        @Override
        public void run() {
            try {
                getGradeCourse() ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * Holds the filter captured when the runnable is created, so later changes to the activity's
	 * fields do not alter the request it makes.
	 */
	class getResDateThread implements Runnable {
        private String gradeId ;
        private String courseId ;
        getResDateThread(String gradeId, String courseId){
            this.gradeId = gradeId;
            this.courseId = courseId ;
        }

        @Override
        public void run() {
            try {
                getBackRoomByNet(gradeId,courseId);
            } catch (JSONException e) {
                e.printStackTrace();
                ProgressDialog.disLoadingDialog();
            }
        }
    }
}
