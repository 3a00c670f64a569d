/*
 * Lets the user pick recipient groups and classes, and members inside them, from a list loaded
 * from the server, then hands the choice back to the calling screen. onCreate binds the views,
 * reads the preselected ids from the intent and posts the request. The response callback parses
 * the rows into mList and marks each one "1" (whole row chosen), "2" (only some members chosen) or
 * "0" (none). Row clicks, the select-all box and results coming back from ContactActivity all edit
 * those same mList flags and the arr id list, then refresh the adapter. The top button reloads
 * while mList is empty; otherwise it joins the chosen ids and names into comma strings and
 * finishes with result code 700.
 */
package com.cytalix.empactivity.publishindexkj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.cytalix.empactivity.contact.ContactActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceGroupActivity extends Activity {
	/**请求**/
	public static final int REQUEST_CHOICE_GROUP =700;
	public static final int REQUEST_CHOICE_GROUP_PERSON =501;
	/**接收**/
	private String receiver_classId;
	/**
	 * These receiver_* strings are outputs, rebuilt from mList each time the confirm button is
	 * pressed and then copied into the result intent.
	 */
	private String receiver_group;
	private String receiver_groupIds;
	private String receiver_group_name;
	private String receiver_group_name_person;
	private String receiverId = "";

	/**
	 * Member list returned by ContactActivity; it replaces the member array of the row it came
	 * from.
	 */
	private List<GroupInfoEntity> myPersonlist;
	private Activity activity;
	/**全选**/
	private CheckBox allChoiceBox;
	/**
	 * Primary keys of rows whose flag is "1", with no duplicates; its size is compared with
	 * mList's size to decide whether select-all shows as checked.
	 */
	private ArrayList<String> arr = null;
	/**
	 * Primary keys of rows switched on through a row checkbox; the select-all box does not update
	 * it.
	 */
	private ArrayList<String> codeArr = null;
	private HttpUtils http;
	private ChoiceGroupdapter choiceClassadapter;
	private List<GroupInfoListEntity> mList = new ArrayList<GroupInfoListEntity>();
	private ListView grouplist;
	private Context context;
	private ImageView top_btn_return;
	private TextView v2title;
	private Button search_btn_require;
	/**前面发布/作业已选用户，用于打钩**/
	private String receiverGroupPeopleIds;
	/**
	 * Member user ids chosen on the previous screen; dataDeal uses them to mark members and partly
	 * selected rows. An empty extra splits to a one-element array holding "", so the length check
	 * in dataDeal still passes.
	 */
	private String[] groupPeopleIds;
	private String messageType;
	/**
	 * Group and class ids chosen earlier; dataDeal matches them against each row's pkId to mark
	 * whole rows.
	 */
	private String[] groupIds;
	/**
	 * Non-empty entries of groupIds, filled in initChoiceGroup and used only for the first
	 * select-all check.
	 */
	private List<String> list=new ArrayList<String>();

	@Override
	protected void onDestroy() {
		// Setting mList to null is what makes a response that arrives after the screen closes
		// return early in onSuccess.
		mList = null;
		myPersonlist = null;
		arr = null;
		codeArr = null;
		receiver_classId = null;
		receiver_group = null;
		receiver_group_name = null;
		receiver_group_name_person = null;
		receiverId = null;
		// Swaps the content to an empty layout before teardown, so the list and its adapter are no
		// longer attached to the window.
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
		// This has to run before getdata, because the response parser reads groupIds and
		// groupPeopleIds.
		initIntentValue();
		getdata();
	}
	/**
	 * 初始化意图传值，初始化已选用户用户
	 */
	private void initIntentValue() {
		Intent intent = getIntent();
		if(intent!=null){
			messageType = intent.getStringExtra("messageType");
			String  receiver_groups = intent.getStringExtra("receiver_groups");
			if (receiver_groups == null)
				receiver_groups = "";
			String  receiver_classIds = intent.getStringExtra("receiver_classIds");
			if (receiver_classIds == null)
				receiver_classIds = "";
			receiverGroupPeopleIds = intent.getStringExtra("receiverGroupIds");
			if (receiverGroupPeopleIds == null)
				receiverGroupPeopleIds = "";
			// Group ids and class ids are merged into one list. For example, "g1" and "" give
			// "g1," and the split yields ["g1"], while "" and "c1" give ",c1" and the split yields
			// ["", "c1"]. Two empty extras give ",", which splits to an empty array because Java
			// drops trailing empty strings.
			receiver_groupIds = receiver_groups+","+receiver_classIds;
			groupPeopleIds=receiverGroupPeopleIds.split(",");
			groupIds=receiver_groupIds.split(",");
		}
	}

	/**
	 * 初始化控件设置监听
	 */
	private void initView() {
		top_btn_return = (ImageView) this.findViewById(R.id.top_btn_return);
		v2title = (TextView) this.findViewById(R.id.v2title);
		search_btn_require = (Button) this.findViewById(R.id.search_btn_require);
		allChoiceBox = (CheckBox)this.findViewById(R.id.allChoiceBox);
		grouplist = (ListView) this.findViewById(R.id.class_choice_background);
		search_btn_require.setText("刷新");
		v2title.setText("选择群组");
		search_btn_require.setOnClickListener(homeWorkOnClick);
		top_btn_return.setOnClickListener(homeWorkOnClick);
	}	

	/**
	 * 初始化listview数据，设置监听全选
	 */
	private void initChoiceGroup() {
		// Both lists are created fresh here, after the rows exist, so arr starts out matching
		// exactly the rows that dataDeal marked "1".
		arr = new ArrayList<String>();
		codeArr = new ArrayList<String>();
		for (GroupInfoListEntity row : mList) {
			// Rows marked "2" stay out of arr, so a partly chosen row keeps select-all unchecked.
			if ("1".equals(row.getIsGroupSelected()) && !arr.contains(row.getPkId())) {
				arr.add(row.getPkId());
			}
		}
		choiceClassadapter = new ChoiceGroupdapter(mList,this);
		grouplist.setAdapter(choiceClassadapter);
		grouplist.setVisibility(View.VISIBLE);
		// The empty strings produced by a leading comma are skipped. For example, ",c1" adds only
		// "c1", and with one row in the list that count of 1 checks select-all.
		for(int k=0;k<groupIds.length;k++){
			if(!"".equals(groupIds[k])){
				list.add(groupIds[k]);
			}
		}
		if(list.size() == mList.size())
			allChoiceBox.setChecked(true);

		allChoiceBox.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The click has already flipped the box, so isChecked gives the new state. Only
				// the group flags and arr change here; member flags are brought into line later,
				// when a row is opened.
				if(allChoiceBox.isChecked()){//全选选中
					for(int i=0;i<mList.size();i++){
						mList.get(i).setIsGroupSelected("1");
						if(!arr.contains(mList.get(i).getPkId())){
							arr.add(mList.get(i).getPkId());
						}
					}
				}else{//全选取消
					for(int i=0;i<mList.size();i++){
						mList.get(i).setIsGroupSelected("0");
						if(arr.contains(mList.get(i).getPkId())){
							arr.remove(mList.get(i).getPkId());
						}
					}
				}
				choiceClassadapter.notifyDataSetChanged();
			}
		});
	}
	//监听
	public void forClick(View view) {
		// Handles clicks from the list rows. Each clickable view must carry its row position as an
		// Integer tag, or the cast below fails.
		if (view.getId() == R.id.role_item_my_check) {
			int position = (Integer) view.getTag();
			// This checkbox refuses to toggle a row whose entity list is empty and shows a toast
			// instead. The no-all checkbox below toggles without that check.
			if (mList.get(position).getGroupInfoEntity().size() == 0) {
				Toast.makeText(ChoiceGroupActivity.this, "该班级下暂无成员", Toast.LENGTH_LONG).show();
			} else {
				// Anything other than "1", including the partial state "2", toggles to "1", so
				// clicking a partly chosen row selects the whole row.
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
				// arr starts with the rows preselected from the intent, so select-all follows
				// every selected row.
				if (arr.size() == mList.size()) {
					allChoiceBox.setChecked(true);
				} else {
					allChoiceBox.setChecked(false);
				}
				choiceClassadapter.notifyDataSetChanged();
			}
		}else if (view.getId() == R.id.role_item_my_noall_check) {
			// Same toggle as above, but with no empty-row check.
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
		}
		//查看成员
		else if(view.getId()==R.id.name){
			int position=(Integer) view.getTag();
			// Before the member screen opens, a whole-row "1" or "0" is copied to every member. A
			// "2" row is left alone, so the individual picks survive.
			if (mList.get(position).getIsGroupSelected().equals("1") && mList.get(position).getArray() != null) {
				for (int i = 0; i < mList.get(position).getArray().size(); i++)
					mList.get(position).getArray().get(i)
							.setIsPsersonSelected("1");
			} else if (mList.get(position).getIsGroupSelected().equals("0") && mList.get(position).getArray() != null) {
				for (int i = 0; i < mList.get(position).getArray().size(); i++)
					mList.get(position).getArray().get(i)
							.setIsPsersonSelected("0");
			}
			// The member screen only opens when the row has members. The position goes with the
			// list so the result can be written back to the same row.
			if(mList.get(position).getArray()!=null&& mList.get(position).getArray().size() >0){
				Intent intent = new Intent(activity, ContactActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("personlist",(Serializable)mList.get(position).getArray());
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CHOICE_GROUP_PERSON);
			}else{
				Toast.makeText(ChoiceGroupActivity.this, "此班级暂无人员，请联系客服人员~", Toast.LENGTH_LONG).show();
			}
		}else if(view.getId()==R.id.choice_layout){
			// Tapping the row layout does the same thing as tapping the name: sync the member
			// flags, then open the member screen.
			int position=(Integer) view.getTag();
			if (mList.get(position).getIsGroupSelected().equals("1") && mList.get(position).getArray() != null) {
				for (int i = 0; i < mList.get(position).getArray().size(); i++)
					mList.get(position).getArray().get(i)
							.setIsPsersonSelected("1");
			} else if (mList.get(position).getIsGroupSelected().equals("0") && mList.get(position).getArray() != null) {
				for (int i = 0; i < mList.get(position).getArray().size(); i++)
					mList.get(position).getArray().get(i)
							.setIsPsersonSelected("0");
			}
			if(mList.get(position).getArray()!=null&& mList.get(position).getArray().size() >0){
				Intent intent = new Intent(activity, ContactActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("personlist",(Serializable)mList.get(position).getArray());
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CHOICE_GROUP_PERSON);
			}else{
				Toast.makeText(ChoiceGroupActivity.this, "此班级暂无人员，请联系客服人员~", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 获取班级群组，已选用户
	 */
	private void getdata() {
		if(http == null)
			createKjhttp();
		ProgressDialog.showDialogCancelable(context,"亲，正在加载数据哦~");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		String UserRole = null;
		UserRole = CurrentUserInfo.getInstance().getRoleId(context);
		// A parent account sends the class role id as userId; every other role sends its own user
		// id.
		if (AppConstants.USER_ROLE_PARENT.equals(UserRole)) {
			params.addBodyParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(context));
		} else {
			params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(context));
		}
		params.addBodyParameter("type", messageType);
		params.addBodyParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(context));//地区编码
		params.addBodyParameter("roleId", UserRole);//角色
		// The request runs asynchronously; the UI changes happen in these callbacks once it
		// completes.
		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.getGroupContact, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the button keeps its text and mList stays empty, so the next tap on
				// it calls getdata again.
				allChoiceBox.setVisibility(View.GONE);
				ProgressDialog.disLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(mList == null)
					return;
				String resultString = responseInfo.result;
				dataDeal(resultString);
				// The same button becomes confirm once rows exist. The click handler decides on
				// mList's size, not on the button text.
				if(mList!=null && mList.size() > 0){
					initChoiceGroup();
					search_btn_require.setText("确定");
					allChoiceBox.setVisibility(View.VISIBLE);
					ProgressDialog.disLoadingDialog();
				}else{
					search_btn_require.setText("刷新");
					allChoiceBox.setVisibility(View.GONE);
					ProgressDialog.disLoadingDialog();
				}
			}
		});
	}

	/**
	 * 数据处理
	 * @param result
	 */
	private void dataDeal(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// Only code "200" fills the list; codes "218" and "219" log out and go to login. Any
			// other code is ignored silently, which leaves mList empty and the button on refresh.
			if("200".equals(obj.getString("code"))){
				JSONArray data = obj.getJSONArray("result");
				if(data.length() != 0){
					for(int i=0;i<data.length();i++){
						GroupInfoListEntity groupInfoListEntity=new  GroupInfoListEntity();
						JSONObject grouplistitem = data.getJSONObject(i);
						groupInfoListEntity.setName(grouplistitem.getString("name"));
						groupInfoListEntity.setPkId(grouplistitem.getString("pkId"));
						groupInfoListEntity.setResouceType(grouplistitem.getString("resouceType"));
						// After the loop the flag is "1" if any preselected id equals this pkId,
						// and "0" otherwise. Each mismatch writes "0" until a match writes "1" and
						// breaks.
						if(groupIds.length >0){
							for(int ii=0;ii<groupIds.length;ii++){
								if(grouplistitem.getString("pkId").equals(groupIds[ii])){
									groupInfoListEntity.setIsGroupSelected("1");
									break;
								}else{
									groupInfoListEntity.setIsGroupSelected("0");
								}
							}
						}else{
							groupInfoListEntity.setIsGroupSelected("0");
						}
						// When "array" is missing, empty or has no entries, the row gets no member
						// list, so clicks on its name show the no-members toast.
						if(grouplistitem.has("array")){//判断是否存在，存在后判空
							if(grouplistitem.getString("array")!=null&&!"".equals(grouplistitem.getString("array"))){
								JSONArray grouplistitemchild = grouplistitem.getJSONArray("array");
								if(grouplistitemchild.length() != 0){
									List<GroupInfoEntity>           groupInfoListchild =new ArrayList<GroupInfoEntity>();
									for(int j=0;j<grouplistitemchild.length();j++){
										GroupInfoEntity groupInfoEntity=new  GroupInfoEntity();
										JSONObject serchlistitemchildobj= grouplistitemchild.getJSONObject(j);
										groupInfoEntity.setRealName(serchlistitemchildobj.getString("realName"));
										groupInfoEntity.setUserId(serchlistitemchildobj.getString("userId"));
										// A matching member turns a "0" row into "2". A row
										// already marked "1" stays whole.
										if(groupPeopleIds.length >0){
											groupInfoEntity.setPersonCount(groupPeopleIds.length);
											for(int ii=0;ii<groupPeopleIds.length;ii++){
												if(serchlistitemchildobj.getString("userId").equals(groupPeopleIds[ii])){
													groupInfoEntity.setIsPsersonSelected("1");
													if("0".equals(groupInfoListEntity.getIsGroupSelected()))
														groupInfoListEntity.setIsGroupSelected("2");
													break;
												}else{
													groupInfoEntity.setIsPsersonSelected("0");
												}
											}
										}else{
											groupInfoEntity.setIsPsersonSelected("0");
											groupInfoEntity.setPersonCount(0);

										}
										groupInfoListchild.add(groupInfoEntity);
									}
									groupInfoListEntity.setArray(groupInfoListchild);
								}
							}
						}
						// Rows are appended only after their member list is built, so a JSON error
						// part-way through drops that row but keeps the rows added before it.
						mList.add(groupInfoListEntity);
					}
				}else{
					Toast.makeText(this, "没有数据了", Toast.LENGTH_SHORT).show();
				}
			}else if("218".equals(obj.getString("code"))){
				Toast.makeText(this, obj.getString("msg"),Toast.LENGTH_LONG).show();
				UserLogoutUtil.logout(this);
				UserLogoutUtil.forwardLogin(this);
			}else if("219".equals(obj.getString("code"))){
				Toast.makeText(this, obj.getString("msg"),Toast.LENGTH_LONG).show();
				UserLogoutUtil.logout(this);
				UserLogoutUtil.forwardLogin(this);
			}
		} catch (JSONException e) {
			// A parse error is only logged. The caller then sees whatever rows were added and
			// shows either the list or the refresh state.
			e.printStackTrace();
		}
	}

	/**
	 * 初始化网络
	 */
	private void createKjhttp() {
		http = new HttpUtils();
		// Cache expiry 0 makes every refresh go to the network instead of reusing an earlier
		// response.
		http.configCurrentHttpCacheExpiry(0);//设置缓存时间
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener homeWorkOnClick = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_btn_return://返回
				finish();
				break;
			case R.id.search_btn_require:
				if(mList!=null && mList.size()>0){
					receiver_classId="";
					receiver_group="";
					receiverId = "";
					receiver_group_name = "";
					receiver_group_name_person = "";
					// The ids and names are prepended with a trailing comma, which is cut off
					// after the loop. For example, selected rows A then B give "A," then "B,A,"
					// and finally "B,A".
					for (int i = 0; i < mList.size(); i++) { // 收集已选群组、班级及成员
						if (mList.get(i).getIsGroupSelected()
								.equals("1")
								&& mList.get(i).getResouceType()
								.equals("1")) {
							// Resource type "1" rows go to receiver_group and type "2" rows go to
							// receiver_classId. Names are collected from every row marked "1"
							// whatever its type.
							receiver_group = mList.get(i).getPkId() + "," + receiver_group;
						}
						if (mList.get(i).getIsGroupSelected()
								.equals("1")) {
							receiver_group_name = mList.get(i).getName() + "," + receiver_group_name;
						}
						if (mList.get(i).getIsGroupSelected()
								.equals("1")
								&& mList.get(i).getResouceType()
								.equals("2")) {
							receiver_classId = mList.get(i).getPkId() + "," + receiver_classId;
						}
						// Individual members are gathered only from "2" rows; a row marked "1" is
						// sent as a whole by its id.
						if (mList.get(i).getArray() != null && mList.get(i).getArray().size() > 0) {// 判断是否有成员信息
							for (int j = 0; j < mList.get(i).getArray().size(); j++) {// 部分选中的群组下收集已选成员
								if (mList.get(i).getIsGroupSelected().equals("2") &&  mList.get(i).getArray().get(j).getIsPsersonSelected().equals("1")) {

									receiverId = mList.get(i).getArray().get(j).getUserId() + "," + receiverId;
									receiver_group_name_person = mList.get(i).getArray().get(j).getRealName()+ "," + receiver_group_name_person;
								}
							}
						}
					}
					if(receiver_group.length()>0){
						receiver_group = receiver_group.substring(0, receiver_group.length()-1);
					}
					if(receiverId.length()>0){
						receiverId = receiverId.substring(0, receiverId.length()-1);
					}
					if(receiver_classId.length()>0){
						receiver_classId = receiver_classId.substring(0, receiver_classId.length()-1);
					}
					if(receiver_group_name.length()>0){
						receiver_group_name = receiver_group_name.substring(0,receiver_group_name.length() - 1);
					}
					if(receiver_group_name_person.length()>0){ 
						receiver_group_name_person = receiver_group_name_person.substring(0, receiver_group_name_person.length() - 1);
					}
					Intent it = new Intent();
					it.putExtra("receiver_group", receiver_group);// 标记群组id
					it.putExtra("receiverGroupId", receiverId);// 标记已选成员ids
					it.putExtra("receiver_classId", receiver_classId);
					// When both group names and member names exist they are joined. With only
					// member names, those are sent. Otherwise the group names are sent, which may
					// be empty.
					if(receiver_group_name != null && !"".equals(receiver_group_name) && receiver_group_name_person != null && !"".equals(receiver_group_name_person)){
						it.putExtra("receiverGroupName", receiver_group_name+","+receiver_group_name_person);// 标记group_name
					}else if(receiver_group_name_person != null && !"".equals(receiver_group_name_person)){
						if(receiver_group_name == null || "".equals(receiver_group_name))
							it.putExtra("receiverGroupName", receiver_group_name_person);// 标记group_name
					}else{
						it.putExtra("receiverGroupName", receiver_group_name);// 标记group_name
					}
					it.putExtra("receiverGroupPersonId", "");
					setResult(REQUEST_CHOICE_GROUP, it);
					finish();
				}else{
					// With no rows loaded, the confirm button acts as refresh and runs the request
					// again.
					getdata();//刷新
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This compares the result code, not the request code, so ContactActivity must finish with
		// 501 for its changes to be applied.
		if (resultCode == REQUEST_CHOICE_GROUP_PERSON) {
			Bundle bundle = data.getExtras();
			int positionGroup=bundle.getInt("position");
			myPersonlist = (List<GroupInfoEntity>) bundle.getSerializable("personlist");
			//判断成员点击的按钮是全选还是全不选
			String isAllSelected = bundle.getString("isAllSelected");
			// "1", "0" and "2" set the row's flag. A null or other value leaves the flag as it was
			// but still replaces the member list.
			if(isAllSelected!=null && isAllSelected.equals("1")){
				mList.get(positionGroup).setIsGroupSelected("1");
			}else if(isAllSelected!=null &&isAllSelected.equals("0")){
				mList.get(positionGroup).setIsGroupSelected("0");
			}else if(isAllSelected!=null &&isAllSelected.equals("2")){
				mList.get(positionGroup).setIsGroupSelected("2");
			}
			mList.get(positionGroup).setArray(myPersonlist);
			// Only a single-row list unchecks select-all here. arr is not updated from this
			// result.
			if(mList.size() == 1 && ("2".equals(isAllSelected) || "0".equals(isAllSelected)))
				allChoiceBox.setChecked(false);
			choiceClassadapter.notifyDataSetChanged();
		}
	}
}
