/*
 * Shows the attachments downloaded to the device as a list, lets the user open or delete each one,
 * and can replace the list with server search results. Background runnables do the slow work:
 * MyAttachBtnClickThread reads the folder given by myAttachDir, and MyAsy posts a search request
 * and parses the JSON reply. Both report to handler, which runs on the main thread and installs a
 * new AttachmentMyAttachAdapter. Every row carries its file name under the key "fileName", and the
 * adapter uses it for the title, the type label, opening through FileOpenHelper and deleting from
 * that same folder. The shared keyword field decides whether a folder scan may still overwrite the
 * list after a search has run.
 */
package com.bribetor.emp.activity.attachment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileOpenHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class V2AttachmentListMyDownload extends BaseActivity implements OnTouchListener,OnGestureListener{
    
	/**
	 * Message codes for handler. ERROR, EMPTY and FIRST come from MyAsy, and MYATTACH comes from
	 * the folder scan; any other code, such as the 1000 sent when the folder is missing, only
	 * hides the progress bar.
	 */
	private  static final int ERROR = 300; 
	private static final int FIRST = 100;
	private static final int SECOND = 200;
	private static final int EMPTY = 400;//没有课件时进入  
	private static final int MYATTACH=500;
	private static final int FLING_MIN_DISTANCE = 120;
	private static final int FLING_MIN_VELOCITY = 200;
	private ListView attach_search_list;
	private AttachmentMyAttachAdapter myAttachAdapter;
	private Button top_btn_return;
	private ProgressBar pbLoading;
	private EditText searchText;
    private ImageButton btnsearch,top_btn_setting;
    private ImageButton  online_attach,my_attach;
	/**
	 * keyword is set only by the search listener. Once it is non-empty, handler ignores MYATTACH,
	 * so the folder list is not shown again in this activity instance.
	 */
	private String gradeId,courseId,keyword;
	private int pageSize = 6;
	/**
	 * MyAsy's constructor reads this as requestPage, so it must hold the wanted page before a
	 * MyAsy is built.
	 */
	private int nextpage = 1;
	private boolean loadfinish = true;
	/**
	 * Collects the search results that FIRST adds. The search listener replaces it before each
	 * request, so the rows of an earlier search are not appended to the new ones.
	 */
	private ArrayList<HashMap<String,String>> attachList;
	/**
	 * The activity itself is the gesture listener, and onTouch feeds it the list's touch events.
	 */
	GestureDetector mygesture = new GestureDetector(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		//设置视图布局
    	setContentView(R.layout.ww_wv2_knowledge_attach_classtoclass_searchlist);
		// Registered here and removed in onDestroy, so the registry only holds live instances.
		CompleteQuit.getInstance().addActivity(this);
		//输入法弹出是不覆盖用户界面
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    	attachList = new ArrayList<HashMap<String,String>>();
    	attach_search_list = (ListView)findViewById(R.id.attach_search_list);
    	attach_search_list.setOnTouchListener(this);
    	pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
    	// Stays visible until handler receives its first message, whatever that message is.
    	pbLoading.setVisibility(View.VISIBLE);
    	searchText = (EditText) this.findViewById(R.id.search_edit);
    	top_btn_return = (Button) this.findViewById(R.id.top_btn_return); //头部返回按钮
		btnsearch = (ImageButton)this.findViewById(R.id.btnsearch);
		
		top_btn_setting = (ImageButton)this.findViewById(R.id.top_btn_setting);
		
		  
        online_attach = (ImageButton)this.findViewById(R.id.online_attach);
        my_attach =(ImageButton)this.findViewById(R.id.my_attach);
        // First folder scan; its result arrives as MYATTACH.
        new Thread(new MyAttachBtnClickThread()).start();
    	top_btn_return = (Button) this.findViewById(R.id.top_btn_return);
    	top_btn_return.setOnClickListener(new OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			onBackPressed();
    		}
    	});
        btnsearch.setOnClickListener(new SearchBtnClickListener());

    }
     
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}
	
	@Override //下滑手势监听
	public boolean onTouch(View v, MotionEvent event) {
		// Every callback below returns false, so the detector generally reports events as
		// unhandled and the list keeps its own scrolling and clicks.
		return mygesture.onTouchEvent(event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		// Re-reads the folder whenever the screen resumes. On first launch this runs together with
		// the scan started in onCreate, and whichever MYATTACH arrives last sets the adapter.
		new Thread(new MyAttachBtnClickThread()).start();
	}
    

       
	@Override
	protected void onDestroy() {
		CompleteQuit.getInstance().removeActivity(this);
		System.gc();
		super.onDestroy();
		
	}
	
	
	/**
	 * 搜索按钮监听
	 *
	 */
	 class SearchBtnClickListener implements OnClickListener{
		
		@Override
		public void onClick(View v) {	
			// An empty search box does nothing: no request is sent and the list is left as it is.
			String searchTextStr = searchText.getText().toString();
			if((null!=searchTextStr&&!"".equals(searchTextStr)) ){
				online_attach.setBackgroundResource(R.drawable.ww_online_attach_click);
				my_attach.setBackgroundResource(R.drawable.ww_my_attach);
				// Grade and course are blanked, so keyword is the only filter in the request.
				gradeId = "";
				courseId = "";
				keyword = searchTextStr;
				attachList = new ArrayList<HashMap<String,String>>();
				// Must happen before the MyAsy below is constructed, because its constructor
				// copies nextpage into the request.
				nextpage = 1;
				new Thread(new MyAsy(FIRST,gradeId,courseId,keyword)).start();
			}
		}
	};
	
	
	/**
	 * Binds a list of maps keyed "fileName" to rows with a type label, a title, an open area and a
	 * delete button.
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context context;
		/**
		 * The adapter keeps this list reference, and deletions change only this list. For search
		 * results handler passes a copy, so the activity's attachList is not touched.
		 */
		private List<Map<String,String>> attachList;
		
		public AttachmentMyAttachAdapter(Context context, List<Map<String,String>> attachList){
			this.attachList = attachList;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		public int getCount() {
			return attachList.size();
		}
		//通过position获取数据项
		public Object getItem(int position) {
			return attachList.get(position);
		}
		//通过position获取数据项的Id
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each call binds
			// fresh listeners for the current position.
			View view = inflater.inflate(R.layout.ww_wmyattachment_list_item, null);
			RelativeLayout open_file_rl = (RelativeLayout)view.findViewById(R.id.open_file_rl);
			TextView attachment_type = (TextView)view.findViewById(R.id.attachment_type);
			TextView attachment_title_tv = (TextView)view.findViewById(R.id.attachment_title_tv);
			Button delete_btn = (Button)view.findViewById(R.id.delete_btn);
			String fileName = attachList.get(position).get("fileName");
			// The last extension is dropped; "notes.v2.doc" shows "notes.v2". A name without a
			// dot is shown whole.
			String fileTitle = fileName.lastIndexOf(".") >= 0 ? fileName.substring(0,fileName.lastIndexOf(".")) : fileName;
			attachment_title_tv.setText(fileTitle);
			open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(fileName));
			// The listener holds the position at bind time. After a deletion, notifyDataSetChanged
			// rebinds the rows, so the positions match the shortened list again.
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(position));
			// The delete listener reads the file name back from this tag.
			delete_btn.setTag(fileName);
			loadImage(attachment_type, fileName);
			return view;
		}
		/**
		 * 弹出提示框（无法直接打开该类型文件）
		 */
		private void showViewerMissingAlert(String fileType){
			// The dialog is shown before its window content is set, so the custom layout replaces
			// the default AlertDialog content.
			final AlertDialog dlg = new AlertDialog.Builder(V2AttachmentListMyDownload.this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面
			window.setContentView(R.layout.ww_pop_knowledge_attach);
			// 设置提示的内容
			String msg="";
			String softMsg="";
			Button ok = (Button) window.findViewById(R.id.btn_yes);
			TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
			//如果是word即office
			if(fileType.contains("doc") || fileType.contains("ppt")  || fileType.contains("xls")){
				softMsg="OFFICE";
				msg="亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";	
			}else if (fileType.contains("jpg") || fileType.contains("jpeg")  || fileType.contains("png") || fileType.contains("gif") || fileType.contains("bmp")) {             
                //如果是图片
				softMsg="图片查看";
				msg="亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
            } else if (fileType.equals("zip") || fileType.equals("rar")  || fileType.equals("cab") || fileType.equals("7z")) {             
    			//如果是压缩文件
                softMsg="解压缩软件";
                msg="亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
            }else if(fileType.contains("mpg") || fileType.contains("mpeg")  || fileType.contains("avi") || fileType.contains("wmv")  || fileType.contains("mp4") || fileType.contains("rm") || fileType.contains("rmvb") || fileType.contains("3gp") || fileType.contains("asf")){
            	softMsg="视频播放";
                msg="亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
            }else if (fileType.contains("swf") || fileType.contains("flv")) {              
            	softMsg="FLASH播放";
            	msg="亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
            }else if (fileType.contains("pdf")) {             
             //如果是PDF
            	softMsg="PDF";
            	msg="亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
            }else if (fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra")) {             
            	softMsg="音频播放";
            	msg="亲~请下载"+softMsg+"软件或在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
            }else{
            	// The generic message, for types that none of the branches match.
            	msg="亲~请在您的电脑上登录http://www.learning-portal.example教育云平台进行查看！";
            }
			
			tv_content.setText(msg);
			// 为确认按钮添加事件,关闭提示框
			ok.setOnClickListener(new OnClickListener() { 
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		
		}
		
		/**
		 * 点击删除按钮监听事件
		 *
		 */
		class DeleteAttachmentFileListener implements OnClickListener{
			private int position;
		   
			
			public DeleteAttachmentFileListener(int position){
				this.position = position;
			}
			@Override
			public void onClick(final View v) {		
				// Nothing is deleted until the yes button is pressed; cancel only closes the
				// dialog.
				final Dialog dialog = new Dialog(V2AttachmentListMyDownload.this, R.style.loading_dialog);
				dialog.setContentView(R.layout.ww_wdialog_green); 
		        Window window = dialog.getWindow();			
		        Button cancelBtn = (Button)window.findViewById(R.id.cancel_btn);
		        Button yesBtn = (Button)window.findViewById(R.id.yes_btn);
		  
		        TextView title = (TextView)window.findViewById(R.id.title);
		        TextView dialog_content = (TextView)window.findViewById(R.id.dialog_content);
		        title.setText("友情提示");
		        dialog_content.setText("亲~确认删除该文件吗？");
				cancelBtn.setOnClickListener(new OnClickListener() {
		
						@Override
						public void onClick(View arg0) {
				              dialog.cancel();
						}
		            });
		        yesBtn.setOnClickListener(new OnClickListener() {
		
					@Override
					public void onClick(View arg0) {
						String fileName = v.getTag().toString();
						// The folder the list was read from.
						File path = new File(myAttachDir(), fileName);
						deleteFile(path);
						// The row is removed from the adapter's list whether or not deleteFile
						// found the file.
						attachList.remove(position);
						// knowledgeclassToclassAttach is a comma-terminated name list (see
						// findloaclfile), so matching "name," right after a comma drops that entry
						// and every copy of it, and no other name that merely ends with it.
						GlobalVariables.knowledgeclassToclassAttach = ("," + GlobalVariables.knowledgeclassToclassAttach).replaceAll("(?<=,)" + java.util.regex.Pattern.quote(fileName) + ",", "").substring(1);
						// Runs after both the list and the global name list are updated, so the
						// redraw shows the new state.
						myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
					}
		        });
		        dialog.show();
			}
	        // 递归删除文件和文件夹   
			public void deleteFile(File file) {   
                if (file.exists()) { // 判断文件是否存在   
                        if (file.isFile()) { // 判断是否是文件   
                                file.delete(); // 删除文件   
                        } else if (file.isDirectory()) { // 否则如果它是一个目录   
                                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];   
                                // Children are deleted first, because File.delete fails on a
                                // folder that is not empty.
                                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件   
                                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代   
                                }   
                        }   
                        // For a folder this removes it once it has been emptied. For a plain file
                        // it runs after the delete above.
                        file.delete(); // 删除文件夹 
                        
                } else {   
                        Toast.makeText(V2AttachmentListMyDownload.this.getApplicationContext(), "文件不存在！",Toast.LENGTH_LONG).show();
                }   
			}  
		}
		
		/**
		 * 点击空白区域监听事件
		 *
		 */
		class OpenAttachmentFileClickListener implements OnClickListener{
			private String fileName;
			
			
			public OpenAttachmentFileClickListener(String fileName){
				this.fileName = fileName;
			}
			@Override
			public void onClick(View v) {
				// Shown while opening and hidden again both on success and on failure below.
				pbLoading.setVisibility(View.VISIBLE);
				System.out.println(fileName+"=================");
				//文件类型
			    String fileType = (fileName.substring(fileName.lastIndexOf(".")+1, fileName.length()));
			    try{
			    	// Archives and audio go straight to the alert without trying a viewer. "ra"
			    	// matches any type that contains it, such as "rar".
			    	if (fileType.contains("zip") || fileType.contains("rar")  || fileType.contains("cab") || fileType.contains("7z") || fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra")) {             
			    		showViewerMissingAlert(fileType);  
		                //如果是压缩文件或音频文件
		            }else{
		            	FileOpenHelper fo = FileOpenHelper.getInstance();
		            	// The path is built the same way as in delete. A null intent means no
		            	// viewer was chosen, and the alert explains where to view the file.
		            	Intent it = fo.open(fileType, myAttachDir()+"/"+fileName);
		    			if(it != null){
		    				startActivity(it);
		    			}else{
		    				showViewerMissingAlert(fileType);
		    			}
		            }
			    	pbLoading.setVisibility(View.GONE);
			    }catch(Exception e){
			    	pbLoading.setVisibility(View.GONE);
			    	showViewerMissingAlert(fileType);
				}
			}
		}

		/**
		 * 根据文件的类型显示不同的类型标签
		 * @param attachment_type
		 * @param fileName
		 */
		private void loadImage(TextView attachment_type, String fileName) {
			//截取文件类型
			String fileType = (fileName.substring(fileName.lastIndexOf(".")+1, fileName.length())).toLowerCase();
        	// Every branch below sets the text again, so this first label is always replaced.
        	attachment_type.setText(" "+fileType+" ");
			if (fileType.contains("doc")) {
            	attachment_type.setText(" DOC ");
			} else if(fileType.contains("ppt")){
				attachment_type.setText(" PPT ");
			} else if(fileType.contains("xls")){
				attachment_type.setText(" Excel ");
			}else if(fileType.contains("txt")){
				attachment_type.setText(" TXT ");
			} else if (fileType.contains("jpg") || fileType.contains("jpeg")  || fileType.contains("png") || fileType.contains("gif") || fileType.contains("bmp")) {             
                //如果是图片
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
            } else if (fileType.equals("zip") || fileType.equals("rar")  || fileType.equals("cab") || fileType.equals("7z")) {             
                //如果是压缩文件
            	attachment_type.setText(" "+fileType.toUpperCase()+" ");
            }else if(fileType.contains("mpg") || fileType.contains("mpeg")  || fileType.contains("avi") || fileType.contains("wmv")  || fileType.contains("mp4") || fileType.contains("rm") || fileType.contains("rmvb") || fileType.contains("3gp") || fileType.contains("asf")){
                //如果是视频文件
            	attachment_type.setText(" "+fileType.toUpperCase()+" ");
            }else if (fileType.contains("swf") || fileType.contains("flv")) {              
                //如果是FLASH文件
            	attachment_type.setText(" "+fileType.toUpperCase()+" ");
            }else if (fileType.contains("pdf")) {             
                //如果是PDF
            	attachment_type.setText(" "+fileType.toUpperCase()+" ");
            }else if (fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra")) {             
                //如果是音频文件
            	attachment_type.setText(" "+fileType.toUpperCase()+" ");
            }else {
            	// Shown for any type that no branch matches, for example "gz" from "a.tar.gz".
            	attachment_type.setText(" "+"未知"+" ");
            }
			
		}
	}
	
	
	/**
	 * 添加线程处理查询结束
	 *
	 */
	private final class MyAsy implements Runnable {
	    /**
	     * biz is the message code sent back with the results; the search listener passes FIRST.
	     */
	    int biz;
		HashMap<String,String> req ;
		
	    /**
	     * Builds the request at construction time, so later changes to nextpage do not affect a
	     * runnable that is already created.
	     */
	    public MyAsy(int biz, String gradeId,String cousreId,String keyword){
	    	this.biz = biz;
			req = new HashMap<String, String>();
            req.put("categoryID", "");
            req.put("bookVersionID", "");
            req.put("gradeID", gradeId);
            req.put("courseID", cousreId);
            req.put("chapterID", "");
            req.put("pageSize", "10");
            req.put("requestPage", nextpage+"");
            req.put("keyword", keyword);
            req.put("orderKey", "1");
	    }
        @Override
        public void run() {
 			ArrayList<HashMap<String,String>>  dataList = new ArrayList<HashMap<String, String>>();
 			try{
       		   // A blocking network call, which is why it runs on its own thread.
       		   byte[] by=SocketHttpRequester.post(CommonURL.attachment_URL,req,"utf-8");
 			   String jsonString = new String(by,"utf-8");
               // An empty reply body counts as ERROR, the same as an exception.
               if(!jsonString.equals("")){
 				   JSONObject jsonObject = new JSONObject(jsonString);
 				   // getString throws if any record lacks one of these fields, and the catch then
 				   // reports ERROR for the whole batch.
 				   JSONArray arr = jsonObject.getJSONArray("Records");
 				   if (arr.length() > 0) {
 		               for (int i = 0; i < arr.length(); i++) {
 		            	  HashMap<String,String> hm =new HashMap<String,String>();
 		                  JSONObject j = arr.getJSONObject(i);
 		                  hm.put("PostID", j.getString("PostID"));
 		                  hm.put("Title", j.getString("Title"));
 		                  hm.put("ResUrl", j.getString("ResUrl"));
 		                  hm.put("FileName", j.getString("FileName"));
 		                  hm.put("Size", j.getString("Size"));
 		                  hm.put("HitCount", j.getString("HitCount"));
 		                  hm.put("DownCount", j.getString("DownCount"));
 		                  // These two keys are stored under lower-camel names, unlike the other
 		                  // fields.
 		                  hm.put("threadId", j.getString("ThreadID"));
 		                  hm.put("attachmentID", j.getString("AttachmentID"));
 		                  dataList.add(hm);
		               }
 		               // Wrapped under "dataList", the key that the FIRST case reads back.
 		               Map<String, ArrayList<HashMap<String,String>>> dateMap = new HashMap<String, ArrayList<HashMap<String,String>>>();
 	            
 		               dateMap.put("dataList", dataList);
 		               handler.sendMessage(handler.obtainMessage(biz, dateMap));
 		            } else {
 		            	 // A reply with an empty Records array is reported as EMPTY rather than as
 		            	 // an empty list.
 		            	 handler.sendMessage(handler.obtainMessage(EMPTY));//通知UI
 		            }          
               
               }else{
               	handler.sendMessage(handler.obtainMessage(ERROR));//通知UI
               }
 			}catch(Exception e) {
               handler.sendMessage(handler.obtainMessage(ERROR));//通知UI
 				Log.i("error","视频-->子线程:"+e.toString());
 			}
 		  
        }
	};
	/**
	 * 添加查询处理结束后，逻辑处理
	 */
	Handler handler = new Handler() {

        public void handleMessage(Message msg) {
       	  try{
       		 super.handleMessage(msg);
       		 // Every message code, including unknown ones, hides the progress bar.
       		 pbLoading.setVisibility(View.GONE);
   			 switch (msg.what) {
   				case FIRST:
   					// The found attachments, listed by their file names like the downloaded ones.
   					attachList.addAll(((Map<String, ArrayList<HashMap<String,String>>>) msg.obj).get("dataList"));
   					// Copies "FileName" into "fileName", the key that the adapter reads for
   					// titles, opening and deleting.
   					for (HashMap<String,String> hm : attachList) {
   						hm.put("fileName", hm.get("FileName"));
   					}
   					// The adapter gets a copy, so deleting rows does not change attachList.
   					myAttachAdapter = new AttachmentMyAttachAdapter(V2AttachmentListMyDownload.this, new ArrayList<Map<String,String>>(attachList));
   					attach_search_list.setAdapter(myAttachAdapter);
   					break;
   				case ERROR:
   					loadfinish = false;
   					showToast("亲~您的网络出现异常，请退出重试！",Toast.LENGTH_SHORT);
   					break;
   				case EMPTY:
   					loadfinish = false;
   					Toast.makeText(V2AttachmentListMyDownload.this, "亲~已加载所有知识点大全附件资源！", Toast.LENGTH_LONG).show();
   					break;
   				case MYATTACH:
   					// Search results, once shown, are kept.
   					if (keyword != null && !"".equals(keyword)) {
   						break;
   					}
   					// The list built by MyAttachBtnClickThread, with one map per folder entry.
   					ArrayList<Map<String, String>> tempList = (ArrayList<Map<String, String>>) msg.obj;
   					myAttachAdapter = new AttachmentMyAttachAdapter(V2AttachmentListMyDownload.this, tempList);
   					attach_search_list.setAdapter(myAttachAdapter);
   					myAttachAdapter.notifyDataSetChanged();
   					break;
   				default:
   					break;
   				}  
       	  }catch(Exception e){
       		showToast("亲~您的网络出现异常，请退出重试！",Toast.LENGTH_SHORT);
       	  }
        }
    };
    
    
    /**
	 * 我的课件按钮监听
	 *
	 */
	/**
	 * 下载的附件所在的文件夹：登录的用户（GlobalVariables.IS_LOGIN）各用以账号命名的子文件夹，否则为附件文件夹本身。
	 * 列表、打开和删除都从这里读。
	 */
	private String myAttachDir() {
		if (GlobalVariables.IS_LOGIN) {
			return FileHelper.getAttachmentClassToclassFilesDir() + "/" + GlobalVariables.userInfo.getAccount();
		}
		return FileHelper.getAttachmentClassToclassFilesDir().toString();
	}

	/**
	 * Lists the download folder on a background thread and posts the result to handler.
	 */
	private class MyAttachBtnClickThread implements Runnable{		
		@Override
		public void run() {
		  File  path = new File(myAttachDir());

          if (path.exists()){
        	  // listFiles gives no guaranteed order, and subfolders are listed as rows too.
        	  File[] file=path.listFiles(); 
        	  List<Map<String,String>>  attachList = new ArrayList<Map<String,String>>();
        	  for (File f: file) {
        			Map<String,String> tempMap = new HashMap<String,String>();
        			// Only the name is stored; the rows built here carry no other key.
        			tempMap.put("fileName",f.getName());
        			attachList.add(tempMap);
        			
        	  } 
        	  handler.sendMessage(handler.obtainMessage(MYATTACH,  attachList ));
          } else {
        	  // Code 1000 matches no case in handler, so a missing folder only hides the progress
        	  // bar and leaves the list as it was.
        	  handler.sendMessage(handler.obtainMessage(1000));
          } 
		
		}
	}

    @Override
	public void onBackPressed() {
    	super.onBackPressed();
    }
	/**
	 * The gesture callbacks do nothing and report events as unhandled.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	private void findloaclfile(){
		 File  path = new File(FileHelper.getAttachmentFilesDir().toString());
		      if (path.exists()){
		    	  File[] file=path.listFiles(); 
		          for (File f: file) {
		        	  GlobalVariables.knowledgeAttach += f.getName()+",";
		          }
		      }
	      File  pathclassToclass = new File(FileHelper.getAttachmentClassToclassFilesDir().toString());
		      if (pathclassToclass.exists()){
		    	  File[] file=pathclassToclass.listFiles(); 
		          for (File f: file) {
		        	  GlobalVariables.knowledgeclassToclassAttach += f.getName()+",";
		          }
		      }
		
	}
    
}
