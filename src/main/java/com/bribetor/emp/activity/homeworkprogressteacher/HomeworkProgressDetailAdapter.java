/*
 * Renders one row per HomeWorkProgress entry as a coloured progress bar with the student's name, a
 * state label and the percentage text. getView inflates a fresh row on every call and never reuses
 * convertView, so it builds a new ViewHolder each time and tags the row with it. The bar width
 * comes from the screen width, and the item's state code picks the colour, label and fill.
 * Clickable regions are tagged with the item or its position so click handling can map a tap back
 * to the row.
 */
package com.bribetor.emp.activity.homeworkprogressteacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.HomeWorkProgress;
import com.bribetor.emp.util.DisplayUtil;

import java.util.ArrayList;

public class HomeworkProgressDetailAdapter extends BaseAdapter  {
	
	
	private static final int photobiz = 100;
	
	private static final int voicebiz = 200;
	
	private Context context;
	
	private Context fetchContext = null;
	
	private int type = 0;
	
	private LayoutInflater inflater;
	
	ViewHolder viewHolder = null;
	
	View itemView = null;
	
	
	
	/** 数据集合 */
	private ArrayList<HomeWorkProgress> data;
	
	private ArrayList<HomeWorkProgress> datachange;
	
	

	/** 列表容器 */
	private LayoutInflater listContainer;

	/**
	 * Returns the list that getCount and getView read, not the datachange field; setDatachange
	 * replaces that same list, and the ListView redraws only after notifyDataSetChanged is called.
	 */
	public ArrayList<HomeWorkProgress> getDatachange() {
		return data;
	}

	public void setDatachange(ArrayList<HomeWorkProgress> datachange) {
		this.data = datachange;
	}

	/**
	 * 实例化出列表容器
	 * 
	 * @param context
	 *            :获取实例化该适配器的Activity所在的上下文
	 * @param data
	 *            : 一个装有该列表所有数据的集合 
	 */
	public HomeworkProgressDetailAdapter(Context context, ArrayList<HomeWorkProgress> data) {
		
		this.context = context;

		this.data = data;

		// 实例化LayoutInflater成员变量局部变量初始化为传入的Context上下文的LayoutInflater
		this.listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows rather than failing.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids shift when items are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder = new ViewHolder();
		View view = null;

		view = listContainer.inflate(R.layout.ww_homework_progress_detail,null);

		viewHolder.percentlayouttextView = (TextView) view.findViewById(R.id.percentlayouttextView);
		viewHolder.studentname = (TextView) view.findViewById(R.id.studentname);
		viewHolder.homeworkstate = (TextView) view.findViewById(R.id.homeworkstate);
		viewHolder.progressImageview = (TextView) view.findViewById(R.id.progressImageview);
		viewHolder.relativeLayout_progress = (RelativeLayout) view.findViewById(R.id.relativeLayout_progress);
		viewHolder.homework_sms = (RelativeLayout) view.findViewById(R.id.homework_sms);
		
		
		
		viewHolder.detailbootom = (RelativeLayout) view.findViewById(R.id.detailbootom);
	
		viewHolder.percentlayout = (RelativeLayout) view.findViewById(R.id.percentlayout);
		viewHolder.detailtop = (RelativeLayout) view.findViewById(R.id.detailtop);
		viewHolder.video_rl = (RelativeLayout) view.findViewById(R.id.video_rl);
		
		
		
		
		view.setTag(viewHolder);

		ViewGroup.LayoutParams relativeLayout_progressParams = viewHolder.relativeLayout_progress.getLayoutParams();
		ViewGroup.LayoutParams percentlayouttextViewParams = viewHolder.percentlayouttextView.getLayoutParams();

		// The bar's available width is the screen width minus the percentage label's layout width
		// minus a 20-pixel margin; e.g. a 1080-pixel screen with a 200-pixel label gives 860. The
		// label needs a fixed width in the layout, since WRAP_CONTENT (-2) or MATCH_PARENT (-1)
		// would be subtracted as those negative values.
		int widthparams = DisplayUtil.getScreenWidth(context) - percentlayouttextViewParams.width - 20;
		relativeLayout_progressParams.width = widthparams;

		ViewGroup.LayoutParams progressImageviewlayoutp = viewHolder.progressImageview.getLayoutParams();
		
		// Parents do not get the SMS control; every other role sees it.
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			viewHolder.homework_sms.setVisibility(View.GONE);
			
		} else {
			viewHolder.homework_sms.setVisibility(View.VISIBLE);
		}

