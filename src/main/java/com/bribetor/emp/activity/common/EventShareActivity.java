/*
 * Shows an event page and lets the user share it. onCreate starts getEventShareThread, which
 * fetches a JSON text off the main thread and posts it to handler. handler fills title, thumb_pic,
 * intro, shareUrl and url, then loads url with the user's phone, a role type and flag=0. Sharing
 * works only once thumb_pic is filled: DownloadImageByShare saves the image locally, and handler
 * then broadcasts a share intent that carries shareUrl with flag=1. The worker threads only post
 * messages, and all view work happens in handler.
 */
package com.bribetor.emp.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonReadProperties;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 活动分享
 */
public class EventShareActivity extends Activity implements View.OnClickListener {
    private Context context;
    private WebView webView;
    private Button share_btn;
    private ImageView iv_back;
    private String title;
    private String thumb_pic;
    private String intro;
    private String shareUrl;
    private String url;
    /**
     * Message codes exchanged between the two worker Runnables and handler.
     */
    private final int GET_SUCCESS = 100;// 下载应用配置信息成功
    private final int GET_ERROR = 200;// 下载应用配置信息失败
    private final int DOWNLOAD_IMAGE = 300;// 下载图片成功
    private final int DOWNLOAD_IMAGE_ERROR = 400;// 下载图片失败
    /**
     * Raw JSON text from the last successful fetch.
     */
    private String pub_str = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UmengStatics.getInstance().setUmengStaticParmas(this, "河北活动分享","hb_event_share");
        EmpApplication.getInstance().addActivity(this);
        context = this;
        setContentView(R.layout.ww_event_share);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.wv_event_share);
        share_btn = (Button) findViewById(R.id.share_btn);
        share_btn.setOnClickListener(this);

        // The dialog stays up until handler receives GET_SUCCESS or GET_ERROR.
        ProgressDialog.showDialog(context, "正在加载中，请稍候...");
        new Thread(new getEventShareThread()).start();
    }
    
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_btn) {
			// Before the config arrives, or if it had no Thumb, thumb_pic is empty and tapping
			// share does nothing.
			if (!StringUtils.isEmpty(thumb_pic)) {
				ProgressDialog.showDialog(this, "正在加载，请稍候...");
				new Thread(new DownloadImageByShare()).start();
			}
		} else if (v.getId() == R.id.iv_back) {
			finish();
		}

	}

    @Override
    protected void onDestroy() {
        // handler checks webView for null, so a fetch that finishes after this point is skipped
        // instead of loading into a destroyed view.
        webView = null;
        share_btn = null;
        iv_back = null;
        setContentView(R.layout.ww_view_null);
        super.onDestroy();
    }

    /**
     * Description: 返回按钮
     * 
     * @param view
     */
    public void back(View view) {
        finish();
    }

    // 返回键
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EventShareActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EventShareActivity");
        MobclickAgent.onPause(this);
    }
    
    /**
     * Created during construction on the main thread with the no-argument constructor, so messages
     * are handled on that thread's looper.
     */
    final Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            switch (msg.what) {     
                case GET_SUCCESS:
                    ProgressDialog.disLoadingDialog();
                    if (webView == null) {
                        break;
                    }
                    pub_str =  (String)msg.obj;
                    try {
                        JSONObject jObj = new JSONObject(pub_str);
                        // Each key is optional. A missing key leaves the field's earlier value,
                        // which is null on the first load.
                        if(jObj.has("Title")){
                            title = jObj.getString("Title");
                        }
                        if(jObj.has("Thumb")){
                            thumb_pic = jObj.getString("Thumb");
                        }
                        if(jObj.has("Intro")){
                            intro = jObj.getString("Intro");
                        }
                        if(jObj.has("ShareUrl")){
                            shareUrl = jObj.getString("ShareUrl");
                        }
                        if(jObj.has("Url")){
                            url = jObj.getString("Url");
                        }

                        // type is "0" for the teacher role and "1" for every other role. For
                        // example, a teacher with account 138 gets "tel=138&type=0&flag=0"
                        // appended to url.
                        String type = "1";
                        if (AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(EventShareActivity.this))){
                            type = "0";
                        }
                        webView.loadUrl(connectionUrl(url, "tel=" + CurrentUserInfo.getInstance().getAccount(EventShareActivity.this) + "&type="+type + "&flag=0"));
                        // These settings and both clients are applied each time a fetch succeeds.
                        webView.getSettings().setJavaScriptEnabled(true);
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setUseWideViewPort(true);
                        webSettings.setLoadWithOverviewMode(true);
                        webView.setWebChromeClient(new WebChromeClient());
                        //加这句话的时候，链接的内容都可以跳转
                        webView.setWebViewClient(new WebViewClient(){
                           @Override
                           public boolean shouldOverrideUrlLoading(WebView view, String url) {
                               view.loadUrl(url);
                               return true;
                           }
                        });
                    } catch (JSONException e) {
                        // A reply that does not parse is only logged. The dialog has already been
                        // closed, so the screen stays without a page.
                        e.printStackTrace();
                    }
                        
                    break;
                case DOWNLOAD_IMAGE:
                    // The path comes from DownloadImageByShare and becomes the share image. Both
                    // share links use flag=1, where the in-app page used flag=0. shareType and
                    // isShowSms are sent as given to any receiver registered for this action.
                    String localPath = (String) msg.obj;
                    String type = "1";
                    if (AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(EventShareActivity.this))){
                        type = "0";
                    }
                    Intent shareintent = new Intent();
                    shareintent.setAction("com.cytalix.emp.share_action");
                    shareintent.putExtra("isShowSms", "0");
                    shareintent.putExtra("shareTitle", title);
                    shareintent.putExtra("shareTitleUrl", connectionUrl(shareUrl, "tel=" + CurrentUserInfo.getInstance().getAccount(EventShareActivity.this) + "&type="+type + "&flag=1"));
                    shareintent.putExtra("shareContent", intro);
                    shareintent.putExtra("shareImagePath", localPath);
                    shareintent.putExtra("shareUrl", connectionUrl(shareUrl, "tel=" + CurrentUserInfo.getInstance().getAccount(EventShareActivity.this) + "&type="+type + "&flag=1"));
                    shareintent.putExtra("shareComment", title);
                    shareintent.putExtra("shareType", 2);
                    sendBroadcast(shareintent);
                    break;

                case DOWNLOAD_IMAGE_ERROR:
                    // The dialog is not dismissed here, because DownloadImageByShare closes it
                    // before it starts downloading.
                    Toast.makeText(EventShareActivity.this, "图片资源加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
                    break;

                case GET_ERROR:
                    ProgressDialog.disLoadingDialog();
                    Toast.makeText(EventShareActivity.this, "加载失败，请检查您的网络", Toast.LENGTH_LONG).show();
                    break;

            }  
        }  
    }; 
    
    class DownloadImageByShare implements Runnable {
        @Override
        public void run() {
            try {
                ProgressDialog.disLoadingDialog();
                // FileHelper.getShareFileByNet returns the local file path. Any exception becomes
                // DOWNLOAD_IMAGE_ERROR.
                String localPath = FileHelper.getShareFileByNet(thumb_pic);
                handler.sendMessage(handler.obtainMessage(DOWNLOAD_IMAGE, localPath));
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(DOWNLOAD_IMAGE_ERROR));
            }
        };
    }
    
    
    class getEventShareThread implements Runnable {
        @Override
        public void run() {
            try {
                // Any exception becomes GET_ERROR. On success, the raw text reaches handler as
                // msg.obj.
                String str = CommonReadProperties.ReadProperties("http://www.eventshare.example/fxpage.aspx");
                handler.sendMessage(handler.obtainMessage(GET_SUCCESS, str));
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(GET_ERROR));
            }
        };
    }
    
    

    private String connectionUrl(String url, String param){
        // An empty param returns url unchanged. Otherwise param goes after "?", or after "&" if
        // url already has a "?" past index 0: "page?id=5" + "tel=1" gives "page?id=5&tel=1".
        if(StringUtils.isEmpty(param)) return url;
        if(url.lastIndexOf("?")>0){
            url = url + "&" + param;
        }else{
            url = url + "?" + param;
        }
        return url;
    }



}
