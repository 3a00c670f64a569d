/*
 * Fills a given container with one of three study views for a student: a score trend drawn by a
 * JPGView, an ability chart shown in a WebView page that reads its data through a JavaScript
 * bridge, or a file list read from the database. showView must run first, because it inflates the
 * layout, binds the widgets and stores grade, class, student and the function id that picks the
 * view. Tapping the subject bar opens a dialog. The chosen subject updates the shared subject code
 * and position, then reruns whichever loader that function id selects. The loaders, the bridge and
 * the click handler all share state through fields.
 */
package com.garmeren.emp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.DefineUtil;
import com.bribetor.emp.util.ConvertUtil;
import com.bribetor.emp.util.CourseVersionUtils;
import com.garmeren.emp.adapter.SubjectAdapter;
import com.garmeren.emp.adapter.SubjectFileListAdapter;
import com.garmeren.emp.db.DBUtil;
import com.garmeren.emp.entity.CKRecord;
import com.garmeren.emp.entity.FileListInfo;
import com.garmeren.emp.entity.NengLi;
import com.garmeren.emp.entity.QuesTypeInfo;
import com.garmeren.emp.view.JPGView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TianTianLianContentViewHolder implements View.OnClickListener {
	private LinearLayout subject_lv, parent_lv;
	private ListView listView;
	private JPGView jpgView;
	private LinearLayout bmp_lv;

	/**
	 * Starts empty and is handed to fileListAdapter at construction; the loaders replace the
	 * reference with each query result and pass it back through setList.
	 */
	private List<FileListInfo> fileLists = new ArrayList<FileListInfo>();
	/**
	 * Subject names listed in the selection dialog; index i matches subjectPosition and is turned
	 * into a numeric code by convertToSubject. Only the chart branches and the general file-list
	 * branch of showView set it.
	 */
	private String[] subjects;
	private DisplayMetrics dm;
	private SubjectFileListAdapter fileListAdapter;
	private Context context;
	private ConvertUtil convertUtil;

	/**
	 * Numeric subject code used by every database query and by the ability switch; showView sets 1
	 * for the charts and 0 for file lists.
	 */
	private int subject;
	private int subjectPosition;
	private TextView subject_tv;
	private String userName;
	private DBUtil dbUtil;
	private String grade;
	private String classId;
	private String studentId;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat dateFormat2;
	private Dialog mDialog;
	private boolean isDialogShow = false;
	private int functionId;
	private LinearLayout noDataLinearLayout;

	private LayoutInflater inflater;

	/**
	 * The context must be an Activity, because its window manager is reached through a cast. Only
	 * context, container and user name are kept here; grade, class and student are stored later by
	 * showView.
	 */
	public TianTianLianContentViewHolder(Context context,
			LinearLayout parent_lv, String userName, String classId,
			String studentId) {
		this.context = context;
		this.parent_lv = parent_lv;
		this.userName = userName;
		this.inflater = LayoutInflater.from(context);
		dbUtil = new DBUtil(context);
		dateFormat = new SimpleDateFormat("MM/dd");
		dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		convertUtil = new ConvertUtil();

		fileListAdapter = new SubjectFileListAdapter(context, fileLists);
	}

	/**
	 * Discards whatever parent_lv held and inflates a fresh layout on every call, so the widgets,
	 * the JPGView and the WebView are all bound again each time. The bridge is registered under
	 * the name MainActivity, which the chart page must use to call it.
	 */
	public void showView(int functionIndex, String grade, String studentId,
			String classId, boolean isShowDialog) {
		this.grade = grade;
		this.studentId = studentId;
		this.classId = classId;
		parent_lv.removeAllViews();
		View view = inflater.inflate(R.layout.lh_ttlcontentviewholder, null);
		parent_lv.addView(view);
		this.functionId = functionIndex;
		subject_lv = (LinearLayout) view.findViewById(R.id.subject_lv);
		subject_lv.setOnClickListener(this);
		subject_tv = (TextView) view.findViewById(R.id.subject_tv);
		noDataLinearLayout = (LinearLayout) view.findViewById(R.id.ttl_main_no_data_LL);
		listView = (ListView) view.findViewById(R.id.content_listview);

		bmp_lv = (LinearLayout) view.findViewById(R.id.bmp_lv);
		chart_lv = (LinearLayout) view.findViewById(R.id.chart_lv);
		chart_wv = (WebView) view.findViewById(R.id.chart_wv);
		chart_wv.getSettings().setJavaScriptEnabled(true);
		chart_wv.getSettings().setBuiltInZoomControls(false);
		chart_wv.clearCache(true);
		chart_wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		chart_wv.addJavascriptInterface(new DrawChartInterface(), "MainActivity");
		// 90: score trend chart, 100: ability chart, others: file list
		if (functionId == 90
				|| functionId == 100) {
			// Chart modes start at position 0 and subject code 1, set directly rather than through
			// convertToSubject.
			subjects = CourseVersionUtils.getKmIdsByNj(context, false);
			subject_tv.setText("英语");
			subjectPosition = 0;
			subject = 1;
			listView.setVisibility(View.GONE);
			noDataLinearLayout.setVisibility(View.GONE);
			if (functionId == 90) {
				bmp_lv.setVisibility(View.VISIBLE);
				chart_lv.setVisibility(View.GONE);
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				// Width leaves 20 dp plus 20 px of margin: on a 1080 px wide screen at density 3
				// that is 1080 - 60 - 20 = 1000 px; the view takes half the screen height.
				int bmpWidth = dm.widthPixels
						- (int) (20 * dm.density) - 20;
				int bmpHeight = dm.heightPixels;
				jpgView = new JPGView(context, bmpWidth, bmpHeight / 2);
				bmp_lv.setBackgroundResource(R.drawable.lh_contentbg);
				bmp_lv.addView(jpgView, new ViewGroup.LayoutParams(bmpWidth , bmpHeight/2));
				getLastSevenScore();

			} else if (functionId == 100) {
				// Same width rule as the trend chart; kept in fields because the chart page reads
				// them through getChartWidth and getChartHeight.
				this.width = dm.widthPixels - (int) (20 * dm.density) - 20;
				this.height = dm.heightPixels;
				getNengLiValue();
			}

		} else {
			// Function 1 queries with subject 0 and leaves the subjects array and the chart panels
			// as they were.
			if (functionId == 1) {
				subject = 0;
				fileLists = dbUtil.selectInfo(userName, classId, studentId,
						DefineUtil.versionMap, 1, subject, grade);
				// Data counts as present only when the first group exists and has a non-empty
				// inner list; later groups are not inspected.
				if (fileLists != null && fileLists.size() > 0
						&& fileLists.get(0) != null
						&& fileLists.get(0).getList() != null
						&& !fileLists.get(0).getList().isEmpty()) {
					fileListAdapter.setList(fileLists);
					listView.setAdapter(fileListAdapter);
					fileListAdapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					noDataLinearLayout.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					noDataLinearLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// Other file-list functions load subjects with true instead of false and hide both
				// chart panels.
				subjects = CourseVersionUtils.getKmIdsByNj(context, true);
				subject = 0;
				subjectPosition = 0;
				bmp_lv.setVisibility(View.GONE);
				chart_lv.setVisibility(View.GONE);
				fileLists = dbUtil.selectInfo(userName, classId, studentId,
						DefineUtil.versionMap, functionId, subject, grade);
				if (fileLists != null && fileLists.size() > 0
						&& fileLists.get(0) != null
						&& fileLists.get(0).getList() != null
						&& !fileLists.get(0).getList().isEmpty()) {
					fileListAdapter.setList(fileLists);
					listView.setAdapter(fileListAdapter);
					fileListAdapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					noDataLinearLayout.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					noDataLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		}

	}


	private LinearLayout chart_lv;
	private WebView chart_wv;
	private List<NengLi> listNengLi;
	/**
	 * Set only in the ability branch; getChartHeight halves height, so the chart matches the trend
	 * view's height.
	 */
	private int width, height;
	/**
	 * Five-colour palette indexed by getNengLiValue; each subject uses the same five colours in
	 * its own order.
	 */
	private String[] colors = new String[] { "#a5c2d5", "#cbab4f", "#76a871",
			"#a56f8f", "#6f83a5" };

	/**
	 * Methods exposed to the chart page; the WebView calls them off the UI thread and they read
	 * fields that getNengLiValue fills before loading the page.
	 */
	public class DrawChartInterface {
		@JavascriptInterface
		public String getContacts() {
			String json = null;
			try {
				JSONArray jsonArray = new JSONArray();
				for (NengLi nengLi : listNengLi) {
					JSONObject object = new JSONObject();
					object.put("name", nengLi.getName());
					object.put("value", nengLi.getValue());
					object.put("color", nengLi.getColor());
					jsonArray.put(object);
				}
				json = jsonArray.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		@JavascriptInterface
		public int getChartWidth() {
			return width;
		}

		@JavascriptInterface
		public int getChartHeight() {
			return height / 2;
		}

		public int getRadius() {
			// 66.67 dp in pixels, truncated: at density 3 this is 200.
			return (int) (66.67 * dm.density);
		}

		@JavascriptInterface
		public int getTextSize() {
			// 9 dp in pixels; at density 1.5 this is 13.5, truncated to 13.
			return (int) (9 * dm.density);
		}

		@JavascriptInterface
		public int getyHeight() {
			// 13.33 dp in pixels; at density 3 this is 39.99, truncated to 39.
			return (int) (13.33 * dm.density);
		}
	}

	/**
	 * Rebuilds the five ability entries for the current subject, fills in percentages from the
	 * database, then loads the chart page, which reads the entries through getContacts.
	 */
	private void getNengLiValue() {
		List<QuesTypeInfo> list = dbUtil.queryQuesTypeInfoData(userName,
				classId, studentId, grade, subject);// 查询能力值
		// The list object is reused and cleared rather than replaced, so the bridge always reads
		// the same instance.
		if (listNengLi == null) {
			listNengLi = new ArrayList<NengLi>();
		} else {
			listNengLi.clear();
		}
		NengLi nengLi1 = null;
		NengLi nengLi2 = null;
		NengLi nengLi3 = null;
		NengLi nengLi4 = null;
		NengLi nengLi5 = null;
		// Each subject code from 1 to 9 picks five ability names and a colour order; any other
		// code leaves all five null, and they are still added below.
		switch (subject) {
		case 1:
			nengLi1 = new NengLi("识记", 0.0, colors[0]);
			nengLi2 = new NengLi("理解", 0.0, colors[3]);
			nengLi3 = new NengLi("鉴赏", 0.0, colors[2]);
			nengLi4 = new NengLi("阐述", 0.0, colors[1]);
			nengLi5 = new NengLi("应用", 0.0, colors[4]);
			break;
		case 2:
			nengLi1 = new NengLi("识记", 0.0, colors[0]);
			nengLi2 = new NengLi("理解", 0.0, colors[1]);
			nengLi3 = new NengLi("鉴赏", 0.0, colors[2]);
			nengLi4 = new NengLi("阐述", 0.0, colors[3]);
			nengLi5 = new NengLi("应用", 0.0, colors[4]);
			break;
		case 3:
			nengLi1 = new NengLi("识记", 0.0, colors[0]);
			nengLi2 = new NengLi("理解", 0.0, colors[1]);
			nengLi3 = new NengLi("创新", 0.0, colors[2]);
			nengLi4 = new NengLi("计算", 0.0, colors[3]);
			nengLi5 = new NengLi("应用", 0.0, colors[4]);
			break;
		case 4:
			nengLi1 = new NengLi("识记", 0.0, colors[0]);
			nengLi2 = new NengLi("理解", 0.0, colors[4]);
			nengLi3 = new NengLi("探究", 0.0, colors[2]);
			nengLi4 = new NengLi("阐述", 0.0, colors[3]);
			nengLi5 = new NengLi("应用", 0.0, colors[1]);
			break;
		case 5:
			nengLi1 = new NengLi("识记", 0.0, colors[4]);
			nengLi2 = new NengLi("理解", 0.0, colors[3]);
			nengLi3 = new NengLi("探究", 0.0, colors[2]);
			nengLi4 = new NengLi("阐述", 0.0, colors[1]);
			nengLi5 = new NengLi("应用", 0.0, colors[0]);
			break;
		case 6:
			nengLi1 = new NengLi("识记", 0.0, colors[3]);
			nengLi2 = new NengLi("理解", 0.0, colors[1]);
			nengLi3 = new NengLi("探究", 0.0, colors[4]);
			nengLi4 = new NengLi("计算", 0.0, colors[2]);
			nengLi5 = new NengLi("应用", 0.0, colors[0]);
			break;
		case 7:
			nengLi1 = new NengLi("识记", 0.0, colors[0]);
			nengLi2 = new NengLi("理解", 0.0, colors[1]);
			nengLi3 = new NengLi("探究", 0.0, colors[3]);
			nengLi4 = new NengLi("计算", 0.0, colors[2]);
			nengLi5 = new NengLi("应用", 0.0, colors[4]);
			break;
		case 8:
			nengLi1 = new NengLi("识记", 0.0, colors[0]);
			nengLi2 = new NengLi("理解", 0.0, colors[1]);
			nengLi3 = new NengLi("阐述", 0.0, colors[2]);
			nengLi4 = new NengLi("计算", 0.0, colors[3]);
			nengLi5 = new NengLi("应用", 0.0, colors[4]);
			break;
		case 9:
			nengLi1 = new NengLi("识记", 0.0, colors[0]);
			nengLi2 = new NengLi("理解", 0.0, colors[4]);
			nengLi3 = new NengLi("探究", 0.0, colors[1]);
			nengLi4 = new NengLi("计算", 0.0, colors[2]);
			nengLi5 = new NengLi("应用", 0.0, colors[3]);
			break;

		default:
			break;
		}
		listNengLi.add(nengLi1);
		listNengLi.add(nengLi2);
		listNengLi.add(nengLi3);
		listNengLi.add(nengLi4);
		listNengLi.add(nengLi5);

		for (int i = 0; i < list.size(); i++) {
			QuesTypeInfo info = list.get(i);
			int quesLevel = info.getQuesType();
			float quesPoint = info.getQuesPoint();
			float score = info.getScore();
			// Percentage of the available points, rounded: 7.5 of 10 gives 75. A quesPoint of 0
			// makes the float division infinite or NaN, which Math.round turns into
			// Integer.MAX_VALUE or 0.
			int level = Math.round(score * 100 / quesPoint);

			// The question type is mapped to a name for this subject and matched against the
			// ability names; a row that matches none is dropped, and a later row with the same
			// name overwrites an earlier one.
			String levelName = convertUtil.convertToLevel(quesLevel, subject);

			for (int j = 0; j < listNengLi.size(); j++) {
				if (listNengLi.get(j).getName().equals(levelName)) {
					listNengLi.get(j).setValue(level);
				}
			}

		}
		bmp_lv.setVisibility(View.GONE);
		chart_lv.setVisibility(View.VISIBLE);

		// The entries are complete before the page loads, so any bridge call it makes reads the
		// new values.
		chart_wv.clearView();
		chart_wv.loadUrl("file:///android_asset/lh_html/chart3.html");
	}



	/**
	 * Feeds the trend view every record the query returns, in reverse order, with each save time
	 * cut from a full timestamp to month/day.
	 */
	private void getLastSevenScore() {
		List<CKRecord> list = dbUtil.readCKScoreFromDB(
				userName, classId, studentId, subject, grade);
		float[] scores;
		String[] dates;
		if (list.size() > 0) {
			scores = new float[list.size()];
			dates = new String[list.size()];
			Date date = null;
			String time;
			for (int i = list.size() - 1; i >= 0; i--) {
				// Reverses the order: records A, B, C become scores C, B, A, with dates aligned
				// the same way.
				scores[list.size() - 1 - i] = list.get(i).getUserScore();
				time = list.get(i).getSaveTime();
				try {
					// If parsing fails, date keeps the previous record's value; on the first
					// record it is still null and format throws.
					date = dateFormat2.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				time = dateFormat.format(date);
				dates[list.size() - 1 - i] = time;
			}
		}else{
			// With no records, empty arrays are still set so the view is reset and redrawn.
			scores = new float[0];
			dates = new String[0];
		}
		jpgView.setScores(scores);
		jpgView.setDates(dates);
		jpgView.invalidate();
	}

	@Override
	public void onClick(View v) {
		int ids = v.getId();
		switch (ids) {
		case R.id.subject_lv:
			mDialog = new Dialog(context, R.style.dialog);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(R.layout.lh_subject_select);
			Window window = mDialog.getWindow();
			mDialog.show();
			ListView lv = (ListView) window.findViewById(R.id.subject_listview);
			TextView closeTV = (TextView) window.findViewById(R.id.dialog_close_TV);
			SubjectAdapter subjectAdapter = new SubjectAdapter(context,
					subjects);
			subjectAdapter.setCurrentIndex(subjectPosition);
			lv.setAdapter(subjectAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int i, long l) {
					// Any exception from the lookup or reload is printed and swallowed, so the
					// dialog still closes below.
					try {
						subject_tv.setText(subjects[i]);
						subject = convertUtil
								.convertToSubject(subjects[i]);
						subjectPosition = i;
						if (functionId == 90) {
							getLastSevenScore();
						} else if (functionId == 100) {
							getNengLiValue();
						} else {
							// Every function other than 90 and 100, including 1, reloads its list
							// for the new subject here.
							fileLists = dbUtil.selectInfo(userName, classId,
									studentId, DefineUtil.versionMap,
									functionId, subject, grade);
							if (fileLists != null && !fileLists.isEmpty()
									&& fileLists.size() > 0
									&& fileLists.get(0) != null
									&& fileLists.get(0).getList() != null
									&& !fileLists.get(0).getList().isEmpty()) {
								fileListAdapter.setList(fileLists);
								listView.setAdapter(fileListAdapter);
								fileListAdapter.notifyDataSetChanged();
								listView.setVisibility(View.VISIBLE);
								noDataLinearLayout.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.GONE);
								noDataLinearLayout.setVisibility(View.VISIBLE);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					mDialog.dismiss();
				}
			});
			closeTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			break;
		default:
			break;
		}

	}


	public interface ListViewTouchUP {
		public void moveUp();
	}
}
