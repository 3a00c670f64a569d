/*
 * Lists album photos under date headers, each group expanding into one grid row that holds all of
 * its photos. getChild returns the whole photo list of a group, which getChildView hands to an
 * ImageChildeAdapter; a tap in any of those grids is handled here and opens AlbumPhotoViewActivity
 * for that one photo.
 */
package com.bribetor.emp.activity.album;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.AlbumChild;
import com.bribetor.emp.entity.AlbumGroup;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.view.ImageListGridView;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailExpandableListAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener{
    private Context context;
    private List<AlbumGroup> dataList;
    /**
     * The screen size is only passed on to each ImageChildeAdapter.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    
    public AlbumDetailExpandableListAdapter(Context context,
    		  List<AlbumGroup> dataList,int mScreenWidth,int mScreenHeight){
			this.context=context;
			this.dataList =dataList;
			this.mScreenHeight=mScreenHeight;
			this.mScreenWidth=mScreenWidth;
    }
    
	@Override
	public int getGroupCount(){
		return dataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the grid of its photos, so childPosition is always 0.
		return 1;
	}

	@Override
	public AlbumGroup getGroup(int groupPosition) {
		return dataList.get(groupPosition);
	}

	@Override
	public List<AlbumChild> getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getAlbumChild();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which stay the same only while dataList keeps its order.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.lz_image_list_group, null);
		TextView image_group = (TextView) view.findViewById(R.id.image_group);
		if(getGroup(groupPosition)!=null){
			image_group.setText(getGroup(groupPosition).getDateTime().toString());
		}else{
			// A null group still gets a row, only hidden.
			view.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.lz_image_gridview, null);
		ImageListGridView gridListView = (ImageListGridView) view.findViewById(R.id.gridview);
		// A new ImageChildeAdapter is built each time a child is drawn, and this adapter listens
		// for taps in every grid.
		gridListView.setAdapter(new ImageChildeAdapter(context,getChild(groupPosition,childPosition),mScreenWidth,mScreenHeight));
		gridListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The grid's own adapter supplies the AlbumChild, so the item is read through parent
		// rather than from dataList.
		final AlbumChild albumChild = (AlbumChild) parent.getItemAtPosition(position);
		// 通过Intent传值打开图片浏览界面
		Intent it = new Intent(context, AlbumPhotoViewActivity.class);
		//表示所有的图片文件地址
		ArrayList<String> imageUrlList=new ArrayList<String>();
		// The viewer receives a one-item list, so imagePosition is 0; the creator extras carry the
		// current user's id and name rather than values taken from the photo.
		imageUrlList.add(albumChild.getFilePath());
		//相册创建人ID
		it.putExtra("createUserId", CurrentUserInfo.getInstance().getUserId(context));
		//相册创建人名字
		it.putExtra("createUserName", CurrentUserInfo.getInstance().getName(context));
		//原始图片地址
		it.putStringArrayListExtra("imageUrlList", imageUrlList);
		//选择的图片位置
		it.putExtra("imagePosition", 0);
		//图片赞数量
		it.putExtra("praiseNum", albumChild.getUpNum());
		//评论数量
		it.putExtra("commentNum", albumChild.getCommentCount());
		//照片描述
		it.putExtra("imageDesc", albumChild.getTitle());
		//图片唯一标识
		it.putExtra("pkId", albumChild.getpId());
		context.startActivity(it);
	}
}
