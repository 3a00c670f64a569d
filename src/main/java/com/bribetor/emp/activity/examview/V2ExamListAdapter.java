/*
 * Builds the rows of an exam score list, one per ExameInfo, choosing the row layout from the
 * global role. Teacher rows show the title, the publisher and the date, and report taps with the
 * exam ID. Other roles get a row with two header strips and a detail area, which holds a grid of
 * per-subject scores and, for some score types, the class high, low and average. Which row is
 * expanded lives in the static isChecked map, keyed by position. Every tap is passed to the
 * ListItemClickHelp callback with the row view, the parent, the position, the tapped view's id and
 * a string.
 */
package com.bribetor.emp.activity.examview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ExameInfo;
import com.bribetor.emp.entity.ExameSecondInfo;
import com.bribetor.emp.util.GridViewnormalAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: V2ExamListAdapter
 * @Description: 成绩列表适配器
 * 
 */
public class V2ExamListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ExameInfo> examedata;
	private LayoutInflater lf;
	/**
	 * Holds the wrapper of the row built most recently; each getView call replaces it, so it is
	 * not tied to any one row.
	 */
	private DataWrapper dw = null;
	private RelativeLayout bootm_bg;
	private ListItemClickHelp callback;
	/**
	 * Per-subject grid data for the row being built; initgridviewdata rebuilds it on every
	 * non-teacher getView call before saMenuItem1 wraps it.
	 */
	ArrayList<HashMap<String, Object>> itemListNumber1;
	GridViewnormalAdapter saMenuItem1;
	int positionexm = 0;

	/**
	 * Static, so every instance of this adapter shares it; true marks the one row shown expanded,
	 * and getView unboxes the entry for its position, so each position needs an entry.
	 */
	public static Map<Integer, Boolean> isChecked;

	public V2ExamListAdapter(Context context, ArrayList<ExameInfo> examedata, RelativeLayout bootm_bg,
			ListItemClickHelp callback) {
		this.context = context;
		this.examedata = examedata;
		this.lf = LayoutInflater.from(context);
		this.bootm_bg = bootm_bg;
		this.callback = callback;
		init();
	}

	/**
	 * Replaces the map with one false entry per current item, so all rows are collapsed; rows
	 * added later have no entry until init runs again.
	 */
	public void init() {
		isChecked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < examedata.size(); i++) {
			isChecked.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return examedata.size();
	}

	@Override
	public Object getItem(int position) {
		return examedata.get(position);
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Every role but the teacher ("3") uses the parent layout with expandable detail, as the
		// list screen parses those roles' rows.
		if (!GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_TEACHER)) {
			// A fresh view is inflated on every call and convertView is not reused, so each row
			// gets its own wrapper and grid adapter.
			convertView = lf.inflate(R.layout.ww_v2examlist_parent, null);
			dw = new DataWrapper();
			dw.exameparent_title = (TextView) convertView.findViewById(R.id.exameparent_title);
			dw.exameparent_time = (TextView) convertView.findViewById(R.id.exameparent_time);
			dw.exameparent_pm = (TextView) convertView.findViewById(R.id.exameparent_pm);
			dw.exameparent_titles = (TextView) convertView.findViewById(R.id.exameparent_titles);
			dw.exameparent_times = (TextView) convertView.findViewById(R.id.exameparent_times);
			dw.exameparent_pms = (TextView) convertView.findViewById(R.id.exameparent_pms);
			dw.exame_arrow = (ImageView) convertView.findViewById(R.id.exame_arrow);
			dw.exame_arrows = (ImageView) convertView.findViewById(R.id.exame_arrows);
			dw.GVMCommon = (GridView) convertView.findViewById(R.id.gridcommon);
			dw.content_item = (RelativeLayout) convertView.findViewById(R.id.content_item);
			dw.content_items = (RelativeLayout) convertView.findViewById(R.id.content_items);
			dw.fuzhuxue_text = (TextView) convertView.findViewById(R.id.fuzhuxue_text);
			dw.chengjiquxian_text = (TextView) convertView.findViewById(R.id.chengjiquxian_text);
			dw.content_detail = (RelativeLayout) convertView.findViewById(R.id.content_detail);
			dw.hole_class_line = (RelativeLayout) convertView.findViewById(R.id.hole_class_line);
			dw.hole_class_num = (RelativeLayout) convertView.findViewById(R.id.hole_class_num);
			dw.detail_holeclass = (RelativeLayout) convertView.findViewById(R.id.detail_holeclass);
			dw.c_highscore_text = (TextView) convertView.findViewById(R.id.c_highscore_text);
			dw.c_lowscore_text = (TextView) convertView.findViewById(R.id.c_lowscore_text);
			dw.c_avargescore_text = (TextView) convertView.findViewById(R.id.c_avargescore_text);
			dw.teachercontent = (TextView) convertView.findViewById(R.id.teachercontent);
			// A transparent selector keeps grid cells from showing a highlight when pressed.
			dw.GVMCommon.setSelector(new ColorDrawable(Color.TRANSPARENT));
			initgridviewdata(position);
			saMenuItem1 = new GridViewnormalAdapter(itemListNumber1, context);
			dw.GVMCommon.setAdapter(saMenuItem1);
			convertView.setTag(dw);
		} else {
			convertView = lf.inflate(R.layout.ww_v2examlist_teacher, null);
			dw = new DataWrapper();
			dw.name = (TextView) convertView.findViewById(R.id.exame_publish_man);
			dw.title = (TextView) convertView.findViewById(R.id.exmae_title);
			dw.time = (TextView) convertView.findViewById(R.id.exame_publish_time);
			dw.score = (TextView) convertView.findViewById(R.id.high_score);
			dw.low_score = (TextView) convertView.findViewById(R.id.low_score);
			dw.average_score = (TextView) convertView.findViewById(R.id.average_score);
			dw.content_layout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			dw.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(dw);
		}
		if (!GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_TEACHER)) {
			final int p = position;
			final View rowView = convertView;
			final int contentItemId = dw.content_item.getId();
			final DataWrapper rowDw = dw;
			// An expanded row hides the summary strip content_item and shows the twin strip
			// content_items plus the detail area; a collapsed row shows only content_item.
			if (isChecked.get(position)) {
				dw.content_detail.setVisibility(View.VISIBLE);
				dw.content_items.setVisibility(View.VISIBLE);
				dw.content_item.setVisibility(View.GONE);

			} else {
				dw.content_detail.setVisibility(View.GONE);
				dw.content_items.setVisibility(View.GONE);
				dw.content_item.setVisibility(View.VISIBLE);
			}
			// Rows alternate backgrounds by position: position 0 is gray, 1 white, 2 gray, and so
			// on, and both strips get the same color.
			if (position % 2 == 0) {
				dw.content_items.setBackgroundResource(R.color.examgray);
				dw.content_item.setBackgroundResource(R.color.examgray);
			} else {
				dw.content_items.setBackgroundResource(R.color.examgwhite);
				dw.content_item.setBackgroundResource(R.color.examgwhite);
			}
			// Both strips show the same title, date and creator, so the row reads the same whether
			// collapsed or expanded.
			final ExameInfo mapparent = examedata.get(position);
			dw.exameparent_title.setText(mapparent.getExamTitle());
			dw.exameparent_titles.setText(mapparent.getExamTitle());
			dw.exameparent_time.setText(getdate(mapparent.getExamTime()));
			dw.exameparent_times.setText(getdate(mapparent.getExamTime()));
			dw.exameparent_pm.setText(mapparent.getCreatorName());
			dw.exameparent_pms.setText(mapparent.getCreatorName());
			// An empty comment clears the text; any other value is shown after the comment label.
			if ("".equals(mapparent.getContent())) {
				dw.teachercontent.setText("");
			} else {
				dw.teachercontent.setText("老师评语：" + mapparent.getContent());
			}
			// Only score type "1" fills and shows the class high, low and average rows; any other
			// type hides all three.
			if (mapparent.getScoreType().toString().equals("1")) {
				dw.c_highscore_text.setText(mapparent.getHighScore());
				dw.c_lowscore_text.setText(mapparent.getLowScore());
				dw.c_avargescore_text.setText(mapparent.getAvaScore());
				dw.hole_class_line.setVisibility(View.VISIBLE);
				dw.hole_class_num.setVisibility(View.VISIBLE);
				dw.detail_holeclass.setVisibility(View.VISIBLE);
			} else {
				dw.hole_class_line.setVisibility(View.GONE);
				dw.hole_class_num.setVisibility(View.GONE);
				dw.detail_holeclass.setVisibility(View.GONE);
			}
			dw.content_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing every entry before marking p keeps at most one row expanded; the
					// detail area is shown at once, while the strips swap on the next getView.
					init();
					isChecked.put(p, true);
					dw.content_detail.setVisibility(View.VISIBLE);
					// The course ID comes from the first element of
					// GlobalVariables.exameseconeinfo, so that list must hold at least one element
					// when a strip is tapped.
					callback.onClick(rowView, parent, p, contentItemId,
							GlobalVariables.exameseconeinfo.get(0).getCourseID());
				}
			});
			final int contentItemsId = dw.content_items.getId();
			dw.content_items.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					init();
					// Collapsing also clears every other entry, so after this tap no row is
					// expanded.
					isChecked.put(p, false);
					rowDw.content_detail.setVisibility(View.GONE);
					callback.onClick(rowView, parent, p, contentItemsId,
							GlobalVariables.exameseconeinfo.get(0).getCourseID());
				}
			});
			// 辅助学 点击触发事件
			final int fuzhuxueId = dw.fuzhuxue_text.getId();
			dw.fuzhuxue_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This tap passes an empty string instead of a course ID.
					callback.onClick(rowView, parent, p, fuzhuxueId, "");
				}
			});
			dw.chengjiquxian_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both this callback and the row-toggle callbacks pass the same first course
					// ID from the global list.
					callback.onClick(rowView, parent, p, dw.chengjiquxian_text.getId(),
							GlobalVariables.exameseconeinfo.get(0).getCourseID());
				}
			});
		} else {
			final int p = position;
			final View rowView = convertView;
			// Teacher rows use the same even-gray, odd-white alternation on content_layout.
			if (position % 2 == 0) {
				dw.content_layout.setBackgroundResource(R.color.examgray);
			} else {
				dw.content_layout.setBackgroundResource(R.color.examgwhite);
			}
			final ExameInfo map = examedata.get(position);
			dw.title.setText(map.getExamTitle());
			dw.name.setText("发布人：" + map.getCreatorName());
			// Teacher rows show getExamDate, while the other layout shows getExamTime; both are
			// cut to the date by getdate.
			String examDate = map.getExamDate();
			dw.time.setText(getdate(examDate));
			dw.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap anywhere on the teacher row hands the exam ID to the callback.
					callback.onClick(rowView, parent, p, dw.layout.getId(), map.getExamID());
				}
			});
		}
		return convertView;
	}

	/**
	 * Turns the item's ExameSecondInfo list into one map per subject, with the course name under
	 * "itemText" and the score under "itemNumber"; an empty list gives an empty grid.
	 */
	private void initgridviewdata(int position) {
		itemListNumber1 = new ArrayList<HashMap<String, Object>>();
		ArrayList<ExameSecondInfo> ExameSecondmap = examedata.get(position).getExameSecondInfo();
		for (int j = 0; j < ExameSecondmap.size(); j++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", ExameSecondmap.get(j).getCourseName());
			map.put("itemNumber", ExameSecondmap.get(j).getScore());
			itemListNumber1.add(map);
		}
	}

	/**
	 * Parses a full date-time string and reformats it as date only, dropping the hours, minutes
	 * and seconds; on a ParseException the trace is printed and an empty string is returned.
	 */
	private String getdate(String date) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = "";
		try {
			Date dd = format.parse(date);
			format = new SimpleDateFormat("yyyy-MM-dd");
			today = format.format(dd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return today;
	}

	/**
	 * Caches the views found in one row; the teacher layout fills only name through average_score,
	 * content_layout and layout, and the other layout fills the rest.
	 */
	public class DataWrapper {
		TextView name = null;
		TextView title = null;
		TextView time = null;
		TextView score = null;
		TextView low_score = null;
		TextView average_score = null;
		TextView exameparent_title = null;
		TextView exameparent_time = null;
		TextView exameparent_pm = null;

		TextView exameparent_titles = null;
		TextView exameparent_times = null;
		TextView exameparent_pms = null;

		TextView c_highscore_text = null;
		TextView c_lowscore_text = null;
		TextView c_avargescore_text = null;
		TextView teachercontent = null;

		RelativeLayout content_item = null;
		RelativeLayout content_items = null;
		RelativeLayout content_detail = null;
		TextView fuzhuxue_text = null;
		TextView chengjiquxian_text = null;
		GridView GVMCommon = null;
		ImageView exame_arrow = null;
		ImageView exame_arrows = null;
		LinearLayout content_layout = null;
		RelativeLayout hole_class_line = null;
		RelativeLayout hole_class_num = null;
		RelativeLayout detail_holeclass = null;

		RelativeLayout layout = null;
	}
}
