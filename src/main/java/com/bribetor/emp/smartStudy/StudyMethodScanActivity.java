/*
 * Shows one study-method item passed in by the launching intent and lets the user share it.
 * initView fills the title, date, indented content and, when the item has an attachment, an image
 * loaded by CommonImageLoader. Sharing sends a broadcast built by share; without an attachment
 * this happens at once, and with one a DownloadImageByShare worker first fetches the image through
 * FileHelper and posts the result to the handler, which broadcasts on the main thread. The return
 * button sets appInfo to null, so a download that finishes after the user leaves is dropped by the
 * handler.
 */
package com.bribetor.emp.smartStudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.smartStudy.entity.StudyMethodInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;
import com.umeng.analytics.MobclickAgent;

public class StudyMethodScanActivity extends Activity {
    private Context context;
    private ImageView top_btn_return;
    private ImageView top_btn_search;
    private TextView contexttitle;
    private TextView contexttime;
    private ImageButton contextimage;
    private TextView v2title;
    private StudyMethodInfo appInfo;
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.ww_study_method_scan);
        // Precondition: the caller must put a StudyMethodInfo under "appInfo", because initView
        // reads its fields with no null check.
        appInfo = (StudyMethodInfo) getIntent().getSerializableExtra("appInfo");
        initView();
    }

    private void initView() {
        top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
        top_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appInfo = null;
                finish();
            }
        });
        top_btn_search = (ImageView) findViewById(R.id.search_btn_require);
        top_btn_search.setVisibility(View.VISIBLE);
        top_btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no attachment, share at once with an empty image path; content over 100
                // characters is cut to its first 100 plus "...", so a 250-character text becomes
                // 103.
                if (appInfo.getAttachments() == null) {
                    share("", appInfo.getContent().length() > 100 ? appInfo.getContent().substring(0, 100) + "..." : appInfo.getContent(), type);
                } else {
                    // The image fetch is network work, which Android does not allow on the main
                    // thread, so it runs on a new thread and reports back through the handler.
                    new Thread(new DownloadImageByShare(appInfo.getAttachments().getUrl(), appInfo.getContent().length() > 100 ? appInfo.getContent().substring(0, 100) + "..." : appInfo.getContent())).start();
                }


            }
        });
        contexttitle = (TextView) findViewById(R.id.contexttitle);
        contexttime = (TextView) findViewById(R.id.contexttime);
        contextimage = (ImageButton) findViewById(R.id.contextimage);
        TextView contentText = (TextView) findViewById(R.id.context);
        v2title = (TextView) findViewById(R.id.v2title);

        contexttitle.setText(appInfo.getTitle());
        contexttime.setText(appInfo.getDate());
        // Three leading tabs indent the first line of the body text.
        contentText.setText(new StringBuffer().append("\t\t\t").append(appInfo.getContent()));
        // type becomes 1 without an attachment and 2 with one, and is passed on to share.
        if (appInfo.getAttachments() == null) {
            contextimage.setVisibility(View.GONE);
            type = 1;

        } else {
            type = 2;
            contextimage.setVisibility(View.VISIBLE);

            CommonImageLoader.getInstance(this).loaderImage(appInfo.getAttachments().getUrl(), contextimage);

        }
        // The header title keeps at most 6 characters, so "Memory tricks" shows as "Memory...".
        v2title.setText(appInfo.getTitle().length() > 6 ? appInfo.getTitle().substring(0, 6) + "..." : appInfo.getTitle());

    }


    /**
     * Both the title URL and the share URL point at this item's pkId; path is the downloaded image
     * string, or empty when there is no image.
     */
    private void share(String path, String contect, int type) {
        Intent successPublish = new Intent("com.cytalix.emp.share_action");
        successPublish.putExtra("shareTitle", appInfo.getTitle());
        successPublish.putExtra("shareTitleUrl", "http://share.example:8600/file-uploadify!shareStudyMethod.do?pkId=" + appInfo.getPkId());
        successPublish.putExtra("shareContent", contect);
        successPublish.putExtra("shareImagePath", path);
        successPublish.putExtra("shareUrl", "http://share.example:8600/file-uploadify!shareStudyMethod.do?pkId=" + appInfo.getPkId());
        successPublish.putExtra("shareComment", "");
        successPublish.putExtra("isShowSms", "0");
        sendBroadcast(successPublish);

    }

    /**
     * The analytics page start here is paired with the page end in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StudyMethodScanActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudyMethodScanActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        top_btn_return = null;
        top_btn_search = null;
        contexttitle = null;
        contexttime = null;
        contextimage = null;
        setContentView(R.layout.ww_view_null);
        super.onDestroy();
    }

    /**
     * 下载分享图片任务类
     */

    class DownloadImageByShare implements Runnable {
        String imageUrl;
        String content;

        public DownloadImageByShare(String filePath, String content) {
            this.imageUrl = filePath;
            this.content = content;
        }

        /**
         * Any exception from the download is caught and turned into message 200, so the user gets
         * a toast instead of the worker thread dying silently.
         */
        @Override
        public void run() {
            try {
                // The string returned here becomes the shareImagePath of the broadcast.
                String shareString = FileHelper.getShareFileByNet(imageUrl);
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setContent(content);
                shareInfo.setShareString(shareString);
                handler.sendMessage(handler.obtainMessage(100, shareInfo));

            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(200));
            }
        }

    }

    /**
     * Carries the download result from the worker thread to the handler inside Message.obj.
     */
    class ShareInfo {
        String content;
        String shareString;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getShareString() {
            return shareString;
        }

        public void setShareString(String shareString) {
            this.shareString = shareString;
        }
    }

    /**
     * 100：图片下载完成，进行分享；200：图片下载失败
     */

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The handler is created during field initialisation on the main thread, so this runs
            // on the main looper and may show toasts and send broadcasts.
            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    // appInfo is null after the return button was pressed, so a late download
                    // result is ignored.
                    if (appInfo == null) {
                        break;
                    }
                    ShareInfo shareInfo = (ShareInfo) msg.obj;
                    share(shareInfo.getShareString(), appInfo.getContent().length() > 100 ? appInfo.getContent().substring(0, 100) + "..." : appInfo.getContent(), type);
                    break;

                case 200:
                    Toast.makeText(context, "图片资源加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
                    break;
            }
        }

    };
}
