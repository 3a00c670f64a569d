/*
 * Loads a paged list of home-school messages from a server, turns each JSON item into a
 * SearchInfoEntity and shows them in a pull-to-refresh list. onCreate reads the message type from
 * the launching Intent, builds the views, starts the first request and then registers the pull
 * listeners. getData posts the user and paging parameters, and its callback hands the body to
 * dataDeal, which fills the shared mList and stores the next page cursor in the pageStr field.
 * Pulling down, or tapping the reload button, starts again from page one, while pulling up appends
 * the next page. Praise changes returned through onActivityResult are written into the matching
 * list items.
 */
package com.cytalix.empactivity.searchactivity;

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
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.view.ProgressDialog;
import com.cytalix.empactivity.bean.SearchInfoEntity;
import com.cytalix.empactivity.bean.SearchInfoFileListEntity;
import com.cytalix.empactivity.bean.SearchInfoListEntity;
import com.cytalix.empactivity.tool.TimeHelper;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 家校通信 详情列表页面
 */
public class HomeSchoolSearchListActivity extends Activity {
	/**
	 * 点赞返回状态码常量
	 */
	public static final int PRAISE_RESULT_CODE = 1001;

	/**
	 * 点赞请求状态码常量
	 */
	public static final int PRAISE_REQUEST_CODE = 1002;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 返回按钮
	 */
	private ImageView top_btn_return;
	/**
	 * 筛选条件按钮
	 */
	private Button search_btn_require;
	/**
	 * 刷新按钮
	 */
	private Button button_function;
	/**
	 * 网络类
	 */
	private KJHttp kjh;

	/**
	 * 标题
	 */
	private TextView v2title;

	/**
	 * 分页索引
	 */
	private String pageStr = "";
	/**
	 * 分页大小
	 */
	private String pageSize = "8";

	/**
	 * 消息列表返回结果
	 */
	private List<SearchInfoEntity> mList = new ArrayList<SearchInfoEntity>();
	/*
	 * 上拉加载更多判断标识
	 */
	private Boolean onMoreFlag = true;

	/**
	 * 下拉刷新listview
	 */
	private PullToRefreshListView mListView;

	/**
	 * 没有数据视图
	 */
	private LinearLayout no_data_ll;

	/**
	 * 暂无数据标题
	 */
	private TextView message_center_main_no_data_TV;

	/**
	 * 点赞人员
	 */
	private String praiseGroupDetail;
	/**
	 * 点赞标记
	 */
	private String praisetagDetail;
	/**
	 * 点赞数量
	 */
	private String praiseCountDetail;
	/**
	 * 点赞信息ID
	 */
	private String messageIdDetail;

	/**
	 * 家校通信 适配器
	 */
	private MySearchItemAdapter mySearchItemAdapter;

	/**
	 * 年月日时间判定
	 */
	private Map<String, String> isDateMap = new HashMap<String, String>();

	/**
	 * 消息类型 id
	 */
	private String messageType;

	/**
	 * 消息列表类型名字
	 */
	private String messageTypeName;

	/**
	 * 接收人类型
	 */
	private String recivedType;

	/**
	 * The order matters: the HTTP client must exist before getData runs, and the intent values
	 * must be read before initView, which puts messageTypeName into the title. The views must also
	 * exist before the response callbacks touch them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_search_list_layout);
		context = this;
		createKjhttp();
		initIntentValue();
		initView();
		// The first load is type 0 with an empty cursor, so it requests page one and replaces
		// whatever the list holds.
		getData(pageStr, 0);
		// The pull listeners are attached after the first request has started; its response still
		// arrives through the callback inside getData.
		onRefresh();

	}

	/**
	 * Any missing extra leaves its field null, and a null messageType or recivedType is passed
	 * unchanged into the request parameters.
	 */
	private void initIntentValue() {
		Intent intent = getIntent();
		messageTypeName = intent.getStringExtra("messageTypeName");
		messageType = intent.getStringExtra("messageType");
		recivedType = intent.getStringExtra("recivedType");
	}

