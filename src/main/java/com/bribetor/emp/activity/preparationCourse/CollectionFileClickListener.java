/*
 * Toggles whether a resource, keyed by the "ResourceId" entry of the supplied map, is stored in
 * the local favorites table when the favorite button is clicked. Each click looks the id up on the
 * calling thread, then inserts or deletes the row on a new background thread, while the toast and
 * the button background are updated at once. The pending flag is shared between the click and the
 * worker runnables, and it blocks further clicks until the worker's finally block clears it.
 */
package com.bribetor.emp.activity.preparationCourse;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.db.CollectionAttachSQLiteService;
import com.bribetor.emp.util.StringUtils;

import java.util.Map;

/**
 * 收藏文件点击事件
 *
 */
public class CollectionFileClickListener implements View.OnClickListener{

    private CollectionAttachSQLiteService collectionService;

    // 收藏文件
    private Button collection_btn;


    private Map<String, String> dataMap;

    private String resFunctionType; // 1：电子课件；其他：练习题


    private Context context;

    // 后台插入或删除尚未完成时为true
    private volatile boolean pending;



    public CollectionFileClickListener(Context context,Map<String, String> dataMap, String resFunctionType, Button collection_btn){
		this.context = context;
        this.dataMap = dataMap;
        this.resFunctionType = resFunctionType;
        this.collectionService = new CollectionAttachSQLiteService(context);
        this.collection_btn = collection_btn;
    }
	public void onClick(View arg0) {
        if(dataMap != null){
            // A click that arrives while a worker thread is still running is dropped, so one
            // favorite cannot be inserted twice or deleted while its insert is still in progress.
            if(pending){
                return;
            }
            pending = true;
            // 根据ResourceId查询，收藏附件表中是否含有数据，有的话先删除
            String resId = collectionService.getDataByResId(dataMap.get("ResourceId"));
            // An empty lookup result means the resource is not yet a favorite, so this branch adds
            // it; a non-empty id sends the click to the delete branch instead.
            if(StringUtils.isEmpty(resId)){
                // 增加收藏文件
                new Thread(new InsertCollection()).start();
                // The toast text depends on the type: "1" gets the courseware wording and any
                // other value, including null, gets the exercise wording.
                if("1".equals(resFunctionType)){
                    Toast.makeText(context,"亲~电子课件收藏成功！", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context,"亲~练习题收藏成功！", Toast.LENGTH_LONG).show();
                }
                //改变按钮背景
                if(collection_btn != null){
                    collection_btn.setBackgroundResource(R.drawable.ww_collection_btn_click);
                }
            }else{
                // 删除收藏文件
                new Thread(new DeleteCollection()).start();
                Toast.makeText(context,"亲~电子课件取消收藏成功！", Toast.LENGTH_LONG).show();
                //改变按钮背景
                if(collection_btn != null){
                    collection_btn.setBackgroundResource(R.drawable.ww_collection_btn);
                }
            }
        }else{
            if("1".equals(resFunctionType)){
                Toast.makeText(context,"亲~电子课件收藏失败！", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(context,"亲~练习题收藏失败！", Toast.LENGTH_LONG).show();
            }

        }
	}

    private class InsertCollection	implements Runnable{

        public void run() {
            try {
                collectionService.insert(dataMap,resFunctionType);
            } finally {
                // Because this runs in finally, a failed insert still lets the next click through;
                // volatile makes the reset visible to the UI thread that reads the flag.
                pending = false;
            }
        }

    }

    private class DeleteCollection	implements Runnable{

        public void run() {
            try {
                collectionService.deleteResByResId(dataMap.get("ResourceId"));
            } finally {
                pending = false;
            }
        }

    }



}
