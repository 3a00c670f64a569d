/*
 * Adapts a list of course attachments, each a map of string fields, into list rows, and wires each
 * row's download, open, share, praise and collection buttons. getView inflates a row and fills its
 * texts and type icon. It then starts two threads that look up the resource id in the local praise
 * and collection databases. Each thread posts a message code to a Handler owned by its Runnable,
 * and that Handler sets the button's drawable or click listener. The row maps in dataList are
 * shared with every listener and may be modified here, so each change shows up wherever that map
 * is read.
 */
package com.bribetor.emp.activity.preparationCourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.db.CollectionAttachSQLiteService;
import com.bribetor.emp.db.PraiseHistorySQLiteService;
import com.bribetor.emp.util.CommonReadProperties;
import com.bribetor.emp.util.PackAndWriteDownFile;
import com.bribetor.emp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter whose rows are fresh inflations of one attachment layout; the two SQLite services are
 * created once in the constructor and used by every row's background lookups.
 */
@SuppressLint("UseSparseArrays")
public class SyncCourseListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> dataList;//数据
	private LayoutInflater inflater;//填充器
	/**
	 * Passed unchanged to the open, download and collection listeners for every row.
	 */
	private String resFunctionType;
	private PraiseHistorySQLiteService praiseHistory;
	/**
	 * Message codes read from msg.what: HAVE and NOT_HAVE come from the praise lookup, COLLECTION
	 * and NOT_COLLECTION from the collection lookup.
	 */
	private final int HAVE = 100;
	private final int NOT_HAVE = 200;
	private final int COLLECTION = 300;
	private final int NOT_COLLECTION = 400;
	private CollectionAttachSQLiteService collectionService;//收藏SQLite数据库服务
	/**
	 * Keeps the caller's list by reference, so getView's writes into its maps affect the caller's
	 * data too.
	 */
	public SyncCourseListAdapter(Context context,ArrayList<HashMap<String,String>> dataList,String resFunctionType){
		 this.context=context;
		 this.dataList=dataList;
		 this.inflater=LayoutInflater.from(context);
		 this.resFunctionType = resFunctionType;
		 this.collectionService = new CollectionAttachSQLiteService(context);
		 this.praiseHistory = new PraiseHistorySQLiteService(context);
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
		// The id is the row position itself, so ids follow the list order rather than the
		// resource.
		return position;
	}

	/**
	 * Builds a new row and holder on every call. The Handlers in GetCollection and
	 * GetPraiseHistory are created while their Runnables are built here, so they attach to the
	 * Looper of the thread that calls getView.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Map<String,String> dataMap = dataList.get(position);
		View view = inflater.inflate(R.layout.ww_attachment_grid_item, null);
		ViewHolder holder = new ViewHolder();
		holder.attachment_type=(TextView) view.findViewById(R.id.attachment_type);
		holder.attachment_title_tv = (TextView) view.findViewById(R.id.attachment_title_tv);
		holder.attachment_hitnum_tv = (TextView) view.findViewById(R.id.attachment_hitnum_tv);
		holder.attachment_size_tv = (TextView) view.findViewById(R.id.attachment_size_tv);
		holder.praise_btn = (Button) view.findViewById(R.id.praise_btn);
		holder.download_btn = (Button) view.findViewById(R.id.download_btn);
		holder.open_btn = (Button) view.findViewById(R.id.open_btn);
		holder.collection_btn = (Button) view.findViewById(R.id.collection_btn);
		holder.share_btn = (Button) view.findViewById(R.id.share_btn);
		holder.progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
		holder.extend_tv = (TextView) view.findViewById(R.id.attachment_type);
		holder.praise_tv = (TextView) view.findViewById(R.id.praise_tv);
		// The holder is stored as the view's tag, although this method always builds a new one.
		view.setTag(holder);
		String fileName = dataMap.get("FileName");
		// A missing or empty "flag" is written back as "false" into the shared map, so the
		// listeners created below receive that value.
		if (dataMap.get("flag") == null || "".equals(dataMap.get("flag"))) {
			dataMap.put("flag", "false");
		}
		// When this reports the file as present, the download button gets its clicked drawable and
		// no download listener; otherwise it gets a listener in mode "2".
		boolean result = PackAndWriteDownFile.judgeFileFolderExist(context, 3, dataMap.get("ResourceId"));
		if(result){
			holder.download_btn.setBackgroundResource(R.drawable.ww_v2_download_btn_click);
			holder.download_btn.setClickable(false);
		}else {
			// Receives both buttons, the progress bar and the row map, so the listener can update
			// this row while it works.
			holder.download_btn.setOnClickListener(new OpenFileClickListener(context, 
					dataMap.get("ResUrl"), fileName, "",null, dataMap.get("threadId"),
					dataMap.get("ResourceId"), holder.download_btn, holder.open_btn,
					holder.progress_bar, "2",position,dataMap,resFunctionType));
		} 
		// 根据id判断是否已收藏
		new Thread(new GetCollection(dataMap, resFunctionType, holder.collection_btn)).start();
		
		// 根据id判断是否已点赞
		new Thread(new GetPraiseHistory(dataMap, holder.praise_btn, holder.praise_tv)).start();
		
		// Compares the lower-cased extension, so "PPTX" matches "pptx"; extensions outside the
		// three families keep the layout's default background.
		if ("ppt".equals(dataMap.get("ExtensionName").toLowerCase()) 
				|| "pptx".equals(dataMap.get("ExtensionName").toLowerCase())) {
			holder.extend_tv.setBackgroundResource(R.drawable.ww_ppt);
		} else if ("doc".equals(dataMap.get("ExtensionName").toLowerCase()) || "docx".equals(dataMap.get("ExtensionName").toLowerCase())) {
			holder.extend_tv.setBackgroundResource(R.drawable.ww_word);
		} else if ("xls".equals(dataMap.get("ExtensionName").toLowerCase()) || "xlsx".equals(dataMap.get("ExtensionName").toLowerCase())) {
			holder.extend_tv.setBackgroundResource(R.drawable.ww_excel);
		}
		// Same listener class and arguments as the download button, except for mode "1".
		holder.open_btn.setOnClickListener(
				new OpenFileClickListener(context, dataMap.get("ResUrl"), fileName, "",
				null, dataMap.get("threadId"), dataMap.get("ResourceId"), holder.download_btn,
				holder.open_btn, holder.progress_bar, "1",position,dataMap,resFunctionType));
		
		// Every row shares the same content: the listener sends the app-wide share text and short
		// URL, not this row's file.
		holder.share_btn.setOnClickListener(new ShareFileClickLisener(context, dataMap));
		holder.praise_tv.setText(dataMap.get("PraiseCount"));
		holder.attachment_title_tv.setText(dataMap.get("Title"));
		holder.attachment_size_tv.setText(dataMap.get("Size"));
		// String.valueOf turns a missing HitCount into "null"; a value of "12" is shown as "12
		// 人阅读".
		holder.attachment_hitnum_tv.setText(new StringBuilder(String.valueOf(dataMap.get("HitCount"))).append(" 人阅读").toString());
		return view;
	}
	//分享
	private class ShareFileClickLisener implements View.OnClickListener {
		private Context context;
		private Map<String,String> dataMap;
		public ShareFileClickLisener(Context context, Map<String, String> dataMap) {
			this.context = context;
			this.dataMap = dataMap;
		}
		/**
		 * Sends a broadcast with a custom action; whatever handles that action does the sharing.
		 * Any exception is printed and the click is otherwise ignored.
		 */
		@Override
		public void onClick(View v) {  
			try{
				Intent shareintent = new Intent();
				shareintent.setAction("com.cytalix.emp.share_action");
				shareintent.putExtra("isShowSms", "1");
				shareintent.putExtra("shareTitle",new StringBuilder(String.valueOf(context.getResources().getString(R.string.app_name))).append("分享").toString());
				shareintent.putExtra("shareTitleUrl", "http://www.courseshare.example");
				// The short URL is read from the app_config.properties asset, once here for the
				// text and again for shareUrl.
				shareintent.putExtra("shareContent", new StringBuilder(String.valueOf(AppConstants.APP_SHARE_CONTENT))
	            .append(CommonReadProperties.readLocalAssetsProperties(context, "app_config.properties", "short_url"))
	            .toString());
				shareintent.putExtra("shareImagePath", "");
				shareintent.putExtra("shareUrl", CommonReadProperties.readLocalAssetsProperties(context, "app_config.properties", "short_url"));
				shareintent.putExtra("shareComment", "");
				shareintent.putExtra("shareType", "1");
				context.sendBroadcast(shareintent);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	// 	是否点赞
	private class GetPraiseHistory implements Runnable {
		private Map<String,String> dataMap;
		private Button praise_btn;
		private TextView praise_tv;
		public GetPraiseHistory(Map<String, String> dataMap, Button praise_btn, TextView praise_tv) {
			this.dataMap = dataMap;
			this.praise_btn = praise_btn;
			this.praise_tv = praise_tv;
		}
		/**
		 * Runs off the UI thread because it queries the database. A non-empty id returned for this
		 * ResourceId means the resource has already been praised.
		 */
		@Override
		public void run() {
			String resPraiseId = praiseHistory.getDataByResId(dataMap.get("ResourceId"));
			if (!StringUtils.isEmpty(resPraiseId)) {
				Message msg = myHandler.obtainMessage(HAVE);
				msg.sendToTarget();
			} else {
				Message msg = myHandler.obtainMessage(NOT_HAVE);
				msg.sendToTarget();
			}
		}
		/**
		 * A praised row gets the clicked drawable and becomes unclickable. Otherwise the row gets
		 * a praise listener that updates the button and the count text. Exceptions here are
		 * swallowed.
		 */
		Handler myHandler = new Handler(){
			public void handleMessage(Message msg)
			{
				try{
					super.handleMessage(msg);
					switch (msg.what) {
					case HAVE:
						praise_btn.setBackgroundResource(R.drawable.ww_praise_btn_click);
						praise_btn.setClickable(false);
						break;
						
					case NOT_HAVE:
						praise_btn.setOnClickListener(new PraiseClickListener(context, dataMap, praise_btn, praise_tv));
						break;

					default:
						break;
					}
				}catch(Exception e){
				}
			}
		};
	};
	
	// 	是否已收藏
	private class GetCollection implements Runnable {
		private Map<String,String> dataMap;
		private String functionType;
		private Button collection_btn;
		public GetCollection(Map<String, String> dataMap, String functionType, Button collection_btn) {
			this.dataMap = dataMap;
			this.functionType = functionType;
			this.collection_btn = collection_btn;
		}
		/**
		 * Same lookup pattern as the praise check, but against the collection database.
		 */
		@Override
		public void run() {
			String resId = collectionService.getDataByResId(dataMap.get("ResourceId"));
			if (!StringUtils.isEmpty(resId)) {
				Message msg = myHandler.obtainMessage(COLLECTION);
				msg.sendToTarget();
			} else {
				Message msg = myHandler.obtainMessage(NOT_COLLECTION);
				msg.sendToTarget();
			}
		}
		/**
		 * Both outcomes attach the collection listener, so the button stays clickable. A collected
		 * resource also gets the collected drawable. Exceptions are swallowed.
		 */
		Handler myHandler = new Handler(){
			public void handleMessage(Message msg)
			{
				try{
					super.handleMessage(msg);
					switch (msg.what) {
					case COLLECTION:
						collection_btn.setBackgroundResource(R.drawable.ww_collection_btn_click);
						collection_btn.setOnClickListener(new CollectionFileClickListener(context, dataMap, functionType, collection_btn));
						break;
						
					case NOT_COLLECTION:
						collection_btn.setOnClickListener(new CollectionFileClickListener(context, dataMap, functionType, collection_btn));
						break;

					default:
						break;
					}
				}catch(Exception e){
				}
			}
		};
	};

	/**
	 * Holds the row's child views; extend_tv and attachment_type are looked up by the same id, so
	 * both refer to one view.
	 */
	class ViewHolder{
		public TextView attachment_type;
		public Button collection_btn;
		public ProgressBar progress_bar;
		public TextView extend_tv;
		public TextView praise_tv;
		public TextView attachment_title_tv;
		public TextView attachment_hitnum_tv;
		public Button download_btn;
		public Button open_btn;
		public Button share_btn;
		public Button praise_btn;
		public TextView attachment_size_tv;
	}
}
