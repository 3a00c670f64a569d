/*
 * Shows a list of group entities as rows with a name, a member count and a selection checkbox.
 * getView reads each entity's name, the size of its member list and its selection flag, and the
 * flag decides which of two checkboxes is shown. Every row is inflated fresh from the same layout
 * the class adapter uses. The list is held by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.cytalix.empactivity.publishindexkj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.cytalix.empactivity.bean.GroupInfoListEntity;

import java.util.List;

public class ChoiceGroupdapter extends BaseAdapter {
	private LayoutInflater flater;
	List<GroupInfoListEntity> mList;

	public ChoiceGroupdapter(List<GroupInfoListEntity> mList, Context context) {
		this.mList = mList;
		// 获取视图容器
		flater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
		View view = flater.inflate(R.layout.ww_choicemyclass_item, null);
		CheckBox checkbox = (CheckBox) view
				.findViewById(R.id.role_item_my_check);
		CheckBox checkboxnotall = (CheckBox) view.findViewById(R.id.role_item_my_noall_check);
		Button nametext = (Button) view.findViewById(R.id.name);
		TextView personCount_tv = (TextView) view
				.findViewById(R.id.personCount_tv);
		RelativeLayout choice_layout = (RelativeLayout) view
				.findViewById(R.id.choice_layout);
		String name = mList.get(position).getName();
		nametext.setText(name);
		// The count is the size of the entity's member list followed by 人, so three members give
		// "3人".
		personCount_tv.setText(mList.get(position).getGroupInfoEntity().size()
				+ "人");
		// Flag "1" shows the full checkbox checked and "0" shows it unchecked. Flag "2" shows the
		// partial checkbox checked instead. Any other value leaves both boxes as the layout
		// inflated them.
		if (mList.get(position).getIsGroupSelected().equals("1")) {
			checkbox.setVisibility(View.VISIBLE);
			checkboxnotall.setVisibility(View.GONE);
			checkbox.setChecked(true);
		} else if (mList.get(position).getIsGroupSelected().equals("0")) {
			checkbox.setVisibility(View.VISIBLE);
			checkboxnotall.setVisibility(View.GONE);
			checkbox.setChecked(false);
		}else if(mList.get(position).getIsGroupSelected().equals("2")){
			checkboxnotall.setVisibility(View.VISIBLE);
			checkbox.setVisibility(View.GONE);
			checkboxnotall.setChecked(true);  
		}
		// Four views carry the position as their tag, so the row index can be read from any of
		// them.
		checkbox.setTag(position);
		nametext.setTag(position);
		choice_layout.setTag(position);
		checkboxnotall.setTag(position);
		return view;
	}
}
