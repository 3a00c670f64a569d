/*
 * Shows the collected resources in a list and lets the user clear them all or leave. initData
 * loads the rows from the SQLite service into collectionListMap and posts message 1 to a Handler.
 * The Handler builds the adapter over that same list object and switches between the list and the
 * no-data layout. The adapter deletes rows from this list, and the clear dialog empties both the
 * list and the database, so the activity and the adapter each see the other's changes.
 */
package com.bribetor.emp.activity.backClassroom;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.db.BackClassCollectionAttachSQLiteService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJActivity;

public class CollectionActivity extends KJActivity implements View.OnClickListener{
	
	private ImageView returnIV;
	
	private BackClassCollectionAttachSQLiteService collectionService;//收藏数据库操作
	private ListView backclass_layout;//显示收藏列表的view
	CollectionListViewAdapter collectionAdapter;
	private LinearLayout noDataLayout;
	
	/**资源查询Map **/
	private List<Map<String,String>> collectionListMap = new ArrayList<Map<String,String>>();
	private TextView tvEmpty;

	@Override
	public void setRootView() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_backclass_collection);
		EmpApplication.getInstance().addActivity(this);
		initView();
	}
	
	private void initView() {
		returnIV = (ImageView) findViewById(R.id.return_IV);
		returnIV.setOnClickListener(this);
		// aty is the activity reference provided by KJActivity; this one service object is later
		// handed to the adapter, so both write through it.
		collectionService = new BackClassCollectionAttachSQLiteService(aty);
		backclass_layout = (ListView) findViewById(R.id.backclass_layout);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_LL);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showClearDialog();
			}
		});
	}
	
	/**清除弹窗**/
	private void showClearDialog() {
		final Dialog dialog = new Dialog(aty, R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_dialog_green);
		Window window = dialog.getWindow();
		
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
		
		title.setText("友情提示");
		dialog_content.setText("亲~确认清空记录吗？");
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();//取消清除
			}
		});
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The shared list is cleared and the adapter notified so the view redraws empty,
				// and only then are the database rows removed with deleteAll.
				collectionListMap.clear();
				collectionAdapter.notifyDataSetChanged();//清空list
				collectionService.deleteAll();//清空数据库
				dialog.cancel();//关闭弹窗
				// After clearing, the no-data layout replaces the list and the clear entry is
				// hidden, since nothing is left to remove.
				noDataLayout.setVisibility(View.VISIBLE);
				backclass_layout.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.GONE);
			}
		});
		dialog.show();
	}
	@Override
	public void initData() {
		super.initData();
		// Loads only the rows stored under type id "3".
		collectionListMap = collectionService.getDataListByTypeId("3");
		Message msg = new Message();
    	msg.what = 1;
    	handler.sendMessage(msg);
	}
	/**
	 * A Handler made with the no-argument constructor is bound to the looper of the thread that
	 * creates it, so handleMessage runs there and may update views.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
	            case 1:
	            	collectionAdapter = new CollectionListViewAdapter(aty,collectionListMap,collectionService);
	            	backclass_layout.setAdapter(collectionAdapter);
	            	// A null or empty list shows the no-data layout instead of the list view.
	            	if(collectionListMap!= null && !collectionListMap.isEmpty()){
	            		noDataLayout.setVisibility(View.GONE);
	            		backclass_layout.setVisibility(View.VISIBLE);
	            	}else{
	            		noDataLayout.setVisibility(View.VISIBLE);
	            		backclass_layout.setVisibility(View.GONE);
	            	}
	            	break;
	            default:
	            	break;
        	}
        }
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_IV:
				finish();
				break;
	        default:
	        	break;
		}
	}
}
