/*
 * Pager adapter for two pages: the saved-collection list and the downloaded-files list. Building a
 * page adds its view to the pager and starts a worker thread to read that page's data. For page 0
 * this is collection rows from BackClassCollectionAttachSQLiteService; for page 1 it is directory
 * entries from the video download folder. The worker posts the rows to the handler, which sets a
 * list adapter on that page's ListView. instantiateItem fills the ListView fields and
 * collectionService before starting each worker, so the handler finds them set when the message
 * arrives.
 */
package com.bribetor.emp.activity.backClassroom;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.db.BackClassCollectionAttachSQLiteService;
import com.bribetor.emp.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回天成就：根据View的List集合，决定分别加载的view，并显示对应的数据
 */
public class BackClassCollectionPageAdapter extends PagerAdapter {
	
	private List<View> mListViews;
	private Activity context;
    private ListView backclass_left_layout,backclass_right_layout;


	public BackClassCollectionPageAdapter(List<View> mListViews, Activity context) { 
		this.mListViews = mListViews;  
		this.context = context;
	}
	

	@Override
	public void destroyItem(View container, int position, Object object) { 
		((ViewPager) container).removeView(mListViews.get(position)); 
	} 

	@Override
	public int getCount() { 
		return  mListViews.size();  
	} 

	@Override
	public Object instantiateItem(View container, int position) { 
		((ViewPager)container).addView(mListViews.get(position), 0);
		//执行耗时方法（加载布局中的listview，从数据库中查出datalist，加载到lsitview上）
		if(position==0){
			// Position 0 is the collection page. Its service is created here, before the worker
			// that queries it starts and before the handler passes it to
			// CollectionListViewAdapter.
			collectionService=new BackClassCollectionAttachSQLiteService(context);
			backclass_left_layout = (ListView)container.findViewById(R.id.backclass_left_layout);
	        new Thread(new GetBackClassCollectionAndDownload(1)).start();
		}else{
			backclass_right_layout = (ListView)container.findViewById(R.id.backclass_right_layout);
	        new Thread(new GetBackClassCollectionAndDownload(2)).start();
		}
		// The page view itself serves as the key object, which is why isViewFromObject compares by
		// identity.
		return  mListViews.get(position); 
	} 

	@Override
	public void notifyDataSetChanged() { 
		super.notifyDataSetChanged();  
	}
 
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}


	/*========================
	 AnSyLoadData
	 =======================*/  
	private BackClassCollectionAttachSQLiteService collectionService;
	/**
	 * Message codes that tell the handler which list the rows in msg.obj belong to.
	 */
	private final int COLLECTION_SUCCESS=100;
	private final int DOWNLOAD_SUCCESS=200;
    private List<Map<String,String>> collectionListMap=new ArrayList<Map<String, String>>();
    /**
     * Created with no Looper argument, so it handles messages on the thread that constructs the
     * adapter; the list adapters are set on that thread, not on the workers.
     */
    private Handler handler=new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//加载收藏列表数据
			case COLLECTION_SUCCESS://msg.obj :ArrayList<Map<String,String>>
				// Unchecked cast: generics are erased, so the cast succeeds whenever the worker
				// sent an ArrayList, and the element type is not checked here.
				ArrayList<HashMap<String, String>> dataCollectionList=(ArrayList<HashMap<String, String>>)msg.obj;				
				
				CollectionListViewAdapter collectionAdapter = new CollectionListViewAdapter(context, dataCollectionList,collectionService); 
				backclass_left_layout.setAdapter(collectionAdapter);         
				break;
			//加载下载列表数据
			case DOWNLOAD_SUCCESS:
				ArrayList<HashMap<String, String>> dataDownLoadList=(ArrayList<HashMap<String, String>>)msg.obj;
				//初始化数据列表
				DownloadListViewAdapter downloadAdapter = new DownloadListViewAdapter(context, dataDownLoadList); 
				backclass_right_layout.setAdapter(downloadAdapter);  
				break;
			default:
				break;
			}
		} 
    };
	
    class GetBackClassCollectionAndDownload implements Runnable{
    	private int type;
    	public GetBackClassCollectionAndDownload(int type){
    		this.type=type;
    	}
		public void run() {			
        	switch (type) {
    		case 1:
            	//查询收藏文件(typeid=3)
        		collectionListMap=collectionService.getDataListByTypeId("3");
    			handler.sendMessage(handler.obtainMessage(COLLECTION_SUCCESS, collectionListMap));
    			break;
    		case 2:
    	    	//查询下载文件夹中的文件
    			File path;
    			// A logged-in user's downloads sit in a subfolder named after the account under
    			// the video download directory; otherwise the directory itself is listed.
    			if(GlobalVariables.IS_LOGIN){
    				path=new File(FileHelper.getBackclassVideoFilesDir().toString()+"/"+GlobalVariables.userInfo.getAccount());
    			}else{
    				path=new File(FileHelper.getBackclassVideoFilesDir().toString());
    			}
    	    	// If the folder does not exist, no message is sent, so the download page gets no
    	    	// adapter and stays empty.
    	    	if(path.exists()){
    	    		File[] files = path.listFiles();
    	    		List<Map<String,String>> attachList=new ArrayList<Map<String, String>>();
    	    		Map<String,String> tempMap;
    	    		if(GlobalVariables.IS_LOGIN){
	    	    		for (File f : files) {			
	    	    			tempMap=new HashMap<String,String>();				
	    	    			tempMap.put("fileFolderName", f.getName());
	    	    			attachList.add(tempMap);
	    	    		}
			    	}else{
			    		for (File f : files) {	
			    			// When no user is logged in, only entries whose names are longer than
			    			// 15 characters are listed; shorter names are skipped.
			    			if(f.getName().length()>15){		
			    				tempMap=new HashMap<String,String>();				
			    				tempMap.put("fileFolderName", f.getName());
			    				attachList.add(tempMap);
			    			}
			    		}
			    	}
    	    	    handler.sendMessage(handler.obtainMessage(DOWNLOAD_SUCCESS, attachList));
    	    	}
    			break;
    		}
        	
			
		}
    	
    }
 
}
