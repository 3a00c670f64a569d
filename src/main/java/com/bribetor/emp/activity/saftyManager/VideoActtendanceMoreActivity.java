/*
 * Lists several video URLs passed in as one '|'-separated "path" extra and opens the stream player
 * for the row the user taps. initView splits the extra into videoUrls, hands the array to the list
 * adapter and sets a click listener that reads the URL back from the tapped row. If the extra is
 * missing or empty, only a toast is shown, and the list gets no adapter and no listener.
 */
package com.bribetor.emp.activity.saftyManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.videoPlayer.VideoStreamPlayer;

import java.util.List;

public class VideoActtendanceMoreActivity extends Activity {
	private VideoActtendanceMoreAdapter adapter;
	/**
	 * Set only when the "path" extra is non-empty; otherwise it stays null and is never passed to
	 * an adapter.
	 */
	private String videoUrls[];
	private ListView  video_attendace_list;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_safe_attendance_list_layout);
		initView();
	}
	private void initView() {
		
		Intent intent = getIntent();
		if(intent != null && intent.getStringExtra("path") != null && !"".equals(intent.getStringExtra("path"))){
			
			// The pipe is escaped because split takes a regex, where a bare '|' means alternation.
			// "a|b" gives two entries; a string without '|' gives one.
			videoUrls = intent.getStringExtra("path").split("\\|");
		
		
		video_attendace_list=(ListView) findViewById(R.id.video_attendace_list);
		adapter = new VideoActtendanceMoreAdapter(videoUrls,this);
		video_attendace_list.setAdapter(adapter);
		video_attendace_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	
            	// The URL comes from the tag on the row's punchCardType view, not from videoUrls by
            	// position.
            	TextView tv  =(TextView) view.findViewById(R.id.punchCardType);
            	// The tag is cast to String, so whatever the adapter stored must be a String or
            	// this throws ClassCastException.
            	String videoUrl= (String) tv.getTag();
            	Intent it = new Intent(VideoActtendanceMoreActivity.this,VideoStreamPlayer.class);
            	it.putExtra("videoUrl", videoUrl);
    			startActivity(it);
            }

        });
		
		
		}else{
			// No adapter or listener is attached on this path, so the list stays empty and taps do
			// nothing.
			Toast.makeText(this, "视频地址为空", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Closes the screen only for the view with id imageView1; any other id falls through to
	 * default and does nothing.
	 */
	public void forClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			finish();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Linear scan of every installed package, queried with flag 0. A null packageName never
	 * matches, so it returns false.
	 */
	private boolean isInstalled(Context context,String packageName){
		boolean hasInstalled = false;  
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);  
        for(PackageInfo p : list){  
            if(packageName != null && packageName.equals(p.packageName)) {
            	hasInstalled = true;
            	break;  
            }
        }
        return hasInstalled;  
	}
	
	@Override
	protected void onDestroy() {	
		video_attendace_list =null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
