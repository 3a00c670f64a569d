/*
 * Sends a one-time praise for a resource and updates the praise button and count when the server
 * accepts it. The praising flag drops clicks while a request is in flight. AddPraiseThread builds
 * the JSON request body from dataMap and posts it to /ecp/addPraise. It maps a "Status" of "0" to
 * SUCCESS and any other status to ERROR. On SUCCESS, myHandler stores the praise locally through
 * PraiseHistorySQLiteService, disables the button and shows the count plus one.
 */
package com.bribetor.emp.activity.preparationCourse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.db.PraiseHistorySQLiteService;
import com.bribetor.emp.util.DoucumentResHttpCliet;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞按钮的点击事件监听
 *
 */
public class PraiseClickListener implements View.OnClickListener {

    private Context context;
    private Map<String, String> dataMap;

    private PraiseHistorySQLiteService praiseService;

    private Button praise_btn;
    private TextView praise_tv;

    private final int SUCCESS = 100;
    private final int ERROR = 200;

    private MyLittleTools myLittleTools;
    private boolean praising;

    public PraiseClickListener(Context context, Map<String, String> dataMap, Button praise_btn, TextView praise_tv) {
        this.context = context;
        this.dataMap = dataMap;
        this.praise_btn = praise_btn;
        this.praise_tv = praise_tv;
    }

    public void onClick(View v) {
        // Ignores clicks until the previous request's finally block has run on the handler thread.
        if (praising) {
            return;
        }
        praising = true;
        // Created on each accepted click; InsertPraise later reads this field to store the praise.
        praiseService = new PraiseHistorySQLiteService(context);
        new Thread(new AddPraiseThread()).start();
    }

    class AddPraiseThread implements Runnable {

        /**
         * Built in the constructor on the clicking thread, so StreamingNo and TimeStamp are fixed
         * when the button is pressed, not when the request is sent.
         */
        JSONObject cipherTextObj;

        public AddPraiseThread() {
            try {
                cipherTextObj = new JSONObject();
                myLittleTools = new MyLittleTools();
                cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
                cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
                cipherTextObj.put("ResourceId", dataMap.get("ResourceId"));
                cipherTextObj.put("ResourceName", dataMap.get("Title"));
                cipherTextObj.put("Tnum", "0");
                cipherTextObj.put("ExtensionName", dataMap.get("ExtensionName"));
                cipherTextObj.put("ResourceSize", dataMap.get("Size"));
                cipherTextObj.put("AppId", "YOUR_APP_ID");
                cipherTextObj.put("Source", "ShouJiDuan");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            try {
                // An empty reply or a reply without "Status" sends no message, so the user sees no
                // feedback. Invalid JSON sends ERROR.
                String jsonString = DoucumentResHttpCliet.getPostMethod("/ecp/addPraise", cipherTextObj.toString(), "utf-8");
                if (!StringUtils.isEmpty(jsonString)) {
                    try {
                        JSONObject jObj = new JSONObject(jsonString);
                        if(jObj.has("Status")) {
                            String status = jObj.getString("Status");
                            if ("0".equals(status)) {
                                Message msg = myHandler.obtainMessage(SUCCESS);
                                msg.sendToTarget();
                            } else {
                                Message msg = myHandler.obtainMessage(ERROR);
                                msg.sendToTarget();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        myHandler.obtainMessage(ERROR).sendToTarget();
                    }
                }
            } finally {
                // Posted to the same handler after any result message, so praising is cleared only
                // after SUCCESS or ERROR has been handled. It is also cleared if the request
                // throws.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        praising = false;
                    }
                });
            }
        }
    }


    final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SUCCESS:
                        // The local history insert runs on its own thread to keep the database
                        // write off the handler thread.
                        new Thread(new InsertPraise()).start();
                        praise_btn.setBackgroundResource(R.drawable.ww_praise_btn_click);
                        praise_btn.setClickable(false);
                        // The count shown is the one loaded with the data: "12" becomes 13, and a
                        // missing or empty value shows 1. A non-numeric value throws here, so the
                        // catch shows the failure toast even though the server accepted the
                        // praise.
                        String praiseCountStr = dataMap.get("PraiseCount");
                        if (!StringUtils.isEmpty(praiseCountStr)) {
                            int praiseCount = Integer.parseInt(praiseCountStr);
                            praise_tv.setText(String.valueOf((praiseCount + 1)));
                        } else {
                            praise_tv.setText("1");
                        }
                        Toast.makeText(context, "亲~感谢您的支持！", Toast.LENGTH_LONG).show();
                        break;
                    case ERROR:
                        Toast.makeText(context, "亲~点赞失败，请重试！", Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (Exception e) {
                Toast.makeText(context, "亲~点赞失败，请重试！", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Records the praised ResourceId in local storage through the service created in onClick.
     */
    private class InsertPraise implements Runnable{
        public void run() {
            praiseService.insert(dataMap.get("ResourceId"));
        }
    }
}
