/*
 * Binds each collected resource map to a row with a title, an open area and a delete button.
 * getView reuses rows through the ViewHolder kept in each row's tag and attaches new listeners on
 * every bind. The open listener checks the network and starts VlcVideoActivity with the row's url,
 * title and id. The delete listener confirms in a dialog, removes the record through the shared
 * SQLite service and drops the entry from dataList. dataList is the caller's list object, so
 * removals here are visible to the owning activity too.
 */
package com.bribetor.emp.activity.backClassroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.vlcPlayer.VlcVideoActivity;
import com.bribetor.emp.db.BackClassCollectionAttachSQLiteService;
import com.bribetor.emp.view.ProgressDialog;

import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.SystemTool;

/**
 * listView适配器
 * 
 */
public class CollectionListViewAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater lf;
	/**
	 * A scratch slot for the holder of the row currently being bound; each row keeps its own
	 * holder in its tag.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * Items must contain the string keys resTitle, resId and resUrl that are read below.
	 */
	private List<? extends Map<String,String>> dataList ;
	private BackClassCollectionAttachSQLiteService collectionService;
	
	public CollectionListViewAdapter(Activity context,
			List<? extends Map<String,String>> dataList,BackClassCollectionAttachSQLiteService collectionService) {
		this.context = context;
		this.dataList = dataList;
		this.collectionService = collectionService;
		lf = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are looked up once; recycled rows get their holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = lf.inflate(R.layout.lz_backclass_collection_item,null);
			viewHolder.backclass_title_tv = (TextView) convertView.findViewById(R.id.backclass_title_tv);
			viewHolder.open_file_rl = (RelativeLayout) convertView.findViewById(R.id.open_file_rl);
			viewHolder.backclass_delete_btn = (Button) convertView.findViewById(R.id.backclass_delete_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String,String> map = dataList.get(position);
		viewHolder.backclass_title_tv.setText(map.get("resTitle"));
		// Listeners are replaced on every bind, so a recycled row acts on the map at its current
		// position.
		viewHolder.open_file_rl.setOnClickListener(new OpenVideoFileClickListener(map));
		// The resource id travels in the button's tag; a map without resId throws a
		// NullPointerException at toString.
		viewHolder.backclass_delete_btn.setTag(map.get("resId").toString());
		viewHolder.backclass_delete_btn.setOnClickListener(new DeleteBackclassFileListener(position));
		return convertView;
	}
	
	
	class ViewHolder {
		TextView backclass_title_tv;
		RelativeLayout open_file_rl;
		Button backclass_delete_btn;
	}
	
	class DeleteBackclassFileListener implements View.OnClickListener {

		/**
		 * Captured when the row is bound; notifyDataSetChanged after a removal rebinds the rows,
		 * giving the remaining ones their new positions.
		 */
		private int position;

		public DeleteBackclassFileListener(int position) {
			this.position = position;
		}

		public void onClick(final View v) {
			final Dialog dialogS = new Dialog(context, R.style.dialog);
			dialogS.setContentView(R.layout.lz_common_alert_dialog);
			Window window = dialogS.getWindow();
			TextView tvTitle = (TextView) window.findViewById(R.id.dialog_title_TV);
			TextView tvContent = (TextView) window.findViewById(R.id.dialog_content_TV);
			Button btnYes = (Button) window.findViewById(R.id.doalog_yes_Btn);
			Button btnCancel = (Button) window.findViewById(R.id.dialog_cancle_Btn);
			tvTitle.setText("友情提示");
			tvContent.setText("亲~确定删除该收藏记录吗？");
			btnYes.setText(R.string.clear_cache_dialog_yes);
			btnCancel.setText(R.string.clear_cache_dialog_no);
			btnYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						// 资源id保存在删除按钮的tag中
						String resId = (String) v.getTag();
						deleteFile(resId);
						// The database row is removed before the list entry; any exception in
						// these steps still closes the dialog through the catch.
						dataList.remove(position);
						notifyDataSetChanged();
						//取消显示对话框
						dialogS.dismiss();
					} catch (Exception e) {
						dialogS.dismiss();
					}
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogS.dismiss();
				}
			});
			dialogS.show();
		}
		
		/**
		 * Deletes by resource id through the same service object the activity uses, then confirms
		 * with a toast.
		 */
		public void deleteFile(String resId){
			collectionService.deleteResByResId(resId);
			Toast.makeText(context, "亲~收藏记录成功删除！", Toast.LENGTH_LONG).show();
		}
	}
	
	class OpenVideoFileClickListener implements View.OnClickListener {
		Map<String,String> map ;

		OpenVideoFileClickListener(Map<String,String>  map) {
			this.map = map;
		}

		public void onClick(View v) {
			// 播放流媒体视频
			//1、判断网络是否连接
			if(!SystemTool.checkNet(context)){
				Toast.makeText(context,"亲，网络未连接,请联网后重试！", Toast.LENGTH_SHORT).show();
			}else{
				// The progress dialog is closed right after startActivity, which returns without
				// waiting for the player to open.
				ProgressDialog.showDialog(context, "亲~正在为您打开视频文件，请稍候...");
				Intent it = new Intent(context, VlcVideoActivity.class);
				// VlcVideoActivity receives the keys videoUrl, videoTitle and videoId;
				// FirstVideoItemListener passes the same three.
				it.putExtra("videoUrl", map.get("resUrl").toString());
				it.putExtra("videoTitle", map.get("resTitle").toString());
				it.putExtra("videoId", map.get("resId"));
				context.startActivity(it);
				ProgressDialog.disLoadingDialog();//关闭加载中
			}
		}
	}

}
