/*
 * Shows the same two-part screen as a standalone activity with a title bar: the title reads
 * "智慧学习", the search button is hidden and the return image closes the activity. onCreate branches
 * on login state and role: with no stored user count or a role other than "1" it shows the top
 * container and requests the menu list, and only on success are pager and grid added in one
 * transaction; otherwise it hides the top container and calls setExtraFunction at once with
 * firstTypeList still null. Results with code 500 and non-null data reach the grid found by tag.
 */
package com.bribetor.emp.smartStudy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智慧学习
 * 
 */
public class SmartStudyPointActivity extends FragmentActivity {
    /**
     * Filled by initMenuInfo with displayType "0" entries, one per appCode; it is null until the
     * first successful response, and that null is what the role "1" path passes to the pager.
     */
    private List<Map<String, String>> firstTypeList = null;// 一类应用
    /**
     * displayType "1" entries, deduplicated by appCode the same way as firstTypeList.
     */
    private List<Map<String, Object>> secondTypeList = null;// 二类应用
    /**
     * A single map overwritten by each displayType "2" entry, so it ends with the last one's
     * values plus any "isOrder" left by an earlier entry that had it.
     */
    private Map<String, String> thirdTypeMap = null;// 三类应用
    /**
     * Set to the pager added by the latest setExtraFunction call.
     */
    private SmartStudyTopViewPagerFragment topPagerFragment = null;// topViewPager
    private SmartStudyContentFragment iconGridFragment = null;// 应用GridView
    /**
     * Support fragment manager of this activity; the pager and grid tags are looked up here.
     */
    FragmentManager fm;
    /**
     * Holds the transaction begun by the latest setExtraFunction call; it is committed there and
     * not reused.
     */
    private FragmentTransaction fragmentTransaction;
    private Context context;
    private HttpUtils http;
    FrameLayout container_TopViewPager;
    FrameLayout container_smart_study_course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ww_smart_study_layout);
        context = this;
        fm = getSupportFragmentManager();
        container_TopViewPager = (FrameLayout) findViewById(R.id.container_TopViewPager);
        container_TopViewPager.setFocusable(true);
        container_TopViewPager.setFocusableInTouchMode(true);
        container_TopViewPager.requestFocus();
        // The return image only finishes the activity; the search button is hidden and the title
        // text set on the shared ww_smart_study_layout.
        ImageView top_btn_return = (ImageView)findViewById(R.id.top_btn_return);
        top_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        Button top_btn_search = (Button)findViewById(R.id.search_btn_require);
        top_btn_search.setVisibility(View.GONE);
        TextView v2title =(TextView)findViewById(R.id.v2title);
        v2title.setText("智慧学习");
        // The client has to exist before getTopViewPager runs in the branch below.
        createKjhttp();
        // The request path is taken for an empty user count or any role but "1", a null role
        // included, since "1".equals(null) is false.
        if (StringUtils.isEmpty(UserInfo.getInstance().getUserCount(context))// 若未登录
                || (!"1".equals(CurrentUserInfo.getInstance().getSystemUserRole(
                        context)))) {
            container_TopViewPager.setVisibility(View.VISIBLE);
            // Nothing is added before the response on this path, so both containers stay empty
            // until the request succeeds, and stay empty if it fails.
            getTopViewPager();
        } else {
            container_TopViewPager.setVisibility(View.GONE);
            // Called without any request, so the new pager is built with firstTypeList still null
            // and placed in the hidden top container.
            setExtraFunction();
        }
    }

    /**
     * 设置Fragment需要使用的集合对象
     * 
     */
    private void setExtraFunction() {
        // Collects both removals and both additions in one transaction committed once, so old and
        // new fragments are swapped together; commitAllowingStateLoss keeps a late callback from
        // throwing after state was saved.
        fragmentTransaction = fm.beginTransaction();
        if(fm.findFragmentByTag(SmartStudyTopViewPagerFragment.TAG) != null){
            // The removal uses the tag lookup, so it also reaches an instance restored after
            // recreation.
            fragmentTransaction.remove(fm.findFragmentByTag(SmartStudyTopViewPagerFragment.TAG));
        }
        // On the request path the pager receives the list that initMenuInfo filled just before.
        topPagerFragment = new SmartStudyTopViewPagerFragment(firstTypeList);
        fragmentTransaction.add(R.id.container_TopViewPager, topPagerFragment, SmartStudyTopViewPagerFragment.TAG);
        
        // Any grid present under the tag is removed before the new one goes into the same
        // container.
        if(fm.findFragmentByTag(SmartStudyContentFragment.TAG) != null){
            fragmentTransaction.remove(fm.findFragmentByTag(SmartStudyContentFragment.TAG));
        }
        // The field is updated to the grid now in the container.
        iconGridFragment = new SmartStudyContentFragment();
        fragmentTransaction.add(R.id.container_smart_study_course, iconGridFragment, SmartStudyContentFragment.TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }
    
    private void createKjhttp() {
        http = new HttpUtils();
        // Cache expiry 0 is set so the menu request is answered by the server rather than from a
        // cached reply.
        http.configCurrentHttpCacheExpiry(0);// 配置当前请求的缓存时间
    }
    /**
     * Sends the menu GET; onSuccess parses and then builds both fragments, while onFailure does
     * nothing, so a failed request leaves the screen with neither pager nor grid.
     */
    private void getTopViewPager() {
        // Guard for a null client; onCreate creates it before calling this method.
        if (http == null) {
            createKjhttp();
        }
        RequestParams params = new RequestParams();
        // The token is read from AppConstants when the request is built, so the current value is
        // the one sent.
        params.addHeader("Access-Token", AppConstants.access_token);
        // Fixed values are sent as written; an empty "proviceCode" and a separate "provinceCode"
        // are both included, and only the latter carries data.
        params.addBodyParameter("roleId", "2");
        params.addBodyParameter("proviceCode", "");
        params.addBodyParameter("appCode", "7");
        params.addBodyParameter("loginName", "");
        params.addBodyParameter("parentCode", "");
        params.addBodyParameter("deviceType", "0");
        // The province code is read from the "locationInformation" preferences under
        // "province_code" and sent unchanged, whatever PreferenceUtil returns.
        params.addBodyParameter("provinceCode",
                PreferenceUtil.readString(context, "locationInformation", "province_code"));
        // The endpoint is the common base URL joined with the homeSchoolAdInterface path.
        http.send(
                HttpRequest.HttpMethod.GET,
                CommonURL.JAVA_INTERFACE_COMMON
                        + CommonURL.homeSchoolAdInterface, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // An empty body or a non-200 code still leads to setExtraFunction, which
                        // then builds the pager with an empty list.
                        String resultString = arg0.result;
                        initMenuInfo(resultString);
                        // Runs after initMenuInfo so the pager is built from the list it has just
                        // filled.
                        setExtraFunction();
                    }

                });
    }
    /**
     * 添加应用GridView Fragment
     */
    private void addIconGridFragment() {
        if (fm.findFragmentByTag(SmartStudyTopViewPagerFragment.TAG) == null) {
            iconGridFragment = new SmartStudyContentFragment();
            fm.beginTransaction().add(R.id.container_smart_study_course, iconGridFragment,SmartStudyContentFragment.TAG).commitAllowingStateLoss();
        }
    }
    /**
     * 初始化菜单信息
     */
    private void initMenuInfo(String responseJson) {
        // The three fields are reset before parsing, so a second response replaces earlier entries
        // rather than adding to them.
        if (firstTypeList != null) {
            firstTypeList.clear();
        } else {
            firstTypeList = new ArrayList<Map<String, String>>();
        }
        if (secondTypeList != null) {
            secondTypeList.clear();
        } else {
            secondTypeList = new ArrayList<Map<String, Object>>();
        }
        if (thirdTypeMap != null) {
            thirdTypeMap.clear();
        } else {
            thirdTypeMap = new HashMap<String, String>();
        }
        // The body is parsed only when StringHelper.isNotNullOrEmpty returns true for it.
        if (StringHelper.isNotNullOrEmpty(responseJson)) {
            try {
                // Required keys are read with getString, which throws JSONException when one is
                // missing; parsing stops there and entries already added are kept.
                JSONObject jObj = new JSONObject(responseJson);
                // Only code "200" fills the lists; "218" and "219" log out, any other code leaves
                // them empty, and a body without "code" throws at the getString in the else branch
                // and is caught.
                if (jObj.has("code") && "200".equals(jObj.getString("code"))) {
                    if (jObj.has("result")) {
                        JSONObject jObj1 = jObj.getJSONObject("result");
                        if (jObj1.has("lists")) {
                            JSONArray jArr = jObj1.getJSONArray("lists");
                            // Example: entries with displayType "0"/appCode "x", "0"/"x" and "2"
                            // give firstTypeList one map for "x" and thirdTypeMap the fields of
                            // the "2" entry; an entry with any other displayType is skipped.
                            if (jArr.length() > 0) {
                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject jObj2 = jArr.getJSONObject(i);
                                    if ("0".equals(jObj2.getString("displayType"))) {// topviewPage的菜单
                                        boolean isPutted = false;// 判断菜单是否已经放进去了
                                        // Linear scan by appCode keeps the first entry with a
                                        // given code and drops later duplicates.
                                        for (int j = 0; j < firstTypeList
                                                .size(); j++) {
                                            if (firstTypeList.get(j)
                                                    .get("appCode")
                                                    .equals(jObj2
                                                            .getString("appCode"))) {
                                                isPutted = true;
                                                break;
                                            }
                                        }
                                        if (!isPutted) {
                                            Map<String, String> firstMap = new HashMap<String, String>();
                                            firstMap.put("pkId",
                                                    jObj2.getString("pkId"));
                                            firstMap.put("appCode",
                                                    jObj2.getString("appCode"));
                                            firstMap.put("appName",
                                                    jObj2.getString("appName"));
                                            firstMap.put("picPath",
                                                    jObj2.getString("picPath"));
                                            firstMap.put("packName",
                                                    jObj2.getString("packName"));
                                            firstMap.put("downloadUrl",
                                                    jObj2.getString("downloadUrl"));
                                            firstMap.put("startActivity",
                                                    jObj2.getString("startActivity"));
                                            firstMap.put("appType",
                                                    jObj2.getString("appType"));
                                            // isOrder is optional and stored only when present;
                                            // every other key here is required.
                                            if (jObj2.has("isOrder")) {
                                                firstMap.put("isOrder",
                                                        jObj2.getString("isOrder"));
                                            }
                                            firstMap.put("isAccept",
                                                    jObj2.getString("isAccept"));
                                            firstMap.put("isSPointLogin",
                                                    jObj2.getString("isSPointLogin"));
                                            firstMap.put("fileSize",
                                                    jObj2.getString("fileSize"));
                                            firstMap.put("funId",
                                                    jObj2.getString("funId"));
                                            firstMap.put("parameter",
                                                    jObj2.getString("parameter"));
                                            firstTypeList.add(firstMap);
                                        }

                                    } else if ("1".equals(jObj2
                                            .getString("displayType"))) {
                                        boolean isPutted = false;// 判断菜单是否已经放进去了
                                        for (int j = 0; j < secondTypeList
                                                .size(); j++) {
                                            if (secondTypeList.get(j)
                                                    .get("appCode")
                                                    .equals(jObj2
                                                            .getString("appCode"))) {
                                                isPutted = true;
                                                break;
                                            }
                                        }
                                        if (!isPutted) {
                                            Map<String, Object> secondMap = new HashMap<String, Object>();
                                            secondMap.put("pkId",
                                                    jObj2.getString("pkId"));
                                            secondMap.put("appCode",
                                                    jObj2.getString("appCode"));
                                            secondMap.put("appName",
                                                    jObj2.getString("appName"));
                                            secondMap.put("picPath",
                                                    jObj2.getString("picPath"));
                                            secondMap.put("packName",
                                                    jObj2.getString("packName"));
                                            secondMap.put("downloadUrl",
                                                    jObj2.getString("downloadUrl"));
                                            secondMap.put("startActivity",
                                                    jObj2.getString("startActivity"));
                                            secondMap.put("appType",
                                                    jObj2.getString("appType"));
                                            if (jObj2.has("isOrder")) {
                                                secondMap.put("isOrder",
                                                        jObj2.getString("isOrder"));
                                            }
                                            secondMap.put("isAccept",
                                                    jObj2.getString("isAccept"));
                                            secondMap.put("isSPointLogin",
                                                    jObj2.getString("isSPointLogin"));
                                            secondMap.put("fileSize",
                                                    jObj2.getString("fileSize"));
                                            secondMap.put("funId",
                                                    jObj2.getString("funId"));
                                            secondMap.put("parameter",
                                                    jObj2.getString("parameter"));
                                            secondTypeList.add(secondMap);
                                        }
                                    } else if ("2".equals(jObj2
                                            .getString("displayType"))) {
                                        // No duplicate check: each later displayType "2" entry
                                        // overwrites these keys in the single map.
                                        thirdTypeMap.put("pkId",
                                                jObj2.getString("pkId"));
                                        thirdTypeMap.put("appCode",
                                                jObj2.getString("appCode"));
                                        thirdTypeMap.put("appName",
                                                jObj2.getString("appName"));
                                        thirdTypeMap.put("picPath",
                                                jObj2.getString("picPath"));
                                        thirdTypeMap.put("packName",
                                                jObj2.getString("packName"));
                                        thirdTypeMap.put("downloadUrl",
                                                jObj2.getString("downloadUrl"));
                                        thirdTypeMap.put("startActivity",
                                                jObj2.getString("startActivity"));
                                        thirdTypeMap.put("appType",
                                                jObj2.getString("appType"));
                                        if (jObj2.has("isOrder")) {
                                            thirdTypeMap.put("isOrder",
                                                    jObj2.getString("isOrder"));
                                        }
                                        thirdTypeMap
                                                .put("isAccept", jObj2.getString("isAccept"));
                                        thirdTypeMap
                                                .put("isSPointLogin",
                                                        jObj2.getString("isSPointLogin"));
                                        thirdTypeMap
                                                .put("fileSize", jObj2.getString("fileSize"));
                                        thirdTypeMap.put("funId",
                                                jObj2.getString("funId"));
                                        thirdTypeMap.put("parameter",
                                                jObj2.getString("parameter"));
                                    }
                                }
                            }
                        }
                    }
                } else if ("218".equals(jObj.getString("code"))) { // 激活失效
                    // Codes "218" and "219" are handled alike: show the server's msg, clear the
                    // login with UserLogoutUtil.logout, then open the login screen;
                    // setExtraFunction still runs afterwards.
                    Toast.makeText(SmartStudyPointActivity.this, jObj.getString("msg"),
                            Toast.LENGTH_LONG).show();
                    UserLogoutUtil.logout(SmartStudyPointActivity.this);
                    UserLogoutUtil.forwardLogin(SmartStudyPointActivity.this);
                } else if ("219".equals(jObj.getString("code"))) { // 未登录
                    Toast.makeText(SmartStudyPointActivity.this, jObj.getString("msg"),
                            Toast.LENGTH_LONG).show();
                    UserLogoutUtil.logout(SmartStudyPointActivity.this);
                    UserLogoutUtil.forwardLogin(SmartStudyPointActivity.this);
                }
            } catch (JSONException e) {
                // Parse errors are only printed; the fields keep whatever was added before the
                // error.
                e.printStackTrace();
            }

        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data drops the result, super included. For resultCode 500 the grid is looked up by
        // tag rather than through iconGridFragment, so the result reaches the grid currently
        // attached, and the call is skipped when no grid is present.
        if (null != data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == 500) {
                Fragment grid = fm.findFragmentByTag(SmartStudyContentFragment.TAG);
                if (grid != null) {
                    grid.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

}
