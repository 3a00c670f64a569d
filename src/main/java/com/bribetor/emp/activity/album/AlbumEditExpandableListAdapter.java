/*
 * Backs an expandable list of photo groups, each shown as a header row with a check icon and one
 * child row holding a grid of that group's photos. Tapping a group checks or unchecks all of its
 * photos, and tapping a grid item toggles one photo and re-derives the group check from its
 * photos. After either change the adapter refreshes and rewrites the shared title TextView with
 * the number of checked photos, or restores the title's starting text when none are checked.
 */
package com.bribetor.emp.activity.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.AlbumChild;
import com.bribetor.emp.entity.AlbumGroup;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.view.ImageListGridView;

import java.util.List;

public class AlbumEditExpandableListAdapter extends BaseExpandableListAdapter{
	
	private Context context;
	private List<AlbumGroup> dataList;
	private int mScreenHeight;
	private int mScreenWidth;
	private TextView groupName;
	/**
	 * Title text captured at construction; put back whenever the selection becomes empty.
	 */
	private String oldName;
	
	
	public AlbumEditExpandableListAdapter(Context context,List<AlbumGroup> dataList,
			int mScreenWidth,int mScreenHeight,TextView groupName){
		this.context = context;
		this.dataList = dataList;
		this.mScreenHeight = mScreenHeight;
		this.mScreenWidth = mScreenWidth;
		this.groupName = groupName;
		this.oldName = groupName.getText().toString();
	}

	public int getGroupCount() {
		return dataList.size();
	}

	public int getChildrenCount(int groupPosition) {
		// A group's single child row is the whole photo grid, so per-photo positions come from
		// grid item clicks rather than from this list.
		return 1;
	}

	public AlbumGroup getGroup(int groupPosition) {
		return dataList.get(groupPosition);
	}

	/**
	 * Returns the group's full photo list whatever childPosition is, feeding the grid adapter.
	 */
	public List<AlbumChild> getChild(int groupPosition, int childPosition) {
		return dataList.get(groupPosition).getAlbumChild();
	}
	/**
	 * 获得所有选中项
	 * @return 返回所有选中项pkid 用“,”分割
	 */
	public String getAllCheckId(){
		// Each checked id is followed by a comma, so checked ids 5 and 9 give "5,9,", and nothing
		// checked gives "". Groups with a null or empty photo list are skipped.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dataList.size(); i++) {
			AlbumGroup group = getGroup(i);
			List<AlbumChild> childList = group.getAlbumChild();
			if(childList != null && childList.size() > 0){
				for (int j = 0; j < childList.size(); j++) {
					AlbumChild child = childList.get(j);
					if(child.isChecked()){
						sb.append(child.getPkId()).append(",");
					}
				}
			}
		}
		return sb.toString();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the click listeners below always carry the
		// current groupPosition.
		convertView = LayoutInflater.from(context).inflate(R.layout.lz_image_list_edit_group, null);
		TextView image_group = (TextView) convertView.findViewById(R.id.image_group);
		ImageView checkBoxIv = (ImageView)convertView.findViewById(R.id.group_check);
		if (getGroup(groupPosition).isChecked()) {
			checkBoxIv.setImageResource(R.drawable.ww_uploadsel_blue);
		} else {
			checkBoxIv.setImageResource(R.drawable.lz_common_radio_btn_normal);
		}
		// Both the date label and the icon toggle the whole group.
		image_group.setOnClickListener(new GroupCheckBoxClick(groupPosition));
		checkBoxIv.setOnClickListener(new GroupCheckBoxClick(groupPosition));
		if (getGroup(groupPosition) != null) {
			image_group.setText(this.getGroup(groupPosition).getDateTime());
		} else {
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.lz_image_gridview, null);
		ImageListGridView gridListView =(ImageListGridView)convertView.findViewById(R.id.gridview);
		// The grid gets a new child adapter over this group's photo list on each call.
		gridListView.setAdapter(new ImageEditChildAdapter(context, this.getChild(groupPosition, childPosition), mScreenWidth, mScreenHeight));
		gridListView.setOnItemClickListener(new ChildCheckBoxClick(groupPosition, childPosition));
		return convertView;
	}

   /**
    * childPosition here is the photo's index inside the group's grid, not an expandable-list child
    * position.
    */
   public void handleClick(int childPosition, int groupPosition){
    	getGroup(groupPosition).getChildItem(childPosition).toggle();
    	int childrenCount = getGroup(groupPosition).getAlbumChild().size();
		// Starts true and any unchecked photo clears it, so the group shows checked only when
		// every photo is.
		boolean childrenAllIsChecked = true;
    	for (int i = 0; i < childrenCount; i++) {
    		if (!getGroup(groupPosition).getAlbumChild().get(i).isChecked()) {
    			childrenAllIsChecked = false;
    		}
    	}
    	// 将子节点全部勾选的完成事件转移到父节点
    	getGroup(groupPosition).setChecked(childrenAllIsChecked);
		notifyDataSetChanged();
		String allId = getAllCheckId();
		// split drops trailing empty strings, so "5,9," yields two elements and the length equals
		// the checked count.
		String[] allIdArr = allId.split(",");
		// The isEmpty test is what catches the no-selection case, because "".split(",") returns
		// one empty element, not zero.
		if(StringUtils.isEmpty(allId) || allIdArr.length <= 0){
			groupName.setText(oldName);
		}else {
			groupName.setText("选择照片（"+allIdArr.length+"）");
		}
    }
	
	class ChildCheckBoxClick implements AdapterView.OnItemClickListener{

		private int groupPosition;
		private int childPosition;
		
		ChildCheckBoxClick(int groupPosition,int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}
		
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid's position, the tapped photo's index, is passed as the child index.
			handleClick(position, groupPosition);	
		}
	}
	class GroupCheckBoxClick implements View.OnClickListener {
		private int groupPosition;
		
	    GroupCheckBoxClick(int groupPosition) {
			this.groupPosition = groupPosition;
	 	}
	    public void onClick(View view) {
	    	// Toggle first, then push the group's new state down to each photo so the grid matches
	    	// the header.
	    	getGroup(groupPosition).toggle();
		    int childrenCount = getGroup(groupPosition).getChildrenCount();
		    boolean groupIsChecked = getGroup(groupPosition).isChecked();
			for (int i = 0; i < childrenCount; i++) {
				getGroup(groupPosition).getChildItem(i).setChecked(groupIsChecked);
			}
			notifyDataSetChanged();
			String allId = getAllCheckId();
			String[] allIdArr = allId.split(",");
			// Same title update as in handleClick, with the same trailing-comma handling.
			if(StringUtils.isEmpty(allId) || allIdArr.length <= 0){
				groupName.setText(oldName);
			}else {
				groupName.setText("选择照片（"+allIdArr.length+"）");
			}
		}
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
