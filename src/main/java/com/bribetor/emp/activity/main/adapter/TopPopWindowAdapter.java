/*
 * Lists ClassOrKid entries as text rows with a check mark, reusing rows through the inner
 * ViewHolder kept in each row's tag. Each bind sets the text, text color and mark visibility from
 * the entry's name and checked flag. It also stores the entry in the holder for getClassOrKid.
 */
package com.bribetor.emp.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.ClassOrKid;
import com.bribetor.emp.util.StringHelper;

import java.util.List;

public class TopPopWindowAdapter extends BaseAdapter {

	private List<ClassOrKid> mClassOrKids;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Keeps the caller's list reference; the rows reflect that list's contents and checked flags.
	 */
	public TopPopWindowAdapter(Context context,List<ClassOrKid> classorKids) {
		this.mContext=context;
		this.mClassOrKids = classorKids;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mClassOrKids.size();
	}

	@Override
	public Object getItem(int position) {
		return mClassOrKids.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;

		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.ww_item_top_popwindw_tv, parent, false);
			holder.tvItem = (TextView) view.findViewById(R.id.tv_item);
			holder.ivRightMark = (ImageView) view.findViewById(R.id.iv_right_mark);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.classOrKid = mClassOrKids.get(position);
		// A missing or empty name writes "" rather than skipping the call, since a recycled row
		// would otherwise keep the previous entry's name.
		if(StringHelper.isNotNullOrEmpty(mClassOrKids.get(position).getClassOrKidName())){
			holder.tvItem.setText(mClassOrKids.get(position).getClassOrKidName());
		}else{
			holder.tvItem.setText("");
		}
		// Both branches set color and mark visibility, because a reused row still carries the
		// state of the entry it showed last.
		if(mClassOrKids.get(position).getIsChecked()){
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.actionbar_pop_tv_selected));
			holder.ivRightMark.setVisibility(View.VISIBLE);
		}else{
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.actionbar_pop_tv_unselect));
			// INVISIBLE, not GONE, so the mark keeps its space and the layout is the same for
			// checked and unchecked rows.
			holder.ivRightMark.setVisibility(View.INVISIBLE);
		}

		return view;
	}
	

	/**
	 * storage ClassOrKid and viewholder
	 */
	public class ViewHolder {
		TextView tvItem;
		ImageView ivRightMark;
		
		/**
		 * Entry last bound to this row, read back through getClassOrKid.
		 */
		ClassOrKid classOrKid;
		public ClassOrKid getClassOrKid() {
			return classOrKid;
		}
	}
}
