/*
 * Loads the current user's open-class camera list, then plays the video of the entry the user taps
 * (or the only entry, if there is just one). onCreate starts dataOpenClass, whose reply fills
 * mOpenClassList through openClassDataDeal and backs the ListView adapter. A tap calls
 * isPlayVideo, which asks the server whether playback is allowed; if so, dataOpenClassVideoUrl
 * fetches the URL and play type and opens the built-in player, an external player app, or (through
 * getUserToken) an external app with a token. All four requests share one HttpUtils and send the
 * Access-Token header, and reply codes 218 and 219 log the user out and forward to login.
 */
package com.bribetor.emp.activity.saftyManager.openClass;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.saftyManager.DownLoadActivity;
import com.bribetor.emp.activity.videoPlayer.VideoStreamPlayer;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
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

public class OpenClassActivity extends Activity{
    /**
     * Kept so the anonymous listeners and HTTP callbacks below can start activities and build
     * adapters and toasts without naming the outer class.
     */
    private Context context;
    /**
     * Created once in onCreate and reused by every request in this activity, so onCreate must run
     * before any of the request methods.
     */
    private HttpUtils http;
    private ImageView open_class_Iv;
    private CurrentUserInfo userInfo;
    private ListView open_class_list;
    private LinearLayout no_data_ll;
    private OpenClassAdapter classAdapter;
    /**
     * Each entry holds five string values: type, cameraName, deviceId, sourceType and classId. The
     * index of an entry equals its ListView row position, and that position is carried through
     * isPlayVideo into dataOpenClassVideoUrl to read deviceId and type. The adapter is given this
     * same list object.
     */
    private List<Map<String,Object>> mOpenClassList=new ArrayList<Map<String,Object>>();
    /**
     * appCode, funId and isAccept are replaced by the launch intent's extras in onCreate, which
     * are null when the extra is absent. They are only sent as query parameters of the token
     * request in getUserToken.
     */
    private String appCode="";
    private String funId="";
    private String isAccept="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lz_safe_open_class_list_layout);
        userInfo=CurrentUserInfo.getInstance();
        context=this;
        http = new HttpUtils();
        // With the HTTP cache sized to zero, each GET below goes to the server instead of reusing
        // a stored earlier reply for the same URL.
        http.configHttpCacheSize(0);
        String netStr=NetWorkUtil.getCurrentNetworkType(this);
        // Warns about data usage only for these three mobile network type strings. Any other
        // value, such as wifi or an unknown type, shows no toast.
        if("2G".equals(netStr)||"3G".equals(netStr)||"4G".equals(netStr)){
            Toast.makeText(this, "您当前在非wifi环境下，请注意您的流量！", Toast.LENGTH_LONG).show();
        }
        open_class_list=(ListView)findViewById(R.id.open_class_list);
        open_class_Iv=(ImageView)findViewById(R.id.open_class_Iv);
        no_data_ll = (LinearLayout)findViewById(R.id.no_data_ll);
        // Reads the extras before the first request is sent, because getUserToken later uses these
        // fields.
        if (getIntent()!=null){
            appCode=getIntent().getStringExtra("appCode");
            funId=getIntent().getStringExtra("funId");
            isAccept=getIntent().getStringExtra("isAccept");
        }

