/*
 * Shows a search box for back-classroom videos together with the keywords saved from earlier
 * searches. The saved keywords are read from BackClassHistorySearchSQLService when the screen is
 * created. A typed keyword is stored there before BackClassRoomSearchListActivity is started with
 * it in the "search_txt" extra. Tapping a saved keyword starts the same screen without storing the
 * keyword again. The clear button empties both the stored history and the list shown on screen.
 */
package com.bribetor.emp.activity.syncStudy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.db.BackClassHistorySearchSQLService;
import com.bribetor.emp.util.CompleteQuit;
import com.garmeren.emp.adapter.SearchKeyAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 搜索页面
 */
public class BackClassRoomSearchActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView history_listView;
	private Button back_btn, clearHistory_btn;
	private LinearLayout history_lv;
	private EditText search_et;
	private ImageView search_iv;
	
	private BackClassHistorySearchSQLService backClassDbService;
	/** 历史搜索 adpter */
	private SearchKeyAdapter historyKeyAdapter;

	/**
	 * Replaced in onCreate by the list the database service returns. Item clicks read keywords
	 * from it by row position, so it must stay in step with the adapter's rows.
	 */
	private ArrayList<String> historyInfoList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ww_back_classroom_search);
		CompleteQuit.getInstance().addActivity(this);
		history_listView = (ListView) findViewById(R.id.history_listview);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		search_et = (EditText) findViewById(R.id.search_et);

		search_iv = (ImageView) findViewById(R.id.search_iv);
		search_iv.setOnClickListener(this);

		history_lv = (LinearLayout) findViewById(R.id.searchhistory_lv);
		clearHistory_btn = (Button) findViewById(R.id.clear_btn);
		clearHistory_btn.setOnClickListener(this);

		backClassDbService = new BackClassHistorySearchSQLService(this);
		// History is loaded only here, so keywords stored later in this screen's life appear only
		// once the screen is created again.
		historyInfoList = backClassDbService.getHistoryList();

		// The history block is hidden only when no keyword is saved at startup. No code in this
		// screen shows it again.
		if (historyInfoList.size() == 0) {
			history_lv.setVisibility(View.GONE);
		}

		historyKeyAdapter = new SearchKeyAdapter(this, historyInfoList);
		history_listView.setAdapter(historyKeyAdapter);

		history_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row position. Rows holding an empty keyword are ignored.
				if (!"".equals(historyInfoList.get(arg2))) {
					Intent intent = new Intent(
							BackClassRoomSearchActivity.this,
							BackClassRoomSearchListActivity.class);
					intent.putExtra("search_txt", historyInfoList.get(arg2));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:// 返回
			BackClassRoomSearchActivity.this.finish();
			break;
		case R.id.search_iv:// 搜索
			// Trimming makes input of only spaces count as empty, so such input only brings up the
			// toast.
			String key = search_et.getText().toString().trim();
			if (!"".equals(key)) {																					
				// The keyword is stored before the result screen starts.
				backClassDbService.insert(key);
				Intent intent = new Intent(BackClassRoomSearchActivity.this,
						BackClassRoomSearchListActivity.class);
				intent.putExtra("search_txt", key);
				startActivity(intent);
			} else {
				Toast.makeText(BackClassRoomSearchActivity.this, "请输入搜索关键字！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.clear_btn:// 清除搜索历史
			// The stored history and the in-memory list are both cleared. The adapter is then
			// handed the emptied list and redrawn.
			backClassDbService.clearData();
			historyInfoList.clear();
			historyKeyAdapter.setList(historyInfoList);
			historyKeyAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
        // The page name here must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("BackClassRoomSearchActivity"); 
        
        MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

        MobclickAgent.onPageEnd("BackClassRoomSearchActivity"); 
        
        MobclickAgent.onPause(this);
	}

}
