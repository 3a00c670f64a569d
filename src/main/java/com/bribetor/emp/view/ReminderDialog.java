/*
 * Shows a one-message alert. The lazily created singleton holds no state and builds a new dialog
 * on every showDialog call. It puts the content text in that dialog and closes it when the OK
 * button is pressed, and touches outside the dialog do not dismiss it.
 */
package com.bribetor.emp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

public class ReminderDialog {
	private static ReminderDialog instance;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ReminderDialog getInstance(){
		if(instance == null){
			instance = new ReminderDialog();
		}
		return instance;
	}
	public void showDialog(Context context,String content) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.lz_reminder_dialog);
        
        Button btn_ok = (Button)dialog.getWindow().findViewById(R.id.btn_ok);
        
        TextView content_tv = (TextView) dialog.getWindow().findViewById(R.id.content_tv);
        content_tv.setText(content);
        
        btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        dialog.show();
	}
	
	
}
