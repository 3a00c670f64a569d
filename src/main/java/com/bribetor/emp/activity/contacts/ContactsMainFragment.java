/*
 * Builds a contacts landing screen with teacher, parent and student rows that show head counts,
 * plus a searchable list of teacher contacts indexed by letter. onCreateView binds the views,
 * reads classId from the host activity's intent and loads the user's class list through
 * InformationDeal. It then calls initData, which sets up the parser, comparator and side bar
 * before firing two asynchronous GET requests: one fills SourceDateList and attaches the adapter,
 * the other fills the row texts. Typing in the search box re-filters SourceDateList. Tapping a row
 * opens a contacts screen chosen by the number of classes, and clickLocked blocks repeated taps.
 */
package com.bribetor.emp.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.activity.saftyManager.contact.CharacterParser;
import com.bribetor.emp.activity.saftyManager.contact.SideBar;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.contact.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsMainFragment extends Fragment implements
		View.OnClickListener {

	private View rootView;

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private ContactsAdapter adapter;
	private ClearEditText filter_edit;
	private LinearLayout search_ll;

	private CharacterParser characterParser;
	/**
	 * Holds every contact parsed by dataDeal; filterData reads it, and the adapter is built on
	 * this same list.
	 */
	private List<ContactsSortModel> SourceDateList = new ArrayList<ContactsSortModel>();
	private LinearLayout bg_layout;

	private PinyinComparator pinyinComparator;

	private HttpUtils http;

	private CurrentUserInfo userInfo;
	private LinearLayout teacherSectionLayout;
	private LinearLayout parentSectionLayout;
	private LinearLayout studentSectionLayout;

	//教师人数
	private TextView teacherSectionTextView;
	//家长数量
	private TextView parentSectionTextView;
	//学生数量
	private TextView studentSectionTextView;
	/**
	 * Taken from the host activity's intent; getStringExtra gives null when the extra is absent,
	 * and the value is sent as userId for parent and student lists when the user is not a parent.
	 */
	private String classId = "";
	/**
	 * Classes of the current user; its size decides the row captions and which screen openContacts
	 * opens.
	 */
	private List<ClassInfo> classLists;
	private ClassInfoEntity classInfo;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ADJUST_PAN makes the window pan for the search keyboard instead of resizing the list
		// layout.
		this.getActivity().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		userInfo = CurrentUserInfo.getInstance();
		http = new HttpUtils();
		// 加载提示
		ProgressDialog.showDialog(getActivity(), "正在加载中，请稍候...");
		CommonClickRecord.getInstance().recordFunClick(getActivity(),
				"f_003", "通讯录列表");
		rootView = inflater.inflate(R.layout.lz_activity_contacts_main, container, false);
		// Reading classId here, before initData, matters because getData uses it to build its
		// query.
		classId = this.getActivity().getIntent().getStringExtra("classId");

		search_ll = (LinearLayout) rootView.findViewById(R.id.search_ll);
		filter_edit = (ClearEditText) rootView.findViewById(R.id.filter_edit);
		sortListView = (ListView) rootView.findViewById(R.id.country_lvcountry);
		sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
		dialog = (TextView) rootView.findViewById(R.id.dialog);

		teacherSectionLayout = (LinearLayout) rootView.findViewById(R.id.contact_main_teacher_ll);
		parentSectionLayout = (LinearLayout) rootView.findViewById(R.id.contact_main_parent_ll);
		studentSectionLayout = (LinearLayout) rootView.findViewById(R.id.contact_main_student_ll);

        teacherSectionTextView = (TextView) rootView.findViewById(R.id.contact_main_teacher_count_tv);
        parentSectionTextView = (TextView) rootView.findViewById(R.id.contact_main_parent_count_tv);
        studentSectionTextView = (TextView) rootView.findViewById(R.id.contact_main_student_count_tv);

		teacherSectionLayout.setOnClickListener(this);
		parentSectionLayout.setOnClickListener(this);
		studentSectionLayout.setOnClickListener(this);

		bg_layout = (LinearLayout) rootView.findViewById(R.id.bg_layout);
		bg_layout.setVisibility(View.VISIBLE);

		// Student users do not see the parent row.
		if(userInfo.getRoleId(getActivity()).equals(AppConstants.USER_ROLE_STUDENT))
			parentSectionLayout.setVisibility(View.GONE);

		// 根据输入框输入值的改变来过滤搜索
		filter_edit.addTextChangedListener(new TextWatcher() {
			// Each keystroke re-runs the filter on the whole source list, so deleting text widens
			// the results again.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		classLists = InformationDeal.getInstance().dealClassDataInformtion(getActivity(), CurrentUserInfo.getInstance().getRoleId(getActivity()));
		// These class-count captions are placeholders until initTopCountView replaces them with
		// the server counts.
		parentSectionTextView.setText("有" + classLists.size() + "个班级");
		studentSectionTextView.setText("有" + classLists.size() + "个班级");
		initData();
		return rootView;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// With an empty filter the local list is replaced by SourceDateList itself, so the sort
		// below reorders the source list in place. Otherwise a contact matches when its name
		// contains the text or its pinyin starts with it; for example, typing "zh" keeps names
		// whose pinyin begins "zh". No update happens until the adapter exists.
		List<ContactsSortModel> filterDateList = new ArrayList<ContactsSortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (ContactsSortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}

	/**
	 * initView must run before getData because dataDeal needs characterParser and onSuccess sorts
	 * with pinyinComparator.
	 */
	public void initData() {
		initView();
		getData(1);
		getContactsCount();
	}

	public void initView() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						if(adapter != null){
						// The adapter is null until the first successful load, and -1 means no
						// entry starts with the touched letter, so in both cases the list does not
						// scroll.
						int position = adapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							sortListView.setSelection(position);
						}
						}
					}
				});

		sortListView = (ListView) rootView.findViewById(R.id.country_lvcountry);
	}

	/**
	 * 获取人员数据
	 * 
	 * @param type
	 *            1-老师，2-家长，3-学生
	 */
	public void getData(int type) {
		// Asks the server for one page of up to 4000 contacts of the given type. Parents send the
		// class role id from ClassInfoEntity as userId. Other roles send their own user id for
		// teachers, and classId for parents and students. Any type other than 1 to 3 leaves the
		// URL empty. Whatever type is requested, a successful reply rebuilds the adapter with the
		// "teacher" tag and sets the teacher count from the list size.
		final String JSONDataUrl;

		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);

		if (type == 1) {
			JSONDataUrl = CommonURL.JAVA_INTERFACE_COMMON
					+ CommonURL.GET_TEACHER_CONTACT_LIST_URL;
			if(AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(getActivity()))) {
				params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
				params.addQueryStringParameter("userRole", userInfo.getRoleId(getActivity()));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(getActivity()));
				params.addQueryStringParameter("areaCode", userInfo.getProvinceCode(getActivity()));
			}else{
				params.addQueryStringParameter("userId", userInfo.getUserId(getActivity()));
				params.addQueryStringParameter("userRole", userInfo.getRoleId(getActivity()));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(getActivity()));
				params.addQueryStringParameter("areaCode", userInfo.getProvinceCode(getActivity()));
			}
		} else if (type == 2) {
			JSONDataUrl = CommonURL.JAVA_INTERFACE_COMMON
					+ CommonURL.GET_PARENT_CONTACT_LIST_URL;
			if(AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(getActivity()))) {
				params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
				params.addQueryStringParameter("userRole", userInfo.getRoleId(getActivity()));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(getActivity()));
				params.addQueryStringParameter("areaCode", userInfo.getProvinceCode(getActivity()));
			}else{
				params.addQueryStringParameter("userId", classId);
				params.addQueryStringParameter("userRole", userInfo.getRoleId(getActivity()));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(getActivity()));
				params.addQueryStringParameter("areaCode", userInfo.getProvinceCode(getActivity()));
			}
		} else if (type == 3) {
			JSONDataUrl = CommonURL.JAVA_INTERFACE_COMMON
					+ CommonURL.GET_STUDENT_CONTACT_LIST_URL;
			if(AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(getActivity()))) {
				params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
				params.addQueryStringParameter("userRole", userInfo.getRoleId(getActivity()));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(getActivity()));
				params.addQueryStringParameter("areaCode", userInfo.getProvinceCode(getActivity()));
			}else{
				params.addQueryStringParameter("userId", classId);
				params.addQueryStringParameter("userRole", userInfo.getRoleId(getActivity()));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(getActivity()));
				params.addQueryStringParameter("areaCode", userInfo.getProvinceCode(getActivity()));
			}
		} else {
			JSONDataUrl = "";
		}

		// A cache size of zero keeps xUtils from serving a stored GET reply, so each call reaches
		// the server.
		http.configHttpCacheSize(0);

		http.send(HttpRequest.HttpMethod.GET, JSONDataUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ProgressDialog.disLoadingDialog();
						// Both callbacks release clickLocked so the section rows accept taps
						// again.
						clickLocked = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						String result = responseInfo.result;
						clickLocked = false;
						dataDeal(result);// 数据处理
						// Sorting runs after dataDeal fills the list so the adapter's letter
						// sections follow the pinyin order.
						Collections.sort(SourceDateList, pinyinComparator);
						adapter = new ContactsAdapter(
								getActivity(),getActivity(), SourceDateList ,"teacher");
						sortListView.setAdapter(adapter);
						teacherSectionTextView.setText("教师总人数为" +  SourceDateList.size() + "人");
					}
				});
	}

	//获取教师  家长 学生人数
	public void getContactsCount() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);

		final String JSONDataUrl;
		JSONDataUrl = CommonURL.JAVA_INTERFACE_COMMON
				+ CommonURL.GET_CONTACTS_COUNT_URL;

		if(AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(getActivity()))) {
			params.addQueryStringParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
			params.addQueryStringParameter("userRole", userInfo.getRoleId(getActivity()));
			params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(getActivity()));
			params.addQueryStringParameter("areaCode", userInfo.getProvinceCode(getActivity()));
			params.addQueryStringParameter("studentId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
		}else{
			params.addQueryStringParameter("userId", userInfo.getUserId(getActivity()));
			params.addQueryStringParameter("userRole", userInfo.getRoleId(getActivity()));
			params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(getActivity()));
			params.addQueryStringParameter("areaCode", userInfo.getProvinceCode(getActivity()));
			params.addQueryStringParameter("studentId", userInfo.getUserId(getActivity()));
		}

		http.configHttpCacheSize(0);

		http.send(HttpRequest.HttpMethod.GET, JSONDataUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						initTopCountView("");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						String result = responseInfo.result;
						initTopCountView(result);
					}
				});
	}

	/**
	 * Reads the first element of the "result" array from a reply whose code is "200" and rewrites
	 * each row that has a count. For example, with one class called X and parentCount 30 the
	 * parent row reads "X共有30位家长加入"; with three classes it reads "有3个班级，共有30位家长加入". An empty array
	 * or empty reply falls back to the class-count captions. A JSONException is only printed, so
	 * the texts keep their previous values.
	 */
	private void initTopCountView(String result){
		if (!StringUtils.isEmpty(result)) {
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				if ("200".equals(obj.getString("code"))) {
					if (obj.has("result")) {
						JSONArray dataArr = obj.getJSONArray("result");
						if (dataArr != null && dataArr.length() > 0) {
							JSONObject data = dataArr.getJSONObject(0);
							if(data.has("teacherCount")) {
								teacherSectionTextView.setText("教师总人数为" +  data.getString("teacherCount") + "人");
							}
							if(data.has("parentCount")) {
								if (classLists != null) {
									if (classLists.size() == 1) {
										parentSectionTextView.setText(classLists.get(0).getClassName() + "共有" +  data.getString("parentCount") + "位家长加入");
									} else {
										parentSectionTextView.setText("有" + classLists.size() + "个班级，共有" + data.getString("parentCount") + "位家长加入");
									}
								} else {
									parentSectionTextView.setText("已有" +  data.getString("parentCount") + "位家长加入");

								}
							}
							if(data.has("studentCount")) {
								if (classLists != null) {
									if (classLists.size() == 1) {
										studentSectionTextView.setText(classLists.get(0).getClassName() + "共有" + data.getString("studentCount") + "位学生加入");
									} else {
										studentSectionTextView.setText("有" + classLists.size() + "个班级，共有" + data.getString("studentCount") + "位学生加入");
									}
								} else {
									studentSectionTextView.setText("已有" + data.getString("studentCount") + "位学生加入");
								}

							}
						} else {
							parentSectionTextView.setText("有" + classLists.size() + "个班级");
							studentSectionTextView.setText("有" + classLists.size() + "个班级");
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			parentSectionTextView.setText("有" + classLists.size() + "个班级");
			studentSectionTextView.setText("有" + classLists.size() + "个班级");
		}
	}

	/**
	 * 数据处理
	 * 
	 * @param result
	 *            返回数据
	 */
	private void dataDeal(String result) {

		// Expects a JSON object with "code" and a "result" array of contacts. An empty array shows
		// the background layout and returns before the list is cleared, so any earlier contacts
		// stay in place. Codes "218" and "219" show the server message, log the user out and go to
		// login.
		JSONArray data;
		try {
			JSONObject obj = new JSONObject(result);
			if ("200".equals(obj.getString("code"))) {
				if (obj.has("result")) {

					data = obj.getJSONArray("result");

					if (data.length() == 0) {
						bg_layout.setVisibility(View.VISIBLE);
						return;
					}

					bg_layout.setVisibility(View.INVISIBLE);
					SourceDateList.clear();
					for (int i = 0; i < data.length(); i++) {
						ContactsSortModel contactEntity = new ContactsSortModel();

						JSONObject contactJson = data.getJSONObject(i);
						// getString throws JSONException when a key is missing, which ends the
						// whole parse; only "hideTelNum" is optional and defaults to "0".
						contactEntity.setHeadUrl(contactJson.getString("headUrl"));
						contactEntity.setCloseState(contactJson
								.getString("closeState"));
						if (contactJson.has("hideTelNum")) {
							contactEntity.setHideNum(contactJson.getString("hideTelNum"));
						} else {
							contactEntity.setHideNum("0");
						}
						if (contactJson.getString("name") != null && !"".equals(contactJson.getString("name"))) {
							contactEntity.setName(contactJson.getString("name"));
						} else {
							contactEntity.setName("未填写姓名");
						}

						contactEntity.setPhone(contactJson.getString("phone"));
						contactEntity.setUserId(contactJson.getString("userId"));

						// The sort letter is the upper-cased first character of the name's pinyin:
						// pinyin starting with "z" gives "Z", and anything outside A to Z, such as
						// a leading digit, becomes "#".
						String pinyin = characterParser.getSelling(contactEntity.getName());
						String sortString = pinyin.substring(0, 1).toUpperCase();

						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							contactEntity.setSortLetters(sortString.toUpperCase());
						} else {
							contactEntity.setSortLetters("#");
						}
						// SourceDateList is cleared before this loop, so each successful load
						// replaces what was there.
						SourceDateList.add(contactEntity);
					}

				}
			} else if ("218".equals(obj.getString("code")) || ("219".equals(obj.getString("code")))){
				Toast.makeText(getActivity(), obj.getString("msg"), Toast.LENGTH_LONG).show();
				UserLogoutUtil.logout(getActivity());
				UserLogoutUtil.forwardLogin(getActivity());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 防止重复点击
	private boolean clickLocked = false;

	/**
	 * 按钮点击响应
	 */
	@Override
	public void onClick(View v) {
		// While locked, taps are ignored, so a quick double tap cannot open two screens.
		if(clickLocked==false){
			clickLocked = true;

			switch (v.getId()) {
			case R.id.contact_main_teacher_ll:// 老师
				openContacts("teacher");
				break;
			case R.id.contact_main_parent_ll: // 家长
				openContacts("parent");
				break;
			case R.id.contact_main_student_ll:// 学生
				openContacts("student");
				break;
			}
		}
	}

	/**
	 * 打开通讯录
	 * 
	 * @param contactType
	 *            通讯录类型
	 */
	private void openContacts(String contactType) {
		// Teachers always open ContactsActivity with no class id. For parents and students, more
		// than one class opens the class picker, exactly one class passes that class's id straight
		// to ContactsActivity, and no class only shows a toast.
		if("teacher".equals(contactType)){
			Intent it = new Intent(getActivity(), ContactsActivity.class);
			it.putExtra("contactType", contactType);

			startActivity(it);
		} else {
			if (classLists.size() > 1) {
				Intent it = new Intent(getActivity(), ContactsClassOptionActivity.class);
				it.putExtra("contactType", contactType);

				startActivity(it);
			} else if (classLists.size() == 1) {
				Intent it = new Intent(getActivity(), ContactsActivity.class);
				it.putExtra("classId", classLists.get(0).getClassId());
				it.putExtra("contactType", contactType);

				startActivity(it);
			} else {
				Toast.makeText(getActivity(), "没有班级，无法查看通讯录", Toast.LENGTH_LONG).show();
			}
		}
        // The lock is cleared here in every branch, including the toast case, so the rows are
        // usable again right away.
        clickLocked = false;
	}
}
