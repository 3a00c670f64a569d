/*
 * Shows a paged grid of album entries in one of three lists: a personal tab, a class tab, or a
 * date search over the current tab. Each MyAsy run fetches one page from EqualactivitiesClient,
 * using pnextpage, cnextpage or snextpage, and posts it to handler. The handler builds a list and
 * adapter on the first page and appends later pages, then sets loadfinish so PhotoScrollListener
 * can request the next page once the end of the grid is visible. Delete mode uses the shared
 * GlobalVariables.isDeletePhoto flag and the mapPhotoInfo selection. MyDeleteAsy posts a result
 * code, and on success the lists are cleared and reloaded from page one. Photos that are picked or
 * taken through the camera dialog are passed to V2PhotoViewActivity for preview.
 */
package com.bribetor.emp.activity.happyMoment.subActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.V2AlbumScanActivity;
import com.bribetor.emp.activity.album.V2AlbummainAdapter;
import com.bribetor.emp.activity.album.V2PhotoViewActivity;
import com.bribetor.emp.activity.album.v2PhotoHDActivity;
import com.bribetor.emp.activity.selectphoto.SelectPhotoFolderActivity;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.service.EqualactivitiesClient;
import com.bribetor.emp.util.CommonVideoAndPhoto;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.view.LoadDialogView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tab, search and paging state lives in fields that both the UI thread and MyAsy threads read;
 * each list has its own backing list, adapter and page counter.
 */
public class AlbumActivity extends BaseActivity  {


	private RelativeLayout notice_tabs,delete_abs;
	private ImageButton btn_personal,btn_classes;
	/**
	 * These are static, so each new instance's onCreate overwrites the references.
	 */
	public static Button btnSearch,btnDelete;
		private GridView gv_album;

	private Intent intent;
	/**
	 * These three values are used as tab ids in type, as biz in MyAsy and as msg.what in handler,
	 * so each code means the same thing in all three places.
	 */
	private static final int personal = 20;
	private static final int classes = 30;
	private static final int search = 40;
	public static final String TAG = AlbumActivity.class.getName();
	private File cache;
	/**
	 * These are the backing lists given to the adapters. They are null after clearData or
	 * onDestroy until the handler assigns the next first page.
	 */
	private List<Map<String,Object>> personnaldata;
	private List<Map<String,Object>> classdata;
	private List<Map<String,Object>> searchdata;
	/**
	 * A null adapter marks the next page for its list as a first page, so the handler replaces the
	 * list instead of appending to it.
	 */
	private V2AlbummainAdapter padapter,cadapter,sadapter;
	
	/**
	 * Holds the current tab, personal or classes. It starts at 0 and onCreate sets it to classes.
	 * The handler drops personal and classes pages whose code differs from it.
	 */
	private int type = 0;
	/**
	 * Set to 1 while a date search is shown and 0 otherwise. It selects which list and page
	 * counter are used by scrolling, reloads, recycling and item clicks.
	 */
	private int seachType = 0;

	private EqualactivitiesClient client;
	/**
	 * Holds the date shown in the picker. mMonth is zero-based, as Calendar and DatePicker give
	 * it, and mylistener updates these fields as the picker turns.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Holds the searched day as yyyy-MM-dd. updateDateDisplay sets it, and search reloads and
	 * later search pages reuse it.
	 */
	private String strtime;
	
	/**
	 * Static bitmap cache keyed by the value each entry holds under 10112101205.
	 * recycleBitmapCaches removes and recycles the entries for positions scrolled past.
	 */
	public static Map<String,Bitmap> gridviewBitmapCaches = new HashMap<String,Bitmap>();
	

