/*
 * Builds a screen of two child fragments, a top pager and an app grid, and fills the pager from a
 * menu list fetched over HTTP. onCreateView picks the path: with no stored user count or a system
 * role other than "1" it shows the top container, adds default child fragments and sends the
 * request; otherwise it hides the top container, replaces the grid and sends nothing. On success
 * initMenuInfo sorts the response entries into three fields by displayType, then setExtraFunction
 * swaps in a new pager built with firstTypeList and a new grid. Results with code 500 and non-null
 * data are passed to the grid.
 */
package com.bribetor.emp.smartStudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
public class SmartStudyFragment extends Fragment {
    /**
     * Used for the toasts and the logout calls in initMenuInfo; context, set from the same
     * getActivity call, serves the user, role and preference lookups.
     */
    private Activity activity;
    /**
     * Entries with displayType "0", at most one per appCode, in response order; initMenuInfo fills
     * it and setExtraFunction hands it to the new pager.
     */
    private List<Map<String, String>> firstTypeList = null;// 一类应用
    /**
     * Entries with displayType "1", deduplicated by appCode like firstTypeList; the values stored
     * are all Strings although the map type allows any Object.
     */
    private List<Map<String, Object>> secondTypeList = null;// 二类应用
    /**
     * Holds one entry's fields only: each displayType "2" entry writes the same keys, so the last
     * such entry in the response wins, and an "isOrder" value from an earlier entry stays if a
     * later one lacks that key.
     */
    private Map<String, String> thirdTypeMap = null;// 三类应用
    private SmartStudyTopViewPagerFragment topPagerFragment = null;// topViewPager
    private SmartStudyContentFragment iconGridFragment = null;// 应用GridView
    private View rootView;
    private Context context;
    /**
     * Created by createKjhttp before the first request; getTopViewPager creates it again only if
     * it is still null.
     */
    private HttpUtils http;
    FrameLayout container_TopViewPager;
    FrameLayout container_smart_study_course;
    /**
     * Child fragment manager, so both tags are looked up only among this fragment's own children,
     * and the pager and grid are restored together with this fragment.
     */
    FragmentManager fm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = getActivity();
        context = getActivity();
        rootView = inflater.inflate(R.layout.ww_smart_study_layout, container,
                false);
        fm = getChildFragmentManager();
        container_TopViewPager = (FrameLayout) rootView.findViewById(R.id.container_TopViewPager);
        container_TopViewPager.setFocusable(true);
        container_TopViewPager.setFocusableInTouchMode(true);
        container_TopViewPager.requestFocus();
        // The client has to exist before getTopViewPager runs in the branch below.
        createKjhttp();
        // The pager path is taken when the stored user count is empty or the system role is
        // anything but "1"; a null role takes it too, since "1".equals(null) is false.
        if (StringUtils.isEmpty(UserInfo.getInstance().getUserCount(context))// 若未登录
                || (!"1".equals(CurrentUserInfo.getInstance().getSystemUserRole(
                        context)))) {
            container_TopViewPager.setVisibility(View.VISIBLE);
            // Default pager and grid go in first so the screen has content while the request is
            // pending; if the request fails they stay, because onFailure does nothing.
            addV2TopViewPagerFragment();// 添加topViewPager
            addIconGridFragment();// 添加应用GridView
            // The response arrives later on the callback, and only then are both default fragments
            // replaced.
            getTopViewPager();
        } else {
            // Role "1" users get no pager: the top container is hidden and no menu request is
            // sent.
            container_TopViewPager.setVisibility(View.GONE);
            addIconGridFragment();// 添加应用GridView
            // Replaces any grid found under the grid tag with a fresh instance and points
            // iconGridFragment at the new one.
            setExtraFunctionislogin();
        }
        return rootView;
    }
    
    private void createKjhttp() {
        http = new HttpUtils();
        // Cache expiry 0 is set so each menu request is answered by the server rather than from a
        // cached reply.
        http.configCurrentHttpCacheExpiry(0);// 配置当前请求的缓存时间
    }
    

    /**
     * Sends the menu request; on success the parsed lists rebuild both child fragments, and on
     * failure nothing on screen changes.
     */
    private void getTopViewPager() {
        // Guard for a call before createKjhttp; in this class onCreateView creates the client
        // before calling this method.
        if (http == null) {
            createKjhttp();
        }
        RequestParams params = new RequestParams();
        // The token is read from AppConstants when the request is built, so a token changed since
        // the screen opened is the one sent.
        params.addHeader("Access-Token", AppConstants.access_token);
        // These fixed values are sent exactly as written; both a "proviceCode" key holding an
        // empty string and a "provinceCode" key are included, and only the latter carries data.
        params.addBodyParameter("roleId", "2");
        params.addBodyParameter("proviceCode", "");
        params.addBodyParameter("appCode", "7");
        params.addBodyParameter("loginName", "");
        params.addBodyParameter("parentCode", "");
        params.addBodyParameter("deviceType", "0");
        // The province code comes from the "locationInformation" preferences under
        // "province_code"; whatever PreferenceUtil returns when it is absent is sent unchanged.
        params.addBodyParameter("provinceCode",
                PreferenceUtil.readString(context, "locationInformation", "province_code"));
        // The endpoint is the common base URL joined with the homeSchoolAdInterface path.
        http.send(
                HttpRequest.HttpMethod.GET,
                CommonURL.JAVA_INTERFACE_COMMON
                        + CommonURL.homeSchoolAdInterface, params,
                new RequestCallBack<String>() {
                    // An empty body here means a network or server error leaves the default pager
                    // and grid in place with no message to the user.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The raw body may be empty; initMenuInfo still resets the three fields
                        // then, and setExtraFunction still runs, giving the pager an empty list.
                        String resultString = arg0.result;
                        initMenuInfo(resultString);
                        // Must follow initMenuInfo: the new pager takes firstTypeList as a
                        // constructor argument, so the list has to be filled before the pager is
                        // built.
                        setExtraFunction();
                    }

                });
    }

    /**
     * 设置Fragment需要使用的集合对象
     * 
     */
    private void setExtraFunction() {
        // Each remove and add is its own transaction committed with commitAllowingStateLoss, so a
        // callback landing after this fragment's state was saved does not throw, though such a
        // change can be lost on restore.
        if(fm.findFragmentByTag(SmartStudyTopViewPagerFragment.TAG) != null){
            fm.beginTransaction().remove(fm.findFragmentByTag(SmartStudyTopViewPagerFragment.TAG)).commitAllowingStateLoss();
        }
        // The pager is built with the list parsed just before; the default one from
        // addV2TopViewPagerFragment was created with no list.
        fm.beginTransaction().add(R.id.container_TopViewPager, new SmartStudyTopViewPagerFragment(firstTypeList), SmartStudyTopViewPagerFragment.TAG).commitAllowingStateLoss();
        if(fm.findFragmentByTag(SmartStudyContentFragment.TAG) != null){
            fm.beginTransaction().remove(fm.findFragmentByTag(SmartStudyContentFragment.TAG)).commitAllowingStateLoss();
        }
        // iconGridFragment is pointed at the new grid so onActivityResult forwards to the grid now
        // in the container.
        iconGridFragment = new SmartStudyContentFragment();
        fm.beginTransaction().add(R.id.container_smart_study_course, iconGridFragment, SmartStudyContentFragment.TAG).commitAllowingStateLoss();
    }
    
    /**
     * Does only the grid half of setExtraFunction, for the role "1" path with no pager: any grid
     * under the tag is removed before a new one is added.
     */
    private void setExtraFunctionislogin() {
        if(fm.findFragmentByTag(SmartStudyContentFragment.TAG) != null){
            fm.beginTransaction().remove(fm.findFragmentByTag(SmartStudyContentFragment.TAG)).commitAllowingStateLoss();
        }
        iconGridFragment = new SmartStudyContentFragment();
        fm.beginTransaction().add(R.id.container_smart_study_course, iconGridFragment, SmartStudyContentFragment.TAG).commitAllowingStateLoss();
    }

    /**
     * 初始化菜单信息
     */
    private void initMenuInfo(String responseJson) {
        // The three fields are reset before parsing, so a repeated response replaces earlier
        // entries instead of appending; after an empty body, a non-200 code or an early parse
        // error they stay empty.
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
                // missing; parsing stops there, entries added before it are kept, and the catch
                // below only prints the trace.
                JSONObject jObj = new JSONObject(responseJson);
                // Only code "200" fills the lists; "218" and "219" log the user out, and any other
                // code leaves them empty. A body without "code" reaches the getString in the else
                // branch, which throws and is caught.
                if (jObj.has("code") && "200".equals(jObj.getString("code"))) {
                    if (jObj.has("result")) {
                        JSONObject jObj1 = jObj.getJSONObject("result");
                        if (jObj1.has("lists")) {
                            JSONArray jArr = jObj1.getJSONArray("lists");
                            // Example: lists holding entries with displayType "0"/appCode "a",
                            // "0"/"a", "1"/"b" and "3" (each with the other required keys) give
                            // firstTypeList one map for "a", secondTypeList one map for "b", and
                            // skip the last, since only "0", "1" and "2" are handled.
                            if (jArr.length() > 0) {
                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject jObj2 = jArr.getJSONObject(i);
                                    if ("0".equals(jObj2.getString("displayType"))) {// topviewPage的菜单
                                        boolean isPutted = false;// 判断菜单是否已经放进去了
                                        // Linear scan by appCode keeps the first entry with a
                                        // given code and drops later ones; the work grows with the
                                        // square of the number of such entries.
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
                                            firstMap.put(
                                                    "downloadUrl",
                                                    jObj2.getString("downloadUrl"));
                                            firstMap.put(
                                                    "startActivity",
                                                    jObj2.getString("startActivity"));
                                            firstMap.put("appType",
                                                    jObj2.getString("appType"));
                                            // isOrder is optional and stored only when present;
                                            // every other key in this map is required.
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
                                            firstMap.put(
                                                    "parameter",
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
                                            secondMap.put(
                                                    "downloadUrl",
                                                    jObj2.getString("downloadUrl"));
                                            secondMap.put(
                                                    "startActivity",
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
                                        // No duplicate check here: each later displayType "2"
                                        // entry overwrites these keys in the single map.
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
                                        thirdTypeMap.put("isAccept",
                                                jObj2.getString("isAccept"));
                                        thirdTypeMap
                                                .put("isSPointLogin",
                                                        jObj2.getString("isSPointLogin"));
                                        thirdTypeMap.put("fileSize",
                                                jObj2.getString("fileSize"));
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
                    // setExtraFunction still runs afterwards with empty lists.
                    Toast.makeText(activity, jObj.getString("msg"),
                            Toast.LENGTH_LONG).show();
                    UserLogoutUtil.logout(activity);
                    UserLogoutUtil.forwardLogin(activity);
                } else if ("219".equals(jObj.getString("code"))) { // 未登录
                    Toast.makeText(activity, jObj.getString("msg"),
                            Toast.LENGTH_LONG).show();
                    UserLogoutUtil.logout(activity);
                    UserLogoutUtil.forwardLogin(activity);
                }
            } catch (JSONException e) {
                // Parse errors are only printed; the fields keep whatever was added before the
                // error.
                e.printStackTrace();
            }

        }
    }

    /**
     * 添加topViewPager Fragment
     */
    private void addV2TopViewPagerFragment() {
        // Adds a pager without a list only when none is tagged yet, as on first creation; after
        // recreation the pager restored by the child manager is kept.
        if (fm.findFragmentByTag(SmartStudyTopViewPagerFragment.TAG) == null) {
            topPagerFragment = new SmartStudyTopViewPagerFragment();
            fm.beginTransaction().add(R.id.container_TopViewPager, topPagerFragment,SmartStudyTopViewPagerFragment.TAG).commitAllowingStateLoss();
        }
    }

    /**
     * 添加应用GridView Fragment
     */
    private void addIconGridFragment() {
        // Either adds a new grid or, when one is already held under the tag, such as one restored
        // with this fragment, reuses it, so iconGridFragment refers to the tagged grid.
        if (fm.findFragmentByTag(SmartStudyContentFragment.TAG) == null) {
            iconGridFragment = new SmartStudyContentFragment();
            fm.beginTransaction().add(R.id.container_smart_study_course, iconGridFragment,SmartStudyContentFragment.TAG).commitAllowingStateLoss();
        } else {
            iconGridFragment = (SmartStudyContentFragment) fm.findFragmentByTag(SmartStudyContentFragment.TAG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with null data are dropped entirely, super included; with data, only resultCode
        // 500 is forwarded, and both onCreateView branches set iconGridFragment.
        if (null != data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == 500) {
                iconGridFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
