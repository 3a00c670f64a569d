/*
 * Shows one row per subject, each with up to three FileInfo entries taken from a FileListInfo, and
 * starts activities from those rows. getView fills and shows only as many entry slots and dividers
 * as there are entries, and hides the whole row when the count is not 1, 2 or 3. The "more" area
 * opens FilelistActivity with functionId 2 and the subject. Tapping an entry goes through
 * startFileListActivity, which opens ErqiHtmlActivity only if the entry's file exists on external
 * storage and otherwise shows a toast.
 */
package com.garmeren.emp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.DefineUtil;
import com.bribetor.emp.util.ConvertUtil;
import com.garmeren.emp.activity.ErqiHtmlActivity;
import com.garmeren.emp.activity.FilelistActivity;
import com.garmeren.emp.entity.FileInfo;
import com.garmeren.emp.entity.FileListInfo;

import java.io.File;
import java.util.List;

public class SubjectFileListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<FileListInfo> list;
	private Context context;
	private ConvertUtil convertUtil;
	
	public SubjectFileListAdapter(Context context,List<FileListInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.convertUtil= new ConvertUtil();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// All views are inflated and looked up only for new rows; recycled rows reuse the Holder
		// stored in the tag.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.lh_filelistitem1, null);
			holder = new Holder();
			holder.item_lv = (LinearLayout) convertView.findViewById(R.id.item_lv);
			holder.subject_tv = (TextView) convertView.findViewById(R.id.subject_tv);
			holder.more_rv = (RelativeLayout) convertView.findViewById(R.id.more_rv);
			holder.content_lv1 = (LinearLayout) convertView.findViewById(R.id.content_lv1); 
			holder.title_tv1 = (TextView) convertView.findViewById(R.id.title_tv1);
			holder.grade_tv1 = (TextView) convertView.findViewById(R.id.grade_tv1);
			holder.version_tv1 = (TextView) convertView.findViewById(R.id.version_tv1);
			holder.content_lv2 = (LinearLayout) convertView.findViewById(R.id.content_lv2); 
			holder.title_tv2 = (TextView) convertView.findViewById(R.id.title_tv2);
			holder.grade_tv2 = (TextView) convertView.findViewById(R.id.grade_tv2);
			holder.version_tv2 = (TextView) convertView.findViewById(R.id.version_tv2);
			holder.content_lv3 = (LinearLayout) convertView.findViewById(R.id.content_lv3); 
			holder.title_tv3 = (TextView) convertView.findViewById(R.id.title_tv3);
			holder.grade_tv3 = (TextView) convertView.findViewById(R.id.grade_tv3);
			holder.version_tv3 = (TextView) convertView.findViewById(R.id.version_tv3);
			holder.view1 = convertView.findViewById(R.id.view1);
			holder.view2 = convertView.findViewById(R.id.view2);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// Final so the click listeners created below can capture this row's data; they are
		// replaced on every bind, so a recycled row never opens the entries of the row it showed
		// before.
		final FileListInfo fileListInfo = list.get(position);
		holder.subject_tv.setText(convertUtil.convertToSubjectName(fileListInfo.getSubject()));
		
		holder.more_rv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FilelistActivity.class);
				intent.putExtra("functionId", 2);
				intent.putExtra("subject", fileListInfo.getSubject());
				context.startActivity(intent);
			}
		});
		
		// Reset first because a recycled row may have been hidden by the last branch below.
		holder.item_lv.setVisibility(View.VISIBLE);
		
		// Each count branch sets the visibility of all three slots and both dividers, because a
		// recycled row may have shown a different count; e.g. a row reused from three entries to
		// one hides slots 2 and 3 and both dividers.
		if(fileListInfo.getList().size()==3){
			//三条数据
			holder.title_tv1.setText(fileListInfo.getList().get(0).getTitle());
			holder.grade_tv1.setText(convertUtil.convertToGradeName(fileListInfo.getList().get(0).getGrade()));
			holder.version_tv1.setText(fileListInfo.getList().get(0).getVersionName());
			holder.title_tv2.setText(fileListInfo.getList().get(1).getTitle());
			holder.grade_tv2.setText(convertUtil.convertToGradeName(fileListInfo.getList().get(1).getGrade()));
			holder.version_tv2.setText(fileListInfo.getList().get(1).getVersionName());
			holder.title_tv3.setText(fileListInfo.getList().get(2).getTitle());
			holder.grade_tv3.setText(convertUtil.convertToGradeName(fileListInfo.getList().get(2).getGrade()));
			holder.version_tv3.setText(fileListInfo.getList().get(2).getVersionName());
			holder.view1.setVisibility(View.VISIBLE);
			holder.view2.setVisibility(View.VISIBLE);
			holder.content_lv1.setVisibility(View.VISIBLE);
			holder.content_lv2.setVisibility(View.VISIBLE);
			holder.content_lv3.setVisibility(View.VISIBLE);
		}else if(fileListInfo.getList().size()==2){
			//两条数据
			holder.title_tv1.setText(fileListInfo.getList().get(0).getTitle());
			holder.grade_tv1.setText(convertUtil.convertToGradeName(fileListInfo.getList().get(0).getGrade()));
			holder.version_tv1.setText(fileListInfo.getList().get(0).getVersionName());
			holder.title_tv2.setText(fileListInfo.getList().get(1).getTitle());
			holder.grade_tv2.setText(convertUtil.convertToGradeName(fileListInfo.getList().get(1).getGrade()));
			holder.version_tv2.setText(fileListInfo.getList().get(1).getVersionName());
			holder.view2.setVisibility(View.GONE);
			holder.view1.setVisibility(View.VISIBLE);
			holder.content_lv1.setVisibility(View.VISIBLE);
			holder.content_lv2.setVisibility(View.VISIBLE);
			holder.content_lv3.setVisibility(View.GONE);
		}else if(fileListInfo.getList().size()==1){
			//一条数据
			holder.title_tv1.setText(fileListInfo.getList().get(0).getTitle());
			holder.grade_tv1.setText(convertUtil.convertToGradeName(fileListInfo.getList().get(0).getGrade()));
			holder.version_tv1.setText(fileListInfo.getList().get(0).getVersionName());
			holder.view1.setVisibility(View.GONE);
			holder.view2.setVisibility(View.GONE);
			holder.content_lv1.setVisibility(View.VISIBLE);
			holder.content_lv2.setVisibility(View.GONE);
			holder.content_lv3.setVisibility(View.GONE);
		}else{
			// A count of 0, or more than 3, hides the row; slot texts from an earlier bind stay as
			// they were but are not shown.
			holder.item_lv.setVisibility(View.GONE);
		}
		
		//点击跳转到 文件页面
		holder.content_lv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FileInfo fileInfo = fileListInfo.getList().get(0);
				startFileListActivity(fileInfo);
			}
		});
		holder.content_lv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FileInfo fileInfo = fileListInfo.getList().get(1);
				startFileListActivity(fileInfo);
			}
		});
		holder.content_lv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FileInfo fileInfo = fileListInfo.getList().get(2);
				startFileListActivity(fileInfo);
			}
		});
		return convertView;
	}
	
	/**
	 * Replaces the list only; the caller has to call notifyDataSetChanged for the change to show.
	 */
	public void setList(List<FileListInfo> list) {
		this.list = list;
	}

	class Holder{
		LinearLayout item_lv;
		TextView subject_tv;
		RelativeLayout more_rv;
		LinearLayout content_lv1;
		TextView title_tv1;
		TextView grade_tv1;
		TextView version_tv1;
		LinearLayout content_lv2;
		TextView title_tv2;
		TextView grade_tv2;
		TextView version_tv2;
		LinearLayout content_lv3;
		TextView title_tv3;
		TextView grade_tv3;
		TextView version_tv3;
		View view1;
		View view2;
	}
	
	private void startFileListActivity(FileInfo fileInfo) {
		// The path is the external storage root, then DefineUtil.DIR, then a files folder; e.g.
		// the file name a.html gives <root>/<DIR>/files/a.html.
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + DefineUtil.DIR + "/files/"+fileInfo.getFileName();
		File file = new File(filePath);
		if (file.exists()) {
			Intent intent = new Intent();
			intent.setClass(context, ErqiHtmlActivity.class);
			intent.putExtra("cswFileName", fileInfo.getFileName());
			// The entry's column index is passed as functionId, so the opened page gets that
			// column rather than the fixed 2 used by the "more" area.
			intent.putExtra("functionId", fileInfo.getColumnIdx());
			intent.putExtra("grade", fileInfo.getGrade());
			intent.putExtra("subject", fileInfo.getSubject());
			intent.putExtra("title", fileInfo.getTitle());
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "文件不存在或已被删,请重新下载!", Toast.LENGTH_SHORT).show();
		}
	}
	
}
