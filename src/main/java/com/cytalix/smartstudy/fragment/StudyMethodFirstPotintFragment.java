/*
 * Shows a pull-to-refresh list of study items for one grade and course, titled with courseName.
 * onCreateView rebuilds the views, reattaches any retained adapter, loads from an empty cursor and
 * then installs the pull listeners. getData POSTs the cursor as startIndex, and dataDeal appends
 * parsed StudyItemInfo rows to mList and moves endIndex to the server's value, so the next pull-up
 * continues from there. onMoreFlag is false while a request is in flight, which stops pull-up from
 * starting another one. Pull-down, first load and activity results restart from an empty cursor.
 */
package com.cytalix.smartstudy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.smartstudy.StudyMethodPoint;
import com.cytalix.smartstudy.adapter.StudyItemAdapter;
import com.cytalix.smartstudy.bean.StudyItemInfo;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor carries the host activity and course data, and the class has no no-arg
 * constructor.
 */
@SuppressLint("ValidFragment")
public class StudyMethodFirstPotintFragment extends Fragment {

    public static final String TAG = StudyMethodFirstPotintFragment.class.getName();
    private View rootView;
    private Context context;
    private Activity activity;
    private StudyItemAdapter studyItemAdapter;
    private ImageView top_btn_return;
    private ImageView search_btn_require;
    private HttpUtils http;
    private PullToRefreshListView mListView;
    private TextView v2title;
    /**
     * Paging cursor sent as startIndex. "" means start from the beginning. dataDeal replaces it
     * with result.endIndex when the response has one.
     */
    private String endIndex = "";
    private String pageSize = "8";
    private List<StudyItemInfo> mList = new ArrayList<StudyItemInfo>();

    private String gradeCode;
    private String courseCode;
    private String courseName;

    /**
     * Cleared in getData before sending and set again in both callbacks.
     */
    private Boolean onMoreFlag = true;
    /**
     * Handed to StudyItemAdapter along with the grade and course codes.
     */
    StudyMethodPoint mainActivity;
    
    public StudyMethodFirstPotintFragment(StudyMethodPoint mainActivity, String gradeCode, String courseCode, String courseName) {
        this.mainActivity = mainActivity;
        this.gradeCode = gradeCode;
        this.courseCode = courseCode;
        this.courseName = courseName;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps mList, the adapter and the cursor across activity re-creation, so onCreateView can
        // reattach the old adapter to the new list view before reloading.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lz_study_list_fragment, null);
        context = getActivity();
        activity = getActivity();
        initView();
        if (studyItemAdapter != null) {
            mListView.setAdapter(studyItemAdapter);
        }

        ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
        endIndex = "";
        // The request finishes asynchronously, so installing the listeners after it is sent still
        // happens before any callback runs.
        getData(endIndex, 0);
        onRefresh();
        return rootView;
    }

