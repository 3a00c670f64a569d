/*
 * Drives the long-press menu for an album image, which offers share, delete or report, and save.
 * createAlbumDialog stores the context, image list and callback in the one shared instance,
 * chooses the menu by whether the image is the current user's, and wires up the clicks. Delete and
 * report go through a confirm dialog and then a POST. A reply with code 200 removes the map from
 * the caller's list and fires the callback. Share and save download on a worker thread and post to
 * the handler, which runs the broadcast or toast on its own looper.
 */
package com.bribetor.emp.activity.album;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.interfaces.ImageOperCallBack;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Map;

public class MessageCommon {
    
    /**
     * Menu for another user's image: entry 1 is report.
     */
    private final String[] otherAlbumImage = {"分享","举报","保存"}; //朋友的相册
    /**
     * Menu for the user's own image: entry 1 is delete. Both arrays keep share at 0 and save at 2,
     * so onItemClick can switch on position alone.
     */
    private static final String[] myAlbumImage = {"分享","删除","保存"};  
	private Context context;
	private HttpUtils http;
    private ImageOperCallBack refreshListener;
	private List<Map<String,String>> imageList;
    /**
     * Created on the first getInstance call and reused afterwards. Each createAlbumDialog call
     * overwrites its fields, so later network callbacks use the latest context, list and listener.
     */
    private static MessageCommon messageCommon;
    
    public static MessageCommon getInstance(){
        if (messageCommon == null) {
            messageCommon = new MessageCommon();
        }
        return messageCommon;
    }
    
