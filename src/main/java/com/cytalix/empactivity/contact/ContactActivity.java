/*
 * Shows people passed in through the Intent, sorted and indexed by the pinyin of their names, and
 * lets the user filter them and tick or untick them. getData turns each GroupInfoEntity into a
 * SortModel row in SourceDateList, and the search box narrows those rows into filterDateList. A
 * tap on a row or on its check view flips that row's flag, the matching person's flag, and whether
 * the person is in myPersonlisttemp. The confirm button sends back the list, the group position
 * and a code for all, some or no people selected.
 */
package com.cytalix.empactivity.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.cytalix.empactivity.bean.GroupInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactActivity extends Activity {
    
	/** 选择人员后返回的结果码 */
	public static final int REQUEST_CHOICE_GROUP_PERSON = 501;
	
	/** 待处理的数据 */
	private List<GroupInfoEntity> myPersonlist;
	private TextView dialog;// 显示字母
    private SortAdapter adapter;
    private ClearEditText mClearEditText;// 搜索框
    private Button search_btn_require;// 确定回调
    private ImageView top_btn_return;// 返回
    
    private CharacterParser characterParser;
    /**
     * Null until the search box first changes. After that it holds the matching rows, or refers to
     * SourceDateList itself when the filter is empty. Its items are the same SortModel objects as
     * in SourceDateList, so a flag set on one shows in both.
     */
    List<SortModel> filterDateList;

    private SideBar sideBar;//拼音索引表
    
	private ListView sortListView;
	
    private PinyinComparator pinyinComparator;
    
    /**
     * People currently selected, taken from myPersonlist. On confirm its size is compared with
     * myPersonlist's to choose the result code.
     */
    private List myPersonlisttemp;
    /**
     * Group position read from the Intent and sent back unchanged on confirm.
     */
    private int positionGroup=0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cj_home_work_contact_xml);
        // initView must run first, because getData sets the adapter on the list view that initView
        // looks up.
        initView();
        getData();
    }
    
    public void initView()
    {
    	top_btn_return = (ImageView)findViewById(R.id.top_btn_return);
    	search_btn_require = (Button)findViewById(R.id.search_btn_require);
    	top_btn_return.setOnClickListener(onClickListener);
    	search_btn_require.setOnClickListener(onClickListener);
    	
        //实例化汉字转拼音类
    	characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        
        // 侧边栏
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
		@Override
		public void onTouchingLetterChanged(String s) {
			if(adapter!=null){
			// Jumps to the first row under the touched letter; -1 means no row has that letter, so
			// the list stays where it is.
			int position = adapter.getPositionForSection(s.charAt(0)); 
			if(position != -1){
				sortListView.setSelection(position);
			}
			}
		}
    	});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While a filter has rows, the tapped position indexes filterDateList, and the
				// person is found again in SourceDateList and myPersonlist by user id. Otherwise
				// the position indexes SourceDateList directly.
				if(filterDateList!=null && filterDateList.size()>0){
					if(filterDateList.get(position).getIsselected().equals("0")){							
						for(int ii=0;ii<SourceDateList.size();ii++){									
							String UserId = SourceDateList.get(ii).getUserId();									
							if(filterDateList.get(position).getUserId().toString()!=null&&UserId.equals(filterDateList.get(position).getUserId().toString())){										
								SourceDateList.get(ii).setIsselected("1");
								for(int i=0;i<myPersonlist.size();i++){
									if(myPersonlist.get(i).getUserId().equals(filterDateList.get(position).getUserId())){
										myPersonlist.get(i).setIsPsersonSelected("1");	
										// The contains check keeps a person from being listed
										// twice in the selection.
										if(!myPersonlisttemp.contains(myPersonlist.get(i))){
											myPersonlisttemp.add(myPersonlist.get(i));
										}
									}
								}
							}
						}
					}else{								
						for(int ii=0;ii<SourceDateList.size();ii++){								
							String UserId = SourceDateList.get(ii).getUserId();								
							if(filterDateList.get(position).getUserId().toString()!=null&&UserId.equals(filterDateList.get(position).getUserId().toString())){										
								SourceDateList.get(ii).setIsselected("0");
								for(int i=0;i<myPersonlist.size();i++){
									if(myPersonlist.get(i).getUserId().equals(filterDateList.get(position).getUserId())){
										myPersonlist.get(i).setIsPsersonSelected("0");	
										// Removing the object takes the person out of the
										// selection, so they no longer count toward the result
										// code.
										if(myPersonlisttemp.contains(myPersonlist.get(i))){
											myPersonlisttemp.remove(myPersonlist.get(i));
										}
									}
								}
							}
						}
					}							
				}else{
					if(SourceDateList.get(position).getIsselected().equals("0")){
						SourceDateList.get(position).setIsselected("1");
						for(int i=0;i<myPersonlist.size();i++){
							if(myPersonlist.get(i).getUserId().equals(SourceDateList.get(position).getUserId())){
								myPersonlist.get(i).setIsPsersonSelected("1");	
								if(!myPersonlisttemp.contains(myPersonlist.get(i))){
									myPersonlisttemp.add(myPersonlist.get(i));
								}
							}
						}
					}else{
						SourceDateList.get(position).setIsselected("0");
						for(int i=0;i<myPersonlist.size();i++){
							if(myPersonlist.get(i).getUserId().equals(SourceDateList.get(position).getUserId())){
								myPersonlist.get(i).setIsPsersonSelected("0");	
								if(myPersonlisttemp.contains(myPersonlist.get(i))){
									myPersonlisttemp.remove(myPersonlist.get(i));
								}
							}
						}
					}		
				}
				if (adapter!=null) {
					// Redraws whichever list is on screen so that the tick shows the new flag.
					adapter.updateListView((filterDateList!=null && filterDateList.size()>0) ? filterDateList : SourceDateList);
				}
			}
		});
		

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Every edit refilters the whole SourceDateList.
				filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    }
    
    /**
     * An empty filter shows every row. Otherwise a row is kept when its name contains the text or
     * its pinyin from getSelling starts with it, and both tests are case-sensitive: if getSelling
     * gives 'zhangsan', then 'zhang' keeps the row and 'ZHANG' does not. The result is sorted and
     * passed to the adapter.
     */
    private void filterData(String filterStr){
		filterDateList = new ArrayList<SortModel>();
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(SortModel sortModel : SourceDateList){
				String name = sortModel.getName();
				if(name.indexOf(filterStr.toString()) != -1 ||
						characterParser.getSelling(name).startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}
		// When the filter is empty this sorts SourceDateList itself, because filterDateList refers
		// to it.
		Collections.sort(filterDateList, pinyinComparator);
		if (adapter!=null) {
			adapter.updateListView(filterDateList);
		}
		
	}
    
    
    /**
     * One SortModel row per person in myPersonlist, put in pinyin order by getData. The adapter
     * starts with this list.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    /**
     * Builds SourceDateList from myPersonlist and puts people already marked '1' into
     * myPersonlisttemp, so myPersonlisttemp must exist before this runs. A blank real name is
     * replaced on the GroupInfoEntity itself, so the placeholder also goes back to the caller.
     */
    private void dataDeal()
    {
    	for (int i = 0; i < myPersonlist.size(); i++) {
    		SortModel sortModel = new SortModel();
    		GroupInfoEntity groupInfoEntity = myPersonlist.get(i);
    		if(groupInfoEntity.getRealName()==null||"".equals(groupInfoEntity.getRealName())){
    			groupInfoEntity.setRealName("未填写姓名");
    		}
    		sortModel.setHeadUrl("");
    		sortModel.setName(groupInfoEntity.getRealName());
    		sortModel.setUserId(groupInfoEntity.getUserId());
    		sortModel.setIsselected(groupInfoEntity.getIsPsersonSelected());
    		if("1".equals(groupInfoEntity.getIsPsersonSelected())){
    			myPersonlisttemp.add(myPersonlist.get(i));
    		}
    		//汉字转换成拼音
    		String pinyin = characterParser.getSelling(groupInfoEntity.getRealName());
    		// The index letter is the upper-cased first character of the pinyin, so 'wang' gives
    		// 'W'. Anything outside A to Z goes under '#'. getSelling must return at least one
    		// character, or substring throws.
    		String sortString = pinyin.substring(0, 1).toUpperCase();
    		// 正则表达式，判断首字母是否是英文字母
    		if(sortString.matches("[A-Z]")){
    			sortModel.setSortLetters(sortString.toUpperCase());
    		}else{
    			sortModel.setSortLetters("#");
    		}
    		SourceDateList.add(sortModel);
		}
    	
    }
    
    /**
     * The starting Intent must carry extras holding 'personlist' and 'position'. myPersonlisttemp
     * is created before dataDeal adds to it, and the rows are sorted before the adapter is built
     * from them.
     */
    public void getData()
    {
    	Bundle extras = getIntent().getExtras();
        myPersonlist=(List<GroupInfoEntity>)extras.getSerializable("personlist");        
        positionGroup = extras.getInt("position");       
    	myPersonlisttemp = new ArrayList();
    	dataDeal();
    	Collections.sort(SourceDateList, pinyinComparator);
    	adapter = new SortAdapter(this, SourceDateList);
    	sortListView.setAdapter(adapter);
    }
    
    /**
     * Handles a tap on a row's check view, whose tag must be the Integer row position. It flips
     * the selection in the same way as a tap on the whole row.
     */
    public void forClick(View view)
    {
    	switch(view.getId())
    	{
    	case R.id.person_check:
    		int position = (Integer)view.getTag();
    		if(filterDateList!=null && filterDateList.size()>0){
				if(filterDateList.get(position).getIsselected().equals("0")){							
					for(int ii=0;ii<SourceDateList.size();ii++){									
						String UserId = SourceDateList.get(ii).getUserId();									
						if(filterDateList.get(position).getUserId().toString()!=null && UserId.equals(filterDateList.get(position).getUserId().toString())){										
							SourceDateList.get(ii).setIsselected("1");
							for(int i=0;i<myPersonlist.size();i++){
								if(myPersonlist.get(i).getUserId().equals(filterDateList.get(position).getUserId())){
									myPersonlist.get(i).setIsPsersonSelected("1");	
									if(!myPersonlisttemp.contains(myPersonlist.get(i))){
										myPersonlisttemp.add(myPersonlist.get(i));
									}
								}
							}
						}
					}
				}else{								
					for(int ii=0;ii<SourceDateList.size();ii++){								
						String UserId = SourceDateList.get(ii).getUserId();								
						if(filterDateList.get(position).getUserId().toString()!=null && UserId.equals(filterDateList.get(position).getUserId().toString())){										
							SourceDateList.get(ii).setIsselected("0");
							for(int i=0;i<myPersonlist.size();i++){
								if(myPersonlist.get(i).getUserId().equals(filterDateList.get(position).getUserId())){
									myPersonlist.get(i).setIsPsersonSelected("0");	
									if(myPersonlisttemp.contains(myPersonlist.get(i))){
										myPersonlisttemp.remove(myPersonlist.get(i));
									}
								}
							}
						}
					}
				}							
			}else{								
				if(SourceDateList.get(position).getIsselected().equals("0")){
					SourceDateList.get(position).setIsselected("1");
					for(int i=0;i<myPersonlist.size();i++){
						if(myPersonlist.get(i).getUserId().equals(SourceDateList.get(position).getUserId())){
							myPersonlist.get(i).setIsPsersonSelected("1");	
							if(!myPersonlisttemp.contains(myPersonlist.get(i))){
								myPersonlisttemp.add(myPersonlist.get(i));
							}
						}
					}
				}else{
					SourceDateList.get(position).setIsselected("0");
					for(int i=0;i<myPersonlist.size();i++){
						if(myPersonlist.get(i).getUserId().equals(SourceDateList.get(position).getUserId())){
							myPersonlist.get(i).setIsPsersonSelected("0");	
							if(myPersonlisttemp.contains(myPersonlist.get(i))){
								myPersonlisttemp.remove(myPersonlist.get(i));
							}
						}
					}
				}
			}
			if (adapter!=null) {
				adapter.updateListView((filterDateList!=null && filterDateList.size()>0) ? filterDateList : SourceDateList);
			}
    		break;
    	}
    }
    
    /**
     * The return button closes without setting a result. The confirm button sends back the whole
     * person list with its updated flags, the group position and isAllSelected.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch(view.getId())
			{
			case R.id.top_btn_return:
				finish();
				break;
			case R.id.search_btn_require:
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("personlist", (Serializable)myPersonlist);
				bundle.putInt("position", positionGroup);
				String isAllSelected;
				// isAllSelected is '1' when everyone is selected, '2' when some are and '0' when
				// none are: with 5 people and 3 ticked it is '2'. An empty incoming list gives 0
				// == 0, and so '1'.
				if(myPersonlisttemp.size()==myPersonlist.size()){
					isAllSelected="1";//全部选中
				}else if(myPersonlisttemp.size()>0){    							
					isAllSelected="2";//部分选中
					bundle.putString("isAllSelected", "2");
				}else{
					isAllSelected="0";//未选中任何人
					// If the selection is empty but any person still carries the flag '1', the
					// result becomes '2'.
					for(int i=0;i<myPersonlist.size();i++){
						if(myPersonlist.get(i).getIsPsersonSelected().equals("1")){
							isAllSelected="2";
						}
					}
				}	
				bundle.putString("isAllSelected", isAllSelected);
				it.putExtras(bundle);
				// The constant goes out as the result code, so the caller's onActivityResult sees
				// 501 as resultCode.
				setResult(REQUEST_CHOICE_GROUP_PERSON, it);
				finish();
				break;
			}
		}
	};
    
	/**
	 * Clears the view references and swaps in the ww_view_null layout before the base class tears
	 * the activity down.
	 */
	@Override
	protected void onDestroy() {
		//解绑
		sortListView = null;
		sideBar = null;
		dialog = null;
		mClearEditText = null;
		top_btn_return = null;
		search_btn_require = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
