/*
 * Reads the account, password and camera id typed into the form, turns the chosen radio button
 * into a stream-type code and hands everything to the player screen as string extras. Each click
 * reassigns every value it sends, so nothing from an earlier click carries over.
 */
package com.bribetor.emp.activity.openclass;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;

/**
 * Entry form for account, password and camera id. It starts DranovanPlayerActivity with every
 * parameter passed as a string extra.
 */
public class JSVideoOpenClassActivity extends BaseActivity {
	private Button btnVideo=null;
	private EditText txtAccount = null;
	private EditText txtPassword=null;
	private EditText txtPuid=null;
	private RadioGroup listStreamType=null;	
	private static final String TAG = "DEMO";
	private String v_campuid="";
	private String v_passport="";
	private String v_password="";
	private String v_nettype="";
	
	private String v_streamtype="";
	private String v_recstarttime="";
	private String v_recendtime="";
	private String v_source="";
	private String v_epid="";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_js_openclass_main);
		
		
        btnVideo=(Button) findViewById(R.id.btnVideo);
        txtAccount = (EditText)findViewById(R.id.txtAccount);	
     	txtPassword=(EditText)findViewById(R.id.txtPassword);  
     	txtPuid=(EditText)findViewById(R.id.txtPuid);
     	listStreamType=(RadioGroup)findViewById(R.id.listStreamType);
        
	    btnVideo.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				// Fixed values for every launch: an empty epid, source "0", which the player
				// parses to the int 0, and empty recording start and end times.
				v_epid="";
				v_passport = txtAccount.getText().toString();//用户名
				v_password=txtPassword.getText().toString();//密码
				v_campuid=txtPuid.getText().toString();//摄像头编码
				// Default that stays when no radio button is checked, since
				// getCheckedRadioButtonId then returns -1 and no branch below matches; otherwise
				// radio0 gives "1", radio1 gives "2" and radio2 gives "0".
				v_streamtype="1";//流类型，默认1
				v_source="0";//视频源
				v_recstarttime="";//录像回放，开始时间
				v_recendtime="";//录像回放，结束时间
				
				//获取播放版本，默认值1
        		if(listStreamType.getCheckedRadioButtonId()==R.id.radio0){	       			
        			v_streamtype="1";
        		}else if(listStreamType.getCheckedRadioButtonId()==R.id.radio1){
        			v_streamtype="2";
        		}else if(listStreamType.getCheckedRadioButtonId()==R.id.radio2){
        			v_streamtype="0";
        		}       		        		
        		Log.v(TAG,"Will Play by Streamtype "+v_streamtype);
        		       	              		
            	// Keys must match the ones DranovanPlayerActivity reads. No "v_nettype" is sent,
            	// because the player fixes it to "0".
            	Bundle bundle_cam=new Bundle();//封装参数
        	
        	
            	bundle_cam.putString("v_passport",v_passport); 
            	bundle_cam.putString("v_password",v_password);
            	bundle_cam.putString("v_campuid",v_campuid);
            	bundle_cam.putString("v_streamtype",v_streamtype); 
            	bundle_cam.putString("v_recstarttime",v_recstarttime);
            	bundle_cam.putString("v_recendtime",v_recendtime);
            	bundle_cam.putString("v_source",v_source);
            	bundle_cam.putString("v_epid",v_epid);
            	
            	// The player reads every key with getString and parses v_source as an int, so each
            	// value must be put as a String and v_source must hold digits.
            	Intent intent = new Intent(JSVideoOpenClassActivity.this,DranovanPlayerActivity.class);
	            	
				intent.putExtras(bundle_cam);
				startActivity(intent); //开启播放程序
				
			}
		});
    }
    
    
}
