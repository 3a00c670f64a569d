/*
 * Lets the user pick a grade and a course, or one fixed topic entry, for one video category, then
 * opens VideoListScan with those ids. The panel slides in from the right, under a snapshot of the
 * previous screen. onCreate reads the category (showtype) and any saved choice, and loads the
 * lists either on a worker thread or from built-in arrays. It then posts message 100 to the
 * main-thread handler, which builds the views, animations and listeners and starts the slide.
 * Confirming saves the choice in preferences, keyed by user and category, so the next visit starts
 * with it selected.
 */
package com.bribetor.emp.activity.teachSpeak;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.FamousgradeAdapter;
import com.bribetor.emp.activity.adapter.FamousteacherAdapter;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.VideoClient;
import com.bribetor.emp.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreSettingActivity extends Activity implements GestureDetector.OnGestureListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
	 * other classes can reach the open panel.
	 */
	public static MoreSettingActivity instance = null;
	/**
	 * Snapshot of the calling screen, made by prepare() and shown in mCover; being static, it is
	 * shared by every instance and replaced on each prepare call.
	 */
	private static Bitmap sCoverBitmap = null;

	/**
	 * Length in milliseconds of both the open and the close slide.
	 */
	private static final int DURATION_MS = 400;

	private Animation mStartAnimation;
	private Animation mStopAnimation;
	private ImageView mCover;
	/**
	 * Becomes true only when the open slide has ended and the cover sits at its shifted position;
	 * until then, touching the cover or pressing confirm does not start the close slide.
	 */
	private boolean locked = false;

	// 资源数据
	private List<Map<String, Object>> gradeList = new ArrayList<Map<String, Object>>();
	/**
	 * Each row is a map with "itemText", "itemId" and "isSelected" ("1" selected, "0" not); grade
	 * rows may also hold "courseList", the text of a JSON array of objects with "courseId" and
	 * "courseName".
	 */
	private List<Map<String, Object>> courseList = new ArrayList<Map<String, Object>>();

	// UI控件
	private Button setting_confirm;
	private GridView famous_grade_gridView;
	private ListView famous_course_listView;
	private ListView famous_child_listView;

	private RelativeLayout famous_grade;
	private RelativeLayout famous_course;
	private RelativeLayout famous_child;

	private FamousgradeAdapter famousgradeAdapter;
	private FamousteacherAdapter famousteacherAdapter;

	/**
	 * Obtained on the first touch event and fed every later one.
	 */
	private VelocityTracker mVelocityTracker;

	ViewGroup.LayoutParams params_setting_scrollview;
	protected Bundle bundle;
	protected Intent intent;
	/**
	 * Category code taken from the "showtype" extra, or "1" when the intent carries no extras; it
	 * picks sourceId, the header text, the preference keys and which lists are shown.
	 */
	private String showtype;

	private VideoClient videoClient; // http交互

	private String juniorTestNames[];
	private String juniorTestIds[] = null;
	private List<Map<String, Object>> juniorTestData;
	private String seniorTestNames[];
	private String seniorTestIds[] = null;
	private List<Map<String, Object>> seniorTestData;
	private String jsSeniorTestNames[];
	private String jsSeniorTestIds[] = null;
	private List<Map<String, Object>> jsSeniorTestData;

	/**
	 * Draws the view with id res from the calling activity into a new ARGB_8888 bitmap, after
	 * recycling the previous one, so the caller must run it before starting this screen. The view
	 * must already be laid out: Bitmap.createBitmap throws when the width or height is zero.
	 */
	public static void prepare(final Activity context, int res) {
		if (sCoverBitmap != null) {
			sCoverBitmap.recycle();
		}
		sCoverBitmap = Bitmap.createBitmap(context.findViewById(res).getWidth(), context.findViewById(res).getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(sCoverBitmap);
		context.findViewById(res).draw(canvas);
	}

	private String sourceId = "";
	private String gradeId = "";
	private String courseId = "";
	private String resId = "";

	/**
	 * Replaced in onCreate by the current user's id, which is the first part of every preference
	 * key this screen writes.
	 */
	private String userId = "yxt";
	/**
	 * Course ids already added while merging courses across all grades; cleared each time "all
	 * grades" is picked, so each course appears once in that merged list.
	 */
	List<String> courseIds = new ArrayList<String>();
	
	/**
	 * Consumes every touch that reaches the activity and updates the tracker's velocity in pixels
	 * per second, since the units argument is 1000.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null == mVelocityTracker) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(event);
		mVelocityTracker.computeCurrentVelocity(1000);

		return true;
	}

	/**
	 * Shows the loading dialog first; it is dismissed by the handler once message 100 arrives,
	 * from either the worker thread or initdata.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.ww_main_tab_settings_demo);
		ProgressDialog.showDialog(MoreSettingActivity.this, "正在加载数据，请稍等...");
		// 读取界面参数
		instance = this;
		videoClient = new VideoClient();
		intent = this.getIntent();
		bundle = intent.getExtras();
		// With no extras the screen falls back to category "1".
		if (bundle != null && !bundle.equals("")) {
			showtype = bundle.getString("showtype");
		} else {
			showtype = "1";
		}

		TextView famous_child_textView = (TextView) this.findViewById(R.id.famous_child_textView);
		// showtype picks sourceId and the header text. Every type loads grades and courses from the
		// server: in teachSpeak "1"-"6" are the lesson categories, not the topics 4–6 whose fixed
		// local lists this screen had in videocenter.
		if (showtype.equals("1")) {
			sourceId = "xindongfang";
			famous_child_textView.setText("小学同步资源");
		}
		if (showtype.equals("2")) {
			sourceId = "xuekewang";
			famous_child_textView.setText("初中同步资源");
		}
		if (showtype.equals("3")) {
			sourceId = "xuekewang";
			famous_child_textView.setText("高中同步资源");
		}

		if (showtype.equals("4")) {
			sourceId = "xuekewang";
			famous_child_textView.setText("中考专题");
		}

		if (showtype.equals("5")) {
			sourceId = "xuekewang";
			famous_child_textView.setText("高考专题");
		}

		if (showtype.equals("6")) {
			sourceId = "xuekewang";
			famous_child_textView.setText("江苏高考专题");
		}

		if (showtype.equals("7")) {
			sourceId = "huanggang";
			famous_child_textView.setText("黄冈");
		}
		if (showtype.equals("8")) {
			sourceId = "xindongfang";
			famous_child_textView.setText("新东方");
		}
		if (showtype.equals("9")) {
			sourceId = "beijingsizhong";
			famous_child_textView.setText("北京四中网校");
		}

		// 基础参数初始化
		userId = CurrentUserInfo.getInstance().getUserId(this);
		// Uses the bitmap from the last prepare() call; the cover is drawn above the settings
		// panel and slides aside to reveal it.
		mCover = (ImageView) this.findViewById(R.id.slidedout_cover);
		mCover.setImageBitmap(sCoverBitmap);

		try {
			// Saved ids are keyed by user id plus category, so each category keeps its own choice;
			// for user "u" and showtype "2" the grade key is "u2gradeId".
			if ("1".equals(showtype) || "2".equals(showtype) || "3".equals(showtype) || "7".equals(showtype)
					|| "8".equals(showtype) || "9".equals(showtype) || "4".equals(showtype) || "5".equals(showtype)
					|| "6".equals(showtype)) {
				// 获取已设定的参数
				gradeId = PreferenceUtil.readString(MoreSettingActivity.this, "SYNC_CONDITION_INDEX", userId + showtype
						+ "gradeId");
				courseId = PreferenceUtil.readString(MoreSettingActivity.this, "SYNC_CONDITION_INDEX", userId + showtype
						+ "courseId");
				if (StringUtils.isEmpty(gradeId)) {
					gradeId = "";
				}
				if (StringUtils.isEmpty(courseId)) {
					courseId = "";
				}
				// The network call runs off the main thread; MyAsy reports back through handler
				// with message 100.
				new Thread(new MyAsy(100)).start();
			} else {
				// 专题类数据为本地固定列表
				this.initdata();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after initView and initAnim, since it uses setting_confirm and the close()
	 * animation they create.
	 */
	private void initOnClickListener() {
		// 装载事件
		mCover.setOnTouchListener(new ImageView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Once the panel is fully open, touching the visible strip of the cover slides it
				// back and ends the screen.
				if (locked) {
					close();
				}
				return false;
			}

		});

		// Hands the current selection to VideoListScan, saves it, and finishes this screen.
		setting_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreSettingActivity.this, VideoListScan.class);
				intent.putExtra("showtype", showtype);// 保存当前的showtype

				// For categories 1 to 9 the grade, course and source ids are sent; resId is added
				// for every category.
				if ("1".equals(showtype) || "2".equals(showtype) || "3".equals(showtype) || "7".equals(showtype)
						|| "8".equals(showtype) || "9".equals(showtype) || "4".equals(showtype) || "5".equals(showtype)
						|| "6".equals(showtype)) {
					intent.putExtra("gradeId", gradeId);
					intent.putExtra("courseId", courseId);
					intent.putExtra("sourceId", sourceId);
				} else {
					intent.putExtra("gradeId", "");
					intent.putExtra("courseId", "");
				}

				intent.putExtra("resId", resId);

				// Plays the slide-back only if the open slide has finished; finish() below ends
				// the screen either way.
				if (locked) {
					close();
				}

				// 设置完信息后，对结果进行缓存保留
				try {
					if ("1".equals(showtype) || "2".equals(showtype) || "3".equals(showtype) || "7".equals(showtype)
							|| "8".equals(showtype) || "9".equals(showtype) || "4".equals(showtype) || "5".equals(showtype)
							|| "6".equals(showtype)) {
						// These keys match the ones read in onCreate, so the next visit to the
						// same category starts with this grade and course selected.
						PreferenceUtil.write(MoreSettingActivity.this, "SYNC_CONDITION_INDEX", userId + showtype
								+ "gradeId", gradeId);
						PreferenceUtil.write(MoreSettingActivity.this, "SYNC_CONDITION_INDEX", userId + showtype
								+ "courseId", courseId);
					} else {
						if ("4".equals(showtype)) {
							PreferenceUtil.write(MoreSettingActivity.this, "SYNC_CONDITION_INDEX", userId
									+ "juniorTestResId", resId);
						} else if ("5".equals(showtype)) {
							PreferenceUtil.write(MoreSettingActivity.this, "SYNC_CONDITION_INDEX", userId
									+ "seniorTestResId", resId);
						} else if ("6".equals(showtype)) {
							PreferenceUtil.write(MoreSettingActivity.this, "SYNC_CONDITION_INDEX", userId
									+ "jsSeniorTestResId", resId);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// finish() also resets GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD to false through
				// the override below.
				MoreSettingActivity.this.startActivity(intent);
				MoreSettingActivity.this.finish();
				return;
			}

		});
	}

	/**
	 * Runs on the main thread once the data is loaded; setAdapter needs the views looked up here
	 * and the gradeList filled by MyAsy or initdata.
	 */
	private void initView() {

		// 初始化界面控件
		famous_grade = (RelativeLayout) this.findViewById(R.id.famous_grade);
		famous_course = (RelativeLayout) this.findViewById(R.id.famous_course);
		famous_child = (RelativeLayout) this.findViewById(R.id.famous_child);
		// 根据showtype的不同显示不用的界面
		if ("1".equals(showtype) || "2".equals(showtype) || "3".equals(showtype) || "7".equals(showtype)
				|| "8".equals(showtype) || "9".equals(showtype) || "4".equals(showtype) || "5".equals(showtype)
				|| "6".equals(showtype)) {
			// Categories 1 to 9 show the grade grid and course list and hide the topic list.
			famous_grade.setVisibility(android.view.View.VISIBLE);
			famous_course.setVisibility(android.view.View.VISIBLE);
			famous_child.setVisibility(android.view.View.GONE);
		} else if ("4".equals(showtype) || "5".equals(showtype) || "6".equals(showtype)) {
			famous_grade.setVisibility(android.view.View.GONE);
			famous_course.setVisibility(android.view.View.GONE);
			famous_child.setVisibility(android.view.View.VISIBLE);
		}

		setting_confirm = (Button) findViewById(R.id.setting_confirm);
		famous_grade_gridView = (GridView) findViewById(R.id.famous_grade_gridView);
		famous_course_listView = (ListView) findViewById(R.id.famous_course_listView);
		famous_child_listView = (ListView) findViewById(R.id.famous_child_listView);

		// Also rebuilds courseList from any saved gradeId before the course adapter is made.
		setAdapter();

		// Picking a grade moves the selection mark, stores its itemId in gradeId, and rebuilds the
		// course list for that grade.
		famous_grade_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 点击选中该资源
				try {
					HashMap<String, String> itemList = new HashMap<String, String>();
					// Single choice: every row is cleared before the tapped row, at position arg2,
					// is marked.
					for (int j = 0; j < gradeList.size(); j++) {
						Map<String, Object> temp = gradeList.get(j);
						temp.put("isSelected", "0");
						gradeList.set(j, temp);
					}
					Map<String, Object> temp = gradeList.get(arg2);
					temp.put("isSelected", "1");
					gradeList.set(arg2, temp);
					gradeId = temp.get("itemId").toString();// 获取选中后的参数
					famousgradeAdapter.notifyDataSetChanged();
					// 根据选中的年级重建课程列表
					courseList.clear();
					// A new grade drops the old course, so courseId goes back to "" and the
					// rebuilt "全部" row starts selected.
					courseId = "";
					// An empty gradeId means the "all grades" row: courses from every grade are
					// merged, keeping the first row for each id. Example: grade A has courses 1
					// and 2, grade B has 2 and 3; the list becomes 全部, 1, 2, 3.
					if ("".equals(gradeId)) {
						courseIds.clear();
						temp = new HashMap<String, Object>();
						temp.put("itemText", "全部");
						temp.put("itemId", "");
						temp.put("isSelected", "1");
						courseList.add(temp);
						itemList = new HashMap<String, String>();
						for (int i = 0; i < gradeList.size(); i++) {
							temp = gradeList.get(i);
							if (temp.containsKey("courseList")) {
								JSONArray courseArray = new JSONArray(temp.get("courseList").toString());
								for (int y = 0; y < courseArray.length(); y++) {
									JSONObject obj = courseArray.getJSONObject(y);
									// Ids that are already present, "0", "" or "null" are skipped,
									// so such entries never reach the merged list.
									if (courseIds.contains(obj.get("courseId").toString()) == false
											&& "0".equals(obj.get("courseId").toString()) == false
											&& "".equals(obj.get("courseId").toString()) == false
											&& "null".equals(obj.get("courseId").toString()) == false
											&& StringUtils.isEmpty(obj.get("courseId").toString()) == false) {
										courseIds.add(obj.get("courseId").toString());
									} else {
										continue;
									}
									temp = new HashMap<String, Object>();
									temp.put("itemText", obj.get("courseName"));
									temp.put("itemId", obj.get("courseId"));
									temp.put("isSelected", "0");
									courseList.add(temp);
								}
							}
						}
					} else {
						// Here temp is still the tapped grade row; a grade whose course array is
						// empty gives an empty course list, with no "全部" row.
						if (temp.containsKey("courseList")) {
							JSONArray courseArray = new JSONArray(temp.get("courseList").toString());
							if (courseArray != null && courseArray.length() > 0) {
								temp = new HashMap<String, Object>();
								temp.put("itemText", "全部");
								temp.put("itemId", "");
								temp.put("isSelected", "1");
								courseList.add(temp);
								for (int j = 0; j < courseArray.length(); j++) {
									temp = new HashMap<String, Object>();
									temp.put("itemText", courseArray.getJSONObject(j).get("courseName"));
									temp.put("itemId", courseArray.getJSONObject(j).get("courseId"));
									temp.put("isSelected", "0");
									courseList.add(temp);
								}
							}
						}
					}
					// Re-measures the list for the new row count before the adapter redraws.
					MoreSettingActivity.this.setListViewHeightBasedOnChildren(famous_course_listView);// 重新匹配高度
					famousteacherAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		});

		// Picking a course moves the selection mark; the "全部" row has itemId "", which leaves
		// courseId empty, meaning all courses.
		famous_course_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 点击选中该资源
				try {
					HashMap<String, String> itemList = new HashMap<String, String>();
					for (int j = 0; j < courseList.size(); j++) {
						Map<String, Object> temp = courseList.get(j);
						temp.put("isSelected", "0");
						courseList.set(j, temp);
					}
					// Appending "" turns the stored id, whether String or JSON number, into its
					// text form.
					Map<String, Object> temp = courseList.get(arg2);
					temp.put("isSelected", "1");
					courseList.set(arg2, temp);
					// 课程参数赋值
					courseId = temp.get("itemId") + "";
					famousteacherAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Topic list for categories 4, 5 and 6: the same single-choice marking on that category's
		// list, and the chosen itemId becomes resId.
		famous_child_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					// For any other category selectedItem stays this empty map, and resId becomes
					// "null".
					Map<String, Object> selectedItem = new HashMap<String, Object>();
					if (showtype.equals("4")) {
						for (int j = 0; j < juniorTestData.size(); j++) {
							Map<String, Object> item = juniorTestData.get(j);
							item.put("isSelected", "0");
							juniorTestData.set(j, item);
						}
						selectedItem = juniorTestData.get(arg2);
						selectedItem.put("isSelected", "1");
						juniorTestData.set(arg2, selectedItem);
					} else if (showtype.equals("5")) {
						for (int j = 0; j < seniorTestData.size(); j++) {
							Map<String, Object> item = seniorTestData.get(j);
							item.put("isSelected", "0");
							seniorTestData.set(j, item);
						}
						selectedItem = seniorTestData.get(arg2);
						selectedItem.put("isSelected", "1");
						seniorTestData.set(arg2, selectedItem);
					} else if (showtype.equals("6")) {
						for (int j = 0; j < jsSeniorTestData.size(); j++) {
							Map<String, Object> item = jsSeniorTestData.get(j);
							item.put("isSelected", "0");
							jsSeniorTestData.set(j, item);
						}
						selectedItem = jsSeniorTestData.get(arg2);
						selectedItem.put("isSelected", "1");
						jsSeniorTestData.set(arg2, selectedItem);
					}
					// 资源参数赋值
					resId = selectedItem.get("itemId") + "";
					famousteacherAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Binds the grade grid and course list, or the topic list, to their data and sizes each view
	 * to fit all its rows.
	 */
	private void setAdapter() {
		// 初始化适配器数据

		if (showtype.equals("1") || "2".equals(showtype) || "3".equals(showtype) || "7".equals(showtype)
				|| "8".equals(showtype) || "9".equals(showtype) || "4".equals(showtype) || "5".equals(showtype)
				|| "6".equals(showtype)) {
			famousgradeAdapter = new FamousgradeAdapter(this, gradeList);
			famous_grade_gridView.setAdapter(famousgradeAdapter);
			setGridViewHeightBasedOnChildren(famous_grade_gridView);// 重新匹配高度
			famousgradeAdapter.notifyDataSetChanged();

			// Restores a saved grade: courseList is rebuilt from the matching grade's course
			// array, and a gradeId that matches no grade gives "[]" and an empty list.
			if ("".equals(gradeId) == false) {
				try {
					courseList.clear();
					Map<String, Object> temp = null;
					for (int j = 0; j < gradeList.size(); j++) {
						if (gradeId.equals(gradeList.get(j).get("itemId").toString())) {
							temp = gradeList.get(j);
							break;
						}
					}
					JSONArray courseArray = new JSONArray(temp != null ? temp.get("courseList").toString() : "[]");
					if (courseArray != null && courseArray.length() > 0) {
						temp = new HashMap<String, Object>();
						temp.put("itemText", "全部");
						temp.put("itemId", "");
						if ("".equals(courseId)) {// 默认选中全部
							temp.put("isSelected", "1");
						} else {
							temp.put("isSelected", "0");
						}
						courseList.add(temp);
						// A course row is marked only when the saved courseId equals its id; with
						// no saved course, only "全部" is marked.
						for (int j = 0; j < courseArray.length(); j++) {
							Map<String, Object> tempmap = new HashMap<String, Object>();
							tempmap.put("itemText", courseArray.getJSONObject(j).get("courseName"));
							tempmap.put("itemId", courseArray.getJSONObject(j).get("courseId"));
							// 赋值默认参数
							if ("".equals(courseId) == false && courseId.equals(courseArray.getJSONObject(j).get("courseId"))) {
								tempmap.put("isSelected", "1");
							} else {
								tempmap.put("isSelected", "0");
							}
							courseList.add(tempmap);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// famousteacherAdapter holds courseList here, or the topic list in the other branch,
			// which is why both click listeners notify it.
			famousteacherAdapter = new FamousteacherAdapter(this, courseList);
			famous_course_listView.setAdapter(famousteacherAdapter);
			setListViewHeightBasedOnChildren(famous_course_listView);// 重新匹配高度
			famousteacherAdapter.notifyDataSetChanged();
		} else {
			if (showtype.equals("4")) {
				famousteacherAdapter = new FamousteacherAdapter(this, juniorTestData);
				famous_child_listView.setAdapter(famousteacherAdapter);
				setListViewHeightBasedOnChildren(famous_child_listView);// 重新匹配高度
				famousteacherAdapter.notifyDataSetChanged();
			} else if (showtype.equals("5")) {
				famousteacherAdapter = new FamousteacherAdapter(this, seniorTestData);
				famous_child_listView.setAdapter(famousteacherAdapter);
				setListViewHeightBasedOnChildren(famous_child_listView);// 重新匹配高度
				famousteacherAdapter.notifyDataSetChanged();
			} else if (showtype.equals("6")) {
				famousteacherAdapter = new FamousteacherAdapter(this, jsSeniorTestData);
				famous_child_listView.setAdapter(famousteacherAdapter);
				setListViewHeightBasedOnChildren(famous_child_listView);// 重新匹配高度
				famousteacherAdapter.notifyDataSetChanged();
			}
		}
	}

	// 用于加载表格数据
	private final class MyAsy implements Runnable {
		/**
		 * Passed on as msg.what, so it picks the handler branch; onCreate uses 100.
		 */
		int type = 0;

		public MyAsy(int type) {
			this.type = type;
		}

		/**
		 * Runs on the worker thread. It replaces gradeList and courseList with the server's lists
		 * and sends the message even when the call throws, so the dialog is always dismissed and
		 * the screen is built with whatever the lists hold.
		 */
		@Override
		public void run() {
			try {
				Map<String, Object> result = videoClient.getGradeCourseList(showtype, sourceId, gradeId, courseId);
				gradeList = (ArrayList<Map<String, Object>>) result.get("gradeList");
				courseList = (ArrayList<Map<String, Object>>) result.get("courseList");
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.sendMessage(handler.obtainMessage(type, null));
		}
	};

	/**
	 * Fills the fixed topic list for category 4, 5 or 6. It reads the saved resId, marks the entry
	 * whose id matches it, or the first entry "全部" when none is saved, and then posts message 100
	 * itself, running on the calling thread.
	 */
	private void initdata() {
		if ("4".equals(showtype)) { // 初中数据加载
			resId = PreferenceUtil.readString(MoreSettingActivity.this, "SYNC_CONDITION_INDEX", userId
					+ "juniorTestResId");
			juniorTestData = new ArrayList<Map<String, Object>>();
			juniorTestNames = new String[] { "全部", "语文", "数学", "英语", "物理", "化学", "生物", "政治（思品）", "历史", "地理" };
			juniorTestIds = new String[] { "T11,T027;", "T11,T027,T0090;", "T11,T027,T0091;", "T11,T027,T0092;",
					"T11,T027,T0093;", "T11,T027,T0094;", "T11,T027,T0095;", "T11,T027,T0096;", "T11,T027,T0097;",
					"T11,T027,T0098;" };
			Map<String, Object> temp = null;
			for (int i = 0; i < juniorTestNames.length; i++) {
				temp = new HashMap<String, Object>();
				temp.put("itemText", juniorTestNames[i]);
				temp.put("itemId", juniorTestIds[i]);
				if (juniorTestIds[i].equals(resId)) {
					temp.put("isSelected", "1");
				} else {
					temp.put("isSelected", "0");
				}
				// 初始化默认值
				if (StringUtils.isEmpty(resId) && i == 0) {
					// With no saved resId the "全部" row is selected, so a row is marked even on the
					// first visit.
					temp.put("isSelected", "1");
				}
				juniorTestData.add(temp);
			}
		} else if ("5".equals(showtype)) { // 高中数据加载
			resId = PreferenceUtil.readString(MoreSettingActivity.this, "SYNC_CONDITION_INDEX", userId
					+ "seniorTestResId");
			if (StringUtils.isEmpty(resId)) {
				resId = "";
			}
			seniorTestData = new ArrayList<Map<String, Object>>();
			seniorTestNames = new String[] { "全部", "语文", "数学", "化学", "地理", "生物", "历史", "英语", "物理", "政治" };
			seniorTestIds = new String[] { "T11,T022;", "T11,T022,T0076;", "T11,T022,T0077;", "T11,T022,T0078;",
					"T11,T022,T0079;", "T11,T022,T0080;", "T11,T022,T0081;", "T11,T022,T0082;", "T11,T022,T0083;",
					"T11,T022,T0084;" };
			Map<String, Object> temp = null;
			for (int i = 0; i < seniorTestNames.length; i++) {
				temp = new HashMap<String, Object>();
				temp.put("itemText", seniorTestNames[i]);
				temp.put("itemId", seniorTestIds[i]);
				if (seniorTestIds[i].equals(resId)) {
					temp.put("isSelected", "1");
				} else {
					temp.put("isSelected", "0");
				}
				// 初始化默认值
				if (StringUtils.isEmpty(resId) && i == 0) {
					temp.put("isSelected", "1");
				}
				seniorTestData.add(temp);
			}
		} else if ("6".equals(showtype)) { // 江苏高中数据加载
			resId = PreferenceUtil.readString(MoreSettingActivity.this, "SYNC_CONDITION_INDEX", userId
					+ "jsSeniorTestResId");
			jsSeniorTestData = new ArrayList<Map<String, Object>>();
			jsSeniorTestNames = new String[] { "全部", "语文", "数学", "英语", "物理", "历史", "盐城中学高考讲座" };
			jsSeniorTestIds = new String[] { "T11,T034;", "T11,T034,T0142;", "T11,T034,T0143;", "T11,T034,T0144;",
					"T11,T034,T0145;", "T11,T034,T0146;", "T11,T034,T0147;" };
			Map<String, Object> temp = null;
			for (int i = 0; i < jsSeniorTestNames.length; i++) {
				temp = new HashMap<String, Object>();
				temp.put("itemText", jsSeniorTestNames[i]);
				temp.put("itemId", jsSeniorTestIds[i]);
				if (jsSeniorTestIds[i].equals(resId)) {
					temp.put("isSelected", "1");
				} else {
					temp.put("isSelected", "0");
				}
				// 初始化默认值
				if (StringUtils.isEmpty(resId) && i == 0) {
					temp.put("isSelected", "1");
				}
				jsSeniorTestData.add(temp);
			}
		}
		// Sent from the calling thread, so the views are still built by the handler, as on the
		// network path.
		handler.sendMessage(handler.obtainMessage(100, null));
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages, including
	 * those from MyAsy, run on the main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // handle message
			super.handleMessage(msg);
			// Dismissed for every message.
			ProgressDialog.disLoadingDialog();
			switch (msg.what) {
			// Builds the screen in the order the listeners and open() need: views, then
			// animations, then listeners, then the slide.
			case 100: {
				try {
					initView();
					initAnim();
					initOnClickListener();
					open();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Only re-binds the adapters to the current lists.
			case 200: {
				setAdapter();
				break;
			}
			}
		}
	};

	/**
	 * Sizes the panel and sets up both slides. The cover moves left by shift = screen width minus
	 * 60dp, so a 60dp strip stays visible. Example: 1080px wide at density 3, 60dp is 180px, so
	 * shift is 900px and the panel is 900px wide.
	 */
	public void initAnim() {
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
		this.findViewById(R.id.slideout_placeholder).setLayoutParams(lp);
		// 获取屏幕宽度
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = display.getWidth();
		final int sWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 60, this.getResources()
						.getDisplayMetrics());
		final int shift = screenWidth - sWidth;

		// 动态修改逻辑标签的大小
		RelativeLayout setting_scrollview = (RelativeLayout) findViewById(R.id.setting_RelativeLayout);
		params_setting_scrollview = setting_scrollview.getLayoutParams();
		// The panel is exactly as wide as the distance the cover moves, so it fills the space the
		// cover uncovers.
		params_setting_scrollview.width = shift;
		// 重新设定大小
		setting_scrollview.setLayoutParams(params_setting_scrollview);

		mStartAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -shift, // 向左平移时保留60dp不移动，这样就不贴边了
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		mStopAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, shift, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);

		mStartAnimation.setDuration(DURATION_MS);
		mStartAnimation.setFillAfter(true);
		mStartAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// 去掉这个动画
				mCover.setAnimation(null);
				// The translation only moves the drawing, so the cover is also placed at x =
				// -shift in its AbsoluteLayout, which keeps it in place and lets touches land
				// there.
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.FILL_PARENT,
						AbsoluteLayout.LayoutParams.FILL_PARENT, -shift, 0);
				mCover.setLayoutParams(lp);
				// From here a touch on the cover strip or the confirm button plays the close
				// slide.
				locked = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		mStopAnimation.setDuration(DURATION_MS);
		mStopAnimation.setFillAfter(true);
		// Moves the cover right by shift from its laid-out position back to 0, then finishes with
		// no system transition, so the slide is the only animation seen.
		mStopAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				MoreSettingActivity.this.finish();
				MoreSettingActivity.this.overridePendingTransition(0, 0);
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * Sets the grid's height to the sum of every item's measured height, adding no spacing and not
	 * dividing by the number of columns, so every item shows without the grid scrolling.
	 */
	private void setGridViewHeightBasedOnChildren(GridView listView) {
		if (listView == null) {
			return;
		}
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// 计算子项View 的宽高
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes an unspecified spec of size 0, so each view takes its own
			// preferred size.
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * Sets the list's height to every row's natural height plus one divider between each pair of
	 * rows, so all rows show without inner scrolling. Example: 3 rows of 100px with a 2px divider
	 * give 304px; an empty adapter gives 0.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// 计算子项View 的宽高
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Does nothing until initAnim has created the animation.
	 */
	public void open() {
		if (mStartAnimation != null && mCover != null) {
			mCover.startAnimation(mStartAnimation);
		}
	}

	/**
	 * Like open(), a no-op before initAnim; once it runs, the activity finishes only when the
	 * slide-back ends.
	 */
	public void close() {
		if (mStopAnimation != null && mCover != null) {
			mCover.startAnimation(mStopAnimation);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back plays the slide-back instead of closing at once; before initAnim has run, close()
		// does nothing and the key is still consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 以下用于手势控制
	@Override
	public boolean onDown(MotionEvent e) {
		// These gesture callbacks all report the event as not handled and take no action.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Every exit, both confirm and the end of the slide-back, passes through here.
	 */
	@Override
	public void finish() {
		// 更多 in VideoCenter holds the video flag while this screen is open.
		GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		mCover = null;
		setting_confirm = null;
		famous_grade_gridView = null;
		famous_course_listView = null;
		famous_child_listView = null;
		famous_grade = null;
		famous_course = null;
		famous_child = null;
		// Swaps in an empty layout after dropping the view fields.
		this.setContentView(R.layout.ww_view_null);
		// The check keeps a newer instance registered when an older one is destroyed after it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
