/*
 * Lets the user type a keyword or tap a past one, and opens BackClassRoomSearchListActivity with
 * it in the "search_txt" extra. Past keywords are read from BackClassHistorySearchSQLService when
 * the screen is built; a typed keyword is stored there before the search opens, and the clear
 * button empties both the store and the list on screen.
 */
package com.bribetor.emp.activity.backClassroom;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.db.BackClassHistorySearchSQLService;
import com.garmeren.emp.adapter.SearchKeyAdapter;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;

/**
 * 视频搜索界面
 */
public class BackClassRoomSearchActivity extends KJActivity implements
		View.OnClickListener {

	private ImageView back_btn;
	private EditText search_et;
	private ImageView search_iv;
	private LinearLayout history_lv;
	private ListView history_listView;
	private Button clearHistory_btn;
	private SearchKeyAdapter historyKeyAdapter;
	private ArrayList<String> historyInfoList = new ArrayList<String>();
	private BackClassHistorySearchSQLService backClassDbService;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_back_classroom_search);
		EmpApplication.getInstance().addActivity(this);
		history_listView = (ListView) this.findViewById(R.id.history_listview);
		back_btn = (ImageView) this.findViewById(R.id.return_IV);
		back_btn.setOnClickListener(this);
		search_et = (EditText) this.findViewById(R.id.search_et);
		search_iv = (ImageView) this.findViewById(R.id.search_iv);
		search_iv.setOnClickListener(this);
		history_lv = (LinearLayout) this.findViewById(R.id.searchhistory_lv);
		clearHistory_btn = (Button) this.findViewById(R.id.clear_btn);
		clearHistory_btn.setOnClickListener(this);
		backClassDbService = new BackClassHistorySearchSQLService(this);

		// The history is loaded only here, so keywords inserted later in this screen appear only
		// after it is built again.
		historyInfoList = backClassDbService.getHistoryList();
		// With no stored keywords, the whole history section is hidden.
		if (historyInfoList.size() == 0) {
			history_lv.setVisibility(View.GONE);
		}
		historyKeyAdapter = new SearchKeyAdapter(this, historyInfoList);
		history_listView.setAdapter(historyKeyAdapter);
		history_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Blank entries are ignored, so tapping one opens nothing.
				if (!"".equals(historyInfoList.get(position))) {
					Intent intent = new Intent(BackClassRoomSearchActivity.this, 
							BackClassRoomSearchListActivity.class);
					intent.putExtra("search_txt", historyInfoList.get(position));
					BackClassRoomSearchActivity.this.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_IV:
			this.finish();
			break;
		case R.id.search_iv:
			// The keyword is trimmed, so input made only of spaces counts as empty and shows the
			// toast instead of searching.
			String key = search_et.getText().toString().trim();
			if (!"".equals(key)) {
				backClassDbService.insert(key);
				Intent intent = new Intent(BackClassRoomSearchActivity.this,
						BackClassRoomSearchListActivity.class);
				intent.putExtra("search_txt", key);
				BackClassRoomSearchActivity.this.startActivity(intent);
			} else {
				Toast.makeText(this, "请输入搜索关键字！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.clear_btn:
			backClassDbService.clearData();
			// The in-memory list is emptied as well, so the adapter shows nothing and taps cannot
			// reach cleared keywords.
			historyInfoList.clear();
			historyKeyAdapter.setList(historyInfoList);
			historyKeyAdapter.notifyDataSetChanged();
			break;
		}

	}
}
