/*
 * Gates a Weibo share on a stored OAuth access token. onCreate reads the share type and payload,
 * then either forwards them straight to RequestMessageActivity when the saved token is still
 * valid, or starts SSO authorization. AuthDialogListener saves a newly valid token and closes this
 * screen in every outcome. The shareStarted flag tells onActivityResult whether a result comes
 * from the share screen, which just closes this one, or from authorization, which is routed to the
 * SSO handler.
 */
package com.bribetor.emp.activity.shareFriend.weiboApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.bribetor.emp.activity.shareFriend.ShareConstants;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * 第一步先调到微博登录认证页面进行认证一次，然后再跳到RequestMessageActivity界面做微博分享
 */
public class V2SinaShareActivity extends Activity {  
	private Weibo mWeibo;
	private SsoHandler mSsoHandler;
	/**
	 * Static, so the token read or issued here is visible to other classes without being passed
	 * along.
	 */
	public static Oauth2AccessToken accessToken;
	/**
	 * Set just before the share screen is started, in onCreate or in onActivityResult.
	 */
	private boolean shareStarted = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered with CompleteQuit here and removed in onDestroy; the two calls must stay
		// paired.
		CompleteQuit.getInstance().addActivity(this);
		
		// These defaults apply only when there is no launching intent; otherwise TYPE and the
		// matching payload extra replace them.
		String type = "txt";
		String imagepath = null;
		String words = null;
		Intent intent = getIntent();
		if(intent != null){
			type = intent.getStringExtra("TYPE");
			MyLog.i("TYPE = "+type);
			if(type.equals("txt")){
				words = intent.getStringExtra("TXT");
				MyLog.i("words = "+words);
			}else if(type.equals("image")){
			    imagepath = intent.getStringExtra("IMAGE");
				MyLog.i("imagepath = "+imagepath);
			}
		}
		// 获取微博实例  
        mWeibo = Weibo.getInstance(ShareConstants.SINA_WEIBO_APPKEY, ShareConstants.SINA_WEIBO_REDIRECT_URL, ShareConstants.SINA_WEIBO_SCOPE);  
        
        // The stored token decides the path: a valid one skips authorization entirely.
        accessToken = AccessTokenKeeper.readAccessToken(this);
        if(accessToken.isSessionValid()){
      	  Intent it = new Intent(getApplicationContext(),RequestMessageActivity.class);
      	  it.putExtra("TYPE", type);
      	  if(type.equals("txt")){
    		  it.putExtra("TXT", words);
    		}else if(type.equals("image")){
    			it.putExtra("IMAGE", imagepath);
    		}
      	  shareStarted = true;
      	  // Request code 100 is not checked later; onActivityResult relies on shareStarted to tell
      	  // the cases apart.
      	  startActivityForResult(it, 100);
      	  
        }else{
        	// Kept in a field because onActivityResult must forward the authorization result to
        	// it.
        	mSsoHandler = new SsoHandler(this, mWeibo);
        	mSsoHandler.authorize(new AuthDialogListener(), null);
        }
	}
	
    class AuthDialogListener implements WeiboAuthListener { 
		@Override
		public void onComplete(Bundle values) {
			// The token and expiry come from the returned bundle. The token is stored only if it
			// is valid, yet the screen closes either way.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(V2SinaShareActivity.this, 
						accessToken);
				Log.i("msg","认证进来了");
				Toast.makeText(V2SinaShareActivity.this, 
				"亲，恭喜你认证成功，请重新点击新浪分享" , Toast.LENGTH_SHORT).show();
			}
			V2SinaShareActivity.this.finish();
		}

		@Override
		public void onError(WeiboDialogError e) {
		Toast.makeText(getApplicationContext(), 
			    "分享失败.", Toast.LENGTH_LONG).show();
			V2SinaShareActivity.this.finish();
		}
	
		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), 
					"取消分享.", Toast.LENGTH_LONG).show();
			V2SinaShareActivity.this.finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "分享失败." +e.getMessage()
					, Toast.LENGTH_LONG).show();
			V2SinaShareActivity.this.finish();
		}
	} 
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(shareStarted){
			finish();
		}else{
			if(mSsoHandler!=null){
				// Hands the activity result to the SSO handler so the authorization can complete.
				mSsoHandler.authorizeCallBack(requestCode,	resultCode, data);
			}
			// AuthDialogListener finishes this screen on every result it is handed (after a new
			// token the user starts the share again), so the share starts only if it did not.
			if(!isFinishing()){
				Intent it = new Intent(V2SinaShareActivity.this,RequestMessageActivity.class);
				// Copies every extra of the original intent, so the share screen receives the same
				// TYPE, TXT or IMAGE values.
				it.putExtras(getIntent());
				shareStarted = true;
				startActivityForResult(it, 100);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking started here is ended in onPause.
		MobclickAgent.onPageStart("V2SinaShareActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("V2SinaShareActivity");
		MobclickAgent.onPause(this);
	}
}
