/*
 * Shows a small popup above a tapped text view, offering copy and, in two of the three show
 * variants, delete. While the popup is up the view is tinted gray, and it turns white again on
 * dismiss. Every variant shares one reusable content view and the fields popupWindow, contenttext,
 * infoId and infoType. Each show first dismisses the previous popup and later overwrites these
 * fields, so delete always acts on the most recent show. Delete posts to the message-delete
 * endpoint and, on success, either removes the row from the caller's list and adapter or calls
 * back into HomeSchoolSearchDetailActivity. A 1500 ms timer per show closes the popup unless a
 * newer one replaced it.
 */
package com.bribetor.emp.activity.messageCenter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.MessageCenterAdapter;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PopWindowClickDialog {
	private PopupWindow popupWindow;
	private View popContentView;

	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * The currently highlighted view. dismissPopupWindow receives it to restore the white
	 * background.
	 */
	TextView contenttext = null;
	
	/**
	 * Row position used only by the list-based variant. delInterfaceFunction copies it when the
	 * request is sent.
	 */
	private int index;
	private MessageCenterAdapter adapter;
	private List<Map<String, Object>> list;
	
	private HttpUtils http;
	
	private HomeSchoolSearchDetailActivity homeSchoolSearchDetailActivity;
	
	/**
	 * Set by each show variant and read when delete is pressed. A later show overwrites them.
	 */
	private String infoType,infoId;
	
	public PopWindowClickDialog(){
		dismissPopupWindow(null);
	}
	
	/**
	 * Copy-only variant: the divider and delete rows are hidden below.
	 */
	public void showContentCopyPopupWindow(Context context, View v,final String content){
		
		this.context = context;
		
		// The previous popup is dismissed before contenttext is replaced, so the old view turns
		// white rather than the new one.
		dismissPopupWindow(contenttext);
		contenttext = (TextView)v;
		if(contenttext != null){
			contenttext.setBackgroundResource(R.color.gray);
		}
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(popContentView == null)
			popContentView = inflater.inflate(R.layout.lz_popwindow_copy, null);
		// The same inflated view is reused across popups, and a view can have only one parent. It
		// is detached from the previous popup's container before a new PopupWindow wraps it.
		ViewGroup parent = (ViewGroup) popContentView.getParent();
		if (parent != null) {
			parent.removeView(popContentView);
		}
		// The popup is not focusable, so key events stay with the underlying window.
		popupWindow = new PopupWindow(popContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		
		/**
		 * 在上方弹出popupWindow 
		 */
		int[] location = new int[2];
        v.getLocationOnScreen(location);
        
        // 控制popupWindow显示位置  在上方居中
        RelativeLayout lz_popwindow_up_bg_layout = (RelativeLayout)popContentView.findViewById(R.id.lz_popwindow_up_bg_layout);
        RelativeLayout layout_view_copy = (RelativeLayout)popContentView.findViewById(R.id.layout_view_copy);
        RelativeLayout layout_view_line = (RelativeLayout)popContentView.findViewById(R.id.layout_view_line);
        RelativeLayout layout_view_delete = (RelativeLayout)popContentView.findViewById(R.id.layout_view_delete);
        
        layout_view_line.setVisibility(View.GONE);
        layout_view_delete.setVisibility(View.GONE);
        
        // Before the reused view has been laid out, its height reads 0 and the fixed 120 offset is
        // used instead. Otherwise the popup sits its own height above the view. For example, a
        // view at screen (200, 800) with a 90 px background gives x offset 100 and y offset 710.
        if(lz_popwindow_up_bg_layout.getHeight()==0){
        	popupWindow.showAtLocation(v, Gravity.TOP, location[0]/2, location[1]-120);
        }else{
        	popupWindow.showAtLocation(v, Gravity.TOP, location[0]/2, location[1]-lz_popwindow_up_bg_layout.getHeight());
        }
        
        //复制事件响应
        layout_view_copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setClipboard(content);
				dismissPopupWindow(contenttext);
			}
		});
        
        // Each show starts its own 1500 ms timer. When a timer fires, it dismisses its own popup
        // only if that popup is still the current one.
        new Thread(new RemoveTipsThread()).start();
		
	}
	
	/**
	 * Copy-and-delete variant for a detail screen. The caller supplies the ids, and a successful
	 * delete notifies the given activity.
	 */
	public void showSettingChoicePopupWindow(Context context, View v, final String content, String infoId, String InfoType,HomeSchoolSearchDetailActivity homeSchoolSearchDetailActivity){
		
		this.context = context;
		this.infoType = InfoType;
		this.infoId = infoId;
		
		dismissPopupWindow(contenttext);
		contenttext = (TextView)v;
		this.homeSchoolSearchDetailActivity = homeSchoolSearchDetailActivity;
		if(contenttext != null){
			contenttext.setBackgroundResource(R.color.gray);
		}
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(popContentView == null)
			popContentView = inflater.inflate(R.layout.lz_popwindow_copy, null);
		ViewGroup parent = (ViewGroup) popContentView.getParent();
		if (parent != null) {
			parent.removeView(popContentView);
		}
		popupWindow = new PopupWindow(popContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		
		/**
		 * 在上方弹出popupWindow 
		 */
		int[] location = new int[2];
        v.getLocationOnScreen(location);
        
        // 控制popupWindow显示位置  在上方居中
        RelativeLayout lz_popwindow_up_bg_layout = (RelativeLayout)popContentView.findViewById(R.id.lz_popwindow_up_bg_layout);
        RelativeLayout layout_view_copy = (RelativeLayout)popContentView.findViewById(R.id.layout_view_copy);
        RelativeLayout layout_view_delete = (RelativeLayout)popContentView.findViewById(R.id.layout_view_delete);
        RelativeLayout layout_view_line = (RelativeLayout)popContentView.findViewById(R.id.layout_view_line);
        layout_view_line.setVisibility(View.VISIBLE);
        layout_view_delete.setVisibility(View.VISIBLE);
        
        if(lz_popwindow_up_bg_layout.getHeight()==0){
        	popupWindow.showAtLocation(v, Gravity.TOP, location[0]/2, location[1]-120);
        }else{
        	popupWindow.showAtLocation(v, Gravity.TOP, location[0]/2, location[1]-lz_popwindow_up_bg_layout.getHeight());
        }
        
        //复制事件响应
        layout_view_copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setClipboard(content);
				dismissPopupWindow(contenttext);
			}
		});
        
        //删除点击事件
        layout_view_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				delInterfaceFunction();
				dismissPopupWindow(contenttext);
			}
		});
        
        new Thread(new RemoveTipsThread()).start();
		
	}
	
	/**
	 * List variant: the row at index must contain funType, messageId and content, because toString
	 * is called on each value. A successful delete removes that row from list.
	 */
	public void showSettingChoicePopupWindow(Context context, View v, final int index, final MessageCenterAdapter adapter, final List<Map<String, Object>> list){	
		this.index = index;
		this.context = context;
		
		dismissPopupWindow(contenttext);
		contenttext = (TextView)v;
		
		this.adapter = adapter;
		this.list = list;
		
		infoType = list.get(index).get("funType").toString();
		infoId = list.get(index).get("messageId").toString();	
		
		final String content = list.get(index).get("content").toString();
		
		if(contenttext != null){
			contenttext.setBackgroundResource(R.color.gray);
		}
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(popContentView == null)
			popContentView = inflater.inflate(R.layout.lz_popwindow_copy, null);
		ViewGroup parent = (ViewGroup) popContentView.getParent();
		if (parent != null) {
			parent.removeView(popContentView);
		}
		popupWindow = new PopupWindow(popContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		
		/**
		 * 在上方弹出popupWindow 
		 */
		int[] location = new int[2];
        v.getLocationOnScreen(location);
        
        // 控制popupWindow显示位置  在上方居中
        RelativeLayout lz_popwindow_up_bg_layout = (RelativeLayout)popContentView.findViewById(R.id.lz_popwindow_up_bg_layout);
        RelativeLayout layout_view_copy = (RelativeLayout)popContentView.findViewById(R.id.layout_view_copy);
        RelativeLayout layout_view_delete = (RelativeLayout)popContentView.findViewById(R.id.layout_view_delete);
        RelativeLayout layout_view_line = (RelativeLayout)popContentView.findViewById(R.id.layout_view_line);
        layout_view_line.setVisibility(View.VISIBLE);
        layout_view_delete.setVisibility(View.VISIBLE);
        
        if(lz_popwindow_up_bg_layout.getHeight()==0){
        	popupWindow.showAtLocation(v, Gravity.TOP, location[0]/2, location[1]-120);
        }else{
        	popupWindow.showAtLocation(v, Gravity.TOP, location[0]/2, location[1]-lz_popwindow_up_bg_layout.getHeight());
        }
        
        //复制事件响应
        layout_view_copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setClipboard(content);
				dismissPopupWindow(contenttext);
			}
		});
        
        //删除点击事件
        layout_view_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				delInterfaceFunction();
				dismissPopupWindow(contenttext);
			}
		});
        
        new Thread(new RemoveTipsThread()).start();
		
	}
	
	// 将消息类型转换为删除接口使用的类型
	private String changeInfoType(String InfoType){
		if("1".equals(InfoType)){
			return "1";
		}else if("2".equals(InfoType)){
			return "3";
		}else if("3".equals(InfoType)){
			return "4";
		}else if("4".equals(InfoType)){
			return "2";
		}else if("5".equals(InfoType)){
			return "5";
		}else if("6".equals(InfoType)){
			return "9";
		}else if("8".equals(InfoType)){
			return "8";
		}else{
			return "";
		}
	}
	
	/**
	 * 删除网络请求操作
	 */
	private void delInterfaceFunction(){
		
		// HttpUtils is created on first delete and reused for later ones.
		if(http == null)
			createKjhttp();
		
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		
		// For the parent role, UserId carries the class role id instead of the user id.
		if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(context)))
			params.addBodyParameter("UserId", ClassInfoEntity.getInstance().getClassRoleId(context));
		else
			params.addBodyParameter("UserId", CurrentUserInfo.getInstance().getUserId(context));
		
		params.addBodyParameter("AreaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		params.addBodyParameter("RoleId", CurrentUserInfo.getInstance().getRoleId(context));
		params.addBodyParameter("IDS", infoId);
		params.addBodyParameter("InfoType", changeInfoType(infoType));
		
		// The principal role sends an empty ClassId.
		if(AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(context))){
			params.addBodyParameter("ClassId", "");
		}else{
			params.addBodyParameter("ClassId", ClassInfoEntity.getInstance().getClassRoleId(context));
		}
		
		// When StringUtils.isEmpty reports no id, no request is sent and only a toast is shown.
		if(StringUtils.isEmpty(infoId) == false){
			// Captured now, so a show for another row before the response arrives cannot change
			// which row is removed.
			final int delIndex = index;
			
			http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.messageDelInterface, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String resultString = responseInfo.result;
					// An empty or null body is ignored.
					if(resultString == null || "".equals(resultString)){
						
					}else{
						try {
							
							JSONObject obj = new JSONObject(resultString);
							// A body without a code field throws JSONException, which the catch
							// below only logs.
							if("200".equals(obj.getString("code"))){
								//成功 更新列表
								if(homeSchoolSearchDetailActivity == null){
									// The entry is removed by the index captured when the delete
									// was sent, from the same list the adapter displays. The size
									// check keeps an empty list from being touched.
									if(adapter!=null && list.size()>0){
										list.remove(delIndex);
										adapter.notifyDataSetChanged();
									}
								}else{
									// This compares the raw infoType, not the mapped code. Type
									// "8" reloads data through getdata, and every other type calls
									// deleteCallBack.
									if("8".equals(infoType)){
										homeSchoolSearchDetailActivity.getdata();
									}else{
										homeSchoolSearchDetailActivity.deleteCallBack();
									}
									
								}	
							}else if("218".equals(obj.getString("code"))){
								Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(context);
								UserLogoutUtil.forwardLogin(context);
							}else if("219".equals(obj.getString("code"))){
								Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(context);
								UserLogoutUtil.forwardLogin(context);
							} 
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			});
			
		}else{
			Toast.makeText(context, "亲~删除的速度有点快哦，请刷新界面后再试试哦~", Toast.LENGTH_SHORT).show();
		}		
	}
	
	private void  createKjhttp(){
		http = new HttpUtils();
		// A cache expiry of 0 keeps delete responses from being served from cache.
		http.configCurrentHttpCacheExpiry(0);
	}	
	
	/**
	 * The given view is whitened even if no popup is showing. popupWindow is cleared only when it
	 * was showing, and set to null after dismiss.
	 */
	public void dismissPopupWindow(TextView textview){
		if(textview != null){
			textview.setBackgroundResource(R.color.white);
		}
		
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object. The
	 * identity check ignores timers belonging to popups that have since been replaced.
	 */
	Handler handlerTips = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if (msg.obj == popupWindow)
					dismissPopupWindow(contenttext);
				break;
			default:
				break;
			}
		}
	};
	
	// 延时后自动关闭弹窗
	class RemoveTipsThread implements Runnable{
		/**
		 * This initializer runs on the calling thread when the Runnable is built, before the
		 * worker thread starts, so it captures the popup just shown. For example, if popup A is
		 * shown and B replaces it within 1500 ms, A's timer sends A, which no longer matches, and
		 * B stays open.
		 */
		private final PopupWindow shown = popupWindow;
		
		@Override
		public void run() {
			try {
				Thread.sleep(1500);
				handlerTips.sendMessage(handlerTips.obtainMessage(100, shown));
			} catch (Exception e) {
				e.printStackTrace();
				// If the sleep is interrupted, the message is still sent, so the popup still
				// closes if it is current.
				handlerTips.sendMessage(handlerTips.obtainMessage(100, shown));
			}
		}
		
	}

    /**
     * 设置剪贴板内容
     * @param text String
     */
    private void setClipboard(String text) {
    	
    	// Below Honeycomb, the text-only clipboard API is used. Otherwise the text is set as a
    	// plain-text ClipData labelled "text".
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(text);
		}else {
			android.content.ClipboardManager myClipboard; 
			myClipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData myClip; 
			myClip = ClipData.newPlainText("text", text); 
			myClipboard.setPrimaryClip(myClip); 
		}		
    }

}