    /**
     * imageMap.get("userId") is dereferenced, so the map must hold that key. The list passed here
     * is the one that a successful delete or report removes the map from.
     */
    public void createAlbumDialog(final Context context,final Map<String,String> imageMap,List<Map<String,String>> imageList,ImageOperCallBack refreshListener) {
        this.context = context;
        this.imageList = imageList;
        this.refreshListener = refreshListener;
        
        http = new HttpUtils();
        // An expiry of 0 keeps xUtils from answering a repeated request from its cache.
        http.configCurrentHttpCacheExpiry(0);
        View view = LayoutInflater.from(context).inflate(R.layout.ww_image_long, null);
        ListView mdialogList = (ListView) view.findViewById(R.id.dialog_list);
        DialogAdapte adapte;
        // Parents own an image when its userId equals their class role id, and other roles when it
        // equals their user id. onItemClick repeats the same test, so the label shown at position
        // 1 matches the action taken.
        if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(context))) {
        	if(imageMap.get("userId").equals(ClassInfoEntity.getInstance().getClassRoleId(context))) {
        		adapte = new DialogAdapte(context,myAlbumImage);
        	} else {
        		adapte = new DialogAdapte(context,otherAlbumImage);
        	}
        } else {
        	if(imageMap.get("userId").equals(CurrentUserInfo.getInstance().getUserId(context))) {
        		adapte = new DialogAdapte(context,myAlbumImage);
        	} else {
        		adapte = new DialogAdapte(context,otherAlbumImage);
        	}
        }
        mdialogList.setAdapter(adapte);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(view);
        
        dialog.show();
        // Tapping outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
        
        mdialogList.setOnItemClickListener(new MyOnAlbumItemClickListener(imageMap,context,dialog));

    }
    
    /**
     * Shows each menu string as one row, inflating a fresh row per call.
     */
    final class DialogAdapte extends BaseAdapter {
        private String[] datas;
        private Context context;
        public DialogAdapte(Context context, String[] datas) {
            this.context = context;
            this.datas = datas;
        }
        @Override
        public int getCount() {
            return this.datas.length;
        }

        @Override
        public Object getItem(int position) {
            return this.datas[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ww_image_long_item, null);//为显示内容创建一个新的View
            TextView mTextView = (TextView) convertView.findViewById(R.id.tv);
            mTextView.setText(datas[position]);
            return convertView;
        }
    }
    
    class MyOnAlbumItemClickListener implements AdapterView.OnItemClickListener {
        
        private Map<String,String> imageMapTemp;
        private Dialog dialog;
        private Context context;
        
        public MyOnAlbumItemClickListener(Map<String,String> imageMap,Context context,Dialog dialog) {
            this.imageMapTemp = imageMap;
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog is cancelled after any choice, including positions outside 0 to 2.
            if (position == 0) {
            	shareMethod(imageMapTemp,context);
            } else if(position == 1){
            	if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(context))) {
                	if(imageMapTemp.get("userId").equals(ClassInfoEntity.getInstance().getClassRoleId(context))) {
                		// operType 1 means delete and is used for the owner. operType 2 means
                		// report and is used for everyone else.
                		showConfirmDialog(imageMapTemp, 1);
                	} else {
                		showConfirmDialog(imageMapTemp, 2);
                	}
                } else {
                	if(imageMapTemp.get("userId").equals(CurrentUserInfo.getInstance().getUserId(context))) {
                		showConfirmDialog(imageMapTemp,1);
                	} else {
                		showConfirmDialog(imageMapTemp,2);
                	}
                }
            } else if(position == 2){
            	// The file is saved off the main thread, and the result comes back as handler
            	// message 300 or 400.
            	new Thread(new DownloadImageToLocal(imageMapTemp.get("filePath"))).start();
            }
            dialog.cancel();
        }
    }
    
    /**
     * 弹出确定框，确定是否删除或举报该图片
     * operType:1-删除，2-举报
     */
    private void showConfirmDialog(final Map<String,String> imageMap,final int operType) {
    	// operType 1 sets delete texts. Any other value sets report texts and, in operThisImage,
    	// the report request.
    	final Dialog dialogS = new Dialog(context, R.style.dialog);// 创建自定义样式dialog
    	dialogS.setContentView(R.layout.lz_common_alert_dialog);
		Window window = dialogS.getWindow();
		TextView tvTitle = (TextView)window.findViewById(R.id.dialog_title_TV);
		TextView tvContent = (TextView)window.findViewById(R.id.dialog_content_TV);
		Button btnYes = (Button)window.findViewById(R.id.doalog_yes_Btn);
		Button btnCancel = (Button)window.findViewById(R.id.dialog_cancle_Btn);
		if(operType == 1) {
			tvTitle.setText("删除图片");
			tvContent.setText("确定删除该图片？");
			btnYes.setText("确定");
			btnCancel.setText("取消");
		} else {
			tvTitle.setText("举报图片");
			tvContent.setText("确定举报该图片？");
			btnYes.setText("确定");
			btnCancel.setText("取消");
		}
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops a second tap from sending a second request before the
				// dialog closes.
				v.setClickable(false);
				dialogS.dismiss();
				operThisImage(imageMap,operType);
			}
	    });
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS.dismiss();
			}
		});
		dialogS.show();
    }
    
    /**
     * 执行图片的操作动作，包括删除和举报
     * @param imageMap：包括文件ID，人员ID等相关参数信息
     * @param operType：1-删除图片，2-举报图片
     */
    private void operThisImage(final Map<String,String> imageMap,final int operType) {
    	RequestParams params = new RequestParams();
    	params.addHeader("Access-Token", AppConstants.access_token);
        String operUrl;
    	//删除操作
    	if(operType == 1) {
    		// Delete sends the province code as areaCode and the image id as pkId.
    		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
    		params.addQueryStringParameter("pkId", imageMap.get("imageId"));
    		operUrl = CommonURL.JAVA_INTERFACE_COMMON + "photo/deletePhotoInfoV5";
    	} else {
    	//举报操作	
    		params.addQueryStringParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(context));
    		params.addQueryStringParameter("foriginId", imageMap.get("imageId"));
    		params.addQueryStringParameter("foriginType", "1");
    		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(context));
    		params.addQueryStringParameter("userName", CurrentUserInfo.getInstance().getName(context));
    		params.addQueryStringParameter("toUserId", imageMap.get("userId"));
    		params.addQueryStringParameter("toUserName", imageMap.get("realName"));
    		operUrl = CommonURL.JAVA_INTERFACE_COMMON + "reportCheckV4/addReportCheckV5";
    	}
    	// Uses the HttpUtils created by the latest createAlbumDialog, so that method must have run
    	// first. A failure only shows a toast, and the list is left unchanged.
    	http.send(HttpRequest.HttpMethod.POST, operUrl, params, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException exception, String msg) {
				if(operType == 1) {
					Toast.makeText(context, "图片删除失败，请重试！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "图片举报失败，请重试！", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String result = responseInfo.result;
				// An empty reply is ignored without any message.
				if (StringUtils.isEmpty(result)) {
					return;
				} else {
					final com.alibaba.fastjson.JSONObject obj = JSONObject.parseObject(result);
					if (obj.containsKey("code")) {
						// Codes 218 and 219 are handled the same way: show the server's msg, log
						// out, and open the login screen.
						if ("218".equals(obj.getString("code"))) {
							Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(context);
							UserLogoutUtil.forwardLogin(context);
						} else if ("219".equals(obj.getString("code"))) {
							Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(context);
							UserLogoutUtil.forwardLogin(context);
						} else {
							// Only code 200 counts as success. List.remove finds the map by
							// equals, which compares map contents, and the callback receives
							// operType to tell delete from report. Any other code does nothing.
							if("200".equals(obj.getString("code"))) {
								imageList.remove(imageMap);
								refreshListener.execute(operType);
							}
						}
					}
				}
			}
    	});
    }
    
    /****************                          Share                                  **************/
    
    public void shareMethod(final Map<String,String> imageMap, Context contexts) {
        // A null or empty filePath makes sharing do nothing at all.
        if(!StringUtils.isEmpty(imageMap.get("filePath"))) {
        	new Thread(new DownloadImageByShare(imageMap.get("filePath"))).start();
        }
    }
    
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that first
     * calls getInstance. Messages: 100 means the share file is ready with its path in obj, 200
     * means the share download failed, 300 means the save succeeded with its path in obj, and 400
     * means the save failed.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://分享
	                String localPath = (String)msg.obj;
	                Intent shareintent = new Intent();
	                shareintent.setAction("com.cytalix.emp.share_action");
	                // The broadcast carries the app name in the title and content, the downloaded
	                // local path, and share type 2.
	                shareintent.putExtra("shareTitle", context.getResources().getString(R.string.app_name)+"图片分享");
	                shareintent.putExtra("shareTitleUrl", "http://www.company.example");
	                shareintent.putExtra("shareContent", "来自"+context.getResources().getString(R.string.app_name)+"的图片分享");
	                shareintent.putExtra("shareImagePath",localPath);
	                shareintent.putExtra("shareUrl","");
	                shareintent.putExtra("shareComment","插件分享我的评论");
	                shareintent.putExtra("shareType",2);
	                context.sendBroadcast(shareintent);
	                break;
                case 200://分享
                Toast.makeText(context, "图片资源加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
                break;
                case 300://下载到本地
                String fileName = (String)msg.obj;
                Toast.makeText(context, "图片下载成功，请在"+fileName+"进行查看", Toast.LENGTH_LONG).show();
                break;
                case 400://下载到本地
                Toast.makeText(context, "图片文件下载异常，请检查您的网络", Toast.LENGTH_LONG).show();
                break;
            }
        }
    };

    class DownloadImageToLocal implements Runnable{
        String imageUrl;
        public DownloadImageToLocal(String imageUrl) {
            this.imageUrl=imageUrl;
        }
       
        @Override
        public void run() {
        	try {
        		String localPath = FileHelper.getDownloadImageFileByNet(imageUrl,System.currentTimeMillis() + "");
        		// The returned path rides in message 300 and appears in the success toast. Any
        		// exception from the download becomes message 400 with no path.
        		handler.sendMessage(handler.obtainMessage(300, localPath));
        	} catch (Exception e) {
        		e.printStackTrace();
        		handler.sendMessage(handler.obtainMessage(400));
        	}
        }
    }

    class DownloadImageByShare implements Runnable{
        
        private String imageUrl;
        
        public DownloadImageByShare(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public void run() {
            try {
                // Success posts message 100 with the local path for the share broadcast. Any
                // exception posts 200.
                String localPath = FileHelper.getShareFileByNet(imageUrl);
                handler.sendMessage(handler.obtainMessage(100, localPath));
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(200));
            }
        }

    }
}