		// With a null list the row is returned with its layout defaults only.
		if (data == null || data.equals("")) {
		} else {
			HomeWorkProgress nt = data.get(position);
			if ("300".equals(nt.getStudent_state())) {
				viewHolder.progressImageview.setBackgroundResource(R.drawable.yellow_progressbar);

				// The progress text must be a plain base-10 integer or parseInt throws; it is
				// reduced modulo 100, so with the 860-pixel width above a value of 45 gives a bar
				// 387 pixels wide.
				int percent = Integer.parseInt(nt.getStudent_jindu(), 10) % 100;

				progressImageviewlayoutp.width = (widthparams * percent / 100);
				progressImageviewlayoutp.height = 25;

				viewHolder.homeworkstate.setTextColor(0xFFF9B118);
				viewHolder.percentlayouttextView.setTextColor(0xFFF9B118);
				viewHolder.homeworkstate.setText("进行中");
				viewHolder.percentlayouttextView.setText(nt.getStudent_jindu());
				viewHolder.studentname.setText(nt.getStudent_name());
			} else if ("200".equals(nt.getStudent_state())) {
				// Completed state fills the whole available width in green.
				viewHolder.progressImageview.setBackgroundResource(R.drawable.ww_green_progressbar);
				progressImageviewlayoutp.width = widthparams;
				progressImageviewlayoutp.height = 25;

				viewHolder.percentlayouttextView.setTextColor(0xFF06A407);
				viewHolder.homeworkstate.setTextColor(0xFF06A407);
				viewHolder.homeworkstate.setText("已完成");
				viewHolder.percentlayouttextView.setText(nt.getStudent_jindu());
				viewHolder.studentname.setText(nt.getStudent_name());
			} else if ("400".equals(nt.getStudent_state())) {
				// No-progress state shows a fixed 50-pixel red stub; any other state code leaves
				// the bar, colours and texts at their layout defaults and does not set the student
				// name.
				viewHolder.progressImageview.setBackgroundResource(R.drawable.ww_red_progressbar);
				progressImageviewlayoutp.width = 50;
				progressImageviewlayoutp.height = 25;

				viewHolder.homeworkstate.setTextColor(0xFFE00105);
				viewHolder.percentlayouttextView.setTextColor(0xFFE00105);
				viewHolder.homeworkstate.setText("暂无进度");
				viewHolder.percentlayouttextView.setText(nt.getStudent_jindu());
				viewHolder.studentname.setText(nt.getStudent_name());
			}

			// The SMS control carries the whole item, while the other regions carry the position
			// as a string, which a click handler has to parse back to an int.
			viewHolder.homework_sms.setTag(nt);
			viewHolder.percentlayout.setTag(position + "");
			viewHolder.detailbootom.setTag(position + "");
			viewHolder.detailtop.setTag(position + "");
			viewHolder.video_rl.setTag(position+"");
			
		}

		return view;
	}
	
	
	/**
	 * ListView Item设置
	 */
	private class ViewHolder {
		TextView percentlayouttextView;
		
		TextView studentname;
		
		TextView homeworkstate;
		
		TextView progressImageview;
		

		RelativeLayout relativeLayout_progress;

		RelativeLayout homework_sms;


		RelativeLayout percentlayout;
		RelativeLayout detailbootom;
		RelativeLayout detailtop;
		RelativeLayout video_rl;

	}

}