    private void onRefresh() {
        // 下拉重新加载，上拉加载更多
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets the cursor. Type 0 then clears mList once a response arrives.
                endIndex = "";
                getData(endIndex, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up is accepted only when no request is in flight; otherwise a toast asks
                // the user to wait.
                if (onMoreFlag) {
                    getData(endIndex, 1);
                } else {
                    Toast.makeText(context, "亲，正在加载中，请稍候再试哦~", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void createKjhttp() {
        http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
    }

    /**
     * The endIndex parameter shadows the field and is the value sent. dataDeal writes the field
     * for the next call. Type 0 replaces the rows and type 1 appends to them.
     */
    private void getData(final String endIndex, final int type) {
        onMoreFlag = false;
        // Created lazily here because onCreateView never calls createKjhttp.
        if (null == this.http) {
            createKjhttp();
        }
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token", AppConstants.access_token);
        String provinceCode = CurrentUserInfo.getInstance().getProvinceCode(context);

        // Same fallback order as the area code elsewhere, but sent under the name "provinceCode".
        if (provinceCode != null && !"".equals(provinceCode)) {
            params.addBodyParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(context));
        } else {
            String areaCode = PreferenceUtil.readString(context, "locationInformation", "province_code");
            if (areaCode != null && !"".equals(areaCode)) {
                params.addBodyParameter("provinceCode", areaCode);
            } else {
                params.addBodyParameter("provinceCode", "62000000");
            }
        }
        String userRole = CurrentUserInfo.getInstance().getRoleId(context);
        String userId = "";
        // When not logged in, userId is sent as "". Otherwise a teacher sends the user id, a
        // parent sends the class role id, and any other role sends the user id.
        if (AppConstants.IS_LOGIN) {
            if (userRole != null && userRole.equals(AppConstants.USER_ROLE_TEACHER)) {
                userId = CurrentUserInfo.getInstance().getUserId(context);
                params.addBodyParameter("userId", userId);
            } else if (userRole != null && userRole.equals(AppConstants.USER_ROLE_PARENT)) {
                userId = ClassInfoEntity.getInstance().getClassRoleId(context);
                params.addBodyParameter("userId", userId);
            } else {
                params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(context));
            }
        } else {
            params.addBodyParameter("userId", userId);
        }
        params.addBodyParameter("course", courseCode);
        params.addBodyParameter("grade", gradeCode);
        params.addBodyParameter("startIndex", endIndex);
        params.addBodyParameter("pid", "");
        http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.getStudyListInterface,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure, the rows stay as they were, and paging and the refresh
                        // indicator are released.
                        onMoreFlag = true;
                        Toast.makeText(context, "亲，请检查网络是否已连接哦~", Toast.LENGTH_SHORT).show();
                        mListView.onRefreshComplete();
                        ProgressDialog.disLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        // Rows are cleared only after a successful response, so a failed refresh
                        // keeps the old rows. The notify lets the list view see the empty list
                        // before dataDeal refills it.
                        if (type == 0) {
                            mList.clear();
                            if (studyItemAdapter != null) {
                                studyItemAdapter.notifyDataSetChanged();
                            }
                        }
                        String resultString = info.result;
                        String request = dataDeal(resultString);
                        // dataDeal returns "1" only when it added rows. For example, a refresh
                        // whose list comes back empty clears mList, notifies, toasts "no data" and
                        // returns "0", leaving an empty list.
                        if ("1".equals(request)) {
                            if (studyItemAdapter != null) {
                                studyItemAdapter.notifyDataSetChanged();
                            } else {
                                // The adapter is created on the first load that returns rows and
                                // is reused after that.
                                studyItemAdapter = new StudyItemAdapter(context, activity, mList, mainActivity,gradeCode,courseCode);
                                mListView.setAdapter(studyItemAdapter);
                            }
                        }
                        onMoreFlag = true;
                        ProgressDialog.disLoadingDialog();

                        mListView.onRefreshComplete();
                        ProgressDialog.disLoadingDialog();
                    }
                });

    }

    /**
     * The search button gets the shared listener but is hidden at once. The return button finishes
     * the host activity.
     */
    private void initView() {
        top_btn_return = (ImageView) rootView.findViewById(R.id.top_btn_return);
        v2title = (TextView) rootView.findViewById(R.id.v2title);
        search_btn_require = (ImageView) rootView.findViewById(R.id.search_btn_require);
        search_btn_require.setOnClickListener(myListenerOnClick);
        search_btn_require.setVisibility(View.GONE);
        top_btn_return.setOnClickListener(myListenerOnClick);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        v2title.setText(this.courseName);
    }

    private View.OnClickListener myListenerOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only top_btn_return does anything. Every other id, including the search button,
            // falls to default.
            switch (v.getId()) {
            case R.id.top_btn_return:
                activity.finish();
                break;
            default:
                break;
            }

        }

    };

    /**
     * Returns "1" when rows were appended and "0" otherwise. That covers an empty or missing list,
     * codes "218" and "219" (which log out and open login), any other code, and parse errors. A
     * missing cptc, id, isSort or title throws, so the method returns "0" while rows parsed before
     * that item stay in mList.
     */
    private String dataDeal(String resultString) {
        try {
            JSONObject obj = new JSONObject(resultString);
            if ("200".equals(obj.getString("code"))) {
                JSONObject jsonObj = obj.getJSONObject("result");
                // Updated before the list is read, even when the list turns out empty. Without
                // this key the old cursor is kept, so the next pull-up sends the same startIndex
                // again.
                if (jsonObj.has("endIndex")) {
                    endIndex = jsonObj.getString("endIndex");
                }
                if (jsonObj.has("list")) {
                    JSONArray data = jsonObj.getJSONArray("list");
                    if (data.length() != 0) {

                        for (int i = 0; i < data.length(); i++) {
                            StudyItemInfo info = new StudyItemInfo();
                            JSONObject serchlistitem = data.getJSONObject(i);
                            info.setCptc(serchlistitem.getString("cptc"));
                            info.setId(serchlistitem.getString("id"));
                            info.setIsSort(serchlistitem.getString("isSort"));
                            if (serchlistitem.has("relationId")) {
                                info.setRelationId(serchlistitem.getString("relationId"));
                            }
                            if (serchlistitem.has("progress")) {
                                info.setProgress(serchlistitem.getString("progress"));
                            } else {
                                // Items with no progress value start at "0".
                                info.setProgress("0");
                            }
                            info.setTitle(serchlistitem.getString("title"));
                            info.setIsselected("0");
                            mList.add(info);
                        }
                        return "1";
                    } else {
                        Toast.makeText(activity, "亲，暂时没有数据哦~", Toast.LENGTH_LONG).show();
                        return "0";
                    }
                }
            } else if ("218".equals(obj.getString("code"))) {
                Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
                UserLogoutUtil.logout(context);
                UserLogoutUtil.forwardLogin(context);
            } else if ("219".equals(obj.getString("code"))) {
                Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
                UserLogoutUtil.logout(context);
                UserLogoutUtil.forwardLogin(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for code "200" without a list, for any other code, and after a JSON error.
        return "0";

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result restarts the list from an empty cursor and replaces the
        // rows.
        endIndex = "";
        getData(endIndex, 0);
    }


}
