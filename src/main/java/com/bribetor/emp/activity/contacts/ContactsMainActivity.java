/*
 * Shows a class's contacts (parents or students) fetched from the server, sorted by the pinyin
 * initial of each name, with text search and jumping by letter. onCreate reads classId and
 * userType from the intent and wires the views, then initData sets up the parser, comparator and
 * side bar before getData sends the GET request. The response handler passes the JSON to dataDeal,
 * which appends parsed entries to SourceDateList; that list is then sorted and bound to a
 * ContactsAdapter created on the first response. Typing in the search box narrows the list through
 * filterData, and the teacher, parent and student rows route through openContacts to a class
 * picker or a single-class contact screen.
 */
package com.bribetor.emp.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.saftyManager.contact.CharacterParser;
import com.bribetor.emp.activity.saftyManager.contact.SideBar;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.UserLogoutUtil;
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

public class ContactsMainActivity extends Activity implements
		View.OnClickListener {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private ContactsAdapter adapter;
	private ClearEditText filter_edit;
	private ImageView back;
	private TextView topName;
	private RelativeLayout top;
	private LinearLayout bg_layout, search_ll;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Every contact parsed from server responses; getData's callback appends to it and sorts it in
	 * place, and filterData uses it both as the search source and, for an empty query, as the
	 * shown list itself.
	 */
	private List<ContactsSortModel> SourceDateList = new ArrayList<ContactsSortModel>();

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private CurrentUserInfo userInfo;
	private ClassInfoEntity classInfo;
	private HttpUtils http;

	/**
	 * Empty until onCreate sets it from the intent or the current class; sent as userId for parent
	 * and student lists when the user is not a parent.
	 */
	private String classId = "";
	/**
	 * Null when the intent has no userType extra; the constant-first equals checks in initData
	 * return false for null, so that case takes the default branch.
	 */
	private String userType = "";

	private LinearLayout teacherSectionLayout;
	private LinearLayout parentSectionLayout;
	private LinearLayout studentSectionLayout;

	private TextView teacherSectionTextView;
	private TextView parentSectionTextView;
	private TextView studentSectionTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_contacts_main);
		// Shared user singleton whose role id decides which userId getData sends.
		userInfo = CurrentUserInfo.getInstance();
		http = new HttpUtils();

		// Without a classId extra (the app center opens it so) the current class is taken.
		classId = getIntent().hasExtra("classId") ? getIntent().getStringExtra("classId")
				: ClassInfoEntity.getInstance().getClassId(this);
		userType = getIntent().getStringExtra("userType");

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		back = (ImageView) findViewById(R.id.imageView1);
		topName = (TextView) findViewById(R.id.top_name);
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		back.setOnClickListener(this);
		bg_layout = (LinearLayout) findViewById(R.id.bg_layout);
		// The empty-list background stays visible until dataDeal receives a non-empty result
		// array.
		bg_layout.setVisibility(View.VISIBLE);
		top = (RelativeLayout) findViewById(R.id.top);
		top.setVisibility(View.VISIBLE);

		teacherSectionLayout = (LinearLayout) findViewById(R.id.contact_main_teacher_ll);
		parentSectionLayout = (LinearLayout) findViewById(R.id.contact_main_parent_ll);
		studentSectionLayout = (LinearLayout) findViewById(R.id.contact_main_student_ll);

		teacherSectionTextView = (TextView) findViewById(R.id.contact_main_teacher_count_tv);
		parentSectionTextView = (TextView) findViewById(R.id.contact_main_parent_count_tv);
		studentSectionTextView = (TextView) findViewById(R.id.contact_main_student_count_tv);

		teacherSectionLayout.setOnClickListener(this);
		parentSectionLayout.setOnClickListener(this);
		studentSectionLayout.setOnClickListener(this);

		search_ll.setVisibility(View.VISIBLE);

		// 根据输入框输入值的改变来过滤搜索
		filter_edit.addTextChangedListener(new TextWatcher() {

			// Runs on every keystroke, including clearing the box, so each call filters the full
			// SourceDateList again rather than the previous result.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Called last so that initView, which initData runs first, has set characterParser and
		// pinyinComparator before any search or response needs them.
		initData();

	}

	/**
	 * Maps a tab position to a getData type: 1 loads parents (type 2), 2 loads teachers (type 1)
	 * and 3 students (type 3); other positions do nothing.
	 */
	private void screenSwitch(int positon) {

		switch (positon) {
		case 1:
			getData(2);
			break;
		case 2:

			getData(1);
			break;
		case 3:
			getData(3);
			break;
		default:
			break;
		}

	}

	public void initData() {

		initView();
		// userType "4" opens the parent list and "5" the student list. Any other value, or none (the app
		// center opens it without extras), also loads the parent list, but leaves the title unchanged.
		if ("4".equals(userType)) {
			topName.setText("家长");
			getData(2);
		} else if ("5".equals(userType)) {
			topName.setText("学生");
			getData(3);
		} else {
			getData(2);
		}

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<ContactsSortModel> filterDateList = new ArrayList<ContactsSortModel>();

		// An empty query shows SourceDateList itself, not a copy, so the sort below reorders the
		// master list in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (ContactsSortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A contact matches when the query appears anywhere in its name or begins its
				// pinyin spelling; e.g. query "zh" matches a name whose getSelling spelling starts
				// with "zh", even if the name holds no Latin letters.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter exists only after the first successful response, so typing before then
		// changes nothing on screen.
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}

	}

	public void initView() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null) {
					// Looks up the first row for the touched letter; -1 means no contact has that
					// letter, and the list is then left where it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}

			}
		});

		// Same id as in onCreate, so this returns the same view already held.
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	/**
	 * type 1 requests teachers, 2 parents and 3 students. For role "4" the userId sent is the
	 * class role id. Otherwise teachers are requested by the user's own id, and parents and
	 * students by the classId from the intent, or by the current class's without one.
	 */
	public void getData(int type) {
		String CONTACT_LIST_URL = "";
		RequestParams params = new RequestParams();
		// Every request carries the global access token as a header; replies with code 218 or 219
		// are handled in dataDeal by logging the user out.
		params.addHeader("Access-Token", AppConstants.access_token);
		// 通讯录
		if (type == 1) {
			CONTACT_LIST_URL = CommonURL.JAVA_INTERFACE_COMMON
					+ CommonURL.GET_TEACHER_CONTACT_LIST_URL;
			if (AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(this))) {
				params.addQueryStringParameter("userId",
						ClassInfoEntity.getInstance().getClassRoleId(this));
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(this));
				// Page 1 with size 4000 asks for the whole list in one response; no further pages
				// are requested.
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity
						.getInstance().getSchoolId(this));
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(this));
			} else {
				params.addQueryStringParameter("userId",
						userInfo.getUserId(this));
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity
						.getInstance().getSchoolId(this));
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(this));
			}

		} else if (type == 2) {
			CONTACT_LIST_URL = CommonURL.JAVA_INTERFACE_COMMON
					+ CommonURL.GET_PARENT_CONTACT_LIST_URL;
			if (AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(this))) {
				params.addQueryStringParameter("userId",
						ClassInfoEntity.getInstance().getClassRoleId(this));
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity
						.getInstance().getSchoolId(this));
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(this));
			} else {
				params.addQueryStringParameter("userId", classId);
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity
						.getInstance().getSchoolId(this));
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(this));
			}

		} else if (type == 3) {
			CONTACT_LIST_URL = CommonURL.JAVA_INTERFACE_COMMON
					+ CommonURL.GET_STUDENT_CONTACT_LIST_URL;
			if (AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(this))) {
				params.addQueryStringParameter("userId",
						ClassInfoEntity.getInstance().getClassRoleId(this));
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity
						.getInstance().getSchoolId(this));
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(this));
			} else {
				params.addQueryStringParameter("userId", classId);
				params.addQueryStringParameter("userRole",
						userInfo.getRoleId(this));
				params.addQueryStringParameter("pageNum", "1");
				params.addQueryStringParameter("pageSize", "4000");
				params.addQueryStringParameter("schoolId", ClassInfoEntity
						.getInstance().getSchoolId(this));
				params.addQueryStringParameter("areaCode",
						userInfo.getProvinceCode(this));
			}
		}

		// Sets xUtils' response cache size to 0, so a GET to the same URL is not answered from
		// that cache.
		http.configHttpCacheSize(0);

		http.send(HttpRequest.HttpMethod.GET, CONTACT_LIST_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// onDestroy nulls sortListView, so a response arriving after the screen is
						// closed is dropped here before any view is touched.
						if (sortListView == null) {
							return;
						}
						String result = responseInfo.result;
						// dataDeal appends to SourceDateList without clearing it, and the whole
						// list is then re-sorted by pinyin.
						dataDeal(result);
						Collections.sort(SourceDateList, pinyinComparator);

						// 设置数据的adapter
						if (adapter == null) {
							// Built once over SourceDateList with the tag "teacher"; later
							// responses only call notifyDataSetChanged.
							adapter = new ContactsAdapter(
									ContactsMainActivity.this,
									ContactsMainActivity.this, SourceDateList,
									"teacher");
							sortListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				});

	}

	private void dataDeal(String json) {

		try {
			JSONObject obj = new JSONObject(json);
			// Only code "200" fills the list; "218" and "219" end the session, and any other code
			// leaves the list and background as they were.
			if ("200".equals(obj.getString("code"))) {
				if (obj.has("result")) {
					JSONArray data = obj.getJSONArray("result");
					// The empty-state background is hidden when the result array has entries and
					// shown when it is empty.
					if (data.length() != 0) {
						bg_layout.setVisibility(View.INVISIBLE);
					} else {
						bg_layout.setVisibility(View.VISIBLE);
					}

					for (int i = 0; i < data.length(); i++) {
						ContactsSortModel contactEntity = new ContactsSortModel();
						JSONObject contactJson = data.getJSONObject(i);
						// getString throws JSONException when headUrl, closeState, name, phone or
						// userId is missing, which ends the loop; contacts added before that stay
						// in the list.
						contactEntity.setHeadUrl(contactJson.getString("headUrl"));
						contactEntity.setCloseState(contactJson
								.getString("closeState"));
						// hideTelNum is optional and defaults to "0" when absent.
						if (contactJson.has("hideTelNum")) {
							contactEntity.setHideNum(contactJson.getString("hideTelNum"));
						}else{
							contactEntity.setHideNum("0");
						}
						// An empty name is replaced by a placeholder, which is then also what
						// sorting and search see.
						if (contactJson.getString("name") == null
								|| "".equals(contactJson.getString("name"))) {
							contactEntity.setName("未填写姓名");
						} else {
							contactEntity.setName(contactJson.getString("name"));
						}
						contactEntity.setPhone(contactJson.getString("phone"));
						contactEntity.setUserId(contactJson.getString("userId"));
						// The section letter is the upper-cased first character of the name's
						// pinyin; e.g. a spelling "zhangsan" gives "Z", while one starting with a
						// digit or symbol fails the [A-Z] test and is filed under "#".
						String sortString = characterParser.getSelling(
								contactEntity.getName()).substring(0, 1)
								.toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							contactEntity.setSortLetters(sortString
									.toUpperCase());
						} else {
							contactEntity.setSortLetters("#");
						}

						SourceDateList.add(contactEntity);
					}

				}
			} else if ("218".equals(obj.getString("code"))) {
				// Codes 218 and 219 both show the server's msg, log the user out and forward to
				// the login screen.
				Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG)
				.show();
				UserLogoutUtil.logout(this);
				UserLogoutUtil.forwardLogin(this);
			} else if ("219".equals(obj.getString("code"))) {
				Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG)
				.show();
				UserLogoutUtil.logout(this);
				UserLogoutUtil.forwardLogin(this);
			}
		} catch (JSONException e) {
			// Malformed JSON is only printed; the list keeps whatever was added before the
			// exception.
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Clearing sortListView is what makes a late onSuccess return early.
		sortListView = null;
		sideBar = null;
		dialog = null;
		back = null;
		top = null;
		topName = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		// The back arrow closes this screen; each section row opens the matching contact type
		// through openContacts.
		switch (v.getId()) {
		case R.id.imageView1:
			this.finish();
			break;
		case R.id.contact_main_teacher_ll:
			openContacts("teacher");
			break;
		case R.id.contact_main_parent_ll:
			openContacts("parent");
			break;
		case R.id.contact_main_student_ll:
			openContacts("student");
			break;

		default:
			break;
		}

	}

	private void openContacts(String contactType) {
		// Stays null, so nothing is started, when a principal opens the teacher row or the user
		// has no class.
		Intent it = null;
		// 判断班级，如果只有一个班级，直接进入
		if(("teacher".equals(contactType)&&AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(this)))){
		}else{
			// The user's classes for the current role decide the route: several go to
			// ContactsClassOptionActivity to pick one, with only contactType passed; one goes to
			// ContactsActivity with that class's id; none shows a toast.
			List<ClassInfo> classLists = InformationDeal.getInstance()
					.dealClassDataInformtion(this,
							CurrentUserInfo.getInstance().getRoleId(this));
			
			if (classLists.size() > 1) {
				it = new Intent(this, ContactsClassOptionActivity.class);
				it.putExtra("contactType", contactType);
			} else if (classLists.size() == 1) {
				it = new Intent(this, ContactsActivity.class);
				it.putExtra("classId", classLists.get(0).getClassId());
				it.putExtra("contactType", contactType);
			} else {
				Toast.makeText(this, "没有班级，无法查看通讯录", Toast.LENGTH_LONG).show();
			}
			if (it != null) {
				startActivity(it);
			}
		}
	}
}