    /**
     * Built with the no-argument constructor during instance setup, so it handles messages on the
     * activity's thread, and all list and adapter changes from background pages happen there.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        	
        	super.handleMessage(msg);
            // Codes 200, 500 and -200 come from the delete request; -200 is handled like 500.
            // Any other code matches no case and only closes the loading dialog below.
            switch (msg.what) {
                case personal:
               	 // obj is the page list from MyAsy, which may be null when the client returns
               	 // none.
               	 List<Map<String, Object>> personalPage = (List<Map<String, Object>>) msg.obj;
               	 // A personal page that arrives after a switch to another tab is discarded. This
               	 // path leaves loadfinish unchanged, but the loading dialog is still closed at the
               	 // end.
               	 if(type != personal){
               		 break;
               	 }
            	 	// A null adapter means this is the first page, so the list is replaced and a
            	 	// new adapter is set on the grid.
            	 	if(padapter==null){
	            		// For province 62000000 a result needs more than one entry to count;
	            		// elsewhere a single entry is shown.
	            		if(personalPage != null && personalPage.size() > (GlobalVariables.userInfo.getProvinceCode().equals("62000000") ? 1 : 0)){
	            			// for province 62000000 the first entry of the result is skipped
	            			if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
	            				// subList returns a view of the page list, so later addAll calls
	            				// on personnaldata write through to that list.
	            				personnaldata = personalPage.subList(1, personalPage.size());
	            			}else{
	            				personnaldata = personalPage;
	            			}
	            		}else{
	            			// A short or empty first page still gets an adapter, so the next page
	            			// for this tab is treated as an append.
	            			personnaldata = new ArrayList<Map<String, Object>>();
	            		}
	            		padapter = new V2AlbummainAdapter(AlbumActivity.this,personnaldata);
		                    gv_album.setAdapter(padapter);
	            	}else if(null!=padapter){
                    	// Later pages that add no entries still reset loadfinish so scrolling can
                    	// ask again.
                    	if(personalPage != null && personalPage.size() > (GlobalVariables.userInfo.getProvinceCode().equals("62000000") ? 1 : 0)){
                    		if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
	                    		personnaldata.addAll(personalPage.subList(1, personalPage.size()));
                    		}else{
	                    		personnaldata.addAll(personalPage);
                    		}
	                        padapter.notifyDataSetChanged();
                    	}
                    }
            	 // Lets PhotoScrollListener request the next page again.
            	 loadfinish = true;
                break;
                
                // Applies the same stale-tab check and the same first-page and append rules as the
                // personal case, to classdata and cadapter.
                case classes:
             	 List<Map<String, Object>> classPage = (List<Map<String, Object>>) msg.obj;
             	 if(type != classes){
             		 break;
             	 }
             	 if(cadapter==null){
	            		if(classPage != null && classPage.size() > (GlobalVariables.userInfo.getProvinceCode().equals("62000000") ? 1 : 0)){
	            			if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
	            				classdata = classPage.subList(1, classPage.size());
	            			}else{
	            				classdata = classPage;
	            			}
	            		}else{
	            			classdata = new ArrayList<Map<String, Object>>();
	            		}
	            		cadapter = new V2AlbummainAdapter(AlbumActivity.this,classdata);
	            		
		                    gv_album.setAdapter(cadapter);
	            	}else if(null!=cadapter){
                    	if(classPage != null && classPage.size() > (GlobalVariables.userInfo.getProvinceCode().equals("62000000") ? 1 : 0)){
                    		if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
	                		classdata.addAll(classPage.subList(1, classPage.size()));
                    		}else{
                    			classdata.addAll(classPage);
                    		}
	                		cadapter.notifyDataSetChanged();
                    	}
                    }
             	loadfinish=true;
                break;
                
                // Unlike the tab cases, search pages are applied whatever type holds. A page with
                // more than one entry takes this branch; a null, empty or one-entry page takes the
                // else branch.
                case search:
               	 List<Map<String, Object>> searchPage = (List<Map<String, Object>>) msg.obj;
               	 if(searchPage !=null && searchPage.size()>1){
	            	 	if(sadapter==null){
	            	 		// If an earlier search list remains, it is emptied and shown before
	            	 		// the new page replaces it.
	            	 		if(searchdata !=null && searchdata.size() != 0){
		            			  	searchdata.clear();
		            			  	sadapter = new V2AlbummainAdapter(AlbumActivity.this,searchdata);
				            	 	gv_album.setAdapter(sadapter);
                                    
                                    
		            		  }
	            	 		
            	 			 // The size check above already requires more than one entry here, so
            	 			 // subList(1, size) keeps at least one entry.
            	 			 if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
		            				searchdata = searchPage.subList(1, searchPage.size());
		            			}else{
		            				searchdata = searchPage;
		            			}
		            		  sadapter = new V2AlbummainAdapter(AlbumActivity.this,searchdata);
		            		  gv_album.setAdapter(sadapter);
		            		  
                    	  }else if(null!=sadapter){
                    		   if(searchPage != null && searchPage.size() > 1){
	                    			   if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
		                    			   searchdata.addAll(searchPage.subList(1, searchPage.size()));
	                    			   }else{
		                    			   searchdata.addAll(searchPage);
	                    			   }
		                    			sadapter.notifyDataSetChanged();
                    		   }
                    	  }
               	 }else{
	               	 	// Reached with a null page or a page holding at most one entry.
	               	 	if(sadapter==null){
                    		if(searchdata !=null && searchdata.size() != 0){
	                			  
	                			  searchdata.clear();
	                			  sadapter = new V2AlbummainAdapter(AlbumActivity.this,searchdata);
		                    	  gv_album.setAdapter(sadapter); 
	                			  
	                		  }
                    		
                    		// A null or empty page keeps the current searchdata. A one-entry page
                    		// is used as it is, except for province 62000000, where subList(1, 1)
                    		// leaves it empty.
                    		if(searchPage == null || searchPage.size() < 1){
                    		}else{
	                     		if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
	                    			searchdata = searchPage.subList(1, searchPage.size());
	                    		}else{
	                    			searchdata = searchPage;
	                    		}
                    		}
	                		  sadapter = new V2AlbummainAdapter(AlbumActivity.this,searchdata);
	                		  gv_album.setAdapter(sadapter);
                    }else if(null!=sadapter){
                    		 // Appends only when the page has more than one entry for province
                    		 // 62000000, or at least one entry elsewhere.
                    		 if(searchPage != null && searchPage.size() > (GlobalVariables.userInfo.getProvinceCode().equals("62000000") ? 1 : 0)){
	                			   if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
	                    			   searchdata.addAll(searchPage.subList(1, searchPage.size()));
	                			   }else{
	                    			   searchdata.addAll(searchPage);
	                			   }
	                    			
	                			   sadapter.notifyDataSetChanged();
                    		 }
                    	 }
               	 }
               	 
               	 loadfinish=true;
                break;
                // The delete succeeded: leave delete mode, drop the selection and reload the shown
                // list from page one. The loading dialog is closed at the end even while that
                // reload runs.
                case 200:
                    notice_tabs.setVisibility(View.VISIBLE);
                    delete_abs.setVisibility(View.GONE);
        			GlobalVariables.isDeletePhoto=false;
        			GlobalVariables.mapPhotoInfo.clear();
        			
        			// clearData nulls the lists and adapters, so the reload's first page takes the
        			// replace path in this handler.
        			clearData();
        			
    				// A search reload reuses strtime, and MyAsy reads type to choose the personal
    				// or class query.
    				if(seachType == 1){
    					new Thread(new MyAsy(search,strtime)).start();
    				}else{
    					new Thread(new MyAsy(type)).start();
    				}
                	break;
                	
                case -200:
                case 500:
                	Toast.makeText(AlbumActivity.this, "删除失败！请检查网络是否稳定！", Toast.LENGTH_LONG).show();
                	break;
            }
            // Runs for every message, including discarded stale pages and unknown codes.
            LoadDialogView.disLoadingDialog();
        }
    };
    
    private int loadtotal = 0;
    /**
     * The number of entries requested per page. PhotoScrollListener also uses it to work out how
     * many pages the grid already holds.
     */
    private int pageSize = 12;
    private int maxpage = 0;
    /**
     * False while a page request is in flight, so scrolling does not start another one. The
     * handler sets it back, or MyAsy does when a request throws.
     */
    private boolean loadfinish = true;
    /**
     * The next 1-based page to request for each list. clearData or a tab switch resets it to 1,
     * and only PhotoScrollListener advances it.
     */
    int pnextpage = 1;
    int cnextpage = 1;
    int snextpage = 1;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CompleteQuit.getInstance().addActivity(this);
        
