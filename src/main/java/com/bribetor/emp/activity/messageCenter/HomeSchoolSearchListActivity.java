/*
 * Shows a paged, pull-to-refresh list of messages of one type, fetched by POST from the
 * message-list service. onCreate reads the type and receive direction from the intent, builds the
 * views and requests the first page. Pulling down reloads from an empty page cursor, and pulling
 * up asks for the next page with the cursor the server last returned. dataDeal parses each
 * response, appends rows to the shared mList and updates pageStr before the callback refreshes the
 * adapter. Tapping a row opens an exam screen for type "6", or a detail screen whose result marks
 * the row read or removes it.
 */
package com.bribetor.emp.activity.messageCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.MessageCenterAdapter;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.JsonTool;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心---列表
 *
 *
 * */
public class HomeSchoolSearchListActivity extends Activity{

	// Map集合
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

	//成员变量
	private PullToRefreshListView mListView;				//下拉刷新列表

	private MessageCenterAdapter mySearchItemAdapter;		//列表适配器
	private Context context;								//上下文
	/**
	 * Server-issued paging cursor; empty means start from the first page. dataDeal overwrites it
	 * from each response's "pageStr", and getData sends it back on the next request.
	 */
	private String pageStr="";									//查询分页字符串
	/**
	 * getData clears it when a request starts and the callbacks set it again when the request
	 * finishes. A pull-up while a request is in flight therefore shows a toast instead of sending
	 * a second request.
	 */
	private Boolean onMoreFlag=true;						//更新标识
	private HttpUtils http;									//网络请求

	//intent 传递
	private String messageTypeName;							//类型名称
	/**
	 * Sent as "messageType" in every request; the value "6" also routes row taps to the exam
	 * screens.
	 */
	private String messageType;								//类型代码
	/**
	 * Sent to the server under the parameter name "receiveType".
	 */
	private String recivedType;								//接收类型

	//界面顶部
	private Button search_btn_require;						//搜索
	private ImageView top_btn_return;						//搜索后退
	private TextView v2title;								//消息标题
	// 没有数据提示框以及相关
	private LinearLayout no_data_ll;
	private TextView message_center_main_no_data_TV;		//消息数据框
	private Button button_function;							//空提示，或者内容
	/**
	 * 界面  监听
	 * */
	private View.OnClickListener homeWorkOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// 返回
				case R.id.top_btn_return:
					finish();
					break;

