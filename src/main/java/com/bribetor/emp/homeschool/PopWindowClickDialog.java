/*
 * Shows a small popup above a tapped TextView that copies given text to the clipboard when tapped.
 * While it is shown, the view's background is gray, and it goes back to white on dismiss. Each
 * show increments showSeq and starts a thread that sleeps 1.5 s, then posts message 100 carrying
 * the sequence it captured. The handler dismisses only if that sequence still matches, so an older
 * timer never closes a newer popup. The content view is inflated once and reused across a new
 * PopupWindow each time.
 */
package com.bribetor.emp.homeschool;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.SearchInfoEntity;

/**  
 * @Description: 复制文本的弹出框
 */
public class PopWindowClickDialog {
	private Context context;
	private PopupWindow popupWindow;	
	private LayoutInflater inflater;
	//popwindow布局容器
	private View popContentView;
	//Data
	SearchInfoEntity data;		
	//Content
	private String Content;
	//消除tips
	TextView contenttext;
	//当前弹出框的序号
	private int showSeq;
	/**
	 * The popup is still null here, so this dismiss call changes nothing.
	 */
	public PopWindowClickDialog(){
		dismissPopupWindow(null);	
	}
	public PopWindowClickDialog(Context context,SearchInfoEntity data,TextView text){
				
	}
	Handler handlerTips = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case 100:

				// arg1 holds the timer's sequence: show #1, then show #2 within 1.5 s, makes timer
				// 1 arrive with 1 while showSeq is 2, so it is ignored.
				if(msg.arg1==showSeq){
					dismissPopupWindow(contenttext);
				}
				break;
			}
		}
	};	
	public void showSettingChoicePopupWindow(Context context,View contentview,String content) {
		this.context = context;
		// Closes any earlier popup and restores the earlier TextView's white background before the
		// new view is tracked.
		dismissPopupWindow(this.contenttext);
		// The cast needs contentview to be a TextView, or a ClassCastException is thrown.
		this.contenttext = (TextView)contentview;
		if(this.contenttext!=null){
		this.contenttext.setBackgroundResource(R.color.gray);
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	    
		   if(popContentView==null){
			popContentView = inflater.inflate(R.layout.lz_popwindow_copy,null);
		   }
		// A view can have only one parent, so it is detached from any earlier window before being
		// handed to a new PopupWindow.
		ViewGroup parent = (ViewGroup) popContentView.getParent();
		if(parent!=null){
			parent.removeView(popContentView);
		}
		popupWindow = new PopupWindow(popContentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);		
		popupWindow.setFocusable(false);		
		int[] pos = new int[2];  
	    contentview.getLocationOnScreen(pos);  
		RelativeLayout lz_popwindow_up_bg_layout = (RelativeLayout)popContentView.findViewById(R.id.lz_popwindow_up_bg_layout);
		// The layout has height 0 before its first layout pass, so a fixed 120 px lift is used: a
		// view at screen y 500 puts the popup at y 380.
		if(lz_popwindow_up_bg_layout.getHeight()==0){
			popupWindow.showAtLocation(contentview, Gravity.TOP,pos[0]/2, pos[1]-120);  
		}else{
	    popupWindow.showAtLocation(contentview, Gravity.TOP,pos[0]/2, pos[1]-lz_popwindow_up_bg_layout.getHeight());  
		}	    		
			lz_popwindow_up_bg_layout.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					setClipboard(content);
					dismissPopupWindow(contenttext);
				}				
			});		
		// Incremented before the timer is created, so the timer captures this show's number.
		showSeq++;
		//启动线程，延时隐藏弹出框
		new Thread(new RemoveTipsThread()).start();	
	}
	
	
	
	class RemoveTipsThread implements Runnable {
		/**
		 * Captured when the runnable is constructed, not when it runs.
		 */
		final int seq = showSeq;
		public void run() {
			try {
				Thread.sleep(1500);
				PopWindowClickDialog.this.handlerTips.sendMessage(PopWindowClickDialog.this.handlerTips.obtainMessage(100, seq, 0));					
			} catch (Exception e) {
				e.printStackTrace();
				// An interrupted sleep still posts the dismissal, so the popup does not stay up.
				PopWindowClickDialog.this.handlerTips.sendMessage(PopWindowClickDialog.this.handlerTips.obtainMessage(100, seq, 0));					
			}
		}
	}
	
	
	/**
	 * @param textview
	 * 隐藏对话框
	 */
	public void dismissPopupWindow(TextView textview){
		if(textview!=null){
			textview.setBackgroundResource(R.color.white);
			}
		if (popupWindow != null&& popupWindow.isShowing()) {
			popupWindow.dismiss();			
			// Cleared so a later dismiss is a no-op until the next show.
			popupWindow = null;
		}
	}
	/**
	 * 复制到剪切板
	 */
	@SuppressLint("NewApi")
	private void setClipboard(String content) {
		// Before Honeycomb only the text-only android.text.ClipboardManager exists; later versions
		// set a plain-text ClipData clip.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(content);
		} else {
			android.content.ClipboardManager myClipboard;
			myClipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData myClip;
	        myClip = ClipData.newPlainText("text", content);
	        myClipboard.setPrimaryClip(myClip);
		}
	}	
	
}
