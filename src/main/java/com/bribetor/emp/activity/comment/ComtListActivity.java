/*
 * Shows a paged list of evaluation comments fetched from a server, with the endpoint and request
 * fields chosen by whether the logged-in role is parent. onCreate reads optional search extras,
 * sets up the title, buttons and list footer, then starts AsyTask. Each task run bumps TOTAL_PAGE,
 * posts the request off the UI thread, parses the JSON result into maps, then on the UI thread
 * appends them to data and binds a new ComtListAdapter. The footer acts as a "more pages" marker:
 * it is added after the first page, removed when a page comes back short or empty, and the next
 * page is requested only while it is attached and locked is false.
 */
package com.bribetor.emp.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.ComtClient;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评语列表
 */
public class ComtListActivity extends BaseActivity {
    protected LinearLayout list_footer;
    protected LinearLayout loading;
    protected ProgressBar progress;
    protected TextView footText = null;
    protected ProgressBar footProcess = null;
    private Button retButton;
    /**
     * Holds only the rows of the most recent page; it is replaced on each successful fetch and
     * then appended to data in onPostExecute.
     */
    private List<Map<String, Object>> list;
    private Button resButton;
    private ListView listView;
    private String comtTitle;
    private String comtDate;
    private String comtContent;
    private String createpep;
    /**
     * Set true in onPreExecute and reset in onPostExecute's finally block, so the scroll and
     * selection handlers don't start a second fetch while one is in flight.
     */
    private Boolean locked = false;
    /**
     * Number of the last page requested, not a page count: it is incremented at the start of every
     * doInBackground, so the first run sends pageNum 1, the third sends 3, and a failed run still
     * advances it.
     */
    private int TOTAL_PAGE = 0;
    private String searchTitle;
    private String searchStartdate;
    private String searchEnddat;
    private Boolean searchflag = false;
    private ComtListAdapter adapter;
    /**
     * Grows by every page's rows in order and is the list handed to each new adapter, so it must
     * only be appended to.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private ComtClient comtClient;
    private String otpId;
    private String otpIdSearch;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CompleteQuit.getInstance().removeActivity(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UmengStatics.getInstance().setUmengStaticParmas(this, "日常表现", "daily_performance");
        CompleteQuit.getInstance().addActivity(this);
        activity = this;
        setContentView(R.layout.ww_comt_list);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras the search fields keep their defaults: null strings and a false flag.
        if (bundle != null) {
            searchTitle = (String) bundle.getSerializable("Search_title");
            searchStartdate = (String) bundle.getSerializable("Search_startdate");
            searchEnddat = (String) bundle.getSerializable("Search_enddate");
            searchflag = (Boolean) bundle.getSerializable("Search_flag");
        }

        // intiView must run before the first task, since onPostExecute uses listView and
        // list_footer, which are assigned there.
        intiView();
        initParams();
        new AsyTask().execute("");
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    private void intiView() {
    	//设置标题
    	String noticetype = getIntent().getStringExtra("type");
    	// Only type "2" gives the growth-message title; "1", any other value or a missing extra
    	// all give the daily-performance title.
    	if(noticetype != null && noticetype.equals("1"))
    	{	
    		this.setMyTitle("日常表现");
    	}
    	else if(noticetype != null && noticetype.equals("2"))
    	{
    		this.setMyTitle("成长寄语");
    	}
    	else
    	{	
    		this.setMyTitle("日常表现");
    	}
    	
        listView = (ListView) findViewById(R.id.comt_list);
        retButton = (Button) findViewById(R.id.top_btn_return);
        retButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resButton = (Button) findViewById(R.id.top_btn_publish);
        // Parents can't publish. For other roles the button opens ComtAddActivity and finishes
        // this screen, so coming back later builds the list again from page 1.
        if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT))
            resButton.setVisibility(View.GONE);
        else
            resButton.setVisibility(View.VISIBLE);
        resButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ComtAddActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        // The role also picks the pair of otp ids stored for this screen.
        if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
            resButton.setVisibility(View.GONE);
            otpId = "10103104";
            otpIdSearch = "10103107";
        } else {
            otpId = "10103101";
            otpIdSearch = "10103106";
        }
        // Inflated once with no parent; it is attached to the list only by updateViews after the
        // first successful page.
        list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.ww_list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        footText = (TextView) list_footer.findViewById(R.id.foottext);
        footProcess = (ProgressBar) list_footer.findViewById(R.id.footprogress);
        //返回顶部
		ImageView mTopImageView = (ImageView) findViewById(R.id.lv_backtotop);
		mTopImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(0);
			}
		});
    }
    /**
     * Called only for page 1, before setAdapter, which older Android versions require for
     * addFooterView.
     */
    private void updateViews() {
        listView.addFooterView(list_footer);
    }
    //加载剩余数据
    private void loadRemnantListItem() {
        // A footer count of zero means the last page was already reached, so no further request is
        // made.
        if (listView.getFooterViewsCount() != 0) {
            LoadDialogView.createLoadingDialog(activity,"亲~数据加载中，请稍候...");
            new AsyTask().execute("");
        }
    }
    /**
     * Assigns the column codes by role; only comtTitle differs between the parent and other
     * branches.
     */
    public void initParams() {
        if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
            comtTitle = "10103104201";
            comtDate = "10103101205";
            createpep = "10103101202";
            comtContent = "10103101206";
        } else {
            comtTitle = "10103101201";
            comtDate = "10103101205";
            createpep = "10103101202";
            comtContent = "10103101206";
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause so analytics timing covers only the
        // visible period.
        MobclickAgent.onPageStart("ComtListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ComtListActivity");
        MobclickAgent.onPause(this);
    }
    private class AsyTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the lock is already held when any
            // scroll event arrives.
            locked = true;
            LoadDialogView.createLoadingDialog(activity,"亲，正在玩儿命加载中，请稍候...");
        }
        @Override
        protected String doInBackground(String... params) {
            // Incremented before the request is built, so pageNum is always one past the previous
            // run's value.
            TOTAL_PAGE += 1;
            try {
                String ress = "";
                Map<String, String> req = new HashMap<String, String>();
                req.put("pkId", GlobalVariables.USER_ID);
                req.put("pageNum", TOTAL_PAGE+"");
                req.put("pageSize", pageSize+"");
                req.put("roleId", GlobalVariables.userInfo.getRoleId());
                req.put("areaCode", GlobalVariables.userInfo.getProvinceCode());
                String urlPath="";
                // Parents hit the list endpoint; other roles hit the teacher endpoint and also
                // send an empty classId.
                if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT))
                	urlPath = "http://203.0.113.10:7009/yxt_mobile/evaluation/getEvaluationGetList";
                else
                {
                	req.put("classId", "");
                	urlPath = "http://203.0.113.10:7009/yxt_mobile/evaluation/getTeacherEvaluationInfo";
                }
               
                // The raw response bytes become a String in the platform default charset, which is
                // UTF-8 on Android.
                byte[] by = SocketHttpRequester.post(urlPath, req , "UTF-8");
                ress = new String(by);
                System.out.println(ress);
                JSONObject obj = new JSONObject(ress);
                // Only code "200" counts as success. Any other code, or any exception such as a
                // missing key throwing from getString, makes the task return "-1000".
                if(obj.getString("code").equals("200")){
                	// Created fresh before parsing, so an empty result array still yields an empty
                	// list, which leads to the no-data toast.
                	list = new ArrayList<Map<String, Object>>();
                    JSONArray arrayResult = obj.getJSONArray("result");
                        if (arrayResult.length() > 0) {
                            for (int i = 0; i < arrayResult.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject j = arrayResult.getJSONObject(i);
                                map.put("comtTitle", j.getString("title"));
                                map.put("comtDate", j.getString("createTime"));
                                map.put("createpep", j.getString("creatorName"));
                                // The state is stored under the same numeric key that the adapter
                                // reads to choose bold or plain text.
                                map.put("10103104202", j.getString("state"));
                                map.put("comtContent", j.getString("content"));
                                list.add(map);
                            }
                        }
                } else {
                    return "-1000";
                }
            } catch (Exception e) {
            	e.printStackTrace();
            	System.out.println(e.getMessage());
            	return "-1000";
            }
            return "0000";
            
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result.equals("0000")){
                	List<Map<String, Object>> resultList = list;
                	// The footer is added only for the first page; later pages reuse the footer
                	// that is already attached.
                	if (TOTAL_PAGE == 1)
                        updateViews();

                    // An empty page removes the footer, which stops further loads. On page 1 this
                    // removes the footer that was just added.
                    if (resultList == null || resultList.size() == 0) {
                        showToast("亲~您暂无日常表现信息！",Toast.LENGTH_LONG);
                        listView.removeFooterView(list_footer);
                    } else {
                        data.addAll(resultList);
                        // A new adapter is built over the whole data list on every page, and
                        // setAdapter would otherwise reset the scroll position.
                        adapter = new ComtListAdapter(data,ComtListActivity.this);
                        listView.setAdapter(adapter);
                        // A short page means the server has no more rows. With pageSize 10, a page
                        // of 7 rows removes the footer.
                        if (resultList.size() < pageSize)
                            listView.removeFooterView(list_footer);
                        adapter.notifyDataSetChanged();
                        // Keeps the first row of the new page in view. With pageSize 10 and page
                        // 3, the list selects position 20.
                        listView.setSelection((TOTAL_PAGE - 1) * pageSize);
                        // The listeners are attached again after every page. They capture the
                        // current adapter, so the newest one is used.
                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // Loads more when scrolling goes idle and the last visible
                                // position is count - 1. That count includes the footer, so the
                                // footer must be on screen.
                                if (lastItem == adapter.getCount() || scrollState == SCROLL_STATE_IDLE) {
                                    // 滚动到空闲时，且最后一个item可见时，加载更多
                                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !locked) {
                                        // 最后的view
                                        loadRemnantListItem();
                                    }
                                }
                            }
                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // Index of the last visible row. For example, first 5 with 4
                                // visible gives 8.
                                lastItem = firstVisibleItem + visibleItemCount - 1;
                            }
                        });
                        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Lets keyboard or trackball selection of the footer request the
                                // next page, just as scrolling does.
                                if (list_footer == view) {
                                    if (!locked) {
                                        loadRemnantListItem();
                                    }
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                }else{
                	// Any failure, even on a later page, shows a toast and closes the screen.
                	showToast("获取评语列表失败，请重试…",Toast.LENGTH_LONG);
                	LoadDialogView.disLoadingDialog();
                	activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Always runs, so the dialog is dismissed and the lock released even if an
                // exception was thrown above.
                LoadDialogView.disLoadingDialog();
                locked = false;
            }
        }
    }
   
    /**
     * Reads directly from the list it is given, which is the activity's data list, and reads each
     * row's map by its string keys.
     */
    class ComtListAdapter extends BaseAdapter {
        private List<Map<String, Object>> itemList;
        private LayoutInflater listContainer;
        private Context fetchContext = null;
        ViewHolder viewHolder = null;
        /**
         * The inflater comes from the context passed in, which is the activity.
         */
        public ComtListAdapter(List<Map<String, Object>> list,Context themeContext) {
            if(fetchContext!=null){
                fetchContext = themeContext;
            }
            this.itemList = list;
            this.listContainer = (LayoutInflater) themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return itemList.size();
        }
        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since the maps carry no id of their own.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Recycled rows reuse their cached ViewHolder, which saves a findViewById lookup per
        	// field on every bind.
        	if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.ww_comt_list_item_v2new, null);
                viewHolder.comt_title = (TextView) convertView.findViewById(R.id.comttitle);
                viewHolder.comt_date = (TextView) convertView.findViewById(R.id.tv_sendtime);
                viewHolder.comt_content = (TextView) convertView.findViewById(R.id.comt_content);
                viewHolder.createpep = (TextView) convertView.findViewById(R.id.send_pep);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.comt_title.setText(itemList.get(position).get("comtTitle").toString());
            viewHolder.comt_date.setText(itemList.get(position).get("comtDate").toString());
            // Eight leading spaces indent the first line of the content text.
            viewHolder.comt_content.setText("        "+itemList.get(position).get("comtContent").toString());
            viewHolder.createpep.setText(itemList.get(position).get("createpep").toString());

            //查看过后，字体全部变细
            if (itemList.get(position).get("10103104202") != null) {
                String State = (String) itemList.get(position).get("10103104202");
                if (State.equals("1") && State != null) {
                    viewHolder.comt_title.getPaint().setFakeBoldText(false);//取消设置的粗体
                    viewHolder.comt_date.getPaint().setFakeBoldText(false);//取消设置的粗体
                } else if (State.equals("0") && State != null) {
                    viewHolder.comt_title.setTextColor(Color.BLACK);// 设置黑色
                    viewHolder.comt_title.getPaint().setFakeBoldText(true);//字体加粗
                    viewHolder.comt_date.getPaint().setFakeBoldText(true);//字体加粗
                }
            }
            return convertView;
        }
    }


    /**
     * Caches the child views of one row; it is stored as the row view's tag.
     */
    class ViewHolder {
        TextView comt_title;
        TextView comt_date;
        TextView comt_content;
        TextView createpep;
        ImageView headurl;
    }
}
