/*
 * Shows a contact directory with three tab buttons whose meaning depends on the current user's
 * role. For the teacher role, tabs one and three list the user's classes, and tapping a class
 * opens ContactsActivity. The other tabs, and all tabs for other roles, fetch teachers, parents or
 * students over HTTP GET. The JSON reply is parsed into ContactsSortModel rows, sorted with
 * PinyinComparator and shown through ContactsAdapter, and the SideBar jumps the list to a letter.
 * SourceDateList and clickLocked are shared between the click handler and the HTTP callbacks, and
 * initView must run before any getData call.
 */
package com.bribetor.emp.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.activity.saftyManager.AttendanceClassAdapter;
import com.bribetor.emp.activity.saftyManager.contact.CharacterParser;
import com.bribetor.emp.activity.saftyManager.contact.SideBar;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.view.ProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 通讯录列表
 */
public class MailListFragment extends Fragment implements View.OnClickListener{
	private View rootView;
	private CurrentUserInfo userInfo;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private ContactsAdapter adapter;

	/**
	 * Replaced in onCreateView by the hosting activity's "classId" intent extra; when the current
	 * role is teacher, it is sent as the userId parameter for the parent and student requests.
	 */
	private String classId = "";
	private List<Map<String, Object>> mClassNameList = new ArrayList<Map<String, Object>>();

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Rows parsed by dataDeal accumulate here and this same list is handed to each new
	 * ContactsAdapter; it is emptied only in onClick.
	 */
	private List<ContactsSortModel> SourceDateList= new ArrayList<ContactsSortModel>();

	/**
	 * Set in onClick and released by classView and by both HTTP callbacks.
	 */
	private boolean clickLocked = false;//防重复点击，第一个加载请求消失后，再可以请求接口加载数据
	/**
	 * Either "4" (tab one) or "5" (tab three), forwarded to ContactsActivity when a class is
	 * tapped.
	 */
	private String userType; 

	private ClassInfoEntity classInfo;
	private LinearLayout bg_layout;
	private LinearLayout  loading_ll;
	private ImageButton back;
	private TextView one,two,three;
	private ListView classList;
	private PinyinComparator pinyinComparator;//根据拼音来排列ListView里面的数据类
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userInfo = CurrentUserInfo.getInstance();
		// The dialog stays up until classView or an HTTP callback dismisses it.
		ProgressDialog.showDialog(getActivity(), "正在加载中，请稍候...");
		CommonClickRecord.getInstance().recordFunClick(getActivity(),"f_003","通讯录列表");
		rootView = inflater.inflate(R.layout.hz_contacts_xml, container, false);
		classId = getActivity().getIntent().getStringExtra("classId");
		sortListView = (ListView) rootView.findViewById(R.id.country_lvcountry);
		sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
		dialog = (TextView) rootView.findViewById(R.id.dialog);

		one = (TextView) rootView.findViewById(R.id.one);
		two = (TextView) rootView.findViewById(R.id.two);
		three = (TextView) rootView.findViewById(R.id.three);

		bg_layout = (LinearLayout) rootView.findViewById(R.id.bg_layout);
		bg_layout.setVisibility(View.VISIBLE);


