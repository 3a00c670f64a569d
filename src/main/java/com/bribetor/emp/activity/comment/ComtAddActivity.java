/*
 * Lets a user publish an evaluation to chosen receivers. The receiver button opens
 * ContactSelActivity, and onActivityResult turns the returned selection into comma-joined ID and
 * name strings. Tapping OK checks receivers, title and content in that order, then AsySubmit posts
 * them with SocketHttpRequester. A success result opens ComtListActivity and closes this screen.
 * The form fields are copied into comtHead and comtContent on the UI thread before the task
 * starts, and doInBackground reads them from there.
 */
package com.bribetor.emp.activity.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.contact.ContactSelActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.ComtClient;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ComtAddActivity extends BaseActivity{
	private Button retButton;
	private ImageButton receiverButton; 
	private EditText 	recNameEidtText,
						comtHeadEdit,
						comtContentEdit;
	
	
	private Button okButton;
	private ComtClient comtClient;
	private String 		comtHead,
						comtContent;
	/**
	 * Holds comma-joined values with a trailing comma, such as "3,7,". An empty string means no
	 * receiver has been chosen yet.
	 */
	private String targetsIds= "";
	private String targetsNames= "";
	private Map mMap ;
	Map<String,String> map = new HashMap<String,String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    CompleteQuit.getInstance().addActivity(this);	//设置activities的完全退出
	    this.activity = this;
		setContentView(R.layout.ww_comt_add);	
		initView();
		
		
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    CompleteQuit.getInstance().removeActivity(this);
	}
	
	private void initView(){
		setMyTitle("日常表现");
		retButton = (Button)findViewById(R.id.top_btn_return); 
		retButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			 activity.finish();
			}
		});
		//接收人Button
		receiverButton = (ImageButton)findViewById(R.id.receiver); 
		receiverButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				choose();
			}
		});
		//接收人EidtTexts
		recNameEidtText = (EditText)findViewById(R.id.receiver_name);
		comtHeadEdit = (EditText)findViewById(R.id.comt_head);
		comtContentEdit = (EditText)findViewById(R.id.comt_content);
		
		
		okButton = (Button)findViewById(R.id.btn_addOK);
		okButton.setOnClickListener(submitListener);
		
		
	}
	/**
	 * 点击跳转至通讯录，选择通讯录人员或组织
	 */
	private void choose() {
		Intent intent = new Intent (ComtAddActivity.this,ContactSelActivity.class);
		intent.putExtra("contact_selected", 2);
		// Sends the current IDs to the selection screen. Request code 1 is the code that
		// onActivityResult matches.
		intent.putExtra("receiverId", targetsIds);
		this.startActivityForResult(intent, 1);
	}
	
	@SuppressWarnings({ "unchecked", "null" })
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1){
			switch(resultCode){
				case Activity.RESULT_OK:
					// Both strings are rebuilt from scratch on each result. For example, selecting
					// IDs 3 and 7 named A and B gives "3,7," and "A,B,". An empty list yields
					// empty strings, which submit then rejects.
					List<Map<String, Object>> ls = (List<Map<String, Object>>) data.getSerializableExtra("contact_selected");
					targetsIds = "";
					targetsNames = "";
					for(Map<String,Object> m:ls){
						targetsIds=targetsIds+m.get("ID")+",";
						targetsNames=targetsNames+m.get("NAME")+",";
					}
					recNameEidtText.setText(targetsNames);
					if(StringHelper.isNotNullOrEmpty(targetsNames)){
						recNameEidtText.setError(null);
					}
					break;
				default:
					break;
			}
		}
	}

	
	private View.OnClickListener submitListener = new View.OnClickListener(){
		public void onClick(View v) {
			comtHead = comtHeadEdit.getText().toString();
			comtContent = comtContentEdit.getText().toString();
			// Each check only rejects an empty string, so whitespace-only input passes. The first
			// failing field gets a black-coloured error and focus, and submission stops there, so
			// at most one error appears per tap.
			if(targetsNames.equals("")){
				int ecolor=getResources().getColor(R.color.black);// 这里改变提示文字的颜色
                final String estring="接收人不能为空!";
                final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				recNameEidtText.setError(ssbuilder);
				recNameEidtText.requestFocus();
				return;
			}
			if(comtHead.equals("")){
				int ecolor=getResources().getColor(R.color.black);// 这里改变提示文字的颜色
                final String estring="评语标题不能为空!";
                final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				comtHeadEdit.setError(ssbuilder);
				comtHeadEdit.requestFocus();
				return;
			}
			if(comtContent.equals("")){
				int ecolor=getResources().getColor(R.color.black);// 这里改变提示文字的颜色
                final String estring="评语内容不能为空!";
                final ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                final SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				comtContentEdit.setError(ssbuilder);
				comtContentEdit.requestFocus();
				return;
			}
			// The "" argument is never read by doInBackground.
			new AsySubmit().execute("");
		} 
	};

	private class AsySubmit extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadDialogView.createLoadingDialog(activity, "评语发布中，请稍候...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Result codes: "0000" means the server returned code "200", "-506" means any other
			// code, and "-1000" means any exception. A missing "code" key is one such exception,
			// because getString throws JSONException.
			String s = "";
			try {
				comtClient = new ComtClient();
				String JSONDataUrl="";
				String str="";
				byte[] by;
				JSONDataUrl="http://203.0.113.10:7009/yxt_mobile/evaluation/insertEvaluationInfoV1";
				// This local map shadows the field of the same name. isSMS is always "1" and
				// isMicroblog always "0", and reciverIds is sent with its trailing comma.
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", comtHead);
				map.put("content", comtContent);
				map.put("isSMS", "1");
				map.put("creater", GlobalVariables.USER_ID);
				map.put("reciverIds", targetsIds);
				map.put("isMicroblog", "0");
				map.put("areaCode", GlobalVariables.userInfo.getProvinceCode());
				map.put("smsSrcAddress", "");
				by = SocketHttpRequester.post(JSONDataUrl, map, "utf-8");
				// new String(bytes) decodes with the platform default charset, not the "utf-8"
				// passed to the request.
				str= new String(by);
				JSONObject json=new JSONObject(str);
				if(json.getString("code").equals("200")){
					s="0000";
				} else{
					s="-506";
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.i("发布错误！" + e.toString());
				s = "-1000"; //提示异常	
			}
			return s;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Only "0000" counts as success. Every other code shows the failure toast and
				// keeps the form and its inputs open for another try.
				if(result.equals("0000")){
					ComtAddActivity.this.showToast("评语发布成功!",Toast.LENGTH_LONG);
					Intent intent = new Intent(ComtAddActivity.this,ComtListActivity.class);
					startActivity(intent);
					finish();
				}else{
					ComtAddActivity.this.showToast("评语发布失败,请重新发布!",2000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Placed in finally so the loading dialog is dismissed whatever the result, even
				// if showing the toast or starting the activity throws.
				LoadDialogView.disLoadingDialog();
			}
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("ComtAddActivity");
	    MobclickAgent.onResume(this);          //统计时长
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("ComtAddActivity");
	    MobclickAgent.onPause(this);
	}
}
