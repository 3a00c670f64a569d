/*
 * Callback letting an activity handle clicks on buttons inside list rows.
 */
package com.bribetor.emp.activity.examview;

import android.view.View;

/**
 * ListView Item点击回调类(使listView中条目里面的按钮点击事件可以在Activity中重写)
 */
public interface ListItemClickHelp {
    public void onClick(View item,View widget,int position,int which,String contentMsg);
}