	/**
	 * 
	 * 初始化控件视图
	 */
	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables the pull-down and the pull-up gestures, which onRefresh maps to reloading
		// and to loading the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);

		search_btn_require = (Button) findViewById(R.id.search_btn_require);
		v2title = (TextView) findViewById(R.id.v2title);

		// The return button and the reload button share one listener, which tells them apart by
		// view id.
		top_btn_return.setOnClickListener(homeWorkOnClick);

		search_btn_require.setVisibility(View.GONE);

		v2title.setText(messageTypeName);
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		message_center_main_no_data_TV = (TextView) findViewById(R.id.message_center_main_no_data_TV);
		button_function = (Button) findViewById(R.id.button_function);
		// This dialog stays up until either response callback in getData dismisses it.
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
		button_function.setOnClickListener(homeWorkOnClick);

	}

	/**
	 * 刷新
	 */
	private void onRefresh() {

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				/**
				 * 下拉刷新时调用
				 */
				pageStr = "";
				// An empty cursor means page one; with type 0, onSuccess clears mList and
				// isDateMap before parsing.
				getData(pageStr, 0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				/**
				 * 上拉加载更多时调用
				 */
				if (onMoreFlag) {
					// pageStr here holds the cursor that dataDeal saved from the last response,
					// and type 1 appends the new items to the existing list.
					getData(pageStr, 1);
				} else {
					// onMoreFlag is false while a request is still in flight, so a second pull-up
					// is refused until a callback sets it back to true.
					Toast.makeText(context, "亲，正在加载中，请稍后再试哦~", Toast.LENGTH_SHORT).show();
				}

			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int desk = position - 1;

			}
		});
	}

	/**
	 * 网络请求类
	 */
	private void createKjhttp() {
		HttpConfig kjconfig = new HttpConfig();
		kjconfig.cacheTime = 0;
		kjh = new KJHttp(kjconfig);
	}

	/**
	 * 返回按钮及刷新按钮 监听
	 */
	private View.OnClickListener homeWorkOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_btn_return:
				// 返回
				finish();
				break;
			// Reload behaves like a pull-down, but it also shows the progress dialog, because no
			// pull gesture is on screen.
			case R.id.button_function:
				// 重新加载
				ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
				pageStr = "";
				getData(pageStr, 0);
				break;

			default:
				break;

			}
		}
	};

	/**
	 * 获取数据
	 */
	private void getData(String pageStr, final int type) {
		// This blocks pull-up loading until onSuccess or onFailure restores the flag.
		onMoreFlag = false;
		if (kjh == null) {
			createKjhttp();
		}
		HttpParams params = new HttpParams();
		String UserRole = CurrentUserInfo.getInstance().getRoleId(context);
		// Teachers send their own user id, and other roles send the class role id; attachID always
		// carries the current user's id.
		if (AppConstants.USER_ROLE_TEACHER.equals(UserRole)) {
			params.put("userId", CurrentUserInfo.getInstance().getUserId(context));
		} else {
			params.put("userId", ClassInfoEntity.getInstance().getClassRoleId(context));
		}
		params.put("attachID", CurrentUserInfo.getInstance().getUserId(context));
		params.put("proviceCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		params.put("userRole", CurrentUserInfo.getInstance().getRoleId(context));
		params.put("messageType", messageType);
		params.put("receiveType", recivedType);
		// This is the method's parameter, which shadows the field; dataDeal later overwrites the
		// field, not this argument.
		params.put("pageStr", pageStr);
		kjh.post(CommonURL.JAVA_INTERFACE_COMMON + CommonURL.messageListInterface, params, new HttpCallBack() {

			@Override
			public void onSuccess(String s) {
				// Clearing happens before parsing, so on a page-one load that fails to parse the
				// list ends up empty and the no-data view is shown below.
				if (type == 0) {
					mList.clear();
					isDateMap.clear();
				}
				final String request = dataDeal(s);
				// "1" only comes back when the lists array held at least one item and all of them
				// parsed.
				if ("1".equals(request)) {
					// 设置适配器
					if (type == 0) {
						if (mySearchItemAdapter != null) {
							mySearchItemAdapter.notifyDataSetChanged();
						} else {
							mySearchItemAdapter = new MySearchItemAdapter(context, HomeSchoolSearchListActivity.this, mList, mListView);
							mListView.setAdapter(mySearchItemAdapter);
						}
						mListView.onRefreshComplete();
					} else if (type == 1) {
						if (mySearchItemAdapter != null) {
							mySearchItemAdapter.notifyDataSetChanged();
						} else {
							mySearchItemAdapter = new MySearchItemAdapter(context, HomeSchoolSearchListActivity.this, mList, mListView);
							mListView.setAdapter(mySearchItemAdapter);
						}
					}
					no_data_ll.setVisibility(View.GONE);

				} else {
					// The list may have shrunk through the clear above, so the adapter is
					// refreshed even when nothing new arrived.
					if (mySearchItemAdapter != null) {
						mySearchItemAdapter.notifyDataSetChanged();
					}
					// The no-data view is only shown when nothing is held; a pull-up that returns
					// no items keeps the earlier pages on screen.
					if (mList.isEmpty()) {
						Toast.makeText(context, "亲，暂无最新数据哦~", Toast.LENGTH_SHORT).show();
						no_data_ll.setVisibility(View.VISIBLE);
						message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
						button_function.setText("点击刷新");
					}
				}
				// Both callbacks re-enable pull-up and close the dialog, so one load never blocks
				// the next.
				onMoreFlag = true;
				ProgressDialog.disLoadingDialog();
				mListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// A failure leaves mList as it was, so pages already loaded stay visible and only
				// an empty list shows the no-data view.
				onMoreFlag = true;
				Toast.makeText(context, "亲，网络异常，记得检查网络环境哦~", Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
				if (mList.isEmpty()) {
					no_data_ll.setVisibility(View.VISIBLE);
					message_center_main_no_data_TV.setText("亲~没有数据，点击刷新试试哦~");
					button_function.setText("点击刷新");
				}
				ProgressDialog.disLoadingDialog();
			}
		});
	}

	/**
	 * 数据处理
	 * 
	 * @param s
	 * @return "1" 有数据, 否则 "0"
	 */
	private String dataDeal(String s) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(s);
			// Only a code of "200" is parsed; any other code falls through to return "0" without
			// touching mList or pageStr.
			if ("200".equals(obj.getString("code"))) {
				JSONObject jsonObj = obj.getJSONObject("result");
				if (jsonObj.has("pageStr")) {
					// The server's cursor is kept for the next pull-up; if the key is absent, the
					// previous cursor stays.
					pageStr = jsonObj.getString("pageStr");
				}
				if (jsonObj.has("lists")) {
					JSONArray data = jsonObj.getJSONArray("lists");
					if (data.length() != 0) {
						// 循环遍历数据
						for (int i = 0; i < data.length(); i++) {
							SearchInfoEntity searchInfoEntity = new SearchInfoEntity();
							JSONObject serchlistitem = data.getJSONObject(i);

							// isDateMap marks each calendar day "0" when it is first seen. The
							// first item of that day then flips it to "1" and carries the day as
							// its header flag. Example: items on days D, D, E get the flags D, "",
							// E.
							if (isDateMap.get(TimeHelper.parse(serchlistitem.getString("createTime"), "yyyy-MM-dd").toString()) == null) {
								isDateMap.put(TimeHelper.parse(serchlistitem.getString("createTime"), "yyyy-MM-dd").toString(), "0");
							}
							if (serchlistitem.has("userHeader")) {
								searchInfoEntity.setUserheadurl(serchlistitem.getString("userHeader"));
							}

							if (serchlistitem.has("messageId")) {
								searchInfoEntity.setMessageId(serchlistitem.getString("messageId"));
							}

							if (serchlistitem.has("funType")) {
								searchInfoEntity.setFunType(serchlistitem.getString("funType"));
							}

							if (serchlistitem.has("readType")) {
								searchInfoEntity.setReadType(serchlistitem.getString("readType"));
							}

							if (serchlistitem.has("creater")) {
								searchInfoEntity.setCreater(serchlistitem.getString("creater"));
							}

							if (serchlistitem.has("createrName")) {
								searchInfoEntity.setCreaterName(serchlistitem.getString("createrName"));
							}

							if (serchlistitem.has("content")) {
								searchInfoEntity.setContent(serchlistitem.getString("content"));
							}

							if (serchlistitem.has("createTime")) {
								// isDateMap is only cleared on type 0 loads, so a day that
								// continues from the previous page gets no second header on a
								// pull-up page.
								if ("0".equals(isDateMap.get(TimeHelper.parse(serchlistitem.getString("createTime"), "yyyy-MM-dd").toString()))) {
									isDateMap.put(TimeHelper.parse(serchlistitem.getString("createTime"), "yyyy-MM-dd").toString(), "1");
									searchInfoEntity.setIsDateMapFlag(TimeHelper.parse(serchlistitem.getString("createTime"), "yyyy-MM-dd").toString());
								} else {
									searchInfoEntity.setIsDateMapFlag("");
								}
								searchInfoEntity.setCreateTime(serchlistitem.getString("createTime"));
							}

							if (serchlistitem.has("receiveGroup")) {
								searchInfoEntity.setReceiveGroup(serchlistitem.getString("receiveGroup"));
							}
							if (serchlistitem.has("praise")) {
								searchInfoEntity.setPraiseCount(serchlistitem.getString("praise"));
							}

							if (serchlistitem.has("praiseName")) {
								searchInfoEntity.setPraiseGroup(serchlistitem.getString("praiseName"));
							}

							if (serchlistitem.has("isPraise")) {
								searchInfoEntity.setIspraisedold(serchlistitem.getString("isPraise"));
							}
							if (serchlistitem.has("isCommentPage")) {
								searchInfoEntity.setIsCommentPage(serchlistitem.getString("isCommentPage"));
							}
							// These per-item UI state fields start at fixed defaults on every
							// parse, so reloading discards any local selection or reply state.
							searchInfoEntity.setIspraiseGroup("");
							searchInfoEntity.setIspraised("0");
							searchInfoEntity.setIsornotselected("0");
							searchInfoEntity.setIsornotrebackselected("0");
							searchInfoEntity.setTempContent("0");
							searchInfoEntity.setIsornotreback("0");
							searchInfoEntity.setTempCreateId("");
							searchInfoEntity.setTempCreateName("");
							searchInfoEntity.setTempSubId("");

							searchInfoEntity.setIsornotreback("0");
							searchInfoEntity.setIsornotreback("0");
							searchInfoEntity.setTalkhinttextview("我也来说一句");

							if (serchlistitem.has("attachment")) {
								// An empty string means no attachments; otherwise the value is
								// read as an array. An empty array leaves the attachment unset,
								// not null.
								if (serchlistitem.getString("attachment") == null || "".equals(serchlistitem.getString("attachment"))) {
									searchInfoEntity.setAttachment(null);
								} else {
									JSONArray serchattachment = serchlistitem.getJSONArray("attachment");
									if (serchattachment.length() != 0) {
										List<SearchInfoFileListEntity> searchInfoListchild = new ArrayList<SearchInfoFileListEntity>();
										for (int j = 0; j < serchattachment.length(); j++) {
											SearchInfoFileListEntity searchInfoFileListEntity = new SearchInfoFileListEntity();
											JSONObject serchlistitemchildobj = serchattachment.getJSONObject(j);

											// Each of the six keys is read with getString, so a
											// missing key throws JSONException. The catch below
											// then returns "0", while items already added to mList
											// on this pass stay there.
											searchInfoFileListEntity.setDuration(serchlistitemchildobj.getString("duration"));
											searchInfoFileListEntity.setFilePath(serchlistitemchildobj.getString("filePath"));
											searchInfoFileListEntity.setFileSize(serchlistitemchildobj.getString("fileSize"));
											searchInfoFileListEntity.setFileType(serchlistitemchildobj.getString("fileType"));
											searchInfoFileListEntity.setSuffix(serchlistitemchildobj.getString("suffix"));
											searchInfoFileListEntity.setThumbPath(serchlistitemchildobj.getString("thumbPath"));

											searchInfoListchild.add(searchInfoFileListEntity);
										}

										searchInfoEntity.setAttachment(searchInfoListchild);
									}
								}
							}

							// 评论
							if (serchlistitem.has("comments")) {
								// Comments follow the same empty-string and empty-array rules as
								// attachments; every listed key is required, and createrID feeds
								// setCreaterUserId.
								if (serchlistitem.getString("comments") == null || "".equals(serchlistitem.getString("comments"))) {
									searchInfoEntity.setCommentList(null);
								} else {
									JSONArray serchlistitemchild = serchlistitem.getJSONArray("comments");
									if (serchlistitemchild.length() != 0) {
										List<SearchInfoListEntity> searchInfoListchild = new ArrayList<SearchInfoListEntity>();
										for (int j = 0; j < serchlistitemchild.length(); j++) {
											SearchInfoListEntity searchInfoListEntity = new SearchInfoListEntity();
											JSONObject serchlistitemchildobj = serchlistitemchild.getJSONObject(j);
											searchInfoListEntity.setContent(serchlistitemchildobj.getString("content"));
											searchInfoListEntity.setCreaterName(serchlistitemchildobj.getString("createrName"));
											searchInfoListEntity.setToUserId(serchlistitemchildobj.getString("toUserId"));
											searchInfoListEntity.setToUserName(serchlistitemchildobj.getString("toUserName"));
											searchInfoListEntity.setSubId(serchlistitemchildobj.getString("subId"));
											searchInfoListEntity.setCreaterUserId(serchlistitemchildobj.getString("createrID"));
											searchInfoListchild.add(searchInfoListEntity);
										}

										searchInfoEntity.setCommentList(searchInfoListchild);
									}
								}
							}
							// Items are appended in server order, after any earlier pages when
							// type is 1.
							mList.add(searchInfoEntity);
						}
						// 返回成功展示列表
						return "1";
					} else {
						// An empty lists array shows this toast, and getData may then also show
						// the no-data view if mList is empty.
						Toast.makeText(this, "亲，暂时没有数据哦~", Toast.LENGTH_LONG).show();
						return "0";
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// This is reached for a non-"200" code, a missing lists key, or any JSON parse error.
		return "0";
	}

	/**
	 * 返回值选择做出视图处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode picks the branch; any resultCode is accepted as long as data is not
		// null.
		switch (requestCode) {
		case PRAISE_REQUEST_CODE:
			if (data != null) {
				messageIdDetail = data.getStringExtra("messageId");
				praisetagDetail = data.getStringExtra("praisetag");
				praiseGroupDetail = data.getStringExtra("praiseGroup");
				praiseCountDetail = data.getStringExtra("praiseCount");
				for (SearchInfoEntity searchInfoEntity : mList) {
					// Every entity with the returned messageId is updated, but only when both the
					// group and the count came back; praisetag is copied as given.
					if (searchInfoEntity.getMessageId().equals(messageIdDetail)) {
						if (praiseGroupDetail != null && praiseCountDetail != null) {
							searchInfoEntity.setPraiseCount(praiseCountDetail);
							searchInfoEntity.setPraiseGroup(praiseGroupDetail);
							searchInfoEntity.setIspraised(praisetagDetail);
							// The adapter is refreshed inside the loop, once for each matching
							// item, so the new praise counts appear right away.
							mySearchItemAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

}