        open_class_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        open_class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    final int position, long arg3) {
                // Opened here and closed by the first callback of isPlayVideo. If playback is
                // allowed, a new dialog is opened for the URL request.
                ProgressDialog.showDialog(context, "正在检测视频，请稍候...");
                // Passing the row position forward lets dataOpenClassVideoUrl read the deviceId
                // and type of the same row after the permission check succeeds.
                isPlayVideo(position,mOpenClassList.get(position).get("classId").toString(),mOpenClassList.get(position).get("sourceType").toString());

            }
        });
        // Clears the list before the fetch because openClassDataDeal appends to the list and does
        // not replace it.
        mOpenClassList.clear();
        dataOpenClass();
    }
    /**
     * Second step of playback, reached only from isPlayVideo after an allowed reply. It requests
     * the stream URL for the camera at the given row and branches on playType. It does not open a
     * progress dialog itself; it closes the one that isPlayVideo opened.
     */
    private void dataOpenClassVideoUrl(final int position){
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token", AppConstants.access_token);
        Map<String,String> urlMap=new HashMap<String,String>();
        urlMap.put("provinceCode", userInfo.getProvinceCode(this));
        urlMap.put("cameraId", mOpenClassList.get(position).get("deviceId").toString());
        urlMap.put("type", mOpenClassList.get(position).get("type").toString());
        // The query string comes from CommonUrlHelper.getUrlByMap applied to the province, camera
        // and type values above. The header is passed separately in params.
        final String menuUrl = CommonURL.JAVA_INTERFACE_COMMON + "openClass/getOpenClassVideoUrlV5"
                + CommonUrlHelper.getUrlByMap(urlMap);
        http.send(HttpRequest.HttpMethod.GET, menuUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ProgressDialog.disLoadingDialog();
                Toast.makeText(OpenClassActivity.this,"网络加载失败，请检查您的网络!",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialog.disLoadingDialog();
                String t = responseInfo.result;
                if (!StringUtils.isEmpty(t)) {
                    try {
                        JSONObject obj = new JSONObject(t);
                        // Codes 218 and 219 log out and go to login, 200 plays, and 509 shows the
                        // server message. Any other code, or a reply with no code, does nothing
                        // visible, and the dialog is already closed.
                        if(obj.has("code")){
                            if("218".equals(obj.getString("code"))){
                                Toast.makeText(OpenClassActivity.this,obj.getString("msg"),Toast.LENGTH_LONG).show();
                                UserLogoutUtil.logout(OpenClassActivity.this);
                                UserLogoutUtil.forwardLogin(OpenClassActivity.this);
                            }else if ("219".equals(obj.getString("code"))){
                                Toast.makeText(OpenClassActivity.this,obj.getString("msg"),Toast.LENGTH_LONG).show();
                                UserLogoutUtil.logout(OpenClassActivity.this);
                                UserLogoutUtil.forwardLogin(OpenClassActivity.this);
                            }else if("200".equals(obj.getString("code"))){
                                if(obj.has("result")){
                                    JSONArray jsonArray=obj.getJSONArray("result");
                                    // Only the first element of the result array is used. An empty
                                    // array ends the request silently.
                                    if(jsonArray.length()!=0){
                                        JSONObject childObj=jsonArray.getJSONObject(0);
                                        String videoUrl=childObj.getString("videoUrl");
                                        String playType=childObj.getString("playType");
                                            ProgressDialog.disLoadingDialog();
                                            // 0: built-in player, 1: external player app, 2: external player app with user token
                                            if ("0".equals(playType)) {
                                                // With the built-in player, an empty URL shows a
                                                // toast instead of opening VideoStreamPlayer with
                                                // nothing to play.
                                                if (!StringUtils.isEmpty(videoUrl)) {
                                                    Intent it = new Intent(context, VideoStreamPlayer.class);
                                                    it.putExtra("videoUrl", videoUrl);
                                                    startActivity(it);
                                                } else {
                                                    Toast.makeText(OpenClassActivity.this, "视频地址为空", Toast.LENGTH_LONG).show();
                                                }
                                            }else if("1".equals(playType)){
                                                String playPackName=childObj.getString("androidPackageName");
                                                // The installed check comes first because an
                                                // explicit component intent for a package that is
                                                // not on the device would fail in startActivity.
                                                // When the package is missing, the user is sent to
                                                // DownLoadActivity with the server-supplied download
                                                // URL.
                                                if(isInstalled(context,playPackName)){
                                                    Intent intent = new Intent();
                                                    // The target package and activity class both come
                                                    // from the server reply. The stream URL travels as
                                                    // the videoUrl extra with a VIEW action.
                                                    ComponentName comp = new ComponentName(childObj.getString("androidPackageName"), childObj.getString("androidStartActivity"));
                                                    intent.setComponent(comp);
                                                    intent.putExtra("videoUrl",videoUrl);
                                                    intent.setAction("android.intent.action.VIEW");
                                                    startActivity(intent);
                                                }else{
                                                    Intent mIntent = new Intent(OpenClassActivity.this, DownLoadActivity.class);
                                                    mIntent.putExtra("downloadUrl", childObj.getString("androidDownloadUrl"));
                                                    mIntent.putExtra("appName", "播放器下载");
                                                    startActivity(mIntent);
                                                }
                                            }else if("2".equals(playType)){
                                                String playPackName=childObj.getString("androidPackageName");
                                                if(isInstalled(context,playPackName)){
                                                    // Play type 2 does not pass the stream URL. It
                                                    // fetches a user token first and hands the row's
                                                    // deviceId to getUserToken, which starts the
                                                    // external app.
                                                    getUserToken(childObj.getString("androidPackageName"),childObj.getString("androidStartActivity"), mOpenClassList.get(position).get("deviceId").toString());
                                                }else{
                                                    Intent mIntent = new Intent(OpenClassActivity.this, DownLoadActivity.class);
                                                    mIntent.putExtra("downloadUrl", childObj.getString("androidDownloadUrl"));
                                                    mIntent.putExtra("appName", "播放器下载");
                                                    startActivity(mIntent);
                                                }
                                            }
                                    }
                                }
                            }else if("509".equals(obj.getString("code"))){
                                Toast.makeText(OpenClassActivity.this,obj.getString("msg"),Toast.LENGTH_LONG).show();
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Requests an authorization token for the current user and, on code 200, starts the given
     * external activity with the token and device id as extras. packName and startActivity are
     * read inside the callback, so they are captured from these parameters.
     */
    private void getUserToken( String packName,  String startActivity, final String deviceId){
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token",AppConstants.access_token);
        // loginName, provinceCode, userRole and isTest come from the stored current user. appCode,
        // isAccept and funID come from the launch intent.
        params.addQueryStringParameter("loginName", CurrentUserInfo.getInstance().getAccount(this).toString());
        params.addQueryStringParameter("provinceCode",CurrentUserInfo.getInstance().getProvinceCode(this));
        params.addQueryStringParameter("userRole",CurrentUserInfo.getInstance().getRoleId(this));
        // suserID depends on the role. A teacher sends the user id, a parent sends the class role
        // id from ClassInfoEntity, and any other role sends the user id.
        if(AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(this))){
            params.addQueryStringParameter("suserID",CurrentUserInfo.getInstance().getUserId(this));
        }else if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))){
            params.addQueryStringParameter("suserID", ClassInfoEntity.getInstance().getClassRoleId(this));
        }else {
            params.addQueryStringParameter("suserID", CurrentUserInfo.getInstance().getUserId(this));
        }
        params.addQueryStringParameter("appCode",appCode);
        params.addQueryStringParameter("isAccept",isAccept);
        params.addQueryStringParameter("funID",funId);
        params.addQueryStringParameter("isTest",CurrentUserInfo.getInstance().getIsTest(this));
        final String getTokenUrl=CommonURL.JAVA_INTERFACE_COMMON +"authorize/getTokenV5";
        http.send(HttpRequest.HttpMethod.GET,getTokenUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ProgressDialog.disLoadingDialog();
                Toast.makeText(OpenClassActivity.this,"获取用户认证失败，请重试",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String t = responseInfo.result;
                // Unlike the other callbacks, this one does not check for an empty body first. A
                // body that does not parse is caught below and only logged.
                ProgressDialog.disLoadingDialog();
                try {
                    JSONObject jObj = new JSONObject(t);
                    // Here result is a single object holding token, while the list and URL
                    // requests read result as an array.
                    if(jObj.has("code") && "200".equals(jObj.getString("code"))){
                        if(jObj.has("result")){
                            JSONObject jObj1 = jObj.getJSONObject("result");
                            Intent intent = new Intent();
                            ComponentName comp = new ComponentName(packName, startActivity);
                            intent.setComponent(comp);
                            // The device id is sent under the extra key diviceID, spelled as
                            // written. The receiving app must read that exact key.
                            intent.putExtra("token", jObj1.getString("token"));
                            intent.putExtra("diviceID", deviceId);
                            intent.setAction("android.intent.action.VIEW");
                            startActivity(intent);
                        }
                    }else if ("213".equals(jObj.getString("code"))){
                        Toast.makeText(OpenClassActivity.this,jObj.getString("msg"),Toast.LENGTH_LONG).show();
                    }else if("218".equals(jObj.getString("code"))){
                        Toast.makeText(OpenClassActivity.this,jObj.getString("msg"),Toast.LENGTH_LONG).show();
                        UserLogoutUtil.logout(OpenClassActivity.this);
                        UserLogoutUtil.forwardLogin(OpenClassActivity.this);
                    }else if ("219".equals(jObj.getString("code"))){
                        Toast.makeText(OpenClassActivity.this,jObj.getString("msg"),Toast.LENGTH_LONG).show();
                        UserLogoutUtil.logout(OpenClassActivity.this);
                        UserLogoutUtil.forwardLogin(OpenClassActivity.this);
                    }else {
                        Toast.makeText(OpenClassActivity.this,"TOKEN认证失败",Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * First request of the screen. It fetches the open-class list for the user's role and area,
     * fills mOpenClassList and attaches a new adapter. It opens its own progress dialog, which
     * either callback closes.
     */
    private void dataOpenClass(){
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token", AppConstants.access_token);
        ProgressDialog.showDialog(OpenClassActivity.this, "正在加载中，请稍候...");
        Map<String,String> urlMap=new HashMap<String,String>();
        // The query depends on the role. A parent sends its own role id with the class role id as
        // UserID, a student sends the literal RoleID 4 with its user id, and any other role sends
        // its own user id and role id.
        if(userInfo.getRoleId(this).equals(AppConstants.USER_ROLE_PARENT)){
            urlMap.put("RoleID", userInfo.getRoleId(this));
            urlMap.put("UserID", ClassInfoEntity.getInstance().getClassRoleId(this));
        }else if(userInfo.getRoleId(this).equals(AppConstants.USER_ROLE_STUDENT)){
            urlMap.put("RoleID", "4");
            urlMap.put("UserID", userInfo.getUserId(this));
        } else{
            urlMap.put("UserID", userInfo.getUserId(this));
            urlMap.put("RoleID", userInfo.getRoleId(this));
        }
        urlMap.put("AreaCode", userInfo.getProvinceCode(this));
        final String menuUrl = CommonURL.JAVA_INTERFACE_COMMON +"openClass/getOpenClassListV5"
                + CommonUrlHelper.getUrlByMap(urlMap);

        http.send(HttpRequest.HttpMethod.GET, menuUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ProgressDialog.disLoadingDialog();
                Toast.makeText(OpenClassActivity.this,"数据加载失败，请检查您的网络",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialog.disLoadingDialog();
                String t = responseInfo.result;
                if (!StringUtils.isEmpty(t)) {
                    try {
                        JSONObject obj = new JSONObject(t);
                        if(obj.has("code")){
                            if("218".equals(obj.getString("code"))){
                                Toast.makeText(OpenClassActivity.this,obj.getString("msg"),Toast.LENGTH_LONG).show();
                                UserLogoutUtil.logout(OpenClassActivity.this);
                                UserLogoutUtil.forwardLogin(OpenClassActivity.this);
                            }else if ("219".equals(obj.getString("code"))){
                                Toast.makeText(OpenClassActivity.this,obj.getString("msg"),Toast.LENGTH_LONG).show();
                                UserLogoutUtil.logout(OpenClassActivity.this);
                                UserLogoutUtil.forwardLogin(OpenClassActivity.this);
                            }else if("200".equals(obj.getString("code"))){
                                // openClassDataDeal parses the body a second time and appends the
                                // rows. A new adapter is then built over the filled list, so the
                                // ListView shows only this response's rows.
                                openClassDataDeal(t);
                                classAdapter=new OpenClassAdapter(context,mOpenClassList);
                                open_class_list.setAdapter(classAdapter);

                                if (mOpenClassList.size()==1){//只有一节课时，进入默认选中item
                                    // Runs the same permission check a tap would run, for row 0,
                                    // so a single class starts playing without user input. Two or
                                    // more rows, or none, wait for a tap.
                                    ProgressDialog.showDialog(OpenClassActivity.this, "正在检测视频，请稍候...");
                                    int position=0;
                                    isPlayVideo(position,mOpenClassList.get(0).get("classId").toString(),mOpenClassList.get(0).get("sourceType").toString());

                                }
                            }else if("509".equals(obj.getString("code"))){
                                Toast.makeText(context,obj.getString("msg"),Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(OpenClassActivity.this,"数据获取失败，请退出重试！",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(OpenClassActivity.this,"数据获取失败，请退出重试！",Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(OpenClassActivity.this,"数据获取失败，请退出重试！",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Turns the result array of the list reply into row maps appended to mOpenClassList and
     * toggles the empty-state layout. For example, a result of two objects adds two maps and hides
     * no_data_ll, and an empty array shows no_data_ll and adds nothing.
     */
    private void openClassDataDeal(String t){
        try {
            JSONObject jsonObject=new JSONObject(t);
            // If result is missing or is not an array, this throws and the catch leaves both the
            // list and no_data_ll unchanged.
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            int arrayLengh = jsonArray.length();
            if(arrayLengh!=0){
                // INVISIBLE hides the empty-state layout but keeps the space it takes in the
                // layout.
                no_data_ll.setVisibility(View.INVISIBLE);
                for (int i = 0; i < arrayLengh; i++) {
                    Map<String, Object> tempMap = new HashMap<String, Object>();
                    JSONObject childOject = jsonArray.getJSONObject(i);
                    // Each row needs all five keys. If one is missing, getString throws, the loop
                    // stops, and rows added before it stay in the list.
                    tempMap.put("type", childOject.getString("type"));
                    tempMap.put("cameraName", childOject.getString("cameraName"));
                    tempMap.put("deviceId", childOject.getString("deviceId"));
                    tempMap.put("sourceType", childOject.getString("sourceType"));
                    tempMap.put("classId", childOject.getString("classId"));
                    mOpenClassList.add(tempMap);
                }
            }else{
                no_data_ll.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Asks the server whether the class may be played now. Only a 200 reply whose isPlay reads
     * true moves on to dataOpenClassVideoUrl. The position is not sent; it is only carried to that
     * next step.
     */
    private void isPlayVideo(final int position, String classId, String sourceType){
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token", AppConstants.access_token);
        Map<String,String> urlMap=new HashMap<String,String>();
        // userId depends on the role. A parent sends the class role id, and every other role sends
        // its own user id.
        if(userInfo.getRoleId(this).equals(AppConstants.USER_ROLE_PARENT)){
            urlMap.put("userId", ClassInfoEntity.getInstance().getClassRoleId(this));
            urlMap.put("roleId", userInfo.getRoleId(this));
        }else if(userInfo.getRoleId(this).equals(AppConstants.USER_ROLE_STUDENT)){
            urlMap.put("userId", userInfo.getUserId(this));
            urlMap.put("roleId", "4");
        } else{
            urlMap.put("userId", userInfo.getUserId(this));
            urlMap.put("roleId", userInfo.getRoleId(this));
        }
        urlMap.put("roleId",userInfo.getRoleId(this));
        urlMap.put("areaCode", userInfo.getProvinceCode(this));
        // schoolId and the classId and sourceType of the chosen row narrow the check to that
        // class.
        urlMap.put("schoolId", ClassInfoEntity.getInstance().getSchoolId(this));
        urlMap.put("classId", classId);
        urlMap.put("sourceType", sourceType);

        final String menuUrl = CommonURL.JAVA_INTERFACE_COMMON +"openClass/isPlayV5"
                + CommonUrlHelper.getUrlByMap(urlMap);
        http.send(HttpRequest.HttpMethod.GET, menuUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ProgressDialog.disLoadingDialog();
                Toast.makeText(OpenClassActivity.this,"数据获取失败，请重试！",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProgressDialog.disLoadingDialog();
                String t = responseInfo.result;
                if (!StringUtils.isEmpty(t)) {
                    try {
                        JSONObject obj = new JSONObject(t);
                        if(obj.has("code")){
                            if("218".equals(obj.getString("code"))){
                                Toast.makeText(OpenClassActivity.this,obj.getString("msg"),Toast.LENGTH_LONG).show();
                                UserLogoutUtil.logout(OpenClassActivity.this);
                                UserLogoutUtil.forwardLogin(OpenClassActivity.this);
                            }else if ("219".equals(obj.getString("code"))){
                                Toast.makeText(OpenClassActivity.this,obj.getString("msg"),Toast.LENGTH_LONG).show();
                                UserLogoutUtil.logout(OpenClassActivity.this);
                                UserLogoutUtil.forwardLogin(OpenClassActivity.this);
                            }else if("200".equals(obj.getString("code"))){
                                JSONObject jObj1 = obj.getJSONObject("result");
                                // getString returns the text form of the value, so both a JSON
                                // boolean true and the string true pass this check. A missing
                                // isPlay counts as not allowed.
                                if (jObj1.has("isPlay") && "true".equals(jObj1.getString("isPlay"))) {
                                    // The previous dialog was closed at the start of this
                                    // callback, so a new one covers the URL request and is closed
                                    // by its callbacks.
                                    ProgressDialog.showDialog(OpenClassActivity.this, "正在加载视频，请稍候...");
                                    dataOpenClassVideoUrl(position);
                                } else {
                                    // A refusal explains itself through the message key of result,
                                    // not through the top-level msg used for other codes.
                                    Toast.makeText(OpenClassActivity.this, jObj1.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(OpenClassActivity.this,"数据获取失败，请重试！",Toast.LENGTH_LONG).show();
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Scans every installed package for an exact name match and stops at the first hit. A null
     * name never matches, so it returns false and the callers send the user to the download
     * screen.
     */
    private boolean isInstalled(Context context, String packageName) {
        boolean hasInstalled = false;
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo p : pinfo) {
            if (packageName != null && packageName.equals(p.packageName)) {
                hasInstalled = true;
                break;
            }
        }
        return hasInstalled;
    }

}