        setContentView(R.layout.ww_activity_gallery);
        // The dialog stays up until the first handler message closes it.
        LoadDialogView.createLoadingDialog(this, "亲，正在玩儿命加载中，请稍候…");
        
        activity = this;
        try {
        	gv_album = (GridView) findViewById(R.id.album_personal);
        	gv_album.setOnScrollListener(new PhotoScrollListener());
            gv_album.setOnItemClickListener(new Album_groundItemClickListener());
            btn_personal = (ImageButton) findViewById(R.id.vialbum_personal);
        	btn_classes = (ImageButton) findViewById(R.id.vialbum_zone);
        	notice_tabs = (RelativeLayout) findViewById(R.id.notice_tabs);
        	delete_abs = (RelativeLayout) findViewById(R.id.delete_abs);
            
            setMyTitle("班级相册秀");
        	// Both role branches do the same thing: for the 幼教版 edition they switch to that
        	// edition's title and child button images, with the class tab highlighted.
        	if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
				if(GlobalVariables.leverVersion.equals("幼教版")){
					setMyTitle("活动靓照");
	        		btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_child);
					btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_childclick);
				}
			}else{
				if(GlobalVariables.leverVersion.equals("幼教版")){
					setMyTitle("活动靓照");
	        		btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_child);
					btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_childclick);
				}
			}
        	
        	
        	// The class tab is the starting tab, which matches the first request below.
        	type = classes;
	        client = new EqualactivitiesClient();
	        
			personnaldata = new ArrayList<Map<String, Object>>();
			searchdata = new ArrayList<Map<String, Object>>();
			classdata = new ArrayList<Map<String, Object>>();
			// Local folder that is passed to the detail screens in the item click bundle.
			cache = new File(FileHelper.getImageDir(),"album");
			if(!cache.exists()){
				cache.mkdirs();
			}
			
			// The date picker starts at today's date.
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			
			setDateTime();

	        // Requests the first page of the class tab; the result reaches handler as a classes
	        // message.
	        new Thread(new MyAsy(classes)).start();
        }catch(Exception e) {
        	e.printStackTrace();
        }
        
		// These lines sit outside the try, so the buttons are wired even if the grid setup above
		// threw.
		btnSearch = (Button) findViewById(R.id.top_btn_search);
		btnDelete = (Button) findViewById(R.id.top_btn_delete);
		
    	btnSearch.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View arg0) {
    			// showDialog(10) reaches onCreateDialog, which builds the date picker without
    			// checking the id.
    			showDialog(10);
			}
    	});
    	// Enters delete mode by setting the shared isDeletePhoto flag, then reloads the current
    	// list or search from page one.
    	btnDelete.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View arg0) {
    			notice_tabs.setVisibility(View.GONE);
    			delete_abs.setVisibility(View.VISIBLE);
    			GlobalVariables.isDeletePhoto=true;
    			
    			clearData();
    			
    			LoadDialogView.createLoadingDialog(AlbumActivity.this, "亲，正在玩儿命加载中，请稍候…");
				if(seachType == 1){
					new Thread(new MyAsy(search,strtime)).start();
				}else{
					new Thread(new MyAsy(type)).start();
				}
			}
    	});
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			personnaldata = null;
			classdata = null;
			searchdata = null;
			padapter = null;
			cadapter = null;
			sadapter = null;
			CompleteQuit.getInstance().removeActivity(this);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Click handler for the tab, camera, search, delete-mode, cancel and delete buttons, chosen by
	 * view id.
	 */
	public void forClick(View view){
		if(view.getId() == R.id.vialbum_personal){
			type = personal;
			seachType = 0;
			pnextpage = 1;
			// Nulling the adapter makes the first personal page replace personnaldata instead of
			// appending to it.
			padapter = null;
			LoadDialogView.createLoadingDialog(this, "亲，正在玩儿命加载中，请稍候…");
			new Thread(new MyAsy(personal)).start();
			// Sets the personal tab's title and button images.
			getBottomByRole();
		}else if(view.getId() == R.id.vialbum_zone){
			try {
				type = classes;
				seachType = 0;
				cnextpage = 1;
				cadapter = null;
				LoadDialogView.createLoadingDialog(this, "亲，正在玩儿命加载中，请稍候…");
		            
				new Thread(new MyAsy(classes)).start();
				getBottomByRole2();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(view.getId() == R.id.camera){
			MyCameraClick();
		}else if(view.getId() == R.id.top_btn_search){
			showDialog(10);
		}	
		else if(view.getId() == R.id.top_btn_delete){
			notice_tabs.setVisibility(View.GONE);
			delete_abs.setVisibility(View.VISIBLE);
			GlobalVariables.isDeletePhoto=true;
			
			clearData();
			
			LoadDialogView.createLoadingDialog(AlbumActivity.this, "亲，正在玩儿命加载中，请稍候…");
			
			if(seachType == 1){
				new Thread(new MyAsy(search,strtime)).start();
			}else{
				new Thread(new MyAsy(type)).start();
			}
		}
		else if(view.getId() == R.id.cancel_btn){
			System.out.println("取消");
			
			notice_tabs.setVisibility(View.VISIBLE);
			delete_abs.setVisibility(View.GONE);
			GlobalVariables.isDeletePhoto=false;
			GlobalVariables.mapPhotoInfo.clear();
			
			clearData();
			
			LoadDialogView.createLoadingDialog(AlbumActivity.this, "亲，正在玩儿命加载中，请稍候…");
			if(seachType == 1){
				new Thread(new MyAsy(search,strtime)).start();
			}else{
				new Thread(new MyAsy(type)).start();
			}
		}
		else if(view.getId() == R.id.delete_btn){
			
			// The dialog is shown before the empty check, so the empty branch closes it again
			// right away.
			LoadDialogView.createLoadingDialog(AlbumActivity.this, "亲，正在玩儿命加载中，请稍候…");
			
			if(GlobalVariables.mapPhotoInfo.isEmpty()){
				Toast.makeText(AlbumActivity.this, "未选中删除项！", Toast.LENGTH_LONG).show();
				LoadDialogView.disLoadingDialog();
			}else{
				// Builds the ids value for the delete request from the selected entries in
				// mapPhotoInfo.
				String infoId = CommonVideoAndPhoto.getInstance().getInfoIds(GlobalVariables.mapPhotoInfo);
				
				new Thread(new MyDeleteAsy(infoId,"6")).start();
			}
		}
	}
	
	/**
	 * Both role branches are the same, so the title and button images depend only on whether the
	 * edition is 幼教版.
	 */
	private void getBottomByRole(){
		if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
			
			if(GlobalVariables.leverVersion.equals("幼教版")){
				setMyTitle("宝宝相册");
				btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_childclick);
				btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_child);
			}else{
				setMyTitle("个人相册");
				btn_personal.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnpersonal_click));
				btn_classes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnclassphoto));
			}
		}else{
			if(GlobalVariables.leverVersion.equals("幼教版")){
				setMyTitle("宝宝相册");
				btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_childclick);
				btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_child);
			}else{
				setMyTitle("个人相册");
				btn_personal.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnpersonal_click));
				btn_classes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnclassphoto));
			}
		}
	}
	/**
	 * This is the class-tab counterpart of getBottomByRole; again only the edition changes the
	 * result.
	 */
	private void getBottomByRole2(){
		if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
			
			if(GlobalVariables.leverVersion.equals("幼教版")){
				setMyTitle("活动靓照");
				btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_child);
				btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_childclick);
			}else{
				setMyTitle("班级相册秀");
				btn_personal.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnpersonal));
				btn_classes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnclassphoto_click));
			}
		}else{
			if(GlobalVariables.leverVersion.equals("幼教版")){
				setMyTitle("活动靓照");
				btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_child);
				btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_childclick);
			}else{
				setMyTitle("班级相册秀");
				btn_personal.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnpersonal));
				btn_classes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnclassphoto_click));
			}
		}
	}

	
	/**
	 * Tracks the picker's date so that onCreateDialog and updateDateDisplay read the latest
	 * choice.
	 */
	private DatePicker.OnDateChangedListener mylistener = new DatePicker.OnDateChangedListener(){
		 @Override
	        public void onDateChanged(DatePicker view, int year, int monthOfYear,
	                int dayOfMonth) {
	            mYear = year;
	            mMonth = monthOfYear;
	            mDay = dayOfMonth;
	        }
	};
	 private void setDateTime() {
	        final Calendar c = Calendar.getInstance();
	        mYear = c.get(Calendar.YEAR);
	        mMonth = c.get(Calendar.MONTH);
	        mDay = c.get(Calendar.DAY_OF_MONTH);
	    }
	 
	  /**
	   * Formats the chosen date and starts a search from page one. mMonth is zero-based, so 8
	   * becomes 09, and a day of 7 is padded to 07.
	   */
	  private void updateDateDisplay() {
 
		  strtime = mYear + "-" + (mMonth + 1 < 10 ? "0" + (mMonth+1) : (mMonth+1))
          + "-"
          + (mDay < 10 ? "0" + mDay : mDay) ;
		  
		  LoadDialogView.createLoadingDialog(this, "正在搜索中!");
		  // Nulling sadapter sends the first search page down the replace path in the handler.
		  sadapter = null;
		  seachType = 1;
		  snextpage = 1;
		  new Thread(new MyAsy(search,strtime)).start();
	  }
	  /**
	   * Builds a date picker dialog for any id. Activity.showDialog calls this only the first time
	   * for an id and reuses the dialog afterwards, so the picker keeps its last position. The
	   * positive button runs the search; the negative button only closes the dialog.
	   */
	  protected Dialog onCreateDialog(int id) {
	    	
	    	final DatePicker datePicker = new DatePicker(this);
	    	datePicker.init(mYear, mMonth,mDay, mylistener);

	         AlertDialog ad=new AlertDialog.Builder(this)
	            .setTitle("请设置查询时间")
	            .setView(datePicker)
	            .setPositiveButton("确定",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                        updateDateDisplay();
	                    }
	                })
	            .setNegativeButton("取消",
	            		new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {

	                    }
		            })
	            .create();
	         return ad;
	     }

	/**
	 * Shows a two-choice dialog. One choice picks existing photos in SelectPhotoFolderActivity and
	 * finishes this screen; the other takes a picture with the camera app into a file named by
	 * getFileName.
	 */
	private void MyCameraClick() {
		final Dialog dialog = new Dialog(this,R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_albummain);
		Window window = dialog.getWindow();

		TextView tvPhotoChoice = (TextView)window.findViewById(R.id.photoChoice);
		TextView tvPhotoVideo = (TextView)window.findViewById(R.id.photoVideo);
		
		tvPhotoChoice.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// Picking needs mounted external storage; otherwise only a toast is shown.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					intent = new Intent(AlbumActivity.this,SelectPhotoFolderActivity.class);
					startActivity(intent);
					finish();
				}else{
					showToast("请检查您是否安装SD卡！", Toast.LENGTH_LONG);
				}
			}
		});

		tvPhotoVideo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// filePath is stored in a field so that onActivityResult can open the captured
					// image after the camera returns.
					filePath = getFileName();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
					// The capture request is started through the hosting parent activity rather
					// than this one. Any exception here ends in the camera toast.
					getParent().startActivityForResult(intent, 0);
				} catch (Exception e) {
					MyLog.i("照相异常="+e.toString());
					e.printStackTrace();
					showToast("请检查您是否安装相机！", Toast.LENGTH_LONG);
				}
			}
		});

		dialog.show();
	}

	/**
	 * Builds a path in the app cache from the current time to the second, so a time of 14:05:09
	 * gives a name ending _14-05-09.PNG. Two calls within the same second give the same path.
	 */
	private String getFileName() {
		String saveDir = FileHelper.getYxtCache().getAbsolutePath();
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String fileName = saveDir + "/" + formatter.format(date) + ".PNG";
		return fileName;
	}

	private String filePath;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 100) {
			if (data != null) {
				try {
					Uri uri = data.getData();
					String[] projection = { MediaStore.Images.Media.DATA };
					// managedQuery resolves the picked image's file path, which the extension
					// check below uses.
					Cursor cursor = managedQuery(uri, projection, null, null, null);
					if (cursor != null) {
						ContentResolver cr = this.getContentResolver();
						InputStream in = cr.openInputStream(uri);
						Bitmap bitmap;
						try {
							// The picked image is decoded in full, then re-encoded below as JPEG
							// at quality 100 into a new cache file named by getFileName.
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);

						String imagepath = getFileName();
						File f = new File(imagepath);
						FileOutputStream out = new FileOutputStream(f);
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.flush();
						} finally {
							out.close();
						}
						
						// The check uses the picked file's own path, ignores case, and runs
						// after the copy has been written.
						String lowerPath = path.toLowerCase(Locale.ENGLISH);
						// For example, a path ending in .JPG is lowered to .jpg and passes the
						// check.
						if(lowerPath.endsWith("jpg") || lowerPath.endsWith("png") || lowerPath.endsWith("gif") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("bmp")){
							Intent intent = new Intent(this,V2PhotoViewActivity.class);
							intent.putExtra("path",imagepath);
							// Request code 300 marks the preview, and its result comes back into
							// this method.
							startActivityForResult(intent,300);
						}
						else{
							Toast.makeText(this, "上传格式不正确！", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if (resultCode == Activity.RESULT_OK) {
			try {
				String sdStatus = Environment.getExternalStorageState();
				// The camera wrote its file to external storage, so the preview opens only while
				// that storage is mounted.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
					showToast("SD卡不可用，请检查！", Toast.LENGTH_LONG);
				} else {
					Intent intent = new Intent(this,V2PhotoViewActivity.class);
					intent.putExtra("path",filePath);
					startActivityForResult(intent,300);
				}
			} catch (Exception e) {
				MyLog.i("msg", e.toString());
				e.printStackTrace();
			}
		} 
		
		else{
				// Reloads the personal tab from page one, as forClick does, and sets its title and
				// button images.
				type = personal;
				seachType = 0;
				pnextpage = 1;
				padapter = null;
				setMyTitle("个人相册");
				if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
					if(GlobalVariables.leverVersion.equals("幼教版")){
						setMyTitle("宝宝相册");
		        		btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_childclick);
						btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_child);
					}
				}else{
					if(GlobalVariables.leverVersion.equals("幼教版")){
						setMyTitle("宝宝相册");
		        		btn_personal.setBackgroundResource(R.drawable.ww_v2btnpersonal_childclick);
						btn_classes.setBackgroundResource(R.drawable.ww_v2btnclassphoto_child);
					}
				}
				// Editions other than 幼教版 get the regular button images, and the title stays 个人相册.
				if(!GlobalVariables.leverVersion.equals("幼教版")){
					btn_personal.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnpersonal_click));
			        btn_classes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_v2btnclassphoto));
				}
		            
				LoadDialogView.createLoadingDialog(this, "亲，正在玩儿命加载中，请稍候…");
		            
				new Thread(new MyAsy(personal)).start();
		}
	}

    /**
     * A press while the loading dialog is showing only closes the dialog. Otherwise it clears
     * delete mode and the shared selection in GlobalVariables before finishing, so neither carries
     * into another screen.
     */
    public void back(View view)  
    {  
    	if(LoadDialogView.isShowing()){
    		LoadDialogView.disLoadingDialog();
    	}else{
    		
	    	GlobalVariables.isDeletePhoto=false;
			GlobalVariables.mapPhotoInfo.clear();
			this.finish();
	    	
    	}
    }  
    
    /**
     * Decodes a byte array, using the options when they are given, and returns null for null
     * bytes.
     */
    private Bitmap getPicFromByTes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null){
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return null;
    }
	 @Override
	public void onBackPressed(){
		if(LoadDialogView.isShowing()){
    		LoadDialogView.disLoadingDialog();
    	}else{
	    	GlobalVariables.isDeletePhoto=false;
			GlobalVariables.mapPhotoInfo.clear();
			this.finish();
	    	
    	}
	}
	 /**
	  * Looks up each position in the list being shown (the search list during a search, otherwise
	  * the current tab's list) by the value it holds under that field, recycles the cached bitmap
	  * and removes it from the cache. Positions past the list end are skipped.
	  */
	 private void recycleBitmapCaches(int fromPosition ,int toPosition) {
		 Bitmap delBitmap = null;
		 // fromPosition is inclusive and toPosition exclusive, so the call (0, 5) clears positions
		 // 0 to 4.
		 for(int del = fromPosition; del < toPosition; del++) {
			 if(seachType == 0 && type == personal){
				 if(personnaldata != null && personnaldata.size()>del){
					 delBitmap = gridviewBitmapCaches.remove(personnaldata.get(del).get("10112101205").toString());
				 }
			 }else if(seachType == 0 && type == classes){
				 if(classdata != null && classdata.size()>del){
					 delBitmap = gridviewBitmapCaches.remove(classdata.get(del).get("10112101205").toString());
				 }
			 }else if(seachType == 1){
				 if(searchdata != null && searchdata.size()>del){
					 delBitmap = gridviewBitmapCaches.remove(searchdata.get(del).get("10112101205").toString());
				 }
			 }
				 
				 
			 if(delBitmap != null){
	            	delBitmap.recycle();
	            	delBitmap = null;
	        	}
	        }
    }
	 
	

	/**
	 * Nulls every list and adapter and resets all three page counters to 1. seachType and type are
	 * kept, so the reload that follows queries the same list.
	 */
	private void clearData(){
		
		personnaldata = null;
		classdata = null;
		searchdata = null;
		padapter = null;
		cadapter = null;
		sadapter = null;
		
		pnextpage = 1;
        cnextpage = 1;
        snextpage = 1;
        System.out.println("seachType===>"+seachType);
	}
	
	
	/**
	 * Passes results that this activity receives this way into its own onActivityResult.
	 */
	public void onChildActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Opens v2PhotoHDActivity on the personal tab or V2AlbumScanActivity on the class tab. It
	 * passes the cache folder, the clicked entry, its index and a copy of the list being shown.
	 */
	private final class Album_groundItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			GridView view = (GridView)arg0;
			// The cast requires each adapter item to be a HashMap.
			HashMap<String, Object> map = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
			Intent intent = null;
			// Every assignment to type sets it to personal or classes, so one of these two intents
			// is chosen once onCreate has set it.
			if(type ==personal){
				intent = new Intent(AlbumActivity.this,v2PhotoHDActivity.class);
			}else if(type == classes){
				intent = new Intent(AlbumActivity.this,V2AlbumScanActivity.class);
			}
		
			Bundle bd = new Bundle();
			bd.putSerializable("file", cache);
			bd.putSerializable("map", map);
			bd.putInt("index",arg2);
			if(seachType != 0){
				// The list is copied into an ArrayList because putSerializable needs a
				// Serializable value, and a subList view is not one.
				ArrayList<Map<String,Object>> al= new ArrayList<Map<String,Object>>();
				for(Map<String,Object> m : searchdata){
					 al.add(m);
				}
				bd.putSerializable("data",al);
			}else{

				if(type == personal){
					ArrayList<Map<String,Object>> al= new ArrayList<Map<String,Object>>();
					for(Map<String,Object> m : personnaldata){
						al.add(m);
					}
					bd.putSerializable("data",al);
					
				}else if(type == classes){
					ArrayList<Map<String,Object>> al= new ArrayList<Map<String,Object>>();
					for(Map<String,Object> m : classdata){
						 al.add(m);
					}
					bd.putSerializable("data",al);
				}
			}
			intent.putExtras(bd);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Sends one delete request and reports the result to handler. It posts 200 when the JSON code
	 * is 200, 500 for any other code and -200 when anything throws. An empty response posts
	 * nothing.
	 */
	public final class MyDeleteAsy implements Runnable {
	    private String infoId = "";
	    private String infoType = "";
	    public MyDeleteAsy(String infoId,String infoType){
	    	// The id list is URL-encoded before it is put into the request.
	    	this.infoId = URLEncoder.encode(infoId);
	    	this.infoType = infoType;
	    }
		@Override
		public void run(){
			try{
				byte[] by ;
				final Map<String, String> req = new HashMap<String, String>();
				// Province 62000000 posts to personcenter_info with its own field names and optId;
				// every other province posts to personcenter/delInfoDetail.
				if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
					req.put("optId", "10115117");
					req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
					// Parent accounts send the student code as the user id.
					if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
						req.put("userId", GlobalVariables.STUDENT_CODE);
					}else{
						req.put("userId", GlobalVariables.userInfo.getUserId());
					}
					req.put("userRole", GlobalVariables.userInfo.getRoleId());
					req.put("classId", GlobalVariables.classInfo.getClassId());
					req.put("ids", infoId);
					req.put("infoType", infoType);
					System.out.println(req.toString());
					by = SocketHttpRequester.post(CommonURL.personcenter_info, req, "UTF-8");
				}else{
					req.put("AreaCode", GlobalVariables.PROVINCE_CODE);
					if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
						req.put("UserId", GlobalVariables.STUDENT_CODE);
					}else{
						req.put("UserId", GlobalVariables.userInfo.getUserId());
					}
					req.put("RoleId", GlobalVariables.userInfo.getRoleId());
					req.put("ClassId", GlobalVariables.classInfo.getClassId());
					req.put("IDS", infoId);
					req.put("InfoType", infoType);
					by = SocketHttpRequester.post(CommonURL.javaInterfaceUrl + "personcenter/delInfoDetail", req, "UTF-8");
				}
				String jsonString;
				jsonString = new String(by,"utf-8");
				System.out.println(jsonString);

				if(!jsonString.equals("")){  
					JSONObject obj = new JSONObject(jsonString);
					System.out.println(obj.get("code"));
	
					// The cast requires code to be a JSON integer. Any other type throws, which
					// ends in -200.
					Integer result = (Integer)obj.get("code");
					if( result == 200){
						handler.sendMessage(handler.obtainMessage(200));
					}else{
						handler.sendMessage(handler.obtainMessage(500));
					}
				}
				
			}catch(Exception e) {
				handler.sendMessage(handler.obtainMessage(-200));
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches one page for biz on a background thread and posts it to handler with biz as
	 * msg.what. Page counters and type are read when run executes, not when the task is built.
	 */
	private final class MyAsy implements Runnable {

		int biz;
		String time;
		public MyAsy(int type) {
			biz = type;
		}

		public MyAsy(int type, String time) {
			biz= type;
			this.time = time;
			
		}
		@Override
		public void run() {
			try {
				if (biz == personal) {
            		List<Map<String, Object>> temp = client.getEqualactivitiesJavaInfer(
            				1,pnextpage,pageSize,"");
            		handler.sendMessage(handler.obtainMessage(personal,temp));
                }else if(biz==classes){
                	List<Map<String, Object>> temp = client.getEqualactivitiesJavaInfer(
                			2,cnextpage,pageSize,"");
            		 handler.sendMessage(handler.obtainMessage(classes,temp));
               }else if(biz==search){
            	   List<Map<String, Object>> temp =null;
            	   if(type == personal){
	            		 temp = client.getEqualactivitiesJavaInferDay( 
	            				 1,snextpage,pageSize,time);
            		   
            	   }else if(type == classes){
	            		 temp = client.getEqualactivitiesJavaInferDay( 
	            				 2,snextpage,pageSize,time);
            	   }
            		handler.sendMessage(handler.obtainMessage(search,temp));
                }
             }catch(Exception e) {
            	 LoadDialogView.disLoadingDialog();
            	 // On failure, loadfinish is set back through handler.post, so the change happens
            	 // on the UI thread.
            	 handler.post(new Runnable() {
            		 @Override
            		 public void run() {
            			 loadfinish = true;
            		 }
            	 });
                 e.printStackTrace();
             }
		}
	}
	
	/**
	 * On each scroll event, recycles the bitmaps above the first visible item. Once the last item
	 * is visible and no request is pending, it works out the next page number and fetches that
	 * page.
	 */
	public final class PhotoScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        	AlbumActivity.this.recycleBitmapCaches(0, firstVisibleItem);
        	
        	// This local variable shadows the field of the same name; it holds the position just
        	// past the last visible item.
        	int loadtotal = firstVisibleItem + visibleItemCount;
        	if(loadtotal == totalItemCount){
	        	try{
	        		if(AlbumActivity.this.loadfinish){
			            int currentpage = 0;
			            // Counts the loaded pages, rounding up. With pageSize 12, 24 items give 2
			            // pages and 25 items give 3, so the next request is for page 3 or page 4.
			            if (totalItemCount % pageSize == 0) {
			            	currentpage = totalItemCount / pageSize;
			            }else{
			            	currentpage = totalItemCount / pageSize + 1;
			            }
			            // Covers positions from the end of the visible range to the end of the
			            // list. Because the last item is visible here, that range is empty.
			            AlbumActivity.this.recycleBitmapCaches(firstVisibleItem + visibleItemCount, totalItemCount);
			            // Cleared before the request starts, so further scroll events do nothing
			            // until the handler or MyAsy sets it back.
			            AlbumActivity.this.loadfinish = false;
			            if(seachType == 0){
				            if(type == personal){
			               	 	pnextpage = currentpage + 1;
								MyLog.i("msg","currentpage="+currentpage+",firstVisibleItem="+firstVisibleItem+",visibleItemCount="+visibleItemCount+",totalItemCount="+totalItemCount+"personal");
			               	 	// An empty grid gives currentpage 0 and a next page of 1, so no
			               	 	// request is made.
			               	 	if(pnextpage != 1){
			               	 		new Thread(new MyAsy(personal)).start();
			               	 	}
			                }else if(type == classes){
			                  cnextpage = currentpage + 1;
							 MyLog.i("msg","currentpage="+currentpage+",firstVisibleItem="+firstVisibleItem+",visibleItemCount="+visibleItemCount+",totalItemCount="+totalItemCount+"classes");
			                  if(cnextpage != 1){
			                	  new Thread(new MyAsy(classes)).start();
			                  }
			                } 
		            }else{
		            	// A search advances its own counter regardless of which tab type holds.
		            	snextpage = currentpage + 1;
		            	if(snextpage != 1){
		            		new Thread(new MyAsy(search,strtime)).start();
		            	}
		            }
	        	}
	        }catch(Exception e){
	        	loadfinish = true;
	        	e.printStackTrace();
	        }
    	}
        }
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
	}
	
	
}
