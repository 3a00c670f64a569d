/*
 * Shows the user's album photos in a staggered grid with pull-to-refresh, loaded page by page from
 * the photo/getPhotoInfoV5 endpoint. onCreateView creates the HTTP client and requests page 1, and
 * onActivityCreated wires the pull listeners and builds imageList and the adapter around the grid.
 * Each response is handled asynchronously in initData's callback, which appends parsed rows to
 * imageList and notifies the adapter. Pull-down clears the list and reloads page 1, while pull-up
 * advances pageIndex first and steps it back if the request fails. Results from started activities
 * and messages on the exposed Handler update or reload the same list.
 */
package com.bribetor.emp.activity.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.interfaces.ImageOperCallBack;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.bribetor.emp.view.PullToRefreshStaggeredGridView;
import com.bribetor.emp.view.StaggeredGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyPrivateAlbumFragment extends Fragment{
    private StaggeredGridView staggeredGridView;// 瀑布流列表
    private StaggeredAdapter adapter;// 适配器
    private List<Map<String,String>> imageList;// 数据集合
    private int pageIndex = 1;// 默认页码为1
    private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;// 下拉刷新控件

    private HttpUtils http;// http框架
    /**
     * Display width in pixels, re-read on every initData call and handed to the adapter when
     * onActivityCreated creates it.
     */
    private int screenWidth;
    private View rootView;// 布局文件view
    private LinearLayout no_data_ll;// 无数据展示布局

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so its fields keep their values while the
        // views, imageList and adapter are rebuilt in onActivityCreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.lz_album_my, container, false);
        http = new HttpUtils();
        // With a cache expiry of 0, a repeated GET for the same page URL is sent to the server
        // again instead of being answered from the client's cache, so refreshes return current
        // data.
        http.configCurrentHttpCacheExpiry(0);

        // Because the instance is retained, pageIndex can still hold a later page from before the
        // view was rebuilt, so it is reset before the first request.
        pageIndex = 1;
        initData(1);

        return rootView;
    }

    // 当前Fragment依附的Activity创建完毕之后就会调用这个方法
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView was inflated in onCreateView, which runs before this method, so these lookups
        // find the new view tree.
        mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.staggeredGridView);
        no_data_ll = (LinearLayout)rootView.findViewById(R.id.no_data_ll);
        //下拉刷新与上拉加载的操作
        mPullToRefreshStaggerdGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // The list is emptied before the request so the page-1 response replaces the old
                // rows instead of being appended after them.
                imageList.clear();
                pageIndex = 1;
                initData(1);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Passing 2 makes initData advance pageIndex before it builds the URL, so this
                // requests the next page after the last one loaded.
                initData(2);
            }
        });
        // BOTH enables pulling at the start and the end of the grid, so both listener callbacks
        // above can fire.
        mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.BOTH);



        // The (false, true) proxy reaches only the end-of-list loading layout, so these labels
        // change the pull-up footer and the pull-down header keeps its own text.
        mPullToRefreshStaggerdGridView.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载");
        mPullToRefreshStaggerdGridView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载更多...");
        mPullToRefreshStaggerdGridView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("放开以加载");

        staggeredGridView = mPullToRefreshStaggerdGridView.getRefreshableView();

        // 创建数据集合
        imageList = new ArrayList<Map<String,String>>();

        // The adapter is created with each new view, so it holds the current list and grid, and
        // gets the screenWidth measured by the initData call in onCreateView.
        adapter = new StaggeredAdapter(getActivity(), imageList,screenWidth,new RefreshMyPrivateListenter(),staggeredGridView);
        staggeredGridView.setAdapter(adapter);// 设置适配器
    }

    /**
     * operType 1 requests the page in pageIndex, which callers set to 1 first, and operType 2
     * requests the following page. For example, after two pull-ups pageIndex is 3 and the URL
     * carries pageNum=3; if that request fails, pageIndex goes back to 2 so the next pull-up asks
     * for page 3 again.
     */
    private void initData(final int operType){

        try{
            // Reading the width is wrapped so that any exception is only printed; screenWidth then
            // keeps its previous value and the request still goes out.
            WindowManager wm = getActivity().getWindowManager();
            screenWidth = wm.getDefaultDisplay().getWidth();
        }catch(Exception e){
            e.printStackTrace();
        }

        Map<String, String> urlMap = new HashMap<String, String>();
        //根据用户角色进行赋值userId
        if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(getActivity()))){
            urlMap.put("userId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
        }else{
            urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(getActivity()));
        }

        urlMap.put("praiseUserId", CurrentUserInfo.getInstance().getUserId(getActivity()));
        urlMap.put("areaCode",CurrentUserInfo.getInstance().getProvinceCode(getActivity()));
        // Each request asks for a fixed page size of 10 rows, with pageNum naming the page.
        urlMap.put("pageSize", "10");
        if(operType==2){
            pageIndex++;
        }
        urlMap.put("pageNum", pageIndex+"");
        urlMap.put("schoolId",ClassInfoEntity.getInstance().getSchoolId(getActivity()));
        urlMap.put("type","1");
        urlMap.put("personPublic","0");

        RequestParams params = new RequestParams();
        // The access token goes in a request header instead of the query string built from urlMap.
        params.addHeader("Access-Token", AppConstants.access_token);
        http.send(HttpRequest.HttpMethod.GET,
                CommonURL.JAVA_INTERFACE_COMMON + "photo/getPhotoInfoV5" + CommonUrlHelper.getUrlByMap(urlMap),
                params, new RequestCallBack<String>() {
                    public void onFailure(HttpException arg0, String arg1) {
                        // Each branch of both callbacks ends with onRefreshComplete, so the pull
                        // indicator stops whatever the outcome.
                        ProgressDialog.disLoadingDialog();
                        // A failed load-more steps back so the same page is requested again.
                        if(operType==2){
                            pageIndex--;
                        }
                        mPullToRefreshStaggerdGridView.onRefreshComplete();
                    }
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String t = responseInfo.result;
                        ProgressDialog.disLoadingDialog();
                        // An empty body shows the no-data layout and hides the grid, whether this
                        // was a first load or a load-more.
                        if (!StringUtils.isEmpty(t)) {
                            JSONObject jObj = JSON.parseObject(t);
                            if (jObj.containsKey("code")) {
                                // Codes 218 and 219 are handled alike: the server's msg is shown,
                                // then the user is logged out and sent to the login screen.
                                if ("218".equals(jObj.getString("code"))) {
                                    Toast.makeText(getActivity(),
                                            jObj.getString("msg"), Toast.LENGTH_LONG).show();
                                    UserLogoutUtil.logout(getActivity());
                                    UserLogoutUtil.forwardLogin(getActivity());
                                    mPullToRefreshStaggerdGridView.onRefreshComplete();
                                } else if ("219".equals(jObj.getString("code"))) {
                                    Toast.makeText(getActivity(),
                                            jObj.getString("msg"), Toast.LENGTH_LONG).show();
                                    UserLogoutUtil.logout(getActivity());
                                    UserLogoutUtil.forwardLogin(getActivity());
                                    mPullToRefreshStaggerdGridView.onRefreshComplete();
                                }else if("200".equals(jObj.getString("code"))){
                                    //处理客户端业务
                                    if (jObj.containsKey("result")) {
                                        // Each result object is copied into a String map, with
                                        // pkId stored under imageId and the other fields under
                                        // their own names; a field missing from the object is
                                        // stored as null by getString.
                                        JSONArray jArr = jObj.getJSONArray("result");
                                        if(jArr.size()>0){
                                            // 如果存在取出result
                                            JSONObject jObj1;
                                            for (int i = 0; i < jArr.size(); i++) {
                                                jObj1 = jArr.getJSONObject(i);
                                                Map<String,String> imageMap = new HashMap<String,String>();
                                                imageMap.put("imageId",jObj1.getString("pkId"));
                                                imageMap.put("createTime",jObj1.getString("createTime"));
                                                imageMap.put("praiseCount",jObj1.getString("praiseCount"));
                                                imageMap.put("filePath",jObj1.getString("filePath"));
                                                imageMap.put("userId",jObj1.getString("userId"));
                                                imageMap.put("realName",jObj1.getString("realName"));
                                                imageMap.put("headUrl",jObj1.getString("headUrl"));
                                                imageMap.put("isPublic",jObj1.getString("isPublic"));
                                                imageMap.put("isPraise",jObj1.getString("isPraise"));
                                                imageMap.put("isSchool",jObj1.getString("isSchool"));
                                                imageMap.put("commentCount",jObj1.getString("commentCount"));
                                                // Rows are appended, so successive pages build up in
                                                // request order behind the rows already shown.
                                                imageList.add(imageMap);
                                            }

                                            // The grid is made visible again in case an earlier
                                            // empty first page had hidden it behind the no-data
                                            // layout.
                                            no_data_ll.setVisibility(View.GONE);
                                            staggeredGridView.setVisibility(View.VISIBLE);
                                            adapter.notifyDataSetChanged();
                                            mPullToRefreshStaggerdGridView.onRefreshComplete();
                                        }else{
                                            // An empty page on a first load shows the no-data
                                            // layout, while an empty page on a load-more only
                                            // shows a toast and leaves the existing rows in place.
                                            if(operType==1){
                                                no_data_ll.setVisibility(View.VISIBLE);
                                                staggeredGridView.setVisibility(View.GONE);
                                            }else if(operType==2){
                                                Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_LONG).show();
                                            }
                                            mPullToRefreshStaggerdGridView.onRefreshComplete();
                                        }
                                    }else{
                                        mPullToRefreshStaggerdGridView.onRefreshComplete();
                                    }
                                }else{
                                    mPullToRefreshStaggerdGridView.onRefreshComplete();
                                }
                            }else{
                                mPullToRefreshStaggerdGridView.onRefreshComplete();
                            }
                        }else{
                            no_data_ll.setVisibility(View.VISIBLE);
                            staggeredGridView.setVisibility(View.GONE);
                            mPullToRefreshStaggerdGridView.onRefreshComplete();
                        }
                    }
                });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //数据发生改变时，刷新瀑布流列表
        if(resultCode == 7 && data != null && data.getBooleanExtra("isPraiseClick",false) && adapter != null){
            adapter.updateView(data.getIntExtra("position",0));
        }

        //删除图片后移除图片
        if(resultCode == 7 && data != null && data.getBooleanExtra("isDeleteClick",false) && adapter != null){
            // The -1 default marks a missing position extra, so nothing is removed then; removing
            // an index shifts every later row up by one.
            int position = data.getIntExtra("position",-1);
            if(position != -1){
                imageList.remove(position);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Message 101 triggers the same full reload as a pull-down (clear the list, reset to page 1,
     * request page 1); any other message is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    imageList.clear();
                    pageIndex = 1;
                    initData(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Exposed so other components can send message 101 to this fragment and make it reload its
     * list.
     */
    public Handler getHandle(){
        return mHandler;
    }

    /**
     * 图片操作回调：刷新列表，operType为2时提示举报成功
     *
     * */
    public class RefreshMyPrivateListenter implements ImageOperCallBack {
        @Override
        public void execute(int operType) {
            //更新adapter
            adapter.notifyDataSetChanged();
            // Only operType 2 shows a message; every other value just refreshes the grid through
            // the notify call above.
            switch(operType){
                case 2:
                    Toast.makeText(getActivity(),"举报成功，感谢您的支持",Toast.LENGTH_LONG).show();
            }
        }
    }
}
