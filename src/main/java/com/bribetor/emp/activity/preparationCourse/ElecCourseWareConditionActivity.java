/*
 * Shows a three-level picker (grade, course, textbook version) with a catalog tree of volumes and
 * chapters below it for the chosen combination. Tapping a catalog node opens a search screen for
 * that node. onCreate builds empty lists and adapters, wires the listeners and starts MRunnable on
 * a background thread. Its result returns through handler, whose Success case lets
 * setGradeDefalutPosition restore a saved or profile-based choice and start GetTempTree.
 * GetTempTree posts the first catalog level back as GET_FIRST_TREE, which fills the volume tabs
 * and calls getSecondTree to build secondColumnList for TreeColumnAdapter. Tapping a catalog node
 * saves the current selection under SYNC_CONDITION_INDEX so the next visit starts from it.
 */
package com.bribetor.emp.activity.preparationCourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.db.SyncCourseFliterService;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.Course;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.Grade;
import com.bribetor.emp.entity.Jc;
import com.bribetor.emp.entity.Km;
import com.bribetor.emp.entity.Nj;
import com.bribetor.emp.entity.NjListData;
import com.bribetor.emp.entity.Version;
import com.bribetor.emp.util.DoucumentResHttpCliet;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.view.HorizontalListView;
import com.bribetor.emp.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElecCourseWareConditionActivity extends Activity {
	private ImageView backhome;
	private Context context;
	private ExpandableListView catalog_el;
	private GridView grade_gridview;
	private GridView course_gridview;
	private HorizontalListView version_gridview;
	private RelativeLayout volume_one_rl;
	private RelativeLayout volume_two_rl;
	private ImageButton top_btn_download;
	private ImageButton top_btn_collection;
	private ImageButton top_btn_history;

	private TextView volume_one_tv;
	private TextView volume_two_tv;
	private TextView volume_one_line;
	private TextView volume_two_line;

	/**
	 * courseTreeJson holds the whole raw response of the last catalog request, and getSecondTree
	 * reparses it on each volume switch. bookJson holds the single Result entry that matched
	 * cateCode.
	 */
	private String courseTreeJson = "";
	private String bookJson = "";

	/**
	 * One map per volume, with courseListId and courseListName, filled on the main thread from
	 * GET_FIRST_TREE; the tabs can show only the first two entries.
	 */
	private List<Map<String, String>> firstColumnList = new ArrayList<Map<String, String>>();
	/**
	 * One map per catalog group: courseListId, courseListName, courseListCheck set to false, and
	 * courseListArray with the child maps only when the JSON had a childList. TreeColumnAdapter
	 * reads this list directly.
	 */
	private List<Map<String, Object>> secondColumnList = new ArrayList<Map<String, Object>>();
	private GradeListAdapter gradeListAdapter;
	private CourseListAdapter courseListAdapter;
	private VersionListAdapter versionListAdapter;
	private TreeColumnAdapter treeColumnAdapter;

	/**
	 * Positions into gradeList, courseList and versionList, which setGradeDefalutPosition reloads
	 * from preferences on each call; kmDefaultPosition is a position in kmList, not in courseList.
	 */
	int gradeDefaultPosition = 0;
	private String gradeId;
	int courseDefalutPosition = 0;
	int kmDefaultPosition = 0;
	private String courseId;
	int versionDefalutPosition = 0;
	private String versionId;

	/**
	 * The adapters hold references to these same list objects, so the code clears and refills them
	 * in place and does not assign new lists.
	 */
	private List<Grade> gradeList; // 年级
	private List<Course> courseList; // 当前年级下的科目
	private List<Version> versionList; // 当前科目下的教材版本

	/**
	 * cateType is "0" while the first volume tab is active and "1" for the second; cateCode is the
	 * courseListId of the active volume, which getSecondTree matches against.
	 */
	private String cateType = "0";
	private String cateCode = "";

	private MyLittleTools myLittleTools;

	/**
	 * njList starts from NjListData; kmList and jcList stay empty unless initDefaultSelectData
	 * finds a stored Nj whose id matches an entry.
	 */
	private List<Nj> njList;
	private List<Km> kmList;
	private List<Jc> jcList;

	/**
	 * The grade restored from preferences, or null when none was stored; null turns off the
	 * profile-based defaults in setGradeDefalutPosition.
	 */
	private Nj selectedNj;

	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_elec_courseware_condition);
		UmengStatics.getInstance().setUmengStaticParmas(this,"来预习","to_prepare");
		context = this;
		// The offline toast is only a warning: the screen is still built with empty pickers, and
		// doGetDataFromNet checks the network again.
		if (!NetWorkUtil.isNetworkConnected(this)) {
			Toast.makeText(context, "亲，网络未连接,请稍候再试哦~", Toast.LENGTH_SHORT).show();
		}
		// Order matters: initData creates the lists and adapters that initView attaches, and the
		// network result fills both.
		initData();
		initView();
		doGetDataFromNet();
	}

	/**
	 * Reads the stored grade JSON under a key scoped by getPrefix, e.g. "abc_UserGradeData" for
	 * prefix "abc". Gson returns null for a null string, so a missing entry gives null.
	 */
	private Nj getNjFromSharePre() {
		Gson gson = new Gson();
		SharedPreferences sharedPreferences = context.getSharedPreferences("UserGradeDataFile", Activity.MODE_PRIVATE);
		String jsonStr = sharedPreferences.getString(getPrefix() + "_" + "UserGradeData", null);
		return gson.fromJson(jsonStr, Nj.class);
	}

	/**
	 * Picks the identity that scopes the stored grade. When logged in with system role "1",
	 * teachers use the class id, parents use the class role id, and other roles use the user id.
	 * System role "2" uses the user id. Not logged in, or any other system role, gives an empty
	 * prefix.
	 */
	private String getPrefix() {
		String prefix = "";
		if (AppConstants.IS_LOGIN) {
			if ("1".equals(CurrentUserInfo.getInstance().getSystemUserRole(this))) {
				if (AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
					prefix = ClassInfoEntity.getInstance().getClassId(this);
				} else if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
					prefix = ClassInfoEntity.getInstance().getClassRoleId(this);
				} else {
					prefix = CurrentUserInfo.getInstance().getUserId(this);
				}
			} else if ("2".equals(CurrentUserInfo.getInstance().getSystemUserRole(this))) {
				prefix = CurrentUserInfo.getInstance().getUserId(this);
			}
		}
		return prefix;
	}

	/**
	 * Puts the stored Nj in place of the njList entry with the same id, copies that Nj's km list
	 * into kmList, then collects each km's selected Jc in the same order.
	 */
	private void initDefaultSelectData() {
		Nj defaultNj = getNjFromSharePre();
		if (defaultNj != null) {
			selectedNj = defaultNj;
			for (int i = 0; i < njList.size(); i++) {
				if (njList.get(i).getId().equals(defaultNj.getId())) {
					njList.set(i, defaultNj);
					kmList.addAll(defaultNj.getKmList());
					for (int j = 0; j < kmList.size(); j++) {
						jcList.add(kmList.get(j).getSelectedJc());
					}
				}
			}
		}
	}

	/**
	 * Relies on context being set in onCreate first, because the adapters build their inflaters
	 * from it.
	 */
	private void initData() {
		njList = new ArrayList<Nj>();
		kmList = new ArrayList<Km>();
		jcList = new ArrayList<Jc>();
		njList.addAll(NjListData.getNjList());
		initDefaultSelectData();
		myLittleTools = new MyLittleTools();
		gradeList = new ArrayList<Grade>();
		courseList = new ArrayList<Course>();
		versionList = new ArrayList<Version>();
		gradeListAdapter = new GradeListAdapter(context, gradeList);
		courseListAdapter = new CourseListAdapter(context, courseList);
		versionListAdapter = new VersionListAdapter(context, versionList);
	}

	/**
	 * The adapters start over empty lists, so the pickers stay blank until handler delivers
	 * grades.
	 */
	private void initView() {
		grade_gridview = (GridView) findViewById(R.id.grade_gridview);
		course_gridview = (GridView) findViewById(R.id.course_gridview);
		version_gridview = (HorizontalListView) findViewById(R.id.version_gridview);
		catalog_el = (ExpandableListView) findViewById(R.id.catalog_el);
		volume_one_rl = (RelativeLayout) findViewById(R.id.volume_one_rl);
		volume_two_rl = (RelativeLayout) findViewById(R.id.volume_two_rl);

		top_btn_download = (ImageButton) findViewById(R.id.top_btn_download);
		top_btn_collection = (ImageButton) findViewById(R.id.top_btn_collection);
		top_btn_history = (ImageButton) findViewById(R.id.top_btn_history);

		volume_one_tv = (TextView) findViewById(R.id.volume_one_tv);
		volume_two_tv = (TextView) findViewById(R.id.volume_two_tv);

		volume_one_line = (TextView) findViewById(R.id.volume_one_line);
		volume_two_line = (TextView) findViewById(R.id.volume_two_line);

		backhome = (ImageView)findViewById(R.id.backhome);
		backhome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_btn_download.setOnClickListener(new MyDownloadClickListener());
		top_btn_collection.setOnClickListener(new MyCollectionClickListener());
		top_btn_history.setOnClickListener(new MyAttachClickListener());

		grade_gridview.setOnItemClickListener(new GradeItemClickListener());
		course_gridview.setOnItemClickListener(new CourseItemClickListener());
		version_gridview.setOnItemClickListener(new VersionItemClickListener());

		volume_one_rl.setOnClickListener(new VolumeOneClickListener());
		volume_two_rl.setOnClickListener(new VolumeTwoClickListener());

		grade_gridview.setAdapter(gradeListAdapter);
		course_gridview.setAdapter(courseListAdapter);
		version_gridview.setAdapter(versionListAdapter);
	}

	/**
	 * handler dismisses this dialog on every message it receives, success or failure.
	 */
	private void doGetDataFromNet() {
		if (NetWorkUtil.isNetworkConnected(context)) {
			ProgressDialog.showDialog(this, "正在加载中，请稍候...");
			new Thread(new MRunnable()).start();
		} else {
			showToast("网络未连接");
		}
	}

	/**
	 * Values of msg.what that handler switches on; MRunnable sends the result codes and
	 * GetTempTree sends GET_FIRST_TREE.
	 */
	final int Success = 200;
	final int Fail = 500;
	final int NetError = 404;
	final int NetSlow = 403;
	final int ClientException = -100;
	final int ServerException = -200;

	/**
	 * Toast texts shown by handler for the matching failure codes.
	 */
	final String FailHint = "获取筛选信息失败.";
	final String NetErrorHint = "网络未连接";
	final String NetSlowHint = "网络访问速度缓慢";
	final String ClientExceptionHint = "客户端获取筛选信息异常.";
	final String ServerExceptionHint = "服务器访问异常.";

	/**
	 * Created during construction on the main thread, so its callbacks run on the main looper;
	 * background threads only post results here and never touch views. The catalog_el null check
	 * drops messages that arrive after onDestroy cleared the views.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressDialog.disLoadingDialog();
			if (catalog_el == null) {
				return;
			}
			switch (msg.what) {
			case Success:
				List<Grade> gradeList = (List<Grade>) msg.obj;
				ElecCourseWareConditionActivity.this.doUIThreadUpdate(gradeList);
				break;
			case Fail:
				showToast(FailHint);
				break;
			case ClientException:
				showToast(ClientExceptionHint);
				break;
			case ServerException:
				showToast(ServerExceptionHint);
				break;
			case GET_FIRST_TREE:
				// The payload is {raw JSON, list of volume maps}; keeping the raw JSON lets
				// getSecondTree find a volume's children later without another request.
				Object[] tree = (Object[]) msg.obj;
				courseTreeJson = (String) tree[0];
				firstColumnList.clear();
				firstColumnList.addAll((List<Map<String, String>>) tree[1]);
				if (firstColumnList != null && firstColumnList.size() > 0) {
					// Each new tree reselects the first volume tab, whichever tab was active
					// before.
					volume_one_tv.setTextColor(Color.parseColor("#2fbdfc"));
					volume_one_line.setBackgroundColor(Color.parseColor("#2fbdfc"));
					volume_two_tv.setTextColor(Color.parseColor("#000000"));
					volume_two_line.setBackgroundColor(Color.parseColor("#ffffff"));
					cateType = "0";
					// Exactly two volumes show both tabs; any other count shows only the first
					// tab, so a third volume gets no tab.
					if (firstColumnList.size() == 2) {
						volume_two_rl.setVisibility(View.VISIBLE);
						volume_one_tv.setText(firstColumnList.get(0).get("courseListName"));
						volume_two_tv.setText(firstColumnList.get(1).get("courseListName"));
					} else {
						volume_one_tv.setText(firstColumnList.get(0).get("courseListName"));
						volume_two_rl.setVisibility(View.GONE);
					}
				}
				// GetTempTree posts only when Result had at least one entry, so get(0) exists here
				// and the first volume's children are loaded.
				if (firstColumnList != null) {
					cateCode = firstColumnList.get(0).get("courseListId");
					getSecondTree();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs off the main thread and reports the outcome of the filter request as one message. Code
	 * "0" sends the parsed grade list as Success, "1" sends Fail, an empty response sends
	 * ServerException and any thrown exception sends ClientException. A null code or any other
	 * value sends nothing.
	 */
	protected class MRunnable implements Runnable {
		public void run() {
			SyncCourseFliterService syncCourseFliterService = new SyncCourseFliterService();
			final Message msg = new Message();
			try {
				String cateNetCode = "T01,";
				cateNetCode += "T003;";
				String jsonString = syncCourseFliterService.getJsonString(cateNetCode);
				if (!StringUtils.isEmpty(jsonString)) {
					String code = syncCourseFliterService.getCode(jsonString);
					if (code != null) {
						if (code.equals("0")) {
							List<Grade> gradeList = syncCourseFliterService.getGradeList(jsonString);
							msg.what = Success;
							msg.obj = gradeList;
							handler.sendMessage(msg);
						} else if (code.equals("1")) {
							msg.what = Fail;
							handler.sendMessage(msg);
						}
					}
				} else {
					msg.what = ServerException;
					handler.sendMessage(msg);
				}

			} catch (Exception e) {
				msg.what = ClientException;
				handler.sendMessage(msg);
			}
		}
	}

	private Boolean courseflag = true;

	// 初始化其他视图显示
	private void doUIThreadUpdate(List<Grade> gradeList) {
		this.setGradeDefalutPosition(gradeList, gradeDefaultPosition);
	}

	private Boolean jcflag = true;

	/**
	 * Chooses grade, course and version positions, fills the three lists and starts GetTempTree
	 * for the result. Saved positions come from SYNC_CONDITION_INDEX and are used as stored, so
	 * they must still fit the lists the server returns. While SYNC_CONDITION_XML_FLAG is 0 and a
	 * stored Nj exists, matching against that Nj may replace them.
	 */
	private void setGradeDefalutPosition(List<Grade> gradeList, int gradeDefalutPosition) {

		// 进入筛选条件界面时，让上次的选择依然显示在界面上。
		gradeDefaultPosition = PreferenceUtil.readInt(context, "SYNC_CONDITION_INDEX", "gradeIndex_elec", 0);
		courseDefalutPosition = PreferenceUtil.readInt(context, "SYNC_CONDITION_INDEX", "courseIndex_elec", 0);
		versionDefalutPosition = PreferenceUtil.readInt(context, "SYNC_CONDITION_INDEX", "versionIndex_elec", 0);
		int SYNC_CONDITION_XML_FLAG = PreferenceUtil.readInt(context, "SYNC_CONDITION_INDEX", "SYNC_CONDITION_XML_FLAG", 0);

		// A grade matches only when the stored Nj is checked and its id equals the gradeId; the
		// loop does not stop, so the last match wins. For example, matches at 1 and 3 give 3.
		if ((SYNC_CONDITION_XML_FLAG == 0) && selectedNj != null) { // 当前阶段没有设置过上次选择记录，就根据用户状态初始化显示界面
			for (int i = 0; i < gradeList.size(); i++) {
				if ( selectedNj.getIsChecked() && selectedNj.getId().equals(gradeList.get(i).getGradeId())) {
					gradeDefaultPosition = i;
				}
			}
		}

		// 显示年级列表
		removeAllCheckList(gradeList);
		// GradeListAdapter colors the entry whose flag is set.
		gradeList.get(gradeDefaultPosition).setIsChecked(true);
		this.gradeList.clear();
		this.gradeList.addAll(gradeList);
		// Lays the grades out in one row with one column per grade.
		resetFirstGridView(grade_gridview, gradeList);
		gradeListAdapter.notifyDataSetChanged();
		
		// 显示科目列表
		courseList.clear();
		courseList.addAll(this.gradeList.get(gradeDefaultPosition).getCourseList());
		// Both flags are reset so that the course and version matching can run again on each call.
		courseflag = true;
		jcflag = true;
		// Picks the first course, in course order, that has a km with the same name and a selected
		// Jc. courseflag stops both loops at the first hit. kmDefaultPosition keeps that km's
		// index for the version match below. With no hit, the saved or default index stays.
		if(SYNC_CONDITION_XML_FLAG == 0 && selectedNj != null && kmList != null){
			for (int i = 0; i < courseList.size(); i++) {
				if (courseflag) {
					for (int j = 0; j < kmList.size(); j++) {
						if (courseflag) {
							if (kmList.get(j).getSelectedJc()!= null && kmList.get(j).getName().equals(courseList.get(i).getCourseName())) {
								kmDefaultPosition = j;
								courseDefalutPosition = i;
								courseflag = false;
							} else {
								courseflag = true;
							}
						}
					}
				}
			}
		}
		// Marks the chosen course for CourseListAdapter.
		courseList.get(courseDefalutPosition).setIsChecked(true);
		resetSecondGridView(course_gridview, courseList);
		courseListAdapter.notifyDataSetChanged();
		
		// 显示教材版本列表
		versionList.clear();
		// Versions always come from the chosen course in the chosen grade.
		versionList.addAll(this.gradeList.get(gradeDefaultPosition).getCourseList().get(courseDefalutPosition).getVersionList());
		// The selected Jc of the km at kmDefaultPosition is compared through getWwcode with each
		// versionId. jcflag stops at the first hit; with no hit, the saved position stays.
		if(SYNC_CONDITION_XML_FLAG == 0 && selectedNj != null && kmList != null ){
			for (int k = 0; k < versionList.size(); k++) {
				if (jcflag) {
					if(kmList.get(kmDefaultPosition) != null && kmList.get(kmDefaultPosition).getSelectedJc() != null){
						if (kmList.get(kmDefaultPosition).getSelectedJc().getWwcode().equals(versionList.get(k).getVersionId())) {
							versionDefalutPosition = k;
							jcflag = false;
						}
					}
				}
			}
			
		}
		versionList.get(versionDefalutPosition).setIsChecked(true);
		versionListAdapter.notifyDataSetChanged();

		// 初始化当前停留在那个年级的 哪个学科和版本上。
		gradeId = this.gradeList.get(gradeDefaultPosition).getGradeId();
		courseId =  courseList.get(courseDefalutPosition).getCourseId();
		versionId = versionList.get(versionDefalutPosition).getVersionId();
		gradeIndex = gradeDefaultPosition;
		courseIndex = courseDefalutPosition;
		versionIndex = versionDefalutPosition;

		// Constructed here on the main thread, so the request body captures the ids that were just
		// set.
		new Thread(new GetTempTree()).start();
	}

	/**
	 * These stay null until setGradeDefalutPosition or a picker click sets them; catalog nodes
	 * only appear after that.
	 */
	private Integer gradeIndex;
	private Integer courseIndex;
	private Integer versionIndex;

	/**
	 * Uses the type of the argument's first element to choose which field list to uncheck:
	 * this.gradeList, courseList or versionList. The flags are cleared on that field list,
	 * whichever list was passed. An empty argument does nothing.
	 */
	private void removeAllCheckList(List classList) {
		if (!classList.isEmpty()) {
			if (Grade.class.isInstance(classList.get(0))) {
				for (Grade gradeObject : this.gradeList) {
					gradeObject.setIsChecked(false);
				}
			} else if (Course.class.isInstance(classList.get(0))) {
				for (Course courseObject : courseList) {
					courseObject.setIsChecked(false);
				}
			} else if (Version.class.isInstance(classList.get(0))) {
				for (Version versionObject : versionList) {
					versionObject.setIsChecked(false);
				}
			}
		}
	}

	private void showToast(String toastString) {
		Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the download screen with no extras. The collection and history buttons pass
	 * functionType "1", the same value the catalog nodes pass.
	 */
	class MyDownloadClickListener implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(ElecCourseWareConditionActivity.this, CoursewareDownActivity.class);
			startActivity(intent);
		}
	}

	class MyCollectionClickListener implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(ElecCourseWareConditionActivity.this, CoursewareCollctionActivity.class);
			intent.putExtra("functionType", "1");
			startActivity(intent);
		}
	}

	class MyAttachClickListener implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(ElecCourseWareConditionActivity.this, CoursewareHistoryActivity.class);
			intent.putExtra("functionType", "1");
			startActivity(intent);
		}
	}

	/**
	 * Checks the tapped grade, then loads that grade's courses with the first one checked, then
	 * that course's versions with the first one checked. Each grade must have at least one course
	 * and each course at least one version, since get(0) is used.
	 */
	class GradeItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			removeAllCheckList(gradeList);
			gradeList.get(position).setIsChecked(true);
			gradeListAdapter.notifyDataSetChanged();

			// The old course objects are unchecked before the clear because they stay inside their
			// Grade and come back if that grade is picked again.
			removeAllCheckList(courseList);
			courseList.clear();
			courseList.addAll(gradeList.get(position).getCourseList());
			courseList.get(0).setIsChecked(true);
			resetSecondGridView(course_gridview, courseList);
			courseListAdapter.notifyDataSetChanged();

			removeAllCheckList(versionList);
			versionList.clear();
			versionList.addAll(gradeList.get(position).getCourseList().get(0).getVersionList());
			versionList.get(0).setIsChecked(true);
			versionListAdapter.notifyDataSetChanged();

			gradeId = gradeList.get(position).getGradeId();
			courseId = courseList.get(0).getCourseId();
			versionId = versionList.get(0).getVersionId();
			gradeIndex = position;
			courseIndex = 0;
			versionIndex = 0;
			// Nothing is written to preferences here; the choice is saved only when a catalog node
			// is tapped.
			new Thread(new GetTempTree()).start();
		}
	}

	/**
	 * Keeps the grade, checks the tapped course and loads its versions with the first one checked.
	 */
	class CourseItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			removeAllCheckList(courseList);
			courseList.get(position).setIsChecked(true);
			courseListAdapter.notifyDataSetChanged();

			removeAllCheckList(versionList);
			versionList.clear();
			versionList.addAll(courseList.get(position).getVersionList());
			versionList.get(0).setIsChecked(true);
			versionListAdapter.notifyDataSetChanged();

			courseId = courseList.get(position).getCourseId();
			versionId = versionList.get(0).getVersionId();
			courseIndex = position;
			versionIndex = 0;
			new Thread(new GetTempTree()).start();
		}
	}

	/**
	 * Only the version changes; grade and course stay, and the tree is fetched again.
	 */
	class VersionItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			removeAllCheckList(versionList);
			versionList.get(position).setIsChecked(true);
			versionListAdapter.notifyDataSetChanged();

			versionId = versionList.get(position).getVersionId();
			versionIndex = position;
			new Thread(new GetTempTree()).start();
		}
	}

	/**
	 * Lays out one row with a column per item: 60dp columns in a grid 62dp wide per item. For
	 * example, 5 grades at density 2.0 give 120px columns and a 620px grid. The spacing of 10 is
	 * in pixels. The params type assumes a LinearLayout parent.
	 */
	private void resetFirstGridView(GridView whichGridView, List dataList) {
		int size = dataList.size();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int allWidth = (int) (62 * size * density);
		int itemWidth = (int) (60 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		whichGridView.setLayoutParams(params);
		whichGridView.setColumnWidth(itemWidth);
		whichGridView.setHorizontalSpacing(10);
		whichGridView.setStretchMode(GridView.NO_STRETCH);
		whichGridView.setNumColumns(size);
	}

	/**
	 * Same layout as resetFirstGridView but 65dp per item; for example, 4 courses at density 1.5
	 * give a 390px grid.
	 */
	private void resetSecondGridView(GridView whichGridView, List dataList) {
		int size = dataList.size();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int allWidth = (int) (65 * size * density);
		int itemWidth = (int) (60 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		whichGridView.setLayoutParams(params);
		whichGridView.setColumnWidth(itemWidth);
		whichGridView.setHorizontalSpacing(10);
		whichGridView.setStretchMode(GridView.NO_STRETCH);
		whichGridView.setNumColumns(size);
	}

	// 在后台线程中根据年级、学科、版本获取目录树的一级数据
	class GetTempTree implements Runnable {
		JSONObject cipherTextObj = null;

		public GetTempTree() {
			try {
				// If a put throws, the exception is only printed and run still sends whatever
				// fields were added.
				cipherTextObj = new JSONObject();
				// "流水号"
				cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
				// "发起时间"
				cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
				// 传入年级ID
				cipherTextObj.put("GradeId", gradeId);
				// "传入学科ID"
				cipherTextObj.put("CoursesId", courseId);
				// "版本ID"
				cipherTextObj.put("VersionId", versionId);

				cipherTextObj.put("ResourceSpeciesId", "T01,T002;");

				// "是否统计资源大小"
				cipherTextObj.put("IsCount_size", "1");
				// "资源渠道"
				cipherTextObj.put("Res_channel", "3");
				// "文档类型"
				cipherTextObj.put("ExtensionName", "PPT");
				// "应用平台"
				cipherTextObj.put("AppId", "YOUR_APP_ID");
				cipherTextObj.put("Source", "YXT-android");

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		public void run() {

			// The response is parsed here into local values. The handler stores them in
			// courseTreeJson and firstColumnList on the main thread, where getSecondTree reparses it.
			String json = DoucumentResHttpCliet.getPostMethod("/ecp/apk/courselist", cipherTextObj.toString(), "utf-8");
			if (!StringUtils.isEmpty(json)) {

				JSONArray jArray = null;
				JSONObject jObject = null;
				try {
					// An empty or missing Result posts nothing, so the volume tabs and catalog
					// keep showing the previous data.
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					jObject = new JSONObject(json);
					if (jObject.has("Result")) {
						jArray = jObject.getJSONArray("Result");
						if (jArray.length() > 0) {
							JSONObject jObj = null;

							// Each entry needs string courseListId and courseListName; a missing
							// key throws JSONException, and the whole response is dropped.
							for (int i = 0; i < jArray.length(); i++) {
								jObj = jArray.getJSONObject(i);
								Map<String, String> firstMap = new HashMap<String, String>();
								firstMap.put("courseListId", jObj.getString("courseListId"));
								firstMap.put("courseListName", jObj.getString("courseListName"));
								list.add(firstMap);
							}
							// handler unpacks the payload in this order: the raw JSON first, then
							// the volume list.
							handler.sendMessage(handler.obtainMessage(GET_FIRST_TREE, new Object[] { json, list }));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	// 根据当前选中的一级目录显示其下的二级结构
	private void getSecondTree() {
		if (!StringUtils.isEmpty(courseTreeJson)) {
			JSONArray jArr = null;
			JSONObject jObjtemp = null;
			try {
				jObjtemp = new JSONObject(courseTreeJson);
				if (jObjtemp.has("Result")) {
					jArr = jObjtemp.getJSONArray("Result");

					if (jArr.length() > 0) {

						JSONObject jobj = null;
						// If several entries match, each one rebuilds the catalog and the last one
						// stays on screen.
						for (int i = 0; i < jArr.length(); i++) {
							jobj = jArr.getJSONObject(i);
							// 找第一级ID号和cateCode相等的哪个元素
							if (jobj.has("courseListId") && cateCode.equals((jobj.get("courseListId")))) {
								bookJson = jobj.toString();
								if (!StringUtils.isEmpty(bookJson)) {
									initSecondColumn(bookJson);
								} else {
									Toast.makeText(this, "亲~数据加载失败！", Toast.LENGTH_SHORT).show();
								}
							}
						}
						return;

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The parameter shadows the field and holds the JSON of one volume. Groups come from its
	 * childList and their children from each group's own childList. A missing or empty childList
	 * leaves the previous catalog in place.
	 */
	private void initSecondColumn(String courseTreeJson) {
		JSONArray jArr = null;
		JSONObject jObjtemp = null;
		try {
			jObjtemp = new JSONObject(courseTreeJson);
			if (jObjtemp.has("childList")) {
				jArr = jObjtemp.getJSONArray("childList");

				if (jArr.length() > 0) {
					secondColumnList.clear();
					for (int i = 0; i < jArr.length(); i++) {
						JSONObject jObject = jArr.getJSONObject(i);
						Map<String, Object> parentMap = new HashMap<String, Object>();
						parentMap.put("courseListId", jObject.get("courseListId"));
						parentMap.put("courseListName", jObject.get("courseListName"));
						parentMap.put("courseListCheck", false);
						// Only groups with a childList get courseListArray; TreeColumnAdapter
						// counts a group without it as having no children, and
						// ParentNodeClickListener treats it as a leaf.
						if (jObject.has("childList")) {

							JSONArray jArray = jObject.getJSONArray("childList");
							List<Map<String, String>> childList = new ArrayList<Map<String, String>>();
							for (int j = 0; j < jArray.length(); j++) {
								JSONObject childObject = jArray.getJSONObject(j);
								Map<String, String> childMap = new HashMap<String, String>();
								childMap.put("courseListId", childObject.getString("courseListId"));
								childMap.put("courseListName", childObject.getString("courseListName"));
								childList.add(childMap);
							}
							parentMap.put("courseListArray", childList);
						}
						secondColumnList.add(parentMap);

					}

					// 数据获取完成，执行展现
					treeColumnAdapter = new TreeColumnAdapter(this);
					catalog_el.setAdapter(treeColumnAdapter);
					
					// 展开父节点
					int groupCount = catalog_el.getCount();
					for (int i = 0; i < groupCount; i++) {
						catalog_el.expandGroup(i);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads secondColumnList directly and builds a new TextView for every row, without reusing
	 * convertView. myPaddingLeft stays 0, so rows get PaddingLeft / 2 = 18px of left padding.
	 */
	class TreeColumnAdapter extends BaseExpandableListAdapter {
		private Context context;
		private int myPaddingLeft;

		public static final int ItemHeight = 70;
		public static final int PaddingLeft = 36;

		public TreeColumnAdapter(Context context) {
			this.myPaddingLeft = 0;
			this.context = context;
		}

		/**
		 * Builds a new map on each call from the child entry at the given positions.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			Map<String, String> childMap = new HashMap<String, String>();
			childMap.put("child_name", (String) ((Map) ((List) ((Map) secondColumnList.get(groupPosition)).get("courseListArray")).get(childPosition)).get("courseListName"));
			childMap.put("child_id", (String) ((Map) ((List) ((Map) secondColumnList.get(groupPosition)).get("courseListArray")).get(childPosition)).get("courseListId"));
			childMap.put("child_list", (String) ((Map) ((List) ((Map) secondColumnList.get(groupPosition)).get("courseListArray")).get(childPosition)).get("courseListArray"));
			return childMap;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			// 没有子节点的父节点不含 courseListArray
			List children = (List) ((Map) secondColumnList.get(groupPosition)).get("courseListArray");
			return children == null ? 0 : children.size();
		}

		/**
		 * Builds a new map on each call; parent_list is null for groups without children.
		 */
		public Object getGroup(int groupPosition) {
			Map<String, Object> parentMap = new HashMap<String, Object>();
			parentMap.put("parent_name", ((Map) secondColumnList.get(groupPosition)).get("courseListName").toString());
			parentMap.put("parent_list", ((Map) secondColumnList.get(groupPosition)).get("courseListArray"));
			parentMap.put("parent_id", ((Map) secondColumnList.get(groupPosition)).get("courseListId").toString());
			return parentMap;
		}

		public int getGroupCount() {
			return secondColumnList.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * The click listener on the row itself handles taps and gets a fresh group map.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			TextView textView = getTextView(ElecCourseWareConditionActivity.this);
			textView.setText(((Map) getGroup(groupPosition)).get("parent_name").toString());
			textView.setTextColor(Color.parseColor("#666666"));
			textView.setTextSize(18);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setPadding(myPaddingLeft + PaddingLeft / 2, 0, 0, 0);
			textView.setOnClickListener(new ParentNodeClickListener((Map) getGroup(groupPosition)));
			return textView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			TextView textView = getTextView(ElecCourseWareConditionActivity.this);
			// The eight leading spaces indent child rows past the group rows, which have the same
			// padding.
			textView.setText("        " + (String) ((Map) getChild(groupPosition, childPosition)).get("child_name"));
			textView.setTextColor(Color.parseColor("#666666"));
			textView.setTextSize(15);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setPadding(myPaddingLeft + PaddingLeft / 2, 0, 0, 0);
			textView.setOnClickListener(new ChildNodeClickListener((Map) getChild(groupPosition, childPosition)));
			return textView;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Fixed row height of ItemHeight pixels, with text vertically centered.
		 */
		TextView getTextView(Context context) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ItemHeight);
			TextView textView = new TextView(context);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			return textView;
		}

		/**
		 * Acts only on groups with no children; taps on other groups do nothing here.
		 */
		class ParentNodeClickListener implements OnClickListener {
			private Map<String, Object> parentMap;

			public ParentNodeClickListener(Map<String, Object> parentMap) {
				this.parentMap = parentMap;
			}

			public void onClick(View v) {
				if ((List) parentMap.get("parent_list") == null || ((List) parentMap.get("parent_list")).size() <= 0) {
					//同步课堂
					try {
					// Saves the current positions and ids, then sets the flag to 1 so the next
					// setGradeDefalutPosition uses these saved positions instead of profile
					// matching.
					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "gradeIndex_elec", gradeIndex.intValue());
					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "courseIndex_elec", courseIndex.intValue());
					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "versionIndex_elec", versionIndex.intValue());

					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "SYNC_CONDITION_XML_FLAG", 1);
					
					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "gradeId_elec", gradeId);
					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "courseId_elec", courseId);
					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "versionId_elec", versionId);
					
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The search screen gets the current ids and, as resId, the id of the tapped
					// group.
					Intent intent = new Intent(context, SyncCourseSearchWindowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("gradeId", gradeId);
					bundle.putString("courseId", courseId);
					bundle.putString("versionId", versionId);
					bundle.putString("resId", parentMap.get("parent_id").toString());
					bundle.putString("functionType", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}

		/**
		 * Same as ParentNodeClickListener, but it acts on every child and passes the child's id as
		 * resId.
		 */
		class ChildNodeClickListener implements OnClickListener {
			private Map<String, String> childMap;

			public ChildNodeClickListener(Map<String, String> childMap) {
				this.childMap = childMap;
			}

			public void onClick(View v) {
				//同步课堂
				try {
					// Intent extras carry the same ids, so the saved values and the search screen
					// agree.
					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "gradeIndex_elec", gradeIndex.intValue());
					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "courseIndex_elec", courseIndex.intValue());
					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "versionIndex_elec", versionIndex.intValue());

					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "SYNC_CONDITION_XML_FLAG", 1);	
					
					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "gradeId_elec", gradeId);
					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "courseId_elec", courseId);
					PreferenceUtil.write(context, "SYNC_CONDITION_INDEX", "versionId_elec", versionId);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(context, SyncCourseSearchWindowActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("gradeId", gradeId);
				bundle.putString("courseId", courseId);
				bundle.putString("versionId", versionId);
				bundle.putString("resId", childMap.get("child_id").toString());
				bundle.putString("functionType", "1");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		}

	}

	/**
	 * Ignores taps on the tab that is already active; otherwise highlights the first tab and
	 * reloads the first volume's children.
	 */
	class VolumeOneClickListener implements OnClickListener {
		public void onClick(View v) {
			if ("0".equals(cateType)) {
				return;
			}
			cateType = "0";
			volume_one_tv.setTextColor(Color.parseColor("#2fbdfc"));
			volume_one_line.setBackgroundColor(Color.parseColor("#2fbdfc"));
			volume_two_tv.setTextColor(Color.parseColor("#000000"));
			volume_two_line.setBackgroundColor(Color.parseColor("#ffffff"));
			if (firstColumnList != null && firstColumnList.size() > 0) {
				cateCode = firstColumnList.get(0).get("courseListId");
				getSecondTree();
			}
		}
	}

	/**
	 * Switches to the second volume only when exactly two volumes exist, matching the case in
	 * which handler shows this tab.
	 */
	class VolumeTwoClickListener implements OnClickListener {
		public void onClick(View v) {
			if ("1".equals(cateType)) {
				return;
			}
			cateType = "1";
			volume_two_tv.setTextColor(Color.parseColor("#2fbdfc"));
			volume_two_line.setBackgroundColor(Color.parseColor("#2fbdfc"));
			volume_one_tv.setTextColor(Color.parseColor("#000000"));
			volume_one_line.setBackgroundColor(Color.parseColor("#ffffff"));
			if (firstColumnList != null && firstColumnList.size() == 2) {
				cateCode = firstColumnList.get(1).get("courseListId");
				getSecondTree();
			}
		}
	}

	/**
	 * Handler code for the first catalog level; its value is distinct from the other codes.
	 */
	final int GET_FIRST_TREE = 700;

	/**
	 * Nulls the views so that handler drops messages from threads that finish after the screen is
	 * gone. The empty layout replaces the content view before super.onDestroy.
	 */
	protected void onDestroy() {
		catalog_el = null;
		grade_gridview = null;
		course_gridview = null;
		version_gridview = null;
		volume_one_rl = null;
		volume_two_rl = null;
		volume_one_tv = null;
		volume_two_tv = null;
		volume_one_line = null;
		volume_two_line = null;
		top_btn_download = null;
		top_btn_collection = null;
		top_btn_history = null;
		backhome = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	/**
	 * Wraps the activity's gradeList itself. Checked grades use the highlight color and the others
	 * gray; recycled rows find their text view through the ItemHolder tag.
	 */
	public class GradeListAdapter extends BaseAdapter {
		Context context;
		List<Grade> gradeList;
		LayoutInflater lInflater;

		public GradeListAdapter(Context context, List<Grade> gradeList) {
			this.context = context;
			this.gradeList = gradeList;
			lInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.gradeList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.gradeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (convertView == null) {
				convertView = lInflater.inflate(R.layout.ww_elec_course_item, null);
				itemHolder = new ItemHolder();
				itemHolder.txtItem = (TextView) convertView.findViewById(R.id.item_textview_sync);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			if (null != this.gradeList && this.gradeList.size() > 0) {

				Grade grade = this.gradeList.get(position);
				if (null != grade) {
					String gradeName = grade.getGradeName();
					Boolean isChecked = grade.getIsChecked();
					// An empty name leaves a recycled row's previous text in place.
					if (!StringUtils.isEmpty(gradeName)) {
						itemHolder.txtItem.setText(gradeName);
					}
					if (isChecked != null && isChecked) {
						itemHolder.txtItem.setTextColor(Color.parseColor("#2fbdfc"));
					} else {
						itemHolder.txtItem.setTextColor(Color.parseColor("#666666"));
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Same pattern as GradeListAdapter, over the activity's courseList.
	 */
	public class CourseListAdapter extends BaseAdapter {
		Context context;
		List<Course> courseList;
		LayoutInflater lInflater;

		public CourseListAdapter(Context context, List<Course> courseList) {
			this.context = context;
			this.courseList = courseList;
			lInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.courseList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.courseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (convertView == null) {
				convertView = lInflater.inflate(R.layout.ww_elec_course_item, null);
				itemHolder = new ItemHolder();
				itemHolder.txtItem = (TextView) convertView.findViewById(R.id.item_textview_sync);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			if (null != this.courseList && this.courseList.size() > 0) {

				Course course = this.courseList.get(position);
				if (null != course) {
					String courseName = course.getCourseName();
					Boolean isChecked = course.getIsChecked();
					if (!StringUtils.isEmpty(courseName)) {
						itemHolder.txtItem.setText(courseName);
					}
					if (isChecked != null && isChecked) {
						itemHolder.txtItem.setTextColor(Color.parseColor("#2fbdfc"));
					} else {
						itemHolder.txtItem.setTextColor(Color.parseColor("#666666"));
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Same pattern over versionList, and it also sets a minimum row width from the name length.
	 */
	public class VersionListAdapter extends BaseAdapter {
		Context context;
		List<Version> versionList;
		LayoutInflater lInflater;

		public VersionListAdapter(Context context, List<Version> versionList) {
			this.context = context;
			this.versionList = versionList;
			lInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.versionList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.versionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (convertView == null) {
				convertView = lInflater.inflate(R.layout.ww_elec_course_item, null);
				itemHolder = new ItemHolder();
				itemHolder.txtItem = (TextView) convertView.findViewById(R.id.item_textview_sync);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			if (null != this.versionList && this.versionList.size() > 0) {

				Version version = this.versionList.get(position);
				if (null != version) {
					String versionName = version.getVersionName();
					Boolean isChecked = version.getIsChecked();
					if (!StringUtils.isEmpty(versionName)) {
						itemHolder.txtItem.setText(versionName);
					}
					if (isChecked != null && isChecked) {
						itemHolder.txtItem.setTextColor(Color.parseColor("#2fbdfc"));
					} else {
						itemHolder.txtItem.setTextColor(Color.parseColor("#666666"));
					}
					// 20px per character plus 50, e.g. a 4-character name gives 130px.
					convertView.setMinimumWidth(versionName.length() * 20 + 50);
				}
			}
			return convertView;
		}
	}

	/**
	 * Cached in each row's tag so findViewById runs only when the row is first inflated.
	 */
	public class ItemHolder {
		TextView txtItem;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is counted once.
		MobclickAgent.onPageStart("ElecCourseWareConditionActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ElecCourseWareConditionActivity");
		MobclickAgent.onPause(this);
	}
}
