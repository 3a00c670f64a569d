/*
 * Shows one row for each downloaded class-video folder in dataList. Each row's title comes from
 * the "fileName" key of a JSON info file inside that folder. Tapping the row asks the system to
 * play the folder's 1.flv. The delete button asks for confirmation, then removes the folder from
 * disk and its entry from dataList. Every path is built under
 * FileHelper.getBackclassVideoFilesDir(), with the account name inserted as an extra level while
 * GlobalVariables.IS_LOGIN is true.
 */
package com.bribetor.emp.activity.backClassroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.PackAndWriteDownFile;
import com.bribetor.emp.util.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadListViewAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * Holds the caller's list itself, so removals made on delete also change the caller's list.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	private LayoutInflater lf;
	/**
	 * Reassigned on every getView call, so it is only meaningful while one row is being bound.
	 */
	private ViewHolder viewHolder = null;

	public DownloadListViewAdapter(Activity context,
			ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.dataList = data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		String fileFolderName;
		// A recycled row already carries its holder in its tag, which avoids inflating the layout
		// and repeating the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = lf.inflate(R.layout.ww_backclass_collection_item, null);
			viewHolder.backclass_title_tv = (TextView) convertView
					.findViewById(R.id.backclass_title_tv);
			viewHolder.open_file_rl = (RelativeLayout) convertView
					.findViewById(R.id.open_file_rl);
			viewHolder.backclass_delete_btn = (Button) convertView.findViewById(R.id.backclass_delete_btn);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		fileFolderName = dataList.get(position).get("fileFolderName");
		String infoFileUri;
		// For example, with account "u1" and folder "f1" the file is <videoDir>/u1/f1/info when
		// logged in, and <videoDir>/f1/info otherwise.
		if (GlobalVariables.IS_LOGIN) {
			infoFileUri = FileHelper.getBackclassVideoFilesDir() + "/" +
					  GlobalVariables.userInfo.getAccount() + "/" + fileFolderName
					  + "/info";
		}else {
			infoFileUri = FileHelper.getBackclassVideoFilesDir() + "/"
					+ fileFolderName + "/info";
		}
		String content = FileHelper.ReadTxtFile(infoFileUri);
		String fileTitle = "";
		// An empty or unreadable info file, a missing "fileName" key, or a JSON parse error all
		// leave the title as an empty string.
		if (StringHelper.isNotNullOrEmpty(content)) {
				JSONObject jObject;
			try {
				jObject = new JSONObject(content);
				if(jObject.has("fileName")){
					fileTitle = jObject.getString("fileName");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		viewHolder.backclass_title_tv.setText(fileTitle);
		// New listeners are set on every bind, so a recycled row never acts on the folder or
		// position it showed before.
		viewHolder.open_file_rl.setOnClickListener(new OpenVideoFileClickListener(fileFolderName));
		viewHolder.backclass_delete_btn.setOnClickListener(new DeleteBackclassFileListener(position));
		// The folder name stored in the tag is what the confirm handler reads back to build the
		// path it deletes.
		viewHolder.backclass_delete_btn.setTag(fileFolderName);
		return convertView;
	}
	
	/**
	 * Captures the list position at bind time and shows a confirmation dialog before deleting
	 * anything.
	 */
	class DeleteBackclassFileListener implements OnClickListener{
		private int position;
		
		public DeleteBackclassFileListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(final View v) {
			final Dialog dialog = new Dialog(context,R.style.loading_dialog);
			dialog.setContentView(R.layout.ww_dialog_green);
			Window window = dialog.getWindow();
			Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
			Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
			TextView title = (TextView) window.findViewById(R.id.title);
			TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
			title.setText("友情提示");
			dialog_content.setText("亲~确认移除该文件吗？");
			
			cancelBtn.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
			
			yesBtn.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					// v is the delete button, so its tag holds the folder name set during getView.
					String fileName = v.getTag().toString();
					File path;
					if(GlobalVariables.IS_LOGIN){
						path = new File(FileHelper.getBackclassVideoFilesDir() + "/" + 
								GlobalVariables.userInfo.getAccount() + "/" +
								fileName);
					}
					else {
						path = new File(FileHelper.getBackclassVideoFilesDir() + "/" +
								fileName);  
					}
					// Deletes the folder on disk, drops the same row from dataList, and then
					// refreshes the list so the remaining rows are rebound with new positions.
					PackAndWriteDownFile.deleteFile(path);
					dataList.remove(position);
					DownloadListViewAdapter.this.notifyDataSetChanged();
					dialog.cancel();
				}
			});
			
			dialog.show();
		}

		public void deleteFile(File file) {
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}
				}
			} else {
				Toast.makeText(context, "文件不存在！", Toast.LENGTH_LONG).show();
			}
		}

	};
	
	/**
	 * Builds the path of the folder's 1.flv using the same login-dependent layout as the info
	 * file.
	 */
	class OpenVideoFileClickListener implements OnClickListener{
		private String fileFolderName;
		
		public OpenVideoFileClickListener(String fileFolderName) {
			this.fileFolderName = fileFolderName;
		}

		@Override
		public void onClick(View v) {
			
			Intent it = new Intent("com.cooliris.media.MovieView");      
            // setAction replaces the action string given to the constructor, so the intent is
            // resolved as a plain ACTION_VIEW.
            it.setAction(android.content.Intent.ACTION_VIEW);      
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Uri data;
			if(GlobalVariables.IS_LOGIN){
				data = Uri.parse(FileHelper.getBackclassVideoFilesDir() +  "/" + 
						GlobalVariables.userInfo.getAccount() + "/" + 
		    			fileFolderName + "/1.flv");
			}
			else {
				data = Uri.parse(FileHelper.getBackclassVideoFilesDir() + "/" + 
		    			fileFolderName + "/1.flv");  
			}
            it.setDataAndType(data, "video/flv");   
            // If no installed activity handles ACTION_VIEW for the "video/flv" type, startActivity
            // throws ActivityNotFoundException.
            context.startActivity(it);
		}
		
	}
	
	class ViewHolder {
		TextView backclass_title_tv;
		RelativeLayout open_file_rl;
		Button backclass_delete_btn;
	}

}
