/*
 * Shows the signed-in user's messages as a paged list with pull-down reload and pull-up loading of
 * further pages. onCreateView binds the views and listeners, then initData reads the user's role,
 * id and province code and calls getMessageData. getMessageData posts to the server with the
 * pageStr cursor and turns the response into a result code sent to the Handler. The Handler
 * dismisses the progress dialog, commits the next cursor and redraws through initView. Taps open a
 * detail screen chosen by role and funType, and onActivityResult marks a row read, removes it, or
 * reloads everything.
 */
package com.bribetor.emp.activity.messageCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.MessageCenterAdapter;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.activity.messageCenter.trend.HomeWorkActivity;
import com.bribetor.emp.activity.messageCenter.trend.NoticeActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.exame.ExameParentViewActivity;
import com.cytalix.empactivity.exame.V2ExamDetailActivity;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心
 */
@SuppressLint("HandlerLeak")
public class MessageMainActivity extends Fragment {
    // 适配器
    private MessageCenterAdapter messageAdapter;
    // 数据集
    private List<Map<String,Object>> messageList;
    // 表明当前显示数据
    private int lastPosition = 0 ;
    /**
     * Page cursor sent with every request; the empty string asks for the first page. The Handler
     * copies it from pageStrT only for results 1 and -1, so a -100 result leaves the cursor where
     * it was.
     */
    private String pageStr = "";
    /**
     * Cursor returned by the most recent response, held here until the Handler commits it to
     * pageStr.
     */
    private String pageStrT = "";
    /**
     * Province code sent as proviceCode; initData falls back to a default when the user has none.
     */
    private String areaCode;
    private String userId;
    private String roleId;
    /**
     * Shared client for every list request; getMessageData sets its cache size to 0 before each
     * send.
     */
    HttpUtils http = new HttpUtils();
    private LinearLayout noDataLinearLayout ;
    private PullToRefreshListView listView;
    /**
     * Set by pull-up before requesting and cleared in both callbacks, so only one pull-up append
     * runs at a time; pull-down and the refresh button do not check it.
     */
    private boolean isLoading;
    private View rootView = null;
    private Button refreshBtn;
    /**
     * Request code used when opening the message detail screen; onActivityResult acts on the
     * returned data only when the result code equals READ_RESULT_CODE.
     */
    public static final int READ_REQUEST_CODE = 1001;
    public static final int READ_RESULT_CODE = 101010;
    /**
     * Static handle to the most recently created view of this fragment, set in onCreateView and
     * returned by getInstance; it is null until a view has been created.
     */
    public static MessageMainActivity mma=null;
    public MessageMainActivity(){
        // The list is created once and handed to the adapter, so clear and addAll on it change
        // what the adapter shows without a new adapter.
        this.messageList = new ArrayList<Map<String,Object>>();
        isLoading = false;
    }
    public static MessageMainActivity getInstance(){
        return mma;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mma=this;
        getActivity().getWindow().setFormat(PixelFormat.RGBA_8888);//让界面防止失真，模糊
        rootView = inflater.inflate(R.layout.lz_activity_message_center_main, container, false);
        CommonClickRecord.getInstance().recordFunClick(getActivity(), "f_016", "消息中心");
        initBindView();
        initData();
        return rootView;
    }
    /**
     * @Title: initBindView
     */
    private void initBindView() {
        noDataLinearLayout = (LinearLayout) rootView.findViewById(R.id.message_center_main_no_data_LL);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.message_center_main_LV);
        // BOTH turns on pull-down (reload from the first page) and pull-up (append the next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        onRefresh();
        refreshBtn = (Button) rootView.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting lastPosition makes initView scroll back to the top once the reload
                // finishes.
                lastPosition = 0;
                setTabStyle();
            }
        });
    }

    private void onRefresh() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lastPosition = 0;
                setTabStyle();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    isLoading = true;
                    // Scroll target for after the append: with 20 rows already shown, lastPosition
                    // becomes 20, and initView scrolls to the first new row. Under
                    // USER_ROLE_PRINCIPAL the two placeholder rows are part of this count.
                    lastPosition = messageList.size();
                    getMessageData();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The pull-to-refresh list has a header row that takes position 0 in click events,
                // so one is subtracted to get an index into messageList.
                position = position - 1;
                if (messageList.size() > position) {
                    String messageType = ""+messageList.get(position).get("funType");
                    // Under USER_ROLE_PRINCIPAL, the Handler puts two empty maps at indexes 0 and
                    // 1 on the first page, and those indexes open the homework and notice screens
                    // instead of a message.
                    if (AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(getActivity()))) {
                        if (position == 0) {
                            Intent intent = new Intent(getActivity(), HomeWorkActivity.class);
                            startActivity(intent);
                        }else if (position == 1) {
                            Intent intent = new Intent(getActivity(), NoticeActivity.class);
                            startActivity(intent);
                        }else if ("6".equals(messageType)) {
                            Intent intent = new Intent(getActivity(), V2ExamDetailActivity.class);
                            intent.putExtra("examId", messageList.get(position).get("messageId").toString());
                            intent.putExtra("examTitle", messageList.get(position).get("content").toString());
                            getActivity().startActivity(intent);
                        } else {
                            // Other types open the detail screen for a result, passing the row
                            // index as messageIndex so onActivityResult can update the same row
                            // when the screen returns.
                            Intent intent = new Intent(getActivity(), HomeSchoolSearchDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("creatorId", messageList.get(position).get("creater").toString());
                            bundle.putString("messageId", messageList.get(position).get("messageId").toString());
                            bundle.putString("messageType", messageList.get(position).get("funType").toString());
                            bundle.putString("receiveType", messageList.get(position).get("readType").toString());
                            bundle.putInt("messageIndex", position);
                            // Only funType "7" also sends the message text and creation time to
                            // the detail screen.
                            if ("7".equals(messageList.get(position).get("funType").toString())) {
                                bundle.putString("messageContent", messageList.get(position).get("content").toString());
                                bundle.putString("messageTime", messageList.get(position).get("createTime").toString());
                            }
                            intent.putExtras(bundle);
                            MessageMainActivity.this.startActivityForResult(intent, READ_REQUEST_CODE);
                        }
                    } else {
                        if ("6".equals(messageType)) {
                            // For an exam entry, the parent role gets the parent exam view and
                            // every other role gets the exam detail screen.
                            if (AppConstants.USER_ROLE_PARENT.equals(roleId)) {
                                Intent intent = new Intent(getActivity(), ExameParentViewActivity.class);
                                intent.putExtra("examId", messageList.get(position).get("messageId").toString());
                                intent.putExtra("examTitle", messageList.get(position).get("content").toString());
                                getActivity().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), V2ExamDetailActivity.class);
                                intent.putExtra("examId", messageList.get(position).get("messageId").toString());
                                intent.putExtra("examTitle", messageList.get(position).get("content").toString());
                                getActivity().startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), HomeSchoolSearchDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("creatorId", messageList.get(position).get("creater").toString());
                            bundle.putString("messageId", messageList.get(position).get("messageId").toString());
                            bundle.putString("messageType", messageList.get(position).get("funType").toString());
                            bundle.putString("receiveType", messageList.get(position).get("readType").toString());
                            bundle.putInt("messageIndex", position);
                            if ("7".equals(messageList.get(position).get("funType").toString())) {
                                bundle.putString("messageContent", messageList.get(position).get("content").toString());
                                bundle.putString("messageTime", messageList.get(position).get("createTime").toString());
                            }
                            intent.putExtras(bundle);
                            MessageMainActivity.this.startActivityForResult(intent, READ_REQUEST_CODE);
                        }
                    }
                }
            }
        });
    }
    /**
     * @Title: initData
     */
    public void initData() {
        // The Handler dismisses this dialog whenever it receives a result.
        ProgressDialog.showDialog(getActivity(), "正在加载中，请稍等...");
        roleId = CurrentUserInfo.getInstance().getRoleId(getActivity());
        userId = CurrentUserInfo.getInstance().getUserId(getActivity());
        areaCode = CurrentUserInfo.getInstance().getProvinceCode(getActivity());//用户的省编号
        // A null or empty province code is replaced with a fixed default so the request always
        // carries a value.
        if(areaCode==null || "".equals(areaCode)){
            areaCode = "99000000";//默认地区
        }
        getMessageData();
    }

    /**
     * Full reload: hides the empty view, resets both cursors and clears the list before requesting
     * the first page. Pull-down, the refresh button and request codes 200 and 400 all use this
     * method.
     */
    public void setTabStyle() {
        try {
            noDataLinearLayout.setVisibility(View.GONE);
            pageStr = "";
            pageStrT = "";
            messageList.clear();
            getMessageData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMessageData(){
        try {
            // One Message per request; the callback fills in its what code (1, -1 or -100) and
            // sends it to the Handler.
            final Message msg = new Message();
            RequestParams params = new RequestParams();
            params.addHeader("Access-Token", AppConstants.access_token);
            // For the parent role, userId carries the class role id, while attachID always carries
            // the user's own id.
            if(AppConstants.USER_ROLE_PARENT.equals(roleId)){
                params.addBodyParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
            }else{
                params.addBodyParameter("userId", userId);
            }
            params.addBodyParameter("attachID", userId);
            params.addBodyParameter("proviceCode", areaCode);
            params.addBodyParameter("userRole", roleId);
            params.addBodyParameter("roleType", roleId);
            params.addBodyParameter("messageType", "0");
            params.addBodyParameter("receiveType", "0");
            params.addBodyParameter("pageStr", pageStr);
            // Cache size 0 means each request is sent to the server, so a reload cannot return an
            // old page.
            http.configHttpCacheSize(0);
            http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.messageListInterface, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // The refresh animation is stopped and isLoading cleared before the result
                        // is posted, so another pull can start.
                        isLoading = false;
                        listView.onRefreshComplete();
                        msg.what = -1;
                        handler.sendMessage(msg);
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        listView.onRefreshComplete();
                        isLoading = false;
                        String t = responseInfo.result;
                        if(!StringUtils.isEmpty(t)){
                            try {
                                JSONObject obj = JSONObject.parseObject(t);
								if(obj.containsKey("code")){
                                    // Codes 218 and 219 show the server's msg, log out and go to
                                    // login, and these branches send no message to the Handler.
                                    if("218".equals(obj.getString("code"))){
                                        // 重新登录
                                        Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_LONG).show();
                                        UserLogoutUtil.logout(getActivity());
                                        UserLogoutUtil.forwardLogin(getActivity());
                                    }else if("219".equals(obj.getString("code"))){
                                        //令牌过期，重新登录---退出
                                        Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_LONG).show();
                                        UserLogoutUtil.logout(getActivity());
                                        UserLogoutUtil.forwardLogin(getActivity());
                                    }else if("200".equals(obj.getString("code"))){
                                        try {
                                            if(obj.containsKey("result")){
                                                JSONObject jsonObj = obj.getJSONObject("result");
                                                if(jsonObj.containsKey("lists")){
                                                    List<Map<String,Object>> result = JsonTool.toList(jsonObj.getString("lists"));
                                                    if(result!=null && !result.isEmpty()){
                                                        messageList.addAll(result);
                                                        msg.what = 1;
                                                    }else{
                                                        if(messageList.size()>0){
                                                            msg.what = -100;//没有更多数据
                                                        }else{
                                                            msg.what = -1;
                                                        }
                                                    }
                                                }else{
                                                    if(messageList.size()>0){
                                                        msg.what = -100;//没有更多数据
                                                    }else{
                                                        msg.what = -1;
                                                    }
                                                }
                                                // The next-page cursor is only stored here; the
                                                // Handler decides whether to commit it.
                                                if(jsonObj.containsKey("pageStr")){
                                                    pageStrT = jsonObj.getString("pageStr");
                                                }
                                            }else{
                                                msg.what = -1;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            msg.what = -1;
                                        }
                                        // Sent after the try block, so the Handler receives a
                                        // result even when parsing throws.
                                        handler.sendMessage(msg);
                                    }else{
                                        msg.what = -1;
                                        handler.sendMessage(msg);
    								}
	                            }else{
	                                msg.what = -1;
	                            	handler.sendMessage(msg);
	                            }
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                            msg.what = -1;
	                            handler.sendMessage(msg);
	                        } 
                        }else {
                        	msg.what = -1;
                            handler.sendMessage(msg);
						}
                    }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: initView
     */
    private void initView() {
    	// The adapter is built once over messageList; later calls only refresh visibility and
    	// notify it.
    	if(messageAdapter==null){
	        messageAdapter = new MessageCenterAdapter(getActivity(),getActivity(),messageList,"1");
	        listView.setAdapter(messageAdapter);
    	}
		if (null != messageList && !messageList.isEmpty()) {
			noDataLinearLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			// Under USER_ROLE_PRINCIPAL the empty view stays hidden even when the list is empty.
			if (AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(getActivity()))) {
				// 家长处理 ---因家长会默认显示 作业 和 通知，所以不会进入这里
				noDataLinearLayout.setVisibility(View.GONE);
			}else{//其他人员处理
				noDataLinearLayout.setVisibility(View.VISIBLE);
			}
		}
		messageAdapter.notifyDataSetChanged();
		// Scrolls to 0 after a reload, or to the first appended row after a pull-up.
		listView.smoothScrollView(lastPosition);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code other than 100 closes the progress dialog, and none of the codes shown is
            // 100.
            if(msg.what != 100){
            	ProgressDialog.disLoadingDialog();
            }
            // If the fragment is no longer attached to an activity, the result is dropped after
            // the dialog is closed.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
            // No further rows: the list is redrawn with the cursor unchanged, and a toast says
            // there is nothing more when rows exist.
            case -100:
            	initView();
            	if(messageList!=null && messageList.size()>0){
                    //当前没有更多消息了
	                Toast.makeText(getActivity(), "亲~没有更多信息了！", Toast.LENGTH_SHORT).show();
            	}
                break;
            case -1:
            	// On the first page under USER_ROLE_PRINCIPAL, two empty maps are put at the head
            	// unless the first row is already an empty map. For example, a first page of 5
            	// messages becomes 7 rows, with the homework and notice entries at 0 and 1 to
            	// match the click handling.
            	if(AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(getActivity())) && pageStr.equals("")
            			&& (messageList.isEmpty() || !messageList.get(0).isEmpty())){
                    messageList.add(0,new HashMap<String, Object>());
                    messageList.add(0, new HashMap<String, Object>());//家长默认显示作业和通知两项
                }
                // Commits the returned cursor so the next pull-up asks for the following page.
                pageStr = pageStrT;
            	initView();
                break;
            case 1:
            	// Same placeholder rule as for -1, applied when rows were added.
            	if(AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(getActivity())) && pageStr.equals("")
            			&& (messageList.isEmpty() || !messageList.get(0).isEmpty())){
                    messageList.add(0,new HashMap<String, Object>());
                    messageList.add(0, new HashMap<String, Object>());//家长默认显示作业和通知两项
                }
                pageStr = pageStrT;
                initView();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request codes 200 and 400 trigger a full reload from the first page.
            case 200:
            case 400:
                setTabStyle();
                break;
            case READ_REQUEST_CODE:
                if (resultCode == READ_RESULT_CODE) {
                    // messageIndex is the same index the click handler put in the bundle; if it is
                    // missing, row 0 is used.
                    int resultIndex = data.getIntExtra("messageIndex", 0);
                    String resultType = data.getStringExtra("type");
                    data.getStringExtra("messageId");
                    if ("read".equals(resultType)) {//查看
                        // A "read" result marks the row read in place by setting isRead to "1",
                        // keeping the list order and scroll position.
                        messageList.get(resultIndex).put("isRead", "1");
                        messageAdapter.setData(messageList);
                        messageAdapter.notifyDataSetChanged();
                    } else if ("delete".equals(resultType)) {//删除
                        // A "delete" result removes the row, so later rows move up one index
                        // before the adapter is refreshed.
                        messageList.remove(resultIndex);
                        messageAdapter.setData(messageList);
                        messageAdapter.notifyDataSetChanged();
                    }
                }
                break;

            default:
                break;
        }
    }
}