				// 重新加载列表
				case R.id.button_function:
					// Resetting the cursor and passing dateTag 0 makes the reload start over from
					// the first page and replace the current rows.
					ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
					pageStr = "";
					getData(pageStr,0);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_search_list_layout);
		// 加载
		ProgressDialog.showDialogCancelable(context, "亲，正在加载中...");
		context=this;
		// The client is built here, before the first getData call, although getData would also
		// build it if it were still null.
		createKjhttp();
		// Must run before initView, which puts messageTypeName into the title, and before getData,
		// which sends messageType and recivedType.
		initIntentValue();		//intent值
		initView();				//初始化
		getData(pageStr,0);
		onRefresh();			//刷新监听
	}
	private void initIntentValue(){
		/**
		 * intent值
		 * **/
		Intent intent = getIntent();
		messageTypeName = intent.getStringExtra("messageTypeName");		//类别标题
		messageType = intent.getStringExtra("messageType");				//类型
		recivedType=intent.getStringExtra("recivedType");				//入出标志
	}
	private void initView(){
		//消息列表
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables the two gestures handled in onRefresh: pull-down to reload and pull-up to
		// load the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		//后退
		top_btn_return = (ImageView)findViewById(R.id.top_btn_return);
		//搜索
		search_btn_require = (Button)findViewById(R.id.search_btn_require);
		//标题
		v2title = (TextView)findViewById(R.id.v2title);

		// 绑定点击事件
		top_btn_return.setOnClickListener(homeWorkOnClick);
		//搜索关闭
		search_btn_require.setVisibility(View.GONE);

		//设置界面的中部标题
		v2title.setText("搜索"+messageTypeName);
		/**
		 * 提示框
		 * **/
		// 没有数据提示框以及相关
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		message_center_main_no_data_TV = (TextView) findViewById(R.id.message_center_main_no_data_TV);
		button_function = (Button) findViewById(R.id.button_function);
		// The same button is relabelled "点击刷新" when the list is empty, and its click reloads from
		// the first page.
		button_function.setOnClickListener(homeWorkOnClick);
	}
	private void onRefresh(){
		/**
		 * 下拉刷新
		 * */
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// An empty cursor with dateTag 0 makes the server return the first page, and the
				// old rows are cleared when it arrives.
				pageStr="";
				getData(pageStr,0);
			}
			//上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (onMoreFlag) {
					// dateTag 1 keeps the existing rows and appends the next page after them.
					getData(pageStr,1);
				} else {
					Toast.makeText(context, "亲，正在加载中，请稍候再试哦~",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		//item单条数据 点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//布局位置
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//下标
				int index=position-1;
				// Rows are read at position - 1, so position 1 maps to mList row 0. Taps whose
				// index is at or beyond the list size are ignored.
				if (mList.size()>index) {
					if ("6".equals(messageType)) {
						// Both exam screens receive the row's messageId as examId and its content
						// as the title.
						if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(context))) {
							//答题 家长查看
							Intent intent = new Intent(context, ExameParentViewActivity.class);
							intent.putExtra("examId", mList.get(index).get("messageId").toString());
							intent.putExtra("examTitle", mList.get(index).get("content").toString());
							startActivity(intent);
						}else {
							Intent intent = new Intent(context, V2ExamDetailActivity.class);
							intent.putExtra("examId", mList.get(index).get("messageId").toString());
							intent.putExtra("examTitle", mList.get(index).get("content").toString());
							startActivity(intent);
						}
					}else {
						// messageIndex lets onActivityResult find this same row when the detail
						// screen reports it as read or deleted.
						Intent intent = new Intent(context,HomeSchoolSearchDetailActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("creatorId",mList.get(index).get("creater").toString());
						bundle.putString("messageId",mList.get(index).get("messageId").toString());
						bundle.putString("messageType",mList.get(index).get("funType").toString());
						bundle.putString("receiveType", mList.get(index).get("readType").toString());
						bundle.putInt("messageIndex", index);
						//funType为7时 同时传递内容和时间
						if("7".equals(mList.get(index).get("funType").toString())){
							bundle.putString("messageContent",mList.get(index).get("content").toString());
							bundle.putString("messageTime",mList.get(index).get("createTime").toString());
						}
						intent.putExtras(bundle);
						// READ_REQUEST_CODE is the only request code handled in onActivityResult.
						startActivityForResult(intent, MessageMainActivity.READ_REQUEST_CODE);
					}
				}
			}
		});
	}

	private  void createKjhttp(){
		/**
		 * http请求原件
		 * */
		http = new HttpUtils();
		// A zero expiry stops repeated list requests from being answered from the client's
		// response cache.
		http.configCurrentHttpCacheExpiry(0L);
	}
	// 获取消息列表数据  dateTag 0=重新加载第一页;1=加载更多
	private void getData(final String dateStr,final int dateTag) {
		// Blocks pull-up loads until onSuccess or onFailure sets the flag back to true.
		onMoreFlag = false;
		//http请求
		if (http==null) {
			createKjhttp();
		}
		//请求参数
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		//userId 登录人id userRole登录人
		//角色为4时 userId为关联的班级角色id
		String UserRole=CurrentUserInfo.getInstance().getRoleId(context);
		if (AppConstants.USER_ROLE_PARENT.equals(UserRole)) {
			params.addBodyParameter("userId",ClassInfoEntity.getInstance().getClassRoleId(context));
		}else {
			params.addBodyParameter("userId",CurrentUserInfo.getInstance().getUserId(context));
		}

		// attachID always carries the logged-in user's id, even when userId holds the class role
		// id.
		params.addBodyParameter("attachID", CurrentUserInfo.getInstance().getUserId(context));
		params.addBodyParameter("proviceCode",CurrentUserInfo.getInstance().getProvinceCode(context));
		params.addBodyParameter("userRole",CurrentUserInfo.getInstance().getRoleId(context));
		// userRole and roleType both carry the same role id.
		params.addBodyParameter("roleType",CurrentUserInfo.getInstance().getRoleId(context));
		params.addBodyParameter("messageType",messageType);
		params.addBodyParameter("receiveType",recivedType);
		// The cursor is captured when the request is built; a later change to pageStr does not
		// affect a request already sent.
		params.addBodyParameter("pageStr",dateStr);
		//http请求
		http.send(HttpRequest.HttpMethod.POST,
				CommonURL.JAVA_INTERFACE_COMMON+ CommonURL.messageListInterface,
				params, new RequestCallBack<String>() {

					//请求成功返回
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The loading dialog is closed first on every response, including the
						// destroyed case below.
						ProgressDialog.disLoadingDialog();
						// The screen is already destroyed, so there is nothing left to update.
						if (mList == null) {
							return;
						}
						//清除数据
						if(dateTag==0){
							// A reload clears the rows before parsing, so dataDeal's addAll
							// rebuilds the list from the first page. With dateTag 1, new rows are
							// appended after the existing ones.
							mList.clear();
						}
						//从返回结果字符串获取返回结果
						String result = responseInfo.result;
						//处理返回结果得到最终结果
						String request = dataDeal(result);
						//请求成功执行下面
						if ("1".equals(request)) {
							// The adapter is built on the first response that contains rows and
							// keeps the same mList instance, so later changes only need
							// notifyDataSetChanged.
							if (dateTag==0) {
								if(mySearchItemAdapter!=null) {
									mySearchItemAdapter.notifyDataSetChanged();
								}else {
									mySearchItemAdapter = new MessageCenterAdapter(context, HomeSchoolSearchListActivity.this, mList,"2");
									mListView.setAdapter(mySearchItemAdapter);
								}
								//停止刷新
								mListView.onRefreshComplete();
							}else if(dateTag==1) {
								if (mySearchItemAdapter!=null) {
									mySearchItemAdapter.notifyDataSetChanged();
								}else {
									mySearchItemAdapter = new MessageCenterAdapter(context, HomeSchoolSearchListActivity.this, mList, "2");
									mListView.setAdapter(mySearchItemAdapter);
								}
							}
							//数据提示
							no_data_ll.setVisibility(View.GONE);
						} else {
							// The adapter is refreshed even when nothing was added, because a
							// reload may have cleared mList above. A load-more that returns no
							// rows keeps the rows already shown.
							if (mySearchItemAdapter != null) {
								mySearchItemAdapter.notifyDataSetChanged();
							}
							//当前数据为空
							if (mList.isEmpty()) {
								//提示消息
								Toast.makeText(context, "亲，暂无"+messageTypeName+ "数据哦~", Toast.LENGTH_SHORT).show();
								//提示没有数据
								no_data_ll.setVisibility(View.VISIBLE);
								message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
								button_function.setText("点击刷新");
							}
						}
						//更新标识
						onMoreFlag = true;

						//停止刷新
						mListView.onRefreshComplete();
					}
					//请求失败返回
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						//关闭加载框
						ProgressDialog.disLoadingDialog();
						if (mList == null) {
							return;
						}
						//更新标识
						onMoreFlag = true;
						// A network failure keeps the rows already loaded; the empty-state panel
						// appears only when nothing has been loaded.
						Toast.makeText(context, "亲，网络异常，记得检查网络环境哦~",
								Toast.LENGTH_SHORT).show();
						//停止刷新
						mListView.onRefreshComplete();
						//当前数据为空
						if (mList.isEmpty()) {
							//提示没有数据
							no_data_ll.setVisibility(View.VISIBLE);
							message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
							button_function.setText("点击刷新");
						}
					}

				});

	}
	//处理返回结果得到最终结果
	private String dataDeal(String result) {
		// Returns "1" only when code is "200", the result holds "lists" and at least one row
		// parses. Every other path, including a JSON error, returns "0".
		try {
			//字符串转化为json对象
			JSONObject obj = new JSONObject(result);
			//获取返回结果code
			String rec = obj.getString("code");
			//code=200时 成功业务处理
			if (rec.equals("200")) {
				if (obj.has("result")) {
					JSONObject jsonObj = obj.getJSONObject("result");
					//返回结果有页码
					if (jsonObj.has("pageStr")) {
						// The cursor advances whenever the server sends one, even if "lists" turns
						// out to be empty and the method returns "0".
						pageStr = jsonObj.getString("pageStr");
					}
					//返回结果有lists数据
					if (jsonObj.has("lists")) {
						//数组转换为List数据
						List<Map<String, Object>> rows = JsonTool.toList(jsonObj.getString("lists"));
						if (rows!=null&&!rows.isEmpty()) {
							// The new rows go straight into the shared list here, before the
							// caller refreshes the adapter.
							mList.addAll(rows);
							return "1";
						}else {
							return "0";
						}
					}else {
						return "0";
					}
				}
			}else {
				// Codes "218" and "219" both show the server's message, log the user out and open
				// the login screen, then fall through to return "0".
				if("218".equals(obj.getString("code"))){
					Toast.makeText(context,obj.getString("msg"),Toast.LENGTH_LONG).show();
					//用户退出
					UserLogoutUtil.logout(context);
					//退回登录界面
					UserLogoutUtil.forwardLogin(context);
				}else if ("219".equals(obj.getString("code"))) {
					Toast.makeText(context,obj.getString("msg"),Toast.LENGTH_LONG).show();
					//用户退出
					UserLogoutUtil.logout(context);
					//退回登录界面
					UserLogoutUtil.forwardLogin(context);
				}
			}
		} catch (JSONException e) {
			// Malformed JSON, or a missing "code" or "result" object, lands here, and the caller
			// treats it as no data.
			e.printStackTrace();
		}
		return "0";
	}


	/**
	 * activity返回
	 * **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case MessageMainActivity.READ_REQUEST_CODE:
				// The detail screen answers READ_RESULT_CODE for "read" or "delete".
				// messageIndex defaults to 0 when absent.
				if (resultCode==MessageMainActivity.READ_RESULT_CODE) {
					//删除item或则更改阅读状态
					int resultIndex=data.getIntExtra("messageIndex", 0);
					String resultType=data.getStringExtra("type");
					if ("read".equals(resultType)) {
						// The row's map gets "isRead" set to "1", and the adapter redraws the row
						// from mList.
						mList.get(resultIndex).put("isRead","1");
						mySearchItemAdapter.notifyDataSetChanged();
					}else if ("delete".equals(resultType)) {
						// Removing the row moves every later row down one index.
						mList.remove(resultIndex);
						mySearchItemAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
		}
	}
	/**
	 * activity 销毁
	 * **/
	@Override
	protected void onDestroy() {
		//成员变量
		mListView=null;
		// Releases view, adapter and data references so that callbacks arriving later do not touch
		// the screen.
		search_btn_require=null;
		top_btn_return=null;
		v2title=null;
		//无数据提示框
		no_data_ll=null;
		message_center_main_no_data_TV=null;
		button_function=null;

		mySearchItemAdapter=null;
		context=null;
		pageStr=null;
		http=null;
		// Setting mList to null is what the onSuccess and onFailure checks test for to detect a
		// destroyed screen.
		mList=null;
		messageTypeName=null;
		messageType=null;
		recivedType=null;
		//是否可是更新数据(更新数据线程开关)
		onMoreFlag=false;

		//空布局
		setContentView(R.layout.ww_view_null);
		//父类ondetry方法
		super.onDestroy();
	}
}
