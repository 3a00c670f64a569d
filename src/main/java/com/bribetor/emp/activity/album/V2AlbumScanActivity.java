/*
 * Shows one photo from an album list passed in the intent, with its creator, time, like count and
 * a paged comment list, and lets the user like or unlike it, comment, share, save a copy, swipe to
 * neighbouring photos, or tap for a larger view. Network calls run on plain threads (MyAsync for
 * photo details, MyAsyncCommontList for comment pages, AppriseAsync for likes and new comments),
 * and each posts a what-code to the single handler, which updates the views. The static index
 * picks the entry in data; Dstatus and appriseNum hold the like state; commentNum, nextpage and
 * loadfinish drive comment paging; uri holds the current photo's local path. Every request takes
 * one of two forms, chosen by comparing the user's province code with a fixed value, which changes
 * the parameters, the endpoint and the JSON array key.
 */
package com.bribetor.emp.activity.album;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.schoolsms.V2PictureViewActivity;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.ImageHelper;
import com.bribetor.emp.util.MessageCommon;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.view.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class V2AlbumScanActivity extends BaseActivity{
	/**
	 * What-codes for handler messages. They only need to differ from each other and from the
	 * literal 50, which the handler treats as a failure.
	 */
	private static final int first=100;
	private static final int second=200;
	private static final int commontFirst=300;
	private static final int commontSecond=400;
	private static final int apprise=500;
	private static final int commontContext=600;
	private static final int notCommont=700;
	/**
	 * Static, so every instance of this activity shares it. onCreate sets it from the intent and
	 * flings move it. MyAsyncCommontList reads it when its thread runs, while MyAsync and
	 * AppriseAsync copy it when they are built.
	 */
	private static int index=0;   //图片滑动下标 默认为0
	private ImageView imageviewinfo;
	private ImageView personPhoto;
	private TextView personname;
	private TextView starttime;
	private TextView praiseCount;
	private TextView appraseCount;
	private TextView appraiseTxt;
	private TextView v2title;
	private ProgressBar pbLoading;
	private ListView appraiselist;
	HashMap<String, Object> map;
	/**
	 * Rows behind the comment adapter. commontSecond replaces it, commontFirst appends to it and
	 * notCommont clears it.
	 */
	ArrayList<HashMap<String, String>> datalistAdapter;
	ArrayList<Map<String, Object>> data;
	Bitmap bit;
	Bitmap creatorBitmap;
	//当前相片地址及下载保存的文件
	private String uri;
	private File outFile;
	private Button topBtn;
	private V2AlbumAppraiseAdapter adapte;
	private MyAsync myAsync;
	private String PhotoPath;  //评论列表使用图片地址
	private Button appraise;  //评论按钮
	private EditText dialog_edittext;
	private Button appraiseClick;  //赞
	private Button shareClick;  //分享
	private Button downloadClick;  //下载
	/**
	 * Kept as a string because it is shown directly. The like toggle parses it with
	 * Integer.parseInt and writes back plus or minus one.
	 */
	private String appriseNum="0";   //点赞的人数
	/**
	 * Set from the photo's details. The like handler flips it between "0" and "1" after the server
	 * confirms.
	 */
	private String Dstatus;  //打赞状态
	private int pageSize=5;  //评论每页记录数
	/**
	 * Recomputed on every scroll from the number of comment rows loaded, then sent as pageNum for
	 * commontFirst requests.
	 */
	private int nextpage=1;  //下拉翻页使用
	/**
	 * Cleared just before a next-page request starts. It is set again when commontFirst or
	 * commontSecond is handled, or when onScroll throws, so only one page request runs at a time.
	 */
	private boolean loadfinish=true;  //标识是否可以加载
	private String commentNum="0";  //评论个数
	//图片缓存目录
	File cache;
	private GestureDetector mGestureDetector;//滑动手势
	private Dialog dialog;
	/**
	 * Copies the file at uri, in 1024-byte chunks, to a new jpg in FileHelper.getMyPic() named
	 * after the current millisecond time. Any exception, such as missing storage, shows the
	 * failure toast instead.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			try {
				if (id == R.id.btn_pick_photo) {
					FileInputStream in = new FileInputStream(uri);
					outFile=new File(FileHelper.getMyPic(),System.currentTimeMillis()+".jpg");
					FileOutputStream out=new FileOutputStream(outFile); 
					byte[] buffer=new byte[1024]; 
					int len = 0; 
					while ((len=in.read(buffer))!=-1) { 
					    out.write(buffer,0,len); 
					} 
					in.close(); 
					out.close(); 
					showToast("文件保存在："+outFile.getAbsolutePath(),Toast.LENGTH_LONG);
				} 
			} catch (Exception e) {
				showToast("文件保存失败，请检查sd卡是否存在！",Toast.LENGTH_LONG);
				e.printStackTrace();
			}
			
		}
	};
    /**
     * Created on the activity's thread, so messages from the worker threads are handled there.
     * This is where their results reach the views.
     */
    Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case first:
				{
					HashMap<String, ArrayList<HashMap<String, String>>> temp=new HashMap<String, ArrayList<HashMap<String, String>>>();
					ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
					try{
						// If the cast fails, temp keeps the empty map and the size check below
						// skips the whole display.
						temp=(HashMap<String, ArrayList<HashMap<String, String>>>)msg.obj;
						dataList=temp.get("dataList");
					}catch(Exception e){
					};
					if(temp != null && temp.size()>0){
						try{
						// Only the first row is used; MyAsync asks for one photo's details.
						PhotoPath=dataList.get(0).get("PhotoPath");  //相片原始地址
						appriseNum=dataList.get(0).get("UpNum").equals("")?"0":dataList.get(0).get("UpNum");  //赞人数
						commentNum=dataList.get(0).get("CommentNum").equals("")?"0":dataList.get(0).get("CommentNum");  //评论人数   
						// A JSON null read with getString comes back as the text "null", so it is
						// shown as blank.
						if("null".equals(dataList.get(0).get("RealName"))){
							personname.setText("");
						}else{
						    personname.setText(dataList.get(0).get("RealName"));
						}
						if("null".equals(dataList.get(0).get("CreateTime"))){
							starttime.setText("");
						}else{
							starttime.setText(dataList.get(0).get("CreateTime"));
						}
						praiseCount.setText(appriseNum+"人赞");
						appraseCount.setText(commentNum+"人评价！");
						// A "null" comment count from the server is shown as 0 instead.
						if("null".equals(commentNum)){
							appraseCount.setText("0"+"人评价！");
						}
						Dstatus=dataList.get(0).get("Dstatus");  //打赞状态
						if(dataList.get(0).get("Dstatus").equals("0")){
							appraiseTxt.setText("已赞");
						}else{
							appraiseTxt.setText("赞");
						}
						
						//显示相片
					    if(dataList.get(0).get("PhotoUrl")==null){
					    	bit= BitmapFactory.decodeResource(getResources(), R.drawable.ww_v2photo_default);
						}else{
	                        uri=dataList.get(0).get("PhotoUrl").toString();
		                    bit=ImageHelper.getMyCropImage2(V2AlbumScanActivity.this, uri);
						}
					    if(bit==null){
					    	bit= BitmapFactory.decodeResource(getResources(), R.drawable.ww_v2photo_default);
						}
					    int width=bit.getWidth();
						int height=bit.getHeight();
						// A landscape picture gets the full screen width and a third of the
						// height; a portrait one gets half the width and 3/7 of the height. On a
						// 1080x1920 display that gives 1080x640 or 540x822, since 1920*3/7
						// truncates to 822.
						if(width>height){
						    imageviewinfo.getLayoutParams().height=getHeightSize(V2AlbumScanActivity.this)/3;
						    imageviewinfo.getLayoutParams().width=getCreenSize(V2AlbumScanActivity.this);
						}else{
							 imageviewinfo.getLayoutParams().height=getHeightSize(V2AlbumScanActivity.this)*3/7;
							 imageviewinfo.getLayoutParams().width=getCreenSize(V2AlbumScanActivity.this)/2;
						}
						BitmapDrawable bd  = new BitmapDrawable(bit);
						imageviewinfo.setImageDrawable(bd);
						if(dataList.get(0).get("CreatorPhotoUrl")!=null){
						    personPhoto.setBackgroundResource(R.color.bg_info);
						    creatorBitmap=ImageHelper.getMyCropImage2(V2AlbumScanActivity.this, dataList.get(0).get("CreatorPhotoUrl").toString());
						    // The creator avatar is drawn with corners rounded to a radius of 10.
						    BitmapDrawable bdperson  = new BitmapDrawable(ImageHelper.getRoundedCornerBitmap(creatorBitmap,(float)10.0));
						    personPhoto.setImageDrawable(bdperson);
						}else{
						    personPhoto.setBackgroundResource(R.drawable.ww_avatar_default);
						}
						}catch(Exception e){
							MyLog.i("图片浏览异常："+e.toString());
							e.printStackTrace();
						}
					}
				}
				break;
				case commontFirst:
					// Next page of comments, or a newly posted comment: the rows are appended to
					// the current list and the existing adapter is told to refresh. The comment
					// dialog is closed if one is open.
					loadfinish=true;
				try{	
					HashMap<String, ArrayList<HashMap<String, String>>> temp=new HashMap<String, ArrayList<HashMap<String, String>>>();
					ArrayList<HashMap<String, String>> temp1=new ArrayList<HashMap<String, String>>();
					temp=(HashMap<String, ArrayList<HashMap<String, String>>>)msg.obj;
				    temp1=temp.get("dataList");
				    datalistAdapter.addAll(temp1);
					appraseCount.setText(commentNum+"人评价！");
					adapte.notifyDataSetChanged();
					if (dialog != null) {
						dialog.dismiss();
					}
				}catch(Exception e){
					MyLog.i("图片浏览异常commontFirst："+e.toString());
					e.printStackTrace();
				}
					 break;
			    case commontSecond:
			    	// Fresh first page, or the lone newly posted comment: the list is replaced and
			    	// a new adapter is built around it.
			    	loadfinish=true;
			    	appraseCount.setText(commentNum+"人评价！");
			    	HashMap<String, ArrayList<HashMap<String, String>>> temp1=new HashMap<String, ArrayList<HashMap<String, String>>>();
					try{
                        temp1=(HashMap<String, ArrayList<HashMap<String, String>>>)msg.obj;
						datalistAdapter = temp1.get("dataList");
					}catch(Exception e){
					}
					// temp1 stays the empty map if the cast fails, so no adapter is built.
					if (temp1 != null  && temp1.size() > 0) {
						try{
							adapte = new V2AlbumAppraiseAdapter(V2AlbumScanActivity.this, datalistAdapter);
							appraiselist.setAdapter(adapte);
							adapte.notifyDataSetChanged();
							if (dialog != null) {
								 dialog.dismiss();
							}
						}catch(Exception e){
							MyLog.i("图片浏览异常commontSecond："+e.toString());
							e.printStackTrace();
						}	
					}
			    	break;
			    // The photo has no comments, so the old rows are cleared and an empty adapter is
			    // set. Nothing happens while datalistAdapter is still null.
			    case notCommont:
			    	try{
			           if(datalistAdapter!=null){
			        	   datalistAdapter.clear();
			        	   adapte = new V2AlbumAppraiseAdapter(V2AlbumScanActivity.this, datalistAdapter);
			        	   appraiselist.setAdapter(adapte);
			        	   adapte.notifyDataSetChanged();
			        	   if (dialog != null) {
			        		   dialog.dismiss();
			        	   }
			           }
			    	}catch(Exception e){
			    		MyLog.i("图片浏览异常commontSecond："+e.toString());
			    		e.printStackTrace();
			    	}
			    break;    
			    // Runs only after the server accepted the toggle. With appriseNum "3" and Dstatus
			    // "0", the count becomes "2", the label shows 赞 and Dstatus becomes "1".
			    case apprise:
					if("0".equals(Dstatus)){   //已打赞状态
						//取消赞，赞数-1
						appriseNum=(Integer.parseInt(appriseNum)-1)+"";
						praiseCount.setText(appriseNum+"人赞");
						appraiseTxt.setText("赞");
						//未打赞
						Dstatus="1";
					}else{
						//点赞，赞数+1
						appriseNum=(Integer.parseInt(appriseNum)+1)+"";
						praiseCount.setText(appriseNum+"人赞");
						appraiseTxt.setText("已赞");
						//已打赞
						Dstatus="0";
					}
			    	 break;
			    // Closes the comment dialog and nulls it so the next click builds a new one.
			    case commontContext:
			    	dialog.dismiss();
			    	dialog = null;
			    	showToast("评价成功。",Toast.LENGTH_LONG);
			    	break;
			    // Sent for empty or unusable responses; it only closes the loading dialog.
			    case second:
			    	ProgressDialogView.disLoadingDialog();
			    break;
			    // Sent by AppriseAsync when the server rejects a like or comment or posting
			    // throws.
			    case 50:
			    	showToast("失败！",Toast.LENGTH_SHORT);
			    break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up before getRomoteImage starts the detail thread, because the handler
		// writes to them when the result arrives.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CompleteQuit.getInstance().addActivity(this);
		setContentView(R.layout.ww_v2image_scan);
		//初始化相关信息
		v2title = (TextView)findViewById(R.id.v2title);
		v2title.setText("查看相片");
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		appraise = (Button) findViewById(R.id.appraise);
		appraiseTxt = (TextView) findViewById(R.id.appraiseTxt);
		imageviewinfo=(ImageView) findViewById(R.id.imageviewinfo);
		personPhoto=(ImageView) findViewById(R.id.personPhoto);
		personname=(TextView)findViewById(R.id.personname);
		starttime=(TextView)findViewById(R.id.starttime);
		praiseCount=(TextView)findViewById(R.id.praiseCount);
		appraseCount=(TextView)findViewById(R.id.appraseCount);
        shareFunction();   //分享操作
		downloadFunction();  //下载操作
		//获得传递过来的MAP值
		Intent in=this.getIntent();
		// cache, map and data come from the caller as serialized extras. data must hold an entry
		// at index, since every request reads its PKID from there.
		cache=(File)in.getSerializableExtra("file");
		map=(HashMap<String, Object>)in.getSerializableExtra("map");
		data= (ArrayList<Map<String, Object>>)in.getSerializableExtra("data");
		// 显示第index张相片
		index=in.getIntExtra("index", 0);
		// Shows the loading dialog and starts the details request for the chosen photo.
		getRomoteImage(index);
		appraiselist = (ListView) findViewById(R.id.appraiselist);  //评论列表
		

		//给listview绑定监听器
		appraiselist.setOnScrollListener(new PhotoScrollListener());
		// With adapte null, a comment posted before the first page arrives is sent as
		// commontSecond and replaces the list.
		adapte=null;
		// Loads page 1 of the comments; the result arrives as commontSecond or notCommont.
		new Thread(new MyAsyncCommontList(commontSecond)).start();
		appraiseManage();
		appraiseClick();//赞操作
		
		topBtn = (Button) findViewById(R.id.top_btn_return);
		topBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		//长按不做处理
		imageviewinfo .setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return false;
			}
		});
		
		//滑动手势实现
		this.mGestureDetector = new GestureDetector(this,
				new DefaultGestureListener());
		// Every touch on the photo goes to the gesture detector, which turns it into a swipe or a
		// tap.
		this.imageviewinfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
	}
	
	/**
	 * Drops the references to the intent data, the dialog, the saved file and the comment list
	 * before the base class tears down.
	 */
	protected void onDestroy() {
		cache=null;
		data=null;
		map=null;
		dialog=null;
		outFile=null;
		datalistAdapter=null;
		adapte=null;
		super.onDestroy();
	}
	//图片下载 保存到本地图片目录
	private void downloadFunction() {
		// Copies the current photo to a new timestamped jpg in the picture directory. The toast
		// keeps only the last three path parts: for /sdcard/x/pic/1.jpg, two cuts at the last
		// slash leave /sdcard/x, whose last slash is at 7, so the toast shows x/pic/1.jpg.
		downloadClick=(Button)findViewById(R.id.downloadClick);
		downloadClick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				in = new FileInputStream(uri);
				outFile=new File(FileHelper.getMyPic(),System.currentTimeMillis()+".jpg");
				out=new FileOutputStream(outFile); 
				byte[] buffer=new byte[1024]; 
				int len = 0; 
				while ((len=in.read(buffer))!=-1) { 
				    out.write(buffer,0,len); 
				} 
				in.close(); 
				out.close(); 
		        String strPath = outFile.getAbsolutePath();
		        String tempPath=strPath.substring(0, strPath.lastIndexOf("/"));
		        tempPath=tempPath.substring(0, tempPath.lastIndexOf("/"));
		        int localPosition = tempPath.lastIndexOf("/");
				showToast("图片已经保存到您的SD卡"+strPath.substring(localPosition+1,strPath.length())+"中",Toast.LENGTH_LONG);
			} catch (Exception e) {
				showToast("图片下载失败，请检查sd卡是否存在！",Toast.LENGTH_LONG);
				e.printStackTrace();
			} finally {
				// Closes the streams if the copy threw partway through. After a normal copy they
				// are already closed and a second close does nothing harmful.
				try { if (in != null) in.close(); } catch (Exception ex) {}
				try { if (out != null) out.close(); } catch (Exception ex) {}
			}
				
			}
		});
	}
	
	private void shareFunction() {
		shareClick=(Button)findViewById(R.id.shareClick);
		shareClick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hands the current local path to the shared helper together with the constant 2.
				MessageCommon.getInitMessageCommon().shareMethod(2, uri,V2AlbumScanActivity.this);
			}
		});
	}
	
	//赞或取消赞（打赞状态：0 已赞，1 未赞）
	private void appraiseClick() {
		appraiseClick=(Button)findViewById(R.id.appraiseClick);
		appraiseClick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The request toggles the like on the server; the visible state changes only when
				// the handler gets the apprise message.
				new Thread(new AppriseAsync(apprise ,index)).start();
			}
		});
	}
	
	//评论框管理
	private void appraiseManage() {
        appraise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Builds a new dialog on every click and keeps it in a field, so the handler can
				// dismiss it and AppriseAsync can read its text field.
				dialog = new Dialog(V2AlbumScanActivity.this, R.style.dialog);
				dialog.setContentView(R.layout.ww_dialog_comment);
				Window mWindow = dialog.getWindow();
				mWindow.setLayout(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// 设置窗口参数
				mWindow.setGravity(Gravity.BOTTOM);
				dialog_edittext =(EditText)dialog.findViewById(R.id.dialog_edittext);
	
					Button dialog_button_ok = (Button) dialog
							.findViewById(R.id.dialog_button_ok);
					// 给确定按钮添加单击事件
					dialog_button_ok.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Blank input, even after trimming, closes the dialog with a
									// warning. Otherwise the dialog stays open until the handler
									// closes it after the post.
									if (dialog_edittext.getText().toString()
											.trim().equals("")) {
										showToast(
												"评价内容不能为空！", Toast.LENGTH_LONG);
										dialog.dismiss();
									} else {
										new Thread(new AppriseAsync(commontContext,index)).start();
									}
								}
							});
			}
		});
	}
	
	// 获得远程图片URL或是本地地址
	private void getRomoteImage(int index) {
		try {
			// The dialog opened here is closed by MyAsync before it posts first, in its catch
			// block, or by the second message.
			ProgressDialogView.createLoadingDialog(this, "图片加载中……");
			myAsync =new MyAsync(index);
			new Thread(myAsync).start();
		} catch (Exception e) {
			ProgressDialogView.disLoadingDialog();
			MyLog.i(e.getMessage());
			e.printStackTrace();
		}
	}
	//加载相片信息
	public final class MyAsync implements Runnable{
		/**
		 * Copied at construction, so a later swipe does not change which photo this thread
		 * fetches.
		 */
		int index;
		public MyAsync(int index){
		    this.index = index;
		}

		public void run() {
			try{
				ArrayList<HashMap<String, String>> dataList=new ArrayList<HashMap<String, String>>();
				byte[] by;
				Map<String, String> req = new HashMap<String, String>();
				// The province check picks the request form: an operation id and YXT_USER_ID with
				// CommonURL.photo_info, or userId and areaCode with the direct endpoint.
				if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
				req.put("optId","10112104");
				req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
				req.put("PKID", data.get(index).get("10112101201").toString());
				req.put("userId",GlobalVariables.YXT_USER_ID);
				by =SocketHttpRequester.post(CommonURL.photo_info, req, "UTF-8");
				}else{
					req.put("PKID", data.get(index).get("10112101201").toString());
					req.put("userId",GlobalVariables.USER_ID);
					req.put("areaCode", GlobalVariables.PROVINCE_CODE);
					by=SocketHttpRequester.post("http://203.0.113.10:7009/yxt_mobile/photo/getSinglePhotoList", req, "UTF-8");
				}
				// An empty body sends second so the loading dialog still closes.
				String jsonString = new String(by, "utf-8");
				if(!"".equals(jsonString)){
					 // 创建一个JSON对象
					JSONObject obj = new JSONObject(jsonString);
					// 解析json数组,再次遍历
					JSONArray arr = null;
					// The photo array sits under "Photo" in one form and "result" in the other.
					if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
						arr=obj.getJSONArray("Photo");
					}else{
						arr=obj.getJSONArray("result");
					}
					if (arr.length()>0) {
						for (int i = 0; i < arr.length(); i++) {
							HashMap<String, String> hm = new HashMap<String, String>();
							JSONObject j = arr.getJSONObject(i);
							// ImageHelper.getPath turns each remote URL plus the cache directory
							// into the local path that the handler decodes. The raw URL is kept
							// separately as PhotoPath.
							hm.put("CreatorPhotoUrl", ImageHelper.getPath(j.getString("creatorPhotoUrl"),cache)); //创建人头像
							hm.put("RealName", j.getString("realName"));//创建人姓名
							hm.put("PhotoUrl", ImageHelper.getPath(j.getString("photoUrl"),cache));//相片本地路径
							hm.put("PhotoPath", j.getString("photoUrl"));//相册原始地址
							hm.put("CreateTime", j.getString("createTime"));//相片创建时间
							hm.put("PhotoName", j.getString("photoName"));//相片名称
							hm.put("UpNum", j.getString("upNum"));//相片赞数量
							hm.put("CommentNum", j.getString("commentNum"));
							hm.put("Dstatus", j.getString("dstatus"));
							dataList.add(hm);
						}
						Map<String, ArrayList<HashMap<String, String>>> dateMap=new HashMap<String, ArrayList<HashMap<String, String>>>();
						dateMap.put("dataList", dataList);
				        // Closed here, before the message is sent, while the handler redraws the
				        // photo.
				        ProgressDialogView.disLoadingDialog();
						handler.sendMessage(handler.obtainMessage(first,dateMap));
					}else{
				        handler.sendMessage(handler.obtainMessage(second));
					}
			  }else{
			        handler.sendMessage(handler.obtainMessage(second));
			  }
			}catch (Exception e) {
				ProgressDialogView.disLoadingDialog();
				e.printStackTrace();
			}
		}
	}
	
	//加载评论列表
	public final class MyAsyncCommontList implements Runnable{
		/**
		 * commontSecond asks for page 1 and replaces the list; commontFirst asks for nextpage and
		 * appends.
		 */
		private int biz;
		public MyAsyncCommontList(int biz){
		   this.biz=biz;
		}

		public void run() {
			try{
				ArrayList<HashMap<String, String>> dataList=new ArrayList<HashMap<String, String>>();
				byte[] by;
 
 				Map<String, String> req = new HashMap<String, String>();
				// Reads the outer static index when the thread runs, so it follows whatever photo
				// is current at that moment.
				req.put("pkId", data.get(index).get("10112101201").toString());
				req.put("userId", GlobalVariables.USER_ID);
				 if(biz==commontSecond){
					 req.put("pageNum", "1");
				 }else if(biz==commontFirst){
					 req.put("pageNum", nextpage+"");
				 }
				req.put("pageSize", pageSize+"");
				req.put("areaCode", GlobalVariables.PROVINCE_CODE);
				by=SocketHttpRequester.post("http://203.0.113.10:7009/yxt_mobile/personcenter/getCommentInfoList", req, "UTF-8");
	 			String jsonString = new String(by, "utf-8");
	 			MyLog.i(jsonString);
				if (!"".equals(jsonString)) {
					JSONObject obj = new JSONObject(jsonString);
					JSONArray arr = null;
					// Both forms post to the same endpoint but read the array and the avatar field
					// under different names.
					if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
						arr=obj.getJSONArray("commentInfoList");
					}else{
						arr=obj.getJSONArray("result");
					}
					if (arr.length() > 0) {
						for (int i = 0; i < arr.length(); i++) {
							HashMap<String, String> hm = new HashMap<String, String>();
							JSONObject j = arr.getJSONObject(i);
							if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
								hm.put("UserPhotoUrl", j.getString("UserPhotoUrl"));//创建人头像
							}else{
								hm.put("UserPhotoUrl", j.getString("userPhotoUrl"));//创建人头像
							}
							hm.put("realName", j.getString("realName"));//创建人姓名
							hm.put("createTime", j.getString("createTime"));//创建时间
							hm.put("content", j.getString("content"));//评论内容
							dataList.add(hm);
						}
				     	Map<String, ArrayList<HashMap<String, String>>> dateMap=new HashMap<String, ArrayList<HashMap<String, String>>>();
					    dateMap.put("dataList", dataList);
						if(biz==commontSecond){
							handler.sendMessage(handler.obtainMessage(commontSecond,dateMap));
						}else if(biz==commontFirst){
							ProgressDialogView.disLoadingDialog();
							handler.sendMessage(handler.obtainMessage(commontFirst,dateMap));
						}
					}else{
						// An empty first page clears the list through notCommont. An empty later
						// page sends second, which closes the loading dialog and leaves loadfinish
						// false, so scrolling starts no further page requests.
						if(biz==commontSecond){
							handler.sendMessage(handler.obtainMessage(notCommont));
						}else if(biz==commontFirst){
							handler.sendMessage(handler.obtainMessage(second));
						}
					}
				} else {
					handler.sendMessage(handler.obtainMessage(second));
				}
			}catch (Exception e) {
				ProgressDialogView.disLoadingDialog();
				e.printStackTrace();
			}
		}
		
	}
	
	// 点赞与取消、发表评论操作
	public final class AppriseAsync implements Runnable {
		/**
		 * Copied at construction; both like and comment requests target the photo that was current
		 * when the user clicked.
		 */
		int index;
		private int biz;

		public AppriseAsync(int biz ,int index) {
			this.index=index;
			this.biz = biz;
		}

		@Override
		public void run() {			
			// Like toggle. Dstatus "0" sends 1 and anything else sends 0, under opType in one form
			// and operType in the other. With Dstatus null the field is left out.
			if(biz==apprise){
				boolean result = false;
				// 发送
				try {
					ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
					byte[] by;
					String ress;
					String code;
					Map<String, String> req = new HashMap<String, String>();
					if (GlobalVariables.userInfo.getProvinceCode().equals(
							"62000000")) {
						req.put("optId", "10115112");
						req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
						req.put("PKID", data.get(index).get("10112101201").toString());
						req.put("userId", GlobalVariables.YXT_USER_ID); 
						if (Dstatus != null) {
							if (Dstatus.equals("0")) {
								req.put("opType", "1");
							} else {
								req.put("opType", "0");
							}
						}
						req.put("infoType", "0");   //相册
						by = SocketHttpRequester.post(CommonURL.personcenter_info,
								req, "UTF-8");
						// Decoded with the platform default charset. In this form success is a
						// body of exactly "0".
						ress=new String(by);
                         if (ress.equals("0")) {
							result = true;
						 }
					} else {
						req.put("optId", "10115112");
						req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
						req.put("PKID", data.get(index).get("10112101201").toString());
						req.put("userId", GlobalVariables.YXT_USER_ID);
						if (Dstatus != null) {
							if (Dstatus.equals("0")) {
								req.put("operType", "1");
							} else {
								req.put("operType", "0");
							}
						}
						req.put("infoType", "0");   //相册
						by = SocketHttpRequester.post("http://203.0.113.10:7009/yxt_mobile/personcenter/clickUpOperate", req,
								"UTF-8");
						 ress=new String(by);
						 // In this form success is a JSON body whose code is "200". A non-JSON
						 // body throws, closes the loading dialog and sends no message.
						 JSONObject jsonObject = new JSONObject(ress);
	                     code=jsonObject.getString("code");
	                     if (code.equals("200")) {
 							result = true;
	                     }
					}
					if (result) {
						handler.sendMessage(handler.obtainMessage(apprise));
					} else {
						handler.sendMessage(handler.obtainMessage(50));
					}
				} catch (Exception e) {
					ProgressDialogView.disLoadingDialog();
					e.printStackTrace();
				}
			}else if(biz==commontContext){
				// Posts the dialog's text as a comment on the photo, using the same two request
				// forms as the like branch.
				boolean result = false;
				// 发送
				try {
					ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
					byte[] by;
					Map<String, String> req = new HashMap<String, String>();
					if(GlobalVariables.userInfo.getProvinceCode().equals("62000000")){
						req.put("optId","10115113");
						req.put("provinceCode", GlobalVariables.PROVINCE_CODE);
						req.put("PKID", data.get(index).get("10112101201").toString());
						req.put("userId", GlobalVariables.YXT_USER_ID);
						req.put("infoType", "0");//相册
						req.put("content", dialog_edittext.getText().toString());//评论内容
						by=SocketHttpRequester.post(CommonURL.personcenter_info, req, "UTF-8");
					}else{
						req.put("infoId", data.get(index).get("10112101201").toString());
						req.put("userId",GlobalVariables.USER_ID);
						req.put("content", dialog_edittext.getText().toString());//评论内容
						req.put("infoType", "0");//相册
						req.put("areaCode", GlobalVariables.PROVINCE_CODE);
						by=SocketHttpRequester.post("http://203.0.113.10:7009/yxt_mobile/personcenter/insertCommentInfo", req, "UTF-8");
					}
					String jsonString = new String(by, "utf-8");
					String ress=new String(by);
					// Accepts either success shape: a plain "0", or a JSON object whose code is
					// "200".
					if (ress.equals("0") || (ress.startsWith("{") && "200".equals(new JSONObject(ress).optString("code")))) {
							result = true; 
					}
					if (result) {   //先将数据添加入列表中--下次查询将覆盖数据
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("UserPhotoUrl", GlobalVariables.userInfo.getHeadUrl());//用户Logo头像
						// Parents are listed under the student's name followed by 家长; other roles
						// use their own name.
						if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
							hm.put("realName",GlobalVariables.STUDENT_NAME+"家长");// 评论人名
						} else {
							hm.put("realName", GlobalVariables.userInfo.getName());// 评论人名
						}
						// The local time is formatted like the server's createTime values, so the
						// new row can be shown before the list is fetched again.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());// 系统时间
						String str = formatter.format(curDate);
						hm.put("createTime", str);//评价时间
						hm.put("content",dialog_edittext.getText().toString());//评论内容
						dataList.add(hm);
				        Map<String, ArrayList<HashMap<String, String>>> dateMap=new HashMap<String, ArrayList<HashMap<String, String>>>();
				        dateMap.put("dataList", dataList);
				        // A count of "null" becomes 1; otherwise it goes up by one, for example
				        // "4" becomes "5". The handler then shows the new count.
				        commentNum=("null".equals(commentNum)?1:Integer.parseInt(commentNum)+1)+"";   //评论人数--即时更新
						// With no adapter yet, the new row replaces the list through
						// commontSecond; otherwise it is appended through commontFirst.
						if(adapte==null){
					        handler.sendMessage(handler.obtainMessage(commontSecond,dateMap));
						}else{
						   if(adapte.equals("")){
						      handler.sendMessage(handler.obtainMessage(commontSecond,dateMap));
						   }else{
							     handler.sendMessage(handler.obtainMessage(commontFirst,dateMap));
						    }
						}
					} else {
						handler.sendMessage(handler.obtainMessage(50));
					}
				} catch (Exception e) {
					ProgressDialogView.disLoadingDialog();
					e.printStackTrace();
					// Unlike the like branch, a failure here also sends 50, so the user sees a
					// failure toast.
					handler.sendMessage(handler.obtainMessage(50));
				} 
			}
		}
	}
	
	/**
	 * 手势事件：左右滑动切换相片，单击查看大图
	 */
	private class DefaultGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * 滑动
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A move of more than 5 pixels leftward goes to the next photo, and one rightward goes
			// to the previous. Nothing happens at either end of data.
			if (e1.getX()-e2.getX()>5.0f) {
                if(index<data.size()-1){
                	index++;
                	getRomoteImage(index);
                	// Nulling the adapter before reloading page 1 means a comment posted before
                	// the new page arrives replaces the list instead of joining the old photo's
                	// comments.
                	adapte=null;
					new Thread(new MyAsyncCommontList(commontSecond)).start();
					return true;
				}
            }
            else if(e1.getX()-e2.getX()<-5.0f) {
            	if(index>0){
                	index--;
                	getRomoteImage(index);
                	adapte=null;
                	new Thread(new MyAsyncCommontList(commontSecond)).start();
                    return true;
				}
            }
			// Returned for short moves and at the ends of the list, so the fling is not consumed.
			return false;
		}

		/**
		 * 点击一下
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 跳转到放大图片界面
			if(uri!=null){
			   // Opens the larger view with the local path. Nothing opens until a photo's details
			   // have loaded and set uri.
			   Intent intent=new Intent(V2AlbumScanActivity.this,V2PictureViewActivity.class);
			   intent.putExtra("path", uri);
			   startActivity(intent);
			}
			return false;
		}
	};
	
	// 得到设置的宽度
	private int getCreenSize(Context context) {
		// Full display width in pixels, used to size the photo view.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int wmwidth = wm.getDefaultDisplay().getWidth();
		return wmwidth;
	}
	// 得到设置的高度
	private int getHeightSize(Context context) {
		// Full display height in pixels, used with the width to size the photo view.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int wmheight = wm.getDefaultDisplay().getHeight();
		return wmheight;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the page and session timing for analytics; onPause ends both.
		MobclickAgent.onPageStart("V2AlbumScanActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("V2AlbumScanActivity");
		MobclickAgent.onPause(this);
	}
	
	public final class PhotoScrollListener implements AbsListView.OnScrollListener {

		// 滚动状态改变时触发
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		// 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// For 7 loaded rows with pageSize 5, i is 2 and nextpage is 3; for 10 rows it is also
			// 2 and 3. With 0 rows nextpage is 1, so an empty list never triggers a load.
			try {
				//最后一条可见的位置
				int loadtotal=firstVisibleItem+visibleItemCount;   
			    //按每页条数计算已加载的页数
				int i = totalItemCount % pageSize == 0 ? totalItemCount/ pageSize : totalItemCount/ pageSize + 1;  //解决最后是否多1的问题
				nextpage=i+1; //下一页查询的位置
				//最后一行全部显示且可以加载时，调用MyAsyncCommontList获取下一页评论
				if(loadtotal==totalItemCount && loadfinish && nextpage>1){
					loadfinish=false;
					new Thread(new MyAsyncCommontList(commontFirst)).start();
				}
			}catch(Exception e){
				// Allows loading again so one failure does not stop paging.
				loadfinish=true;
				e.printStackTrace();
			}
		}
	}
	
}
