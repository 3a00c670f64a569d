/*
 * Lets the user pick which groups, classes and single members receive a message, then hands the
 * picks back to the calling screen as comma-joined id and name strings plus two map strings.
 * onCreate wires the views, reads the earlier picks from the intent and posts a request, and
 * dataDeal turns the JSON reply into mList rows. Each row carries a flag of "1" (whole row), "0"
 * (nothing) or "2" (picked member by member), plus an optional member list with its own "1"/"0"
 * flags. Row taps in forClick, the select-all box and results from ContactActivity all edit those
 * flags in place, while arr mirrors the pkIds of rows at "1" so the select-all box stays in step.
 * The confirm button reads only the flags when it builds the result.
 */
package com.cytalix.empactivity.publishindexkj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.bean.GroupInfoEntity;
import com.cytalix.empactivity.bean.GroupInfoListEntity;
import com.cytalix.empactivity.bean.GroupInfoListRootEntity;
import com.cytalix.empactivity.contact.ContactActivity;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceGroupForSchoolMsgActivity extends Activity {
	private String receiverId = "";// 接收人的id
	private String receiver_groupIds;
	private String receiver_classId;// 发送班级id
	private String receiver_group;// 发送群组id
	private String receiverGroupPeopleIds;// 接收信息的人员id
	private String receiver_group_name;// 群组名称
	private String receiver_group_name_person;// 人员名称
	private String receiver_group_map_str = "";// 被选中的组id
	private String receiverId_map_str;// 用于传递被选中的人员
	private String messageType;
	private String[] groupIds;
	private String[] groupPeopleIds;
	/**
	 * Sent back to the caller as the result code of setResult on confirm; it is never used as a
	 * request code here.
	 */
	public static final int REQUEST_CHOICE_GROUP = 700;
	/**
	 * Request code used to start ContactActivity; onActivityResult also expects it back as the
	 * result code.
	 */
	public static final int REQUEST_CHOICE_GROUP_PERSON = 501;

	private Map<String, String> receiverId_map;// 用于保存被选中人的id
	private Map<String, String> receiver_group_map;// 用于保存被选中班级或群组的ID值
	private GroupInfoListRootEntity groupInfoListRootEntity;
	private List<GroupInfoEntity> myPersonlist;

	private ImageView top_btn_return;
	private TextView v2title;
	private Button search_btn_require;
	private Context context;
	private Activity activity;

	private CheckBox allChoiceBox;
	private ListView grouplist;

	private HttpUtils http;
	private PullToRefreshListView mListView;
	private ChoiceGroupdapter choiceClassadapter;

	/**
	 * pkIds of rows whose flag is "1", kept free of duplicates by contains checks; comparing its
	 * size with mList's size decides the select-all box.
	 */
	private ArrayList<String> arr = null;
	/**
	 * pkIds added and removed together with arr in forClick; it starts empty after each load and,
	 * unlike arr, is not seeded from rows preselected at load.
	 */
	private ArrayList<String> codeArr = null;

	/**
	 * Rows parsed by dataDeal; onDestroy sets it to null, which makes a late network reply return
	 * early.
	 */
	private List<GroupInfoListEntity> mList = new ArrayList<GroupInfoListEntity>();
	private List<GroupInfoListEntity> mListOld = new ArrayList<GroupInfoListEntity>();

	/**
	 * Non-empty preselected ids taken from groupIds, gathered in initChoiceGroup to decide the
	 * first state of the select-all box.
	 */
	private List<String> list = new ArrayList<String>();

	/**
	 * Drops the lists and selection strings so a reply arriving after destruction finds mList null
	 * and does nothing; the empty layout replaces the view tree before the superclass call.
	 */
	@Override
	protected void onDestroy() {
		mList = null;
		myPersonlist = null;
		arr = null;
		codeArr=null;
		receiver_classId=null;
		receiver_group=null;
		receiver_group_name=null;
		receiver_group_name_person=null;
		receiverId=null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_group_choice_layout);
		context = this;
		activity = this;
		initView();
		// Must run before getdata, because the request sends messageType and dataDeal reads
		// groupIds, groupPeopleIds and both maps set here.
		initIntentValue();
		getdata();
	}

	private void initIntentValue() {
		Intent intent = getIntent();
		// Both maps are created before the intent is checked, so later lookups never meet a null
		// map.
		receiver_group_map = new HashMap<String, String>();
		receiverId_map = new HashMap<String, String>();
		if (intent != null) {
			messageType = intent.getStringExtra("messageType");
			String receiver_groups = intent.getStringExtra("receiver_groups");
			if (receiver_groups == null) {
				receiver_groups = "";
			}
			String receiver_classIds = intent.getStringExtra("receiver_classIds");
			if (receiver_classIds == null) {
				receiver_classIds = "";
			}
			// Read as a JSON object whose keys are pkId+userId and whose values are userIds; a
			// parse error is only logged and keeps whatever keys were read before it.
			receiverId_map_str = intent.getStringExtra("receiverId_map_str");
			if (receiverId_map_str != null && !"".equals(receiverId_map_str)) {
				JSONObject jasonObject;
				try {
					jasonObject = new JSONObject(receiverId_map_str);
					Iterator<String> it = jasonObject.keys();
					while (it.hasNext()) {
						String key = String.valueOf(it.next());
						String value = jasonObject.getString(key);
						receiverId_map.put(key, value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Row flags keyed by pkId, with the row whose pkId is "0" stored under "allTeacher";
			// dataDeal falls back to it for row flags and uses it to decide whether members are
			// matched at all.
			receiver_group_map_str = intent.getStringExtra("receiver_group_map_str");
			if (receiver_group_map_str != null && !"".equals(receiver_group_map_str)) {
				JSONObject jasonObject;
				try {
					jasonObject = new JSONObject(receiver_group_map_str);
					Iterator<String> it = jasonObject.keys();
					while (it.hasNext()) {
						String key = String.valueOf(it.next());
						String value = jasonObject.getString(key);
						receiver_group_map.put(key, value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			receiverGroupPeopleIds = intent.getStringExtra("receiverGroupIds");// 要选中的人员信息
			if (receiverGroupPeopleIds == null) {
				receiverGroupPeopleIds = "";
			}
			// Joining with a comma lets one split cover both extras but can leave empty entries:
			// groups "" and classes "5" give ",5", which splits to ["", "5"]; both empty give ",",
			// which splits to a zero-length array because String.split drops trailing empty
			// strings.
			receiver_groupIds = receiver_groups + "," + receiver_classIds;// 要选中的班级信息
			groupPeopleIds = receiverGroupPeopleIds.split(",");// 新增的人员Id数组
			groupIds = receiver_groupIds.split(",");// 新增的班级Id数组
		}
	}

	/**
	 * Both buttons share homeWorkOnClick; the right button reads "刷新" until a load with rows
	 * switches it to "确定" in getdata's callback.
	 */
	private void initView() {
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		v2title = (TextView) findViewById(R.id.v2title);
		search_btn_require = (Button) findViewById(R.id.search_btn_require);
		allChoiceBox = (CheckBox) findViewById(R.id.allChoiceBox);
		grouplist = (ListView) findViewById(R.id.class_choice_background);
		search_btn_require.setText("刷新");
		v2title.setText("选择群组");
		search_btn_require.setOnClickListener(homeWorkOnClick);
		top_btn_return.setOnClickListener(homeWorkOnClick);
	}

	/**
	 * Runs after each load that produced rows: it seeds arr from rows already flagged "1",
	 * attaches the adapter over mList and sets the first state of the select-all box from the
	 * preselected ids.
	 */
	private void initChoiceGroup() {
		arr = new ArrayList<String>();
		codeArr = new ArrayList<String>();
		for (GroupInfoListEntity row : mList) {
			if ("1".equals(row.getIsGroupSelected()) && !arr.contains(row.getPkId())) {
				arr.add(row.getPkId());
			}
		}
		choiceClassadapter = new ChoiceGroupdapter(mList, this);
		grouplist.setAdapter(choiceClassadapter);
		grouplist.setVisibility(View.VISIBLE);
		//设置全选状态
		for (int k = 0; k < groupIds.length; k++) {
			// Skips the empty entries that the comma join in initIntentValue can produce.
			if(!"".equals(groupIds[k])){
				list.add(groupIds[k]);
			}
		}
		// Compares counts only, so 3 preselected ids against 3 rows check the box even if one id
		// matches no row.
		if (list.size() == mList.size()) {
			allChoiceBox.setChecked(true);
		}
		// The click has already flipped the box, so isChecked gives the new state; every row flag
		// is forced to that state and arr follows it.
		allChoiceBox.setOnClickListener(new OnClickListener() {
            @Override
			public void onClick(View v) {
				if (allChoiceBox.isChecked()) {
					//全选被选中状态
					for (int i = 0; i < mList.size(); i++) {
						mList.get(i).setIsGroupSelected("1");
						if (!arr.contains(mList.get(i).getPkId())) {
							arr.add(mList.get(i).getPkId());
						}
					}

				} else {
					//全选未被选中状态
					for (int i = 0; i < mList.size(); i++) {
						mList.get(i).setIsGroupSelected("0");
						if (arr.contains(mList.get(i).getPkId())) {
							arr.remove(mList.get(i).getPkId());
						}
					}
					//清空群组人员数组
					receiver_classId = "";
					// Clearing the box also blanks the result strings; the confirm button rebuilds
					// them from the row flags anyway.
					receiver_group = "";
					receiverId = "";
					receiver_group_name = "";
					receiver_group_name_person = "";
				}
				choiceClassadapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Dispatches on view id; every handled view must carry its mList position as an Integer tag
	 * for the cast below.
	 */
	public void forClick(View view) {
		// Row check box: toggles the row between "1" and "0". A row at "2" is not "1", so one tap
		// takes it straight to "1".
		if (view.getId() == R.id.role_item_my_check) {
			int position = (Integer) view.getTag();
			if (mList.get(position).getIsGroupSelected().equals("1")) {
				mList.get(position).setIsGroupSelected("0");
				// For resouceType "3", member flags follow the row flag. Its pkId is added to arr
				// and codeArr when it is selected and removed when it is cleared.
				if (mList.get(position).getResouceType().equals("3")) {
					for (GroupInfoEntity entity : mList.get(position).getArray()) {
						entity.setIsPsersonSelected("0");
					}
					if (arr.contains(mList.get(position).getPkId())) {
						arr.remove(mList.get(position).getPkId());
					}
					if (codeArr.contains(mList.get(position).getPkId())) {
						codeArr.remove(mList.get(position).getPkId());
					}
				}else{
					if (arr.contains(mList.get(position).getPkId())) {
						arr.remove(mList.get(position).getPkId());
					}
					if (codeArr.contains(mList.get(position).getPkId())) {
						codeArr.remove(mList.get(position).getPkId());
					}
				}
				

			} else {
				mList.get(position).setIsGroupSelected("1");
				if (mList.get(position).getResouceType().equals("3")) {
					for (GroupInfoEntity entity : mList.get(position).getArray()) {
						entity.setIsPsersonSelected("1");
					}
					if (!arr.contains(mList.get(position).getPkId())) {
						arr.add(mList.get(position).getPkId());
					}
					if (!codeArr.contains(mList.get(position).getPkId())) {
						codeArr.add(mList.get(position).getPkId());
					}
				}else{
					if (!arr.contains(mList.get(position).getPkId())) {
						arr.add(mList.get(position).getPkId());
					}
					if (!codeArr.contains(mList.get(position).getPkId())) {
						codeArr.add(mList.get(position).getPkId());
					}
				}
			}

			// Keeps the select-all box in step: with 4 rows, the box is checked only once arr
			// holds all 4 pkIds.
			if (arr.size() == mList.size()) {
				allChoiceBox.setChecked(true);
			} else {
				allChoiceBox.setChecked(false);
			}
			choiceClassadapter.notifyDataSetChanged();

		}else if (view.getId() == R.id.role_item_my_noall_check){
			int position = (Integer) view.getTag();
			if (mList.get(position).getIsGroupSelected().equals("1")) {
				mList.get(position).setIsGroupSelected("0");
				if (arr.contains(mList.get(position).getPkId())) {
					arr.remove(mList.get(position).getPkId());
				}
				if (codeArr.contains(mList.get(position).getPkId())) {
					codeArr.remove(mList.get(position).getPkId());
				}
			
			} else {
				mList.get(position).setIsGroupSelected("1");
					if (!arr.contains(mList.get(position).getPkId())) {
						arr.add(mList.get(position).getPkId());
					}
					if (!codeArr.contains(mList.get(position).getPkId())) {
						codeArr.add(mList.get(position).getPkId());
					}
				
			}

			if (arr.size() == mList.size()) {
				allChoiceBox.setChecked(true);
			} else {
				allChoiceBox.setChecked(false);
			}
			choiceClassadapter.notifyDataSetChanged();

		} else if (view.getId() == R.id.name) {
			// Name tap: first copies a "1" or "0" row flag onto every member so the member screen
			// opens in step with the row, while a "2" row keeps its member flags. It then opens
			// ContactActivity with the member list and this position, and both come back in
			// onActivityResult.
			int position = (Integer) view.getTag();
			if (mList.get(position).getIsGroupSelected().equals("1") && mList.get(position).getArray() != null) {
				for (int i = 0; i < mList.get(position).getArray().size(); i++) {
					mList.get(position).getArray().get(i).setIsPsersonSelected("1");
				}
			} else if (mList.get(position).getIsGroupSelected().equals("0") && mList.get(position).getArray() != null) {
				for (int i = 0; i < mList.get(position).getArray().size(); i++) {
					mList.get(position).getArray().get(i).setIsPsersonSelected("0");
				}
			}
			if (mList.get(position).getArray() != null && mList.get(position).getArray().size() > 0) {
				Intent intent = new Intent(activity, ContactActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("personlist", (Serializable) mList.get(position).getArray());
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CHOICE_GROUP_PERSON);
			} else {
				// A row without members cannot be opened; the user gets a toast instead.
				Toast.makeText(this, "此班级暂无人员，请联系客服人员~", Toast.LENGTH_LONG).show();
			}

		} else if (view.getId() == R.id.choice_layout) {
			// A tap on the whole row behaves exactly like the name tap.
			int position = (Integer) view.getTag();
			if (mList.get(position).getIsGroupSelected().equals("1") && mList.get(position).getArray() != null) {
				for (int i = 0; i < mList.get(position).getArray().size(); i++) {
					mList.get(position).getArray().get(i).setIsPsersonSelected("1");
				}
			} else if (mList.get(position).getIsGroupSelected().equals("0") && mList.get(position).getArray() != null) {
				for (int i = 0; i < mList.get(position).getArray().size(); i++) {
					mList.get(position).getArray().get(i).setIsPsersonSelected("0");
				}
			}
			if (mList.get(position).getArray() != null && mList.get(position).getArray().size() > 0) {
				Intent intent = new Intent(activity, ContactActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("personlist", (Serializable) mList.get(position).getArray());
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CHOICE_GROUP_PERSON);
			} else {
				Toast.makeText(this, "此班级暂无人员，请联系客服人员~", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Posts the role-dependent query: a parent sends the class role id as userId, and everyone
	 * else sends their own user id; isOnlyTeacher is always "1".
	 */
	private void getdata() {
		// 设置用户不能操作直到数据加载完成
		if (http == null) {
			// The client is created once and reused by later refreshes.
			createKjhttp();
		}
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
		groupInfoListRootEntity = new GroupInfoListRootEntity();
		RequestParams params = new RequestParams();

		/******** 设置请求头 *********/
		params.addHeader("Access-Token", AppConstants.access_token);
		String UserRole = "";
		UserRole = CurrentUserInfo.getInstance().getRoleId(context);
		if (AppConstants.USER_ROLE_PARENT.equals(UserRole)) {
			params.addBodyParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(context));
		} else {
			params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(context));
		}
		params.addBodyParameter("type", messageType);
		params.addBodyParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		params.addBodyParameter("roleId", UserRole);
		params.addBodyParameter("isOnlyTeacher", "1");

		// The reply arrives in this callback; the dialog is dismissed on every path except the
		// early return.
		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.getGroupContact1, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						allChoiceBox.setVisibility(View.GONE);
						ProgressDialog.disLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// mList is null only after onDestroy, so a reply for a closed screen is
						// ignored.
						if (mList == null) {
							return;
						}
						String resultString = responseInfo.result;
						dataDeal(resultString);
						// Rows turn the right button into confirm; no rows keep it as refresh,
						// which calls getdata again.
						if (mList != null && mList.size() > 0) {
							initChoiceGroup();
							search_btn_require.setText("确定");
							allChoiceBox.setVisibility(View.VISIBLE);
							ProgressDialog.disLoadingDialog();
						} else {
							search_btn_require.setText("刷新");
							allChoiceBox.setVisibility(View.GONE);
							ProgressDialog.disLoadingDialog();
						}
					}
				});

	}

	/**
	 * Appends parsed rows to mList without clearing it; getdata is only called again while mList
	 * is empty, so rows are not doubled that way. Codes other than 200, 218 and 219 change
	 * nothing.
	 */
	private void dataDeal(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			if ("200".equals(obj.getString("code"))) {
				JSONArray data = obj.getJSONArray("result");
				if (data.length() != 0) {
					for (int i = 0; i < data.length(); i++) {
						GroupInfoListEntity groupInfoListEntity = new GroupInfoListEntity();
						JSONObject grouplistitem = data.getJSONObject(i);
						// 获取总群组的选中状态
						String pkIdFatherSelectFlag;
						// pkId "0" is looked up under "allTeacher", the same key the confirm
						// button writes for that row.
						if (grouplistitem.getString("pkId").equals("0")) {
							pkIdFatherSelectFlag = receiver_group_map.get("allTeacher");
						} else {
							pkIdFatherSelectFlag = receiver_group_map.get(grouplistitem.getString("pkId"));
						}
						groupInfoListEntity.setName(grouplistitem.getString("name"));
						groupInfoListEntity.setPkId(grouplistitem.getString("pkId"));
						groupInfoListEntity.setResouceType(grouplistitem.getString("resouceType"));
						// 初始化时获取班级状态是否选中
						if (groupIds.length > 0) {
							// Preselected ids win over the map: the map flag is used only when
							// groupIds is empty, which happens when both id extras were empty. For
							// example, groupIds ["", "5"] gives row 5 flag "1" and every other row
							// "0", whatever the map holds.
							for (int ii = 0; ii < groupIds.length; ii++) {
								if (grouplistitem.getString("pkId").equals(groupIds[ii])) {
									groupInfoListEntity.setIsGroupSelected("1");
									break;
								} else {
									groupInfoListEntity.setIsGroupSelected("0");
								}
							}
						} else if (pkIdFatherSelectFlag != null && !"".equals(pkIdFatherSelectFlag)) {
							groupInfoListEntity.setIsGroupSelected(pkIdFatherSelectFlag);
						} else {
							groupInfoListEntity.setIsGroupSelected("0");
						}
						// 查询班级或群组的子节点信息
						if (grouplistitem.has("array") && grouplistitem.getString("array") != null
								&& !"".equals(grouplistitem.getString("array"))) {
							// Reached only when the array key exists and is non-empty; otherwise
							// setArray is never called for this row, and the tap handlers show the
							// no-members toast.
							JSONArray grouplistitemchild = grouplistitem.getJSONArray("array");
							if (grouplistitemchild.length() != 0) {
								List<GroupInfoEntity> groupInfoListchild = new ArrayList<GroupInfoEntity>();
								for (int j = 0; j < grouplistitemchild.length(); j++) {
									GroupInfoEntity groupInfoEntity = new GroupInfoEntity();
									JSONObject serchlistitemchildobj = grouplistitemchild.getJSONObject(j);
									groupInfoEntity.setRealName(serchlistitemchildobj.getString("realName"));
									groupInfoEntity.setUserId(serchlistitemchildobj.getString("userId"));
									// 初始化时判断人员是否选中、班级是否选中
									if (groupPeopleIds.length > 0) {
										// A member is marked only when the incoming map gave its
										// row a flag that is neither empty nor "0". Its userId
										// must then appear in groupPeopleIds and also in
										// receiverId_map under pkId+userId with the same id. Any
										// userId match lifts a "0" row to "2", even when that map
										// check fails.
										if (pkIdFatherSelectFlag != null && !"".equals(pkIdFatherSelectFlag)
												&& !pkIdFatherSelectFlag.equals("0")) {
											for (int ii = 0; ii < groupPeopleIds.length; ii++) {
												String pepopleid = receiverId_map.get(String.valueOf(groupInfoListEntity.getPkId())
														+ groupInfoEntity.getUserId());
												if (serchlistitemchildobj.getString("userId").equals(groupPeopleIds[ii])) {
													if (pepopleid != null && !"".equals(pepopleid)
															&& pepopleid.equals(groupPeopleIds[ii])) {
														groupInfoEntity.setIsPsersonSelected("1");
													}
													if ("0".equals(groupInfoListEntity.getIsGroupSelected())) {
														groupInfoListEntity.setIsGroupSelected("2");
													}
													// Stops at the first matching id so later
													// non-matching ids cannot reset the flag to "0".
													break;
												} else {
													groupInfoEntity.setIsPsersonSelected("0");
												}
											}
										} else {
											groupInfoEntity.setIsPsersonSelected("0");
										}
									} else {
										groupInfoEntity.setIsPsersonSelected("0");
									}
									groupInfoListchild.add(groupInfoEntity);
								}
								groupInfoListEntity.setArray(groupInfoListchild);
							}
						}
						// Rows are kept even when they have no members.
						mList.add(groupInfoListEntity);
					}
				} else {
					Toast.makeText(this, "没有数据了", Toast.LENGTH_LONG).show();
				}
			}
			// Codes 218 and 219 end the session: the server message is shown, then the user is
			// logged out and sent to the login screen.
			if ("218".equals(obj.getString("code"))) {
				Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
				UserLogoutUtil.logout(this);
				UserLogoutUtil.forwardLogin(this);
			} else if ("219".equals(obj.getString("code"))) {
				Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
				UserLogoutUtil.logout(this);
				UserLogoutUtil.forwardLogin(this);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void createKjhttp() {
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
	}

	private OnClickListener homeWorkOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_btn_return:
				finish();
				break;
			// Chooses between confirm and refresh by whether rows are loaded, not by the button
			// text.
			case R.id.search_btn_require:
				if (mList != null && mList.size() > 0) {
					// All outputs restart empty so the strings and maps reflect only the current
					// flags.
					receiver_classId = "";
					receiver_group = "";
					receiverId = "";
					receiver_group_name = "";
					receiver_group_name_person = "";
					receiver_group_map = new HashMap<String, String>();
					receiverId_map = new HashMap<String, String>();
					for (int i = 0; i < mList.size(); i++) {
						// Full rows of type "1" or "3" go to receiver_group; only full type "1"
						// rows add their name, and full type "2" rows go to receiver_classId.
						if (mList.get(i).getIsGroupSelected().equals("1")
								&&(mList.get(i).getResouceType().equals("1")||mList.get(i).getResouceType().equals("3"))) {
							// Each id is prepended with a trailing comma, so ids come out in
							// reverse list order: rows A then B selected give "B,A,", which the
							// trimming step below turns into "B,A".
							receiver_group = mList.get(i).getPkId() + "," + receiver_group;
						}
						// Every row's flag is stored, "0" included, so the map holds the state of
						// each row.
						if (mList.get(i).getPkId().equals("0")) {
							receiver_group_map.put("allTeacher", mList.get(i).getIsGroupSelected());
						} else {
							receiver_group_map.put(mList.get(i).getPkId(), mList.get(i).getIsGroupSelected());
						}
						if (mList.get(i).getIsGroupSelected().equals("1") && mList.get(i).getResouceType().equals("1")) {
							receiver_group_name = mList.get(i).getName() + "," + receiver_group_name;
						}
						if (mList.get(i).getIsGroupSelected().equals("1") && mList.get(i).getResouceType().equals("2")) {
							receiver_classId = mList.get(i).getPkId() + "," + receiver_classId;
						}
						// Members are collected one by one from rows at "2" of types "1", "2" and
						// "3" (only those flagged "1"), and all members of a type "3" row at "1";
						// a full row of type "1" or "2" contributes only its own id. Each member
						// is recorded under the key pkId+userId, the format dataDeal looks up.
						if (mList.get(i).getArray() != null && mList.get(i).getArray().size() > 0
								&& mList.get(i).getIsGroupSelected().equals("2")&&mList.get(i).getResouceType().equals("1")) {
							for (int j = 0; j < mList.get(i).getArray().size(); j++) {
								if (mList.get(i).getArray().get(j).getIsPsersonSelected().equals("1")) {
									receiverId = mList.get(i).getArray().get(j).getUserId() + "," + receiverId;
									receiverId_map.put(mList.get(i).getPkId() + mList.get(i).getArray().get(j).getUserId(),
											mList.get(i).getArray().get(j).getUserId());
									receiver_group_name_person = mList.get(i).getArray().get(j).getRealName() + ","
											+ receiver_group_name_person;
								}
							}
						}else if(mList.get(i).getArray() != null && mList.get(i).getArray().size() > 0
								&& mList.get(i).getIsGroupSelected().equals("2")&&mList.get(i).getResouceType().equals("2")){
							for (int j = 0; j < mList.get(i).getArray().size(); j++) {
								if (mList.get(i).getArray().get(j).getIsPsersonSelected().equals("1")) {
									receiverId = mList.get(i).getArray().get(j).getUserId() + "," + receiverId;
									receiverId_map.put(mList.get(i).getPkId() + mList.get(i).getArray().get(j).getUserId(),
											mList.get(i).getArray().get(j).getUserId());
									receiver_group_name_person = mList.get(i).getArray().get(j).getRealName() + ","
											+ receiver_group_name_person;
								}
							}
						}else if (mList.get(i).getArray() != null && mList.get(i).getArray().size() > 0
								&& mList.get(i).getIsGroupSelected().equals("1")&&mList.get(i).getResouceType().equals("3")) {
							for (int j = 0; j < mList.get(i).getArray().size(); j++) {
									receiverId = mList.get(i).getArray().get(j).getUserId() + "," + receiverId;
									receiverId_map.put(mList.get(i).getPkId() + mList.get(i).getArray().get(j).getUserId(),
											mList.get(i).getArray().get(j).getUserId());
									receiver_group_name_person = mList.get(i).getArray().get(j).getRealName() + ","
											+ receiver_group_name_person;
							}
						}else if(mList.get(i).getArray() != null && mList.get(i).getArray().size() > 0
								&& mList.get(i).getIsGroupSelected().equals("2")&&mList.get(i).getResouceType().equals("3")){
							for (int j = 0; j < mList.get(i).getArray().size(); j++) {
								if (mList.get(i).getArray().get(j).getIsPsersonSelected().equals("1")) {
									receiverId = mList.get(i).getArray().get(j).getUserId() + "," + receiverId;
								receiverId_map.put(mList.get(i).getPkId() + mList.get(i).getArray().get(j).getUserId(),
										mList.get(i).getArray().get(j).getUserId());
								receiver_group_name_person = mList.get(i).getArray().get(j).getRealName() + ","
										+ receiver_group_name_person;
								}
							}
						}
					}
					// Drops the trailing comma left by the prepending; empty strings stay as they
					// are.
					if (receiver_group.length() > 0) {
						receiver_group = receiver_group.substring(0, receiver_group.length() - 1);
					}
					if (receiverId.length() > 0) {
						receiverId = receiverId.substring(0, receiverId.length() - 1);
					}
					if (receiver_classId.length() > 0) {
						receiver_classId = receiver_classId.substring(0, receiver_classId.length() - 1);
					}
					if (receiver_group_name.length() > 0) {
						receiver_group_name = receiver_group_name.substring(0, receiver_group_name.length() - 1);
					}
					if (receiver_group_name_person.length() > 0) {
						receiver_group_name_person = receiver_group_name_person.substring(0,
								receiver_group_name_person.length() - 1);
					}
					// With at least one row the map has an entry, so the incoming string is
					// replaced by Map.toString(), which has the form {key=value, key=value}.
					if (receiver_group_map.size() > 0) {
						receiver_group_map_str = receiver_group_map.toString();
					}
					Intent it = new Intent();
					it.putExtra("receiver_group", receiver_group);
					it.putExtra("receiverGroupId", receiverId);
					it.putExtra("receiver_classId", receiver_classId);
					it.putExtra("receiver_group_map_str", receiver_group_map_str);
					// Group names come before member names when both exist; with only group names,
					// or with neither, the group name string is sent, possibly empty.
					if (receiver_group_name != null && !"".equals(receiver_group_name)
							&& receiver_group_name_person != null && !"".equals(receiver_group_name_person)) {
						it.putExtra("receiverGroupName", receiver_group_name + "," + receiver_group_name_person);
					} else if (receiver_group_name_person != null && !"".equals(receiver_group_name_person)) {
						if (receiver_group_name == null || "".equals(receiver_group_name)) {
							it.putExtra("receiverGroupName", receiver_group_name_person);
						}
					} else {
						it.putExtra("receiverGroupName", receiver_group_name);
					}
					// This key is always sent empty.
					it.putExtra("receiverGroupPersonId", "");
					it.putExtra("receiverId_map_str", receiverId_map.toString());
					// The caller receives 700 as the result code, not RESULT_OK.
					setResult(REQUEST_CHOICE_GROUP, it);
					finish();

				} else {
					getdata();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Takes back the member list edited in ContactActivity: the row flag becomes the returned "0",
	 * "1" or "2", and the row's members are replaced by the returned list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on the result code, not the request code.
		if (resultCode == REQUEST_CHOICE_GROUP_PERSON) {
			Bundle bundle = data.getExtras();
			// This is the index sent by forClick, so it points back at the same mList row.
			int positionGroup = bundle.getInt("position");
			myPersonlist = (List<GroupInfoEntity>) bundle.getSerializable("personlist");
			String isAllSelected = bundle.getString("isAllSelected");
			if (isAllSelected != null && isAllSelected.equals("1")) {
				mList.get(positionGroup).setIsGroupSelected("1");
			} else if (isAllSelected != null && isAllSelected.equals("0")) {
				mList.get(positionGroup).setIsGroupSelected("0");
			} else if (isAllSelected != null && isAllSelected.equals("2")) {
				mList.get(positionGroup).setIsGroupSelected("2");
			}
			mList.get(positionGroup).setArray(myPersonlist);

			// With a single row, a partial or empty pick unchecks the select-all box.
			if (mList.size() == 1 && (isAllSelected.equals("2") || isAllSelected.equals("0"))) {
				allChoiceBox.setChecked(false);
			}
			choiceClassadapter.notifyDataSetChanged();
		}
	}
}