		//设置三个按钮点击监听事件
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);

		//学生进来后只显示两个选项
		if(userInfo.getRoleId(getActivity()).equals(AppConstants.USER_ROLE_STUDENT)){
			one.setVisibility(View.GONE);
			itemStyle(2);
		}
		initData();//通讯录列表初始化
		return rootView;
	}

	/**
	 * 各按钮选择切换面板变换
	 * @param positon
	 */
	private void screenSwitch(int positon){
		// Tab one shows classes (teacher) or parents; tab two always loads teachers; tab three
		// shows classes (teacher) or students.
		switch (positon){
			case 1:
				//老师
				if(userInfo.getRoleId(getActivity()).equals(AppConstants.USER_ROLE_TEACHER)){
					userType = "4";
					classView();
				}else{//学生、家长
					//加载家长
					getData(2);
				}
				break;
			case 2:
				//老师
				if(userInfo.getRoleId(getActivity()).equals(AppConstants.USER_ROLE_TEACHER)){
					// classView left an item listener that opens ContactsActivity and hid the side
					// bar. Nulling the adapter makes side-bar touches do nothing until the new
					// teacher list arrives.
					adapter = null;
					sortListView.setOnItemClickListener(null);
					sideBar.setVisibility(View.VISIBLE);
				}
				getData(1);
				break;
			case 3:
				//老师
				if(userInfo.getRoleId(getActivity()).equals(AppConstants.USER_ROLE_TEACHER)){
					userType = "5";
					classView();
				}else{  //学生、家长
					//加载学生
					getData(3);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 各按钮切换样式更改
	 * @param positon
	 */
	private void itemStyle(int positon){
		// The selected tab gets the highlight drawable with white text and the other two get a
		// white background with black text; values other than 1–3 change nothing.
		switch (positon){
			case 1:
				one.setBackgroundResource(R.drawable.lz_safe_main_text_bg);
				one.setTextColor(getResources().getColor(R.color.white));
				two.setBackgroundResource(R.color.white);
				two.setTextColor(getResources().getColor(R.color.black));
				three.setBackgroundResource(R.color.white);
				three.setTextColor(getResources().getColor(R.color.black));
				break;
			case 2:
				one.setBackgroundResource(R.color.white);
				one.setTextColor(getResources().getColor(R.color.black));
				two.setBackgroundResource(R.drawable.lz_safe_main_text_bg);
				two.setTextColor(getResources().getColor(R.color.white));
				three.setBackgroundResource(R.color.white);
				three.setTextColor(getResources().getColor(R.color.black));
				break;
			case 3:
				one.setBackgroundResource(R.color.white);
				one.setTextColor(getResources().getColor(R.color.black));
				two.setBackgroundResource(R.color.white);
				two.setTextColor(getResources().getColor(R.color.black));
				three.setBackgroundResource(R.drawable.lz_safe_main_text_bg);
				three.setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				break;
		}
	}

	public void initData(){
		// Runs first because the HTTP success path uses characterParser and pinyinComparator,
		// which initView creates.
		initView();

		//学生进来默认加载老师
		if(userInfo.getRoleId(getActivity()).equals(AppConstants.USER_ROLE_STUDENT)){
			getData(1);
		}else if(userInfo.getRoleId(getActivity()).equals(AppConstants.USER_ROLE_TEACHER)){//老师进来显示班级
			userType = "4";
			classView();
		}else{//其他角色进来默认加载家长
			getData(2);
		}
	}



	/**
	 * Class data comes from InformationDeal with no network call, so the dialog is dismissed and
	 * the lock released at once. An empty class list shows bg_layout.
	 */
	private void classView(){
		sideBar.setVisibility(View.GONE);
		ProgressDialog.disLoadingDialog();
		clickLocked = false;
		final List<ClassInfo> classLists = InformationDeal.getInstance().dealClassDataInformtion(getActivity(), "3");
		if(classLists.size() != 0){
			bg_layout.setVisibility(View.GONE);
		}else{
			bg_layout.setVisibility(View.VISIBLE);
		}
		AttendanceClassAdapter attendanceClassAdapter=new AttendanceClassAdapter(getActivity(), classLists);
		sortListView.setAdapter(attendanceClassAdapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent mIntent = new Intent(getActivity(),
						ContactsActivity.class);
				// userType is read when the row is tapped, so it reflects the most recently
				// selected tab.
				mIntent.putExtra("classId", classLists.get(position).getClassId());
				mIntent.putExtra("userType", userType);
				startActivity(mIntent);
			}
		});
	}


	public void initView(){
		characterParser = CharacterParser.getInstance();
		pinyinComparator=new PinyinComparator();
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if(adapter != null){
					// The touched letter's first character is mapped to the first row in that
					// section; -1 means no contact has that letter, and the list is left where it
					// is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if(position != -1){
						sortListView.setSelection(position);
					}
				}
			}
		});
		sortListView = (ListView) rootView.findViewById(R.id.country_lvcountry); 
	}

	/**
	 * Builds the request URL from type (1 teachers, 2 parents, 3 students). With the teacher role,
	 * teachers are requested with the user's own id and parents or students with classId; other
	 * roles always send the class role id from ClassInfoEntity. pageNum=1 with pageSize=4000 asks
	 * for the whole directory in one page.
	 */
	public void getData(int type){
		StringBuffer sb=new StringBuffer();
		String JSONDataUrl;
		if(type==1){//老师
				JSONDataUrl = CommonURL.JAVA_INTERFACE_COMMON + "contact/getTeacherV4";
				//userId+角色+pageNum+pageSize
			if(userInfo.getRoleId(getActivity()).equals(AppConstants.USER_ROLE_TEACHER)){
				sb.append(JSONDataUrl+"?").append("userId="+userInfo.getUserId(getActivity()))
						.append("&userRole="+userInfo.getRoleId(getActivity()))
						.append("&pageNum=1").append("&pageSize=4000")
						.append("&areaCode="+userInfo.getProvinceCode(getActivity()));
			}else{
				sb.append(JSONDataUrl+"?").append("userId="+ClassInfoEntity.getInstance()
						.getClassRoleId(getActivity()))
						.append("&userRole="+userInfo.getRoleId(getActivity()))
						.append("&pageNum=1").append("&pageSize=4000")
						.append("&areaCode="+userInfo.getProvinceCode(getActivity()));
			}
		}else if(type==2){//家长
				JSONDataUrl = CommonURL.JAVA_INTERFACE_COMMON + "contact/getParentsV4";
				//userId+角色+pageNum+pageSize

			if(userInfo.getRoleId(getActivity()).equals(AppConstants.USER_ROLE_TEACHER)){
				sb.append(JSONDataUrl+"?").append("userId="+classId)
						.append("&userRole="+userInfo.getRoleId(getActivity()))
						.append("&pageNum=1").append("&pageSize=4000")
						.append("&areaCode="+userInfo.getProvinceCode(getActivity()));
			}else{
				sb.append(JSONDataUrl+"?").append("userId="+ClassInfoEntity.getInstance().getClassRoleId(getActivity()))
						.append("&userRole="+userInfo.getRoleId(getActivity()))
						.append("&pageNum=1").append("&pageSize=4000")
						.append("&areaCode="+userInfo.getProvinceCode(getActivity()));
			}
		}else if(type==3){//学生
				JSONDataUrl = CommonURL.JAVA_INTERFACE_COMMON + "contact/getStudentV4";
				//userId+角色+pageNum+pageSize

			if(userInfo.getRoleId(getActivity()).equals(AppConstants.USER_ROLE_TEACHER)){
				sb.append(JSONDataUrl+"?").append("userId="+classId)
						.append("&userRole="+userInfo.getRoleId(getActivity()))
						.append("&pageNum=1").append("&pageSize=4000")
						.append("&areaCode="+userInfo.getProvinceCode(getActivity()));
			}else{
				sb.append(JSONDataUrl+"?").append("userId="+ClassInfoEntity.getInstance().getClassRoleId(getActivity()))
						.append("&userRole="+userInfo.getRoleId(getActivity()))
						.append("&pageNum=1").append("&pageSize=4000")
						.append("&areaCode="+userInfo.getProvinceCode(getActivity()));
			}
		}
		String url=sb.toString();
		MyLog.i("通讯录地址:"+url);
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		kjh.get(url,new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				// Order matters: dataDeal appends to SourceDateList, the list is then sorted, and
				// only after that is a fresh adapter built with the label "teacher", "parent" or
				// "student" chosen from type.
				super.onSuccess(t);
				ProgressDialog.disLoadingDialog();
				clickLocked = false;
				dataDeal(t);
				Collections.sort(SourceDateList, pinyinComparator);
				adapter = new ContactsAdapter(getActivity(), getActivity(), SourceDateList, type == 1 ? "teacher" : type == 2 ? "parent" : "student");
				sortListView.setAdapter(adapter);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Only the dialog and the lock are released; the list view keeps whatever adapter
				// it had.
				super.onFailure(errorNo, strMsg);
				ProgressDialog.disLoadingDialog();
				clickLocked = false;
			}
		});
	}

	/**
	 * 解析后台返回来的数据
	 * @param json 数据源
	 */
	private void dataDeal(String json){
		// Rows are read only when code is "200" and result exists; otherwise bg_layout and the
		// list are left as they were.
		try {
			JSONObject obj = new JSONObject(json);

			if ("200".equals(obj.getString("code"))&&obj.has("result")) {
				JSONArray data = obj
						.getJSONArray("result");
				if (data.length() == 0) {
					// An empty result shows bg_layout; a non-empty one hides it with INVISIBLE, so
					// it still takes up space.
					bg_layout.setVisibility(View.VISIBLE);
				}else{
					bg_layout.setVisibility(View.INVISIBLE);
					for (int i = 0; i < data.length(); i++) {
						ContactsSortModel contactEntity = new ContactsSortModel();
						JSONObject contactJson = data.getJSONObject(i);
						// Each of headUrl, name, phone and userId is required. A missing key
						// throws JSONException, which is caught outside the loop, so earlier rows
						// stay in the list and the rest are dropped.
						contactEntity.setHeadUrl(contactJson.getString("headUrl"));
						contactEntity.setName(contactJson.getString("name"));
						contactEntity.setPhone(contactJson.getString("phone"));
						contactEntity.setUserId(contactJson.getString("userId"));

						String selling = characterParser.getSelling(contactJson.getString("name"));
						// The section letter is the first character of the name's pinyin,
						// upper-cased: pinyin "li" gives "L", while an empty pinyin or one
						// starting with a digit or symbol gives "#".
						String sortString = selling.length() > 0 ? selling.substring(0, 1).toUpperCase() : "#";
						if (sortString.matches("[A-Z]")) {
							contactEntity.setSortLetters(sortString.toUpperCase());
						} else {
							contactEntity.setSortLetters("#");
						}
						SourceDateList.add(contactEntity);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// The list is cleared on every click, before the lock is checked, so each load starts from
		// an empty list.
		SourceDateList.clear();
		// While a load is pending, the click changes neither the tab highlight nor the content.
		if(clickLocked==false){
			ProgressDialog.showDialog(getActivity(), "正在加载中，请稍候...");
			clickLocked = true;
			switch (v.getId()) {
				case R.id.one:
					itemStyle(1);
					screenSwitch(1);
					break;
				case R.id.two:
					itemStyle(2);
					screenSwitch(2);
					break;
				case R.id.three:
					itemStyle(3);
					screenSwitch(3);
					break;
				default:
					break;
			}
		}
	}
}
